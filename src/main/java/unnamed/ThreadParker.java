/*
 * Abstract dispatcher that hands delayed tasks to DefaultWorker and wakes its worker thread with
 * LockSupport.unpark after calling UnparkHooks; a thread never unparks itself.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public abstract class ThreadParker extends LoopDispatcher {
    protected abstract Thread getWorkerThread();

    protected void scheduleDelayed(long time, TaskLoop.ScheduledTask task) {
        DefaultWorker.INSTANCE.schedule(time, task);
    }

    protected final void wakeThread() {
        Thread workerThread = getWorkerThread();
        if (Thread.currentThread() != workerThread) {
            UnparkHooks.beforeUnpark();
            LockSupport.unpark(workerThread);
        }
    }
}
