/*
 * Keeps a single shared app-open ad and its load and show state in the singleton instance. load
 * gathers the non-empty unit ids into a queue, and loadNext requests them one at a time, moving to
 * the next unit only when one fails. A success stores the ad with its load time, and showAd hands
 * that ad to the activity. The showing flag blocks both new loads and new shows until the ad is
 * dismissed or fails to show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Loads one app-open ad, trying the panels' unit ids in order, and shows it when the app comes
 * back to the front. A loaded ad is kept for AdSettings.maxAdAgeMillis and shown at most once.
 */
public class OpenAdLoader {
    private static final OpenAdLoader INSTANCE = new OpenAdLoader();
    private static final String PLACEMENT = "open";
    private AppOpenAd loadedAd;
    private long loadedAt;
    private boolean loading;
    private boolean showing;
    private String currentUnitId;

    public static OpenAdLoader getInstance() {
        return INSTANCE;
    }

    private boolean isAvailable() {
        // An ad loaded at time t counts as usable up to and including t + maxAdAgeMillis; after
        // that it is ignored, and a new load is allowed.
        return this.loadedAd != null && System.currentTimeMillis() - this.loadedAt <= AdSettings.maxAdAgeMillis;
    }

    public void load(Activity activity, ArrayList<Panel> panels) {
        // Only one load chain runs at a time, and nothing loads while an ad is on screen or a
        // fresh one is waiting; a null panel list does nothing.
        if (this.loading || this.showing || isAvailable() || panels == null) {
            return;
        }
        Queue<String> units = new LinkedList<>();
        for (Panel panel : panels) {
            if (panel != null && panel.unitId != null && !panel.unitId.isEmpty()) {
                units.add(panel.unitId);
            }
        }
        if (units.isEmpty()) {
            return;
        }
        // The loading flag stays set until some unit loads or the queue runs out.
        this.loading = true;
        loadNext(activity.getApplicationContext(), units);
    }

    private void loadNext(Context context, Queue<String> units) {
        String unitId = units.poll();
        // When the queue is empty this becomes null. Otherwise it holds the unit being tried,
        // which after a success is the loaded ad's unit, used later for click reports.
        this.currentUnitId = unitId;
        if (unitId == null) {
            this.loading = false;
            return;
        }
        AppOpenAd.load(context, unitId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        AdEventReporter.getInstance().reportLoaded(PLACEMENT, unitId);
                        OpenAdLoader.this.loadedAd = ad;
                        OpenAdLoader.this.loadedAt = System.currentTimeMillis();
                        OpenAdLoader.this.loading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdEventReporter.getInstance().reportFailed(PLACEMENT, unitId, error.getCode());
                        // With units A and B: if A fails, B is tried; if B also fails, poll
                        // returns null and loading is cleared.
                        loadNext(context, units);
                    }
                });
        // The request is reported after the asynchronous load has been started, so this runs
        // before either callback.
        AdEventReporter.getInstance().reportRequest(PLACEMENT, unitId);
    }

    public boolean canShow(Activity activity) {
        return activity != null && !this.showing && isAvailable()
                && !AppInitializer.isConsentGiven() && !AdFrequencyController.getInstance().isAdDisabled();
    }

    public void showAd(Activity activity) {
        if (!canShow(activity)) {
            return;
        }
        AppOpenAd ad = this.loadedAd;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                AdEventReporter.getInstance().reportClick(PLACEMENT, OpenAdLoader.this.currentUnitId);
                AdCooldown.start();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing showing here, and on show failure, is what lets load and canShow work
                // again.
                OpenAdLoader.this.showing = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                OpenAdLoader.this.showing = false;
            }
        });
        // The ad is cleared before show, so it cannot be shown twice and isAvailable turns false;
        // with showing set, load waits until the callbacks below clear it.
        this.loadedAd = null;
        this.showing = true;
        ad.show(activity);
    }
}
