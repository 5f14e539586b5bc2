/*
 * Checks from a plain Activity whether LoadingAppOpenAdActivity.Companion.showIfNeeded puts up the
 * app-open ad page: it returns true and starts that page for an unpaid user, and returns false
 * once SubscriptionSync.sync(true) marks the user as paid. A last test loads an interstitial with
 * no listener in test mode.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import maxplayer.mediaplayer.videoplayer.activity.LoadingAppOpenAdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdsInitializer;
import unnamed.InterstitialAdLoader;
import unnamed.SubscriptionSync;

/** App-open ad on an external launch ("open with"): the player puts up the ad page first. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    /**
     * Both values are static and shared by every test in the process, so each test resets them to
     * their defaults here.
     */
    @After
    public void tearDown() {
        SubscriptionSync.sync(false);
        AdsInitializer.testMode = false;
    }

    @Test
    public void playerPutsUpTheAdPage() {
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LoadingAppOpenAdActivity.Companion.showIfNeeded(player, 241));
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(LoadingAppOpenAdActivity.class.getName(), started.getComponent().getClassName());
        // The page itself stops at its animation: setAnimation("") (hidden asset name) makes Lottie throw.
    }

    @Test
    public void paidUserGetsNoAdPage() {
        SubscriptionSync.sync(true);
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoadingAppOpenAdActivity.Companion.showIfNeeded(player, 241));
    }

    @Test
    public void loadWithoutListenerInTestModeDoesNotThrow() {
        AdsInitializer.testMode = true;
        // The listener is null; the test passes as long as the call throws nothing.
        new InterstitialAdLoader().load("unit-1", null, "k1");
    }
}
