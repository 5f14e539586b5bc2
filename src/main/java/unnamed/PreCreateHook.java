package unnamed;

import android.app.Activity;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/** Runs before the player's onCreate: the player window has no title bar. */
public class PreCreateHook {
    public static void apply(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
