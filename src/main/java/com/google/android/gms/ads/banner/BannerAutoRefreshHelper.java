/*
 * Refreshes a banner once it has been visible for 45 seconds in total. ViewVisibilityWatcher
 * reports the visibility of the banner's container under the given lifecycle. Becoming visible
 * schedules run on the main thread for the time that remains; becoming hidden adds the elapsed
 * time to the BannerAd's visibleTime and cancels the timer. run asks the manager for a new ad, and
 * release stops both the timer and the watcher.
 */
package com.google.android.gms.ads.banner;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.util.ViewVisibilityWatcher;

import kotlin.Unit;

public class BannerAutoRefreshHelper implements Runnable {

    private final BannerAdManager manager;

    private View view;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewVisibilityWatcher visibilityWatcher;

    private final BannerAd bannerAd;
    private long visibleSince;

    public BannerAutoRefreshHelper(BannerAd ad, BannerAdManager m, View v, Lifecycle lifecycle) {
        manager = m;
        bannerAd = ad;
        view = v;

        visibilityWatcher = new ViewVisibilityWatcher(v, lifecycle, visible -> {
            if (visible) {
                resumeRefresh();
            } else {
                pauseRefresh();
            }
            return Unit.INSTANCE;
        });
        visibilityWatcher.startObserving();
    }

    private void scheduleRefresh(long timeout) {
        // Removing any pending callback first keeps at most one refresh scheduled.
        handler.removeCallbacks(this);
        handler.postDelayed(this, timeout);
    }

    private void pauseRefresh() {
        // visibleSince of 0 means no timing is running, so a hide without a preceding show adds
        // nothing.
        if (visibleSince > 0) {
            bannerAd.visibleTime += (System.currentTimeMillis() - visibleSince);
            visibleSince = 0;
        }
        handler.removeCallbacks(this);
    }

    private void resumeRefresh() {
        visibleSince = System.currentTimeMillis();
        // For example, with 30000 ms already visible the refresh comes in 15000 ms; beyond 45000
        // ms the remainder is negative, so the 200 ms floor applies.
        scheduleRefresh(Math.max(45000L - bannerAd.visibleTime, 200));
    }

    @Override
    public void run() {
        manager.loadNewAd();
    }

    public View getView() {
        return view;
    }

    public void release() {
        // Once view is null, detachFrom no longer matches this helper.
        view = null;
        handler.removeCallbacks(this);
        visibilityWatcher.release();
    }
}
