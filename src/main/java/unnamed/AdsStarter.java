package unnamed;

import android.app.Activity;

/**
 * Last step of AdsInitializer.initialize: starts the ad SDK.
 */
public class AdsStarter {
    public void start(Activity activity, boolean debugLogging) {
        AppInitializer.initEagerly(activity.getApplicationContext());
    }
}
