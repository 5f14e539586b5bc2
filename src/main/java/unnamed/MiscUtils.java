/*
 * Groups unrelated static helpers for comparing, reading device accounts and package metadata,
 * loading drawables and images with an out-of-memory fallback, reordering and shuffling, parsing,
 * size formatting and starting services. Package details are loaded lazily into static fields when
 * getVersionName finds the name still null. No other helper keeps state between calls.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Patterns;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Generals helpers
 */
public class MiscUtils {

    /**
     * Returns -1, 0 or 1 without subtracting, so extreme values cannot overflow; for example, x =
     * Long.MIN_VALUE and y = 1 still gives -1.
     */
    public static int compareLongs(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Keeps only account names that match the email pattern. Any exception while reading accounts
     * is printed, and the method returns whatever was collected so far, possibly an empty list.
     */
    public static List<String> getAccountEmails(Context context) {
        List<String> result = new ArrayList<>(3);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches())
                    result.add(account.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Obtain version name of current APK
     *
     * @return version name
     */
    public static String getVersionName(Context context) {
        // If the lookup fails, the name stays null and the next call tries again.
        if (versionName == null) {
            loadPackageInfo(context);
        }
        return versionName;
    }

    /**
     * Safely obtain drawable resource or resort to fallback color
     *
     * @param res      Resources
     * @param resId    drawable resource ID
     * @param fallback fallback color in case of OutOfMemoryError
     * @return Drawable
     */

    public static Drawable getDrawableOrFallback(Resources res, int resId, int fallback) {

        // Only OutOfMemoryError is caught, so a missing resource ID still throws.
        try {
            return res.getDrawable(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Fallback
            return new ColorDrawable(fallback);
        }
    }

    /**
     * True when value shares at least one bit with flag, not all of them; for example, flag 0b0110
     * with value 0b0010 passes.
     */
    public static boolean hasFlag(int value, int flag) {
        return ((value & flag) > 0);
    }


    public static boolean isNougatOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * Stays -1 until loadPackageInfo succeeds; all three fields are filled together from one
     * PackageInfo lookup.
     */
    private static int versionCode = -1;
    private static String versionName;
    private static String packageName;

    private static void loadPackageInfo(Context context) {
        try {
            // If the app's own package is not found, all three fields keep their previous values.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Treats both the default state (0) and the explicitly enabled state (1) as enabled. Any other
     * state gives false, as do an unknown package (IllegalArgumentException) and null or empty
     * inputs.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) return false;
        final PackageManager pm = context.getPackageManager();
        try {
            int state = pm.getApplicationEnabledSetting(packageName);
            // PackageManager.COMPONENT_ENABLED_STATE_DEFAULT (0)
            return state == 0 || state == 1; // COMPONENT_ENABLED_STATE_ENABLED
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    public static String truncate(String value, int maxSize) {
        // Null passes through unchanged; a negative maxSize makes substring throw.
        if (value == null) return value;
        return value.length() > maxSize ? value.substring(0, maxSize) : value;
    }

    /**
     * Moves the element at first to position second by adjacent swaps, shifting the elements in
     * between by one; for example, [A,B,C,D] with first 0 and second 2 becomes [B,C,A,D]. A null
     * list or an out-of-range index does nothing.
     */
    public static void moveElement(List<?> list, int first, int second) {
        if (list == null || first < 0 || second < 0 || first >= list.size() || second >= list.size()) return;
        if (first < second) {
            for (int i = first; i < second; i++)
                Collections.swap(list, i, i + 1);
        } else {
            for (int i = first; i > second; i--)
                Collections.swap(list, i, i - 1);
        }
    }

    /**
     * Returns defaultValue for null and for any text that Integer.parseInt rejects, including text
     * with surrounding spaces or a value outside the int range.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text != null) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Fisher-Yates shuffle done in place; the same array is returned. Each pass swaps ar[i] with a
     * random slot in 0..i, so the final pass at i = 0 swaps the first slot with itself.
     */
    public static <T> T[] shuffleArray(T[] ar) {
        Random random = new Random();
        for (int i = ar.length - 1; i >= 0; i--) {
            int index = random.nextInt(i + 1);
            T temp = ar[i];
            ar[i] = ar[index];
            ar[index] = temp;
        }
        return ar;
    }

    /**
     * A mutable box whose value can be reassigned through a reference that is itself final.
     */
    public static class ValueHolder<T> {
        public T value;
        public ValueHolder(T value) {
            this.value = value;
        }
    }

    /**
     * Zero or negative sizes return a fixed string early.
     */
    public static String formatFileSize(long bytes) {
        if (bytes <= 0) return StringDecoder.decode("", "");
        String[] units = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        // Picks the unit from the base-1024 logarithm; for example, 1536 bytes gives group 1 and a
        // scaled value of 1.5. The units array covers groups 0 to 4 only.
        int group = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat(StringDecoder.decode("", "")).format(bytes / Math.pow(1024, group)) + " " + units[group];
    }

    public static void setImageResourceSafely(ImageView imageView, int resId) {
        if (imageView == null) return;
        try {
            imageView.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Fallback gracefully — clear the image
            imageView.setImageResource(0);
            imageView.setImageBitmap(null);
        }
    }

    public static void startServiceCompat(Context context, Intent intent) {
        // From API 26 the service is started as a foreground service, which requires that service
        // to call startForeground promptly; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

}
