/*
 * Wraps a Runnable as a TimedTask with an execution time and a task context. run calls the
 * runnable and signals onTaskDone on the context afterwards, even when the runnable throws.
 */
package unnamed;

public final class RunnableTask extends TimedTask {

    public final Runnable runnable;
    public RunnableTask(Runnable r, long executionTimeMs, TaskContext repeat) {
        super(executionTimeMs, repeat);
        runnable = r;
    }

    @Override
    public void run() {
        try {
            this.runnable.run();
        } finally {
            super.taskContext.onTaskDone();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStrings.simpleName(this.runnable) + "@" + DebugStrings.hexAddress(this.runnable) + ", " + this.executionTimeMs + ", " + super.taskContext + "]";
    }
}
