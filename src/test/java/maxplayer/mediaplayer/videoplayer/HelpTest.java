/*
 * Opens the help screen in cast mode and checks that HelpCastFragment fills its container. It then
 * walks from the main screen's More tab through settings to the language list, picks the first row
 * and confirms it. Confirming stores language id 0, sets the static SettingsFragment.sEnabled, and
 * starts MainActivity while the current one finishes. tearDown clears that static so later tests
 * start without it.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.fragments.HelpCastFragment;

import unnamed.LanguageSelectionFragment;
import unnamed.PreferencesProvider;
import unnamed.SettingsFragment;

/**
 * The help screen started for casting shows the cast help (the general help's layout holds an
 * AutoLinkStyleTextView, whose static colour is Color.parseColor of a hidden string: that screen stops);
 * the language screen from settings saves the pick and reopens the main screen on the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @After
    public void tearDown() {
        SettingsFragment.sEnabled = false;
    }

    @Test
    public void castHelp() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // true asks for the cast help. Robolectric only records the intent, so HelpActivity is
        // built from it.
        HelpActivity.start(from, true);
        Intent started = shadowOf(from).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        assertTrue(help.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof HelpCastFragment);
    }

    @Test
    public void languageFromSettings() {
        BaseActivity main = MoreTabSupport.openMoreTab();
        main.findViewById(R.id.a2r).performClick();
        // Fragment transactions run on the main looper, so idling here commits the screen change
        // before the next view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.qi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof LanguageSelectionFragment);

        RecyclerView list = main.findViewById(R.id.ze);
        list.measure(0, 0);
        // Rows exist only after measuring and laying out the list, and the first row must exist to
        // be clicked.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        // This calls the handler for the wu menu item directly, without any toolbar touch.
        shadowOf(main).clickMenuItem(R.id.wu);
        // The first row in the list corresponds to language id 0.
        assertEquals(0, PreferencesProvider.readLanguageId(main));
        assertTrue(SettingsFragment.sEnabled);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
