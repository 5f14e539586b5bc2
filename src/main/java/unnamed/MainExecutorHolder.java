/*
 * Lazily creates one shared holder and hands out its main-thread executor through getHandler. The
 * executor comes from the app's executor set, or, when that returns null, is a MainThreadHandler
 * on the main looper.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

public final class MainExecutorHolder {
    private static final AtomicReference<MainExecutorHolder> instance = new AtomicReference<>();
    private final MainExecutor mainHandler;

    public static MainExecutor getHandler() {
        return getInstance().mainHandler;
    }

    private MainExecutorHolder() {
        MainExecutor executor = AppComponent.getInstance().getExecutors().getMainExecutor();
        mainHandler = executor == null ?
                new MainThreadHandler(Looper.getMainLooper()) : executor;
    }

    /**
     * Lazy init without locks: several threads may each build a holder, but compareAndSet lets
     * only the first one publish it. A losing thread loops, reads the winner and returns it, so
     * every caller gets the same instance.
     */
    private static MainExecutorHolder getInstance() {
        while (true) {
            AtomicReference<MainExecutorHolder> instanceAtomicReference = instance;
            MainExecutorHolder instance = instanceAtomicReference.get();
            if (instance != null) {
                return instance;
            }
            MainExecutorHolder newInstance = new MainExecutorHolder();
            if (instanceAtomicReference.compareAndSet(null, newInstance)) {
                return newInstance;
            }
        }
    }
}
