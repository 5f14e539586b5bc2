package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import maxplayer.mediaplayer.videoplayer.activity.TubePlayerActivity;

/**
 * The tube player starts with a video id and sets up the YouTube player view (under Robolectric the
 * player's web page never loads, so nothing plays); without a start within 30 s it shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class TubePlayerTest {

    // The network check asks for a system service whose name is a hidden string (""): it fails and
    // counts as connected, so the player always goes on to set up the YouTube view.
    private static TubePlayerActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // the extras' keys are hidden strings, all ""
        Intent intent = new Intent(context, TubePlayerActivity.class).putExtra("", "us-music-1");
        return Robolectric.buildActivity(TubePlayerActivity.class, intent).setup().get();
    }

    @Test
    public void startsWithAVideoIdAndSetsUpThePlayer() {
        TubePlayerActivity activity = start();
        assertEquals("us-music-1", TubePlayerActivity.getVideoId(activity));
        YouTubePlayerView player = activity.findViewById(R.id.youtube_player_view);
        assertNotNull(player);
        assertFalse(player.getEnableAutomaticInitialization());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_back).getVisibility());
        assertFalse(TubePlayerActivity.isErrorShown(activity));
        assertNotNull(TubePlayerActivity.getControlsHelper(activity));
    }

    @Test
    public void noStartWithinThirtySecondsShowsThePlaybackError() {
        TubePlayerActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(TubePlayerActivity.isErrorShown(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TubePlayerActivity.isErrorShown(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
