package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Applies the language the user picked: to the process at start (start) and to each screen as it
 * is created (init / initialize / initActivity), so its texts come in that language.
 */
public class AppInitializer2 {

    public static void start(Context context) {
        ApplicationState.getInstance().attachToApp(context);
    }

    public static void init(Activity activity) {
        ApplicationState.getInstance().attachToApp(activity);
    }

    public static void initialize(Activity activity) {
        init(activity);
    }

    public static void initActivity(Activity activity) {
        init(activity);
    }
}
