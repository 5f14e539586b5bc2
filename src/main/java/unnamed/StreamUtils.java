package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Web address helpers of the browser and the downloader: the host of a page, its domain, the short form the
 * history shows, and the site key the download statistics are kept under.
 */
public class StreamUtils {

    /** Host of the address, or "" when it has none. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ENGLISH);
    }

    /** Host without a leading "www.", e.g. m.example.com for https://www.m.example.com/a. */
    public static String getDomain(String url) {
        String host = getHost(url);
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** The address as the history shows it: without the scheme and a leading "www.". */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        int scheme = result.indexOf("://");
        if (scheme >= 0) {
            result = result.substring(scheme + 3);
        }
        if (result.toLowerCase(Locale.ENGLISH).startsWith("www.")) {
            result = result.substring(4);
        }
        return result;
    }

    /** Site name of the address: the label before the top-level domain, e.g. example for m.example.com. */
    public static String toKey(String url) {
        String[] labels = getDomain(url).split("\\.");
        if (labels.length >= 2) {
            return labels[labels.length - 2];
        }
        return labels[0];
    }

    public static String getSiteKey(Context context, String url) {
        return toKey(url);
    }

    /** URL-encodes the text (UTF-8). */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
