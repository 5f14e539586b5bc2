package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's list of downloads: each DownloadInfo is kept in a table under its task id (newest
 * first), with the fields the downloader reads; the rest of the task travels in its toJson form.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private Store store;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE downloads (task_id INTEGER PRIMARY KEY, page_url TEXT, file_name TEXT, status INTEGER, json TEXT, title TEXT, extra TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private synchronized SQLiteDatabase db(Context context) {
        if (store == null) {
            store = new Store(context.getApplicationContext());
        }
        return store.getWritableDatabase();
    }

    private static DownloadInfo read(Cursor c) {
        DownloadInfo task = new DownloadInfo();
        task.setTaskId(c.getLong(0));
        task.setPageUrl(c.getString(1));
        task.setFileName(c.getString(2));
        task.setStatus(c.getInt(3));
        task.setJson(c.getString(4));
        task.setTitle(c.getString(5));
        task.restoreFromJson(c.getString(6));
        return task;
    }

    private ArrayList<DownloadInfo> query(Context context, String where, String[] args, String limit) {
        ArrayList<DownloadInfo> list = new ArrayList<>();
        Cursor c = db(context).query("downloads", new String[]{"task_id", "page_url", "file_name", "status", "json", "title", "extra"},
                where, args, null, null, "task_id DESC", limit);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private DownloadInfo first(Context context, String where, String... args) {
        ArrayList<DownloadInfo> list = query(context, where, args, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores a new download or replaces the stored one with the same task id. */
    public void saveDownload(Context context, DownloadInfo task) {
        ContentValues values = new ContentValues();
        values.put("task_id", task.getTaskId());
        values.put("page_url", task.getPageUrl());
        values.put("file_name", task.getFileName());
        values.put("status", task.getStatus());
        values.put("json", task.getJson());
        values.put("title", task.getTitle());
        values.put("extra", task.toJson());
        db(context).insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateTask(Context context, DownloadInfo task) {
        saveDownload(context, task);
    }

    public void updateTaskJson(Context context, DownloadInfo task, String json) {
        task.setJson(json);
        saveDownload(context, task);
    }

    /** The status of the download the engine runs under downloadId (its url and file path). */
    public void updateStatus(Context context, int downloadId, int status) {
        for (DownloadInfo task : query(context, null, null, null)) {
            if (FileDownloadUtils.generateId(task.getJson(), task.getFilePath(context)) == downloadId) {
                task.setStatus(status);
                saveDownload(context, task);
            }
        }
    }

    /** A page of the downloads, newest first. */
    public ArrayList<DownloadInfo> loadPage(Context context, int pageSize, int pageIndex) {
        return query(context, null, null, (pageIndex * pageSize) + "," + pageSize);
    }

    public DownloadInfo getTask(Context context, long taskId) {
        return first(context, "task_id = ?", String.valueOf(taskId));
    }

    /** The download of a media url. */
    public DownloadInfo findTask(Context context, String url) {
        return TextUtils.isEmpty(url) ? null : first(context, "json = ?", url);
    }

    public DownloadInfo findByUrl(Context context, String url) {
        return findTask(context, url);
    }

    /** The download of a page in the given quality. */
    public DownloadInfo findByPageUrl(Context context, String pageUrl, int quality) {
        for (DownloadInfo task : query(context, "page_url = ?", new String[]{pageUrl}, null)) {
            if (task.getVideoQuality() == quality) {
                return task;
            }
        }
        return null;
    }

    /** Whether a download is saved under this file name. */
    public boolean isFileInDownloads(Context context, String fileName) {
        return first(context, "file_name = ?", fileName) != null;
    }

    public boolean isInUse(Context context, String fileName) {
        return isFileInDownloads(context, fileName);
    }

    /** Starts the download over: the partial file goes, progress and status return to zero. */
    public void resetTask(Context context, DownloadInfo task) {
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(task.getJson(), task.getFilePath(context)), task.getFilePath(context));
        task.setStatus(0);
        task.setProgress(0);
        task.setDownloadedSize(0);
        saveDownload(context, task);
    }

    /** Stops the download and removes it from the list; a finished file stays on disk. */
    public void cancelTask(Context context, long taskId) {
        DownloadInfo task = getTask(context, taskId);
        if (task != null) {
            String path = task.getFilePath(context);
            int id = FileDownloadUtils.generateId(task.getJson(), path);
            FileDownloader.getImpl().pause(id);
            FileDownloader.getImpl().clear(id, path);
            new File(FileDownloadUtils.getTempPath(path)).delete();
        }
        db(context).delete("downloads", "task_id = ?", new String[]{String.valueOf(taskId)});
    }

    /** Stores the task again (its video picked anew at the given position) and downloads it over. */
    public void restartTask(Context context, DownloadInfo task, int order) {
        task.setOrder(order);
        resetTask(context, task);
        AdEventRegistry.getInstance().startDownload(context, task);
    }
}
