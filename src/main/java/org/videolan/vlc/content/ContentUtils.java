package org.videolan.vlc.content;

import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.videolan.vlc.fragments.ScanListFragment;

import unnamed.MediaGroup;
import unnamed.MediaQueue;

/**
 * Steps on the scanned video groups that unnamed.MediaQueue (which does the rest of this class's job: handler,
 * scan, hidden items) has no counterpart for; written from their one caller, the "select a video" screen of the
 * video-to-MP3 converter (VTMSelectVideoFragment / MediaListCallback).
 */
public class ContentUtils {

    private static final Executor executor = Executors.newSingleThreadExecutor();

    /** Told off the main thread with the loaded groups. */
    public interface GroupsCallback {
        void onLoaded(List list);
    }

    /**
     * Carries the play records of the videos in the cached groups over to the same files in the loaded groups
     * (the rule of PrivateAddVideoFragment.refreshList).
     */
    public static void mergeGroups(List<MediaGroup> cached, List<MediaGroup> loaded) {
        if (cached == null || loaded == null) {
            return;
        }
        Map<String, MediaInfo> records = new HashMap<>();
        for (MediaGroup group : cached) {
            if (group == null || group.getVideos() == null) {
                continue;
            }
            for (MediaInfo item : group.getVideos()) {
                if (item != null && item.width > 1) {
                    records.put(item.g(), item);
                }
            }
        }
        if (records.isEmpty()) {
            return;
        }
        for (MediaGroup group : loaded) {
            if (group == null || group.getVideos() == null) {
                continue;
            }
            for (MediaInfo item : group.getVideos()) {
                MediaInfo record = item == null ? null : records.get(item.g());
                if (record != null) {
                    item.width = record.width;
                    item.height = record.height;
                    item.hasSubtitle = record.hasSubtitle;
                }
            }
        }
    }

    /** Hands a copy of the groups to the callback from the background thread. */
    public static void loadGroups(List<MediaGroup> groups, final GroupsCallback callback) {
        final List<MediaGroup> copy = groups == null ? new ArrayList<MediaGroup>() : new ArrayList<>(groups);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(copy);
            }
        });
    }

    /**
     * The folders without those the user hid from the folder list (ScanListFragment.addHiddenFolders keeps
     * their paths in lower case).
     */
    public static List<MediaGroup> filterFolders(List<MediaGroup> folders) {
        if (folders == null) {
            return null;
        }
        Set<String> hidden = ScanListFragment.getHiddenFolders();
        List<MediaGroup> shown = new ArrayList<>(folders.size());
        for (MediaGroup folder : folders) {
            if (folder == null) {
                continue;
            }
            if (hidden != null && folder.path != null && hidden.contains(folder.path.toLowerCase(Locale.ENGLISH))) {
                continue;
            }
            shown.add(folder);
        }
        return shown;
    }

    /**
     * Sorts the folders by name (0), date modified (1), number of videos (2) or play count (3, the total
     * the folder list stores in MediaGroup.total); the recent and favorites entries stay first.
     */
    public static void sortFolders(List<MediaGroup> folders, final int sortMode, final boolean descending) {
        if (folders == null || sortMode < 0 || sortMode > 3) {
            return;
        }
        Collections.sort(folders, new Comparator<MediaGroup>() {
            @Override
            public int compare(MediaGroup o1, MediaGroup o2) {
                boolean top1 = o1.isRecent || o1.isFavorite;
                boolean top2 = o2.isRecent || o2.isFavorite;
                if (top1 || top2) {
                    return top1 == top2 ? 0 : (top1 ? -1 : 1);
                }
                long ret;
                switch (sortMode) {
                    case 1:
                        ret = o1.getLastModified() - o2.getLastModified();
                        break;
                    case 2:
                        ret = o1.getCount(true) - o2.getCount(true);
                        break;
                    case 3:
                        ret = o1.total - o2.total;
                        break;
                    default:
                        ret = MediaQueue.compareNames(o1.name, o2.name);
                        break;
                }
                if (descending) {
                    ret = -ret;
                }
                return ret == 0 ? 0 : (ret < 0 ? -1 : 1);
            }
        });
    }

    /**
     * Each group as the folder screen lists it: a copy whose list starts with one entry per sub folder
     * (MediaInfo.isFolder, with the sub folder's path and title), followed by the group's own files.
     */
    public static List<MediaGroup> resolveGroups(List<MediaGroup> groups) {
        if (groups == null) {
            return null;
        }
        List<MediaGroup> resolved = new ArrayList<>(groups.size());
        for (MediaGroup group : groups) {
            if (group == null) {
                continue;
            }
            MediaGroup copy = group.clone();
            if (group.getChildren() != null && copy.getMedia() != null) {
                List<MediaInfo> entries = new ArrayList<>();
                for (MediaGroup child : group.getChildren()) {
                    MediaInfo entry = new MediaInfo();
                    entry.C(child.path);
                    entry.B(child.title);
                    entry.isFolder = true;
                    entries.add(entry);
                }
                copy.getMedia().addAll(0, entries);
            }
            resolved.add(copy);
        }
        return resolved;
    }

    /** Recomputes each group's date from the files it holds. */
    public static void refreshGroups(List<MediaGroup> groups) {
        if (groups == null) {
            return;
        }
        for (MediaGroup group : groups) {
            if (group != null) {
                group.refreshStats();
            }
        }
    }
}
