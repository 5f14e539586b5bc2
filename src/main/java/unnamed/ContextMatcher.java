/*
 * Contract that pairs a Kotlin coroutine context with a two-argument match test.
 */
package unnamed;

public interface ContextMatcher<R> {
    kotlin.coroutines.CoroutineContext getContext();

    boolean matches(Object context, Object match);
}
