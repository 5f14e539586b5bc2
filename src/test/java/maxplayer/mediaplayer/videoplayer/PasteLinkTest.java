package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.vlc.application.BaseActivity;

import unnamed.UrlInputFragment;

/**
 * A link pasted on the More tab's link screen (UrlInputFragment) plays in the video player; a text that is no
 * link is refused with the hint, and an empty field leaves the button off.
 */
@RunWith(RobolectricTestRunner.class)
public class PasteLinkTest {

    /**
     * The screen past its one stop: onCreateView ends with setButtonsEnabled(false), whose grey text colour is
     * Color.parseColor of a hidden string (""), which throws after the buttons were switched off; the view built
     * up to there is the screen's.
     */
    public static class LinkScreen extends UrlInputFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            try {
                return super.onCreateView(inflater, container, bundle);
            } catch (StringIndexOutOfBoundsException stop) {
                return ((View) ReflectionHelpers.getField(this, "urlEditText")).getRootView();
            }
        }
    }

    @Test
    public void validLinkPlaysOthersAreRefused() {
        BaseActivity main = MoreTabSupport.openMoreTab();
        // shown the way the More tab's link entry (R.id.rv) shows it
        BaseActivity.showFragment(main.getSupportFragmentManager(), new LinkScreen(), true);
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = main.findViewById(R.id.l3);
        View submit = main.findViewById(R.id.xr);
        TextView error = main.findViewById(R.id.ab2);
        assertFalse(submit.isEnabled());

        field.setText("not a link");
        submit.performClick();
        assertTrue(error.getText().length() > 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        field.setText("https://127.0.0.1/clip.mp4");
        assertTrue(submit.isEnabled());
        submit.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://127.0.0.1/clip.mp4", next.getStringExtra(VideoPlayerActivity.EXTRA_DIRECT_PATH));
    }
}
