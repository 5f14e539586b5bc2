package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * Turns what the user typed in the browser's address field into the address to load: a web
 * address as it is (http:// added when it has no scheme), anything else as a search.
 */
public class UrlBuilder {

    /**
     * searchTemplate holds one %s for the encoded query. With canBeUrl false the text is always
     * searched.
     */
    public static String buildSearchUrl(String text, boolean canBeUrl, String searchTemplate) {
        String query = text == null ? "" : text.trim();
        if (canBeUrl) {
            String lower = query.toLowerCase(Locale.US);
            if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("about:")
                    || lower.startsWith("file://")) {
                return query;
            }
            if (!query.contains(" ") && Patterns.WEB_URL.matcher(query).matches()) {
                return "http://" + query;
            }
        }
        return String.format(searchTemplate, StreamUtils.encode(query));
    }
}
