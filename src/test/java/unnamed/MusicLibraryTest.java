package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.fragments.MusicHomeFragment;

/**
 * The songs page lists the library's songs (header row first) and a tapped song starts playing.
 * The Audio tab (MediaTabsFragment) stops at Color.parseColor("") and MediaStore's column names are hidden,
 * so the page is hosted directly and its songs go in through the page's own setter. The host is a plain BaseActivity
 * screen (HelpActivity on its cast page: the general help page holds AutoLinkStyleTextView, whose static init stops at
 * Color.parseColor("")).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaInfo song(Application app, String name) throws Exception {
        File f = folder.newFile(name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(f.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaInfo media = MediaFileUtils.createMediaInfo(f.getAbsolutePath());
        media.z(5000);
        return media;
    }

    @Test
    public void songsPageListsTheSongsAndATapPlaysOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        // no playback and no prefs left by earlier test classes (see MusicPlaybackTest.setUp)
        PlaybackManager.getInstance().stop(app, true);
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        AdConfigManager.initialize(app, new AdConfig());
        MediaListFragment page = new MediaListFragment();
        Intent cast = new Intent(app, HelpActivity.class).putExtra("help_cast", true);
        BaseActivity host = Robolectric.buildActivity(HelpActivity.class, cast).setup().get();
        BaseActivity.showFragment(host.getSupportFragmentManager(), page, false);
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<MediaInfo> songs = new ArrayList<>(Arrays.asList(song(app, "a.mp3"), song(app, "b.mp3")));
        page.setMediaList(songs);
        RecyclerView list = host.findViewById(R.id.zd);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(songs.get(1).getPath(), PlaybackManager.getInstance().getCurrentPath());
        assertTrue(PlaybackManager.getInstance().isPlaying());
        PlaybackManager.getInstance().stop(app, true);
    }

    /**
     * The other version's music home asks for the audio permission when first opened; once it is granted, the home
     * takes the back press (on its playlists tab it closes the app) rather than being dropped from the back stack.
     */
    @Test
    public void onceTheAudioPermissionIsGrantedTheMusicHomeTakesBack() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        AdConfigManager.initialize(app, new AdConfig());
        // MediaLibrary reads an int under the hidden key "" as it loads, where the page then keeps booleans: load it first
        MediaLibrary.getCachedMedia();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), MusicHomeFragment.newInstance(1), true);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_AUDIO), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        main.onBackPressed();
        assertTrue(main.isFinishing());
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
    }

    @Test
    public void longPressOnAFolderSelectsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        AdConfigManager.initialize(app, new AdConfig());
        FolderListFragment page = new FolderListFragment();
        Intent cast = new Intent(app, HelpActivity.class).putExtra("help_cast", true);
        BaseActivity host = Robolectric.buildActivity(HelpActivity.class, cast).setup().get();
        BaseActivity.showFragment(host.getSupportFragmentManager(), page, false);
        shadowOf(Looper.getMainLooper()).idle();
        page.setMediaList(new ArrayList<>(Arrays.asList(song(app, "a.mp3"))));
        RecyclerView list = host.findViewById(R.id.ze);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // row 0 is "all songs", row 1 the songs' folder
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.o9).performLongClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        CheckBox box = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ha);
        assertTrue(box.isShown());
        assertTrue(box.isChecked());
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
    }
}
