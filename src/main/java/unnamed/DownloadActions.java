package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import b.c.activity.ChromeActivity;

/**
 * What the downloads list does with one download: open (play) it, open its page, delete it.
 */
public final class DownloadActions {

    /** Videos and audio play in the app's player; other files open with the app that handles their type. */
    public static void openFile(Activity activity, DownloadInfo item, ArrayList<DownloadInfo> items) {
        openFile(activity, item);
    }

    public static void openFile(Activity activity, DownloadInfo item) {
        String path = item.getFilePath(activity);
        String mimeType = ThumbnailCache.getInstance().getMimeType(activity, path, item.getStatus());
        if (mimeType != null && (mimeType.startsWith("video/") || mimeType.startsWith("audio/"))) {
            VideoPlaybackHelper.play(activity, path);
        } else {
            FileOpener.open(activity, item);
        }
    }

    /** The entry of a download whose file is gone leaves the other open lists too (row only). */
    public static void clearEntry(Context context, DownloadInfo item) {
        EventBus.getDefault().post(new TimestampedFlag2(item.getTaskId(), true));
    }

    /** Deletes one download (file and entry); the list drops its row and fills up its page. */
    public static void deleteFile(Context context, DownloadInfo item) {
        deleteTask(context, item, false);
    }

    /**
     * Stops the download, removes its entry and its file (and the engine's partial file). rowOnly: the caller
     * reloads the list itself, the open lists only drop the row.
     */
    public static void deleteTask(Context context, DownloadInfo item, boolean rowOnly) {
        String path = item.getFilePath(context);
        DownloadManager.getInstance().cancelTask(context, item.getTaskId());
        new File(path).delete();
        new File(FileDownloadUtils.getTempPath(path)).delete();
        EventBus.getDefault().post(new TimestampedFlag2(item.getTaskId(), rowOnly));
    }

    /** Opens the page the download came from in the app's browser (url under the browser's extra, as its other openers pass it). */
    public static void openWebsite(Activity activity, String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Intent intent = new Intent(activity, ChromeActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), pageUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
