/*
 * Adapts a plain Executor to the dispatcher and delay contracts. dispatch runs tasks on the
 * executor. Delays use it only when it is a ScheduledExecutorService and otherwise go to
 * DefaultDelayExecutor. A rejected task cancels its ChannelConfig and is then handed to
 * AdSelectors' tertiary dispatcher. Equality and hashing follow the wrapped executor's identity,
 * so two wrappers of the same executor are equal.
 */
package unnamed;

import kotlin.Unit;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ExecutorDispatcher extends AbstractExecutorDispatcher implements DelayedDispatcher{
    private final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        ExecutorUtils.removeFutureOnCancel(getExecutor());
    }

    private final void reportRejected(ChannelConfig config, RejectedExecutionException e) {
        CancellationUtils.cancel(config, ChannelErrors.create("The task was rejected", e));
    }

    /**
     * Returns null after cancelling the config when the scheduler rejects the task. The caller
     * treats null as a signal to fall back.
     */
    private final ScheduledFuture<?> scheduleOn(ScheduledExecutorService scheduledExecutorService, Runnable runnable, ChannelConfig config, long timeMillis) {
        try {
            return scheduledExecutorService.schedule(runnable, timeMillis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            reportRejected(config, e);
            return null;
        }
    }

    @Override
    public void dispatch(ChannelConfig config, Runnable runnable) {
        try {
            TimeSourceHolder.get();
            getExecutor().execute(runnable);
        } catch (RejectedExecutionException e) {
            TimeSourceHolder.get();
            reportRejected(config, e);
            // The config is cancelled first, but the runnable still runs on the tertiary
            // dispatcher rather than being dropped.
            AdSelectors.getTertiaryFactory().dispatch(config, runnable);
        }
    }

    @Override
    public void close() {
        Executor executor = getExecutor();
        ExecutorService executorService = null;
        // Only an ExecutorService is shut down; a plain Executor is left alone.
        if (executor instanceof ExecutorService) {
            executorService = (ExecutorService) executor;
        }
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    public Executor getExecutor() {
        return executor;
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, Continuation2<? super Unit> continuation) {
        Executor executor = getExecutor();
        ScheduledExecutorService scheduledExecutorService = null;
        if (executor instanceof ScheduledExecutorService) {
            scheduledExecutorService = (ScheduledExecutorService) executor;
        }
        ScheduledFuture<?> scheduledFuture = null;
        if (scheduledExecutorService != null) {
            // The future stays null when the executor cannot schedule or when scheduling was
            // rejected. Both cases use DefaultDelayExecutor below.
            scheduledFuture = scheduleOn(scheduledExecutorService, new ResumeRunnable(this, continuation), continuation.getContext(), timeMillis);
        }
        if (scheduledFuture != null) {
            // Ties the continuation's cancellation to the scheduled future.
            CancellationUtils.cancelFutureOnCancellation(continuation, scheduledFuture);
        } else {
            DefaultDelayExecutor.INSTANCE.scheduleResumeAfterDelay(timeMillis, continuation);
        }
    }

    @Override
    public int hashCode() {
        // Identity hash of the executor, consistent with equals comparing executors with ==.
        return System.identityHashCode(getExecutor());
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ExecutorDispatcher) && ((ExecutorDispatcher) obj).getExecutor() == getExecutor();
    }

    @Override
    public String toString() {
        return getExecutor().toString();
    }
}
