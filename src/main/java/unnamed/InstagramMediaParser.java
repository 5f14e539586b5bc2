/*
 * Extracts downloadable image and video entries for an Instagram post, first from the page HTML
 * and then from Instagram's GraphQL endpoint. parseMedia first looks for embedded shortcode_media
 * JSON and then for an embedded image tag. A lone entry of type 2 is probed with a HEAD request
 * and dropped unless a size is found. When nothing is left, fetchShortcodeMedia posts a query
 * whose form depends on the WebView login cookie, and addMediaItems turns the logged-in reply into
 * entries. Failures are printed, which can leave the shared list partly filled, and some failures
 * also set errorMessage.
 */
package unnamed;

import org.jsoup.parser.Parser;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramMediaParser extends BaseExtractor {
    /**
     * Prefers "image_versions" and falls back to "image_versions2" when the first key is absent.
     * The value may be an object holding a "candidates" array or the array itself, and the first
     * candidate's "url" is returned. A null item or missing or empty candidates give null, and a
     * first candidate without "url" gives an empty string.
     */
    public static String getImageUrl(JSONObject itemJson) {
        if (itemJson == null) {
            return null;
        }

        String imageVersionsKey = "image_versions";
        if (!itemJson.has(imageVersionsKey)) {
            imageVersionsKey = "image_versions2";
        }

        JSONArray candidatesJson = null;
        JSONObject imageVersionsJson = itemJson.optJSONObject(imageVersionsKey);
        if (imageVersionsJson != null) {
            if (imageVersionsJson.has("candidates")) {
                candidatesJson = imageVersionsJson.optJSONArray("candidates");
            }
        } else {
            candidatesJson = itemJson.optJSONArray(imageVersionsKey);
        }

        if (candidatesJson == null || candidatesJson.length() <= 0) {
            return null;
        }

        String url = null;
        JSONObject candidateJson = candidatesJson.optJSONObject(0);
        if (candidateJson != null) {
            url = candidateJson.optString("url");
        }

        return url;
    }

    /**
     * Mirrors getImageUrl with "video_versions" and "video_versions2", returning the first
     * candidate's URL or null when there are no candidates.
     */
    public static String getVideoUrl(JSONObject itemJson) {
        if (itemJson == null) {
            return null;
        }

        String videoVersionsKey = "video_versions";
        if (!itemJson.has(videoVersionsKey)) {
            videoVersionsKey = "video_versions2";
        }

        JSONArray candidatesJson = null;
        JSONObject videoVersionsJson = itemJson.optJSONObject(videoVersionsKey);
        if (videoVersionsJson != null) {
            if (videoVersionsJson.has("candidates")) {
                candidatesJson = videoVersionsJson.optJSONArray("candidates");
            }
        } else {
            candidatesJson = itemJson.optJSONArray(videoVersionsKey);
        }

        if (candidatesJson == null || candidatesJson.length() <= 0) {
            return null;
        }

        String url = null;
        JSONObject candidateJson = candidatesJson.optJSONObject(0);
        if (candidateJson != null) {
            url = candidateJson.optString("url");
        }

        return url;
    }

    /**
     * True only when the WebView cookies for the site contain "ds_user_id=". Any exception from
     * CookieManager gives false.
     */
    public static boolean isLoggedIn() {
        try {
            String cookies = CookieManager.getInstance().getCookie("https://www.instagram.com/");
            return !TextUtils.isEmpty(cookies) && cookies.contains("ds_user_id=");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A fallback lookup that posts a GraphQL query for the post's shortcode and appends any
     * results to the caller's list.
     */
    private void fetchShortcodeMedia(Context context, String mediaUri, String site, String referer, ArrayList<VideoItem> videoInfos) {
        // Final URL of the GraphQL request; used to detect a login challenge redirect
        String requestUrl = "";
        try {
            String postId = mediaUri.split("/")[4];

            FormBody.Builder paramsBuilder = new FormBody.Builder();
            String docId;
            // Logged-in and anonymous sessions send different doc_id values and variable shapes,
            // and the two replies are read from different root objects below.
            if (isLoggedIn()) {
                docId = "8247912361890010";
                String variables = "{\"shortcode\":\"%s\",\"__relay_internal__pv__PolarisShareMenurelayprovider\":false}";
                paramsBuilder.add("variables", String.format(variables, postId));
            } else {
                docId = "25531498899829322";
                paramsBuilder.add("variables", "{\"shortcode\":\"" + postId + "\"}");
            }
            paramsBuilder.add("doc_id", docId);

            Request httpRequest = new Request.Builder()
                    .url("https://www.instagram.com/graphql/query")
                    .header("Referer", referer)
                    .header("User-Agent", UserAgents.getUserAgent(context))
                    .post(paramsBuilder.build())
                    .build();
            // execute() blocks until the reply arrives, so this method has to run off the main
            // thread.
            Response response = HttpClient.getInstance().newCall(httpRequest).execute();
            String responseText = response.body().string();

            if (isLoggedIn()) {
                // The final request URL is recorded only in this branch, so the challenge check in
                // the catch block can match only for logged-in sessions.
                requestUrl = response.request().url().toString();
                JSONObject resultJson = new JSONObject(responseText);
                JSONObject mediaJson = resultJson.getJSONObject("data").getJSONObject("xdt_api__v1__media__shortcode__web_info");
                JSONArray itemsJson = mediaJson.getJSONArray("items");

                // Only the first item of the reply is turned into entries.
                addMediaItems(site, referer, itemsJson.getJSONObject(0), videoInfos);
            } else {
                JSONObject resultJson = new JSONObject(responseText);
                JSONObject mediaJson = resultJson.getJSONObject("data").getJSONObject("xdt_shortcode_media");
                // In anonymous replies, a video post gives one entry with display_url as its
                // thumbnail. Otherwise a sidecar object gives one entry per child, whether video
                // or image, and anything else is treated as a single image.
                if (mediaJson.optBoolean("is_video")) {
                    VideoItem videoInfo = VideoInfoFactory.newMp4InfoFull(mediaJson.getString("video_url"), referer, site, 480, 0, mediaJson.optString("display_url"), "");
                    videoInfos.add(videoInfo);
                } else {
                    Object dataJson = mediaJson.opt("edge_sidecar_to_children");
                    if (dataJson instanceof JSONObject) {
                        JSONArray nodesJson = ((JSONObject) dataJson).getJSONArray("edges");
                        for (int i = 0; i < nodesJson.length(); i++) {
                            JSONObject nodeJson = nodesJson.getJSONObject(i).getJSONObject("node");
                            VideoItem videoInfo;
                            if (nodeJson.optBoolean("is_video")) {
                                videoInfo = VideoInfoFactory.newMp4InfoFull(nodeJson.getString("video_url"), referer, site, 480, 0, nodeJson.optString("display_url"), "");
                            } else {
                                videoInfo = VideoInfoFactory.newVideoInfoWithExtra(nodeJson.optString("display_url"), referer, 3, "image/png", site, "");
                            }
                            videoInfos.add(videoInfo);
                        }
                    } else {
                        VideoItem videoInfo = VideoInfoFactory.newVideoInfoWithExtra(mediaJson.optString("display_url"), referer, 3, "image/png", site, "");
                        videoInfos.add(videoInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure after a redirect to the challenge page sets errorMessage to "challenge",
            // and any other failure leaves errorMessage unchanged.
            if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("https://www.instagram.com/challenge/?next")) {
                errorMessage = "challenge";
            }
        }
    }

    /**
     * Converts one logged-in API media object into entries. The caption text, with HTML entities
     * decoded, becomes the description of every entry, and a missing caption leaves the
     * description empty.
     */
    private void addMediaItems(String site, String referer, JSONObject mediaJson, ArrayList<VideoItem> videoInfos) {
        try {
            String description = "";
            try {
                JSONObject captionJson = mediaJson.getJSONObject("caption");
                description = Parser.unescapeEntities(captionJson.optString("text"), false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int mediaType = mediaJson.optInt("media_type");
            // A media_type of 1 becomes a single image entry built from getImageUrl.
            if (mediaType == 1) {
                VideoItem videoInfo = VideoInfoFactory.newVideoInfoWithExtra(getImageUrl(mediaJson), referer, 3, "image/png", site, description);
                videoInfos.add(videoInfo);
            } else if (mediaType == 2) {
                // The first image_versions2 candidate serves as the thumbnail. The video entry is
                // added only when the HEAD request succeeds with a positive Content-Length, which
                // also becomes its size. A missing header makes parseLong throw, and that is
                // caught like any other failure.
                String videoUrl = getVideoUrl(mediaJson);
                String imageUrl = "";
                try {
                    JSONObject imageVersionsJson = mediaJson.getJSONObject("image_versions2");
                    JSONArray candidatesJson = imageVersionsJson.getJSONArray("candidates");
                    imageUrl = candidatesJson.getJSONObject(0).optString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                VideoItem videoItem = VideoInfoFactory.newMp4InfoFull(videoUrl, referer, site, 480, 0, imageUrl, description);
                try {
                    Request request = new Request.Builder().url(videoUrl).head().build();
                    try (Response response = HttpClient.getInstance().newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            String length = response.header("Content-Length");
                            long totalBytes = Long.parseLong(length);
                            if (totalBytes > 0) {
                                videoItem.setSize(totalBytes);
                                videoInfos.add(videoItem);
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // This tests the shared list rather than a local flag, so the manifest fallback
                // runs only while no entry at all has been collected.
                if (videoInfos.isEmpty()) {
                    String videoDashManifest = mediaJson.optString("video_dash_manifest");
                    if (TextUtils.isEmpty(videoDashManifest)) {
                        return;
                    }

                    int quality = 0;
                    // Turning each "x3C" into "<" lets the pattern below find the BaseURL tags.
                    videoDashManifest = videoDashManifest.replace("x3C", "<");
                    // Each match pairs a height with the following BaseURL, and the tallest wins.
                    // With heights 640 then 1080, the 1080 URL is kept. Ties keep the earlier one
                    // because the comparison is strict. Removing "amp;" turns "&amp;" into "&".
                    Matcher videoDashManifestMatcher = Pattern.compile("height=\"(\\d+)\".*?<BaseURL>(.*?)</BaseURL>").matcher(videoDashManifest);
                    while (videoDashManifestMatcher.find()) {
                        int height = Integer.parseInt(videoDashManifestMatcher.group(1));
                        if (height > quality) {
                            quality = height;
                            videoUrl = videoDashManifestMatcher.group(2).replace("amp;", "");
                        }
                    }

                    // If no height matched, quality stays 0 and the method ends without adding an
                    // entry.
                    if (quality <= 0) {
                        return;
                    }

                    // Unlike the direct entry, this one carries no size and no description.
                    videoInfos.add(VideoInfoFactory.newMp4Info(videoUrl, referer, site, 480, 0, imageUrl));
                }
            } else if (mediaType == 8) {
                // A media_type of 8 gives one entry per carousel child of type 1 or 2, and these
                // videos get no HEAD check. Children of any other type are skipped.
                JSONArray nodesJson = mediaJson.getJSONArray("carousel_media");
                for (int i = 0; i < nodesJson.length(); i++) {
                    JSONObject nodeJson = nodesJson.getJSONObject(i);
                    int nodeType = nodeJson.optInt("media_type");
                    if (nodeType == 1) {
                        VideoItem videoInfo = VideoInfoFactory.newVideoInfoWithExtra(getImageUrl(nodeJson), referer, 3, "image/png", site, description);
                        videoInfos.add(videoInfo);
                    } else if (nodeType == 2) {
                        String videoUrl = getVideoUrl(nodeJson);
                        String imageUrl = "";
                        try {
                            JSONObject imageVersionsJson = nodeJson.getJSONObject("image_versions2");
                            JSONArray candidatesJson = imageVersionsJson.getJSONArray("candidates");
                            imageUrl = candidatesJson.getJSONObject(0).optString("url");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoInfos.add(VideoInfoFactory.newMp4InfoFull(videoUrl, referer, site, 480, 0, imageUrl, description));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure not caught earlier sets errorMessage to the exception text, and entries
            // added before it stay in the list.
            e.printStackTrace();
            errorMessage = e.toString();
        }
    }

    /**
     * Returns a new list of the entries found for one post page, which may be empty.
     */
    public ArrayList<VideoItem> parseMedia(Context context, String site, String referer, String html, String mediaUri) {
        ArrayList<VideoItem> videoInfos = new ArrayList<>();

        // Entities are decoded before matching, so the patterns below and the JSON parse see
        // literal characters.
        html = Parser.unescapeEntities(html, false);
        // DOTALL lets the lazy group span lines. It captures from after "shortcode_media": up to
        // the first "</script>" and hands that text to the JSON parser. A parse failure is sent to
        // CrashReporter and ends this branch.
        Matcher matcher = Pattern.compile("shortcode_media\":(.*?)</script>", Pattern.DOTALL).matcher(html);
        if (matcher.find()) {
            try {
                JSONObject mediaJson = new JSONObject(matcher.group(1));
                // The caption is optional, and any missing level of edge_media_to_caption leaves
                // the description empty.
                String description = "";
                try {
                    JSONObject captionJson = mediaJson.getJSONObject("edge_media_to_caption");
                    JSONArray captionEdges = captionJson.getJSONArray("edges");
                    description = captionEdges.getJSONObject(0).getJSONObject("node").getString("text");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a video or a GraphSidecar yields entries here. A single image in this JSON
                // adds nothing, which leaves the decision to the later fallbacks.
                if (mediaJson.optBoolean("is_video")) {
                    videoInfos.add(VideoInfoFactory.newMp4InfoFull(mediaJson.getString("video_url"), referer, site, 480, 0, mediaJson.optString("display_url"), description));
                } else if (TextUtils.equals(mediaJson.optString("__typename"), "GraphSidecar")) {
                    JSONObject sidecarJson = mediaJson.getJSONObject("edge_sidecar_to_children");
                    JSONArray edgesJson = sidecarJson.getJSONArray("edges");
                    for (int i = 0; i < edgesJson.length(); i++) {
                        JSONObject nodeObj = edgesJson.getJSONObject(i).getJSONObject("node");
                        VideoItem vi;
                        if (nodeObj.optBoolean("is_video")) {
                            vi = VideoInfoFactory.newMp4InfoFull(nodeObj.getString("video_url"), referer, site, 480, 0, nodeObj.optString("display_url"), description);
                        } else {
                            vi = VideoInfoFactory.newVideoInfoWithExtra(nodeObj.optString("display_url"), referer, 3, "image/png", site, description);
                        }
                        videoInfos.add(vi);
                    }
                }
            } catch (Exception e) {
                CrashReporter.getInstance().report(context, e);
                e.printStackTrace();
            }
        } else {
            // Without embedded JSON, only the first data-media-type attribute is checked. For a
            // "GraphImage" page, the first EmbeddedMediaImage src is kept with "amp;" removed.
            Matcher matcher2 = Pattern.compile("data-media-type=\"(.*?)\"").matcher(html);
            if (matcher2.find() && TextUtils.equals(matcher2.group(1), "GraphImage")) {
                Matcher matcher3 = Pattern.compile("<img class=\"EmbeddedMediaImage\".*?src=\"(.*?)\" ").matcher(html);
                if (matcher3.find()) {
                    String imageUrl = matcher3.group(1).replace("amp;", "");
                    videoInfos.add(VideoInfoFactory.newVideoInfoWithExtra(imageUrl, referer, 3, "image/png", site, ""));
                }
            }
        }

        // A single entry of type 2 is probed with a HEAD request, and only a positive
        // Content-Length sets its size. It is kept only if getSize() then reports a nonzero value,
        // and otherwise the list is cleared so the GraphQL route gets a chance.
        if (videoInfos.size() == 1 && videoInfos.get(0).getType() == 2) {
            try {
                String videoUrl = videoInfos.get(0).getUrl();
                Request request = new Request.Builder().url(videoUrl).head().build();
                try (Response response = HttpClient.getInstance().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        String length = response.header("Content-Length");
                        long totalBytes = Long.parseLong(length);
                        if (totalBytes > 0) {
                            videoInfos.get(0).setSize(totalBytes);
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (videoInfos.get(0).getSize() == 0) {
                videoInfos.clear();
            }
        }

        // An empty list here means both page-based routes found nothing or the lone video was
        // discarded. The network fallback then fills this same list.
        if (videoInfos.isEmpty()) {
            fetchShortcodeMedia(context, mediaUri, site, referer, videoInfos);
        }

        return videoInfos;
    }
}
