/*
 * Tells whether a page fetch may start: the active network must be connected and the URL must
 * begin with "http", which also lets https through.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device's network can fetch a page now. */
public class NetworkChecks {
    public static boolean isNetworkAllowed(Context context, String url) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && url != null && url.startsWith("http");
    }
}
