package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.content.pm.PackageManager;
import android.os.Build;

/** Whether the app may read the device's media files (the storage permission of the Android version). */
public class ConnectivityChecker {

    /** The storage permissions asked for before Android 13. */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermission(Context context) {
        return isGranted(context);
    }

    /** The audio permission (Android 13 and later), else the storage permission. */
    public static boolean hasAlternatePermission(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        return isGranted(context);
    }

    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openSettings(ActivityHost host) {
        retry(host, 0);
    }

    public static boolean isGranted(Context context) {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean check(Context context) {
        return isGranted(context);
    }

    public static boolean isConnected(Context context) {
        return isGranted(context);
    }

    public static boolean isConnected() {
        return isGranted(ApplicationState.getAppContext());
    }

    /** Opens the app's settings page, where a permission denied for good can still be granted. */
    public static void retry(ActivityHost host, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", host.getContext().getPackageName(), null));
        host.startActivityForResult(intent, requestCode);
    }
}
