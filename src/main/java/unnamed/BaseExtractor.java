package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Base of the site extractors: reads a page's meta tags (og:title, og:image, video:duration...), turns
 * duration text into numbers, and falls back to the page's own video/source tags. errorMessage keeps
 * the last failure an extractor met.
 */
public abstract class BaseExtractor {

    public String errorMessage = "";

    /** The content of the first meta tag whose property attribute is the given one, "" when none. */
    public String getMetaContent(Context context, Element doc, String property) {
        String result = "";
        try {
            Elements elements = doc.getElementsByAttributeValue("property", property);
            if (elements.size() > 0 && elements.get(0).hasAttr("content")) {
                result = elements.get(0).attr("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** As getMetaContent, also looking at meta tags that carry the key as their name. */
    public String findMetaContent(Context context, Element doc, String property) {
        String result = getMetaContent(context, doc, property);
        if (TextUtils.isEmpty(result)) {
            try {
                Elements elements = doc.getElementsByAttributeValue("name", property);
                if (elements.size() > 0 && elements.get(0).hasAttr("content")) {
                    result = elements.get(0).attr("content");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** Whole seconds as text to milliseconds ("90" gives 90000); empty or non-numeric text gives 0. */
    public int parseDuration(Context context, String content) {
        return parseDurationSeconds(context, content) * 1000;
    }

    /** Whole seconds as text ("90" gives 90); empty or non-numeric text gives 0. */
    public int parseDurationSeconds(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        try {
            return Integer.parseInt(content.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The page's own video and source tags: each src (resolved against the page URL) becomes one mp4 item,
     * its quality from a res, label or size attribute.
     */
    public ArrayList<VideoItem> parseFallbackSources(String pageUrl, String content, String title, int duration, String thumbnail) {
        ArrayList<VideoItem> list = new ArrayList<>();
        try {
            for (Element element : Jsoup.parse(content, pageUrl).select("video[src], source[src]")) {
                String src = element.absUrl("src");
                if (TextUtils.isEmpty(src)) {
                    src = element.attr("src");
                }
                String label = element.hasAttr("res") ? element.attr("res")
                        : element.hasAttr("label") ? element.attr("label") : element.attr("size");
                list.add(VideoInfoFactory.newMp4Info(src, pageUrl, title, VideoItem.parseQuality(label), duration, thumbnail));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The videos of a fetched page; extractors that take a page this way override it. */
    public ArrayList<VideoItem> extract(Context context, String title, String sourceUrl, String html, String pageUrl, boolean fetchDetailed) {
        return new ArrayList<>();
    }
}
