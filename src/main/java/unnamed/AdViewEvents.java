package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Source of one kind of the app's ad views (the banner, the player's overlay): the ad request they
 * use, the view loaded ahead for the next screen, and the listeners that hear their shows and hides.
 */
public class AdViewEvents<T> {
    private static final AdViewEvents<BannerAdView> BANNER = new AdViewEvents<>();
    public static AdRequestInfo requestInfo = AdRequestInfo.DEFAULT;
    private final List<EventListener<T>> listeners = new ArrayList<>();
    private T pending;

    /** The banner views' source. */
    public static AdViewEvents<BannerAdView> getInstance() {
        return BANNER;
    }

    public void subscribe(EventListener<T> listener) {
        listeners.add(listener);
    }

    public T getPending() {
        return pending;
    }

    /** Lets go of the view loaded ahead, so the next screen gets a fresh one. */
    public void release() {
        pending = null;
    }

    void onStarted(T view) {
        for (EventListener<T> listener : listeners) {
            listener.onStarted(view);
        }
    }

    void onStopped(T view) {
        for (EventListener<T> listener : listeners) {
            listener.onStopped(view);
        }
    }
}
