/*
 * Presents MathBase's min, max and clamp helpers and its tg1 and IntVector factories as static
 * methods of a final class. Each method passes its arguments unchanged to the MathBase method of
 * the same name and returns that result.
 */
package unnamed;

public final class MathCompat extends MathBase {

    public static int minInt(int a, int b) {
        return MathBase.minInt(a, b);
    }

    public static long minLong(long a, long b) {
        return MathBase.minLong(a, b);
    }

    public static int maxInt(int a, int b) {
        return MathBase.maxInt(a, b);
    }

    public static long maxLong(long a, long b) {
        return MathBase.maxLong(a, b);
    }

    public static int clampInt(int value, int min, int max) {
        return MathBase.clampInt(value, min, max);
    }

    public static tg1 newRange(int start, int end) {
        return MathBase.newRange(start, end);
    }

    public static tg1 shiftRange(tg1 range, int offset) {
        return MathBase.shiftRange(range, offset);
    }

    public static IntVector newVector(int x, int y) {
        return MathBase.newVector(x, y);
    }
}
