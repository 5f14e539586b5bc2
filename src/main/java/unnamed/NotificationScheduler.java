package unnamed;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import maxplayer.mediaplayer.videoplayer.service.HDPushWorker;

/**
 * Schedules the reminder notification (HDPushWorker) a day ahead; a reminder already waiting is
 * kept, so calling this on every start does not push it back.
 */
public class NotificationScheduler {
    public static final NotificationScheduler INSTANCE = new NotificationScheduler();
    public static final String WORK_NAME = "hd_push_reminder";

    public void scheduleNotifications(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(HDPushWorker.class)
                .setInitialDelay(1, TimeUnit.DAYS)
                .addTag(WORK_NAME)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request);
    }
}
