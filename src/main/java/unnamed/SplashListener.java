package unnamed;

/** A splash screen waiting for its interstitial: told how the ad step ended. */
public interface SplashListener {
    void onAdClosed();

    void onAdFailed();

    boolean needsLanguageSelection();
}
