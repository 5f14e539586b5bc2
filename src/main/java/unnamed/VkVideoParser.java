package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Finds a VK video's files through VK's video.get api, with the api address and access token the
 * page's script reported (both null until it did).
 */
public class VkVideoParser {
    public static String accessToken;
    public static String videoApiUrl;

    /**
     * The files of the video with the given id ("owner_video"), one entry per quality
     * ("mp4_720" gives quality 720); an empty list without api address or token, or on failure.
     */
    public ArrayList<VideoItem> parseVideos(Context context, String title, String pageUrl, String videoId) {
        ArrayList<VideoItem> result = new ArrayList<>();
        if (TextUtils.isEmpty(videoApiUrl) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(videoId)) {
            return result;
        }
        try {
            Request request = new Request.Builder()
                    .url(videoApiUrl + "&videos=" + videoId + "&access_token=" + accessToken)
                    .addHeader("Referer", pageUrl)
                    .addHeader("User-Agent", UserAgents.getUserAgent(context))
                    .build();
            Response response = HttpClient.getInstance().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return result;
            }
            JSONArray items = new JSONObject(response.body().string()).getJSONObject("response").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject files = item.optJSONObject("files");
                if (files == null) {
                    continue;
                }
                String name = TextUtils.isEmpty(title) ? item.optString("title") : title;
                int duration = item.optInt("duration") * 1000;
                Iterator<String> keys = files.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!key.startsWith("mp4_")) {
                        continue;
                    }
                    int quality = 0;
                    try {
                        quality = Integer.parseInt(key.substring(4));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    result.add(VideoInfoFactory.newMp4Info(files.getString(key), pageUrl, name, quality, duration, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
