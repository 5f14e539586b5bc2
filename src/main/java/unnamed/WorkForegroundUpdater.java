/*
 * Promotes a running work item to the foreground asynchronously. setForegroundAsync returns a
 * future at once and does the work on the task executor. There it looks up the work spec by id,
 * rejects missing or finished work, starts foreground tracking with the given info, and starts a
 * service with the Intent built from the context, the work spec's ids and the info. The future
 * completes with null on success and carries any thrown error otherwise.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.WorkDatabase;

import java.util.UUID;

public class WorkForegroundUpdater implements ForegroundUpdater {

    final ForegroundProcessor progressTracker;
    final WorkSpecDao workSpecDao;

    private final ExecutorProvider taskExecutor;
    private static final String TAG = Logger.tag("WMFgUpdater");

    @SuppressLint("LambdaLast")
    public WorkForegroundUpdater(WorkDatabase workDatabase,
                                 ForegroundProcessor foregroundProcessor,
                                 ExecutorProvider workTaskExecutor) {
        this.progressTracker = foregroundProcessor;
        this.taskExecutor = workTaskExecutor;
        this.workSpecDao = workDatabase.H();
    }

    @Override
    public ListenableFuture<Void> setForegroundAsync(
            final Context context,
            final UUID id,
            final ForegroundInfo foregroundInfo) {

        final SettableFuture<Void> future = SettableFuture.create();
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A future cancelled before the task runs skips all work, and the later
                    // set(null) leaves it cancelled.
                    if (!future.isCancelled()) {
                        String workSpecId = id.toString();
                        WorkSpec workSpec = workSpecDao.getWorkSpec(workSpecId);
                        // Foreground can only be requested while the work is unfinished, so a call
                        // made after the worker returned its result fails the future with this
                        // exception.
                        if (workSpec == null || workSpec.state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete"
                                    + " before a ListenableWorker"
                                    + " signals completion of work by returning an"
                                    + " instance of Result.");
                        }

                        progressTracker.startForeground(workSpecId, foregroundInfo);

                        Intent intent =
                                androidx.work.impl.foreground.a.e(
                                        context,
                                        WorkSpecIds.from(workSpec),
                                        foregroundInfo);

                        context.startService(intent);
                    }
                    future.set(null);
                } catch (Throwable throwable) {
                    future.setException(throwable);
                }
            }
        });

        return future;
    }
}
