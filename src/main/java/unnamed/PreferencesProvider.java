package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/** The app's default preferences and the language the user picked (its index in LanguageUtils). */
public class PreferencesProvider {
    private static final String KEY_LANGUAGE = "language_index";
    /** Set when the index follows LanguageUtils' alternative order (read by LanguageUtils.localeFromIndex). */
    private static final String KEY_ALT_ORDER = "dLm1k87shj1";

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences get(Context context) {
        return getPreferences(context);
    }

    /** The equalizer preset picked last (-1: the user's own band levels). */
    public static int getSavedPreset(Context context) {
        return getPreferences(context).getInt("eq_preset", -1);
    }

    /** Keeps the equalizer preset picked now (EqualizerController.deletePreset's callers pass the preset they switch to). */
    public static void deleteBands(Context context, int presetId) {
        getPreferences(context).edit().putInt("eq_preset", presetId).apply();
    }

    /** The band levels saved for an equalizer preset, null while none were saved. */
    public static int[] loadBands(Context context, int presetId) {
        String saved = getPreferences(context).getString("eq_bands_" + presetId, null);
        if (saved == null || saved.isEmpty()) {
            return null;
        }
        String[] parts = saved.split(",");
        int[] levels = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            levels[i] = Integer.parseInt(parts[i]);
        }
        return levels;
    }

    public static void saveBands(Context context, int presetId, int[] levels) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; levels != null && i < levels.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(levels[i]);
        }
        getPreferences(context).edit().putString("eq_bands_" + presetId, sb.toString()).apply();
    }

    /** The saved language index, -1 while none was picked. */
    public static int readLanguageId(Context context) {
        return getPreferences(context).getInt(KEY_LANGUAGE, -1);
    }

    public static int getLanguageIndex(Context context) {
        return readLanguageId(context);
    }

    public static void saveLanguage(Context context, int index) {
        getPreferences(context).edit().putInt(KEY_LANGUAGE, index).apply();
    }

    public static void saveLanguageWithFlag(Context context, boolean altOrder, int index) {
        getPreferences(context).edit().putBoolean(KEY_ALT_ORDER, altOrder).putInt(KEY_LANGUAGE, index).apply();
    }

    /** The picked language's name; the device's language while none was picked. */
    public static String getLanguage(Context context) {
        int index = readLanguageId(context);
        String[] names = getPreferences(context).getBoolean(KEY_ALT_ORDER, false)
                ? LanguageUtils.LANGUAGE_NAMES_ALT : LanguageUtils.LANGUAGE_NAMES;
        if (index >= 0 && index < names.length) {
            return names[index];
        }
        Locale locale = Locale.getDefault();
        return locale.getDisplayLanguage(locale);
    }
}
