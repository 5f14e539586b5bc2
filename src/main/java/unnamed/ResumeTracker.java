package unnamed;

import android.app.Activity;

/** Reports the screen shown for the app's analytics. */
public class ResumeTracker {
    public static void apply(Activity activity) {
        Analytics.logScreen(activity.getClass().getSimpleName());
    }
}
