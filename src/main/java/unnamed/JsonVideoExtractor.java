/*
 * Extracts video sources from a page whose script embeds a mediaDefinitions JSON array.
 * parseVideos first stores the page URL, image, title and duration in fields, then scans the
 * array. A local MP4 entry becomes a VideoItem directly, a remote MP4 entry is kept as the URL of
 * a further JSON list, and an HLS entry with an array of qualities is kept as a playlist URL. The
 * remote list is fetched only when no direct MP4 was found, and the playlist is parsed only when
 * that also yields nothing. fetchVideoList reads the fields parseVideos set, so it must run after
 * them, and two pages parsed at once on one instance would overwrite each other's fields.
 */
package unnamed;

import org.jsoup.nodes.Document;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonVideoExtractor extends BaseExtractor {
    /**
     * Set from og:image in parseVideos and passed as the last argument of newMp4Info.
     */
    private String url = "";
    private String webUrl = "";
    private String title = "";
    /**
     * Value returned by parseDuration; 0 means that neither duration tag gave a value.
     */
    private int duration = 0;

    /**
     * Downloads requestUrl with the WebView cookies for that URL and the current user agent, and
     * expects a JSON array of objects holding videoUrl and quality. Only status 200 is read. Any
     * other status or any exception gives an empty list, and the connection is disconnected in
     * finally whenever it was opened.
     */
    private ArrayList<VideoItem> fetchVideoList(Context context,
            String requestUrl) {
        ArrayList<VideoItem> videoItems = new ArrayList();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestUrl)
                    .openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            // Asks for an uncompressed body, so the reader gets plain JSON text.
            connection.setRequestProperty("Accept-Encoding",
                    "identity");
            connection.setRequestProperty("Cookie", CookieManager
                    .getInstance().getCookie(requestUrl));
            connection.setRequestProperty("User-Agent",
                    UserAgents.getCurrentAgent(context));
            connection.connect();
            if (connection.getResponseCode() == 200) {
                StringBuilder builder = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(
                                connection.getInputStream()))) {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        builder.append(line);
                    }
                }
                JSONArray jsonArray = new JSONArray(builder.toString());
                // Entries without videoUrl are skipped, and a missing quality defaults to "240"
                // before parseQuality.
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String videoUrl = jsonObject.optString("videoUrl");
                    if (!TextUtils.isEmpty(videoUrl)) {
                        // The page URL, title and duration come from the fields parseVideos
                        // stored, not from this response.
                        videoItems.add(VideoInfoFactory.newMp4Info(videoUrl, webUrl, title, VideoItem
                                .parseQuality(jsonObject.optString("quality", "240")), duration, url));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return videoItems;
    }

    public ArrayList<VideoItem> parseVideos(Context context,
            String defaultTitle, String pageUrl, String pageContent) {
        ArrayList<VideoItem> videoItems = new ArrayList();
        this.webUrl = pageUrl;
        try {
            Document document = TextUtil.parseText(pageContent);
            // video:duration is tried first, and a result of 0 falls back to og:video:duration.
            this.duration = parseDuration(context, getMetaContent(context, document,
                    "video:duration"));
            if (this.duration == 0)
                this.duration = parseDuration(context, getMetaContent(context,
                        document, "og:video:duration"));
            this.url = getMetaContent(context, document, "og:image");
            this.title = getMetaContent(context, document, "og:title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If meta parsing failed part way, the fields already set are kept, and an empty title
        // falls back to defaultTitle.
        String videoTitle;
        if (!TextUtils.isEmpty(this.title))
            videoTitle = this.title;
        else
            videoTitle = defaultTitle;
        String videoUrl = "";
        String hlsUrl = "";
        // Without DOTALL the greedy group stays on one line and runs to the last "],\"" there. The
        // bracket consumed by the pattern is added back, so "mediaDefinitions":[{..}],"x" yields
        // [{..}].
        Matcher matcher = Pattern.compile("\"mediaDefinitions\":(.*)],\"")
                .matcher(pageContent);
        if (matcher.find()) {
            String definitions = matcher.group(1) + "]";
            try {
                JSONArray jsonArray = new JSONArray(definitions);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.optString("format", "").equals("mp4")) {
                        String mp4Url = jsonObject.optString("videoUrl");
                        if (!TextUtils.isEmpty(mp4Url)) {
                            // optBoolean gives false when remote is absent, so such entries count
                            // as direct files.
                            if (!jsonObject.optBoolean("remote")) {
                                videoItems
                                        .add(VideoInfoFactory.newMp4Info(
                                                mp4Url, pageUrl,
                                                        videoTitle,
                                                        VideoItem.parseQuality(
                                                                jsonObject.optString(
                                                                        "quality",
                                                                        "240")),
                                                        this.duration,
                                                        this.url));
                            } else if (mp4Url.startsWith("http")) {
                                // remote entries point to a JSON list fetched later
                                videoUrl = mp4Url;
                            } else {
                                // A relative remote path is appended to the normalized page URL.
                                videoUrl = VideoInfoFactory.normalizeUrl(
                                        pageUrl) + mp4Url;
                            }
                        }
                    } else {
                        if (jsonObject.optString("format", "").equals("hls")) {
                            // Only an HLS entry whose quality is an array is taken, and a later
                            // such entry replaces an earlier one.
                            if (jsonObject.opt("quality") instanceof JSONArray) {
                                hlsUrl = jsonObject.optString("videoUrl");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed array stops the scan but keeps the items already added.
                e.printStackTrace();
            }
        }

        // The fetched list replaces the empty result and uses the last remote URL seen in the
        // scan.
        if ((videoItems.isEmpty()) && (!TextUtils.isEmpty(videoUrl))) {
            videoItems = fetchVideoList(context, videoUrl);
        }
        if ((videoItems.isEmpty()) && (!TextUtils.isEmpty(hlsUrl))) {
            // The parser is given 720 and the still-empty item list, and the streams it returns
            // are filtered here.
            ArrayList streams = M3u8Parser.parseM3u8(context, 720,
                    hlsUrl, videoItems);
            if (streams != null) {
                Iterator iterator = streams.iterator();
                while (iterator.hasNext()) {
                    HlsStream stream = (HlsStream) iterator.next();
                    // Streams that report no positive bandwidth are dropped.
                    if (stream.getBandwidth() > 0) {
                        videoItems
                                .add(VideoInfoFactory.newMp4Info(stream.getUrl(), pageUrl,
                                        videoTitle,
                                                stream.getQuality(), this.duration,
                                                this.url));
                    }
                }
            }
        }
        return videoItems;
    }
}
