/*
 * Process-wide holder for at most one SingleNoCacheAppOpenAd, created lazily. AppOpenAd checks it
 * for availability and prefers its ad in showAdWithCallback.
 */
package com.google.android.gms.ads.open;

public class SimpleAdOpenAdCache {
    private static SimpleAdOpenAdCache instance;
    private SingleNoCacheAppOpenAd cachedAd;

    private SimpleAdOpenAdCache() {
    }

    public static SimpleAdOpenAdCache getInstance() {
        if (instance == null) {
            instance = new SimpleAdOpenAdCache();
        }
        return instance;
    }

    public void clearCache() {
        cachedAd = null;
    }

    /**
     * An ad that fails isAdAvailable() is treated as absent but kept until it is replaced or cleared.
     */
    public SingleNoCacheAppOpenAd getCachedAd() {
        SingleNoCacheAppOpenAd ad = cachedAd;
        // An ad is returned only while it still reports itself available.
        if (ad != null && ad.isAdAvailable()) {
            return cachedAd;
        }
        return null;
    }

    public boolean hasCachedAd() {
        return getCachedAd() != null;
    }

    /**
     * Passing null has the same effect as clearCache.
     */
    public void setCachedAd(SingleNoCacheAppOpenAd ad) {
        cachedAd = ad;
    }
}
