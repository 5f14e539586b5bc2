/*
 * Turns a pin page into a list of VideoItem media entries. extract() stores the title, source URL
 * and page URL in fields, looks for pin JSON embedded in the HTML, and passes it to
 * parseResourceData. parseResourceData picks story pages, videos or images and fills a shared list
 * through parseStoryPages, parseVideos and parseImages. If nothing is found and fetchDetailed is
 * true, extract tries three fallbacks in turn: the PinResource API in fetchDetailedPin, a
 * video-snippet element, and a fetch of the og:url page. The parsers read the fields that extract
 * sets and may overwrite title and description, so they are only meaningful after extract has run.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinterestExtractor extends BaseExtractor {
    private String pageUrl;
    private String sourceUrl;
    private String title;
    private String description;

    private void fetchDetailedPin(Context context, ArrayList<VideoItem> videos) {
        try {
            // The pin id is the text between "pin/" and the next "/", with non-digits stripped, so
            // ".../pin/12345ab/" gives "12345". If no "/" follows, end is -1, substring throws,
            // and the catch below swallows it.
            int start = pageUrl.indexOf("pin/") + "pin/".length();
            int end = pageUrl.indexOf("/", start);
            String id = pageUrl.substring(start, end).replaceAll("[^0-9]", "");
            String url = VideoInfoFactory.normalizeUrl(pageUrl);
            JSONObject options = new JSONObject();
            JSONObject optionsData = new JSONObject();
            optionsData.put("id", id);
            optionsData.put("field_set_key", "detailed");
            optionsData.put("fetch_visual_search_objects", true);
            optionsData.put("is_mobile_fork", true);
            options.put("options", optionsData);
            options.put("context", new JSONObject());
            // Takes what follows the normalized URL in pageUrl as the source_url value, which
            // requires normalizeUrl to return a prefix of pageUrl. The options JSON is then
            // appended as the data parameter.
            String sourcedata = pageUrl.substring(url.length());
            sourcedata += "&data=" + options.toString();
            url += "/resource/PinResource/get/?source_url=" + sourcedata;

            Request request = new Request.Builder().url(url).build();
            Response response = HttpClient.getInstance().newCall(request).execute();
            // On success, resource_response.data is parsed into the caller's list in place. On
            // failure the list is left unchanged.
            if(response.isSuccessful()) {
                String html = response.body().string();
                JSONObject data = new JSONObject(html);
                data = data.getJSONObject("resource_response").getJSONObject("data");
                parseResourceData(context, data, videos);
            }
            response.close();
        }catch (Exception e ) {
            e.printStackTrace();
        }
    }

    private ArrayList<VideoItem> parseImages(Context context, JSONObject rootData) throws JSONException {
        ArrayList<VideoItem> list = new ArrayList<>();
        String url = "";
        // The original-size image is preferred when present.
        if(rootData.has("orig")) url = rootData.getJSONObject("orig").optString("url");
        if(TextUtils.isEmpty(url)) {
            // No original image: pick the widest size variant (keys starting with a digit)
            int bestW = 0;
            Iterator<String> itkey = rootData.keys();
            String key;
            while(itkey.hasNext()) {
                key = itkey.next();
                // Only size keys whose first character is 1 to 9 are candidates. Other keys,
                // including "orig", are skipped.
                if(key.charAt(0) > '0' && key.charAt(0) <= '9'){
                    JSONObject img_data = rootData.getJSONObject(key);
                    // Strict greater-than means ties keep the first key seen, and variants with
                    // width 0 or no width are never chosen.
                    if(img_data.optInt("width") > bestW){
                        bestW = img_data.optInt("width");
                        url = img_data.optString("url");
                    }
                }
            }
        }
        if(!TextUtils.isEmpty(url)) {
            // The MIME type is image/gif only when the URL contains ".gif"; every other URL is
            // labelled image/png.
            String mime = "image/png";
            if(url.toLowerCase().contains(".gif")) mime = "image/gif";
            VideoItem item = VideoInfoFactory.newVideoInfoWithExtra(url,sourceUrl,3,mime,title,description);
            item.setExtracted(true);
            list.add(item);
        }
        return list;
    }

    private ArrayList<VideoItem> parseStoryPages(Context context, JSONObject data) throws JSONException{
        ArrayList<VideoItem> list = new ArrayList<>();
        JSONArray pages = data.optJSONArray("pages");
        // Each page contributes items from its first block only. A video block goes to
        // parseVideos; any other block is read as an image and its "images" map goes to
        // parseImages.
        for(int i = 0; i < pages.length(); i++){
            JSONObject page = pages.optJSONObject(i);
            JSONArray blocks = page.optJSONArray("blocks");
            JSONObject block = blocks.optJSONObject(0);
            ArrayList<VideoItem> pagelist;
            if(block.optString("type").equals("story_pin_video_block")){
                pagelist = parseVideos(context, block.optJSONObject("video"));
            }else{
                JSONObject rootData = block.optJSONObject("image");
                pagelist = parseImages(context, rootData.getJSONObject("images"));
            }
            list.addAll(pagelist);
        }
        return list;
    }

    private ArrayList<VideoItem> fetchAndExtract(Context context, String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = HttpClient.getInstance().newCall(request).execute();
            if(response.isSuccessful()) {
                String html = response.body().string();
                // Calls extract with fetchDetailed false, so the fetched page cannot start another
                // round of network fallbacks.
                return extract(context, this.title, this.sourceUrl, html, pageUrl, false);
            }
            response.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    private void parseResourceData(Context context, JSONObject resource, ArrayList<VideoItem> list) {
        try {
            JSONObject data = resource.optJSONObject("rich_metadata");
            if(data != null){
                // The description is reset to "" when rich_metadata has none, but the title keeps
                // its current value when missing.
                description = data.optString("description","");
                title = data.optString("title",title);
            }
            ArrayList<VideoItem> subitems;
            JSONObject storyPages = resource.optJSONObject("story_pin_data");
            // Precedence is story_pin_data first, then videos, then images; only one of these is
            // parsed per resource.
            if(storyPages == null) {
                JSONObject video = resource.optJSONObject("videos");
                if(video == null) subitems =  parseImages(context, resource.optJSONObject("images"));
                else subitems = parseVideos(context, video);
            }else {
                subitems = parseStoryPages(context, storyPages);
            }
            list.addAll(subitems);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<VideoItem> parseVideos(Context context, JSONObject data) throws JSONException{
        ArrayList<VideoItem> list = new ArrayList<>();
        // A video object without video_list yields an empty list.
        if(!data.has("video_list")) return list;
        data = data.getJSONObject("video_list");
        Iterator<String> keys = data.keys();
        JSONObject item;
        String url;
        String thumbnail = "";
        String m3u8 = "";
        String m3u8_thumbnail = "";
        int m3u8_duration = 0;
        int duration;
        // Variants are scanned in key order. The first mp4 is added and ends the loop; otherwise
        // the first m3u8 URL is remembered with its thumbnail and duration.
        while(keys.hasNext()) {
            item = data.getJSONObject(keys.next());
            url = item.optString("url");
            if(!TextUtils.isEmpty(url) && url.toLowerCase().contains(".mp4")){
                thumbnail = item.optString("thumbnail");
                duration = item.optInt("duration");
                list.add(VideoInfoFactory.newMp4InfoFull(url,sourceUrl,title,720,duration,thumbnail,description));
                break;
            }else if(TextUtils.isEmpty(m3u8) && url.contains(".m3u8")) {
                m3u8 = url;
                m3u8_thumbnail = item.optString("thumbnail");
                m3u8_duration = item.optInt("duration");
            }
        }
        // Fall back to the first HLS playlist when no mp4 was found
        if(list.isEmpty() && !TextUtils.isEmpty(m3u8)) {
            // The HLS playlist is parsed with 720 as the height argument, and pickBestSegment
            // chooses one stream. That stream is added only if it has at least one segment.
            ArrayList<HlsStream> streams = M3u8Parser.parseM3u8(context, 720 ,m3u8, list);
            HlsStream st = M3u8Parser.pickBestSegment(streams);
            if(st != null && st.getSegmentCount() > 0)
                list.add(VideoInfoFactory.newMp4Info(st.getUrl(),sourceUrl,title,st.getHeight(),m3u8_duration,m3u8_thumbnail));
        }
        return list;
    }

    @Override
    public ArrayList<VideoItem> extract(Context context
                                        , String title
                                        , String sourceUrl
                                        , String html
                                        , String pageUrl
                                        , boolean fetchDetailed) {
        this.sourceUrl = sourceUrl;
        this.pageUrl = pageUrl;
        this.title = title;
        ArrayList<VideoItem> list = new ArrayList<>();
        try {
            // Without DOTALL, "." does not match line breaks, so the embedded JSON must sit on one
            // line between the script tags. The non-greedy group stops at the first closing tag.
            Pattern pattern = Pattern.compile("<script id=\"initial-state\" type=\"application/json\">(.*?)</script>");
            Matcher matcher = pattern.matcher(html);
            if(matcher.find()) {
                JSONObject data = new JSONObject(matcher.group(1));

                if(data.has("pins")) {
                    data = data.optJSONObject("pins");
                    // Only the first key under "pins" is used; any further pins are ignored.
                    String id = data.keys().next();
                    data = data.optJSONObject(id);
                    parseResourceData(context, data, list);
                }
            }
            if(list.isEmpty()){
                // This fallback captures from "data":{" up to the next </script>, and the leading
                // {" is restored below to rebuild the object text.
                pattern = Pattern.compile("\"data\":\\{\"(.*?)</script>");
                matcher = pattern.matcher(html);
                JSONObject resource = null;
                if(matcher.find()) {
                    resource = new JSONObject("{\""+ matcher.group(1));
                    parseResourceData(context, resource, list);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            // A parsing error is reported, but the items collected so far are still returned and
            // the fallbacks below still run.
            CrashReporter.getInstance().reportException(context, e);
        }
        // The network fallback runs only when nothing was parsed from the HTML and the caller
        // allows extra requests.
        if(list.isEmpty() && fetchDetailed)
            fetchDetailedPin(context, list);
        if(list.isEmpty() && fetchDetailed) {
            Document htmlDoc = TextUtil.parseText(html);
            try {
                Elements elements = htmlDoc.select("[data-test-id=video-snippet]");
                if(elements != null && elements.size() > 0) {
                    // The snippet element's data is parsed as JSON. Its contentUrl is added with
                    // height 720 and duration 0.
                    JSONObject jso = new JSONObject(elements.get(0).data());
                    String videoUrl = jso.optString("contentUrl");
                    if(!TextUtils.isEmpty(videoUrl))
                        list.add(VideoInfoFactory.newMp4Info(videoUrl, sourceUrl
                                , title, 720, 0, jso.optString("thumbnailUrl")));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // As a last resort, an og:url that differs from sourceUrl is fetched and extracted,
            // and its result replaces the empty list.
            String sUrl = getMetaContent(context,htmlDoc, "og:url");
            if(!TextUtils.isEmpty(sUrl) && !sUrl.equals(sourceUrl)
               && list.isEmpty())
                list = fetchAndExtract(context, sUrl);
        }
        return list;
    }
}
