package unnamed;

/**
 * A simple tuple of two elements, accessed through {@code first} and {@code second}.
 * {@link #of} rejects null values.
 */
public class NonNullPair<F, S> {
    public final F first;
    public final S second;

    /**
     * Stores both values without checking them; use {@link #of} for null checks.
     */
    protected NonNullPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /** Creates a new pair instance. */
    public static <F, S> NonNullPair<F, S> of(F first, S second) {
        if (first == null || second == null) {
            throw new IllegalArgumentException("Pair.of requires non null values.");
        }
        return new NonNullPair<F, S>(first, second);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (other instanceof NonNullPair) {
            NonNullPair<F, S> pair = (NonNullPair<F, S>) other;
            if (first.equals(pair.first) && second.equals(pair.second)) { return true; }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return first.hashCode() * 37 + second.hashCode();
    }
}
