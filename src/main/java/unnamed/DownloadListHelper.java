package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * The downloads list's item actions that go beyond the download itself: share, show where the file is,
 * tell the media library about a rename.
 */
public class DownloadListHelper {
    private static DownloadListHelper instance;

    public static synchronized DownloadListHelper getInstance() {
        if (instance == null) {
            instance = new DownloadListHelper();
        }
        return instance;
    }

    /** Fills the sizes of finished files the list has not read yet. */
    public void preload(List<DownloadInfo> items) {
        Context context = ApplicationState.getInstance();
        for (DownloadInfo item : items) {
            if (item.getFileSize() <= 0 && item.getFile(context).exists()) {
                item.setFileSize(item.getFile(context).length());
            }
        }
    }

    public ActionMenu createActionMenu(Fragment fragment, DownloadInfo task, boolean show) {
        return new ActionMenu(fragment, task);
    }

    public void share(Activity activity, DownloadInfo item) {
        DownloadFiles.shareFile(activity, item, activity.getPackageName() + ".fileprovider", activity.getString(AppStrings.browser_share));
    }

    /** The media library drops the old path and picks up the new one. */
    public void renameFile(String src, String dest) {
        MediaScannerConnection.scanFile(ApplicationState.getInstance(), new String[]{src, dest}, null, null);
    }

    public void showLocation(Activity activity, DownloadInfo item) {
        DialogUtils3.createDialog(activity, new AlertDialog.Builder(activity)
                .setTitle(activity.getString(AppStrings.browser_location))
                .setMessage(item.getFilePath(activity))
                .setPositiveButton(android.R.string.ok, null));
    }

    /** The location entry is offered only while the file is there. */
    public void bindSheet(View view, DownloadInfo item) {
        view.findViewById(AppIds.locationButton).setVisibility(item.getFile(view.getContext()).exists() ? View.VISIBLE : View.GONE);
    }
}
