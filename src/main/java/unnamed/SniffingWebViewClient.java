/*
 * A WebView client that watches pages and their network requests for downloadable video, audio and
 * HLS streams and stores what it finds in MediaTaskCache. shouldInterceptRequest is the main path:
 * after an ad-block check it sends URLs with no extension to parseFromApi, which probes with Range
 * or HEAD requests, turns URLs with a video extension directly into a VideoItem, and sends
 * playlist-like URLs to parseM3u8. onLoadResource refreshes pageUrl and pageTitle, which the
 * request path reads for naming and site checks, and records browsed resources; onPageStarted and
 * onPageFinished show a per-site dialog, log events and inject page scripts. A static list of URLs
 * being parsed is shared by all instances.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.supprot.design.widgit.view.ScrollListenerWebView;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;

public abstract class SniffingWebViewClient extends HeaderCapturingClient {
    /**
     * Consulted on every intercepted request while non-null; requests it blocks get an empty text
     * response.
     */
    public static AdBlocker blocker;
    /**
     * A URL is added by parseFromApi or parseM3u8 and removed in the finally of the
     * shouldInterceptRequest call that parsed it, so while that call runs, repeated requests for
     * the same URL pass straight through.
     */
    private static ArrayList<String> parsedUrls = new ArrayList<>();
    public static boolean initialized;
    /**
     * Refreshed only in onLoadResource, so shouldInterceptRequest, which Android calls off the UI
     * thread, sees the values from the last loaded resource and null before any.
     */
    private String pageUrl;
    private String pageTitle;

    public abstract void onMediaFound(Activity activity, ArrayList<VideoItem> entries);

    public abstract androidx.fragment.app.FragmentActivity getHostActivity();

    public abstract boolean isSniffEnabled();

    protected abstract void showRestrictDialog(androidx.fragment.app.FragmentActivity activity, String url);

    /**
     * Adds without duplicates under the class lock; the list is recreated if it was set to null.
     */
    private static synchronized void rememberUrl(String url) {
        if (parsedUrls == null) {
            parsedUrls = new ArrayList<>();
        }
        if (!parsedUrls.contains(url)) {
            parsedUrls.add(url);
        }
    }

    /**
     * Hands the resource URL, with the page URL and title, to MediaTaskCache either on the
     * TaskExecutor or inline, as a DownloadSettings flag chooses.
     */
    private void recordBrowse(final Context context, WebView view, final String requestUrl) {
        if (DownloadSettings.isCheckResInThreadEnabled(context)) {
            // Read here on the calling thread because WebView getters must be called on the UI
            // thread, not from the executor.
            String capturedPageUrl = view.getUrl();
            String capturedTitle = view.getTitle();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MediaTaskCache.getInstance().addFromResourceUrl(context, requestUrl, capturedPageUrl, capturedTitle, false);
                }
            });
        } else {
            MediaTaskCache.getInstance().addFromResourceUrl(context, requestUrl, view.getUrl(), view.getTitle(), false);
        }
    }

    private boolean hasDownloadableMedia(Context context, String fallbackUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        // Any one of three SiteRules checks is enough; callers treat true as a reason to stop
        // sniffing. An empty pageUrl returns false above, before any rule is consulted.
        return SiteRules.getInstance().matchesSite(context, pageUrl)
                || SiteRules.getInstance().matchesResource(context, fallbackUrl)
                || SiteRules.getInstance().matchesPage(context, pageUrl);
    }

    /**
     * Only while M3u8Parser.acceptLanguage is still empty and the page is a language probe page;
     * the script calls GetPear.lg in the page with navigator.languages as a JSON string.
     */
    private void injectLanguageScript(WebView view, String url) {
        if (TextUtils.isEmpty(M3u8Parser.acceptLanguage)
                && NetworkUtils2.isLanguageProbePage(view.getContext(), url)) {
            view.loadUrl("javascript:GetPear.lg(JSON.stringify(navigator.languages));");
        }
    }

    /**
     * Membership test that tolerates a null list; used by shouldInterceptRequest to let URLs
     * already being parsed pass through.
     */
    private static boolean containsParsedUrl(String url) {
        return parsedUrls != null && parsedUrls.contains(url);
    }

    /**
     * Entries reach onMediaFound only when sniffing is on and the page URL passes shouldHandleUrl;
     * otherwise they are dropped.
     */
    public void tryShowMediaList(Activity activity, String pageUrl, ArrayList<VideoItem> entries) {
        if (!isSniffEnabled()) {
            return;
        }
        if (shouldHandleUrl(activity, pageUrl)) {
            onMediaFound(activity, entries);
        }
    }

    /**
     * With the DownloadSettings flag on, isMoreColorSite alone decides and the ten list checks are
     * not consulted; otherwise any one of the ten matching is enough.
     */
    private boolean shouldHandleUrl(Context context, String url) {
        if (DownloadSettings.isMoreColorWebSupported(context)) {
            return NetworkUtils2.isMoreColorSite(context, url);
        }
        return NetworkUtils2.isMediaListSite1(context, url)
                || NetworkUtils2.isMediaListSite2(context, url)
                || NetworkUtils2.isMediaListSite3(context, url)
                || NetworkUtils2.isMediaListSite4(context, url)
                || NetworkUtils2.isMediaListSite5(context, url)
                || NetworkUtils2.isMediaListSite6(context, url)
                || NetworkUtils2.isMediaListSite7(context, url)
                || NetworkUtils2.isMediaListSite8(context, url)
                || NetworkUtils2.isMediaListSite9(context, url)
                || NetworkUtils2.isMediaListSite10(context, url);
    }

