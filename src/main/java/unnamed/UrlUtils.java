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

    /** A mail to the given address, subject, body and cc (a mailto: link). */
    public static android.content.Intent createEmailIntent(String address, String subject, String body, String cc) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_CC, cc == null ? new String[0] : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    /** The file extension of the path or url, without the dot ("" when it has none). */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
