package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.media.MediaInfo;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.fragments.MusicSearchFragment;

/**
 * A search term is kept in the search history (SearchHistoryFragment, as the Audio tab's search page
 * PlaylistFragment2 opens over MainActivity) once a found song is played, and tapping the kept term searches again.
 * The played-video half can't be reached under the stand-in decoder (README): the play history's database
 * (MediaInfoDatabase) has the hidden name "", so nothing a player saves comes back and the history list stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    /** The settings of this test's Application and of the one ApplicationState kept from the JVM's first test. */
    private void clearSettings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        AdConfigManager.initialize(app, new AdConfig());
        PlaybackManager.getInstance().stop(app, true);
        // the kept terms are saved under the hidden key "", where other screens save ints and booleans
        clearSettings();
    }

    @After
    public void tearDown() {
        PlaybackManager.getInstance().stop(app, true);
        clearSettings();
    }

    private MediaInfo song(String name) throws Exception {
        File f = folder.newFile(name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(f.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaInfo media = MediaFileUtils.createMediaInfo(f.getAbsolutePath());
        media.z(5000);
        return media;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void searchedTermIsKeptAndTappingItSearchesAgain() throws Exception {
        PlaylistFragment2 search = new PlaylistFragment2();
        search.setMediaInfos(new ArrayList<>(Arrays.asList(song("Road trip.mp3"), song("Rain.mp3"))));
        // as MediaTabsFragment.openSelectedItem opens it; MainActivity's permission page is replaced before it resumes.
        // Not laid out on screen: the found songs' rows can't be drawn (MediaFileUtils.isPlaylistFile cuts the path at
        // the hidden extension separator "" and throws)
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), search, true);
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = main.findViewById(R.id.a28);
        ListView list = main.findViewById(R.id.a2a);
        input.setText("road");
        assertEquals(1, list.getAdapter().getCount());
        // tap the found song (a row tagged with it, as the adapter tags its rows)
        View found = new View(main);
        found.setTag(list.getAdapter().getItem(0));
        list.performItemClick(found, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlaybackManager.getInstance().getCurrentPath().endsWith("Road trip.mp3"));

        main.findViewById(R.id.i5).performClick();
        // the history: a header row, then the kept term
        assertEquals(2, list.getAdapter().getCount());
        View kept = row(list, 1);
        assertEquals("road", kept.getTag());
        list.performItemClick(kept, 1, 1);
        assertEquals("road", input.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Road trip.mp3", ((MediaInfo) list.getAdapter().getItem(0)).h());
        // the page's player listener and event subscription go with it
        controller.pause().stop().destroy();
    }

    @Test
    public void deletingFoundSongsTakesEachOutOfThePlayingQueue() throws Exception {
        MediaInfo a = song("a.mp3"), b = song("b.mp3"), c = song("c.mp3");
        PlaybackManager.getInstance().playFrom(app, new ArrayList<>(Arrays.asList(MediaFiles.toMediaDataItem(a),
                MediaFiles.toMediaDataItem(b), MediaFiles.toMediaDataItem(c))), "Music", -1, 0);
        PlaylistFragment2 search = new PlaylistFragment2();
        search.setMediaInfos(new ArrayList<>(Arrays.asList(a, b, c)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        BaseActivity.showFragment(controller.get().getSupportFragmentManager(), search, true);
        shadowOf(Looper.getMainLooper()).idle();

        search.deleteItems(new ArrayList<>(Arrays.asList(b.i(), c.i())));
        ArrayList<MediaDataItem> queue = PlaybackManager.getInstance().getPlaylist();
        for (int i = 0; i < 100 && (new File(c.i()).exists() || queue.size() == 3); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(new File(c.i()).exists());
        assertEquals(1, queue.size());
        assertEquals(a.i(), queue.get(0).i);
        controller.pause().stop().destroy();
    }

    @Test
    public void deletingAFoundSongAsksFirstWhileNothingPlays() throws Exception {
        MediaInfo song = song("Road trip.mp3");
        MusicSearchFragment search = new MusicSearchFragment();
        search.setMediaInfos(new ArrayList<>(Arrays.asList(song)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), search, true);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.search_keyword)).setText("road");
        ListView list = main.findViewById(R.id.search_result);
        // "delete" in the found song's menu, pressed through the listener the menu sets on it: the menu itself stops
        // at the stand-in decoder (VideoFavoriteManager's database and the Lottie asset have the hidden name "")
        Field menu = list.getAdapter().getClass().getDeclaredField("menuClickListener");
        menu.setAccessible(true);
        View delete = new View(main);
        delete.setId(R.id.delete);
        delete.setTag(list.getAdapter().getItem(0));
        ((View.OnClickListener) menu.get(list.getAdapter())).onClick(delete);
        shadowOf(Looper.getMainLooper()).idle();
        // the song's folder is writable: the delete is asked about first, whatever plays
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(new File(song.i()).exists());
        controller.pause().stop().destroy();
    }

    @Test
    public void deletingAFoundAudioAsksFirstWhileNothingPlays() throws Exception {
        MediaInfo song = song("Road trip.mp3");
        PlaylistFragment2 search = new PlaylistFragment2();
        search.setMediaInfos(new ArrayList<>(Arrays.asList(song)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), search, true);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.a28)).setText("road");
        ListView list = main.findViewById(R.id.a2a);
        // the found song's menu button (tagged with its song, as the adapter tags it), then "delete" in its menu
        View more = new View(main);
        more.setTag(list.getAdapter().getItem(0));
        ((View.OnClickListener) list.getAdapter()).onClick(more);
        ShadowDialog.getLatestDialog().findViewById(R.id.jd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the song's folder is writable: the delete is asked about first, whatever plays
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(new File(song.i()).exists());
        controller.pause().stop().destroy();
    }

    /** Whether the player still holds the page's listener (the page's field of that name). */
    private static boolean playerHolds(Object page, String field) throws Exception {
        Field listener = page.getClass().getDeclaredField(field);
        listener.setAccessible(true);
        Field listeners = PlaybackManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(PlaybackManager.getInstance())).contains(listener.get(page));
    }

    @Test
    public void closedAudioSearchIsLetGoByThePlayer() throws Exception {
        PlaylistFragment2 search = new PlaylistFragment2();
        search.setMediaInfos(new ArrayList<>());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        BaseActivity.showFragment(controller.get().getSupportFragmentManager(), search, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playerHolds(search, "playbackListener"));
        controller.pause().stop().destroy();
        assertFalse(playerHolds(search, "playbackListener"));
    }

    @Test
    public void closedMusicSearchIsLetGoByThePlayer() throws Exception {
        MusicSearchFragment search = new MusicSearchFragment();
        search.setMediaInfos(new ArrayList<>());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        BaseActivity.showFragment(controller.get().getSupportFragmentManager(), search, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playerHolds(search, "playerListener"));
        controller.pause().stop().destroy();
        assertFalse(playerHolds(search, "playerListener"));
    }
}
