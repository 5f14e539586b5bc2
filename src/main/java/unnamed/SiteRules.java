package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The sites the downloader reads with its own extractors: on their pages the browser does not sniff
 * resources, and the first visit of each tells the host (onMediaFound). The sites, their media
 * resource marker and their video page marker are hidden strings, so under the stand-in each reads
 * as "" and nothing matches.
 */
public class SiteRules {
    private static final SiteRules INSTANCE = new SiteRules();

    public static SiteRules getInstance() {
        return INSTANCE;
    }

    /** The page is on one of the extractor sites (its host or a subdomain). */
    public boolean matchesSite(Context context, String url) {
        String host = StringDecoder.decode("", "");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return false;
        }
        String urlHost = UrlUtils.getDomain(url).toLowerCase(Locale.US);
        return urlHost.equals(host) || urlHost.endsWith("." + host);
    }

    /** The resource is one the extractor sites' players load. */
    public boolean matchesResource(Context context, String url) {
        return contains(url, StringDecoder.decode("", ""));
    }

    /** The page is a video page of an extractor site. */
    public boolean matchesPage(Context context, String url) {
        return contains(url, StringDecoder.decode("", ""));
    }

    private static boolean contains(String url, String marker) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(marker) && url.contains(marker);
    }
}
