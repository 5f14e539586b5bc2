package unnamed;

/**
 * Utility class for timing conversions.
 */
public final class TimeUtils {

    public static int toSeconds(int milliseconds) {
        // -1 passes through unchanged. Other values truncate toward zero, so 1999 gives 1 and
        // -1500 gives -1.
        return milliseconds == -1 ? -1 : milliseconds / 1000;
    }
}
