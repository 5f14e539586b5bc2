package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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

import org.videolan.vlc.activities.VTMSelectVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.ApplicationState;
import unnamed.PlaybackManager;

/**
 * A video plays on as audio in the background screen, and its 15-minute sleep timer pauses it.
 * The screen converts the playing video to MP3 through the native engine's stand-in (Debian's ffmpeg); the MP3
 * list's "select a video" screen opens with its bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Plays the file from the video list's player manager and opens the background screen on it. */
    private ActivityController<BackgroundPlayerActivity> playInTheBackground(Application app, File video) {
        ApplicationState.init(app);
        // no playback and no prefs left by earlier test classes (see MusicPlaybackTest.setUp)
        PlaybackManager.getInstance().stop(app, true);
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
        MediaDataItem item = new MediaDataItem();
        item.i = video.getAbsolutePath();
        item.k = "clip";
        PlaybackManager.getInstance().playFrom(app, new ArrayList<>(Collections.singletonList(item)), "Videos", -2, 0);
        idle(100);

        ActivityController<BackgroundPlayerActivity> controller = Robolectric.buildActivity(BackgroundPlayerActivity.class).setup();
        idle(100);
        return controller;
    }

    @Test
    public void theSleepTimerPausesTheBackgroundPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<BackgroundPlayerActivity> controller = playInTheBackground(app, folder.newFile("clip.mp4"));
        BackgroundPlayerActivity screen = controller.get();
        PlaybackManager manager = PlaybackManager.getInstance();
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

    /** Presses "convert to MP3" and waits for the conversion's toast; gives its text. */
    private String convertToMp3(Application app, File video) throws Exception {
        ActivityController<BackgroundPlayerActivity> controller = playInTheBackground(app, video);
        controller.get().findViewById(R.id.rl_convert_to_mp3).performClick();
        String done = null;
        for (int i = 0; i < 600 && done == null; i++) {
            Thread.sleep(50);
            idle(10);
            String toast = ShadowToast.getTextOfLatestToast();
            if (app.getString(R.string.vtm_converted).equals(toast) || app.getString(R.string.vtm_convert_failed).equals(toast)) {
                done = toast;
            }
        }
        PlaybackManager.getInstance().stop(app, true);
        controller.pause().stop().destroy();
        return done;
    }

    /** The background screen's "convert to MP3" writes the video's sound as an MP3 beside it. */
    @Test
    public void aVideoIsConvertedToMp3() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(folder.getRoot(), "clip.mp4");
        Process make = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-f", "lavfi", "-i", "color=c=blue:s=32x32:d=1", "-shortest", video.getAbsolutePath()).inheritIO().start();
        assertEquals(0, make.waitFor());

        assertEquals(app.getString(R.string.vtm_converted), convertToMp3(app, video));
        assertTrue(new File(folder.getRoot(), "clip.mp3").length() > 0);
    }

    /** A file the engine can't read (no sound in it) is not converted, and the app says so. */
    @Test
    public void aFileWithoutSoundIsNotConverted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.vtm_convert_failed), convertToMp3(app, folder.newFile("clip.mp4")));
        assertFalse(new File(folder.getRoot(), "clip.mp3").exists());
    }

    /** Once the conversion has ended, its progress dialog stays closed when the screen comes back. */
    @Test
    public void theEndedConversionsDialogStaysClosedOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<BackgroundPlayerActivity> controller = playInTheBackground(app, folder.newFile("clip.mp4"));
        controller.get().findViewById(R.id.rl_convert_to_mp3).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 600 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        controller.pause().resume();
        assertFalse(progress.isShowing());
        PlaybackManager.getInstance().stop(app, true);
        controller.pause().stop().destroy();
    }

    /** The video-to-MP3 list's select screen (VTMSelectVideoActivity) opens with its bar. */
    @Test
    public void theMp3SelectScreenOpensWithItsBar() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        ActivityController<VTMSelectVideoActivity> select = Robolectric.buildActivity(VTMSelectVideoActivity.class).setup();
        idle(0);
        assertEquals(app.getString(R.string.select_a_video), select.get().getSupportActionBar().getTitle().toString());
        select.pause().stop().destroy();
    }
}
