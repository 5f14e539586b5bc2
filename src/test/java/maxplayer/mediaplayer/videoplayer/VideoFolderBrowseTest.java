package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.content.ContentUtils;
import org.videolan.vlc.fragments.ScanListFragment;
import org.videolan.vlc.fragments.VideoFolderSelectFragment;

import unnamed.MediaGroup;

/**
 * On the other version's folder pages: a long press on a folder of the folder list opens the folder select
 * screen with that folder checked; "remove" (hide) takes it off the list and the folder list's filter
 * (ContentUtils.filterFolders) leaves it out from then on.
 * The folder list itself (VideoFolderListFragment) stops in onCreateView under the stand-in decoder: it stores its
 * layout as an int and reads its sort order as a boolean under the same hidden key "" (ClassCastException), so the
 * test starts past it, where its long press leads (BaseActivity.showFragment of the select screen). MainActivity is
 * only started (not resumed), as in VideoFileListTest.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFolderBrowseTest {

    private Application app;

    @Before
    public void setUp() {
        app = PlayerTestSupport.listsApp();
    }

    @After
    public void tearDown() {
        // ScanListFragment keeps the hidden folders in the preferences file and key of a hidden name ("")
        PlayerTestSupport.clearListSettings();
    }

    private static MediaGroup folder(File dir) {
        MediaInfo video = new MediaInfo();
        video.C(new File(dir, "clip.mp4").getAbsolutePath());
        video.B("clip.mp4");
        List<MediaInfo> videos = new ArrayList<>();
        videos.add(video);
        return new MediaGroup(dir.getAbsolutePath(), dir.getName(), videos);
    }

    private static void idle() {
        PlayerTestSupport.idle(500);
    }

    @Test
    public void removingTheLongPressedFolderTakesItOffTheFolderList() {
        File root = app.getExternalFilesDir(null);
        MediaGroup movies = folder(new File(root, "Movies"));
        MediaGroup camera = folder(new File(root, "Camera"));
        List<MediaGroup> folders = new ArrayList<>(Arrays.asList(movies, camera));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), VideoFolderSelectFragment.newInstance(
                folders, movies.path, 0, false, System.currentTimeMillis()), true);
        idle();
        VideoFolderSelectFragment select =
                (VideoFolderSelectFragment) main.getSupportFragmentManager().findFragmentById(R.id.eh);
        RecyclerView list = PlayerTestSupport.laidOut(select.getView().findViewById(R.id.recycler_view));
        CheckBox pressed = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vi_group_check);
        assertTrue(pressed.isChecked());

        select.getView().findViewById(R.id.ll_bottom_hide).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(Arrays.asList(camera), folders);
        assertTrue(ScanListFragment.getHiddenFolders().contains(movies.path.toLowerCase(java.util.Locale.ENGLISH)));
        assertEquals(Arrays.asList(camera), ContentUtils.filterFolders(Arrays.asList(movies, camera)));
    }
}
