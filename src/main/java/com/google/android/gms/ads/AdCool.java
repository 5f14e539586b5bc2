/*
 * Holds the app-wide ad settings in one static instance: the application context, remote config,
 * pro checker, analytics and a main-thread Handler, plus optional global click and paid listeners.
 * init must run first, because getContext, postTask, cancelTask and runAfterAdmobInit read fields
 * that stay null until then. Ad caches use postTask and cancelTask to schedule their checks.
 * Clicks and revenue passed to onAdClicked and onAdPaid reach the listeners only if they are set.
 * The other static methods forward to helpers such as AdmobInitHelper, GDPRHelper and
 * OnlyHighFullScreenAdManager.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.ad.AdmobInitHelper;
import com.google.android.gms.ads.ad.full.OnlyHighFullScreenAdManager;
import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.data.CloudParamsDefaultValue;
import com.google.android.gms.ads.gdpr.GDPRHelper;
import com.google.android.gms.ads.interfaces.IAnalytics;
import com.google.android.gms.ads.interfaces.IProChecker;
import com.google.android.gms.ads.interfaces.IRemoteConfig;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.AppInFrontChecker;
import com.google.android.gms.ads.util.GlobalAdClickListener;
import com.google.android.gms.ads.util.GlobalAdPaidListener;
import com.google.android.gms.ads.util.WebViewJsInterface;

public class AdCool {

    /**
     * Created eagerly, so the static getters need no null check on the instance, but they return
     * null fields until init runs.
     */
    private static final AdCool INSTANCE = new AdCool();

    private Context context;
    private IRemoteConfig remoteConfig;
    private IProChecker proChecker;
    private IAnalytics analytics;
    private Handler handler;
    private WebViewJsInterface jsInterface;
    private GlobalAdClickListener clickListener;
    private GlobalAdPaidListener paidListener;
    public static String appKey = "";

    public static IAnalytics getAnalytics() {
        return INSTANCE.analytics;
    }

    public static Context getContext() {
        return INSTANCE.context;
    }

    public static AdCool getInstance() {
        return INSTANCE;
    }

    public static IRemoteConfig getRemoteConfig() {
        return INSTANCE.remoteConfig;
    }

    public static void init(Application context, IProChecker proChecker, IRemoteConfig remoteConfig,
                            IAnalytics analytics, CloudParamsDefaultValue defaultValue) {
        // Bound to the main looper, so tasks from postTask run on the main thread whatever thread
        // posts them.
        INSTANCE.handler = new Handler(Looper.getMainLooper());
        INSTANCE.proChecker = proChecker;
        INSTANCE.remoteConfig = remoteConfig;
        INSTANCE.analytics = analytics;
        INSTANCE.context = context;
        AppInFrontChecker.register(context);
        AdServerData.init(context, defaultValue);
    }

    public static boolean isAdmobReady() {
        return AdmobInitHelper.INSTANCE.isInitialized();
    }

    public static boolean isPro() {
        // Returns false while no checker is set, so before init callers such as
        // BaseAdCache.requestLoad treat the user as not pro and still request ads.
        return INSTANCE.proChecker != null && INSTANCE.proChecker.isPro();
    }

    public static void requestFullScreenAd(boolean show) {
        // Passing false does nothing.
        if (show) {
            OnlyHighFullScreenAdManager.getInstance().onForeground();
        }
    }

    public static void showGdprConsent(Activity act) {
        GDPRHelper.requestConsentInfo(act);
    }

    public static void runAfterAdmobInit(Runnable task) {
        // Uses the stored context, so it depends on init having run.
        AdmobInitHelper.INSTANCE.whenInitialized(getContext(), task);
    }

    public static void setClickListener(GlobalAdClickListener clickListener) {
        INSTANCE.clickListener = clickListener;
    }

    public static void setPaidListener(GlobalAdPaidListener paidListener) {
        INSTANCE.paidListener = paidListener;
    }

    public void cancelTask(Runnable runnable) {
        // Removes pending posts of this exact Runnable instance only; the handler is null until
        // init runs.
        handler.removeCallbacks(runnable);
    }

    public void onAdClicked(AdType type, String adId) {
        if (clickListener != null) {
            clickListener.onAdClicked(type, adId);
        }
    }

    public void onAdPaid(AdType type, String adId, double revenue) {
        if (paidListener != null) {
            paidListener.onAdPaid(type, adId, revenue);
        }
    }

    public void resumeWebView() {
        if (jsInterface != null) {
            jsInterface.onResume();
        }
    }

    public void pauseWebView() {
        if (jsInterface != null) {
            jsInterface.onPause();
        }
    }

    /**
     * delay is in milliseconds, as Handler.postDelayed expects; BaseAdCache passes 120000 for its
     * two-minute check.
     */
    public void postTask(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
