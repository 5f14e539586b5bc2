/*
 * Finds video files on device storage, groups them by parent folder into MediaGroup lists, keeps a
 * JSON cache of those groups and sends the results to a main-thread Handler as message codes 2752
 * to 2755. startScan runs scanAllFolders, which only reads the cache. scanInBackground runs
 * performScan, which merges, in order, the cache, a MediaStore query, direct folder listings,
 * saved and user paths, mounts and neighbouring folders, then rewrites the cache. One lower-cased
 * addedPaths set is threaded through every stage so each folder is listed at most once per pass.
 * The static handler, the changedPaths set and one single-thread executor are shared by all of
 * these calls. The class also sorts items and folder entries by natural name order or by a numeric
 * attribute.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.media.MediaInfo;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaQueue {
    private static final String prefsName = StringDecoder.decode("", "");
    private static final String folderListKey = StringDecoder.decode("", "");
    private static final String pathKey = StringDecoder.decode("", "");
    private static final String lastModifiedKey = StringDecoder.decode("", "");
    private static final String itemsKey = StringDecoder.decode("", "");
    private static final String durationKey = StringDecoder.decode("", "");
    private static final String itemLastModifiedKey = StringDecoder.decode("", "");
    private static final String itemNameKey = StringDecoder.decode("", "");
    private static final String itemSizeKey = StringDecoder.decode("", "");
    private static final String cacheFileName = StringDecoder.decode("", "");
    /**
     * Runs startScan, scanInBackground and saveFolderPath jobs one at a time in submission order,
     * so two scans never run at once and a saved user path is written before any scan queued after
     * it starts.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Removes excluded folders from a list of media folders.
     *
     * @param list list to remove from
     */
    private static void removeExcludedFolders(List<MediaGroup> list) {
        // A null list is treated as nothing to filter.
        if (list == null)
            return;

        // Removal goes through the iterator; removing through the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<MediaGroup> iterator = list.iterator();
        while (iterator.hasNext()) {
            MediaGroup folder = iterator.next();
            if (MediaFiles.isInMediaFolder(folder.path)) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds the special pathless group placed at index 0 of every posted list. It holds the same
     * MediaInfo objects as the source groups, so later changes to an item show in both places.
     * newCount counts items whose getLastModified is later than a stored timestamp. For example,
     * with a stored time of 1000 and items at 900, 1500 and 2000, newCount is 2.
     */
    private static MediaGroup buildAllFolder(Collection<MediaGroup> folders) {
        MediaGroup allFolder = new MediaGroup(null, ApplicationState.getAppContext().getString(R.string.vz), new ArrayList<>());
        allFolder.special = true;
        for (MediaGroup folder : folders) {
            allFolder.items.addAll(folder.items);
        }
        allFolder.newCount = 0;
        long lastViewTime = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getLong(
                StringDecoder.decode("", ""),
                -1L);
        // -1 means nothing is stored yet. The current time is saved and newCount stays 0, so the
        // first run reports no new items.
        if (lastViewTime == -1L) {
            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit()
                    .putLong(StringDecoder.decode("", ""),
                            System.currentTimeMillis()).apply();
        } else {
            for (MediaInfo item : allFolder.items) {
                if (item.getLastModified() > lastViewTime) {
                    allFolder.newCount++;
                }
            }
        }
        return allFolder;

    }

    /**
     * Thin wrapper, so fillItemInfo has a single place where the file is probed when the database
     * gives no usable duration.
     */
    private static long probeDuration(String filePath) {
        return MediaFiles.readDuration(filePath);
    }

    /**
     * Returns null when the MediaStore query yields no rows. Otherwise it returns one group per
     * parent directory, in the order each directory first appears in the query results. The four
     * sets and the flag are passed to queryVideos in the same positions. From performScan this
     * means rows are dropped when their parent is already in addedPaths or in the excluded set.
     */
    private static List<MediaGroup> groupItemsByFolder(Context context, Set<String> extraPaths, Set<String> videoSuffixes, Set<String> extraBlacklistPaths, boolean excludeTaggedItems) {
        //Query MediaStore
        List<MediaInfo> mediaItems = queryVideos(context, extraPaths, videoSuffixes, extraBlacklistPaths, excludeTaggedItems);
        if (mediaItems == null || mediaItems.size() == 0) {
            return null;
        }

        //Collect items by parent folder
        List<MediaGroup> list = new ArrayList<>();
        // Keys are lower-cased with Locale.ENGLISH, so "/sdcard/Movies" and "/sdcard/movies" share
        // one group and locale-specific case rules do not split keys. The group keeps the spelling
        // of the first item seen.
        Map<String, MediaGroup> folders = new HashMap<>();
        for (MediaInfo item : mediaItems) {
            String path = new File(item.i()).getParent();
            // An item whose path has no parent directory cannot be grouped, so it is skipped.
            if (path == null) {
                continue;
            }
            //Get matching folder or create one
            MediaGroup folder = folders.get(path.toLowerCase(Locale.ENGLISH));
            if (folder == null) {
                // File.lastModified returns 0 for a folder that no longer exists, so such a group
                // gets a timestamp of 0.
                folder = new MediaGroup(path, null, new ArrayList<>(), new File(path).lastModified());
                folders.put(path.toLowerCase(Locale.ENGLISH), folder);
                list.add(folder);
            }

            folder.items.add(item);
        }
        return list;
    }

    /**
     * Target for scan results. It is read only inside dispatchMessage on the main looper.
     */
    private static Handler handler = null;

    public static void setHandler(Handler handler) {
        MediaQueue.handler = handler;
    }

    /**
     * Clears the handler only when the caller passes the instance that is still registered, so a
     * closing screen cannot unregister a newer one.
     */
    public static void removeHandler(Handler handler) {
        if (MediaQueue.handler == handler) {
            MediaQueue.handler = null;
        }
    }

    private static void postMessage(final int what, final Object obj) {
        dispatchMessage(what, obj, 0, 0);
    }

    /**
     * Every message is delivered from the main thread. Calls from the executor re-post themselves
     * through runOnMainThread and then take the first branch. With no handler registered, only
     * code 2752 falls back to ListNotifier; every other code is dropped.
     */
    private static void dispatchMessage(final int what, final Object obj, final int arg1, final int arg2) {
        //Check thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Handler h = handler;
            if (h != null) {
                h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            } else {
                //Handler is gone, fallback to notify items directly
                if (what == 2752) {
                    ListNotifier.notifyList((List) obj);
                }
            }
        } else {
            //Post to main thread
            ApplicationState.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(what, obj, arg1, arg2);
                }
            });
        }
    }

    /**
     * True only when every char of the code point lies in '0'..'9'. A supplementary code point
     * becomes two surrogate chars, so it is never counted as a digit.
     */
    private static boolean isAsciiDigit(int codePoint) {
        char[] chs = Character.toChars(codePoint);
        if (chs != null) {
            for (char ch : chs) {
                if (ch > '9' || ch < '0') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps a folder entry with its precomputed sort key, extension and full title so
     * Collections.sort can order entries naturally. Special entries are checked first: a special
     * receiver compares equal to anything, and a non-special receiver reports itself greater than
     * a special argument.
     */
    private static class SortableFolder implements Comparable<SortableFolder> {
        private FolderListFragment.FolderEntry item;
        private String extension;
        private String sortName;
        private List<Object> sortKey;
        private boolean descending;

        private SortableFolder(FolderListFragment.FolderEntry item, boolean descending) {
            this.item = item;
            this.descending = descending;
        }

        @Override
        public int compareTo(SortableFolder o) {
            if (item.isSpecial)
                return 0;
            if (o.item.isSpecial)
                return 1;
            // Swapping the operands reverses the whole chain of key, extension and name
            // comparisons, not just the first tie-breaker.
            return descending ? compareFolderItems(o, this) : compareFolderItems(this, o);
        }
    }

    /**
     * Same wrapper for MediaDataItem, without any special-entry rule.
     */
    private static class SortableDataItem implements Comparable<SortableDataItem> {
        private MediaDataItem item;
        private String extension;
        private String sortName;
        private List<Object> sortKey;
        private boolean descending;

        private SortableDataItem(MediaDataItem item, boolean descending) {
            this.item = item;
            this.descending = descending;
        }

        @Override
        public int compareTo(SortableDataItem o) {
            return descending ? compareDataItems(o, this) : compareDataItems(this, o);
        }
    }

    /**
     * Same wrapper for MediaInfo, built by toSortableItem.
     */
    private static class SortableMediaInfo implements Comparable<SortableMediaInfo> {
        private MediaInfo item;
        private String extension;
        private String sortName;
        private List<Object> sortKey;
        private boolean descending;

        private SortableMediaInfo(MediaInfo item, boolean descending) {
            this.item = item;
            this.descending = descending;
        }

        @Override
        public int compareTo(SortableMediaInfo o) {
            return descending ? compareMediaInfoItems(o, this) : compareMediaInfoItems(this, o);
        }
    }

    /**
     * Natural ordering of the part lists from toKeyParts. A null list sorts first. At each
     * position an Integer sorts before a String, integers compare by value and strings compare
     * ignoring case. If one list is a prefix of the other, the shorter sorts first. For example,
     * ["ep",2] against ["ep",10] gives 2 < 10, so ep2 comes before ep10, where plain string order
     * would put "ep10" first.
     */
    private static int compareNaturalKeys(List<Object> keys1, List<Object> keys2) {
        if (keys1 == keys2) {
            return 0;
        }
        if (keys1 == null) {
            return -1;
        }
        if (keys2 == null) {
            return 1;
        }
        int len = Math.min(keys1.size(), keys2.size());
        for (int i = 0; i < len; i++) {
            Object item1 = keys1.get(i);
            Object item2 = keys2.get(i);
            if (item1 == item2) {
                continue;
            }
            if (item1 == null) {
                return -1;
            }
            if (item2 == null) {
                return 1;
            }
            if (item1.equals(item2)) {
                continue;
            }
            boolean isInt1 = item1 instanceof Integer;
            boolean isInt2 = item2 instanceof Integer;
            if (isInt1) {
                if (!isInt2) {
                    return -1;
                }
                int ret = compareInts((Integer) item1, (Integer) item2);
                if (ret != 0) {
                    return ret;
                }
            } else {
                if (isInt2) {
                    return 1;
                }
                int ret = ((String) item1).compareToIgnoreCase((String) item2);
                if (ret != 0) {
                    return ret;
                }
            }
        }
        return compareInts(keys1.size(), keys2.size());
    }

    /**
     * Compares the tails that start at the last occurrence of the separator string from
     * StringDecoder. A name without it is compared whole, and null names sort first. Tails that
     * differ only in case are ordered with the one that is greater under compareTo first, so "b"
     * comes before "B". Identical tails fall back to a case-sensitive comparison of the heads.
     */
    public static int compareNames(String name1, String name2) {
        int pos1 = (name1 == null ? -1 : name1.lastIndexOf(StringDecoder.decode("", "")));
        int pos2 = (name2 == null ? -1 : name2.lastIndexOf(StringDecoder.decode("", "")));
        String s1 = (pos1 != -1 ? name1.substring(pos1) : name1);
        String s2 = (pos2 != -1 ? name2.substring(pos2) : name2);
        if (s1 == null && s2 == null) {
            return 0;
        }
        if (s1 == null) {
            return -1;
        }
        if (s2 == null) {
            return 1;
        }
        if (s1.toLowerCase().equals(s2.toLowerCase())) {
            int ret = s1.compareTo(s2);
            if (ret > 0) {
                return -1;
            } else if (ret == 0) {
                s1 = (pos1 != -1 ? name1.substring(0, pos1) : name1);
                s2 = (pos2 != -1 ? name2.substring(0, pos2) : name2);
                return s1.compareTo(s2);
            }
            return 1;
        }
        return s1.compareToIgnoreCase(s2);
    }

    /**
     * Returns only the sign and never subtracts, so extreme values cannot overflow.
     */
    private static int compareInts(int x1, int x2) {
        return (x1 < x2 ? -1 : (x1 == x2 ? 0 : 1));
    }

    /**
     * Ties on the natural key fall through to the extension, then to the full name, so "clip.avi"
     * sorts before "clip.mp4" even though both have the key ["clip"].
     */
    private static int compareMediaInfoItems(SortableMediaInfo o1, SortableMediaInfo o2) {
        int ret = compareNaturalKeys(o1.sortKey, o2.sortKey);
        if (ret == 0) {
            ret = compareStrings(o1.extension, o2.extension);
            if (ret == 0) {
                ret = compareStrings(o1.sortName, o2.sortName);
            }
        }
        return ret;
    }

    /**
     * The same three-step chain applied to the MediaDataItem wrappers.
     */
    private static int compareDataItems(SortableDataItem o1, SortableDataItem o2) {
        int ret = compareNaturalKeys(o1.sortKey, o2.sortKey);
        if (ret == 0) {
            ret = compareStrings(o1.extension, o2.extension);
            if (ret == 0) {
                ret = compareStrings(o1.sortName, o2.sortName);
            }
        }
        return ret;
    }

    /**
     * The same three-step chain for folder entries. The special-entry rule is applied before this
     * in SortableFolder.compareTo.
     */
    private static int compareFolderItems(SortableFolder o1, SortableFolder o2) {
        int ret = compareNaturalKeys(o1.sortKey, o2.sortKey);
        if (ret == 0) {
            ret = compareStrings(o1.extension, o2.extension);
            if (ret == 0) {
                ret = compareStrings(o1.sortName, o2.sortName);
            }
        }
        return ret;
    }

    /**
     * Both folder comparators order by the full path through compareNames. This one is used for
     * the main sort in performScan.
     */
    private static int compareFolderNames(MediaGroup folder1, MediaGroup folder2) {
        return compareNames(folder1.path, folder2.path);
    }

    /**
     * Used only to sort in the path where performScan does not notify the UI.
     */
    private static int compareFolderPaths(MediaGroup folder1, MediaGroup folder2) {
        return compareNames(folder1.path, folder2.path);
    }

    /**
     * A null string sorts first. Strings equal ignoring case are then ordered case-sensitively, so
     * "Apple" (65) comes before "apple" (97) and the result is deterministic for distinct strings.
     */
    private static int compareStrings(String name1, String name2) {
        if (name1 == null) {
            if (name2 == null) {
                return 0;
            }
            return -1;
        } else if (name2 == null) {
            return 1;
        }
        int ret = name1.compareToIgnoreCase(name2);
        if (ret != 0) {
            return ret;
        }
        return name1.compareTo(name2);
    }


    //Read saved paths

    public static List<String> readSavedPaths() {
        // Reads the cache file from StringCleaner.getCacheDir() if it exists, otherwise a private
        // app file through openFileInput. It returns only each folder's path field. An IOException
        // or a JSONException gives null, so callers must handle null as well as an empty list.
        String json;
        try {
            File cacheFile = new File(StringCleaner.getCacheDir(), cacheFileName);
            json = FileUtils.readStreamToString(cacheFile.exists() ? new FileInputStream(cacheFile)
                    : ApplicationState.getAppContext().openFileInput(StringDecoder.decode("", "")), StringDecoder.decode("", ""));
        } catch (IOException e) {
            e.printStackTrace();
            json = null;
        }
        if (json != null) {
            try {
                JSONArray arr = new JSONArray(json);
                List<String> list = new ArrayList<>(arr.length());
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = arr.optJSONObject(i);
                    String path = item.optString(pathKey);
                    list.add(path);
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * In-memory form of one folder record from the cache JSON, produced by readFolderCache.
     */
    private static class CachedFolder {
        private String path;
        private long lastModified;
        private List<CachedItem> items;
    }

    /**
     * size -1 marks an entry written without a size. loadCachedFolder replaces it with the real
     * file length before comparing.
     */
    private static class CachedItem {
        private String name;
        private long lastModified;
        private long duration;
        private long size = -1L;
    }

    /**
     * Parses the same file readSavedPaths reads into CachedFolder records. Array entries that are
     * not objects are skipped. An item entry that is not an object makes getJSONObject throw, and
     * then the whole cache is reported as null.
     */
    private static List<CachedFolder> readFolderCache() {
        String json;
        try {
            File cacheFile = new File(StringCleaner.getCacheDir(), cacheFileName);
            json = FileUtils.readStreamToString(cacheFile.exists() ? new FileInputStream(cacheFile)
                    : ApplicationState.getAppContext().openFileInput(StringDecoder.decode("", "")), StringDecoder.decode("", ""));
        } catch (IOException e) {
            e.printStackTrace();
            json = null;
        }
        if (json != null) {
            try {
                JSONArray arr = new JSONArray(json);
                List<CachedFolder> list = new ArrayList<>(arr.length());
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject folder = arr.optJSONObject(i);
                    if (folder != null) {
                        CachedFolder cachedFolder = new CachedFolder();
                        cachedFolder.path = folder.optString(pathKey);
                        if (cachedFolder.path == null) {
                            continue;
                        }
                        // A missing timestamp becomes -1. No real folder has that time, so
                        // loadFolders treats such a folder as changed and lists it again.
                        cachedFolder.lastModified = folder.optLong(lastModifiedKey, -1L);
                        list.add(cachedFolder);
                        JSONArray jsonItems = folder.optJSONArray(itemsKey);
                        if (jsonItems != null) {
                            int len2 = jsonItems.length();
                            // items stays null when the record has no items array, and
                            // buildCachedFolder then returns null for that folder.
                            cachedFolder.items = new ArrayList<>(len2);
                            for (int i2 = 0; i2 < len2; i2++) {
                                JSONObject jsonItem = jsonItems.getJSONObject(i2);
                                CachedItem item = new CachedItem();
                                // A missing duration becomes 0 and a missing size becomes -1, the
                                // same defaults CachedItem uses.
                                item.duration = jsonItem.optLong(durationKey, 0L);
                                item.lastModified = jsonItem.optLong(itemLastModifiedKey, 0L);
                                item.name = jsonItem.optString(itemNameKey);
                                item.size = jsonItem.optLong(itemSizeKey, -1L);
                                cachedFolder.items.add(item);
                            }
                        }
                    }
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private static List<MediaGroup> loadFolders(
            boolean showHidden,
            List<String> outFolderPaths,
            Set<String> videoSuffixes,
            Set<String> excludedFolders,
            MediaInfoDatabase mediaInfoDb,
            Set<String> addedPaths,
            List<MediaGroup> folders) {
        //Read from cache

        List<CachedFolder> cachedFolders = readFolderCache();
        // A cache that could not be read returns the folders argument unchanged; both callers pass
        // null.
        if (cachedFolders != null) {
            List<MediaGroup> list = new ArrayList<>(cachedFolders.size());
            for (CachedFolder cachedFolder : cachedFolders) {
                if (cachedFolder == null || cachedFolder.path == null) {
                    continue;
                }
                File folder = new File(cachedFolder.path);
                // Tagged folders are skipped unless showHidden, and folders that no longer exist
                // on disk are always skipped.
                if ((!showHidden && MediaFiles.containsTag(cachedFolder.path)) || !folder.exists()) {
                    continue;
                }
                // A folder is listed again when addChangedPath recorded its exact path
                // (case-sensitive, unlike addedPaths) or when its modification time differs from
                // the cached one. loadCachedFolder still reuses any unchanged files.
                if ((changedPaths != null && changedPaths.contains(cachedFolder.path))
                        || folder.lastModified() != cachedFolder.lastModified) {
                    //Scan changed folder
                    MediaGroup loadedFolder = loadCachedFolder(
                            cachedFolder.path,
                            outFolderPaths,
                            videoSuffixes,
                            excludedFolders,
                            mediaInfoDb,
                            addedPaths,
                            cachedFolder,
                            showHidden);
                    if (loadedFolder != null && loadedFolder.path != null) {
                        //Mark folders outside the storage root
                        loadedFolder.setOutsideStorage(!loadedFolder.path.startsWith(MediaFiles.externalStorageRoot));
                        list.add(loadedFolder);
                    }
                    continue;
                }
                //Cache hit
                String title = (MediaFiles.externalStorageRoot.equals(cachedFolder.path) ? ApplicationState.getInstance().getString(R.string.m1) : folder.getName());
                MediaGroup mediaFolder = buildCachedFolder(cachedFolder, title);
                if (mediaFolder != null && mediaFolder.path != null) {
                    String folderPath = mediaFolder.path.toLowerCase(Locale.ENGLISH);
                    // An excluded folder is neither listed nor recorded in addedPaths, so a later
                    // stage may still visit it and decide again.
                    if (excludedFolders == null || !excludedFolders.contains(folderPath)) {
                        //Add to white list
                        if (!addedPaths.contains(folderPath)) {
                            outFolderPaths.add(mediaFolder.path);
                            addedPaths.add(folderPath);
                        }
                        //Mark folders outside the storage root
                        mediaFolder.setOutsideStorage(!mediaFolder.path.startsWith(MediaFiles.externalStorageRoot));
                        list.add(mediaFolder);
                    }
                    //Remove unplayable items
                    removeUnplayable(mediaInfoDb, mediaFolder);
                }
            }
            return list;
        }
        return folders;
    }

    //Load folders from storage

    public static MediaGroup loadLatestFolder() {
        Set<String> videoSuffixes = Collections.emptySet();
        Set<String> excludedFolders = Collections.emptySet();
        MediaInfoDatabase mediaInfoDb = new MediaInfoDatabase(ApplicationState.getAppContext());
        Set<String> addedFolders = new HashSet<>();
        List<MediaGroup> folders = new ArrayList<>();
        scanFolder(
                MediaFileManager.getMoviesDir(),
                new ArrayList<String>(),
                videoSuffixes,
                folders,
                excludedFolders,
                mediaInfoDb,
                addedFolders,
                true);
        if (!folders.isEmpty()) {
            MediaGroup folder = folders.get(0);
            folder.title = MediaFileManager.moviesDirName;
            return folder;
        }
        return null;
    }


    /**
     * Filters the folder's own list in place, so getCount and refreshStats afterwards reflect only
     * playable items.
     */
    private static void removeUnplayable(MediaInfoDatabase mediaInfoDb, MediaGroup mediaFolder) {
        Iterator<MediaInfo> iterator = mediaFolder.items.iterator();
        while (iterator.hasNext()) {
            MediaInfo item = iterator.next();
            if (!fillItemInfo(mediaInfoDb, item)) {
                iterator.remove();
            }
        }
    }

    /**
     * Attaches the record from mediaInfoDb.getByName, then checks getDuration. Outside the range
     * 1..36000000 it probes the file. A probe result of zero or less rejects the item. Otherwise
     * the value is passed to z. For example, a stored value of 0 and a probe of 5000 keep the
     * item; a probe of 0 removes it.
     */
    private static boolean fillItemInfo(MediaInfoDatabase mediaInfoDb, MediaInfo item) {
        item.setDataInfo(mediaInfoDb.getByName(item.i()));
        if (item.getDuration() <= 0L || item.getDuration() > 36000000L) {
            long duration = probeDuration(item.i());
            if (duration <= 0L) {
                return false;
            }
            item.z(duration);
        }
        return true;
    }

    /**
     * Cache-only pass. It posts 2752 with the special all-items group followed by the cached
     * folders, or 2752 with null when the cache is missing or empty. It lists no directories
     * except those loadFolders lists for changed folders.
     */
    private static void scanAllFolders() {
        //Check if root folder is already created
        File directory = new File(StringCleaner.getPrimaryDir());
        // When the primary directory is missing, a directory under external storage is renamed to
        // it before anything is read. The return value of renameTo is not checked.
        if (!directory.exists()) {
            //Root folder is missing: rename the folder at the alternate path to it
            File otherDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("", ""));
            if (otherDirectory.exists()) {
                otherDirectory.renameTo(directory);
            }
        }
        List<String> outFolderPaths = new ArrayList<>();
        Set<String> videoSuffixes = Collections.emptySet();
        Set<String> excludedFolders = ExcludedFoldersFragment.loadExcludedSet();
        MediaInfoDatabase mediaInfoDb = new MediaInfoDatabase(ApplicationState.getAppContext());
        Set<String> addedPaths = new HashSet<>();
        List<MediaGroup> folders = loadFolders(
                false,
                outFolderPaths,
                videoSuffixes,
                excludedFolders,
                mediaInfoDb,
                addedPaths,
                null);
        if (folders != null && !folders.isEmpty()) {
            removeExcludedFolders(folders);
            List<MediaGroup> displayedFolders = new ArrayList<>(folders.size() + 1);
            // The special group is built after excluded folders are removed, so its items and
            // newCount cover only the folders that are shown.
            displayedFolders.add(0, buildAllFolder(folders));
            displayedFolders.addAll(folders);
            postMessage(2752, displayedFolders);
        } else {
            postMessage(2752, null);
        }
    }

    //Start scanning

    public static void startScan() {
        // Queued behind any scan already on the executor and never run on the calling thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runScan();
            }
        });
    }

    /**
     * Runs the cache-only pass on the calling thread; startScan calls it through the executor.
     */
    static void runScan() {
        scanAllFolders();
    }

    //New scan process

    private static Set<String> changedPaths = null;

    /**
     * Pairs a neighbouring folder found by addFolderEntry with the modification time read when it
     * was found. That time becomes the group's timestamp and later the cached one.
     */
    private static class ScanFolder {
        private String path;
        private long lastModified;

        private ScanFolder(String path, long lastModified) {
            this.path = path;
            this.lastModified = lastModified;
        }
    }

    private static void performScan(boolean notifyUi, boolean loadCache, AtomicBoolean cancellationTrigger) {
        //Check if root folder is already created
        File directory = new File(StringCleaner.getPrimaryDir());
        if (!directory.exists()) {
            //Root folder is missing: rename the folder at the alternate path to it
            File otherDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("", ""));
            if (otherDirectory.exists()) {
                otherDirectory.renameTo(directory);
            }
        }
        List<String> outFolderPaths = new ArrayList<>();
        Set<String> videoSuffixes = Collections.emptySet();
        Set<String> excludedFolders = ExcludedFoldersFragment.loadExcludedSet();
        MediaInfoDatabase mediaInfoDb = new MediaInfoDatabase(ApplicationState.getAppContext());
        Set<String> addedPaths = new HashSet<>();
        List<MediaGroup> folders = null;
        // With loadCache, cached groups are posted as 2753 before the slower MediaStore and disk
        // stages run. removeExcludedFolders filters folders in place, and that filtered list
        // continues below as displayedFolders.
        if (loadCache) {
            folders = loadFolders(
                    false,
                    outFolderPaths,
                    videoSuffixes,
                    excludedFolders,
                    mediaInfoDb,
                    addedPaths,
                    null);
            if (folders != null && !folders.isEmpty() && notifyUi) {
                removeExcludedFolders(folders);
                List<MediaGroup> displayedFolders = new ArrayList<>(folders.size() + 1);
                displayedFolders.add(0, buildAllFolder(folders));
                displayedFolders.addAll(folders);
                postMessage(2753, displayedFolders);
            }
        }
        // Traced through the arguments, queryVideos gets an empty suffix set, the excluded set as
        // its blacklist, addedPaths as the skip set and showHidden false. Rows in folders already
        // loaded from the cache are therefore not returned again.
        List<MediaGroup> mediaFolders = groupItemsByFolder(
                ApplicationState.getAppContext(),
                videoSuffixes,
                excludedFolders,
                addedPaths,
                false);
        boolean addedHiddenItems = false;
        List<MediaGroup> displayedFolders = null;
        // When there was a cache pass, MediaStore groups are appended after the cached ones. len
        // marks that boundary for the scanned flag below.
        if (folders == null) {
            displayedFolders = new ArrayList<>(mediaFolders == null ? 0 : mediaFolders.size());
        } else {
            displayedFolders = folders;
        }
        if (mediaFolders != null) {
            int len = displayedFolders.size();
            for (MediaGroup mediaFolder : mediaFolders) {
                //Add to white list first
                String folderPath = mediaFolder.path;
                // Every MediaStore folder is recorded as visited, excluded or not, so no later
                // stage lists it again.
                if (folderPath != null) {
                    outFolderPaths.add(folderPath);
                }
                //Check if in black list
                if (excludedFolders == null || folderPath == null || !excludedFolders.contains(folderPath.toLowerCase(Locale.ENGLISH))) {
                    String folderTitle = (MediaFiles.externalStorageRoot.equals(folderPath) ? ApplicationState.getInstance().getString(R.string.m1) : AppUtils2.getDisplayName(folderPath));
                    displayedFolders.add(new MediaGroup(folderPath, folderTitle, mediaFolder.items, mediaFolder.getLastModified()));
                }
            }
            Iterator<MediaGroup> iterator = displayedFolders.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                MediaGroup mediaFolder = iterator.next();
                //Folders loaded from the cache come first
                boolean scanned = index < len;
                index++;
                if (mediaFolder.items == null || mediaFolder.path == null) {
                    continue;
                }
                //Query folder
                File[] files = new File(mediaFolder.path).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String item) {
                        return MediaFiles.isVideoFile(item);
                    }
                });
                if (files != null) {
                    // New files are detected by comparing lower-cased file names with the
                    // lower-cased h() values of items already in the group. For example, a cached
                    // group with a.mp4, where the disk now holds a.mp4 and b.mp4, gains only
                    // b.mp4.
                    Set<String> existingFiles = new HashSet<>();
                    for (MediaInfo mediaInfo : mediaFolder.items) {
                        if (mediaInfo.h() == null) {
                            continue;
                        }
                        existingFiles.add(mediaInfo.h().toLowerCase(Locale.ENGLISH));
                    }
                    for (File file : files) {
                        if (!file.isFile() || existingFiles.contains(file.getName().toLowerCase(Locale.ENGLISH))) {
                            continue;
                        }
                        //Create new item
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.B(file.getName());
                        mediaInfo.C(file.getAbsolutePath());
                        mediaInfo.setType(1);
                        mediaInfo.z(0L);
                        mediaInfo.p = file.length();
                        mediaInfo.r = file.getAbsolutePath();
                        mediaInfo.y(file.lastModified());
                        if (videoSuffixes.contains(mediaInfo.i())) {
                            continue;
                        }
                        if (scanned) {
                            // Pending items are checked for playability one by one here, because
                            // removeUnplayable below runs only for groups that did not come from
                            // the cache.
                            if (fillItemInfo(mediaInfoDb, mediaInfo)) {
                                if (mediaFolder.pendingItems == null) {
                                    mediaFolder.pendingItems = new ArrayList<>(1);
                                }
                                mediaFolder.pendingItems.add(mediaInfo);
                                addedHiddenItems = true;
                            }
                        } else {
                            //Add to visible list
                            mediaFolder.items.add(mediaInfo);
                        }
                    }
                }
                if (!scanned) {
                    //Remove unplayable items
                    removeUnplayable(mediaInfoDb, mediaFolder);
                }
                // Groups left with no items are dropped; the others recompute their statistics
                // from what remains.
                if (mediaFolder.getCount() == 0) {
                    //Remove empty folder
                    iterator.remove();
                } else {
                    //Refresh statistic based on remaining items
                    mediaFolder.refreshStats();
                }
            }
        }
        // After this loop addedPaths covers every folder seen so far, so the scanFolder calls
        // below skip them.
        for (String k : outFolderPaths) {
            if (k == null) {
                continue;
            }
            addedPaths.add(k.toLowerCase(Locale.ENGLISH));
        }
        //Scan folders saved in the cache file
        if (!loadCache) {
            List<String> cachePaths = readSavedPaths();
            if (cachePaths != null) {
                for (String path : cachePaths) {
                    scanFolder(
                            path,
                            outFolderPaths,
                            videoSuffixes,
                            displayedFolders,
                            excludedFolders,
                            mediaInfoDb,
                            addedPaths,
                            false);
                }
            }
        }
        //Scan storage root
        scanFolder(
                MediaFiles.externalStorageRoot,
                outFolderPaths,
                videoSuffixes,
                displayedFolders,
                excludedFolders,
                mediaInfoDb,
                addedPaths,
                false);
        List<String> mounts = DeviceInfo.getSuspiciousMounts();
        for (String mount : mounts) {
            if (mount != null) {
                File mountFile = new File(mount);
                if (mountFile.exists()) {
                    scanFolder(
                            mount,
                            outFolderPaths,
                            videoSuffixes,
                            displayedFolders,
                            excludedFolders,
                            mediaInfoDb,
                            addedPaths,
                            false);
                }
            }
        }
        //Read saved user paths
        SharedPreferences prefs = ApplicationState.getAppContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        // The returned set is only iterated, never modified. The key is removed at the end of the
        // scan, so each saved user path is listed in one scan only.
        Set<String> userPaths = prefs.getStringSet(folderListKey, new HashSet<String>(0));
        for (String path : userPaths) {
            scanFolder(
                    path,
                    outFolderPaths,
                    videoSuffixes,
                    displayedFolders,
                    excludedFolders,
                    mediaInfoDb,
                    addedPaths,
                    false);
        }
        //Scan external storage
        File[] fileList = ApplicationState.getAppContext().getExternalFilesDirs(null);
        if (fileList != null) {
            for (File external : fileList) {
                if (external != null && external.exists() && !external.getPath().startsWith(MediaFiles.externalStorageRoot)) {
                    scanFolder(
                            external.getPath(),
                            outFolderPaths,
                            videoSuffixes,
                            displayedFolders,
                            excludedFolders,
                            mediaInfoDb,
                            addedPaths,
                            false);
                }
            }
        }
        //Set isOutsideStorage
        for (MediaGroup folder : displayedFolders) {
            if (folder != null && folder.path != null) {
                folder.setOutsideStorage(!folder.path.startsWith(MediaFiles.externalStorageRoot));
            }
        }

        //Sort first
        Collections.sort(displayedFolders, new Comparator<MediaGroup>() {
            @Override
            public int compare(MediaGroup folder1, MediaGroup folder2) {
                return MediaQueue.compareFolderNames(folder1, folder2);
            }
        });
        // The cache snapshot is taken before excluded folders are removed and the special group is
        // inserted. The saved cache therefore never contains the special group.
        List<MediaGroup> cachedFolders = new ArrayList<>(displayedFolders);
        if (notifyUi) {
            removeExcludedFolders(displayedFolders);
            displayedFolders.add(0, buildAllFolder(displayedFolders));
            // arg1 is 1 when at least one cached folder received pendingItems; otherwise
            // postMessage sends 0.
            if (addedHiddenItems) {
                dispatchMessage(2753, displayedFolders, 1, 0);
            } else {
                postMessage(2753, displayedFolders);
            }
        }
        // For the root and the mounts, findFolderFiles collects only their subfolders and never
        // their parent or siblings. This set is compared by exact string.
        HashSet<String> userPathSet = new HashSet<>();
        userPathSet.add(MediaFiles.externalStorageRoot);
        userPathSet.addAll(mounts);
        // Discovers neighbouring folders of every visited path. addedPaths is passed as the skip
        // set, so findFolderFiles skips folders that already have a group, and any folders it
        // returns are new.
        List<MediaPair<ScanFolder, String[]>> scanFolders = findFolderFiles(
                outFolderPaths,
                addedPaths,
                excludedFolders,
                userPathSet,
                false,
                false);
        if (scanFolders != null && !scanFolders.isEmpty()) {
            // From here displayedFolders holds only newly discovered groups. The earlier list has
            // already been posted and stays in cachedFolders.
            displayedFolders = new ArrayList<>(scanFolders.size());
            for (MediaPair<ScanFolder, String[]> scanFolder : scanFolders) {
                if (scanFolder.first == null || scanFolder.first.path == null) {
                    continue;
                }
                File folderFile = new File(scanFolder.first.path);
                if (!folderFile.isDirectory()) {
                    continue;
                }
                String[] fileNames = scanFolder.second;
                if (fileNames == null || fileNames.length <= 0) {
                    continue;
                }
                List<MediaInfo> items = new ArrayList<>(fileNames.length);
                for (String fileName : fileNames) {
                    File file = new File(folderFile, fileName);
                    if (file.isFile()) {
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.B(file.getName());
                        mediaInfo.C(file.getAbsolutePath());
                        mediaInfo.setType(1);
                        mediaInfo.z(0L);
                        mediaInfo.p = file.length();
                        mediaInfo.r = file.getAbsolutePath();
                        mediaInfo.y(file.lastModified());
                        if (videoSuffixes.contains(mediaInfo.i())) {
                            continue;
                        }
                        items.add(mediaInfo);
                    }
                }
                if (!items.isEmpty()) {
                    MediaGroup mediaFolder = new MediaGroup(folderFile.getAbsolutePath(), (MediaFiles.externalStorageRoot.equals(folderFile.getAbsolutePath()) ? ApplicationState.getInstance().getString(R.string.m1) : folderFile.getName()), items, scanFolder.first.lastModified);
                    removeUnplayable(mediaInfoDb, mediaFolder);
                    if (mediaFolder.getCount() > 0) {
                        displayedFolders.add(mediaFolder);
                        //Refresh statistic based on remaining items
                        mediaFolder.refreshStats();
                    }
                }
            }
            if (!displayedFolders.isEmpty()) {
                removeExcludedFolders(displayedFolders);
                for (MediaGroup folder : displayedFolders) {
                    if (folder != null) {
                        folder.setOutsideStorage(!folder.path.startsWith(MediaFiles.externalStorageRoot));
                    }
                }
                // The cache is written as the union of the earlier folders and the new ones.
                // Message 2755 carries the new groups together with a special group rebuilt over
                // that union.
                cachedFolders.addAll(displayedFolders);
                if (notifyUi) {
                    //Update cache
                    saveFolderCache(cachedFolders);
                    postMessage(2755, new MediaPair<>(displayedFolders, buildAllFolder(cachedFolders)));
                }
            }
        } else if (notifyUi) {
            //Update cache
            saveFolderCache(cachedFolders);
        }
        // Without notifyUi nothing was posted yet. The full list, with excluded folders removed,
        // is saved and then posted once as 2753 with the special group inserted at the front.
        if (!notifyUi) {
            //Notify UI
            //Update cache
            removeExcludedFolders(cachedFolders);
            saveFolderCache(cachedFolders);
            Collections.sort(displayedFolders, new Comparator<MediaGroup>() {
                @Override
                public int compare(MediaGroup folder1, MediaGroup folder2) {
                    return MediaQueue.compareFolderPaths(folder1, folder2);
                }
            });
            cachedFolders.add(0, buildAllFolder(cachedFolders));
            postMessage(2753, cachedFolders);
        }
        // cancellationTrigger must be non-null. It is reset before 2754 is posted, and the saved
        // user paths are then cleared with a synchronous commit.
        cancellationTrigger.set(false);
        postMessage(2754, null);
        prefs.edit().remove(folderListKey).commit();
    }

    /**
     * Queues performScan with its flags unchanged. Any job queued earlier finishes first.
     */
    public static void scanInBackground(final boolean notifyUi, final boolean loadCache, final AtomicBoolean cancellationTrigger) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                performScan(notifyUi, loadCache, cancellationTrigger);
            }
        });
    }

    /**
     * Lists one changed folder and reuses a cached item only when its name, modification time and
     * size all match the file. It returns null when the folder is tagged and hidden, already
     * visited, excluded, unreadable or left empty after removeUnplayable. The path is marked
     * visited even when excluded, so later stages skip it.
     */
    private static MediaGroup loadCachedFolder(
            String path,
            List<String> outFolderPaths,
            Set<String> videoSuffixes,
            Set<String> excludedFolders,
            MediaInfoDatabase mediaInfoDb,
            Set<String> addedPaths,
            CachedFolder cachedFolder,
            boolean showHidden) {
        if (!showHidden && MediaFiles.containsTag(path)) {
            return null;
        }
        String pathKey = path.toLowerCase(Locale.ENGLISH);
        if (!addedPaths.contains(pathKey)) {
            outFolderPaths.add(path);
            addedPaths.add(pathKey);
            if (excludedFolders == null || !excludedFolders.contains(pathKey)) {
                File dir = new File(path);
                long lastModified = dir.lastModified();
                //Query media
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String item) {
                        return MediaFiles.isVideoFile(item);
                    }
                });
                if (files != null) {
                    List<MediaInfo> items = new ArrayList<>(files.length);
                    Map<String, CachedItem> cachedItems = null;
                    String fullPath = null;
                    // fullPath is the prefix buildCachedItem puts before each cached name. "/" is
                    // appended unless the path already passes the endsWith check.
                    if (cachedFolder.items != null) {
                        cachedItems = new HashMap<>(cachedFolder.items.size());
                        for (CachedItem item : cachedFolder.items) {
                            cachedItems.put(item.name, item);
                        }
                        fullPath = (!cachedFolder.path.endsWith(StringDecoder.decode("", "")) ? cachedFolder.path + "/" : cachedFolder.path);
                    }
                    for (File file : files) {
                        if (file.isFile()) {
                            MediaInfo item = null;
                            if (cachedItems != null) {
                                // The lookup is by exact, case-sensitive file name.
                                CachedItem cachedItem = cachedItems.get(file.getName());
                                if (cachedItem != null) {
                                    // Entries from a cache written without sizes take the current
                                    // length, so only the modification time decides whether they
                                    // are reused.
                                    if (cachedItem.size == -1L) {
                                        cachedItem.size = file.length();
                                    }
                                    //Reuse cached item if file is unchanged
                                    if (cachedItem.lastModified == file.lastModified()
                                            && cachedItem.size == file.length()) {
                                        item = buildCachedItem(fullPath, cachedItem);
                                    }
                                }
                            }
                            // A file with no matching, unchanged cache entry gets a fresh item and
                            // is judged later by removeUnplayable.
                            if (item == null) {
                                item = new MediaInfo();
                                item.B(file.getName());
                                item.C(file.getAbsolutePath());
                                item.setType(1);
                                item.z(0L);
                                item.p = file.length();
                                item.r = file.getAbsolutePath();
                                item.y(file.lastModified());
                            }
                            if (videoSuffixes.contains(item.i())) {
                                continue;
                            }
                            items.add(item);
                        }
                    }
                    if (!items.isEmpty()) {
                        MediaGroup mediaFolder = new MediaGroup(dir.getAbsolutePath(), (MediaFiles.externalStorageRoot.equals(dir.getAbsolutePath()) ? ApplicationState.getInstance().getString(R.string.m1) : dir.getName()), items, lastModified);
                        //Remove unplayable items
                        removeUnplayable(mediaInfoDb, mediaFolder);
                        if (mediaFolder.getCount() > 0) {
                            //Refresh statistic based on remaining items
                            mediaFolder.refreshStats();
                            return mediaFolder;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists the video files directly inside one directory, never its subfolders, and appends a
     * group to folders only if at least one playable item remains. The lower-cased path is added
     * to addedPaths before the exclusion check, so an excluded folder is also never revisited in
     * this pass. path must be non-null. listFiles returns null for a missing or unreadable
     * directory, and nothing is added then.
     */
    private static void scanFolder(
            String path,
            List<String> outFolderPaths,
            Set<String> videoSuffixes,
            List<MediaGroup> folders,
            Set<String> excludedFolders,
            MediaInfoDatabase mediaInfoDb,
            Set<String> addedPaths,
            boolean showHidden) {
        if (!showHidden && MediaFiles.containsTag(path)) {
            return;
        }
        String pathKey = path.toLowerCase(Locale.ENGLISH);
        if (!addedPaths.contains(pathKey)) {
            outFolderPaths.add(path);
            addedPaths.add(pathKey);
            if (excludedFolders == null || !excludedFolders.contains(pathKey)) {
                File dir = new File(path);
                long lastModified = dir.lastModified();
                //Query media
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String item) {
                        return MediaFiles.isVideoFile(item);
                    }
                });
                if (files != null) {
                    List<MediaInfo> items = new ArrayList<>(files.length);
                    for (File file : files) {
                        if (file.isFile()) {
                            MediaInfo item = new MediaInfo();
                            item.B(file.getName());
                            item.C(file.getAbsolutePath());
                            item.setType(1);
                            item.z(0L);
                            item.p = file.length();
                            item.r = file.getAbsolutePath();
                            item.y(file.lastModified());
                            // The suffix set checked here is empty in every caller, so no file is
                            // skipped at this step.
                            if (videoSuffixes.contains(item.i())) {
                                continue;
                            }
                            items.add(item);
                        }
                    }
                    if (!items.isEmpty()) {
                        MediaGroup mediaFolder = new MediaGroup(dir.getAbsolutePath(), (MediaFiles.externalStorageRoot.equals(dir.getAbsolutePath()) ? ApplicationState.getInstance().getString(R.string.m1) : dir.getName()), items, lastModified);
                        //Remove unplayable items
                        removeUnplayable(mediaInfoDb, mediaFolder);
                        if (mediaFolder.getCount() > 0) {
                            folders.add(mediaFolder);
                            //Refresh statistic based on remaining items
                            mediaFolder.refreshStats();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a group purely from cached data, without touching the disk. It returns null when the
     * record has no items, so loadFolders silently drops that folder.
     */
    private static MediaGroup buildCachedFolder(CachedFolder cachedFolder, String title) {
        if (cachedFolder.items == null || cachedFolder.items.isEmpty()) {
            return null;
        }
        String fullPath = (! cachedFolder.path.endsWith(StringDecoder.decode("", "")) ? cachedFolder.path + "/" : cachedFolder.path);
        List<MediaInfo> items = new ArrayList<>(cachedFolder.items.size());
        for (CachedItem cachedItem : cachedFolder.items) {
            MediaInfo item = buildCachedItem(fullPath, cachedItem);
            items.add(item);
        }
        MediaGroup mediaFolder = new MediaGroup(
                cachedFolder.path, title, items,
                cachedFolder.lastModified);
        return mediaFolder;
    }

    /**
     * The result carries the cached timestamp, duration and size. fullPath is put before the
     * stored name and passed to C.
     */
    private static MediaInfo buildCachedItem(String fullPath, CachedItem cachedItem) {
        MediaInfo item = new MediaInfo();
        item.y(cachedItem.lastModified);
        item.C(fullPath + cachedItem.name);
        item.setType(1);
        item.z(cachedItem.duration);
        item.p = cachedItem.size;
        return item;
    }

    /**
     * Writes each group's path, timestamp and items, as h(), timestamp, duration and p, as one
     * JSON array to the file in the cache directory, which both readers check first. Every group
     * must have a non-null items list. If building the JSON fails, json stays "" and an empty file
     * is written; the next read then fails to parse and the cache counts as absent.
     */
    private static void saveFolderCache(List<MediaGroup> folders) {
        String json = "";
        JSONArray allFolderArr = new JSONArray();
        int j = 0;
        try {
            for (MediaGroup folder : folders) {
                JSONArray cachedItems = new JSONArray();
                int i = 0;
                for (MediaInfo item : folder.items) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put(itemNameKey, item.h());
                    jsonItem.put(itemLastModifiedKey, item.getLastModified());
                    jsonItem.put(durationKey, item.getDuration());
                    jsonItem.put(itemSizeKey, item.p);
                    cachedItems.put(i, jsonItem);
                    i++;
                }
                JSONObject folderObj = new JSONObject();
                folderObj.put(pathKey, folder.path);
                folderObj.put(itemsKey, cachedItems);
                folderObj.put(lastModifiedKey, folder.getLastModified());
                allFolderArr.put(j, folderObj);
                j++;
            }
            json = allFolderArr.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            File cacheFolder = new File(StringCleaner.getCacheDir());
            // Creates the cache directory when missing; the result of mkdirs is not checked and
            // the write below reports its own IOException.
            if (! cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            out = new FileOutputStream(new File(cacheFolder, cacheFileName));
            out.write(json.getBytes(StringDecoder.decode("", "")));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Queries MediaStore's external video table and builds an item for each row whose file exists.
     * Rows are skipped when the file is tagged and showHidden is false, when the path is in
     * videoSuffixes, or when the lower-cased parent is in addedPaths or the blacklist. Any
     * exception ends the loop and returns the items collected so far, and the cursor is always
     * closed.
     */
    private static List<MediaInfo> queryVideos(Context context, Set<String> videoSuffixes, Set<String> outBlacklistPaths, Set<String> addedPaths, boolean showHidden) {
        List<MediaInfo> list = new ArrayList<>();
        //Read from MediaStore

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    uri,
                    projection,
                    null,
                    null,
                    StringDecoder.decode("", ""));

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // An interrupted executor thread stops reading rows early and returns a
                    // partial list instead of finishing the query.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode("", "")));
                    // The timestamp is read from the file on disk, not from a MediaStore column.
                    long createDate = new File(path).lastModified();
                    long duration = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("", "")));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists() && (showHidden || !MediaFiles.containsTag(path))) {
                            if (videoSuffixes != null && videoSuffixes.contains(path)) {
                                continue;
                            }
                            String parent = file.getParent();
                            if (parent != null) {
                                //Check if already added
                                if (addedPaths.contains(parent.toLowerCase(Locale.ENGLISH))) {
                                    continue;
                                }
                                //Check if in black list
                                if (outBlacklistPaths != null && outBlacklistPaths.contains(parent.toLowerCase(Locale.ENGLISH))) {
                                    continue;
                                }
                            }
                            MediaInfo item = new MediaInfo();
                            item.y(createDate);
                            item.C(path);
                            item.setType(1);
                            item.z(duration);
                            item.p = file.length();
                            list.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils2.closeQuietly(cursor);
        }
        return list;
    }

    private static List<MediaPair<ScanFolder, String[]>> findFolderFiles(List<String> paths, Set<String> videoSuffixes, Set<String> folderBlacklist, Set<String> userPaths, final boolean includeHidden, boolean recursive) {
        if (paths == null || videoSuffixes == null) {
            return null;
        }
        //Collect paths to skip
        final Set<String> allSkippedPaths = new HashSet<>(videoSuffixes.size() + (folderBlacklist == null ? 0 : folderBlacklist.size()));
        allSkippedPaths.addAll(videoSuffixes);
        if (folderBlacklist != null) {
            allSkippedPaths.addAll(folderBlacklist);
        }

        List<MediaPair<ScanFolder, String[]>> folders = new ArrayList<>();
        for (String path : paths) {
            File currentFolder = new File(path);
            if (!currentFolder.exists()) {
                continue;
            }
            //Scan parent folder
            if (userPaths.contains(path)) {
                //Do not collect video files in user folder or external storage root
            } else {
                File parentFolder = currentFolder.getParentFile();
                if (parentFolder != null) {
                    //Add parent folder
                    addFolderEntry(allSkippedPaths, folders, parentFolder, recursive);
                    //Get sibling folders
                    File[] folderList = parentFolder.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            // Subfolders whose names start with the prefix from StringDecoder are
                            // skipped unless includeHidden is set.
                            if (file.isDirectory() && (includeHidden || !file.getName().startsWith(StringDecoder.decode("", "")))) {
                                return true;
                            }
                            return false;
                        }
                    });
                    if (folderList != null) {
                        for (File file : folderList) {
                            addFolderEntry(allSkippedPaths, folders, file, recursive);
                        }
                    }
                }
            }
            // The extra depth is 2 only with includeHidden. With 0, as performScan passes, only
            // direct children of the path are visited.
            collectSubfolders(allSkippedPaths, folders, currentFolder, includeHidden, includeHidden ? 2 : 0, recursive);
        }
        return folders;
    }

    /**
     * Visits subfolders of folder and goes extraLevels further down. With 2 it reaches children,
     * grandchildren and great-grandchildren; with 0 only children.
     */
    private static void collectSubfolders(final Set<String> skippedPaths, List<MediaPair<ScanFolder, String[]>> out, File folder, final boolean includeHidden, int extraLevels, boolean recursive) {
        File[] folderList = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory() && (includeHidden || !file.getName().startsWith(StringDecoder.decode("", "")))) {
                    return true;
                }
                return false;
            }
        });
        if (folderList != null) {
            for (File file : folderList) {
                addFolderEntry(skippedPaths, out, file, recursive);
                if (extraLevels > 0) {
                    collectSubfolders(skippedPaths, out, file, includeHidden, extraLevels - 1, recursive);
                }
            }
        }
    }

    /**
     * Adds at most one entry per folder. The lower-cased path is recorded in the shared skip set
     * before the directory check, so files and repeated folders are ignored from then on. Unless
     * recursive is set, paths for which MediaFiles.isInMediaFolder is true are skipped first. An
     * entry is added only when the listing finds at least one video file name.
     */
    private static void addFolderEntry(final Set<String> skippedPaths, List<MediaPair<ScanFolder, String[]>> folders, File folder, boolean recursive) {
        if (folder == null) {
            return;
        }
        //Skip file system
        if (!recursive && MediaFiles.isInMediaFolder(folder.getPath())) {
            return;
        }
        String path = folder.getAbsolutePath();
        //Check if exists
        String lowerCasePath = path.toLowerCase(Locale.ENGLISH);
        if (skippedPaths.contains(lowerCasePath)) {
            return;
        }
        skippedPaths.add(lowerCasePath);
        if (!folder.isDirectory()) {
            return;
        }
        long lastModified = folder.lastModified();
        String[] fileList = folder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return MediaFiles.isVideoFile(name);
            }
        });
        if (fileList != null && fileList.length > 0) {
            folders.add(new MediaPair<>(new ScanFolder(path, lastModified), fileList));
        }
    }

    //Sort items

    public static void sortItemsByName(List<MediaInfo> items, boolean reverse) {
        if (items == null) {
            return;
        }
        List<SortableMediaInfo> list = new ArrayList<>(items.size());
        for (MediaInfo item : items) {
            list.add(toSortableItem(item, reverse));
        }
        Collections.sort(list);
        int i = 0;
        for (SortableMediaInfo item : list) {
            items.set(i, item.item);
            i++;
        }
    }

    /**
     * Type 0 sorts naturally by name, 1 by getLastModified, 2 by p and 3 by getDuration. Any other
     * type leaves the list unchanged. The comparators return 1 when o1's value is smaller, so
     * larger values come first unless reverse is set. For example, times 100 and 200 give -100,
     * then 1, which puts 200 first.
     */
    public static void sortItemsBy(List<MediaInfo> items, int sortType, final boolean reverse) {
        Comparator<MediaInfo> comparator = null;
        switch (sortType) {
            case 0:
                sortItemsByName(items, reverse);
                break;
            case 1:
                comparator = new Comparator<MediaInfo>() {
                    @Override
                    public int compare(MediaInfo o1, MediaInfo o2) {
                        long ret = o1.getLastModified() - o2.getLastModified();
                        if (reverse) {
                            ret = -ret;
                        }
                        if (ret == 0) {
                            return 0;
                        } else if (ret < 0) {
                            return 1;
                        }
                        return -1;
                    }
                };
                break;
            case 3:
                comparator = new Comparator<MediaInfo>() {
                    @Override
                    public int compare(MediaInfo o1, MediaInfo o2) {
                        long ret = o1.getDuration() - o2.getDuration();
                        if (reverse) {
                            ret = -ret;
                        }
                        if (ret == 0) {
                            return 0;
                        } else if (ret < 0) {
                            return 1;
                        }
                        return -1;
                    }
                };
                break;
            case 2:
                comparator = new Comparator<MediaInfo>() {
                    @Override
                    public int compare(MediaInfo o1, MediaInfo o2) {
                        long ret = o1.p - o2.p;
                        if (reverse) {
                            ret = -ret;
                        }
                        if (ret == 0) {
                            return 0;
                        } else if (ret < 0) {
                            return 1;
                        }
                        return -1;
                    }
                };
                break;
            default:
                return;
        }
        // Type 0 was already sorted by sortItemsByName and has no comparator.
        if (sortType != 0) {
            Collections.sort(items, comparator);
        }
    }

    /**
     * Splits h() at its last '.' into an extension and a stem, and builds the key from the stem.
     * "Ep10.mkv" gives extension "mkv" and key ["Ep",10]. A name with no dot has a null extension,
     * and a null name leaves both key and extension null, so such items sort first.
     */
    private static SortableMediaInfo toSortableItem(MediaInfo item, boolean reverse) {
        SortableMediaInfo ret = new SortableMediaInfo(item, reverse);
        ret.sortName = item.h();
        if (ret.sortName != null) {
            String name = ret.sortName;
            int index = name.lastIndexOf('.');
            if (index >= 0) {
                ret.extension = name.substring(index + 1);
                name = name.substring(0, index);
            }
            ret.sortKey = toKeyParts(name);
        }
        return ret;
    }

    /**
     * Same in-place natural sort as sortItemsByName, using the k field of MediaDataItem as the
     * name.
     */
    public static void sortDataItemsByName(List<MediaDataItem> items, boolean reverse) {
        if (items == null) {
            return;
        }
        List<SortableDataItem> list = new ArrayList<>(items.size());
        for (MediaDataItem item : items) {
            list.add(toSortableDataItem(item, reverse));
        }
        Collections.sort(list);
        int i = 0;
        for (SortableDataItem item : list) {
            items.set(i, item.item);
            i++;
        }
    }

    private static SortableDataItem toSortableDataItem(MediaDataItem item, boolean reverse) {
        SortableDataItem ret = new SortableDataItem(item, reverse);
        ret.sortName = item.k;
        if (ret.sortName != null) {
            String name = ret.sortName;
            int index = name.lastIndexOf('.');
            if (index >= 0) {
                ret.extension = name.substring(index + 1);
                name = name.substring(0, index);
            }
            ret.sortKey = toKeyParts(name);
        }
        return ret;
    }

    /**
     * Type 0 sorts by title. Type 2 sorts by the lastModified field, largest first unless reverse.
     * If any entry has -1 there, every entry's value is first overwritten with the sum of p over
     * cached media whose folder path equals its key ignoring case. For example, items of 100 and
     * 250 give 350. That overwrite stays on the entries. Other types do nothing.
     */
    public static void sortFoldersBy(List<FolderListFragment.FolderEntry> items, int sortType, final boolean reverse) {
        switch (sortType) {
            case 0:
                sortFoldersByName(items, reverse);
                break;
            case 2:
                boolean hasDates = true;
                for (FolderListFragment.FolderEntry item : items) {
                    if (item.lastModified == -1L) {
                        hasDates = false;
                    }
                }
                if (! hasDates) {
                    //Sum up the sizes of the items in each folder
                    ArrayList<MediaInfo> allItems = MediaLibrary.getCachedMedia();
                    if (allItems != null) {
                        for (FolderListFragment.FolderEntry entry : items) {
                            long sum = 0L;
                            for (MediaInfo item : allItems) {
                                if (entry.key.equalsIgnoreCase(item.getFolderPath())) {
                                    sum += item.p;
                                }
                            }
                            entry.lastModified = sum;
                        }
                    }
                }
                Collections.sort(items, new Comparator<FolderListFragment.FolderEntry>() {
                    @Override
                    public int compare(FolderListFragment.FolderEntry o1, FolderListFragment.FolderEntry o2) {
                        // Same special-entry rule as SortableFolder.compareTo, applied before the
                        // numeric comparison.
                        if (o1.isSpecial)
                            return 0;
                        if (o2.isSpecial)
                            return 1;
                        long ret = o1.lastModified - o2.lastModified;
                        if (reverse) {
                            ret = -ret;
                        }
                        if (ret == 0)
                            return 0;
                        if (ret < 0) {
                            return 1;
                        }
                        return -1;
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * In-place natural sort by each entry's title, with special entries handled in
     * SortableFolder.compareTo.
     */
    public static void sortFoldersByName(List<FolderListFragment.FolderEntry> items, boolean reverse) {
        if (items == null) {
            return;
        }
        List<SortableFolder> list = new ArrayList<>(items.size());
        for (FolderListFragment.FolderEntry item : items) {
            list.add(toSortableFolder(item, reverse));
        }
        Collections.sort(list);
        int i = 0;
        for (SortableFolder item : list) {
            items.set(i, item.item);
            i++;
        }
    }

    private static SortableFolder toSortableFolder(FolderListFragment.FolderEntry item, boolean reverse) {
        SortableFolder ret = new SortableFolder(item, reverse);
        ret.sortName = item.title;
        if (ret.sortName != null) {
            String name = ret.sortName;
            int index = name.lastIndexOf('.');
            if (index >= 0) {
                ret.extension = name.substring(index + 1);
                name = name.substring(0, index);
            }
            ret.sortKey = toKeyParts(name);
        }
        return ret;
    }

    /**
     * Splits a name into text parts and integer parts of at most 9 digits.
     */
    private static List<Object> toKeyParts(String name) {
        if (name == null) {
            return null;
        }
        // Starts with half the name length as capacity; the list grows if more parts are needed.
        List<Object> keyParts = new ArrayList<>(name.length() >> 1);
        int len = name.length();
        StringBuilder nameBuilder = new StringBuilder();
        StringBuilder intLengthBuilder = new StringBuilder();
        for (int i = 0; i < len; ) {
            int codePoint = name.codePointAt(i);
            if (isAsciiDigit(codePoint)) {
                if (nameBuilder.length() > 0) {
                    keyParts.add(nameBuilder.toString());
                    nameBuilder.setLength(0);
                }

                // A digit run is cut every 9 digits, so Integer.parseInt never exceeds 999,999,999
                // and cannot overflow. "123456789012" becomes [123456789, 12]. Leading zeros are
                // lost, so "ep0012" and "ep12" get equal keys and are ordered by the extension and
                // name tie-breakers.
                intLengthBuilder.append(Character.toChars(codePoint));
                if (intLengthBuilder.length() >= 9) {
                    keyParts.add(Integer.parseInt(intLengthBuilder.toString()));
                    intLengthBuilder.setLength(0);
                }
            } else {
                // Text and digit runs alternate, so at most one builder holds data at any time.
                // Flushing one when the other starts keeps the parts in order; for example "ep12b"
                // gives ["ep",12,"b"].
                if (intLengthBuilder.length() > 0) {
                    keyParts.add(Integer.parseInt(intLengthBuilder.toString()));
                    intLengthBuilder.setLength(0);
                }

                nameBuilder.append(Character.toChars(codePoint));
            }
            i += Character.charCount(codePoint);
        }
        if (nameBuilder.length() > 0) {
            keyParts.add(nameBuilder.toString());
        }
        if (intLengthBuilder.length() > 0) {
            keyParts.add(Integer.parseInt(intLengthBuilder.toString()));
        }
        return keyParts;
    }

    /**
     * Moves the items that performScan held back in pendingItems into each group's visible list
     * and clears them. folders must be non-null; null entries are skipped.
     */
    public static void mergeHiddenItems(List<MediaGroup> folders) {
        for (MediaGroup folder : folders) {
            if (folder != null && folder.pendingItems != null && folder.items != null) {
                folder.items.addAll(folder.pendingItems);
                folder.pendingItems = null;
            }
        }
    }

    /**
     * Records an exact path that loadFolders will list again on later passes. The set ignores
     * duplicates and can be read while scans run.
     */
    public static void addChangedPath(String path) {
        if (changedPaths == null) {
            changedPaths = new CopyOnWriteArraySet<>();
        }
        changedPaths.add(path);
    }

    /**
     * @param path The directory or file path to save.
     */
    public static void saveFolderPath(final String path, final boolean requestFullRescan) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String savedPath;
                File file = new File(path);
                if (file.isDirectory()) {
                    savedPath = path;
                } else {
                    savedPath = file.getParent();
                }
                SharedPreferences prefs = ApplicationState.getAppContext().getSharedPreferences(
                        StringDecoder.decode("", ""),
                        Context.MODE_PRIVATE);
                //Copy the stored set, it must not be modified in place
                Set<String> folders = new HashSet<>(prefs.getStringSet(
                        StringDecoder.decode("", ""),
                        new HashSet<String>(1)));
                if (! folders.contains(savedPath)) {
                    folders.add(savedPath);
                    prefs.edit().putStringSet(
                            StringDecoder.decode("", ""),
                            folders).commit();
                    if (requestFullRescan) {
                        ApplicationState.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new MediaChangedEvent());
                            }
                        });
                    }
                }
            }
        });
    }
}
