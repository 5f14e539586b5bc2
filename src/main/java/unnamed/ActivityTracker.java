/*
 * Keeps one shared tracker whose static field holds the activity last passed to
 * setCurrentActivity, which LifecycleCallbacks calls on every create and resume. register installs
 * those callbacks so page events reach an optional listener.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

@SuppressLint({"StaticFieldLeak"})
public final class ActivityTracker {

    // Static, so every caller sees the same reference, which stays held until it is replaced or
    // cleared by flush.
    private static Activity currentActivity;
    public static final ActivityTracker instance = new ActivityTracker();

    private ActivityTracker() {
    }

    // Static accessor used by LifecycleCallbacks
    public static final boolean isExcluded(ActivityTracker tracker, Activity activity) {
        return tracker.matchesExcludedName(activity);
    }

    private final boolean matchesExcludedName(Activity activity) {
        // Compares only the simple class name, so classes with the same simple name in different
        // packages all count as excluded.
        return Intrinsics.areEqual(activity.getClass().getSimpleName(), StringDecoder.decode("", ""));
    }

    public final void register(Application application, ActivityListener activityListener) {
        // Throws if the application is null, before any callback is registered.
        Intrinsics.checkNotNullParameter(application, StringDecoder.decode("", ""));
        // Each call registers another callback object, so registering twice delivers every event
        // twice.
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks(activityListener));
    }

    public final void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** Forgets the tracked activity (a list hands over to the player). */
    public final void flush() {
        currentActivity = null;
    }
}
