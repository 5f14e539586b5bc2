package unnamed;

import android.text.TextUtils;

import java.util.Locale;

/** Index letter of a title for the letter side bar: its first character upper-cased if a letter, else "#". */
public class LetterUtil {

    public static String getFirstLetter(String title) {
        if (TextUtils.isEmpty(title)) {
            return "#";
        }
        char first = title.trim().isEmpty() ? '#' : title.trim().charAt(0);
        if (Character.isLetter(first)) {
            return String.valueOf(first).toUpperCase(Locale.ROOT);
        }
        return "#";
    }
}
