package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Whether a custom (picture) theme is in use instead of the default one: the lists then pick the covers,
 * folder icons and backgrounds made for it. Kept in the app's preferences; the theme screens set it.
 */
public class CoverSizeChecker {

    private static final String KEY_CUSTOM_THEME = "custom_theme_in_use";

    private static Boolean customTheme;

    private static boolean isCustomTheme() {
        if (customTheme == null) {
            customTheme = prefs().getBoolean(KEY_CUSTOM_THEME, false);
        }
        return customTheme;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
    }

    private static void setCustomTheme(boolean custom) {
        customTheme = custom;
        prefs().edit().putBoolean(KEY_CUSTOM_THEME, custom).apply();
    }

    public static boolean isEnabled() {
        return isCustomTheme();
    }

    public static boolean check() {
        return isCustomTheme();
    }

    public static boolean isLargeCover() {
        return isCustomTheme();
    }

    public static boolean useClassicCover() {
        return isCustomTheme();
    }

    public static boolean useLegacyCover() {
        return isCustomTheme();
    }

    /** The default theme is in use. */
    public static boolean isDefault() {
        return !isCustomTheme();
    }

    public static void onThemeApplied() {
        setCustomTheme(true);
    }

    public static void onDefaultThemeApplied() {
        setCustomTheme(false);
    }

    /** Reads the setting again (the theme was edited). */
    public static void refresh() {
        customTheme = null;
    }
}
