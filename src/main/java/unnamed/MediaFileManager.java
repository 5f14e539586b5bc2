/*
 * Moves video files between public storage and an app folder under the public Documents directory,
 * keeps RecordStore rows for each move, and lists the moved media back. Below API 30 it works on
 * plain File paths by renaming or copying. From API 30 it goes through a persisted document-tree
 * grant, MediaStore Uris and stream copies. Stored files get an encoded name from buildStoredName,
 * which parseStoredName reads back, and the counting helpers add a numeric suffix when a name is
 * taken. Long work runs on RecordStore.executor and posts results to the main thread, while one
 * static cancel flag and static byte counters are shared by every operation.
 */
package unnamed;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.media.MediaInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * 媒体文件存取
 */
public class MediaFileManager {
    /**
     * These decoded constants are read throughout the class: appDirName is the folder name looked
     * up both under the public Documents directory and inside the document tree, and idPrefix and
     * idSuffix bracket the encoded display name inside every stored file name, so files lacking
     * either marker are skipped by the listing and counting code.
     */
    public static final String appDirName = StringDecoder.decode("", "");
    public static final String idSuffix = StringDecoder.decode("", "");
    public static final String mediaFolderTag = StringDecoder.decode("", "");
    public static final String mediaTitleTag = StringDecoder.decode("", "");
    public static final String idPrefix = StringDecoder.decode("", "");
    /**
     * Preference key under which the granted tree Uri string is kept; getPersistedRootDocument
     * reads it back and checks it against the resolver's persisted grants.
     */
    public static final String treeUriPrefKey = StringDecoder.decode("", "");

    /**
     * moviesDirName is the relative path given to new MediaStore rows in copyToMediaStore, while
     * documentsDirName is searched for inside Uri strings to decide whether a moved item really
     * landed in the Documents area.
     */
    public static final String moviesDirName = Environment.DIRECTORY_MOVIES;
    public static final String documentsDirName = Environment.DIRECTORY_DOCUMENTS;

    /**
     * Set by cancelMove and reset at the start of each public move or delete call; copy loops poll
     * it between buffers or items, so a cancel takes effect at the next check, not instantly.
     */
    private static final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Progress denominator and numerator, reset at the start of each move on the executor thread
     * and read later inside main-thread runnables; lastProgressTime is the throttle timestamp
     * shared by both progress reporters.
     */
    private static long totalBytes = 0;
    private static long copiedBytes = 0;
    private static long lastProgressTime = 0;

    /* ==================== 1. 加载列表 ==================== */

    /**
     * 取得已持久化授权（读写）的文档树根目录，没有时返回 null。
     */
    public static DocumentFile getPersistedRootDocument(Context ctx) {

        // With no stored Uri string the method returns null without touching the resolver.
        String uri = SharedPrefs.getString2(treeUriPrefKey, null);
        if (uri != null) {
            Uri treeUri = Uri.parse(uri);
            List<UriPermission> perms = ctx.getContentResolver().getPersistedUriPermissions();
            for (UriPermission p : perms) {
                // A grant matches only if its Uri equals the stored one and it carries both read
                // and write permission, so a read-only grant for the same tree is skipped.
                if (p != null && p.getUri().equals(treeUri) && p.isReadPermission() && p.isWritePermission()) {
                    DocumentFile doc = DocumentFile.fromTreeUri(ctx, treeUri);
                    // Returns the first matching grant whose tree still resolves to a directory;
                    // when the folder behind the grant is gone, isDirectory is false and the loop
                    // falls through to null.
                    if (doc != null && doc.isDirectory()) return doc;
                }
            }
        }
        return null;
    }

    public static String getPickerAuthority() {
        return StringDecoder.decode("", "");
    }

