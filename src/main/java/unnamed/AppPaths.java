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

    public static String getUserAgent(Context context) {
        return UserAgents.getUserAgent(context);
    }

    public static String getDeskAgent(Context context) {
        return UserAgents.getDesktopAgent(context);
    }

    public static String getDefaultUserAgent(Context context) {
        return UserAgents.getDefaultAgent(context);
    }

    public static String getPlayerUserAgent(Context context) {
        return UserAgents.getUserAgent(context);
    }

    /** The name of the header the user agent goes in. */
    public static String getUserAgentHeader(Context context) {
        return "User-Agent";
    }

    public static String getApiDomain(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getDomain(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getRootPath(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getUrlPattern(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getEmbedUrlRegex(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getPlayerUrlRegex(Context context) {
        return StringDecoder.decode("", "");
    }

    public static String getEmbedHostPrefix(Context context) {
        return StringDecoder.decode("", "");
    }

    /** The login site's domain: its accounts. pages are not sniffed. */
    public static String getLoginDomain(Context context) {
        return StringDecoder.decode("", "");
    }

    /** The app's folders on external storage (its root, cache, downloads, movies, pictures). */
    public static String getRootDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getCacheDir(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public static String getDownloadDir(Context context) {
        return StorageUtils.getDownloadDir(context).getAbsolutePath();
    }

    public static String getMoviesDir(Context context) {
        return context.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    public static String getPicturesDir(Context context) {
        return context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /** Where a status page of the fallback-script site is sent instead. */
    public static String getStatusFallbackUrl(Context context) {
        return StringDecoder.decode("", "");
    }
}
