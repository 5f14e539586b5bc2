/*
 * Reports whether an ad loaded; BaseAdCache implements it for its ads.
 */
package com.google.android.gms.ads.ad;

public interface LoadResultListener<T extends ICacheableAd> {

    void onLoadFailed(T ad);

    void onLoadSucceeded(T ad);
}
