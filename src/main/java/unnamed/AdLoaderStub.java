/*
 * Collects ad-loader settings from the calls on its base interface, but every setting method
 * except zzl ignores its argument. zzl stores the one value kept, an AdListener, in a field that
 * the static getListener exposes. createLoader and zze each build a new AdLoaderImpl from this
 * stub and a null second argument. So a loader keeps a reference to the stub it came from, not a
 * copy of the listener.
 */
package unnamed;

import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.zzbfc;
import com.google.android.gms.internal.ads.zzbgm;
import com.google.android.gms.internal.ads.zzbgp;
import com.google.android.gms.internal.ads.zzbgs;
import com.google.android.gms.internal.ads.zzbgv;
import com.google.android.gms.internal.ads.zzbgz;
import com.google.android.gms.internal.ads.zzbhc;
import com.google.android.gms.internal.ads.zzbls;
import com.google.android.gms.internal.ads.zzbmb;

public final class AdLoaderStub extends com.google.android.gms.ads.internal.client.z {
    /**
     * Stays null until zzl runs; each zzl call replaces it, and null is accepted.
     */
    private AdListener listener;

    // Gives AdLoaderImpl access to the stored listener.
    static AdListener getListener(AdLoaderStub stub) {
        // Static accessor so that code outside the class can read the private field without an
        // instance getter.
        return stub.listener;
    }

    /**
     * Every call makes a new AdLoaderImpl; two calls never return the same object.
     */
    public final AdLoader createLoader() {
        return new AdLoaderImpl(this, null);
    }

    @Override
    public final AdLoader zze() {
        return new AdLoaderImpl(this, null);
    }

    /**
     * This and the other empty overrides drop their arguments, so their settings have no effect on
     * loaders built from this stub.
     */
    @Override
    public final void zzf(zzbgm zzbgm) {
    }

    @Override
    public final void zzg(zzbgp zzbgp) {
    }

    @Override
    public final void zzh(String str, zzbgv zzbgv, zzbgs zzbgs) {
    }

    @Override
    public final void zzi(zzbmb zzbmb) {
    }

    @Override
    public final void zzj(zzbgz zzbgz, zzq zzq) {
    }

    @Override
    public final void zzk(zzbhc zzbhc) {
    }

    @Override
    public final void zzl(AdListener adListener) {
        this.listener = adListener;
    }

    @Override
    public final void zzm(AdManagerAdViewOptions adManagerAdViewOptions) {
    }

    @Override
    public final void zzn(zzbls zzbls) {
    }

    @Override
    public final void zzo(zzbfc zzbfc) {
    }

    @Override
    public final void zzp(PublisherAdViewOptions publisherAdViewOptions) {
    }

    @Override
    public final void zzq(com.google.android.gms.ads.internal.client.j0 value) {
    }
}
