/*
 * Runs as a WorkManager job that posts one reminder notification and reports success. Tapping the
 * notification fires a broadcast PendingIntent aimed at HDPushNotificationClickReceiver. The
 * channel is created on every run before posting.
 */
package maxplayer.mediaplayer.videoplayer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.receiver.HDPushNotificationClickReceiver;

/**
 * The scheduled reminder: posts a notification that, when tapped, goes through
 * HDPushNotificationClickReceiver back into the app.
 */
public class HDPushWorker extends Worker {
    static final String CHANNEL_ID = "hd_push";
    /**
     * A fixed id, so each run replaces the earlier notification rather than adding another; it
     * also serves as the PendingIntent's request code.
     */
    static final int NOTIFICATION_ID = 2001;

    public HDPushWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26. A notification posted there without its channel is not
        // shown, and creating an existing channel id again adds no second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.hd_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(context, HDPushNotificationClickReceiver.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with this intent's data; apps
        // targeting Android 12 or later must pass a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.hd_push_icon)
                .setContentTitle(context.getString(R.string.hd_push_title))
                .setContentText(context.getString(R.string.hd_push_text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
        // Success tells WorkManager not to retry this run.
        return Result.success();
    }
}
