/*
 * Extracts downloadable video entries from a page's HTML. parseVideos stores the referer, takes
 * the title from og:title or the given title, and sends the first iframe that fits one of its
 * rules to a handler. Those handlers fetch player pages over HttpClient and read them in
 * parseVideoPage. The referer and videoTitle fields are set only by parseVideos and read by the
 * helpers, so the helpers rely on it running first. Network and parse errors are printed and
 * swallowed, so callers get an empty or partial list instead of an exception.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPageParser3 extends JsonVideoExtractor {

    private String referer;
    private String videoTitle;

    /**
     * Loads the URL with the agent from UserAgents.getCurrentAgent and hands the body to
     * JsonVideoExtractor's parseVideos through super, so this class's iframe routing is not
     * re-entered. Each result gets the embed URL as its page URL.
     */
    private ArrayList<VideoItem> fetchEmbeddedVideos(Context context, String embedUrl) {
        final ArrayList<VideoItem> videos = new ArrayList<>();
        try {
            final String userAgent = UserAgents.getCurrentAgent(context);
            final Request request = new Request.Builder().url(embedUrl)
                    .addHeader(AppPaths.getUserAgentHeader(context), userAgent).build();
            final Response response = HttpClient.getInstance().newCall(request).execute();
            // A failed status only closes the response, and the method then returns an empty list.
            if (!response.isSuccessful()) {
                response.close();
            }
            if (response.isSuccessful()) {
                final String content = response.body().string();
                videos.addAll(super.parseVideos(context, videoTitle, referer, content));
            }
            for (int i = 0; i < videos.size(); i++) {
                videos.get(i).setPageUrl(embedUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return videos;
    }

    private void parseEmbeddedPlayer(Context context, String embedUrl, ArrayList<VideoItem> vi) {
        try {
            // Uses the player user agent and keeps only the first iframe whose src matches the
            // embed regex, parsing it without a Referer; results are appended to vi.
            final Request request = new Request.Builder().url(embedUrl)
                    .addHeader("User-Agent", AppPaths.getPlayerUserAgent(context)).build();
            final Response response = HttpClient.getInstance().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
            }
            if (response.isSuccessful()) {
                final String text = response.body().string();
                final Document doc = TextUtil.parseText(text);
                for (Element box : doc.getElementsByTag("iframe")) {
                    if (box == null || !box.hasAttr("src")) {
                        continue;
                    }
                    final String playerUrl = box.attr("src");
                    if (playerUrl.matches(AppPaths.getEmbedUrlRegex(context))) {
                        vi.addAll(parseVideoPage(context, playerUrl, false));
                        break;
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * useCookie decides whether the stored referer is sent as the Referer header.
     */
    private ArrayList<VideoItem> parseVideoPage(Context context, String videoUrl, boolean useCookie) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        try {
            final Request request;
            if (useCookie) {
                request = new Request.Builder().url(videoUrl)
                        .addHeader("Referer", referer).build();
            } else {
                request = new Request.Builder().url(videoUrl).build();
            }
            final Response response = HttpClient.getInstance().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
            }
            if (response.isSuccessful()) {
                final String content = response.body().string();
                String thumbnail = "";
                // Each match holds the call argument with its quotes and parentheses, which are cut off
                final Pattern thumbPat = Pattern.compile("setThumbUrl169(.*?);");
                final Matcher thumbMatcher = thumbPat.matcher(content);
                if (thumbMatcher.find()) {
                    thumbnail = thumbMatcher.group(1);
                    if (!TextUtils.isEmpty(thumbnail)) {
                        // Strips the two leading and two trailing characters of the captured
                        // argument, e.g. "('a.mp4')" becomes "a.mp4". A capture shorter than four
                        // characters makes substring throw, and the catch then returns what was
                        // collected so far.
                        thumbnail = thumbnail.substring(2, thumbnail.length() - 2);
                    }
                }
                final Pattern videoHighPat = Pattern.compile("setVideoUrlHigh(.*?);");
                final Matcher videoHighMatcher = videoHighPat.matcher(content);
                if (videoHighMatcher.find()) {
                    String videoHigh = videoHighMatcher.group(1);
                    if (!TextUtils.isEmpty(videoHigh)) {
                        videoHigh = videoHigh.substring(2, videoHigh.length() - 2);
                        final VideoItem item =
                                VideoInfoFactory.newMp4Info(videoHigh, referer, videoTitle, 360, 0,
                                        thumbnail);
                        if (!TextUtils.isEmpty(videoHigh)) {
                            videos.add(item);
                        }
                    }
                }
                final Pattern videoLowPat = Pattern.compile("setVideoUrlLow(.*?);");
                final Matcher videoLowMatcher = videoLowPat.matcher(content);
                if (videoLowMatcher.find()) {
                    String videoLow = videoLowMatcher.group(1);
                    if (!TextUtils.isEmpty(videoLow)) {
                        videoLow = videoLow.substring(2, videoLow.length() - 2);
                        final VideoItem item =
                                VideoInfoFactory.newMp4Info(videoLow, referer, videoTitle, 250, 0,
                                        thumbnail);
                        if (!TextUtils.isEmpty(videoLow)) {
                            videos.add(item);
                        }
                    }
                }
                final Pattern videoHlsPat = Pattern.compile("setVideoHLS(.*?);");
                final Matcher videoHlsMatcher = videoHlsPat.matcher(content);
                if (videoHlsMatcher.find()) {
                    String videoHls = videoHlsMatcher.group(1);
                    if (!TextUtils.isEmpty(videoHls)) {
                        videoHls = videoHls.substring(2, videoHls.length() - 2);
                        final ArrayList<HlsStream> hl =
                                M3u8Parser.parseM3u8(context, 720, videoHls, videos);
                        if (hl != null) {
                            for (HlsStream hlsStream : hl) {
                                if (hlsStream.getBandwidth() > 0) {
                                    final VideoItem item = VideoInfoFactory.newMp4Info(
                                            hlsStream.getUrl(),
                                            referer,
                                            videoTitle,
                                            hlsStream.getQuality(),
                                            0, thumbnail);
                                    videos.add(item);
                                }
                            }
                        }
                    }
                }
                // Every item found so far, including HLS ones, gets the fetched page as its page
                // URL.
                for (int i = 0; i < videos.size(); i++) {
                    videos.get(i).setPageUrl(videoUrl);
                }
                if (videos.isEmpty()) {
                    final Document doc = TextUtil.parseText(content);
                    // With nothing found, each canonical link that NetworkUtils2 supports is
                    // fetched through fetchEmbeddedVideos. Every call replaces the list, so the
                    // last supported link decides the result.
                    for (Element box : doc.getElementsByAttributeValue("rel", "canonical")) {
                        if (box == null || !box.hasAttr("href")) {
                            continue;
                        }
                        final String url = box.attr("href");
                        if (!TextUtils.isEmpty(url) && NetworkUtils2.isSupportedUrl(context, url)) {
                            videos = fetchEmbeddedVideos(context, url);
                        }
                    }
                }
                if (videos.isEmpty()) {
                    // Last resort: JsonVideoExtractor's generic source parser runs on the same
                    // page content.
                    videos = super.parseFallbackSources(referer, content, videoTitle, 0, "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return videos;
    }

    @Override
    public ArrayList<VideoItem> parseVideos(Context context, String title, String referer,
            String content) {
        final ArrayList<VideoItem> videos = new ArrayList<>();
        this.referer = referer;
        try {
            final Document doc = TextUtil.parseText(content);
            final String newTitle = getMetaContent(context, doc, "og:title");
            if (!TextUtils.isEmpty(newTitle)) {
                videoTitle = newTitle;
            } else {
                videoTitle = title;
            }
            // Iframes are checked in document order, and the first one that fits a branch ends the
            // method; iframes fitting none are skipped.
            for (Element box : doc.getElementsByTag("iframe")) {
                if (box == null || !box.hasAttr("src")) {
                    continue;
                }
                String playerUrl = box.attr("src");
                if (NetworkUtils2.isEmbedRedirectSite(context, referer) && playerUrl.contains("/embed/#")) {
                    // The real player address follows the "/embed/#" marker
                    playerUrl = playerUrl.substring(playerUrl.indexOf("/embed/#") + 8);
                    if (!playerUrl.startsWith("http")) {
                        playerUrl = "http://" + playerUrl;
                    }
                    // Player URLs matching the configured regex are handed to VideoPageParser2,
                    // which fills videos; other ones are parsed as a plain player page without a
                    // Referer.
                    if (playerUrl.matches(AppPaths.getPlayerUrlRegex(context))) {
                        VideoPageParser2.parseXPlayerSources(context, playerUrl, videos, referer,
                                title);
                        return videos;
                    }
                    return parseVideoPage(context, playerUrl, false);
                } else if (playerUrl.contains("/wp-content/") && playerUrl.contains("player.php?v=")) {
                    parseEmbeddedPlayer(context, playerUrl, videos);
                    return videos;
                } else if (NetworkUtils2.needsReferer(context, playerUrl)) {
                    return parseVideoPage(context, playerUrl, true);
                } else if (playerUrl.matches(AppPaths.getEmbedUrlRegex(context)) || playerUrl.contains(
                        AppPaths.getEmbedHostPrefix(context) + "com/embed/")) {
                    return parseVideoPage(context, playerUrl, false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike the helpers, failures here are also reported to CrashReporter.
            CrashReporter.getInstance().logException(context, ex);
        }
        return videos;
    }
}
