package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Facts about the device and the app's state on it, read through the application context.
 */
public class DeviceChecks {

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static boolean isTablet() {
        return DisplayUtils.isTablet(ApplicationState.getAppContext());
    }

    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) ApplicationState.getAppContext().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Whether the device has the separate media permissions (Android 13 and later). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /** Whether the media library may be read (the storage permission is granted). */
    public static boolean isEnabled() {
        return ConnectivityChecker.isGranted(ApplicationState.getAppContext());
    }

    public static boolean check() {
        return isEnabled();
    }

    /** Whether ads may be loaded: not on a device that reports itself as low on memory. */
    public static boolean isAdAllowed() {
        android.app.ActivityManager am = (android.app.ActivityManager) ApplicationState.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || !am.isLowRamDevice();
    }
}
