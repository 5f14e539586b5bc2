/*
 * Drives a banner slot through AdCool, with a remote config stub backed by the remote map.
 * startBanner sets up the SDK, a hidden FrameLayout and a manager whose listener either shows the
 * ad in that frame or records the error code. waitForResult then pumps the main looper until one
 * of those results arrives. The tests cover three cases: a loaded banner, an offline failure, and
 * a click that takes the banner out and blocks the next manager's request.
 */
package com.google.android.gms.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.data.CloudParamsDefaultValue;
import com.google.android.gms.ads.interfaces.IRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A banner slot shows the loaded ad; offline, the load fails and the slot stays hidden and empty. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /**
     * Int values the remote config stub returns by key; any key not put here gets the caller's
     * default.
     */
    private final Map<String, Integer> remote = new HashMap<>();
    private FrameLayout container;
    /**
     * Stays 0 until onAdFailed stores a code; waitForResult stops once this or shown is set.
     */
    private int failure;
    private boolean shown;

    private BannerAdManager startBanner(String key) {
        Application app = RuntimeEnvironment.getApplication();
        // AdCool is set up again on each call; string lookups always get their defaults, and every
        // reported event is dropped.
        AdCool.init(app, () -> false, new IRemoteConfig() {
            @Override
            public String getString(String k, String defaultValue) {
                return defaultValue;
            }

            @Override
            public int getInt(String k, int defaultValue) {
                return remote.containsKey(k) ? remote.get(k) : defaultValue;
            }
        }, (event, params, important) -> { }, new CloudParamsDefaultValue());
        container = new FrameLayout(app);
        // The frame starts GONE, so only onAdLoaded can make it visible.
        container.setVisibility(View.GONE);
        BannerAdManager manager = BannerAdManagerFactory.getManager(
                new BannerAdManagerData(AdPosition.of("banner-unit"), key, null, false));
        manager.setListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(BannerAd ad) {
                ad.showIn(container);
                container.setVisibility(View.VISIBLE);
                shown = true;
            }

            @Override
            public void onAdFailed(BannerAd ad, int errorCode) {
                failure = errorCode;
            }

            @Override
            public void onAdClicked(BannerAd ad) {
            }
        });
        return manager;
    }

    private void waitForResult() throws InterruptedException {
        // The SDK starts on a background thread, then the load answers on the main thread.
        for (int i = 0; i < 250 && failure == 0 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private View placeholder() {
        ArrayList<View> found = new ArrayList<>();
        // Gives the first view in the frame showing the text "Ad", or null when the slot holds
        // none.
        container.findViewsWithText(found, "Ad", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void loadedBannerShowsInItsSlot() throws InterruptedException {
        BannerAdManager manager = startBanner("k4_banner");
        manager.refresh();
        waitForResult();
        assertTrue(shown);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(placeholder() != null);
        assertEquals(manager.getAvailableAd().getParentView(), container);
    }

    @Test
    public void offlineBannerKeepsSlotHidden() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to the load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BannerAdManager manager = startBanner("k4_banner_offline");
        manager.refresh();
        waitForResult();
        assertEquals(AdRequest.ERROR_CODE_NETWORK_ERROR, failure);
        assertFalse(shown);
        assertEquals(View.GONE, container.getVisibility());
        assertNull(manager.getAvailableAd());
    }

    @Test
    public void clickAtDailyLimitTakesBannerOutAndSkipsRequests() throws InterruptedException {
        // Set before startBanner so the stub already answers 1 for this key when the SDK reads it.
        remote.put("PpkKSwXK", 1);
        BannerAdManager manager = startBanner("k4_banner_limited");
        manager.refresh();
        waitForResult();
        placeholder().performClick();
        // The click at the limit leaves the slot with no children.
        assertEquals(0, container.getChildCount());

        BannerAdManager next = startBanner("k4_banner_limited_next");
        // Cleared so waitForResult waits for the second manager instead of returning at once;
        // failure is still 0 because the first load succeeded.
        shown = false;
        next.refresh();
        waitForResult();
        // The second manager's request ends in onAdFailed with code 3412 rather than a load.
        assertEquals(3412, failure);
    }
}
