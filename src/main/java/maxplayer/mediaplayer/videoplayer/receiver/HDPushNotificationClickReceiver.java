/*
 * Handles a tap on a push notification. It sets a stored flag, cancels tagged WorkManager jobs for
 * push type 1, and opens StartActivity in a fresh task, passing the push type and a constant extra
 * of 1.
 */
package maxplayer.mediaplayer.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

import maxplayer.mediaplayer.videoplayer.activity.StartActivity;

import unnamed.SharedPrefs;
import unnamed.StringDecoder;

public final class HDPushNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The flag is recorded first, even when the intent or context is null.
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
            // Stays at -1 when the intent is null or has no such extra.
            int pushType = -1;
            if (intent != null) {
                pushType = intent.getIntExtra(StringDecoder.decode("", ""), -1);
            }

            if (pushType == 1 && context != null) {
                WorkManager.getInstance(context).cancelAllWorkByTag(StringDecoder.decode("", ""));
            }

            if (context != null) {
                Intent actIntent = new Intent(context, StartActivity.class);
                actIntent.setPackage(context.getPackageName());
                // CLEAR_TASK takes effect only together with NEW_TASK, and NEW_TASK is required to
                // start an activity from a receiver context. Together they replace any existing
                // task.
                actIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                actIntent.putExtra(StringDecoder.decode("", ""), pushType);
                actIntent.putExtra(StringDecoder.decode("", ""), 1);
                context.startActivity(actIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
