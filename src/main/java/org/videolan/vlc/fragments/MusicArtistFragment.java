/*
 * Builds and shows the artist list of the music library as overrides of MusicFolderFragment's
 * hooks. buildFolderList counts songs per artist name into FolderEntry rows sorted by title.
 * onBindFolderItem shows each artist's song count and name. It then shows either an unknown-artist
 * image or the name's first letter on a rounded tinted background, with the colors cycling through
 * a six-entry palette by row position. getCircleBackground keeps one background drawable per color
 * in an access-ordered cache, so rows with the same color share one instance.
 */
package org.videolan.vlc.fragments;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.MediaInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.ApplicationState;
import unnamed.DisplayUtils;
import unnamed.MiscUtils;
import unnamed.StringLookup;

public class MusicArtistFragment extends MusicFolderFragment {

    public final String blank = StringLookup.get("", "");

    /**
     * Paired with textColors by index, so both arrays must keep the same length; each background
     * has a low alpha of 0x21, while each text color is opaque.
     */
    private final int[] tintColors = {
            0x21FF2870,
            0x21E78F10,
            0x21FFD853,
            0x213BD9E0,
            0x212882FF,
            0x217158FF
    };

    private final int[] textColors = {
            0xFFC9234F,
            0xFFE38600,
            0xFFD69400,
            0xFF0C8D73,
            0xFF0E74A2,
            0xFF864BFF
    };

