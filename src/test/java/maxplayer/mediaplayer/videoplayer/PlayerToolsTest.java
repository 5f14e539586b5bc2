package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.PlaylistEntry;
import unnamed.VideoPlayerPage;

/** The player's tools: A-B repeat, night mode, mirror, speed, sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ExternalResource prefs = PlayerTestSupport.freshPrefs();

    private VideoPlayerActivity open() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        ArrayList<MediaDataItem> queue = new ArrayList<>(Arrays.asList(PlayerTestSupport.item(a)));
        return PlayerTestSupport.open(queue, 0, 2000).get();
    }

    /**
     * A-B repeat kept in the player's state (as the background player hands it back): at B the video goes back to A.
     * Setting A and B on the player's A-B bar stops at the bar's hidden icon colour (VideoClipController.updateIconTint,
     * see README), so the test starts with the range already kept.
     */
    @Test
    public void abRepeatGoesBackToAWhenBIsReached() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        PlaylistEntry entry = PlayerTestSupport.entry(new ArrayList<>(Arrays.asList(PlayerTestSupport.item(a))), 0, 2000);
        entry.startIndex = 2000;
        entry.endIndex = 5000;
        VideoPlayerPage page = PlayerTestSupport.open(entry).get().getPlayer();

        PlayerTestSupport.idle(3400);

        assertTrue(page.getCurrentPosition() >= 2000 && page.getCurrentPosition() < 5000);
    }

    @Test
    public void nightModeMirrorAndSpeed() throws Exception {
        VideoPlayerActivity activity = open();
        VideoPlayerPage page = activity.getPlayer();

        activity.findViewById(R.id.tool_night).performClick();
        activity.findViewById(R.id.tool_mirror).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_night_filter).getVisibility());
        assertTrue(activity.findViewById(R.id.player_surface).getScaleX() < 0);

        activity.findViewById(R.id.tool_speed).performClick();
        PlayerTestSupport.idle(0);
        activity.findViewById(R.id.a4i).performClick();
        assertEquals(1.5f, page.playbackSpeed, 0.001f);
    }

    /** Unlocking gives back the landscape orientation kept in the settings (their key is hidden: handed in as the player does). */
    @Test
    public void unlockKeepsTheLandscapeSetting() throws Exception {
        VideoPlayerActivity activity = open();
        activity.getPlayer().setOrientation2(1);

        activity.findViewById(R.id.tool_lock).performClick();
        activity.findViewById(R.id.tool_lock).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** The tool bar's sleep timer, set to 15 minutes, pauses a longer video when it ends. */
    @Test
    public void theSleepTimerPausesTheVideo() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(a)),
                new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
        VideoPlayerActivity activity = PlayerTestSupport.open(new ArrayList<>(Arrays.asList(PlayerTestSupport.item(a))), 0, 0).get();

        activity.findViewById(R.id.tool_timer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        PlayerTestSupport.idle(1000);
        assertTrue(activity.getPlayer().isPlaying());

        PlayerTestSupport.idle(15 * 60 * 1000);
        assertFalse(activity.getPlayer().isPlaying());
    }
}
