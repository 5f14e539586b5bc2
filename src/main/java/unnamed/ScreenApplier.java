package unnamed;

import android.app.Activity;

/** A content screen is shown in the language the user picked. */
public class ScreenApplier {

    public static void apply(Activity activity) {
        AppInitializer2.init(activity);
    }
}
