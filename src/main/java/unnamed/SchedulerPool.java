/*
 * Supplies a scheduled executor. A supplier registered through Hooks wins when present; otherwise
 * a new single-thread pool with named threads is built. Each call to createScheduler creates a
 * fresh pool.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

enum SchedulerPool {
    ;
    static final ThreadNamer THREAD_FACTORY = new ThreadNamer("RxScheduledExecutorPool-");

    public static ScheduledExecutorService getScheduler() {
        Supplier scheduler = Hooks.getSchedulerSupplier();
        if (scheduler == null) {
            return createScheduler();
        }
        return (ScheduledExecutorService) scheduler.call();
    }

    static ScheduledExecutorService createScheduler() {
        return Executors.newScheduledThreadPool(1, getThreadFactory());
    }

    static ThreadFactory getThreadFactory() {
        return THREAD_FACTORY;
    }
}
