/*
 * Turns remote configuration values, each looked up under a key from StringLookup, into typed
 * settings for the app. Most methods return the remote value directly and narrow longs to int with
 * a plain cast. Others add fallbacks: a default duration, fixed default lists when parsing fails,
 * or values kept in SharedPrefs. The two list readers share the same scheme, splitting a delimited
 * string into integers. The ad-server flag, an ID and a visit counter are kept locally, so their
 * results can depend on earlier calls rather than only on the current remote value.
 */
package org.videolan.vlc.utils;

import android.text.TextUtils;

import com.google.android.gms.ads.data.AdServerData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.videolan.vlc.content.PushMessageInfo;

import unnamed.Analytics;
import unnamed.FeatureFlags;
import unnamed.Logger;
import unnamed.SharedPrefs;
import unnamed.RemoteConfig;
import unnamed.StringLookup;

/**
 * 远程配置工具类
 */
public abstract class ABTestUtil {

    public static long getSessionTimeout() {
        return RemoteConfig.getLong(StringLookup.get("", ""));
    }

    public static int getMaxAdsPerDay() {
        // The plain cast keeps only the low 32 bits, so a configured long outside int range wraps
        // instead of clamping.
        return (int) RemoteConfig.getLong(StringLookup.get("", ""));
    }

    public static int getMinAdInterval() {
        return (int) RemoteConfig.getLong(StringLookup.get("", ""));
    }

    /**
     * @return 远程配置的值，未配置或不大于0时为24
     */
    public static Long getCacheDuration() {
        long duration = RemoteConfig.getLong(StringLookup.get("", ""));
        Logger.i(StringLookup.get("", "") + duration);
        // Zero and negative values are replaced, so -5 or 0 gives 24 while 48 stays 48; the raw
        // value is logged before this substitution.
        return duration <= 0 ? 24L : duration;
    }

