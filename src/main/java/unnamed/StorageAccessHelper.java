/*
 * Resolves document, content and file URIs to file-system paths, and keeps a granted document tree
 * URI and a secondary storage root in the default shared preferences. getDocumentFile reads both
 * back to map a java.io.File onto a DocumentFile inside that tree, walking and optionally creating
 * path segments. deleteFile and renameDocument use it when plain file access is not enough, so
 * saveTreeUri or a persisted URI permission must come first, or they return false.
 * getOrCreateMediaUri separately finds or inserts a MediaStore files entry.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.List;

/**
 * Helper methods to store and retrieve access permission to external storage volumes.
 */
public class StorageAccessHelper {
    /**
     * Both constants come from StringDecoder once, at class load.
     */
    private static final String logTag = StringDecoder.decode("", "");
    private static final String primaryVolumeId = StringDecoder.decode("", "");

    public static String getPathFromUri(Context context, Uri resultUri) {
        Uri selectedUri = resultUri;
        String path = null;

        // Document URIs are handled by provider authority; for any other document provider, path
        // stays null.
        if (DocumentsContract.isDocumentUri(context, selectedUri)) {
            if (isExternalStorageDocument(selectedUri)) {
                // The document id is split on a StringDecoder separator: the first part names the
                // volume and the second is the path inside it.
                final String docId = DocumentsContract.getDocumentId(selectedUri);
                final String[] split = docId.split(StringDecoder.decode("", ""));
                final String type = split[0];

                // Check external memory directly.
                if (primaryVolumeId.equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + StringDecoder.decode("", "") + split[1];
                }
            } else if (isDownloadsDocument(selectedUri)) {
                // Long.valueOf throws NumberFormatException for a non-numeric id, and this method
                // does not catch it.
                final String id = DocumentsContract.getDocumentId(selectedUri);
                return queryColumn(context, ContentUris.withAppendedId(
                        Uri.parse(StringDecoder.decode("", "")), Long.valueOf(id)), null, null);
            } else if (isMediaDocument(selectedUri)) {
                final String docId = DocumentsContract.getDocumentId(selectedUri);
                final String[] split = docId.split(StringDecoder.decode("", ""));
                final String type = split[0];

                Uri contentUri = null;
                // The first part of the id picks the images, video or audio collection, and the
                // second part becomes the only selection argument.
                if (StringDecoder.decode("", "").equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode("", "").equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode("", "").equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = StringDecoder.decode("", "");
                final String[] selectionArgs = new String[] {
                        split[1]
                };

                return queryColumn(context, contentUri, selection, selectionArgs);
            }
        } else {
            // Try to make MediaStore query.
            if (StringDecoder.decode("", "").equals(selectedUri.getAuthority())) {
                String[] split = selectedUri.toString().split(StringDecoder.decode("", ""));
                String documentId = split[split.length - 1];
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse(StringDecoder.decode("", "")),
                        Long.valueOf(documentId));
                path = queryColumn(context, contentUri, null, null);
            } else if (StringDecoder.decode("", "").equalsIgnoreCase(selectedUri.getScheme())) {
                // Content scheme: query the column first, else look the path up on the storage roots.
                try {
                    // The provider is asked for the column first; a null result or any exception
                    // falls through to searching the storage roots.
                    path = queryColumn(context, selectedUri, null, null);
                    if (path != null) {
                        return path;
                    }
                } catch (Exception ignore) {
                    // Ignore.
                }

                String selectedPath = selectedUri.getPath();
                String separator = StringDecoder.decode("", "");
                String[] split = selectedPath.split(separator);
                int startIndex = -1;
                int resultCount = split.length;
                // Finds the first path segment equal to a StringDecoder marker; the segments after
                // it are treated as a path relative to a volume root.
                for (int i = 0; i < resultCount; ++i) {
                    if (split[i].equals(StringDecoder.decode("", ""))) {
                        startIndex = i;
                        break;
                    }
                }

                if (startIndex != -1) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = startIndex + 1; i < resultCount; ++i) {
                        // Each segment gets a trailing '/', and java.io.File drops the final one
                        // when it builds the path.
                        sb.append(split[i]).append('/');
                    }
                    path = sb.toString();
                    HashSet<File> roots = getExternalStorageRoots(context);
                    // Returns the first root under which the relative path exists; when several
                    // match, HashSet iteration order decides.
                    for (File root : roots) {
                        File check = new File(root, path);
                        if (check.exists()) {
                            return check.getPath();
                        }
                    }
                }
                // This content branch returns null instead of reaching the final return.
                return null;
            } else if (StringDecoder.decode("", "").equalsIgnoreCase(selectedUri.getScheme())) {
                // For this scheme the URI's own path is the result.
                path = selectedUri.getPath();
            }
        }

        return path;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode("", "").equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder.decode("", "").equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode("", "").equals(uri.getAuthority());
    }

    private static String queryColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Queries a single StringDecoder column and reads it from the first row only.
        final String column = StringDecoder.decode("", "");
        final String[] projection = {
                column
        };

        String result = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            // A null cursor or no rows leaves the result null; getColumnIndexOrThrow throws if the
            // provider leaves out the column.
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                result = cursor.getString(columnIndex);
            }
        } finally {
            // The cursor is closed even when the query or the read throws, and the exception still
            // reaches the caller.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static Uri getStoredTreeUri(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored preference wins; otherwise the first entry of the persisted URI permissions is
        // used, or null when there are none.
        String treeUri = sharedPreferences.getString(StringDecoder.decode("", ""), null);
        if (treeUri == null) {
            // Nothing stored: fall back to the first persisted permission.
            List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
            if (!permissions.isEmpty()) {
                return permissions.get(0).getUri();
            }
            return null;
        }
        return Uri.parse(treeUri);
    }

    /**
     * The system folder picker, opened at the given document (a content URI), asking for read
     * access that can be kept.
     */
    public static Intent createAccessIntent(Context context, String initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The tree is requested with read access and a grant that can be persisted.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initialUri));
        return intent;
    }

    /**
     * Finds the roots of all external storage volumes.
     * @return paths to the roots of all external storage volumes.
     */
    public static HashSet<File> getExternalStorageRoots(Context context) {
        HashSet<File> roots = new HashSet<>();
        // getExternalFilesDirs gives one app-specific directory per volume, with null for a volume
        // that is not available; those nulls are skipped.
        final File[] externalFilesDirs = context.getExternalFilesDirs(StringDecoder.decode("", ""));

        for (File file : externalFilesDirs) {
            if (file == null) {
                continue;
            }
            // Cutting the absolute path at the last occurrence of a StringDecoder marker leaves
            // the volume root; paths without the marker are logged and left out.
            int index = file.getAbsolutePath().lastIndexOf(StringDecoder.decode("", ""));
            if (index < 0) {
                Log.w(StringDecoder.decode("", ""), StringDecoder.decode("", "") + file.getAbsolutePath());
            } else {
                // The HashSet drops duplicate roots.
                roots.add(new File(file.getAbsolutePath().substring(0, index)));
            }
        }
        return roots;
    }

    /**
     * Get the path to secondary storage.
     *
     * @param context application context.
     * @return the path to the secondary storage or null if it is not available.
     */
    public static String getSecondaryStoragePath(Context context) {

        final File[] externalFilesDirs = context.getExternalFilesDirs(StringDecoder.decode("", ""));

        for (File file : externalFilesDirs) {
            // Skips the primary volume's directory, which getExternalFilesDir returns for the same
            // argument, so the root of the first other available volume is returned.
            if (file == null || file.equals(context.getExternalFilesDir(StringDecoder.decode("", "")))) {
                continue;
            }
            int index = file.getAbsolutePath().lastIndexOf(StringDecoder.decode("", ""));
            if (index < 0) {
                Log.w(StringDecoder.decode("", ""), StringDecoder.decode("", "") + file.getAbsolutePath());
            } else {
                return new File(file.getAbsolutePath().substring(0, index)).getPath();
            }
        }
        return null;
    }

    /**
     * Get the full path to the stored external storage.
     *
     * @param context application context.
     * @return the stored path, null if path not specified.
     */
    private static String getStoredRootPath(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(StringDecoder.decode("", ""), null);
    }

    /**
     * Stores the tree uri of the external storage.
     */
    public static void saveTreeUri(Context context, Uri path) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null path stores null, which SharedPreferences treats as removing the key.
        prefs.putString(StringDecoder.decode("", ""), path == null ? null : path.toString());
        // Save the secondary storage path as well.
        prefs.putString(StringDecoder.decode("", ""), getSecondaryStoragePath(context));
        prefs.apply();
    }

    private static DocumentFile getDocumentFile(Context context, File file, boolean isDirectory, boolean createFolder) {
        Uri treeUri = getStoredTreeUri(context);
        if (treeUri == null) {
            return null;
        }

        DocumentFile rootDocument = DocumentFile.fromTreeUri(context, treeUri);

        // start with root of the storage and then parse through document tree.
        // Remove the path to the secondary storage since we are fetching only the document.
        String secondaryStoragePath = getStoredRootPath(context);
        String pathToParse = null;
        if (secondaryStoragePath != null) {
            int netIndex = file.getPath().indexOf(secondaryStoragePath);
            if (netIndex != -1) {
                // Example: for /storage/ABCD-1234/DCIM/a.jpg with stored root /storage/ABCD-1234
                // this gives /DCIM/a.jpg, and DCIM/a.jpg once the leading separator is removed
                // below.
                pathToParse = file.getAbsolutePath().substring(secondaryStoragePath.length());
            }
        } else {
            // secondaryStoragePath is null. Find other external storage roots.
            HashSet<File> externalSdcardRoots = getExternalStorageRoots(context);
            // With no stored root every external root is tried, and since the loop does not break,
            // the last matching root in iteration order sets pathToParse.
            for (File externalSdCard : externalSdcardRoots) {
                if (externalSdCard == null) {
                    continue;
                }
                String extSDCardPath = externalSdCard.getPath();
                int netIndex = file.getPath().indexOf(extSDCardPath);
                if (netIndex != -1) {
                    pathToParse = file.getAbsolutePath().substring(extSDCardPath.length());
                }
            }
        }

        // Failed to workout the relative path. Abort here.
        if (pathToParse == null) {
            return null;
        }

        // remove leading / character
        if (pathToParse.startsWith(File.separator)) {
            pathToParse = pathToParse.substring(1);
        }

        String[] pathParts = pathToParse.split(StringDecoder.decode("", ""));
        DocumentFile pathDocumentFile = rootDocument;
        // Descends from the tree root one segment at a time into existing children; a missing
        // final directory is created even when createFolder is false.
        for (int i = 0; i < pathParts.length; i++) {
            DocumentFile nextDocument = findChildFile(pathDocumentFile, pathParts[i]);

            if (nextDocument != null) {
                // Existing directory entry.
                pathDocumentFile = nextDocument;
            } else if (i < pathParts.length - 1) {
                // We are still inside directory hierarchy.
                if (createFolder) {
                    // A missing intermediate folder is created only when createFolder is true;
                    // otherwise the lookup gives null.
                    pathDocumentFile = pathDocumentFile.createDirectory(pathParts[i]);
                } else {
                    // We cannot create the directory.
                    return null;
                }
            } else if (isDirectory) {
                // Last part is a directory, create it.
                pathDocumentFile = pathDocumentFile.createDirectory(pathParts[i]);
            } else {
                // Last part is a file, create it.
                if (createFolder) {
                    // A missing final file is created with a StringDecoder MIME type only when
                    // createFolder is true.
                    try {
                        pathDocumentFile = pathDocumentFile.createFile(StringDecoder.decode("", ""), pathParts[i]);
                    } catch (Exception e) {
                        // Might happen, we don't know the file type.
                    }
                } else {
                    return null;
                }
            }
        }
        return pathDocumentFile;
    }

    private static DocumentFile findChildFile(DocumentFile pathDocumentFile, String childName) {
        if (childName == null || pathDocumentFile == null) {
            return null;
        }
        // An exact-name lookup runs first; only when it misses are all children listed and
        // compared ignoring case.
        DocumentFile directResult = pathDocumentFile.findFile(childName);
        if (directResult != null) {
            return directResult;
        }

        DocumentFile[] allFiles = pathDocumentFile.listFiles();
        if (allFiles == null) {
            return null;
        }
        for (DocumentFile file : allFiles) {
            if (file != null && childName.equalsIgnoreCase(file.getName())) {
                return file;
            }
        }
        return null;
    }

    /**
     * Returns whether the file was deleted.
     */
    public static boolean deleteFile(final Context context, File file) {
        // The plain java.io delete is tried first, and a file that is already gone also counts as
        // deleted.
        if (file.delete() || !file.exists()) {
            // Deleted successfully.
            return true;
        }

        boolean deleted = false;
        // Falls back to the stored document tree without creating any missing folders or files; a
        // SecurityException from delete leaves the result false.
        DocumentFile docFile = getDocumentFile(context, file, false, false);
        if (docFile != null) {
            try {
                deleted = docFile.delete();
            } catch (SecurityException ignore) {
                // Not handled.
            }
        }

        return deleted;
    }

    /**
     * Returns false when the file has no document or access is denied.
     */
    public static boolean renameDocument(final Context context, File path, String childName) {
        boolean deleted = false;
        // Looks the document up without creating anything; the variable holds whether renameTo
        // succeeded, and a SecurityException leaves it false.
        final DocumentFile docFile = getDocumentFile(context, path, false, false);
        if (docFile != null) {
            try {
                deleted = docFile.renameTo(childName);
            } catch (SecurityException ignore) {
                // Not handled.
            }
        }

        return deleted;
    }

    /**
     * Looks up the media entry for the given file name, or inserts a new one with the given path
     * if there is none.
     */
    public static Uri getOrCreateMediaUri(Context context, String fileName, String path) {
        try {
            final ContentResolver resolver = context.getContentResolver();
            // Queries the files collection of a StringDecoder volume for rows matching fileName
            // through a StringDecoder selection and sort order.
            final Cursor cursor = resolver.query(MediaStore.Files.getContentUri(
                    StringDecoder.decode("", "")),
                    new String[]{ StringDecoder.decode("", "") },
                    StringDecoder.decode("", ""),
                    new String[]{ fileName },
                    StringDecoder.decode("", ""));
            if (cursor == null) {
                return null;
            }
            Uri uri = null;
            cursor.moveToFirst();
            // isAfterLast right after moveToFirst means no row matched, so a new entry is
            // inserted.
            if (cursor.isAfterLast()) {
                cursor.close();
                // The MIME type is guessed from the file name's extension, with a StringDecoder
                // fallback when the guess is null or empty.
                final String type = URLConnection.guessContentTypeFromName(fileName);
                final String mimeType = TextUtils.isEmpty(type) ? StringDecoder.decode("", "") : type;
                final ContentValues values = new ContentValues();
                values.put(StringDecoder.decode("", ""), path);
                values.put(StringDecoder.decode("", ""), mimeType);
                // The new entry goes under a directory built from Environment.DIRECTORY_PICTURES
                // plus a StringDecoder suffix.
                values.put(StringDecoder.decode("", ""),
                        Environment.DIRECTORY_PICTURES + StringDecoder.decode("", ""));
                uri = resolver.insert(MediaStore.Files.getContentUri(StringDecoder.decode("", "")), values);
            } else {
                final int idIndex = cursor.getColumnIndex(StringDecoder.decode("", ""));
                final int id = cursor.getInt(idIndex);
                // The matching row's id is appended to the same volume's files content URI.
                uri = MediaStore.Files.getContentUri(StringDecoder.decode("", "")).buildUpon()
                        .appendPath(Integer.toString(id)).build();
                cursor.close();
            }
            return uri;
        } catch (Exception e) {
            // Any exception is printed and becomes a null result.
            e.printStackTrace();
            return null;
        }
    }

}
