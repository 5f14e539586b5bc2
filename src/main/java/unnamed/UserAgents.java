/*
 * Picks User-Agent strings and URL pattern lists from RemoteConfigStore, with built-in fallbacks.
 * Several values are read once and held in static fields until reset() clears them. The mobile
 * agent is built from a fixed template whose model and Android version are swapped for this
 * device's values. The cookie and exclusion matchers parse JSON arrays of regex or substring
 * entries and return false on empty input or unparsable JSON.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAgents {

    private static String fatherCookieList;
    private static String downloadCookieList;
    private static String allUserAgents;
    private static String userAgentCache;
    private static String desktopAgentCache;
    private static String mobileAgentCache;
    // Cached flags: 0 = not loaded yet, 1 = enabled, anything else = disabled
    private static int osUpdateState;
    private static int muState;
    private static int aclState;

    private static String getSuffix() {
        return "_3";
    }

    /**
     * Reads key "method_7" and uses a fixed desktop Chrome string when the context is null or the
     * value is empty; nothing is cached here.
     */
    public static String getDefaultAgent(Context context) {
        String userAgent = "";
        if (context != null) {
            userAgent = RemoteConfigStore.getInstance().getString(context, "method_7", "");
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent =
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36";
        }
        return userAgent;
    }

    private static String buildMobileAgent(Context context) {
        // Built once and not cleared by reset(), so later changes to the update_ua_os flag do not
        // reach an already built string.
        if (mobileAgentCache == null) {
            mobileAgentCache =
                    "Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/76.0.3809.111 Mobile Safari/537.36";
            final String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                // Replaces the template's "Nexus 4" with Build.MODEL and, when isOsUpdateEnabled
                // allows, "6.0.1" with Build.VERSION.RELEASE, e.g. a release of "13" yields
                // "Android 13;".
                mobileAgentCache = mobileAgentCache.replace("Nexus 4", model);
            }
            if (isOsUpdateEnabled(context)) {
                final String firmware = Build.VERSION.RELEASE;
                if (!TextUtils.isEmpty(firmware)) {
                    mobileAgentCache = mobileAgentCache.replace("6.0.1", firmware);
                }
            }
        }
        return mobileAgentCache;
    }

    public static String getDesktopAgent(Context context) {
        if (desktopAgentCache == null) {
            desktopAgentCache =
                    RemoteConfigStore.getInstance().getPreferenceString(context, "desk_agent", "");
            // An empty preference falls back to a fixed Linux desktop string, so the cache never
            // stays empty and is not refetched.
            if (TextUtils.isEmpty(desktopAgentCache)) {
                desktopAgentCache =
                        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Safari/537.36";
            }
        }
        return desktopAgentCache;
    }

    /**
     * Clears the cached lists, URL map, user and desktop agents and the os and mu flags, so the
     * next call reads RemoteConfigStore again; mobileAgentCache and aclState keep their values.
     */
    public static void reset() {
        downloadCookieList = null;
        fatherCookieList = null;
        allUserAgents = null;
        desktopAgentCache = null;
        userAgentCache = null;
        osUpdateState = 0;
        muState = 0;
    }

    public static String getStoredAgent(Context context) {
        return getAgentOrDefault(context, "method_52");
    }

    public static String getStoredAgentWithSuffix(Context context) {
        return getAgentOrDefault(context, "method_60" + getSuffix());
    }

    public static String getUserAgent(Context context) {
        if (userAgentCache == null) {
            userAgentCache =
                    RemoteConfigStore.getInstance()
                            .getPreferenceString(context, "user_agent" + getSuffix(), "");
            if (TextUtils.isEmpty(userAgentCache)) {
                userAgentCache = buildMobileAgent(context);
            } else {
                final String model = Build.MODEL;
                if (!TextUtils.isEmpty(model)) {
                    userAgentCache = userAgentCache.replace("Nexus 4", model);
                }
                if (isOsUpdateEnabled(context)) {
                    final String firmware = Build.VERSION.RELEASE;
                    if (!TextUtils.isEmpty(firmware)) {
                        userAgentCache = userAgentCache.replace("6.0.1", firmware);
                    }
                }
            }
        }
        return userAgentCache;
    }

    public static String getUserAgentForUrl(Context context, String baseUrl) {
        String userAgent = "";
        if (allUserAgents == null) {
            // Cached even when empty: "" is not null, so a missing setting is not fetched again
            // until reset().
            allUserAgents = RemoteConfigStore.getInstance().getString(context, "all_user_agent",
                    "");
        }
        if (!TextUtils.isEmpty(allUserAgents)) {
            try {
                // Keys are URL patterns, values the user agent to use for them
                final JSONObject json = new JSONObject(allUserAgents);
                final Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    final String url = iterator.next();
                    // Keys are full-match regexes checked in the order keys() yields them, and the
                    // first match wins. No match, invalid JSON, a bad regex or a null baseUrl each
                    // give "".
                    if (!TextUtils.isEmpty(url) && baseUrl.matches(url)) {
                        userAgent = json.optString(url);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.getInstance().logException(context, ex);
            }
        }
        return userAgent;
    }

    public static String getFallbackAgent(Context context) {
        return getAgentOrDefault(context, "method_8");
    }

    public static String getCurrentAgent(Context context) {
        return getAgentOrDefault(context, "method_4");
    }

    /**
     * defaultUserAgent is the config key to read, not a fallback value. An empty value or a null
     * context falls back to buildMobileAgent, and nothing is cached, so each call reads the config
     * again.
     */
    private static String getAgentOrDefault(Context context, String defaultUserAgent) {
        String userAgent = "";
        if (context != null) {
            userAgent = RemoteConfigStore.getInstance().getString(context, defaultUserAgent,
                    "");
        }
        if (TextUtils.isEmpty(userAgent)) {
            return buildMobileAgent(context);
        }
        return userAgent;
    }

    public static String getStoredAgentAlt(Context context) {
        return getAgentOrDefault(context, "method_15");
    }

    public static String getStoredAgentAltTwo(Context context) {
        return getAgentOrDefault(context, "method_33");
    }

    public static boolean isMuEnabled(Context context) {
        if (muState == 0) {
            // Defaults to true; stored as 1 or -1, so the result is cached after the first read.
            muState = RemoteConfigStore.getInstance().getBoolean(context, "enable_mu", true) ?
                    1 : -1;
        }
        return muState == 1;
    }

    public static boolean isAclEnabled(Context context) {
        if (aclState == 0) {
            // Same caching as muState, but defaulting to false.
            aclState = RemoteConfigStore.getInstance().getBoolean(context, "en_acl", false) ?
                    1 : -1;
        }
        return aclState == 1;
    }

    private static boolean isOsUpdateEnabled(Context context) {
        if (osUpdateState == 0) {
            // A missing setting (default 1) and an explicit 0 both count as enabled. Because 0 is
            // also the not-loaded marker, it is mapped to 1; any other number, such as 2, is
            // cached and reads as disabled.
            osUpdateState = RemoteConfigStore.getInstance().getInt(context, "update_ua_os", 1);
            if (osUpdateState == 0) {
                osUpdateState = 1;
            }
        }
        return osUpdateState == 1;
    }

    public static boolean matchesAnyPattern(String input, String jsonPatterns) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(jsonPatterns)) {
                final JSONArray patterns = new JSONArray(jsonPatterns);
                // Each entry is a regex that must match the whole input. A malformed regex throws
                // and ends the loop with false, so later entries are not tried; null or empty
                // input returns false before any parsing.
                for (int i = 0; i < patterns.length(); i++) {
                    final String pattern = patterns.optString(i);
                    if (!TextUtils.isEmpty(pattern) && input.matches(pattern)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean matchesDownloadCookie(Context context, String input) {
        if (downloadCookieList == null) {
            downloadCookieList = RemoteConfigStore.getInstance()
                    .getString(context, "download_cookie_list", "");
        }
        return matchesAnyPattern(input, downloadCookieList);
    }

    public static boolean matchesFatherCookie(Context context, String input) {
        if (fatherCookieList == null) {
            fatherCookieList = RemoteConfigStore.getInstance().getString(context,
                    "father_cookie_list", "");
        }
        // With no configured list, a one-entry JSON array holding AppPaths' default cookie pattern
        // is built and cached in its place.
        if (TextUtils.isEmpty(fatherCookieList)) {
            final JSONArray array = new JSONArray();
            array.put(AppPaths.getDefaultCookiePattern(context));
            fatherCookieList = array.toString();
        }
        return matchesAnyPattern(input, fatherCookieList);
    }

    public static boolean matchesDownExFer(Context context, String input) {
        try {
            if (TextUtils.isEmpty(input)) {
                return false;
            }
            // Read on every call, unlike the cached lists. Entries are plain substrings compared
            // case-insensitively, e.g. entry "cde" matches input "ABCdef".
            final String downExFer =
                    RemoteConfigStore.getInstance().getString(context, "down_ex_fer", "");
            if (TextUtils.isEmpty(downExFer)) {
                return false;
            }
            final JSONArray array = new JSONArray(downExFer);
            for (int i = 0; i < array.length(); i++) {
                final String entry = array.optString(i);
                if (!TextUtils.isEmpty(entry)
                        && input.toLowerCase().contains(entry.toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean matchesDownExCookie(Context context, String input) {
        try {
            if (TextUtils.isEmpty(input)) {
                return false;
            }
            // Same substring matching as matchesDownExFer, against the "down_ex_cook" list.
            final String downExCook =
                    RemoteConfigStore.getInstance().getString(context, "down_ex_cook", "");
            if (TextUtils.isEmpty(downExCook)) {
                return false;
            }
            final JSONArray array = new JSONArray(downExCook);
            for (int i = 0; i < array.length(); i++) {
                final String entry = array.optString(i);
                if (!TextUtils.isEmpty(entry)
                        && input.toLowerCase().contains(entry.toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
