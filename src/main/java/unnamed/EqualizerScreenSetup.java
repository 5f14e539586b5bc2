package unnamed;

import android.app.Activity;

/** The equalizer screen is shown in the language the user picked. */
public class EqualizerScreenSetup {

    public static void apply(Activity activity) {
        AppInitializer2.init(activity);
    }
}
