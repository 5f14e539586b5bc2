package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.util.Locale;

/** Network address helper. */
public class NetworkUtils {

    /**
     * This device's IPv4 address on the Wi-Fi network (where a TV can reach the phone's server), or this
     * machine's loopback address when there is no Wi-Fi address.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = 0;
        if (wifi != null && wifi.getConnectionInfo() != null) ip = wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) return InetAddress.getLoopbackAddress().getHostAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /** Whether the device has a connected network. */
    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
