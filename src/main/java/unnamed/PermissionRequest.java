package unnamed;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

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

    public static void request(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }
}
