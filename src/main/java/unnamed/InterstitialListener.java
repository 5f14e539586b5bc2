package unnamed;

/**
 * Hears an InterstitialManager's ad: loaded, shown, closed, or failed to load.
 */
public interface InterstitialListener {
    void onAdLoaded(InterstitialLoader loader);

    void onAdShown(InterstitialLoader loader);

    void onAdClosed(InterstitialLoader loader);

    void onAdFailed(InterstitialLoader loader);
}
