package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.videolan.vlc.activities.MusicPlayListSelectActivity;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.fragments.MusicPlaylistDetailFragment;

import unnamed.MediaFileUtils;
import unnamed.MediaGroup;
import unnamed.MediaLibrary;
import unnamed.PlaybackManager;
import unnamed.PlaylistSelectFragment;
import unnamed.SongListAdapter;

/**
 * A music playlist the app's PlayListManager made opens on its detail page (VideoMusicPlaylistDetailActivity, as
 * the playlists tab opens it) and a tapped song plays from there. Two stops lie on the way (README): the activity reads
 * the video and the music playlist under the same hidden extra key (a music playlist throws ClassCastException in
 * onCreate), so the page is shown as onCreate's music branch shows it; and MediaDatabase's SQL is hidden, so the
 * playlist's songs don't come back from the database: the page's list gets the songs the database would hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaylistTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = PlayerTestSupport.noPlayback();
    }

    @After
    public void tearDown() {
        PlaybackManager.getInstance().stop(app, true);
        // the playlist lives only in PlayListManager's cached list (the database stop): forget it
        PlayListManager.getInstance().reload();
    }

    private MediaDataItem song(String name) throws Exception {
        return PlayerTestSupport.song(folder.getRoot(), name);
    }

    @Test
    public void aTappedSongOfTheOpenedPlaylistPlays() throws Exception {
        PlayListManager.PlayListBean playlist = new PlayListManager.PlayListBean();
        playlist.setName("Road trip");
        PlayListManager.getInstance().createPlayList(playlist);

        ActivityController<VideoMusicPlaylistDetailActivity> controller =
                Robolectric.buildActivity(VideoMusicPlaylistDetailActivity.class).setup();
        VideoMusicPlaylistDetailActivity page = controller.get();
        BaseActivity.showFragment(page.getSupportFragmentManager(), MusicPlaylistDetailFragment.newInstance(playlist), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Road trip", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        ArrayList<MediaDataItem> songs = new ArrayList<>(Arrays.asList(song("a.mp3"), song("b.mp3")));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ((SongListAdapter) list.getAdapter()).setData(songs);
        PlayerTestSupport.laidOut(list);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertNotNull(second);
        second.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        PlaybackManager manager = PlaybackManager.getInstance();
        assertTrue(manager.isPlaying());
        assertEquals(songs.get(1).i, manager.getCurrentPath());
        assertEquals("Road trip", manager.getPlaylistName());
        // the page's player listener goes with it (PlaybackManager outlives the test)
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoDeepInALongAllVideosGroupPlaysOnTheBackgroundPlayer() throws Exception {
        PlaybackManager manager = PlaybackManager.getInstance();
        manager.playFrom(app, new ArrayList<>(Arrays.asList(song("a.mp3"))), "Music", -1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        ArrayList<MediaInfo> videos = new ArrayList<>();
        for (int i = 0; i < 600; i++) {
            MediaInfo video = new MediaInfo();
            video.C(song("v" + i + ".mp4").i);
            video.B("v" + i + ".mp4");
            videos.add(video);
        }
        MediaGroup all = new MediaGroup(folder.getRoot().getAbsolutePath(), "All", videos);
        all.isAllVideos = true;

        ActivityController<VideoMusicPlaylistDetailActivity> controller =
                Robolectric.buildActivity(VideoMusicPlaylistDetailActivity.class).setup();
        controller.get().playMedia(all, videos.get(400), null, 0, false);
        assertEquals(videos.get(400).i(), manager.getCurrentItem().i);
        controller.pause().stop().destroy();
    }

    @Test
    public void selectAllStaysOffWhenTheSearchShowsNoPickedSong() throws Exception {
        ArrayList<MediaInfo> library = new ArrayList<>();
        for (String name : new String[]{"a.mp3", "b.mp3", "rain.mp3"}) {
            library.add(MediaFileUtils.createMediaInfo(song(name).i));
        }
        // the library's songs as a finished scan leaves them (MediaStore's columns are hidden)
        Field cached = MediaLibrary.class.getDeclaredField("cachedMedia");
        cached.setAccessible(true);
        cached.set(null, library);
        try {
            ActivityController<MusicPlayListSelectActivity> controller =
                    Robolectric.buildActivity(MusicPlayListSelectActivity.class).setup();
            MusicPlayListSelectActivity page = controller.get();
            PlaylistSelectFragment songs = (PlaylistSelectFragment) page.getSupportFragmentManager().getFragments().get(0);
            RecyclerView list = PlayerTestSupport.laidOut(page.findViewById(R.id.ze));
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            list.findViewHolderForAdapterPosition(1).itemView.performClick();

            songs.filterItems("rain");
            assertFalse(((CheckBox) page.findViewById(R.id.a2m)).isChecked());
            controller.pause().stop().destroy();
        } finally {
            cached.set(null, null);
        }
    }
}
