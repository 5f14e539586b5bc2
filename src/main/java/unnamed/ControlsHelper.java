/*
 * Wraps the window's insets controller. setup must run first, since show and hide do nothing while
 * the controller is null.
 */
package unnamed;

import android.app.Activity;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Shows and hides the system bars over a full-screen player; a swipe brings them back for a moment. */
public final class ControlsHelper {
    private final Activity activity;
    private WindowInsetsControllerCompat controller;

    public ControlsHelper(Activity activity) {
        this.activity = activity;
    }

    public void setup() {
        controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        if (controller != null) {
            // With this behaviour, a swipe from the edge brings the hidden bars back as an overlay
            // that hides again by itself, without undoing hide.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    public void show() {
        if (controller != null) {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    public void hide() {
        if (controller != null) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }
}