/**
 * Returns false when the URL is already allowed, leaving the load to the caller; otherwise shows
 * the confirmation and returns true, and the callback does the rest: confirming loads the URL and
 * stores the continue-open flag, cancelling loads about:blank.
 */
public boolean confirmAndLoad(WebView webView, String url) {
    if (OpenSiteConfirmation.isAllowed(webView.getContext(), url)) {
        return false;
    }

    new OpenSiteConfirmation().show(webView.getContext(), url, new OpenSiteConfirmation.Callback() {
        @Override
        public void onConfirm() {
            webView.loadUrl(url);
            // saveSettings follows so the flag set here is written out.
            UserSettings.getInstance(webView.getContext()).setContinueOpenWebSite(true);
            UserSettings.getInstance(webView.getContext()).saveSettings(webView.getContext());
        }

        @Override
        public void cancel() {
            webView.loadUrl("about:blank");
        }
    });
    return true;
}

    /**
     * Two probes, chosen by request headers: a Range request for the whole file (bytes=0-) is
     * re-sent asking for one byte, and a 206 with a video or audio type becomes a VideoItem;
     * otherwise a request carrying an Origin not found in the page URL is re-sent as HEAD, and an
     * HLS content type hands the URL to parseM3u8. Both block the calling thread and throw
     * IOException on network failure.
     */
    private void parseFromApi(WebResourceRequest request, String url) throws java.io.IOException {
        if (DownloadSettings.isApiUrlEnabled(getHostActivity())
                && request.getRequestHeaders() != null
                && request.getRequestHeaders().containsKey("Range")) {
            String rangeValue = request.getRequestHeaders().get("Range");
            if (rangeValue != null
                    && rangeValue.equals("bytes=0-")
                    && (pageUrl == null || !pageUrl.matches("https?://\\w{0,5}.?google.com(.{0,5})/search?.*"))) {
                Analytics.log(getHostActivity(), "parse from api = " + url);
                // Marked before the network call so a repeated request for the same URL during the
                // probe is not parsed again.
                rememberUrl(url);

                String referer = request.getRequestHeaders().get("Referer");
                // Asks for only the first byte: enough for a 206 with Content-Type and
                // Content-Range without downloading the media.
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                        .url(url)
                        .addHeader("Range", "bytes=0-0");
                if (!TextUtils.isEmpty(referer)) {
                    builder = builder.addHeader("Referer", referer);
                }
                String agent = request.getRequestHeaders().get("User-Agent");
                if (!TextUtils.isEmpty(agent)) {
                    builder = builder.addHeader("User-Agent", agent);
                }

                // execute blocks until the response headers arrive, and the WebView's request
                // waits for shouldInterceptRequest to return.
                okhttp3.Response response = HttpClient.getInstance().newCall(builder.build()).execute();
                try {
                Analytics.log(getHostActivity(), "parse from api response= " + response);
                if (response.code() == 206) {
                    String contentType = response.header("Content-Type");
                    if (contentType != null && (contentType.startsWith("video/") || contentType.startsWith("audio/"))) {
                        // 2 is passed for video and 4 for audio; the MIME type is then set to
                        // video/mp4 or audio/mpeg, whatever subtype the server sent.
                        int mediaType = contentType.startsWith("video/") ? 2 : 4;
                        String displayName = pageTitle;
                        if (TextUtils.isEmpty(displayName)) {
                            // Fallback name: host, underscore and the current time in
                            // milliseconds.
                            displayName = StreamUtils.getHost(pageUrl) + "_" + System.currentTimeMillis();
                        }
                        String mimeType = mediaType == 2 ? "video/mp4" : "audio/mpeg";
                        // The URL of the request that produced this response, so a followed
                        // redirect gives the redirected address.
                        VideoItem newEntry = VideoInfoFactory.newVideoInfo(
                                response.request().url().toString(),
                                pageUrl,
                                mediaType,
                                mimeType,
                                displayName);
                        newEntry.setFromApi(true);
                        // The placeholder unset is stored when no Referer was sent.
                        newEntry.setReferer(TextUtils.isEmpty(referer) ? "unset" : referer);
                        if (!TextUtils.isEmpty(agent)) {
                            newEntry.setUserAgent(agent);
                        }
                        // The one-byte 206 says nothing about the full length, so the size comes
                        // from the Content-Range total; only a positive value is stored.
                        long totalSize = VideoInfoFactory.getContentRangeTotal(response);
                        if (totalSize > 0) {
                            newEntry.setSize(totalSize);
                        }
                        MediaTaskCache.getInstance().addItem(getHostActivity(), newEntry);
                    }
                }
                } finally {
                    response.close();
                }
            }
        } else if (DownloadSettings.isM3u8ApiEnabled(getHostActivity())
                && request.getRequestHeaders() != null
                && request.getRequestHeaders().containsKey("Origin")) {
            String origin = request.getRequestHeaders().get("Origin");
            // Only Origins that do not appear in the page URL are probed.
            if (!TextUtils.isEmpty(origin) && (pageUrl == null || !pageUrl.contains(origin))) {
                // HEAD fetches headers only, enough to check the content type.
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                        .url(url)
                        .head();
                String referer = request.getRequestHeaders().get("Referer");
                if (!TextUtils.isEmpty(referer)) {
                    builder = builder.addHeader("Referer", referer);
                }
                String agent = request.getRequestHeaders().get("User-Agent");
                if (!TextUtils.isEmpty(agent)) {
                    builder = builder.addHeader("User-Agent", agent);
                }

                okhttp3.Response response = HttpClient.getInstance().newCall(builder.build()).execute();
                // Only a 200 with one of the two HLS playlist MIME types leads on to parseM3u8.
                if (response.code() == 200) {
                    String contentType = response.header("Content-Type");
                    if (!TextUtils.isEmpty(contentType)
                            && (contentType.equals("application/vnd.apple.mpegurl")
                            || contentType.equals("application/x-mpegURL"))) {
                        parseM3u8(request, url);
                    }
                }
            }
        }
    }

    /**
     * Skipped entirely when the page URL matches DownloadSettings' regex list. Otherwise parses
     * the playlist with the original request's Referer, User-Agent and Origin and saves one
     * VideoItem per stream with positive bandwidth, tagged with those headers and one cookie
     * string.
     */
    private void parseM3u8(WebResourceRequest request, String url) {
        if (!DownloadSettings.matchesRegList(getHostActivity(), pageUrl)) {
            rememberUrl(url);
            Analytics.log(getHostActivity(), "parse from m3u8 = " + url);
            // The empty defaults stay when there is no header map; a missing key gives null, which
            // the isEmpty checks below treat the same way.
            String referer = "";
            String agent = "";
            String origin = "";
            Map<String, String> headers = request.getRequestHeaders();
            if (headers != null) {
                referer = request.getRequestHeaders().get("Referer");
                agent = request.getRequestHeaders().get("User-Agent");
                origin = request.getRequestHeaders().get("Origin");
            }

            M3u8Parser.acceptLanguageGate = pageUrl;
            ArrayList<HlsStream> streams = M3u8Parser.parseM3u8Default(getHostActivity(), url, referer, agent, origin);
            if (streams != null && streams.size() > 0) {
                String displayName = pageTitle;
                if (TextUtils.isEmpty(displayName)) {
                    displayName = StreamUtils.getHost(pageUrl) + "_" + System.currentTimeMillis();
                }
                PlaylistParser playlistHelper = new PlaylistParser(streams.get(0).getUrl());
                // One cookie lookup, for the URL PlaylistParser derives from the first stream, is
                // reused for every stream saved below.
                String cookieValue = CookieManager.getInstance().getCookie(playlistHelper.getFirstUrl());
                for (HlsStream stream : streams) {
                    // Streams with a bandwidth of 0 or less are skipped.
                    if (stream.getBandwidth() > 0) {
                        if (DownloadSettings.isEtagIgnored(getHostActivity())) {
                            stream.ignoreEtag();
                        }
                        VideoItem newEntry = VideoInfoFactory.newMp4Info(
                                stream.getUrl(),
                                pageUrl,
                                displayName,
                                stream.getQuality(),
                                0,
                                "");
                        if (!TextUtils.isEmpty(referer)) {
                            newEntry.setReferer(referer);
                        }
                        if (!TextUtils.isEmpty(agent)) {
                            newEntry.setUserAgent(agent);
                        }
                        if (!TextUtils.isEmpty(origin)) {
                            newEntry.setOrigin(origin);
                        }
                        if (!TextUtils.isEmpty(cookieValue)) {
                            newEntry.setCookie(cookieValue);
                        }
                        MediaTaskCache.getInstance().saveIfAbsent(getHostActivity(), newEntry);
                    }
                }
            }
        }
    }

    /**
     * Empty URLs are ignored, which makes the finally in shouldInterceptRequest do nothing when it
     * returned before reading the URL; exceptions from remove are printed and swallowed.
     */
    private static synchronized void forgetUrl(String url) {
        if (parsedUrls != null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            try {
                parsedUrls.remove(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes pageUrl and pageTitle first, on every resource, so request handling sees them even
     * when the rest returns early. Without a Context it defers to the base class; otherwise it
     * stops when a SiteRules check matches, and with sniffing on it runs the resource hook and
     * then records the resource unless live JS parsing covers the page or AppUtils allows the
     * feature for it.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        Context context = view.getContext();
        pageUrl = view.getUrl();
        pageTitle = view.getTitle();
        if (context == null) {
            super.onLoadResource(view, url);
            return;
        }
        if (hasDownloadableMedia(context, url)) {
            return;
        }
        if (isSniffEnabled()) {
            ResourceLoadHook.onResourceLoaded(context, view);
            if (DownloadSettings.isParseJsLiveEnabled(view.getContext())
                    && !TextUtils.isEmpty(JsParseRules.getScript(view.getContext()))
                    && JsParseRules.matches(context, view.getUrl())) {
                return;
            }
            if (AppUtils.isFeatureAllowed(context, view.getUrl())) {
                return;
            }
            recordBrowse(context, view, url);
        }
    }

    /**
     * Logs web_collect and browse events for URLs with a host, plus a first-process event for a
     * youtube.com host after the splash. Then, for ScrollListenerWebView only, picks at most one
     * script: the first matching NetworkUtils2 check wins; three are posted with delays of 2000,
     * 1200 and 3700 ms, and the secondary script is injected at once.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PageFinishHook.onPageFinished(view, url);
        injectLanguageScript(view, url);
        Context context = view.getContext();
        if (context != null) {
            String host = StreamUtils.getHost(url);
            if (!TextUtils.isEmpty(host)) {
                DownloadReporter.recordEvent(context, "web_collect", host);
                Analytics.log(context, url);
                Analytics.logEvent(context, "browse_start");
                if (SplashBaseActivity.splashShown && host.contains("youtube.com")) {
                    DownloadReporter.recordEventLocal(context, "NewU_first_process", "NewU_youtube_page_show");
                }
            }
        }
        if (!(view instanceof ScrollListenerWebView)) {
            return;
        }
        if (NetworkUtils2.isStoriesScriptPage(context, url)) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ScrollListenerWebView)view).injectStoriesScript();
                }
            }, 2000L);
        } else if (NetworkUtils2.isPreferredScriptPage(context, url)) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ScrollListenerWebView)view).injectPreferredScript();
                }
            }, 1200L);
        } else if (NetworkUtils2.isFallbackScriptPage(context, url)) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ScrollListenerWebView)view).injectFallbackScript();
                }
            }, 3700L);
        } else if (NetworkUtils2.isSecondaryScriptPage(context, url)) {
            ((ScrollListenerWebView) view).injectSecondaryScript();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
        super.onPageStarted(view, url, icon);
        if (getHostActivity() != null) {
            // showRestrictDialog runs once per site key, because the key is added to the pending names
            // right after. Pages on accounts.<login domain> are excluded.
            if (SiteRules.getInstance().matchesSite(getHostActivity(), url)
                    && !url.contains("accounts." + AppPaths.getLoginDomain(getHostActivity()))
                    && !BaseApplication.getPendingNames().contains(StreamUtils.getSiteKey(getHostActivity(), url))
                    && isSniffEnabled()) {
                showRestrictDialog(getHostActivity(), url);
                BaseApplication.getPendingNames().add(StreamUtils.getSiteKey(getHostActivity(), url));
            }
        }
        // On a fallback-script page whose URL contains /status/, the WebView is sent to the
        // configured status fallback URL as the page starts.
        if (NetworkUtils2.isFallbackScriptPage(getHostActivity(), url) && url.contains("/status/")) {
            view.loadUrl(AppPaths.getStatusFallbackUrl(getHostActivity()));
        }
    }

    /**
     * Returning the super result lets the WebView load the request normally; the only substituted
     * response is the empty body for blocked URLs. While AdBlocker.blockGoogleHosts is set,
     * blocking and sniffing are both bypassed.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (AdBlocker.blockGoogleHosts) {
            return super.shouldInterceptRequest(view, request);
        }
        if (blocker != null
                && blocker.shouldBlock(getHostActivity(), request.getUrl().toString())
                && (TextUtils.isEmpty(pageUrl) || !pageUrl.contains("9gag.com"))) {
            // An empty text body replaces the blocked resource, so the WebView gets a response
            // without loading it.
            ByteArrayInputStream empty = new ByteArrayInputStream("".getBytes());
            return new WebResourceResponse("text/plain", "utf-8", empty);
        }
        // Stays empty until the URL is read below, so an early return gives forgetUrl nothing to
        // remove and another call's entry in parsedUrls is kept.
        String requestUrl = "";
        try {
            // No sniffing when this URL is already being parsed, when a SiteRules check matches
            // the page, or when the cache already has sized entries for the page.
            if (containsParsedUrl(request.getUrl().toString())
                    || hasDownloadableMedia(getHostActivity(), "")
                    || MediaTaskCache.getInstance().hasSizedEntries(pageUrl)) {
                return super.shouldInterceptRequest(view, request);
            }
            requestUrl = request.getUrl().toString();
            // Playlist URLs contain .m3u8, or both /hls/ and master.txt; everything else goes by
            // its file extension, e.g. .../a.mp4?x=1 gives mp4, while .../stream gives none and
            // goes to parseFromApi.
            if (!requestUrl.contains(".m3u8") && (!requestUrl.contains("/hls/") || !requestUrl.contains("master.txt"))) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(requestUrl);
                if (TextUtils.isEmpty(extension)) {
                    parseFromApi(request, requestUrl);
                } else if (MimeClassifier.getInstance().isVideoExtension(extension) && DownloadSettings.isPVMethod2Enabled(getHostActivity())) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (TextUtils.isEmpty(mimeType)) {
                        // Fallback when Android has no mapping, e.g. extension abc gives
                        // video/abc.
                        mimeType = "video/" + extension;
                    }
                    VideoItem item = VideoInfoFactory.newVideoInfoWithExtra(
                            requestUrl,
                            pageUrl,
                            2,
                            mimeType,
                            pageTitle,
                            "");
                    String referer = "";
                    String userAgent = "";
                    if (request.getRequestHeaders() != null) {
                        referer = request.getRequestHeaders().get("Referer");
                        userAgent = request.getRequestHeaders().get("User-Agent");
                    }
                    String cookie = CookieManager.getInstance().getCookie(requestUrl);
                    if (TextUtils.isEmpty(referer)) {
                        // Same unset placeholder as parseFromApi; the user agent and cookie are
                        // stored only when present.
                        referer = "unset";
                    }
                    item.setReferer(referer);
                    if (!TextUtils.isEmpty(userAgent)) {
                        item.setUserAgent(userAgent);
                    }
                    if (!TextUtils.isEmpty(cookie)) {
                        item.setCookie(cookie);
                    }
                    MediaTaskCache.getInstance().addItem(getHostActivity(), item);
                }
            } else {
                parseM3u8(request, requestUrl);
            }
            return super.shouldInterceptRequest(view, request);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(getHostActivity(), e);
            return super.shouldInterceptRequest(view, request);
        } finally {
            // Runs on every exit, so a URL parsed in this call is released from parsedUrls even
            // when parsing throws.
            forgetUrl(requestUrl);
        }
    }
}
