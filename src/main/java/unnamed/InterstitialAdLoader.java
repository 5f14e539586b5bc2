/*
 * Loads and shows one full-screen ad through AppOpenAd, keeping the loaded ad, its load time, the
 * ad unit id and the placement name between load and show. load makes no request in test mode,
 * during an active cooldown or for an empty id. Otherwise it reports the request, success or
 * failure to AdEventReporter and notifies the current listener. show proceeds only while the ad is
 * within AdSettings.maxAdAgeMillis, and a dismissal or show failure drops the ad and clears
 * ActiveAdRegistry, so a new load is needed before the next show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class InterstitialAdLoader {

    /**
     * The load callbacks read this field when they fire, so removeListener or reset stops a
     * pending load from notifying anyone.
     */
    private AdLifecycle listener;
    private String adUnitId;

    private String placementName;

    private AppOpenAd interstitialAd = null;

    boolean showing = false;

    /**
     * Set when a load succeeds and compared with the current time by isAdAvailable.
     */
    private long loadTime = 0;


    // Удаляет слушатель, если он совпадает с передаваемым
    public void removeListener(AdLifecycle adLoadListener) {
        // Compares by identity, so only the exact registered listener is removed.
        if (adLoadListener == listener) {
            listener = null;
        }
    }

    // Сбрасывает внутреннее состояние загрузчика
    public void reset() {
        listener = null;
        interstitialAd = null;
    }
    
    // Проверяет, доступен ли ещё показ рекламы
    public boolean isAdAvailable() {
        // Both an ad and a fresh enough load time are needed: with a 3600000 ms limit, an ad
        // loaded 3600001 ms ago is unavailable.
        return interstitialAd != null && System.currentTimeMillis() - loadTime <= AdSettings.maxAdAgeMillis;
    }

    // Метод предварительно загружает рекламу по id
    public void load(String adUnitId, final AdLifecycle adLoadListener, final String placementName) {
        // These fields are overwritten before any check, so even a skipped or failed load replaces
        // the id, placement and listener of an earlier call.
        this.adUnitId = adUnitId;
        this.placementName = placementName;
        listener = adLoadListener;

        Context context = AppInitializer.getContext();

        if (TestMode.isEnabled()) {
            // No request is made in test mode; the failure is posted after 1000 ms instead of
            // delivered at once.
            if (listener!=null) AppInitializer.getInstance().postDelayed(listener::onLoadFailed, 1000L);
            return;
        }

        if (AdCooldown.isActive()) {
            // Если кулдаун ещё активен, сообщаем об ошибке и уходим
            AdEventReporter.getInstance().reportFailed(placementName, this.adUnitId, 3412);
            if (listener!=null) AppInitializer.getInstance().postDelayed(listener::onLoadFailed, 1000L);
            return;
        }

        // проверяем, пустой ли id
        if (TextUtils.isEmpty(adUnitId)) {
            // An empty id fails synchronously and reports nothing, unlike the two paths above.
            if (listener!=null) listener.onLoadFailed();
            return;
        }

        // The callbacks use the listener field, not the adLoadListener argument, so a later load
        // or reset changes who gets notified.
        AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), 1, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd interstitialAd) {
                // реклама загружена
                AdRevenueTracker.track(interstitialAd);
                AdEventReporter.getInstance().reportLoaded(placementName, InterstitialAdLoader.this.adUnitId);
                InterstitialAdLoader.this.interstitialAd = interstitialAd;

                ActiveAdRegistry.getInstance().register(InterstitialAdLoader.this);

                InterstitialAdLoader.this.loadTime = System.currentTimeMillis();
                if (listener!=null) listener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdEventReporter.getInstance().reportFailed(placementName, InterstitialAdLoader.this.adUnitId, loadAdError.getCode());
                if (listener!=null) listener.onLoadFailed();
            }
        });

        // Only real requests reach this report; the three early returns above skip it.
        AdEventReporter.getInstance().reportRequest(placementName, this.adUnitId);
    }

    public void loadFromPreferences(String placementName, String defaultId, AdLifecycle listener) {
        // Reads the ad unit id from config under the placement name, falling back to defaultId.
        String id = AppInitializer.getConfigProvider().getString(placementName, defaultId);
        load(id, listener, placementName);
    }

    // Показывает рекламу
    public void show(Activity activity, AdCallbacks adCallbacks) {
        // With no fresh ad, onFinished runs at once, so callers get onFinished on both paths.
        if (!isAdAvailable()) {
            adCallbacks.onFinished();
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdEventReporter.getInstance().reportClick(placementName, InterstitialAdLoader.this.adUnitId);
                // A click starts the cooldown, and load calls fail while it is active.
                AdCooldown.start();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The callback is detached and the ad dropped so that isAdAvailable turns false
                // and the loader no longer holds the shown ad.
                if (interstitialAd != null) interstitialAd.setFullScreenContentCallback(null);
                interstitialAd = null;

                showing = false;

                ActiveAdRegistry.getInstance().clear();

                adCallbacks.onFinished();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (interstitialAd != null) interstitialAd.setFullScreenContentCallback(null);
                interstitialAd = null;

                showing = false;

                ActiveAdRegistry.getInstance().clear();

                adCallbacks.onFinished();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdEventReporter.getInstance().reportImpression(placementName, InterstitialAdLoader.this.adUnitId);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                AdShowStats.recordShow();
            }
        });
        interstitialAd.show(activity);
    }
}
