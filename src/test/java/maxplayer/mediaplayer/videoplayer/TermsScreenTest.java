/*
 * Builds the terms activity through its full Robolectric lifecycle, checks that its toolbar's
 * title matches a string resource, then presses back and expects the activity to be finishing.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import maxplayer.mediaplayer.videoplayer.activity.TermsConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The terms screen opens with its title, and its toolbar's back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class TermsScreenTest {

    @Test
    public void termsScreenShowsTitleAndBackCloses() {
        // setup() runs create, start, postCreate and resume in turn, so the toolbar title has been
        // set by the time the test reads it.
        ActivityController<TermsConditionsActivity> controller = Robolectric.buildActivity(TermsConditionsActivity.class).setup();
        TermsConditionsActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.a8_);
        assertEquals(activity.getString(R.string.a1n), toolbar.getTitle().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
