/*
 * Native ad that loads through a BaseNativeAdWrapper and reports its results to a listener, which
 * BaseNativeAdCache.createAd sets to the cache. loadTime holds the state: 0 before any load, -1
 * after a failure, invalidate or destroy, and otherwise the time of the successful load. destroy
 * also removes the ad from its cache, and release additionally resets and drops the wrapper.
 */
package com.google.android.gms.ads.ad;

import android.view.View;
import android.widget.FrameLayout;

public class BaseNativeAd<Ad extends BaseNativeAd> implements ICacheableAd, NativeAdListener {

    private long loadTime = 0;
    private LoadResultListener listener;
    private BaseNativeAdWrapper wrapper;
    private View adView = null;
    private boolean clicked;
    protected BaseNativeAdCache cache;

    public BaseNativeAd(BaseNativeAdCache cache, boolean useCache, int adIndex, int resId) {
        this.cache = cache;
        wrapper = new BaseNativeAdWrapper(cache.getPosition(), useCache, adIndex, resId);
        wrapper.setListener(this);
    }

    private boolean isDestroyed() {
        // after invalidate
        return loadTime == -1;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The listener runs before loadTime becomes -1; the cache's onLoadFailed calls destroy,
        // which drops the listener and also sets -1.
        if (listener != null) {
            listener.onLoadFailed(this);
        }
        loadTime = -1;
    }

    @Override
    public boolean isExpired() {
        // Two hours is 7,200,000 ms, so an ad loaded at time t expires once now minus t exceeds
        // that; a never-loaded ad with loadTime 0 is not expired.
        return isDestroyed() ||
                // expired
                (loadTime > 0 && (System.currentTimeMillis() - loadTime) > 2 * 60 * 60 * 1000);
    }

    @Override
    public void onAdViewLoaded(View view) {
        if (view == null) {
            // A null view counts as a failed load with code -1025.
            onAdFailedToLoad(-1025);
            return;
        }

        adView = wrapAdView(view);
        // Set before notifying, so isLoaded is already true when the cache handles
        // onLoadSucceeded.
        loadTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onLoadSucceeded(this);
        }
    }

    public void release() {
        this.destroy();
        if (wrapper != null) {
            wrapper.reset(false);
            wrapper = null;
        }
    }

    @Override
    public boolean destroy() {
        invalidate();
        cache.removeAd(this);
        // With the listener gone, later wrapper callbacks no longer reach the cache.
        listener = null;
        loadTime = -1;
        return false;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * @return layout params for the ad view, none by default
     */
    public FrameLayout.LayoutParams getLayoutParams() {
        return null;
    }

    void setListener(LoadResultListener listener) {
        this.listener = listener;
    }

    protected void invalidate() {
        loadTime = -1;
    }

    @Override
    public boolean isLoaded() {
        // Also false once release has dropped the wrapper.
        return loadTime > 0 && wrapper != null;
    }

    protected View wrapAdView(View adView) {
        return adView;
    }

    @Override
    public void onAdClicked() {
        clicked = true;
    }

    @Override
    public void preload() {
        wrapper.load();
    }

}
