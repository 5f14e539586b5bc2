/*
 * Shows one low-importance notification per engine task, keyed by the task id, with the file name
 * and the percent done. notifyListener and updateListener take the same path. A task that reports
 * completed has its notification cancelled instead of updated.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

/**
 * The notification of each running download: its file name and progress, updated as the engine
 * reports, and cleared once the download completed.
 */
public class DownloadNotifier {
    private static final String CHANNEL = "downloads";
    private static DownloadNotifier instance;

    public static synchronized DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    /** A status change (waiting, started, finished, stopped). */
    public void notifyListener(Context context, BaseDownloadTask task) {
        updateListener(context, task);
    }

    /** Progress of a running download. */
    public void updateListener(Context context, BaseDownloadTask task) {
        if (context == null || task == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (task.getStatus() == FileDownloadStatus.completed) {
            // The notification id is the engine task id, so this removes the notification that the
            // same task's progress updates posted.
            manager.cancel(task.getId());
            return;
        }
        // From API 26 a notification needs a channel. Creating an existing channel again is a
        // no-op, so this runs on every update.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
        long total = task.getLargeFileTotalBytes();
        // For 50 of 200 bytes this gives 25. If the total is unknown (0 or less), the percent is 0
        // and the progress bar is shown as indeterminate.
        int percent = total > 0 ? (int) (task.getLargeFileSoFarBytes() * 100 / total) : 0;
        manager.notify(task.getId(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.getFilename())
                .setProgress(100, percent, total <= 0)
                .setOnlyAlertOnce(true)
                .build());
    }
}
