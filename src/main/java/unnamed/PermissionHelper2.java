/*
 * Asks for read and write external storage permission and runs a callback once access is
 * available, skipping any check when StorageAccess reports legacy storage. When access is missing
 * it shows either an explanation dialog or the system prompt, and parks the callback in a static
 * field. The activity's permission result must then be passed to onRequestPermissionsResult, which
 * runs and clears that callback on a grant. On a denial it either shows the explanation again or,
 * once the system will no longer show a rationale, drops the callback and offers the app's
 * settings page. Only one callback is held at a time, so a second request replaces an unfinished
 * first one.
 */
package unnamed;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper2 {

    // Constants

    private static final int STORAGE_PERMISSION = 13;

    /**
     * Static, so it belongs to no activity instance and is shared by every caller; a later request
     * overwrites an earlier one still waiting for its result.
     */
    private static Callback pendingCallback;

    // Operations

    public static void requestStoragePermission(final Activity activity, Callback callback) {
        // On legacy storage the callback runs at once with no runtime check and nothing is stored.
        if(StorageAccess.isLegacyStorage()) {
            // no permission needed
            if(callback != null) {
                callback.onPermissionGranted();
            }
        }
        else {
            try {
                // Both permissions must be granted; if either is missing, both are requested
                // together.
                int check1 = ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE);
                int check2 = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
                if (check1 == PackageManager.PERMISSION_GRANTED &&
                        check2 == PackageManager.PERMISSION_GRANTED) {
                    // already granted
                    if (callback != null) {
                        callback.onPermissionGranted();
                    }
                } else {
                    // True after an earlier plain denial. The explanation dialog is shown first,
                    // and its button sends the same request with the same code.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
                        // show rationale
                        showRationaleDialog(activity);
                    } else {
                        // request the permission
                        ActivityCompat.requestPermissions(activity,
                                new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                                STORAGE_PERMISSION);
                    }
                    // Stored on both branches so the result handler can run it later; a null
                    // callback is stored too and then nothing runs on a grant.
                    pendingCallback = callback;
                }
            }
            catch(Exception e) {
                // Exceptions are logged and reported, but the callback is neither run nor stored.
                e.printStackTrace();
                // report exception
                CrashReporter.getInstance().report(activity, e);
            }
        }
    }

    public static Callback getPendingCallback() {
        return pendingCallback;
    }

    // handle permission
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Activity activity) {
        // Only code 13 is handled; any other request code does nothing and leaves the pending
        // callback in place.
        switch (requestCode) {
            case STORAGE_PERMISSION:
                // Only the first entry is checked, which is READ_EXTERNAL_STORAGE because every
                // request here lists it first; an empty array counts as a denial. On a denial that
                // still allows a rationale, the callback stays stored and the explanation is shown
                // again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    Callback callback = getPendingCallback();
                    // Cleared before the call, so a repeated result delivery cannot run the same
                    // callback twice.
                    pendingCallback = null;
                    if(callback != null) {
                        callback.onPermissionGranted();
                    }
                } else {
                    // no rationale may be shown any more, so point the user to the settings
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
                        // show settings dialog
                        pendingCallback = null;
                        // The callback was dropped just above, so a grant made later in settings
                        // will not trigger it.
                        showSettingsDialog(activity);
                    }
                    else {
                        // show rationale
                        showRationaleDialog(activity);
                    }
                }
                break;
        }
    }

    /**
     * Alert dialog that explains why storage access is needed and asks for it again.
     * @param activity The calling activity
     */
    public static void showRationaleDialog(final Activity activity) {
        // Its positive button sends the request again with code 13, so the answer returns through
        // onRequestPermissionsResult with the callback still stored; cancel only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringIds.storagePermissionTitle)
                .setMessage(StringIds.storagePermissionRationale)
                .setPositiveButton(StringIds.grantPermission, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // ask for permission again
                        ActivityCompat.requestPermissions(activity,
                                new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                                STORAGE_PERMISSION);
                        // dismiss the dialog
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringIds.cancel, null )
                .show();
    }

    /**
     * Alert dialog to show when user decide to deny the permission request by choosing never again.
     * This will open device settings app for the user to enable the permission.
     * @param activity The calling activity
     */
    public static void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringIds.permissionDeniedTitle)
                .setMessage(StringIds.permissionDeniedMessage)
                .setPositiveButton(StringIds.openSettings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // dismiss the dialog
                        dialog.dismiss();
                        // open app's settings page
                        try {
                            // The package: scheme points the details screen at this app's own
                            // entry.
                            Uri uri = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            activity.startActivity(intent);
                        }
                        catch(Exception e) {
                            // If the settings screen cannot be started, the failure is only
                            // logged.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(StringIds.cancel, null )
                .show();
    }

    /**
     * Only success is reported; a denial produces no call at all.
     */
    public interface Callback {
        void onPermissionGranted();
    }

}
