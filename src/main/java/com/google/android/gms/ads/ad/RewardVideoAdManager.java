/*
 * Keeps a single process-wide RewardVideoAd slot. It decides whether a caller reuses the current
 * ad or starts a new load from defaultPosition, and each ad empties the slot through
 * onAdReleased().
 */
package com.google.android.gms.ads.ad;

import com.google.android.gms.ads.AdCool;

/**
 * 激励视频广告管理器
 *
 */
public class RewardVideoAdManager {
    private static RewardVideoAdManager instance;
    private RewardVideoAd currentAd; //当前请求的广告实例
    public static AdPosition defaultPosition = AdPosition.EMPTY;

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdManager();
        }

        return instance;
    }

    /**
     * 获取已经加载好的广告实例
     *
     * @return 广告实例，当前没有可用广告返回null
     */
    public RewardVideoAd getReadyAd() {
        // Returns null for an ad that has been released, is still loading, or has been loaded for
        // more than two hours.
        return currentAd != null && currentAd.isReady() && !currentAd.isExpired() ? currentAd : null;
    }

    /**
     * 获取广告并尝试加载
     *
     * @param listener 广告的监听器
     */
    public RewardVideoAd obtainAd(RewardVideoAd.AdListener listener) {
        //请求新广告
        if (currentAd == null || currentAd.isReleased() || currentAd.isExpired()) {
            if (currentAd != null && currentAd.isExpired()) {
                // release() calls back into onAdReleased(), which nulls currentAd before the new
                // instance is assigned.
                currentAd.release();
            }
            currentAd = new RewardVideoAd(defaultPosition);
            currentAd.setListener(listener);
            currentAd.startLoading();
        } else if (currentAd.getListener() != listener) {
            currentAd.setListener(listener);

            //当前已经可用了，直接回调
            if (currentAd.isReady() && listener != null) {
                // Posting with a 1 ms delay makes onLoaded run after obtainAd() has returned the
                // ad to the caller.
                AdCool.getInstance().postTask(listener::onLoaded, 1L);
            }
        }

        return currentAd;
    }

    void onAdReleased(RewardVideoAd ad) {
        if (currentAd == ad) {
            currentAd = null;
        }
    }

}
