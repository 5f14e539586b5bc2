/*
 * Serves files under the emulated external storage through the DocumentsContract column set, so
 * code that resolves folder-picker document uris can list and open real files in a Robolectric
 * test. install registers it under the platform's authority. query maps a document id to a file by
 * dropping everything up to the first colon, then describes that one file or, for a children uri,
 * each entry of the folder. openFile opens the same file, and the write methods change nothing.
 */
package maxplayer.mediaplayer.videoplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/**
 * Test side of the system's external storage documents provider: documents "primary:path" are the
 * files under the emulated external storage, as the folder picker hands them out.
 */
public class ExternalStorageDocuments extends ContentProvider {

    /**
     * This matches the platform's own external storage provider, so uris built for the real
     * provider resolve to this one.
     */
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /** Registers the provider with the test's content resolver. */
    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        // Creating the provider with this info attaches it to the authority for the test's content
        // resolver.
        Robolectric.buildContentProvider(ExternalStorageDocuments.class).create(info);
    }

    private static File file(String documentId) {
        // For example, "primary:Movies/a.mp4" maps to Movies/a.mp4 under external storage. With no
        // colon, indexOf gives -1 and the whole id is used as the path.
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File f = file(documentId);
        String ext = MimeTypeMap.getFileExtensionFromUrl(f.getName());
        // Folders get the directory type. Files take the type from their extension, which is null
        // when the extension is not known.
        String mime = f.isDirectory() ? Document.MIME_TYPE_DIR : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Flags 0 offers no write, delete or rename support on any row.
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, mime).add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_FLAGS, 0)
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A document's row, or with a ".../children" uri the rows of a folder's files. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection the six listed columns are used. With a caller's projection,
        // MatrixCursor's named add skips columns the projection lacks.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS,
                Document.COLUMN_LAST_MODIFIED});
        String documentId = DocumentsContract.getDocumentId(uri);
        if ("children".equals(uri.getLastPathSegment())) {
            // list() returns null for a plain file or an unreadable folder, which gives an empty
            // cursor instead of an exception.
            String[] names = file(documentId).list();
            for (String name : names == null ? new String[0] : names) {
                // A child's id is the parent's id plus "/name", so "primary:Movies" yields
                // "primary:Movies/a.mp4". file() maps that id straight back to the child.
                addRow(cursor, documentId + "/" + name);
            }
        } else {
            addRow(cursor, documentId);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns strings such as "r" or "rw" into open flags. A missing file fails with
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
