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

    /** Makes the activity the one that waits for the preloaded interstitial. */
    public void setCallback(Activity activity, AdCallback callback) {
        this.waitingActivity = new WeakReference<>(activity);
        this.callback = callback;
    }

    /** Whether the preloaded interstitial may show now (time limits, consent). */
    public boolean isActive(Activity activity) {
        return InterstitialManager.getAltInstance().isAvailable();
    }

    /** Whether the preloaded interstitial is loaded and may show in the activity now. */
    public boolean canShow(Activity activity) {
        return isActive(activity) && hasPendingAd();
    }

    /** Shows the preloaded interstitial in the activity and tells the result whether it showed. */
    public void show(Activity activity, PermissionResult result) {
        boolean shown = InterstitialManager.getAltInstance().tryShowAd(activity);
        if (result != null) {
            result.onResult(shown);
        }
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