    public static int getFrequencyCap() {
        return (int) RemoteConfig.getLong(StringLookup.get("", ""));
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    /**
     * @return 远程配置的列表，为空或解析失败时为 1,3,6,10
     */
    public static LinkedList getSpeedOptions() {
        // Raw list that ends up holding boxed Integer values; callers get either parsed entries or
        // the four defaults, never a mix.
        LinkedList arraySpeed = new LinkedList();
        boolean defArray = false;
        String origin = StringLookup.get("", "");
        String keyName = StringLookup.get("", "");
        // The local origin string is the default for the remote read and is used again if the
        // remote result is empty.
        String speed = RemoteConfig.getString(keyName, origin);
        if (TextUtils.isEmpty(speed)) {
            speed = origin;
        }
        // Trimming happens after the fallback, so a whitespace-only value becomes empty and
        // selects the default list below.
        speed = speed.trim();
        Logger.d(StringLookup.get("", "") + speed);
        if (TextUtils.isEmpty(speed)) {
            defArray = true;
        } else {
            if (speed.contains(StringLookup.get("", ""))) {
                // String.split treats the delimiter as a regular expression; if the input is made
                // only of delimiters, no parts come back and the list is returned empty with no
                // default.
                String[] arrays = speed.split(StringLookup.get("", ""));
                if (arrays != null && arrays.length > 0) {
                    for (String value : arrays) {
                        try {
                            // Each part has a second looked-up substring removed and is trimmed
                            // before parsing, so padding around the numbers is tolerated.
                            String newValue = value.replace(StringLookup.get("", ""), "");
                            int speedValue = Integer.parseInt(newValue.trim());
                            arraySpeed.add(speedValue);
                        } catch (Exception e) {
                            defArray = true;
                            // The first part that fails to parse stops the loop; for parts 2, 4, x
                            // the 2 and 4 already added are cleared at the default step.
                            break;
                        }
                    }
                }
            } else {
                try {
                    // Without a delimiter the whole string must be one integer, e.g. "5" gives
                    // [5].
                    int onlySpeed = Integer.parseInt(speed.trim());
                    arraySpeed.add(onlySpeed);
                } catch (Exception e) {
                    defArray = true;
                }
            }
        }
        // The defaults replace everything on empty input or any parse failure, so a partly valid
        // list is never returned.
        if (defArray) {
            arraySpeed.clear();
            arraySpeed.add(1);
            arraySpeed.add(3);
            arraySpeed.add(6);
            arraySpeed.add(10);
        }
        return arraySpeed;
    }

    /**
     * 获取推送配置
     *
     * @return 推送配置
     */
    public static PushMessageInfo getPushMessageInfo(boolean isNetworkAvailable) {
        String info = RemoteConfig.getString(StringLookup.get("", ""), "");
        // The remote string has already been read, but it is ignored whenever isNetworkAvailable
        // is false.
        if (!isNetworkAvailable) {
            return null;
        }
        if (info == null || TextUtils.isEmpty(info)) {
            return null;
        }
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            // Gson maps the JSON fields onto PushMessageInfo; malformed JSON throws and is caught
            // below, so the caller gets null in that case.
            PushMessageInfo pushMessageInfo = new Gson().fromJson(info, PushMessageInfo.class);
            return pushMessageInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 配置的列表，为空或解析失败时为 [3,6,10,15]
     */
    public static LinkedList getSkipSeconds() {
        LinkedList arraySeconds = new LinkedList();
        boolean defArray = false;
        String origin = StringLookup.get("", "");
        String secondsValue = origin;
        String keyName = StringLookup.get("", "");
        // The remote value is consulted only when the feature flag is on; otherwise the local
        // origin string is parsed. Unlike getSpeedOptions, an empty remote result does not fall
        // back to origin and goes straight to the defaults.
        if (FeatureFlags.isEnabled()) {
            secondsValue = RemoteConfig.getString(keyName, StringLookup.get("", ""));
        }

        // Null, empty and whitespace-only values all select the default list 3, 6, 10, 15.
        if (secondsValue == null || TextUtils.isEmpty(secondsValue.trim())) {
            defArray = true;
        } else {
            if (secondsValue.contains(StringLookup.get("", ""))) {
                // Parsing matches getSpeedOptions: regex split, substring removal, trim and parse,
                // with one bad part discarding the rest.
                String[] arrays = secondsValue.split(StringLookup.get("", ""));
                if (arrays != null && arrays.length > 0) {
                    for (String value : arrays) {
                        try {
                            String newValue = value.replace(StringLookup.get("", ""), "");
                            int speedValue = Integer.parseInt(newValue.trim());
                            arraySeconds.add(speedValue);
                        } catch (Exception e) {
                            defArray = true;
                            break;
                        }
                    }
                }
            } else {
                try {
                    int onlySpeed = Integer.parseInt(secondsValue.trim());
                    arraySeconds.add(onlySpeed);
                } catch (Exception e) {
                    defArray = true;
                }
            }
        }
        if (defArray) {
            arraySeconds.clear();
            arraySeconds.add(3);
            arraySeconds.add(6);
            arraySeconds.add(10);
            arraySeconds.add(15);
        }
        return arraySeconds;
    }

    public static boolean isAdServerEnabled() {
        // On first launch the remote flag is read and persisted. On later launches the remote flag
        // is not consulted, and the result comes from SharedPrefs, false if nothing was stored.
        boolean isFirstLaunch = AdServerData.getInstance().isFirstLaunch();
        if (isFirstLaunch) {
            boolean isEnabled = RemoteConfig.getBoolean(StringLookup.get("", ""));
            SharedPrefs.putBoolean2(StringLookup.get("", ""), isEnabled);
            return isEnabled;
        }
        // 读取缓存的值
        return SharedPrefs.getBoolean2(StringLookup.get("", ""), false);
    }

    public static boolean isBannerEnabled() {
        return RemoteConfig.getBoolean(StringLookup.get("", ""));
    }

    public static boolean isSearchEnabled() {
        return RemoteConfig.getBoolean(StringLookup.get("", ""));
    }

    public static boolean skipLockPassword() {
        return RemoteConfig.getBoolean(StringLookup.get("", ""));
    }

    public static boolean isPasswordOptional() {
        return RemoteConfig.getBoolean(StringLookup.get("", ""));
    }

    public static boolean isVipHidden() {
        return RemoteConfig.getBoolean(StringLookup.get("", ""));
    }

    public static int getLayoutGroup() {
        return (int) RemoteConfig.getLong(StringLookup.get("", ""));
    }

    public static int getGroup() {
        return (int) RemoteConfig.getLong(StringLookup.get("", ""));
    }

    public static int getOptionalCount() {
        int defCount = 0;
        if (FeatureFlags.isEnabled()) {
            // Stays 0 unless the feature flag is enabled, whatever the remote value is.
            defCount = (int) RemoteConfig.getLong(StringLookup.get("", ""));
        }
        return defCount;
    }

    public static int getFallbackCount() {
        return 0;
    }

    public static Set getStringSet(boolean shouldUseDefault) {
        String placementNamesStr = RemoteConfig.getString(StringLookup.get("", ""), "");
        // Passing true always yields an empty set, as does an empty remote string; the remote read
        // still happens either way.
        if (shouldUseDefault || TextUtils.isEmpty(placementNamesStr)) {
            return Collections.emptySet();
        } else {
            try {
                // The shared Gson is created on the first call that parses and is reused by later
                // calls.
                if (gson == null) {
                    gson = new Gson();
                }
                List<String> placementList = gson.fromJson(placementNamesStr, new TypeToken<List<String>>() {
                }.getType());
                // Null and empty entries are dropped and duplicates collapse, e.g.
                // ["a","","a","b"] gives {a, b}; non-JSON input throws JsonSyntaxException and
                // yields an empty set.
                Set<String> placements = new HashSet<>();
                if (placementList != null && !placementList.isEmpty()) {
                    for (String placement : placementList) {
                        if (!TextUtils.isEmpty(placement)) {
                            placements.add(placement);
                        }
                    }
                }
                return placements;
            } catch (JsonSyntaxException e) {
                return Collections.emptySet();
            }
        }
    }

    private static Gson gson;

    public static boolean isPipEnabled() {
        return RemoteConfig.getBoolean(StringLookup.get("", ""));
    }

    public static boolean isCastEnabled() {
        return RemoteConfig.getBoolean(StringLookup.get("", ""));
    }

    public static String getCachedId() {
        // Local cache first; the remote value is fetched only when the cache is empty, and it is
        // stored only if non-empty. An empty remote result is therefore retried on the next call,
        // while a stored ID ignores later remote changes.
        String cachedId = SharedPrefs.getString2(StringLookup.get("", ""), "");
        // 如果本地缓存为空，尝试从远程配置获取
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = RemoteConfig.getString(StringLookup.get("", ""), "");
            // 如果拿到值，保存到缓存
            if (!TextUtils.isEmpty(cachedId)) {
                SharedPrefs.putString2(StringLookup.get("", ""), cachedId);
            }
        }
        return cachedId;
    }

    public static boolean isOddVisit() {
        // Every call increments and persists the counter, so results alternate starting with true
        // (0→1 true, 1→2 false). The alternation survives int overflow, because MAX_VALUE is odd
        // and the wrapped MIN_VALUE is even.
        String key = StringLookup.get("", "");
        // 加载当前计数（默认为0）
        int visitCount = SharedPrefs.getInt2(key, 0);
        // 加 1 并保存
        visitCount++;
        SharedPrefs.putInt2(key, visitCount);
        // 判断奇偶
        return visitCount % 2 != 0;
    }

    public static boolean isPlayerFeatureEnabled() {
        return RemoteConfig.getBoolean(StringLookup.get("", ""));
    }

    public static boolean isAdAllowed() {
        boolean value = RemoteConfig.getBoolean(StringLookup.get("", ""));
        Logger.i(StringLookup.get("", "") + value);
        return value;
    }

    public static void logEvent(String event) {
        String label;
        // The remote flag picks one of two labels, which is then joined to the event by a
        // looked-up separator and logged under a fixed event name.
        if (RemoteConfig.getBoolean(StringLookup.get("", ""))) {
            label = StringLookup.get("", "");
        } else {
            label = StringLookup.get("", "");
        }
        Analytics.log(StringLookup.get("", ""), label + StringLookup.get("", "") + event);
    }
}
