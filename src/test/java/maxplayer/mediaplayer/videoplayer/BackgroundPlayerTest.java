package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import maxplayer.mediaplayer.videoplayer.activity.BackgroundPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ApplicationState;
import unnamed.PlaybackManager;

/** D3: a video plays on as audio in the background screen, and its 15-minute sleep timer pauses it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theSleepTimerPausesTheBackgroundPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        // no playback and no prefs left by earlier test classes (see MusicPlaybackTest.setUp)
        PlaybackManager.getInstance().stop(app, true);
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        File video = folder.newFile("clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
        MediaDataItem item = new MediaDataItem();
        item.i = video.getAbsolutePath();
        item.k = "clip";
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.playFrom(app, new ArrayList<>(Collections.singletonList(item)), "Videos", -2, 0);
        idle(100);

        ActivityController<BackgroundPlayerActivity> controller = Robolectric.buildActivity(BackgroundPlayerActivity.class).setup();
        BackgroundPlayerActivity screen = controller.get();
        idle(100);
        assertEquals("clip", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        screen.findViewById(R.id.iv_timer).performClick();
        PopupWindow timer = shadowOf(app).getLatestPopupWindow();
        ListView options = timer.getContentView().findViewById(R.id.list);
        options.performItemClick(null, 1, 1);
        idle(1000);
        assertTrue(manager.isPlaying());

        idle(15 * 60 * 1000);
        assertFalse(manager.isPlaying());
        manager.stop(app, true);
        controller.pause().stop().destroy(); // the screen leaves the player's listeners (process-wide) as on close
    }
}
