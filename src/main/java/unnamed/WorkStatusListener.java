/*
 * Declares callbacks for a work item's lifecycle: scheduling, start, cancel, retry and finish.
 * Each callback receives the item's WorkToken.
 */
package unnamed;

import androidx.work.WorkerParameters;

public interface WorkStatusListener {
    void onScheduled(WorkToken work, int duration);
    void onStarted(WorkToken work);
    void onCancelled(WorkToken work);
    void onRetried(WorkToken work, int duration);
    void onFinished(WorkToken work, WorkerParameters.RuntimeExtras result);
}
