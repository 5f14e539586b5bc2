/*
 * Reschedules one-shot HDPushWorker jobs through WorkManager when a broadcast with a matching
 * action arrives. scheduleHdPush returns at once if a stored flag is set. Otherwise it cancels two
 * unique work names and, when a second flag allows it, enqueues up to two requests, each delayed
 * until its stored timestamp. ExistingWorkPolicy.REPLACE makes each enqueue supersede pending work
 * under its unique name.
 */
package maxplayer.mediaplayer.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import maxplayer.mediaplayer.videoplayer.service.HDPushWorker;

import unnamed.SharedPrefs;
import unnamed.StringDecoder;

public final class HDBootReceiver extends BroadcastReceiver {

    private final void scheduleHdPush(Context context) {
        // A stored flag turns off all rescheduling, and when it is set even the cancellations
        // below are skipped.
        if (SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false))
            return;
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelUniqueWork(StringDecoder.decode("", ""));
        workManager.cancelUniqueWork(StringDecoder.decode("", ""));
        // When this flag is false, the earlier work stays cancelled and nothing new is queued.
        if (SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
            long now = System.currentTimeMillis();
            // The first request is scheduled only while this separate flag is still false.
            if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                // Run at the stored time, or in 10 seconds if it has already passed
                long delay = SharedPrefs.getLong2(StringDecoder.decode("", ""), 0L) - now;
                OneTimeWorkRequest.Builder builder;
                String tag;
                // The tag records which branch was taken, so the work can later be found or
                // cancelled by tag.
                if (delay > 0L) {
                    builder = new OneTimeWorkRequest.Builder(HDPushWorker.class).setInitialDelay(delay, TimeUnit.MILLISECONDS);
                    tag = StringDecoder.decode("", "");
                } else {
                    builder = new OneTimeWorkRequest.Builder(HDPushWorker.class).setInitialDelay(10L, TimeUnit.SECONDS);
                    tag = StringDecoder.decode("", "");
                }

                OneTimeWorkRequest request = builder.addTag(tag).build();
                workManager.enqueueUniqueWork(StringDecoder.decode("", ""), ExistingWorkPolicy.REPLACE, request);
            }

            // The second request uses a different stored time and is queued whenever the outer
            // flag is set, whatever the inner flag says.
            long delay = SharedPrefs.getLong2(StringDecoder.decode("", ""), 0L) - now;
            OneTimeWorkRequest.Builder builder;
            String tag;
            if (delay > 0L) {
                builder = new OneTimeWorkRequest.Builder(HDPushWorker.class).setInitialDelay(delay, TimeUnit.MILLISECONDS);
                tag = StringDecoder.decode("", "");
            } else {
                builder = new OneTimeWorkRequest.Builder(HDPushWorker.class).setInitialDelay(10L, TimeUnit.SECONDS);
                tag = StringDecoder.decode("", "");
            }

            OneTimeWorkRequest request = builder.addTag(tag).build();
            workManager.enqueueUniqueWork(StringDecoder.decode("", ""), ExistingWorkPolicy.REPLACE, request);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Objects.equals also handles a null action, which simply does not match.
        boolean actionMatches = Objects.equals(intent.getAction(), StringDecoder.decode("", ""));
        if (actionMatches) {
            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            this.scheduleHdPush(context);
        }

    }
}
