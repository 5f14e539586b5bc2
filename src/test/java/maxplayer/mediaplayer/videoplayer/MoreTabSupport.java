package maxplayer.mediaplayer.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.videolan.vlc.application.BaseActivity;

import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.MoreFragment;

/** The main screen showing the More tab. */
final class MoreTabSupport {
    private MoreTabSupport() {
    }

    static BaseActivity openMoreTab() {
        AdConfigManager.initialize(RuntimeEnvironment.getApplication(), new AdConfig());
        // the tab is put in place the way the bottom bar does (the bar comes with the Video tab, which runs the signature checks)
        BaseActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), new MoreFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
