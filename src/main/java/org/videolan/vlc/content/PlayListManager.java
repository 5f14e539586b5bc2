/*
 * Keeps the song playlists in a cache that is read once from MediaDatabase and served by a lazily
 * created single manager. Every operation that touches storage first calls loadPlayLists, so the
 * database and the cache exist before use. Each change is written through savePlayList,
 * insertMediaItems or removeMediaItems, and adding or deleting a playlist also updates the cached
 * list in place. reload and addPlayList(result, anchor) drop the cache so the next call reads it
 * from the database again. Playlists match by their stored id, and new songs are numbered after
 * the playlist's current count.
 */
package org.videolan.vlc.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import unnamed.AppUtils2;
import unnamed.ApplicationState;
import unnamed.DialogHelper;
import unnamed.MediaPair;

/** The song playlists kept in MediaDatabase: the default one (no name) and the user's own. */
public class PlayListManager {

    /**
     * The one shared manager, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static PlayListManager instance;
    private MediaDatabase database;
    private ArrayList<PlayListBean> playLists;

    private PlayListManager() {
    }

    public static PlayListManager getInstance() {
        if (instance == null) {
            // The outer check skips the lock once the manager exists; the inner check stops two
            // threads that both passed the first check from each creating a manager.
            synchronized (PlayListManager.class) {
                if (instance == null) {
                    instance = new PlayListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the database with the application context on first use and fills the cache only while
     * it is null. A null answer from getPlayLists becomes an empty list, so the later contains,
     * add and remove calls work on an empty cache instead of failing.
     */
    private void loadPlayLists() {
        if (database == null) {
            database = new MediaDatabase(ApplicationState.getAppContext());
        }
        if (playLists == null) {
            playLists = database.getPlayLists();
            if (playLists == null) {
                playLists = new ArrayList<>();
            }
        }
    }

    /**
     * Returns the cached ArrayList itself, so a caller that changes it changes the manager's cache
     * too.
     */
    public ArrayList<PlayListBean> getPlayLists() {
        loadPlayLists();
        return playLists;
    }

    /** Forgets the cached playlists: the next call reads them from the database again. */
    public void reload() {
        playLists = null;
    }

    /** A song moved from oldPath to newPath: the playlists keep it under its new path. */
    public void updatePath(String oldPath, String newPath) {
        // Loading first makes sure the database object exists before the path pair is handed to
        // it.
        loadPlayLists();
        database.updateMediaUris(Collections.singletonList(new MediaPair<>(oldPath, newPath)));
    }

    public void addPlayList(PlayListBean playList) {
        loadPlayLists();
        // contains uses PlayListBean.equals, which matches only saved ids. A new bean with id -1
        // is always saved and added, while a bean already in the cache is skipped.
        if (!playLists.contains(playList)) {
            // The id returned by the save is set before the bean enters the cache, so later
            // equals, hashCode and deletePlayList use the stored id.
            playList.id = database.savePlayList(playList);
            playLists.add(playList);
        }
    }

    public void createPlayList(PlayListBean playList) {
        addPlayList(playList);
    }

    /** Adds the songs not in the playlist yet; returns how many were added. */
    private int insertItems(PlayListBean playList, Collection<MediaDataItem> items) {
        loadPlayLists();
        // A null playlist or null collection returns 0 without touching the database.
        if (playList == null || items == null) return 0;
        ArrayList<MediaDataItem> fresh = new ArrayList<>();
        for (MediaDataItem item : items) {
            // Skips null entries and songs whose i value the database already holds for this
            // playlist id.
            if (item != null && !database.containsMedia(playList.id, item.i)) {
                // Numbers the new songs after the existing ones. With count 5, the first fresh
                // song gets v = 6 and the second v = 7.
                item.v = playList.count + fresh.size() + 1;
                fresh.add(item);
            }
        }
        // The count that insertMediaItems reports, not fresh.size(), is added to the playlist's
        // count. The playlist is then saved so the stored count matches.
        int count = database.insertMediaItems(playList.id, fresh);
        playList.count += count;
        database.savePlayList(playList);
        return count;
    }

    public int addItem(PlayListBean playList, MediaDataItem item) {
        ArrayList<MediaDataItem> items = new ArrayList<>();
        items.add(item);
        return insertItems(playList, items);
    }

    public void addItems(PlayListBean playList, List<MediaDataItem> items, View anchor) {
        int count = insertItems(playList, items);
        if (anchor != null) {
            // The tip appears only when an anchor view is given, and its text is formatted with
            // the added count.
            DialogHelper.showTip(anchor, 0, 0, anchor.getResources().getString(R.string.so, count));
        }
    }

    public void addToPlayList(PlayListBean playList, List<MediaDataItem> items, View anchor) {
        addItems(playList, items, anchor);
    }

    /** Adds the songs the playlist lacks (the songs picker); the result says how many. */
    public AddPlayListResult addToPlayList(PlayListBean playList, List<MediaDataItem> items, boolean skipExisting) {
        // The result carries the number insertItems added, so a caller can later show it through
        // showAddResult.
        return new AddPlayListResult(insertItems(playList, items));
    }

    public void deletePlayList(PlayListBean playList) {
        loadPlayLists();
        // Removes the rows by id, then removes the cached bean that equals this one by id.
        database.removePlayList(playList.id);
        playLists.remove(playList);
    }

