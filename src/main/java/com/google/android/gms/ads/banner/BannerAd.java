/*
 * Loads one banner for an ad position by trying the position's queue of ad unit IDs in order until
 * one loads. Units prefixed "android|" go to NativeBannerAdmob and all others to an AdMob AdView;
 * each failure or skip polls the next unit. Success and the final failure are reported to the
 * owning BannerAdManager, which decides what is kept and shown. showIn places the loaded view in a
 * container, and startAutoRefresh then watches that container through BannerAutoRefreshHelper.
 * destroy tears down both ad kinds and removes this ad from the manager.
 */
package com.google.android.gms.ads.banner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.banner.NativeBannerAdmob;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.TaichiUtil;
import com.google.android.gms.ads.util.UIUtils;

import java.util.Queue;
import java.util.UUID;

public class BannerAd {

    private final AdSize adSize;
    private final boolean collapsible;
    private NativeBannerAdmob nativeBannerAd;
    private AdView adView;

    private final BannerAdManager manager;
    private final Queue<String> adUnitQueue;
    private final String key;

    private boolean loaded;
    private long loadTime;

    /**
     * Set by destroy so that a load deferred until AdMob initialises is skipped.
     */
    private boolean destroyed;

    /**
     * Milliseconds this banner has been on screen. BannerAutoRefreshHelper adds to it and uses it
     * to time the next refresh.
     */
    long visibleTime;
    private BannerAutoRefreshHelper autoRefreshHelper;

    private final String adId;

    /**
     * The unit currently being tried; it becomes null once the queue is exhausted.
     */
    private String adUnitId;

    /**
     * Passed to the manager when the queue runs out. It stays -100 if no unit ever recorded an
     * error, for example when the queue starts empty.
     */
    private int lastErrorCode = -100;

    BannerAd(BannerAdManager manager, BannerAdManagerData data) {
        adId = data.position.getKey();

        this.manager = manager;
        this.adUnitQueue = data.position.getQueue();
        this.key = data.key;
        // When the data carries no size, the legacy banner manager's size for the app context is
        // used.
        this.adSize = data.adSize != null ? data.adSize : com.google.android.gms.ads.legacy.banner.BannerAdManager.getInstance().getAdSize(AdCool.getContext());
        this.collapsible = data.collapsible;
    }

    private void attachNativeBannerAd(NativeBannerAdmob bannerAdmob) {
        // A different native banner held earlier is released before the new one's listener is set.
        if (nativeBannerAd != null && nativeBannerAd != bannerAdmob) {
            destroyNativeBannerAd();
        }
        bannerAdmob.setListener(new NativeBannerAdmob.Listener() {
            @Override
            public void onAdClicked(NativeBannerAdmob ad) {
                if (manager != null) {
                    manager.notifyClicked(BannerAd.this);
                }
            }

            @Override
            public void onAdLoaded(NativeBannerAdmob ad) {
                // nativeBannerAd is assigned only here, on success.
                nativeBannerAd = ad;

                loadTime = System.currentTimeMillis();
                if (manager != null) {
                    manager.notifyLoaded(BannerAd.this);
                }
            }

            @Override
            public void onAdFailed(NativeBannerAdmob ad) {
                destroyNativeBannerAd();
                // The native path supplies no error code, so its failure is recorded as 2458
                // before the next unit is tried.
                lastErrorCode = 2458;
                loadNextUnit();
            }

        });
    }

    private void destroyAdView() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    private void destroyNativeBannerAd() {
        if (nativeBannerAd != null) {
            nativeBannerAd.release();
            nativeBannerAd = null;
        }
    }

    private void notifyFailed(int errorCode) {
        if (manager != null) {
            manager.notifyFailed(this, errorCode);
        }
    }

    private void loadUnit(String unitId) {
        // The 8-character prefix is stripped, so "android|xyz" loads the native unit "xyz".
        if (unitId.startsWith("android|")) {
            String nativeUnitId = unitId.substring(8);
            attachNativeBannerAd(new NativeBannerAdmob(AdCool.getContext(), nativeUnitId));
        } else {
            loadAdWhenReady(unitId);
        }
    }

    private void loadAdWhenReady(String adId) {
        if (AdCool.isAdmobReady()) {
            loadBannerAd(adId);
        } else {
            AdCool.runAfterAdmobInit(() -> {
                // The destroyed check stops a deferred load from starting after destroy has run.
                if (!destroyed) {
                    loadBannerAd(adId);
                }
            });
        }
    }

