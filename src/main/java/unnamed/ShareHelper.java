package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

/** Sends media files (or a web link) to another app through the system share sheet. */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** Shares a web link with its title. */
    public void share(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares the files at paths; selectedFolders names the folders they were picked from (folders themselves are
     * not sent). title heads the share sheet.
     */
    public static void share(Context context, Collection<String> paths, Set<String> selectedFolders, String title) {
        if (context == null || paths == null || paths.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>(paths.size());
        String type = null;
        // Null paths are skipped. If every path is null, nothing is sent.
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            uris.add(toShareUri(context, path));
            String fileType = mimeType(path);
            if (type == null) {
                type = fileType;
            } else if (!type.equals(fileType)) {
                type = type.substring(0, type.indexOf('/')).equals(fileType.substring(0, fileType.indexOf('/')))
                        ? type.substring(0, type.indexOf('/')) + "/*" : "*/*";
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        // A single file uses ACTION_SEND with one stream. Several files use ACTION_SEND_MULTIPLE
        // with the whole list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type);
        // Lets the receiving app read the content URIs it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void shareFiles(Context context, Collection<String> paths, Set<String> selectedFolders, String title) {
        share(context, paths, selectedFolders, title);
    }

    public static void shareMedia(Context context, Collection<String> paths, Set<String> selectedFolders, String title) {
        share(context, paths, selectedFolders, title);
    }

    /** The file's MediaStore URI, or a URI from the app's file provider. */
    private static Uri toShareUri(Context context, String path) {
        // Tries three sources in order: a content URI is kept, then the external files collection
        // is searched by DATA path, then FileProvider is used with authority package name +
        // ".fileprovider". getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured paths.
        if (path.startsWith("content://")) {
            return Uri.parse(path);
        }
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The row's id is appended to the files collection URI. For example, id 123
                // becomes .../file/123.
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    private static String mimeType(String path) {
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ENGLISH));
        return type == null || type.indexOf('/') < 0 ? "*/*" : type;
    }
}
