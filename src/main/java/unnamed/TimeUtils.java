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

    /** Whether both times fall on the same local calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        java.util.Calendar cal1 = java.util.Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        java.util.Calendar cal2 = java.util.Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return cal1.get(java.util.Calendar.YEAR) == cal2.get(java.util.Calendar.YEAR)
                && cal1.get(java.util.Calendar.DAY_OF_YEAR) == cal2.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
