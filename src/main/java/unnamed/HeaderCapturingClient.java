package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;
import java.util.Map;

/**
 * WebView client that keeps the Instagram web client's api headers (x-asbd-id, x-csrftoken,
 * x-ig-app-id) from the page's own requests, so the downloader's api calls can send the same.
 */
public class HeaderCapturingClient extends WebViewClient {
    public static String asbdId = "";
    public static String csrfToken = "";
    public static String igAppId = "";

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Map<String, String> headers = request.getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String name = header.getKey() == null ? "" : header.getKey().toLowerCase(Locale.US);
                if (name.equals("x-asbd-id")) {
                    asbdId = header.getValue();
                } else if (name.equals("x-csrftoken")) {
                    csrfToken = header.getValue();
                } else if (name.equals("x-ig-app-id")) {
                    igAppId = header.getValue();
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
