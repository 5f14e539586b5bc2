package unnamed;

import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

/** Paths of media shown to the user. */
public class MediaUtils {

    /**
     * The file path a content URI stands for, as far as the URI says it: a storage document ("volume:relative/path")
     * gives the path under that volume; another URI gives its own path.
     */
    public static String getDisplayPath(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return "";
        }
        Uri uri = Uri.parse(uriString);
        if (DocumentsContract.isDocumentUri(ApplicationState.getAppContext(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            int colon = docId.indexOf(':');
            if (colon > 0) {
                String volume = docId.substring(0, colon);
                String relative = docId.substring(colon + 1);
                if ("primary".equalsIgnoreCase(volume)) {
                    return new java.io.File(Environment.getExternalStorageDirectory(), relative).getPath();
                }
                return "/storage/" + volume + "/" + relative;
            }
        }
        String path = uri.getPath();
        return path != null ? path : "";
    }
}
