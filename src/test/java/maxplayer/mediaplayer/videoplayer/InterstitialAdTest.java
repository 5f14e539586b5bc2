/*
 * Robolectric tests of when interstitial ads may show. A main screen launched by the splash must
 * move on to PermissionFragment when no ad is loaded. The AdConfig interval keeps ads unavailable
 * just after the first run. A placement with a unit shows its ad, fires onComplete only when the
 * ad page closes, and then waits out the gap. The tests share static state: each one calls
 * AdConfigManager.initialize again with its own config, and the @Before step prepares WorkManager
 * first.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkManager;

import com.google.android.gms.ads.AdActivity;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdCallback;
import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.AdRequestInfo;
import unnamed.InterstitialFactory;
import unnamed.InterstitialManager;
import unnamed.PermissionFragment;

/** Interstitials: the splash hands the main screen its start interstitial step; interval and gap rules. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Before
    public void setUp() {
        // Runs before every test, so WorkManager is ready for the test application before any
        // activity or ad configuration is built.
        PlayerTestSupport.initWorkManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mainFromSplashGoesOnWhenNoInterstitialIsReady() {
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(StartActivity.EXTRA_LAUNCH_FLAG, true);
        // The activity is only created and started, not resumed. The launch flag on the intent
        // alone selects the splash path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSplash).create().start().get();
        // Drains work posted to the main looper so the home step has been committed before the
        // fragment container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // no interstitial is loaded (its unit ids are hidden strings, ""): the home step runs at once
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof PermissionFragment);
    }

    @Test
    public void firstInterstitialWaitsForTheIntervalAfterFirstRun() {
        AdConfig config = new AdConfig();
        config.interval = 30; // minutes
        AdConfigManager.initialize(RuntimeEnvironment.getApplication(), config);
        // A 30-minute interval, set right after the first run, leaves the shared manager
        // unavailable.
        assertFalse(InterstitialManager.getInstance().isAvailable());

        // Re-initializing with a config whose fields keep their defaults makes the same singleton
        // report available, so the interval alone caused the earlier false.
        AdConfigManager.initialize(RuntimeEnvironment.getApplication(), new AdConfig());
        assertTrue(InterstitialManager.getInstance().isAvailable());
    }

    @Test
    public void placementWithAUnitShowsTheAdThenWaitsTheGap() {
        AdConfig config = new AdConfig();
        config.limit = 60; // seconds between two shows
        AdConfigManager.initialize(RuntimeEnvironment.getApplication(), config);
        // the app's own placements have hidden unit ids (""): give this one a unit the ad stand-in serves
        InterstitialManager placement = InterstitialFactory.create(new AdRequestInfo("unit-1", "k3"), 1);
        // The placement must report ready at once, before any looper idling.
        assertTrue(placement.showIfReady());
        shadowOf(Looper.getMainLooper()).idle();

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback record completion, since a captured
        // local must be effectively final.
        boolean[] completed = new boolean[1];
        assertTrue(placement.showAdWithCallback(screen, new AdCallback() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onComplete() {
                completed[0] = true;
            }
        }));
        // Showing the ad starts an activity from the screen; its intent is taken here and used to
        // build the real AdActivity.
        Intent page = shadowOf(screen).getNextStartedActivity();
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, page).setup().get();
        // Completion must not fire while the ad page is still open.
        assertFalse(completed[0]);
        ad.onBackPressed(); // the user closes the ad
        assertTrue(completed[0]);
        // Just after one show, the 60-second limit makes the placement unavailable again.
        assertFalse(placement.isAvailable());
    }
}
