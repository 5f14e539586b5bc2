/*
 * Keeps the app's video playlists in a database and mirrors them in a lazily loaded in-memory
 * list, through one shared manager instance from getInstance. Each public method first calls
 * loadPlayLists, then changes a PlayListBean, writes it with the database, and copies the changed
 * fields onto the cached entry with the same playListId, because the caller's bean need not be the
 * cached object. The add methods count what addMedia actually inserted, and showAddResult turns
 * that count into a popup, anchored message or toast. PlayListBean and AddPlayListResult are
 * Parcelable so they can travel in Android bundles.
 */
package org.videolan.vlc.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;

import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.fragments.VideoFolderSelectFragment;
import org.videolan.vlc.fragments.VideoSelectFragment;
import org.videolan.vlc.fragments.playlist.VideoPlaylistDetailLongClickSelectFragment;

import unnamed.ApplicationState;
import unnamed.DialogHelper;
import unnamed.MediaQueue;
import unnamed.SharedPrefs;
import unnamed.StringLookup;
import unnamed.ToastUtils;
public class VideoPlayListManager {

    /**
     * The shared manager built by getInstance; it lives for the rest of the process, so its cache
     * and database handle do too.
     */
    private static VideoPlayListManager instance;
    private final Set selectedIds = new HashSet<>();
    private int selectedIndex = -1;
    private ArrayList<PlayListBean> playLists;
    /**
     * Null until the first loadPlayLists call; a null value is what marks the cache as not yet
     * loaded.
     */
    private PlayListDatabase database;
    /**
     * Guards refreshPlayLists against re-entry: set for the whole rebuild and cleared at its end.
     */
    private boolean syncing = false;

    private VideoPlayListManager() {

    }

    /**
     * Loads everything at most once, since a non-null database skips the block.
     * DatabaseMigration.copyLegacyDatabase runs before the database is created and queried, so the
     * first query sees whatever it copied.
     */
    private void loadPlayLists() {
        if (database == null) {
            DatabaseMigration.copyLegacyDatabase();
            database = new PlayListDatabase(ApplicationState.getAppContext());
            playLists = database.queryPlayLists();
        }
    }

    /**
     * Returns the live cached list, not a copy, so a caller that changes it changes the manager's
     * cache.
     */
    private ArrayList getPlayLists() {
        loadPlayLists();
        return playLists;
    }

