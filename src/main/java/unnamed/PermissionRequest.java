package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage permission a download waits for: request asks for it (request code 12, answered in
 * SnackbarActivity.onRequestPermissionsResult), and the waiting callback is told once it is granted.
 */
public class PermissionRequest {
    public static final int REQUEST_CODE = 12;

    public interface Callback {
        void onGranted();
    }

    private static Callback callback;

    public static Callback getCallback() {
        return callback;
    }

    /**
     * True when the storage permission is already granted or not applicable on this Android version; otherwise asks for it and keeps callback for the
     * answer.
     */
    public static boolean checkPermission(Activity activity, Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        PermissionRequest.callback = callback;
        request(activity);
        return false;
    }

    public static void request(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }
}
