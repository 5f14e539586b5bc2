package unnamed;

import android.app.Activity;

/** Reports the theme screens' results to the analytics log. */
public class ThemeReporter {
    public static final ThemeReporter instance = new ThemeReporter();

    public void onSaved(Activity activity) {
        Analytics.log(activity, "theme_custom_saved");
    }
}
