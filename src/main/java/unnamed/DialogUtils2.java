package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import maxplayer.mediaplayer.videoplayer.R;

/** Dialogs shared by the app's screens. */
public class DialogUtils2 {

    /**
     * Asks for the storage permission: the positive button opens the app's settings page for the
     * fragment's result under requestCode; backing out or the negative button cancels.
     */
    public static void showDialog(final Fragment fragment, DialogInterface.OnCancelListener onCancelListener, final int requestCode) {
        new AlertDialog.Builder(fragment.requireContext())
                .setMessage(R.string.settings_permission_hint)
                .setPositiveButton(R.string.settings_permission_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                        fragment.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(onCancelListener)
                .show();
    }
}
