// Stand-in for the Google Mobile Ads SDK (play-services-ads): loads serve a plain placeholder ad ("Ad") and fail when the device is offline.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenPlaceholder;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderAds;

public abstract class RewardedAd {
    /** Hands the callback a placeholder rewarded ad when the device is online, else a network error. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        PlaceholderAds.answer(context, callback, new Placeholder());
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    /** The placeholder rewarded ad: a full-screen page with the word "Ad"; closing it after it was shown earns one reward. */
    private static final class Placeholder extends RewardedAd {
        private final FullScreenPlaceholder page = new FullScreenPlaceholder();

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            page.setFullScreenContentCallback(callback);
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            page.show(activity, () -> {
                if (listener != null) listener.onUserEarnedReward(new Reward());
            });
        }
    }

    /** The reward of the placeholder: one unit (the ad unit's reward is set on the ad server, which is not here). */
    private static final class Reward implements RewardItem {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    }
}
