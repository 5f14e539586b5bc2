/*
 * Resumes a wrapped continuation with its coroutine context installed as thread state, then puts
 * back the earlier thread state. When the wrapped continuation's context has no
 * CoroutineDispatcher, the constructor captures the current thread value and stores it with
 * saveThreadContext. resumeWithResult first restores and discards that stored pair. It then swaps
 * in the continuation's own context for the resume call and undoes the swap in a finally block.
 * clearContextAndCheck lets a completion found by UndispatchedUtils decide whether that final
 * restore runs. It also empties this thread's holder.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlin.Unit;

public final class ThreadLocalContinuation<T> extends DispatchedContinuation<T> {

    /**
     * Once set to true it never goes back to false, and it is volatile so a resume on another
     * thread sees it. The holder itself is per thread, so its value may be absent where the flag
     * is true.
     */
    private volatile boolean threadLocalIsSet;
    private final ThreadLocal<ContextPair<ContextSource, Object>> contextHolder = new ThreadLocal<>();

    public ThreadLocalContinuation(ContextSource source,
            Continuation<? super T> continuation) {
        // Adds the InterceptorKey element only when the source lacks one, so the base class always
        // gets a context holding that key.
        super(source.get(InterceptorKey.INSTANCE) == null
                        ? source.plus(InterceptorKey.INSTANCE)
                        : source,
                continuation);
        if (!(continuation.getContext().get(DispatcherKeys.KEY) instanceof CoroutineDispatcher)) {
            // Updating and then restoring at once leaves the thread as it was. It only reads the
            // value that was in place, which is then saved for a later resume to put back.
            Object oldValue = ThreadContextUtils.updateThreadContext(source, null);
            ThreadContextUtils.restoreThreadContext(source, oldValue);
            saveThreadContext(source, oldValue);
        }
    }

    @Override
    protected void resumeWithResult(Object result) {
        // Restoring before the resume undoes the state captured at construction. Removing the
        // entry keeps a used pair from lingering on this thread.
        if (threadLocalIsSet) {
            ContextPair<ContextSource, Object> threadStateToRecover = contextHolder.get();
            if (threadStateToRecover != null) {
                ThreadContextUtils.restoreThreadContext(threadStateToRecover.getFirst(),
                        threadStateToRecover.getSecond());
            }
            contextHolder.remove();
        }
        Object result1 = ResultRecovery.recoverResult(result, continuation);
        Continuation<T> uCont = continuation;
        ContextSource context = uCont.getContext();
        ThreadLocalContinuation<?> undispatchedCompletion = null;
        // The returned value is the state that was in place before, and the finally block needs it
        // to put that state back.
        Object oldValue = ThreadContextUtils.updateThreadContext(context, null);

        // UNDEFINED means no thread state was changed, so there is no undispatched completion to
        // look up and the finally block restores as usual.
        if (oldValue != ThreadContextUtils.UNDEFINED) {
            undispatchedCompletion = UndispatchedUtils.updateUndispatched(uCont, context, oldValue);
        }
        try {
            continuation.resumeWith(result1);
            Unit unit = Unit.INSTANCE;
        } finally {
            // When the completion reports false, its saved state was already consumed on this
            // thread, so restoring here would undo that completion's own handling.
            if (undispatchedCompletion == null || undispatchedCompletion.clearContextAndCheck()) {
                ThreadContextUtils.restoreThreadContext(context, oldValue);
            }
        }
    }

    public final boolean clearContextAndCheck() {

        // b is true only when a context was saved at some point but this thread's holder is
        // already empty. The method returns false only in that case.
        boolean b = threadLocalIsSet && contextHolder.get() == null;

        // Clears this thread's entry on every call, so a second call on the same thread returns
        // false whenever the flag is set.
        contextHolder.remove();

        return !b;
    }

    public final void saveThreadContext(ContextSource co, Object oldValue) {
        // The flag is set before the pair is stored, so a resume that sees the flag may still find
        // an empty holder and skip the restore.
        threadLocalIsSet = true;
        contextHolder.set(Pairs.of(co, oldValue));
    }
}
