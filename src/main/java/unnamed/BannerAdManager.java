package unnamed;

/**
 * Keeps the banner that was loaded ahead for the next screen, until a screen takes it.
 */
public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();
    private BannerAdView banner;

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public BannerAdView getBanner() {
        return banner;
    }

    public void removeBanner(BannerAdView adView) {
        if (banner == adView) {
            banner = null;
        }
    }

    public void clear() {
        banner = null;
    }
}
