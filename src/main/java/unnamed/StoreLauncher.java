/*
 * Opens another app or its store listing. A listing URL is cut down to its package name, and an
 * installed package is launched directly. Otherwise the listing opens in the store app when that
 * app is installed, or through any app that handles the URL. Subclasses supply getStorePackage,
 * which is added as the utm_source referrer when installDetected is true, and openStoreApp always
 * passes true.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public abstract class StoreLauncher {

    /**
     * Set lazily by the check below and kept for the life of the process.
     */
    private static Boolean notHuaweiCache;

    public abstract String getStorePackage(Context context);

    /**
     * True when the app's version name is empty or does not end in .HW; the version name is read
     * only on the first call.
     */
    public static boolean isNotHuawei(Context context) {
        if (notHuaweiCache == null) {
            String versionName = AppUtils.getAppVersionName(context);
            notHuaweiCache = TextUtils.isEmpty(versionName) || !versionName.endsWith(".HW");
        }
        return notHuaweiCache;
    }

    public void openStoreApp(Context context, String packageName) {
        openStore(context, packageName, true);
    }

    /**
     * Any exception on this path is printed and sent to CrashReporter; a package that is installed
     * but has no launch intent does nothing.
     */
    public void openStore(Context context, String id, boolean installDetected) {
        try {
            if (id.startsWith("https://play.google.com/store/apps/details?id=")) {
                openPlayStorePage(context, id);
                return;
            }
            boolean isInstalled = AppUtils.isPackageInstalled(context, id);
            if (isInstalled) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(id);
                if (launchIntent != null) context.startActivity(launchIntent);
            } else {
                openPlayStoreWithVending(context, id, installDetected);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().report(context, ex);
        }
    }

    /**
     * Takes everything after the first =; for a details URL ending in id=com.example.app it opens
     * com.example.app through openStoreApp and then logs the event. Returns quietly on empty
     * input, input with no =, or nothing after it.
     */
    public void openPlayStorePage(Context context, String packageUrl) {
        try {
            if (TextUtils.isEmpty(packageUrl) || !packageUrl.contains("=")) return;
            String substring = packageUrl.substring(packageUrl.indexOf("=") + 1, packageUrl.length());
            if (TextUtils.isEmpty(substring)) return;
            openStoreApp(context, substring);
            DownloadReporter.logEvent(context, "main page promote", substring);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fallback with no target package, so the system picks any app able to view the URL; if there
     * is none, the failure is only printed.
     */
    public void openPlayStoreUrl(Context context, String pkg, boolean installDetected) {
        try {
            Intent myLink = new Intent(Intent.ACTION_VIEW);
            if (installDetected) {
                // Example: pkg com.a with store package x gives
                // ...details?id=com.a&referrer=utm_source%3Dx, where %3D is the encoded = inside
                // the referrer value.
                myLink.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + "&referrer=utm_source%3D" + getStorePackage(context)));
            } else {
                myLink.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            }
            myLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myLink);
        } catch (ActivityNotFoundException anf) {
            anf.printStackTrace();
        }
    }


    public void openPlayStoreWithVending(Context context, String pkg, boolean installDetected) {
        try {
            Intent myLink = new Intent(Intent.ACTION_VIEW);
            if (installDetected) {
                myLink.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + "&referrer=utm_source%3D" + getStorePackage(context)));
            } else {
                myLink.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            }
            myLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pins the intent to the store app only when that package is installed. If the pinned
            // intent still finds no activity, openPlayStoreUrl tries again without the pin.
            if (AppUtils.isPackageInstalled(context, "com.android.vending")) myLink.setPackage("com.android.vending");
            context.startActivity(myLink);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            openPlayStoreUrl(context, pkg, installDetected);
        }
    }

}
