package android.supprot.design.widgit.open_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.BaseApplication;
import unnamed.OpenAdLoader;
import unnamed.Panel;

/** A loaded app-open ad shows over the current screen when the app comes back to the front, once. */
@RunWith(RobolectricTestRunner.class)
public class ReturnToFrontAdTest {
    private final LifecycleOwner process = ProcessLifecycleOwner.get();
    private AppOpenManager manager;

    @After
    public void tearDown() {
        process.getLifecycle().removeObserver(manager);
    }

    @Test
    public void loadedAdShowsOnceOnReturn() {
        manager = new AppOpenManager((BaseApplication) RuntimeEnvironment.getApplication());
        AppOpenManager.skipNextStop = false; // process-wide: the status saver's folder picker may have left it set
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's panel has a hidden unit id (""): give the loader a unit the ad stand-in serves
        ArrayList<Panel> panels = new ArrayList<>();
        panels.add(new Panel("open-unit"));
        OpenAdLoader.getInstance().load(screen, panels);
        shadowOf(Looper.getMainLooper()).idle();

        manager.onResume(process); // no trip to the back: nothing shows
        assertNull(shadowOf(screen).getNextStartedActivity());

        manager.onStop(process); // the app goes to the back and returns
        manager.onResume(process);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(AdActivity.class, page).setup().get().onBackPressed();

        manager.onStop(process); // the ad was used: the next return shows none
        manager.onResume(process);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
