/*
 * Builds a list of MP4 video entries from a page's HTML by reading an embedded player
 * configuration, with two fallbacks. extractVideos stores the page URL as referer, finds a script
 * mentioning playerObjList, cuts out the pageVar object literal with a regex and reads title,
 * thumbnail, duration and media definitions from it. A definition flagged remote is not added but
 * kept as a URL; if no entries result, generateVideoInfosFromUrl fetches that URL as a JSON array.
 * If the list is still empty, elements carrying a qualityButton attribute supply the URLs. The
 * referer, title, thumbnail and duration fields are shared by both methods and keep their values
 * between calls.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.DataNode;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlVideoExtractor extends BaseExtractor {

    /**
     * Set at the start of each extractVideos call and attached to every item built, including
     * those from the remote fetch.
     */
    private String referer = "";
    /**
     * Title, thumbnail and duration come from the last player entry parsed and stay unchanged when
     * no entry is found, so a later call may carry values over from an earlier page.
     */
    private String videoThumbnailUrl = "";
    private String videoTitle = "";
    private int videoDuration = 0;

    /**
     * Runs a blocking GET on the calling thread and expects a JSON array of objects with videoUrl
     * and quality; entries without videoUrl are skipped and a missing quality defaults to '240'. A
     * failed response, a network error or a body that is not a JSON array yields an empty list.
     */
    private ArrayList<VideoItem> generateVideoInfosFromUrl(String sURL) {

        ArrayList<VideoItem> dummyList = new ArrayList<>();
        try {

            Request request = new Request.Builder().url(sURL).build();
            Response response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                try {
                    JSONArray sourcesJsonArray = new JSONArray(json);
                    for (int i = 0; i < sourcesJsonArray.length(); i++) {
                        JSONObject innerObj = sourcesJsonArray.getJSONObject(i);

                        String videoUrl = innerObj.optString("videoUrl");
                        if (!TextUtils.isEmpty(videoUrl)) {
                            String quality = innerObj.optString("quality", "240");
                            int videoQuality = VideoItem.parseQuality(quality);
                            VideoItem videoItem = VideoInfoFactory.newMp4Info(videoUrl, referer, videoTitle, videoQuality, videoDuration, videoThumbnailUrl);
                            dummyList.add(videoItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dummyList;
    }

    public ArrayList<VideoItem> extractVideos(Context context, String imageUrl, String originUrl, String html) {
        ArrayList<VideoItem> listEasyVideoInfo = new ArrayList<>();

        referer = originUrl;

        try {
            Element eDoc = TextUtil.parseText(html);
            String remoteCastSource = "";

            for (Element scriptElem : eDoc.getElementsByTag("script")) {
                for (DataNode data : scriptElem.dataNodes()) {
                    if (data.getWholeData().contains("playerObjList")) {
                        StringBuilder sbf = new StringBuilder();
                        // Captures lazily up to the first '};', so the object ends at its first
                        // closing brace followed by a semicolon; the brace consumed by the match
                        // is appended back below. For 'var pageVar = {"a":{"b":1}};' the group is
                        // '{"a":{"b":1}' and adding '}' restores valid JSON.
                        Pattern scriptMatcher = Pattern.compile("\\s*var\\s+pageVar\\s*\\=\\s*([\\s\\S]+?)\\}\\;\\s*");
                        Matcher matcher = scriptMatcher.matcher(data.getWholeData());
                        if (matcher.find()) {
                            sbf.append(matcher.group(1));
                            sbf.append("}");

                            JSONObject mediaRoot = new JSONObject(sbf.toString());
                            JSONArray playerObjArray = mediaRoot.optJSONArray("playerObjList");
                            if (playerObjArray != null && playerObjArray.length() > 0) {
                                for (int i = 0; i < playerObjArray.length(); i++) {
                                    // A missing playerDiv, videoVars or mediaDefinitions gives
                                    // null and a NullPointerException that the outer catch
                                    // handles, ending the extraction with the items collected so
                                    // far and skipping both fallbacks.
                                    JSONObject playerDivObj = ((JSONObject) playerObjArray.get(i)).optJSONObject("playerDiv");
                                    JSONObject videoVars = playerDivObj.optJSONObject("videoVars");
                                    videoTitle = videoVars.optString("video_title", "");
                                    videoThumbnailUrl = videoVars.optString("image_url", "");
                                    // Converts seconds to milliseconds: 125 becomes 125000.
                                    videoDuration = videoVars.optInt("video_duration", 0) * 1000;
                                    JSONArray mediaDefinitions = videoVars.optJSONArray("mediaDefinitions");
                                    for (int j = 0; j < mediaDefinitions.length(); j++) {
                                        JSONObject sourceObj = (JSONObject) mediaDefinitions.get(j);
                                        String videoUrl = sourceObj.optString("videoUrl", "");
                                        String quality = sourceObj.optString("quality", "");
                                        String format = sourceObj.optString("format", "");
                                        if (format.equalsIgnoreCase("mp4")) {
                                            // A later remote definition overwrites an earlier one,
                                            // so only the last remote MP4 URL seen is kept for the
                                            // fallback.
                                            if (sourceObj.optBoolean("remote")) {
                                                remoteCastSource = videoUrl;
                                            } else {
                                                int videoQuality = VideoItem.parseQuality(quality);
                                                VideoItem videoItem = VideoInfoFactory.newMp4Info(videoUrl, referer, videoTitle, videoQuality, videoDuration, videoThumbnailUrl);
                                                listEasyVideoInfo.add(videoItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Leaves only the data-node loop after the first node mentioning
                        // playerObjList, whether or not the regex matched; later script elements
                        // are still scanned.
                        break;
                    }
                }
            }

            // The remote source is used only when no local MP4 definition was found, and its
            // result replaces the empty list.
            if (listEasyVideoInfo.isEmpty() && !TextUtils.isEmpty(remoteCastSource)) {
                String sUrl = remoteCastSource;
                listEasyVideoInfo = generateVideoInfosFromUrl(sUrl);
            }

            // Last fallback: each element with a qualityButton attribute gives its data-quality
            // value as the URL and its text as the quality label.
            if (listEasyVideoInfo.isEmpty()) {
                for (Element e : eDoc.getElementsByAttribute("qualityButton")) {
                    String videoUrl = e.attr("data-quality");
                    if (!TextUtils.isEmpty(videoUrl)) {
                        int videoQuality = VideoItem.parseQuality(e.text());
                        VideoItem videoItem = VideoInfoFactory.newMp4Info(videoUrl, referer, videoTitle, videoQuality, videoDuration, videoThumbnailUrl);
                        listEasyVideoInfo.add(videoItem);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listEasyVideoInfo;
    }
}
