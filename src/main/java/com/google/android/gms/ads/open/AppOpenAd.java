/*
 * Coordinates app-open ads as one singleton. Static setters supply the ad unit, the activity that
 * shows the ad, an optional fallback activity and an event listener. showAd decides whether to
 * start the show activity, the fallback activity or nothing. loadAd and preload ask
 * AppOpenAdLoader to fetch, and the loader's start and end events reach one optional listener
 * through this object. An ad counts as available if either the loader or SimpleAdOpenAdCache holds
 * one.
 */
package com.google.android.gms.ads.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.interfaces.INotFrontActivity;
import com.google.android.gms.ads.util.AdCloseHelper;
import com.google.android.gms.ads.util.NetWorkUtils;

public class AppOpenAd implements AppOpenLoadListener {
    /**
     * Package-visible so AppOpenAdWrapper launches native ads into it; it defaults to
     * AppOpenAdActivity.
     */
    static Class adActivityClass = AppOpenAdActivity.class;
    /**
     * Read directly by AppOpenAdActivity to report shows, clicks and closes.
     */
    static AppOpenAdEventListener eventListener;
    private static Class showActivityClass;
    private static AppOpenAdId adId;
    private static Class fallbackActivityClass;
    private static boolean fallbackEnabled;
    private static final AppOpenAd INSTANCE = new AppOpenAd();
    private final AppOpenAdLoader loader = new AppOpenAdLoader();
    /**
     * 7200000 ms is two hours.
     */
    public static int cooldownMs = 7200000;
    /**
     * Updated in showAd just before the show activity starts.
     */
    public static long lastShowTime;
    private AppOpenLoadListener loadListener;

    public static String getAdUnitId() {
        // Both values from setAdConfig must be set, or no unit id is reported.
        if (showActivityClass == null || adId == null) return null;
        return adId.getId();
    }

    public static AppOpenAd getInstance() {
        return INSTANCE;
    }

    public static long getRemainingTime() {
        return AppOpenShowTimer.getRemainingTime();
    }

    public static void setAdConfig(Class activityClass, AppOpenAdId adId) {
        AppOpenAd.adId = adId;
        AppOpenAd.showActivityClass = activityClass;
    }

    public static void setAdActivityClass(Class activityClass) {
        adActivityClass = activityClass;
    }

    public static void setEventListener(AppOpenAdEventListener listener) {
        eventListener = listener;
    }

    public static void setFallbackConfig(boolean enabled, Class activityClass) {
        fallbackEnabled = enabled;
        fallbackActivityClass = activityClass;
    }

    private AppOpenAd() {
    }

    public void removeLoadListener(AppOpenLoadListener listener) {
        // Clears only if the caller owns the current listener, so an old caller can't remove a
        // newer one.
        if (listener == this.loadListener) {
            this.loadListener = null;
        }
    }

    public boolean isAdAvailable() {
        return this.loader.isAdAvailable() || SimpleAdOpenAdCache.getInstance().hasCachedAd();
    }

    public boolean isLoading() {
        return this.loader.loading;
    }

    /**
     * Splash and non-front activities are always skipped, as are activities that forbid ads and,
     * when native ads are enabled, ad activities.
     */
    public void showAd(Activity activity) {
        if (activity instanceof ISplashActivity || activity instanceof INotFrontActivity) return;
        if (activity instanceof ICustomControlAdActivity &&
                ((ICustomControlAdActivity) activity).forbidShowAd()) return;
        if (AdServerData.getInstance().isNativeAdEnabled() &&
                AdCloseHelper.INSTANCE.isAdActivity(activity)) return;

        // With no ad ready, the fallback activity starts only if fallback is configured, the user
        // isn't pro, full-screen ads are allowed and none is showing, the activity allows loading,
        // the show timer permits it and the network is up.
        if (!isAdAvailable()) {
            if (fallbackEnabled && fallbackActivityClass != null && !AdCool.isPro() &&
                    ShowFullScreenAdUtil.canShowFullScreenAd() && !ShowFullScreenAdUtil.isFullScreenAdShowing() &&
                    (!(activity instanceof ICustomControlAdActivity) ||
                            !((ICustomControlAdActivity) activity).forbidLoadAd()) &&
                    AppOpenShowTimer.canShow() && NetWorkUtils.isConnected(AdCool.getContext())) {
                activity.startActivity(new Intent(activity, fallbackActivityClass));
            }
            return;
        }

        // Even with an ad ready, nothing starts while full-screen ads are blocked or already
        // showing.
        if (!ShowFullScreenAdUtil.canShowFullScreenAd() || ShowFullScreenAdUtil.isFullScreenAdShowing()) return;
        lastShowTime = System.currentTimeMillis();
        activity.startActivity(new Intent(activity, showActivityClass));
    }

    public void loadAd(Activity activity) {
        // Loading is skipped in fallback mode, for the same activity kinds showAd skips, for
        // finishing activities and when an ad is already available.
        if (!fallbackEnabled && !(activity instanceof ISplashActivity) &&
                !(activity instanceof INotFrontActivity) &&
                (!(activity instanceof ICustomControlAdActivity) ||
                        !((ICustomControlAdActivity) activity).forbidLoadAd()) &&
                (!AdServerData.getInstance().isNativeAdEnabled() ||
                        !AdCloseHelper.INSTANCE.isAdActivity(activity)) &&
                !activity.isFinishing() && !isAdAvailable()) {
            // Uses the application context so the loader holds no reference to the activity.
            this.loader.load(activity.getApplicationContext(), this);
        }
    }

    public void preload(Context context) {
        // Unlike loadAd, this ignores fallback mode and activity checks and only skips when an ad
        // is available.
        if (!isAdAvailable()) {
            this.loader.load(context.getApplicationContext(), this);
        }
    }

    @Override
    public void onLoadStart() {
        if (this.loadListener != null) {
            this.loadListener.onLoadStart();
        }
    }

    public void setLoadListener(AppOpenLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * callback must be non-null. When full-screen ads are blocked, it is told to finish at once.
     * Otherwise a valid cached ad takes priority over the loader's.
     */
    public void showAdWithCallback(Activity activity, OnShowAdCompleteListener callback) {
        if (!ShowFullScreenAdUtil.canShowFullScreenAd() || ShowFullScreenAdUtil.isFullScreenAdShowing()) {
            callback.onShowAdComplete();
            return;
        }

        SimpleAdOpenAdCache cache = SimpleAdOpenAdCache.getInstance();
        SingleNoCacheAppOpenAd cached = cache.getCachedAd();
        if (cached != null) {
            cached.show(activity, callback);
            return;
        }

        this.loader.show(activity, callback);
    }

    @Override
    public void onLoadEnd() {
        if (this.loadListener != null) {
            this.loadListener.onLoadEnd();
        }
    }
}
