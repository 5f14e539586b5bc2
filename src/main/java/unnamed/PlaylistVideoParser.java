/*
 * Builds MP4 VideoItems from a JSON playlist. The nq path, or else the sample path, is joined to
 * the normalized page URL and probed. Only if the probe answers with a video/ content type is that
 * source kept at 480, along with hq and lq sources at 720 and 360, which are not probed. Every
 * item then gets the stored user agent and, when one exists, the page cookie.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlaylistVideoParser extends BaseExtractor {
    public ArrayList<VideoItem> parsePlaylistSources(Context context, String title, String fatherUrl, String html) {
        ArrayList<VideoItem> originUrlList = new ArrayList<>();
        try {
            // The html argument must itself be JSON holding a playlist object; otherwise
            // getJSONObject throws and the empty list goes through the cookie pass.
            JSONObject jsonObject = new JSONObject(html);
            jsonObject = jsonObject.getJSONObject("playlist");
            String testUrl = "";
            if (jsonObject.has("nq")) {
                testUrl = VideoInfoFactory.normalizeUrl(fatherUrl) + jsonObject.getString("nq");
            } else if (jsonObject.has("sample")) {
                testUrl = VideoInfoFactory.normalizeUrl(fatherUrl) + jsonObject.getString("sample");
            }
            if (TextUtils.isEmpty(testUrl)) {
                return originUrlList;
            }

            Request request = new Request.Builder()
                    .url(testUrl)
                    .addHeader("Range", "bytes=0-0")
                    .addHeader("User-Agent", UserAgents.getStoredAgent(context))
                    .build();
            try (Response response = HttpClient.getInstance().newCall(request).execute()) {
            if (response.isSuccessful()) {
                String contentType = response.header("Content-Type");
                if (!TextUtils.isEmpty(contentType) && contentType.startsWith("video/")) {
                    // After redirects the final request URL can differ from testUrl, and in that
                    // case the redirected URL is used for the 480 item.
                    String tmp = response.request().url().toString();
                    if (!TextUtils.isEmpty(tmp) && !tmp.equals(testUrl)) {
                        testUrl = tmp;
                    }
                    VideoItem item = VideoInfoFactory.newMp4Info(testUrl, fatherUrl, title, 480, 0, "");
                    long contentRangeTotal = VideoInfoFactory.getContentRangeTotal(response);
                    // A non-positive total leaves the file size unset.
                    if (contentRangeTotal > 0) item.setFileSize(contentRangeTotal);
                    originUrlList.add(item);
                    if (jsonObject.has("hq")) {
                        // The hq and lq items reuse the probe's success but get no file size.
                        item = VideoInfoFactory.newMp4Info(VideoInfoFactory.normalizeUrl(fatherUrl) + jsonObject.getString("hq"),
                                fatherUrl, title, 720, 0, "");
                        originUrlList.add(item);
                    }
                    if (jsonObject.has("lq")) {
                        item = VideoInfoFactory.newMp4Info(VideoInfoFactory.normalizeUrl(fatherUrl) + jsonObject.getString("lq"),
                                fatherUrl, title, 360, 0, "");
                        originUrlList.add(item);
                    }
                }
            }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // cookie 设置.
        String cookie = CookieManager.getInstance().getCookie(fatherUrl);
        for (int i = 0; i < originUrlList.size(); i++) {
            originUrlList.get(i).setUserAgent(UserAgents.getStoredAgent(context));
            if (!TextUtils.isEmpty(cookie)) {
                originUrlList.get(i).setCookie(cookie);
            }
        }
        return originUrlList;
    }
}
