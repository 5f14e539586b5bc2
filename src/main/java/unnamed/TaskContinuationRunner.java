/*
 * A Runnable that applies the owner's continuation to a finished task and chains the owner to the
 * task the continuation returns. An exception from the continuation fails the owner's result
 * source, and a wrapped exception is unwrapped first when its cause is an Exception. A null
 * returned task fails the owner with a NullPointerException; otherwise the owner is registered as
 * success, failure and cancel listener on the new task, all dispatched on the listener executor.
 */
package unnamed;

final class TaskContinuationRunner implements Runnable {
    final ContinuationTask owner;

    final Task2 task;

    TaskContinuationRunner(ContinuationTask continuationTask, Task2 task) {
        this.owner = continuationTask;
        this.task = task;
    }

    @Override
    public final void run() {
        Task2 then = null;
        try {
            then = (Task2) ContinuationTask.getContinuation(owner).then(task);
        } catch (WrappedException wrappedException) {
            if (wrappedException.getCause() instanceof Exception) {
                ContinuationTask.getResultSource(owner).setException((Exception) wrappedException.getCause());
                return;
            }
            ContinuationTask.getResultSource(owner).setException(wrappedException);
            return;
        } catch (Exception exception) {
            ContinuationTask.getResultSource(owner).setException(exception);
            return;
        }

        if (then == null) {
            owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        then.addOnSuccessListener(TaskExecutors.LISTENER_EXECUTOR, owner);
        then.addOnFailureListener(TaskExecutors.LISTENER_EXECUTOR, owner);
        then.addOnCanceledListener(TaskExecutors.LISTENER_EXECUTOR, owner);
    }
}
