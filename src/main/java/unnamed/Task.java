/*
 * Base for a named unit of work held by a TaskQueue. Subclasses implement runOnce. The schedule
 * time is kept in nextExecuteNanoTime, which starts at -1 and changes only through its setter.
 * setQueue ties the task to a single queue.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Task {
    private final String name;
    private final boolean cancelable;
    private long nextExecuteNanoTime;
    private TaskQueue queue;

    public Task(String name, boolean cancelable) {
        Intrinsics.checkNotNull(name, "name");
        this.name = name;
        this.cancelable = cancelable;
        this.nextExecuteNanoTime = -1L;
    }

    public final boolean isCancelable() {
        return this.cancelable;
    }

    public final String getName() {
        return this.name;
    }

    public abstract long runOnce();

    public final long getNextExecuteNanoTime() {
        return this.nextExecuteNanoTime;
    }

    public final void setNextExecuteNanoTime(long nanoTime) {
        this.nextExecuteNanoTime = nanoTime;
    }

    public final TaskQueue getQueue() {
        return this.queue;
    }

    /**
     * Setting the same queue again does nothing. Any different queue after the first throws
     * IllegalStateException, and no method clears the field, so the first queue stays bound.
     */
    public final void setQueue(TaskQueue queue) {
        Intrinsics.checkNotNull(queue, "queue");
        if (this.queue == queue) {
            return;
        }
        if (this.queue != null) {
            throw new IllegalStateException("task is in multiple queues");
        }
        this.queue = queue;
    }

    @Override
    public String toString() {
        return this.name;
    }

    // Defaults cancelable to true when bit 2 of the mask is set.
    public Task(String name, boolean cancelable, int mask, DefaultConstructorMarker marker) {
        this(name, (mask & 2) != 0 ? true : cancelable);
    }
}