    // Access-ordered cache of background drawables, keeping at most 24 entries
    private final LinkedHashMap<Integer, GradientDrawable> drawableCache =
            new LinkedHashMap<Integer, GradientDrawable>(16, 0.75f, true) {
                // With access order on, get moves an entry to the end, and after each put the
                // least recently used entry is dropped once the size passes 24; only the six tint
                // colors ever reach this cache.
                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, GradientDrawable> eldest) {
                    return size() > 24;
                }
            };

    /**
     * Despite the name, the drawable is a rectangle with 3dp corners; a cached instance is
     * returned as is and set on every row with that color.
     */
    private GradientDrawable getCircleBackground(int color) {
        GradientDrawable drawable = drawableCache.get(color);
        if (drawable != null) return drawable;

        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(DisplayUtils.dpToPx(ApplicationState.getAppContext(), 3f));

        drawableCache.put(color, drawable);
        return drawable;
    }

    @Override
    void updateHeaderCount(HeaderViewHolder holder, int count) {
        // Uses the plural string only when count is above 1, so 0 uses the singular resource.
        if (holder != null && holder.titleView != null) {
            if (count > 1) {
                holder.titleView.setText(getString(R.string._artists, count));
            } else {
                holder.titleView.setText(getString(R.string._artist, count));
            }
        }
    }

    @Override
    void onBindFolderItem(FolderViewHolder holder, FolderEntry f, int position) {
        ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
        // Unlike the album list, the spacer here is hidden on the first row and shown on all
        // others.
        viewHolder.spaceView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (viewHolder.countView4 != null) {
            viewHolder.countView4.setVisibility(View.GONE);
        }
        int songCount = f.songCount;
        String countStr = songCount > 1 ? getString(R.string.count_songs, songCount)
                : getString(R.string.count_song, songCount);
        viewHolder.subtitleView.setText(countStr);

        final String name = f.title != null ? f.title : "";
        viewHolder.nameView2.setText(name);

        // For example, position 7 gives index 7 % 6 = 1, so the row gets background 0x21E78F10 and
        // text 0xFFE38600.
        int colorIndex = position % tintColors.length;
        final int bgColor = tintColors[colorIndex];
        final int textColor = textColors[colorIndex];

        viewHolder.thumbBackground.setBackground(null);

        // This is a substring match, so any name containing the localized unknown text or either
        // looked-up string gets the unknown-artist image and no letter.
        if (name.contains(getString(R.string.unknown)) ||
                name.contains(StringLookup.get("", "")) ||
                name.contains(StringLookup.get("", ""))) {
            viewHolder.firstLetterView.setText("");
            viewHolder.thumbBackground.setBackgroundResource(R.drawable.ic_artist_unknow);
        } else {
            String firstLetter = firstLetter(name);
            // A blank or whitespace-only name gives an empty letter, which is replaced by a
            // looked-up fallback string.
            viewHolder.firstLetterView.setText(firstLetter.isEmpty() ? StringLookup.get("", "") : firstLetter);
            viewHolder.firstLetterView.setTextColor(textColor);
            viewHolder.thumbBackground.setBackground(getCircleBackground(bgColor));
        }
    }

    @Override
    FolderViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_folder_list_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_music, parent, false);
            return new ArtistViewHolder(view);
        }
    }

    @Override
    List<FolderEntry> buildFolderList(ArrayList<MediaInfo> allSongs) {
        // A null list gives null, while an empty list gives an empty result.
        if (allSongs == null) return null;
        List<FolderEntry> list = new ArrayList<>();
        if (allSongs.isEmpty()) return list;
        // Count songs per artist name
        HashMap<String, MiscUtils.ValueHolder<Integer>> map = new HashMap<>();
        // Songs with no music info or no artist name are skipped; for example, two songs by "B"
        // give one entry with a count of 2.
        for (MediaInfo item : allSongs) {
            if (item.getMusicInfo() == null) continue;
            String key = item.getMusicInfo().getArtist();
            if (key == null) continue;
            MiscUtils.ValueHolder<Integer> counter = map.get(key);
            if (counter != null) {
                counter.value++;
            } else {
                map.put(key, new MiscUtils.ValueHolder<>(1));
            }
        }
        for (Map.Entry<String, MiscUtils.ValueHolder<Integer>> entry : map.entrySet()) {
            String title = entry.getKey();
            // The artist name is passed as both of the first two arguments, together with the song
            // count.
            FolderEntry albumItem = new FolderEntry(title, title, entry.getValue().value, false);
            list.add(albumItem);
        }
        // The map order is unspecified, so rows are sorted with a Collator for the app locale, or
        // the default locale when none is set.
        Locale locale = ApplicationState.getInstance().getAppLocale();
        final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        Collections.sort(list, (o1, o2) -> collator.compare(o1.title, o2.title));
        return list;
    }

    @Override
    byte getMediaType() {
        return 3;
    }

    @Override
    String getMediaFolder(MediaInfo info) {
        // Returns the artist name used as the grouping key above, or null when the song has no
        // music info.
        if (info.getMusicInfo() != null) {
            return info.getMusicInfo().getArtist();
        } else {
            return null;
        }
    }

    // First code point of the trimmed text, or an empty string
    private static String firstLetter(String text) {
        if (text == null) return "";
        text = text.trim();
        if (text.isEmpty()) return "";
        // Reading a code point keeps a surrogate pair together, so a name starting with an emoji
        // yields both chars rather than half of one.
        int codePoint = text.codePointAt(0);
        return new String(Character.toChars(codePoint));
    }

    private static class ArtistViewHolder extends FolderViewHolder {
        private final TextView subtitleView;
        private final TextView firstLetterView;
        private final TextView nameView2;
        private final TextView countView4;
        private final CheckBox checkBox2;
        private final View moreView;
        private final View itemView;
        private final ImageView iconView2;
        private final View thumbBackground;
        private final View spaceView;

        /**
         * Any of these may be null if the inflated layout lacks its id, which is why countView4 is
         * checked before use.
         */
        ArtistViewHolder(View convertView) {
            super(convertView);
            thumbBackground = convertView.findViewById(R.id.view_thumb_bg);
            subtitleView = convertView.findViewById(R.id.subtitle);
            firstLetterView = convertView.findViewById(R.id.tv_name_first);
            nameView2 = convertView.findViewById(R.id.name);
            countView4 = convertView.findViewById(R.id.count);
            checkBox2 = convertView.findViewById(R.id.checkbox);
            moreView = convertView.findViewById(R.id.more);
            itemView = convertView.findViewById(R.id.item_view);
            iconView2 = convertView.findViewById(R.id.icon);
            spaceView = convertView.findViewById(R.id.view_space);
        }
    }
}
