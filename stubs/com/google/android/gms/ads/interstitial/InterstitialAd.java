// Stand-in for the Google Mobile Ads SDK (play-services-ads): loads serve a plain placeholder ad ("Ad") and fail when the device is offline.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenPlaceholder;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.PlaceholderAds;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
    /** Hands the callback a placeholder interstitial when the device is online, else a network error. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        PlaceholderAds.answer(context, callback, new Placeholder());
    }

    public abstract ResponseInfo getResponseInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    /** The placeholder interstitial: a full-screen page with the word "Ad"; it earns nothing, so no paid event. */
    private static final class Placeholder extends InterstitialAd {
        private final FullScreenPlaceholder page = new FullScreenPlaceholder();

        @Override
        public ResponseInfo getResponseInfo() {
            return PlaceholderAds.responseInfo();
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            page.setFullScreenContentCallback(callback);
        }

        @Override
        public void show(Activity activity) {
            page.show(activity, null);
        }
    }
}
