/*
 * Keeps the set of favourite media paths in memory and mirrors it into a FavoriteStore of
 * playlists, where the favourites are the first playlist whose name is null. The store is opened
 * lazily: every public entry point except getInstance, getCurrentPlayListId and reloadFavorites
 * first calls ensureLoaded. ensureLoaded copies the legacy database, opens the store, reads all
 * playlists and rebuilds the set from the unnamed playlist. loadItems reads a playlist's items and
 * also prunes entries whose files are gone, saving the playlist's new counts and first path to the
 * store.
 */
package org.videolan.vlc.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.ApplicationState;
import unnamed.ArtUrlResolver;
import unnamed.MediaLibrary;
import unnamed.StringLookup;

public class VideoFavoriteManager {
    /**
     * Created once by getInstance; the constructor does no work, so loading waits for the first
     * ensureLoaded.
     */
    private static VideoFavoriteManager instance;
    private ArrayList playLists;
    private FavoriteStore store;
    private Set favorites = new HashSet();
    /**
     * Stays -1 until an unnamed playlist is found; while it is -1, addFavorite and removeFavorite
     * change only memory, not the store.
     */
    private int currentPlayListId = -1;

    private VideoFavoriteManager() {
    }

    private void ensureLoaded() {
        if (this.favorites == null) {
            this.favorites = new HashSet();
        }
        if (this.store == null) {
            // Runs only on the first load, before the store is opened.
            DatabaseMigration.copyLegacyDatabase();
            FavoriteStore favoriteStore = new FavoriteStore(ApplicationState.getAppContext());
            // Assigned before rebuildFavoriteSet because that path reaches loadItems, which calls
            // ensureLoaded again; with store already set, the nested call returns without
            // reloading.
            this.store = favoriteStore;
            this.playLists = favoriteStore.getPlayLists();
            rebuildFavoriteSet();
        }
    }

    private ArrayList getLoadedPlayLists() {
        ensureLoaded();
        return this.playLists;
    }

