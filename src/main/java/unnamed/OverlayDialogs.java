package unnamed;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Explains why the background-play option needs the "display over other apps" permission. Written from its caller,
 * SettingFragment: the positive button runs onAllow (which asks the system), backing out or "cancel" runs onCancel.
 * Same dialog as the twin's DialogHelper.showDialog(fragment, onCancel, requestCode) (SettingsFragment's permission row).
 */
public final class OverlayDialogs {

    private OverlayDialogs() {
    }

    public static void showPermissionRationale(Fragment fragment, DialogInterface.OnClickListener onAllow,
                                               DialogInterface.OnCancelListener onCancel) {
        if (fragment.getContext() == null) return;
        new AlertDialog.Builder(fragment.requireContext())
                .setMessage(R.string.settings_permission_hint)
                .setPositiveButton(R.string.settings_permission_go, onAllow)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(onCancel)
                .show();
    }
}
