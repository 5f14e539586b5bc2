/*
 * Makes the activity's window full screen. On API level 28 and up, it also lets content reach into
 * a display cutout on the short edges. It does nothing when the window is null.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Sets up the player's window: full screen, drawn under a display cutout. */
public class ActivityInit {
    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        // An activity without a window is left unchanged.
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The cutout mode field arrives in API level 28, so older systems only get the full-screen
        // flag.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The attributes are set back on the window, since changing them alone does not apply
            // the new mode.
            window.setAttributes(params);
        }
    }
}
