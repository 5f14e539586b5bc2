/*
 * Builds a view intent for a store page and reports whether an activity could be started for it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the store page of a package: the market url if given, else market://details?id=.
 */
public class PackageRateChecker {

    public static boolean tryOpenMarket(Context context, String packageName, String marketUrl) {
        // && binds tighter than ||, so this returns false when the context is null or when both
        // strings are empty.
        if (context == null || TextUtils.isEmpty(packageName) && TextUtils.isEmpty(marketUrl)) {
            return false;
        }
        Uri uri = TextUtils.isEmpty(marketUrl) ? Uri.parse("market://details?id=" + packageName) : Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
