package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.fragments.lock.EmailFragment;
import org.videolan.vlc.fragments.lock.PasswordFragment;

/**
 * On the other version's PIN screen (PasswordFragment), shown on the main screen as its callers show it
 * (BaseActivity.showFragment). Under the stand-in decoder its mode and source share one hidden argument key (""),
 * so the app's factory newInstanceWithSource is called with both set to the same mode (newInstance(mode) would
 * open every screen as "enter your PIN"). The PIN and the screen's flags share one hidden preference key, so the
 * screen is opened before the PIN is stored (a flag read after it throws, see README). The keypad is pressed
 * directly: on Android 11+ it shows once the private folder's storage is granted, which the hidden folder
 * address refuses (PrivateFolderAccessTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderPasswordTest {
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    private static void type(MainActivity host, String pin) {
        for (char c : pin.toCharArray()) {
            host.findViewById(KEYS[c - '0']).performClick();
        }
        PrivateFolderHost.idle();
    }

    @After
    public void tearDown() {
        SharedPrefs.remove2(StringDecoder.decode("", ""));
    }

    @Test
    public void aNewPinGoesOnToTheRecoveryEmailStep() {
        MainActivity host = PrivateFolderHost.open(PasswordFragment.newInstanceWithSource(5, 5), false);
        TextView next = host.findViewById(R.id.tv_next);
        type(host, "135");
        assertFalse(next.isEnabled());
        type(host, "7");
        assertTrue(next.isEnabled());

        next.performClick();
        PrivateFolderHost.idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof EmailFragment);
    }

    @Test
    public void aWrongPinIsRefusedAndTheRightOneOpens() {
        MainActivity host = PrivateFolderHost.open(PasswordFragment.newInstanceWithSource(4, 4), false);
        PasswordFragment.savePassword("2468");

        type(host, "1111");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_error),
                ShadowToast.getTextOfLatestToast());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof PasswordFragment);
        assertEquals("", ((TextView) host.findViewById(R.id.et_one)).getText().toString());
        assertFalse(host.isFinishing());

        type(host, "2468");
        assertTrue(host.isFinishing());
    }
}
