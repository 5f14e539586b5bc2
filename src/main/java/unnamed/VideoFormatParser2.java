/*
 * Extracts playable video formats from a page's HTML. It takes the thumbnail and duration from
 * meta tags, finds the media definition array by regex, and picks one MP4 and one HLS URL from it.
 * The MP4 URL is fetched, and its JSON list becomes one item per quality; only when that gives
 * nothing is the HLS playlist parsed instead. Any failure keeps the items gathered so far, and an
 * empty list is returned when no definition is found.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;
import org.jsoup.Jsoup;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 视频格式解析器，从页面的 mediaDefinition 中解析视频格式列表。
 */
public class VideoFormatParser2 extends BaseExtractor {

    /**
     * 解析页面，查找 mediaDefinition 并返回格式列表。
     *
     * @param context  Context
     * @param source   传给每个 VideoItem 的来源参数
     * @param baseUrl  页面 URL，用作 Referer
     * @param html     页面 HTML 内容
     * @return ArrayList of VideoItem
     */
    public ArrayList<VideoItem> parseVideoFormats(Context context, String source, String baseUrl, String html) {
        ArrayList<VideoItem> formatList = new ArrayList<VideoItem>();

        // 解析 HTML
        Document doc = Jsoup.parse(html);

        // 获取 og:image
        String image_url = this.getMetaContent(context, doc, "og:image");

        // 获取 video:duration
        String durationText = this.getMetaContent(context, doc, "video:duration");
        // Parsed once and shared by every item added below.
        int intDuration = this.parseDuration(context, durationText);

        // 查找 mediaDefinition
        String media_def_str = "";
        // The lazy group stops before the first "],", so the closing bracket is dropped: for
        // mediaDefinition:[{...}], the group is [{...}, and the bracket is appended again when
        // parsing.
        Matcher mediaDefPattern = Pattern.compile("mediaDefinition:(.*?)],", Pattern.DOTALL).matcher(html);
        if (mediaDefPattern.find()) {
            media_def_str = mediaDefPattern.group(1);
        } else {
            Matcher mediaDefPattern2 = Pattern.compile("\"mediaDefinitions\":(.*?)],", Pattern.DOTALL).matcher(html);
            if (mediaDefPattern2.find()) {
                media_def_str = mediaDefPattern2.group(1);
            }
        }
        // With no definition, nothing is fetched and the empty list is returned.
        if (TextUtils.isEmpty(media_def_str)) {
            return formatList;
        }

        // 解析 mediaDefinitions 中的 url
        String mp4_url = "";
        String hls_url = "";
        try {
            org.json.JSONArray media_def_arr = new org.json.JSONArray(media_def_str + "]");
            // Later entries overwrite earlier ones, so the last MP4 and last HLS entries with a
            // non-empty videoUrl win; other formats are ignored.
            for (int i = 0; i < media_def_arr.length(); i++) {
                JSONObject media_item_json = media_def_arr.getJSONObject(i);
                String url = media_item_json.optString("videoUrl");
                String format = media_item_json.optString("format");

                if (!TextUtils.isEmpty(url)) {
                    if ("mp4".equals(format)) {
                        mp4_url = url;
                    } else if ("hls".equals(format)) {
                        hls_url = url;
                    }
                }
            }

            // 如果 MP4 URL 不为空，发起请求获取 MP4 格式
            if (!TextUtils.isEmpty(mp4_url)) {
                try {
                    Request request = new Request.Builder().url(mp4_url).addHeader("User-Agent", UserAgents.getUserAgent(context)).addHeader("Referer", baseUrl).build();
                    // A synchronous call that blocks the current thread, so this method cannot run
                    // on Android's main thread.
                    Response response = HttpClient.getInstance().newCall(request).execute();
                    if (response.isSuccessful()) {
                        // Reading the body as a string also closes it, which is why close is only
                        // called on the unsuccessful branch.
                        String body = response.body().string();
                        org.json.JSONArray arr = new org.json.JSONArray(body);
                        for (int j = 0; j < arr.length(); j++) {
                            JSONObject video_json = arr.getJSONObject(j);
                            String video_url = video_json.optString("videoUrl");
                            if (!TextUtils.isEmpty(video_url)) {
                                // Entries without a quality default to 240 before parseQuality
                                // converts them.
                                String format = video_json.optString("quality", "240");
                                formatList.add(
                                        VideoInfoFactory.newMp4Info(
                                                video_url, baseUrl, source, VideoItem.parseQuality(format), intDuration, image_url));
                            }
                        }
                    } else {
                        response.close();
                    }
                } catch (Exception e) {
                    // A failed request or bad JSON is only logged, leaving the HLS path as the
                    // fallback.
                    e.printStackTrace();
                }
            }
            // 如果列表为空且有 HLS URL，解析 HLS
            if (formatList.isEmpty() && !TextUtils.isEmpty(hls_url)) {
                ArrayList<HlsStream> hlsStreams = M3u8Parser.parseM3u8(context, 720, hls_url, formatList);
                if (hlsStreams != null) {
                    for (HlsStream hlsStream : hlsStreams) {
                        // Only streams with a positive bandwidth become items; a null result adds
                        // nothing.
                        if (hlsStream.getBandwidth() > 0) {
                            formatList.add(
                                    VideoInfoFactory.newMp4Info(
                                            hlsStream.getUrl(),
                                            baseUrl,
                                            source,
                                            hlsStream.getQuality(),
                                            intDuration,
                                            image_url));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed definition JSON ends parsing here, and the items gathered so far are
            // returned.
            e.printStackTrace();
        }
        return formatList;
    }
}
