package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Asks the user for write access to a storage folder through the system folder picker (a file on an SD card can
 * only be renamed or deleted that way) and keeps the grant.
 */
public class DocumentTreeHelper {

    public interface PermissionCallback {
        void onGranted();

        void onCancelled();

        void onDenied();
    }

    private final PermissionCallback callback;
    private final String path;
    private int requestCode = -1;

    public DocumentTreeHelper(PermissionCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    /** Explains the grant, then opens the folder picker; the result comes back through onPermissionResult. */
    public void showPermissionDialog(final ActivityHost host, final int requestCode) {
        Activity activity = host.getActivity();
        if (activity == null || !host.isAlive()) {
            callback.onCancelled();
            return;
        }
        this.requestCode = requestCode;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_grant_title)
                .setMessage(activity.getString(R.string.video_grant_message, path == null ? "" : path))
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        host.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancelled())
                .setOnCancelListener(dialog -> callback.onCancelled())
                .show();
    }

    /** The host has matched its request code; resultCode and data are the folder picker's answer. */
    public void onPermissionResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancelled();
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onDenied();
            return;
        }
        try {
            ApplicationState.getAppContext().getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            callback.onDenied();
            return;
        }
        StorageAccessHelper.saveTreeUri(ApplicationState.getAppContext(), uri);
        callback.onGranted();
    }
}
