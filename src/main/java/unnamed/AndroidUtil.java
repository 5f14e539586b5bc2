package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Looper;
import android.view.Display;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the playback code: SDK level, binary searches, clamping, CRC-8, loopers, display size
 * and language tags.
 */
public final class AndroidUtil {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private static final int[] CRC8_TABLE = new int[256];

    static {
        // CRC-8 with polynomial 0x07
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
            CRC8_TABLE[i] = crc;
        }
    }

    private AndroidUtil() {
    }

    /**
     * Index of the last element not greater than value (the first equal one when inclusive, else the one
     * before it); -1, or 0 when stayInBounds, if there is none.
     */
    public static int binarySearchFloor(List<Long> list, long value, boolean inclusive, boolean stayInBounds) {
        int index = Collections.binarySearch(list, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (index > 0 && list.get(index - 1) == value) {
                index--;
            }
            if (!inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /**
     * Index of the first element not less than value (the last equal one when inclusive, else the one after
     * it); list.size(), or size - 1 when stayInBounds, if there is none.
     */
    public static int binarySearchCeil(List<Long> list, long value, boolean inclusive, boolean stayInBounds) {
        int index = Collections.binarySearch(list, value);
        if (index < 0) {
            index = ~index;
        } else {
            while (index < list.size() - 1 && list.get(index + 1) == value) {
                index++;
            }
            if (!inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.min(list.size() - 1, index) : index;
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /** CRC-8 of bytes[start, end), continuing from initialValue. */
    public static int crc8(byte[] bytes, int start, int end, int initialValue) {
        for (int i = start; i < end; i++) {
            initialValue = CRC8_TABLE[initialValue ^ (bytes[i] & 0xFF)];
        }
        return initialValue;
    }

    public static Looper getCurrentOrMainLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    public static Point getDisplaySize(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        Point size = new Point();
        if (display != null) {
            display.getRealSize(size);
        }
        return size;
    }

    public static <T> T nonNull(T value) {
        return value;
    }

    /** The language's tag in lower case with '-' separators, or null for null. */
    public static String normalizeLanguage(String language) {
        if (language == null) {
            return null;
        }
        String tag = language.replace('_', '-');
        if (tag.isEmpty() || "und".equals(tag)) {
            tag = "und";
        }
        return Locale.forLanguageTag(tag).toLanguageTag().toLowerCase(Locale.US);
    }

    public static String toLanguageTags(Locale locale) {
        return locale.toLanguageTag();
    }
}
