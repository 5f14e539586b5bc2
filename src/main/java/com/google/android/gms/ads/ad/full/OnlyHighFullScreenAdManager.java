/*
 * A singleton that holds at most one preloaded interstitial. onForeground starts a chain that
 * polls POSITION's queue and tries the ids one by one until one loads or the queue runs out. The
 * loading flag keeps a second chain from starting while one runs. ShowFullScreenAdUtil checks
 * isAdAvailable and then calls show, which empties the field so a later onForeground can load the
 * next ad.
 */
package com.google.android.gms.ads.ad.full;

import android.app.Activity;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.TaichiUtil;

import java.util.Queue;

/**
 * Keeps one interstitial of the high-floor units ready: each time the app comes to the front a
 * load starts if none is held or loading. Units come from the remote value of POSITION.
 */
public class OnlyHighFullScreenAdManager {

    private static final OnlyHighFullScreenAdManager INSTANCE = new OnlyHighFullScreenAdManager();
    static final AdPosition POSITION = AdPosition.EMPTY;

    private InterstitialAd ad;
    private boolean loading;

    public static OnlyHighFullScreenAdManager getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        // Nothing starts while an ad is held, a chain is running, the user is pro, or there is no
        // context.
        if (ad != null || loading || NoFullAdChecker.isNoFullAd() || AdCool.getContext() == null) {
            return;
        }
        Queue<String> queue = POSITION.getQueue();
        // Set before the first request, so a repeated onForeground during the load returns early.
        loading = true;
        loadNext(queue);
    }

    private void loadNext(Queue<String> queue) {
        String unitId = queue.poll();
        // An empty queue ends the chain with loading false and no ad, so the next onForeground
        // tries again from getQueue.
        if (unitId == null) {
            loading = false;
            return;
        }
        InterstitialAd.load(AdCool.getContext(), unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
                loading = false;
                ad = loaded;
                TaichiUtil.attachInterstitial(loaded, POSITION.getKey());
                AdAnalytics.getInstance().trackLoaded(POSITION.getKey(), unitId);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdAnalytics.getInstance().trackFailed(POSITION.getKey(), unitId, error.getCode());
                // loading stays true while the next id is tried.
                loadNext(queue);
            }
        });
        AdAnalytics.getInstance().trackRequest(POSITION.getKey(), unitId);
    }

    boolean isAdAvailable() {
        return ad != null;
    }

    void show(Activity activity, Runnable afterAd) {
        // Callers must check isAdAvailable first, because shown is dereferenced. Clearing the
        // field means a loaded ad is shown only once.
        InterstitialAd shown = ad;
        ad = null;
        // showing stays true until the ad is dismissed or fails to show, and afterAd runs in both
        // cases.
        ShowFullScreenAdUtil.showing = true;
        shown.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                ShowFullScreenAdUtil.showing = false;
                if (afterAd != null) afterAd.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                ShowFullScreenAdUtil.showing = false;
                if (afterAd != null) afterAd.run();
            }
        });
        shown.show(activity);
    }
}
