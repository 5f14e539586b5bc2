/*
 * Builds a fixed set of decoded string keys and AdRequestInfo configurations once, at class load,
 * and shares them with other ad classes. The native and splash configurations are handed out by
 * getters. The rest are assigned into static fields of InterstitialManager, AdViewEvents and
 * AdPlacements only when registerAdComponents runs. That method also registers AdActivity with
 * ActivityTracker3.
 */
package unnamed;

import com.google.android.gms.ads.AdActivity;

public class AdConstants {
    private static final String adPlacementKey = StringDecoder.decode("", "");
    private static final String adProviderKey = StringDecoder.decode("", "");
    private static final String  adSlotKey = StringDecoder.decode("", "");
    private static final String  adActivityKey = StringDecoder.decode("", "");
    private static final String  adCacheKey = StringDecoder.decode("", "");
    private static final String  adRequestKey = StringDecoder.decode("", "");
    public static final String    adVersion = StringDecoder.decode("", "");
    private static final String  adTrackingKey = StringDecoder.decode("", "");
    private static final String adFormatKey = StringDecoder.decode("", "");
    private static final String  adNetworkKey = StringDecoder.decode("", "");
    private static final String  adLoadKey = StringDecoder.decode("", "");
    private static final String  adCloseKey = StringDecoder.decode("", "");
    public static final String    adSdkKey = StringDecoder.decode("", "");
    private static final String   adBannerKey = StringDecoder.decode("", "");
    private static final String  adInterstitialKey = StringDecoder.decode("", "");
    private static final String  adRewardKey = StringDecoder.decode("", "");

    private static final AdRequestInfo       defaultAdConfig = new AdRequestInfo(StringDecoder.decode("", ""),  StringDecoder.decode("", ""));
    private static final AdRequestInfo  interstitialConfig = new AdRequestInfo(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    private static final AdRequestInfo          bannerConfig = new AdRequestInfo(StringDecoder.decode("", ""),      StringDecoder.decode("", ""));
    private static final AdRequestInfo          nativeConfig = new AdRequestInfo(StringDecoder.decode("", ""),             StringDecoder.decode("", ""));
    /**
     * Static fields initialize in textual order, so bannerConfig must stay declared above this
     * line. If it were moved below, derive would receive null here instead of the banner
     * configuration.
     */
    private static final AdRequestInfo          rewardConfig = AdRequestInfo.derive(bannerConfig,  StringDecoder.decode("", ""),  StringDecoder.decode("", ""));
    private static final AdRequestInfo          splashConfig = new AdRequestInfo(StringDecoder.decode("", ""),           StringDecoder.decode("", ""));

    public static AdRequestInfo getNativeConfig() {
        return nativeConfig;
    }

    public static AdRequestInfo getSplashConfig() {
        return splashConfig;
    }

    /**
     * Each call overwrites the three static fields with the same shared instances, so the
     * receiving classes hold references to these objects rather than their own configurations.
     */
    public static void registerAdComponents() {
        InterstitialManager.defaultRequestType = rewardConfig;
        AdViewEvents.requestInfo = interstitialConfig;
        AdPlacements.requestInfo = defaultAdConfig;
        // AdActivity is registered under the two keys adActivityKey and adCloseKey, which are
        // passed in that order.
        ActivityTracker3.register(AdActivity.class, adActivityKey, adCloseKey);
    }

}
