/*
 * Broadcast receiver whose onReceive calls zzcas.zzi and then AppLifecycleHelper.initialize with
 * the receiving context, in that order, whatever intent arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.zzcas;

final class InitReceiver extends BroadcastReceiver {

    InitReceiver(UiHandler handler, ReceiverOwner owner) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        zzcas.zzi();
        AppLifecycleHelper.initialize(context);
    }

}
