/*
 * Keeps at most one ad in currentAd. requestLoad creates it through the subclass's createAd, with
 * the cache as its load listener, starts it and schedules destroyUnloaded on AdCool's handler. A
 * load result for the current ad cancels that scheduled check. An expired ad is dropped lazily
 * whenever getCurrentAd or requestLoad runs.
 */
package com.google.android.gms.ads.ad;

import com.google.android.gms.ads.AdCool;

/**
 * Base cache of ads
 * Store and provide ad loaded
 * Destroy ad not loaded after a specific time
 *
 * @param <T> type extends ICacheableAd
 */
public abstract class BaseAdCache<T extends ICacheableAd> implements LoadResultListener<T> {

    protected ICacheableAd currentAd;

    /**
     * A single shared instance, so AdCool.cancelTask can remove the pending post by identity. It
     * destroys the ad but leaves clearing currentAd to the ad's own destroy, as BaseNativeAd does
     * through removeAd.
     */
    private final Runnable destroyUnloaded = new Runnable() {
        @Override
        public void run() {
            if (currentAd != null && !currentAd.isLoaded()) {
                currentAd.destroy();
            }
        }
    };

    private void releaseExpired() {
        if (currentAd != null && currentAd.isExpired()) {
            ICacheableAd ad = currentAd;
            // Cleared before destroy, so a destroy that calls back into removeAd finds nothing
            // left to clear.
            currentAd = null;
            ad.destroy();
        }
    }

    @Override
    public void onLoadFailed(T ad) {
        if (ad == currentAd) {
            AdCool.getInstance().cancelTask(destroyUnloaded);
        }
        // Every failed ad is destroyed, current or not; for a BaseNativeAd this also clears
        // currentAd, so the next requestLoad starts a new ad.
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onLoadSucceeded(T ad) {
        if (ad == currentAd) {
            AdCool.getInstance().cancelTask(destroyUnloaded);
        }
    }

    public ICacheableAd getCurrentAd() {
        releaseExpired();
        return currentAd;
    }

    public boolean hasLoadedAd() {
        ICacheableAd ad = getCurrentAd();
        return ad != null && ad.isLoaded();
    }

    public void removeAd(ICacheableAd ad) {
        if (ad == currentAd) {
            currentAd = null;
        }
    }

    public void requestLoad() {
        if (AdCool.isPro()) {
            return;
        }
        releaseExpired();
        // An ad that is still loading or still valid blocks new requests; cancelling before
        // posting keeps a single pending check.
        if (currentAd == null) {
            AdCool.getInstance().cancelTask(destroyUnloaded);
            // destroy the ad if it is still not loaded after two minutes
            AdCool.getInstance().postTask(destroyUnloaded, 2 * 60 * 1000);
            currentAd = createAd(this);
            currentAd.preload();
        }

    }

    protected abstract ICacheableAd createAd(LoadResultListener listener);
}
