package unnamed;

import java.util.Comparator;

public final class ComparableUtils extends ComparableUtilsBase {
	public static int compare(Comparable v1, Comparable v2) {
		return ComparisonHelper.compareValues(v1, v2);
	}

	public static Comparator comparator() {
		return ComparisonHelper.naturalOrder();
	}
}
