/*
 * Builds a list of playable items from JSON holding a data.playurl object. When the request was
 * not redirected, it takes the episode id that follows the request's /play/ path in the HTML,
 * fetches the playurl JSON for that id, and parses that JSON instead of the page. Each
 * video_resource with a URL becomes an MP4 item, and the first audio entry with a URL becomes an
 * audio item. Every item then gets the cookie stored for its URL and the user agent. Any exception
 * is caught and stored in errorMessage, and the items gathered so far are returned.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayUrlParser extends BaseExtractor {
    public ArrayList<VideoItem> parsePlayUrl(Context context, String title, String requestUrl, String finalUrl, String html) {
        ArrayList<VideoItem> videoList = new ArrayList<>();
        try {
            if (TextUtils.equals(requestUrl, finalUrl)) {
                // Look up the episode id in the page and fetch the play URL JSON for it
                int endIndex = requestUrl.contains("?") ? requestUrl.indexOf("?") : requestUrl.length();
                String finalPath = requestUrl.substring(requestUrl.indexOf("/play/"), endIndex) + "/";
                int index1 = html.indexOf(finalPath);
                if (index1 > 0) {
                    int index2 = html.indexOf("?", index1);
                    // The id runs up to the next '?' after the match. If no '?' follows, index2 is
                    // -1 and substring throws.
                    String episodeId = html.substring(index1 + finalPath.length(), index2);
                    String playurlUrl = "https://api" + AppPaths.getApiDomain(context) + "intl/gateway/web/playurl?platform=html5_a&ep_id=" + episodeId;
                    Request playUrlReq = new Request.Builder().url(playurlUrl).addHeader("User-Agent", AppPaths.getUserAgent(context)).build();
                    Response response = HttpClient.getInstance().newCall(playUrlReq).execute();
                    // On a failed response, html stays as the page, so the JSON parse below works
                    // only if the page itself is that JSON.
                    if (response.isSuccessful()) {
                        html = response.body().string();
                    }
                    response.close();
                }
            }

            JSONArray urlArr;
            int duration;
            // getJSONObject and getJSONArray throw when data, playurl or video is absent, which
            // leaves the list empty.
            JSONObject json = new JSONObject(html).getJSONObject("data").getJSONObject("playurl");
            duration = json.optInt("duration");
            urlArr = json.getJSONArray("video");
            for (int i = 0; i < urlArr.length(); i++) {
                JSONObject j = urlArr.getJSONObject(i).getJSONObject("video_resource");
                String u = j.optString("url");

                int quality = j.optInt("height");
                // A missing or zero height falls back to 360 as the quality.
                if (quality <= 0) {
                    quality = 360;
                }
                if (!TextUtils.isEmpty(u)) {
                    videoList.add(VideoInfoFactory.newMp4Info(u, requestUrl, title, quality, duration, ""));
                }
            }

            // A missing "audio_resource" adds no audio item.
            urlArr = json.optJSONArray("audio_resource");
            for (int i = 0; urlArr != null && i < urlArr.length(); i++) {
                JSONObject j = urlArr.getJSONObject(i);
                String u = j.optString("url");
                if (TextUtils.isEmpty(u)) {
                    continue;
                }
                // The break means at most one audio item is added, from the first entry with a
                // URL.
                VideoItem item = VideoInfoFactory.newMp4Info(u, requestUrl, title, 10, duration, "");
                item.setType(4);
                item.setMimeType("audio/mpeg");
                videoList.add(item);
                break;
            }

            for (int i = 0; i < videoList.size(); i++) {
                // Cookies are looked up per stream URL, because they may differ from the page's
                // cookies.
                String cookie = CookieManager.getInstance().getCookie(videoList.get(i).getUrl());
                if (!TextUtils.isEmpty(cookie)) {
                    videoList.get(i).setCookie(cookie);
                }
                videoList.get(i).setUserAgent(AppPaths.getUserAgent(context));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMessage = ex.toString();
        }
        return videoList;
    }
}
