/*
 * Receives a coroutine context and resumes with a result object.
 */
package unnamed;

public interface Continuation<T> {
    kotlin.coroutines.CoroutineContext getContext();

    void resumeWith(Object obj);
}
