package unnamed;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * A link the page hands to the download manager (a file the web view can't show): it goes into the
 * found-media list of the page (MediaTaskCache) like a sniffed file.
 */
public class DownloadStarter implements DownloadListener {
    private final Context context;
    private final WebView webView;

    public DownloadStarter(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        String ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
        MediaTaskCache.getInstance().addDownloadedFile(context, url, webView.getUrl(), userAgent, mimeType, ext, contentLength);
    }
}
