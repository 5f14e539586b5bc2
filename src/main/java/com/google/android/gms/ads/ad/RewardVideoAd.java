/*
 * Loads one rewarded ad for a position by trying its queued unit IDs in turn, then shows it and
 * reports reward and full-screen events. startLoading() posts a 120000 ms timeout task and polls
 * the first unit. Each failure (daily limit, load error or thrown exception) stores a code and
 * polls the next unit, and an empty queue reports the last stored code through notifyFailed(). A
 * successful load cancels the timeout, keeps the RewardedAd and stamps loadTime, which isExpired()
 * checks against two hours. release() runs on final failure, dismissal or failed show; it clears
 * the listener and ad and tells RewardVideoAdManager to drop this instance.
 */
package com.google.android.gms.ads.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.data.AdServerData;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.AppInFrontChecker;
import com.google.android.gms.ads.util.TaichiUtil;

import java.util.Queue;

/**
 * 激励视频广告
 *
 */
public class RewardVideoAd {
    private AdListener listener; //广告监听器
    private String adUnitId; //当前的unitId
    private RewardedAd rewardedAd; //AdMob广告实例
    /**
     * Each poll removes the head ID; a null result means every unit has been tried.
     */
    private final Queue pendingUnitIds; //广告的请求队列
    private final String positionId; //广告位的唯一标识
    /**
     * Created once per instance in startLoading(), and cancelled in both notifyFailed() and
     * onRewardedAdLoaded().
     */
    private Runnable timeoutTask; //初始化超时
    /**
     * Stays 0 until a load succeeds; both the timeout task and isExpired() treat 0 as not yet
     * loaded.
     */
    private long loadTime; //记录广告加载成功的时间戳
    /**
     * notifyFailed() receives -100 only when the queue is empty on the first poll, because no
     * attempt has overwritten it yet.
     */
    private int errorCode = -100; //广告加载失败时的错误码
    /**
     * Set once and never cleared, so a released instance stays unusable and the manager builds a
     * new one.
     */
    private boolean released; //是否调用过release()

    /**
     * 激励视频广告监听器
     */
    public interface AdListener {
        void onDismissed(); //广告关闭事件
        void onShown(); //广告曝光事件
        void onLoaded(); //广告加载成功事件
        void onError(int errCode); //广告加载失败事件
        void onRewarded(); //奖励发放成功
    }

    /**
     * Only RewardVideoAdManager.obtainAd() creates instances, passing its defaultPosition.
     */
    RewardVideoAd(AdPosition position) {
        this.positionId = position.getKey();
        this.pendingUnitIds = position.getQueue();
    }

    private void clearRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    /**
     * 初始化完成后再启动加载任务
     *
     * @param unitId unit ID
     */
    private void loadWhenReady(String unitId) {
        // When AdCool.isAdmobReady() is false, the load is handed to AdCool.n as a callback instead of
        // running now.
        if (AdCool.isAdmobReady()) {
            loadRewardedAd(unitId);
        } else {
            AdCool.runAfterAdmobInit(() -> loadRewardedAd(unitId));
        }
    }

