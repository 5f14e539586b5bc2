/*
 * Comparator base class whose chaining methods wrap the current ordering in a new ResultOrdering
 * or ReversedOrdering.
 */
package unnamed;

import java.util.Comparator;

public abstract class Ordering<T> implements Comparator<T> {

    protected Ordering() {
    }

    public static <T> Ordering<T> fromComparator(Comparator<T> comparator) {
        // An existing Ordering is returned as is rather than wrapped again.
        return (comparator instanceof Ordering) ? (Ordering<T>) comparator : new ComparatorAdapter<T>(comparator);
    }

    public static <C extends Comparable> Ordering<C> natural() {
        // Every call returns the same shared instance, cast to the requested type.
        return (Ordering) NaturalOrdering.INSTANCE;
    }

    @Override
    public abstract int compare(T t, T t2);

    public <F> Ordering<F> onResultOf(Function<F, ? extends T> function) {
        return new ResultOrdering<>(function, this);
    }

    public <S extends T> Ordering<S> reverse() {
        return new ReversedOrdering<>(this);
    }
}