    private void loadBannerAd(String adId) {
        // When AdLimitUtils.isDailyLimitReached() is true, the unit is skipped without a request and recorded as
        // 3412.
        if (AdLimitUtils.isDailyLimitReached()) {
            AdAnalytics.getInstance().trackFailed(this.adId, adUnitId, 3412);
            lastErrorCode = 3412;
            loadNextUnit();
            return;
        }
        try {
            AdView adView = new AdView(AdCool.getContext());
            // Stored before loading so that the listener callbacks and destroyAdView act on this
            // view.
            this.adView = adView;
            adView.setAdUnitId(adId);
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    if (manager != null) {
                        manager.notifyClicked(BannerAd.this);
                    }
                    AdAnalytics.getInstance().trackClick(BannerAd.this.adId, BannerAd.this.adUnitId);

                    AdLimitUtils.recordImpression();

                    // This check runs after AdLimitUtils.recordImpression(), so this click is already counted.
                    // When it holds, the banner leaves its container.
                    if (AdLimitUtils.isDailyLimitReached()) {
                        detachFrom((ViewGroup) getParentView());
                    }

                    AdCool.getInstance().onAdClicked(AdType.Banner, BannerAd.this.adId);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdAnalytics.getInstance().trackFailed(BannerAd.this.adId, BannerAd.this.adUnitId, adError.getCode());
                    // The failed view is destroyed before the next unit creates a fresh one.
                    destroyAdView();

                    loaded = false;

                    lastErrorCode = adError.getCode();
                    loadNextUnit();
                }

                @Override
                public void onAdLoaded() {
                    TaichiUtil.attachBanner(BannerAd.this.adView, BannerAd.this.adId);
                    AdAnalytics.getInstance().trackLoaded(BannerAd.this.adId, BannerAd.this.adUnitId);

                    loaded = true;

                    loadTime = System.currentTimeMillis();

                    if (manager != null) {
                        manager.notifyLoaded(BannerAd.this);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdAnalytics.getInstance().trackImpression(BannerAd.this.adId, BannerAd.this.adUnitId);
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            // Collapsible banners pass AdMob network extras asking for bottom collapse, with a new
            // random request id on each request.
            if (collapsible) {
                Bundle extra = new Bundle();
                extra.putString("collapsible", "bottom");
                extra.putString("collapsible_request_id", UUID.randomUUID().toString());
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extra);
            }
            adView.loadAd(builder.build());
            AdAnalytics.getInstance().trackRequest(this.adId, adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while creating or requesting the view moves on to the next unit without
            // changing lastErrorCode.
            loadNextUnit();
        }
    }

    private void loadNextUnit() {
        // Each call consumes one queue entry, and an exhausted queue reports lastErrorCode. Empty
        // strings are skipped by recursing, so a queue of "", "u1" tries u1.
        adUnitId = adUnitQueue.poll();
        if (adUnitId == null) {
            // no more
            notifyFailed(lastErrorCode);
        } else {
            if (!TextUtils.isEmpty(adUnitId)) {
                loadUnit(adUnitId);
            } else {
                loadNextUnit();
            }
        }
    }

    public void load() {
        loadNextUnit();
    }

    public void showIn(ViewGroup container) {
        if (container != null) {
            // The container is emptied so it holds only this banner. The AdView is first removed
            // from any old parent, because a View that already has a parent cannot be added again.
            container.removeAllViews();
            if (adView != null) {
                UIUtils.removeFromParent(adView);
                container.addView(adView);
            } else {
                if (nativeBannerAd != null) {
                    nativeBannerAd.attachView(container);
                }
            }
        }
    }

    public void detachFrom(ViewGroup container) {
        // A container is cleared only if it currently holds this banner, and the refresh helper is
        // released only if it watches that same view.
        if (container != null && container == getParentView()) {
            container.removeAllViews();
        }
        if (autoRefreshHelper != null) {
            if (autoRefreshHelper.getView() == container) {
                autoRefreshHelper.release();
                autoRefreshHelper = null;
            }
        }
    }

    public void destroy() {
        destroyed = true;

        if (autoRefreshHelper != null) {
            autoRefreshHelper.release();
            autoRefreshHelper = null;
        }

        destroyAdView();
        destroyNativeBannerAd();

        if (manager != null) {
            // clearAd drops this ad from whichever manager slot references it.
            manager.clearAd(this);
        }
    }

    public void startAutoRefresh(Lifecycle lifecycle) {
        if (autoRefreshHelper != null) {
            autoRefreshHelper.release();
        }
        // The helper watches the current parent, so this must follow showIn. Without a parent,
        // manager or lifecycle no helper is created, though any old one has still been released.
        View parentView = (View) getParentView();
        if (manager != null && lifecycle != null && parentView != null) {
            autoRefreshHelper = new BannerAutoRefreshHelper(this, manager, parentView, lifecycle);
        }
    }

    public ViewParent getParentView() {
        if (adView != null) {
            return adView.getParent();
        } else if (nativeBannerAd != null) {
            return nativeBannerAd.getParentView();
        }
        return null;
    }

    public boolean isExpired() {
        // Expires 7200000 ms (two hours) after the last successful load. A loadTime of 0 means the
        // banner never loaded, and it is then never treated as expired.
        return loadTime > 0 && System.currentTimeMillis() - loadTime > 7200000L;
    }

    public boolean isReady() {
        // Ready when the AdView has reported onAdLoaded or the native banner reports itself
        // available.
        if ((adView != null && loaded) || (nativeBannerAd != null && nativeBannerAd.isAvailable())) {
            return true;
        }
        return false;
    }
}
