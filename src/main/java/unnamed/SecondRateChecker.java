package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Notification tip: while the app's notifications are off, asks once to turn them on (download
 * progress is shown there). Returns whether the prompt was shown; it is then marked done.
 */
public class SecondRateChecker {

    public boolean checkRate(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()
                || NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        UserSettings.getInstance(context).setNotificationTips(2);
        UserSettings.getInstance(context).saveSettings(context);
        new AlertDialog.Builder(context)
                .setMessage(R.string.more_notification_tip)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
