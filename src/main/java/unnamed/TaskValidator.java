package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * The last error of each download path; a download whose error was recorded counts as held until
 * it is released again (waiting, started or finished).
 */
public class TaskValidator {
    private static final HashMap<String, String> errors = new HashMap<>();

    public static synchronized void recordError(Context context, String path, String error) {
        if (!TextUtils.isEmpty(path)) {
            errors.put(path, error == null ? "" : error);
        }
    }

    public static synchronized void releaseTask(Context context, String path) {
        errors.remove(path);
    }

    /** A path with no recorded error. */
    public static synchronized boolean isValid(Context context, String path) {
        return !errors.containsKey(path);
    }

    /** Server-side failures (http state 5xx) are worth another try. */
    public static boolean isRetryableError(String error) {
        return error != null && error.matches("(?s).*http-state\\[5\\d\\d\\].*");
    }
}
