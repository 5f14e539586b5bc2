/*
 * Writes an image and a text file into the status folder on external storage, then grants that
 * folder through the documents provider installed by ExternalStorageDocuments. The test then waits
 * until the list has loaded, previews the one image, and saves it through select mode and the
 * download menu item. Both waits poll with short sleeps, because the listing and the copy finish
 * off the test's own call path. tearDown resets the help flag so later tests see it unset.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.recyclerview.widget.RecyclerView;

import b.c.status.StatusImagePreActivity;
import b.c.status.StatusSaverActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StorageUtils;
import unnamed.UserSettings;

/** The status saver lists the statuses of the granted ".Statuses" folder, previews one and saves it to the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /**
     * A document id in the "primary:" form; the part after that prefix is the folder's path under
     * external storage.
     */
    private static final String FOLDER = "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses";

    @After
    public void tearDown() {
        // saving marks the help as seen in the process-wide settings
        UserSettings settings = UserSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setHaveShowStatusHelp(false);
    }

    @Test
    public void grantFolderListAndSaveOne() throws Exception {
        ExternalStorageDocuments.install();
        // substring(8) drops the eight characters of "primary:" to get the path relative to
        // external storage.
        File statuses = new File(Environment.getExternalStorageDirectory(), FOLDER.substring(8));
        // mkdirs returns false if the folder already exists, so this also checks that each test
        // starts without it.
        assertTrue(statuses.mkdirs());
        byte[] photo = "jpeg bytes of a status".getBytes();
        Files.write(new File(statuses, "a.jpg").toPath(), photo);
        Files.write(new File(statuses, "notes.txt").toPath(), "not a status".getBytes());

        ActivityController<StatusSaverActivity> controller = Robolectric.buildActivity(StatusSaverActivity.class).setup();
        StatusSaverActivity activity = controller.get();
        // No folder granted yet: the guide asks for it, and the user picks the status folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocuments.AUTHORITY, FOLDER);
        // Hands the tree URI back as the picker's result, as if the user had chosen the status
        // folder.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        // Pausing and resuming runs the screen's resume path again, now with the folder granted.
        controller.pause().resume();
        RecyclerView list = activity.findViewById(R.id.statusList);
        // Polls up to 100 times, sleeping 20 ms and idling the main looper each time (about 2
        // seconds in all), until an item appears.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only one item is expected: notes.txt is not listed as a status.
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // a tap previews the image
        shadowOf(activity).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusImagePreActivity.class.getName(), preview.getComponent().getClassName());
        // The preview screen is built from the same intent to check that it sets up without
        // throwing.
        Robolectric.buildActivity(StatusImagePreActivity.class, preview).setup();

        // The order matters: select mode first, then the tap marks the row, then download saves
        // the marked row.
        shadowOf(activity).clickMenuItem(activity.menuItemSelect);
        list.getChildAt(0).performClick();
        shadowOf(activity).clickMenuItem(activity.menuItemDownload);
        File saved = new File(StorageUtils.getSaveDir(activity), "a.jpg");
        for (int i = 0; i < 100 && !saved.exists(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The saved bytes must equal the written bytes, so the file was copied unchanged.
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
    }
}
