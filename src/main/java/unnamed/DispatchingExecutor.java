/*
 * Adapts a coroutine dispatcher to Executor. A runnable is handed to the dispatcher when it
 * reports a dispatch is needed for an empty context; otherwise it runs at once on the caller's
 * thread.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

final class DispatchingExecutor implements Executor {

    public CoroutineDispatcher dispatcher;

    @Override
    public void execute(Runnable runnable) {
        if (dispatcher.isDispatchNeeded(EmptyCoroutineContext.INSTANCE)) {
            dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public String toString() {
        return dispatcher.toString();
    }
}
