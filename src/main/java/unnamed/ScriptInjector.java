package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * The configured page script (remote config), run once on a page after it finished loading
 * (pending is set by PageFinishHook and cleared by the web view once it ran the script).
 */
public class ScriptInjector {
    public static boolean pending;

    public static void inject(Context context, WebView view) {
        String script = RemoteConfigStore.getInstance().getString(context, "inject_script", "");
        if (!TextUtils.isEmpty(script)) {
            view.evaluateJavascript(script, null);
        }
    }
}
