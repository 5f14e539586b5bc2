package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Shows the app's small dialogs.
 */
public class DialogUtils {

    /** Tells that the purchase did not go through and offers to try again (retry runs onRetry). */
    public static void show(Activity activity, DialogInterface.OnClickListener onRetry) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ads2_purchase_failed)
                .setPositiveButton(R.string.ads2_retry, onRetry)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
