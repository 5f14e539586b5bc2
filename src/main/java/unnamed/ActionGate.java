package unnamed;

import android.app.Activity;

/**
 * Runs a user action behind the interstitial ad: when an ad may show, the action runs once the ad
 * step is over (shown and closed, or not shown); otherwise it runs at once.
 */
public class ActionGate {

    public static void perform(Activity activity, boolean showAd, final Runnable action) {
        if (!showAd || activity == null) {
            if (action != null) {
                action.run();
            }
            return;
        }
        InterstitialManager.getInstance().showAdWithCallback(activity, new AdCallback() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onComplete() {
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
