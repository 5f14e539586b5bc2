/*
 * Lazily creates one instance through createInstance, starts its load, and posts a check on
 * AppInitializer that runs two minutes later and destroys the instance if it is still not ready.
 * Every get first drops and destroys an expired instance. Retaining the current instance cancels
 * the pending check, and releasing it cancels the check and destroys it.
 */
package unnamed;

/**
 * Loads an instance on demand and destroys it if it is not ready two minutes later.
 */
public abstract class DelayedLoader<T extends Loadable> implements EventListener<T> {
    protected T value;
    private final Runnable destroyRunnable = new Runnable() {
        @Override
        public void run() {
            T ad = value;
            if(ad != null && !ad.isReady()) {
                value.destroy();
            }
        }
    };

    /**
     * value is cleared before destroy, so later calls to get never return the expired instance.
     */
    private void destroyIfIdle() {
        T ad = value;
        if(ad != null && ad.isExpired()) {
            final T prevAd = value;
            value = null;
            prevAd.destroy();
        }
    }

    @Override
    public void onRetained(T unityAdEvent) {
        if(unityAdEvent == value) {
            AppInitializer.getInstance().removeCallbacks(destroyRunnable);
        }
    }

    @Override
    public void onReleased(T unityAdEvent) {
        if(unityAdEvent == value) {
            AppInitializer.getInstance().removeCallbacks(destroyRunnable);
        }
        if(unityAdEvent != null) {
            unityAdEvent.destroy();
        }
    }

    protected abstract T createInstance(EventListener<T> listener);

    public T get() {
        destroyIfIdle();
        return value;
    }

    public boolean hasValue() {
        T ad = get();
        return ad != null && ad.isReady();
    }

    public void releaseIfSame(T ad) {
        if(ad == value) value = null;
    }

    public void load() {
        // While consent is reported as given, nothing is created or loaded.
        if (AppInitializer.isConsentGiven()) return;

        destroyIfIdle();
        if (value == null) {
            AppInitializer.getInstance().removeCallbacks(destroyRunnable);
            // 2 * 60_000 ms is two minutes. removeCallbacks runs first so that only this latest
            // check stays queued.
            AppInitializer.getInstance().postDelayed(destroyRunnable, 2 * 60_000);

            value = createInstance(this);
            value.load();
        }
    }
}
