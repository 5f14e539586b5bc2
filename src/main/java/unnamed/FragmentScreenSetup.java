package unnamed;

import android.app.Activity;

/** A fragment host screen is shown in the language the user picked. */
public class FragmentScreenSetup {

    public static void apply(Activity activity) {
        AppInitializer2.init(activity);
    }
}
