package unnamed;

import android.app.Activity;

/**
 * Told by ActivityLifecycleTracker when the app comes to the front (first started activity) and
 * goes to the back (last stopped activity); coming to the front starts the ad SDK.
 */
public class ActivityTracker3 {
    private static final ActivityTracker3 INSTANCE = new ActivityTracker3();
    private boolean inFront;

    public static ActivityTracker3 getInstance() {
        return INSTANCE;
    }

    public void onFirstActivityStarted(Activity activity) {
        this.inFront = true;
        AppInitializer.onActivityStarted(activity);
    }

    public void onLastActivityStopped(Activity activity) {
        this.inFront = false;
    }
}
