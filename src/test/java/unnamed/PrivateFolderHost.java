package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.videolan.vlc.application.BaseActivity;

/**
 * Opens a private-folder screen on the main screen, the way its entries show it (BaseActivity.showFragment).
 * Without the storage permission the main screen shows its permission screen, which stops at the permission's
 * hidden name; the private-folder screen is shown over it before the main screen resumes.
 */
final class PrivateFolderHost {
    private PrivateFolderHost() {
    }

    static MainActivity open(Fragment fragment) {
        ApplicationState.init(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        BaseActivity.showFragment(controller.get().getSupportFragmentManager(), fragment, true);
        idle();
        controller.resume().visible();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
