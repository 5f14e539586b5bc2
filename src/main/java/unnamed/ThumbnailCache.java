package unnamed;

import android.content.Context;
import android.webkit.MimeTypeMap;

/** The mime type a downloaded file is shared as, from its extension (video/* when unknown). */
public class ThumbnailCache {
    private static ThumbnailCache instance;

    public static synchronized ThumbnailCache getInstance() {
        if (instance == null) {
            instance = new ThumbnailCache();
        }
        return instance;
    }

    public String getMimeType(Context context, String path, int status) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        return type == null ? "video/*" : type;
    }
}
