/*
 * Parses playlist text in the constructor into a list of segment URLs plus optional key, iv and
 * ignoreEtag settings, which the getters then read. Text starting with [ is a JSON array of URLs
 * taken as they stand. Text starting with { is an object carrying the settings and a "ts" array
 * whose entries get the prefix unless they already start with http. Any other text leaves the list
 * empty.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistParser {

    private boolean ignoreEtag;
    private String iv;
    private String key;

    public boolean getIgnoreEtag() {
        return ignoreEtag;
    }

    private ArrayList<String> urls = new ArrayList<>();

    public PlaylistParser(String content) {
        try {

            if (content.startsWith("[")) {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    this.urls.add(array.getString(i));
                }

            } else if (content.startsWith("{")) {
                JSONObject object = new JSONObject(content);
                setKey(object.optString("key"));
                setIv(object.optString("iv"));
                setIgnoreEtag(object.optBoolean("ignoreEtag"));
                String prefix = object.optString("prefix", "");
                JSONArray array = object.getJSONArray("ts");
                for (int i = 0; i < array.length(); i++) {
                    String segment = array.optString(i);
                    if (segment.startsWith("http"))
                        urls.add(segment);
                    else {
                        // Example: prefix "seg/" and entry "a.ts" give "seg/a.ts"; with no prefix
                        // the entry is added unchanged.
                        urls.add(prefix + segment);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error ends parsing where it occurs, so URLs added before it stay in the list.
            e.printStackTrace();
        }

    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public String getFirstUrl() {
        // Returns an empty string rather than null when nothing was parsed.
        return getUrlCount() > 0 ? urls.get(0) : "";
    }

    public String getIv() {
        return iv;
    }

    public String getKey() {
        return key;
    }

    public int getUrlCount() {
        return this.urls.size();
    }

    public boolean hasUrls() {
        return this.urls.size() > 0;
    }

    public void setIgnoreEtag(boolean value) {
        this.ignoreEtag = value;
    }

    public void setIv(String value) {
        this.iv = value;
    }

    public void setKey(String value) {
        this.key = value;
    }
}
