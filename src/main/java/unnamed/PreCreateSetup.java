package unnamed;

import android.app.Activity;

/** Before the main screen is created: its resources take the language the user picked. */
public class PreCreateSetup {

    public static void apply(Activity activity) {
        AppInitializer2.init(activity);
    }
}
