package unnamed;

import android.app.Activity;

/**
 * Told by ActivityLifecycleTracker when the app comes to the front (first started activity) and
 * goes to the back (last stopped activity); coming to the front starts the ad SDK.
 */
public class ActivityTracker3 {
    private static final ActivityTracker3 INSTANCE = new ActivityTracker3();
    private boolean inFront;
    private static Class<?> adActivityClass;
    private static String adActivityKey;
    private static String adCloseKey;

    /** Registers the ad SDK's full-screen activity and the keys its open and close are told by. */
    public static void register(Class<?> activityClass, String openKey, String closeKey) {
        adActivityClass = activityClass;
        adActivityKey = openKey;
        adCloseKey = closeKey;
    }

    public static ActivityTracker3 getInstance() {
        return INSTANCE;
    }

    /** Runs the next step of a screen that has nothing to wait for (no ad to show). */
    public void continueWith(Activity activity, Runnable next) {
        next.run();
    }

    public void onFirstActivityStarted(Activity activity) {
        this.inFront = true;
        AppInitializer.onActivityStarted(activity);
    }

    public void onLastActivityStopped(Activity activity) {
        this.inFront = false;
    }
}
