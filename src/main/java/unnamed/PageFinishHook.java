package unnamed;

import android.webkit.WebView;

/**
 * A page finished loading: the configured page script is due again, and the scrolling web view
 * (ScrollListenerWebView) runs it on its next scroll or touch.
 */
public class PageFinishHook {

    public static void onPageFinished(WebView view, String url) {
        ScriptInjector.pending = true;
    }
}
