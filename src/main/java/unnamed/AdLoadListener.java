/*
 * Forwards each non-null event it receives to the held loader's showAd, passing the saved context,
 * the event's j value and two true flags.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.p0;
import com.google.android.gms.ads.internal.client.zze;

final class AdLoadListener extends p0 {

    final AdLoader loader;
    final Context context;

    AdLoadListener(AdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public final void zze(zze event) {
        if (event == null) return;
        loader.showAd(context, event.j, true, true);
    }

}
