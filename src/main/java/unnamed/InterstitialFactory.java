package unnamed;

/**
 * Makes an InterstitialManager for a placement of its own (the copy-task and downloader
 * interstitials), with its own last-shown time.
 */
public final class InterstitialFactory {
    private InterstitialFactory() {
    }

    public static InterstitialManager create(AdRequestInfo requestInfo, int type) {
        return new InterstitialManager(new AdConfig2(requestInfo, type));
    }
}
