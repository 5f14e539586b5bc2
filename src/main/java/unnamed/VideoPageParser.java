/*
 * Extracts playable video entries from an HTML page. The title comes from the description meta
 * tag, the page title or the URL, and the thumbnail from og:image or a marked image. A
 * Base64-encoded playlist URL is then pulled out of an inline player_data object. M3u8Parser
 * expands that playlist into variant streams, and each stream with a positive bandwidth becomes
 * one VideoItem. Any failure is printed and swallowed, so callers get a possibly empty list
 * instead of an exception.
 */
package unnamed;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VideoPageParser extends BaseExtractor {
    public ArrayList<VideoItem> parseVideoSources(Context context, String videoUrl, String userAgent, String response) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        try {
            Document document = TextUtil.parseText(response);
            String title = "";
            // Title lookup has its own try, so an error here loses only the title and not the rest
            // of the parse; the URL then serves as the title.
            try {
                Elements descriptionElements = document.getElementsByAttributeValue("name", "description");
                if (descriptionElements.size() > 0) {
                    Element desc = descriptionElements.get(0);
                    if (desc.hasAttr("content")) {
                        title = desc.attr("content");
                        // A description containing the template placeholder is discarded like an
                        // empty one, which lets the page title take over.
                        if (TextUtils.isEmpty(title) || title.contains("HTML5 Template")) {
                            title = "";
                        }
                    }
                }
                if (TextUtils.isEmpty(title))
                    title = document.title();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(title)) {
                title = videoUrl;
            }
            String thumbnail = findMetaContent(context, document, "og:image");
            if (TextUtils.isEmpty(thumbnail)) {
                // Fallback: the first element with a countext-img attribute whose src mentions
                // .jpg or .png.
                for (Element element : document.getElementsByAttribute("countext-img")) {
                    if (element.hasAttr("src")) {
                        String imgUrl = element.attr("src");
                        if (!TextUtils.isEmpty(imgUrl) && (imgUrl.contains(".jpg") || imgUrl.contains(".png"))) {
                            thumbnail = imgUrl;
                            break;
                        }
                    }
                }
            }
            // The lazy match stops at the first closing brace, which the code then re-appends; for
            // var player_data={"url":"abc"} the group is {"url":"abc", so a nested object would be
            // cut short and JSONObject would throw.
            Pattern p = Pattern.compile("var\\s*player_data\\s*=(.*?)\\}");
            Matcher matcher = p.matcher(response);
            if (matcher.find()) {
                String json = matcher.group(1) + "}";
                JSONObject jsonObject = new JSONObject(json);
                String encrypted = jsonObject.optString("url");
                // The origin handed to the playlist fetch is built from normalizeUrl(userAgent)
                // with the still-encoded value appended.
                String origin = VideoInfoFactory.normalizeUrl(userAgent) + "/addons/dplayer/?url=" + encrypted;
                String url = new String(Base64.decode(encrypted, Base64.DEFAULT), StandardCharsets.UTF_8);
                if (!TextUtils.isEmpty(url) && url.contains(".m3u8")) {
                    // Cuts everything after the first .m3u8, so a/b.m3u8?t=1 becomes a/b.m3u8.
                    String m3u8Url = url.substring(0, url.indexOf(".m3u8") + ".m3u8".length());
                    ArrayList<HlsStream> hlsStreams = M3u8Parser.parseM3u8Default(context, m3u8Url, origin, "", "");
                    if (hlsStreams != null) {
                        for (HlsStream hlsStream : hlsStreams) {
                            // Streams with bandwidth 0 or less are skipped; each kept stream
                            // yields an item with its own URL and quality, the shared title and
                            // the shared thumbnail.
                            if (hlsStream.getBandwidth() > 0) {
                                videos.add(VideoInfoFactory.newMp4Info(hlsStream.getUrl(), userAgent, title,
                                        hlsStream.getQuality(), 0, thumbnail));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }
}
