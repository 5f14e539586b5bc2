package com.google.android.gms.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.data.CloudParamsDefaultValue;
import com.google.android.gms.ads.interfaces.IRemoteConfig;
import com.google.android.gms.ads.util.AdLimitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** K4: a banner slot whose load gets no fill keeps its container hidden and empty. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private final Map<String, Integer> remote = new HashMap<>();
    private int failure;
    private boolean shown;

    private BannerAdManager startBanner(String key) {
        Application app = RuntimeEnvironment.getApplication();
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
        FrameLayout container = new FrameLayout(app);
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

    @Test
    public void noFillKeepsBannerHidden() throws InterruptedException {
        BannerAdManager manager = startBanner("k4_banner");
        manager.refresh();
        waitForResult();
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, failure);
        assertEquals(false, shown);
        assertNull(manager.getAvailableAd());
    }

    @Test
    public void dailyClickLimitSkipsTheRequest() throws InterruptedException {
        remote.put("PpkKSwXK", 1);
        BannerAdManager manager = startBanner("k4_banner_limited");
        AdLimitUtils.isDailyLimitReached();
        AdLimitUtils.recordImpression();
        manager.refresh();
        waitForResult();
        assertEquals(3412, failure);
    }
}
