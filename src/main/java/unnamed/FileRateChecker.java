/*
 * checkRate acts only on an Activity that is not finishing, on API 23 or later, and only while the
 * app is not exempt from battery optimisation. It saves the tip state before the dialog shows, so
 * the mark stays even if the user cancels. OK opens the system request to exempt this package;
 * Cancel only closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Battery guide: while the app is held back by battery optimisation, asks once to let appName
 * run freely (downloads keep going). Returns whether the prompt was shown; it is then marked done.
 */
public class FileRateChecker {
    private final String appName;

    public FileRateChecker(String appName) {
        this.appName = appName;
    }

    public boolean checkRate(Context context) {
        // Any other kind of Context can't show a dialog, so nothing is shown and false comes back.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || Build.VERSION.SDK_INT < 23) {
            return false;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is handled like an app that is already exempt.
        if (power == null || power.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return false;
        }
        UserSettings.getInstance(context).setBatteryGuideTip(2);
        UserSettings.getInstance(context).saveSettings(context);
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.more_battery_guide, appName))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The package: URI names this app, so the system asks about this app directly.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Uri.parse("package:" + context.getPackageName()));
                    try {
                        // If nothing can handle the request, the exception is printed and the
                        // dialog just closes.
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
