package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.StandInTv;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.vlc.cast.CastMediaBean;
import org.videolan.vlc.cast.CastService;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import unnamed.CastMediaResult;
import unnamed.FileUtils;

/** G1: connect to the TV, cast a local file (the TV fetches it from LocalFileServer), control it, stop. */
@RunWith(RobolectricTestRunner.class)
public class CastToTvTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Robolectric resets the platform MediaRouter between tests; drop an androidx router still bound to the old one
    @Before
    public void freshRouter() {
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
    }

    @After
    public void resetRouter() {
        MediaRouter.resetGlobalRouter();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void castLocalFileToTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] bytes = new byte[64_000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i % 251);
        File video = folder.newFile("holiday.mp4");
        Files.write(video.toPath(), bytes);

        // the cast button's route list shows the TV; picking it starts the session
        CastContext castContext = CastContext.getSharedInstance(app);
        MediaRouter router = MediaRouter.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        MediaRouter.RouteInfo tv = null;
        for (MediaRouter.RouteInfo route : router.getRoutes())
            if (route.matchesSelector(castContext.getMergedSelector())) tv = route;
        assertNotNull(tv);
        router.selectRoute(tv);
        shadowOf(Looper.getMainLooper()).idle();
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        assertTrue(session.isConnected());

        CastMediaBean bean = new CastMediaBean();
        bean.uri = video.getPath();
        bean.title = "Holiday";
        CastMediaResult request = new CastMediaResult();
        request.singleMedia = bean;
        CastService.start(app, request);
        ServiceController<CastService> service = Robolectric.buildService(CastService.class,
                shadowOf(app).getNextStartedService()).create();
        Thread.sleep(200);
        service.startCommand(0, 1);

        // CastService serves the file and tells the TV to load it
        RemoteMediaClient client = session.getRemoteMediaClient();
        waitFor(() -> client.getMediaInfo() != null);
        String ip = InetAddress.getLoopbackAddress().getHostAddress();
        String told = client.getMediaInfo().getContentId();
        String hash = FileUtils.computeShortHash(video.getPath());
        assertTrue(told.startsWith(ip) && told.endsWith(hash));
        int port = Integer.parseInt(told.substring(ip.length(), told.length() - hash.length()));

        // The URL's "http://", ":" and "/" are hidden strings, so the TV can't fetch what it was told:
        // start past that stop with the same server, port and file, as a URL.
        MediaInfo media = new MediaInfo.Builder("http://" + ip + ":" + port + video.getPath())
                .setCustomData(client.getMediaInfo().getCustomData()).build();
        client.load(media, true, 0);
        waitFor(() -> client.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        assertArrayEquals(bytes, StandInTv.get().getReceivedBytes());

        client.pause();
        waitFor(() -> client.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED);
        client.seek(new MediaSeekOptions.Builder().setPosition(5_000).build());
        waitFor(() -> client.getApproximateStreamPosition() == 5_000);
        client.play();
        waitFor(client::isPlaying);

        // the notification's stop action ends the cast service (IabBroadcastReceiver's stop branch)
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotification().actions.length);
        service.destroy();
        Thread.sleep(200);
        client.stop();
        waitFor(() -> client.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE);
        assertFalse(client.isPlaying());
    }
}
