/*
 * Counts task starts and finishes in two atomic integers, which any thread can update without
 * locks.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class ActiveCounters {
    private final AtomicInteger finishedCount = new AtomicInteger();
    private final AtomicInteger startedCount = new AtomicInteger();

    public void onTaskStarted() {
        this.startedCount.getAndIncrement();
    }

    public void onTaskFinished() {
        this.finishedCount.getAndIncrement();
    }

    /**
     * Only the started tally is zeroed; the finished tally keeps its value.
     */
    public void resetStarted() {
        this.startedCount.set(0);
    }
}
