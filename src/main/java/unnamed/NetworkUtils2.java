package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The downloader's site table and the hand-off of parse results to MediaTaskCache.
 * Each is*Url check tells whether a page belongs to one site (its host or a subdomain). The sites'
 * hosts are hidden strings, so under the stand-in each reads as "" and no page matches any site.
 */
public class NetworkUtils2 {

    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+");

    private static boolean isOnSite(String url, String host) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return false;
        }
        String urlHost = UrlUtils.getDomain(url).toLowerCase(Locale.US);
        host = host.toLowerCase(Locale.US);
        return urlHost.equals(host) || urlHost.endsWith("." + host);
    }

    public static boolean isApUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isAsMirrorUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isAsUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isBhUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isBhnUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isBluUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isBnvUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isBoUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isBttUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isCmuUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isCnnUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isCwUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isDailyUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isEpUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isFbUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isFcUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isFriUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isHqpUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isItUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isJuUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isModUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isMrvUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isNaUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isNamUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isOkxUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isOnlUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isP3Url(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isPngUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isPoiUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isPorn1MirrorUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isPorn1Url(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isPorn2Url(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isPoyUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isPtUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isRedUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isSbUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTb8Url(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTedUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTokUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTtUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTuMirrorUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTuUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTufUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTwUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTxxUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isTzUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isVeoUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isVimUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isVkUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isX1Url(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isX2Url(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isXhUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isXhpUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isXsvUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isXtUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isXvpUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isXvvUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isXxdUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isYjzUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isYouUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isYxxUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** The site whose videos the configured method-111 script finds. */
    public static boolean isConfiguredSiteUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** The site parsed by the "drink" page script. */
    public static boolean isDrinkSiteUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** The site parsed by the "walk" page script. */
    public static boolean isWalkSiteUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** The site parsed by the "rd" page script. */
    public static boolean isRdSiteUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** The sites parsed by the common page script. */
    public static boolean isCommonSiteUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Sites whose failed downloads may be retried. */
    public static boolean isAllowedForUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Sites whose retried downloads take the video's new refer url. */
    public static boolean isAllowedForSource(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Sites kept out of the recent-sites list. */
    public static boolean isHidden(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** The page whose navigator.languages the browser asks for the HLS Accept-Language. */
    public static boolean isLanguageProbePage(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** The site whose media list the browser shows when the more-color setting is on. */
    public static boolean isMoreColorSite(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (1 of 10). */
    public static boolean isMediaListSite1(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (2 of 10). */
    public static boolean isMediaListSite2(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (3 of 10). */
    public static boolean isMediaListSite3(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (4 of 10). */
    public static boolean isMediaListSite4(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (5 of 10). */
    public static boolean isMediaListSite5(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (6 of 10). */
    public static boolean isMediaListSite6(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (7 of 10). */
    public static boolean isMediaListSite7(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (8 of 10). */
    public static boolean isMediaListSite8(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (9 of 10). */
    public static boolean isMediaListSite9(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** A site whose pages show the found-media list (10 of 10). */
    public static boolean isMediaListSite10(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Pages that get the stories script (ScrollListenerWebView). */
    public static boolean isStoriesScriptPage(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Pages that get the preferred script. */
    public static boolean isPreferredScriptPage(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Pages that get the fallback script (and whose /status/ pages go to the status fallback URL). */
    public static boolean isFallbackScriptPage(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Pages that get the secondary script at once. */
    public static boolean isSecondaryScriptPage(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Pages that get the scroll script on every scroll or touch (ScrollListenerWebView). */
    public static boolean isSite111(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Sites on the block list (remote config). */
    public static boolean isBlockedSiteUrl(Context context, String url) {
        return DownloadSettings.matchesBlockWebSite(context, url);
    }

    /** Same as isBlockedSiteUrl, for an entry of the recent-sites list. */
    public static boolean isBlocked(Context context, String url) {
        return isBlockedSiteUrl(context, url);
    }

    /** Sites on the exclude-manual list (remote config): their videos are not offered for download. */
    public static boolean isExcludedSiteUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String item : DownloadSettings.getExcludeManualList(context)) {
            if (!TextUtils.isEmpty(item) && url.toLowerCase(Locale.US).contains(item.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /** The page address is itself a video or audio file. */
    public static boolean isDirectMedia(Context context, String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String path = android.net.Uri.parse(pageUrl).getPath();
        return MimeClassifier.getInstance().isVideo(path) || MimeClassifier.getInstance().isAudio(path);
    }

    /** The page is a file on this device (file: or content: address). */
    public static boolean isLocalResource(Context context, String pageUrl) {
        return pageUrl != null && (pageUrl.startsWith("file:") || pageUrl.startsWith("content:"));
    }

    /** The page's videos can only be fetched with the page's cookies (the father-cookie list). */
    public static boolean requiresCookies(Context context, String pageUrl) {
        return UserAgents.matchesFatherCookie(context, pageUrl);
    }

    /**
     * The page is one video's own watch page (not a list). The pattern is a hidden string, so
     * under the stand-in no page counts as one.
     */
    public static boolean isPlayableUrl(String pageUrl) {
        String pattern = StringDecoder.decode("", "");
        return !TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(pattern) && Pattern.compile(pattern).matcher(pageUrl).find();
    }

    /** Forgets what is still waiting for the page, before it is parsed anew. */
    public static void resetPage(String pageUrl) {
        MediaTaskCache.getInstance().removePending(pageUrl);
    }

    /**
     * Hands a page's parse result to MediaTaskCache (an empty list releases what was waiting for
     * the page), then runs onDone if given.
     */
    public static void postResults(Context context, String pageUrl, String refererUrl, List<VideoItem> result, Runnable onDone) {
        MediaTaskCache.getInstance().replaceEntries(context, pageUrl, result);
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * The page script reports the md5 of the script it ran; only the configured one counts.
     */
    public static boolean checkCommon(Context context, String md5) {
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(md5Hex(DownloadSettings.getStJs(context)));
    }

    /**
     * Takes every http(s) link in a page's text as a resource of the page (MediaTaskCache keeps
     * the media ones), then posts the page's result.
     */
    public static void parseSourceText(Context context, String pageUrl, String refererUrl, String title, String sourceText) {
        if (!TextUtils.isEmpty(sourceText)) {
            Matcher matcher = LINK.matcher(sourceText.replace("\\/", "/"));
            while (matcher.find()) {
                MediaTaskCache.getInstance().addFromResourceUrl(context, matcher.group(), pageUrl, UserAgents.getUserAgent(context), false);
            }
        }
        postResults(context, pageUrl, refererUrl, new ArrayList<VideoItem>(), null);
    }

    /**
     * Fetches a site's video api for the page on a worker thread and parses the answer like page
     * text.
     */
    public static void requestApi(final Context context, final String pageUrl, final String apiUrl, final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = "";
                HttpURLConnection connection = null;
                InputStream in = null;
                try {
                    connection = (HttpURLConnection) new URL(apiUrl).openConnection();
                    connection.setRequestProperty("Referer", pageUrl);
                    connection.setRequestProperty("User-Agent", UserAgents.getUserAgent(context));
                    in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                parseSourceText(context, pageUrl, apiUrl, title, body);
            }
        }).start();
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAllowed(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isSupportedUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean isEmbedRedirectSite(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    public static boolean needsReferer(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Whether a page is on the site a feature is turned on for. */
    public static boolean isEnabled(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }
    /** Whether the video id of the page's last api request may be downloaded (blocked-id list hidden: none blocked). */
    public static boolean isNetworkAllowed(String videoId) {
        String blocked = StringDecoder.decode("", "");
        return TextUtils.isEmpty(blocked) || TextUtils.isEmpty(videoId) || !blocked.contains(videoId);
    }

    /** Whether downloads of a page's site are allowed (site list hidden, as the checks above). */
    public static boolean isUrlAllowed(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Whether a page's site may not be downloaded over mobile data (site list hidden). */
    public static boolean isMobileRestricted(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }

    /** Starts a failed download of the record's task again, counting the retry on the task. */
    public static void retryDownload(Context context, DownloadRecord record) {
        DownloadInfo task = DownloadManager.getInstance().getTask(context, record.getTimestamp());
        if (task == null) {
            return;
        }
        task.setRetryNumbers(task.getRetryNumbers() + 1);
        DownloadManager.getInstance().updateTask(context, task);
        AdEventRegistry.getInstance().startDownload(context, task);
    }

    /** Whether a page is on the short-video site the file names are prefixed for (host hidden). */
    public static boolean isTiktokUrl(Context context, String url) {
        return isOnSite(url, StringDecoder.decode("", ""));
    }
}
