package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Asks before the browser opens a site on the block list (remote config). Once the user has agreed,
 * the continue-open setting lets every site open directly.
 */
public class OpenSiteConfirmation {

    public interface Callback {
        void onConfirm();

        void cancel();
    }

    public static boolean isAllowed(Context context, String url) {
        return UserSettings.getInstance(context).isContinueOpenWebSite()
                || !DownloadSettings.matchesBlockWebSite(context, url);
    }

    public void show(Context context, String url, final Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.open_site_title)
                .setMessage(url)
                .setCancelable(false)
                .setPositiveButton(R.string.open_site_continue, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.cancel())
                .show();
    }
}
