package unnamed;

import android.content.Context;
import android.webkit.WebView;

/**
 * Sets a new tab's web view up for the configured page script: the script runs once the first page
 * has finished (ScriptInjector).
 */
public class JsInjector {

    public static void injectScripts(Context context, WebView webView) {
        ScriptInjector.pending = true;
    }
}
