package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Opens another app from the status saver screens: starts it when it is installed, otherwise
 * shows its store page.
 */
public class IntentLauncher extends StoreLauncher {
    private static IntentLauncher instance;

    public static synchronized IntentLauncher getInstance() {
        if (instance == null) {
            instance = new IntentLauncher();
        }
        return instance;
    }

    /** The store referrer names this app. */
    @Override
    public String getStorePackage(Context context) {
        return context.getPackageName();
    }

    public void launch(Activity activity, String packageName, boolean installDetected) {
        openStore(activity, packageName, installDetected);
    }
}
