package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * The app's permission checks: reading videos and audio (READ_MEDIA_* from Android 13, READ_EXTERNAL_STORAGE
 * before), drawing over other apps (the floating player) and all-files access (moving files into the private
 * folder).
 */
public class PermissionChecker {

    /** Request code of the runtime storage request made here. */
    private static final int STORAGE_REQUEST_CODE = 2;

    /** The runtime permissions that give the media lists their files. */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasVideoPermission(Context context) {
        return granted(context, Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasAudioPermission(Context context) {
        return granted(context, Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The video list may read its files. */
    public static boolean hasMediaPermission(Context context) {
        return hasVideoPermission(context);
    }

    /** Every permission of STORAGE_PERMISSIONS is granted. */
    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return hasVideoPermission(context) && hasAudioPermission(context);
        }
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasPermission(Context context) {
        return isGranted(context);
    }

    /** All results of a permission request are grants (and there is at least one). */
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

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user lets the app draw over other apps; the answer comes to requestCode. */
    public static void requestPermission(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + fragment.requireContext().getPackageName()));
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Opens the app's page in the system settings (to grant a permission the user refused for good). */
    public static void openAppSettings(Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
        fragment.startActivity(intent);
    }

    /** Asks for access to all files (Android 11 and later) or for the storage permissions. */
    public static void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
    }
}
