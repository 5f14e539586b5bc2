/*
 * Coroutine-building helpers. withContext runs a suspending block under a context merged from the
 * caller's continuation and picks one of three ways to start it. launch and async build a
 * coroutine object from the scope's context, start it, and return that object as a Job or
 * ReceiveChannel. The $default variants fill omitted arguments from a bit mask and then call
 * CoroutineBuilders. The value withContext returns is either the block's result or the suspended
 * marker.
 */
package unnamed;

import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.Job;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

final class CoroutinesKt {
    public static final <T> Object withContext(ContextSource start, BiFunction<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> operation, Continuation<? super T> $completion) {
        Object coroutine;
        ContextSource oldContext = $completion.getContext();
        ContextSource newContext = CoroutineContexts.mergeContexts(oldContext, start);

        CoroutineChecks.checkContext(newContext);
        // If the merged context is the caller's own, the block starts directly in an
        // UndispatchedCoroutine that completes into $completion.
        if (newContext == oldContext) {
            UndispatchedCoroutine coroutine2 = new UndispatchedCoroutine(newContext, $completion);
            coroutine = CoroutineIntrinsics.startUninterceptedOrReturn(coroutine2, coroutine2, operation);
        } else if (Intrinsics.areEqual(newContext.get(ContinuationInterceptor.Key), oldContext.get(ContinuationInterceptor.Key))) {
            ThreadLocalContinuation coroutine3 = new ThreadLocalContinuation(newContext, $completion);
            ContextSource context = coroutine3.getContext();
            Object oldValue = ThreadContextHelper.updateThreadContext(context, null);
            try {
                coroutine = CoroutineIntrinsics.startUninterceptedOrReturn(coroutine3, coroutine3, operation);
            } finally {
                // Restoring in finally puts the caller's thread state back even if starting the
                // block throws.
                ThreadContextHelper.restoreThreadContext(context, oldValue);
            }
        } else {
            // Any other difference starts the block through the cancellable path, and awaitResult
            // supplies the value this branch returns.
            BlockingCoroutine coroutine4 = new BlockingCoroutine(newContext, $completion);
            ContinuationUtils.startCoroutineCancellable$default(operation, coroutine4, coroutine4, null, 4, null);
            coroutine = coroutine4.awaitResult();
        }
        // Only the suspended marker triggers the debug probe; a finished value is returned without
        // it.
        if (coroutine == CoroutineSingletons.suspended()) {
            DebugProbes.probeSuspended($completion);
        }
        return coroutine;
    }

    /**
     * Bit 1 of mask resets start to EmptyCoroutineContext and bit 2 resets operation to
     * CoroutineStart.DEFAULT. For example, mask 3 resets both and mask 0 keeps the caller's
     * values. marker is never read.
     */
    public static Job launch$default(CoroutineScope $receiver, ContextSource start, CoroutineStart operation, BiFunction coroutine, int mask, Object marker) {
        if ((mask & 1) != 0) {
            start = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            operation = CoroutineStart.DEFAULT;
        }
        return CoroutineBuilders.launch($receiver, start, operation, coroutine);
    }

    public static final Job launch(CoroutineScope $receiver, ContextSource context, CoroutineStart start, BiFunction<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> coroutine) {
        ContextSource newContext = CoroutineContexts.newCoroutineContext($receiver, context);
        // A lazy start keeps the block inside LazyChannelBase until it is started. Otherwise
        // ChannelBaseImpl gets only the context and true, and the block goes to start on the next
        // line.
        StandaloneCoroutine coroutine2 = start.isLazy() ? new LazyChannelBase(newContext, coroutine) : new ChannelBaseImpl(newContext, true);
        // The coroutine object is passed as both receiver and completion, and the same object is
        // returned as the Job.
        coroutine2.start(start, coroutine2, coroutine);
        return coroutine2;
    }

    /**
     * Same mask handling as launch$default, but it delegates to CoroutineBuilders.async.
     */
    public static ReceiveChannel async$default(CoroutineScope $receiver, ContextSource start, CoroutineStart operation, BiFunction coroutine, int mask, Object marker) {
        if ((mask & 1) != 0) {
            start = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            operation = CoroutineStart.DEFAULT;
        }
        return CoroutineBuilders.async($receiver, start, operation, coroutine);
    }

    public static final <T> ReceiveChannel<T> async(CoroutineScope $receiver, ContextSource context, CoroutineStart operation, BiFunction<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> coroutine) {
        ContextSource newContext = CoroutineContexts.newCoroutineContext($receiver, context);
        // Mirrors launch. A lazy start keeps the block in a LazyChannelSubscriber; otherwise a
        // ChannelSubscriber is started at once and returned as the ReceiveChannel.
        ChannelSubscriber coroutine2 = operation.isLazy() ? new LazyChannelSubscriber(newContext, coroutine) : new ChannelSubscriber(newContext, true);
        coroutine2.start(operation, coroutine2, coroutine);
        return coroutine2;
    }
}
