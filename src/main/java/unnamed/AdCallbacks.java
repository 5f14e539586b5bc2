package unnamed;

/**
 * Told when a shown full-screen ad is over (dismissed or failed to show).
 */
public interface AdCallbacks {
    void onFinished();
}
