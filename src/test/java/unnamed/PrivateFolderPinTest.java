package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.widget.TextView;

import androidx.appcompat.widget.CheckableImageView;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

/**
 * A new PIN is typed twice and saved (a different second entry is refused); a wrong PIN does not open the
 * private folder; fingerprint unlock is switched on (after the sensor accepts a finger) and off.
 * The PIN, the recovery e-mail and the screens' flags are all kept under one hidden preference key (""), so a
 * screen that reads a flag after the PIN is saved stops (ClassCastException, see README); the tests open each
 * screen before the PIN is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderPinTest {
    private static final int[] DIGITS = {R.id.q6, R.id.q7, R.id.q8, R.id.q9, R.id.q_, R.id.qa, R.id.qb, R.id.qc, R.id.qd, R.id.qe};

    private static void type(MainActivity host, String pin) {
        for (char c : pin.toCharArray()) {
            host.findViewById(DIGITS[c - '0']).performClick();
        }
        PrivateFolderHost.idle();
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void aNewPinIsTypedTwiceAndSaved() {
        // The screen's mode and request code share one hidden argument key (""): the app's own factory is called
        // with both set to "enter a new PIN" so the mode survives (see README). After the save the screen goes back.
        MainActivity host = PrivateFolderHost.open(PinLockFragment.newInstance2(1, 1), false);
        type(host, "1357");
        assertEquals(text(R.string.fv), ((TextView) host.findViewById(R.id.a_y)).getText().toString());
        type(host, "1358");
        assertEquals(text(R.string.fx), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) host.findViewById(R.id.l4)).getText().toString());

        type(host, "1357");
        assertEquals("1357", PinLockFragment.getSavedPin());
        assertEquals(text(R.string.p5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPinDoesNotOpenThePrivateFolder() {
        MainActivity host = PrivateFolderHost.open(PinLockFragment.newInstance(0));
        PinLockFragment.savePin("2468");
        type(host, "1111");
        assertEquals(text(R.string.tt), ShadowToast.getTextOfLatestToast());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof PinLockFragment);
        assertEquals("", ((TextView) host.findViewById(R.id.l4)).getText().toString());
    }

    @Test
    public void fingerprintUnlockIsSwitchedOnAndOff() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowBiometricManager sensor = Shadow.extract(app.getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(true);
        MainActivity host = PrivateFolderHost.open(new CastToggleFragment());
        CheckableImageView toggle = host.findViewById(R.id.ed);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        PrivateFolderHost.idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        PrivateFolderHost.idle();
        assertTrue(toggle.isChecked());
        assertTrue(SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false));

        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
    }
}
