/*
 * Gives Java callers Kotlin's value comparison, which ranks null below any non-null value, and its
 * natural-order comparator.
 */
package unnamed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ComparableUtils {
	public static int compare(Comparable v1, Comparable v2) {
		return ComparisonsKt.compareValues(v1, v2);
	}

	public static Comparator comparator() {
		return ComparisonsKt.naturalOrder();
	}
}
