/*
 * Opens a one-item playlist through PlayerTestSupport.open and checks three things: showing a
 * subtitle cue, reporting a subtitle load that fails, and the text-track dialog. oneCue builds a
 * LyricsSource through reflection, and the test assigns it to the page's subtitleManager field, so
 * seeking alone decides whether the cue is visible. The failure test waits on the toast count,
 * since the file is read on another thread.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdReadiness;
import unnamed.BookmarkManager;
import unnamed.LyricsSource;
import unnamed.MediaPlayerWrapper;
import unnamed.VideoPlayerPage;

/**
 * A subtitle's cue is shown while the video is inside its time, and only then. Reading an .srt file stops
 * under the stand-in decoder (its extensions and separators are hidden strings, see README), so the test starts
 * past the parse with the cue list the parser would have made.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ExternalResource prefs = PlayerTestSupport.freshPrefs();

    /**
     * Reflection opens the LyricLine and Lyrics constructors, which are not accessible from here.
     * The cue runs from start to end, in milliseconds.
     */
    private static LyricsSource oneCue(String text, long start, long end) throws Exception {
        Constructor<LyricsSource.LyricLine> line = LyricsSource.LyricLine.class.getDeclaredConstructor(String.class, long.class, long.class);
        line.setAccessible(true);
        Constructor<LyricsSource.Lyrics> lyrics = LyricsSource.Lyrics.class.getDeclaredConstructor(String.class, java.util.Collection.class);
        lyrics.setAccessible(true);
        // The single cue is wrapped in a cue set named "a.srt", with the other two arguments
        // passed as they stand.
        return new LyricsSource(lyrics.newInstance("a.srt", Collections.singletonList(line.newInstance(text, start, end))), true, 0);
    }

    @Test
    public void theCueIsShownAtItsTime() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        VideoPlayerActivity activity = PlayerTestSupport.open(new ArrayList<MediaDataItem>(Arrays.asList(PlayerTestSupport.item(a))), 0, 0).get();
        VideoPlayerPage page = activity.getPlayer();
        // Assigning the field directly skips loadSubtitle and file parsing.
        page.subtitleManager = oneCue("Hello there", 3000, 5000);
        TextView subtitle = activity.findViewById(R.id.player_subtitle);

        // 1000 ms is before the cue's 3000–5000 window, so the view is gone. 4000 lies inside the
        // window and shows the text. 6000 is past the end, so the view is gone again.
        page.seekToPosition(1000);
        assertEquals(View.GONE, subtitle.getVisibility());
        page.seekToPosition(4000);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("Hello there", subtitle.getText().toString());
        page.seekToPosition(6000);
        assertEquals(View.GONE, subtitle.getVisibility());

        // With subtitles switched off, even a position inside the window leaves the view gone.
        page.setSubtitlesShown(false);
        page.seekToPosition(4000);
        assertEquals(View.GONE, subtitle.getVisibility());
    }

    @Test
    public void aSubtitleFileThatCannotBeReadIsReported() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        VideoPlayerActivity activity = PlayerTestSupport.open(new ArrayList<MediaDataItem>(Arrays.asList(PlayerTestSupport.item(a))), 0, 0).get();

        // The count is taken before the load, so only a toast raised by this load ends the wait.
        int toasts = ShadowToast.shownToastCount();
        // gone.srt is never created, so reading it must fail.
        activity.getPlayer().loadSubtitle(new File(folder.getRoot(), "gone.srt").getAbsolutePath());
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each time so the
        // toast can be posted.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50); // the file is read on the loader's thread
            PlayerTestSupport.idle(0);
        }

        assertEquals(activity.getString(R.string.player_subtitle_failed), ShadowToast.getTextOfLatestToast());
        // The failed load also leaves subtitles switched off.
        assertFalse(activity.getPlayer().isSubtitlesShown());
    }

    /** The text-track dialog shown before the track list was read offers "none". */
    @Test
    public void theTextTrackDialogOpensBeforeTheTracksAreRead() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        VideoPlayerActivity activity = PlayerTestSupport.open(new ArrayList<MediaDataItem>(Arrays.asList(PlayerTestSupport.item(a))), 0, 0).get();
        // A fresh MediaPlayerWrapper has read no tracks. The null arguments and an AdReadiness
        // whose isReady returns false are passed so the dialog is built without a track list.
        new BookmarkManager(new MediaPlayerWrapper()).showOptionsDialog(activity, null, false, null, new AdReadiness() {
            public boolean isReady() { return false; }
            public void onFailed(int errorCode) { }
        });
        // A count of 1 means the list holds that one choice and nothing else.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }
}
