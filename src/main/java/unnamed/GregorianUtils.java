/*
 * Converts between epoch day or millisecond counts and Gregorian calendar fields with integer
 * arithmetic alone. toDateFields splits a day count into 400-, 100-, 4- and 1-year cycles using
 * the floor division in divMod, and toEpochDay runs the reverse sum. toDateTimeFields and
 * formatIso8601 build on toDateFields, and months are zero-based throughout, as in Calendar.
 */
package unnamed;

import java.util.Calendar;

public class GregorianUtils {

    /**
     * Twelve common-year month lengths followed by twelve leap-year ones; index with the month
     * plus 12 for a leap year.
     */
    private static final int[] DAYS_IN_MONTH = {31,28,31,30,31,30,31,31,30,31,30,31,31,29,31,30,31,30,31,31,30,31,30,31};
    /**
     * Days before each zero-based month, in the same common-then-leap layout.
     */
    private static final int[] DAYS_BEFORE_MONTH = {0,31,59,90,120,151,181,212,243,273,304,334,0,31,60,91,121,152,182,213,244,274,305,335};

    /**
     * Gives 1 to 7, matching the weekday from toDateFields; epoch day 0 gives 5, and day 2 gives
     * (2+5)%7 = 0, which becomes 7.
     */
    public static int dayOfWeek(long day) {
        long[] remainder = new long[1];
        divMod(day + 5, 7, remainder);
        int dayOfWeek = (int)(remainder[0]);
        return (dayOfWeek == 0) ? 7 : dayOfWeek;
    }

    public static int[] toDateFields(long time, int[] fields) {
        if (fields == null || fields.length < 5) {
            fields = new int[5];
        }
        time += 719162;
        long[] remainder = new long[1];
        // Worked example for epoch day 0: 719162 splits into 4, 3, 17 and 1 cycles with remainder
        // 0, so year is 1969 before the increment below and 1970 after it, at day-of-year 0.
        long cycles400 = divMod(time, 146097, remainder);
        long cycles100 = divMod(remainder[0], 36524, remainder);
        long cycles4 = divMod(remainder[0], 1461, remainder);
        long years = divMod(remainder[0], 365, remainder);
        int year = (int)(cycles400 * 400 + 100 * cycles100 + cycles4 * 4 + years);
        int dayOfYear = (int)(remainder[0]);
        // The last day of a 400-year or 4-year cycle stays in the previous year
        if (cycles100 != 4 && years != 4) {
            year++;
        } else {
            // A quotient of 4 only arises with remainder 0, which is the extra day of the leap
            // year just counted, index 365.
            dayOfYear = 365;
        }
        boolean isLeapYear = isLeapYear(year);
        int february29 = isLeapYear ? 1 : 2;
        // After February the index is shifted by 2 (1 in leap years) so (n*12+6)/367 yields the
        // month: common-year index 59 becomes 61, giving month 2 and day 59-59+1 = 1, while leap
        // index 59 stays 59, giving month 1 and day 29.
        int monthValue = dayOfYear >= (isLeapYear ? 60 : 59) ?
                february29 + dayOfYear : dayOfYear;
        monthValue = (monthValue * 12 + 6) / 367;
        int dayOfMonth = dayOfYear - DAYS_BEFORE_MONTH[isLeapYear ? monthValue + 12 : monthValue] + 1;
        // Java % is negative for negative time, so adding 7 keeps the weekday in 1..7.
        int dayOfWeek = (int)((time + 2) % 7);
        if (dayOfWeek < 1) {
            dayOfWeek += 7;
        }
        dayOfYear += 1;
        // Field order: year, zero-based month, day of month, weekday 1 to 7, one-based day of
        // year.
        fields[0] = year;
        fields[1] = monthValue;
        fields[2] = dayOfMonth;
        fields[3] = dayOfWeek;
        fields[4] = dayOfYear;
        return fields;
    }

    /**
     * Takes a zero-based month and picks the leap table from the original year. Example (1970, 0,
     * 1): 718685+492+1721423+4-19+2+0+1 = 2440588, and subtracting 2440588 yields 0.
     */
    public static long toEpochDay(int year, int month, int day) {
        year--;
        long suffix = year * 365 +
                floorDiv(year, 4) +
                1721423
                + floorDiv(year, 400) -
                floorDiv(year, 100) + 2 +
                DAYS_BEFORE_MONTH[month + (isLeapYear(year + 1) ? 12 : 0)] + day;

        return suffix - 2440588;
    }

    public static long floorDiv(long x, long y) {
        // Rounds toward negative infinity for positive y: floorDiv(-1, 4) and floorDiv(-4, 4) both
        // give -1.
        return x >= 0 ? x / y : ((x + 1) / y) - 1;
    }

    /**
     * Floor quotient, with the remainder in [0, divisor) for a positive divisor written to
     * remainder[0]; divMod(-1, 86400000) gives -1 and 86399999, so instants just before the epoch
     * land on the previous day.
     */
    private static long divMod(long dividend, long divisor, long[] remainder) {
        long q;
        if (dividend >= 0) {
            q = dividend / divisor;
            remainder[0] = dividend % divisor;
        } else {
            q = ((dividend + 1) / divisor) - 1;
            remainder[0] = dividend - (q * divisor);
        }
        return q;
    }

    public static final boolean isLeapYear(int _yValue) {
        // &3 tests divisibility by 4, negative years included; 1900 is not leap, 2000 is.
        return ((_yValue & 3) == 0) && ((_yValue % 100) != 0 || (_yValue % 400) == 0);
    }

    public static final int daysInMonth(int _yValue, int _mValue) {
        return DAYS_IN_MONTH[_mValue + (isLeapYear(_yValue) ? 12 : 0)];
    }

    public static final int daysInPreviousMonth(int _yValue, int _mValue) {
        // For January it returns December's 31 days, which do not depend on the year.
        return _mValue > Calendar.JANUARY ? daysInMonth(_yValue, _mValue - 1) : DAYS_IN_MONTH[Calendar.DECEMBER];
    }

    public static int[] toDateTimeFields(long epochMillis, int[] fields) {
        if (fields == null || fields.length < 6) {
            fields = new int[6];
        }
        long[] remainder = new long[1];
        long days = divMod(epochMillis, 86400000L, remainder);
        // fields has at least six slots here, so toDateFields fills it in place; index 5 then gets
        // the milliseconds within the day.
        toDateFields(days, fields);
        fields[5] = (int) remainder[0];
        return fields;
    }

    public static String formatIso8601(long utcTime) {
        int[] fields = toDateTimeFields(utcTime, null);
        int timeOfDay = fields[5];
        int hours = timeOfDay / 3600000;
        timeOfDay %= 3600000;
        int minutes = timeOfDay / 60000;
        timeOfDay %= 60000;
        int seconds = timeOfDay / 1000;
        int millis = timeOfDay % 1000;
        // A null Locale applies no localization, and the month is made one-based, so epoch 0
        // formats as 1970-01-01T00:00:00.000Z.
        return String.format(null, "%04d-%02d-%02dT%02d:%02d:%02d.%03dZ",
                new Object[]{fields[0], fields[1] + 1, fields[2],
                        hours, minutes, seconds, millis});
    }
}
