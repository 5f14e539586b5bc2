package unnamed;

/**
 * Load outcome of a full-screen ad loader (InterstitialAdLoader).
 */
public interface AdLifecycle {
    void onLoaded();

    void onLoadFailed();
}