    public void renamePlayList(PlayListBean playList, String name) {
        loadPlayLists();
        // Renames the bean in place and saves it. The cache sees the new name only if it holds
        // this same object.
        playList.setName(name);
        database.savePlayList(playList);
    }

    /** Keeps the path of the song the playlist shows as its cover (its location: MediaFileUtils.loadPlaylistCover). */
    public void setCover(PlayListBean playList, String path) {
        if (playList == null) return;
        loadPlayLists();
        playList.setLocation(path);
        database.savePlayList(playList);
    }

    public ArrayList<MediaDataItem> getMediaItems(PlayListBean playList) {
        loadPlayLists();
        // If the database returns a list, duration becomes the sum of every item's j; for example,
        // j values 1000 and 2500 give 3500. If it returns null, the bean's duration is left
        // unchanged.
        ArrayList<MediaDataItem> items = database.getMediaItems(playList.id);
        if (items != null) {
            long duration = 0;
            for (MediaDataItem item : items) duration += item.j;
            playList.duration = duration;
        }
        return items;
    }

    public ArrayList<MediaDataItem> getItems(PlayListBean playList) {
        return getMediaItems(playList);
    }

    /** Gives each song read back from the database (path only) its display name. */
    public void prepareMediaItems(List<MediaDataItem> items) {
        if (items == null) return;
        for (MediaDataItem item : items) {
            // Only a missing k is filled, derived from i, so an existing name is kept and items
            // without i are left alone.
            if (item.k == null && item.i != null) {
                item.k = AppUtils2.deriveName(item.i);
            }
        }
    }

    public void updateItems(List<MediaDataItem> items) {
        prepareMediaItems(items);
    }

    /** Drops the removed songs from the playlist; remaining is what the screen still shows. */
    public void removeItems(PlayListBean playList, List<MediaDataItem> removed, List<MediaDataItem> remaining, View anchor) {
        loadPlayLists();
        database.removeMediaItems(playList.id, removed);
        // The count is the remaining list's size when one is given. Otherwise it is the old count
        // minus the removed songs, floored at 0: count 3 with 5 removed gives 0.
        playList.count = remaining != null ? remaining.size() : Math.max(0, playList.count - removed.size());
        database.savePlayList(playList);
    }

    public void removeFromPlayList(PlayListBean playList, List<MediaDataItem> removed, List<MediaDataItem> remaining, View anchor) {
        removeItems(playList, removed, remaining, anchor);
    }

    public void showAddResult(AddPlayListResult result, View anchor) {
        // Does nothing without a result or without a view to anchor the tip to.
        if (result == null || anchor == null) return;
        DialogHelper.showTip(anchor, 0, 0, anchor.getResources().getString(R.string.so, result.count));
    }

    public void addPlayList(AddPlayListResult result, View anchor) {
        // Drops the cache so the next call rereads the playlists from the database, then shows the
        // added count.
        playLists = null;
        showAddResult(result, anchor);
    }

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
         * Stays -1 until savePlayList assigns the stored id.
         */
        int id = -1;
        int count;
        int position;
        boolean prefixed;
        long duration;
        private String name;
        private String location;

        public PlayListBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; prefixed travels as one
         * byte.
         */
        private PlayListBean(Parcel in) {
            id = in.readInt();
            count = in.readInt();
            position = in.readInt();
            prefixed = in.readByte() != 0;
            duration = in.readLong();
            name = in.readString();
            location = in.readString();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getCount() {
            return count;
        }

        public int getPosition() {
            return position;
        }

        public long getDuration() {
            return duration;
        }

        /** The playlist the database starts with has no name. */
        public boolean isDefault() {
            return name == null;
        }

        /** A playlist whose stored location carries the marker (MediaDatabase.parseName) is not edited by hand. */
        public boolean isLocked() {
            return prefixed;
        }

        /** 1 for a playlist whose stored location carries the marker (MediaDatabase.parseName), else 0. */
        public int getType() {
            return prefixed ? 1 : 0;
        }

        @Override
        public boolean equals(Object o) {
            // A bean with id -1 equals no bean, itself included, so unsaved playlists never match
            // in contains or remove.
            return o instanceof PlayListBean && ((PlayListBean) o).id == id && id != -1;
        }

        @Override
        public int hashCode() {
            // Equal beans share an id, so hashing by id agrees with equals.
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must stay in step with the Parcel constructor, or every later field
            // would be read into the wrong member.
            dest.writeInt(id);
            dest.writeInt(count);
            dest.writeInt(position);
            dest.writeByte((byte) (prefixed ? 1 : 0));
            dest.writeLong(duration);
            dest.writeString(name);
            dest.writeString(location);
        }
    }

    /** What the playlist picker screen hands back: how many songs it added. */
    public static class AddPlayListResult implements Parcelable {

        public static final Creator<AddPlayListResult> CREATOR = new Creator<AddPlayListResult>() {
            @Override
            public AddPlayListResult createFromParcel(Parcel in) {
                // The parcel holds only the added count, written by writeToParcel.
                return new AddPlayListResult(in.readInt());
            }

            @Override
            public AddPlayListResult[] newArray(int size) {
                return new AddPlayListResult[size];
            }
        };
        private final int count;

        public AddPlayListResult(int count) {
            this.count = count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
        }
    }
}
