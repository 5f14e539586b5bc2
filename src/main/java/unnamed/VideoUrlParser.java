/*
 * Extracts playable video entries from a player page: parseHtml pulls the JSON text assigned to
 * window.playerConfig, and addVideos reads a duration and a thumbnail, then adds one entry per
 * progressive file. Only when that yields nothing does it fall back to the HLS CDN list, parsing
 * each CDN's playlist until some entry is added. Parse failures are printed and never thrown, so
 * callers get a possibly empty list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoUrlParser extends BaseExtractor {
    private void addVideos(Context context,String ref, String pageUrl, String json, ArrayList<VideoItem> videos) {
        int i = 0;
        try {
            JSONObject config = new JSONObject(json);
            int duration = 0;
            String thumbnail = "";
            try {
                JSONObject video = config.getJSONObject("video");
                // Duration is read in seconds and stored in milliseconds, so 90 becomes 90000; a
                // missing field gives 0.
                duration = video.optInt("duration")*1000;
                JSONObject thumbs = video.getJSONObject("thumbs");
                // Thumbnail sizes are tried in the order 640, 960, 1280, then base; if this block
                // throws, values already read are kept and the rest stay at their defaults for
                // every entry.
                if (thumbs.has("640")) {
                    thumbnail = thumbs.getString("640");
                } else if (thumbs.has("960")) {
                    thumbnail = thumbs.getString("960");
                } else if (thumbs.has("1280")) {
                    thumbnail = thumbs.getString("1280");
                } else if (thumbs.has("base")) {
                    thumbnail = thumbs.getString("base");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONArray progressive = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                while (i < progressive.length()) {
                    JSONObject file = progressive.getJSONObject(i);
                    String url = file.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // Entries without a url are skipped, and a file with no quality field is
                        // treated as "240p".
                        videos.add(VideoInfoFactory.newMp4Info(url, pageUrl, ref, VideoItem.parseQuality(file.optString("quality", "240p")), duration, thumbnail));
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Counts every entry in the list, including any the caller put there before this call.
            if (videos.size() > 0) {
                return;
            }
            JSONObject cdns = config.getJSONObject("request").getJSONObject("files").getJSONObject("hls").getJSONObject("cdns");
            Iterator<String> keys = cdns.keys();
            // Stops after the first CDN whose playlist adds entries, or when keys run out;
            // continue jumps to the size check, which still holds while the list is empty, so a
            // CDN without a url is just skipped.
            do {
                if (keys.hasNext()) {
                    JSONObject cdn = cdns.getJSONObject(keys.next());
                    if (cdn.has("url")) {
                        ArrayList<HlsStream> streams = M3u8Parser.parseM3u8(context,720, cdn.getString("url"), videos);
                        if (streams != null) {
                            Iterator it = streams.iterator();
                            while (it.hasNext()) {
                                HlsStream hlsStream = (HlsStream)it.next();
                                // Streams whose bandwidth is 0 or less are skipped.
                                if (hlsStream.getBandwidth() > 0) {
                                    videos.add(VideoInfoFactory.newMp4Info(hlsStream.getUrl(), pageUrl, ref, hlsStream.getQuality(), duration, thumbnail));
                                }
                            }
                        }
                    } else {
                        continue;
                    }
                } else {
                    return;
                }
            } while (videos.size() <= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<VideoItem> parseHtml(Context context, String ref, String pageUrl, String html) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // DOTALL lets the lazy group span lines; it captures everything after the equals sign up
        // to the first closing script tag.
        Matcher matcher = Pattern.compile("window.playerConfig\\s*=\\s*(.*?)</script>",Pattern.DOTALL).matcher(html);
        if (matcher.find()) {
            addVideos(context, ref, pageUrl, matcher.group(1), videos);
        }
        return videos;
    }
}
