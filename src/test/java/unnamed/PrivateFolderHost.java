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
 * hidden name when it resumes; the private-folder screen is shown over it before the main screen resumes.
 */
final class PrivateFolderHost {
    private PrivateFolderHost() {
    }

    static MainActivity open(Fragment fragment) {
        return open(fragment, true);
    }

    /** inStack false: the screen replaces the permission screen, so going back does not resume it. */
    static MainActivity open(Fragment fragment, boolean inStack) {
        ApplicationState.init(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        // The private folder's PIN, e-mail and flags are kept under hidden keys, all "" under the stand-in decoder,
        // where the start of the app has already stored a flag of its own (a boolean): read as the PIN it throws
        // (see README). Start past that stop: the private folder gets its slot as on a fresh install.
        SharedPrefs.remove2(StringDecoder.decode("", ""));
        BaseActivity.showFragment(controller.get().getSupportFragmentManager(), fragment, inStack);
        idle();
        controller.resume().visible();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
