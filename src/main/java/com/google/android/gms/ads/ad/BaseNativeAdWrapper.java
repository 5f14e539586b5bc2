/*
 * Each load builds a NativeAdLoader from the position, AdCool's context, the widthDp and heightDp
 * values and the layout cache flag, with this wrapper as its listener and release as a callback.
 * When a view arrives, it is stored and marked ready. Its R.id.i image is hidden or shown
 * depending on whether it has content, and the view goes on to the listener. Failures and clicks
 * are forwarded only while a listener is set.
 */
package com.google.android.gms.ads.ad;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdCool;
import maxplayer.mediaplayer.videoplayer.R;
import com.google.android.gms.ads.util.UIUtils;

// Loads a native ad view for a position and forwards its callbacks
public class BaseNativeAdWrapper implements NativeAdListener {

    private final AdPosition position;
    private final boolean useLayoutCache;
    private final int widthDp;
    private final int heightDp;

    private View adView;
    private NativeAdListener listener;
    private NativeAdLoader loader;
    private boolean loaded;

    /**
     * @param position position which provides the queue of ad Id
     */
    public BaseNativeAdWrapper(AdPosition position, boolean useLayoutCache, int widthDp) {
        // Uses 1 as the fourth argument.
        this(position, useLayoutCache, widthDp, 1);
    }

    public BaseNativeAdWrapper(AdPosition position, boolean useLayoutCache, int widthDp,
                               int resId) {
        this.position = position;
        this.useLayoutCache = useLayoutCache;
        this.widthDp = widthDp;
        this.heightDp = resId;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }
    }

    public void release() {
        reset(true);
    }

    @Override
    public void onAdViewLoaded(View adView) {
        // Set before forwarding, so isReady is already true inside the listener's onAdViewLoaded.
        loaded = true;
        this.adView = adView;
        View mainView = adView.findViewById(R.id.i);
        // Skipped when the id is not found or the view is not an ImageView.
        if (mainView instanceof ImageView) {
            ImageView imageView = (ImageView) mainView;
            if (imageView.getDrawable() == null && imageView.getBackground() == null) { // no image loaded
                imageView.setVisibility(View.GONE);
            } else if (imageView.getVisibility() == View.GONE) { // show again if hidden before
                imageView.setVisibility(View.VISIBLE);
            }
        }

        if (listener != null) {
            listener.onAdViewLoaded(adView);
        }
    }

    /**
     * With fromLoader true, as through release, the view is also released with UIUtils;
     * BaseNativeAd.release passes false and leaves the view alone. adView itself is kept, but
     * isReady turns false.
     */
    public void reset(boolean fromLoader) {
        this.listener = null;
        if (fromLoader) {
            UIUtils.release(adView);
        }
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        loaded = false;
    }

    public View getAdView() {
        return adView;
    }

    public boolean isReady() {
        return adView != null && loaded;
    }

    public void load() {
        // isReady stays false from here until the new loader delivers a view.
        loaded = false;
        // this::release lets the loader call reset(true) by itself.
        this.loader = new NativeAdLoader(position, AdCool.getContext(), widthDp, heightDp, useLayoutCache, this, this::release);
        loader.load();
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
