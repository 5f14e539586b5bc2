/*
 * Lazily created singleton that works out an anchored adaptive banner size from the screen width
 * in dp and caches it. The size is computed from the first context passed in and reused after
 * that.
 */
package com.google.android.gms.ads.legacy.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

public class BannerAdManager {
    private static BannerAdManager instance;
    private AdSize adSize;

    private BannerAdManager() {
    }

    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public AdSize getAdSize(Context context) {
        if (adSize == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392.7, which the cast
            // truncates to 392.
            float dpWidth = dm.widthPixels / dm.density;
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) dpWidth);
        }
        return adSize;
    }

    public int getAdHeight(Context context) {
        // A null context gives height 0 instead of computing a size.
        if (context == null) {
            return 0;
        }
        return getAdSize(context).getHeightInPixels(context);
    }
}
