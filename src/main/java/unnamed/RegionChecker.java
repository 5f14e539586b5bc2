/*
 * Decides whether the device counts as the United States, Singapore or China by passing a
 * remote-config flag and the SIM country to a matching ZoeUtils check. Each answer is cached in
 * its own DownloadSettings int, where 0 means not yet computed, 1 means true and -1 means false,
 * so later calls return the cached answer.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ZoeUtils;

public class RegionChecker {
    private static String getSimCountry(Context context) {
        try {
            // "phone" is the telephony service name. Any exception is printed and yields an empty
            // country, and a found code is upper-cased, so "us" becomes "US".
            TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
            if(tm != null) {
                String country = tm.getSimCountryIso();
                if(!TextUtils.isEmpty(country)) {
                    return country.toUpperCase();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static boolean isUnitedStates(Context context) {
        // Computed only while the field is 0; after that, changes to remote config or to the SIM
        // do not change the answer.
        if(DownloadSettings.unusedFlagL == 0) DownloadSettings.unusedFlagL = ZoeUtils.checkApple(context, isUnitedStatesFlagSet(context), getSimCountry(context))?1:-1;
        return DownloadSettings.unusedFlagL == 1;
    }

    private static boolean isUnitedStatesFlagSet(Context context) {
        // The default and an empty value both count as "0", and only the exact string "1" counts
        // as set.
        String flagStr = RemoteConfigStore.getInstance().getString(context, "is_united_states", "0");
        if(TextUtils.isEmpty(flagStr)) {
            flagStr = "0";
        }
        return flagStr.equals("1");
    }

    public static boolean isSingapore(Context context) {
        // Same cached pattern as isUnitedStates, stored in its own field.
        if(DownloadSettings.unusedFlagJ == 0) DownloadSettings.unusedFlagJ = ZoeUtils.checkPeach(context, isSingaporeFlagSet(context), getSimCountry(context))?1:-1;
        return DownloadSettings.unusedFlagJ == 1;
    }

    private static boolean isSingaporeFlagSet(Context context) {
        String flagStr = RemoteConfigStore.getInstance().getString(context, "is_singapore", "0");
        if(TextUtils.isEmpty(flagStr)) {
            flagStr = "0";
        }
        return flagStr.equals("1");
    }

    public static boolean isChina(Context context) {
        // Same cached pattern, stored in a third field and checked with checkWatermelon.
        if(DownloadSettings.unusedFlagM == 0) DownloadSettings.unusedFlagM = ZoeUtils.checkWatermelon(context, isChinaFlagSet(context), getSimCountry(context))?1:-1;
        return DownloadSettings.unusedFlagM == 1;
    }

    private static boolean isChinaFlagSet(Context context) {
        String flagStr = RemoteConfigStore.getInstance().getString(context, "is_china", "0");
        if(TextUtils.isEmpty(flagStr)) {
            flagStr = "0";
        }
        return flagStr.equals("1");
    }
}
