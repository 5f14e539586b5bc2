package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/** File names taken from links. */
public class FileNameUtils {
    /** The last path segment of a link without its extension ("clip" for ".../clip.mp4?x=1"). */
    public static String getBaseName(String url) {
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
