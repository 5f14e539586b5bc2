/*
 * Drives the video player activity under Robolectric with a queue of video files made in a
 * temporary folder, checking play state, position, title, pause, seek, the move to the next item,
 * finishing after the last item and the toast for a file that cannot be played. Every test makes
 * its files with PlayerTestSupport.video, wraps them as queue items and opens the activity at a
 * queue index and start position. It then reads state from the VideoPlayerPage the activity
 * returns. Main looper time is advanced with PlayerTestSupport.idle so that work posted by seeks,
 * skips and completion runs before the asserts.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import unnamed.VideoPlayerPage;

/** The player plays a video of a folder, resumes where it was left, pauses, seeks and goes on to the next one. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    /**
     * TemporaryFolder gives every test its own empty directory for the video files and deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ExternalResource prefs = PlayerTestSupport.freshPrefs();

    @Test
    public void playsResumesSeeksAndGoesToTheNextVideoOfTheFolder() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        File b = PlayerTestSupport.video(folder.getRoot(), "b.mp4");
        ArrayList<MediaDataItem> queue = new ArrayList<>(Arrays.asList(PlayerTestSupport.item(a), PlayerTestSupport.item(b)));

        // Opens at queue index 0 with a start position of 4000 ms; the position assert below
        // checks that playback began there and not at 0.
        VideoPlayerActivity activity = PlayerTestSupport.open(queue, 0, 4000).get();
        VideoPlayerPage page = activity.getPlayer();
        assertEquals(VideoPlayerPage.STATE_PLAYING, page.getPlaybackState());
        assertEquals(PlayerTestSupport.DURATION, page.getDuration());
        assertEquals(4000, page.getCurrentPosition());
        assertEquals("a.mp4", ((TextView) activity.findViewById(R.id.player_title)).getText().toString());

        // The play button toggles, so one click while the page is playing pauses it.
        activity.findViewById(R.id.player_play).performClick();
        assertEquals(VideoPlayerPage.STATE_PAUSED, page.getPlaybackState());
        page.seekToPosition(7000);
        // The looper is idled after the seek so that any work the seek posted runs before the
        // position is read.
        PlayerTestSupport.idle(0);
        assertEquals(7000, page.getCurrentPosition());

        activity.findViewById(R.id.player_next).performClick();
        PlayerTestSupport.idle(0);
        assertEquals(b.getAbsolutePath(), page.getCurrentPath());
        assertEquals(VideoPlayerPage.STATE_PLAYING, page.getPlaybackState());
        // The next video starts near its beginning, under 1000 ms, and not at the 7000 ms the
        // first video had reached.
        assertTrue(page.getCurrentPosition() < 1000);
    }

    @Test
    public void atTheEndOfTheLastVideoThePlayerCloses() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        ArrayList<MediaDataItem> queue = new ArrayList<>(Arrays.asList(PlayerTestSupport.item(a)));
        VideoPlayerActivity activity = PlayerTestSupport.open(queue, 0, 0).get();

        // Advances 500 ms past the video's length, so completion arrives with no next item in the
        // queue and the activity finishes.
        PlayerTestSupport.idle(PlayerTestSupport.DURATION + 500);

        assertEquals(VideoPlayerPage.STATE_COMPLETED, activity.getPlayer().getPlaybackState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileThePlayerCannotOpenIsReported() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        File broken = new File(folder.getRoot(), "broken.mp4");
        // ShadowMediaPlayer throws this IOException when this data source is set. broken.mp4 is
        // never written, so the failure comes only from this registration.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(broken)),
                new java.io.IOException("unreadable"));
        ArrayList<MediaDataItem> queue = new ArrayList<>(Arrays.asList(PlayerTestSupport.item(a), PlayerTestSupport.item(broken)));
        VideoPlayerActivity activity = PlayerTestSupport.open(queue, 0, 0).get();

        // Moving to the second item reaches the failing source. The player is left idle and shows
        // the cannot-play toast instead of playing.
        activity.findViewById(R.id.player_next).performClick();

        assertEquals(VideoPlayerPage.STATE_IDLE, activity.getPlayer().getPlaybackState());
        assertEquals(activity.getString(R.string.player_cannot_play), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getPlayer().isPlaying());
    }
}
