package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.vlc.application.BaseActivity;

import unnamed.CastMediaFragment;
import unnamed.ExcludedFoldersFragment;
import unnamed.MediaGroup;
import unnamed.MediaListFragment3;

/**
 * A folder's videos as a list, tap plays; search by title; delete and share from the item menu;
 * the excluded-folders screen.
 * The scan itself finds nothing under the hidden-string stand-in, so the folder is handed to the shell's own route
 * (MainActivity.showPlaylist). MainActivity starts without the storage permission, so the Video tab (whose integrity
 * check ends the process) is not created.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {

    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = PlayerTestSupport.listsApp();
        folder = new File(app.getExternalFilesDir(null), "Movies");
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        PlayerTestSupport.clearListSettings();
    }

    private MediaInfo video(String name) throws IOException {
        return PlayerTestSupport.listedVideo(folder, name, 64);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * MainActivity without the storage permission shows the permission screen, which asks for a permission whose
     * name is a hidden string (an empty name throws): the screen under test replaces it before it resumes.
     */
    static MainActivity mainShowing(java.util.function.Consumer<MainActivity> open) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        open.accept(controller.get());
        idle();
        controller.resume().visible();
        idle();
        return controller.get();
    }

    /**
     * The folder's list (MainActivity.showPlaylist) as the shell opens it, past its one stop: onCreateView sizes the
     * items with the width of the window service, asked for under a hidden name ("": no service, the call throws).
     */
    public static class FolderList extends CastMediaFragment {
        @Override
        public int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        static FolderList of(MediaGroup group) {
            FolderList folderList = new FolderList();
            folderList.mediaGroup = group;
            return folderList;
        }
    }

    private RecyclerView openFolder(MediaGroup group) {
        FolderList folderList = FolderList.of(group);
        MainActivity main = mainShowing(m -> m.getSupportFragmentManager().beginTransaction()
                .replace(R.id.eh, folderList).addToBackStack(null).commit());
        return PlayerTestSupport.laidOut(main.findViewById(R.id.ze));
    }

    @Test
    public void folderListsItsVideosAndTapOpensThePlayer() throws IOException {
        List<MediaInfo> videos = new ArrayList<>();
        videos.add(video("clip10.mp4"));
        videos.add(video("clip2.mp4"));
        MediaGroup group = new MediaGroup(folder.getAbsolutePath(), folder.getName(), videos);
        RecyclerView list = openFolder(group);

        // a header row (count, sort, view mode) above the videos, sorted by name with numbers in number order
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("clip2.mp4", group.items.get(0).h());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertNotNull(first);
        first.itemView.performClick();
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteFromTheItemMenuRemovesTheFile() throws IOException {
        List<MediaInfo> videos = new ArrayList<>();
        MediaInfo doomed = video("old.mp4");
        videos.add(doomed);
        MediaGroup group = new MediaGroup(folder.getAbsolutePath(), folder.getName(), videos);
        RecyclerView list = openFolder(group);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jd).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File file = new File(doomed.i());
        for (int i = 0; i < 100 && file.exists(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertFalse(file.exists());
    }

    @Test
    public void shareFromTheItemMenuSendsTheFile() throws IOException {
        List<MediaInfo> videos = new ArrayList<>();
        videos.add(video("trip.mp4"));
        RecyclerView list = openFolder(new MediaGroup(folder.getAbsolutePath(), folder.getName(), videos));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.a2t).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath().endsWith("/trip.mp4"));
    }

    @Test
    public void excludedFoldersScreenTogglesAFolder() {
        // a folder left out of the list (the folder list's "remove" action stores it the same way)
        String key = folder.getAbsolutePath().toLowerCase(Locale.ENGLISH);
        ExcludedFoldersFragment.addAllExcluded(java.util.Collections.singleton(folder.getAbsolutePath()));
        MainActivity main = mainShowing(m -> BaseActivity.showFragment(m.getSupportFragmentManager(), new ExcludedFoldersFragment(), true));
        RecyclerView list = null;
        for (int i = 0; i < 100; i++) {
            idle();
            list = main.findViewById(R.id.ze);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        PlayerTestSupport.laidOut(list);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.n7).performClick();
        assertFalse(ExcludedFoldersFragment.loadExcludedSet().contains(key));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.n7).performClick();
        assertTrue(ExcludedFoldersFragment.loadExcludedSet().contains(key));
    }

    /** A folder shown under a replaced name is still the folder toggled. */
    @Test
    public void excludedFoldersScreenTogglesAFolderShownRenamed() {
        ExcludedFoldersFragment.replacements.put(folder.getAbsolutePath().toLowerCase(Locale.ENGLISH), "Camera");
        try {
            excludedFoldersScreenTogglesAFolder();
        } finally {
            ExcludedFoldersFragment.replacements.clear();
        }
    }

    @Test
    public void searchFiltersByTitleAndTapPlays() throws IOException {
        List<MediaInfo> videos = new ArrayList<>();
        videos.add(video("Holiday.mp4"));
        videos.add(video("clip2.mp4"));
        List<MediaGroup> groups = new ArrayList<>();
        groups.add(new MediaGroup(folder.getAbsolutePath(), folder.getName(), videos));
        // as the Video tab's search button opens it; not resumed: once shown, the page opens the keyboard through the
        // input service, asked for under a hidden name ("": no service, the call throws)
        MediaListFragment3 search = new MediaListFragment3();
        search.setMediaGroup(groups.get(0));
        search.setGroups(groups);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), search, true);
        idle();

        ((EditText) main.findViewById(R.id.a28)).setText("HOLI");
        idle();
        ListView results = main.findViewById(R.id.a2a);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The search page's write grant with no kept folder opens the folder picker, with the main screen in player mode. */
    @Test
    public void searchStaysInPlayerModeWhileItsFolderPickerIsOpen() {
        MediaListFragment3 search = new MediaListFragment3();
        search.setMediaGroup(new MediaGroup(folder.getAbsolutePath(), folder.getName(), new ArrayList<>()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), search, true);
        idle();

        search.onActivityResult(2453, Activity.RESULT_OK, null); // the write request's answer: granted
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(main.isInPlayerMode());
    }
}
