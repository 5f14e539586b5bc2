package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Deletes files (or folders) from the device in the background and takes them out of the system media
 * library. Files the app can't delete itself need the user's grant first: from Android 11 the system delete
 * request (the system asks the user), before that the storage folder picker (files on an SD card). The
 * callback hears of each step on the main thread.
 */
public class DeleteTask {

    public interface Callback {
        /** Some files need the user's grant: the caller calls requestPermission. */
        void onPermissionRequired();

        void onStarted();

        /** The user refused the grant. */
        void onCancelled();

        void onDeleted();

        /** Some files could not be deleted, even with the grant. */
        void onFailed();
    }

    private static final Executor executor = Executors.newSingleThreadExecutor();

    private final List<String> paths;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> pendingPaths = new ArrayList<>();
    private boolean permissionAsked;
    private boolean showProgress;

    public DeleteTask(List<String> paths, Callback callback) {
        this.paths = new ArrayList<>(paths);
        this.callback = callback;
    }

    /**
     * Whether the app has to ask the user itself before deleting: below Android 11 always, from Android 11
     * when the app can delete a file without the system's delete request (which asks the user on its own).
     */
    public static boolean requiresConfirmation(Collection<String> paths) {
        for (String path : paths) {
            if (requiresConfirmation(path)) {
                return true;
            }
        }
        return false;
    }

    public static boolean requiresConfirmation(String path) {
        return path != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || canDeleteDirectly(new File(path)));
    }

    private static boolean canDeleteDirectly(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.canWrite();
    }

    /** Deletes the files in the background; onStarted first when showProgress. */
    public void start(boolean showProgress) {
        this.showProgress = showProgress;
        if (showProgress) {
            callback.onStarted();
        }
        final Context context = ApplicationState.getAppContext();
        final List<String> targets = new ArrayList<>(paths);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> failed = new ArrayList<>();
                for (String path : targets) {
                    if (delete(context, new File(path))) {
                        removeFromMediaStore(context, path);
                    } else {
                        failed.add(path);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed.isEmpty()) {
                            callback.onDeleted();
                        } else if (!permissionAsked) {
                            pendingPaths = failed;
                            callback.onPermissionRequired();
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the user for the grant the files left over need; the answer comes to the fragment's
     * onActivityResult with requestCode, which hands it to handleResult.
     */
    public void requestPermission(Fragment fragment, int requestCode) {
        permissionAsked = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentResolver resolver = fragment.requireContext().getContentResolver();
            List<Uri> uris = new ArrayList<>();
            for (String path : pendingPaths) {
                Uri uri = findMediaStoreUri(resolver, path);
                if (uri != null) {
                    uris.add(uri);
                }
            }
            if (uris.isEmpty()) {
                callback.onFailed();
                return;
            }
            PendingIntent request = MediaStore.createDeleteRequest(resolver, uris);
            try {
                fragment.startIntentSenderForResult(request.getIntentSender(), requestCode, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                callback.onFailed();
            }
        } else {
            fragment.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
        }
    }

    /** The user's answer to requestPermission: runs the deletion again with the grant, or cancels. */
    public void handleResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancelled();
            return;
        }
        Context context = ApplicationState.getAppContext();
        Uri treeUri = data == null ? null : data.getData();
        if (treeUri != null) {
            context.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            StorageAccessHelper.saveTreeUri(context, treeUri);
        }
        start(showProgress);
    }

    private static boolean delete(Context context, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(context, child);
            }
        }
        return StorageAccessHelper.deleteFile(context, file);
    }

    private static void removeFromMediaStore(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private static Uri findMediaStoreUri(ContentResolver resolver, String path) {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = resolver.query(filesUri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(filesUri, cursor.getLong(0));
            }
        }
        return null;
    }
}
