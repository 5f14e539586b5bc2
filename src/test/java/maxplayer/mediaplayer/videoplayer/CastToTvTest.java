package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.media.DataInfo;
import androidx.mediarouter.media.MediaRouter;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.vlc.cast.CastExpandedControlsActivity;
import org.videolan.vlc.cast.CastService;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import unnamed.CastMediaResult;
import unnamed.CastRequests;
import unnamed.DisplayUtils;
import unnamed.FileUtils;
import unnamed.MediaFiles;
import unnamed.MediaGroup;

/**
 * From the main screen on a phone (the default screen): pick the TV, tap a video; it is cast (the TV fetches it from
 * LocalFileServer) and the mini controls above the bottom bar show it until the TV is let go.
 */
@RunWith(RobolectricTestRunner.class)
public class CastToTvTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Robolectric resets the platform MediaRouter between tests; drop an androidx router still bound to the old one,
    // and the cast context published in it.
    @Before
    public void freshRouter() {
        PlayerTestSupport.listsApp();
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
        ReflectionHelpers.setStaticField(CastContext.class, "instance", null);
    }

    @After
    public void resetRouter() {
        PlayerTestSupport.clearListSettings();
        MediaRouter.resetGlobalRouter();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Starts behind three stops. MainActivity sets up cast (scheduleDelayedCheck) in setupMainUi after the Video tab,
     * whose signature checks end the process: the test runs that step on the shell showing a folder list. CastService
     * tells a single video from a queue by extra names that are hidden (both ""), so it takes the tapped video, sent
     * with its folder as the queue, for a single one it hasn't got: the test hands it the tapped video as that. It
     * builds the URL it tells the TV from hidden pieces (no "http://", ":" or "/") and puts the title under a hidden
     * metadata key: the test loads the same server, port and file as a URL, with that title under KEY_TITLE.
     */
    @Test
    public void tappedVideoIsCastAndShownInTheMiniControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = folder.newFolder("Movies");
        List<androidx.media.MediaInfo> videos = new ArrayList<>();
        videos.add(PlayerTestSupport.listedVideo(dir, "holiday.mp4", 64_000));
        VideoLibraryTest.FolderList list = VideoLibraryTest.FolderList.of(new MediaGroup(dir.getPath(), dir.getName(), videos));
        MainActivity main = VideoLibraryTest.mainShowing(m -> {
            ReflectionHelpers.callInstanceMethod(m, "scheduleDelayedCheck");
            m.getSupportFragmentManager().beginTransaction().replace(R.id.eh, list).commit();
        });
        PlayerTestSupport.idle(1500);
        assertFalse(DisplayUtils.isTablet(main));

        // the cast button's route list shows the TV; picking it starts the session
        CastContext castContext = CastContext.getSharedInstance(app);
        MediaRouter router = MediaRouter.getInstance(app);
        MediaRouter.RouteInfo tv = null;
        for (MediaRouter.RouteInfo route : router.getRoutes())
            if (route.matchesSelector(castContext.getMergedSelector())) tv = route;
        router.selectRoute(tv);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = main.findViewById(R.id.cast_mini_title);
        assertFalse(title.isShown());

        // the tap hands the video to CastService, which serves the file and tells the TV to load it
        PlayerTestSupport.laidOut(main.findViewById(R.id.ze)).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        ServiceController<CastService> service = Robolectric.buildService(CastService.class,
                shadowOf(app).getNextStartedService()).create();
        CastMediaResult request = CastRequests.getRequest();
        request.singleMedia = request.playlist.getItems().get(request.playlist.getPosition());
        Thread.sleep(200);
        service.startCommand(0, 1);
        RemoteMediaClient client = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        waitFor(() -> client.getMediaInfo() != null);
        String ip = InetAddress.getLoopbackAddress().getHostAddress();
        String told = client.getMediaInfo().getContentId();
        String hash = FileUtils.computeShortHash(videos.get(0).i());
        assertTrue(told.startsWith(ip) && told.endsWith(hash));
        int port = Integer.parseInt(told.substring(ip.length(), told.length() - hash.length()));

        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, client.getMediaInfo().getMetadata().getString(""));
        client.load(new MediaInfo.Builder("http://" + ip + ":" + port + videos.get(0).i()).setMetadata(metadata)
                .setCustomData(client.getMediaInfo().getCustomData()).build(), true, 0);
        waitFor(() -> client.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        assertArrayEquals(Files.readAllBytes(Paths.get(videos.get(0).i())), StandInTv.get().getReceivedBytes());
        waitFor(() -> "holiday.mp4".contentEquals(title.getText()));
        assertTrue(title.isShown());

        // the notification's stop action ends the cast service (IabBroadcastReceiver's stop branch); letting the TV
        // go ends the session and the mini controls hide
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotification().actions.length);
        service.destroy();
        router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(title.isShown());
    }

    /** A played video whose folder isn't listed is cast alone: the TV gets its length and starts where it was left. */
    @Test
    public void playedVideoOutsideTheListIsCastFromItsLastPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataInfo played = new DataInfo();
        played.j = PlayerTestSupport.listedVideo(folder.newFolder("Clips"), "trip.mp4", 8_000).i();
        played.n = 20_000;
        played.o = 90_000;
        File dir = folder.newFolder("Movies");
        List<androidx.media.MediaInfo> videos = new ArrayList<>();
        videos.add(PlayerTestSupport.listedVideo(dir, "holiday.mp4", 8_000));
        VideoLibraryTest.FolderList list = VideoLibraryTest.FolderList.of(new MediaGroup(dir.getPath(), dir.getName(), videos));
        MainActivity main = VideoLibraryTest.mainShowing(m -> {
            ReflectionHelpers.callInstanceMethod(m, "scheduleDelayedCheck");
            m.getSupportFragmentManager().beginTransaction().replace(R.id.eh, list).commit();
        });
        PlayerTestSupport.idle(1500);
        CastContext castContext = CastContext.getSharedInstance(app);
        MediaRouter router = MediaRouter.getInstance(app);
        for (MediaRouter.RouteInfo route : router.getRoutes())
            if (route.matchesSelector(castContext.getMergedSelector())) router.selectRoute(route);
        shadowOf(Looper.getMainLooper()).idle();

        main.playDataInfo(null, played);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        ServiceController<CastService> service = Robolectric.buildService(CastService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        RemoteMediaClient client = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        String hash = FileUtils.computeShortHash(played.j);
        waitFor(() -> client.getMediaInfo() != null && client.getMediaInfo().getContentId().endsWith(hash));
        assertEquals(90_000, client.getStreamDuration());
        assertEquals(20_000, client.getApproximateStreamPosition());
        service.destroy();
        router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Expanded controls paused and resumed (screen off and on) listen to the TV's status and metadata again. */
    @Test
    public void expandedControlsListenAgainAfterAPause() {
        Application app = RuntimeEnvironment.getApplication();
        CastContext castContext = CastContext.getSharedInstance(app);
        MediaRouter router = MediaRouter.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        for (MediaRouter.RouteInfo route : router.getRoutes())
            if (route.matchesSelector(castContext.getMergedSelector())) router.selectRoute(route);
        shadowOf(Looper.getMainLooper()).idle();
        RemoteMediaClient client = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        List<?> listeners = ReflectionHelpers.getField(client, "listeners");
        // onCreate asks getSystemService("") (hidden) for the window manager
        ActivityController<CastExpandedControlsActivity> controls = Robolectric.buildActivity(CastExpandedControlsActivity.class);
        ((ShadowContextImpl) Shadow.extract(controls.get().getBaseContext())).setSystemService("", app.getSystemService(WindowManager.class));
        controls.setup();
        assertEquals(1, listeners.size());
        controls.pause().resume();
        assertEquals(1, listeners.size());
        controls.pause().stop().destroy();
        router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A subtitle file whose charset can't be told (a lone 0xFF byte) is sent without its track, not a crash. */
    @Test
    public void unreadableSubtitleFileIsLeftOut() throws Exception {
        File subtitle = folder.newFile("holiday.srt");
        Files.write(subtitle.toPath(), new byte[]{(byte) 0xFF});
        assertNull(MediaFiles.convertSubtitleFile(subtitle.getPath()));
    }
}
