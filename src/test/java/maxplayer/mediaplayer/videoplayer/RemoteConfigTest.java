package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.data.AdServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdConfigManager;

/** Remote config: nothing is fetched (stand-in), so the app's start-up settings are its built-in defaults. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void builtInDefaultsApplyWhenNothingIsFetched() {
        // set up by VPApplication.onCreate
        AdConfigManager ads = AdConfigManager.getInstance();
        assertTrue(ads.isAdsEnabled());
        assertTrue(ads.isInterstitialEnabled());
        assertEquals(0L, ads.getIntervalMillis());

        AdServerData library = AdServerData.getInstance();
        assertEquals(1000L, library.getShowInterval());
        assertEquals(600_000L, library.getLoadInterval());
        assertFalse(library.isBannerAdEnabled());
    }
}
