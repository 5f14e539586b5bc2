package com.google.android.gms.ads.ad;

/**
 * An ad that a cache preloads, keeps until it expires and then destroys.
 */
public interface ICacheableAd {

    boolean destroy();

    boolean isExpired();

    boolean isLoaded();

    void preload();
}
