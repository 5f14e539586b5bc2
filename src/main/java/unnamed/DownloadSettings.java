/*
 * Answers the app's feature switches, numeric limits, script and version strings, and URL match
 * lists, all taken from RemoteConfigStore with fallbacks built in here or supplied by
 * PatternSettings. Boolean switches are read once into a tri-state int cache. String getters keep
 * the remote text and, when it is empty, store the PatternSettings default in the same field. The
 * match methods parse a JSON array or a comma or semicolon list and test a URL against it, by
 * substring, exact equality or whole-string regex depending on the method. Many lookups switch to
 * a key ending in "_test" when UserSettings debug mode is on. Several lists and switches are also
 * narrowed by isUscnDisabled together with the RegionChecker United States, China and Singapore
 * tests. reset() puts the cache fields back to their not-loaded markers so the next call reads the
 * config again.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily cached feature flags and URL lists read from RemoteConfigStore. Int state fields use 0 for "not
 * loaded yet", 1 for enabled and -1 for disabled. A cached value is kept until reset() clears it,
 * so later changes to the config are not seen before then. String caches differ in their "not
 * loaded" marker. Some use null, so an empty result is cached as "". Others use empty, so an empty
 * result is read again on every call.
 */
public class DownloadSettings extends UserAgents {

    /**
     * Starts null as its not-loaded marker, so an empty config value is cached as "" and not
     * fetched again until reset().
     */
    private static String inShareImageUrl;
    /**
     * Uses "" as its not-loaded marker, so an empty config value is read again on each call.
     */
    private static String disableDialogList = "";
    /**
     * Tri-state cache: 0 means not read yet, 1 means on, -1 means off.
     */
    private static int parseJsLiveState;
    private static int foregroundModeState;
    /**
     * Starts null as its not-loaded marker, so an empty result is kept as "" and not read again.
     */
    private static String domainJson;
    private static String adList = "";
    private static String method63Value = "";
    private static String method62JsValue = "";
    private static int method42State;
    private static String method42JsVersion = "";
    private static String stJs = "";
    private static int method40State;
    private static String method40JsVersion = "";
    private static int method39State;
    private static String method39Version = "";
    /**
     * Starts null, but matchesDontShowMainGate tests it with isEmpty, so an empty combined list is
     * rebuilt on every call.
     */
    private static String mainGateList;
    /**
     * Starts null. After the first load it holds the remote list with any regional and social
     * entries already merged into it.
     */
    private static String excludeAutoList;
    private static String newWindowListCache = "";
    /**
     * An empty list means not loaded. reset() clears it in place instead of replacing it.
     */
    private static ArrayList<String> movieFlowerUrlList = new ArrayList<>();
    private static int specialDownloaderState;
    private static int taskPriorityState;
    private static int scrollWebviewState;
    private static int glideCornerState;
    private static String method72Value;
    private static int blockDataTextState;
    private static int uscnDisabledState;
    public static int unusedFlagJ;
    public static int unusedFlagK;
    public static int unusedFlagL;
    public static int unusedFlagM;
    public static int unusedFlagN;
    public static int unusedFlagO;
    public static int unusedFlagP;
    private static String method76Value = null;
    private static String method78Value = null;
    /**
     * Maps a regex to a download thread count. reset() clears it in place; getThreadNumForUrl
     * rebuilds it once it is empty.
     */
    public static HashMap<String, Integer> threadNumMap;
    private static int unusedFlagT = 0;
    private static int unusedFlagU = 0;
    private static int unusedFlagV = 0;
    private static int unusedFlagW = 0;
    private static int setThreadNumOneState = 0;
    private static int dontShowRateFeedbackState = 0;
    private static int moreColorWebState;
    /**
     * Lowercase-insensitive only on the URL side: entries are stored as the config gives them.
     */
    private static ArrayList<String> downloadUserAgentWebList;
    private static String method93Value = null;
    private static String unusedStringSmallC0 = null;
    private static int checkResInThreadState;
    private static int webviewRetryState;
    private static int unusedFlagE0;
    private static String method111Value = "";
    private static int unusedFlagH0;
    private static String checkSslList;
    /**
     * Comma-split keywords. null means not loaded, so a loaded array is kept even when every piece
     * is empty.
     */
    private static String[] splashKeyWords;
    /**
     * null means not loaded. Once built it is kept even if JSON parsing stopped partway.
     */
    private static ArrayList<String> blockWebViewUrlList;
    private static int apiUrlState;
    private static String muRegList;
    private static String disable412List;
    private static int blockXAdState;
    private static ArrayList<String> blockWebSiteUrlList;
    private static int unusedFlagR0;
    /**
     * Semicolon-separated device model fragments used by isSpecialDeviceModel.
     */
    private static String glideList;
    /**
     * Tri-state cache for isSpecialDeviceModel: 1 for a matching device, -1 for no match.
     */
    private static int redmiModelState;
    /**
     * Tri-state cache for isVivoPlayerEnabled. It also holds the raw config int, so values other
     * than 0, 1 and -1 can end up here.
     */
    private static int vivoPlayerState;
    private static int ytWebsiteState = 0;
    private static int unusedFlagW0;
    private static int pVMethod2State;
    private static String fPJConfig;
    private static String jPCConfig;
    private static String unusedStringA0 = "";
    private static String unusedStringB0 = "";
    private static String unusedStringN;
    private static String unusedStringBigC0 = "";
    private static int ignoreEtagState;
    private static int blockBsState;
    private static int m3u8ApiState;

    public static int unusedFlagBigG0;


    /**
     * Reads the switch once (default true) and keeps it until reset(), so later config changes are
     * not seen before then.
     */
    public static boolean isRateFeedbackHidden(Context context) {
        if (dontShowRateFeedbackState == 0) {
            dontShowRateFeedbackState = RemoteConfigStore.getInstance().getBoolean(context,
                    "dont_show_rate_feedback", true) ? 1 : -1;
        }
        return dontShowRateFeedbackState == 1;
    }

    /**
     * Same one-time read as isRateFeedbackHidden, default true.
     */
    public static boolean isParseJsLiveEnabled(Context context) {
        if (parseJsLiveState == 0) {
            parseJsLiveState = RemoteConfigStore.getInstance().getBoolean(context,
                    "is_enable_parse_js_live_44", true) ? 1 : -1;
        }
        return parseJsLiveState == 1;
    }

    /**
     * Case-sensitive substring test of the URL against the merged exclude-auto list. A URL that
     * contains any non-empty entry counts as excluded.
     */
    protected static boolean isExcludedFromAuto(Context context, String url) {
        return matchesAnyInJsonArray(context, url, getExcludeAutoList(context));
    }


    /**
     * Read from the store on every call with no local cache.
     */
    public static boolean isPackageRenameEnabled(Context context) {
        return RemoteConfigStore.getInstance().getBoolean(context, "enable_package_rename", true);
    }

