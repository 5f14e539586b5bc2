package unnamed;

import android.app.Activity;

/**
 * The main screen's start-up step when it is opened with the start-ad flag: shows the start
 * interstitial if one is ready.
 */
public class StartupChecker {

    private static StartupChecker instance;

    public static synchronized StartupChecker getInstance() {
        if (instance == null) {
            instance = new StartupChecker();
        }
        return instance;
    }

    public void check(Activity activity) {
        InterstitialManager.getInstance().tryShowAd(activity);
    }

    /**
     * Shows the interstitial if ready and runs next once it is over (at once when none shows).
     * Always true: next is taken care of here.
     */
    public boolean checkWithCallback(Activity activity, final Runnable next) {
        InterstitialManager.getInstance().showAdWithCallback(activity, new AdCallback() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onComplete() {
                next.run();
            }
        });
        return true;
    }
}
