package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.activity.ShortsVideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PlaylistStore;
import unnamed.ShortsPlayerController;
import unnamed.StringLookup;

/**
 * The shorts player opens on the tapped video of the list (its feed is the list) and plays it once the first-run
 * guide is tapped away. The list screen's extras all share the hidden key "", so only one value reaches the player:
 * the test hands it the video's path and keeps the list where the player looks for a list without an id
 * (PlaylistStore id -1). The guide's animation is a hidden asset ("", it throws once the window shows it) and a later
 * open reads the guide's boolean as the repeat mode's int (both ""): the screen is created and started but not shown,
 * so swiping the feed (it needs a laid-out window) stays past the stops (README).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortsPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ExternalResource prefs = PlayerTestSupport.freshPrefs();

    @Test
    public void opensOnTheTappedVideoOfTheListAndPlaysIt() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        File b = PlayerTestSupport.video(folder.getRoot(), "b.mp4");
        PlaylistStore.put(new ArrayList<MediaDataItem>(Arrays.asList(PlayerTestSupport.item(a), PlayerTestSupport.item(b))), "Shorts", 0, -1L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortsVideoPlayerActivity.class)
                .putExtra(StringLookup.decode("", ""), b.getAbsolutePath());
        ShortsVideoPlayerActivity activity = Robolectric.buildActivity(ShortsVideoPlayerActivity.class, intent)
                .create().start().postCreate(null).get();
        PlayerTestSupport.idle(0);
        ShortsPlayerController player = ShortsPlayerController.with(activity);
        assertEquals(b.getAbsolutePath(), player.getCurrentMediaId());
        assertEquals(2, activity.getMediaList().size());
        assertFalse(player.isPlaying());

        activity.findViewById(R.id.ll_first_guide).performClick();
        PlayerTestSupport.idle(1000);

        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_first_guide).getVisibility());
        PlaylistStore.put(null, null, 0, -1L);
    }

    /** The system dialogs closed for the power menu (no Home or recent-apps key): the playing video stays out of picture-in-picture. */
    @Test
    public void powerMenuDoesNotSendThePlayerToPictureInPicture() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        PlaylistStore.put(new ArrayList<MediaDataItem>(Arrays.asList(PlayerTestSupport.item(a))), "Shorts", 0, -1L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortsVideoPlayerActivity.class)
                .putExtra(StringLookup.decode("", ""), a.getAbsolutePath());
        ShortsVideoPlayerActivity activity = Robolectric.buildActivity(ShortsVideoPlayerActivity.class, intent)
                .create().start().postCreate(null).get();
        PlayerTestSupport.idle(0);
        activity.findViewById(R.id.ll_first_guide).performClick();
        PlayerTestSupport.idle(1000);
        assertTrue(ShortsPlayerController.with(activity).isPlaying());

        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        PlayerTestSupport.idle(0);
        assertFalse(activity.isInPictureInPictureMode());
        PlaylistStore.put(null, null, 0, -1L);
    }

    /** Swiped past the list end into the next repetition, a finished video moves on one row, not back a whole repetition. */
    @Test
    public void autoAdvanceAfterSwipingIntoTheNextRepetitionScrollsOneRow() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        File b = PlayerTestSupport.video(folder.getRoot(), "b.mp4");
        File c = PlayerTestSupport.video(folder.getRoot(), "c.mp4");
        PlaylistStore.put(new ArrayList<MediaDataItem>(Arrays.asList(PlayerTestSupport.item(a), PlayerTestSupport.item(b),
                PlayerTestSupport.item(c))), "Shorts", 0, -1L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortsVideoPlayerActivity.class)
                .putExtra(StringLookup.decode("", ""), a.getAbsolutePath());
        ShortsVideoPlayerActivity activity = Robolectric.buildActivity(ShortsVideoPlayerActivity.class, intent)
                .create().start().postCreate(null).get();
        PlayerTestSupport.idle(0);
        activity.findViewById(R.id.ll_first_guide).performClick();
        PlayerTestSupport.idle(1000);
        int nextRepetitionA = (Integer) ReflectionHelpers.getField(activity, "currentIndex") + 3;
        ReflectionHelpers.setField(activity, "currentIndex", nextRepetitionA);

        activity.onCompletion(null);
        RecyclerView.LayoutManager lm = ((RecyclerView) activity.findViewById(R.id.shorts_list)).getLayoutManager();
        RecyclerView.SmoothScroller scroller = ReflectionHelpers.getField(lm, "mSmoothScroller");
        assertEquals(nextRepetitionA + 1, scroller.getTargetPosition());
        PlaylistStore.put(null, null, 0, -1L);
    }
}
