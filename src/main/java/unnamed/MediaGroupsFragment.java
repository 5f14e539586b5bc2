/*
 * Lists media grouped by artist. Each item's artist, taken from its music info, is the group key,
 * and items are counted per key. One entry per artist is built with that count, then the entries
 * are sorted by locale-aware comparison of their titles. The overridden hooks supply the key, the
 * entries, the row view and its binding.
 */
package unnamed;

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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import maxplayer.mediaplayer.videoplayer.R;

public class MediaGroupsFragment extends FolderListFragment {
    public final String defaultKey = StringDecoder.decode("", "");

    /**
     * Row holder that looks up its extra views once at creation; only indicatorView is used when
     * binding.
     */
    private static class GroupViewHolder extends FolderListFragment.FolderViewHolder {
        private final TextView titleView2;
        private final TextView subtitleView2;
        private final CheckBox checkBox2;
        private final View headerView;
        private final View footerView;
        private final ImageView iconView2;
        private final View indicatorView;

        GroupViewHolder(View view) {
            super(view);
            titleView2 = (TextView)view.findViewById(R.id.w9);
            subtitleView2 = (TextView)view.findViewById(R.id.it);
            checkBox2 = (CheckBox)view.findViewById(R.id.ha);
            headerView = view.findViewById(R.id.tw);
            footerView = view.findViewById(R.id.o9);
            iconView2 = (ImageView)view.findViewById(R.id.nn);
            indicatorView = view.findViewById(R.id.adr);
        }
    }
    private static int compareGroupNames(Collator collator, FolderListFragment.FolderEntry folderEntry, FolderListFragment.FolderEntry folderEntry2) {
        // Collation-based comparison, so accents and case are ordered by the chosen locale's rules
        // rather than by raw character codes.
        return collator.compare(folderEntry.title, folderEntry2.title);
    }
    @Override
    List<FolderListFragment.FolderEntry> buildFolderEntries(ArrayList<MediaInfo> list) {
        // Null input gives null and empty input an empty list; otherwise items without an artist
        // are left out. Example: artists A, B, A produce entries A with count 2 and B with count
        // 1, each using the artist as both its first and second fields.
        if (list == null) {
            return null;
        }
        List<FolderListFragment.FolderEntry> folders = new ArrayList<>();
        if (list.isEmpty()) {
            return folders;
        }
        // Number of media items per group
        HashMap<String, MiscUtils.ValueHolder<Integer>> groupCounts = new HashMap<>();
        for (MediaInfo mediaInfo : list) {
            String folderKey = getFolderPath(mediaInfo);
            if (folderKey == null) {
                continue;
            }
            // The first sighting stores a holder of 1; later sightings raise the stored holder in
            // place, so no second put is needed.
            MiscUtils.ValueHolder<Integer> countItem = groupCounts.get(folderKey);
            if (countItem != null) {
                countItem.value = countItem.value + 1;
                continue;
            }
            groupCounts.put(folderKey, new MiscUtils.ValueHolder<>(1));
        }

        // HashMap iteration order is arbitrary, so the list has no meaningful order until the sort
        // below.
        for (Map.Entry<String, MiscUtils.ValueHolder<Integer>> entry : groupCounts.entrySet()) {
            String key = entry.getKey();
            MiscUtils.ValueHolder<Integer> estimateSize = entry.getValue();
            folders.add(new FolderListFragment.FolderEntry(key, key, estimateSize.value.intValue(), false));
        }

        Locale locale = ApplicationState.getInstance().getAppLocale();
        // Uses the app locale when one is set and the device default otherwise.
        Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
        Collections.sort(folders, (e1, e2) -> compareGroupNames(collator, e1, e2));
        return folders;
    }

    @Override
    byte getViewMode() {
        return 3;
    }


    @Override
    String getFolderPath(MediaInfo mediaInfo) {
        // Items with no music info, or with a null artist, yield null and are skipped when
        // counting.
        return mediaInfo.getMusicInfo() != null ? mediaInfo.getMusicInfo().getArtist() : null;
    }

    @Override
    void onBindFolderItem(FolderListFragment.FolderViewHolder holder, FolderListFragment.FolderEntry entry, int position) {
        GroupViewHolder subHolder = (GroupViewHolder)holder;
        // Only the row at position 0 shows the indicator; every other row hides it without
        // reserving space.
        subHolder.indicatorView.setVisibility((position == 0) ? View.VISIBLE : View.GONE);

    }
    @Override
    FolderListFragment.FolderViewHolder createViewHolder(ViewGroup group){
        // attachToRoot is false: the parent's layout params size the view, but it is not added to
        // the parent here.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.et, group, false);
        return new GroupViewHolder(view);
    }
}
