package unnamed;

import android.app.Activity;

/** Back on the main screen: it becomes the current activity of the ad code. */
public class ResumeSetup {

    public static void apply(Activity activity) {
        AppInitializer.onActivityStarted(activity);
    }
}
