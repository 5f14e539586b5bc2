/*
 * Lets the user tick media items for the hosting MusicPlayListSelectActivity, whose selection set
 * this fragment changes directly. Items come either from the first selected group (playlist mode,
 * set by a launch argument) or from the media library's cached list, with a reload through a
 * listener when the cache is empty; ids the activity reports are left out. A text filter narrows
 * the shown list, and selectedCount tracks how many shown items are selected, so the select-all
 * checkbox can be kept in step without firing its own listener. The inner adapter reads the
 * fragment's displayedItems and selection directly.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.activities.MusicPlayListSelectActivity;
import org.videolan.vlc.utils.widget.RoundImageView;

public class PlaylistSelectFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private MediaLibrary.MediaListener mediaListener;
    private RecyclerView recyclerView;
    private boolean isPlaylistMode;
    private CheckBox selectAllCheckBox;
    private PlaylistAdapter adapter;
    /**
     * Full item list after exclusions; displayedItems is either this same list object or a
     * filtered copy of it.
     */
    private ArrayList<MediaDataItem> mediaItems;
    /**
     * Starts empty so getItemCount and the select-all handler work before any data has loaded.
     */
    private List<MediaDataItem> displayedItems = Collections.emptyList();
    private String filterText;
    /**
     * Number of displayedItems that are in selectedItems; recounted on each filter change and
     * adjusted by the checkbox handlers in between.
     */
    private int selectedCount;
    private View emptyView;
    private LinkedHashSet<MediaDataItem> selectedItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Playlist mode needs both arguments and a true flag under the decoded key; it also hides
        // row subtitles and centres row titles.
        isPlaylistMode = getArguments() != null && getArguments().getBoolean(StringDecoder.decode("", ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e5, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mediaListener is still null here if requestMediaList never ran, as in playlist mode or
        // when the cache was used.
        MediaLibrary.removeMediaListener(mediaListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Dropping the adapter releases the recycler's hold on it; onViewCreated builds a new
            // adapter and finds the recycler again.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a MusicPlayListSelectActivity; the cast throws otherwise, and
        // the same cast is repeated wherever the activity is used.
        selectedItems = ((MusicPlayListSelectActivity) getActivity()).getSelectedItems();
        adapter = new PlaylistAdapter(getActivity());
        recyclerView = view.findViewById(R.id.ze);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        selectAllCheckBox = view.findViewById(R.id.a2m);
        selectAllCheckBox.setOnCheckedChangeListener(this);

        emptyView = view.findViewById(R.id.s4);
        emptyView.setOnClickListener(this);

        // Playlist mode fills the list at once from the groups and never asks the media library.
        if (isPlaylistMode) {
            applySelectedGroup(ListNotifier.getGroups());
            return;
        }

        ArrayList<MediaInfo> cachedMedia = MediaLibrary.getCachedMedia();
        // A null or empty cache starts an asynchronous reload, and its result arrives through the
        // listener's onMediaLoaded.
        if (cachedMedia != null && cachedMedia.size() != 0) {
            applyMediaList(cachedMedia);
        } else {
            requestMediaList();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Analytics.logEvent(StringDecoder.decode(
                    "",
                    ""
            ), StringDecoder.decode("", ""));
            // Only items newly added count; e.g. with 10 items shown and 3 already selected the
            // set grows by 7, so selectedCount goes from 3 to 10.
            int initialSize = selectedItems.size();
            selectedItems.addAll(displayedItems);
            selectedCount += selectedItems.size() - initialSize;
        } else {
            int previousSize = selectedItems.size();
            // Likewise only items actually removed are subtracted, so selections of hidden items
            // outside displayedItems are kept.
            selectedItems.removeAll(displayedItems);
            selectedCount -= previousSize - selectedItems.size();
        }
        // Rebinding detaches each row checkbox's listener before setting it, so this refresh does
        // not change selectedCount again.
        adapter.notifyDataSetChanged();
        ((MusicPlayListSelectActivity) getActivity()).updateTitle();
    }

    @Override
    public void onClick(View v) {
        // Clicking the empty view flips select-all, which then runs onCheckedChanged.
        selectAllCheckBox.toggle();
    }

    private void requestMediaList() {
        // The same listener object is reused on repeat calls, and onDestroy removes that one
        // object.
        if (mediaListener == null) {
            mediaListener = new MediaLibrary.MediaListener() {
                @Override
                public void onLoadFinished() {
                }

                @Override
                public void onMediaLoaded(ArrayList<MediaInfo> mediaList) {
                    applyMediaList(mediaList);
                }
            };
        }
        MediaLibrary.addMediaListener(mediaListener);
        MediaLibrary.reload(null);
    }

    private void applyMediaList(ArrayList<MediaInfo> mediaList) {
        // Also drops results that arrive when isAlive reports false, leaving the current items
        // unchanged.
        if (!isAlive() || mediaList == null || mediaList.size() == 0) {
            return;
        }

        ArrayList<MediaDataItem> converted = MediaFileUtils.toMediaDataItems(mediaList);
        Set<String> excludedIds = ((MusicPlayListSelectActivity) getActivity()).getSelectedIds();

        // Items whose id field i is in the activity's set are skipped; a null set keeps every
        // converted item.
        if (excludedIds != null) {
            mediaItems = new ArrayList<>(converted.size());
            for (MediaDataItem item : converted) {
                if (!excludedIds.contains(item.i)) {
                    mediaItems.add(item);
                }
            }
        } else {
            mediaItems = new ArrayList<>(converted);
        }

        displayedItems = mediaItems;
        // The adapter is attached only once data exists, so the list stays empty until then.
        recyclerView.setAdapter(adapter);
    }

    private void applySelectedGroup(List<MediaGroup> groups) {
        if (groups == null) {
            return;
        }

        MediaGroup targetGroup = null;
        // Only the first group flagged selected is used; if none is flagged, nothing is shown.
        for (MediaGroup group : groups) {
            if (group.selected) {
                targetGroup = group;
                break;
            }
        }

        if (targetGroup == null) {
            return;
        }

        List<MediaInfo> mediaInfos = targetGroup.mediaList;
        Set<String> excludedIds = ((MusicPlayListSelectActivity) getActivity()).getSelectedIds();

        if (excludedIds != null) {
            mediaItems = new ArrayList<>(mediaInfos.size());
            for (MediaInfo info : mediaInfos) {
                if (!excludedIds.contains(info.i())) {
                    mediaItems.add(MediaFiles.toMediaDataItem(info));
                }
            }
        } else {
            mediaItems = new ArrayList<>(targetGroup.mediaList.size());
            for (MediaInfo info : mediaInfos) {
                mediaItems.add(MediaFiles.toMediaDataItem(info));
            }
        }

        displayedItems = mediaItems;
        recyclerView.setAdapter(adapter);
    }

    public void filterItems(String query) {
        // TextUtils.equals treats two nulls as equal, so repeating a query, or null, does nothing.
        if (TextUtils.equals(this.filterText, query)) {
            return;
        }
        // Checked before filterText is stored, so a call made while not alive is not remembered
        // and the same query runs again later.
        if (!isAlive()) {
            return;
        }
        this.filterText = query;
        // An empty query restores the full list and shows the empty view; a non-empty one shows a
        // filtered copy and hides it.
        if (TextUtils.isEmpty(query)) {
            if (displayedItems != mediaItems) {
                displayedItems = mediaItems == null ? Collections.emptyList() : mediaItems;
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            ArrayList<MediaDataItem> filtered = new ArrayList<>();
            if (mediaItems != null) {
                for (MediaDataItem item : mediaItems) {
                    // Case-insensitive substring match on the title field k; e.g. query "Lo"
                    // matches a title "Hello".
                    if (item.k.toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(item);
                    }
                }
            }
            displayedItems = filtered;
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Recounted from scratch because the shown set changed; selected items now hidden stay in
        // selectedItems but are not counted.
        selectedCount = 0;
        for (MediaDataItem item : displayedItems) {
            if (selectedItems.contains(item)) {
                selectedCount++;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        syncSelectAllCheckBox();
    }

    private void syncSelectAllCheckBox() {
        if (selectAllCheckBox == null) {
            return;
        }
        // Unchecks select-all when any shown item is unselected and checks it when at least one
        // item is shown and all are selected; the listener is detached around setChecked so no
        // items are added or removed.
        if (selectAllCheckBox.isChecked() && selectedCount < displayedItems.size()) {
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setOnCheckedChangeListener(this);
        } else if (!selectAllCheckBox.isChecked() && displayedItems.size() > 0 && selectedCount >= displayedItems.size()) {
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(true);
            selectAllCheckBox.setOnCheckedChangeListener(this);
        }
    }

    private class PlaylistAdapter extends RecyclerView.Adapter<SelectItemViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private LayoutInflater inflater;

        private PlaylistAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(SelectItemViewHolder holder, int position) {
            // Rows index displayedItems, so any change to that list must be followed by
            // notifyDataSetChanged.
            MediaDataItem item = displayedItems.get(position);
            holder.title.setText(item.k);
            // In playlist mode the holder has hidden the subtitle, so it is not filled.
            if (!isPlaylistMode) {
                holder.subtitle.setText(item.r);
            }
            // Detached before setChecked so binding a recycled row is not counted as a user
            // toggle.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedItems.contains(item));
            holder.checkBox.setOnCheckedChangeListener(this);
            // The checkbox tag gives the shared listener its item, and the row's tag gives the row
            // click its checkbox.
            holder.checkBox.setTag(item);
            holder.itemView.setTag(holder.checkBox);
            holder.itemView.setOnClickListener(this);
            // Glide.with on the fragment ties the image load to the fragment's lifecycle; the
            // placeholder shows until the art loads.
            Glide.with(PlaylistSelectFragment.this).load(ArtUrlResolver.resolve(item.u))
                    .centerCrop()
                    .placeholder(R.drawable.a3i)
                    .into(holder.thumbnail);
        }

        @Override
        public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectItemViewHolder(inflater.inflate(R.layout.ff, parent, false));
        }

        @Override
        public int getItemCount() {
            return displayedItems.size();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A null tag means the checkbox was never bound, and the change is ignored.
            MediaDataItem item = (MediaDataItem) buttonView.getTag();
            if (item != null) {
                if (isChecked) {
                    selectedCount++;
                    selectedItems.add(item);
                } else {
                    selectedCount--;
                    selectedItems.remove(item);
                }

                // Same rule as syncSelectAllCheckBox, but tested only in the direction just
                // toggled.
                if (!isChecked && selectAllCheckBox.isChecked() && selectedCount < displayedItems.size()) {
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(false);
                    selectAllCheckBox.setOnCheckedChangeListener(PlaylistSelectFragment.this);
                } else if (isChecked && !selectAllCheckBox.isChecked() && selectedCount >= displayedItems.size()) {
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(true);
                    selectAllCheckBox.setOnCheckedChangeListener(PlaylistSelectFragment.this);
                }

                ((MusicPlayListSelectActivity) getActivity()).updateTitle();
            }
        }

        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v.getTag();
            checkBox.toggle();
        }
    }

    private class SelectItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final RoundImageView thumbnail;
        private final TextView subtitle;
        private final CheckBox checkBox;

        public SelectItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.a7w);
            thumbnail = itemView.findViewById(R.id.iu);
            subtitle = itemView.findViewById(R.id.a5l);
            checkBox = itemView.findViewById(R.id.w1);
            // Without a subtitle the title is centred vertically; this assumes the title's parent
            // is a RelativeLayout, or the cast throws.
            if (isPlaylistMode) {
                subtitle.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }
    }
}
