package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.fragments.SettingFragment;

import unnamed.ApplicationState;
import unnamed.PreferencesProvider;

/**
 * J (other shell's settings): a row toggles its option and saves it where the code reads it; the premium-only HDR row
 * asks for premium. The screen is put on the main activity the way MeFragment's "setting" row does.
 * (All option keys are hidden strings, "" under the stand-in: every option is one preference, which the start-up and
 * the screen itself also write, so the test reads the option's state before the click.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Before
    @After
    public void clearSettings() {
        // the options live in the preferences of ApplicationState's context, which outlives this test in the JVM
        PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().clear().commit();
    }

    private static BaseActivity openSettings() {
        BaseActivity main = MoreTabSupport.openMoreTab();
        BaseActivity.showFragment(main.getSupportFragmentManager(), new SettingFragment(), true);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void rowTogglesItsOption() {
        BaseActivity host = openSettings();
        CheckBox autoMute = host.findViewById(R.id.auto_mute_switch);
        boolean before = autoMute.isChecked();
        host.findViewById(R.id.auto_mute).performClick();
        assertEquals(!before, autoMute.isChecked());
        assertEquals(!before, PreferencesProvider.getPreferences(ApplicationState.getAppContext())
                .getBoolean(SettingFragment.autoMuteKey, before));
    }

    @Test
    public void hdrRowAsksForPremium() {
        BaseActivity host = openSettings();
        host.findViewById(R.id.remember_hdr).performClick();
        assertFalse(((CheckBox) host.findViewById(R.id.remember_hdr_switch)).isChecked());
        assertEquals(VipActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
