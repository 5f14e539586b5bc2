package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

/**
 * The live page-parse script (remote config) and the pages it parses (a JSON array of regexes): on
 * those pages the script finds the media and resource sniffing stays off.
 */
public class JsParseRules {

    public static String getScript(Context context) {
        return RemoteConfigStore.getInstance().getString(context, "parse_js_live_script", "");
    }

    public static boolean matches(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            JSONArray patterns = new JSONArray(RemoteConfigStore.getInstance().getString(context, "parse_js_live_list", "[]"));
            for (int i = 0; i < patterns.length(); i++) {
                if (url.matches(patterns.getString(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
