/*
 * Thread that appends each map entry as a query parameter to a fixed ping URL and passes the built
 * string to PingSender.send.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

final class PingThread extends Thread {
    final Map params;

    PingThread(AdClient client, Map map) {
        params = map;
    }

    @Override
    public final void run() {
        Map map = this.params;

        Uri.Builder buildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
        for (String str : (Set<String>) map.keySet()) {
            // Each value is cast to String, so a non-String value throws ClassCastException on
            // this thread.
            buildUpon.appendQueryParameter(str, (String) map.get(str));
        }
        String uri = buildUpon.build().toString();
        PingSender.send(uri);
    }
}
