package unnamed;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Text for file sizes and versions, list moves, and small holders a dialog's listeners write into. */
public class FormatUtil {

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A counter or choice that listeners change. */
    public static class IntRef {
        public int value;

        public IntRef(int value) {
            this.value = value;
        }
    }

    public static class Holder<T> {
        public T value;

        public Holder(T value) {
            this.value = value;
        }
    }

    public static class ValueHolder<T> {
        public T value;

        public ValueHolder(T value) {
            this.value = value;
        }
    }

    /** Size in bytes as text: "0 B", "512 B", "1.5 KB", "700.2 MB", "1.2 GB". */
    public static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0 B";
        }
        int group = (int) (Math.log10(bytes) / Math.log10(1024));
        if (group >= SIZE_UNITS.length) {
            group = SIZE_UNITS.length - 1;
        }
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, group)) + " " + SIZE_UNITS[group];
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    public static String format(long bytes) {
        return formatSize(bytes);
    }

    /** Version text as shown beside the app name. */
    public static String format(String version) {
        return version == null ? "" : version;
    }

    public static String getVersionName(Context context) {
        return MiscUtils.getVersionName(context);
    }

    public static List<String> getAccountEmails(Context context) {
        return MiscUtils.getAccountEmails(context);
    }

    /** Moves the item at from to position to, shifting the items between. */
    public static void move(List<?> list, int from, int to) {
        MiscUtils.moveElement(list, from, to);
    }

    public static void swap(ArrayList<?> list, int from, int to) {
        if (list == null || from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return;
        }
        Collections.swap(list, from, to);
    }
}
