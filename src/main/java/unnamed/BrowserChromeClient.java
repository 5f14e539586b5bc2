/*
 * Receives WebView chrome callbacks for one tab and relays them to the hosting ChromeActivity,
 * which owns windows, tabs, the progress bar, full-screen views and the file chooser. A new window
 * must pass a user-gesture check and then WindowFilter before the activity opens it. Titles are
 * normalized into the tab's page info before the tab is redrawn. Each received icon is also
 * written as a PNG to the cache directory on a TaskExecutor thread, and one static host field
 * shared by every instance skips a repeat write for the same host.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import b.c.activity.ChromeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BrowserChromeClient extends WebChromeClient {
    /**
     * Static, so it is shared by all tabs; it holds the host whose icon write is queued or
     * running, and it is reset to null when that write ends.
     */
    private static String lastFaviconHost;
    private final ChromeActivity activity;
    private final TabState tab;

    BrowserChromeClient(ChromeActivity browserActivity, TabState tabState) {
        this.activity = browserActivity;
        this.tab = tabState;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        // Returning false tells WebView that no window was created, so when a tab is present, a
        // window a script opens without a user gesture is refused.
        if (this.tab != null && !isUserGesture) {
            return false;
        }
        if (WindowFilter.getInstance().shouldBlock(this.activity, webView.getUrl())) {
            return false;
        }
        // Returning true tells WebView that the message will be used to supply the new WebView.
        this.activity.openWindow(message, this.tab);
        return true;
    }

    @Override
    public void onCloseWindow(WebView webView) {
        this.activity.closeTab(this.tab);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        this.activity.refreshTab(this.tab);
        saveFavicon(webView.getUrl(), bitmap);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // A background tab still loads but does not drive the shared progress bar, and only the
        // visible tab clears its pending-reload flag at 100.
        if (this.tab.isVisible()) {
            this.activity.setLoadingProgress(newProgress);
            if (newProgress == 100) {
                this.tab.setPendingReload(false);
            }
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // A null or empty title becomes the untitled-page string and about:blank becomes the
        // blank-page string, but notifyTitle below still gets the raw title, which may be null.
        if (title != null && !title.isEmpty()) {
            if ("about:blank".equals(title)) {
                this.tab.getPageInfo().setTitle(this.activity.getString(AppStrings.blankPageTitle));
            } else {
                this.tab.getPageInfo().setTitle(title);
            }
        } else {
            this.tab.getPageInfo().setTitle(this.activity.getString(AppStrings.untitledPage));
        }
        this.activity.refreshTab(this.tab);
        if (webView != null && webView.getUrl() != null) {
            this.activity.notifyTitle(title, webView.getUrl());
        }
        super.onReceivedTitle(webView, title);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        this.activity.showCustomView(view, customViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
        this.activity.showCustomViewWithOrientation(view, customViewCallback, requestedOrientation);
    }

    @Override
    public void onHideCustomView() {
        this.activity.hideCustomView();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A 1x1 ARGB_8888 bitmap whose one pixel is 0, which is fully transparent, so no poster
        // image shows before the video plays.
        return Bitmap.createBitmap(new int[]{0}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return LayoutInflater.from(this.activity).inflate(AppLayouts.videoLoadingProgress, null);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // cancel() together with true suppresses the alert for a URL on the disable-dialog list,
        // while false lets WebView show its default dialog.
        if (DownloadSettings.matchesDisableDialogList(this.activity, url)) {
            jsResult.cancel();
            return true;
        }
        return false;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true means the callback must be invoked later, with null to cancel.
        this.activity.openFileChooser(valueCallback);
        return true;
    }

    // Caches the page icon as "<host hash>.png" in the cache directory, once per new host.
    private void saveFavicon(String url, Bitmap bitmap) {
        if (bitmap != null && url != null) {
            final String host = Uri.parse(url).getHost();
            // Skips a second write for the host already pending; a different host still starts its
            // own task.
            if (!TextUtils.isEmpty(host) && !TextUtils.equals(host, lastFaviconHost)) {
                lastFaviconHost = host;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        OutputStream fileOutputStream = null;
                        try {
                            // String.hashCode may be negative, which gives a name such as -5.png;
                            // hosts with equal hashes share one file.
                            File file = new File(BrowserChromeClient.this.activity.getCacheDir(), host.hashCode() + ".png");
                            fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            FileUtils.closeQuietly(fileOutputStream);
                            // Cleared even when the write fails, so a later icon for the same host
                            // is written again.
                            BrowserChromeClient.lastFaviconHost = null;
                        }
                    }
                });
            }
        }
    }
}
