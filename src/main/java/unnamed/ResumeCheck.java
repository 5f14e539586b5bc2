package unnamed;

import android.app.Activity;

/** Back on the main screen: the ad code is told the app is in front again. */
public class ResumeCheck {

    public static void run(Activity activity) {
        AppInitializer.getInstance().onResume();
    }
}