    /**
     * Case-insensitive substring test of currentUrl against a URL list loaded once from
     * "movie_flower_url". Two built-in entries are used when the remote list is empty.
     */
    public static boolean matchesMovieFlowerUrl(Context context, String currentUrl) {
        boolean movieFlowerUrl = false;
        try {
            // A null context or empty URL returns false before the list is touched, so nothing is
            // loaded for such calls.
            if (context == null || TextUtils.isEmpty(currentUrl)) {
                return false;
            }
            // The field can only be null if something outside this method cleared it. reset()
            // clears the list instead of dropping it.
            if (movieFlowerUrlList == null) {
                movieFlowerUrlList = new ArrayList<>();
            }
            // An empty list is the not-loaded marker, so the remote array is parsed only when
            // nothing is cached.
            if (movieFlowerUrlList.size() == 0) {
                String jsonArray = RemoteConfigStore.getInstance().getString(context, "movie_flower_url", "");
                if (!TextUtils.isEmpty(jsonArray)) {
                    JSONArray urlArray = new JSONArray(jsonArray);
                    for (int i = 0; i < urlArray.length(); i++) {
                        String urlItem = urlArray.getString(i);
                        movieFlowerUrlList.add(urlItem);
                    }
                }
            }

            // The built-in entries are added only after a load that finished without an exception
            // and produced no items.
            if (movieFlowerUrlList.size() == 0) {
                movieFlowerUrlList.add("xx.fbcdn.net/rsrc.php");
                movieFlowerUrlList.add("openload.co/embed/");
            }

            Iterator<String> it = movieFlowerUrlList.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (!(TextUtils.isEmpty(item) || TextUtils.isEmpty(currentUrl) || !currentUrl.toLowerCase().contains(item.toLowerCase()))) {
                    movieFlowerUrl = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        return movieFlowerUrl;
    }

    /**
     * On only for the exact text "1". An empty value counts as the default "1", so any other text
     * such as "true" turns the feature off. The value is not cached.
     */
    public static boolean isPlayWhenFinishEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String isEnable = RemoteConfigStore.getInstance().getConfigString(context,
                "is_enable_play_when_finish", "1");
        if (TextUtils.isEmpty(isEnable)) {
            isEnable = "1";
        }
        return isEnable.equals("1");
    }

    public static int getAdRequestExpiredTime(Context context) {
        // 300 * 1000 = 300000, used both for a null context and for a non-positive config value.
        final int defaultTime = 300 * 1000;
        if (context == null) {
            return defaultTime;
        }
        int expiredTime = RemoteConfigStore.getInstance().getInt(context,
                "ad_request_expired_time", defaultTime);
        // A value of zero or below from the config, such as -1, is replaced by the 300000 default.
        if (expiredTime <= 0) {
            expiredTime = defaultTime;
        }
        return expiredTime;
    }

    /**
     * An empty config value returns true, the same as the default "1". Only "1" enables it
     * otherwise.
     */
    public static boolean isPopupWithoutToastEnabled(Context context) {
        String enablePopupWithoutToast = RemoteConfigStore.getInstance().getConfigString(context,
                "enable_popup_without_toast", "1");
        if (TextUtils.isEmpty(enablePopupWithoutToast)) {
            return true;
        }
        return enablePopupWithoutToast.equals("1");
    }

    /** Links the browser loads in the page itself instead of handing them on (remote config regex list). */
    public static boolean shouldLoadInWebView(Context context, String url) {
        // An empty URL returns false without reading the config.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // The default "[]" parses to an empty array, so nothing matches when the key is unset.
            JSONArray list = new JSONArray(RemoteConfigStore.getInstance().getConfigString(context, "load_in_webview_list", "[]"));
            for (int i = 0; i < list.length(); i++) {
                // String.matches needs the whole URL to fit the regex. A malformed pattern throws,
                // which ends the loop and returns false.
                if (url.matches(list.getString(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Whether links no installed app can open are swallowed (remote config, on by default). */
    public static boolean isBlockUnresolvedLinksEnabled(Context context) {
        // Read on every call; default true.
        return RemoteConfigStore.getInstance().getBoolean(context, "block_unresolved_links", true);
    }

    /**
     * The empty string is the not-loaded marker, so an empty config value is fetched again on
     * every call.
     */
    private static String getAdList(Context context) {
        if (TextUtils.isEmpty(adList)) {
            adList = RemoteConfigStore.getInstance().getString(context, "ad_list", "[\"tube8.com/interstitial\"]");
        }
        return adList;
    }

    /**
     * A null context returns true here, unlike isPlayWhenFinishEnabled, which returns false.
     */
    public static boolean isRateUsEnabled(Context context) {
        if (context == null) {
            return true;
        }
        String isEnableRateUs = RemoteConfigStore.getInstance().getConfigString(context,
                "is_enable_rate_us", "1");
        if (TextUtils.isEmpty(isEnableRateUs)) {
            isEnableRateUs = "1";
        }
        return isEnableRateUs.equals("1");
    }

    /**
     * Reads "method_78" while the cache is empty and falls back to PatternSettings. The fallback
     * is stored in the same field, so it is kept until reset() and the remote key is not read
     * again.
     */
    public static String getMethod78Value(Context context) {
        try {
            if (TextUtils.isEmpty(method78Value)) {
                method78Value = RemoteConfigStore.getInstance().getString(context, "method_78", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        if (TextUtils.isEmpty(method78Value)) {
            method78Value = PatternSettings.getDefaultMethod78Value(context);
        }
        return method78Value;
    }

    /**
     * One-time read, default true, kept until reset().
     */
    public static boolean isScrollWebviewEnabled(Context context) {
        if (scrollWebviewState == 0) {
            scrollWebviewState = RemoteConfigStore.getInstance().getBoolean(context,
                    "is_enable_scroll_webview", true) ? 1 : -1;
        }
        return scrollWebviewState == 1;
    }

    /**
     * Same remote-then-PatternSettings lookup as getMethod78Value, for "method_76".
     */
    public static String getMethod76Value(Context context) {
        try {
            if (TextUtils.isEmpty(method76Value)) {
                method76Value = RemoteConfigStore.getInstance().getString(context, "method_76", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        if (TextUtils.isEmpty(method76Value)) {
            method76Value = PatternSettings.getDefaultMethod76Value(context);
        }
        return method76Value;
    }

    /**
     * Off for a null context. The region gate is checked on every call before the remote switch,
     * and the result is not cached.
     */
    public static boolean isStatusSaverEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // When isUscnDisabled is true, devices that RegionChecker places in the United States,
        // China or Singapore get false whatever the remote switch says.
        if (isUscnDisabled(context)) {
            if (RegionChecker.isUnitedStates(context) || RegionChecker.isChina(context)
                    || RegionChecker.isSingapore(context)) {
                return false;
            }
        }
        String isEnableStatusSaver;
        UserSettings settingsStore = UserSettings.getInstance(context);
        // Debug mode reads the separate "_test" key. Both keys default to "1".
        if (settingsStore.isEnableDebug()) {
            isEnableStatusSaver = RemoteConfigStore.getInstance().getConfigString(context,
                    "is_enable_status_saver_test", "1");
        } else {
            isEnableStatusSaver = RemoteConfigStore.getInstance().getConfigString(context,
                    "is_enable_status_saver", "1");
        }
        // An empty value counts as "1", so only a non-empty value other than "1" turns it off.
        if (TextUtils.isEmpty(isEnableStatusSaver)) {
            isEnableStatusSaver = "1";
        }
        return isEnableStatusSaver.equals("1");
    }

    /**
     * Built once and then returned as is. The PatternSettings ad-domain entries are appended last.
     */
    private static ArrayList<String> getBlockWebSiteUrls(Context context) {
        // A non-empty list counts as loaded. reset() sets the field to null, and the next call
        // starts over here.
        if (blockWebSiteUrlList == null) {
            blockWebSiteUrlList = new ArrayList<>();
        }
        if (blockWebSiteUrlList.size() > 0) {
            return blockWebSiteUrlList;
        }
        // The remote entries come first and the PatternSettings entries are appended after them.
        String jsonArray = RemoteConfigStore.getInstance().getString(context, "block_web_site_url", "");
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                JSONArray urlArray = new JSONArray(jsonArray);
                for (int i = 0; i < urlArray.length(); i++) {
                    String urlItem = urlArray.getString(i);
                    blockWebSiteUrlList.add(urlItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // If both sources are empty the list stays empty, so the config is read again on the next
        // call.
        blockWebSiteUrlList.addAll(PatternSettings.getAdDomainRegexes(context));
        return blockWebSiteUrlList;
    }

    /**
     * Not cached. Debug mode reads the "_test" key; both keys default to true.
     */
    public static boolean isOpenAdSwitchEnabled(Context context) {
        UserSettings settingsStore = UserSettings.getInstance(context);
        if (settingsStore.isEnableDebug()) {
            return RemoteConfigStore.getInstance().getBoolean(context,
                    "is_enable_switch_open_ad_test", true);
        }
        return RemoteConfigStore.getInstance().getBoolean(context,
                "is_enable_switch_open_ad", true);
    }

    /**
     * An empty remote value is stored as "[]", which is non-empty, so the config is not read again
     * before reset().
     */
    public static String getCheckSslList(Context context) {
        if (TextUtils.isEmpty(checkSslList)) {
            checkSslList = RemoteConfigStore.getInstance().getString(context, "check_ssl_list", "[]");
            if (TextUtils.isEmpty(checkSslList)) {
                checkSslList = "[]";
            }
        }
        return checkSslList;
    }

    /**
     * One-time read: empty counts as "1", only "1" gives 1, and any other text gives -1 until
     * reset().
     */
    public static boolean isTaskPriorityEnabled(Context context) {
        if (taskPriorityState == 0) {
            String isEnableTaskPriority = RemoteConfigStore.getInstance().getConfigString(context,
                    "is_enable_task_priority", "1");
            if (TextUtils.isEmpty(isEnableTaskPriority)) {
                isEnableTaskPriority = "1";
            }
            taskPriorityState = isEnableTaskPriority.equals("1") ? 1 : -1;
        }
        return taskPriorityState == 1;
    }

    /**
     * Same remote-then-PatternSettings lookup as getMethod78Value, for "method_93".
     */
    public static String getMethod93Value(Context context) {
        try {
            if (TextUtils.isEmpty(method93Value)) {
                method93Value = RemoteConfigStore.getInstance().getString(context, "method_93", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        if (TextUtils.isEmpty(method93Value)) {
            method93Value = PatternSettings.getDefaultMethod93Value(context);
        }
        return method93Value;
    }

    /**
     * A null context returns false without touching the cache. Otherwise the switch is read once,
     * with empty counting as "1".
     */
    public static boolean isMethod40Enabled(Context context) {
        if (context == null) {
            return false;
        }
        if (method40State == 0) {
            String isEnableMethod40 = RemoteConfigStore.getInstance().getConfigString(context,
                    "is_enable_method_40", "1");
            if (TextUtils.isEmpty(isEnableMethod40)) {
                isEnableMethod40 = "1";
            }
            method40State = isEnableMethod40.equals("1") ? 1 : -1;
        }
        return method40State == 1;
    }

    /**
     * Returns the position in LanguageUtils.LANGUAGE_CODES that matches the default locale, or -1 if none
     * does. An entry with a "-" must equal language-country. For example, language "pt" and
     * country "BR" match "pt-BR" but not "pt". Other entries must equal the language alone.
     */
    private static int getLanguageIndex(Context context) {
        try {
            // Uses the JVM default locale, not the configuration of the given context.
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            for (int i = 0; i < LanguageUtils.LANGUAGE_CODES.length; i++) {
                String ss = LanguageUtils.LANGUAGE_CODES[i];
                boolean isMatch;
                if (ss.contains("-")) {
                    isMatch = ss.equals(language + "-" + country);
                } else {
                    isMatch = ss.equals(language);
                }
                if (isMatch) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        return -1;
    }

    /**
     * Only SDK 31 devices whose Build.MANUFACTURER is exactly "vivo" read the config. Every other
     * device is cached as -1 and gets false.
     */
    public static boolean isVivoPlayerEnabled(Context context) {
        if (context == null) {
            return false;
        }
        if (vivoPlayerState == 0) {
            if (Build.VERSION.SDK_INT == 31 && TextUtils.equals(Build.MANUFACTURER, "vivo")) {
                if (vivoPlayerState == 0) {
                    // The int from the config is stored as is. A value of 2, for example, is
                    // non-zero, so it is cached and the method returns false.
                    vivoPlayerState = RemoteConfigStore.getInstance().getInt(context,
                            "vivo_new_player", 1);
                    // A config value of 0 would look like "not loaded", so it is mapped to 1 (on).
                    if (vivoPlayerState == 0) {
                        vivoPlayerState = 1;
                    }
                }
                // A null context returns false before the cache is read.
                return vivoPlayerState == 1;
            } else {
                vivoPlayerState = -1;
                return false;
            }
        }
        return vivoPlayerState == 1;
    }

    /**
     * null is the not-loaded marker. An empty or missing value is kept as "" and not fetched again
     * until reset().
     */
    public static String getDomainJson(Context context) {
        if (domainJson == null) {
            domainJson = RemoteConfigStore.getInstance().getString(context, "domain_json", "");
            if (domainJson == null) {
                domainJson = "";
            }
        }
        return domainJson;
    }

    /**
     * Not cached. The key gains "_test" in debug mode, and the default is false.
     */
    public static boolean isWatermarkEnabled(Context context) {
        String p_key = "is_enable_watermark";
        UserSettings settingsStore = UserSettings.getInstance(context);
        if (settingsStore.isEnableDebug()) {
            p_key += "_test";
        }
        return RemoteConfigStore.getInstance().getBoolean(context, p_key, false);
    }

    public static int getDownloadDialogStyle(Context context, String url) {
        String p_key = "download_dialog_style";
        UserSettings settingsStore = UserSettings.getInstance(context);
        if (settingsStore.isEnableDebug()) {
            p_key += "_test";
        }
        String jsonString = RemoteConfigStore.getInstance().getConfigString(context,
                p_key, "");

        // An empty config returns 0. So do bad JSON and a null URL, because their exceptions are
        // caught below.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                String domain;
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    domain = jsonObject.optString("domain", "");
                    if (url.toLowerCase().contains(domain)) {
                        return jsonObject.optInt("style", 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Not cached. Empty counts as the default "1".
     */
    public static boolean isWifiTipsEnabled(Context context) {
        String isEnableWifiTips = RemoteConfigStore.getInstance().getConfigString(context,
                "enable_wifi_tips", "1");
        if (TextUtils.isEmpty(isEnableWifiTips)) {
            isEnableWifiTips = "1";
        }
        return isEnableWifiTips.equals("1");
    }

    /**
     * Builds and caches the JSON text used by isExcludedFromAuto: the remote list, then restricted
     * sites for gated regions, then the social names from appendSocialDomains.
     */
    private static String getExcludeAutoList(Context context) {
        try {
            if (excludeAutoList == null) {
                String p_key = "exclude_auto_list";
                UserSettings settingsStore = UserSettings.getInstance(context);
                // Debug mode reads "exclude_auto_list_test" instead of the release key.
                if (settingsStore.isEnableDebug()) {
                    p_key += "_test";
                    excludeAutoList = RemoteConfigStore.getInstance().getConfigString(context, p_key, "");
                } else {
                    excludeAutoList = RemoteConfigStore.getInstance().getConfigString(context, p_key, "");
                }
                // Only when isUscnDisabled is true and the device is in the United States, China
                // or Singapore are the PatternSettings restricted sites added.
                if (isUscnDisabled(context)) {
                    if (RegionChecker.isUnitedStates(context) || RegionChecker.isChina(context)
                            || RegionChecker.isSingapore(context)) {
                        try {
                            // A non-empty remote list is extended. An empty one is replaced by an
                            // array holding only the restricted sites.
                            if (!TextUtils.isEmpty(excludeAutoList)) {
                                JSONArray array = new JSONArray(excludeAutoList);
                                for (String site : PatternSettings.getRestrictedSites(context)) {
                                    array.put(site);
                                }
                                excludeAutoList = array.toString();
                            } else {
                                JSONArray array = new JSONArray();
                                for (String site : PatternSettings.getRestrictedSites(context)) {
                                    array.put(site);
                                }
                                excludeAutoList = array.toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // appendSocialDomains returns its input unchanged when its conditions fail or the
                // JSON is bad.
                excludeAutoList = appendSocialDomains(context, excludeAutoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        // The field is never left null here, so a failed or empty load is cached as "" and not
        // retried until reset().
        if (excludeAutoList == null) {
            excludeAutoList = "";
        }
        return excludeAutoList;
    }

    /**
     * One-time read, default false. The key gains "_test" in debug mode.
     */
    public static boolean isYtWebsiteEnabled(Context context) {
        if (ytWebsiteState == 0) {
            String p_key = "enable_yt_website";
            if (UserSettings.getInstance(context).isEnableDebug()) {
                p_key += "_test";
            }
            ytWebsiteState = RemoteConfigStore.getInstance().getBoolean(context, p_key, false) ? 1 : -1;
        }
        return ytWebsiteState == 1;
    }

    /**
     * Rebuilt on every call with no cache. Order: remote entries, then the social names, then
     * restricted sites not already present.
     */
    public static ArrayList<String> getExcludeManualList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String p_key = "exclude_manual_list";
            UserSettings settingsStore = UserSettings.getInstance(context);
            String excludeManualJson;
            if (settingsStore.isEnableDebug()) {
                p_key += "_test";
                excludeManualJson = RemoteConfigStore.getInstance().getConfigString(context, p_key, "");
            } else {
                excludeManualJson = RemoteConfigStore.getInstance().getConfigString(context, p_key, "");
            }
            // The social names are merged into the JSON text before parsing, so they are not
            // checked for duplicates.
            excludeManualJson = appendSocialDomains(context, excludeManualJson);
            if (!TextUtils.isEmpty(excludeManualJson)) {
                JSONArray jsonArray = new JSONArray(excludeManualJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
            }
            // Restricted sites are added only in the gated regions, and only when not already in
            // the list.
            if (isUscnDisabled(context)) {
                if (RegionChecker.isUnitedStates(context) || RegionChecker.isChina(context)
                        || RegionChecker.isSingapore(context)) {
                    for (String site : PatternSettings.getRestrictedSites(context)) {
                        if (!list.contains(site)) {
                            list.add(site);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Case-sensitive substring test of the URL against a JSON array of strings. Empty entries are
     * skipped, and a null context, empty URL or empty array text returns false.
     */
    private static boolean matchesAnyInJsonArray(Context context, String url, String jsonArrayString) {
        boolean contains = false;
        try {
            if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonArrayString)) {
                return false;
            }
            JSONArray array = new JSONArray(jsonArrayString);
            for (int i = 0; i < array.length(); i++) {
                String item = array.getString(i);
                if (!TextUtils.isEmpty(item) && url.contains(item)) {
                    contains = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        return contains;
    }

    /**
     * Reads "method_39_version2" through getConfigString and stores the PatternSettings default in
     * the same field when that is empty.
     */
    public static String getMethod39Version(Context context) {
        try {
            if (TextUtils.isEmpty(method39Version)) {
                method39Version = RemoteConfigStore.getInstance().getConfigString(context, "method_39_version2", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        if (TextUtils.isEmpty(method39Version)) {
            method39Version = PatternSettings.getDefaultMethod39Version(context);
        }
        return method39Version;
    }

    /**
     * Whole-string regex test of sourceUrl: first the remote "mu_reg_list" array, then the
     * PatternSettings regex set.
     */
    public static boolean matchesRegList(Context context, String sourceUrl) {
        if (context == null || TextUtils.isEmpty(sourceUrl)) {
            return false;
        }

        // Loaded once. An empty value becomes "[]", so an empty remote list is not fetched again
        // until reset().
        if (muRegList == null) {
            muRegList = RemoteConfigStore.getInstance().getConfigString(context, "mu_reg_list", "");
            if (TextUtils.isEmpty(muRegList)) {
                muRegList = "[]";
            }
        }

        try {
            // 检测所有的正则表达式
            if (!TextUtils.isEmpty(muRegList)) {
                JSONArray jsonArray = new JSONArray(muRegList);
                String reg;
                for (int i = 0; i < jsonArray.length(); i++) {
                    reg = jsonArray.optString(i);
                    // optString gives "" for a missing entry. "" matches only an empty URL, and
                    // that case already returned false.
                    if (sourceUrl.matches(reg)) {
                        return true;
                    }
                }
            }

            // A null or empty PatternSettings set ends the search with false.
            HashSet<String> hashSet = PatternSettings.getMuRegexSet(context);
            if (hashSet == null || hashSet.size() <= 0) {
                return false;
            }

            Iterator<String> iterator = hashSet.iterator();
            String regItem;
            while (iterator.hasNext()) {
                regItem = iterator.next();
                if (!(TextUtils.isEmpty(regItem) || !sourceUrl.matches(regItem))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        return false;
    }

    /**
     * null is the not-loaded marker. An empty value is kept as "" until reset().
     */
    public static String getFPJConfig(Context context) {
        if (fPJConfig == null) {
            fPJConfig = RemoteConfigStore.getInstance().getConfigString(context, "f_p_j", "");
            if (fPJConfig == null) {
                fPJConfig = "";
            }
        }
        return fPJConfig;
    }

    /**
     * One-time read. Debug mode uses "disable_if_uscn_test" with default false, and release uses
     * "disable_if_uscn" with default true.
     */
    public static boolean isUscnDisabled(Context context) {
        if (uscnDisabledState == 0) {
            UserSettings settingsStore = UserSettings.getInstance(context);
            boolean isUscnEnabled;
            if (settingsStore.isEnableDebug()) {
                isUscnEnabled = RemoteConfigStore.getInstance().getBoolean(context,
                        "disable_if_uscn_test", false);
            } else {
                isUscnEnabled = RemoteConfigStore.getInstance().getBoolean(context,
                        "disable_if_uscn", true);
            }
            uscnDisabledState = isUscnEnabled ? 1 : -1;
        }
        return uscnDisabledState == 1;
    }

    /**
     * 50 for a null context or an unset key. The value is neither checked nor cached.
     */
    protected static int getGaSampleRate(Context context) {
        if (context == null) {
            return 50;
        }
        return RemoteConfigStore.getInstance().getInt(context, "ga_sample_rate", 50);
    }

    /**
     * Read on every call; default true.
     */
    public static boolean isSoftInputHiddenInUiThread(Context context) {
        return RemoteConfigStore.getInstance().getBoolean(context, "hide_softInput_in_ui_thread", true);
    }


    /**
     * Same remote-then-PatternSettings lookup as getMethod78Value, for "method_63".
     */
    public static String getMethod63Value(Context context) {
        try {
            if (TextUtils.isEmpty(method63Value)) {
                method63Value = RemoteConfigStore.getInstance().getString(context, "method_63", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        if (TextUtils.isEmpty(method63Value)) {
            method63Value = PatternSettings.getDefaultMethod63Value(context);
        }
        return method63Value;
    }

    /**
     * Only SDK 30 devices can return true. Other SDKs return false before the cache, so nothing is
     * stored for them.
     */
    public static boolean isSpecialDeviceModel(Context context) {
        if (Build.VERSION.SDK_INT != 30) {
            return false;
        }
        if (redmiModelState != 0) {
            return redmiModelState == 1;
        }
        // Build.BRAND must equal "Redmi" exactly. "redmi" does not match.
        if (TextUtils.equals(Build.BRAND, "Redmi")) {
            redmiModelState = 1;
            return true;
        }
        try {
            // loadGlideList leaves glideList non-empty, so the split always has text to work on.
            loadGlideList(context);
            String[] modelArray = glideList.split(";");
            for (String model : modelArray) {
                if (!TextUtils.isEmpty(model)) {
                    String buildModel = Build.MODEL;
                    // Substring test of Build.MODEL. For example, glideList "RMX2040;ABC" and
                    // model "RMX2040L1" gives true.
                    if (buildModel != null && buildModel.contains(model)) {
                        redmiModelState = 1;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No match, or an exception, is cached as -1 so the list is not scanned again until
        // reset().
        if (redmiModelState == 0) {
            redmiModelState = -1;
        }
        return redmiModelState == 1;
    }

    /**
     * Reads the image URL once and, when it is non-empty, has Glide preload it with
     * DiskCacheStrategy.DATA so the source data is on disk before it is shown.
     */
    public static String getInShareImageUrl(Context context) {
        if (inShareImageUrl == null) {
            String P_key = "inShare_image_url";
            UserSettings settingsStore = UserSettings.getInstance(context);
            // The "_test" suffix applies in debug mode. The suffix is chosen only on the first
            // load, because the field is cached after that.
            if (settingsStore.isEnableDebug()) {
                P_key += "_test";
            }
            inShareImageUrl = RemoteConfigStore.getInstance().getString(context, P_key, "");
            if (!TextUtils.isEmpty(inShareImageUrl)) {
                Glide.with(context).load(inShareImageUrl).
                        diskCacheStrategy(DiskCacheStrategy.DATA).preload();
            }
        }
        return inShareImageUrl;
    }

    /**
     * Read on every call; default true.
     */
    public static boolean isCornerStyleDialogShown(Context context) {
        return RemoteConfigStore.getInstance().getBoolean(context,
                "is_show_corner_style_dialog", true);
    }

    /**
     * Reads "method_42_js_version2" and stores the PatternSettings default in the same field when
     * that is empty.
     */
    public static String getMethod42JsVersion(Context context) {
        try {
            if (TextUtils.isEmpty(method42JsVersion)) {
                method42JsVersion = RemoteConfigStore.getInstance().getConfigString(context, "method_42_js_version2", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        if (TextUtils.isEmpty(method42JsVersion)) {
            method42JsVersion = PatternSettings.getDefaultMethod42JsVersion(context);
        }
        return method42JsVersion;
    }

    /**
     * One-time read, default false.
     */
    public static boolean isMoreColorWebSupported(Context context) {
        if (moreColorWebState == 0) {
            moreColorWebState = RemoteConfigStore.getInstance().getBoolean(context,
                    "is_support_more_color_web", false) ? 1 : -1;
        }
        return moreColorWebState == 1;
    }

    /**
     * Substring test of the lowercased website against a list loaded once from
     * "download_user_agent_web". A single built-in entry is used when that list is empty.
     */
    public static boolean matchesDownloadUserAgentWeb(Context context, String website) {
        try {
            boolean matched = false;
            if (downloadUserAgentWebList == null) {
                downloadUserAgentWebList = new ArrayList<>();
            }
            // An empty list is the not-loaded marker. The built-in entry keeps it non-empty after
            // a clean load, so the config is not read again.
            if (downloadUserAgentWebList.isEmpty()) {
                String jsonArrary = RemoteConfigStore.getInstance().getConfigString(context, "download_user_agent_web", "");
                if (!TextUtils.isEmpty(jsonArrary)) {
                    JSONArray jsonArray = new JSONArray(jsonArrary);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        downloadUserAgentWebList.add(jsonArray.optString(i));
                    }
                }
                if (downloadUserAgentWebList.isEmpty()) {
                    downloadUserAgentWebList.add("whatsapp.com/");
                }
            }
            for (String item : downloadUserAgentWebList) {
                // The entries are not lowercased, so an entry with capitals never matches. A null
                // website throws, which is caught and gives false.
                if (website.toLowerCase().contains(item)) {
                    matched = true;
                    break;
                }
            }
            return matched;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Same remote-then-PatternSettings lookup, for "st_js". Failures are only printed, not
     * reported.
     */
    public static String getStJs(Context context) {
        try {
            if (TextUtils.isEmpty(stJs)) {
                stJs = RemoteConfigStore.getInstance().getConfigString(context, "st_js", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(stJs)) {
            stJs = PatternSettings.getDefaultStJs(context);
        }
        return stJs;
    }

    /**
     * Not cached. Empty counts as "1".
     */
    public static boolean isRetryFailedTaskSupported(Context context) {
        String isSupportWri = RemoteConfigStore.getInstance().getConfigString(context,
                "is_support_retry_failed_task", "1");
        if (TextUtils.isEmpty(isSupportWri)) {
            isSupportWri = "1";
        }
        return isSupportWri.equals("1");
    }

    /** Whether ScriptInjector's one-shot page script may run (remote switch; key hidden, off by default). */
    public static boolean isScriptInjectEnabled(Context context) {
        return "1".equals(RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "0"));
    }

    /** Whether the preferred-script pages get their script (remote switch; key hidden, off by default). */
    public static boolean isSite39ScriptEnabled(Context context) {
        return "1".equals(RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "0"));
    }

    /** Whether the fallback-script pages get their script (remote switch; key hidden, off by default). */
    public static boolean isSite40ScriptEnabled(Context context) {
        return "1".equals(RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "0"));
    }

    /** Whether the stories-script pages get their script (remote switch; key hidden, off by default). */
    public static boolean isSite42ScriptEnabled(Context context) {
        return "1".equals(RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "0"));
    }

    /** The page scripts ScrollListenerWebView loads (remote config; keys hidden, empty by default). */
    public static String getSite39Script(Context context) {
        return RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
    }

    /**
     * Read on every call with no cache, returning "" when the config has no value.
     */
    public static String getSite40Script(Context context) {
        return RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
    }

    public static String getSite42Script(Context context) {
        return RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
    }

    public static String getSite63Script(Context context) {
        return RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
    }

    public static String getSite111Script(Context context) {
        return RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "");
    }

    /** Whether the downloader hook is on (remote switch; its key is hidden, off by default). */
    public static boolean isHookEnabled(Context context) {
        return "1".equals(RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "0"));
    }

    /** Whether the per-site retry rule is on (remote switch; its key is hidden, off by default). */
    public static boolean isSiteRetryRuleEnabled(Context context) {
        return "1".equals(RemoteConfigStore.getInstance().getConfigString(context, StringDecoder.decode("", ""), "0"));
    }

    /**
     * 30 * 60 * 1000 = 1800000. It is used for a null context and for any config value of zero or
     * below.
     */
    public static int getAdFullExpiredTime(Context context) {
        final int defaultTime = 30 * 60 * 1000;
        if (context == null) {
            return defaultTime;
        }
        int expiredTime = RemoteConfigStore.getInstance().getInt(context,
                "ad_full_expired_time", defaultTime);
        if (expiredTime <= 0) {
            expiredTime = defaultTime;
        }
        return expiredTime;
    }

    /**
     * A null context returns true without caching. Otherwise the switch is read once, default
     * true.
     */
    public static boolean isSpecialDownloaderSupported(Context context) {
        if (context == null) {
            return true;
        }
        if (specialDownloaderState == 0) {
            specialDownloaderState = RemoteConfigStore.getInstance().getBoolean(context,
                    "is_support_special_downloader", true) ? 1 : -1;
        }
        return specialDownloaderState == 1;
    }

    /**
     * null is the not-loaded marker. An empty value is kept as "" until reset().
     */
    public static String getJPCConfig(Context context) {
        if (jPCConfig == null) {
            jPCConfig = RemoteConfigStore.getInstance().getConfigString(context, "j_p_c", "");
            if (jPCConfig == null) {
                jPCConfig = "";
            }
        }
        return jPCConfig;
    }

    /**
     * Read on every call; default false.
     */
    public static boolean isUnbindDownloadService(Context context) {
        return RemoteConfigStore.getInstance().getBoolean(context, "is_unbind_download_service", false);
    }

    /**
     * After this call glideList is non-empty: an unset or empty config value is replaced by the
     * single built-in model "RMX2040".
     */
    private static void loadGlideList(Context context) {
        if (glideList == null) {
            glideList = RemoteConfigStore.getInstance().getConfigString(context, "glide_list", "");
        }
        if (TextUtils.isEmpty(glideList)) {
            glideList = "RMX2040";
        }
    }

    /**
     * One-time read, default true.
     */
    public static boolean isSingleThreadNumEnabled(Context context) {
        if (setThreadNumOneState == 0) {
            setThreadNumOneState = RemoteConfigStore.getInstance().getBoolean(context,
                    "use_set_thread_num_one", true) ? 1 : -1;
        }
        return setThreadNumOneState == 1;
    }

    /**
     * A null context returns true, but with a context the default "0" gives false. Only "1" turns
     * it on.
     */
    public static boolean isRenderProcessGoneSupported(Context context) {
        if (context == null) {
            return true;
        }
        String isSupportWeb = RemoteConfigStore.getInstance().getConfigString(context,
                "is_support_render_process_gone", "0");
        if (TextUtils.isEmpty(isSupportWeb)) {
            isSupportWeb = "0";
        }
        return isSupportWeb.equals("1");
    }

    /**
     * Same remote-then-PatternSettings lookup, for "method_111".
     */
    public static String getMethod111Value(Context context) {
        try {
            if (TextUtils.isEmpty(method111Value)) {
                method111Value = RemoteConfigStore.getInstance().getString(context, "method_111", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        if (TextUtils.isEmpty(method111Value)) {
            method111Value = PatternSettings.getDefaultMethod111Value(context);
        }
        return method111Value;
    }

    /**
     * Returns each cache field to the marker its getter treats as not loaded. The next call to
     * each getter reads RemoteConfigStore again.
     */
    public static void reset() {
        inShareImageUrl = null;
        disableDialogList = "";
        parseJsLiveState = 0;
        foregroundModeState = 0;
        domainJson = null;
        adList = "";
        method63Value = "";
        method62JsValue = "";
        method42State = 0;
        method42JsVersion = "";
        stJs = "";
        method40State = 0;
        method40JsVersion = "";
        method39State = 0;
        method39Version = "";
        mainGateList = null;
        excludeAutoList = null;
        newWindowListCache = "";
        // The movie-flower list is cleared in place because its getter treats an empty list as not
        // loaded.
        if (movieFlowerUrlList != null) {
            movieFlowerUrlList.clear();
        }
        specialDownloaderState = 0;
        taskPriorityState = 0;
        scrollWebviewState = 0;
        glideCornerState = 0;
        method72Value = "";
        blockDataTextState = 0;
        uscnDisabledState = 0;
        unusedFlagJ = 0;
        unusedFlagK = 0;
        unusedFlagL = 0;
        unusedFlagM = 0;
        unusedFlagN = 0;
        unusedFlagO = 0;
        unusedFlagP = 0;
        method76Value = null;
        method78Value = null;
        unusedFlagT = 0;
        unusedFlagU = 0;
        unusedFlagV = 0;
        unusedFlagW = 0;
        setThreadNumOneState = 0;
        dontShowRateFeedbackState = 0;
        webviewRetryState = 0;
        disable412List = null;
        // Setting these lists to null makes their getters build fresh ones on the next call.
        blockWebSiteUrlList = null;
        // threadNumMap is public, so it is cleared in place rather than replaced.
        if (threadNumMap != null) {
            threadNumMap.clear();
        }
        downloadUserAgentWebList = null;
        moreColorWebState = 0;
        method93Value = null;
        unusedStringSmallC0 = null;
        checkResInThreadState = 0;
        unusedFlagE0 = 0;
        method111Value = "";
        unusedFlagH0 = 0;
        checkSslList = null;
        splashKeyWords = null;
        blockWebViewUrlList = null;
        apiUrlState = 0;
        muRegList = null;
        blockXAdState = 0;
        unusedFlagR0 = 0;
        glideList = null;
        redmiModelState = 0;
        vivoPlayerState = 0;
        ytWebsiteState = 0;
        unusedFlagW0 = 0;
        pVMethod2State = 0;
        fPJConfig = null;
        jPCConfig = null;
        unusedStringA0 = "";
        unusedStringB0 = "";
        unusedStringN = null;
        unusedStringBigC0 = "";
        ignoreEtagState = 0;
        blockBsState = 0;
        m3u8ApiState = 0;
    }

    /**
     * 240 * 60 * 1000 = 14400000, used for a null context and for any value of zero or below.
     */
    public static int getAdOpenExpiredTime(Context context) {
        final int defaultTime = 240 * 60 * 1000;
        if (context == null) {
            return defaultTime;
        }
        int expiredTime = RemoteConfigStore.getInstance().getInt(context,
                "ad_open_expired_time", defaultTime);
        if (expiredTime <= 0) {
            expiredTime = defaultTime;
        }
        return expiredTime;
    }

    /**
     * Not cached. An empty value counts as "0", so only "1" returns true.
     */
    protected static boolean isWorkPlace(Context context) {
        String isWorkPlace = RemoteConfigStore.getInstance().getConfigString(context,
                "is_work_place", "0");
        if (TextUtils.isEmpty(isWorkPlace)) {
            isWorkPlace = "0";
        }
        return isWorkPlace.equals("1");
    }

    /**
     * 60000 by default. Unlike the expired-time getters, a zero or negative config value is
     * returned as is.
     */
    public static int getOpenAdRequestInterval(Context context) {
        if (context == null) {
            return 60000;
        }
        return RemoteConfigStore.getInstance().getInt(context, "open_ad_request_interval", 60 * 1000);
    }

    /**
     * One-time read, default true.
     */
    public static boolean isPVMethod2Enabled(Context context) {
        if (pVMethod2State == 0) {
            pVMethod2State = RemoteConfigStore.getInstance().getBoolean(context,
                    "p_v_method2", true) ? 1 : -1;
        }
        return pVMethod2State == 1;
    }

    /**
     * Values of zero or below, such as -2, are replaced by 4. The result is not cached.
     */
    public static int getRateUsNumbers(Context context) {
        int rateUsNumbers = RemoteConfigStore.getInstance().getInt(context,
                "rate_us_numbers", 4);
        if (rateUsNumbers <= 0) {
            rateUsNumbers = 4;
        }
        return rateUsNumbers;
    }

    /**
     * Adds "Facebook", "Instagram" and "Twitter" to a JSON array text, but only when the
     * UserSettings social filter is on and RegionChecker reports Singapore. For example, ["a.com"]
     * becomes ["a.com","Facebook","Instagram","Twitter"], and empty input becomes an array of
     * those three.
     */
    private static String appendSocialDomains(Context context, String originalJson) {
        try {
            UserSettings settingsStore = UserSettings.getInstance(context);
            if (settingsStore.isSocialSiteFilterEnabled()) {
                boolean isSingapore = RegionChecker.isSingapore(context);
                if (isSingapore) {
                    if (!TextUtils.isEmpty(originalJson)) {
                        JSONArray array = new JSONArray(originalJson);
                        array.put("Facebook");
                        array.put("Instagram");
                        array.put("Twitter");
                        originalJson = array.toString();
                    } else {
                        JSONArray array = new JSONArray();
                        array.put("Facebook");
                        array.put("Instagram");
                        array.put("Twitter");
                        originalJson = array.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return originalJson;
    }

    /**
     * Same remote-then-PatternSettings lookup, for "method_72". reset() sets the field to "",
     * which is also treated as empty.
     */
    public static String getMethod72Value(Context context) {
        try {
            if (TextUtils.isEmpty(method72Value)) {
                method72Value = RemoteConfigStore.getInstance().getString(context, "method_72", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(method72Value)) {
            method72Value = PatternSettings.getDefaultMethod72Value(context);
        }

        return method72Value;
    }

    /**
     * Substring test of the lowercased URL against the disable-dialog list. Entries are not
     * lowercased, so only lowercase entries can match.
     */
    public static boolean matchesDisableDialogList(Context context, String url) {
        boolean matched = false;
        // The list is fetched before the null checks, so a null context still reaches
        // getDisableDialogList.
        String jsonArray = getDisableDialogList(context);
        try {
            if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonArray)) {
                return false;
            }
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                String item = array.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    if (url.toLowerCase().contains(item)) {
                        matched = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        return matched;
    }

    /**
     * 3 for a null context or an unset key. The value is not range-checked or cached.
     */
    public static int getRetryTimes(Context context) {
        if (context == null) {
            return 3;
        }
        return RemoteConfigStore.getInstance().getInt(context, "retry_times", 3);
    }

    /** Share of the download events that DownloadReporter sends, in percent (all by default). */
    public static int getStatsSamplingPercent(Context context) {
        return RemoteConfigStore.getInstance().getInt(context, "stats_sampling_percent", 100);
    }

    /**
     * The lowercased URL is tested against the list entries as substrings. The first non-empty
     * entry it contains returns true.
     */
    public static boolean matchesNewWindowList(Context context, String url) {
        String jsonArray = getNewWindowList(context);
        try {
            if (context == null || TextUtils.isEmpty(url)) {
                return false;
            }
            // This method does not check the text for emptiness first. Empty or bad JSON throws
            // and ends in false.
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                String item = array.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    if (url.toLowerCase().contains(item)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Looks up the entry for the current language under key in the string_config JSON object. The
     * array is indexed by language position, for example index 2 for the third entry in
     * LanguageUtils.LANGUAGE_CODES. It falls back to the string resource when the key, the index or the
     * text is missing.
     */
    public static String getStringConfig(Context context, int stringResId, String key) {
        String result = "";
        try {
            String jsonString;
            UserSettings settingsStore = UserSettings.getInstance(context);
            // Debug mode reads "string_config_test"; release reads "string_config".
            if (settingsStore.isEnableDebug()) {
                jsonString = RemoteConfigStore.getInstance().getConfigString(context,
                        "string_config_test", "");
            } else {
                jsonString = RemoteConfigStore.getInstance().getConfigString(context,
                        "string_config", "");
            }
            if (!TextUtils.isEmpty(jsonString)) {

                JSONObject jsonObject = new JSONObject(jsonString);
                // getJSONArray throws when the key is absent, and the catch then leads to the
                // string resource fallback.
                JSONArray array = jsonObject.getJSONArray(key);
                // An index stored in UserSettings takes priority. A negative value there means
                // "not set", so the default locale is used instead.
                int languageIndex = UserSettings.getInstance(context).getLanguage();
                if (languageIndex < 0) {
                    languageIndex = getLanguageIndex(context);
                }
                // An index past the array end, such as 5 for a three-entry array, leaves result
                // empty so the resource is used.
                if (languageIndex >= 0 && languageIndex < array.length()) {
                    result = array.optString(languageIndex, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(result)) {
            result = context.getString(stringResId);
        }
        return result;
    }

    /**
     * Case-sensitive substring test of the URL against comma-separated keywords. These are plain
     * text, not JSON.
     */
    public static boolean matchesSplashKeyWord(Context context, String url) {
        try {
            if (splashKeyWords == null) {
                String splashKeyWord = RemoteConfigStore.getInstance().getConfigString(context,
                        "splash_key_word", "");
                UserSettings settingsStore = UserSettings.getInstance(context);
                if (settingsStore.isEnableDebug()) {
                    // In debug mode the release value is read first and then replaced by the
                    // "_test" value.
                    splashKeyWord = RemoteConfigStore.getInstance().getConfigString(context,
                            "splash_key_word_test", "");
                }
                // An empty value falls back to a single built-in keyword.
                if (TextUtils.isEmpty(splashKeyWord)) {
                    splashKeyWord = "youtube.com";
                }
                // Pieces are not trimmed. For example, "a.com, b.com" gives " b.com" with a
                // leading space, which must appear as is in the URL.
                splashKeyWords = splashKeyWord.split(",");
            }
            for (String item : splashKeyWords) {
                if (!TextUtils.isEmpty(item)) {
                    if (url.contains(item)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only 0 is replaced by 3. A negative value is returned unchanged.
     */
    public static int getShowSatisfyMaxTimes(Context context) {
        int times = RemoteConfigStore.getInstance().getInt(context,
                "show_satisfy_max_times", 3);
        if (times == 0) {
            times = 3;
        }
        return times;
    }

    /**
     * 10000 for a null context and by default. It is not range-checked.
     */
    public static int getSplashAdRequestInterval(Context context) {
        if (context == null) {
            return 10000;
        }
        return RemoteConfigStore.getInstance().getInt(context, "splash_ad_request_interval", 10 * 1000);
    }

    /**
     * A null context returns true. The switch is read on every call, default true.
     */
    protected static boolean isLogEnabled(Context context) {
        if (context == null) {
            return true;
        }
        return RemoteConfigStore.getInstance().getBoolean(context, "use_log", true);
    }

    /**
     * Returns the thread count of the first regex key that matches the whole URL, or 0 when none
     * does.
     */
    public static int getThreadNumForUrl(Context context, String url) {
        int threadNum = 0;
        if (context == null || TextUtils.isEmpty(url)) {
            return threadNum;
        }
        if (threadNumMap == null) {
            threadNumMap = new HashMap<>();
        }
        // An empty map means not loaded. The two PatternSettings entries keep it non-empty after
        // loading, even when the remote JSON is missing or bad.
        if (threadNumMap.size() == 0) {
            String threadNumMapJson = RemoteConfigStore.getInstance().getString(context,
                    "thread_num_map", "");
            // Empty or invalid JSON throws here, is printed and skipped, and only the built-in
            // patterns remain.
            try {
                JSONObject object = new JSONObject(threadNumMapJson);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    threadNumMap.put(item, object.optInt(item, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These puts come after the remote entries, so they replace any remote entry with the
            // same pattern text.
            threadNumMap.put(PatternSettings.getDualThreadPattern(context), 2);
            threadNumMap.put(PatternSettings.getSingleThreadPattern(context), 1);
        }
        // HashMap iteration order is unspecified, so when several patterns match, which count is
        // returned is not fixed.
        for (String key : threadNumMap.keySet()) {
            if (url.matches(key)) {
                threadNum = threadNumMap.get(key);
                break;
            }
        }

        return threadNum;
    }

    /**
     * Debug mode turns this on whatever the cached value is. Debug is checked on every call, but
     * the remote switch is read only once.
     */
    public static boolean isWebviewRetryEnabled(Context context) {
        if (webviewRetryState == 0) {
            webviewRetryState = RemoteConfigStore.getInstance().getBoolean(context, "use_webview_retry", false) ? 1 : -1;
        }
        return webviewRetryState == 1 || UserSettings.getInstance(context).isEnableDebug();
    }

    /**
     * Same remote-then-PatternSettings lookup, for "method_62_js". Failures are only printed.
     */
    public static String getMethod62JsValue(Context context) {
        try {
            if (TextUtils.isEmpty(method62JsValue)) {
                method62JsValue = RemoteConfigStore.getInstance().getConfigString(context, "method_62_js", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(method62JsValue)) {
            method62JsValue = PatternSettings.getDefaultMethod62Js(context);
        }
        return method62JsValue;
    }

    /**
     * Reads "method_40_js_version2" and stores the PatternSettings default in the same field when
     * that is empty.
     */
    public static String getMethod40JsVersion(Context context) {
        try {
            if (TextUtils.isEmpty(method40JsVersion)) {
                method40JsVersion = RemoteConfigStore.getInstance().getConfigString(context, "method_40_js_version2", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        if (TextUtils.isEmpty(method40JsVersion)) {
            method40JsVersion = PatternSettings.getDefaultMethod40JsVersion(context);
        }
        return method40JsVersion;
    }

    /**
     * An empty cache or config value triggers a read. When the key is unset, the store returns the
     * built-in JSON array given here.
     */
    private static String getDisableDialogList(Context context) {
        if (TextUtils.isEmpty(disableDialogList)) {
            disableDialogList = RemoteConfigStore.getInstance().getString(context, "disable_dialog_list",
                    "[\"meet754seeuye.info\",\".win\",\"as.arrnar694u.pw\",\"tune-mobile.com\",\"smart-update.info\"]");
        }
        return disableDialogList;
    }

    /**
     * The same lazy read as getDisableDialogList, with a two-entry built-in default.
     */
    private static String getNewWindowList(Context context) {
        if (TextUtils.isEmpty(newWindowListCache)) {
            newWindowListCache = RemoteConfigStore.getInstance().getString(context,
                    "enable_new_window_list", "[\"google.com\",\"twitter.com\"]");
        }
        return newWindowListCache;
    }

    /**
     * One-time read, default true.
     */
    public static boolean isEtagIgnored(Context context) {
        if (ignoreEtagState == 0) {
            ignoreEtagState = RemoteConfigStore.getInstance().getBoolean(context,
                    "ignore_etag", true) ? 1 : -1;
        }
        return ignoreEtagState == 1;
    }

    /**
     * Case-insensitive on the URL side only: the URL is lowercased but the entries are not. An
     * empty list or URL returns false.
     */
    public static boolean matchesAdList(Context context, String url) {
        boolean matched = false;
        String jsonArray = getAdList(context);
        try {
            if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonArray)) {
                return false;
            }
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                String item = array.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    if (url.toLowerCase().contains(item)) {
                        matched = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        return matched;
    }

    /**
     * One-time read, default true.
     */
    public static boolean isBlockDataText(Context context) {
        if (blockDataTextState == 0) {
            blockDataTextState = RemoteConfigStore.getInstance().getBoolean(context,
                    "is_block_data_text", true) ? 1 : -1;
        }
        return blockDataTextState == 1;
    }

    /**
     * Lowercases the website and tests each list entry as a plain substring. Entries from
     * PatternSettings are treated as text here, not as regular expressions.
     */
    public static boolean matchesBlockWebSite(Context context, String webSite) {
        if (context == null || TextUtils.isEmpty(webSite)) {
            return false;
        }

        ArrayList<String> list = getBlockWebSiteUrls(context);
        for (String item : list) {
            if (webSite.toLowerCase().contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whole-string regex test against a list loaded once from "block_web_view_url".
     */
    public static boolean matchesBlockWebViewUrl(Context context, String webViewUrl) {
        if (context == null || TextUtils.isEmpty(webViewUrl)) {
            return false;
        }

        if (blockWebViewUrlList == null) {
            String jsonArray = RemoteConfigStore.getInstance().getString(context, "block_web_view_url", "");
            blockWebViewUrlList = new ArrayList<>();
            // An empty config value uses one built-in pattern. Its "\\?" is a regex-escaped
            // literal "?", so the URL must contain "?appId=" followed by anything.
            if (TextUtils.isEmpty(jsonArray)) {
                blockWebViewUrlList.add("alipays://platformapi/startapp\\?appId=.*");
            } else {
                try {
                    JSONArray urlArray = new JSONArray(jsonArray);
                    for (int i = 0; i < urlArray.length(); i++) {
                        String urlItem = urlArray.getString(i);
                        blockWebViewUrlList.add(urlItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        if (blockWebViewUrlList != null) {
            for (String regex : blockWebViewUrlList) {
                if (webViewUrl.matches(regex)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive equality between the URL and each list entry. For example, "Facebook"
     * matches only the text "Facebook".
     */
    public static boolean matchesDontShowMainGate(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Tested with isEmpty, so a combined list that ends up empty is rebuilt on every call.
        if (TextUtils.isEmpty(mainGateList)) {
            String p_key = "dont_show_main_gate";
            UserSettings settingsStore = UserSettings.getInstance(context);
            if (settingsStore.isEnableDebug()) {
                p_key += "_test";
                mainGateList = RemoteConfigStore.getInstance().getConfigString(context, p_key, "");
            } else {
                mainGateList = RemoteConfigStore.getInstance().getConfigString(context, p_key, "");
            }
            // In gated regions "Facebook" and "Instagram" are added. appendSocialDomains may add
            // them again, but repeated entries do not change an equality test.
            if (isUscnDisabled(context)) {
                if (RegionChecker.isUnitedStates(context) || RegionChecker.isChina(context)
                        || RegionChecker.isSingapore(context)) {
                    try {
                        if (!TextUtils.isEmpty(mainGateList)) {
                            JSONArray array = new JSONArray(mainGateList);
                            array.put("Facebook");
                            array.put("Instagram");
                            mainGateList = array.toString();
                        } else {
                            JSONArray array = new JSONArray();
                            array.put("Facebook");
                            array.put("Instagram");
                            mainGateList = array.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            mainGateList = appendSocialDomains(context, mainGateList);
        }

        if (!TextUtils.isEmpty(mainGateList)) {
            String item;
            try {
                JSONArray array = new JSONArray(mainGateList);
                for (int i = 0; i < array.length(); i++) {
                    item = array.optString(i, "");
                    if (!TextUtils.isEmpty(item)) {
                        if (item.equals(url)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().report(context, e);
            }
        }

        return false;
    }

    /**
     * One-time read, default false.
     */
    public static boolean isM3u8ApiEnabled(Context context) {
        if (m3u8ApiState == 0) {
            m3u8ApiState = RemoteConfigStore.getInstance().getBoolean(context,
                    "en_api_m3u8", false) ? 1 : -1;
        }
        return m3u8ApiState == 1;
    }

    /**
     * One-time read, default true.
     */
    public static boolean isApiUrlEnabled(Context context) {
        if (apiUrlState == 0) {
            apiUrlState = RemoteConfigStore.getInstance().getBoolean(context, "enable_api_url", true) ? 1 : -1;
        }
        return apiUrlState == 1;
    }

    /**
     * Not cached. Debug mode reads the "_test" key, and an empty value counts as "1" in both
     * modes.
     */
    public static boolean isExitReviewAdEnabled(Context context) {
        String enable;
        UserSettings settingsStore = UserSettings.getInstance(context);
        if (settingsStore.isEnableDebug()) {
            enable = RemoteConfigStore.getInstance().getConfigString(context,
                    "is_enable_exit_review_ad_test", "1");
            if (TextUtils.isEmpty(enable)) {
                enable = "1";
            }
        } else {
            enable = RemoteConfigStore.getInstance().getConfigString(context,
                    "is_enable_exit_review_ad", "1");
            if (TextUtils.isEmpty(enable)) {
                enable = "1";
            }
        }
        return enable.equals("1");
    }

    /**
     * One-time read, default true.
     */
    public static boolean isBlockBsEnabled(Context context) {
        if (blockBsState == 0) {
            blockBsState = RemoteConfigStore.getInstance().getBoolean(context,
                    "block_bs", true) ? 1 : -1;
        }
        return blockBsState == 1;
    }

    /**
     * A null context returns false. The region gate runs on every call before the cache, so in
     * gated regions the result is false whatever is cached.
     */
    public static boolean isMethod39Enabled(Context context) {
        if (context == null) {
            return false;
        }
        if (isUscnDisabled(context)) {
            if (RegionChecker.isUnitedStates(context) || RegionChecker.isChina(context)
                    || RegionChecker.isSingapore(context)) {
                return false;
            }
        }
        if (method39State == 0) {
            String isEnableMethod39;
            UserSettings settingsStore = UserSettings.getInstance(context);
            // Debug mode reads "is_enable_method_39_test". An empty value counts as "1".
            if (settingsStore.isEnableDebug()) {
                isEnableMethod39 = RemoteConfigStore.getInstance().getConfigString(context,
                        "is_enable_method_39_test", "1");
            } else {
                isEnableMethod39 = RemoteConfigStore.getInstance().getConfigString(context,
                        "is_enable_method_39", "1");
            }
            if (TextUtils.isEmpty(isEnableMethod39)) {
                isEnableMethod39 = "1";
            }
            method39State = isEnableMethod39.equals("1") ? 1 : -1;
        }
        return method39State == 1;
    }


    /**
     * One-time read, default true.
     */
    public static boolean isBlockXAd(Context context) {
        if (blockXAdState == 0) {
            blockXAdState = RemoteConfigStore.getInstance().getBoolean(context, "block_x_ad", true) ? 1 : -1;
        }
        return blockXAdState == 1;
    }

    /**
     * Stores the raw config int. 1 means on, a non-zero value such as 2 is cached and means off,
     * and 0 is re-read on the next call.
     */
    public static boolean isForegroundModeEnabled(Context context) {
        if (foregroundModeState == 0) {
            foregroundModeState = RemoteConfigStore.getInstance().getInt(context,
                    "is_enable_foreground_mode", 1);
        }
        return foregroundModeState == 1;
    }

    /**
     * One-time read, default true.
     */
    public static boolean isCheckResInThreadEnabled(Context context) {
        if (checkResInThreadState == 0) {
            checkResInThreadState = RemoteConfigStore.getInstance().getBoolean(context,
                    "check_res_in_thread", true) ? 1 : -1;
        }
        return checkResInThreadState == 1;
    }

    /**
     * Debug mode defaults to true ("_test" key) and release defaults to false. The first result is
     * kept until reset().
     */
    public static boolean isGlideCornerEnabled(Context context) {
        if (glideCornerState == 0) {
            UserSettings settingsStore = UserSettings.getInstance(context);
            boolean isGlide;
            if (settingsStore.isEnableDebug()) {
                isGlide = RemoteConfigStore.getInstance().getBoolean(context,
                        "is_enable_glide_corner_test", true);
            } else {
                isGlide = RemoteConfigStore.getInstance().getBoolean(context,
                        "is_enable_glide_corner", false);
            }
            glideCornerState = isGlide ? 1 : -1;
        }
        return glideCornerState == 1;
    }

    /**
     * Whole-string regex test against "disable_412_list", then against three built-in patterns.
     */
    public static boolean matchesDisable412List(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (disable412List == null) {
            disable412List = RemoteConfigStore.getInstance().getConfigString(context, "disable_412_list", "");
            if (disable412List == null) {
                disable412List = "";
            }
        }
        // An empty list returns false before the built-in patterns are tried.
        if (TextUtils.isEmpty(disable412List)) {
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(disable412List);
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.optString(i);
                if (url.matches(item)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url.matches("https://www5.javmost.com/.+") ||
                url.matches("https://playersb.com/.+") ||
                url.matches("https://([a-z0-9]+).sbcdnvideo.com/.+");
    }

    /**
     * A null context returns false. The region gate is checked only while nothing is cached, and a
     * gated result returns false without storing a state.
     */
    public static boolean isMethod42Enabled(Context context) {
        if (context == null) {
            return false;
        }
        if (method42State == 0) {
            if (isUscnDisabled(context)) {
                if (RegionChecker.isUnitedStates(context) || RegionChecker.isChina(context)
                        || RegionChecker.isSingapore(context)) {
                    return false;
                }
            }
            String isEnableMethod42;
            UserSettings settingsStore = UserSettings.getInstance(context);
            // Debug mode reads "is_enable_method_42_test". Empty counts as "1", and only "1" gives
            // 1.
            if (settingsStore.isEnableDebug()) {
                isEnableMethod42 = RemoteConfigStore.getInstance().getConfigString(context,
                        "is_enable_method_42_test", "1");
            } else {
                isEnableMethod42 = RemoteConfigStore.getInstance().getConfigString(context,
                        "is_enable_method_42", "1");
            }
            if (TextUtils.isEmpty(isEnableMethod42)) {
                isEnableMethod42 = "1";
            }
            method42State = isEnableMethod42.equals("1") ? 1 : -1;
        }
        return method42State == 1;
    }
}
