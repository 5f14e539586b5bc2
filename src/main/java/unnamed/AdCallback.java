package unnamed;

/**
 * Told when a full-screen ad has been closed and when the ad step is over (shown or not).
 */
public interface AdCallback {
    void onAdClosed();

    void onComplete();
}
