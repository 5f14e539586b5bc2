/*
 * Maps language positions to display names, flag drawables, string resources, codes and Locale
 * objects, and can push a Locale into a Resources configuration. There are two parallel orderings:
 * LANGUAGE_NAMES with localeFromIndex, and LANGUAGE_NAMES_ALT with localeFromAltIndex. A stored
 * boolean preference chooses which ordering an index means. getLanguageItems reads the saved index
 * through PreferencesProvider, turns it into a Locale and orders all entries by how closely each
 * matches it. FLAG_DRAWABLES stays aligned with LANGUAGE_NAMES in both modes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;

public class LanguageUtils {
    /**
     * Primary ordering of 37 display names. Position i is the language localeFromIndex returns for
     * i; for example, position 3 holds Français and localeFromIndex gives Locale.FRENCH for 3.
     * FLAG_DRAWABLES uses the same positions.
     */
    public static final String[] LANGUAGE_NAMES = new String[]{
            "English"
            , "Indonesia"
            , "Español"
            , "Français"
            , "Deutsch"
            , "Русский"
            , "Português"
            , "العربية"
            , "हिन्दी"
            , "ಕನ್ನಡ"
            , "मराठी"
            , "മലയാളം"
            , "தமிழ்"
            , "తెలుగు"
            , "ਪੰਜਾਬੀ"
            , "اُردُو"
            , "한국어"
            , "日本語"
            , "ไทย"
            , "Türkçe"
            , "فارسی"
            , "Tiếng Việt"
            , "Čeština"
            , "Italiano"
            , "Polski"
            , "Ελληνικά"
            , "Magyar"
            , "Nederlands"
            , "Українська"
            , "Svenska"
            , "Bahasa Melayu"
            , "Dansk"
            , "Română"
            , "Slovenčina"
            , "Suomi"
            , "简体中文"
            , "繁體中文"
    };
    /**
     * Alternative ordering of the same 37 names, used when the stored preference is true. Position
     * i matches localeFromAltIndex(i) and LANGUAGE_CODES[i]; for example, position 1 is Français,
     * fr and Locale.FRENCH.
     */
    public static final String[] LANGUAGE_NAMES_ALT = new String[]{
            "English"
            , "Français"
            , "Español"
            , "Português"
            , "한국어"
            , "Indonesia"
            , "ไทย"
            , "Tiếng Việt"
            , "العربية"
            , "فارسی"
            , "Русский"
            , "Türkçe"
            , "Deutsch"
            , "日本語"
            , "हिन्दी"
            , "Українська"
            , "Italiano"
            , "Polski"
            , "Bahasa Melayu"
            , "繁體中文"
            , "简体中文"
            , "Čeština"
            , "Nederlands"
            , "Ελληνικά"
            , "Magyar"
            , "Svenska"
            , "Dansk"
            , "Română"
            , "Slovenčina"
            , "Suomi"
            , "اُردُو"
            , "ಕನ್ನಡ"
            , "मराठी"
            , "മലയാളം"
            , "தமிழ்"
            , "తెలుగు"
            , "ਪੰਜਾਬੀ"
    };
    /**
     * 37 codes in the LANGUAGE_NAMES_ALT order. Some carry an -r region suffix such as kn-rIN,
     * while zh-TW and zh-CN use a plain hyphen.
     */
    public static final String[] LANGUAGE_CODES = new String[]{
            "en", "fr", "es", "pt", "ko", "in", "th", "vi", "ar", "fa", "ru", "tr", "de", "ja", "hi", "uk", "it", "pl", "ms", "zh-TW", "zh-CN", "cs", "nl", "el", "hu", "sv", "da", "ro", "sk", "fi", "ur", "kn-rIN", "mr", "ml-rIN", "ta-rIN", "te-rIN", "pa"
    };
    /**
     * 37 string resource IDs, one per language position, the same count as each name array.
     */
    public static final int[] LANGUAGE_TITLES = new int[]{
            R.string.mb
            , R.string.mf
            , R.string.mc
            , R.string.mt
            , R.string.mm
            , R.string.mi
            , R.string.n0
            , R.string.n5
            , R.string.m7
            , R.string.md
            , R.string.mv
            , R.string.n1
            , R.string.m_
            , R.string.mk
            , R.string.mg
            , R.string.n3
            , R.string.mj
            , R.string.ms
            , R.string.mp
            , R.string.n7
            , R.string.n6
            , R.string.m8
            , R.string.mq
            , R.string.ma
            , R.string.mh
            , R.string.mx
            , R.string.m9
            , R.string.mu
            , R.string.mw
            , R.string.me
            , R.string.n4
            , R.string.ml
            , R.string.mo
            , R.string.mn
            , R.string.my
            , R.string.mz
            , R.string.mr
    };

    /**
     * Flag drawables indexed by LANGUAGE_NAMES position, not by the displayed order. Its length,
     * 37, bounds the loop in getLanguageItems, so the name arrays must keep at least that many
     * entries. Several positions share one drawable.
     */
    private static int[] FLAG_DRAWABLES = new int[] {
            R.drawable.ou, R.drawable.pi, R.drawable.pf, R.drawable.ph, R.drawable.p5,
            R.drawable.pk, R.drawable.pj, R.drawable.pl, R.drawable.p3, R.drawable.p3,
            R.drawable.p3, R.drawable.p3, R.drawable.p3, R.drawable.p3, R.drawable.p3,
            R.drawable.p3, R.drawable.ox, R.drawable.ow, R.drawable.p7, R.drawable.p8,
            R.drawable.p2, R.drawable.pb, R.drawable.pm, R.drawable.ov, R.drawable.oy,
            R.drawable.p1, R.drawable.p4, R.drawable.p6, R.drawable.p9, R.drawable.p_,
            R.drawable.pa, R.drawable.pc, R.drawable.pd, R.drawable.pe, R.drawable.pg,
            R.drawable.oz, R.drawable.p0};

    // Orders the languages: full match with the current locale first, then partial matches, then the rest.
    public static List<LanguageItem> getLanguageItems() {
        // The saved index is read in whichever ordering the stored preference selects at call
        // time.
        int languageIndex = PreferencesProvider.getLanguageIndex(ApplicationState.getAppContext());

        Locale devLocale = LanguageUtils.localeFromIndex(ApplicationState.getAppContext(), languageIndex);
        // Three buckets: languageItems1 gets full matches, languageItems2 partial matches and
        // languageItems the rest. Each keeps index order.
        List<LanguageItem> languageItems = new ArrayList<>(FLAG_DRAWABLES.length);
        List<LanguageItem> languageItems1 = new ArrayList<>(FLAG_DRAWABLES.length);
        List<LanguageItem> languageItems2 = new ArrayList<>(FLAG_DRAWABLES.length);
        String[] names = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean("dLm1k87shj1", false) ? LANGUAGE_NAMES_ALT : LANGUAGE_NAMES;
        for (int i = 0; i < FLAG_DRAWABLES.length; i++) {
            // The flag is found through the name's position in LANGUAGE_NAMES. In alternative
            // mode, i = 1 gives Français, which sits at position 3 there, so FLAG_DRAWABLES[3] is
            // used. A name absent from LANGUAGE_NAMES would give indexOf -1 and an
            // ArrayIndexOutOfBoundsException.
            LanguageItem item = new LanguageItem(i
                    , names[i]
                    , FLAG_DRAWABLES[java.util.Arrays.asList(LANGUAGE_NAMES).indexOf(names[i])]);
            Locale currentLocale = LanguageUtils.localeFromIndex(ApplicationState.getAppContext(), i);
            // A null saved locale sends every entry to the last bucket, keeping plain index order.
            if (devLocale != null) {
                // A country match needs a non-empty country on the saved locale. With
                // Locale.ENGLISH saved (no country), the English entry matches only by language
                // and goes to the partial bucket. With hi_IN saved in primary mode, hi_IN is a
                // full match and the other IN locales, such as kn_IN or ur_IN, are partial.
                boolean countryMatches = !devLocale.getCountry().isEmpty() && devLocale.getCountry().equals(currentLocale.getCountry());
                boolean languageMatches = devLocale.getLanguage().equals(currentLocale.getLanguage());
                if (countryMatches && languageMatches) {
                    languageItems1.add(item);
                } else if (countryMatches || languageMatches) {
                    languageItems2.add(item);
                } else {
                    languageItems.add(item);
                }
            } else {
                languageItems.add(item);
            }
        }
        // Appending the partial bucket and then the rest to the full-match list gives the final
        // order without sorting.
        languageItems1.addAll(languageItems2);
        languageItems1.addAll(languageItems);
        return languageItems1;
    }

    /**
     * A null argument returns at once. A locale equal to the configuration's current one skips the
     * update entirely.
     */
    public static void applyLocale(Resources res, Locale locale) {
        if (res == null || locale == null) return;

        Configuration configuration = res.getConfiguration();
        if (!locale.equals(configuration.locale)) {
            int sdk = Build.VERSION.SDK_INT;
            configuration.setLocale(locale);
            // On API 24 and up, a LocaleList holding only this locale becomes both the process
            // default list and the configuration's locale list.
            if (sdk >= 24) {
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            }
            // Passing the current display metrics keeps them unchanged while the Resources take
            // the modified configuration for later lookups.
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }

    // The stored flag selects the alternative index order.
    public static Locale localeFromIndex(Context context, int languageIndex) {
        Locale rtnLocale;
        if (PreferencesProvider.getPreferences(context).getBoolean("dLm1k87shj1", false)) {
            return localeFromAltIndex(context, languageIndex);
        }
        // Cases follow the LANGUAGE_NAMES order. Locale.GERMANY, the Indian languages, Thai and
        // both Chinese variants carry a country, and the rest are language-only. This matters for
        // the country test in getLanguageItems.
        switch (languageIndex) {
            case 0:
                rtnLocale = Locale.ENGLISH;
                break;
            case 1:
                // "in" is the code Java's Locale has traditionally used for Indonesian.
                rtnLocale = new Locale("in");
                break;
            case 2:
                rtnLocale = new Locale("es");
                break;
            case 3:
                rtnLocale = Locale.FRENCH;
                break;
            case 4:
                rtnLocale = Locale.GERMANY;
                break;
            case 5:
                rtnLocale = new Locale("ru");
                break;
            case 6:
                rtnLocale = new Locale("pt");
                break;
            case 7:
                rtnLocale = new Locale("ar");
                break;
            case 8:
                rtnLocale = new Locale("hi", "IN");
                break;
            case 9:
                rtnLocale = new Locale("kn", "IN");
                break;
            case 10:
                rtnLocale = new Locale("mr", "IN");
                break;
            case 11:
                rtnLocale = new Locale("ml", "IN");
                break;
            case 12:
                rtnLocale = new Locale("ta", "IN");
                break;
            case 13:
                rtnLocale = new Locale("te", "IN");
                break;
            case 14:
                rtnLocale = new Locale("pa", "IN");
                break;
            case 15:
                rtnLocale = new Locale("ur", "IN");
                break;
            case 16:
                rtnLocale = Locale.KOREAN;
                break;
            case 17:
                rtnLocale = Locale.JAPANESE;
                break;
            case 18:
                rtnLocale = new Locale("th", "TH");
                break;
            case 19:
                rtnLocale = new Locale("tr");
                break;
            case 20:
                rtnLocale = new Locale("fa");
                break;
            case 21:
                rtnLocale = new Locale("vi");
                break;
            case 22:
                rtnLocale = new Locale("cs");
                break;
            case 23:
                rtnLocale = new Locale("it");
                break;
            case 24:
                rtnLocale = new Locale("pl");
                break;
            case 25:
                rtnLocale = new Locale("el");
                break;
            case 26:
                rtnLocale = new Locale("hu");
                break;
            case 27:
                rtnLocale = new Locale("nl");
                break;
            case 28:
                rtnLocale = new Locale("uk");
                break;
            case 29:
                rtnLocale = new Locale("sv");
                break;
            case 30:
                rtnLocale = new Locale("ms");
                break;
            case 31:
                rtnLocale = new Locale("da");
                break;
            case 32:
                rtnLocale = new Locale("ro");
                break;
            case 33:
                rtnLocale = new Locale("sk");
                break;
            case 34:
                rtnLocale = new Locale("fi");
                break;
            case 35:
                rtnLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 36:
                rtnLocale = Locale.TRADITIONAL_CHINESE;
                break;
            // Any index outside 0 to 36, such as -1, yields the system configuration's locale.
            default:
                rtnLocale = Resources.getSystem().getConfiguration().locale;
                break;
        }
        return rtnLocale;
    }

    /**
     * Same mapping as localeFromIndex but in the LANGUAGE_NAMES_ALT order, with no preference
     * check. The context is not read. Indexes outside 0 to 36 also fall back to the system locale.
     */
    public static Locale localeFromAltIndex(Context context, int languageIndex) {
        Locale rtnLocale;
        switch (languageIndex) {
            case 0:
                rtnLocale = Locale.ENGLISH;
                break;
            case 1:
                rtnLocale = Locale.FRENCH;
                break;
            case 2:
                rtnLocale = new Locale("es");
                break;
            case 3:
                rtnLocale = new Locale("pt");
                break;
            case 4:
                rtnLocale = Locale.KOREAN;
                break;
            case 5:
                rtnLocale = new Locale("in");
                break;
            case 6:
                rtnLocale = new Locale("th", "TH");
                break;
            case 7:
                rtnLocale = new Locale("vi");
                break;
            case 8:
                rtnLocale = new Locale("ar");
                break;
            case 9:
                rtnLocale = new Locale("fa");
                break;
            case 10:
                rtnLocale = new Locale("ru");
                break;
            case 11:
                rtnLocale = new Locale("tr");
                break;
            case 12:
                rtnLocale = Locale.GERMANY;
                break;
            case 13:
                rtnLocale = Locale.JAPANESE;
                break;
            case 14:
                rtnLocale = new Locale("hi", "IN");
                break;
            case 15:
                rtnLocale = new Locale("uk");
                break;
            case 16:
                rtnLocale = new Locale("it");
                break;
            case 17:
                rtnLocale = new Locale("pl");
                break;
            case 18:
                rtnLocale = new Locale("ms");
                break;
            case 19:
                rtnLocale = Locale.TRADITIONAL_CHINESE;
                break;
            case 20:
                rtnLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 21:
                rtnLocale = new Locale("cs");
                break;
            case 22:
                rtnLocale = new Locale("nl");
                break;
            case 23:
                rtnLocale = new Locale("el");
                break;
            case 24:
                rtnLocale = new Locale("hu");
                break;
            case 25:
                rtnLocale = new Locale("sv");
                break;
            case 26:
                rtnLocale = new Locale("da");
                break;
            case 27:
                rtnLocale = new Locale("ro");
                break;
            case 28:
                rtnLocale = new Locale("sk");
                break;
            case 29:
                rtnLocale = new Locale("fi");
                break;
            case 30:
                rtnLocale = new Locale("ur", "IN");
                break;
            case 31:
                rtnLocale = new Locale("kn", "IN");
                break;
            case 32:
                rtnLocale = new Locale("mr", "IN");
                break;
            case 33:
                rtnLocale = new Locale("ml", "IN");
                break;
            case 34:
                rtnLocale = new Locale("ta", "IN");
                break;
            case 35:
                rtnLocale = new Locale("te", "IN");
                break;
            case 36:
                rtnLocale = new Locale("pa", "IN");
                break;
            default:
                rtnLocale = Resources.getSystem().getConfiguration().locale;
                break;
        }
        return rtnLocale;
    }

    /**
     * One entry built by getLanguageItems. index is the loop position, which localeFromIndex
     * accepts under the same preference; name is the display name at that position; flag is a
     * drawable resource ID. The private constructor lets only LanguageUtils create items.
     */
    public static class LanguageItem {
        public final int index;
        public final String name;
        public final int flag;

        private LanguageItem(final int index, final String name, final int flag) {
            this.index = index;
            this.name = name;
            this.flag = flag;
        }
    }
}
