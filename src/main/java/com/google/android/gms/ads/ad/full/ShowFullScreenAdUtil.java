package com.google.android.gms.ads.ad.full;

import android.app.Activity;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.data.AdServerData;

/**
 * Gate for full-screen ads: one may show when the user has not removed ads, none is on screen and
 * the show interval has passed since the last one.
 */
public class ShowFullScreenAdUtil {

    static long lastShownAt;
    static boolean showing;

    public static boolean canShowFullScreenAd() {
        return !AdCool.isPro()
                && System.currentTimeMillis() - lastShownAt >= AdServerData.getInstance().getShowInterval();
    }

    public static boolean isFullScreenAdShowing() {
        return showing;
    }

    /**
     * Shows the ready full-screen ad over activity when allowed; then (or at once when no ad is
     * shown) runs afterAd. Returns true when an ad page was started.
     */
    public static boolean showThen(Activity activity, boolean withLoading, Runnable afterAd) {
        OnlyHighFullScreenAdManager manager = OnlyHighFullScreenAdManager.getInstance();
        if (activity != null && canShowFullScreenAd() && !showing && manager.isAdAvailable()) {
            lastShownAt = System.currentTimeMillis();
            manager.show(activity, afterAd);
            return true;
        }
        if (afterAd != null) {
            afterAd.run();
        }
        return false;
    }
}
