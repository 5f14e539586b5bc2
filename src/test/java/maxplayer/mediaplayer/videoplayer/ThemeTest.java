package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.theme.ThemeActivity;
import maxplayer.mediaplayer.videoplayer.activity.theme.ThemePreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.fragments.MeFragment;

import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.PackDownloader;
import unnamed.Paths;
import unnamed.ThemeCache;
import unnamed.ThemeChangedEvent;
import unnamed.ThemeFiles;
import unnamed.ThemeRepository;
import unnamed.ThemeStandInServer;

/**
 * From the Me page's theme row (MeFragment, hosted on MainActivity as the other version's pages are): a list theme
 * is in use, the user picks the default theme and uses it. The preview's pager is left unmeasured: its first page calls
 * Color.parseColor("") (hidden colour) when laid out, so the preview is created and started, not resumed. A list
 * theme's preview can't apply it: the preview's extras share the key "", so the theme id is lost. The theme list, its
 * previews and packs come from ThemeStandInServer, set in the theme_config_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private int themeChanges;

    @Subscribe
    public void onThemeChanged(ThemeChangedEvent event) {
        themeChanges++;
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void defaultThemePickedOnTheThemeScreenReplacesTheListTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File background = new File(Paths.backgroundImagePath(app));
        writePicture(background);
        ThemeCache.saveApplied(app, "forest", 3);
        EventBus.getDefault().register(this);

        AdConfigManager.initialize(app, new AdConfig());
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = mainScreen.get();
        BaseActivity.showFragment(main.getSupportFragmentManager(), new MeFragment(), false);
        PlayerTestSupport.idle(100);
        main.findViewById(R.id.theme).performClick();
        Intent fromMePage = shadowOf(main).getNextStartedActivity();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, fromMePage).setup().get();
        themes.findViewById(R.id.cl_default).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(themes).getNextStartedActivityForResult();
        assertEquals(ThemePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());

        ThemePreviewActivity screen = Robolectric.buildActivity(ThemePreviewActivity.class, preview.intent).create().start().get();
        TextView use = screen.findViewById(R.id.tv_use);
        assertTrue(use.isEnabled());
        SystemClock.sleep(400); // the use button ignores clicks within 300 ms of the last
        use.performClick();
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            PlayerTestSupport.idle(200);
        }

        assertFalse(background.exists());
        assertNull(ThemeCache.getAppliedThemeId(app));
        assertEquals(1, themeChanges);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(themes).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertTrue(themes.isFinishing());
        mainScreen.stop().destroy(); // the Me page leaves the JVM-wide EventBus
    }

    @Test
    public void serverThemeTappedDownloadsItsPackAndOpensItsPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerTestSupport.freshViewModelFactory(); // the theme list's view model reads this Application's setting
        ThemeStandInServer server = new ThemeStandInServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ThemeRepository.CONFIG_URL_KEY, server.getUrl()).commit();
        try {
            ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
            RecyclerView list = themes.findViewById(R.id.rcv_list);
            for (int i = 0; i < 250 && !(list.getChildCount() == 2 && previewShown(list, 0) && previewShown(list, 1)); i++) {
                Thread.sleep(20); // the list and its previews come from the server on background threads
                PlayerTestSupport.idle(50);
            }
            assertEquals(2, list.getAdapter().getItemCount()); // the first category's themes: meadow, ocean

            list.getChildAt(0).performClick();
            for (int i = 0; i < 250 && shadowOf(themes).peekNextStartedActivityForResult() == null; i++) {
                Thread.sleep(20);
                PlayerTestSupport.idle(50);
            }
            assertTrue(PackDownloader.packFile(app, "meadow", 3).length() > 0);
            assertTrue(new File(ThemeFiles.resourceDir(app, "meadow", 3), "bg.png").isFile());
            ShadowActivity.IntentForResult preview = shadowOf(themes).getNextStartedActivityForResult();
            assertEquals(ThemePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
            assertEquals(18217, preview.requestCode);
        } finally {
            server.stop();
        }
    }

    private static boolean previewShown(RecyclerView list, int index) {
        return ((ImageView) list.getChildAt(index).findViewById(R.id.iv_preview)).getDrawable() != null;
    }

    private static void writePicture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
