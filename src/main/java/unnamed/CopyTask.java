package unnamed;

import android.content.Intent;

import androidx.media.MediaInfo;

import maxplayer.mediaplayer.videoplayer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves media files into the app's private folder in the background (MediaFileManager does the work);
 * the listener hears of each step on the main thread. A file that can't be moved without the user's
 * grant of its storage (an SD card) is reported through onMoveFailed (onRequestAccess for a move out): the caller
 * then calls requestAccess, and after the grant the files not moved yet are moved.
 */
public class CopyTask implements DocumentTreeHelper.PermissionCallback {

    /** Steps of a move into the private folder. */
    public interface ProgressCallback {
        void onProgress(int percent);

        /** The move ended: the source paths moved, how many moved and failed. */
        void onFinished(Set<String> movedPaths, int successCount, int failCount, String destPath, boolean hasErrors);

        /** The move was cancelled (or the grant refused): the source paths moved until then, or null. */
        void onCancelled(Set<String> movedPaths);

        void onError(String message);

        /** A file could not be moved without the user's grant of its storage. */
        void onMoveFailed(String path);
    }

    public interface CopyTaskListener extends ProgressCallback {
        void onStart();
    }

    /** Steps of a move out of the private folder. */
    public interface ResultCallback {
        void onProgress(int percent);

        void onMoved(List<MediaInfo> items);

        void onCancelled(List<MediaInfo> items);

        void onFailed(List<MediaInfo> items);
    }

    /** Steps of a move out of the private folder, as the private lists hear of them. */
    public interface CopyListener {
        void onStarted();

        void onProgress(int percent);

        /** All the files moved out. */
        void onMoved(List<MediaInfo> items);

        /** The move was cancelled: the files moved out until then. */
        void onCompleted(List<MediaInfo> items);

        void onError(String message);

        /** A file could not be moved without the user's grant of its storage. */
        void onRequestAccess(String path);
    }

    public interface SuccessCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    private List<MediaInfo> items;
    private CopyTaskListener listener;
    private final Set<String> movedPaths = new HashSet<>();
    private String failedPath;
    private DocumentTreeHelper treeHelper;
    private List<MediaInfo> unlockItems;
    private CopyListener copyListener;

    public void start(List<MediaInfo> items, CopyTaskListener listener) {
        this.items = items;
        this.listener = listener;
        listener.onStart();
        MediaFileManager.moveMediaRecordsAsync(items, movedPaths, true, new ProgressCallback() {
            @Override
            public void onProgress(int percent) {
                CopyTask.this.listener.onProgress(percent);
            }

            @Override
            public void onFinished(Set<String> moved, int successCount, int failCount, String destPath, boolean hasErrors) {
                CopyTask.this.listener.onFinished(moved, successCount, failCount, destPath, hasErrors);
            }

            @Override
            public void onCancelled(Set<String> moved) {
                CopyTask.this.listener.onCancelled(moved);
            }

            @Override
            public void onError(String message) {
                CopyTask.this.listener.onError(message);
            }

            @Override
            public void onMoveFailed(final String path) {
                failedPath = path;
                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CopyTask.this.listener.onMoveFailed(path);
                    }
                });
            }
        });
    }

    /** Moves the files out of the private folder, back to the device's video folder. */
    public void start(List<MediaInfo> items, final CopyListener copyListener) {
        this.unlockItems = items;
        this.copyListener = copyListener;
        copyListener.onStarted();
        MediaFileManager.moveMediaFiles(items, new ArrayList<MediaInfo>(), true, new ResultCallback() {
            @Override
            public void onProgress(int percent) {
                copyListener.onProgress(percent);
            }

            @Override
            public void onMoved(List<MediaInfo> moved) {
                copyListener.onMoved(moved);
            }

            @Override
            public void onCancelled(List<MediaInfo> moved) {
                copyListener.onCompleted(moved);
            }

            @Override
            public void onFailed(List<MediaInfo> notMoved) {
                copyListener.onError(ApplicationState.getAppContext().getString(R.string.o3));
            }
        });
    }

    /** Deletes files (paths or document Uris) of the private folder. */
    public void deleteFiles(List<String> paths, SuccessCallback callback) {
        callback.onStart();
        MediaFileManager.verifyTreeTargets(paths, callback);
    }

    public void deletePaths(List<String> paths, SuccessCallback callback) {
        deleteFiles(paths, callback);
    }

    /** Asks the user for the storage of the file that could not be moved (the host hands its result to onActivityResult). */
    public void requestAccess(ActivityHost host, int requestCode) {
        treeHelper = new DocumentTreeHelper(this, failedPath);
        treeHelper.showPermissionDialog(host, requestCode);
    }

    /** The host's activity result for the request code it passed to requestAccess. */
    public void onActivityResult(int resultCode, Intent data) {
        treeHelper.onPermissionResult(resultCode, data);
    }

    public void cancel() {
        MediaFileManager.cancelMove();
    }

    @Override
    public void onGranted() {
        if (copyListener != null) {
            start(unlockItems, copyListener);
        } else {
            start(items, listener);
        }
    }

    @Override
    public void onCancelled() {
        if (copyListener != null) {
            copyListener.onCompleted(null);
        } else {
            listener.onCancelled(movedPaths);
        }
    }

    @Override
    public void onDenied() {
        onCancelled();
    }
}
