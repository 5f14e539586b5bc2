/*
 * Turns a JSON response describing a tweet into a list of VideoItem entries for its videos and
 * photos. parseTweetVideos works in three guarded stages. First it locates the tweet's result and
 * legacy objects and its title. Then it reads media from the tweet or its quoted tweet, and, only
 * if nothing was found, it reads videos from a card located by a recursive key search. A failure
 * in the first stage returns an empty list, while failures in later stages keep the items already
 * collected. Static helpers pull a tweet id from an encoded URL, a numeric status id from a URL
 * path and a video width from a URL segment.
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

public class TweetParser {

    // Depth-first search for the first value stored under the given key.
    private Object findValueByKey(Object root, String key) {
        // Within an object, each key is compared and then its value is searched before the next
        // sibling, so a deep match under an earlier key wins over a direct match under a later
        // one, in the JSONObject's key order. An exception in a nested call only ends that branch,
        // returning null to the caller, which goes on searching. A root that is neither an object
        // nor an array yields null.
        try {
            if (root instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) root;
                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {
                    String k = keys.next();

                    if (TextUtils.equals(k, key)) {
                        return jsonObject.get(k);
                    }

                    Object obj = findValueByKey(jsonObject.get(k), key);

                    if (obj != null) {
                        return obj;
                    }
                }
            } else if (root instanceof JSONArray) {
                JSONArray array = (JSONArray) root;

                for (int i = 0; i < array.length(); i++) {
                    Object obj = findValueByKey(array.get(i), key);

                    if (obj == null) {
                        continue;
                    }

                    return obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the text after the encoded key up to the encoded separator. For example, a URL
     * containing weetId%22%3A%22123%22%2C%22next gives 123. It returns unknownId when the key is
     * absent, and a null url throws NullPointerException.
     */
    public static String extractTweetId(String url) {
        if (url.contains("weetId%22%3A%22")) {
            String tweetIdStartKey = "weetId%22%3A%22";
            String tweetIdEndKey = "%22%2C%22";

            int startIndex = url.indexOf(tweetIdStartKey) + tweetIdStartKey.length();
            int endIndex = url.indexOf(tweetIdEndKey, startIndex);

            // When the id is the last field, it ends at the closing encoded quote or the URL's end.
            if (endIndex < 0) {
                endIndex = url.indexOf("%22", startIndex);
            }
            if (endIndex < 0) {
                endIndex = url.length();
            }

            return url.substring(startIndex, endIndex);
        }

        return "unknownId";
    }

    public static long parseStatusId(String url) {
        try {
            String idSegment = url.split("\\/")[5];
            String statusId = idSegment.split("\\?")[0];
            return Long.parseLong(statusId);
        } catch (Exception ignore) {
        }
        return 0L;
    }

    public static int parseVideoWidth(String url) {
        // The default comes from VideoItem.parseWidth. It is returned when the url is null or
        // empty, has no segment like /1280x720/, or holds a number too large for an int. For
        // /1280x720/ the width is 1280.
        int width = VideoItem.parseWidth("");

        if (!TextUtils.isEmpty(url)) {
            try {
                Pattern pattern = Pattern.compile("/(\\d+)x(\\d+)/");
                Matcher matcher = pattern.matcher(url);

                if (matcher.find()) {
                    width = Integer.parseInt(matcher.group(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return width;
    }

    /**
     * key serves as the title when full_text is empty, and referer is passed to every item created
     * and to MediaTaskCache.clearEntries.
     */
    public ArrayList<VideoItem> parseTweetVideos(Context context, String key, String referer, String response, String tweetUrl) {
        ArrayList<VideoItem> item = new ArrayList<VideoItem>();

        JSONObject resultObject;
        JSONObject legacyObject;
        String title;

        try {
            JSONObject responseObject = new JSONObject(response);
            JSONObject dataObject = responseObject.getJSONObject("data");
            JSONObject tweet;

            // Use the entry of the requested tweet, or the first entry if none matches.
            if (dataObject.has("threaded_conversation_with_injections_v2")) {
                String tweetId = extractTweetId(tweetUrl);
                JSONArray threadedConversationObject = dataObject
                        .getJSONObject("threaded_conversation_with_injections_v2")
                        .getJSONArray("instructions")
                        .getJSONObject(0)
                        .getJSONArray("entries");


                // Stays 0 when no entryId contains the id, including when extractTweetId returns
                // unknownId. Only the first instruction's entries are searched.
                int correctEntryIndex = 0;

                for (int i = 0; i < threadedConversationObject.length(); i++) {
                    JSONObject tweetObject = threadedConversationObject.getJSONObject(i);
                    String entryId = tweetObject.optString("entryId");

                    if (entryId.contains(tweetId)) {
                        correctEntryIndex = i;
                        break;
                    }
                }

                tweet = threadedConversationObject
                        .getJSONObject(correctEntryIndex)
                        .getJSONObject("content")
                        .getJSONObject("itemContent")
                        .getJSONObject("tweet_results");
            } else {
                tweet = dataObject.getJSONObject("tweetResult");
            }

            resultObject = tweet.getJSONObject("result");

            // Some results carry legacy directly and others nest it under a tweet object. The
            // getJSONObject calls throw when neither shape fits, which returns the empty list.
            if (resultObject.has("legacy")) {
                legacyObject = resultObject.getJSONObject("legacy");
            } else {
                legacyObject = resultObject.getJSONObject("tweet").getJSONObject("legacy");
            }

            // Runs once the legacy object has been found but before full_text is read, so it still
            // happens when that read fails.
            MediaTaskCache.getInstance().clearEntries(referer);

            title = legacyObject.getString("full_text");

            if (TextUtils.isEmpty(title)) {
                title = key;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here guarantees that resultObject, legacyObject and title are assigned
            // when the later stages use them.
            return item;
        }

        try {
            // Without own media, the media of the quoted tweet is used.
            JSONObject mediaLegacyObject = legacyObject.has("extended_entities")
                    ? legacyObject
                    : resultObject.getJSONObject("quoted_status_result")
                            .getJSONObject("result")
                            .getJSONObject("legacy");
            JSONArray mediaArray = mediaLegacyObject.getJSONObject("extended_entities").getJSONArray("media");

            // A lone video yields one item per mp4 variant, each with the width parsed from its
            // URL and duration_millis, or 0 when that is absent. Several media, or a single
            // non-video entry, take the per-entry branch below.
            if (mediaArray.length() == 1 && mediaArray.getJSONObject(0).has("video_info")) {
                String imageUrl = mediaArray.getJSONObject(0).getString("media_url_https");
                JSONObject videoInfoObject = mediaArray.getJSONObject(0).getJSONObject("video_info");
                int duration = 0;

                if (videoInfoObject.has("duration_millis")) {
                    duration = videoInfoObject.getInt("duration_millis");
                }

                JSONArray variantsArray = videoInfoObject.getJSONArray("variants");

                for (int i = 0; i < variantsArray.length(); i++) {
                    if (variantsArray.getJSONObject(i).getString("content_type").equals("video/mp4")) {
                        String videoUrl = variantsArray.getJSONObject(i).getString("url");
                        item.add(VideoInfoFactory.newMp4Info(videoUrl, referer, title, parseVideoWidth(videoUrl), duration, imageUrl));
                    }
                }
            } else {
                for (int i = 0; i < mediaArray.length(); i++) {
                    String mediaUrl = mediaArray.getJSONObject(i).getString("media_url_https");

                    if (mediaArray.getJSONObject(i).has("video_info")) {
                        JSONArray variantsArray = mediaArray.getJSONObject(i)
                                .getJSONObject("video_info").getJSONArray("variants");
                        String mediaVideoUrl = "";
                        // Starting at -1 lets a variant with no bitrate, which optInt reads as 0,
                        // still be chosen. The strict comparison keeps the first of equal
                        // bitrates, so 832000, 2176000 and 2176000 pick the second variant.
                        int mediaBitrate = -1;

                        // Keep the mp4 variant with the highest bitrate.
                        for (int x = 0; x < variantsArray.length(); x++) {
                            if (variantsArray.getJSONObject(x)
                                    .getString("content_type").equals("video/mp4")) {
                                int bitrate = variantsArray.getJSONObject(x).optInt("bitrate");
                                if (bitrate > mediaBitrate) {
                                    mediaVideoUrl = variantsArray.getJSONObject(x).getString("url");
                                    mediaBitrate = bitrate;
                                }
                            }
                        }
                        // An entry whose variants include no mp4 adds nothing.
                        if (!TextUtils.isEmpty(mediaVideoUrl)) {
                            VideoItem videoItem = VideoInfoFactory.newVideoInfo(mediaVideoUrl, referer, 2, "video/mp4", title);
                            videoItem.setThumbnailUrl(mediaUrl);
                            item.add(videoItem);
                        }
                    } else if (mediaArray.getJSONObject(i).getString("type").equals("photo")) {
                        VideoItem videoItem = VideoInfoFactory.newVideoInfo(mediaUrl, referer, 3, "image/jpg", title);
                        item.add(videoItem);
                    }
                }
            }
        } catch (Exception e) {
            // Items added before an exception are kept. If quoted_status_result is missing, the
            // list stays empty and the card fallback runs.
            e.printStackTrace();
        }

        try {
            if (item.isEmpty()) {
                // Fall back to the videos of a card attachment.
                Object tmp = findValueByKey(resultObject, "card");

                if (tmp instanceof JSONObject) {
                    JSONObject cardObject = (JSONObject) tmp;
                    // The first binding value's string_value holds JSON text, which is parsed
                    // again below to reach media_entities.
                    String value = cardObject.getJSONObject("legacy")
                            .getJSONArray("binding_values")
                            .getJSONObject(0)
                            .getJSONObject("value")
                            .getString("string_value");

                    JSONObject descJsonObject = new JSONObject(value);
                    JSONObject mediaEntitiesObject = descJsonObject.getJSONObject("media_entities");
                    Iterator<String> mediaKeys = mediaEntitiesObject.keys();
                    while (mediaKeys.hasNext()) {
                        String mediaKey = mediaKeys.next();
                        // Entries under media_entities that are not objects are passed over.
                        if (!(mediaEntitiesObject.get(mediaKey) instanceof JSONObject)) {
                            continue;
                        }
                        if (mediaEntitiesObject.getJSONObject(mediaKey).has("video_info")) {
                            JSONObject videoInfoObject = mediaEntitiesObject.getJSONObject(mediaKey)
                                    .getJSONObject("video_info");
                            String imageUrl = mediaEntitiesObject.getJSONObject(mediaKey).optString("media_url_https");
                            // Unlike the lone-video case, missing values here give an empty image
                            // URL and a duration of 0 rather than throwing.
                            int duration = videoInfoObject.optInt("duration_millis");
                            JSONArray variantsArray = videoInfoObject.getJSONArray("variants");

                            for (int i = 0; i < variantsArray.length(); i++) {
                                if (variantsArray.getJSONObject(i).getString("content_type").equals("video/mp4")) {
                                    String videoUrl = variantsArray.getJSONObject(i).getString("url");
                                    // Every mp4 variant is added, not only the one with the
                                    // highest bitrate.
                                    item.add(VideoInfoFactory.newMp4Info(videoUrl, referer, title, parseVideoWidth(videoUrl), duration, imageUrl));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }
}
