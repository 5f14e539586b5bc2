/*
 * Reads the ad settings from AdConfigManager and AdServerData when nothing has been fetched, then
 * swaps AppInitializer's config provider to check which values AdConfigManager takes from it.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.data.AdServerData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdConfigManager;
import unnamed.AppInitializer;
import unnamed.ConfigProvider2;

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

    @Test
    public void remoteSessionLimitLeavesRetryCountAlone() throws Exception {
        // Answers the one key with 5000 from both getString and getInt and returns the caller's
        // default for every other key and for getStringValue.
        ConfigProvider2 remote = new ConfigProvider2() {
            @Override
            public String getString(String key, String defaultValue) {
                return "SwXPpkKK".equals(key) ? "5000" : defaultValue;
            }

            @Override
            public String getStringValue(String key, String defaultValue) {
                return defaultValue;
            }

            @Override
            public int getInt(String key, int defaultValue) {
                return "SwXPpkKK".equals(key) ? 5000 : defaultValue;
            }
        };
        // The provider sits in a private field of the AppInitializer instance that getInstance
        // returns, which outlives this test; it is saved here and put back in finally so later
        // tests see the old provider even if an assertion fails.
        Field provider = AppInitializer.class.getDeclaredField("configProvider");
        provider.setAccessible(true);
        Object saved = provider.get(AppInitializer.getInstance());
        provider.set(AppInitializer.getInstance(), remote);
        try {
            AdConfigManager ads = AdConfigManager.getInstance();
            // The session limit follows the swapped provider, while the retry count stays 0
            // although getInt returns 5000 for that key.
            assertEquals(5000L, ads.getSessionLimit());
            assertEquals(0, ads.getRetryCount());
        } finally {
            provider.set(AppInitializer.getInstance(), saved);
        }
    }
}
