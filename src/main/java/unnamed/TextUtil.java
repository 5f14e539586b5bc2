/*
 * Parses text as an HTML document with jsoup, using an empty base URI.
 */
package unnamed;

import org.jsoup.nodes.Document;
import org.jsoup.Jsoup;

public class TextUtil {
    public static Document parseText(String text) {
        return Jsoup.parse(text, "");
    }
}
