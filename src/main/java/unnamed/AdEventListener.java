package unnamed;

/**
 * Public callback exposing ad related events.
 */
public interface AdEventListener {

    void onAdClosed();

    /**
     * code carries the failure value reported for the ad.
     */
    void onAdFailed(int code);

    /**
     * Callback for ad clicks.
     */
    void onAdClicked();

}
