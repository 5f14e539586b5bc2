/*
 * Adds to BaseAdCache a lastAd slot, which holds the most recent successful native ad even after
 * currentAd is cleared, plus listeners that are told of each load. On success the previous lastAd
 * is released and replaced, then each LoadListener is called, then the optional result listener.
 * Failures reach the result listener after the base cache has destroyed the ad.
 */
package com.google.android.gms.ads.ad;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class BaseNativeAdCache<Ad extends BaseNativeAd> extends BaseAdCache<Ad> {

    protected LinkedList loadListeners;
    private BaseNativeAd lastAd;
    private AdPosition position;
    private LoadResultListener listener;

    protected BaseNativeAdCache(AdPosition position) {
        loadListeners = new LinkedList();
        this.position = position;
    }

    @Override
    public boolean hasLoadedAd() {
        // lastAd counts here without an expiry check; an expired lastAd is released only in
        // getCachedAd.
        return super.hasLoadedAd() || lastAd != null;
    }

    @Override
    protected final BaseNativeAd createAd(LoadResultListener listener) {
        // The listener passed in is the cache itself, from requestLoad, so the ad's results come
        // back to onLoadSucceeded and onLoadFailed.
        BaseNativeAd ad = newAd();
        ad.setListener(listener);
        return ad;
    }

    public AdPosition getPosition() {
        return position;
    }

    /**
     * Returns the last loaded ad, releasing it first if it has expired
     */
    public BaseNativeAd getCachedAd() {
        if (lastAd != null && lastAd.isExpired()) {
            lastAd.release();
            lastAd = null;
        }
        return lastAd;
    }

    // return new instance of ad
    protected abstract BaseNativeAd newAd();

    @Override
    public void onLoadFailed(Ad ad) {
        super.onLoadFailed(ad);
        if (listener != null) {
            listener.onLoadFailed(ad);
        }
    }

    @Override
    public void onLoadSucceeded(Ad ad) {
        super.onLoadSucceeded(ad);
        // Releasing the previous ad keeps only one lastAd alive; the base call has already
        // cancelled the unloaded-ad check.
        if (lastAd != null) {
            lastAd.release();
        }
        lastAd = ad;
        Iterator iterator = this.loadListeners.iterator();
        while (iterator.hasNext()) {
            LoadListener o = (LoadListener) iterator.next();
            o.onAdLoaded(ad);
        }
        if (listener != null) {
            listener.onLoadSucceeded(ad);
        }
    }

    public void clearAd(BaseNativeAd ad) {
        if (currentAd == ad) {
            currentAd = null;
        }
    }

    public void setListener(LoadResultListener listener) {
        this.listener = listener;
    }
}
