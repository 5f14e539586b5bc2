// Stand-in for the Google Mobile Ads SDK (play-services-ads): loads serve a plain placeholder ad ("Ad") and fail when the device is offline.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenPlaceholder;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.PlaceholderAds;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    /** Hands the callback a placeholder app-open ad when the device is online, else a network error. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        PlaceholderAds.answer(context, callback, new Placeholder());
    }

    /** Hands the callback a placeholder app-open ad when the device is online, else a network error. */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        PlaceholderAds.answer(context, callback, new Placeholder());
    }

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    /** The placeholder app-open ad: a full-screen page with the word "Ad"; it earns nothing, so no paid event. */
    private static final class Placeholder extends AppOpenAd {
        private final FullScreenPlaceholder page = new FullScreenPlaceholder();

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
