/*
 * Manages one interstitial loader per configuration and paces how often ads may show. The two
 * lazily created instances differ only in the flag passed to AdConfig2. The last-shown time is
 * stored in shared preferences under the config's key. getNextShowTime derives from it, or on
 * first use from the first-run time plus an interval, when the next ad may appear. createAd reuses
 * an unexpired pending loader or starts a new one, while tryShowAd only shows an existing loader.
 * Loader events are forwarded to an optional listener and to completion callbacks.
 */
package unnamed;

import android.app.Activity;

public class InterstitialManager extends AdBase {
    private static InterstitialManager sInstance;
    private static InterstitialManager sInstanceAlt;
    public static AdRequestInfo defaultRequestType = AdRequestInfo.DEFAULT;
    public static AdRequestInfo requestType = AdRequestInfo.DEFAULT;
    private final AdConfig2 config;
    private AdCallback pendingCallback;
    private AdCallback showCallback;
    private InterstitialListener listener;

    InterstitialManager(AdConfig2 config) {
        this.config = config;
    }

    private boolean canShowNow() {
        return isAvailable();
    }

    private long getTimeout() {
        return this.config.getTimeoutMillis();
    }

    public static InterstitialManager getInstance() {
        // Created on the first call and reused after that.
        if (sInstance == null) {
            sInstance = new InterstitialManager(new AdConfig2(false));
        }
        return sInstance;
    }

    public static InterstitialManager getAltInstance() {
        if (sInstanceAlt == null) {
            sInstanceAlt = new InterstitialManager(new AdConfig2(true));
        }
        return sInstanceAlt;
    }

    public void setCallback(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(InterstitialLoader loader) {
        super.onAdLoaded(loader);
        if (this.listener != null) {
            this.listener.onAdLoaded(loader);
        }
    }

    @Override
    public String getUnitId() {
        return this.config.unitId;
    }

    @Override
    public void onRelease(InterstitialLoader loader) {
        super.onRelease(loader);
        AdCallback callback = this.showCallback;
        if (callback != null) {
            callback.onComplete();
        }
        AdCallback callback2 = this.pendingCallback;
        if (callback2 != null) {
            callback2.onComplete();
            this.pendingCallback = null;
        }
        if (this.listener != null) {
            this.listener.onAdClosed(loader);
        }
    }

    @Override
    public void onLoadFailed(InterstitialLoader loader) {
        super.onLoadFailed(loader);
        if (this.listener != null) {
            this.listener.onAdFailed(loader);
        }
    }

    @Override
    public void onShown(InterstitialLoader loader) {
        super.onShown(loader);
        // Recording the show time here restarts the pacing window that isAvailable checks.
        SharedPrefs.putLong2(this.config.prefKey, System.currentTimeMillis());
        if (this.listener != null) {
            this.listener.onAdShown(loader);
        }
    }

    public boolean isAvailable() {
        if (AppInitializer.isConsentGiven()) {
            return false;
        }
        // Available once the current time reaches the next allowed show time.
        return System.currentTimeMillis() >= getNextShowTime();
    }

    public long getLastShownTime() {
        return SharedPrefs.getLong2(this.config.prefKey, 0L);
    }

    public long getNextShowTime() {
        long lastShown = getLastShownTime();
        // With no recorded show and a positive interval, the first ad waits for the interval
        // counted from first run, less the timeout. Example: first run at T, interval 2 minutes
        // and timeout 30000 ms give T + 120000 - 30000 = T + 90000.
        if (lastShown == 0) {
            long intervalMinutes = this.config.getIntervalMinutes();
            if (intervalMinutes > 0) {
                return (AdConfigManager.getInstance().getFirstRunTime() + (intervalMinutes * 60 * 1000)) - getTimeout();
            }
        }
        // Otherwise the next show is the last show plus the timeout. With nothing recorded and no
        // interval this is 0 + timeout, which is already past.
        return lastShown + getTimeout();
    }

    public InterstitialLoader createAd(InterstitialLoader.Listener listener) {
        InterstitialLoader loader = this.currentLoader;
        // A loader still in progress and not expired is reused with the new listener; an expired
        // one is marked done and replaced.
        if (loader != null && !loader.isDone()) {
            if (!loader.isExpired()) {
                loader.setListener(listener);
                return loader;
            }
            loader.markDone();
        }
        // Starts the ads SDK on the calling thread, unless it has already started, when this
        // config is not flagged eagerInit.
        if (!this.config.eagerInit) {
            AppInitializer.initEagerly(AppInitializer.getContext());
        }
        InterstitialLoader newLoader = new InterstitialLoader(this, this.config.ownerKey);
        newLoader.setListener(listener);
        newLoader.load();
        this.currentLoader = newLoader;
        return newLoader;
    }

    /** Starts loading the interstitial for the coming screen, when one may show. */
    public void start(Activity activity) {
        showIfReady();
    }

    public boolean showIfReady() {
        if (!canShowNow()) {
            return false;
        }
        createAd(null);
        return true;
    }

    public boolean tryShowAd(Activity activity) {
        if (!isAvailable()) {
            return false;
        }
        InterstitialLoader loader = this.currentLoader;
        if (loader != null) {
            // An expired loader is marked done and nothing is shown, so the next createAd builds a
            // fresh one.
            if (!loader.isExpired()) {
                return this.currentLoader.showIfReady(activity);
            }
            this.currentLoader.markDone();
        }
        return false;
    }

    public boolean showAdWithCallback(Activity activity, AdCallback callback) {
        // Stored before showing so that onRelease can complete it when the ad closes. If nothing
        // shows, the callback runs at once and is cleared so it cannot fire twice.
        this.pendingCallback = callback;
        boolean shown = tryShowAd(activity);
        if (!shown && callback != null) {
            callback.onComplete();
            this.pendingCallback = null;
        }
        return shown;
    }
}
