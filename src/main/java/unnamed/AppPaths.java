package unnamed;

import android.content.Context;

/**
 * The downloader's built-in site values (cookie pattern, user agents, api prefixes) per context.
 * The built-in values are hidden strings, so each reads as "".
 */
public class AppPaths {

    public static String getDefaultCookiePattern(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getWebUserAgent(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getVideoApiPrefix(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getUserApiPrefix(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getCommentsBase(Context context) {
        return StringDecoder.decode("", "");
    }
}
