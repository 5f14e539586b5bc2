/*
 * Builds new arrays that keep the runtime component type of a given array, so generic callers get
 * a real T[] back instead of an Object[].
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

final class ArrayUtils {

	@SuppressWarnings("unchecked")
	static <T> T[] copyRange(/*IN*/Object[] a, int indexA, int indexB, /*IN*/T[] sample) {
		return Arrays.copyOfRange(a, indexA, indexB, (Class<? extends T[]>) sample.getClass());
	}

	@SuppressWarnings("unchecked")
	static <T> T[] newArrayOfSameType(T[] a, int newCapacity) {
		return (T[]) Array.newInstance(a.getClass().getComponentType(), newCapacity);
	}
}
