/*
 * Reads the application's current configuration and keeps only the night bits. An undefined night
 * mode counts as not dark.
 */
package unnamed;

import android.content.res.Configuration;

/** Whether the app shows its dark (night) colours. */
public class DarkModeHelper {

    public static boolean isDarkMode() {
        int mode = ApplicationState.getAppContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isEnabled() {
        return isDarkMode();
    }
}
