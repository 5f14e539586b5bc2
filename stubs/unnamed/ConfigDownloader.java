// Stand-in for the download of the ad configuration from the app's config server: there is no
// server here, so nothing is fetched and the built-in defaults stay in use.
package unnamed;

import android.content.Context;

public class ConfigDownloader {
    public static void fetch(Context context) {
    }
}
