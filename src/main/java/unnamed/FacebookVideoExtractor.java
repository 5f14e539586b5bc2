/*
 * Turns the HTML of a social-media page into a list of downloadable media items by pulling JSON
 * out of embedded script text. extractVideos chooses a path from the URL. Post, permalink and
 * story URLs go through parseStoriesById, which passes each matching story to parseAttachments;
 * watch and other URLs go to parseVideoPage. Both paths end in parseVideoObject, which turns one
 * video JSON object into HD, SD and audio items appended to one shared list. The pageUrl field is
 * set by extractVideos and read later by parseAttachments and parseVideoObject. JSON errors are
 * printed and swallowed, so whatever was collected before a failure is still returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookVideoExtractor {

    /**
     * Written at the start of each extractVideos call and read later by parseAttachments and
     * parseVideoObject, so two extractions running at once on one instance would overwrite each
     * other's value.
     */
    private String pageUrl;

    private void requireLogin() {
    }

    /**
     * Depth-first search for the first JSONObject that directly holds key, returning that object
     * rather than the value; for {"a":{"b":1}} and key "b" it returns {"b":1}. Each key is checked
     * before its value is searched, and a value is searched fully before the next key is tried.
     * Primitives end the recursion, and the result is null when nothing matches or anything
     * throws.
     */
    private Object findObjectWithKey(Object obj, String key) {
        try {
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    if (TextUtils.equals(k, key)) {
                        return jsonObject;
                    }
                    Object o = findObjectWithKey(jsonObject.get(k), key);
                    if (o != null) {
                        return o;
                    }
                }
            } else if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object o = findObjectWithKey(jsonArray.get(i), key);
                    if (o != null) {
                        return o;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Two passes over the same HTML: first the "nodes" array form, then each single "data" object
     * with a "node". Both passes can add items. A missing key in a chain skips only that node or
     * match.
     */
    private void parseStoriesById(String storyId, String html, ArrayList<VideoItem> items) {
        try {
            // The lazy group runs from after "nodes": up to the first </script>, and only the
            // first match is used in this pass.
            Pattern pattern = Pattern.compile("\"result\"\\s*:\\s*\\{\\s*\"data\"\\s*:\\s*\\{\\s*\"nodes\"\\s*:(.*?)</script>");
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                JSONArray jsonArray = new JSONArray(matcher.group(1));
                // Each node has its own try, so a node missing any link of the comet_sections
                // chain is skipped without stopping the loop.
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        JSONObject story =
                                jsonObject.getJSONObject("comet_sections").getJSONObject("content").getJSONObject("story");
                        String storyUrl = story.optString("wwwURL");
                        // This is a substring match: storyId "123" also accepts a wwwURL ending in
                        // ".../1234".
                        if (!TextUtils.isEmpty(storyUrl) && storyUrl.contains(storyId)) {
                            parseAttachments(story, items);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Every data match is tried here. A match whose data holds "nodes" instead of "node"
            // fails the has check below, so pass one's array is not read a second time.
            pattern = Pattern.compile("\"result\"\\s*:\\s*\\{\\s*\"data\"\\s*:(.*?)</script>");
            matcher = pattern.matcher(html);
            while (matcher.find()) {
                try {
                    JSONObject jsonObject = new JSONObject(matcher.group(1));
                    if (jsonObject.has("node")) {
                        JSONObject story =
                                jsonObject.getJSONObject("node").getJSONObject("comet_sections").getJSONObject("content")
                                        .getJSONObject("story");
                        String storyUrl = story.optString("wwwURL");
                        if (!TextUtils.isEmpty(storyUrl) && storyUrl.contains(storyId)) {
                            parseAttachments(story, items);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // requireLogin is called only when both passes found nothing and the m.facebook.com cookie
        // is empty or lacks c_user=.
        if (items.isEmpty()) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie("https://m.facebook.com/");
            if (TextUtils.isEmpty(cookie) || !cookie.contains("c_user=")) {
                requireLogin();
            }
        }
    }

    /**
     * videoId is the full page URL as passed by extractVideos, so the check below asks whether
     * that URL contains the JSON video id.
     */
    private void parseVideoPage(String videoId, String html, ArrayList<VideoItem> items) {
        try {
            Pattern pattern = Pattern.compile("\"result\"\\s*:\\s*\\{\\s*\"data\"\\s*:(.*?)</script>");
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                // Unlike in parseStoriesById, a match that fails to parse throws to the outer
                // catch and ends the whole scan.
                JSONObject jsonObject = new JSONObject(matcher.group(1));
                if (jsonObject.has("video")) {
                    jsonObject = jsonObject.getJSONObject("video");
                    String vid = jsonObject.optString("id");
                    if (!TextUtils.isEmpty(vid) && videoId.contains(vid)) {
                        // The first object found holding browser_native_sd_url is treated as the
                        // video object.
                        Object videoObject = findObjectWithKey(jsonObject, "browser_native_sd_url");
                        if (videoObject instanceof JSONObject) {
                            parseVideoObject((JSONObject) videoObject, items);
                        }
                        // If story or message.text is missing, this throws after the items were
                        // added, leaving them untitled; the fallback below then supplies a title.
                        jsonObject = jsonObject.getJSONObject("story");
                        String title = jsonObject.getJSONObject("message").getString("text");
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setTitle(title);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback runs only when items exist and the first one has no title.
        if (items.size() > 0 && TextUtils.isEmpty(items.get(0).getTitle())) {
            try {
                Pattern pattern = Pattern.compile("\"media\":\\{(.*?)</script>");
                Matcher matcher = pattern.matcher(html);
                while (matcher.find()) {
                    // The pattern consumes the opening brace, so it is put back before parsing.
                    JSONObject jsonObject = new JSONObject("{" + matcher.group(1));
                    if (jsonObject.has("id")) {
                        String vid = jsonObject.optString("id");
                        // A media object is used only when its id appears in the URL and it has
                        // both title and creation_story.
                        if (!TextUtils.isEmpty(vid) && videoId.contains(vid) && jsonObject.has("title") &&
                                jsonObject.has("creation_story")) {
                            String title = jsonObject.getJSONObject("title").getString("text");
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).setTitle(title);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds a style_type_renderer and reads its attachment: from attached_story's first
     * attachment; else from the story's first attachment, following attachment_target_renderer
     * down to the target's first attachment when "attachment" is absent; else from that
     * attachment's "styles". Only index 0 is read on each path. A media attachment gives a photo
     * or video items, and all_subattachments gives the videos whose id appears in pageUrl.
     */
    private void parseAttachments(JSONObject story, ArrayList<VideoItem> items) {
        try {
            JSONObject style = null;
            // attached_story may be present with a non-object value, which the instanceof check
            // routes to the else branch.
            if (story.has("attached_story") && story.get("attached_story") instanceof JSONObject) {
                style = story.getJSONObject("attached_story").getJSONArray("attachments").getJSONObject(0).
                        getJSONObject("style_type_renderer");
            } else {
                JSONObject attachment = story.getJSONArray("attachments").getJSONObject(0);
                if (attachment.has("style_type_renderer")) {
                    style = attachment.getJSONObject("style_type_renderer");
                    if (!style.has("attachment")) {
                        style = style.getJSONObject("attachment_target_renderer").getJSONObject("attachment").
                                getJSONObject("target").getJSONArray("attachments").getJSONObject(0).
                                getJSONObject("style_type_renderer");
                    }
                } else {
                    style = attachment.getJSONObject("styles");
                }
            }
            JSONObject attachment = style.getJSONObject("attachment");
            if (attachment.has("media")) {
                JSONObject media = attachment.getJSONObject("media");
                String type = media.optString("__typename");
                if (TextUtils.equals(type, "Photo")) {
                    VideoItem item = new VideoItem();
                    item.setUrl(media.getJSONObject("photo_image").getString("uri"));
                    item.setType(3);
                    items.add(item);
                } else {
                    parseVideoObject(media, items);
                }
                // items is the shared list, so the share image is added only when no story
                // processed so far produced an item.
                if (items.isEmpty() && media.has("large_share_image")) {
                    String uri = media.getJSONObject("large_share_image").optString("uri");
                    if (!TextUtils.isEmpty(uri)) {
                        VideoItem thumb = new VideoItem();
                        thumb.setUrl(uri);
                        thumb.setType(3);
                        items.add(thumb);
                    }
                }
            } else if (attachment.has("all_subattachments")) {
                JSONArray nodes = attachment.getJSONObject("all_subattachments").getJSONArray("nodes");
                for (int i = 0; i < nodes.length(); i++) {
                    JSONObject childMedia = nodes.getJSONObject(i).getJSONObject("media");
                    String vid = childMedia.getString("id");
                    // On a post with several subattachments, only the one whose media id appears
                    // in the page URL is converted.
                    if (!TextUtils.isEmpty(vid) && pageUrl.contains(vid)) {
                        if (TextUtils.equals(childMedia.optString("__typename"), "Video")) {
                            parseVideoObject(childMedia, items);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips live streams, then collects a cover URL, a manifest and a duration shared by every
     * item it adds. Up to one HD item (quality 720), one SD item (480) and one audio item (10) can
     * be added for a single object.
     */
    public void parseVideoObject(JSONObject obj, ArrayList<VideoItem> items) {
        if (obj != null) {
            if (obj.optBoolean("is_live_streaming")) {
                return;
            }
            String coverUrl = "";
            try {
                // Cover candidates are tried in order: thumbnailImage, preferred_thumbnail.image,
                // then image, each one only while the cover is still empty.
                coverUrl = obj.getJSONObject("thumbnailImage").optString("uri");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (TextUtils.isEmpty(coverUrl)) {
                try {
                    coverUrl = obj.getJSONObject("preferred_thumbnail").getJSONObject("image").optString("uri");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(coverUrl)) {
                try {
                    coverUrl = obj.getJSONObject("image").optString("uri");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            String mpd = obj.optString("dash_manifest");
            if (TextUtils.isEmpty(mpd)) {
                mpd = obj.optString("playlist");
            }
            int duration = obj.optInt("playable_duration_in_ms", 0);
            if (duration == 0 && !TextUtils.isEmpty(mpd)) {
                try {
                    // The 12 characters of duration="PT are skipped and the digits after them are
                    // read as seconds; for duration="PT125.4S" it reads "125" and stops at the
                    // dot, giving 125000 ms. If no digit follows, parseInt throws and duration
                    // stays 0.
                    int lastPos = mpd.indexOf("duration=\"PT");
                    if (lastPos > 0) {
                        int pos = lastPos + 12;
                        while (mpd.charAt(pos) >= '0' && mpd.charAt(pos) <= '9') {
                            pos++;
                        }
                        duration = Integer.parseInt(mpd.substring(lastPos + 12, pos)) * 1000;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // optString gives "" for a missing key, and a candidate counts only if it starts with
            // "http"; the next source is tried otherwise.
            String url = obj.optString("playable_url_quality_hd");
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                url = obj.optString("browser_native_hd_url");
            }
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                url = obj.optString("hd_src");
            }
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                VideoItem item = VideoInfoFactory.newMp4Info(url, pageUrl, "", 720, duration, coverUrl);
                items.add(item);
            }
            url = obj.optString("playable_url");
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                url = obj.optString("browser_native_sd_url");
            }
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                url = obj.optString("sd_src");
            }
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                VideoItem item = VideoInfoFactory.newMp4Info(url, pageUrl, "", 480, duration, coverUrl);
                items.add(item);
            }
            // This checks the shared list, so the report and the cache fallback run only when
            // nothing at all has been collected so far. The first pending MediaTaskCache entry for
            // pageUrl is then added as 480 quality.
            if (items.isEmpty()) {
                DownloadHook.CacheHook analyticsHook = DownloadHook.hook;
                if (analyticsHook != null) {
                    analyticsHook.onReport(pageUrl, 0, "", "no_video");
                }
                ArrayList<VideoItem> vItems = MediaTaskCache.getInstance().getPendingEntries(pageUrl);
                if (vItems.size() > 0) {
                    vItems.get(0).setQuality(480);
                    items.add(vItems.get(0));
                }
            }
            if (!TextUtils.isEmpty(mpd)) {
                // Each x3C in the manifest is replaced with < so the BaseURL tags can match.
                mpd = mpd.replace("x3C", "<");
                // Without DOTALL, the BaseURL has to follow the audio mimeType on the same line.
                Pattern pattern = Pattern.compile("mimeType=\"(audio/[^\"]*)\".*?<BaseURL>(.*?)</BaseURL>");
                Matcher matcher = pattern.matcher(mpd);
                if (matcher.find()) {
                    // The first audio BaseURL is used, with "&amp;" reduced to "&".
                    VideoItem item =
                            VideoInfoFactory.newMp4Info(matcher.group(2).replace("amp;", ""), pageUrl, "", 10,
                                    duration, coverUrl);
                    // The audio item has type 4 and quality 10, which set it apart from the 720
                    // and 480 video items.
                    item.setType(4);
                    item.setMimeType("audio/mpeg");
                    items.add(item);
                }
            }
        }
    }

    /**
     * The URL is tested against the branches in order and the first match wins, so a login URL is
     * never parsed, even one containing /posts/. For the posts and story_fbid forms, nothing is
     * parsed if no numeric id follows.
     */
    public ArrayList<VideoItem> extractVideos(Context context, String url, String pageUrl, String html) {
        this.pageUrl = pageUrl;
        ArrayList<VideoItem> items = new ArrayList<>();
        if (url.contains("facebook.com/login")) {
            requireLogin();
        } else if (url.contains("/posts/")) {
            String id;
            // For ".../posts/98765?ref=x" the id is "98765".
            Pattern pattern = Pattern.compile("/posts/([0-9]+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                id = matcher.group(1);
                parseStoriesById(id, html, items);
            }
        } else if (url.contains("/permalink/")) {
            String id;
            // The id keeps the "/permalink/" prefix: ".../permalink/123456/" gives
            // "/permalink/123456", which must appear in the story's wwwURL.
            int lastPos = url.indexOf("/permalink/");
            int nextPos = url.indexOf("/", lastPos + 15);
            if (nextPos < 0) {
                id = url.substring(lastPos);
            } else {
                id = url.substring(lastPos, nextPos);
            }
            parseStoriesById(id, html, items);
        } else if (url.contains("/watch/?v=")) {
            parseVideoPage(url, html, items);
        } else if (url.contains("/story.php?story_fbid=")) {
            String id;
            Pattern pattern = Pattern.compile("story_fbid=([0-9]+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                id = matcher.group(1);
                parseStoriesById(id, html, items);
            }
        } else {
            parseVideoPage(url, html, items);
        }
        // Each collected item, including cache fallbacks, gets pageUrl as its source.
        for (VideoItem item : items) {
            item.setSource(pageUrl);
        }
        return items;
    }
}
