/*
 * Contract for a source that hands out Task2 objects by role, by name or newly created, reports
 * whether it is ready, and accepts an ActionListener.
 */
package unnamed;

public interface PlaybackSource {
    Task2 getPrimaryTask();

    Task2 getSecondaryTask();

    Task2 getTaskByName(String name);

    Task2 createTask(String primaryUrl, String secondaryUrl);

    Task2 createTaskWithOptions(String taskName, TaskParams.Options options);

    void setListener(ActionListener listener);

    boolean isReady();
}
