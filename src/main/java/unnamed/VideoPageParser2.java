/*
 * Static helpers that turn fetched page HTML into lists of VideoItem. Small lookups read the first
 * tag matched by property or itemprop, and turn scheme-relative URLs into absolute ones. Each
 * parse method tries one page layout: source tags of type video/mp4, an iframe whose player page
 * is fetched and its script JSON read, or inline setVideoUrl calls in the raw HTML. Found links
 * become items through VideoInfoFactory, and most parse methods report exceptions to CrashReporter
 * and return whatever they had collected before the failure.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPageParser2 {

    /**
     * Passes an empty origin, so scheme-relative input always gets http.
     */
    public static String toHttpUrl(String raw) {
        return toHttpUrlWithScheme("", raw);
    }

    public static String toHttpUrlWithScheme(String origin, String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        if (raw.toLowerCase().startsWith("http")) return raw;
        if (TextUtils.isEmpty(origin)) return "http:" + raw;
        if (origin.toLowerCase().startsWith("https")) return "https:" + raw;
        return "http:" + raw;
    }

    /**
     * Reads the content of the first element whose property attribute equals the given value; a
     * missing element or content attribute, or any exception, gives an empty string.
     */
    public static String getMetaProperty(Context context, Document doc, String property) {
        String result = "";
        try {
            Elements elements = doc.getElementsByAttributeValue("property", property);
            if (elements.size() > 0) {
                Element element = elements.get(0);
                if (element.hasAttr("content")) {
                    result = element.attr("content");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The content attribute of the first element with this itemprop, or an empty string.
     */
    public static String getMetaContent(Context context, Document doc, String property) {
        return getItemProp(context, doc, property, "content");
    }

    /**
     * The href attribute of the first element with this itemprop, or an empty string.
     */
    public static String getItemHref(Context context, Document doc, String property) {
        return getItemProp(context, doc, property, "href");
    }

    /**
     * Shared itemprop lookup: the given attribute of the first matching element, or an empty
     * string when there is none or a lookup throws.
     */
    private static String getItemProp(Context context, Document doc, String property, String attr) {
        String result = "";
        try {
            Elements elements = doc.getElementsByAttributeValue("itemprop", property);
            if (elements.size() > 0) {
                Element element = elements.get(0);
                if (element.hasAttr(attr)) {
                    result = element.attr(attr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads whole seconds and returns milliseconds, so "90" gives 90000; empty or non-numeric text
     * gives 0.
     */
    public static int parseSeconds(Context context, String content) {
        int time = 0;
        if (TextUtils.isEmpty(content)) return time;
        try {
            time = Integer.parseInt(content) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Collects every source element typed video/mp4 with a non-empty src, all sharing one title,
     * thumbnail and duration. The title comes from a meta property "title", falling back to the
     * caller's title, and quality is 480 unless a res attribute is present.
     */
    public static ArrayList<VideoItem> parseHtmlVideos(Context context, String title, String url, String html) {
        ArrayList<VideoItem> results = new ArrayList<>();
        try {
            Document doc = TextUtil.parseText(html);
            String videoName = getMetaProperty(context, doc, "title");
            if (TextUtils.isEmpty(videoName)) {
                videoName = title;
            }
            String videoThumb = getMetaProperty(context, doc, "og:image");
            int videoDuration = 0;
            Pattern durationPattern = Pattern.compile("itemprop=\"duration\" content=\"(.*?)\"");
            Matcher durationMatcher = durationPattern.matcher(html);
            if (durationMatcher.find()) {
                try {
                    // Duration in the form PT<minutes>M<seconds>S
                    String jsonUrl = durationMatcher.group(1);
                    // Example: "PT5M30S" becomes "5M30", splits into 5 and 30, and gives
                    // (5*60+30)*1000 = 330000 ms. A value with no minutes, such as "PT45S", leaves
                    // one part, so the index lookup throws and the duration stays 0.
                    jsonUrl = jsonUrl.replace("PT", "").replace("T", "").replace("S", "");
                    String[] spl = jsonUrl.split("M");
                    int min = Integer.parseInt(spl[0]);
                    int sec = Integer.parseInt(spl[1]);
                    videoDuration = (min * 60 + sec) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (Element videoElement : doc.select("source[type=video/mp4]")) {
                if (videoElement != null) {
                    String videoUrl = videoElement.attr("src");
                    int quality = 480;
                    if (videoElement.hasAttr("res")) {
                        String res = videoElement.attr("res");
                        quality = VideoItem.parseQuality(res);
                    }
                    if (!TextUtils.isEmpty(videoUrl)) {
                        results.add(VideoInfoFactory.newMp4Info(videoUrl, url, videoName, quality, videoDuration, videoThumb));
                    }
                }
            }
        } catch (Exception e1) {
            CrashReporter.getInstance().report(context, e1);
            e1.printStackTrace();
        }

        // Runs outside the try, so items added before a failure still get the stored user agent
        // with its suffix.
        for (int i = 0; i < results.size(); i++) {
            results.get(i).setUserAgent(UserAgents.getStoredAgentWithSuffix(context));
        }
        return results;
    }

    /**
     * Same source-tag scan as parseHtmlVideos, but the title comes from og:title, the duration is
     * always 0 and no user agent is set.
     */
    public static ArrayList<VideoItem> parseOpenGraphVideos(Context context, String title, String url, String html) {
        ArrayList<VideoItem> results = new ArrayList<>();
        try {
            Document doc = TextUtil.parseText(html);
            String videoName = getMetaProperty(context, doc, "og:title");
            if (TextUtils.isEmpty(videoName)) {
                videoName = title;
            }
            String videoThumb = getMetaProperty(context, doc, "og:image");
            for (Element videoElement : doc.select("source[type=video/mp4]")) {
                if (videoElement != null) {
                    String videoUrl = videoElement.attr("src");
                    int quality = 480;
                    if (videoElement.hasAttr("res")) {
                        String res = videoElement.attr("res");
                        quality = VideoItem.parseQuality(res);
                    }
                    if (!TextUtils.isEmpty(videoUrl)) {
                        results.add(VideoInfoFactory.newMp4Info(videoUrl, url, videoName, quality, 0, videoThumb));
                    }
                }
            }
        } catch (Exception e1) {
            CrashReporter.getInstance().report(context, e1);
            e1.printStackTrace();
        }
        return results;
    }


    /**
     * Fetches the player page at url with the given referer and the default user agent, then
     * appends items to the caller's results list. The poster URL and canonical link are read
     * first, and a canonical link, when found, becomes the page URL of every item added. Items
     * come first from the sources.standard.mp4 array after window.XPlayer2; the window.initials
     * JSON is tried only when results is still empty.
     */
    public static void parseXPlayerSources(Context context, String url, List<VideoItem> results, String referer, String title) {
        String thumb = "";
        try {
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url)
                    .header("Referer", referer)
                    .header("User-Agent", UserAgents.getDefaultAgent(context))
                    .build();
            Response response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();
                Pattern thumbPattern = Pattern.compile("\"poster\":\\{\"url\":\"(.*?)\"");
                Matcher thumbMatcher = thumbPattern.matcher(html);
                if (thumbMatcher.find()) {
                    thumb = thumbMatcher.group(1).replace("\\/", "/");
                }

                Pattern linkPattern = Pattern.compile("rel=\"canonical\"\\s*href=\"(.*?)\"");
                Matcher linkMatcher = linkPattern.matcher(html);
                if (linkMatcher.find()) {
                    url = linkMatcher.group(1);
                }

                Pattern pattern = Pattern.compile("window.XPlayer2(.*?)</script>", Pattern.DOTALL);
                Matcher matcher = pattern.matcher(html);
                if (matcher.find()) {
                    String jsonUrl = matcher.group(1);
                    // The JSON starts at the first brace, and the index must be above 0, so at
                    // least one character, such as an opening parenthesis, must come before it.
                    int startIndex = jsonUrl.indexOf('{');
                    if (startIndex > 0 && startIndex < jsonUrl.length()) {
                        jsonUrl = jsonUrl.substring(startIndex);
                        JSONObject json = new JSONObject(jsonUrl);
                        JSONArray mp4s = json.getJSONObject("sources")
                                .getJSONObject("standard")
                                .getJSONArray("mp4");
                        for (int i = 0; i < mp4s.length(); i++) {
                            JSONObject mp4 = mp4s.getJSONObject(i);
                            // The referer goes in as the item's page URL and is then replaced by
                            // url, which is the canonical link when one was found.
                            VideoItem info = buildVideoFromJson(mp4, referer, title, 0, thumb);
                            if (info != null) {
                                info.setPageUrl(url);
                                results.add(info);
                            }
                        }
                    }
                }

                // This checks the caller's list, so if it held items before this call the fallback
                // is skipped.
                if (results.isEmpty()) {
                    pattern = Pattern.compile("window.initials\\s*=\\s*(.*?)</script>", Pattern.DOTALL);
                    matcher = pattern.matcher(html);
                    if (matcher.find()) {
                        String jsonUrl = matcher.group(1);
                        try {
                            JSONObject json = new JSONObject(jsonUrl);
                            JSONObject player;
                            // Prefers xplayerSettings2 over xplayerSettings, and the mp4 array
                            // over h264; a missing key throws and is reported here, while items
                            // already added stay in results.
                            if (json.has("xplayerSettings2")) {
                                player = json.getJSONObject("xplayerSettings2");
                            } else {
                                player = json.getJSONObject("xplayerSettings");
                            }
                            JSONObject sources = player.getJSONObject("sources").getJSONObject("standard");
                            JSONArray videos;
                            if (sources.has("mp4")) {
                                videos = sources.getJSONArray("mp4");
                            } else {
                                videos = sources.getJSONArray("h264");
                            }
                            for (int i = 0; i < videos.length(); i++) {
                                JSONObject mp4 = videos.getJSONObject(i);
                                VideoItem info = buildVideoFromJson(mp4, referer, title, 0, thumb);
                                if (info != null) {
                                    info.setPageUrl(url);
                                    results.add(info);
                                }
                            }
                        } catch (Exception e1) {
                            CrashReporter.getInstance().report(context, e1);
                            e1.printStackTrace();
                        }
                    }
                }
            }
            // Closed whether or not the status code was successful.
            response.close();
        } catch (Exception e) {
            CrashReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
    }


    /**
     * Takes the first iframe whose src, made absolute by toHttpUrl, matches the whole
     * AppPaths.getUrlPattern regex, then fetches that player page with this page's url as the
     * referer. The document title, or the caller's title when it is empty, names the items.
     */
    public static ArrayList<VideoItem> parseIframeVideos(Context context, String title, String url, String html) {
        ArrayList<VideoItem> results = new ArrayList<>();
        try {
            Document doc = TextUtil.parseText(html);
            String videoName = doc.title();
            if (TextUtils.isEmpty(videoName)) {
                videoName = title;
            }

            String videoUrl = null;
            for (Element element : doc.getElementsByTag("iframe")) {
                if (element != null) {
                    if (element.hasAttr("src")) {
                        String src = element.attr("src");
                        src = toHttpUrl(src);
                        if (!TextUtils.isEmpty(src)) {
                            if (src.matches(AppPaths.getUrlPattern(context))) {
                                videoUrl = src;
                                break;
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                parseXPlayerSources(context, videoUrl, results, url, videoName);
            }
        } catch (Exception e1) {
            CrashReporter.getInstance().report(context, e1);
            e1.printStackTrace();
        }
        return results;
    }

    /**
     * Reads og:duration, og:image and og:title first, and a failure there only leaves the
     * defaults. It then uses the first setVideoUrlHigh, setVideoUrlLow and setVideoHLS calls in
     * the raw HTML, each adding its items in that order.
     */
    public static ArrayList<VideoItem> parseInlineVideoUrls(Context context, String title, String url, String html) {
        ArrayList<VideoItem> results = new ArrayList<>();
        int duration = 0;
        String thumbnail = "";
        String videoName = "";
        try {
            Document doc = TextUtil.parseText(html);
            String sDuration = getMetaProperty(context, doc, "og:duration");
            duration = parseSeconds(context, sDuration);
            thumbnail = getMetaProperty(context, doc, "og:image");
            videoName = getMetaProperty(context, doc, "og:title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(videoName)) {
            videoName = title;
        }

        // The captured argument looks like ('...'), so two characters are stripped on each side
        Pattern pattern = Pattern.compile("setVideoUrlHigh(.*?);");
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            String videoUrl = matcher.group(1);
            if (!TextUtils.isEmpty(videoUrl)) {
                videoUrl = videoUrl.substring(2, videoUrl.length() - 2);
                int quality;
                // When UserAgents.isMuEnabled is true the high link is labelled 360, otherwise
                // 720; the low link below uses 250 or 360 the same way.
                if (UserAgents.isMuEnabled(context)) {
                    quality = 360;
                } else {
                    quality = 720;
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    results.add(VideoInfoFactory.newMp4Info(videoUrl, url, videoName, quality, duration, thumbnail));
                }
            }
        }

        pattern = Pattern.compile("setVideoUrlLow(.*?);");
        matcher = pattern.matcher(html);
        if (matcher.find()) {
            String videoUrl = matcher.group(1);
            if (!TextUtils.isEmpty(videoUrl)) {
                videoUrl = videoUrl.substring(2, videoUrl.length() - 2);
                int quality;
                if (UserAgents.isMuEnabled(context)) {
                    quality = 250;
                } else {
                    quality = 360;
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    results.add(VideoInfoFactory.newMp4Info(videoUrl, url, videoName, quality, duration, thumbnail));
                }
            }
        }

        pattern = Pattern.compile("setVideoHLS(.*?);");
        matcher = pattern.matcher(html);
        if (matcher.find()) {
            // The HLS playlist is read only when isMuEnabled is true, and each variant with a
            // positive bandwidth becomes an item whose quality is the stream height.
            if (UserAgents.isMuEnabled(context)) {
                String videoUrl = matcher.group(1);
                if (!TextUtils.isEmpty(videoUrl)) {
                    videoUrl = videoUrl.substring(2, videoUrl.length() - 2);
                    ArrayList<HlsStream> streams = M3u8Parser.parseM3u8(context, 720, videoUrl, results);
                    if (streams != null) {
                        for (HlsStream stream : streams) {
                            if (stream.getBandwidth() > 0) {
                                results.add(VideoInfoFactory.newMp4Info(stream.getUrl(), url, videoName, stream.getHeight(), duration, thumbnail));
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Turns one source object into an item, or returns null when no usable URL remains, the URL
     * contains ".m3u8?", or the quality is empty or "auto". The quality defaults to "240p" when
     * the key is missing and is parsed by VideoItem.parseQuality, except that "psvr" is set to
     * 2160.
     */
    private static VideoItem buildVideoFromJson(JSONObject mp4, String url, String title, int duration, String thumb) {
        VideoItem info = null;
        String video = mp4.optString("url");
        String videofb = mp4.optString("fallback");
        String videoUrl;
        // Prefer the fallback when the main URL has a query string and the fallback has none
        if (TextUtils.isEmpty(video)) {
            if (TextUtils.isEmpty(videofb)) {
                videoUrl = null;
            } else {
                videoUrl = videofb;
            }
        } else {
            // Example: url "a.mp4?t=1" with fallback "b.mp4" picks "b.mp4", while a fallback of
            // "b.mp4?t=2" keeps "a.mp4?t=1".
            if (video.toLowerCase().contains("?") && !TextUtils.isEmpty(videofb) && !videofb.toLowerCase().contains("?")) {
                videoUrl = videofb;
            } else {
                videoUrl = video;
            }
        }
        if (!TextUtils.isEmpty(videoUrl) && !videoUrl.contains(".m3u8?")) {
            String res = mp4.optString("quality", "240p");
            if (!TextUtils.isEmpty(res) && !res.equals("auto")) {
                int quality = VideoItem.parseQuality(res);
                if (mp4.optString("quality", "240p").equals("psvr")) {
                    quality = 2160;
                }
                info = VideoInfoFactory.newMp4Info(videoUrl, url, title, quality, duration, thumb);
            }
        }
        return (info);
    }
}
