/*
 * Shows a web page in a WebView under an action bar with a back arrow. The page loads once in
 * onCreate, and the progress bar hides when loading reaches 100 percent. Any link the page tries
 * to follow goes to openLink instead. openLink sends one URL prefix to the in-app feedback screen
 * and every other URL to an outside activity through an Intent. The static pendingUrlOpen flag,
 * checked and cleared at the end of onCreate, also opens the page URL outside the app. The WebView
 * is paused and resumed with the activity.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.application.BaseActivity;
import android.supprot.design.widgit.activity.FeedbackActivity;

import unnamed.ScreenApplier;
import unnamed.StringDecoder;
import unnamed.ThemeApplier;

public class PolicyActivity extends BaseActivity {
    private static final String PREFFIX_SETTING = StringDecoder.decode("", "");
    /**
     * Static, so it is shared by every instance and outlives any one activity; onCreate resets it
     * after one use.
     */
    private static boolean pendingUrlOpen = false;
    private ProgressBar mLoadingProgressBar;
    private String mUrl;
    private WebView mWebView;

    @Override
    protected int getContentViewID() {
        return R.layout.j6;
    }

    public void openLink(String url) {
        // Feedback links open the in-app feedback screen, everything else goes to an external viewer
        if (url != null && url.startsWith(StringDecoder.decode("", ""))) {
            FeedbackActivity.Companion.start(this, "");
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(StringDecoder.decode("", ""));
        // NEW_TASK lets the target activity open in its own task rather than on top of this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        // If no activity can handle the Intent, the exception is swallowed and the tap does
        // nothing.
        try {
            startActivity(intent);
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        unnamed.ThemeApplier.apply(this);
        unnamed.ScreenApplier.apply(this);
        this.mLoadingProgressBar = (ProgressBar) findViewById(R.id.aep);
        this.mWebView = (WebView) findViewById(R.id.aer);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        supportActionBar.setSubtitle(null);
        this.mUrl = StringDecoder.decode("", "");
        supportActionBar.setTitle(R.string.ux);
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Only the final progress value hides the bar, and nothing shows it again for
                // later loads.
                if (newProgress == 100) {
                    PolicyActivity.this.mLoadingProgressBar.setVisibility(View.GONE);
                }
            }
        });
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                PolicyActivity.this.openLink(url);
                // Returning true cancels the WebView's own navigation, so the view stays on the
                // first page and every link goes through openLink.
                return true;
            }
        });
        WebSettings settings = this.mWebView.getSettings();
        // Password and form-data saving are turned off, while JavaScript and pinch or button zoom
        // are turned on, before the page is loaded.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        this.mWebView.loadUrl(this.mUrl);
        // Runs after loadUrl, so the page is shown here and is also handed to openLink once.
        if (pendingUrlOpen) {
            openLink(this.mUrl);
            pendingUrlOpen = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back closes the screen at once instead of stepping back through the WebView history.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (isFinishing()) {
            return false;
        }
        // Home finishes the activity but still passes the item to super, which decides the
        // returned value.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebView webView = this.mWebView;
        // The null check covers a layout without that view, since mWebView is only set in
        // onCreate.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView webView = this.mWebView;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
}
