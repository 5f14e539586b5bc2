/*
 * Adapts an r0 callback to an AdLoadCallback2: i1 repacks fields j, k and l of its zzs argument
 * into a Sample and passes it to the listener when one is held, and zzf returns true when the
 * listener is null.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.r0;
import com.google.android.gms.ads.internal.client.zzs;

public final class AdLoadCallbackAdapter extends r0 {
    private final
    AdLoadCallback2 listener;

    public AdLoadCallbackAdapter(
            AdLoadCallback2 adLoadCallback2) {
        this.listener = adLoadCallback2;
    }

    @Override
    public final void i1(zzs details) {
        if (this.listener != null) {
            this.listener.onResult(
                    Sample.of(details.j, details.k, details.l));
        }
    }

    @Override
    public final boolean zzf() {
        return this.listener == null;
    }
}
