/*
 * Runnable that destroys an ad host's client when run, so teardown can be posted to run later.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbty;

public final class AdViewDestroyer implements Runnable {
    public final AdViewHost adView;

    public AdViewDestroyer(AdViewHost adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        AdViewHost adView = this.adView;
        try {
            adView.client.destroy();
        } catch (IllegalStateException e) {
            // An IllegalStateException from destroy is logged under this tag instead of being
            // rethrown.
            zzbty.zza(adView.getContext()).zzf(e, "BaseAdView.destroy");
        }
    }
}
