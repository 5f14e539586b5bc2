/*
 * Wraps an InterstitialAdLoader behind load, show and release calls. The wrapper registers itself
 * as the loader's callback target and passes each loader event on to the one AdListener given to
 * the latest load call. After release the loader field is null, so later load and show calls
 * return without doing anything and isReady reports false.
 */
package unnamed;

import android.app.Activity;

class InterstitialAdWrapper implements AdLifecycle, AdCallbacks {

    /**
     * Null once release has run; every public method checks this field before touching the loader.
     */
    private InterstitialAdLoader ad;
    private final String adUnitId;
    private final String appKey;
    private AdListener callback;

    public InterstitialAdWrapper(final String key, final String id) {
        adUnitId = id;
        appKey = key;
        ad = new InterstitialAdLoader();
    }

    public void release() {
        // The loader is reset before the reference is dropped, and the listener is cleared so no
        // later event reaches it.
        if (ad != null) ad.reset();
        ad = null;
        callback = null;
    }

    public boolean isReady() {
        boolean ready = ad != null && ad.isAdAvailable();
        return ready;
    }

    public void load(final AdListener callback) {
        if (ad == null) {
            return;
        }
        // Each load replaces the previous listener, so only the most recent caller hears the later
        // events.
        this.callback = callback;
        ad.load(appKey, this, adUnitId);
    }


    public void show(final Activity activity) {
        if (ad == null || !ad.isAdAvailable()) {
            return;
        }
        // The listener hears onShowing before the loader is asked to display the ad.
        if (callback != null) callback.onShowing(this);
        ad.show(activity, this);
    }

    @Override
    public void onLoadFailed() {
        if (callback != null) {
            callback.onLoaded(this);
        }
    }

    @Override
    public void onFinished() {
        if (callback != null) {
            callback.onDismissed(this);
        }
    }

    @Override
    public void onLoaded() {
        if (callback != null) callback.onClicked(this);
    }

    public interface AdListener {

        void onDismissed(InterstitialAdWrapper ad);

        void onShowing(InterstitialAdWrapper ad);

        void onClicked(InterstitialAdWrapper ad);

        void onLoaded(InterstitialAdWrapper ad);
    }
}
