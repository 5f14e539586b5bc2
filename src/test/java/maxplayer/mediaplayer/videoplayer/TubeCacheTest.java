package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import maxplayer.mediaplayer.videoplayer.youtubeapi.LoadResult;
import maxplayer.mediaplayer.videoplayer.youtubeapi.RefreshResult;
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeDatabase;
import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeRepository;
import maxplayer.mediaplayer.videoplayer.youtubeapi.YoutubeApi;
import okhttp3.OkHttpClient;
import unnamed.CacheEntry;
import unnamed.TubeStandInServer;

/** The rules the tube lists rest on: cache expiry with its refresh throttle, empty lists, an unreachable server. */
@RunWith(RobolectricTestRunner.class)
public class TubeCacheTest {
    private TubeStandInServer server;
    private TubeDatabase database;
    private YouTubeRepository repository;

    @Before
    public void setUp() throws Exception {
        server = new TubeStandInServer();
        database = TubeTestSupport.openDatabase(RuntimeEnvironment.getApplication());
        repository = repositoryAt(server.getUrl());
    }

    @After
    public void tearDown() throws Exception {
        database.close();
        // openDatabase registers each new database as TubeDatabase's shared instance, and
        // resetting it to null leaves no closed database registered after the test.
        TubeDatabase.setInstance(null);
        server.stop();
    }

    private YouTubeRepository repositoryAt(String url) {
        return new YouTubeRepository(YoutubeApi.Companion.create(url, new OkHttpClient(), new Gson()),
                database.getCacheDao(), database.getFavoriteDao(), new Gson(), "");
    }

    private RefreshResult refresh(YouTubeRepository repo, String region, int category) throws InterruptedException {
        // The lambda's second parameter is the continuation that runBlocking supplies; passing it
        // on lets Java call the suspend function while the test thread waits for the result.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.refresh(region, category, false, c));
    }

    private LoadResult load(String region, int category) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.loadInitial(region, category, c));
    }

    private CacheEntry cached(String key) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> database.getCacheDao().get(key, c));
    }

    private void store(CacheEntry e, long fetchedAt, long expiresAt) throws InterruptedException {
        // The entry is rebuilt field by field with only fetchedAt and expiresAt replaced, and
        // upsert overwrites the stored row under the same cache key.
        CacheEntry changed = new CacheEntry(e.getCacheKey(), e.getQuery(), e.getPageIndex(), e.getResultJson(), e.getVideoCount(),
                e.getNextPageToken(), e.getTtlSeconds(), fetchedAt, expiresAt, e.getCheckedAt(), e.isFresh());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> database.getCacheDao().upsert(changed, c));
    }

    @Test
    public void cachedListExpiresAfterItsTtlAndRefreshesAtMostOncePerMinute() throws Exception {
        // Nothing is cached yet, so a load before any refresh fails.
        assertTrue(load("US", 10) instanceof LoadResult.LoadFailure);
        RefreshResult fetched = refresh(repository, "US", 10);
        assertEquals(2, ((RefreshResult.RefreshSuccess) fetched).getItems().size());

        // The cache key joins region and category with an underscore: US and 10 give US_10.
        CacheEntry entry = cached("US_10");
        assertEquals(24L * 3600, entry.getTtlSeconds());
        // Expiry is fetchedAt plus the TTL in milliseconds: 86,400 s × 1000 = 86,400,000 ms after
        // the fetch.
        assertEquals(entry.getFetchedAt() + entry.getTtlSeconds() * 1000L, entry.getExpiresAt());
        LoadResult fresh = load("US", 10);
        assertEquals(2, ((LoadResult.LoadSuccess) fresh).getVideos().size());
        assertFalse(((LoadResult.LoadSuccess) fresh).getNeedsAutoRefresh());

        // Both rewrites expire the entry one millisecond ago and differ only in fetch age, so the
        // outcome turns on fetchedAt alone.
        long now = System.currentTimeMillis();
        store(entry, now - 30_000L, now - 1L); // expired, fetched 30 s ago: not yet
        assertFalse(((LoadResult.LoadSuccess) load("US", 10)).getNeedsAutoRefresh());
        store(entry, now - 2 * 3600_000L, now - 1L); // expired long ago: refresh
        assertTrue(((LoadResult.LoadSuccess) load("US", 10)).getNeedsAutoRefresh());
    }

    @Test
    public void regionWithoutVideosGivesAnEmptyCachedList() throws Exception {
        // Category -1 stands for no category: the request names the region but sends no
        // videoCategoryId, and the empty reply is still cached with a video count of 0, so the
        // later load succeeds with an empty list.
        RefreshResult fetched = refresh(repository, "ZZ", -1);
        assertTrue(((RefreshResult.RefreshSuccess) fetched).getItems().isEmpty());
        assertTrue(server.getRequests().get(0).contains("regionCode=ZZ"));
        assertFalse(server.getRequests().get(0).contains("videoCategoryId"));
        assertEquals(0, cached("ZZ_-1").getVideoCount());
        assertTrue(((LoadResult.LoadSuccess) load("ZZ", -1)).getVideos().isEmpty());
    }

    @Test
    public void unreachableServerIsAFailureAndKeepsNoCache() throws Exception {
        String url = server.getUrl();
        // The URL is taken before stopping the server, so the new repository targets a port with
        // nothing behind it.
        server.stop();
        RefreshResult result = refresh(repositoryAt(url), "US", -1);
        assertTrue(result instanceof RefreshResult.RefreshFailure);
        // A failed refresh stores nothing, so the following load still finds no entry.
        assertTrue(load("US", -1) instanceof LoadResult.LoadFailure);
    }
}