    public static VideoFavoriteManager getInstance() {
        if (instance == null) {
            synchronized (VideoFavoriteManager.class) {
                if (instance == null) {
                    instance = new VideoFavoriteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the first playlist with a null name; if there is none, the set stays empty and
     * currentPlayListId keeps its old value. Loading the items also prunes missing files, so the
     * set holds only files that passed that check, plus paths under the looked-up prefix.
     */
    private void rebuildFavoriteSet() {
        PlayListBean unnamedPlayList;
        if (this.favorites == null) {
            this.favorites = new HashSet();
        }
        this.favorites.clear();
        ArrayList playLists = this.playLists;
        if (playLists != null) {
            Iterator it = playLists.iterator();
            while (true) {
                if (!it.hasNext()) {
                    unnamedPlayList = null;
                    break;
                }
                unnamedPlayList = (PlayListBean) it.next();
                if (unnamedPlayList.isUnnamed()) {
                    break;
                }
            }
            if (unnamedPlayList != null) {
                this.currentPlayListId = unnamedPlayList.id;
                ArrayList items = loadItems(unnamedPlayList);
                if (items != null) {
                    for (Object item : items) {
                        this.favorites.add(((MediaDataItem) item).i);
                    }
                }
            }
        }
    }

    public void addFavorite(MediaDataItem mediaDataItem) {
        ensureLoaded();
        // The store write is skipped when no unnamed playlist has been seen, but the in-memory set
        // and counts still change.
        if (this.currentPlayListId != -1) {
            this.store.addItems(this.currentPlayListId, Collections.singleton(mediaDataItem));
        }
        this.favorites.add(mediaDataItem.i);
        ArrayList playLists = this.playLists;
        if (playLists != null) {
            Iterator it = playLists.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                PlayListBean bean = (PlayListBean) it.next();
                if (bean.isUnnamed()) {
                    // Only the first unnamed playlist's count changes: q selects audio over video,
                    // and the return ends the scan.
                    if (mediaDataItem.q) {
                        bean.audioCount++;
                        return;
                    } else {
                        bean.videoCount++;
                        return;
                    }
                }
            }
        }
    }

    public int getCurrentPlayListId() {
        return this.currentPlayListId;
    }

    /**
     * Linear search over the loaded playlists; returns null when no id matches.
     */
    public PlayListBean getPlayList(int id) {
        List<PlayListBean> lists = getPlayLists();
        for (PlayListBean bean : lists) {
            if (bean.id == id) {
                return bean;
            }
        }
        return null;
    }

    public List<PlayListBean> getPlayLists() {
        List<PlayListBean> loaded = getLoadedPlayLists();
        // A store that returned no list is shown to callers as an empty list.
        return loaded == null ? Collections.emptyList() : loaded;
    }

    /** The paths of the favourite videos and songs. */
    public Set getFavorites() {
        ensureLoaded();
        return this.favorites;
    }

    public boolean isFavorite(String path) {
        ensureLoaded();
        return this.favorites.contains(path);
    }

    /**
     * Returns null for a null playlist, otherwise the store's item list after pruning. Items whose
     * path starts with the looked-up prefix are counted as video without touching the file system.
     * Every other item is checked on disk: if the file exists it is refreshed from the file and
     * counted as audio or video by q; if it is missing it is removed from both the list and the
     * store.
     */
    public ArrayList loadItems(PlayListBean playListBean) {
        ensureLoaded();
        if (playListBean == null) {
            return null;
        }
        ArrayList items = this.store.getItems(playListBean.id);
        if (items != null) {
            Iterator it = items.iterator();
            int audioCount = 0;
            int videoCount = 0;
            boolean pinned = false;
            String firstPath = null;
            while (it.hasNext()) {
                MediaDataItem mediaDataItem = (MediaDataItem) it.next();
                if (mediaDataItem.i.startsWith(StringLookup.get("", ""))) {
                    videoCount++;
                    if (firstPath == null) {
                        firstPath = mediaDataItem.i;
                    }
                } else {
                    File file = new File(mediaDataItem.i);
                    if (file.exists()) {
                        // x, w and k are overwritten with the file's modification time, size and
                        // name on every load.
                        mediaDataItem.x = file.lastModified();
                        mediaDataItem.w = file.length();
                        mediaDataItem.k = file.getName();
                        if (mediaDataItem.q) {
                            audioCount++;
                        } else {
                            videoCount++;
                        }
                        if (firstPath == null) {
                            // Only the first kept item sets firstPath: audio uses the resolved art
                            // URL from u, video uses its own path. pinned is true only when that
                            // first item is audio with j at least MIN_DURATION.
                            if (mediaDataItem.q) {
                                firstPath = ArtUrlResolver.resolve(mediaDataItem.u);
                            } else {
                                firstPath = mediaDataItem.i;
                            }
                            pinned = mediaDataItem.q && mediaDataItem.j >= MediaLibrary.MIN_DURATION;
                        }
                    } else {
                        it.remove();
                        this.store.removeItems(playListBean.id, Collections.singleton(mediaDataItem));
                    }
                }
            }
            // Writes back only when a count or firstPath differs. For example, stored counts of 2
            // video and 1 audio, with one video file now gone, give 1 and 1, so the bean is
            // updated and saved. A change in pinned alone does not trigger a write.
            if (!(videoCount == playListBean.videoCount && audioCount == playListBean.audioCount && TextUtils.equals(firstPath, playListBean.firstPath))) {
                playListBean.videoCount = videoCount;
                playListBean.audioCount = audioCount;
                playListBean.setFirstPath(firstPath);
                playListBean.pinned = pinned;
                this.store.updatePlayList(playListBean);
            }
        }
        return items;
    }

    /**
     * Does the same work as rebuildFavoriteSet but without calling ensureLoaded; before the first
     * load playLists is null, so the set is only emptied.
     */
    public void reloadFavorites() {
        PlayListBean unnamedPlayList;
        if (this.favorites == null) {
            this.favorites = new HashSet();
        }
        this.favorites.clear();
        ArrayList playLists = this.playLists;
        if (playLists != null) {
            Iterator it = playLists.iterator();
            while (true) {
                if (!it.hasNext()) {
                    unnamedPlayList = null;
                    break;
                }
                unnamedPlayList = (PlayListBean) it.next();
                if (unnamedPlayList.isUnnamed()) {
                    break;
                }
            }
            if (unnamedPlayList != null) {
                this.currentPlayListId = unnamedPlayList.id;
                ArrayList items = loadItems(unnamedPlayList);
                if (items != null) {
                    for (Object item : items) {
                        this.favorites.add(((MediaDataItem) item).i);
                    }
                }
            }
        }
    }

    public void removeFavorite(MediaDataItem mediaDataItem) {
        ensureLoaded();
        if (this.currentPlayListId != -1) {
            this.store.removeItems(this.currentPlayListId, Collections.singleton(mediaDataItem));
        }
        this.favorites.remove(mediaDataItem.i);
        ArrayList playLists = this.playLists;
        if (playLists != null) {
            Iterator it = playLists.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                PlayListBean bean = (PlayListBean) it.next();
                if (bean.isUnnamed()) {
                    // Mirrors addFavorite: decrements the first unnamed playlist's audio or video
                    // count, chosen by q, and stops there.
                    if (mediaDataItem.q) {
                        bean.audioCount--;
                        return;
                    } else {
                        bean.videoCount--;
                        return;
                    }
                }
            }
        }
    }

    /**
     * A playlist record; a null name marks the favourites playlist, and id defaults to -1.
     */
    public static class PlayListBean implements Parcelable {
        public static final Parcelable.Creator<PlayListBean> CREATOR = new Parcelable.Creator<PlayListBean>() {
            @Override
            public PlayListBean createFromParcel(Parcel parcel) {
                return new PlayListBean(parcel);
            }

            @Override
            public PlayListBean[] newArray(int size) {
                return new PlayListBean[size];
            }
        };
        int audioCount;
        int id = -1;
        private String name;
        private String firstPath;
        int videoCount;
        public boolean pinned;

        public PlayListBean() {
        }

        public int getAudioCount() {
            return this.audioCount;
        }

        public String getFirstPath() {
            return this.firstPath;
        }

        public String getName() {
            return this.name;
        }

        public int getVideoCount() {
            return this.videoCount;
        }

        public boolean isUnnamed() {
            return this.name == null;
        }

        public void setFirstPath(String path) {
            this.firstPath = path;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the fields in the exact order writeToParcel writes them; pinned travels as an int,
         * 1 for true and 0 for false.
         */
        private PlayListBean(Parcel parcel) {
            this.name = parcel.readString();
            this.id = parcel.readInt();
            this.firstPath = parcel.readString();
            this.audioCount = parcel.readInt();
            this.videoCount = parcel.readInt();
            this.pinned = parcel.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.name);
            parcel.writeInt(this.id);
            parcel.writeString(this.firstPath);
            parcel.writeInt(this.audioCount);
            parcel.writeInt(this.videoCount);
            parcel.writeInt(this.pinned ? 1 : 0);
        }
    }
}
