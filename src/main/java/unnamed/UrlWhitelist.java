/*
 * Checks URLs against a JSON array of strings kept in PrefsStore: isAllowedUrl returns false for
 * an empty URL or when any nonempty entry occurs in it as a substring, and true otherwise.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

public class UrlWhitelist {

    public static boolean isAllowedUrl(Context context, String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }

        try {
            String whitelistJson = PrefsStore.getInstance(context).getWhitelistJson();
            JSONArray jsonArray = new JSONArray(whitelistJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                String domain = jsonArray.getString(i);
                if (!TextUtils.isEmpty(domain) && urlStr.contains(domain)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public static void addWhitelistEntry(Context context, String domain) {
        PrefsStore.getInstance(context).addUrl(domain);
        PrefsStore.getInstance(context).commit(context);
    }
}
