/*
 * Drives the language picker, the main screen's first fragment when the permission is missing,
 * back handling on a tab, and the policy screen's web view. Each test builds its own activity and
 * then checks the result through stored preferences, the next started intent, the fragment manager
 * or the finishing state. setUp runs before every test, so WorkManager is initialised for each
 * test's application before any screen is created.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.activity.LanguageActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.PolicyActivity;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.videolan.vlc.application.BaseActivity;

import unnamed.ApplicationState;
import unnamed.LanguageUtils;
import unnamed.MoreFragment;
import unnamed.PermissionFragment;
import unnamed.PreferencesProvider;

/** The language picker, back on a tab, the permission screen and the policy screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so WorkManager has to be initialised
        // again on every run before an activity can reach it.
        PlayerTestSupport.initWorkManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void languagePickerSavesChoiceAndOpensMain() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ze);
        // The RecyclerView has no child views until it is measured and laid out, so getChildAt(1)
        // below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Tapping the second row gives the confirm item a choice to save. The assertion only
        // checks that some id other than -1 was stored, not which one.
        list.getChildAt(1).performClick();
        // Confirming does two things, which the two assertions check: it saves the id and it
        // starts the main screen.
        shadowOf(activity).clickMenuItem(R.id.wu);
        assertNotEquals(-1, PreferencesProvider.readLanguageId(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Under the stored alternative order flag, the row labelled Français saves the index that order reads as French. */
    @Test
    public void languagePickerRowAppliesItsLabelInTheAlternativeOrder() {
        // The flag goes into both contexts, so the picker sees it whichever context it reads its
        // preferences from.
        Context[] contexts = {RuntimeEnvironment.getApplication(), ApplicationState.getAppContext()};
        for (Context c : contexts) PreferencesProvider.saveLanguageWithFlag(c, true, 0);
        try {
            LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.ze);
            list.measure(0, 0);
            // A height of 20000 lays out every language row, so the loop can find the Français row
            // wherever the alternative order puts it.
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows are matched by their label rather than their position, because the
                // alternative order moves languages to other indices.
                if ("Français".contentEquals(((TextView) list.getChildAt(i)).getText())) list.getChildAt(i).performClick();
            }
            shadowOf(activity).clickMenuItem(R.id.wu);
            // localeFromIndex maps the stored index back through the order in force, so this
            // passes only if the saved index and the tapped label agree.
            assertEquals(Locale.FRENCH, LanguageUtils.localeFromIndex(activity, PreferencesProvider.readLanguageId(activity)));
        } finally {
            // This runs in finally and clears both keys from both contexts, so the flag and the
            // saved language do not leak into later tests even after a failed assertion.
            for (Context c : contexts) PreferencesProvider.getPreferences(c).edit().remove("dLm1k87shj1").remove("language_index").commit();
        }
    }

    @Test
    public void mainWithoutPermissionShowsPermissionScreen() {
        // Resuming it would ask for the permission under its hidden name (""), which Android refuses: stop before.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        // Without the permission, the fragment container R.id.eh holds the permission screen
        // rather than a tab.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof PermissionFragment);
        assertNotNull(activity.findViewById(R.id.xh));
    }

    @Test
    public void backTwiceExitsFromATab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        // The bottom bar is wired together with the Video tab, whose screen runs the signature checks (they end the
        // process): put the More tab in place the way the bar does.
        BaseActivity.showFragment(activity.getSupportFragmentManager(), new MoreFragment(), false);
        // Idling the main looper commits the fragment transaction before the activity is resumed
        // and made visible.
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume().visible();

        // The first back press only arms the exit and leaves the activity running. The second
        // press, with no looper idle between the two, finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyScreenOpensWebView() {
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertNotNull((WebView) activity.findViewById(R.id.aer));
        assertEquals(activity.getString(R.string.ux), activity.getSupportActionBar().getTitle().toString());
    }
}
