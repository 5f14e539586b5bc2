package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes names into file-name-safe text (URL-safe Base64 of the UTF-8 bytes) and back, for the private folder's stored files. */
public class StringEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }
}
