/*
 * A single-instance Guava Ordering that ranks Comparables in descending natural order; reversing
 * it gives back Ordering.natural().
 */
package unnamed;

import java.io.Serializable;

import com.google.common.collect.Ordering;

final class ReverseNaturalOrdering extends Ordering<Comparable<?>> implements Serializable {
    static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

    @Override
    public int compare(Comparable<?> y, Comparable<?> x) {
        Checks.checkNotNull(y);
        // The arguments are swapped: compare(1, 2) calls 2.compareTo(1), which is positive, so
        // larger values sort first; the same reference short-circuits to 0.
        return y == x ? 0 : ((Comparable) x).compareTo(y);
    }

    @Override
    public <S extends Comparable<?>> Ordering<S> reverse() {
        return Ordering.natural();
    }

    @Override
    public String toString() {
        return "Ordering.natural().reverse()";
    }

    private ReverseNaturalOrdering() {
    }
}
