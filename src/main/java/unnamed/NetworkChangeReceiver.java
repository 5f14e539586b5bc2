/*
 * Broadcast receiver that hands every received intent and its context to NetworkMonitor's static
 * handler, together with the monitor that owns it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final NetworkMonitor owner;

    NetworkChangeReceiver(NetworkMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkMonitor.handleBroadcast(owner, context, intent);
    }
}
