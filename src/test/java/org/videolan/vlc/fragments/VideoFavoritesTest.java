package org.videolan.vlc.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.vlc.content.VideoFavoriteManager;

import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.ApplicationState;
import unnamed.MediaGroup;
import unnamed.TransparentBottomSheetDialog;

/**
 * A video marked as favourite from its item menu (the ⋮ sheet of the other version's folder list,
 * VideoFileListFragment, hosted as VideoFileListTest hosts it) is kept by VideoFavoriteManager and its row shows the
 * mark; pressed again it is unmarked. Nothing in the current shell offers favourites (README). Three stops of the
 * stand-in decoder lie on the way: the manager first copies the legacy database by its hidden name
 * (DatabaseMigration: getDatabasePath("") throws), so the test hands it its store as ensureLoaded would; the sheet
 * loads the Lottie asset "" (the failure is thrown on the main looper), so its favourite row is pressed through the
 * listener the sheet sets on it, and the sheet's closing step (updateFavoriteState) is called as its dismiss
 * listener calls it; MediaDatabase's SQL is hidden, so the favourites playlist is not stored: the marks live in the
 * manager only.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFavoritesTest {

    private Application app;

    /** The folder list past its onCreateView stop (the window service is asked for under a hidden name). */
    public static class FolderList extends VideoFileListFragment {
        @Override
        public int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    private static void setManager(String name, Object value) throws Exception {
        Field field = VideoFavoriteManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(name.equals("instance") ? null : VideoFavoriteManager.getInstance(), value);
    }

    /** The settings of this test's Application and of the one ApplicationState kept from the JVM's first test. */
    private void clearSettings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        AdConfigManager.initialize(app, new AdConfig());
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notInitializedYet) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        // the lists store ints and booleans under the same hidden key: start from a fresh install's settings
        clearSettings();
        setManager("instance", null);
        Constructor<?> store = Class.forName("org.videolan.vlc.content.FavoriteStore").getDeclaredConstructor(Context.class);
        store.setAccessible(true);
        setManager("store", store.newInstance(app));
    }

    @After
    public void tearDown() throws Exception {
        clearSettings();
        setManager("instance", null);
    }

    private static View favoriteMark(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.getTag() instanceof MediaInfo) {
                return row.findViewById(R.id.vh_favoriteIcon);
            }
        }
        return null;
    }

    @Test
    public void videoMarkedFromItsMenuIsListedAndUnmarked() throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "Trips");
        dir.mkdirs();
        File file = new File(dir, "beach.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        MediaInfo beach = new MediaInfo();
        beach.C(file.getAbsolutePath());
        beach.B("beach.mp4");
        beach.p = file.length();
        FolderList list = new FolderList();
        list.mediaGroup = new MediaGroup(dir.getAbsolutePath(), dir.getName(), new ArrayList<>(Arrays.asList(beach)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.eh, list).commit();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_view);
        assertEquals(View.GONE, favoriteMark(recycler).getVisibility());

        // the item sheet (showBottomSheet) as built past its Lottie stop, the video not yet a favourite
        View sheet = View.inflate(main, R.layout.bottom_sheet_video, null);
        boolean[] favorite = {false};
        ItemMenuClickListener menu = new ItemMenuClickListener(list, beach, null, favorite,
                sheet.findViewById(R.id.iv_favorite), null, new TransparentBottomSheetDialog(main));
        menu.onClick(sheet.findViewById(R.id.rl_favorite));
        list.updateFavoriteState(Collections.singleton(beach.g()), favorite[0]);
        assertTrue(VideoFavoriteManager.getInstance().getFavorites().contains(beach.g()));
        assertEquals(View.VISIBLE, favoriteMark(recycler).getVisibility());

        menu.onClick(sheet.findViewById(R.id.rl_favorite));
        list.updateFavoriteState(Collections.singleton(beach.g()), favorite[0]);
        assertFalse(VideoFavoriteManager.getInstance().isFavorite(beach.g()));
        assertEquals(View.GONE, favoriteMark(recycler).getVisibility());
    }
}
