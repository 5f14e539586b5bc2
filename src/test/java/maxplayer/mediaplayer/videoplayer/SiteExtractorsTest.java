/*
 * Runs each site parser on pages served by a local SiteStandInServer and fetched through the app's
 * shared HttpClient, then checks the video items each parser returns. setUp starts a new server
 * for each test and tearDown stops it, so the addresses from site.url are only valid during a
 * test. Some tests pass inline strings instead of fetched pages to reach the empty and failure
 * paths.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPaths;
import unnamed.HlsStream;
import unnamed.HttpClient;
import unnamed.OpenGraphVideoParser;
import unnamed.PlayUrlParser;
import unnamed.PlaylistParser;
import unnamed.SiteStandInServer;
import unnamed.TweetParser;
import unnamed.VideoFormatParser;
import unnamed.VideoItem;

/** The site extractors on pages fetched from the stand-in site server. */
@RunWith(RobolectricTestRunner.class)
public class SiteExtractorsTest {

    /**
     * Assigned in setUp before every test and stopped in tearDown after it.
     */
    private SiteStandInServer site;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        site = SiteStandInServer.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /**
     * The fetch runs synchronously on the test thread. A network failure throws out of execute and
     * fails the test.
     */
    private String fetch(String path) throws Exception {
        return HttpClient.getInstance().newCall(new Request.Builder().url(site.url(path)).build()).execute().body().string();
    }

    @Test
    public void openGraphPageGivesItsVideo() throws Exception {
        // The page goes in twice, as its URL and as its content. The one item expected carries the
        // page's video URL, its title and a quality of 480.
        ArrayList<VideoItem> items = new OpenGraphVideoParser().parseVideoList(context, "id", site.url("/og.html"), fetch("/og.html"));
        assertEquals(1, items.size());
        assertEquals(site.url("/video.mp4"), items.get(0).getUrl());
        assertEquals("Stand-in clip", items.get(0).getTitle());
        assertEquals(480, items.get(0).getQuality());
    }

    @Test
    public void playerFormatsGiveOneItemPerQuality() throws Exception {
        ArrayList<VideoItem> items = new VideoFormatParser().parseVideos(context, "t", site.url("/formats.html"), fetch("/formats.html"));
        assertEquals(2, items.size());
        assertEquals("Formats clip", items.get(0).getTitle());
        // The order of the two items is left open: only the sum of their qualities, 720 + 360 =
        // 1080, is compared.
        assertTrue(items.get(0).getQuality() + items.get(1).getQuality() == 720 + 360);
    }

    @Test
    public void pageVideoTagIsTheFallbackSource() throws Exception {
        // The same og.html page is read through its video tag here and must give the same video
        // URL as the Open Graph route.
        ArrayList<VideoItem> items = new OpenGraphVideoParser().parseFallbackSources(site.url("/og.html"), fetch("/og.html"), "t", 0, "");
        assertEquals(1, items.size());
        assertEquals(site.url("/video.mp4"), items.get(0).getUrl());
    }

    @Test
    public void pageWithoutVideoGivesNothingAndPlayerlessPageNoFormats() {
        // The page has an og:title and nothing else, so both parsers must return empty lists
        // rather than throw.
        String page = "<html><head><meta property=\"og:title\" content=\"x\"></head></html>";
        assertTrue(new OpenGraphVideoParser().parseVideoList(context, "id", "http://127.0.0.1/", page).isEmpty());
        assertTrue(new VideoFormatParser().parseVideos(context, "t", "http://127.0.0.1/", page).isEmpty());
    }

    @Test
    public void playUrlWithoutAudioKeepsItsVideoPlayableAndAFailureIsReported() {
        // The JSON has one video_resource url and no audio entry. The video alone must still give
        // one item.
        String json = "{\"data\":{\"playurl\":{\"video\":[{\"video_resource\":{\"url\":\"" + site.url("/video.mp4") + "\"}}]}}}";
        ArrayList<VideoItem> items = new PlayUrlParser().parsePlayUrl(context, "t", site.url("/play/1"), site.url("/v"), json);
        assertEquals(1, items.size());
        // The item is stamped with the user agent AppPaths gives for this context.
        assertEquals(AppPaths.getUserAgent(context), items.get(0).getUserAgent());
        PlayUrlParser failing = new PlayUrlParser();
        // Passing HTML instead of JSON gives an empty list. The parser also records a non-empty
        // errorMessage on the same instance, which is why that instance is kept in failing.
        assertTrue(failing.parsePlayUrl(context, "t", site.url("/play/1"), site.url("/v"), "<html></html>").isEmpty());
        assertFalse(failing.errorMessage.isEmpty());
    }

    @Test
    public void tweetIdIsReadWhenItIsTheLastVariable() {
        // The variables parameter is the URL-encoded JSON {"tweetId":"123"}, with tweetId as its
        // last key.
        assertEquals("123", TweetParser.extractTweetId("https://x.com/i/api/graphql/a/TweetResultByRestId?variables=%7B%22tweetId%22%3A%22123%22%7D"));
    }

    @Test
    public void hlsStreamIsHandedOnAsThePlaylistTheDownloaderReads() {
        HlsStream stream = new HlsStream();
        stream.setBaseUrl(site.url("/"));
        stream.addSegment("seg0.ts");
        stream.addSegment("seg1.ts");
        stream.setKey("00ff", "0x01");
        // The parser is built from the stream's getUrl. Both segments, the base URL joined to
        // seg0.ts and the key "00ff" must all survive that hand-over.
        PlaylistParser playlist = new PlaylistParser(stream.getUrl());
        assertEquals(2, playlist.getUrlCount());
        assertEquals(site.url("/seg0.ts"), playlist.getFirstUrl());
        assertEquals("00ff", playlist.getKey());
    }
}
