package unnamed;

import android.app.Activity;

/** Status bar in the style of the app's light theme (dark icons). */
public class ThemeApplier {

    public static void apply(Activity activity) {
        DisplayUtils.setLightStatusBar(activity, true);
    }
}
