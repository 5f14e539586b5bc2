/*
 * Loads an app-open ad and wraps it so callers handle both kinds the same way. The ad comes from
 * the Google Mobile Ads app-open API, or, when the unit id starts with "wds|", from a native
 * full-screen ad. load checks the daily limit, waits for AdMob init if needed, and then
 * loadDispatch picks the path. Each wrapper holds exactly one of the two ads, and
 * setFullScreenCallback and show forward to it.
 */
package com.google.android.gms.ads.open;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.NativeAdListener;
import com.google.android.gms.ads.ad.nativead.AdmobNativeFullAd;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.TaichiUtil;

public class AppOpenAdWrapper {
    /**
     * Set on the app-open path and null on the native path; nativeAd is the reverse.
     */
    private final LoadedAppOpenAd ad;
    private final AdmobNativeFullAd nativeAd;

    public static void load(final Context context, final String adUnitId, final String placementName,
                            final AppOpenAdLoadCallback callback) {
        // When AdLimitUtils.isDailyLimitReached() is true, no request is made. Code 3412 is logged and sent to
        // onAdFailed.
        if (AdLimitUtils.isDailyLimitReached()) {
            AdAnalytics.getInstance().trackFailed(placementName, adUnitId, 3412);
            // The failure is posted with a 1000 ms delay, so the callback never runs inside the
            // load call.
            AdCool.getInstance().postTask(() -> callback.onAdFailed(3412), 1000L);
            return;
        }

        if (AdCool.isAdmobReady()) {
            loadDispatch(context, adUnitId, placementName, callback);
        } else {
            // Deferred until AdMob has initialised, then dispatched the same way.
            AdCool.runAfterAdmobInit(() -> loadDispatch(context, adUnitId, placementName, callback));
        }
    }

    private static void loadAdmob(Context context, final String adUnitId, final String placementName,
                                  final AppOpenAdLoadCallback callback) {
        AdRequest request = new AdRequest.Builder().build();

        com.google.android.gms.ads.appopen.AppOpenAd.load(
                context,
                adUnitId,
                request,
                new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd loadedAd) {
                        // On success the ad is attached for tracking, logged as loaded and then
                        // wrapped for the caller.
                        TaichiUtil.attachAppOpen(loadedAd, placementName);
                        AdAnalytics.getInstance().trackLoaded(placementName, adUnitId);
                        callback.onAdLoaded2(new AppOpenAdWrapper(new LoadedAppOpenAd(loadedAd, placementName, adUnitId)));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdAnalytics.getInstance().trackFailed(placementName, adUnitId, error.getCode());
                        callback.onAdFailed(error.getCode());
                    }
                });
        // The request event is logged after the load call has been issued.
        AdAnalytics.getInstance().trackRequest(placementName, adUnitId);
    }

    public static void loadDispatch(Context context, String adUnitId, String placementName,
                                    AppOpenAdLoadCallback callback) {
        // The prefix is four characters, e.g. "wds|abc" loads a native ad for unit "abc"; this
        // path logs no analytics.
        if (adUnitId.startsWith("wds|")) {
            loadNativeAd(context, adUnitId.substring(4), placementName, callback);
        } else {
            loadAdmob(context, adUnitId, placementName, callback);
        }
    }

    private static void loadNativeAd(Context context, String adUnitId, String placementName,
                                     final AppOpenAdLoadCallback callback) {
        final AdmobNativeFullAd nativeAd = new AdmobNativeFullAd(adUnitId, placementName, context, 0);
        nativeAd.requestAd(new NativeAdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                callback.onAdFailed(errorCode);
            }

            @Override
            public void onAdViewLoaded(View view) {
                // Success is reported when the native ad's view has loaded.
                callback.onAdLoaded2(new AppOpenAdWrapper(nativeAd));
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    public void setFullScreenCallback(FullScreenContentCallback callback) {
        if (this.ad != null) {
            this.ad.setFullScreenContentCallback(callback);
        } else if (this.nativeAd != null) {
            this.nativeAd.setFullScreenCallback(callback);
        }
    }

    public void show(Activity activity) {
        if (this.ad != null) {
            this.ad.show(activity);
        } else if (this.nativeAd != null) {
            // Starts AppOpenAd.adActivityClass, AppOpenAdActivity by default, which reads the ad
            // from the Intent.
            this.nativeAd.launchActivity(activity, AppOpenAd.adActivityClass, 0);
        }
    }

    private AppOpenAdWrapper(LoadedAppOpenAd wrapper) {
        this.ad = wrapper;
        this.nativeAd = null;
    }

    private AppOpenAdWrapper(AdmobNativeFullAd nativeAd) {
        this.nativeAd = nativeAd;
        this.ad = null;
    }

    /**
     * Exactly one method is called per load: either the wrapped ad or an error code.
     */
    public interface AppOpenAdLoadCallback {
        void onAdLoaded2(AppOpenAdWrapper ad);

        void onAdFailed(int errorCode);
    }
}
