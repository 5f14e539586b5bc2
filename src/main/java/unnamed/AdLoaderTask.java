/*
 * Runnable that, when run, builds a zzbwy from the stored context and ad unit id. If that
 * constructor throws IllegalStateException, the error is reported through zzbty under the tag
 * "RewardedAd.loadAdManager" and the run ends there.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbty;
import com.google.android.gms.internal.ads.zzbwy;

public final class AdLoaderTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final LoadCallback listener;

    public AdLoaderTask(Context context, String adUnitId, DefaultBase DefaultBase, LoadCallback listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String str = this.adUnitId;
        try {
            new zzbwy(context, str);
        } catch (IllegalStateException e) {
            zzbty.zza(context).zzf(e, "RewardedAd.loadAdManager");
            return;
        }
        throw null;
    }
}
