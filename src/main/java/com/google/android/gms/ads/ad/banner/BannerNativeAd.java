/*
 * Wraps an AdMob AdView as an INativeAd banner. The constructor creates the view with its unit ID
 * and size. load() waits for AdMob initialization if needed, then checks that the view exists and
 * the daily limit is not reached before requesting. Results reach the caller's Listener as
 * onLoaded or onFailed with this instance, and analytics are recorded under placementId and
 * adUnitId. getAdView() returns the view only after a successful load, and destroy() drops it.
 */
package com.google.android.gms.ads.ad.banner;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.adapter.INativeAd;
import maxplayer.mediaplayer.videoplayer.R;
import com.google.android.gms.ads.legacy.banner.BannerAdManager;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.TaichiUtil;

/**
 * 原生Banner广告
 *
 */

public class BannerNativeAd implements INativeAd {

    /**
     * Stays null if construction throws, which loadAdInternal() then reports as failure code -100.
     */
    private AdView adView; //AdMob广告实例
    private boolean loaded; //是否已加载成功
    private final String adUnitId; //unit ID
    private final String placementId;

    public BannerNativeAd(Context context, String adUnitId, String placementId, boolean hasLimit) {
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        // Any exception while creating or configuring the AdView is printed and swallowed, leaving
        // adView null or only partly set up.
        try {
            adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            // hasLimit picks the size from BannerAdManager.getInstance().getAdSize(context);
            // otherwise AdSize.MEDIUM_RECTANGLE is used.
            adView.setAdSize(hasLimit ? BannerAdManager.getInstance().getAdSize(context) : AdSize.MEDIUM_RECTANGLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLoad(Listener listener) {
        if (AdCool.isAdmobReady()) {
            loadAdInternal(listener);
        } else {
            AdCool.runAfterAdmobInit(() -> loadAdInternal(listener));
        }
    }

    private void loadAdInternal(Listener listener) {
        if (adView == null) {
            // -100 marks a missing view; the listener is told at once and no request is made.
            AdAnalytics.getInstance().trackFailed(placementId, adUnitId, -100);
            listener.onFailed(this);
            return;
        }

        // Once the daily limit is reached, failure code 3412 is tracked and reported without
        // sending a request.
        if (AdLimitUtils.isDailyLimitReached()) {
            AdAnalytics.getInstance().trackFailed(placementId, adUnitId, 3412);
            listener.onFailed(this);
            return;
        }

        try {
            // A new AdListener replaces the old one on every load, so only the Listener from the
            // most recent load() receives results.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdAnalytics.getInstance().trackClick(placementId, adUnitId);
                    AdLimitUtils.recordImpression();
                    // Each click is counted through AdLimitUtils and forwarded to AdCool with the
                    // Banner type.
                    AdCool.getInstance().onAdClicked(AdType.Banner, placementId);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdAnalytics.getInstance().trackFailed(placementId, adUnitId, adError.getCode());
                    // After a failure, getAdView() returns null even if an earlier load had succeeded.
                    loaded = false;
                    listener.onFailed(BannerNativeAd.this);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdAnalytics.getInstance().trackImpression(placementId, adUnitId);
                }

                @Override
                public void onAdLoaded() {
                    TaichiUtil.attachBanner(adView, placementId);
                    AdAnalytics.getInstance().trackLoaded(placementId, adUnitId);
                    // Setting loaded before calling the listener lets onLoaded() call getAdView()
                    // and get the view.
                    loaded = true;
                    adView.setTag(R.id.l, Boolean.TRUE);
                    listener.onLoaded(BannerNativeAd.this);
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();

            adView.loadAd(builder.build());
            // The request is tracked after loadAd() returns, so a thrown exception skips it.
            AdAnalytics.getInstance().trackRequest(placementId, adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
            // In the exception path the listener is told before code 2456 is tracked, the reverse
            // of the order used on the other failure paths.
            listener.onFailed(this);
            AdAnalytics.getInstance().trackFailed(placementId, adUnitId, 2456);
        }
    }

    //Native广告加载
    @Override
    public void load(Listener listener) {
        requestLoad(listener);
    }

    //获取Banner广告View
    @Override
    public View getAdView(Context context, int vaId, int adId) {
        // The context, vaId and adId arguments are ignored; the result depends only on the last
        // load outcome and on whether destroy() has run.
        if (loaded) {
            return adView;
        }

        return null;
    }

    @Override
    public void destroy() {
        // loaded is not reset, but adView becomes null, so getAdView() returns null and a later load
        // reports -100.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
