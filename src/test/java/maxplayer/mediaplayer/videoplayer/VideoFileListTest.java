package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.videolan.vlc.fragments.MainPageFragment;
import org.videolan.vlc.fragments.VideoFileListFragment;

import unnamed.ListNotifier;
import unnamed.MediaGroup;

/**
 * Through the other version's folder list (VideoFileListFragment, as VideoMusicPlaylistDetailActivity and the
 * folder pages open it): a folder's videos in name order, tap plays; the "recently added" list sorts by date.
 * Two stops of the stand-in decoder are stepped over: onCreateView sizes the items with the window service asked for
 * under a hidden name (getScreenWidth is given the display width), and onResume's refresh treats every path as a
 * document URI (hidden prefix "") whose DocumentFile doesn't exist, dropping all videos — so the list is shown in a
 * started, not resumed, MainActivity. The item actions stop before any action under the stand-in: the item menu at
 * VideoFavoriteManager (database name ""), the sort dialog at DisplayUtils.getScreenSize (service name ""), the long
 * press's select screen at LetterSideBar (Color.parseColor("")).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFileListTest {

    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = PlayerTestSupport.listsApp();
        folder = new File(app.getExternalFilesDir(null), "Clips");
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        PlayerTestSupport.clearListSettings();
    }

    /** The folder list past its onCreateView stop. */
    public static class FolderList extends VideoFileListFragment {
        @Override
        public int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        static FolderList of(MediaGroup group) {
            FolderList list = new FolderList();
            list.mediaGroup = group;
            return list;
        }
    }

    private MediaInfo video(String name, int bytes) throws IOException {
        return PlayerTestSupport.listedVideo(folder, name, bytes);
    }

    private static void idle() {
        PlayerTestSupport.idle(500);
    }

    /** The video rows as shown (the header row above them carries no video). */
    private static List<View> videoRows(RecyclerView list) {
        PlayerTestSupport.laidOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.getTag() instanceof MediaInfo) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    private static List<String> titles(List<View> rows) {
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            titles.add(((MediaInfo) row.getTag()).h());
        }
        return titles;
    }

    private FolderList open(MainActivity main) throws IOException {
        List<MediaInfo> videos = new ArrayList<>();
        videos.add(video("b_big.mp4", 4096));
        videos.add(video("a_small.mp4", 64));
        FolderList list = FolderList.of(new MediaGroup(folder.getAbsolutePath(), folder.getName(), videos));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.eh, list).commit();
        idle();
        return list;
    }

    @Test
    public void folderListsItsVideosByNameAndTapOpensThePlayer() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        RecyclerView recycler = open(main).getView().findViewById(R.id.recycler_view);

        List<View> rows = videoRows(recycler);
        assertEquals(Arrays.asList("a_small.mp4", "b_big.mp4"), titles(rows));
        rows.get(1).performClick();
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentlyAddedListShowsTheNewestFirst() throws IOException {
        MediaInfo older = video("a_older.mp4", 64);
        MediaInfo newer = video("b_newer.mp4", 64);
        new File(older.i()).setLastModified(1_600_000_000_000L);
        older.y(1_600_000_000_000L);
        new File(newer.i()).setLastModified(1_700_000_000_000L);
        newer.y(1_700_000_000_000L);
        MediaGroup recent = new MediaGroup(folder.getAbsolutePath(), folder.getName(), new ArrayList<>(Arrays.asList(older, newer)));
        recent.isRecent = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        FolderList list = FolderList.of(recent);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.eh, list).commit();
        idle();

        // the "recently added" list ignores the stored sort choice: by date, newest first
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("b_newer.mp4", "a_older.mp4"), titles(videoRows(recycler)));
    }

    @Test
    public void parentRefreshWithNoScannedListStopsLoading() throws InterruptedException {
        ListNotifier.setList(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        MainPageFragment parent = new MainPageFragment();
        main.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        Fragment page = new Fragment();
        parent.getChildFragmentManager().beginTransaction().add(page, "page").commitNow();

        MainPageFragment.handleOptionsItem(page, new RoboMenuItem(R.id.refresh));
        for (int i = 0; i < 50 && parent.isLoading(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(parent.isLoading());
    }
}
