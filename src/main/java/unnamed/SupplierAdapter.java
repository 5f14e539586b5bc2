package unnamed;

import com.google.android.gms.internal.ads.zzhbc;

/**
 * Exposes a {@link ValueSource} as a {@link zzhbc} by forwarding
 * {@code zzb()} to {@link ValueSource#get()}.
 */
public final class SupplierAdapter implements zzhbc {
    private final ValueSource source;

    public SupplierAdapter(ValueSource source) {
        this.source = source;
    }

    @Override
    public final Object zzb() {
        return source.get();
    }
}
