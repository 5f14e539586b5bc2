package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Window of the language screen: it is shown upright. */
public class LanguageWindowSetup {

    public static void apply(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }
}
