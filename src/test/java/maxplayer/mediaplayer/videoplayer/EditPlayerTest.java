/*
 * Drives the player's edit button through to EditPlayerActivity and back, checking that the stored
 * button set decides whether the player shows its lock button. The player is opened on one video
 * file, the intent its click records is used to build a real editor, the editor's confirm click
 * stores the set and finishes with RESULT_OK, and receiveResult hands that answer back to the
 * player. Preferences come from the prefs rule built by PlayerTestSupport.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.CheckableImageView;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import maxplayer.mediaplayer.videoplayer.activity.EditPlayerActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SharedPrefs;
import unnamed.StringDecoder;

/** The player opens "edit player buttons"; the saved set is what the player's tool bar shows. */
@RunWith(RobolectricTestRunner.class)
public class EditPlayerTest {
    /**
     * JUnit creates this folder before the test and deletes it afterwards, so the video file does
     * not outlive the run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ExternalResource prefs = PlayerTestSupport.freshPrefs();

    @Test
    public void theSavedButtonSetIsShownByThePlayer() throws Exception {
        File a = PlayerTestSupport.video(folder.getRoot(), "a.mp4");
        VideoPlayerActivity player = PlayerTestSupport.open(new ArrayList<MediaDataItem>(Arrays.asList(PlayerTestSupport.item(a))), 0, 0).get();

        player.findViewById(R.id.player_edit).performClick();
        // Robolectric records the intent the click asked for instead of launching it, so the test
        // builds the editor from it itself.
        Intent edit = shadowOf(player).getNextStartedActivity();
        assertEquals(EditPlayerActivity.class.getName(), edit.getComponent().getClassName());

        EditPlayerActivity editor = Robolectric.buildActivity(EditPlayerActivity.class, edit).setup().get();
        // With nothing saved yet, the dc toggle starts checked.
        assertTrue(((CheckableImageView) editor.findViewById(R.id.dc)).isChecked());
        editor.findViewById(R.id.aak).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        // After the confirm click, the key the editor saves under holds true.
        assertTrue(SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false));
        // The player reads the saved set again when the editor's answer arrives, so the lock
        // button is visible once true is stored.
        shadowOf(player).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, player.findViewById(R.id.tool_lock).getVisibility());

        // A toggle switched off is stored as false (switching one off in the editor stops at its hidden colour,
        // see README): the player hides that button once the editor answers.
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);
        // The same answer is delivered again after the value became false, so the player must
        // re-read the preference on each answer rather than keep the first one.
        shadowOf(player).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(View.GONE, player.findViewById(R.id.tool_lock).getVisibility());
    }
}
