/*
 * One Robolectric test of the More tab, opened through MoreTabSupport. It reads the shown version
 * text, then clicks the tab's entries in turn. After each click it checks the result: the next
 * started activity (help, then feedback), a showing dialog, or AboutFragment in the main
 * container.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.supprot.design.widgit.activity.FeedbackActivity;
import android.widget.TextView;

import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.vlc.application.BaseActivity;

import unnamed.AboutFragment;

/** The More tab shows the app's version, and its entries open their screens (help, feedback, about, rate dialog). */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Test
    public void entriesOpenTheirScreens() {
        BaseActivity host = MoreTabSupport.openMoreTab();
        assertEquals("Version 1.23.0", ((TextView) host.findViewById(R.id.ac6)).getText().toString());
        host.findViewById(R.id.n3).performClick();
        // getNextStartedActivity removes the intent it returns, so the following check sees only
        // the feedback screen's intent.
        assertEquals(HelpActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.ld).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.z7).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.findViewById(R.id.rn).performClick();
        // The About page comes in through a fragment transaction, which is committed only once the
        // main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof AboutFragment);
    }
}
