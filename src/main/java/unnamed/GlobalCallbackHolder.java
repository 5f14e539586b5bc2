package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the screen that waits for the preloaded (splash) interstitial and that screen's callback;
 * the app-open ad manager shows that interstitial instead of an app-open ad while it waits.
 */
public class GlobalCallbackHolder {
    private static final GlobalCallbackHolder INSTANCE = new GlobalCallbackHolder();
    private WeakReference<Activity> waitingActivity;
    private AdCallback callback;

    public static GlobalCallbackHolder getInstance() {
        return INSTANCE;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public boolean isBlockedFor(Activity activity) {
        return activity != null && this.waitingActivity != null && this.waitingActivity.get() == activity;
    }

    public boolean hasPendingAd() {
        return InterstitialManager.getAltInstance().getAd() != null;
    }

    public void showPendingAd(Activity activity, AdCallback callback) {
        InterstitialManager.getAltInstance().showAdWithCallback(activity, callback != null ? callback : this.callback);
    }
}
