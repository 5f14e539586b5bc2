package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import maxplayer.mediaplayer.videoplayer.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.ApplicationState;
import unnamed.EqualizerFragment;

/**
 * The bass boost slider sets the strength on the audio session's effect, and the next visit shows the saved strength.
 * Once the screen is in its window, the preset row's posted scroll stops at getSystemService("") (DisplayUtils.getScreenWidth,
 * a null WindowManager), so the screen is created, started and resumed but not made visible: the posted scroll never runs.
 * Robolectric's AudioEffect shadow records effects only up to SDK 29, so the effect object itself is not inspected here.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    @Test
    public void bassBoostStrengthIsKeptForTheNextVisit() {
        ApplicationState.init(RuntimeEnvironment.getApplication());
        ActivityController<EqualizerActivity> first = Robolectric.buildActivity(EqualizerActivity.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bass = first.get().findViewById(R.id.dv);
        assertEquals(1000, bass.getMax());

        bass.setProgress(500);
        SeekBar.OnSeekBarChangeListener screen = (SeekBar.OnSeekBarChangeListener)
                first.get().getSupportFragmentManager().findFragmentById(R.id.eh);
        screen.onStopTrackingTouch(bass);
        first.pause().stop().destroy();

        EqualizerActivity second = Robolectric.buildActivity(EqualizerActivity.class).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, ((SeekBar) second.findViewById(R.id.dv)).getProgress());
    }

    /** A device preset named none of the built-in ones keeps its own name for its button (was left null, a blank title). */
    @Test
    public void unknownDevicePresetKeepsItsName() {
        String[] names = {"Bass Heavy"};
        ReflectionHelpers.callInstanceMethod(new EqualizerFragment(), "localizePresetNames",
                ClassParameter.from(String[].class, names));
        assertEquals("Bass Heavy", names[0]);
    }
}
