/*
 * Stores and compares an app version code in shared preferences: readVersionCode saves a value the
 * first time it runs and returns the saved one afterwards, and isUpToDate compares that saved
 * value with the installed version code. Before any read or store, enableFlags writes two boolean
 * preferences when the first-run flag is set. An exception makes isUpToDate return false and
 * readVersionCode return 0.
 */
package unnamed;

import android.content.Context;

public class VersionHelper {

    private static final String versionKey = StringDecoder.decode("", "");

    public static void enableFlags() {
        if(AdConfigManager.getInstance().isFirstRunFlag()) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
        }
    }
    public static boolean isUpToDate(Context context) {
        try {
            String packageName = context.getPackageName();
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // With no stored value, readVersionCode stores one first; on a first run with the flag
            // set it stores the installed code, so the result is true.
            if (!SharedPrefs.contains2(versionKey)) {
                int code = readVersionCode(context);
                return code == versionCode;
            } else {
                int code = SharedPrefs.getInt2(versionKey, 0);
                return code == versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int readVersionCode(Context context) {
        try {
            enableFlags();
            if(SharedPrefs.contains2(versionKey)) {
                return SharedPrefs.getInt2(versionKey, 0);
            } else {
                String packageName = context.getPackageName();
                int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                // When the first-run flag is not set, the fixed version code 12200 is stored instead
                int lastVersion = AdConfigManager.getInstance().isFirstRunFlag() ? versionCode : 12200;
                SharedPrefs.putInt2(versionKey, lastVersion);
                return lastVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
