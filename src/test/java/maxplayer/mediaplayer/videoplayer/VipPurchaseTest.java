package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.vlc.application.BaseActivity;

import java.util.Collections;

import unnamed.AppInitializer;
import unnamed.ApplicationState;
import unnamed.BillingManager;
import unnamed.BillingWrapper;
import unnamed.InterstitialManager;
import unnamed.MoreFragment;
import unnamed.PurchaseRecord;

/** K7 VIP / remove ads: the More tab's VIP icon opens the offer; the store stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    private MainActivity main;

    @Before
    public void setUp() {
        PlayerTestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        // the app's preferences live on the first Application of the JVM (ApplicationState keeps it): start clean
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        main = controller.get();
        // The Video tab runs the signature checks (they end the process): put the More tab in place as the bar does.
        BaseActivity.showFragment(main.getSupportFragmentManager(), new MoreFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume().visible();
    }

    @After
    public void tearDown() {
        BillingWrapper.setPaidForTest(Collections.emptyList());
        // the store manager outlives the test: let it read the unpaid store again
        BillingManager.getInstance().checkSubscription(null);
    }

    private VipActivity openVip() {
        // Stop under hidden strings: the subscription flag (boolean) and the prices (strings) share the key "",
        // so the offer's price read throws once the store connection has saved the flag. Start past it.
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().remove("").commit();
        main.findViewById(R.id.zv).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VipActivity.class, started).setup().get();
    }

    @Test
    public void purchaseAnswersUnpaidAndOffersRetry() {
        VipActivity vip = openVip();
        vip.findViewById(R.id.fz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertFalse(vip.isFinishing());
        assertFalse(AppInitializer.isConsentGiven());
        assertEquals(View.VISIBLE, main.findViewById(R.id.zv).getVisibility());
    }

    @Test
    public void restoringAPaidSubscriptionTurnsAdsOff() {
        VipActivity vip = openVip();
        // Only the test sets the store stand-in to report a purchase of the subscription (its id is hidden: "").
        BillingWrapper.setPaidForTest(Collections.singletonList(new PurchaseRecord(Collections.singletonList(""), "order", "token")));
        Spanned terms = (Spanned) ((TextView) vip.findViewById(R.id.abf)).getText();
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        links[links.length - 1].onClick(vip.findViewById(R.id.abf)); // "restore"
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(vip.isFinishing());
        assertTrue(AppInitializer.isConsentGiven());
        assertFalse(InterstitialManager.getAltInstance().isAvailable());
        assertEquals(View.GONE, main.findViewById(R.id.zv).getVisibility());
    }
}
