/*
 * A Callable that builds a zzaro from zzarn.zzt, using the loader's ad params field zza and its ad
 * unit id, with false as the third argument.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzarn;
import com.google.android.gms.internal.ads.zzaro;

import java.util.concurrent.Callable;

final class NativeAdCallable implements Callable {
    final NativeAdLoader loader;

    NativeAdCallable(NativeAdLoader nativeAdLoader) {
        this.loader = nativeAdLoader;
    }

    @Override
    public final Object call() {
        NativeAdLoader nativeAdLoader = this.loader;
        return new zzaro(zzarn.zzt(NativeAdLoader.getAdParams(nativeAdLoader).zza, NativeAdLoader.getAdUnitId(nativeAdLoader), false));
    }
}
