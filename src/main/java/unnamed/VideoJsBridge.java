/*
 * Receives callbacks from JavaScript running in a WebView and turns the strings they carry (JSON
 * blobs, media URLs, ids) into VideoItem lists or API requests. It pushes those results into
 * MediaTaskCache or NetworkUtils2 for the page currently shown in pageView. Bridge methods run off
 * the UI thread, so each one that touches pageView or the Listener re-posts its work with
 * runOnUiThread or a main-looper Handler. Static fields are shared by all instances: one-shot
 * highlight latches, the last handled eat id, and the videos stored by jia for a later drink call.
 * eat can start a second, hidden WebView with its own bridge instance sharing this handler; candy
 * or tree_fail from that page cancel the ten-second timeout and trigger its teardown.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoJsBridge {
    /**
     * Latches shared by every instance: 0 until the matching success callback runs, then -1 for
     * the life of the process, which both suppresses repeat highlights and answers the
     * isXxxSucceeded getters.
     */
    private static int drinkSucceeded = 0;
    private static int walkSucceeded = 0;
    private static int commonSucceeded = 0;
    /**
     * Filled by jia and read by drink; being static, a list stored through one bridge instance is
     * visible to all of them, and it is only replaced when jia finds at least one video.
     */
    private static ArrayList<VideoItem> cachedVideos;
    public static boolean fbNewStyleShown;
    /**
     * Set at the end of eat's UI runnable and reset to "" by dispatchResult, so a repeated eat for
     * the same id short-circuits only while no other result has been dispatched in between.
     */
    private static String lastEatId;
    public static boolean rdShown;
    private Activity activity;
    /**
     * Created lazily by loadInHiddenWebView and handed to the hidden bridge, so both instances
     * post timeout (20) and cleanup (21) messages to the same queue.
     */
    private Handler handler;
    private Listener listener;
    private WebView pageView;
    /**
     * Only the instance that started a hidden load holds it; the hidden bridge instance built
     * there leaves its own field null.
     */
    private WebView hiddenWebView;

    /**
     * The listener stays null until setListener is called; every listener call below is made on
     * the UI thread.
     */
    public VideoJsBridge(Activity activity, WebView pageView) {
        this.activity = activity;
        this.pageView = pageView;
    }

    /**
     * Appends at most one mp4 item for json[field] to result; empty values and anything not
     * starting with "http" are skipped, so a missing alternate field costs nothing. Quality comes
     * from the sibling field+"_text" (for "video_alt_url" that is "video_alt_url_text"), and the
     * thumbnail from "preview_url" resolved against pageUrl. All errors are swallowed, so one bad
     * field never stops teacher's remaining calls.
     */
    private void parseVideo(List<VideoItem> result, JSONObject json, String field, String pageUrl, String siteName) {
        try {
            String videoUrl = json.optString(field);

            if (TextUtils.isEmpty(videoUrl) || !videoUrl.startsWith("http")) {
                return;
            }

            int quality = parseQuality(json.optString(field + "_text"));

            String thumb = VideoPageParser2.toHttpUrlWithScheme(pageUrl, json.optString("preview_url"));

            // A missing or non-numeric duration throws in parseInt and leaves 0; "42" gives 42000
            // ms.
            int duration = 0;
            try {
                duration = Integer.parseInt(json.optString("duration")) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }

            VideoItem videoInfo = VideoInfoFactory.newMp4Info(videoUrl, pageUrl, siteName, quality, duration, thumb);
            String ua = UserAgents.getUserAgent(activity);
            videoInfo.setUserAgent(ua);

            // For pages whose URL contains this host fragment, the item is added only after the
            // probe below succeeds; every other page adds it unconditionally at the end.
            if (pageUrl.contains("sexvid.")) {
                // Probe the link with a HEAD request and keep it only when it reports a size
                try {
                    Request request2 =
                            (new Request.Builder()).url(videoUrl).head().addHeader("Referer", pageUrl).addHeader("User-Agent", UserAgents.getUserAgent(activity))
                                    .build();

                    Response response = HttpClient.getInstance().newCall(request2).execute();

                    if (response.isSuccessful()) {
                        // A missing Content-Length defaults to "0", so such links are dropped
                        // rather than kept with an unknown size.
                        long size = Long.parseLong(response.header("Content-Length", "0"));

                        if (size > 0) {
                            videoInfo.setSize(size);
                            // response.request() is the last request OkHttp sent after following
                            // redirects, so the stored URL is the final location rather than the
                            // original link.
                            videoInfo.setUrl(response.request().url().toString());
                            result.add(videoInfo);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Returning here keeps the unconditional add below from adding the item twice or
                // adding a link whose probe failed.
                return;
            }

            result.add(videoInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears the view down in pause, hide, detach, destroy order, then nulls the field so
     * onPageFinished, which checks for null, stops injecting script. Runs from the handler on
     * message 20 or 21.
     */
    private void destroyHiddenWebView() {
        try {
            if (hiddenWebView != null) {
                hiddenWebView.onPause();
                hiddenWebView.setVisibility(View.GONE);
                hiddenWebView.removeAllViews();
                hiddenWebView.destroyDrawingCache();
                hiddenWebView.destroy();

                hiddenWebView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getLastEatId() {
        return lastEatId;
    }

    /**
     * Maps a quality label to a pixel height: empty gives 480, "HQ" 720, and the three named
     * labels 1080. Anything else is cut at its first 'p' and handed to VideoItem.parseResolution,
     * so "720p" becomes "720" and "1080p60" becomes "1080".
     */
    private int parseQuality(String quality) {
        int parsedQuality;

        if (!TextUtils.isEmpty(quality)) {
            switch (quality) {
                case "HQ":
                    parsedQuality = 720;
                    break;

                case "Automatico":
                case "original":
                case "High Quality":
                    parsedQuality = 1080;
                    break;

                default:
                    if (quality.contains("p")) {
                        quality = quality.substring(0, quality.indexOf('p'));
                    }

                    parsedQuality = VideoItem.parseResolution(quality);
            }
        } else {
            parsedQuality = 480;
        }

        return parsedQuality;
    }

    private void notifyFound() {
        if (listener != null) {
            listener.onFound();
        }
    }

    private void notifyLoading() {
        if (listener != null) {
            listener.showLoading();
        }
    }

    /**
     * Loads site in a fresh off-screen WebView whose bridge instance is registered as "GetPear";
     * when the page finishes, parseScript runs and parseFb is called with url. A message 20
     * carrying url is scheduled 10000 ms ahead as a timeout. The anonymous Handler belongs to this
     * instance, so destroyHiddenWebView tears down this instance's hiddenWebView even when the
     * message was sent by the hidden bridge.
     */
    private void loadInHiddenWebView(final String url, String site, final String parseScript) {
        try {
            if (handler == null) {
                // Built without an explicit Looper, so it binds to the calling thread's looper;
                // eat calls this from its runOnUiThread runnable, which makes that the main
                // looper.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 20: parsing timed out, report an empty result and clean up; 21: clean up only
                        switch (msg.what) {
                            case 20:
                                // Case 20 has no break, so after posting an empty list and
                                // reporting "js_timeout" it falls through to the cleanup of case
                                // 21.
                                NetworkUtils2.postResults(activity, (String) msg.obj, "", new ArrayList(), null);

                                DownloadReporter.parseAndReport(activity, (String) msg.obj, 0, "", "js_timeout");
                            case 21:
                                destroyHiddenWebView();
                                break;
                        }
                    }
                };
            }

            hiddenWebView = new WebView(activity);
            WebSettings settings = hiddenWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUserAgentString(AppPaths.getWebUserAgent(activity));

            hiddenWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String page) {
                    super.onPageFinished(view, page);

                    if (hiddenWebView != null) {
                        // JSONObject.quote escapes url into a double-quoted literal, so quotes or
                        // backslashes in the URL cannot break the injected call.
                        hiddenWebView.loadUrl("javascript:" + parseScript + ";parseFb(" + JSONObject.quote(url) + ")");
                    }
                }
            });

            handler.sendMessageDelayed(handler.obtainMessage(20, url), 10000L);

            // The hidden bridge gets no Listener, so its own listener calls are skipped; it shares
            // the handler so its callbacks can cancel the timeout.
            VideoJsBridge hiddenBridge = new VideoJsBridge(activity, hiddenWebView);
            hiddenBridge.handler = handler;
            hiddenWebView.addJavascriptInterface(hiddenBridge, "GetPear");
            hiddenWebView.loadUrl(site);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static latch, so it reports true once any instance has accepted the matching
     * success callback.
     */
    public static boolean isCommonSucceeded() {
        return commonSucceeded == -1;
    }

    public static boolean isWalkSucceeded() {
        return walkSucceeded == -1;
    }

    public static boolean isDrinkSucceeded() {
        return drinkSucceeded == -1;
    }

    /**
     * Replaces the page's cached entries with a single link, on the UI thread because pageView is
     * read there. Clearing lastEatId makes the next eat call reprocess even a repeated id.
     */
    private void dispatchResult(final String link, final boolean highQuality) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null) {
                    return;
                }

                lastEatId = "";

                MediaTaskCache cache = MediaTaskCache.getInstance();
                cache.clearEntries(pageView.getUrl());
                cache.addVideoLink(activity, link, pageView.getUrl(), pageView.getTitle(), highQuality);

                if (listener != null) {
                    listener.onFound();
                }
            }
        });
    }

    /**
     * Handles a JSON result carrying "fatherUrl", "title", "imageUrl", "duration" and optionally
     * "videoArray". With the array, each entry becomes an mp4 item rated from its "quality" label,
     * the count is reported and the hidden-WebView timeout is cancelled. Without it, only the
     * cover image is listed, as a type-3 item. Either way the list is posted for fatherUrl; only
     * the cover case notifies the listener.
     */
    @JavascriptInterface
    public void candy(String jsonInfo) {
        if (activity == null || TextUtils.isEmpty(jsonInfo)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonInfo);
            String pageUrl = json.optString("fatherUrl");

            NetworkUtils2.resetPage(pageUrl);
            MediaTaskCache.getInstance().clearEntries(pageUrl);

            String siteName = json.optString("title");
            String defaultPoster = json.optString("imageUrl");

            // "duration" is in seconds and a missing value gives 0; 95 becomes 95000 ms.
            int duration = json.optInt("duration") * 1000;

            List<VideoItem> result = new ArrayList<>();
            boolean hasVideoArray = json.has("videoArray");

            if (hasVideoArray) {
                JSONArray array = json.getJSONArray("videoArray");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    int quality = parseQuality(obj.optString("quality"));
                    VideoItem videoInfo = VideoInfoFactory.newMp4Info(obj.optString("downloadLink"), pageUrl, siteName, quality, duration, defaultPoster);

                    result.add(videoInfo);
                }

                DownloadReporter.parseAndReport(activity, pageUrl, result.size(), "", "");

                // Non-null only on the hidden bridge or the instance that started it; removing 20
                // keeps the timeout from posting an empty result after this real one, and 21
                // destroys the hidden view.
                if (handler != null) {
                    handler.removeMessages(20);
                    handler.sendEmptyMessage(21);
                }
            } else {
                VideoItem videoInfo = VideoInfoFactory.newVideoInfo(defaultPoster, pageUrl, 3, "", siteName);
                videoInfo.setCover(true);
                result.add(videoInfo);
            }

            NetworkUtils2.postResults(activity, pageUrl, "", result, null);

            if (!hasVideoArray) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (listener != null) {
                                listener.onFound();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared latch only when NetworkUtils2.checkCommon accepts md5; a rejected value
     * leaves it at 0, so a later call can still succeed. The highlight is shown once per process.
     */
    @JavascriptInterface
    public void commonSuc(String md5) {
        if (commonSucceeded == -1 || !NetworkUtils2.checkCommon(activity, md5)) {
            return;
        }

        commonSucceeded = -1;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.setHighlighted(true);
                }
            }
        });
    }

    /**
     * Takes one of two paths on the UI thread. If jia has stored videos and sourceText contains
     * the first stored item's id, those items are copied onto the current page URL and posted
     * without any parse. Otherwise loading is shown and sourceText goes to
     * NetworkUtils2.parseSourceText.
     */
    @JavascriptInterface
    public void drink(final String sourceText) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null || listener == null) {
                    return;
                }

                boolean cached = cachedVideos != null && cachedVideos.size() > 0;

                // Only the first cached item's id is tested, so the whole cache is treated as
                // belonging to one source.
                if (cached && sourceText.contains(cachedVideos.get(0).getId())) {
                    MediaTaskCache.getInstance().clearEntries(pageView.getUrl());
                    ArrayList<VideoItem> newItems = new ArrayList<>();

                    for (int i = 0; i < cachedVideos.size(); i++) {
                        // New items are built rather than reusing the cached ones so they carry
                        // the current page URL; quality, duration and thumbnail are copied by hand
                        // because the factory call does not take them.
                        VideoItem newItem = VideoInfoFactory.newVideoInfo(cachedVideos.get(i).getUrl(), pageView.getUrl(), cachedVideos.get(i).getFileType(),
                                cachedVideos.get(i).getMimeType(), cachedVideos.get(i).getTitle());
                        newItem.setQuality(cachedVideos.get(i).getQuality());
                        newItem.setDuration(cachedVideos.get(i).getDuration());
                        newItem.setThumbnail(cachedVideos.get(i).getThumbnail());

                        newItems.add(newItem);
                    }

                    NetworkUtils2.postResults(activity, pageView.getUrl(), "", newItems, null);

                    // If sized entries already exist for the page, the listener is told the work
                    // is complete; otherwise only that something was found.
                    if (MediaTaskCache.getInstance().hasSizedEntries(pageView.getUrl())) {
                        listener.onComplete();
                    } else {
                        listener.onFound();
                    }

                    return;
                }

                listener.showLoading();
                Analytics.logEvent(activity, "drink:" + sourceText);
                NetworkUtils2.parseSourceText(activity, pageView.getUrl(), "", pageView.getTitle(), sourceText);
            }
        });
    }

    /**
     * First call flips the shared latch and highlights; later calls from any instance return at
     * once.
     */
    @JavascriptInterface
    public void drinkSuc() {
        if (drinkSucceeded == -1) {
            return;
        }

        drinkSucceeded = -1;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.setHighlighted(true);
                }
            }
        });
    }

    /**
     * eatId must parse as a long, so "12345" goes on while "abc" or null is dropped before any
     * logging or UI work. On the UI thread, a repeat of the last id whose page already has sized
     * entries finishes at once. Otherwise the page is reset and resource is seeded as an entry.
     * The id is then resolved by script in a hidden WebView when a script config exists, or else
     * by a direct API request.
     */
    @JavascriptInterface
    public void eat(final String resource, final String eatId) {
        boolean processNow = false;

        try {
            Long.parseLong(eatId);

            processNow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!processNow) {
            return;
        }

        Analytics.logEvent(activity, "eat:" + eatId);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null || listener == null) {
                    return;
                }

                // Both conditions are needed: a repeated id whose earlier attempt left no sized
                // entries is retried instead of reported complete.
                if (TextUtils.equals(eatId, lastEatId) && MediaTaskCache.getInstance().hasSizedEntries(pageView.getUrl())) {
                    listener.onComplete();
                    return;
                } else {
                    listener.showLoading();
                }

                NetworkUtils2.resetPage(pageView.getUrl());
                MediaTaskCache.getInstance().clearEntries(pageView.getUrl());
                MediaTaskCache.getInstance().addFromResourceUrl(activity, resource, pageView.getUrl(), pageView.getTitle(), false);

                String parseScript = DownloadSettings.getFPJConfig(activity);

                if (!TextUtils.isEmpty(parseScript)) {
                    VideoJsBridge.this.loadInHiddenWebView(pageView.getUrl(), AppPaths.getVideoApiPrefix(activity) + eatId, parseScript);
                } else {
                    NetworkUtils2.requestApi(activity, pageView.getUrl(), AppPaths.getVideoApiPrefix(activity) + eatId, pageView.getTitle());
                }

                // Recorded only after the request is started, so the short-circuit above applies
                // from the next call on.
                lastEatId = eatId;
            }
        });
    }

    /**
     * Same one-shot pattern as drinkSuc, using a public boolean instead of the int latch.
     */
    @JavascriptInterface
    public void fbNewStyle() {
        if (fbNewStyleShown) {
            return;
        }

        fbNewStyleShown = true;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.setHighlighted(true);
                }
            }
        });
    }

    /**
     * Replaces the page's entries with the image URL but, unlike popupDialog, does not notify the
     * listener.
     */
    @JavascriptInterface
    public void getImageUrl(final String imageUrl) {
        if (activity == null || pageView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    MediaTaskCache cache = MediaTaskCache.getInstance();
                    cache.clearEntries(pageView.getUrl());
                    cache.addFromResourceUrl(activity, imageUrl, pageView.getUrl(), pageView.getTitle(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves tweetUrl to videos synchronously on the bridge thread and stores them in the shared
     * cache for a later drink call; an empty result leaves the previous cache untouched.
     */
    @JavascriptInterface
    public void jia(String siteName, String tweetUrl) {
        try {
            String tweetId = TweetParser.extractTweetId(tweetUrl);
            TweetParser socialVideos = new TweetParser();
            ArrayList<VideoItem> videos = socialVideos.parseTweetVideos(activity, "", tweetId, siteName, tweetUrl);

            if (videos.size() > 0) {
                if (cachedVideos == null) {
                    cachedVideos = new ArrayList<>();
                }

                cachedVideos.clear();
                cachedVideos.addAll(videos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs "fatherUrl", "videoArray" and, per entry, "fileType" and "downloadUrl"; a missing one
     * throws and discards the whole call. fileType 2 becomes video/mp4 with thumbnail and quality,
     * 3 becomes image/png, and any other value audio/mpeg. postResults gets parentUrl in its
     * second argument too, where the other callers pass an empty string.
     */
    @JavascriptInterface
    public void june(String jsonInfo) {
        if (activity == null || TextUtils.isEmpty(jsonInfo)) {
            return;
        }

        try {
            ArrayList<VideoItem> result = new ArrayList<>();
            JSONObject json = new JSONObject(jsonInfo);
            String parentUrl = json.getString("fatherUrl");

            MediaTaskCache.getInstance().clearEntries(parentUrl);

            String title = json.optString("pageTitle");

            JSONArray array = json.getJSONArray("videoArray");

            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.getJSONObject(i);

                int type = child.getInt("fileType");
                String mimeType = (type == 2) ? "video/mp4" : (type == 3) ? "image/png" : "audio/mpeg";

                VideoItem videoInfo = VideoInfoFactory.newVideoInfo(child.getString("downloadUrl"), parentUrl, type, mimeType, title);

                if (type == 2) {
                    videoInfo.setThumbnail(child.optString("thumbnail"));
                    videoInfo.setQuality(child.optInt("quality"));
                }

                result.add(videoInfo);
            }

            NetworkUtils2.postResults(activity, parentUrl, parentUrl, result, null);

            DownloadReporter.parseAndReport(activity, parentUrl, result.size(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void lg(String json) {
        // Builds an Accept-Language value from the browser's language list
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<String> languages = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                String language = array.getString(i);

                // Repeated tags in the input are kept once, in first-seen order.
                if (!languages.contains(language)) {
                    languages.add(language);
                }

                String shortLanguage = language.split("-")[0];
                boolean added = false;

                // A bare base language is added after a regional tag only when the next tag has a
                // different base and that base is not yet listed, so a run of same-base tags gets
                // its base once, after the run. ["en-US","en-GB"] yields en-US, en-GB, en;
                // ["en-US","fr-FR"] yields en-US, en, fr-FR, fr.
                if (i < array.length() - 1) {
                    String nextLanguage = array.getString(i + 1).split("-")[0];

                    if (!TextUtils.equals(nextLanguage, shortLanguage) && !languages.contains(shortLanguage)) {
                        added = true;
                    }
                } else if (!languages.contains(shortLanguage)) {
                    added = true;
                }

                if (added) {
                    languages.add(shortLanguage);
                }
            }

            StringBuilder acceptLanguage = new StringBuilder();
            // The first entry carries no weight and later ones get q=0.9, 0.8 and so on down to
            // q=0.1, which then repeats; en-US, en, fr-FR, fr gives
            // "en-US,en;q=0.9,fr-FR;q=0.8,fr;q=0.7".
            int quality = 10;

            for (int i = 0; i < languages.size(); i++) {
                acceptLanguage.append(quality == 10 ? languages.get(i) : String.format(Locale.US, ",%s;q=0.%d", languages.get(i), quality));

                if (quality > 1) {
                    quality--;
                }
            }

            // Stored in a static field of M3u8Parser, so it applies to every later use there, not
            // just this page.
            M3u8Parser.acceptLanguage = acceptLanguage.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If any cached entry for the page is type 3 or has a positive quality, the result counts as
     * available and the listener is told. Otherwise the entries are cleared and the page is
     * requested again through the fixed graphql query endpoint.
     */
    @JavascriptInterface
    public void light() {
        Analytics.logEvent(activity, "light");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null || listener == null) {
                    return;
                }

                String url = pageView.getUrl();
                ArrayList<VideoItem> items = MediaTaskCache.getInstance().getEntries(url);

                boolean showExtraButtons = false;

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getFileType() == 3 || items.get(i).getQuality() > 0) {
                        showExtraButtons = true;
                        break;
                    }
                }

                if (showExtraButtons) {
                    listener.onFound();
                } else {
                    listener.showLoading();
                    MediaTaskCache.getInstance().clearEntries(url);
                    NetworkUtils2.requestApi(activity, url, "https://www.instagram.com/graphql/query", pageView.getTitle());
                }
            }
        });
    }

    /**
     * When the id taken from url is a key in InstagramMediaCache.mediaUrls, the stored resource
     * replaces the page's entries and the listener is told. Otherwise loading is shown and a user
     * API request is made for videoUid. A videoUid of "0" first triggers a blocking profile lookup
     * by the user name at index 4 of the split URL; if no id comes back, an empty result is posted
     * and nothing is requested.
     */
    @JavascriptInterface
    public void moon(String videoUid, String url) {
        if (activity == null) {
            return;
        }

        String iid = "";

        Analytics.logEvent(activity, "moon:" + videoUid);

        // Take the leading digits of the sixth path segment as the media id
        try {
            String[] segments = url.split("/");
            iid = segments[5];

            for (int i = 0; i < iid.length(); i++) {
                if (iid.charAt(i) < '0' || iid.charAt(i) > '9') {
                    iid = iid.substring(0, i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(iid) || InstagramMediaCache.mediaUrls == null || !InstagramMediaCache.mediaUrls.containsKey(iid)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    notifyLoading();
                }
            });

            if (videoUid.equals("0")) {
                // Resolve the numeric user id from the profile name
                try {
                    String userName = url.split("/")[4];
                    String profileUrl = "https://www.instagram.com/api/v1/users/web_profile_info/?username=" + userName;

                    Request req =
                            (new Request.Builder()).url(profileUrl).header("Referer", "https://www.instagram.com/" + userName).header("x-asbd-id", HeaderCapturingClient.asbdId).header("x-csrftoken", HeaderCapturingClient.csrfToken).header("x-ig-app-id", HeaderCapturingClient.igAppId)
                                    .build();

                    Response res = HttpClient.getInstance().newCall(req).execute();

                    if (res.isSuccessful()) {
                        String htmlString = res.body().string();
                        JSONObject jsonObject = new JSONObject(htmlString);
                        // Reads data.user.id from the JSON body; any other shape throws and leaves
                        // videoUid at "0".
                        videoUid = jsonObject.getJSONObject("data").getJSONObject("user").getString("id");
                    }
                    res.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (videoUid.equals("0")) {
                    NetworkUtils2.postResults(activity, url, "", new ArrayList(), null);
                    return;
                }
            }

            // Reached only with a usable videoUid; the reset and clear make the request start from
            // an empty entry list for url.
            NetworkUtils2.resetPage(url);
            MediaTaskCache.getInstance().clearEntries(url);

            NetworkUtils2.requestApi(activity, url, AppPaths.getUserApiPrefix(activity) + videoUid, "instagram");

            return;
        }

        final String resourceUrl = InstagramMediaCache.mediaUrls.get(iid);

        MediaTaskCache.getInstance().clearEntries(url);
        MediaTaskCache.getInstance().addFromResourceUrl(activity, resourceUrl, url, "instagram", true);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                notifyFound();
            }
        });
    }

    /**
     * Same replacement as getImageUrl, followed by a listener notification once the entry is
     * added.
     */
    @JavascriptInterface
    public void popupDialog(final String resourceUrl) {
        if (activity == null || pageView == null || TextUtils.isEmpty(resourceUrl)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    MediaTaskCache cache = MediaTaskCache.getInstance();
                    cache.clearEntries(pageView.getUrl());
                    cache.addFromResourceUrl(activity, resourceUrl, pageView.getUrl(), pageView.getTitle(), true);

                    if (listener != null) {
                        listener.onFound();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Images go through dispatchResult with highQuality false, while processVideo passes true; a
     * null URL is ignored.
     */
    @JavascriptInterface
    public void processImage(String resourceUrl) {
        if (resourceUrl == null) {
            return;
        }

        dispatchResult(resourceUrl, false);
    }

    /**
     * Pulls the text between "/comments/" and the next "/" out of jsonInfo:
     * ".../comments/abc123/some_title/" gives "abc123" and a request for base +
     * "/comments/abc123.json?depth=1&limit=1". The page is reset before matching, so a payload
     * without that pattern leaves it empty with no request and no loading state.
     */
    @JavascriptInterface
    public void processRd(final String jsonInfo) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null || TextUtils.isEmpty(jsonInfo)) {
                    return;
                }

                try {
                    NetworkUtils2.resetPage(pageView.getUrl());
                    MediaTaskCache.getInstance().clearEntries(pageView.getUrl());

                    Pattern p = Pattern.compile("/comments/(.*?)/");
                    Matcher m = p.matcher(jsonInfo);

                    if (m.find()) {
                        String cid = m.group(1);
                        String url = AppPaths.getCommentsBase(activity) + "/comments/" + cid + ".json?depth=1&limit=1";

                        NetworkUtils2.requestApi(activity, pageView.getUrl(), url, "");

                        if (listener != null) {
                            listener.showLoading();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void processVideo(String resourceUrl) {
        dispatchResult(resourceUrl, true);
    }

    /**
     * Same one-shot pattern as fbNewStyle with its own static flag.
     */
    @JavascriptInterface
    public void rdShowRed() {
        if (rdShown) {
            return;
        }

        rdShown = true;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.setHighlighted(true);
                }
            }
        });
    }

    /**
     * Reads playbackMp4s.duration in seconds and its permutations, turning each source url into an
     * mp4 item whose quality is the source's height, e.g. 720 for a 1280x720 permutation. The list
     * replaces the page's entries and the listener is told the work is complete; any missing key
     * aborts the whole call.
     */
    @JavascriptInterface
    public void rdl(final String jsonInfo, final String thumbnail) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null || TextUtils.isEmpty(jsonInfo)) {
                    return;
                }

                try {
                    String url = pageView.getUrl();
                    String title = pageView.getTitle();
                    JSONObject json = new JSONObject(jsonInfo).getJSONObject("playbackMp4s");

                    int durationMillis = json.optInt("duration") * 1000;

                    JSONArray array = json.getJSONArray("permutations");
                    ArrayList<VideoItem> videos = new ArrayList<>();

                    for (int j = 0; j < array.length(); j++) {
                        VideoItem videoInfo = VideoInfoFactory.newMp4Info(
                                array.getJSONObject(j).getJSONObject("source").getString("url"), url,
                                title,
                                array.getJSONObject(j).getJSONObject("source")
                                        .getJSONObject("dimensions").getInt("height"), durationMillis, thumbnail);
                        videoInfo.setUserAgent(UserAgents.getUserAgent(activity));
                        videos.add(videoInfo);
                    }

                    MediaTaskCache.getInstance().replaceEntries(activity, url, videos);
                    listener.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one image for the page without clearing existing entries first, unlike getImageUrl,
     * then notifies the listener.
     */
    @JavascriptInterface
    public void runI(final String imageUrl) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null || listener == null) {
                    return;
                }

                MediaTaskCache.getInstance().addImage(activity, imageUrl, pageView.getUrl(), pageView.getTitle());

                listener.onFound();
            }
        });
    }

    /**
     * Same as runI but adds a remote video item with its thumbnail.
     */
    @JavascriptInterface
    public void runV(final String videoUrl, final String thumbnailUrl) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null || listener == null) {
                    return;
                }

                MediaTaskCache.getInstance().addRemoteItem(activity, videoUrl, pageView.getUrl(), pageView.getTitle(), thumbnailUrl);

                listener.onFound();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns early when the page already has sized entries, so calls after a successful parse do
     * nothing. Tries the five URL fields in order, each adding at most one item. The result is
     * posted even when empty, and a JSON parse failure posts an empty list, so a result is always
     * posted.
     */
    @JavascriptInterface
    public void teacher(String pageUrl, String site, String jsonInfo) {
        if (activity == null || TextUtils.isEmpty(jsonInfo)) {
            return;
        }

        try {
            if (MediaTaskCache.getInstance().hasSizedEntries(pageUrl)) {
                return;
            }

            JSONObject json = new JSONObject(jsonInfo);
            ArrayList<VideoItem> result = new ArrayList<>();
            parseVideo(result, json, "video_url", pageUrl, site);
            parseVideo(result, json, "video_alt_url", pageUrl, site);
            parseVideo(result, json, "video_alt_url2", pageUrl, site);
            parseVideo(result, json, "video_alt_url3", pageUrl, site);
            parseVideo(result, json, "video_alt_url4", pageUrl, site);

            NetworkUtils2.postResults(activity, pageUrl, "", result, null);
        } catch (Exception e) {
            e.printStackTrace();
            NetworkUtils2.postResults(activity, pageUrl, "", new ArrayList(), null);
        }
    }

    /**
     * Only switches the listener to its loading state; no cache or request work happens here.
     */
    @JavascriptInterface
    public void torch() {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (listener != null) {
                        listener.showLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Waits 800 ms on the main looper before replacing the page's entries with imageUrl; pageView
     * is read when the delay ends, so its URL at that moment is the one used.
     */
    @JavascriptInterface
    public void toy(final String imageUrl) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (activity == null || pageView == null) {
                    return;
                }

                MediaTaskCache.getInstance().clearEntries(pageView.getUrl());
                MediaTaskCache.getInstance().addFromResourceUrl(activity, imageUrl, pageView.getUrl(), pageView.getTitle(), true);
            }
        }, 800L);
    }

    /**
     * Replaces the page's entries with one type-2 item carrying an empty mime type, without
     * notifying the listener.
     */
    @JavascriptInterface
    public void tree(final String videoUrl) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null) {
                    return;
                }

                ArrayList<VideoItem> result = new ArrayList<>();
                result.add(VideoInfoFactory.newVideoInfo(videoUrl, pageView.getUrl(), 2, "", pageView.getTitle()));

                MediaTaskCache.getInstance().replaceEntries(activity, pageView.getUrl(), result);
            }
        });
    }

    /**
     * Reports a failed injected parse: an empty result, a "js_fail" report, and the same timeout
     * cancel and cleanup as candy, so message 20 cannot post a second empty result.
     */
    @JavascriptInterface
    public void tree_fail() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null) {
                    return;
                }

                NetworkUtils2.postResults(activity, pageView.getUrl(), "", new ArrayList<>(), null);
                DownloadReporter.parseAndReport(activity, pageView.getUrl(), 0, "", "js_fail");

                if (handler != null) {
                    handler.removeMessages(20);
                    handler.sendEmptyMessage(21);
                }
            }
        });
    }

    /**
     * Parses videos for url only when no sized entries exist, and posts them only if any were
     * found. Independently, it stores the access token and the video API URL in VkVideoParser's
     * static fields.
     */
    @JavascriptInterface
    public void vkt(String uid, String oid, String token, String url) {
        if (activity == null || oid == null) {
            return;
        }

        if (!MediaTaskCache.getInstance().hasSizedEntries(url)) {
            VkVideoParser vktApi = new VkVideoParser();
            ArrayList<VideoItem> videos = vktApi.parseVideos(activity, "", url, uid);

            if (videos.size() > 0) {
                NetworkUtils2.postResults(activity, url, "", videos, null);
            }
        }

        // Keep the access token value from a query string such as "access_token=...&..."
        if (token != null && token.contains("access_token=")) {
            // 13 is the length of "access_token="; "access_token=abc&expires_in=0" gives "abc",
            // and with no later '&' the rest of the string is kept.
            int index1 = token.indexOf("access_token=") + 13;
            int index2 = token.indexOf("&", index1);

            if (index2 != -1) {
                token = token.substring(index1, index2);
            } else {
                token = token.substring(index1, token.length());
            }

            VkVideoParser.accessToken = token;
        }

        // Set only when the stored URL lacks "&client_id=" and oid carries both markers; the query
        // from "?v=" onward is appended to the fixed method URL, so oid "x?v=5&client_id=7" gives
        // ".../video.get?v=5&client_id=7".
        if ((VkVideoParser.videoApiUrl == null || !VkVideoParser.videoApiUrl.contains("&client_id=")) && oid.contains("?v=") && oid.contains("&client_id=")) {
            VkVideoParser.videoApiUrl = "https://api.vk.com/method/video.get" + oid.substring(oid.indexOf("?v="));
        }
    }

    /**
     * Rewrites url into an embed URL for the post, after turning "/reels/" into "/reel/", and
     * requests it through NetworkUtils2 for the current page.
     */
    @JavascriptInterface
    public void walk(final String url) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || pageView == null || listener == null) {
                    return;
                }

                Analytics.logEvent(activity, "walk:" + url);

                listener.showLoading();

                String postUrl = url.replace("/reels/", "/reel/");
                String[] segments = postUrl.split("/");

                if (segments.length > 6 || segments.length == 6 && postUrl.endsWith("/")) {
                    postUrl = segments[0] + "//" + segments[2] + "/" + segments[3] + "/" +
                            segments[4] + "/";
                }

                String embedUrl = postUrl.substring(0, postUrl.lastIndexOf("/")) + "/embed/";

                NetworkUtils2.requestApi(activity, pageView.getUrl(), embedUrl, pageView.getTitle());
            }

        });
    }

    /**
     * Same one-shot latch as drinkSuc, using walkSucceeded.
     */
    @JavascriptInterface
    public void walkSuc() {
        if (walkSucceeded == -1) {
            return;
        }

        walkSucceeded = -1;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.setHighlighted(true);
                }
            }
        });
    }

    /**
     * Callbacks to the hosting UI; every call this class makes on them is posted to the main
     * thread.
     */
    public interface Listener {
        void onComplete();

        void onFound();

        void setHighlighted(boolean highlighted);

        void showLoading();
    }
}
