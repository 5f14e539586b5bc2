/*
 * Robolectric tests of the downloads screen, MaxDownloadActivity, fed by tasks saved in the
 * process-wide DownloadManager. saved() writes a task into the app's external files directory, and
 * only the first test also writes its file. row() finds a list row by its title so each test can
 * click play, menu, rename and delete. Other tests cover a tapped entry whose file is gone, with
 * and without the old write permission, and the native banner, which appears only on a resume
 * after its load finished. tearDown resets the static hook, cancels tasks 21 and 22 and destroys
 * the banner loader so tests don't leak into each other.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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

import b.c.activity.ChromeActivity;
import b.c.hd.activity.MaxDownloadActivity;
import b.c.hd.activity.MaxTmp2Activity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;
import unnamed.CallbackInstaller;
import unnamed.DownloadHook;
import unnamed.DownloadInfo;
import unnamed.DownloadManager;
import unnamed.NativeBannerFeature;

/** The downloads screen lists finished and running downloads; a tap plays one, its menu renames and deletes it; its native banner shows. */
@RunWith(RobolectricTestRunner.class)
public class MaxDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so tearDown can take the activity through pause, stop and destroy. It stays
     * null when a test fails before building the screen.
     */
    private ActivityController<MaxDownloadActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // the downloader hook and the download list live for the process
        DownloadHook.instance = null;
        DownloadHook.hook = null;
        // Task ids 21 and 22 are the only ids the tests save, so cancelling both empties the list
        // for the next test.
        DownloadManager.getInstance().cancelTask(app, 21L);
        DownloadManager.getInstance().cancelTask(app, 22L);
        // the downloads banner is one loader for the process
        NativeBannerFeature.INSTANCE.destroyAd(app);
    }

    @Test
    public void downloadsListPlayRenameDelete() throws Exception {
        DownloadInfo clip = saved(21L, "clip.mp4", 2);
        // Three bytes are written so the clip's file exists. The tap then plays it, unlike the
        // missing-file tests.
        Files.write(clip.getFile(app).toPath(), new byte[]{1, 2, 3});
        // Saved with no file, so the list holds two entries and the play and rename steps touch
        // only the clip.
        saved(22L, "running.mp4", 1);
        // the browser's downloads button opens this screen on its downloads tab
        ChromeActivity browser = Robolectric.buildActivity(ChromeActivity.class).setup().get();
        browser.findViewById(R.id.chrome_downloads).performClick();
        // The browser's click goes through MaxTmp2Activity, which in turn starts the downloads
        // screen. Each hop builds the next activity from the intent its predecessor started.
        MaxTmp2Activity opener = Robolectric.buildActivity(MaxTmp2Activity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        screen = Robolectric.buildActivity(MaxDownloadActivity.class, shadowOf(opener).getNextStartedActivity()).setup();
        // Lets the screen's posted loading finish before the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.get().findViewById(R.id.download_list);
        assertEquals(2, list.getAdapter().getCount());

        // tap: the finished video plays in the app's player
        row(list, "clip.mp4").findViewById(R.id.primaryContainer).performClick();
        Intent played = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
        // The player gets the file through EXTRA_DIRECT_PATH, which must equal the task's own file
        // path.
        assertEquals(clip.getFilePath(app), played.getStringExtra(VideoPlayerActivity.EXTRA_DIRECT_PATH));

        // menu -> rename
        row(list, "clip.mp4").findViewById(R.id.menuButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.renameButton).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.filename_edit_text)).setText("holiday");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("holiday.mp4", DownloadManager.getInstance().getTask(app, 21L).getFileName());
        // The renamed file stays in the task's directory and is kept so the delete step can check
        // it is gone from disk.
        File renamed = new File(clip.getDirectory(), "holiday.mp4");

        // menu -> delete -> confirm: file, entry and row go
        row(list, "holiday.mp4").findViewById(R.id.menuButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DownloadManager.getInstance().getTask(app, 21L));
        assertFalse(renamed.exists());
        // Of the two saved entries only the running one remains.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void tapOnADownloadWhoseFileIsGoneDropsIt() {
        saved(21L, "gone.mp4", 2);
        // Grants the old write permission and installs the callbacks, so this path is covered with
        // both in place; the next test runs without them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CallbackInstaller.getInstance().init(app);
        screen = Robolectric.buildActivity(MaxDownloadActivity.class,
                new Intent(app, MaxDownloadActivity.class).putExtra("position", 1)).setup();
        ListView list = screen.get().findViewById(R.id.download_list);

        row(list, "gone.mp4").findViewById(R.id.primaryContainer).performClick();
        // No player is started for a missing file; instead the row and the stored task are
        // dropped.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(0, list.getAdapter().getCount());
        assertNull(DownloadManager.getInstance().getTask(app, 21L));
    }

    /** From Android 13 the old write permission is never granted: the gone download is dropped all the same. */
    @Test
    public void goneDownloadIsDroppedWithoutTheOldWritePermission() {
        saved(21L, "gone.mp4", 2);
        screen = Robolectric.buildActivity(MaxDownloadActivity.class,
                new Intent(app, MaxDownloadActivity.class).putExtra("position", 1)).setup();
        ListView list = screen.get().findViewById(R.id.download_list);

        // Same tap as above, but without the permission grant or CallbackInstaller: the entry must
        // still go.
        row(list, "gone.mp4").findViewById(R.id.primaryContainer).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(DownloadManager.getInstance().getTask(app, 21L));
    }

    @Test
    public void nativeBannerLoadedOnOpenShowsWhenThePageComesBack() {
        screen = Robolectric.buildActivity(MaxDownloadActivity.class,
                new Intent(app, MaxDownloadActivity.class).putExtra("position", 1)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout banner = screen.get().findViewById(R.id.banner_layout);
        // the first resume asks for the ad; it arrives after the page has asked to show it
        assertEquals(0, banner.getChildCount());

        // The second resume shows the ad the first one loaded.
        screen.pause().resume();
        TextView headline = banner.findViewById(R.id.headline);
        assertEquals("Ad", headline.getText().toString());
    }

    @Test
    public void offlineBannerLeavesTheSlotEmptyAndTheNextVisitAsksAgain() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the second half of the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline, so the banner load fails.
        shadowOf(network).setActiveNetworkInfo(null);
        screen = Robolectric.buildActivity(MaxDownloadActivity.class,
                new Intent(app, MaxDownloadActivity.class).putExtra("position", 1)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout banner = screen.get().findViewById(R.id.banner_layout);
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getChildCount());

        // the failed load does not block the next one
        shadowOf(network).setActiveNetworkInfo(online);
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().resume();
        assertEquals("Ad", ((TextView) banner.findViewById(R.id.headline)).getText().toString());
    }

    private View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null for the recycled view makes the adapter build a fresh row from its
            // current data on each call; the test clicks these views directly.
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.titleLabel)).getText().toString())) {
                return row;
            }
        }
        // Failing with the missing title makes a wrong rename or a missing entry show up in the
        // test report.
        throw new AssertionError("no row " + title);
    }

    private DownloadInfo saved(long id, String fileName, int status) {
        DownloadInfo task = new DownloadInfo();
        task.setTaskId(id);
        // Every task goes into the app's external files directory, so its file path is under the
        // app's own storage.
        task.setDirectory(app.getExternalFilesDir(null).getAbsolutePath());
        task.setFileName(fileName);
        task.setStatus(status);
        DownloadManager.getInstance().saveDownload(app, task);
        return task;
    }
}
