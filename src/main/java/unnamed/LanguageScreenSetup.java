package unnamed;

import android.app.Activity;

/** The language screen itself is shown in the language picked so far. */
public class LanguageScreenSetup {

    public static void apply(Activity activity) {
        AppInitializer2.init(activity);
    }
}
