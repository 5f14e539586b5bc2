package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HLS rendition read by M3u8Parser: its quality (the height, 10 for an audio rendition), the
 * segment URLs in play order, the base URL relative segments hang on, the AES-128 key and IV and
 * the count of discontinuities. getUrl() hands the stream on as the JSON playlist PlaylistParser
 * reads ({"key","iv","ignoreEtag","prefix","ts"}), which is what a download of it fetches.
 */
public class HlsStream {

    private final ArrayList<String> segments = new ArrayList<>();
    private String baseUrl = "";
    private String key = "";
    private String iv = "";
    private boolean ignoreEtag;
    private int quality;
    private int discontinuityCount;

    public void addSegment(String segment) {
        segments.add(segment);
    }

    public int getSegmentCount() {
        return segments.size();
    }

    /** The parser records no BANDWIDTH attribute; the stream's measure is its segment count (0 when empty). */
    public int getBandwidth() {
        return segments.size();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getHeight() {
        return quality;
    }

    public int getDiscontinuityCount() {
        return discontinuityCount;
    }

    public void setDiscontinuityCount(int discontinuityCount) {
        this.discontinuityCount = discontinuityCount;
    }

    public void setKey(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    public void ignoreEtag() {
        this.ignoreEtag = true;
    }

    public String getUrl() {
        try {
            JSONObject object = new JSONObject();
            object.put("key", key);
            object.put("iv", iv);
            object.put("ignoreEtag", ignoreEtag);
            object.put("prefix", baseUrl);
            object.put("ts", new JSONArray(segments));
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
