/*
 * Pairs an SDK app-open ad with the placement name and unit id it was loaded for, and hands
 * callback setup and showing straight to the SDK ad.
 */
package com.google.android.gms.ads.open;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A loaded SDK app-open ad with the placement and unit it was loaded for.
 */
class LoadedAppOpenAd {
    private final com.google.android.gms.ads.appopen.AppOpenAd ad;
    final String placementName;
    final String adUnitId;

    LoadedAppOpenAd(com.google.android.gms.ads.appopen.AppOpenAd ad, String placementName, String adUnitId) {
        this.ad = ad;
        this.placementName = placementName;
        this.adUnitId = adUnitId;
    }

    /**
     * Set this before show so that dismissal and failure events reach the callback.
     */
    void setFullScreenContentCallback(FullScreenContentCallback callback) {
        ad.setFullScreenContentCallback(callback);
    }

    void show(Activity activity) {
        ad.show(activity);
    }
}
