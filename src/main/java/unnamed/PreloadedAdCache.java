package unnamed;

/**
 * Keeps the app-open ad loaded ahead, for the loading screen to show at once.
 */
public class PreloadedAdCache {
    private static final PreloadedAdCache INSTANCE = new PreloadedAdCache();
    private InterstitialAdLoader preloaded;

    public static PreloadedAdCache getInstance() {
        return INSTANCE;
    }

    /** The ad loaded ahead while it can still be shown, else null. */
    public InterstitialAdLoader getPreloadedAd() {
        InterstitialAdLoader ad = this.preloaded;
        return ad != null && ad.isAdAvailable() ? ad : null;
    }
}
