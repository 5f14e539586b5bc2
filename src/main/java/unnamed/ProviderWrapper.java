/*
 * Adapts a zzhbp provider to zzhbc: each zzb call takes the provider's value, casts it to zzdst
 * and wraps it in a new AdsClient.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdst;
import com.google.android.gms.internal.ads.zzhbc;
import com.google.android.gms.internal.ads.zzhbp;

public final class ProviderWrapper implements zzhbc {
    private final zzhbp provider;

    public ProviderWrapper(zzhbp provider) {
        this.provider = provider;
    }

    @Override
    public final Object zzb() {
        return new AdsClient((zzdst) this.provider.zzb());
    }
}
