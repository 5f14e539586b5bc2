package unnamed;

import java.util.ArrayList;
import java.util.List;

import androidx.media.MediaInfo;

/**
 * A folder (or another group: all videos, recent, favourites, a playlist) and the media files in it.
 * Built as new MediaGroup(path, title, items); the screens read the path, the title and the item list under
 * several names, which the constructor fills alike. A boolean argument of the list getters says whether the
 * media of the sub folders count too.
 */
public class MediaGroup implements Cloneable {

    public String path;
    public String groupId;
    public String id;
    public String key;
    public String title;
    public String name;

    public List<MediaInfo> items;
    public List<MediaInfo> mediaList;
    public List<MediaInfo> mediaInfos;
    public List<MediaInfo> medias;
    public List<MediaInfo> videos;
    public List mediaItems;
    public List<MediaInfo> shortsList;
    /** Files found while the list was already shown; added to items on the next refresh. */
    public List<MediaInfo> pendingItems;

    public int newCount;
    public int addedCount;
    public int total;

    /** The "all videos" group and other groups that are no folder on disk. */
    public boolean special;
    public boolean isSpecial;
    public boolean isVirtual;
    public boolean allVideos;
    public boolean isAllVideos;
    public boolean isRecent;
    public boolean recent;
    public boolean isFavorite;
    public boolean isFavorites;
    public boolean isShorts;
    public boolean isRoot;
    public boolean isFlat;
    public boolean isDefault;
    public boolean placeholder;
    public boolean pinned;
    public boolean primary;
    public boolean current;
    public boolean selected;
    public boolean selectionMode;
    public boolean clearsSelection;
    public boolean fromFolderItem;
    public boolean hasLocalPath;
    public boolean usesAllVideosSort;
    public boolean usesFixedList;
    public boolean valid = true;

    private long lastModified;
    private boolean outsideStorage;
    private List<MediaGroup> children;

    public MediaGroup(String path, String title, List<MediaInfo> items) {
        this(path, title, items, 0L);
    }

    public MediaGroup(String path, String title, List<MediaInfo> items, long lastModified) {
        this.path = path;
        this.groupId = path;
        this.id = path;
        this.key = path;
        this.title = title;
        this.name = title;
        setList(items);
        this.lastModified = lastModified;
    }

    private void setList(List<MediaInfo> list) {
        items = list;
        mediaList = list;
        mediaInfos = list;
        medias = list;
        videos = list;
        mediaItems = list;
    }

    /** Recomputes the date of the group from the files it still holds (the newest file's date). */
    public void refreshStats() {
        if (items == null || items.isEmpty()) {
            return;
        }
        long newest = 0L;
        for (MediaInfo item : items) {
            if (item != null && item.getLastModified() > newest) {
                newest = item.getLastModified();
            }
        }
        lastModified = newest;
    }

    public void setOutsideStorage(boolean outsideStorage) {
        this.outsideStorage = outsideStorage;
    }

    /** The folder lies outside the primary storage (an SD card). */
    public boolean isSdCard() {
        return outsideStorage;
    }

    public boolean isOnSdCard() {
        return outsideStorage;
    }

    public boolean isFavorite() {
        return isFavorite || isFavorites;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getUpdateTime() {
        return lastModified;
    }

    /** The user opened the group: its new files are seen. */
    public void onOpened() {
        newCount = 0;
    }

    public void play() {
        newCount = 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<MediaGroup> getChildren() {
        return children;
    }

    public List<MediaGroup> getSubFolders() {
        return children;
    }

    public List<MediaInfo> getItems() {
        return items;
    }

    /** Items of the sub group with that id, or this group's items. */
    public List<MediaInfo> getItems(String groupId) {
        if (children != null && groupId != null) {
            for (MediaGroup child : children) {
                if (groupId.equals(child.groupId)) {
                    return child.items;
                }
            }
        }
        return items;
    }

    public List<MediaInfo> getMediaInfos() {
        return items;
    }

    public List<MediaInfo> getMedia() {
        return items;
    }

    public List<MediaInfo> getMediaList() {
        return items;
    }

    public List<MediaInfo> getVideos() {
        return items;
    }

    public List<MediaInfo> getFixedList() {
        return items;
    }

    /** This group's files, with those of its sub folders when withSubFolders. */
    public List<MediaInfo> getMedia(boolean withSubFolders) {
        if (!withSubFolders || children == null || children.isEmpty()) {
            return items;
        }
        List<MediaInfo> all = new ArrayList<>();
        if (items != null) {
            all.addAll(items);
        }
        for (MediaGroup child : children) {
            List<MediaInfo> childMedia = child.getMedia(true);
            if (childMedia != null) {
                all.addAll(childMedia);
            }
        }
        return all;
    }

    public List<MediaInfo> getMediaList(boolean withSubFolders) {
        return getMedia(withSubFolders);
    }

    public List<MediaInfo> getVideos(boolean withSubFolders) {
        return getMedia(withSubFolders);
    }

    public List<MediaInfo> getDisplayList(boolean withSubFolders, boolean stacked) {
        return getMedia(withSubFolders);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public int count() {
        return getCount();
    }

    public int itemCount() {
        return getCount();
    }

    public int size() {
        return getCount();
    }

    public int getMediaCount() {
        return getCount();
    }

    public int getCount(boolean withSubFolders) {
        List<MediaInfo> media = getMedia(withSubFolders);
        return media == null ? 0 : media.size();
    }

    public int getVideoCount(boolean withSubFolders) {
        return getCount(withSubFolders);
    }

    public int getMediaCount(boolean withSubFolders) {
        return getCount(withSubFolders);
    }

    /** Sum of the file sizes in bytes. */
    public long getTotalSize() {
        return getTotalSize(false);
    }

    public long getSize() {
        return getTotalSize(false);
    }

    public long totalSize() {
        return getTotalSize(false);
    }

    public long getTotalSize(boolean withSubFolders) {
        long sum = 0L;
        List<MediaInfo> media = getMedia(withSubFolders);
        if (media != null) {
            for (MediaInfo item : media) {
                if (item != null) {
                    sum += item.p;
                }
            }
        }
        return sum;
    }

    @Override
    public MediaGroup clone() {
        try {
            MediaGroup copy = (MediaGroup) super.clone();
            copy.setList(items == null ? null : new ArrayList<>(items));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
