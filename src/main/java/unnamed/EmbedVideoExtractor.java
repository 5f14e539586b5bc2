/*
 * Finds direct MP4 links for a page that embeds its player in an iframe. extractVideos parses the
 * HTML, records the page URL, the og:image thumbnail and a title (og:title if non-empty, otherwise
 * the caller's fallback) in fields. It then passes the first iframe src that
 * NetworkUtils2.isAllowed accepts to parseSources. parseSources fetches that URL and reads the
 * JSON assigned to vc in a script. Because the fields carry state from one method to the other,
 * concurrent calls on one instance would overwrite each other's title and thumbnail.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmbedVideoExtractor extends BaseExtractor {
    private String baseUrl;
    private String thumbnail;
    private String title;

    private ArrayList<VideoItem> parseSources(String url) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // The Response is closed by try-with-resources. Network, regex or JSON failures are caught
        // below, and whatever was collected so far is returned.
        try (Response response = HttpClient.getInstance().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful()) {
                // Lazy capture from "var vc =" up to the first closing script tag, with DOTALL so
                // it spans lines. The text must be a JSON object with a "sources" array, or an
                // exception ends parsing.
                Matcher matcher = Pattern.compile("var\\s*vc\\s*=\\s*(.*?)</script>", Pattern.DOTALL).matcher(response.body().string());
                if (matcher.find()) {
                    JSONArray sources = new JSONObject(matcher.group(1)).getJSONArray("sources");
                    for (int i = 0; i < sources.length(); i++) {
                        JSONObject source = sources.getJSONObject(i);
                        String type = source.optString("type");
                        // A source with no or empty type is treated as MP4. Other types are
                        // skipped.
                        if (TextUtils.isEmpty(type) || type.equals("video/mp4")) {
                            String src = source.optString("src");
                            if (!TextUtils.isEmpty(src)) {
                                // A missing res falls back to "240" before parseQuality. Bitrate
                                // is always passed as 0.
                                videos.add(VideoInfoFactory.newMp4Info(src, this.baseUrl, this.title, VideoItem.parseQuality(source.optString("res", "240")), 0, this.thumbnail));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    public ArrayList<VideoItem> extractVideos(Context context, String fallbackTitle, String pageUrl, String html) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        this.baseUrl = pageUrl;
        try {
            Document document = TextUtil.parseText(html);
            this.thumbnail = getMetaContent(context, document, "og:image");
            String ogTitle = getMetaContent(context, document, "og:title");
            if (!TextUtils.isEmpty(ogTitle)) {
                fallbackTitle = ogTitle;
            }
            this.title = fallbackTitle;
            Iterator<Element> it = document.getElementsByTag("iframe").iterator();
            while (it.hasNext()) {
                Element element = it.next();
                if (element != null && element.hasAttr("src")) {
                    String src = element.attr("src");
                    if (NetworkUtils2.isAllowed(context, src)) {
                        // Only the first allowed iframe is used. Later iframes are never tried,
                        // even if this one yields an empty list.
                        return parseSources(src);
                    }
                }
            }
            return videos;
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing failures are also sent to CrashReporter, and the caller gets an empty list.
            CrashReporter.getInstance().report(context, e);
            return videos;
        }
    }
}