    private void loadRewardedAd(String unitId) {
        // While AdLimitUtils.isDailyLimitReached() stays true, no request is sent. Each unit records 3412 and moves
        // on, so the whole queue ends in notifyFailed(3412).
        if (AdLimitUtils.isDailyLimitReached()) {
            // adUnitId equals unitId here, because loadNextUnit() assigns the field before it
            // starts the load.
            AdAnalytics.getInstance().trackFailed(positionId, adUnitId, 3412);
            errorCode = 3412;
            loadNextUnit();
            return;
        }

        Context context = AdCool.getContext();
        try {
            // Success leads to onRewardedAdLoaded(); failure stores the SDK error code and moves
            // on to the next unit.
            RewardedAd.load(context, unitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    TaichiUtil.attachRewarded(ad, positionId);
                    AdAnalytics.getInstance().trackLoaded(positionId, adUnitId);
                    super.onAdLoaded(ad);
                    onRewardedAdLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    AdAnalytics.getInstance().trackFailed(positionId, adUnitId, adError.getCode());
                    clearRewardedAd();
                    errorCode = adError.getCode();
                    loadNextUnit();
                }
            });
            // The request is tracked after load() returns, so a thrown exception skips it.
            AdAnalytics.getInstance().trackRequest(positionId, adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
            // 2456 marks a thrown exception; any later unit's failure code replaces it before it
            // is reported.
            errorCode = 2456;
            loadNextUnit();
        }
    }

    /**
     * 加载下一个unit
     */
    private void loadNextUnit() {
        // Example: with the queue ["", "u1"], the empty string recurses, "u1" is loaded, and if it
        // fails with code 3 the next poll returns null and onError(3) is delivered.
        adUnitId = (String)pendingUnitIds.poll();
        if (adUnitId == null) {
            notifyFailed(errorCode);
        } else if (!TextUtils.isEmpty(adUnitId)) {
            loadWhenReady(adUnitId);
        } else {
            loadNextUnit();
        }
    }

    /**
     * Cancelling the timeout stops a second error from firing, and release() then nulls the
     * listener so later callbacks reach no one.
     */
    private void notifyFailed(int errorCode) {
        AdCool.getInstance().cancelTask(timeoutTask);
        if(listener != null) {
            listener.onError(errorCode);
        }
        release();
    }

    private void onRewardedAdLoaded(RewardedAd rewardedAd) {
        AdCool.getInstance().cancelTask(timeoutTask);
        loadTime = System.currentTimeMillis();
        this.rewardedAd = rewardedAd;
        if (listener != null) {
            // onLoaded() is called before the full-screen callback is set, so the ad must not be
            // shown from inside onLoaded() synchronously if those events matter.
            listener.onLoaded();
        }

        //注册广告事件监听
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdAnalytics.getInstance().trackClick(positionId, adUnitId);
                AdLimitUtils.recordImpression();
                // Each click is counted through AdLimitUtils and forwarded to AdCool with the
                // Reward type.
                AdCool.getInstance().onAdClicked(AdType.Reward, positionId);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Undoes the pauseWebView() call made when the ad was shown.
                AdCool.getInstance().resumeWebView();
                super.onAdDismissedFullScreenContent();
                if (listener != null) {
                    listener.onDismissed();
                }
                release();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (listener != null) {
                    // A failed show still sends onShown followed by onDismissed, so listeners see
                    // the same sequence as a normal show and close.
                    listener.onShown();
                    listener.onDismissed();
                }
                release();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdAnalytics.getInstance().trackImpression(positionId, adUnitId);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdCool.getInstance().pauseWebView();
                super.onAdShowedFullScreenContent();
                if (listener != null) {
                    listener.onShown();
                }
            }
        });
    }

    /**
     * 释放广告并解除与广告管理器的绑定
     */
    public void release() {
        this.released = true;
        this.listener = null;
        clearRewardedAd();
        // The manager clears its slot only if this instance is its current ad.
        RewardVideoAdManager.getInstance().onAdReleased(this);
    }

    public AdListener getListener() {
        return listener;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isExpired() {
        // 7200000 ms is two hours. Example: with loadTime 1000, at time 7201001 the difference
        // 7200001 exceeds the limit, so the ad has expired. An ad that never loaded never expires.
        return loadTime > 0 && System.currentTimeMillis() - loadTime > 7200000L;
    }

    public boolean isReady() {
        return !released && rewardedAd != null;
    }

    public void startLoading() {
        // The same task is reused, but each call posts it again for another 120000 ms.
        if (timeoutTask == null) {
            timeoutTask = () -> {
                if (!released && loadTime == 0) {
                    // 2455 is sent only if nothing has loaded and the ad has not been released
                    // within the timeout.
                    notifyFailed(2455);
                }
            };
        }
        AdCool.getInstance().postTask(timeoutTask, 120000L);
        loadNextUnit();
    }

    public void removeListener(AdListener listener) {
        // The listener is cleared only when the same reference is passed, so a stale caller cannot
        // remove a newer listener.
        if (listener == this.listener) {
            this.listener = null;
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * 显示广告
     *
     * @param activity 上下文
     * @return 是否调用成功，要求广告必须已加载好 (isReady == true)
     */
    public boolean show(Activity activity) {
        // Shows only when AppInFrontChecker.isInFront() is true or AdServerData.getInstance().r() is false.
        // Otherwise it returns false even for a ready ad.
        if (AppInFrontChecker.isInFront() || !AdServerData.getInstance().r()) {
            // A null activity or an ad that is not ready returns false before the SDK is called.
            if (activity == null || !isReady()) {
                return false;
            }
            if (rewardedAd != null) {
                // The reward reaches the listener first and is then tracked; after release() only
                // the tracking runs.
                rewardedAd.show(activity, rewardItem -> {
                    if (listener != null) {
                        listener.onRewarded();
                    }
                    AdAnalytics.getInstance().trackReward(positionId, adUnitId);
                });
            }
            // true only means show() was called; a display failure arrives later through
            // onAdFailedToShowFullScreenContent().
            return true;
        }

        return false;
    }
}