    public static VideoPlayListManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayListManager.class) {
                if (instance == null) {
                    instance = new VideoPlayListManager();
                }
            }
            instance = new VideoPlayListManager();
        }
        return instance;
    }

    /**
     * Asks the database, not the cache, whether the playlist already holds an entry for this
     * value.
     */
    private boolean containsMedia(PlayListBean item, String resolvedMediaLocation) {
        loadPlayLists();
        return database.hasMedia(item.playListId, resolvedMediaLocation);
    }

    /**
     * Returns null when item or list is null, when list is empty, or when it holds only nulls.
     * Otherwise it returns a result whose videoCount and totalCount both equal the number
     * inserted. The caller's list is changed in place: nulls are removed, and with skipExisting so
     * are entries already in the playlist. Example: 5 entries, 1 null and 2 already present,
     * skipExisting true: 2 are inserted, mediaCount grows by 2, and the result is (0, 2, true, 2).
     */
    public AddPlayListResult addMedia(PlayListBean item,
                                      List<MediaInfo> list, boolean skipExisting) {
        loadPlayLists();
        if (item != null && list != null && list.size() != 0) {
            for (Iterator<MediaInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                if (iterator.next() == null)
                    iterator.remove();
            }

            // Reached when every entry was null.
            if (list.isEmpty()) return null;
            int videoCount = 0;
            for (Iterator<MediaInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                MediaInfo media = iterator.next();
                // Removing here is what keeps already-present media out of the insertMedia call
                // below, so list ends up holding only what gets inserted.
                if (skipExisting && containsMedia(item, media.g())) {
                    iterator.remove();
                    continue;
                }
                videoCount++;
                // Only a playlist with no artwork takes one: the g() value of the first media
                // counted here.
                if (item.artwork == null) {
                    item.artwork = media.g();
                    item.autoArtwork = false;
                }
            }

            // Adds only the counted items, never the skipped ones.
            item.mediaCount += videoCount;

            item.setDateModified(System.currentTimeMillis());
            if (database != null) {
                database.updatePlayList(item, true);
                database.insertMedia(item.playListId, list);
                if (playLists != null) {
                    for (PlayListBean object : playLists) {
                        // Copies the new date and count onto the cached bean with the same id,
                        // which may be a different object from item.
                        if (object.playListId == item.playListId) {
                            if (item.getDateModified() != 0) {
                                object.setDateModified(item.getDateModified());
                            }
                            object.mediaCount = item.mediaCount;
                            break;
                        }
                    }
                }
            }
            // Built with audioCount 0 and hasVideo true, so showAddResult only reaches its video
            // wording for results from here. If every entry was skipped, videoCount and totalCount
            // are 0.
            return new AddPlayListResult(0, videoCount, true, list.size());
        }

        return null;
    }

    /**
     * Passes a null anchor and showToast false, so when not in the playlist activity nothing is
     * shown to the user.
     */
    public void addMediaQuietly(PlayListBean item,
                                List<MediaInfo> list) {
        AddPlayListResult result = addMedia(item, list, true);
        showAddResult(null, item, result, null, false, false);
    }

    public void addMediaWithFeedback(PlayListBean item,
                                     List<MediaInfo> list, View anchor) {
        AddPlayListResult result = addMedia(item, list, true);
        showAddResult(null, item, result, anchor, false, true);
    }

    public void addMediaFromFragment(BaseFragment fragment,
                                     PlayListBean item,
                                     List<MediaInfo> list,
                                     View anchor, boolean isInPlaylistActivity) {
        addMediaFromFragmentFull(fragment, item, list, true, anchor, isInPlaylistActivity);
    }

    public void addMediaFromFragmentFull(BaseFragment fragment,
                                         PlayListBean item,
                                         List<MediaInfo> list,
                                         boolean skipExisting,
                                         View anchor, boolean isInPlaylistActivity) {
        AddPlayListResult result = addMedia(item, list, skipExisting);
        showAddResult(fragment, item, result, anchor, isInPlaylistActivity, true);
    }

    /**
     * contains uses PlayListBean.equals, which compares only playListId. An unsaved bean (id -1)
     * is therefore skipped when another unsaved bean is already cached.
     */
    public void addPlayList(PlayListBean item) {
        loadPlayLists();
        if (!playLists.contains(item)) {
            item.dateAdded = System.currentTimeMillis();
            // The bean goes into the cache before its id is known; the id assigned by savePlayList
            // is then set on the same object.
            playLists.add(item);
            item.playListId = database.savePlayList(item);
            if (playLists != null) {
                for (PlayListBean object : playLists) {
                    if (object.playListId == item.playListId) {
                        if (item.getDateModified() != 0) {
                            object.setDateModified(item.getDateModified());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Linear scan of the cached list; returns null when no playlist has that id.
     */
    public PlayListBean getPlayListById(int playlistId) {
        List<PlayListBean> playLists = getAllPlayLists();
        for (PlayListBean playList : playLists) {
            if (playList.playListId == playlistId) return playList;
        }
        return null;
    }

    public List<PlayListBean> getAllPlayLists() {
        List list = getPlayLists();
        if (list == null) {
            // Falls back to an immutable empty list, so callers can iterate without a null check
            // but cannot add to it.
            list = Collections.emptyList();
        }
        return (List<PlayListBean>) list;
    }

    /**
     * Reads straight from the database each time, so the result reflects stored media rather than
     * the cached mediaCount.
     */
    public ArrayList<MediaInfo> getPlayListMedia(PlayListBean item) {
        loadPlayLists();
        if (item == null) {
            return null;
        }
        return database.queryMedia(item.playListId);
    }

    public boolean removePlayList(PlayListBean item) {
        loadPlayLists();
        if (item != null && playLists.contains(item)) {
            // An id of -1 means the bean was never saved, so there is no database row to delete.
            if (item.playListId != -1) {
                database.deletePlayList(item.playListId);
            }
            return playLists.remove(item);
        } else {
            return false;
        }
    }

    /**
     * item must be non-null whenever candidates is non-null. items is the list that remains after
     * the removal: an empty list clears the artwork, a non-empty one takes g() of its first entry,
     * and null leaves the artwork as it was. Nothing happens at all when candidates is null.
     */
    public void removeMedia(PlayListBean item, Iterable<MediaInfo> candidates, List<MediaInfo> items, View anchor) {
        loadPlayLists();
        int videoCount = 0;
        if (candidates != null) {
            // Counts by iterating, since an Iterable has no size; each candidate also lowers
            // mediaCount by one.
            for (MediaInfo candidate : candidates) {
                videoCount++;
                item.mediaCount--;
            }
            // Clamps a count that went below zero. Example: mediaCount 2 with 3 candidates gives
            // -1, which is stored as 0.
            if (item.mediaCount < 0) {
                item.mediaCount = 0;
            }
            database.deleteMedia(item.playListId, candidates);

            if (items != null) {
                if (items.isEmpty()) {
                    item.artwork = null;
                } else {
                    item.artwork = items.get(0).g();
                }
                item.autoArtwork = false;
            }
            database.updatePlayList(item, true);

            if (playLists != null) {
                for (PlayListBean object : playLists) {
                    if (object.playListId == item.playListId) {
                        if (item.getDateModified() != 0) {
                            object.setDateModified(item.getDateModified());
                        }
                        break;
                    }
                }
            }

            if (anchor != null) {
                // Picks the wording by count: more than 1 gives the plural video text, exactly 1
                // the singular, and 0 the files text, each formatted with videoCount.
                int msg = 0;
                if (videoCount > 1) {
                    msg = R.string.number_videos_removed;
                } else if (videoCount == 1) {
                    msg = R.string.number_video_removed;
                } else {
                    msg = R.string.number_files_removed;
                }
                DialogHelper.showMessage(anchor, 0, 0, anchor.getResources().getString(msg, videoCount));
            }
        }
    }

    /** Stores the given (renamed) videos in the playlist again after removeMedia dropped their old entries. */
    public void updateVideos(PlayListBean item, List<MediaInfo> list) {
        loadPlayLists();
        if (item == null || list == null || list.isEmpty()) {
            return;
        }
        database.insertMedia(item.playListId, list);
        // Assumes every entry is new, so the count grows by the full list size without checking
        // for duplicates.
        item.mediaCount += list.size();
        database.updatePlayList(item, false);
        if (playLists != null) {
            for (PlayListBean object : playLists) {
                if (object.playListId == item.playListId) {
                    object.mediaCount = item.mediaCount;
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when either prefix is empty or both are equal. Otherwise the database rewrites
     * paths in every cached playlist, passing excludePath along unchanged.
     */
    public void replaceMediaPathPrefix(String oldPrefix,
                                       String newPrefix,
                                       String excludePath) {
        loadPlayLists();
        if (TextUtils.isEmpty(oldPrefix)
                || TextUtils.isEmpty(newPrefix)
                || TextUtils.equals(oldPrefix, newPrefix)) {
            return;
        }

        if (playLists == null || playLists.isEmpty()) {
            return;
        }

        for (PlayListBean item : playLists) {
            if (item == null) {
                continue;
            }
            database.replaceMediaPath(item.playListId, oldPrefix, newPrefix, excludePath);
        }
    }

    /**
     * Does nothing for a null result. The wording is chosen from the counts, while the number
     * shown is always totalCount. Example: videoCount 3 and audioCount 0 pick n_videos_added
     * formatted with 3.
     */
    public void showAddResult(BaseFragment fragment,
                              PlayListBean item, AddPlayListResult result, View anchor, boolean isInPlaylistActivity, boolean showToast) {
        if (result != null) {
            int msg = 0, audioCount = result.audioCount, videoCount = result.videoCount;
            if (audioCount > 0 && videoCount > 0) {
                msg = R.string.number_files_add_playlist;
            } else if (videoCount > 1) {
                msg = R.string.n_videos_added;
            } else if (videoCount == 1) {
                msg = R.string.video_added;
            } else if (audioCount > 1) {
                msg = R.string.n_songs_added;
            } else if (audioCount == 1) {
                msg = R.string.song_added;
            } else {
                // Both counts are zero, for example when addMedia skipped every entry; hasVideo
                // alone then decides the wording.
                if (result.hasVideo) {
                    msg = R.string.video_added;
                } else {
                    msg = R.string.song_added;
                }
            }

            if (isInPlaylistActivity) {
                if (fragment != null && fragment.getActivity() instanceof MainActivity) {
                    boolean random = false;
                    // The popup gets random set to true only for these three selection fragments.
                    if (fragment instanceof VideoSelectFragment || fragment instanceof VideoPlaylistDetailLongClickSelectFragment
                            || fragment instanceof VideoFolderSelectFragment) {
                        random = true;
                    }
                    ((MainActivity) fragment.getActivity())
                            .showPlaylistAddedPopup(item, fragment.getString(msg, result.totalCount), random);
                } else if (fragment != null && fragment.getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                    ((VideoMusicPlaylistDetailActivity) fragment.getActivity())
                            .showPopupForVideoPlaylistWithOption(item, fragment.getString(msg, result.totalCount), fragment instanceof VideoPlaylistDetailLongClickSelectFragment);
                } else {
                    // Falls back to a toast when there is no fragment or its activity is neither
                    // of the two handled types.
                    ToastUtils.showToast(ApplicationState.getAppContext().getString(msg, result.totalCount));
                }
            } else {
                // Outside the playlist activity an anchor takes priority; the toast appears only
                // when there is no anchor and showToast is set.
                if (anchor != null) {
                    DialogHelper.showMessage(anchor,
                            0, 0, anchor.getResources().getString(msg, result.totalCount));
                } else if (showToast) {
                    ToastUtils.showToast(ApplicationState.getAppContext().getString(msg, result.totalCount));
                }
            }
        }
    }

    /**
     * Rebuilds each playlist's count and artwork from its stored media and saves it. The artwork
     * becomes g() of the first entry once the list is sorted with the user's saved order, and a
     * playlist with no media ends up with null artwork and count 0.
     */
    public void refreshPlayLists() {
        if (syncing) {
            return;
        }
        syncing = true;
        loadPlayLists();
        final List<PlayListBean> allPlayLists = getAllPlayLists();
        if (allPlayLists != null && !allPlayLists.isEmpty()) {
            for (PlayListBean item : allPlayLists) {
                if (item == null) {
                    continue;
                }
                ArrayList<MediaInfo> list = getPlayListMedia(item);
                int count = 0;
                String artworkFile = null;
                if (list != null && !list.isEmpty()) {
                    count = list.size();
                    // Both preference keys are the resolved prefix followed by item.hashCode(), so
                    // each playlist keeps its own sort field and direction. The defaults are 0 and
                    // false when nothing is stored.
                    String sortKey = StringLookup.resolve("", "");
                    sortKey = sortKey + item.hashCode();
                    String orderKey = StringLookup.resolve("", "");
                    orderKey = orderKey + item.hashCode();
                    MediaQueue.sortItemsBy(list, SharedPrefs.getInt2(sortKey, 0), SharedPrefs.getBoolean2(orderKey, false));
                    artworkFile = list.get(0).g();
                }

                item.artwork = artworkFile;
                item.mediaCount = count;
                // The position is reset to 0 for every playlist on each rebuild.
                item.position = 0;
                database.savePlayList(item);
            }
        }
        syncing = false;
    }

    /**
     * Returns whatever the database reports, passing oldParentPath in the same slot that
     * replaceMediaPathPrefix uses for excludePath.
     */
    public boolean updateMediaPath(PlayListBean item, String oldPath, String newPath, String oldParentPath) {
        loadPlayLists();
        return database.replaceMediaPath(item.playListId, oldPath, newPath, oldParentPath);
    }

    /**
     * A count of 0 also clears the artwork, and the position is reset to 0 for any count.
     */
    public void setMediaCount(PlayListBean item, int n) {
        loadPlayLists();
        if (item == null) {
            return;
        }
        if (n == 0) {
            item.artwork = null;
        }
        item.mediaCount = n;
        item.position = 0;
        if (playLists != null) {
            for (PlayListBean object : playLists) {
                if (object.playListId == item.playListId) {
                    object.mediaCount = n;
                    break;
                }
            }
        }
        database.savePlayList(item);
    }

    /**
     * Sets the artwork on item and on the cached bean with the same id, then saves item.
     */
    public void setArtwork(PlayListBean item, String artwork) {
        loadPlayLists();
        if (item == null) {
            return;
        }
        item.setArtwork(artwork);
        if (playLists != null) {
            for (PlayListBean object : playLists) {
                if (object.playListId == item.playListId) {
                    object.artwork = artwork;
                    break;
                }
            }
        }
        database.savePlayList(item);
    }

    /**
     * Renames item and the cached bean with the same id, then saves item.
     */
    public void setName(PlayListBean item, String playlistName) {
        loadPlayLists();
        if (item == null) {
            return;
        }
        item.setName(playlistName);
        if (playLists != null) {
            for (PlayListBean object : playLists) {
                if (object.playListId == item.playListId) {
                    object.name = playlistName;
                    break;
                }
            }
        }
        database.savePlayList(item);
    }

    /** Orders the playlists by name (sortType 0) or by the date they last changed (1), descending when desc. */
    public static void sortPlaylists(List<PlayListBean> playlists, final int sortType, final boolean desc) {
        if (playlists == null || playlists.size() < 2) {
            return;
        }
        Collections.sort(playlists, new java.util.Comparator<PlayListBean>() {
            @Override
            public int compare(PlayListBean a, PlayListBean b) {
                int result;
                // Any sortType other than 0 sorts by date. Null names compare as empty strings, so
                // nameless playlists come first in ascending order.
                if (sortType == 0) {
                    String nameA = a.getName() == null ? "" : a.getName();
                    String nameB = b.getName() == null ? "" : b.getName();
                    result = nameA.compareToIgnoreCase(nameB);
                } else {
                    // A dateModified of 0 means never changed, so dateAdded is used instead.
                    // Example: a with modified 0 and added 100 against b with modified 50 compares
                    // 100 to 50, putting a after b in ascending order.
                    long dateA = a.getDateModified() != 0 ? a.getDateModified() : a.getDateAdded();
                    long dateB = b.getDateModified() != 0 ? b.getDateModified() : b.getDateAdded();
                    result = Long.compare(dateA, dateB);
                }
                return desc ? -result : result;
            }
        });
    }

    /**
     * A playlist row as held in memory: id, name, artwork, counts and dates. playListId -1 marks a
     * bean that has not been saved yet.
     */
    public static class PlayListBean implements Parcelable {

        public static final Creator<PlayListBean> CREATOR = new Creator<PlayListBean>() {
            @Override
            public PlayListBean createFromParcel(Parcel in) {
                return new PlayListBean(in);
            }

            @Override
            public PlayListBean[] newArray(int size) {
                return new PlayListBean[size];
            }
        };
        /**
         * Every write from the manager sets this to false.
         */
        public boolean autoArtwork;
        public long dateModified;
        public long dateAdded;
        int playListId = -1;
        int mediaCount;
        int position;
        private String name;
        private String artwork;

        /**
         * Reads fields in the exact order writeToParcel writes them; changing one order without
         * the other corrupts every field read after the change.
         */
        private PlayListBean(Parcel in) {
            name = in.readString();
            playListId = in.readInt();
            artwork = in.readString();
            position = in.readInt();
            mediaCount = in.readInt();
            dateModified = in.readLong();
            dateAdded = in.readLong();
            autoArtwork = in.readInt() != 0;
        }

        public PlayListBean() {

        }

        public int getPosition() {
            return position;
        }

        public String getArtwork() {
            return artwork;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Equality depends only on playListId, so two unsaved beans (both -1) count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && getClass() == o.getClass()) {
                PlayListBean object = (PlayListBean) o;
                if (playListId == object.playListId) {
                    return true;
                }
            }
            return false;
        }

        public long getDateAdded() {
            return dateAdded;
        }

        public int getPlayListId() {
            return playListId;
        }

        public long getDateModified() {
            return dateModified;
        }

        /**
         * The id plus the hash of dateAdded's decimal text. Example: id 3 with dateAdded 0 gives 3
         * + "0".hashCode() = 3 + 48 = 51. refreshPlayLists builds its preference keys from this
         * value, so changing it loses the saved sort settings.
         */
        @Override
        public int hashCode() {
            return playListId + ("" + dateAdded).hashCode();
        }

        public String getName() {
            return name;
        }

        public int getMediaCount() {
            return mediaCount;
        }

        /**
         * True only while name is null; an empty name still counts as named.
         */
        public boolean isNameless() {
            return name == null;
        }

        public void setArtwork(String artwork) {
            this.artwork = artwork;
        }

        public void setDateModified(long dateModified) {
            this.dateModified = dateModified;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(playListId);
            dest.writeString(artwork);
            dest.writeInt(position);
            dest.writeInt(mediaCount);
            dest.writeLong(dateModified);
            dest.writeLong(dateAdded);
            // Stored as an int, matching readInt() != 0 in the parcel constructor.
            dest.writeInt(autoArtwork ? 1 : 0);
        }

    }

    /**
     * The outcome of one addMedia call: per-kind counts, a fallback kind flag, and the total that
     * showAddResult puts into its message.
     */
    public static class AddPlayListResult implements Parcelable {

        public static final Creator<AddPlayListResult> CREATOR = new Creator<AddPlayListResult>() {
            @Override
            public AddPlayListResult createFromParcel(Parcel in) {
                return new AddPlayListResult(in);
            }

            @Override
            public AddPlayListResult[] newArray(int size) {
                return new AddPlayListResult[size];
            }
        };
        private int audioCount;
        private int videoCount;
        private boolean hasVideo;
        private int totalCount;

        private AddPlayListResult(int audioCount, int videoCount, boolean hasVideo, int totalCount) {
            this.audioCount = audioCount;
            this.videoCount = videoCount;
            this.hasVideo = hasVideo;
            this.totalCount = totalCount;
        }

        /**
         * Reads in the order writeToParcel writes, with hasVideo read as a single byte.
         */
        private AddPlayListResult(Parcel in) {
            audioCount = in.readInt();
            videoCount = in.readInt();
            hasVideo = in.readByte() != 0;
            totalCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(audioCount);
            dest.writeInt(videoCount);
            dest.writeByte((byte) (hasVideo ? 1 : 0));
            dest.writeInt(totalCount);
        }
    }
}
