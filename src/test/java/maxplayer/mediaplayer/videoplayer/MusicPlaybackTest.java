package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import maxplayer.mediaplayer.videoplayer.activity.MusicPlayerActivity;
import maxplayer.mediaplayer.videoplayer.receiver.IabBroadcastReceiver;
import maxplayer.mediaplayer.videoplayer.service.PlaybackService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApplicationState;
import unnamed.PlaybackManager;
import unnamed.PlaylistSortDialog;

/**
 * A tapped song plays through PlaybackManager and PlaybackService; the queue advances; the notification action stops it;
 * the queue sheet's repeat-all mode wraps the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = PlayerTestSupport.noPlayback();
    }

    private MediaDataItem song(String name) throws Exception {
        return PlayerTestSupport.song(folder.getRoot(), name);
    }

    private static void idle(long millis) throws InterruptedException {
        // A queue move saves path and pid under the hidden key "" and a worker thread releasing the old player removes
        // them again; the next song's onPrepared reads a boolean under "" (PlayerViewUtils.restoreFeatures). Waiting for
        // that worker keeps the run from depending on the race (the stop when the int is still there).
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
        for (int i = 0; i < 200 && prefs.contains(""); i++) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aTappedSongPlaysInTheServiceGoesOnAndTheNotificationActionStopsIt() throws Exception {
        ArrayList<MediaDataItem> songs = new ArrayList<>(Arrays.asList(song("a.mp3"), song("b.mp3")));
        PlaybackManager manager = PlaybackManager.getInstance();

        manager.playFrom(app, songs, "All songs", -2, 0);
        idle(100);
        assertTrue(manager.isPlaying());
        assertEquals(songs.get(0).i, manager.getCurrentPath());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlaybackService.class.getName(), started.getComponent().getClassName());

        assertTrue(manager.playNext());
        idle(100);
        assertEquals(songs.get(1).i, manager.getCurrentPath());
        assertTrue(manager.isPlaying());

        // Every action string of the notification is hidden (""), so each notification button reaches the
        // receiver's first branch: stop and close.
        new IabBroadcastReceiver().onReceive(app, new Intent(""));
        assertFalse(manager.hasPlayer());
    }

    @Test
    public void atTheEndOfTheQueueThereIsNoNextSongButPreviousGoesBack() throws Exception {
        ArrayList<MediaDataItem> songs = new ArrayList<>(Arrays.asList(song("a.mp3"), song("b.mp3")));
        PlaybackManager manager = PlaybackManager.getInstance();

        manager.playFrom(app, songs, "All songs", -2, 1);
        idle(100);
        assertFalse(manager.playNext());
        assertEquals(songs.get(1).i, manager.getCurrentPath());

        assertTrue(manager.playPrevious());
        idle(100);
        assertEquals(songs.get(0).i, manager.getCurrentPath());
        manager.stop(app, true);
    }

    @Test
    public void repeatAllChosenInTheQueueSheetWrapsTheQueue() throws Exception {
        ArrayList<MediaDataItem> songs = new ArrayList<>(Arrays.asList(song("a.mp3"), song("b.mp3")));
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.playFrom(app, songs, "All songs", -2, 1);
        idle(100);

        // the queue sheet of the music screen; its mode button goes order → shuffle → repeat one → repeat all
        MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        new PlaylistSortDialog(screen).show();
        View mode = ShadowDialog.getLatestDialog().findViewById(R.id.a35);
        for (int i = 0; i < 3; i++) {
            mode.performClick();
        }
        assertTrue(manager.playNext());
        idle(100);
        assertEquals(songs.get(0).i, manager.getCurrentPath());

        mode.performClick(); // back to order
        manager.stop(app, true);
    }

    @Test
    public void theMusicScreenBackFromTheBackStackFollowsTheNextSong() throws Exception {
        ArrayList<MediaDataItem> songs = new ArrayList<>(Arrays.asList(song("a.mp3"), song("b.mp3")));
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.playFrom(app, songs, "All songs", -2, 0);
        idle(100);

        MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // another page over the player controls, then back: the controls' view is made again
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.music_player_container, new Fragment())
                .addToBackStack(null).commit();
        idle(0);
        screen.getSupportFragmentManager().popBackStack();
        idle(0);

        assertTrue(manager.playNext());
        idle(100);
        assertEquals(manager.getTitle(), ((TextView) screen.findViewById(R.id.w9)).getText().toString());
        manager.stop(app, true);
    }
}
