/*
 * Static facade over two helper classes: the first group of methods forwards to ArraysUtilsKt, and
 * the rest call the inherited ArrayOpsBase statics. Every method passes its arguments through in
 * the same order and returns the delegate's result, adding no checks or logic of its own.
 * Behaviour on null arrays or bad indices is whatever the delegate does.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class ArrayOpsKt extends ArrayOpsBase {
    public static List asList(Object[] array) {
        return ArraysUtilsKt.asList(array);
    }

    /**
     * The destination offset comes before the start/end index pair, both here and in the delegate,
     * so callers must not swap them.
     */
    public static byte[] copyBytesRange(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArraysUtilsKt.copyBytesRange(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static Object[] copyObjectsRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArraysUtilsKt.copyObjectsRange(source, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * mask and marker are handed on untouched; this class gives them no meaning.
     */
    public static byte[] replaceBytesRange(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return ArraysUtilsKt.replaceBytesRange(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static Object[] replaceObjectsRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return ArraysUtilsKt.replaceObjectsRange(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static byte[] copyOfBytes(byte[] array, int startIndex, int endIndex) {
        return ArraysUtilsKt.copyOfBytes(array, startIndex, endIndex);
    }

    public static Object[] copyOfObjects(Object[] array, int startIndex, int endIndex) {
        return ArraysUtilsKt.copyOfObjects(array, startIndex, endIndex);
    }

    public static void fillInts(int[] array, int element, int fromIndex, int toIndex) {
        ArraysUtilsKt.fillInts(array, element, fromIndex, toIndex);
    }

    public static void fillObjects(Object[] array, Object element, int fromIndex, int toIndex) {
        ArraysUtilsKt.fillObjects(array, element, fromIndex, toIndex);
    }

    public static void fillObjectsRange(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object marker) {
        ArraysUtilsKt.fillObjectsRange(array, element, fromIndex, toIndex, mask, marker);
    }

    /**
     * The ArrayOpsBase qualifier matters: an unqualified toMutableList(array) would resolve to
     * this hiding method and recurse until the stack overflows.
     */
    public static List toMutableList(Object[] array) {
        return ArrayOpsBase.toMutableList(array);
    }

    public static int countElements(Object[] array) {
        return ArrayOpsBase.countElements(array);
    }

    /**
     * The throws clause matches the delegate's checked IOException, which reaches callers
     * unchanged.
     */
    public static String joinToString(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, o21 transform, int mask, Object marker) throws IOException {
        return ArrayOpsBase.joinToString(array, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static char singleChar(char[] chars) {
        return ArrayOpsBase.singleChar(chars);
    }

    public static Object firstElement(Object[] array) {
        return ArrayOpsBase.firstElement(array);
    }

    public static List toList(Object[] array) {
        return ArrayOpsBase.toList(array);
    }

    public static List sortedList(Object[] array) {
        return ArrayOpsBase.sortedList(array);
    }
}
