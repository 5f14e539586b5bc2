/*
 * Comparator singleton that sorts Comparable values in descending order by comparing the second
 * argument to the first; its reversed() gives natural ascending order.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

final class ReverseOrder implements Comparator<Comparable<Object>> {
    public static final ReverseOrder REVERSE = new ReverseOrder();

    private ReverseOrder() {
    }

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        // Throws for a null argument instead of comparing it.
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return Comparator.naturalOrder();
    }
}
