/*
 * Coroutine dispatcher that runs work on a wrapped dispatcher but keeps at most parallelism
 * runners active at once. dispatch and dispatchYield queue each Runnable, then try to claim a slot
 * under lock. A claimed slot becomes a TaskRunner sent to the wrapped dispatcher, which keeps
 * taking queued work through nextTask until there is none and the slot is given back. Z calls go
 * to the wrapped dispatcher when it is a DelayedDispatcher, and otherwise to DefaultDelay.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlin.Unit;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends CoroutineDispatcher implements DelayedDispatcher {
    /**
     * Counts claimed runner slots. It changes only while lock is held, but dispatch also reads it
     * without the lock as a quick pre-check.
     */
    private static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");
    private final CoroutineDispatcher dispatcher;
    private final TaskQueue<Runnable> taskQueue;
    private volatile int runningWorkers;
    private final Object lock;
    private final int parallelism;
    private final DelayedDispatcher delegateDelay;

    public LimitedDispatcher(final CoroutineDispatcher coroutineDispatcher, final int parallelism) {
        this.dispatcher = coroutineDispatcher;
        this.parallelism = parallelism;
        DelayedDispatcher delayed;
        if (coroutineDispatcher instanceof DelayedDispatcher) {
            delayed = (DelayedDispatcher) coroutineDispatcher;
        } else {
            delayed = null;
        }
        this.delegateDelay = (delayed == null) ? DefaultDelay.getDelay() : delayed;
        this.taskQueue = new TaskQueue<>(false);
        this.lock = new Object();
    }

    public static final CoroutineDispatcher getDispatcher(final LimitedDispatcher limitedDispatcher) {
        return limitedDispatcher.dispatcher;
    }

    public static final Runnable pollTask(final LimitedDispatcher limitedDispatcher) {
        return limitedDispatcher.nextTask();
    }

    // Returns the next queued task, or releases this worker slot when the queue is empty
    private final Runnable nextTask() {
        while (true) {
            final Runnable runnable = this.taskQueue.d();
            if (runnable != null) {
                return runnable;
            }
            // The decrement and the c() check share lock with tryAcquireWorker, so a dispatch that
            // found every slot taken cannot leave its task without a runner. When c() is nonzero,
            // the slot is claimed back and d() is tried again instead of returning null.
            synchronized (this.lock) {
                LimitedDispatcher.runningWorkersUpdater.decrementAndGet(this);
                if (this.taskQueue.c() == 0) {
                    return null;
                }
                LimitedDispatcher.runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    private final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            if (LimitedDispatcher.runningWorkersUpdater.get(this) >= this.parallelism) {
                return false;
            }
            LimitedDispatcher.runningWorkersUpdater.incrementAndGet(this);
            return true;
        }
    }

    @Override
    public void dispatch(final CoroutineContext coroutineContext, final Runnable runnable) {
        this.taskQueue.a(runnable);
        // The unlocked comparison avoids the lock when all slots look busy, and the task then
        // waits for a running TaskRunner. Example: with parallelism 2 and two runners active, the
        // task is only queued.
        if (LimitedDispatcher.runningWorkersUpdater.get(this) < this.parallelism && this.tryAcquireWorker()) {
            final Runnable nextTask = this.nextTask();
            // Null means other runners emptied the queue first, and nextTask has already given the
            // slot back.
            if (nextTask != null) {
                final LimitedDispatcher.TaskRunner taskRunner = new LimitedDispatcher.TaskRunner(nextTask);
                this.dispatcher.dispatch(this, taskRunner);
            }
        }
    }

    @Override
    public void dispatchYield(final CoroutineContext coroutineContext, final Runnable runnable) {
        this.taskQueue.a(runnable);
        if (LimitedDispatcher.runningWorkersUpdater.get(this) < this.parallelism && this.tryAcquireWorker()) {
            final Runnable nextTask = this.nextTask();
            if (nextTask != null) {
                final LimitedDispatcher.TaskRunner taskRunner = new LimitedDispatcher.TaskRunner(nextTask);
                this.dispatcher.dispatchYield(this, taskRunner);
            }
        }
    }

    @Override
    public void Z(final long n, final Continuation2<? super Unit> continuation2) {
        this.delegateDelay.Z(n, continuation2);
    }

    private final class TaskRunner implements Runnable {
        private Runnable task;

        public TaskRunner(final Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // n counts the tasks taken after the first. A failing task is logged and the loop
            // moves on, so one exception does not lose the slot.
            int n = 0;
            do {
                try {
                    this.task.run();
                } catch (final Throwable e) {
                    ErrorLogger.logError(EmptyCoroutineContext.INSTANCE, e);
                }
                final Runnable nextTask = LimitedDispatcher.pollTask(LimitedDispatcher.this);
                if (nextTask == null) {
                    return;
                }
                this.task = nextTask;
                ++n;
                // After 16 tasks, yield to the underlying dispatcher if it asks for it
            } while (n < 16 || !LimitedDispatcher.getDispatcher(LimitedDispatcher.this).isDispatchNeeded(LimitedDispatcher.this));
            // Re-dispatching this runner keeps its slot and its already taken task. Example: after
            // 16 tasks run and a 17th is taken, n is 16, and the loop ends only if
            // isDispatchNeeded returns true.
            LimitedDispatcher.getDispatcher(LimitedDispatcher.this).dispatch(LimitedDispatcher.this, this);
        }
    }
}
