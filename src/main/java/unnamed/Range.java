/*
 * Immutable closed interval over any type, ordered by a given comparator or by natural ordering.
 * Both factories feed the private constructor, which puts the two ends in order, so contains can
 * test both bounds inclusively. The string and hash forms are computed once and cached.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public final class Range<T> implements Serializable {

    private final T lower;
    private final T upper;
    private final Comparator<T> comparator;

    private transient String stringCache;
    private transient int hashCache;

    private Range(T value1, T value2, Comparator<T> comparator) {
        if (value1 == null || value2 == null) {
            throw new IllegalArgumentException("Elements in a range must not be null: element1=" + value1 + ", element2=" + value2);
        }
        // With no comparator, values are cast to Comparable, so the first comparison below throws
        // ClassCastException for a non-Comparable type.
        this.comparator = comparator != null ? comparator : NaturalOrderComparator.INSTANCE;
        // Equal ends keep their given order. For example, of(5, 2) stores lower 2 and upper 5.
        if (this.comparator.compare(value1, value2) < 1) {
            this.lower = value1;
            this.upper = value2;
        } else {
            this.lower = value2;
            this.upper = value1;
        }
    }

    public boolean contains(T element) {
        if (element == null) {
            return false;
        }
        // Both ends are inclusive: in [2..5], 2 and 5 match, but 6 does not.
        return comparator.compare(element, lower) >= 0
                && comparator.compare(element, upper) <= 0;
    }

    public static <T extends Comparable<T>> Range<T> of(T fromInclusive, T toInclusive) {
        return withComparator(fromInclusive, toInclusive, null);
    }

    public static <T> Range<T> withComparator(T fromInclusive, T toInclusive, Comparator<T> comparator) {
        return new Range<T>(fromInclusive, toInclusive, comparator);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null || obj.getClass() != getClass()) {
            return false;
        } else {
            @SuppressWarnings("unchecked")
            final Range<T> other = (Range<T>) obj;
            // Only the bounds are compared, and the comparator plays no part in equality.
            return lower.equals(other.lower) &&
                    upper.equals(other.upper);
        }
    }

    @Override
    public int hashCode() {
        // Zero marks an unset cache, so a hash that works out to zero is recomputed on each call.
        if (this.hashCache == 0) {
            int result = 17;
            result = 37 * result + getClass().hashCode();
            result = 37 * result + lower.hashCode();
            result = 37 * result + upper.hashCode();
            this.hashCache = result;
        }
        return this.hashCache;
    }

    @Override
    public String toString() {
        if (stringCache == null) {
            stringCache = "[" + lower + ".." + upper + "]";
        }
        return stringCache;
    }

    private enum NaturalOrderComparator implements Comparator {
        INSTANCE;

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object obj1, Object obj2) {
            return ((Comparable) obj1).compareTo(obj2);
        }
    }
}
