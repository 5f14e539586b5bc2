package org.videolan.vlc.content;

import androidx.media.MediaInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.ListNotifier;
import unnamed.MediaGroup;

/**
 * The videos of the loaded folder groups that the screens opened later read from memory (MediaListCache, ListNotifier);
 * written from its callers: videos moved into the private folder leave those groups.
 */
public class FolderIndexer {

    /** Drops the videos at these paths from the cached groups. */
    public static void removeAll(Collection<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        removeFrom(MediaListCache.getGroups(), paths);
        removeFrom(ListNotifier.getList(), paths);
    }

    private static void removeFrom(List<MediaGroup> groups, Collection<String> paths) {
        if (groups == null) {
            return;
        }
        for (MediaGroup group : groups) {
            if (group == null || group.getItems() == null) {
                continue;
            }
            synchronized (group) {
                Iterator<MediaInfo> iterator = group.getItems().iterator();
                while (iterator.hasNext()) {
                    MediaInfo info = iterator.next();
                    if (info != null && paths.contains(info.g())) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
