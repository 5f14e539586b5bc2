package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Receives page events of the app's screens and of its ad placements (LifecycleCallbacks,
 * WatcherListener, CastSessionController); each call passes a callback to run when done.
 */
public interface ActivityListener {
    void onPageCreated(String page, boolean restored, Function0<?> done);

    void onPageResumed(String page, Function0<?> done);

    void track(String tag, boolean started, Function0<?> done);

    void send(String source, boolean shown, Function0<?> done);
}
