/*
 * Supplies an executor, a task dispatcher, a timer and a way to post jobs.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ExecutorProvider
{

    TaskDispatcher getDispatcherConfig();
    Executor getExecutor();

    void post(Runnable job);

    TaskTimer getTimer();

}
