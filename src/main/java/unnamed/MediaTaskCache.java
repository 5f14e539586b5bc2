/*
 * Keeps one shared map from page URL to the media items found on that page, plus a second map of
 * items held back until the page can be stored. The add methods turn a URL into a numeric type and
 * a MIME type and build a VideoItem. They then either store it at once or send it through
 * saveOrDefer or saveWhenAllowed, which park it in the pending map when NetworkUtils2 says the
 * page needs cookies but is not yet playable; replaceEntries later flushes or replaces those
 * parked items. Every insert into the main map goes through storeEntry, which merges duplicate
 * URLs, may attach cookies and a tag, starts a metadata fetch and reports the page's whole list to
 * DownloadHook.hook.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MediaTaskCache {

    /**
     * Created lazily by getInstance; every caller shares its two maps.
     */
    private static MediaTaskCache instance;
    /**
     * Page URL to the items found on it; getEntries hands these lists out live, so callers see
     * later clears and in-place sorts.
     */
    private HashMap<String, ArrayList<VideoItem>> cache = new HashMap<>();
    /**
     * Page URL to items parked by addPending; they reach the main map only when replaceEntries is
     * called with a null or empty list.
     */
    private HashMap<String, ArrayList<VideoItem>> pendingCache = new HashMap<>();

    public static MediaTaskCache getInstance() {
        if (instance == null) {
            instance = new MediaTaskCache();
        }
        return instance;
    }

    /**
     * Sorts the page's list in place first, so the check is on the top-ranked item, which is
     * isFinished; an unknown page or empty key gives false.
     */
    public boolean isFirstEntryMarked(String key) {
        ArrayList<VideoItem> list = getSortedEntries(key);
        return list != null && list.size() > 0 && list.get(0).isFinished();
    }

    /**
     * Empties the stored list in place and keeps its key, so anyone holding that list, including
     * the one last passed to DownloadHook, sees it empty; an unknown page is a no-op.
     */
    public void clearEntries(String key) {
        if (cache != null) {
            ArrayList<VideoItem> list = cache.get(key);
            if (list != null && list.size() > 0) {
                list.clear();
            }
        }
    }

    /**
     * With a null or empty list, the page's pending items are flushed into the main map through
     * storeEntry; otherwise the given items replace the cached ones unless the first cached item
     * is locked. The page's pending queue is removed at the end, except on the locked return.
     */
    public synchronized void replaceEntries(Context context, String pageUrl, List<VideoItem> list) {
        if (list == null || list.size() == 0) {
            // getPendingEntries returns null for a page with nothing pending, hence this check.
            ArrayList<VideoItem> pendingList = getPendingEntries(pageUrl);
            if (pendingList != null && pendingList.size() > 0) {
                for (VideoItem resultItem : pendingList) {
                    storeEntry(context, resultItem);
                }
            }
        } else {
            ArrayList<VideoItem> existing = getEntries(pageUrl);
            if (existing != null && existing.size() > 0) {
                // A locked first entry freezes the page: nothing is replaced, and because this
                // return skips removePending the page's pending queue stays in place.
                if (existing.get(0).isLocked()) {
                    return;
                }
            }
            // Clearing first stops storeEntry's duplicate check from merging the new items into
            // the old ones instead of adding them.
            clearEntries(pageUrl);
            for (VideoItem info : list) {
                storeEntry(context, info);
            }
        }
        removePending(pageUrl);
    }

    public void addFromResourceUrl(Context context, String url, String pageUrl, String userAgent, boolean captureAll) {
        if (!TextUtils.isEmpty(url)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (!TextUtils.isEmpty(ext) && ext.length() >= 3 &&
                    (MimeClassifier.getInstance().isAudio(ext) ||
                            MimeClassifier.getInstance().isVideo(ext) ||
                            (MimeClassifier.getInstance().isImage(ext) && captureAll) ||
                            MimeClassifier.getInstance().isApk(ext) ||
                            MimeClassifier.getInstance().isZip(ext) ||
                            MimeClassifier.getInstance().isText(ext))) {

                boolean parse = false;
                int type = 0;
                // The first matching class wins, in the order audio 4, video 2, image 3, apk 5,
                // zip 6, text 7. For audio, video, image and text, a MIME type is built when
                // MimeTypeMap has none, e.g. extension "mp3" with no mapping gives "audio/mp3";
                // apk and zip always get a fixed MIME type.
                if (MimeClassifier.getInstance().isAudio(ext)) {
                    type = 4;
                    parse = true;
                    mime = TextUtils.isEmpty(mime) ? "audio/" + ext : mime;
                } else if (MimeClassifier.getInstance().isVideo(ext)) {
                    type = 2;
                    parse = true;
                    mime = TextUtils.isEmpty(mime) ? "video/" + ext : mime;
                    CrashReporter.getInstance().log(context, "parse from onLoadRes url = " + url);
                } else if (MimeClassifier.getInstance().isImage(ext) && captureAll) {
                    type = 3;
                    parse = true;
                    mime = TextUtils.isEmpty(mime) ? "image/" + ext : mime;
                } else if (MimeClassifier.getInstance().isApk(ext)) {
                    type = 5;
                    parse = true;
                    mime = "application/vnd.android.package-archive";
                } else if (MimeClassifier.getInstance().isZip(ext)) {
                    type = 6;
                    parse = true;
                    mime = "application/zip";
                } else if (MimeClassifier.getInstance().isText(ext)) {
                    type = 7;
                    parse = true;
                    mime = TextUtils.isEmpty(mime) ? "text/" + ext : mime;
                }

                if (parse) {
                    addResource(context, url, pageUrl, type, mime, userAgent);
                }
            }
        }
    }

    public void addVideoLink(Context context, String url, String pageUrl, String userAgent, boolean parseMp4) {
        if (!TextUtils.isEmpty(url)) {
            if (parseMp4) {
                String mimeType = "video/mp4";
                addResource(context, url, pageUrl, 2, mimeType, userAgent);
            } else {
                String mimeType = "image/jpeg";
                String ext = MimeTypeMap.getFileExtensionFromUrl(url);
                if (TextUtils.isEmpty(ext) || TextUtils.equals(ext, "php")) {
                    if (url.contains(".gif")) {
                        mimeType = "image/gif";
                    }
                }
                addResource(context, url, pageUrl, 3, mimeType, userAgent);
            }
        }
    }

    /**
     * Builds the item with placeholder type 100 and an empty MIME type, then fills in the size,
     * the cookie for the URL itself, the MIME type and a type read from a guessed file name. If
     * guessing throws, the error is reported and the item still goes to saveOrDefer with whatever
     * was already set.
     */
    public void addDownloadedFile(Context context, String url, String pageUrl, String userAgent, String mimeType, String ext, long size) {
        VideoItem info = VideoInfoFactory.newVideoInfo(url, pageUrl, 100, "", userAgent);
        info.setSize(size);
        info.setCookie(CookieManager.getInstance().getCookie(url));
        try {
            String fileName = URLUtil.guessFileName(url, mimeType, ext);
            info.setMimeType(mimeType);
            int type = MimeClassifier.getInstance().getTypeCode(fileName);
            // Unrecognised type: retry with a name guessed from the URL alone
            if (type == 100) {
                fileName = URLUtil.guessFileName(url, "", "");
                type = MimeClassifier.getInstance().getTypeCode(fileName);
            }
            info.setType(type);
            // An APK gets its file name without the extension as its title and is marked:
            // "app.apk" has length 7, so index 3 gives the title "app".
            if (type == 5 && fileName != null && fileName.endsWith(".apk")) {
                int index = fileName.length() - 4;
                info.setTitle(fileName.substring(0, index));
                info.setMarked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
        saveOrDefer(context, info);
    }

    /**
     * When NetworkUtils2 treats the page as direct media or a local resource, this single marked
     * item replaces all earlier entries for the page; any other page goes through the cookie check
     * in saveOrDefer.
     */
    private void addResource(Context context, String url, String pageUrl, int type, String mimeType, String userAgent) {
        VideoItem info = VideoInfoFactory.newVideoInfo(url, pageUrl, type, mimeType, userAgent);
        if (NetworkUtils2.isDirectMedia(context, pageUrl) || NetworkUtils2.isLocalResource(context, pageUrl)) {
            info.setMarked(true);
            clearEntries(pageUrl);
            storeEntry(context, info);
        } else {
            saveOrDefer(context, info);
        }
    }

    /**
     * Replaces the page's entries with one marked type 3 item, GIF when the URL contains ".gif"
     * and JPEG otherwise.
     */
    public void addImage(Context context, String url, String pageUrl, String mediaType) {
        if (!TextUtils.isEmpty(url)) {
            clearEntries(pageUrl);
            String type = "image/jpeg";
            if (url.contains(".gif")) {
                type = "image/gif";
            }
            VideoItem info = VideoInfoFactory.newVideoInfo(url, pageUrl, 3, type, mediaType);
            info.setMarked(true);
            storeEntry(context, info);
        }
    }

    /**
     * Replaces the page's entries with one MP4 item that carries a title and duration; both
     * numeric factory arguments are 0.
     */
    public void addRemoteItem(Context context, String url, String pageUrl, String title, String duration) {
        if (!TextUtils.isEmpty(url)) {
            clearEntries(pageUrl);
            VideoItem info = VideoInfoFactory.newMp4InfoFull(url, pageUrl, title, 0, 0, duration, "");
            storeEntry(context, info);
        }
    }

    /**
     * Goes through saveOrDefer, so on a playable page that needs cookies the item is dropped once
     * any entry has a non-zero quality.
     */
    public void addItem(Context context, VideoItem info) {
        saveOrDefer(context, info);
    }

    /**
     * Skips the item when the page already holds one of equal quality, and 0 matches 0 too: an
     * existing 720 blocks a new 720 but not a 480. Otherwise saveWhenAllowed decides.
     */
    public void saveIfAbsent(Context context, VideoItem info) {
        boolean isExist = false;
        ArrayList<VideoItem> items = getEntries(info.getPageUrl());
        if (items != null && items.size() > 0) {
            for (VideoItem item : items) {
                if (item != null && info.getQuality() == item.getQuality()) {
                    isExist = true;
                    break;
                }
            }
        }
        if (!isExist) {
            saveWhenAllowed(context, info);
        }
    }

    /**
     * Searches every page in the main map but not the pending map; an empty tag or any exception
     * gives false.
     */
    public boolean hasEntryWithTag(String tag) {
        boolean isDr = false;
        try {
            if (TextUtils.isEmpty(tag)) {
                return false;
            }
            isDr = hasEntryMatching(tag, cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDr;
    }

    /**
     * True as soon as one entry has a non-zero quality; an unknown page has an empty list and
     * gives false.
     */
    public boolean hasSizedEntries(String pageUrl) {
        boolean hasSize = false;
        ArrayList<VideoItem> items = getEntries(pageUrl);
        for (int i = 0, len = items.size(); i < len; i++) {
            VideoItem info = items.get(i);
            if (info.getQuality() != 0) {
                hasSize = true;
                break;
            }
        }
        return hasSize;
    }

    /**
     * Like hasSizedEntries, but only entries that are not finished count.
     */
    private boolean hasUnfinishedEntry(String pageUrl) {
        boolean hasSize = false;
        ArrayList<VideoItem> items = getEntries(pageUrl);
        for (int i = 0, len = items.size(); i < len; i++) {
            VideoItem info = items.get(i);
            if (info.getQuality() != 0 && !info.isFinished()) {
                hasSize = true;
                break;
            }
        }
        return hasSize;
    }

    /**
     * Stops at the first entry, across all pages, whose non-empty tag equals the given tag; once a
     * match is found the outer check skips the remaining keys.
     */
    private boolean hasEntryMatching(String tag, HashMap<String, ArrayList<VideoItem>> map) {
        boolean isDr = false;
        if (map != null) {
            for (String key : map.keySet()) {
                if (isDr == false) {
                    ArrayList<VideoItem> items = map.get(key);
                    if (items != null) {
                        for (int i = 0, len = items.size(); i < len; i++) {
                            VideoItem info = items.get(i);
                            if (!TextUtils.isEmpty(info.getTag()) && !TextUtils.isEmpty(tag)) {
                                if (info.getTag().equals(tag)) {
                                    isDr = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        }
        return isDr;
    }

    /**
     * For a page that needs cookies, an item whose page is not yet playable is parked as pending.
     * On a playable page it is stored only while no non-zero-quality entry is unfinished, and
     * otherwise it is dropped. Pages that need no cookies are stored directly.
     */
    private synchronized void saveWhenAllowed(Context context, VideoItem result) {
        if (NetworkUtils2.requiresCookies(context, result.getPageUrl())) {
            if (!NetworkUtils2.isPlayableUrl(result.getPageUrl())) {
                addPending(result);
            } else if (!hasUnfinishedEntry(result.getPageUrl())) {
                storeEntry(context, result);
            }
        } else {
            storeEntry(context, result);
        }
    }

    /**
     * Same as saveWhenAllowed, except that any non-zero-quality entry, finished or not, blocks the
     * store on a playable page that needs cookies.
     */
    private synchronized void saveOrDefer(Context context, VideoItem result) {
        if (NetworkUtils2.requiresCookies(context, result.getPageUrl())) {
            if (!NetworkUtils2.isPlayableUrl(result.getPageUrl())) {
                addPending(result);
            } else if (!hasSizedEntries(result.getPageUrl())) {
                storeEntry(context, result);
            }
        } else {
            storeEntry(context, result);
        }
    }

    /**
     * Appends with no duplicate check; duplicates merge only when replaceEntries later sends them
     * through storeEntry.
     */
    private void addPending(VideoItem result) {
        if (pendingCache == null) {
            pendingCache = new HashMap<>();
        }
        if (pendingCache.containsKey(result.getPageUrl())) {
            ArrayList<VideoItem> existing = pendingCache.get(result.getPageUrl());
            existing.add(result);
        } else {
            ArrayList<VideoItem> list = new ArrayList<>();
            list.add(result);
            pendingCache.put(result.getPageUrl(), list);
        }
    }

    public void removePending(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl) && pendingCache != null) {
            pendingCache.remove(pageUrl);
        }
    }

    /**
     * Merges instead of appending when an existing item has the same URL or DuplicateUrlChecker
     * treats the two URLs as the same media. The existing item then takes the new URL, and there
     * is no cookie, tag, metadata fetch or hook call.
     */
    private synchronized void storeEntry(Context context, VideoItem result) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        boolean isExist = false;
        if (cache.containsKey(result.getPageUrl())) {
            // The loop reads a copy of the list, but setUrl still changes the shared item.
            ArrayList<VideoItem> items = new ArrayList<>(cache.get(result.getPageUrl()));
            for (VideoItem item : items) {
                if (item != null) {
                    String url = item.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.equals(result.getUrl()) || DuplicateUrlChecker.getInstance().isSameMediaUrl(context, url, result.getUrl())) {
                            item.setUrl(result.getUrl());
                            isExist = true;
                            break;
                        }
                    }
                }
            }
        }

        if (!isExist) {
            if (!TextUtils.isEmpty(result.getPageUrl())) {
                // Cookies and a hook-made tag are added only to items that are actually inserted.
                attachCookies(context, result);
            }
            if (TextUtils.isEmpty(result.getTag())) {
                if (DownloadHook.hook != null) {
                    String title = DownloadHook.hook.createFileName(result);
                    result.setTag(title);
                }
            }
            ArrayList<VideoItem> items;
            if (cache.containsKey(result.getPageUrl())) {
                items = cache.get(result.getPageUrl());
                items.add(result);
            } else {
                items = new ArrayList<>();
                items.add(result);
                cache.put(result.getPageUrl(), items);
            }
            // A creation time of zero or less starts a MetadataFetcher run for the item after it
            // is already in the list.
            if (result.getCreatedTime() <= 0) {
                MetadataFetcher fetcher = new MetadataFetcher();
                fetcher.fetch(context, result);
            }
            if (DownloadHook.hook != null) {
                // The hook gets the live list for the page, so later clears and sorts change what
                // it holds.
                DownloadHook.hook.onVideosFound(result.getPageUrl(), items, true);
            }
        }
    }

    /**
     * Picks whose cookie to copy: the page's cookie when UserAgents.matchesFatherCookie accepts
     * the page, or else the media URL's cookie when matchesDownloadCookie does. An empty cookie
     * leaves any existing value in place.
     */
    private void attachCookies(Context context, VideoItem result) {
        if (UserAgents.matchesFatherCookie(context, result.getPageUrl())) {
            String cookie = CookieManager.getInstance().getCookie(result.getPageUrl());
            if (!TextUtils.isEmpty(cookie)) {
                result.setCookie(cookie);
            }
        } else if (UserAgents.matchesDownloadCookie(context, result.getPageUrl())) {
            String cookie = CookieManager.getInstance().getCookie(result.getUrl());
            if (!TextUtils.isEmpty(cookie)) {
                result.setCookie(cookie);
            }
        }
    }

    /**
     * Returns a new empty list for an empty key, but otherwise the raw map value, which is null
     * for a page with nothing pending.
     */
    public ArrayList<VideoItem> getPendingEntries(String pageUrl) {
        ArrayList<VideoItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(pageUrl) && pendingCache != null) {
            list = pendingCache.get(pageUrl);
        }
        return list;
    }

    /**
     * Sorts the live cached list in place. When both items have a quality, the higher one comes
     * first; an item with a quality comes before one without; otherwise the newer creation time
     * comes first. If the sort throws, the list comes back in whatever order it has.
     */
    public ArrayList<VideoItem> getSortedEntries(String pageUrl) {
        ArrayList<VideoItem> entries = getEntries(pageUrl);
        if (entries.size() > 1) {
            try {
                // Example: qualities 0 (newer), 480, 720 and 0 (older) sort to 720, 480, then the
                // two zero-quality items with the newer one first.
                Collections.sort(entries, new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem info1, VideoItem info2) {
                        if (info2.getQuality() > 0 && info1.getQuality() > 0) {
                            return Integer.compare(info2.getQuality(), info1.getQuality());
                        } else if ((info1.getQuality() > 0) != (info2.getQuality() > 0)) {
                            return info1.getQuality() > 0 ? -1 : 1;
                        } else {
                            return Long.compare(info2.getCreatedTime(), info1.getCreatedTime());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /**
     * Never returns null. An empty key or unknown page gets a fresh list that is not stored, so
     * adding to it does not reach the cache; a known page gets the live stored list.
     */
    public ArrayList<VideoItem> getEntries(String key) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        } else {
            ArrayList<VideoItem> items = cache.get(key);
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }
    }

    /**
     * Zero for an empty key or an unknown page.
     */
    public int countEntries(String pageUrl) {
        return getEntries(pageUrl).size();
    }

    /**
     * Only the main map is cleared; pending items remain.
     */
    public void clearAll() {
        if (cache != null) {
            cache.clear();
        }
    }
}
