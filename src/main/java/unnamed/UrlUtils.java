package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Url helpers shared by the downloader and the browser.
 */
public class UrlUtils {

    /**
     * The url as the downloader keys it: trimmed, without its #fragment and a trailing slash, so
     * the same address always gives the same task id.
     */
    public static String normalize(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        int hash = result.indexOf('#');
        if (hash >= 0) {
            result = result.substring(0, hash);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * The host of the url ("" for a null url or one without a host).
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? "" : host;
    }
}
