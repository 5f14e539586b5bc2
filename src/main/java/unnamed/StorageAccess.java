/*
 * Reports, with one computation per process, whether the device runs API 30 or later without
 * legacy external storage, caching the answer in a static field.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

/** 用于判断是否存在应用外部存储受限的情况。 */
public class StorageAccess {
    /**
     * 0 means not yet computed, 1 means restricted storage, and -1 means legacy storage or an
     * older platform.
     */
    private static int legacyStatus;

    public static boolean isLegacyStorage() {
        return resolveLegacyStorage(null);
    }

    public static boolean resolveLegacyStorage(Context ctx) {
        // Only the first call checks the platform; later calls return the cached state.
        if (legacyStatus == 0) {
            // 缓存结果
            if (Build.VERSION.SDK_INT >= 30
                    && !Environment.isExternalStorageLegacy()) {
                legacyStatus = 1;
            } else {
                legacyStatus = -1;
            }
        }
        return legacyStatus == 1;
    }
}
