package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A folder or file the user granted through the system picker (Storage Access Framework), kept as its document
 * URI; made from the URI the picker returns.
 */
public class DocumentFileHelper {

    private final Context context;
    private final Uri uri;

    private DocumentFileHelper(Context context, Uri uri) {
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    /** The folder a tree URI (ACTION_OPEN_DOCUMENT_TREE) points at. */
    public static DocumentFileHelper fromTreeUri(Context context, Uri treeUri) {
        String documentId = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentFileHelper(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public static DocumentFileHelper fromTree(Context context, Uri treeUri) {
        return fromTreeUri(context, treeUri);
    }

    /** A tree URI gives its folder, any other URI the single document. */
    public static DocumentFileHelper fromUri(Context context, Uri uri) {
        if (DocumentsContract.isTreeUri(uri)) {
            return fromTreeUri(context, uri);
        }
        return new DocumentFileHelper(context, uri);
    }
}
