/*
 * Extracts video entries from a watch page: meta tags give duration, cover and title, and an
 * inline mediaDefinition array gives MP4 entries. If none result, a remote definitions URL is
 * fetched, taken from the array or built from the /watch/ id. Any HLS playlist found there is
 * expanded into per-quality entries. fetchMediaDefinitions reads the page fields that
 * extractVideoList sets and writes hlsUrl back.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Element;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLinkResolver extends BaseExtractor {
    private String pageUrl = "";
    private String coverImage = "";
    private String title = "";
    private int durationSeconds = 0;
    private String hlsUrl = "";

    public ArrayList<VideoItem> extractVideoList(Context context, String title, String pageUrl, String pageHtml) {
        ArrayList<VideoItem> result = new ArrayList<VideoItem>();

        this.pageUrl = pageUrl;
        // Cleared on each call so a previous page's playlist is never expanded.
        hlsUrl = "";
        try {
            Element root = TextUtil.parseText(pageHtml);
            durationSeconds = parseDurationSeconds(context, getMetaContent(context, root, "video:duration"));
            coverImage = getMetaContent(context, root, "og:image");
            this.title = getMetaContent(context, root, "og:title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty og:title replaces the caller's title for the entries built in this method.
        if (!TextUtils.isEmpty(this.title)) {
            title = this.title;
        }

        Pattern pattern = Pattern.compile("mediaDefinition\\s*:\\s*(.*?)</script>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(pageHtml);
        String mediaDefinitionsUrl = "";
        if (matcher.find()) {
            String mediaDefinitions = matcher.group(1);
            try {
                // 解析媒体定义列表
                JSONArray mediaArray = new JSONArray(mediaDefinitions);

                for (int i = 0; i < mediaArray.length(); i++) {
                    JSONObject mediaObj = mediaArray.getJSONObject(i);

                    // Inline dash and hls entries are skipped; hls is only picked up from the
                    // remote definitions.
                    if (mediaObj.optString("format", "").equals("dash") || mediaObj.optString("format", "").equals("hls")) {
                        continue;
                    }

                    String videoUrl = mediaObj.optString("videoUrl");


                    if (!TextUtils.isEmpty(videoUrl)) {
                        boolean useRemote = mediaObj.optBoolean("remote");
                        // A remote entry only records where to fetch definitions, either absolute
                        // or appended to the normalized page URL; a later remote entry overwrites
                        // an earlier one.
                        if (useRemote) {
                            if (videoUrl.startsWith("http")) {
                                mediaDefinitionsUrl = videoUrl;
                            } else {
                                mediaDefinitionsUrl = VideoInfoFactory.normalizeUrl(pageUrl) + videoUrl;
                            }
                        } else {
                            int quality = VideoItem.parseQuality(mediaObj.optString("quality", "240"));
                            VideoItem info = VideoInfoFactory.newMp4Info(videoUrl, pageUrl, title , quality, durationSeconds, coverImage);
                            result.add(info);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (result.isEmpty() && TextUtils.isEmpty(mediaDefinitionsUrl)) {
            try {
                // 使用正则表达式匹配/watch/后面的字母和数字组合
                Pattern watchPattern = Pattern.compile("/watch/([A-Za-z0-9]+)");
                Matcher watchMatcher = watchPattern.matcher(pageUrl);
                // The id stops at the first non-alphanumeric character: the path /watch/ab12-x
                // yields id ab12 and .../api/video/media_definitions/ab12/.
                if (watchMatcher.find()) {
                    String id = watchMatcher.group(1); // 获取匹配到的ID
                    String url = VideoInfoFactory.normalizeUrl(pageUrl);
                    url += "/api/video/media_definitions/" + id + "/";
                    mediaDefinitionsUrl = url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set only when there are neither entries nor a URL to fetch; a failed fetch sets its own
        // message.
        if (result.isEmpty() && TextUtils.isEmpty(mediaDefinitionsUrl)) {
            this.errorMessage = "empty without remote";
        }
        if (result.isEmpty() && !TextUtils.isEmpty(mediaDefinitionsUrl)) {
            // The fetch blocks on a network call, so this method must not run on Android's main
            // thread.
            fetchMediaDefinitions(mediaDefinitionsUrl, result);
        }
        // hlsUrl is non-empty here only when the fetch found a qualifying hls source but no usable
        // mp4 source.
        if (result.isEmpty() && !TextUtils.isEmpty(hlsUrl)) {
            ArrayList<HlsStream> streams = M3u8Parser.parseM3u8(context, 720, hlsUrl, result);
            if (streams != null) {
                for (HlsStream stream : streams) {
                    // Only variants with at least one segment become entries, and they reuse the
                    // page metadata.
                    if (stream.getSegmentCount() > 0) {
                        VideoItem info = VideoInfoFactory.newMp4Info(stream.getUrl(), pageUrl, title, stream.getQuality(), durationSeconds, coverImage);
                        result.add(info);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Requests the definitions URL synchronously and appends one entry per mp4 source to mp4List.
     * An hls source only stores its URL in hlsUrl for the caller to expand. Failures set
     * errorMessage instead of throwing.
     */
    private void fetchMediaDefinitions(String mediaDefinitionsUrl, final ArrayList<VideoItem> mp4List) {
        try {
            Request request = new Request.Builder().url(mediaDefinitionsUrl).build();
            Response response = HttpClient.getClient().newCall(request).execute();
            
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so only the failure branch closes
                // the response itself.
                String responseStr = response.body().string();
                
                // 解析并使用结果
                JSONArray array = new JSONArray(responseStr);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject sourceJson = array.getJSONObject(i);
                    String url = sourceJson.optString("videoUrl");
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    String format = sourceJson.optString("format");
                    if (TextUtils.equals(format, "mp4")) {
                        int quality = VideoItem.parseQuality(sourceJson.optString("quality", "240"));
                        // Uses the fields, so the title is the og:title from extractVideoList,
                        // which can be empty even when the caller passed a title.
                        VideoItem info = VideoInfoFactory.newMp4Info(url, this.pageUrl, this.title, quality, this.durationSeconds, this.coverImage);
                        long videoSize = sourceJson.optLong("videoSize", 0);
                        // A missing or zero videoSize leaves the entry's size unset.
                        if (videoSize > 0) {
                            info.setSizeBytes(videoSize);
                        }
                        mp4List.add(info);
                        continue;
                    }
                    if (TextUtils.equals(format, "hls")) {
                        Object quality = sourceJson.opt("quality");
                        // Only hls sources whose quality is a JSON array count; when there are
                        // several, the last URL wins.
                        if (!(quality instanceof JSONArray)) {
                            continue;
                        }
                        this.hlsUrl = url;
                    }
                }
            } else {
                this.errorMessage = "failed:" + response.message();
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a JSON error on a successful body, sets errorMessage to its
            // toString; entries added before it stay in mp4List.
            this.errorMessage = "" + e.toString();
        }
    }
}
