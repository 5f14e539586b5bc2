package com.google.android.gms.ads.ad.full;

import com.google.android.gms.ads.AdCool;

/**
 * Full-screen ads are not requested for users who removed ads.
 */
public class NoFullAdChecker {

    public static boolean isNoFullAd() {
        return AdCool.isPro();
    }
}
