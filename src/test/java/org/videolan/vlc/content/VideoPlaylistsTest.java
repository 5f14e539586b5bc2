package org.videolan.vlc.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.videolan.vlc.activities.VideoPlayListSelectAddActivity;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.fragments.playlist.VideoPlaylistFragment;

import unnamed.ApplicationState;
import unnamed.MediaFileUtils;
import unnamed.MediaGroup;
import unnamed.PlaylistStore;

/**
 * A new video playlist gets a video on the add screen (VideoPlayListSelectAddActivity, opened with the playlist as
 * the playlist page opens it after "create"), then the playlist page lists it with its count and a tap opens the
 * playlist's screen. Stops under the stand-in decoder (README): VideoPlayListManager first copies the legacy database by
 * its hidden name (DatabaseMigration: getDatabasePath("") throws), so the test hands the manager its database as
 * loadPlayLists would; the page's "create" dialog stops at DisplayUtils.getScreenSize (getSystemService("")), so the
 * playlist is made by the call behind it (addPlayList); in portrait the page sizes its empty view by DisplayUtils.getScreenSize, which asks
 * getSystemService("") (null), so the screens run in landscape. The page's host in the other shell (MainPageFragment)
 * has no place here: it is hosted on a plain BaseActivity screen (HelpActivity, cast page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoPlaylistsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<VideoPlayListSelectAddActivity> addScreen;
    private ActivityController<HelpActivity> pageHost;

    private static void setManager(String name, Object value) throws Exception {
        Field field = VideoPlayListManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(name.equals("instance") ? null : VideoPlayListManager.getInstance(), value);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @After
    public void tearDown() throws Exception {
        if (addScreen != null) {
            addScreen.pause().stop().destroy();
        }
        if (pageHost != null) {
            pageHost.pause().stop().destroy();
        }
        MediaListCache.setGroups(null);
        PlaylistStore.put(null, null, -1, -1L);
        setManager("instance", null);
    }

    @Test
    public void videoAddedToANewPlaylistIsListedAndTheListOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        PlayListDatabase database = new PlayListDatabase(app);
        setManager("database", database);
        setManager("playLists", database.queryPlayLists());
        VideoPlayListManager manager = VideoPlayListManager.getInstance();
        VideoPlayListManager.PlayListBean trip = new VideoPlayListManager.PlayListBean();
        trip.setName("Trip");
        manager.addPlayList(trip);
        MediaInfo beach = MediaFileUtils.createMediaInfo(folder.newFile("beach.mp4").getAbsolutePath());
        MediaInfo city = MediaFileUtils.createMediaInfo(folder.newFile("city.mp4").getAbsolutePath());
        MediaGroup library = new MediaGroup(folder.getRoot().getAbsolutePath(), "All", new ArrayList<>(Arrays.asList(beach, city)));
        library.primary = true;
        MediaListCache.setGroups(new ArrayList<>(Arrays.asList(library)));

        addScreen = Robolectric.buildActivity(VideoPlayListSelectAddActivity.class,
                new Intent(app, VideoPlayListSelectAddActivity.class).putExtra("", trip)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = laidOut(addScreen.get().findViewById(R.id.recycler_view));
        assertEquals(2, videos.getAdapter().getItemCount());
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        addScreen.get().findViewById(R.id.tv_add_video).performClick();
        assertTrue(addScreen.get().isFinishing());
        assertEquals(1, manager.getPlayListMedia(trip).size());
        assertEquals(city.getPath(), manager.getPlayListMedia(trip).get(0).getPath());

        pageHost = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app, HelpActivity.class).putExtra("help_cast", true)).setup();
        BaseActivity.showFragment(pageHost.get().getSupportFragmentManager(), new VideoPlaylistFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView page = laidOut(pageHost.get().findViewById(R.id.recycler_view));
        assertEquals(2, page.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = page.findViewHolderForAdapterPosition(1);
        assertEquals("Trip", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.n_video, 1), ((TextView) row.itemView.findViewById(R.id.subtitle)).getText().toString());
        row.itemView.performClick();
        Intent opened = shadowOf(pageHost.get()).getNextStartedActivity();
        assertEquals(VideoMusicPlaylistDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(trip.getPlayListId(), ((VideoPlayListManager.PlayListBean) opened.getParcelableExtra("")).getPlayListId());
    }

    @Test
    public void addScreenMadeAgainKeepsItsPlaylistAndLeavesOutItsVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        PlayListDatabase database = new PlayListDatabase(app);
        setManager("database", database);
        setManager("playLists", database.queryPlayLists());
        VideoPlayListManager.PlayListBean trip = new VideoPlayListManager.PlayListBean();
        trip.setName("Trip");
        VideoPlayListManager.getInstance().addPlayList(trip);
        MediaInfo beach = MediaFileUtils.createMediaInfo(folder.newFile("beach.mp4").getAbsolutePath());
        MediaInfo city = MediaFileUtils.createMediaInfo(folder.newFile("city.mp4").getAbsolutePath());
        MediaGroup library = new MediaGroup(folder.getRoot().getAbsolutePath(), "All", new ArrayList<>(Arrays.asList(beach, city)));
        library.primary = true;
        MediaListCache.setGroups(new ArrayList<>(Arrays.asList(library)));
        // the playlist's videos go by the id extra, which shares the playlist's hidden key: -1 is read back
        PlaylistStore.put(new ArrayList<>(Arrays.asList(beach)), null, -1, -1L);

        addScreen = Robolectric.buildActivity(VideoPlayListSelectAddActivity.class,
                new Intent(app, VideoPlayListSelectAddActivity.class).putExtra("", trip)).setup();
        addScreen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = laidOut(addScreen.get().findViewById(R.id.recycler_view));
        assertEquals(1, videos.getAdapter().getItemCount());
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        addScreen.get().findViewById(R.id.tv_add_video).performClick();
        assertEquals(city.getPath(), VideoPlayListManager.getInstance().getPlayListMedia(trip).get(0).getPath());
    }
}
