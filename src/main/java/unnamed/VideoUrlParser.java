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
    private void addVideos(Context context,String ref, String str, String json, ArrayList<VideoItem> arrayList) {
        int i = 0;
        try {
            JSONObject jSONObject = new JSONObject(json);
            int i2 = 0;
            String str2 = "";
            try {
                JSONObject jSONObject2 = jSONObject.getJSONObject("video");
                i2 = jSONObject2.optInt("duration")*1000;
                JSONObject jSONObject3 = jSONObject2.getJSONObject("thumbs");
                if (jSONObject3.has("640")) {
                    str2 = jSONObject3.getString("640");
                } else if (jSONObject3.has("960")) {
                    str2 = jSONObject3.getString("960");
                } else if (jSONObject3.has("1280")) {
                    str2 = jSONObject3.getString("1280");
                } else if (jSONObject3.has("base")) {
                    str2 = jSONObject3.getString("base");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONArray jSONArray = jSONObject.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                while (i < jSONArray.length()) {
                    JSONObject jSONObject4 = jSONArray.getJSONObject(i);
                    String optString = jSONObject4.optString("url");
                    if (!TextUtils.isEmpty(optString)) {
                        arrayList.add(VideoInfoFactory.newMp4Info(optString, str, ref, VideoItem.parseQuality(jSONObject4.optString("quality", "240p")), i2, str2));
                    }
                    i++;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (arrayList.size() > 0) {
                return;
            }
            JSONObject cdns = jSONObject.getJSONObject("request").getJSONObject("files").getJSONObject("hls").getJSONObject("cdns");
            Iterator<String> keys = cdns.keys();
            do {
                if (keys.hasNext()) {
                    JSONObject jSONObject5 = cdns.getJSONObject(keys.next());
                    if (jSONObject5.has("url")) {
                        ArrayList<HlsStream> a2 = M3u8Parser.parseM3u8(context,720, jSONObject5.getString("url"), arrayList);
                        if (a2 != null) {
                            Iterator it = a2.iterator();
                            while (it.hasNext()) {
                                HlsStream hlsStream = (HlsStream)it.next();
                                if (hlsStream.getBandwidth() > 0) {
                                    arrayList.add(VideoInfoFactory.newMp4Info(hlsStream.getUrl(), str, ref, hlsStream.getQuality(), i2, str2));
                                }
                            }
                        }
                    } else {
                        continue;
                    }
                } else {
                    return;
                }
            } while (arrayList.size() <= 0);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    public ArrayList<VideoItem> parseHtml(Context context, String ref, String str, String html) {
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        Matcher matcher = Pattern.compile("window.playerConfig\\s*=\\s*(.*?)</script>",Pattern.DOTALL).matcher(html);
        if (matcher.find()) {
            addVideos(context, ref, str, matcher.group(1), arrayList);
        }
        return arrayList;
    }
}
