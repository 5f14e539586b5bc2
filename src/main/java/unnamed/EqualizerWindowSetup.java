package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Window of the equalizer screen: shown upright, like the app's other set-up screens (LanguageWindowSetup). */
public class EqualizerWindowSetup {

    public static void apply(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }
}
