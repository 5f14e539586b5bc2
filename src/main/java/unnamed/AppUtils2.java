/*
 * Static helpers that format times and dates, cut file names and titles from paths, parse numbers
 * with a default, read the clipboard, check and open links, and mark up messages. The name helpers
 * build on getFileName, and several public methods only forward to another one, so a change to the
 * base method reaches them all. All styling goes through one private method, and -1 in any colour
 * argument means that colour is left off.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * Text helpers: times, dates, names taken from paths, marked-up messages, clipboard and links.
 */
public class AppUtils2 {
    /** -1 stands for "no colour" in the styling helpers. */
    private static final int NONE = -1;

    /** Formats a time in milliseconds as m:ss, or h:mm:ss from one hour on. */
    public static String formatTime(long millis) {
        // Negative times clamp to zero before the division drops the milliseconds; for example,
        // 3,725,000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, printed as 1:02:05.
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Below an hour the minutes are padded to two digits as well, so 65,000 ms prints 01:05.
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    public static String formatDuration(int millis) {
        return formatTime(millis);
    }

    public static String describeType(long duration) {
        return formatTime(duration);
    }

    public static String formatDate(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    /** The last segment of a path (the file or folder name). */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // One trailing separator is dropped, so /a/b/ yields b; a lone / is kept, and the cut
        // after index 0 then leaves an empty name.
        String trimmed = path.endsWith(File.separator) && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        int index = trimmed.lastIndexOf(File.separatorChar);
        return index >= 0 ? trimmed.substring(index + 1) : trimmed;
    }

    public static String getDisplayName(String path) {
        return getFileName(path);
    }

    public static String getDisplayName(String path, String fallback) {
        String name = getFileName(path);
        return TextUtils.isEmpty(name) ? fallback : name;
    }

    /** The file name of a path without its extension. */
    public static String getTitleFromPath(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // The check dot > 0 keeps names that only start with a dot whole, so .nomedia stays
        // .nomedia, while clip.final.mp4 loses only its last extension.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getTitle(String path) {
        return getTitleFromPath(path);
    }

    public static String deriveName(String path) {
        return getTitleFromPath(path);
    }

    public static String formatTitle(String title, String fallback) {
        // A null or empty title takes the fallback, but a title of only spaces is trimmed to an
        // empty string instead.
        return TextUtils.isEmpty(title) ? fallback : title.trim();
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42; unparseable text or a
            // value outside the long range gives defaultValue.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Null is ignored and any exception from close is swallowed, so this can sit in a finally
     * block.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getClipboardText(ClipboardManager clipboardManager) {
        if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboardManager.getPrimaryClip();
        // Only the first item of the clip is read; a clip with no items, or one whose first item
        // has no text, gives an empty string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /** True when the file lies in a folder the user excluded from the library. */
    public static boolean isExcluded(String path) {
        Set<String> excluded = ExcludedFoldersFragment.loadExcludedSet();
        File parent = new File(path).getParentFile();
        // Only the file's direct parent is compared, as an exact path string, so a file in a
        // subfolder of an excluded folder is not excluded, and a bare name with no parent never
        // is.
        return excluded != null && parent != null && excluded.contains(parent.getPath());
    }

    /** Opens the file with an app the user picks. */
    public static void openWith(Activity activity, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private static void styleRange(SpannableString spannable, String text, String mark, boolean bold,
            boolean underline, int color, int bgColor) {
        if (TextUtils.isEmpty(mark)) {
            return;
        }
        // Only the first occurrence of mark is styled; an empty mark, or one not found, leaves the
        // text plain.
        int start = text.indexOf(mark);
        if (start < 0) {
            return;
        }
        int end = start + mark.length();
        if (bold) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (underline) {
            spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // -1 is the int value of opaque white, so that colour cannot be asked for here; it reads
        // as no colour.
        if (color != NONE) {
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bgColor != NONE) {
            spannable.setSpan(new BackgroundColorSpan(bgColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Marks mark inside text: bold, optionally underlined, optionally coloured (-1 = no colour). */
    public static SpannableString styleMarkedText(Context context, String text, String mark, boolean bold,
            boolean underline, int color, int bgColor) {
        SpannableString spannable = new SpannableString(text);
        styleRange(spannable, text, mark, bold, underline, color, bgColor);
        return spannable;
    }

    public static SpannableString styleHighlightedText(Context context, String text, String mark, String mark2,
            boolean bold, boolean underline, int color, int color2, int bgColor) {
        SpannableString spannable = new SpannableString(text);
        styleRange(spannable, text, mark, bold, underline, color, bgColor);
        // Both marks share the bold, underline and background settings and differ only in text
        // colour; if the marks overlap, both sets of spans apply.
        styleRange(spannable, text, mark2, bold, underline, color2, bgColor);
        return spannable;
    }

    public static CharSequence buildStyledText(Context context, String text, String mark, boolean bold,
            boolean underline, int bgColor, int color) {
        // The last two parameters arrive as background then text colour and are swapped back into
        // styleMarkedText's order.
        return styleMarkedText(context, text, mark, bold, underline, color, bgColor);
    }

    public static SpannableString highlightText(Context context, String text, String mark, boolean underline) {
        return styleMarkedText(context, text, mark, true, underline, NONE, NONE);
    }

    public static SpannableString formatHighlighted(Context context, String text, String mark, boolean underline) {
        return highlightText(context, text, mark, underline);
    }

    /** Readies casting before a cast queue is built: makes sure the cast framework is set up. */
    public static void prepare(Context context) {
        // The call is made for its side effect: the first call sets up the shared cast context,
        // and later calls return the same one.
        com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
    }

    /** Opens a web or store link in the app that handles it. */
    public static void openLink(Context context, String url) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // A context that is not an activity needs a new task to start one; if no app handles the
        // link, startActivity throws ActivityNotFoundException, which is not caught here.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
