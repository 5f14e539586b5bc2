/*
 * Holds two values of one type, set together through set, with a hash and a text form built from
 * both values and null allowed in either.
 */
package unnamed;

public class Pair3<T> {
    T first;
    T second;

    /**
     * True when both are the same reference, which covers both being null, or when a non-null
     * first equals second.
     */
    private static boolean equalsNullable(final Object first,
                                          final Object second) {
        return first == second || (first != null && first.equals(second));
    }

    public void set(final T a,
                    final T b) {
        first = a;
        second = b;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Pair2))
            return false;

        final Pair2 p = (Pair2) o;
        return equalsNullable(p.first, first) && equalsNullable(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes with null counting as 0, so swapped values hash alike: (a, b) and
        // (b, a) collide.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
