package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.liulishuo.filedownloader.FileDownloader;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import b.c.activity.ChromeActivity;
import unnamed.BrowserWebClient;
import unnamed.DownloadHook;
import unnamed.DownloadInfo;
import unnamed.DownloadManager;
import unnamed.DownloadSettings;
import unnamed.MediaTaskCache;
import unnamed.QualityListAdapter;
import unnamed.SiteStandInServer;
import unnamed.SniffingWebViewClient;
import unnamed.TabState;
import unnamed.VideoItem;
import unnamed.VideoJsBridge;
import unnamed.VideoListHelper;
import unnamed.VideoUpdatedEvent;

/**
 * A page opened in the in-app browser requests its video; the tab's web client finds it for the page (and blocks ad hosts).
 * The media state's tap opens the download drawer on the page's videos; the chosen one lands in the downloads list.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest {

    private SiteStandInServer site;
    private String page;
    private ChromeActivity browser;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        site = SiteStandInServer.start();
        page = site.url("/og.html");
    }

    @After
    public void tearDown() {
        site.stop();
        MediaTaskCache.getInstance().clearEntries(page);
        SniffingWebViewClient.blocker = null;
        DownloadHook.instance = null;
        DownloadHook.hook = null;
        // the engine keeps its service connection in a static; the next application binds anew
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void pageVideoIsFound() throws Exception {
        WebView web = openPage();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldInterceptRequest(web, request(site.url("/video.mp4"), page));

        ArrayList<VideoItem> found = MediaTaskCache.getInstance().getSortedEntries(page);
        assertEquals(1, found.size());
        assertEquals(site.url("/video.mp4"), found.get(0).getUrl());
        assertEquals(page, found.get(0).getReferer());
        // the browser installed the downloader's hook, which names the file to download
        assertTrue(found.get(0).getTag().endsWith(".mp4"));
        // its size comes from its server (a HEAD request on a worker thread)
        for (int i = 0; i < 100 && found.get(0).getSize() <= 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(SiteStandInServer.VIDEO_BYTES.length, found.get(0).getSize());
    }

    @Test
    public void rangedStreamIsProbed() {
        WebView web = openPage();
        WebViewClient client = shadowOf(web).getWebViewClient();
        site.put("/stream", "video/mp4", "0123456789");
        // a player's request for an address with no file type: the client asks its server for one byte
        WebResourceRequest player = request(site.url("/stream"), page);
        player.getRequestHeaders().put("Range", "bytes=0-");
        client.shouldInterceptRequest(web, player);

        ArrayList<VideoItem> found = MediaTaskCache.getInstance().getSortedEntries(page);
        assertEquals(1, found.size());
        assertEquals(site.url("/stream"), found.get(0).getUrl());
        // the size is the total of the 206 answer's Content-Range
        assertEquals(10, found.get(0).getSize());
    }

    @Test
    public void hlsPlaylistGivesOneEntryPerVariant() {
        WebView web = openPage();
        WebViewClient client = shadowOf(web).getWebViewClient();
        site.put("/hls/master.m3u8", "application/vnd.apple.mpegurl", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh.m3u8\n");
        site.put("/hls/low.m3u8", "application/vnd.apple.mpegurl", "#EXTM3U\n#EXTINF:4.0,\nlow0.ts\n#EXT-X-ENDLIST\n");
        site.put("/hls/high.m3u8", "application/vnd.apple.mpegurl", "#EXTM3U\n#EXTINF:4.0,\nhigh0.ts\n#EXT-X-ENDLIST\n");
        // the client fetches the master playlist itself and keeps each variant that has segments, best first
        client.shouldInterceptRequest(web, request(site.url("/hls/master.m3u8"), page));

        ArrayList<VideoItem> found = MediaTaskCache.getInstance().getSortedEntries(page);
        assertEquals(2, found.size());
        assertEquals(720, found.get(0).getQuality());
        assertTrue(found.get(0).getUrl().contains("high0.ts"));
        assertEquals(360, found.get(1).getQuality());
    }

    @Test
    public void adHostGetsAnEmptyAnswer() throws Exception {
        WebView web = openPage();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // one of the ad block's fixed hosts (the block_x_ad switch is on by default): never reaches the network
        WebResourceResponse answer = client.shouldInterceptRequest(web, request("http://syndication.realsrv.com/ad.mp4", page));

        assertEquals("text/plain", answer.getMimeType());
        assertEquals(-1, answer.getData().read());
        assertTrue(MediaTaskCache.getInstance().getSortedEntries(page).isEmpty());
    }

    @Test
    public void drawerListsThePagesVideosAndDownloadsTheChosenOne() throws Exception {
        page = site.url("/two.html");
        String first = site.url("/video.mp4");
        String second = site.url("/video.mp4?q=360");
        WebView web = openPage();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldInterceptRequest(web, request(first, page));
        client.shouldInterceptRequest(web, request(second, page));
        // the hook's found-videos event reached the browser, but its site check compares the page's host with a
        // hidden "" (no site is recognised): the media state stays empty. The test starts past that check.
        assertEquals(0, ((ViewGroup) browser.findViewById(R.id.chrome_media_state)).getChildCount());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        ((BrowserWebClient) client).onMediaFound(browser, MediaTaskCache.getInstance().getSortedEntries(page));
        assertEquals(2, browser.getMediaState());

        browser.findViewById(R.id.chrome_media_state).performClick();
        ListView rows = browser.findViewById(R.id.chrome_drawer_list);
        QualityListAdapter drawer = (QualityListAdapter) rows.getAdapter();
        assertEquals(2, drawer.getCount());
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(Arrays.asList(drawer.items.get(0).getJson(), drawer.items.get(1).getJson())));

        // the second row is chosen and downloaded through the download engine
        DownloadManagerTest.startDownloadEngine(app);
        drawer.getView(1, null, rows).findViewById(R.id.divider).performClick();
        browser.findViewById(R.id.chrome_drawer_download).performClick();
        DownloadInfo task = drawer.items.get(1);
        for (int i = 0; i < 250 && DownloadManager.getInstance().getTask(app, task.getTaskId()).getStatus() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(task.getTaskId(), DownloadManager.getInstance().loadPage(app, 20, 0).get(0).getTaskId());
        assertEquals(2, DownloadManager.getInstance().getTask(app, task.getTaskId()).getStatus());
        assertArrayEquals(SiteStandInServer.VIDEO_BYTES, Files.readAllBytes(task.getFile(app).toPath()));
        DownloadManager.getInstance().cancelTask(app, task.getTaskId());
    }

    @Test
    public void fullscreenVideoGivesTheOrientationBack() {
        WebView web = openPage();
        int before = browser.getRequestedOrientation();
        // the page's player goes fullscreen in landscape, then the user goes back
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(browser),
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, () -> { });
        browser.onBackPressed();
        assertEquals(before, browser.getRequestedOrientation());
    }

    @Test
    public void drawerRowShowsOnceItsSizeArrives() {
        WebView web = openPage();
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(site.url("/video.mp4"), page));
        browser.openDrawer();
        ListView rows = browser.findViewById(R.id.chrome_drawer_list);
        QualityListAdapter drawer = (QualityListAdapter) rows.getAdapter();
        // no size yet: the row is hidden
        drawer.items.get(0).setFileSize(0);
        View row = drawer.getView(0, null, rows);
        assertEquals(View.GONE, row.findViewById(R.id.container).getVisibility());
        // its size arrives and the list binds the same row view again
        VideoItem sized = new VideoItem();
        sized.setUrl(site.url("/video.mp4"));
        sized.setSize(SiteStandInServer.VIDEO_BYTES.length);
        browser.onEventMainThread(new VideoUpdatedEvent(sized));
        assertEquals(View.VISIBLE, drawer.getView(0, row, rows).findViewById(R.id.container).getVisibility());
    }

    @Test
    public void drawerListsTheBestQualityFirst() {
        ArrayList<DownloadInfo> rows = new ArrayList<>();
        for (int[] row : new int[][] {{720, 10}, {0, 5}, {1080, 1}}) {
            DownloadInfo info = new DownloadInfo();
            info.setJson("video" + row[0]);
            info.setVideoQuality(row[0]);
            info.setFileSize(row[1]);
            rows.add(info);
        }
        VideoListHelper.refreshAndSort(app, null, new VideoItem(), rows);
        assertEquals(Arrays.asList(1080, 720, 0), Arrays.asList(rows.get(0).getVideoQuality(),
                rows.get(1).getVideoQuality(), rows.get(2).getVideoQuality()));
    }

    @Test
    public void pageScriptTimeoutReportsItsOwnPage() throws Exception {
        WebView web = openPage();
        VideoJsBridge bridge = (VideoJsBridge) shadowOf(web).getJavascriptInterface("GetPear");
        Field script = DownloadSettings.class.getDeclaredField("fPJConfig");
        script.setAccessible(true);
        Object saved = script.get(null);
        script.set(null, "parseFb=function(u){}"); // the remote page script: pages load in the hidden web view
        try {
            bridge.eat(site.url("/video.mp4"), "1");
            String second = site.url("/two.html");
            web.loadUrl(second);
            bridge.eat(site.url("/video.mp4"), "2");
            ShadowLog.clear();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // neither page script answered: each page's timeout reports that page
            assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("fatherUrl1..." + second)));
            MediaTaskCache.getInstance().clearEntries(second);
        } finally {
            script.set(null, saved);
        }
    }

    @Test
    public void hiddenPageAnswerCancelsItsTimeout() throws Exception {
        WebView web = openPage();
        VideoJsBridge bridge = (VideoJsBridge) shadowOf(web).getJavascriptInterface("GetPear");
        Field script = DownloadSettings.class.getDeclaredField("fPJConfig");
        script.setAccessible(true);
        Object saved = script.get(null);
        script.set(null, "parseFb=function(u){}");
        try {
            bridge.eat(site.url("/video.mp4"), "1");
            Field hidden = VideoJsBridge.class.getDeclaredField("hiddenWebView");
            hidden.setAccessible(true);
            VideoJsBridge hiddenBridge = (VideoJsBridge) shadowOf((WebView) hidden.get(bridge)).getJavascriptInterface("GetPear");
            // the hidden page's script answers with the page's video
            hiddenBridge.candy("{\"fatherUrl\":\"" + page + "\",\"videoArray\":[{\"downloadLink\":\"" + site.url("/video.mp4") + "\"}]}");
            ShadowLog.clear();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue(ShadowLog.getLogsForTag("Analytics").stream().noneMatch(l -> l.msg.contains("js_timeout")));
        } finally {
            script.set(null, saved);
        }
    }

    /** Opens the stand-in page in the browser and plays the WebView's part up to the page's own load. */
    private WebView openPage() {
        browser = Robolectric.buildActivity(ChromeActivity.class,
                new Intent(app, ChromeActivity.class).putExtra("", page)).setup().get();
        TabState tab = browser.getCurrentTab();
        WebView web = tab.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client instanceof BrowserWebClient);
        // the tab starts on about:blank holding the address; when that has finished, the client loads it
        client.onPageFinished(web, "about:blank");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView fetches nothing: the test does what it does for the page
        client.onPageStarted(web, page, null);
        client.onLoadResource(web, page);
        return web;
    }

    private static WebResourceRequest request(final String url, final String referer) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }
}
