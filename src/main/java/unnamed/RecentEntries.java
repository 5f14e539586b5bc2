/*
 * Keeps a short most-recent-last list of entries, stored in MMKV as a JSON array string under key
 * "rd".
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import org.json.JSONArray;

public class RecentEntries {
    public static void addRecentEntry(Context context, String rawEntry) {
        try {
            // Blocked entries are dropped before anything is read or written.
            if (NetworkUtils2.isBlocked(context, rawEntry)) {
                return;
            }
            if (!NetworkUtils2.isHidden(context, rawEntry)) {
                final MMKV mmkv = MMKV.defaultMMKV();
                // A missing key reads as an empty array.
                String s = mmkv.decodeString("rd", "[]");
                final String entry = UrlUtils.normalize(rawEntry);
                final JSONArray jsonArray = new JSONArray(s);
                // If the normalized entry is already the newest one, storage is left untouched.
                if (jsonArray.length() > 0 && TextUtils.equals(jsonArray.optString(jsonArray.length() - 1), entry)) {
                    return;
                }
                // The last index is excluded because it was already compared; only the first
                // earlier copy is removed, so the entry moves to the end.
                for (int i = 0; i < jsonArray.length() - 1; ++i) {
                    if (TextUtils.equals(jsonArray.optString(i), entry)) {
                        jsonArray.remove(i);
                        break;
                    }
                }
                // keep at most four entries
                if (jsonArray.length() >= 4) {
                    jsonArray.remove(0);
                }
                jsonArray.put(entry);
                mmkv.encode("rd", jsonArray.toString());
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
}
