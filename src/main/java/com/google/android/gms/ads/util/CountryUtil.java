/*
 * Resolves a country code by trying sources in a fixed order: the "ad_country_code" remote-config
 * value, the SIM country, the system locale and finally the app's default locale, logging which
 * one answered. The first non-empty result wins. The public methods upper-case it, or return an
 * empty string when every source is empty.
 */
package com.google.android.gms.ads.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdCool;

import java.util.Locale;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

public class CountryUtil {
    public static String getCountryCode(Context context) {
        String countryCode = resolveCountry(context);
        // Example: a SIM reporting "us" yields "US"; getUpperCountryCode computes exactly the same
        // result.
        return TextUtils.isEmpty(countryCode) ? "" : countryCode.toUpperCase(Locale.ROOT);
    }

    private static String resolveCountry(Context context) {
        String countryCode;

        // 1. FireBase 配置（最高优先级）
        countryCode = getConfiguredCountry(context);
        if (!TextUtils.isEmpty(countryCode)) {
            Log.e("country_code", countryCode + ", firebase");
            return countryCode;
        }

        // 2. SIM 卡
        countryCode = getSimCountry(context);
        if (!TextUtils.isEmpty(countryCode)) {
            Log.e("country_code", countryCode + ", sim");
            return countryCode;
        }

        // 3. 系统本地化
        countryCode = getSystemLocaleCountry();
        if (!TextUtils.isEmpty(countryCode)) {
            Log.e("country_code", countryCode + ", sysLocal");
            return countryCode;
        }

        // 4. 应用本地化（兜底）
        countryCode = getLocaleCountry();
        // Reached only when the first three sources are empty; it may itself return an empty
        // string.
        Log.e("country_code", countryCode + ", local");
        return countryCode;
    }

    private static String getConfiguredCountry(Context context) {
        String configuredCountryCode =
                AdCool.getRemoteConfig().getString("ad_country_code", "");
        // The check turns both a null and an empty config value into "", so callers never get null
        // from this source.
        return !TextUtils.isEmpty(configuredCountryCode) ? configuredCountryCode : "";
    }

    private static String getLocaleCountry() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String countryCode = locale.getCountry();
            if (!TextUtils.isEmpty(countryCode)) {
                return countryCode;
            }
        }
        return "";
    }

    public static String getUpperCountryCode(Context context) {
        String countryCode = resolveCountry(context);
        return TextUtils.isEmpty(countryCode) ? "" : countryCode.toUpperCase(Locale.ROOT);
    }

    /**
     * Any exception from the telephony service is printed and treated as no answer.
     */
    private static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String countryCode = tm.getSimCountryIso();
                if (!TextUtils.isEmpty(countryCode)) {
                    return countryCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getSystemLocaleCountry() {
        try {
            // Resources.getSystem reads the device configuration rather than the app's, so an
            // app-level locale override does not affect this step; only the first locale in the
            // list is used.
            Configuration sysConfig = Resources.getSystem().getConfiguration();
            LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
            if (locales != null && locales.size() > 0) {
                String countryCode = locales.get(0).getCountry();
                if (!TextUtils.isEmpty(countryCode)) {
                    return countryCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
