/*
 * Lets Java code start or resume Kotlin coroutines through an intercepted continuation and a
 * cancellable resume. If that step throws, the exception first goes to the completion continuation
 * as a failed Result and is then rethrown unchecked, so the caller sees it too.
 */
package unnamed;

import kotlin.Unit;

public final class ContinuationUtils {
  /**
   * Rethrows any {@link Throwable} without declaring it.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so any Throwable, checked or not, is thrown unchanged;
    // the RuntimeException return type only lets callers write throw rethrow(e).
    throw (T) thrown;
  }

  private static final void resumeWithException(Continuation<?> continuation, Throwable exception) {
    try {
      Result.Companion companion = Result.COMPANION;
      // Completion gets the failure before the throw below, which the catch turns into an
      // unchecked rethrow; if resumeWith itself throws, that exception propagates instead.
      continuation.resumeWith(Result.wrap(Failures.create(exception)));
      throw exception;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Resumes the intercepted continuation with {@link Unit}; a failure is passed to {@code completion}.
   */
  public static final void resumeUnit(Continuation<? super Unit> continuation, Continuation<?> completion) {
    try {
      Continuation intercepted = Coroutines.intercepted(continuation);
      Result.Companion companion = Result.COMPANION;
      CancellableResume.resumeCancellableWithDefaults(intercepted, Result.wrap(Unit.INSTANCE), null, 2, null);
    } catch (Throwable e) {
      resumeWithException(completion, e);
    }
  }

  /**
   * Creates the coroutine for {@code receiver} and starts it cancellably; a failure is passed to
   * {@code completion}.
   */
  public static final <R, T> void startCoroutineCancellable(BiFunction<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, UnaryFunction<? super Throwable, Unit> onCancellation) {
    try {
      // The body of block is bound to receiver with completion as its final continuation; resuming
      // the intercepted wrapper with Unit runs its first step.
      Continuation intercepted = Coroutines.intercepted(Coroutines.createUnintercepted(block, receiver, completion));
      Result.Companion companion = Result.COMPANION;
      CancellableResume.resumeCancellableWith(intercepted, Result.wrap(Unit.INSTANCE), onCancellation);
    } catch (Throwable e) {
      resumeWithException(completion, e);
    }
  }

  public static void startCoroutineCancellable$default(BiFunction block, Object receiver, Continuation completion, UnaryFunction onCancellation, int mask, Object unused) {
    // Bit 4 of mask marks onCancellation as omitted, so it becomes null; other bits and the last
    // argument are ignored.
    if ((mask & 4) != 0) {
      onCancellation = (UnaryFunction) null;
    }

    startCoroutineCancellable((BiFunction) block, receiver, completion, onCancellation);
  }
}
