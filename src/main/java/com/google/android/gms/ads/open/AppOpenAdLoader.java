/*
 * Wraps one SingleNoCacheAppOpenAd and allows a single load at a time, and none while an ad is
 * already held.
 */
package com.google.android.gms.ads.open;

import android.app.Activity;
import android.content.Context;

/**
 * Loads the app-open ad of AppOpenAd's unit and shows it; loading is true while a request runs.
 */
class AppOpenAdLoader {
    boolean loading;
    private final SingleNoCacheAppOpenAd ad = new SingleNoCacheAppOpenAd();

    boolean isAdAvailable() {
        return ad.isAdAvailable();
    }

    void load(Context context, AppOpenLoadListener listener) {
        // Such a call is dropped and the listener is never called for it.
        if (loading || ad.isAdAvailable()) {
            return;
        }
        loading = true;
        ad.load(AppOpenAd.getAdUnitId(), new AppOpenLoadListener() {
            @Override
            public void onLoadStart() {
                // Both callbacks clear loading before passing the event to the caller's listener.
                loading = false;
                listener.onLoadStart();
            }

            @Override
            public void onLoadEnd() {
                loading = false;
                listener.onLoadEnd();
            }
        }, "");
    }

    void show(Activity activity, OnShowAdCompleteListener callback) {
        ad.show(activity, callback);
    }
}
