/*
 * Two-argument function returning R, typed as a Kotlin Function.
 */
package unnamed;

import kotlin.Function;

public interface BiFunction<P1, P2, R> extends Function<R> {
    R invoke(P1 p1, P2 p2);
}
