/*
 * Extracts a playable MP4 entry from a JSON array of video records. Each record's video_url is
 * split at commas, its first base64 part is appended to the normalized referer and a second part
 * becomes the query. The resulting URL is probed with a one-byte Range request, and a video/
 * response yields one VideoItem with the final URL, a screenshot URL and the Content-Range total.
 * Any failure is printed and leaves the list empty.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListParser extends BaseExtractor {

    private String buildScreenshotUrl(Context context, String videoUrl) {

        String url = "";
        try {
            // The first /digits/digits/ run in the URL is joined to the app root path, so a URL
            // containing /12/345/ gives root + /12/345/screenshots/1.jpg; no match gives "".
            Matcher matcher = Pattern.compile("/\\d*/\\d*/").matcher(videoUrl);

            if (matcher.find()) {
                String path = matcher.group(0);
                if (!TextUtils.isEmpty(path)) {
                    url = AppPaths.getRootPath(context) + path + "screenshots/1.jpg";
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return url;

    }

    public ArrayList<VideoItem> getVideos(Context context, String pageUrl, String referer, String html) {
        ArrayList<VideoItem> items = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(html);
            String videoUrl = "";
            // videoUrl is reassigned on every pass that yields parts, so the last such record
            // decides the URL probed below.
            for (int i = 0; i < array.length(); i++) {
                JSONObject video = array.getJSONObject(i);

                String data = video.optString("video_url");
                // Cyrillic look-alike letters are swapped back to their Latin forms before decoding
                data = data.replace("\u0415", "E").replace("\u041c", "M").replace("\u0410", "A").replace("\u0421", "C").replace("\u0412", "B");
                String[] params = data.split(",");

                if (params.length > 0) {
                    byte[] decodedBytes = Base64.decode(params[0], Base64.DEFAULT);
                    String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
                    videoUrl = VideoInfoFactory.normalizeUrl(referer) + decodedString;
                    if (params.length > 1) {
                        decodedBytes = Base64.decode(params[1], Base64.DEFAULT);
                        decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
                        videoUrl += "?" + decodedString;
                    }
                }
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                String screenshotUrl = buildScreenshotUrl(context, videoUrl);

                // Asking for bytes 0-0 fetches the headers and total size without downloading the
                // file.
                Request httpRequest = new Request.Builder().url(videoUrl).addHeader("Range", "bytes=0-0").build();
                try (Response httpResponse = HttpClient.getInstance().newCall(httpRequest).execute()) {
                if (httpResponse.isSuccessful()) {

                    String contentType = httpResponse.header("Content-Type");
                    if (!TextUtils.isEmpty(contentType) && contentType.startsWith("video/")) {
                        // The response's request URL reflects redirects OkHttp followed, so the
                        // item stores the final location.
                        String url = httpResponse.request().url().toString();
                        if (TextUtils.isEmpty(url) || url.equals(videoUrl)) {
                            url = videoUrl;
                        }
                        VideoItem item = VideoInfoFactory.newMp4Info(url, referer, pageUrl, 720, 0, screenshotUrl);
                        long size = VideoInfoFactory.getContentRangeTotal(httpResponse);
                        // The size is left unset when the Content-Range total is zero or less.
                        if (size > 0) {
                            item.setSize(size);
                        }
                        items.add(item);
                    }
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}
