package unnamed;

/**
 * Declares scheduling, lookup, cancellation and deadline operations over tasks addressed by int
 * ids, plus posting plain Runnables; implementations decide what the int arguments mean.
 */
public interface TaskScheduler {
    Task scheduleTask(int arg1, int arg2, int arg3);

    boolean cancelTask(Task task);

    boolean postRunnable(Runnable runnable);

    Task getTaskById(int id);

    boolean isTaskRunning(int arg1);

    boolean isTaskDone(int id);

    Task scheduleWithTag(int arg1, int arg2, int arg3, Object tag);

    boolean extendDeadline(int arg1, long newDeadline);

    void cancelById(int id);

    Task scheduleTagged(int id, Object tag);

    interface Task {
        void run();
    }
}
