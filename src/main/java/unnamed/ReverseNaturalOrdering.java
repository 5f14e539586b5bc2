package unnamed;

import java.io.Serializable;

final class ReverseNaturalOrdering extends BaseOrdering<Comparable<?>> implements Serializable {
    static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

    @Override
    public int compare(Comparable<?> y, Comparable<?> x) {
        Checks.checkNotNull(y);
        return y == x ? 0 : ((Comparable) x).compareTo(y);
    }

    @Override
    public <S extends Comparable<?>> BaseOrdering<S> reverse() {
        // Reversing the reversed order gives natural order back.
        return BaseOrdering.natural();
    }

    @Override
    public String toString() {
        return "Ordering.natural().reverse()";
    }

    private ReverseNaturalOrdering() {
    }
}
