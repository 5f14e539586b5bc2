/*
 * Builds one paid-event listener per ad and attaches it to banner, app-open, interstitial, native
 * or rewarded ads, tagged with the matching AdType. On each paid event it notifies AdCool and logs
 * the revenue in USD to analytics. It also adds the revenue to a running total stored in
 * Preference, logging and resetting that total once it reaches 0.01.
 */
package com.google.android.gms.ads.util;

import android.os.Bundle;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.data.Preference;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class TaichiUtil {

    /**
     * 创建统一的 OnPaidEventListener
     */
    private static OnPaidEventListener createPaidEventListener(AdType adType, String adId) {
        return adValue -> {
            // 通知广告收益
            AdCool.getInstance().onAdPaid(adType, adId, adValue.getValueMicros());
            Bundle bundle = new Bundle();
            // Converts micros to currency units: 2500 micros gives 0.0025.
            double value = adValue.getValueMicros() / 1E6;
            bundle.putDouble("value", value);
            bundle.putString("currency", "USD");

            String precisionType = "Invalid";
            // Values 0 to 3 map to names; any other value is logged as "Invalid".
            switch (adValue.getPrecisionType()) {
                case 0:
                    precisionType = "UNKNOWN";
                    break;
                case 1:
                    precisionType = "ESTIMATED";
                    break;
                case 2:
                    precisionType = "PUBLISHER_PROVIDED";
                    break;
                case 3:
                    precisionType = "PRECISE";
                    break;
            }
            bundle.putString("precisionType", precisionType);

            // 总是发送 Ad_Impression_Revenue 事件
            AdCool.getAnalytics().logEvent("Ad_Impression_Revenue", bundle, true);
            AdCool.getAnalytics().logEvent("Ad_Impression_Revenue_3", bundle, true);

            // 记录到总收益并检查是否达到阈值
            float currentRevenue = Preference.getFloat2("smwBICaH", 0.0f);
            float newRevenue = (float) (currentRevenue + value);
            // Example: a stored 0.0085 plus 0.0025 gives 0.011, so the total events log 0.011 and
            // the store returns to 0. A stored 0.004 plus 0.0025 gives 0.0065, which is saved for
            // the next event. A single event of 0.01 or more is reported at once.
            if (newRevenue >= 0.01) {
                Bundle totalBundle = new Bundle();
                totalBundle.putDouble("value", newRevenue);
                totalBundle.putString("currency", "USD");
                AdCool.getAnalytics().logEvent("Total_Ads_Revenue_001", totalBundle, true);
                AdCool.getAnalytics().logEvent("Total_Ads_Revenue_001_3", totalBundle, true);
                // The whole accumulated amount has just been reported, so nothing carries over
                // after this reset.
                Preference.putFloat2("smwBICaH", 0.0f);
            } else {
                Preference.putFloat2("smwBICaH", newRevenue);
            }
        };
    }

    public static void attachBanner(AdView adView, String adId) {
        // 设置 Banner 广告的 OnPaidEventListener
        adView.setOnPaidEventListener(createPaidEventListener(AdType.Banner, adId));
    }

    public static void attachAppOpen(AppOpenAd appOpenAd, String adId) {
        // 设置 AppOpenAd 广告的 OnPaidEventListener
        appOpenAd.setOnPaidEventListener(createPaidEventListener(AdType.AppOpen, adId));
    }

    public static void attachInterstitial(InterstitialAd interstitialAd, String adId) {
        // 设置 InterstitialAd 广告的 OnPaidEventListener
        interstitialAd.setOnPaidEventListener(createPaidEventListener(AdType.FullScreen, adId));
    }

    public static void attachNative(NativeAd nativeAd, String adId) {
        // 设置 NativeAd 广告的 OnPaidEventListener
        nativeAd.setOnPaidEventListener(createPaidEventListener(AdType.Native, adId));
    }

    public static void attachRewarded(RewardedAd rewardedAd, String adId) {
        // 设置 RewardedAd 广告的 OnPaidEventListener
        rewardedAd.setOnPaidEventListener(createPaidEventListener(AdType.Reward, adId));
    }
}
