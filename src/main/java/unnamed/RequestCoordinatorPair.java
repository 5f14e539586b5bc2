package unnamed;

/**
 * Coordinates a primary task with a thumbnail task for the same target.
 */
public class RequestCoordinatorPair implements TaskListener, Task {

    /**
     * setRequests must be called before any other method, because most methods dereference both
     * tasks.
     */
    private TaskListener coordinator;
    private Task primaryRequest;
    private Task thumbnailRequest;

    public RequestCoordinatorPair(TaskListener requestCoordinator) {
        coordinator = requestCoordinator;
    }

    public void setRequests(Task primary, Task thumbnail) {
        primaryRequest = primary;
        thumbnailRequest = thumbnail;
    }

    @Override
    public boolean canSetImage(Task request) {
        // The primary task may always set the image. The thumbnail may set it only while the
        // primary has not set its resource.
        return parentCanSetImage() && (request.equals(primaryRequest)
                || !primaryRequest.isResourceSet());
    }

    @Override
    public boolean canNotifyStatusChanged(Task request) {
        // The primary task may always notify. The thumbnail may notify only while the primary is
        // incomplete.
        return parentCanNotifyStatusChanged() && (request.equals(primaryRequest)
                || !primaryRequest.isComplete());
    }

    @Override
    public boolean isAnyResourceSet() {
        // Counts as set when the parent has a resource or either task is complete.
        return parentIsAnyResourceSet() || isComplete();
    }

    private boolean parentCanSetImage() {
        return coordinator == null || coordinator.canSetImage(this);
    }

    private boolean parentCanNotifyStatusChanged() {
        return coordinator == null || coordinator.canNotifyStatusChanged(this);
    }

    private boolean parentIsAnyResourceSet() {
        // With no parent this is false, while the two checks above default to true.
        return coordinator != null && coordinator.isAnyResourceSet();
    }

    /**
     * Changes of the thumbnail task are ignored; otherwise the parent is notified and the
     * thumbnail is cleared unless it has set its resource.
     */
    @Override
    public void onTaskChanged(Task requester) {
        if (requester.equals(thumbnailRequest)) {
            return;
        }

        if (coordinator != null) {
            coordinator.onTaskChanged(this);
        }
        // A change from the primary clears a thumbnail that has not set its resource.
        if (!thumbnailRequest.isResourceSet()) {
            thumbnailRequest.clear();
        }
    }

    @Override
    public boolean isCancelled() {
        return primaryRequest.isCancelled();
    }

    /**
     * Starts the thumbnail task first, then the primary task, unless they are already running.
     */
    @Override
    public void begin() {
        // The thumbnail starts first so it can show before the primary finishes.
        if (!thumbnailRequest.isRunning()) {
            thumbnailRequest.begin();
        }
        if (!primaryRequest.isRunning()) {
            primaryRequest.begin();
        }
    }

    @Override
    public void pause() {
        primaryRequest.pause();
        thumbnailRequest.pause();
    }

    @Override
    public void clear() {
        thumbnailRequest.clear();
        primaryRequest.clear();
    }

    @Override
    public boolean isRunning() {
        return primaryRequest.isRunning();
    }

    @Override
    public void recycle() {
        primaryRequest.recycle();
        thumbnailRequest.recycle();
    }

    @Override
    public boolean isComplete() {
        return primaryRequest.isComplete() || thumbnailRequest.isComplete();
    }

    @Override
    public boolean isResourceSet() {
        return primaryRequest.isResourceSet() || thumbnailRequest.isResourceSet();
    }
}
