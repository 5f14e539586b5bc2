package unnamed;

import androidx.media.MediaInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders media files and folder entries the way the lists' sort dialogs choose:
 * 0 name, 1 date modified, 2 size (files) or number of files (folders), 3 duration (files).
 */
public class MediaFolderScanner {

    public static int compareNames(String a, String b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareToIgnoreCase(b);
    }

    public static void sortItemsBy(List<MediaInfo> items, int sortMode, boolean descending) {
        if (items == null) return;
        Comparator<MediaInfo> comparator;
        switch (sortMode) {
            case 1:
                comparator = (a, b) -> Long.compare(a.c(), b.c());
                break;
            case 2:
                comparator = (a, b) -> Long.compare(a.p, b.p);
                break;
            case 3:
                comparator = (a, b) -> Long.compare(a.d(), b.d());
                break;
            default:
                comparator = (a, b) -> compareNames(a.h(), b.h());
                break;
        }
        Collections.sort(items, descending ? comparator.reversed() : comparator);
    }

    public static void sortFoldersBy(List<FolderListFragment.FolderEntry> entries, int sortMode, boolean descending) {
        if (entries == null) return;
        Comparator<FolderListFragment.FolderEntry> comparator;
        switch (sortMode) {
            case 1:
                comparator = (a, b) -> Long.compare(a.lastModified, b.lastModified);
                break;
            case 2:
                comparator = (a, b) -> Integer.compare(a.count, b.count);
                break;
            default:
                comparator = (a, b) -> compareNames(a.title, b.title);
                break;
        }
        Collections.sort(entries, descending ? comparator.reversed() : comparator);
    }
}
