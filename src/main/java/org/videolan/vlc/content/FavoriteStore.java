/*
 * Wraps MediaDatabase for the favourites code. Reading converts each stored PlayListManager bean
 * into a VideoFavoriteManager bean, and updatePlayList converts it back before saving. Item reads
 * and writes go straight to the database by playlist id.
 */
package org.videolan.vlc.content;

import android.content.Context;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The favourites' view of MediaDatabase: its playlists (the unnamed one holds the favourites) as
 * VideoFavoriteManager beans, and their items. The stored location is the list's first path; the
 * stored count is its videos and songs together.
 */
class FavoriteStore {

    private final MediaDatabase database;

    FavoriteStore(Context context) {
        // Each store opens its own MediaDatabase for the given context.
        database = new MediaDatabase(context);
    }

    /**
     * Returns null when the database does; otherwise returns one new bean per stored playlist, in
     * the database's order.
     */
    ArrayList<VideoFavoriteManager.PlayListBean> getPlayLists() {
        ArrayList<PlayListManager.PlayListBean> stored = database.getPlayLists();
        if (stored == null) {
            return null;
        }
        ArrayList<VideoFavoriteManager.PlayListBean> playLists = new ArrayList<>(stored.size());
        for (PlayListManager.PlayListBean bean : stored) {
            VideoFavoriteManager.PlayListBean playList = new VideoFavoriteManager.PlayListBean();
            playList.id = bean.id;
            playList.setName(bean.getName());
            playList.setFirstPath(bean.getLocation());
            playList.pinned = bean.prefixed;
            // The stored count is the combined total, and it all goes into videoCount: 3 videos
            // and 2 songs are saved as 5 and read back as videoCount 5.
            playList.videoCount = bean.count;
            playLists.add(playList);
        }
        return playLists;
    }

    ArrayList<MediaDataItem> getItems(int playListId) {
        return database.getMediaItems(playListId);
    }

    void addItems(int playListId, Collection<MediaDataItem> items) {
        database.insertMediaItems(playListId, items);
    }

    void removeItems(int playListId, Collection<MediaDataItem> items) {
        database.removeMediaItems(playListId, items);
    }

    void updatePlayList(VideoFavoriteManager.PlayListBean playList) {
        PlayListManager.PlayListBean bean = new PlayListManager.PlayListBean();
        bean.id = playList.id;
        bean.setName(playList.getName());
        bean.setLocation(playList.getFirstPath());
        bean.prefixed = playList.pinned;
        bean.count = playList.getVideoCount() + playList.getAudioCount();
        database.savePlayList(bean);
    }
}
