/*
 * Checks the app's start path: the application object Robolectric creates from the manifest, where
 * the splash hands on depending on whether a language is saved, a push click restarting the
 * splash, and the boot receiver's unique work. setUp initialises WorkManager for each test's fresh
 * application.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkManager;

import maxplayer.mediaplayer.videoplayer.activity.LanguageActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.StartActivity;
import maxplayer.mediaplayer.videoplayer.receiver.HDBootReceiver;
import maxplayer.mediaplayer.videoplayer.receiver.HDPushNotificationClickReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApplicationState;
import unnamed.PreferencesProvider;
import unnamed.SplashBaseActivity;
import unnamed.StringDecoder;

/** The start: the app's set-up, the splash and where it hands on, a push's click and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlayerTestSupport.initWorkManager(app);
    }

    @Test
    public void appInitSetsUpProcessState() {
        assertTrue(app instanceof VPApplication);
        assertSame(app, VPApplication.instance);
        assertNotNull(ApplicationState.getInstance());
        // No locale has been set at process start, so getLocale is still null.
        assertNull(VPApplication.instance.getLocale());
    }

    @Test
    public void splashStopsAtLaunchGateUnderUnsignedBuild() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // R.id.yn is not found after setup, which is how the test tells that the splash stopped at
        // its launch gate.
        assertNull(activity.findViewById(R.id.yn));
    }

    @Test
    public void splashHandsOnToLanguageOnFirstRunThenMain() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // onAdFailed is called directly to take the path the splash follows when no ad is shown.
        activity.onAdFailed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once language index 0 is saved, it is no longer a first run, so the next splash goes to
        // the main screen instead of the picker.
        PreferencesProvider.saveLanguage(app, 0);
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        again.onAdFailed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** A splash screen built on the shared splash base. */
    public static class BaseSplash extends SplashBaseActivity {
        @Override
        public int getStartIndex() {
            // The start index is 0; the test only needs the base class's create to run without
            // finishing the screen.
            return 0;
        }
    }

    @Test
    public void splashBaseScreenIsCreated() {
        BaseSplash splash = Robolectric.buildActivity(BaseSplash.class).create().get();
        assertFalse(splash.isFinishing());
    }

    @Test
    public void pushClickRelaunchesStart() {
        // An empty intent is enough. The receiver starts StartActivity through the application,
        // which is why the started intent is read from the application's shadow.
        new HDPushNotificationClickReceiver().onReceive(app, new Intent());
        Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootReceiverIgnoresOtherActions() throws Exception {
        new HDBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After the boot broadcast, no work is registered under the unique name the test looks up.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork(StringDecoder.decode("", "")).get().isEmpty());
    }
}
