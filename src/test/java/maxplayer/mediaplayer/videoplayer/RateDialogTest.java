/*
 * Drives the rate dialog by hand through RateManager.show and automatically through
 * RateDialogLauncher and the RateMainLife lifecycle observer, checking which activity each path
 * starts and how the UserSettings counters move. The manual tests tap stars by their child index
 * and read the next started intent from the host activity's shadow. The automatic tests set the
 * download count and show count in UserSettings before each call; the launcher reads and updates
 * those same values, so the test's writes decide whether a dialog appears.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.activity.FeedbackActivity;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.RateMainLife;

import com.google.android.gms.common.RateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RateDialogLauncher;
import unnamed.UserSettings;

/** The rate dialog by hand and by its rules; five stars open the store, fewer the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Stars are the children of rate_star_layout in order, so index 4 is the fifth star and index
     * 1 the second.
     */
    private void tapStar(Dialog dialog, int index) {
        ViewGroup stars = dialog.findViewById(R.id.rate_star_layout);
        stars.getChildAt(index).performClick();
    }

    @Test
    public void fiveStarsOpenStore() {
        AppCompatActivity activity = activity();
        RateManager.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Five stars start the store intent at once, without the rate button, and the dialog is
        // dismissed.
        tapStar(dialog, 4);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingOpensFeedback() {
        AppCompatActivity activity = activity();
        RateManager.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two stars only pick a rating; the rate button is what sends it, and the main looper is
        // idled so work the click posts runs before the started activity is read.
        tapStar(dialog, 1);
        dialog.findViewById(R.id.rate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void autoDialogFollowsDownloadsAndCap() {
        AppCompatActivity activity = activity();
        UserSettings settings = UserSettings.getInstance(activity);
        RateDialogLauncher launcher = new RateDialogLauncher();
        // With no downloads counted, show returns false and no dialog is created.
        settings.setRateUsDownloadNum(0);
        assertFalse(launcher.show(activity, null, false));
        assertNull(ShadowDialog.getLatestDialog());

        // With two downloads, the dialog shows, the show count rises by one and the download count
        // is reset to 0.
        settings.setRateUsDownloadNum(2);
        int shown = settings.getShowRateUs();
        assertTrue(launcher.show(activity, null, false));
        assertEquals(shown + 1, settings.getShowRateUs());
        assertEquals(0, settings.getRateUsDownloadNum());

        // Downloads alone are not enough: at MAX_SHOWS shows the launcher refuses.
        settings.setRateUsDownloadNum(3);
        settings.setShowRateUs(RateDialogLauncher.MAX_SHOWS);
        assertFalse(launcher.show(activity, null, false));
    }

    @Test
    public void mainScreenStopShowsTheDialogAfterADownload() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        UserSettings settings = UserSettings.getInstance(activity);
        settings.setShowRateUs(0);
        settings.setRateUsDownloadNum(1);
        // The observer is added after setup, so only the pause and stop below reach it; stopping
        // with one download and no shows opens the dialog and updates the counters the same way
        // the launcher does.
        activity.getLifecycle().addObserver(new RateMainLife(activity, activity.getPackageName(), null, null));
        controller.pause().stop();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, settings.getShowRateUs());
        assertEquals(0, settings.getRateUsDownloadNum());
    }
}
