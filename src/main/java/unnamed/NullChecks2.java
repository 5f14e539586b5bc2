/*
 * Null checks for single values and arrays that report the failing index, plus an array-copy
 * helper.
 */
package unnamed;

public final class NullChecks2 {
    static Object checkNotNullAt(Object obj, int index) {
        if (obj != null) {
            return obj;
        }
        // For example, a null at position 3 throws a NullPointerException with the message "at
        // index 3".
        StringBuilder builder = new StringBuilder(20);
        builder.append("at index ").append(index);
        throw new NullPointerException(builder.toString());
    }

    static Object[] checkAllNotNull(Object... arr) {
        checkAllNotNullUpTo(arr, arr.length);
        return arr;
    }

    /**
     * Checks only the first length entries. A length of zero checks nothing; a length beyond the
     * array throws ArrayIndexOutOfBoundsException.
     */
    static Object[] checkAllNotNullUpTo(Object[] arr, int length) {
        for (int i = 0; i < length; i++) {
            checkNotNullAt(arr[i], i);
        }
        return arr;
    }

    public static <T> T[] copyArray(T[] ts, int i) {
        return ArrayUtils.newArrayOfSameType(ts, i);
    }
}
