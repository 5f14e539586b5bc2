package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * Opens a finished download with the app that handles its type (through the app's file provider).
 */
public class FileOpener {

    /** A download whose progress was lost starts from zero: the engine forgets what it had of url at path. */
    public static void openDownload(Context context, String url, String path) {
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(url, path), path);
    }

    public static void open(Context context, DownloadInfo downloadInfo) {
        File file = downloadInfo.getFile(context);
        if (!file.exists()) {
            return;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(UrlUtils.getExtension(file.getName()));
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimeType == null ? "*/*" : mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
