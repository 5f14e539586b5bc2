package unnamed;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

/**
 * The messenger's status folder under scoped storage (API 30 and up): read through the ".Statuses"
 * folder the user granted with the system folder picker.
 */
public class StatusPermissionHelper {
    private static final String STATUS_FOLDER = ".Statuses";

    /** The document the folder picker opens at: the status folder on the primary volume. */
    private static final String STATUS_FOLDER_URI = "content://com.android.externalstorage.documents/document/"
            + "primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";

    public static String getGuideText() {
        return STATUS_FOLDER_URI;
    }

    public static boolean hasFolderPermission(Context context) {
        return getStatusTree(context) != null;
    }

    /** The images and videos in the granted folder; other files are left out. */
    public static ArrayList<StatusItem> getStatuses(Context context) {
        ArrayList<StatusItem> statuses = new ArrayList<StatusItem>();
        Uri treeUri = getStatusTree(context);
        if (treeUri == null) {
            return statuses;
        }
        DocumentFile folder = DocumentFile.fromTreeUri(context, treeUri);
        for (DocumentFile file : folder.listFiles()) {
            String name = file.getName();
            if (MimeClassifier.getInstance().isImage(name) || MimeClassifier.getInstance().isVideo(name)) {
                statuses.add(new StatusItem(file.getUri(), null, name));
            }
        }
        return statuses;
    }

    /** The kept read grant of a folder named ".Statuses", or null. */
    private static Uri getStatusTree(Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            if (permission.isReadPermission() && DocumentsContract.isTreeUri(uri)) {
                String documentId = DocumentsContract.getTreeDocumentId(uri);
                String name = documentId.substring(Math.max(documentId.lastIndexOf('/'), documentId.lastIndexOf(':')) + 1);
                if (STATUS_FOLDER.equals(name)) {
                    return uri;
                }
            }
        }
        return null;
    }
}
