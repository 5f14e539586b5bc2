/*
 * Parses a video page's HTML into VideoItems. A non-empty og:title replaces the given title, and
 * og:image gives the thumbnail. The first video__player element's data attributes supply the
 * duration and a JSON object of formats. Each non-empty format key is parsed into a quality and
 * paired with its URL value, and entries with an empty URL are skipped. Any failure is logged and
 * reported, and the items collected so far are returned.
 */
package unnamed;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import android.content.Context;
import android.text.TextUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class VideoFormatParser extends BaseExtractor {

    public ArrayList<VideoItem> parseVideos(Context context, String videoTitle, String url, String responseBody) {
        ArrayList<VideoItem> videoArrayList = new ArrayList<>();

        try {
            Document document = TextUtil.parseText(responseBody);

            String htmlTitle = getMetaContent(context, document, "og:title");
            if (!TextUtils.isEmpty(htmlTitle)) {
                videoTitle = htmlTitle;
            }
            String thumbUrl = getMetaContent(context, document, "og:image");

            AbstractList divList = document.getElementsByClass("video__player");
            // With no video__player element, get(0) throws, and the outer catch returns an empty
            // list.
            Element elee = (Element) divList.get(0);
            int duration = 0;
            // jsoup's dataset drops the data- prefix, so the attribute data-el-duration is read
            // under the key el-duration.
            Map<String, String> map = elee.dataset();
            if (map.containsKey("el-duration")) {
                try {
                    // The value is multiplied by 1000, so "12" becomes 12000. A value that does
                    // not parse leaves the duration at 0.
                    duration = Integer.parseInt( map.get("el-duration") ) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (map.containsKey("el-formats")) {
                String dataStr = map.get("el-formats");
                // An el-formats value that is not valid JSON throws here; the outer catch then
                // returns the list with no items.
                JSONObject json = new JSONObject(dataStr);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        int quality = VideoItem.parseQuality(key);
                        String vurl = json.optString(key);
                        if( !TextUtils.isEmpty(vurl) ){
                            VideoItem info = VideoInfoFactory.newMp4Info(vurl, url, videoTitle, quality, duration, thumbUrl);
                            videoArrayList.add(info);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        return videoArrayList;
    }
}
