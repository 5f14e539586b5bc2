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
import com.google.android.gms.ads.internal.R;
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

    private AdView adView; //AdMob广告实例
    private boolean loaded; //是否已加载成功
    private final String adUnitId; //unit ID
    private final String placementId;

    /**
     * If the AdView constructor throws, adView stays null and every later load reports -100.
     */
    public BannerNativeAd(Context context, String adUnitId, String placementId, boolean hasLimit) {
        this.adUnitId = adUnitId;
        this.placementId = placementId;
        try {
            adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            // hasLimit picks the size from BannerAdManager.c().a(context); otherwise AdSize.m is
            // used.
            adView.setAdSize(hasLimit ? BannerAdManager.c().a(context) : AdSize.m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLoad(Listener listener) {
        if (AdCool.g()) {
            loadAdInternal(listener);
        } else {
            AdCool.n(() -> loadAdInternal(listener));
        }
    }

    /**
     * Every path ends in exactly one listener call: b(this) on any failure, a(this) on success.
     */
    private void loadAdInternal(Listener listener) {
        if (adView == null) {
            AdAnalytics.j().m(placementId, adUnitId, -100);
            listener.b(this);
            return;
        }

        if (AdLimitUtils.b()) {
            AdAnalytics.j().m(placementId, adUnitId, 3412);
            listener.b(this);
            return;
        }

        try {
            // Set again on each load, replacing the listener from any earlier load.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdAnalytics.j().l(placementId, adUnitId);
                    AdLimitUtils.a();
                    AdCool.d().i(AdType.Banner, placementId);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdAnalytics.j().m(placementId, adUnitId, adError.getCode());
                    // After a failure, b() returns null even if an earlier load had succeeded.
                    loaded = false;
                    listener.b(BannerNativeAd.this);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdAnalytics.j().n(placementId, adUnitId);
                }

                @Override
                public void onAdLoaded() {
                    TaichiUtil.c(adView, placementId);
                    AdAnalytics.j().o(placementId, adUnitId);
                    loaded = true;
                    adView.setTag(R.id.l, Boolean.TRUE);
                    listener.a(BannerNativeAd.this);
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();

            adView.loadAd(builder.build());
            AdAnalytics.j().p(placementId, adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
            listener.b(this);
            AdAnalytics.j().m(placementId, adUnitId, 2456);
        }
    }

    //Native广告加载
    @Override
    public void a(Listener listener) {
        requestLoad(listener);
    }

    //获取Banner广告View
    @Override
    public View b(Context context, int vaId, int adId) {
        // context, vaId and adId are unused. The view is returned only after a successful load.
        if (loaded) {
            return adView;
        }

        return null;
    }

    @Override
    public void destroy() {
        // loaded is not reset, but adView becomes null, so b() returns null and a later load
        // reports -100.
        if (adView != null) {
            adView.a();
            adView = null;
        }
    }
}
