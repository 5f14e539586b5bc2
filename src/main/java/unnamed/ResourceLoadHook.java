package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Runs the live page-parse script on a page it is meant for, each time the page loads a resource
 * while sniffing is on (the script reports what it finds through the page's JS bridge).
 */
public class ResourceLoadHook {

    public static void onResourceLoaded(Context context, WebView view) {
        if (!DownloadSettings.isParseJsLiveEnabled(context)) {
            return;
        }
        String script = JsParseRules.getScript(context);
        if (!TextUtils.isEmpty(script) && JsParseRules.matches(context, view.getUrl())) {
            view.evaluateJavascript(script, null);
        }
    }
}
