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

/**
 * Follows an iframe to an embedded player page and lists its MP4 sources.
 */
public class EmbedVideoExtractor extends BaseExtractor {
    private String baseUrl;
    private String thumbnail;
    private String title;

    private ArrayList<VideoItem> parseSources(String url) {
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        try (Response response = HttpClient.getInstance().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful()) {
                // Flag 32 is Pattern.DOTALL, so the JSON may span lines. The lazy group stops at
                // the first </script>.
                Matcher matcher = Pattern.compile("var\\s*vc\\s*=\\s*(.*?)</script>", Pattern.DOTALL).matcher(response.body().string());
                if (matcher.find()) {
                    JSONArray jSONArray = new JSONObject(matcher.group(1)).getJSONArray("sources");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        String optString = jSONObject.optString("type");
                        // Sources without a type are kept as MP4.
                        if (TextUtils.isEmpty(optString) || optString.equals("video/mp4")) {
                            String optString2 = jSONObject.optString("src");
                            if (!TextUtils.isEmpty(optString2)) {
                                // A missing res defaults to "240".
                                arrayList.add(VideoInfoFactory.newMp4Info(optString2, this.baseUrl, this.title, VideoItem.parseQuality(jSONObject.optString("res", "240")), 0, this.thumbnail));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure returns the sources collected so far, possibly none.
            e.printStackTrace();
        }
        return arrayList;
    }

    public ArrayList<VideoItem> extractVideos(Context context, String fallbackTitle, String pageUrl, String html) {
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        // Base URL, thumbnail and title are kept on the instance because parseSources reads them.
        this.baseUrl = pageUrl;
        try {
            Document parseText = TextUtil.parseText(html);
            this.thumbnail = getMetaContent(context, parseText, "og:image");
            String ogTitle = getMetaContent(context, parseText, "og:title");
            if (!TextUtils.isEmpty(ogTitle)) {
                fallbackTitle = ogTitle;
            }
            this.title = fallbackTitle;
            // Only the first element with a src that passes the check is followed, and its result
            // is returned even if empty.
            Iterator<Element> it = parseText.getElementsByTag("iframe").iterator();
            while (it.hasNext()) {
                Element element2 = (Element) it.next();
                if (element2 != null && element2.hasAttr("src")) {
                    String src = element2.attr("src");
                    if (NetworkUtils2.isAllowed(context, src)) {
                        return parseSources(src);
                    }
                }
            }
            return arrayList;
        } catch (Exception e2) {
            e2.printStackTrace();
            CrashReporter.getInstance().report(context, e2);
            return arrayList;
        }
    }
}
