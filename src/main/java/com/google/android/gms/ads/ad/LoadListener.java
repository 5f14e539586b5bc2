/*
 * Callback that BaseNativeAdCache calls with each successfully loaded ad.
 */
package com.google.android.gms.ads.ad;

public interface LoadListener<T extends ICacheableAd> {

    void onAdLoaded(ICacheableAd ad);
}
