/*
 * Extracts MP4 streams for one short video from page HTML. It parses the JSON array assigned to
 * JSON_SHORTIES and picks an entry whose vkey appears in the page URL and that has an mp4 media
 * definition. It requests that definition's URL with the page as referer and turns each entry of
 * the returned JSON array into a VideoItem. The request runs synchronously through OkHttp, so
 * callers must stay off the main thread. Any exception is logged, and the items gathered so far
 * are returned.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoUrlParser2 {

    public final ArrayList<VideoItem> parseVideos(Context context, String fatherUrl, String html) {
        Intrinsics.checkNotNullParameter(fatherUrl, "fatherUrl");
        Intrinsics.checkNotNullParameter(html, "html");

        ArrayList<VideoItem> result = new ArrayList<>();

        // 페이지의 JSON_SHORTIES 배열에서 영상 정보를 찾는다
        try {
            // The non-greedy DOTALL match takes everything from the assignment up to the first
            // closing script tag, across line breaks.
            Pattern rules = Pattern.compile("JSON_SHORTIES\\s*=\\s*(.*?)</script>", Pattern.DOTALL);
            Matcher matcher = rules.matcher(html);
            // A page without the assignment yields an empty list.
            if (matcher.find() == false) {
                return result;
            }

            String jsonShortiesRaw = matcher.group(1);
            JSONArray jsonShortiesArray = new JSONArray(jsonShortiesRaw);
            int length = jsonShortiesArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = jsonShortiesArray.getJSONObject(i);
                String vkey = object.optString("vkey");
                String videoUrl = "";
                if (object.opt("mediaDefinitions") instanceof JSONArray) {
                    JSONArray mediaDefinitions = object.getJSONArray("mediaDefinitions");
                    int length2 = mediaDefinitions.length();
                    // The loop does not stop at a match, so the last mp4 definition wins: with
                    // hls, mp4 A and mp4 B, the URL is B's.
                    for (int j = 0; j < length2; j++) {
                        JSONObject mediaDefinition = mediaDefinitions.getJSONObject(j);
                        if (Intrinsics.areEqual(mediaDefinition.optString("format"), "mp4")) {
                            videoUrl = mediaDefinition.optString("videoUrl");
                            Intrinsics.checkNotNullExpressionValue(videoUrl, "mediaDefinition.optString(\"videoUrl\")");
                        }
                    }
                }

                if (videoUrl.length() == 0) {
                    continue;
                }

                Intrinsics.checkNotNullExpressionValue(vkey, "vkey");
                if (vkey.length() == 0) {
                    continue;
                }

                // This case-sensitive check ties the entry to the page being parsed; entries for
                // other videos are skipped.
                if (StringsKt.contains(fatherUrl, vkey, false) == false) {
                    continue;
                }

                String title = object.optString("videoTitle");
                String thumb = object.optString("imageUrl");

                int duration = 0;
                try {
                    JSONObject trackingTimeWatched = object.getJSONObject("trackingTimeWatched");
                    // Converts seconds to milliseconds, so 45 becomes 45000; a missing or
                    // non-numeric field leaves 0.
                    duration = trackingTimeWatched.getInt("video_duration") * 1000;
                } catch (Exception e) {
                }

                Request request = new Request.Builder()
                        .url(videoUrl)
                        .header("User-Agent", UserAgents.getUserAgent(context))
                        .header("Referer", fatherUrl)
                        .build();

                Response response = HttpClient.getInstance().newCall(request).execute();
                // A failed response is closed and the next entry is tried, so only a successful
                // fetch ends the loop.
                if (response.isSuccessful() == false) {
                    response.close();
                    continue;
                }

                ResponseBody responseBody = response.body();
                // string() reads the whole body and closes it.
                JSONArray responseJson = new JSONArray(responseBody != null ? responseBody.string() : null);
                int responseLength = responseJson.length();
                for (int k = 0; k < responseLength; k++) {
                    JSONObject videoData = responseJson.getJSONObject(k);
                    videoUrl = videoData.optString("videoUrl");
                    String quality = videoData.optString("quality");
                    // Entries without a URL are skipped; each remaining entry adds one item for
                    // its quality, even if that leaves the list empty before the loop stops.
                    if (TextUtils.isEmpty(videoUrl) == false) {
                        result.add(VideoInfoFactory.newMp4Info(videoUrl, fatherUrl, title, VideoItem.parseQuality(quality), duration, thumb));
                    }
                }

                // 짧은 영상 하나만 가져옴
                break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }
}
