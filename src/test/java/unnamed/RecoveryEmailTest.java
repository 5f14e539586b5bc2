package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recovery e-mail is typed on its screen (an invalid address is refused), and "forgot PIN" sends the request
 * to the recovery-mail server, here the stand-in on 127.0.0.1 that the setting points at. The request's method
 * and payload key are hidden strings, so under the stand-in decoder the request stops before it is sent and the
 * screen answers with its "could not send" dialog (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryEmailTest {

    private static void clickPositive() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PrivateFolderHost.idle();
    }

    @Test
    public void anInvalidAddressIsRefusedAndAValidOneIsConfirmed() {
        // The screen's mode, PIN and origin arguments share one hidden key (""), and saving needs the PIN: under the
        // stand-in decoder the confirmed address is not stored (see README); the test ends at the confirmation.
        MainActivity host = PrivateFolderHost.open(RecoveryEmailFragment.newInstance(2, "1357"));
        EditText field = host.findViewById(R.id.kk);

        field.setText("not an address");
        host.findViewById(R.id.a9e).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.a_e).getVisibility());

        field.setText("me@example.org");
        assertEquals(View.GONE, host.findViewById(R.id.a_e).getVisibility());
        host.findViewById(R.id.a9e).performClick();
        assertTrue(messageOfLatestDialog().contains("me@example.org"));
    }

    @Test
    public void forgotPinAsksTheMailServerAndTellsTheResult() throws Exception {
        MailStandInServer server = new MailStandInServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(KeyedRequestSender.SERVER_URL_KEY, server.getUrl()).commit();
        MainActivity host = PrivateFolderHost.open(PinLockFragment.newInstance(0));
        RecoveryEmailFragment.storeEmails("2468", "me@example.org");

        TextView forgot = host.findViewById(R.id.a_4);
        forgot.performClick();
        assertTrue(messageOfLatestDialog().contains("me@example.org"));
        clickPositive();

        String expected = RuntimeEnvironment.getApplication().getString(R.string.yg);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !expected.equals(messageOfLatestDialog())) {
            Thread.sleep(50);
            PrivateFolderHost.idle();
        }
        assertEquals(expected, messageOfLatestDialog());
        server.stop();
    }

    private static String messageOfLatestDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
