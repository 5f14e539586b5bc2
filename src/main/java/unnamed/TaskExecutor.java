/*
 * Lazily creates one shared cached thread pool. It reuses idle threads and starts new ones when
 * none are free, so tasks never wait in a queue behind one another. submit also returns a Future
 * for waiting on or cancelling the task.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The app's background executor: work handed to it runs off the calling thread. */
public class TaskExecutor {
    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
