package b.c.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.HistoryStore;
import unnamed.SnackbarActivity;
import unnamed.StringDecoder;
import unnamed.UserAgents;

/**
 * The in-app browser: opens the address it is started with (the string extra the callers put) in
 * a WebView with the downloader's user agent; back goes back in the page history first. Each page
 * whose title arrives is recorded in the browser history (notifyTitle, as the tab's chrome client does).
 */
public class ChromeActivity extends SnackbarActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String userAgent = UserAgents.getUserAgent(this);
        if (!TextUtils.isEmpty(userAgent)) {
            settings.setUserAgentString(userAgent);
        }
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                notifyTitle(title, view.getUrl());
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(StringDecoder.decode("", ""));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** A page's title arrived: the visit goes into the history. */
    public void notifyTitle(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HistoryStore.getInstance().saveEntry(this, url, title);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
