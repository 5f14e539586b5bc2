/*
 * Shows two three-item AlertDialogs titled with the pressed link's url. The index of the tapped
 * item picks the action, so each items array must stay in the same order as its if-chain. Tabs
 * open through the activity's openUrl, the image loads in the same WebView, and copy puts text on
 * the clipboard.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import b.c.activity.ChromeActivity;
import maxplayer.mediaplayer.videoplayer.R;

/**
 * The menus of a long press on a page: on a link (open in a new or background tab, copy) and on an
 * image (open the image, open the link in a new tab, copy the link).
 */
public class LongPressHelper {

    public static void showLinkMenu(final ChromeActivity activity, final String url) {
        String[] items = {activity.getString(R.string.browser_open_new_tab),
                activity.getString(R.string.browser_open_background_tab),
                activity.getString(R.string.browser_copy_link)};
        new AlertDialog.Builder(activity)
                .setTitle(url)
                .setItems(items, (dialog, which) -> {
                    // 0 opens a foreground tab, 1 a background tab, and any other index (2) copies
                    // the link.
                    if (which == 0) {
                        activity.openUrl(TabOpener.Mode.FOREGROUND, url);
                    } else if (which == 1) {
                        activity.openUrl(TabOpener.Mode.BACKGROUND, url);
                    } else {
                        copy(activity, url);
                    }
                })
                .show();
    }

    public static void showImageMenu(final ChromeActivity activity, final String url, final String imageUrl, final WebView webView) {
        String[] items = {activity.getString(R.string.browser_open_image),
                activity.getString(R.string.browser_open_new_tab),
                activity.getString(R.string.browser_copy_link)};
        new AlertDialog.Builder(activity)
                .setTitle(url)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        // The image replaces the current page in this WebView instead of opening a
                        // tab.
                        webView.loadUrl(imageUrl);
                    } else if (which == 1) {
                        activity.openUrl(TabOpener.Mode.FOREGROUND, url);
                    } else {
                        // Copies url, the link, not imageUrl.
                        copy(activity, url);
                    }
                })
                .show();
    }

    static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The text is also the clip's label; with no clipboard service nothing is copied.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }
}
