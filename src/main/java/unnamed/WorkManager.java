package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Configuration;

import java.util.Collections;
import java.util.List;

/**
 * Schedules and cancels background work.
 */
@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

    /**
     * Used to obtain a reference to the singleton {@link WorkManager} instance.
     *
     * @return The singleton {@link WorkManager} instance
     */
    public static WorkManager getInstance(Context context) {
        return androidx.work.impl.WorkManagerImpl.getInstance(context);
    }

    /**
     * Used to initialize {@link WorkManager} with a custom {@link Configuration}.
     *
     * @param context The application context used for initialization
     * @param configuration The {@link Configuration} for used to set up WorkManager
     */
    public static void initialize(Context context, Configuration configuration) {
        androidx.work.impl.WorkManagerImpl.initialize(context, configuration);
    }

    protected WorkManager() {
    }

    /**
     * Enqueues a single {@link WorkRequest} for processing.
     *
     * @param request The {@link WorkRequest} to enqueue
     * @return A {@link WorkOperation} for the enqueue operation
     */
    public final WorkOperation enqueue(WorkRequest request) {
        return enqueue(Collections.singletonList(request));
    }

    /**
     * Enqueues one or more {@link WorkRequest} instances for processing.
     *
     * @param requests One or more {@link WorkRequest} instances to enqueue
     * @return A {@link WorkOperation} for the enqueue operation
     */
    public abstract WorkOperation enqueue(List<? extends WorkRequest> requests);

    /**
     * Enqueues a uniquely-named {@link WorkRequest}, as if
     * {@link #enqueueUniqueWork(String, ExistingWorkPolicy, List)} were called with a singleton list.
     *
     * @param uniqueWorkName The unique name for this {@link OneTimeWorkRequest} chain
     * @param existingWorkPolicy  An {@link ExistingWorkPolicy}
     * @param work The work to enqueue
     * @return A {@link WorkOperation} for the enqueue operation
     */
    public WorkOperation enqueueUniqueWork(
            String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy,
            OneTimeWorkRequest work) {
        return enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, Collections.singletonList(work));
    }

    /**
     * Enqueues a uniquely-named {@link WorkRequest} chain.
     *
     * @param uniqueWorkName The unique name for this {@link OneTimeWorkRequest} chain
     * @param existingWorkPolicy  An {@link ExistingWorkPolicy}
     * @param work The work to enqueue
     * @return A {@link WorkOperation} for the enqueue operation
     */
    public abstract WorkOperation enqueueUniqueWork(
            String uniqueWorkName,
            ExistingWorkPolicy existingWorkPolicy,
            List<OneTimeWorkRequest> work);

    /**
     * Cancels {@link WorkRequest}s with the specified name.
     *
     * @param name The WorkRequest name to cancel
     * @return A {@link WorkOperation} for the cancellation operation
     */
    public abstract WorkOperation cancelUniqueWork(String name);

    /**
     * Cancels {@link WorkRequest}s with the specified tag.
     *
     * @param tag The tag to cancel
     * @return A {@link WorkOperation} for the cancellation operation
     */
    public abstract WorkOperation cancelAllWorkByTag(String tag);
}
