/*
 * Null-tolerant equality: identical references, including two nulls, are equal; a null first
 * argument otherwise gives false, and in all other cases obj1.equals decides.
 */
package unnamed;

public final class ObjectUtils {
    public static boolean equalsSafe(Object obj1, Object obj2) {
        boolean equal = false;
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null) {
            return false;
        }
        if (obj1.equals(obj2)) {
            equal = true;
        }
        return equal;
    }
}
