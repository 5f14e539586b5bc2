package unnamed;

import android.app.Activity;

/** Counts the screen's opening for the app's analytics. */
public class PreCreateTracker {
    public static void apply(Activity activity) {
        Analytics.logEvent(activity.getClass().getSimpleName(), StringDecoder.decode("", ""));
    }
}
