package unnamed;

/**
 * Owner of interstitial loaders: keeps the current loader and hears its load, show, close and
 * release events.
 */
public abstract class AdBase {
    protected InterstitialLoader currentLoader;

    public abstract String getUnitId();

    public String getKey() {
        return getUnitId();
    }

    /** The current loader when it holds an ad that can be shown now, else null. */
    public InterstitialLoader getAd() {
        InterstitialLoader loader = this.currentLoader;
        if (loader != null && !loader.isDone() && !loader.isExpired() && loader.isReady()) {
            return loader;
        }
        return null;
    }

    /** The current loader while it is still loading or holds an ad, else null. */
    public InterstitialLoader getPreloadedAd() {
        InterstitialLoader loader = this.currentLoader;
        if (loader != null && !loader.isDone() && !loader.isExpired()) {
            return loader;
        }
        return null;
    }

    public void onAdLoaded(InterstitialLoader loader) {
    }

    public void onAdShown(InterstitialLoader loader) {
        onShown(loader);
    }

    public void onAdClosed(InterstitialLoader loader) {
        onRelease(loader);
    }

    public void onLoaderReleased(InterstitialLoader loader) {
        if (this.currentLoader == loader) {
            this.currentLoader = null;
        }
    }

    public void onShown(InterstitialLoader loader) {
    }

    public void onRelease(InterstitialLoader loader) {
    }

    public void onLoadFailed(InterstitialLoader loader) {
    }
}
