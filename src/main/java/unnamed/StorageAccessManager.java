package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import b.c.activity.ChromeActivity;

/**
 * Storage access for saving what the browser finds on a page: with the storage permission granted
 * the found media is shown (the browser's media-found state), otherwise the permission is asked for.
 */
public final class StorageAccessManager {
    public static final StorageAccessManager INSTANCE = new StorageAccessManager();
    private static final int REQUEST_STORAGE = 1002;
    private Context appContext;

    private StorageAccessManager() {
    }

    public boolean hasPermission() {
        return appContext != null && ConnectivityChecker.hasPermission(appContext);
    }

    public void showMedia(Activity activity) {
        this.appContext = activity.getApplicationContext();
        if (activity instanceof ChromeActivity) {
            ((ChromeActivity) activity).showMediaState(AppLayouts.media_found, 2);
        }
    }

    public void requestPermission(Activity activity) {
        this.appContext = activity.getApplicationContext();
        if (ConnectivityChecker.hasPermission(activity)) {
            showMedia(activity);
            return;
        }
        ActivityCompat.requestPermissions(activity, ConnectivityChecker.PERMISSIONS, REQUEST_STORAGE);
    }
}
