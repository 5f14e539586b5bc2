package unnamed;

import android.app.Activity;

/** Shows the app's interstitial when the user leaves the player (through {@link InterstitialManager}). */
public class AdDisplay {
    private static boolean showing;

    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing(boolean isShowing) {
        showing = isShowing;
    }

    public static void showOnExit(Activity activity, boolean force, AdCallback callback) {
        if (showing && !force) {
            return;
        }
        showing = InterstitialManager.getInstance().showAdWithCallback(activity, callback);
    }
}
