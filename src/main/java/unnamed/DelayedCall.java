package unnamed;

/**
 * Sleeps until the scheduled time, then runs the wrapped {@link Action} unless the worker was
 * unsubscribed in the meantime.
 */
class DelayedCall implements Action {
    private final Action task;
    private final MainExecutor.Worker clock;
    private final long delayMs;

    public DelayedCall(Action task, MainExecutor.Worker clock, long delayMs) {
        this.task = task;
        this.clock = clock;
        this.delayMs = delayMs;
    }

    @Override
    public void call() {
        if (clock.isUnsubscribed()) {
            return;
        }
        // Sleep for the time still left before the scheduled time.
        long delayToObserveStabilityMs = delayMs - clock.now();
        if (delayToObserveStabilityMs > 0) {
            try {
                Thread.sleep(delayToObserveStabilityMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                ExceptionUtils.propagate(e);
            }
        }
        if (clock.isUnsubscribed()) {
            // Prefer to do nothing instead of possibly doing useless work for a cancelled task.
            return;
        }
        task.call();
    }
}
