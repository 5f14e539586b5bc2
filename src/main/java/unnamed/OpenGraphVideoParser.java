/*
 * Reads Open Graph meta tags from an HTML response and returns a list with at most one MP4
 * VideoItem. Any error is printed and reported, and the list is returned empty.
 */
package unnamed;

import org.jsoup.nodes.Document;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class OpenGraphVideoParser extends BaseExtractor {

    public ArrayList<VideoItem> parseVideoList(Context context, String id, String url, String response) {
        ArrayList<VideoItem> list = new ArrayList<>();
        try {
            Document doc = TextUtil.parseText(response);
            String title = getMetaContent(context, doc, "og:title");
            if (TextUtils.isEmpty(title)) {
                // If there is no og:title, the id passed in is used as the title.
                title = id;
            }
            String poster = getMetaContent(context, doc, "og:image");
            int duration = 0;
            try {
                // The duration is given in seconds and stored in milliseconds, so "90" becomes
                // 90000. A missing or non-numeric value leaves 0.
                duration = Integer.parseInt(getMetaContent(context, doc, "video:duration")) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String video = getMetaContent(context, doc, "og:video:url");
            if (!TextUtils.isEmpty(video)) {
                // The item is added only when og:video:url is present, and its quality is always
                // 480.
                list.add(VideoInfoFactory.newMp4Info(video, url, title, 480, duration, poster));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        return list;
    }

}
