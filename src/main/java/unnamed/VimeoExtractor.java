/*
 * Extracts playable video entries for a video page. fetchVideos pulls a player configuration JSON
 * out of the page HTML to find a metadata URL, or builds a fallback URL from the video id. It
 * fetches that URL with a user-agent header and passes the body to parseVideoList. parseVideoList
 * reads duration, poster, title and the "auto" quality list, then turns the first HLS playlist
 * into VideoItem entries: first from progressive links via parseHlsStreams, otherwise through
 * M3u8Parser. Failures are printed and swallowed, so callers get an empty or partial list rather
 * than an exception.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VimeoExtractor extends BaseExtractor {

    /**
     * Takes the text after the last '/' and stops at "?playlist" when it follows; e.g.
     * ".../12345?playlist=abc" gives "12345". Any exception yields "".
     */
    private String extractVideoId(String url) {
        String videoId = "";
        try {
            int startIndex = url.lastIndexOf('/');
            int endIndex = url.lastIndexOf("?playlist");
            // The startIndex + 1 bound needs at least one character between the slash and
            // "?playlist"; otherwise the rest of the URL is kept, and a URL without '/' is
            // returned whole.
            if (endIndex > startIndex + 1) {
                videoId = url.substring(startIndex + 1, endIndex);
            } else {
                videoId = url.substring(startIndex + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoId;
    }

    /**
     * Adds one MP4 item per playlist tag line carrying a PROGRESSIVE-URI attribute, skipping
     * heights already in videoList, which is modified in place.
     */
    private static void parseHlsStreams(String m3u8Link, List<VideoItem> videoList,
                                        String pageUrl, String title, int duration,
                                        String image) {
        try {
            Request request = new Request.Builder()
                    .url(m3u8Link)
                    .build();
            Response response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String m3u8Data = response.body().string();
                String[] lines = m3u8Data.split("\n");
                for (String line : lines) {
                    if (line.startsWith("#") && line.contains("PROGRESSIVE-URI")) {
                        int height = 0;
                        String mp4Link = "";
                        String[] tags = line.split(",");
                        for (String tag : tags) {
                            if (tag.startsWith("RESOLUTION")) {
                                try {
                                    // Height is the number after the last 'x', e.g.
                                    // RESOLUTION=1280x720 gives 720; a parse failure leaves it 0.
                                    height = Integer.parseInt(tag.substring(tag.lastIndexOf("x") + 1, tag.length()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (tag.startsWith("PROGRESSIVE-URI")) {
                                // Cuts the 17 characters of PROGRESSIVE-URI=" and the trailing
                                // quote, so the value is expected to be quoted.
                                mp4Link = tag.substring(17, tag.length() - 1);
                            }
                        }
                        boolean found = false;
                        for (VideoItem existingItem : videoList) {
                            // Items of height 0 never count as duplicates, so several entries of
                            // unknown height can all be added.
                            if (height != 0 && existingItem.getHeight() != 0 && height == existingItem.getHeight()) {
                                found = true;
                                break;
                            }
                        }
                        if (!found && !TextUtils.isEmpty(mp4Link)) {
                            VideoItem videoItem = VideoInfoFactory.newMp4Info(mp4Link, pageUrl, title, height, duration, image);
                            if (!TextUtils.isEmpty(title)) {
                                videoItem.setTitle(title);
                            }
                            videoList.add(videoItem);
                        }
                    }
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<VideoItem> fetchVideos(Context context, String title,
                                                            String pageUrl, String htmlData) {
        ArrayList<VideoItem> videoList = new ArrayList<>();
        String m3u8Url = "";
        try {
            String videoId = extractVideoId(pageUrl);
            try {
                // The lazy group ends the capture at the first ";</script>" after the assignment.
                String regex = "var __PLAYER_CONFIG__ = (.*?);</script>";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(htmlData);
                if (matcher.find()) {
                    JSONObject jsonData = new JSONObject(matcher.group(1));
                    JSONObject context1 = jsonData.getJSONObject("context");
                    // The first key present wins; a missing or unparsable config leaves m3u8Url
                    // empty, so the fallback URL below is used.
                    if (context1.has("metadata_template_url")) {
                        m3u8Url = context1.optString("metadata_template_url", "");
                    } else if (context1.has("metadata_template_url1")) {
                        m3u8Url = context1.optString("metadata_template_url1", "");
                    }
                    // The template's ":videoId" placeholder is filled with the id taken from the
                    // page URL.
                    if (!TextUtils.isEmpty(m3u8Url) && m3u8Url.contains(":videoId")) {
                        m3u8Url = m3u8Url.replace(":videoId", videoId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (TextUtils.isEmpty(m3u8Url)) {
                    final StringBuilder playerEmbedUrlBuilder = new StringBuilder()
                            .append("https://")
                            .append(AppPaths.getDomain(context))
                            .append(videoId);
                    // The page URL is URL-encoded so it stays a single query value; if encoding
                    // throws, the catch uses the bare domain-and-id URL instead.
                    playerEmbedUrlBuilder.append("?embedder=");
                    playerEmbedUrlBuilder.append(URLEncoder.encode(pageUrl, "UTF-8"));
                    playerEmbedUrlBuilder.append("&integration=inline");
                    playerEmbedUrlBuilder.append("&GK_PV5_NEON=1");
                    m3u8Url = playerEmbedUrlBuilder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                m3u8Url = "https://" + AppPaths.getDomain(context) + videoId;
            }
            if (!TextUtils.isEmpty(m3u8Url)) {
                Request.Builder requestBuilder = new Request.Builder().url(m3u8Url);
                // Prefers a user agent chosen for this page URL, falling back to the default when
                // that is empty.
                String userAgent = UserAgents.getUserAgentForUrl(context, pageUrl);
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = AppPaths.getDefaultUserAgent(context);
                }
                requestBuilder.addHeader(AppPaths.getUserAgentHeader(context), userAgent);
                Request request = requestBuilder.build();
                Response response = HttpClient.getInstance().newCall(request).execute();
                // A non-successful response leaves the list empty, and the response is closed
                // either way.
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    videoList = parseVideoList(context, title, pageUrl, responseBody);
                }
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    public ArrayList<VideoItem> parseVideoList(Context context, String title,
                                               String pageUrl, String responseBody) {
        ArrayList<VideoItem> videoList = new ArrayList<>();
        try {
            JSONObject videoData = new JSONObject(responseBody);
            // Duration arrives in seconds and is stored in milliseconds, e.g. 90 becomes 90000; a
            // missing value gives 0.
            int duration = videoData.optInt("duration") * 1000;
            String image = videoData.optString("poster_url");
            // Without a poster_url, the first non-empty value among the posters entries is used.
            if (TextUtils.isEmpty(image) && videoData.has("posters")) {
                JSONObject posterImages = videoData.optJSONObject("posters");
                Iterator<String> keyIterator = posterImages.keys();
                while (keyIterator.hasNext()) {
                    image = posterImages.optString(keyIterator.next());
                    if (!TextUtils.isEmpty(image)) {
                        break;
                    }
                }
            }
            String videoTitle = videoData.optString("title");
            if (TextUtils.isEmpty(videoTitle)) {
                videoTitle = title;
            }
            // getJSONObject throws when "qualities" is missing, and the catch turns that into an
            // empty result.
            JSONObject qualities = videoData.getJSONObject("qualities");
            String qualityName = "auto";
            if (qualities.has(qualityName)) {
                JSONArray qualityArray = qualities.getJSONArray(qualityName);
                for (int i = 0; i < qualityArray.length(); i++) {
                    JSONObject qualityObject = qualityArray.getJSONObject(i);
                    String type = qualityObject.getString("type");
                    if (type.equals("application/x-mpegURL")) {
                        String m3u8Link = qualityObject.getString("url");
                        // Only the first HLS entry is processed; the break below stops there
                        // whether or not items were found.
                        parseHlsStreams(m3u8Link, videoList, pageUrl, videoTitle,
                                duration, image);
                        // When the playlist yields no progressive links, streams from M3u8Parser
                        // are used instead, keeping only those with segments and one per height.
                        if (videoList.isEmpty()) {
                            ArrayList<HlsStream> hlsStreams = M3u8Parser.parseM3u8(context, 720,
                                    m3u8Link, videoList);
                            if (null != hlsStreams) {
                                ArrayList<Integer> itags = new ArrayList<>();
                                for (HlsStream hlsStream : hlsStreams) {
                                    if (hlsStream.getSegmentCount() > 0) {
                                        VideoItem videoItem = VideoInfoFactory.newMp4Info(hlsStream.getUrl(),
                                                pageUrl, videoTitle, hlsStream.getHeight(), duration,
                                                image);
                                        if (!itags.contains(videoItem.getHeight())) {
                                            videoList.add(videoItem);
                                            itags.add(videoItem.getHeight());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after an exception, so a partial list still gets cookies; they are read
        // for the first item's URL and applied to every item.
        if (videoList.size() > 0) {
            String videoDetailUrl = videoList.get(0).getUrl();
            String cookies = CookieManager.getInstance().getCookie(videoDetailUrl);
            if (!TextUtils.isEmpty(cookies)) {
                for (int i = 0; i < videoList.size(); i++) {
                    VideoItem videoItem = videoList.get(i);
                    videoItem.setCookie(cookies);
                }
            }
        }
        return videoList;
    }
}
