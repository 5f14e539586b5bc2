/*
 * Recognizes activities that show ads, either by the two ad activity classes or by the class-name
 * prefixes of several ad SDKs. It keeps the most recently created one in a weak reference so it
 * can be forgotten when destroyed. AppInFrontChecker calls track on creation and forget on
 * destruction.
 */
package com.google.android.gms.ads.util;

import android.app.Activity;

import com.google.android.gms.ads.ad.full.InterstitialAdActivity;
import com.google.android.gms.ads.open.AppOpenAdActivity;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * 广告页面识别辅助类
 * <p>
 * 用于追踪和识别广告相关的Activity
 */
public final class AdCloseHelper {

    public static final AdCloseHelper INSTANCE = new AdCloseHelper();

    /**
     * Weak so the tracked activity can still be garbage-collected; get() returns null after that.
     */
    private static WeakReference lastActivity;

    private AdCloseHelper() {
    }

    /**
     * 判断是否为广告页面（包括插页、开屏等广告）
     *
     * @param activity Activity对象
     * @return 是否为广告相关类
     */
    public final boolean isAdActivity(Activity activity) {
        // 检查是否为AppOpen广告Activity
        if (activity instanceof AppOpenAdActivity) {
            return true;
        } else if (activity instanceof InterstitialAdActivity) {  // 检查是否为Interstitial广告Activity
            return true;
        } else {
            // 获取活动的类名
            String className = activity.getClass().getName();
            Intrinsics.checkNotNull(className);
            // 检查是否来自Google广告平台
            if (className.startsWith("com.google.android.gms.ads")) {
                return true;
            } else if (className.startsWith("com.facebook.ads")) {
                // 检查是否来自Facebook广告平台
                return true;
            } else if (className.startsWith("com.bytedance.sdk.openadsdk")) {
                // 检查是否来自ByteDance(TikTok)广告平台
                return true;
            } else if (className.startsWith("com.applovin.adview")) {
                // 检查是否来自AppLovin广告平台
                return true;
            } else if (className.startsWith("com.inmobi.ads")) {
                // 检查是否来自InMobi广告平台
                return true;
            } else if (className.startsWith("com.unity3d.ads")) {
                // 检查是否来自UnityAds广告平台
                return true;
            } else if (className.startsWith("com.vungle.ads")) {
                // 检查是否来自Vungle广告平台
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 追踪Activity，用于广告关闭检测
     *
     * @param activity Activity对象
     */
    public final void track(Activity activity) {
        if (this.isAdActivity(activity)) {
            // Each newly tracked ad activity replaces the previous one; non-ad activities leave
            // the reference unchanged.
            lastActivity = new WeakReference(activity);
        }
    }

    /**
     * 移除Activity追踪
     *
     * @param activity Activity对象
     */
    public final void forget(Activity activity) {
        Activity trackedActivity;
        if (lastActivity == null) {
            trackedActivity = null;
        } else {
            trackedActivity = (Activity) lastActivity.get();
        }

        // Clears only when the destroyed activity is the tracked one, so destroying another
        // activity keeps the current reference; with nothing tracked, a non-null activity never
        // matches.
        if (trackedActivity == activity) {
            lastActivity = null;
        }
    }
}
