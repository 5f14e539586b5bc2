package unnamed;

import android.app.Activity;

/** Back on the main screen: a language changed meanwhile applies to it. */
public class ResumeConfig {

    public static void apply(Activity activity) {
        AppInitializer2.init(activity);
    }
}
