package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.DocumentsContract;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * On Android 11 and later the private folder lives in a folder the user grants through the system picker:
 * the PIN screen's grant button starts the picker, and a folder other than the one asked for is refused.
 * (The expected folder's address and the key the grant is kept under are hidden strings, so under the stand-in
 * decoder every pick is refused and the intro's "next" stops reading that key: no video can be moved in or out,
 * see README. The test presses the grant button directly.)
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderAccessTest {

    @Test
    public void thePrivateFolderAsksForItsFolderAndRefusesAnother() {
        MainActivity host = PrivateFolderHost.open(PinLockFragment.newInstance(0));
        host.findViewById(R.id.xh).performClick();
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertNotNull(picker);

        Intent picked = new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:" + Environment.DIRECTORY_MOVIES));
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, picked);
        PrivateFolderHost.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.j3, Environment.DIRECTORY_DOCUMENTS),
                ShadowToast.getTextOfLatestToast());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof PinLockFragment);
    }
}
