/*
 * Builds a Kotlin Pair, letting Java infer both type parameters.
 */
package unnamed;

import kotlin.Pair;

public final class Pairs {
   public static final <A, B> Pair<A, B> of(final A first, final B second) {

      return new Pair<>(first, second);
   }
}
