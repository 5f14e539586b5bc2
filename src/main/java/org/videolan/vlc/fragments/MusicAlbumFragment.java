/*
 * Builds and shows the album list of the music library as overrides of MusicFolderFragment's
 * hooks. buildFolderList groups the songs by album name into AlbumItem entries, each holding a
 * song count plus the artist and cover URL taken from the first song seen for that album, then
 * sorts them by title. createViewHolder picks a header or an album row by view type, and
 * onBindFolderItem fills that row from an AlbumItem. getMediaFolder returns the same album name
 * that buildFolderList groups by.
 */
package org.videolan.vlc.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.MediaInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.MusicExtraInfo;

import unnamed.ApplicationState;
import unnamed.ArtUrlResolver;
import unnamed.MediaPair;
import unnamed.MiscUtils;
import unnamed.StringLookup;

public class MusicAlbumFragment extends MusicFolderFragment {

    public final String blank = StringLookup.get("", "");

    /**
     * Uses the plural string only when count is above 1, so both 0 and 1 use the singular
     * resource; nothing happens if the holder or its title view is null.
     */
    @Override
    void updateHeaderCount(HeaderViewHolder holder, int count) {
        if (holder != null && holder.titleView != null) {
            if (count > 1) {
                holder.titleView.setText(getString(R.string._albums, count));
            } else {
                holder.titleView.setText(getString(R.string._album, count));
            }
        }
    }

    @Override
    void onBindFolderItem(FolderViewHolder holder, FolderEntry f, int position) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        AlbumItem album = (AlbumItem) f;
        // The spacer is shown only above the first row.
        viewHolder.spaceView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (viewHolder.countView3 != null) {
            viewHolder.countView3.setVisibility(View.GONE);
        }
        int songCount = album.songCount;
        // For example, 1 gives count_song and 3 gives count_songs.
        String countText = songCount > 1 ? getString(R.string.count_songs, songCount)
                : getString(R.string.count_song, songCount);
        viewHolder.subtitleView.setText(album.artist + StringLookup.get("", "") + countText);
        // No disk cache and no memory cache are used, so the cover is fetched again on every bind;
        // the placeholder stays until the image arrives.
        Glide.with(this).load(album.coverUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_music_play_list_cover_new)
                .into(viewHolder.thumbView);
    }

    @Override
    FolderViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the list header; every other type is an album row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_folder_list_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_music, parent, false);
            return new AlbumViewHolder(view);
        }
    }

    @Override
    List<FolderEntry> buildFolderList(ArrayList<MediaInfo> allSongs) {
        // A null list gives null, while an empty list gives an empty result, so callers can tell
        // missing data apart from no songs.
        if (allSongs == null) return null;
        List<FolderEntry> list = new ArrayList<>();
        if (allSongs.isEmpty()) return list;

        // Group songs by album name, keeping a song count and the first song of each album
        HashMap<String, MediaPair<MiscUtils.ValueHolder<Integer>, MediaInfo>> map = new HashMap<>();
        // Songs with no music info or no album name are skipped. The first song of an album is
        // stored with a count of 1, and later songs only raise that count. For example, three
        // songs of album "A" give a count of 3 and keep the first of them.
        for (MediaInfo item : allSongs) {
            if (item.getMusicInfo() == null) continue;
            String key = item.getMusicInfo().getAlbum();
            if (key == null) continue;
            MediaPair<MiscUtils.ValueHolder<Integer>, MediaInfo> mediaCount = map.get(key);
            if (mediaCount != null) {
                mediaCount.first.value++;
            } else {
                map.put(key, new MediaPair<>(new MiscUtils.ValueHolder<>(1), item));
            }
        }

        for (Map.Entry<String, MediaPair<MiscUtils.ValueHolder<Integer>, MediaInfo>> entry : map.entrySet()) {
            AlbumItem albumItem = new AlbumItem(entry.getKey(), entry.getValue().first.value);
            MusicExtraInfo extraInfo = entry.getValue().second.getMusicInfo();
            entry.getValue().second.g();
            // The artist and cover come from that first stored song only.
            if (extraInfo != null) {
                albumItem.artist = extraInfo.getArtist();
                albumItem.coverUrl = ArtUrlResolver.resolve(extraInfo.getAlbumId());
            }
            list.add(albumItem);
        }
        // HashMap iteration order is unspecified, so the list is sorted with a Collator for the
        // app locale, or the default locale when none is set.
        Locale locale = ApplicationState.getInstance().getAppLocale();
        final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        Collections.sort(list, (o1, o2) -> collator.compare(o1.title, o2.title));
        return list;
    }

    @Override
    byte getMediaType() {
        return 2;
    }

    @Override
    String getMediaFolder(MediaInfo info) {
        if (info.getMusicInfo() != null) {
            return info.getMusicInfo().getAlbum();
        } else {
            return null;
        }
    }

    /**
     * countView3 is null-checked when binding, since findViewById returns null if the layout lacks
     * that id.
     */
    private static class AlbumViewHolder extends FolderViewHolder {
        private final TextView subtitleView;
        private final ImageView thumbView;
        private final TextView countView3;
        private final View spaceView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            spaceView = itemView.findViewById(R.id.view_space);
            countView3 = itemView.findViewById(R.id.count);
            subtitleView = itemView.findViewById(R.id.subtitle);
            thumbView = itemView.findViewById(R.id.thumbIcon);
        }
    }

    private static class AlbumItem extends FolderEntry {
        private String artist;
        private String coverUrl;

        /**
         * The album name is passed as both of the first two arguments, together with the song
         * count; artist and coverUrl are filled in later by buildFolderList.
         */
        AlbumItem(String album, int size) {
            super(album, album, size, false);
        }
    }
}
