/*
 * Forwards each WebView download request to MediaTaskCache along with the hosting page's URL and
 * title. Empty strings replace both when no WebView was given.
 */
package unnamed;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

public class WebViewDownloadListener implements DownloadListener {
    public WebView webView;
    public Activity activity;

    public WebViewDownloadListener(Activity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // webView is a public, non-final field, so it is checked for null on every call rather
        // than once in the constructor.
        if (webView == null) {
            MediaTaskCache.getInstance().addDownloadedFile(activity, url,"", "", contentDisposition, mimetype, contentLength);
        } else {
            MediaTaskCache.getInstance().addDownloadedFile(activity, url, webView.getUrl(), webView.getTitle(), contentDisposition, mimetype, contentLength);
        }

    }
}