    /**
     * Passed as the initial-location extra in requestTreeAccess on API 26 and above, so the picker
     * can open near the expected folder.
     */
    public static Uri getDocumentsTreeUri() {
        return DocumentsContract.buildDocumentUri(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    /**
     * Resolves a file to a MediaStore video Uri: an existing row found by absolute path yields its
     * content Uri with the id appended; otherwise, if the file exists, a new row is inserted. It
     * returns null when the file is missing or any step throws.
     */
    private static Uri getOrInsertVideoUri(ContentResolver resolver, File file) {
        try {
            String path = file.getAbsolutePath();
            try (Cursor c = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{StringDecoder.decode("", "")},
                    StringDecoder.decode("", ""),
                    new String[]{path}, null)) {
                if (c != null && c.moveToFirst()) {
                    // The id is read as an int and appended as text, so a row with id 42 gives the
                    // external video content Uri followed by /42.
                    int id = c.getInt(c.getColumnIndex(StringDecoder.decode("", "")));
                    c.close();
                    return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id + "");
                } else {
                    if (file.exists()) {
                        // 插入到 MediaStore
                        String mime = URLConnection.guessContentTypeFromName(path);
                        // URLConnection guesses only from the file extension, so an unrecognised
                        // extension returns null and the decoded default type is used instead.
                        if (TextUtils.isEmpty(mime)) mime = StringDecoder.decode("", "");
                        ContentValues values = new ContentValues();
                        values.put(StringDecoder.decode("", ""), file.getName());
                        values.put(StringDecoder.decode("", ""), mime);
                        // The inserted row is given the Movies relative path together with the
                        // file name and type.
                        values.put(StringDecoder.decode("", ""), Environment.DIRECTORY_MOVIES);

                        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 在目标目录中为 baseName 生成一个不冲突的文件名。
     * 按同名文件的数量逐次加序号，直到不再变化。
     *
     * @param baseName      原始文件名（包含扩展名）
     * @param existingfiles 目标目录中已存在的文件数组
     * @return 为避免冲突修改后的文件名，目录为空时返回原始 baseName
     */
    private static String makeUniqueName(String baseName, File[] existingfiles) {
        // Without existing files, or with an empty array, the name is returned unchanged.
        String newBaseName = baseName;
        Logger.debug(StringDecoder.decode("", "") + baseName);
        if (existingfiles != null && existingfiles.length > 0) {
            String name, ext;
            // The name is split at the last occurrence of the decoded delimiter into a stem and a
            // tail that keeps the delimiter; with no delimiter the tail is empty and the whole
            // name is the stem.
            if (baseName.contains(StringDecoder.decode("", ""))) {
                int lastDotIndex = baseName.lastIndexOf(StringDecoder.decode("", ""));
                name = baseName.substring(0, lastDotIndex);
                ext = baseName.substring(lastDotIndex);
            } else {
                ext = "";
                name = baseName;
            }

            // countFilesNamed adds exact-name matches onto the running count, so the suffix only
            // grows. For example, if the base name and its "1" variant both exist, the first pass
            // counts 1 and builds the variant with 1; the second pass finds that variant, giving
            // 2, and builds the variant with 2; the third pass finds no file with that name, so
            // the count stays 2 and the loop stops.
            boolean changed = true;
            int newCount = 0, lastCount = 0;
            while (changed) {
                newCount = countFilesNamed(newBaseName, existingfiles, newCount);
                if (newCount != lastCount) {
                    // The candidate is stem, first separator, count, second separator, then tail,
                    // so the delimiter-led tail stays at the end.
                    newBaseName = name + StringDecoder.decode("", "") + newCount + StringDecoder.decode("", "") + ext;
                    changed = true;
                } else {
                    changed = false;
                }
                lastCount = newCount;
            }
        }

        Logger.debug(StringDecoder.decode("", "") + newBaseName);
        return newBaseName;
    }

    /**
     * 构建目标完整路径
     */
    private static String buildDestPath(String srcPath) {
        // A null source path gives null; otherwise the stored name is built from the source file
        // name and the type FileUtils reports for that path, inside the app Documents folder.
        if (srcPath == null) return null;
        File moviesDir = getDocumentsDir();
        File srcFile = new File(srcPath);
        String fileName2 = buildStoredName(System.currentTimeMillis(), srcFile.getName(), FileUtils.getMimeType(srcPath));

        return new File(moviesDir, fileName2).getAbsolutePath();
    }

    private static String buildDestPathNamed(String srcPath, String displayName) {
        if (srcPath == null) return null;
        // An empty display name falls back to buildDestPath, so the source file's own name is
        // encoded instead.
        if (TextUtils.isEmpty(displayName)) return buildDestPath(srcPath);
        File moviesDir = getDocumentsDir();
        String stored = buildStoredName(System.currentTimeMillis(), displayName, FileUtils.getMimeType(srcPath));
        return new File(moviesDir, stored).getAbsolutePath();
    }

    /**
     * 获取公共 Documents 目录下的应用目录，不存在时创建目录及其中的标记文件。
     *
     * @return 应用目录
     */
    private static File getDocumentsDir() {

        // The folder and its marker file are created only when the folder is absent, so an
        // existing folder with a deleted marker file gets no new marker file.
        File moviesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), appDirName);
        if (!moviesDir.exists()) {
            moviesDir.mkdirs();
            File nofile = new File(moviesDir, StringDecoder.decode("", ""));
            try {
                // createNewFile does nothing when the file exists and throws IOException on
                // failure, which is only logged here.
                nofile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return moviesDir;
    }

    /**
     * 获取公共 Movies 目录，如果不存在则创建。
     *
     * @return Movies 目录的绝对路径
     */
    public static String getMoviesDir() {

        // Creates the public Movies directory when missing; callers build destination paths under
        // the returned absolute path.
        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!moviesDir.exists()) moviesDir.mkdirs();

        return moviesDir.getAbsolutePath();
    }

    /**
     * 获取媒体文件时长
     * 优先通过 MediaStore 查询。
     * 若查询未命中，再使用 MediaMetadataRetriever 兜底读取。
     *
     * @param uri 媒体 URI
     * @return 媒体时长，单位 ms；uri 为空返回 0，失败返回 -1
     */
    public static long getVideoDuration(Uri uri) {

        // A null Uri returns 0, so callers can tell "no input" apart from a read failure, which
        // returns -1.
        if (uri == null) {
            return 0;
        }

        String[] projection = {
                StringDecoder.decode("", "")
        };

        // 1. MediaStore 优先
        try (Cursor cursor = ApplicationState.getAppContext()
                .getContentResolver()
                .query(uri, projection, null, null, null)) {

            // Only a positive column value is accepted; a missing column, a zero value or a query
            // error falls through to reading the file header.
            if (cursor != null && cursor.moveToFirst()) {
                int col = cursor.getColumnIndex(StringDecoder.decode("", ""));
                if (col != -1) {
                    long duration = cursor.getLong(col);
                    if (duration > 0) {
                        return duration;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 2. fallback：直接读文件头
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(ApplicationState.getAppContext(), uri);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // An empty duration string counts as failure, while a string that does not parse is
            // handed to AppUtils2.parseLong with 0 passed as the fallback.
            if (TextUtils.isEmpty(durationStr)) {
                return -1;
            }
            return AppUtils2.parseLong(durationStr, 0L);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The retriever is released in finally so its native resources are freed on every
            // path; release is declared to throw IOException on newer API levels, hence the nested
            // catch.
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载已移入应用目录的媒体列表
     */
    public static MediaGroup loadMediaList() {

        // On API 30 and above the listing reads the tree grant; a null return means no usable
        // grant, which is distinct from an empty group.
        if (Build.VERSION.SDK_INT >= 30) {
            DocumentFile rootDoc = getPersistedRootDocument(ApplicationState.getAppContext());

            if (rootDoc == null) {
                return null;
            }
            // If the app folder can neither be found nor created, an empty group is returned so
            // the caller can show an empty list.
            DocumentFile movieFolderTree = findOrCreateMediaRoot(rootDoc);
            if (movieFolderTree == null) {
                return new MediaGroup(null, null, new ArrayList<>(0));
            }

            DocumentFile[] list = movieFolderTree.listFiles();
            if (list == null || list.length == 0) {
                return new MediaGroup(null, null, new ArrayList<>(0));
            }
            List<DocumentFile> children = new ArrayList<>(list.length);

            for (DocumentFile f : list) {
                if (f == null) continue;
                String name = f.getName();

                // Only non-directory entries carrying both name markers with a positive length are
                // kept, so empty files left behind by an interrupted copy are not listed.
                boolean isVideo = !f.isDirectory()
                        && name != null
                        && name.contains(idPrefix)
                        && name.endsWith(idSuffix)
                        && f.length() > 0;
                if (!isVideo) continue;
                children.add(f);
            }
            RecordStore recStore = new RecordStore(ApplicationState.getAppContext());
            List<RecordStore.Record> records = recStore.queryRecords(null, null);

            HashSet<String> matchedTreeNames = new HashSet<>();
            List<MediaInfo> sortedItems;
            // When the record query returns null, no tree files are listed at all; an empty record
            // list still lets the leftover pass below add every tree file.
            if (records != null) {
                sortedItems = new ArrayList<>(records.size());

                HashMap<String, RecordStore.Record> copyRecords = new HashMap<>();
                for (RecordStore.Record rec : records) {
                    // Records are keyed by display name, so if two records share a name the later
                    // one in the query order wins.
                    copyRecords.put(rec.displayName, rec);
                }

                // 以文档树中的文件为准，先匹配已有记录
                for (DocumentFile docFile : children) {
                    // Element 0 of the parsed name is the decoded display name, which is the key
                    // the records were stored under.
                    String treeDisplayName = parseStoredName(docFile.getName())[0];
                    RecordStore.Record record = copyRecords.get(treeDisplayName);
                    if (record != null && record.destPath != null) {
                        MediaInfo item = new MediaInfo();
                        item.B(record.displayName);
                        item.C(record.destPath);
                        item.setType(1);
                        item.z(record.duration);
                        item.p = record.size;
                        item.setEncrypted(true);
                        item.r = record.sourcePath;
                        item.y(record.modifiedTime);
                        sortedItems.add(item);
                        // The raw stored names of matched entries are kept so the second pass can
                        // find tree files with no record.
                        matchedTreeNames.add(docFile.getName());
                    }
                }

                if (matchedTreeNames.size() != children.size()) {
                    List<DocumentFile> leftoverTreeItems = new ArrayList<>();

                    for (DocumentFile docFile : children) {
                        if (!matchedTreeNames.contains(docFile.getName())) {
                            leftoverTreeItems.add(docFile);
                        }
                    }
                    // 目录中存在但没有记录的文件，补回列表
                    if (!leftoverTreeItems.isEmpty()) {
                        // Tree files without a record are rebuilt from the tree itself: their Uri
                        // string takes the place of a record path and the duration is set to 0,
                        // since no record holds one.
                        for (DocumentFile f : leftoverTreeItems) {
                            MediaInfo item = new MediaInfo();
                            item.B(parseStoredName(f.getName())[0]);
                            item.C(f.getUri().toString());
                            item.setType(1);
                            item.z(0L);
                            item.p = f.length();
                            item.setEncrypted(true);
                            item.y(f.lastModified());

                            sortedItems.add(item);
                        }
                    }
                }

                // Both matched and leftover items are sorted together by name, with false passed
                // as the direction flag.
                MediaQueue.sortItemsByName(sortedItems, false);
            } else {
                sortedItems = new ArrayList<>(0);
            }

            return new MediaGroup(null, null, sortedItems);
        } else {
            // Below API 30 the records drive the listing, and the folder scan afterwards only adds
            // files that no record mentions.
            RecordStore recStore = new RecordStore(ApplicationState.getAppContext());
            List<RecordStore.Record> records = recStore.queryRecords(null, null);
            List<MediaInfo> sortedItems;
            if (records != null) {
                sortedItems = new ArrayList<>(records.size());

                HashSet<String> existifFullName = new HashSet<>(); // 已在记录中的文件名，忽略大小写

                for (RecordStore.Record record : records) {
                    if (record.destPath == null) continue;
                    MediaInfo item = new MediaInfo();
                    item.B(record.displayName);
                    item.C(record.destPath);
                    item.setType(1);
                    item.z(record.duration);
                    // The size is read from disk at the record's destination path rather than from
                    // the stored record size.
                    item.p = new File(item.i()).length();
                    item.setEncrypted(true);
                    item.r = record.sourcePath;
                    item.y(record.modifiedTime);

                    // 仅保留文件实际存在的记录
                    if (FileUtils.existsWithType(item.i(), false)) {
                        sortedItems.add(item);

                        // Names are lower-cased with the English locale, so the folder filter
                        // below matches regardless of case or device language.
                        existifFullName.add(AppUtils2.getFileName(item.i()).toLowerCase(Locale.ENGLISH));
                    }
                }
                // 目录中存在但不在记录中的文件
                File[] filelist = getDocumentsDir().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // The filter rejects names starting with the decoded prefix and names
                        // already listed from records, and it requires the two decoded markers, so
                        // only unrecorded stored files pass.
                        return filename != null && !filename.startsWith(StringDecoder.decode("", ""))
                                && !existifFullName.contains(filename.toLowerCase(Locale.ENGLISH))
                                && filename.contains(StringDecoder.decode("", ""))
                                && filename.endsWith(StringDecoder.decode("", ""));
                    }
                });
                if (filelist != null) {
                    for (File f : filelist) {
                        String[] nameInfo = parseStoredName(f.getName());

                        long duration = MediaFiles.readDuration(f.getAbsolutePath());
                        // Files whose duration cannot be read, or reads as zero or less, are
                        // skipped instead of being listed with no duration.
                        if (duration <= 0) continue;
                        MediaInfo item = new MediaInfo();
                        item.B(nameInfo[0]);
                        item.C(f.getAbsolutePath());
                        item.setType(1);
                        item.z(duration);
                        item.p = new File(item.i()).length();
                        item.setEncrypted(true);
                        // With no record to supply the original location, it is rebuilt as the
                        // public Movies directory joined with the decoded display name.
                        item.r = new File(getMoviesDir(), nameInfo[0]).getAbsolutePath();
                        item.y(f.lastModified());

                        sortedItems.add(item);
                    }
                }
                MediaQueue.sortItemsByName(sortedItems, false);
            } else {
                sortedItems = new ArrayList<>(0);
            }

            return new MediaGroup(null, null, sortedItems);
        }

    }

    /* ==================== 2. 复制/移动 ==================== */

    /**
     * 将文档树中的文件复制到 MediaStore 的 Movies 目录，返回新建的 Uri，失败或取消时返回 null。
     */
    private static Uri copyToMediaStore(Context ctx, DocumentFile docFile, long totalBytes, CopyTask.ResultCallback callback) {
        // A cancel raised before this call returns null before anything is inserted.
        if (cancelled.get()) {
            Logger.debug(StringDecoder.decode("", ""));
            return null;
        }
        String[] nameInfo = parseStoredName(docFile.getName());

        String displayName = nameInfo[0];
        String name, ext;
        // The decoded display name is split into a stem and a delimiter-led tail so that a numeric
        // suffix can go between them.
        if (displayName.contains(StringDecoder.decode("", ""))) {
            int lastDotIndex = displayName.lastIndexOf(StringDecoder.decode("", ""));
            name = displayName.substring(0, lastDotIndex);
            ext = displayName.substring(lastDotIndex);
        } else {
            ext = "";
            name = displayName;
        }

        // 在 MediaStore 中检查重名，重名时加序号
        boolean changed = true;
        int newCount = 0;
        while (changed) {
            String uniqueName = findUniqueDisplayName(ctx, displayName);
            if (TextUtils.equals(uniqueName, displayName)) {
                displayName = uniqueName;
                changed = false;
            } else {
                newCount++;
                displayName = name + StringDecoder.decode("", "") + newCount + StringDecoder.decode("", "") + ext;
                changed = true;
            }
        }

        Logger.debug(StringDecoder.decode("", "") + displayName);

        // 创建目标 Uri
        ContentResolver resolver = ctx.getContentResolver();
        // The new row carries only the chosen display name and the Movies relative path; its
        // content is written through the output stream below.
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode("", ""), displayName);
        values.put(StringDecoder.decode("", ""), moviesDirName);
        Uri destUri;
        try {
            destUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the first insert leads to a second attempt that
            // adds the parsed type part of the stored name, or a decoded default when that part is
            // empty, under another decoded key.
            e.printStackTrace();
            // 插入失败时换一个值再试
            try {
                String fallback = nameInfo[1];
                values.put(StringDecoder.decode("", ""), TextUtils.isEmpty(fallback) ? StringDecoder.decode("", "") : fallback);
                destUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e2) {
                e2.printStackTrace();
                destUri = null;
            }
        }

        if (destUri == null) {
            return null;
        }

        Logger.debug(StringDecoder.decode("", "") + System.currentTimeMillis());

        // 复制内容
        try (InputStream in = resolver.openInputStream(docFile.getUri());
             OutputStream out = resolver.openOutputStream(destUri)) {
            // If either stream cannot be opened, the copy stops and null is returned.
            if (in == null || out == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            // Cancellation is checked before every 8 KB read, and copiedBytes accumulates across
            // all files in the batch, so progress is reported against the batch total passed in.
            while (!cancelled.get() && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copiedBytes += read;
                reportCopyProgress(callback, totalBytes);
            }

            // On cancel the newly inserted row is deleted so no partial video stays in Movies, and
            // null tells the caller the item was not moved.
            if (cancelled.get()) {
                // 删除目标文件
                resolver.delete(destUri, null, null);
                FileUtils.closeQuietly(in);
                FileUtils.closeQuietly(out);
                return null;
            }
            out.flush();
            Logger.debug(StringDecoder.decode("", "") + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return destUri;
    }

    /**
     * 把应用目录中的媒体文件移回公共 Movies 目录。
     * Android 11 及以上在直接移动失败时通过文档树复制到 MediaStore。
     *
     * @param items       需要移动的媒体
     * @param successList 已处理过的媒体，跳过
     * @param callback    移动完成后的回调
     */
    public static void moveMediaFiles(final List<MediaInfo> items,
                                      final List<MediaInfo> successList,
                                      boolean notifyFailure,
                                      final CopyTask.ResultCallback callback) {
        // The cancel flag is reset on the caller's thread before work is queued; an empty or null
        // list reports onMoved with an empty list straight away, on the calling thread.
        cancelled.set(false);
        if (items == null || items.isEmpty()) {
            if (callback != null) callback.onMoved(Collections.<MediaInfo>emptyList());
            return;
        }

        RecordStore.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The shared counters are reset on the executor thread at the start of the
                    // task, so any progress still queued from an earlier move reads the new
                    // values.
                    totalBytes = 0;
                    copiedBytes = 0;

                    List<MediaInfo> failList = new ArrayList<>(0);

                    // The caller's list is copied because successful items are later filtered with
                    // removeAll and handed to the callback.
                    final List<MediaInfo> items2 = new ArrayList<>(items);
                    MediaInfoDatabase cache = new MediaInfoDatabase(ApplicationState.getAppContext());
                    if (Build.VERSION.SDK_INT < 30) {
                        // The total sums p over every item, including items that are later skipped
                        // because they are already in successList.
                        for (MediaInfo item : items2) {
                            totalBytes += item.p;
                        }

                        for (MediaInfo item : items2) {
                            long fileSize = item.p;
                            if (cancelled.get()) break;
                            if (successList != null && successList.contains(item)) {
                                continue;
                            }
                            // Items lacking r or i() cannot be placed and are counted as failures
                            // right away.
                            if (item.r == null || item.i() == null) {
                                failList.add(item);
                                continue;
                            }
                            File srcFile = new File(item.i());

                            String destDir = getMoviesDir();
                            // Collision candidates are the video-named files in Movies, excluding
                            // names that start with the decoded prefix; the folder is listed again
                            // for every item, so earlier moves in the batch are seen.
                            File tempFiles[] = new File(destDir).listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    if (filename.startsWith(StringDecoder.decode("", ""))) return false;

                                    if (MediaFiles.isVideoFile(filename)) return true;
                                    return false;
                                }
                            });
                            // 目标目录有同名文件时加序号
                            String name3 = makeUniqueName(item.h(), tempFiles);
                            if (item.h() != null) {
                                File dstFile = new File(getMoviesDir(), name3);
                                // A successful rename advances progress by the item's p value,
                                // broadcasts both the old and new paths so media indexes drop the
                                // old entry and pick up the new one, and updates the cache with
                                // flag false.
                                if (renameFile(srcFile, dstFile)) {
                                    copiedBytes += fileSize;
                                    reportCopyProgress(callback, totalBytes);
                                    MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), srcFile.getAbsolutePath());
                                    MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), dstFile.getAbsolutePath());
                                    cache.updateStringAndFlag(item.i(), item.r, false);
                                    continue;
                                }
                            }
                            failList.add(item);
                        }
                    } else {
                        // android 11
                        DocumentFile docTree = getPersistedRootDocument(ApplicationState.getAppContext());

                        // Without a grant, or with an empty app folder, the task returns here
                        // before any callback is posted.
                        if (docTree == null) {
                            return;
                        }

                        DocumentFile[] list = findOrCreateMediaRoot(docTree).listFiles();
                        if (list == null || list.length == 0) return;

                        for (MediaInfo item : items2) {
                            totalBytes += item.p;
                        }
                        boolean result = false;
                        try {
                            File folderTreeFile = new File(getDocumentsDir().getPath());
                            File children[] = folderTreeFile.listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    return !TextUtils.isEmpty(filename)
                                            && !filename.startsWith(StringDecoder.decode("", ""))
                                            && filename.contains(StringDecoder.decode("", ""))
                                            && filename.endsWith(StringDecoder.decode("", ""));
                                }
                            });

                            // The Movies listing is taken once, before the loop, so names chosen
                            // for earlier items in this batch are not part of the collision check.
                            File folderMoviesFile[] = new File(getMoviesDir()).listFiles(); // Movies 目录现有文件，用于去重

                            if (children != null && children.length > 0) {
                                for (MediaInfo item : items2) {
                                    if (successList != null && successList.contains(item)) {
                                        continue;
                                    }
                                    if (cancelled.get()) {
                                        Logger.debug(StringDecoder.decode("", ""));
                                        break;
                                    }

                                    File tempFile = null;
                                    String pureName = item.h();
                                    // A folder file is matched to an item when its decoded display
                                    // name equals h().
                                    for (File f : children) {
                                        String pureName2 = parseStoredName(f.getName())[0];
                                        if (TextUtils.equals(pureName, pureName2)) {
                                            tempFile = f;
                                            break;
                                        }
                                    }
                                    if (tempFile != null) {
                                        String name = item.h();
                                        if (folderMoviesFile != null && folderMoviesFile.length > 0) {
                                            name = makeUniqueName(name, folderMoviesFile);
                                        }
                                        long fileSize = tempFile.length();
                                        if (!TextUtils.isEmpty(name)) {
                                            File dstFile = null;
                                            try {
                                                dstFile = new File(getMoviesDir(), name);
                                                // result keeps only the outcome of the most recent
                                                // rename attempt, and the tree fallback below is
                                                // chosen on that value.
                                                result = tempFile.renameTo(dstFile);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // 清理异常状态下已创建的目标文件
                                                try {
                                                    if (dstFile != null && dstFile.exists()) {
                                                        dstFile.delete();
                                                    }
                                                } catch (Exception ignore) {
                                                    ignore.printStackTrace();
                                                }
                                            }
                                            if (result) {
                                                copiedBytes += fileSize;
                                                reportCopyProgress(callback, totalBytes);
                                                MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), tempFile.getAbsolutePath());
                                                if (dstFile != null) {
                                                    MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), dstFile.getAbsolutePath());
                                                }

                                                cache.updateStringAndFlag(item.i(), item.r, false);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 直接移动失败时，通过文档树复制到 MediaStore
                        if (!result && !cancelled.get()) {
                            List<DocumentFile> treeFiles = new ArrayList<>(list.length);
                            for (DocumentFile f : list) {
                                String name = f.getName();
                                if (!f.isDirectory() && !TextUtils.isEmpty(name)
                                        && name.contains(StringDecoder.decode("", ""))
                                        && name.endsWith(StringDecoder.decode("", ""))) {
                                    treeFiles.add(f);
                                }
                            }
                            for (MediaInfo item : items2) {
                                if (successList != null && successList.contains(item)) continue;
                                if (cancelled.get()) {
                                    Logger.debug(StringDecoder.decode("", ""));
                                    break;
                                }
                                for (DocumentFile f : treeFiles) {
                                    if (cancelled.get()) {
                                        break;
                                    }

                                    String curUri = f.getUri().toString();
                                    if (TextUtils.equals(curUri, item.i())) {
                                        Uri uri = copyToMediaStore(ApplicationState.getAppContext(), f, totalBytes, callback);
                                        // Only after copyToMediaStore returns a Uri is the tree
                                        // file deleted, so a failed or cancelled copy leaves the
                                        // original in place.
                                        if (uri != null) { // 复制成功后删除文档树中的文件
                                            successList.add(item);
                                            f.delete();
                                            MediaFiles.broadcastMediaUri(ApplicationState.getAppContext(), f.getUri());
                                            MediaFiles.broadcastMediaUri(ApplicationState.getAppContext(), uri);

                                            // The cache is updated only when FilePathResolver can
                                            // turn the new content Uri into a path.
                                            String destPath = FilePathResolver.getPath(ApplicationState.getAppContext(), uri);
                                            if (!TextUtils.isEmpty(destPath)) {
                                                cache.updateStringAndFlag(item.i(), destPath, false);
                                            }
                                            continue;
                                        }
                                        failList.add(item);
                                    }
                                }
                            }
                        }
                    }
                    // The batch counts as a success when fewer items failed than were submitted;
                    // failed items are removed, and the remaining ones have their records deleted
                    // by i() and are reported through onMoved or onCancelled.
                    if (items2.size() > 0 && failList.size() < items2.size()) {
                        items2.removeAll(failList);
                        RecordStore recStore = new RecordStore(ApplicationState.getAppContext());
                        // 按源文件路径删除数据库记录
                        List<String> items3 = new ArrayList<>(items2.size());
                        for (MediaInfo item : items2) {
                            items3.add(item.i());
                        }
                        recStore.deleteByKeys(items3);
                        refreshMediaScan();
                        if (callback != null)
                            ApplicationState.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (cancelled.get())
                                        callback.onCancelled(items2);
                                    else
                                        callback.onMoved(items2);
                                }
                            });
                    } else {
                        // Here every item failed, or the list was empty, so onFailed or
                        // onCancelled is posted with null instead of a list.
                        if (callback != null)
                            ApplicationState.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (cancelled.get())
                                        callback.onCancelled(null);
                                    else
                                        callback.onFailed(null);
                                }
                            });
                    }
                } catch (Exception e) {
                    // Any exception escaping the task still produces exactly one main-thread
                    // callback, chosen by the cancel flag.
                    e.printStackTrace();
                    if (callback != null) {
                        ApplicationState.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cancelled.get())
                                    callback.onCancelled(null);
                                else
                                    callback.onFailed(null);
                            }
                        });
                    }
                }
            }

        });
    }

    /* ==================== 3. 删除 / 广播 / 取消 ==================== */

    /**
     * 重命名（移动）文件到目标路径。
     *
     * @param src 源文件
     * @param dst 目标文件
     * @return 是否移动成功
     */
    private static boolean renameFile(File src, File dst) {
        // File.renameTo returns false instead of throwing when the move cannot be done, for
        // example across mount points, so callers fall back to copying.
        return src.renameTo(dst);
    }

    /**
     * 发起文档树访问授权请求。
     *
     * @param fragment    请求发起的 Fragment
     * @param requestCode 回调编码
     */
    public static void requestTreeAccess(Fragment fragment, int requestCode) {
        // The decoded action opens the system tree picker; both URI permission flags are added so
        // the grant that comes back can be persisted with read and write access.
        try {
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//写
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读
            // The initial-location extra is only supported from API 26, so older releases open the
            // picker at its default location.
            if (Build.VERSION.SDK_INT >= 26)// 尝试设置初始目录
                intent.putExtra(StringDecoder.decode("", ""), getDocumentsTreeUri());
            // Any failure to start the picker, such as no activity resolving the intent, is logged
            // and swallowed, so the fragment never receives a result for this request code.
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求写入权限，在 Android 11+ 上通过 MediaStore.createWriteRequest 申请。
     *
     * @param fragment    调用方 Fragment
     * @param paths       需要申请权限的文件路径
     * @param requestCode 请求码
     */
    public static void requestWriteAccess(ActivityHost fragment, final Set<String> paths, final int requestCode, final WriteRequestCallback callback) {
        // Empty input or a host that is no longer alive returns silently without any callback.
        if (paths == null || paths.isEmpty()) return; // 没有文件需要处理
        if (!fragment.isAlive()) { // Fragment 不可用
            return;
        }

        RecordStore.executor.execute(new Runnable() {
            @Override
            public void run() {
                // onStart and onFinished are posted to the main thread around the Uri lookup,
                // which runs on the executor.
                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onStart();
                    }
                });

                List<Uri> uriList = new ArrayList<>(paths.size());
                for (String filePath : paths) {
                    // Paths with no MediaStore Uri are dropped, so the write request covers only
                    // files the media index knows.
                    Uri uri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), filePath);
                    if (uri != null) {
                        Logger.debug(StringDecoder.decode("", "") + uri.toString() + StringDecoder.decode("", "") + filePath);
                        uriList.add(uri);
                    }
                }

                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFinished();
                    }
                });

                // On API 30 and above, with at least one Uri, the system write-consent dialog is
                // launched from the executor thread, and onRequested runs on that thread too; the
                // result arrives through the host under requestCode.
                if (!uriList.isEmpty() && Build.VERSION.SDK_INT >= 30) {
                    try {
                        // 使用 MediaStore 创建写入请求的 PendingIntent
                        PendingIntent pi = MediaStore.createWriteRequest(
                                fragment.getContext().getContentResolver(), uriList);
                        fragment.startIntentSenderForResult(pi.getIntentSender(), requestCode, null, 0, 0, 0, null);
                        if (callback != null) callback.onRequested();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 删除指定 Uri 的媒体记录。
     *
     * @param ctx  Context
     * @param uri  媒体 Uri
     * @param name 显示名称（未使用）
     */
    private static boolean deleteUri(Context ctx, Uri uri, String name) {
        boolean result = false;
        Logger.debug(StringDecoder.decode("", ""));
        try {
            // Success means the resolver removed at least one row; any exception, including a
            // SecurityException, counts as failure.
            result = ctx.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 移入进度回调
     */
    private static void reportProgress(final CopyTask.ProgressCallback callback, final long total) {
        // Progress is throttled to one post per 100 ms, and the percentage is computed when the
        // runnable runs. For example, 50 MB copied of 200 MB gives 25, while a total of 0 posts
        // nothing.
        if (callback == null) return;

        // Calls that fall inside the 100 ms window are dropped, not deferred, so the final few
        // percent may never be shown.
        if (System.currentTimeMillis() - lastProgressTime < 100) return;//最多每100ms更新一次进度

        lastProgressTime = System.currentTimeMillis();
        ApplicationState.getInstance().runOnMainThread(new Runnable() {
            @Override public void run() {
                if (total > 0) {
                    int progress = (int) (copiedBytes * 100 / total);
                    callback.onProgress(progress);
                }
            }
        });
    }

    /**
     * Same throttling and percentage rule as reportProgress, for the callback type used when
     * moving files back out of the app folder.
     */
    private static void reportCopyProgress(final CopyTask.ResultCallback callback, final long total) {
        if (callback == null) return;

        if (System.currentTimeMillis() - lastProgressTime < 100) return;//最多每100ms更新一次进度

        lastProgressTime = System.currentTimeMillis();
        ApplicationState.getInstance().runOnMainThread(new Runnable() {
            @Override public void run() {
                if (total > 0) {
                    int progress = (int) (copiedBytes * 100 / total);
                    callback.onProgress(progress);
                }
            }
        });
    }

    /**
     * 在后台把媒体文件移入应用目录并写入数据库记录。
     * 回调结果中包含成功移动的源文件路径。
     */
    public static void moveMediaRecordsAsync(final List<MediaInfo> items, final Set<String> successList, boolean notifyFailure, final CopyTask.ProgressCallback callback) {
        // An empty or null list finishes immediately with an empty set and zero counts on the
        // calling thread; otherwise the work runs on the executor with a fresh RecordStore.
        cancelled.set(false);
        if (items == null || items.isEmpty()) {
            if (callback != null) callback.onFinished(Collections.<String>emptySet(), 0, 0, null, false);
            return;
        }
        RecordStore.executor.execute(new Runnable() {
            @Override
            public void run() {
                moveMediaRecords(new RecordStore(ApplicationState.getAppContext()), items, successList, notifyFailure, callback);
            }
        });
    }

    private static void moveMediaRecords(RecordStore recordStore, List<MediaInfo> items, Set<String> successList, boolean notifyFailure, final CopyTask.ProgressCallback callback) {
        // When successList is not null, movedPaths is that same set, so moved source paths are
        // added to the caller's set directly.
        Set<String> movedPaths = successList;
        totalBytes = 0;
        copiedBytes = 0;
        // Below API 30 there are three phases: plan a record and destination for each item, upsert
        // all records at once, then move each file and delete the records whose move failed.
        if (Build.VERSION.SDK_INT < 30) {
            long now = System.currentTimeMillis();
            List<RecordStore.Record> speedyUpdated = new ArrayList<>(items.size());
            if (successList == null) movedPaths = new HashSet<>();
            MediaInfoDatabase cache = new MediaInfoDatabase(ApplicationState.getAppContext());

            for (MediaInfo item : items) {
                totalBytes += item.p;
            }

            for (MediaInfo item : items) {

                // Items are skipped by their i() value, so a retry with the earlier successList
                // only processes what is left.
                if (successList != null && successList.contains(item.i())) continue;
                if (cancelled.get()) break;

                // The app folder is listed again for each item, and records planned earlier in
                // this batch are added to the listing, so two sources with the same name get
                // different suffixes even though neither has moved yet.
                File[] extFiles = getDocumentsDir().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return !filename.startsWith(StringDecoder.decode("", "")) && filename.contains(StringDecoder.decode("", ""))
                                && filename.endsWith(StringDecoder.decode("", ""));
                    }
                });
                if (extFiles != null && !speedyUpdated.isEmpty()) {
                    // 本批次已分配的目标文件尚未移入，也算作目录中的文件
                    List<File> known = new ArrayList<>();
                    Collections.addAll(known, extFiles);
                    for (RecordStore.Record r : speedyUpdated) known.add(new File(r.destPath));
                    extFiles = known.toArray(new File[0]);
                }
                String name;
                // Suffixing is done only when the folder already has stored files and the source
                // exists; otherwise name stays empty, buildDestPathNamed falls back to the source
                // file name, and the display name becomes h().
                if (extFiles != null && extFiles.length > 0 && new File(item.i()).exists()) {
                    name = new File(item.i()).getName();
                    String name3, ext;
                    if (name.contains(StringDecoder.decode("", ""))) {
                        int lastDotIndex = name.lastIndexOf(StringDecoder.decode("", ""));
                        name3 = name.substring(0, lastDotIndex);
                        ext = name.substring(lastDotIndex);
                    } else {
                        name3 = name;
                        ext = "";
                    }

                    // 目录中已有同名文件时加序号
                    boolean retry = true;
                    int lastIndex = 0, currentIndex = 0;
                    while (retry) {
                        // countFilesWithId compares decoded display names, so the suffix grows the
                        // same way as in makeUniqueName: if the base name and its "1" variant both
                        // exist, the loop settles on the "2" variant.
                        currentIndex = countFilesWithId(name, extFiles, currentIndex);
                        if (currentIndex != lastIndex) {
                            name = name3 + StringDecoder.decode("", "") + currentIndex + StringDecoder.decode("", "") + ext;
                            retry = true;
                        } else {
                            retry = false;
                        }
                        lastIndex = currentIndex;
                    }
                } else {
                    name = "";
                }
                RecordStore.Record rec = recordStore.newRecord();
                rec.createdTime = now;
                rec.sourcePath = item.i(); // 源文件路径
                rec.destPath = buildDestPathNamed(rec.sourcePath, name);
                if (TextUtils.isEmpty(name)) {
                    name = item.h();
                }
                rec.displayName = name;
                rec.duration = item.getDuration();
                rec.modifiedTime = item.getLastModified();
                rec.size = item.p;   // 源文件大小
                // Only sources that still exist are queued, so a missing file produces neither a
                // record nor a failure entry.
                if (FileUtils.existsWithType(rec.sourcePath, false)) {
                    speedyUpdated.add(rec);
                }
            }
            // A cancel during planning returns before any record is written or file is touched.
            if (cancelled.get()) {
                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled(null);
                    }
                });
                return;
            }

            // Records are written before any file moves so that a crash mid-batch still leaves a
            // record pointing at the new location; if the bulk write fails, nothing is moved and
            // onError is posted.
            if (recordStore.upsertAll(speedyUpdated)) {
                // The success count starts from the size of the earlier success set, so retried
                // batches report a running total.
                int updatedCount = successList == null ? 0 : successList.size();

                List<RecordStore.Record> mediaDelete = new ArrayList<>(0);
                List<String> outerDelete = new ArrayList<>(0);
                String lastFailPath = null;
                boolean renameFailed = false;
                // 先写记录再移动文件，移动失败的记录随后删除
                for (RecordStore.Record rec : speedyUpdated) {
                    if (cancelled.get()) break;

                    File src = new File(rec.sourcePath);
                    File dest = new File(rec.destPath);

                    // A failed rename with the source still present takes one of two routes: below
                    // API 26, for paths not starting with the MediaFiles marker, the file is
                    // renamed in place; otherwise it is copied and the source is deleted.
                    if (!src.renameTo(dest)) {
                        if (src.exists()) {
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt < 26 && !MediaFiles.startsWithMarker(rec.sourcePath)) {
                                // 在原目录内改名
                                rec.destPath = new File(src.getParent(), dest.getName()).getAbsolutePath();
                                if (StorageAccessHelper.renameDocument(ApplicationState.getAppContext(), src, dest.getName()) && recordStore.upsert(rec)) {
                                    copiedBytes += rec.size;
                                    reportProgress(callback, totalBytes);
                                    updatedCount++;
                                    movedPaths.add(src.getAbsolutePath());
                                    cache.updateStringAndFlag(rec.sourcePath, rec.destPath, true);
                                    MediaQueue.addChangedPath(src.getParent());
                                    continue;
                                }
                                // A failed in-place rename is remembered for onMoveFailed and its
                                // record is queued for deletion.
                                mediaDelete.add(rec);
                                lastFailPath = rec.sourcePath;
                                renameFailed = true;
                                continue;
                            }
                            // After a copy, a failed plain delete is retried on API 26 and above
                            // through StorageAccessHelper for unmarked paths; the move still
                            // counts as done and the record is marked with status 1.
                            if (FileUtils.copyFileIfEnoughSpace(src, dest)) {
                                if (!src.delete() && src.exists() && sdkInt >= 26 && !MediaFiles.startsWithMarker(rec.sourcePath)
                                        && !StorageAccessHelper.deleteFile(ApplicationState.getAppContext(), src)) {
                                    outerDelete.add(rec.sourcePath);
                                }
                                movedPaths.add(src.getAbsolutePath());
                                rec.status = 1;
                                recordStore.upsert(rec);
                                copiedBytes += rec.size;
                                reportProgress(callback, totalBytes);
                                updatedCount++;
                                cache.updateStringAndFlag(rec.sourcePath, rec.destPath, true);
                                continue;
                            }
                        }
                        // The source is gone or the copy failed, so the record written earlier is
                        // queued for removal.
                        mediaDelete.add(rec);
                    } else {
                        copiedBytes += rec.size;
                        reportProgress(callback, totalBytes);
                        updatedCount++;
                        movedPaths.add(src.getAbsolutePath());
                        cache.updateStringAndFlag(rec.sourcePath, rec.destPath, true);
                    }

                }

                if (!mediaDelete.isEmpty()) {
                    recordStore.deleteByIds(mediaDelete);
                }
                // onMoveFailed is called directly on the executor thread, reports only the last
                // failed in-place rename, and only when notifyFailure is true.
                if (renameFailed && notifyFailure) {
                    callback.onMoveFailed(lastFailPath);
                }
                // At least one record survived, so caches are cleared and onFinished gets the
                // success set, the running success count and the number of records deleted as
                // failures.
                if (mediaDelete.size() < speedyUpdated.size()) {
                    refreshMediaScan();
                    // 至少成功移动了一个文件
                    if (callback != null) {
                        final int newFailCount = mediaDelete.size();
                        final int newSuccessCount = updatedCount;
                        final Set<String> copySuccessList = movedPaths;
                        ApplicationState.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cancelled.get())
                                    callback.onCancelled(copySuccessList);
                                else
                                    callback.onFinished(copySuccessList, newSuccessCount, newFailCount, "", false);
                            }
                        });
                    }
                    return;
                }
                // Every planned record failed, so the error text from the string resource is
                // posted unless the batch was cancelled.
                if (callback == null) {
                    return;
                }
                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled.get()) callback.onCancelled(null);
                        else
                            callback.onError(ApplicationState.getAppContext().getString(R.string.o3));
                    }
                });
            } else {
                if (callback == null) {
                    return;
                }
                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled.get()) callback.onCancelled(null);
                        else
                            callback.onError(ApplicationState.getAppContext().getString(R.string.o3));
                    }
                });
            }
            return;
        }

        // android 11
        DocumentFile docTree = getPersistedRootDocument(ApplicationState.getAppContext());
        if (docTree == null) {
            return;
        }
        DocumentFile movieFolderTree = findOrCreateMediaRoot(docTree);
        List<RecordStore.Record> speedyUpdated = new ArrayList<>(items.size());
        Set<String> moveSuccessList = successList == null ? new HashSet<String>() : movedPaths;

        int successCount = 0;
        int failCount = 0;
        try {
            // MediaStore Uris are resolved first; items without one are skipped in the copy loop
            // and left out of the byte total, so progress covers only movable items.
            HashMap<String, Uri> uriMap = new HashMap<>();
            for (MediaInfo item : items) {
                Uri uri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), item.i());
                if (uri != null) {
                    uriMap.put(item.i(), uri);
                }
            }
            for (int i = 0; i < items.size() && !cancelled.get(); i++) {
                MediaInfo item = items.get(i);
                if (uriMap.get(item.i()) != null) totalBytes += item.p;
            }

            ContentResolver resolver = ApplicationState.getAppContext().getContentResolver();
            MediaInfoDatabase cache = new MediaInfoDatabase(ApplicationState.getAppContext());
            itemLoop:
            for (int i = 0; i < items.size() && !cancelled.get(); i++) {
                long now = System.currentTimeMillis();
                MediaInfo item = items.get(i);
                Uri srcUri = uriMap.get(item.i());
                if (srcUri == null) continue;
                DocumentFile f = DocumentFile.fromSingleUri(ApplicationState.getAppContext(), srcUri);
                if (f == null || movieFolderTree == null || !movieFolderTree.isDirectory()) continue;

                // The document's own type is preferred, and the resolver's type for the source Uri
                // is used when the document reports none.
                String mimeType = TextUtils.isEmpty(f.getType()) ? resolver.getType(srcUri) : f.getType();
                String name = item.h();
                // The tree is listed again for every item, so files added earlier in the batch
                // take part in the collision count done by countRecordsNamed.
                DocumentFile[] existingMedias = movieFolderTree.listFiles();
                if (existingMedias != null && existingMedias.length > 0) {
                    String name3, ext;
                    if (name != null && name.contains(StringDecoder.decode("", ""))) {
                        int lastDotIndex = name.lastIndexOf(StringDecoder.decode("", ""));
                        name3 = name.substring(0, lastDotIndex);
                        ext = name.substring(lastDotIndex);
                    } else {
                        name3 = name;
                        ext = "";
                    }

                    // 目录中已有同名文件时加序号
                    boolean retry = true;
                    int lastIndex = 0, currentIndex = 0;
                    while (retry) {
                        currentIndex = countRecordsNamed(name, existingMedias, currentIndex);
                        if (currentIndex != lastIndex) {
                            name = name3 + StringDecoder.decode("", "") + currentIndex + StringDecoder.decode("", "") + ext;
                            retry = true;
                        } else {
                            retry = false;
                        }
                        lastIndex = currentIndex;
                    }
                }

                // The stored name embeds the encoded type and display name; destPath joins the
                // Documents app folder path, a decoded separator and that stored name.
                String storedName = buildStoredName(now, name, mimeType);
                String destPath = getDocumentsDir().getPath() + StringDecoder.decode("", "") + storedName;

                Uri movedUri;
                Uri createdUri;
                try {
                    File src = new File(item.i());
                    long fileSize = item.p;
                    File dest = new File(destPath);
                    boolean renamed;
                    try {
                        // A plain rename into the app folder is tried first; when it works, the
                        // moved file is registered with MediaStore and createdUri stays null to
                        // show that no tree copy was made.
                        renamed = src.renameTo(dest);
                    } catch (Exception e) {
                        e.printStackTrace();
                        renamed = false;
                    }
                    if (renamed) {
                        movedUri = getOrInsertVideoUri(resolver, dest);
                        copiedBytes += fileSize;
                        reportProgress(callback, totalBytes);
                        createdUri = null;
                    } else {
                        // 无法直接移动时，在文档树中新建文件并复制内容
                        DocumentFile created = movieFolderTree.createFile(mimeType, name);
                        if (created == null) {
                            failCount++;
                            continue;
                        } else {
                            createdUri = created.getUri();
                            try (InputStream in = resolver.openInputStream(srcUri);
                                 OutputStream out = resolver.openOutputStream(created.getUri())) {
                                byte[] buffer = new byte[8192];
                                int read;
                                while (!cancelled.get() && (read = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, read);
                                    copiedBytes += read;
                                    reportProgress(callback, totalBytes);
                                }
                                // On cancel the partial tree file is deleted and the labelled
                                // break leaves the whole item loop, skipping success accounting
                                // for this item.
                                if (cancelled.get()) {
                                    try {
                                        created.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    FileUtils.closeQuietly(in);
                                    FileUtils.closeQuietly(out);
                                    break itemLoop;
                                }
                                created.renameTo(storedName);
                                movedUri = created.getUri();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // 复制失败，删除新建的文件
                                try {
                                    created.delete();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                failCount++;
                                continue;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failCount++;
                    continue;
                }

                if (movedUri != null) {
                    DocumentFile[] children = movieFolderTree.listFiles();
                    // A Uri that does not contain the Documents directory name is replaced by the
                    // Uri of the tree child whose name equals the stored name, so the record
                    // points at the tree entry.
                    if (!movedUri.toString().contains(documentsDirName) && children != null && children.length > 0) {
                        for (DocumentFile child : children) {
                            String childName = child.getName();
                            if (!TextUtils.isEmpty(childName) && TextUtils.equals(childName, storedName)) {
                                movedUri = child.getUri();
                                break;
                            }
                        }
                    }
                    // A record is built only when the final Uri lies in the Documents area; the
                    // cache is updated and the Uri broadcast at the same time.
                    if (movedUri != null && movedUri.toString().contains(documentsDirName)) {
                        RecordStore.Record rec = recordStore.newRecord();
                        rec.createdTime = now;
                        rec.destPath = movedUri.toString();
                        rec.sourcePath = item.i();
                        rec.displayName = name;
                        rec.duration = item.getDuration();
                        rec.modifiedTime = item.getLastModified();
                        rec.size = item.p; // 源文件大小
                        cache.updateStringAndFlag(rec.sourcePath, rec.destPath, true);
                        speedyUpdated.add(rec);
                        MediaFiles.broadcastMediaUri(ApplicationState.getAppContext(), movedUri);
                    }
                }
                // Reaching this point counts the item as moved, and deleting its MediaStore source
                // row removes the original.
                moveSuccessList.add(item.i());
                successCount++;
                resolver.delete(srcUri, null, null);
                if (createdUri == null) {
                    continue;
                }
                try {
                    MediaFiles.broadcastMediaUri(ApplicationState.getAppContext(), createdUri);
                    // If the Uri from the created file differs from the final one, the old Uri is
                    // deleted so no duplicate entry remains.
                    if (!TextUtils.equals(createdUri.toString(), movedUri.toString())) {
                        deleteUri(ApplicationState.getAppContext(), createdUri, storedName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // An exception outside the per-item handling ends the loop and adds a single failure,
            // whatever number of items remained.
            e.printStackTrace();
            failCount++;
        }

        final int newFailCount = failCount;
        final int newSuccessCount = successCount;
        refreshMediaScan();

        if (newSuccessCount > 0) {
            // Records are written in one batch after the loop, and only when at least one item
            // succeeded.
            recordStore.upsertAll(speedyUpdated);
            if (callback != null) {
                final Set<String> copySuccessList = moveSuccessList;
                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled.get())
                            callback.onCancelled(copySuccessList);
                        else
                            callback.onFinished(copySuccessList, newSuccessCount, newFailCount, "", false);
                    }
                });
            }
        } else if (callback != null) {
            ApplicationState.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (cancelled.get()) callback.onCancelled(null);
                    else
                        callback.onError(ApplicationState.getAppContext().getString(R.string.o3));
                }
            });
        }

        // Only this API 30 path reaches the event post, and it posts on success, failure or cancel
        // alike; the older path returns before it.
        EventBus.getDefault().post(new MediaChangedEvent());
    }

    /**
     * 取消当前正在进行的移动文件操作。
     */
    public static void cancelMove() {
        // Running loops see the flag at their next check, and the next public move or delete call
        // clears it again.
        cancelled.set(true);
        Logger.debug(StringDecoder.decode("", ""));
    }

    /* ==================== 4. 缓存刷新 ==================== */

    public static void refreshMediaScan() {
        try {
            // Glide requires clearMemory on the main thread and clearDiskCache off it, so on the
            // main thread the disk clear goes to a new thread, and on a worker thread the memory
            // clear is posted to the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(ApplicationState.getAppContext()).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(ApplicationState.getAppContext()).clearDiskCache();
                    }
                }).start();
            } else {
                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(ApplicationState.getAppContext()).clearMemory();
                    }
                });
                Glide.get(ApplicationState.getAppContext()).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在 MediaStore 中查找不重名的显示名，重名时依次加序号。
     *
     * @param pureName 原始显示名
     * @return 不重名的显示名
     */
    private static String findUniqueDisplayName(Context ctx, String pureName) {
        // MediaStore is queried with the original name; while a row matches, the next candidate
        // (stem, separator, count, separator, tail, with count starting at 1) is queried. For
        // example, if the name and its "1" variant exist, the "2" variant is returned.
        String name = pureName;
        String namePart, ext;
        if (name.contains(StringDecoder.decode("", ""))) {
            int lastDotIndex = name.lastIndexOf(StringDecoder.decode("", ""));
            namePart = name.substring(0, lastDotIndex);
            ext = name.substring(lastDotIndex);
        } else {
            ext = "";
            namePart = name;
        }

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {StringDecoder.decode("", "")};
        String selection = StringDecoder.decode("", "");
        String[] selectionArgs = new String[]{pureName};
        ContentResolver resolver = ctx.getContentResolver();
        // A null cursor means no match was found, so the name comes back unchanged.
        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);
        int count = 1;
        try {
            while (cursor != null && cursor.moveToNext()) {
                name = namePart + StringDecoder.decode("", "") + count + StringDecoder.decode("", "") + ext;
                count++;
                selectionArgs = new String[]{name};
                // Each cursor is closed before the next query, and the finally block closes the
                // last one, including after an exception.
                cursor.close();
                cursor = resolver.query(uri, projection, selection, selectionArgs, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return name;
    }

    /**
     * 统计 children 中与 path 同名的文件数（不含文件夹），累加到 count 上。
     */
    static int countFilesNamed(String path, File[] children, int count) {
        // Only exact, case-sensitive matches with non-directory entries count, and the count
        // carries on from the value passed in, so repeated calls in makeUniqueName keep raising
        // the suffix.
        for (File curName : children) {
            String name = curName.getName(); // 当前文件全名
            boolean isFolder = curName.isDirectory(); // 当前文件是否为文件夹
            if (isFolder) {
            } else if (TextUtils.equals(name, path)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 统计文档树中解析后名称与 fullName 相同的媒体文件数，累加到 count 上。
     */
    static int countRecordsNamed(String fullName, DocumentFile[] children, int count) {
        // Only non-directory entries with a non-empty name that carry both markers are compared,
        // using their decoded display name; like the other counters, it adds onto the count passed
        // in.
        boolean isFolder;
        for (DocumentFile curName : children) {
            String name = curName.getName();
            isFolder = curName.isDirectory();
            boolean isVideo = !isFolder
                    && !TextUtils.isEmpty(name)
                    && name.contains(idPrefix)
                    && name.endsWith(idSuffix);
            if (!isVideo) {
            } else if (TextUtils.equals(parseStoredName(name)[0], fullName)) {
                count++;
            }
        }

        return count;
    }

    /**
     * 统计目录中解析后名称与 path 相同的媒体文件数，累加到 count1 上。
     */
    static int countFilesWithId(String path, File[] files, int count1) {
        // Same rule as countRecordsNamed for plain files; File.getName never returns null, so no
        // emptiness check is made before the marker tests.
        boolean isFolder;
        for (File curFile : files) {
            String name = curFile.getName();

            isFolder = curFile.isDirectory();
            boolean isVideo = !isFolder
                    && name.contains(idPrefix)
                    && name.endsWith(idSuffix);
            if (!isVideo) {
            } else if (TextUtils.equals(parseStoredName(name)[0], path)) {
                count1++;
            }
        }
        return count1;
    }

    /**
     * 从存储的文件名中解析出原文件名和类型部分。
     *
     * @param stored 存储的文件名
     * @return [0]=原文件名，[1]=类型部分
     */
    private static String[] parseStoredName(String stored) {
        // Both elements start empty, so a name without both markers yields an empty display name.
        String[] result = {"", ""};
        if (!TextUtils.isEmpty(stored) && stored.contains(idPrefix) && stored.endsWith(idSuffix)) {
            String decodedStored;
            try {
                // Everything from the first prefix onward is taken, every prefix and suffix
                // occurrence is removed, and the rest is decoded; a decode failure substitutes the
                // current time in milliseconds so the entry still has a name.
                decodedStored = StringEncoder.decode(stored.substring(stored.indexOf(idPrefix)).replace(idPrefix, "").replace(idSuffix, ""));
            } catch (Exception e) {
                e.printStackTrace();
                decodedStored = "" + System.currentTimeMillis();
            }
            result[0] = decodedStored;
        }

        try {

            // The type part is the decoded text before the first occurrence of the decoded
            // separator; a decode failure falls back to a decoded default type.
            if (!TextUtils.isEmpty(stored) && stored.contains(StringDecoder.decode("", ""))) {
                result[1] = StringEncoder.decode(stored.substring(0, stored.indexOf(StringDecoder.decode("", ""))));
            }

        } catch (Exception e) {
            e.printStackTrace();
            result[1] = StringDecoder.decode("", "");
        }

        return result;
    }

    /**
     * 删除文档树（Android 11+）或本地路径中的指定文件，在主线程回调结果。
     *
     * @param paths    待删除的 Uri 字符串或文件路径
     * @param callback 回调
     */
    static void verifyTreeTargets(final List<String> paths, final CopyTask.SuccessCallback callback) {
        // Despite its name, the task deletes the given targets: on API 30 and above, each child of
        // the app tree folder whose Uri string equals one of the paths is deleted, and below that,
        // each path is deleted through StorageAccessHelper.
        cancelled.set(false);
        RecordStore.executor.execute(new Runnable() {
            @Override
            public void run() {

                int deleted = 0;
                if (Build.VERSION.SDK_INT >= 30) {

                    DocumentFile docTree = getPersistedRootDocument(ApplicationState.getAppContext());
                    if (docTree != null) {

                        DocumentFile movieFolderTree = findOrCreateMediaRoot(docTree);
                        if (movieFolderTree != null && movieFolderTree.isDirectory()) {
                            DocumentFile[] children = movieFolderTree.listFiles();
                            if (children != null && children.length > 0) {
                                for (DocumentFile f : children) {
                                    for (String path : paths) {
                                        if (TextUtils.equals(f.getUri().toString(), path)) {
                                            try {
                                                if (f.delete()) {
                                                    deleted++;
                                                }
                                            } catch (SecurityException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    for (String path : paths) {
                        File src = new File(path);
                        if (StorageAccessHelper.deleteFile(ApplicationState.getAppContext(), src)) {
                            deleted++;
                        }
                    }
                }
                final int wroteCount = deleted;
                ApplicationState.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any positive count reports success, so a partial deletion still calls
                        // onSuccess, and onFailure means nothing was deleted.
                        if (wroteCount == 0)
                            callback.onFailure();
                        else
                            callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * 生成存储用的文件名：编码后的类型 + 分隔符 + 前缀 + 编码后的文件名 + 后缀。
     * 文件名过长时截短主体部分，使总长度不超过 255。
     */
    private static String buildStoredName(long time, String name, String mimeType) {
        // The stored name is encoded type, decoded separator, prefix, encoded display name, then
        // suffix; maxLength reserves room for everything but the display name. For example, a
        // 20-character type with prefix and suffix totalling 10 leaves 255 − 31 = 224.
        String encodedType = StringEncoder.encode(mimeType);
        int typeLength = encodedType.length();
        int nameBytes;
        try {
            nameBytes = name.getBytes(StringDecoder.decode("", "")).length;
        } catch (UnsupportedEncodingException e) {
            nameBytes = name.getBytes().length;
        }
        Logger.debug(StringDecoder.decode("", "") + name);
        boolean hasDot = name.contains(StringDecoder.decode("", ""));
        String base = "";
        String ext;
        // The stem is split off only when the last delimiter sits past index 1, so names like a
        // one-letter stem keep the whole name as the tail and leave base empty.
        if (hasDot && name.lastIndexOf(StringDecoder.decode("", "")) > 1) {
            base = name.substring(0, name.lastIndexOf(StringDecoder.decode("", "")));
            ext = name.substring(name.lastIndexOf(StringDecoder.decode("", "")));
        } else {
            ext = "";
        }
        int maxLength = 255 - (typeLength + idSuffix.length() + idPrefix.length() + 1);
        StringBuilder builder = new StringBuilder();
        builder.append(encodedType);
        builder.append(StringDecoder.decode("", ""));
        builder.append(idPrefix);
        // The byte length of the raw name decides whether trimming is needed, but the loop tests
        // the encoded length, which can be longer.
        if (nameBytes > maxLength) {
            String encodedName = StringEncoder.encode(name);
            int trim = 0;
            // Each pass drops one more character from the end of the stem and encodes it again
            // with the tail, until the encoded length is below maxLength or the stem has too few
            // characters left; an empty stem stops after one pass and keeps the full encoded name.
            for (; encodedName.length() >= maxLength; encodedName = StringEncoder.encode(base.substring(0, base.length() - trim) + ext)) {
                trim++;
                if (base.length() <= trim + 1) {
                    break;
                }
            }
            builder.append(encodedName);
        } else {
            builder.append(StringEncoder.encode(name));
        }
        builder.append(idSuffix);
        return builder.toString();
    }

    /**
     * 在文档树根目录下查找应用目录，不存在时创建。
     */
    public static DocumentFile findOrCreateMediaRoot(DocumentFile root) {
        // The first directory child whose name equals appDirName is returned; otherwise one is
        // created, and createDirectory may return null when the provider refuses.
        for (DocumentFile child : root.listFiles()) {
            if (child.isDirectory() && appDirName.equals(child.getName())) {
                return child;
            }
        }
        return root.createDirectory(appDirName);
    }

    /**
     * 权限请求回调接口
     */
    public interface WriteRequestCallback {
        /**
         * Posted to the main thread before any path is looked up.
         */
        void onStart();

        /**
         * Called on the executor thread right after the write-consent dialog is launched, and only
         * on API 30 and above when at least one Uri was found.
         */
        void onRequested();

        /**
         * Posted to the main thread once the Uri lookup ends, before the write request is made.
         */
        void onFinished();
    }
}
