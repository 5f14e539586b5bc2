package unnamed;

import android.app.Activity;

import maxplayer.mediaplayer.videoplayer.R;

/** Before the main screen is created: it takes the app's theme. */
public class PreCreateConfig {

    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
