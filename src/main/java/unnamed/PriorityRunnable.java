/*
 * Runs the subclass's execute after lowering the running thread to Android background priority.
 */
package unnamed;

public abstract class PriorityRunnable implements Runnable {
    protected abstract void execute();

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        execute();
    }
}
