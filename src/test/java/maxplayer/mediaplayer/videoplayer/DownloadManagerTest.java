package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AdEventRegistry;
import unnamed.DownloadFiles;
import unnamed.DownloadInfo;
import unnamed.DownloadManager;
import unnamed.DownloadQueueState;
import unnamed.SiteStandInServer;
import unnamed.StorageUtils;

/** A found video is stored in the download list, fetched by the download engine from the site, and removed again. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private SiteStandInServer site;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        site = SiteStandInServer.start();
        startDownloadEngine(app);
    }

    /** The download engine's service, bound in this process; the device is on Wi-Fi. */
    static void startDownloadEngine(Application app) {
        // the engine's service runs in this process: binding it hands over its binder
        Class<?> service = FileDownloadService.SeparateProcessService.class;
        Intent bind = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, service),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        // each process has its own message flow: the service just took this one, the app's side gets it back
        // (the engine sets it once per JVM, so a later test's service would keep it)
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // the site answers the engine's Range probe with 206, so the engine checks the folder's free space first
        // (Robolectric's disk reports none until given)
        ShadowStatFs.registerStats(StorageUtils.getDownloadDir(app), 1000, 1000, 1000);
        // a normal permission of the manifest: the installer grants it, Robolectric doesn't
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // the device is on Wi-Fi (downloads wait for Wi-Fi unless mobile data is allowed in the settings)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        site.stop();
        // the engine keeps its service connection in a static; the next application binds anew
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void downloadFoundVideoThenDelete() throws Exception {
        DownloadInfo task = new DownloadInfo();
        task.setTaskId(1L);
        task.setPageUrl(site.url("/og.html"));
        task.setJson(site.url("/video.mp4"));
        task.setFileName("clip.mp4");
        DownloadManager.getInstance().saveDownload(app, task);
        File file = task.getFile(app);
        AdEventRegistry.getInstance().startDownload(app, task);

        for (int i = 0; i < 250 && DownloadManager.getInstance().getTask(app, 1L).getStatus() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(2, DownloadManager.getInstance().getTask(app, 1L).getStatus());
        assertArrayEquals(SiteStandInServer.VIDEO_BYTES, Files.readAllBytes(file.toPath()));
        assertEquals(1L, DownloadManager.getInstance().loadPage(app, 20, 0).get(0).getTaskId());

        DownloadManager.getInstance().cancelTask(app, 1L);
        assertNull(DownloadManager.getInstance().getTask(app, 1L));
    }

    @Test
    public void renameRefusesTheNameOfAnotherDownload() throws Exception {
        DownloadInfo clip = saved(2L, "clip.mp4");
        saved(3L, "other.mp4");
        Files.write(clip.getFile(app).toPath(), SiteStandInServer.VIDEO_BYTES);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);

        DownloadFiles.showRenameDialog(host, clip, "rename", "exists", null, new HashMap<>(), null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.filename_edit_text);
        name.setText("other");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        name.setText("holiday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("holiday.mp4", DownloadManager.getInstance().getTask(app, 2L).getFileName());
        assertArrayEquals(SiteStandInServer.VIDEO_BYTES, Files.readAllBytes(new File(clip.getDirectory(), "holiday.mp4").toPath()));
        // the list lives for the process: leave it empty
        DownloadManager.getInstance().cancelTask(app, 2L);
        DownloadManager.getInstance().cancelTask(app, 3L);
    }

    @Test
    public void queueRemovalWaitsForAnUpdateOnAnotherThread() throws Exception {
        DownloadQueueState queue = DownloadQueueState.getInstance(app);
        queue.updatePriority(app, 77, 99);
        Thread remover = new Thread(() -> queue.removeId(app, 77));
        synchronized (queue) {
            // held as updatePriority holds it while it changes the lists
            remover.start();
            remover.join(500);
            assertTrue(queue.getQueuedIds(app).contains(77));
        }
        remover.join();
        assertFalse(queue.getQueuedIds(app).contains(77));
    }

    private DownloadInfo saved(long id, String fileName) {
        DownloadInfo task = new DownloadInfo();
        task.setTaskId(id);
        task.setDirectory(app.getExternalFilesDir(null).getAbsolutePath());
        task.setFileName(fileName);
        task.setJson(site.url("/" + fileName));
        DownloadManager.getInstance().saveDownload(app, task);
        return task;
    }
}
