package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import b.c.activity.SettingMaxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.application.BaseActivity;

import unnamed.ApplicationState;
import unnamed.PreferencesProvider;
import unnamed.SettingsFragment;

/** A setting row saves its choice where the code reads it, and the row for more settings opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    @After
    public void clearSettings() {
        // the settings live in the preferences of ApplicationState's context, which outlives this test in the JVM
        PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().clear().commit();
    }

    private static BaseActivity openSettings() {
        BaseActivity main = MoreTabSupport.openMoreTab();
        main.findViewById(R.id.a2r).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void settingIsSavedAndReadBack() {
        BaseActivity host = openSettings();
        CheckBox box = host.findViewById(R.id.zh);
        assertTrue(box.isChecked());
        host.findViewById(R.id.zg).performClick();
        assertFalse(box.isChecked());
        assertFalse(PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(SettingsFragment.prefKeyZh, true));

        // a new settings screen reads the saved choice back
        BaseActivity again = openSettings();
        assertFalse(((CheckBox) again.findViewById(R.id.zh)).isChecked());

        again.findViewById(R.id.k9).performClick();
        assertEquals(SettingMaxActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
