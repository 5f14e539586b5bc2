/*
 * Keeps every navigation inside the web view: returning false from shouldOverrideUrlLoading lets
 * the WebView load each requested URL itself instead of handing it to another app.
 */
package org.videolan.vlc.fragments.youtube;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class SearchWebViewClient extends WebViewClient {
    SearchWebViewClient() {
        super();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
