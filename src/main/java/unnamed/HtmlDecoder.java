package unnamed;

import java.net.URLDecoder;

/**
 * Decodes the percent-encoded text a download task keeps (its content and file name).
 */
public class HtmlDecoder {

    public static String decode(String text) throws Exception {
        return URLDecoder.decode(text, "UTF-8");
    }
}
