/*
 * Shows a searchable, checkable list of media so the user can pick items and append them to one
 * playlist. Media come from the library cache or from a reload delivered to a listener. Items
 * whose i value the hosting activity reports are dropped, the rest fill mediaItems, and the search
 * box narrows that list into filteredItems for display. Selection lives in selectedKeys, keyed by
 * each item's i value, so it survives re-filtering. Each selection change refreshes the action bar
 * count, the add button and the options menu. Adding hands the chosen items to PlayListManager,
 * posts a PlaylistChangedEvent and finishes the activity.
 */
package org.videolan.vlc.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.activities.MusicPlayListSelectActivity;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.utils.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;
import unnamed.DisplayUtils;
import unnamed.Logger;
import com.bumptech.glide.Glide;
import unnamed.ArtUrlResolver;
import unnamed.MediaLibrary;
import unnamed.MediaLibrary.MediaListener;
import unnamed.MediaFileUtils;
import unnamed.ThemeUtils;
import unnamed.StringLookup;
import unnamed.PlaylistChangedEvent;

/**
 * Implements OnClickListener to handle three fragment-level views: the add button, the search
 * clear icon and the select-all icon placed in the menu's action view.
 */
public class MusicPlayListSelectFragment extends BaseFragment implements View.OnClickListener {
    private ActionBar actionBar;
    private RecyclerView recyclerView;
    private MusicSelectAdapter adapter;
    private ViewGroup emptyView;
    private AppCompatEditText searchEdit;
    private AppCompatImageView clearSearchButton;
    private AppCompatTextView emptyHint;
    private AppCompatTextView addVideoButton;
    private RecyclerView.OnScrollListener scrollListener;
    private MediaListener mediaLibraryListener;

    /**
     * Full candidate list once items already reported by the activity are removed;
     * getSelectedItems reads from this list, not the filtered one.
     */
    private List<MediaDataItem> mediaItems = new ArrayList<>();
    /**
     * What the adapter displays. filterItems rebuilds it in place, while setMediaItems replaces
     * the list object.
     */
    private List<MediaDataItem> filteredItems = new ArrayList<>();
    /**
     * Selected items' i values. Keys stay here when a search hides their items, so selection
     * persists across searches.
     */
    private final Set<String> selectedKeys = new HashSet<>();

    /**
     * The playlist goes into the public field directly rather than a Bundle; addSelectedToPlayList
     * does nothing while it is null.
     */
    public static MusicPlayListSelectFragment newInstance(PlayListManager.PlayListBean playList) {
        MusicPlayListSelectFragment fragment = new MusicPlayListSelectFragment();
        fragment.playList = playList;
        return fragment;
    }

    public PlayListManager.PlayListBean playList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
        View view = inflater.inflate(R.layout.fragment_music_play_list_select, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.ll_empty);
        emptyHint = view.findViewById(R.id.empty_hint);
        searchEdit = view.findViewById(R.id.et_search);
        clearSearchButton = view.findViewById(R.id.iv_clear);
        addVideoButton = view.findViewById(R.id.tv_add_video);
        addVideoButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(null);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_select_close);
        // Shows the current selection count, which is zero for a freshly created fragment.
        actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters on every edit. A null Editable counts as empty text, which restores
                // the full list.
                filterItems(s == null ? "" : s.toString());
            }
        });
        // The adapter is created before loading starts because setMediaItems attaches it to the
        // RecyclerView.
        adapter = new MusicSelectAdapter(getActivity());
        ArrayList list = MediaLibrary.getCachedMedia();
        // A non-empty cached list is used at once; otherwise the list arrives later through the
        // media listener.
        if (list == null || list.isEmpty()) {
            loadMediaItems();
        } else {
            setMediaItems(list);
        }
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reacts only when a drag begins, so the keyboard drops away as soon as the
                    // user starts scrolling the list.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // hide keyboard
                        if (recyclerView.findFocus() != null) {
                            recyclerView.findFocus().clearFocus();
                        }
                        DisplayUtils.hideKeyboard(recyclerView);
                    }
                }
            };
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Needs a target playlist and at least one selected key that still matches an item in
     * mediaItems. The activity is finished only after the add call and the event post have both
     * run.
     */
    private void addSelectedToPlayList() {
        if (playList != null) {
            List<MediaDataItem> selectedItems = getSelectedItems();
            if (selectedItems != null && !selectedItems.isEmpty()) {
                PlayListManager.getInstance().addItems(playList, selectedItems, null);
                EventBus.getDefault().post(new PlaylistChangedEvent(playList.getId()));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) return false;
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (item.getItemId() == R.id.select_all) {
            toggleSelectAll();
        }
        // After the home or select_all handling, the result still comes from the superclass, so
        // this method does not report the item as consumed itself.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Works on visible items only. Example: three items shown, two selected, so not all are
     * selected and the third is added, giving a count of three; calling again removes all three.
     * Keys of items hidden by the search are never touched.
     */
    private void toggleSelectAll() {
        // With no list there is nothing to toggle, so only the menu and button are refreshed.
        if (filteredItems == null) {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            updateAddButton();
            return;
        }
        boolean areAllItemsSelected = true;
        for (MediaDataItem item : filteredItems) {
            if (!selectedKeys.contains(item.i)) {
                areAllItemsSelected = false;
                break;
            }
        }

        if (areAllItemsSelected) {
            for (MediaDataItem item : filteredItems) {
                selectedKeys.remove(item.i);
            }
        } else {
            for (MediaDataItem item : filteredItems) {
                selectedKeys.add(item.i);
            }
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
        }
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            // A full refresh is used because any number of rows may have changed state.
            adapter.notifyDataSetChanged();
        }
        updateAddButton();
    }

    /**
     * Runs after every invalidateOptionsMenu call. It hides select-all when nothing is listed.
     * Otherwise it sets a checked icon only if every filtered item is selected.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem selectAllItem = menu.findItem(R.id.select_all);
        boolean hasItems = false;
        if (selectAllItem != null) {
            if (filteredItems != null && !filteredItems.isEmpty()) {
                selectAllItem.setVisible(true);
                hasItems = true;
            } else {
                selectAllItem.setVisible(false);
            }
            if (hasItems) {
                boolean allSelected = true;
                for (MediaDataItem item : filteredItems) {
                    if (!selectedKeys.contains(item.i)) {
                        allSelected = false;
                        break;
                    }
                }
                // A new action view is inflated on each pass and replaces the previous one. Its
                // icon uses this fragment as click listener, so taps arrive in onClick under
                // iv_select_all.
                View actionView = getLayoutInflater().inflate(R.layout.menu_playlist_select, null);
                if (actionView != null) {
                    selectAllItem.setActionView(actionView);
                    AppCompatImageView selectAllIconView = actionView.findViewById(R.id.iv_select_all);
                    selectAllIconView.setImageResource(allSelected ? R.drawable.ic_menu_checked : R.drawable.ic_menu_unchecked);
                    selectAllIconView.setOnClickListener(this);
                } else {
                    // Fallback that sets the icon on the menu item itself when no action view
                    // could be built.
                    selectAllItem.setIcon(allSelected ? R.drawable.ic_menu_checked : R.drawable.ic_menu_unchecked);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_playlist_item_select, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks once the fragment is no longer alive, since the views and activity may be
        // gone.
        if (!isAlive()) return;
        if (v.getId() == R.id.tv_add_video) {
            // The button stays clickable when nothing is selected; this check is what makes it do
            // nothing in that state.
            if (!selectedKeys.isEmpty()) {
                addSelectedToPlayList();
            }
        } else if (v.getId() == R.id.iv_select_all) {
            toggleSelectAll();
        } else if (v.getId() == R.id.iv_clear) {
            // Clearing the text fires afterTextChanged, which restores the full list through
            // filterItems.
            searchEdit.setText("");
        }
    }

    /**
     * Only the button's look changes here; whether it acts is decided in onClick. The menu is
     * invalidated so the select-all icon matches the new selection.
     */
    private void updateAddButton() {
        if (selectedKeys == null || selectedKeys.isEmpty()) {
            addVideoButton.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
            addVideoButton.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCantClickTextColor));
        } else {
            addVideoButton.setBackgroundResource(R.drawable.bg_btn_green_new);
            addVideoButton.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCanClickTextColor));
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Case-insensitive substring match on each item's k value. Example: key "Ab" keeps an item
     * whose k is "my abc", because both sides are lowercased. Items with an empty k never match a
     * non-empty key.
     */
    private void filterItems(final String key) {
        if (TextUtils.isEmpty(key)) {
            clearSearchButton.setVisibility(View.INVISIBLE);
            searchEdit.setBackgroundResource(R.drawable.bg_search_edittext);
        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
            searchEdit.setBackgroundResource(R.drawable.bg_search_edittext_has_text);
        }
        // With no media at all, the empty-library hint is shown and filteredItems is left as it
        // was.
        if (mediaItems == null || mediaItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyHint.setText(R.string.empty_music);
        } else {
            filteredItems.clear();
            if (TextUtils.isEmpty(key)) {
                filteredItems.addAll(mediaItems);
            } else {
                if (mediaItems != null && !mediaItems.isEmpty()) {
                    for (MediaDataItem item : mediaItems) {
                        final String fileName = item.k;
                        if (!TextUtils.isEmpty(fileName)) {
                            // The first test is a case-sensitive match; the second lowercases both
                            // sides to catch matches that differ only in case.
                            if (fileName.contains(key)
                                    || fileName.toLowerCase().contains(key.toLowerCase())) {
                                filteredItems.add(item);
                            }
                        }
                    }
                }
            }

            // An empty result with no search text hides the empty view; only a search with no
            // matches shows the no-result hint.
            if (filteredItems == null || filteredItems.isEmpty()) {
                if (TextUtils.isEmpty(key)) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyHint.setText(R.string.search_no_result);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            if (adapter != null) {
                // The adapter receives the key so bindItem can highlight the matching part of each
                // title.
                adapter.setFilter(key);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Walks mediaItems, so selected items hidden by the current search are still returned, in
     * mediaItems order.
     */
    private List<MediaDataItem> getSelectedItems() {
        List<MediaDataItem> selectedItems = new ArrayList<>();
        if (!mediaItems.isEmpty()) {
            for (MediaDataItem item : mediaItems) {
                if (selectedKeys.contains(item.i)) {
                    selectedItems.add(item);
                }
            }
        }
        return selectedItems;
    }

    private void setMediaItems(ArrayList listValue) {
        // May be called from the library listener after the fragment is gone, hence the liveness
        // check first.
        if (!isAlive()) return;
        // A null or empty list changes nothing, leaving the previous items and views as they were.
        if (listValue != null && listValue.size() != 0) {
            ArrayList<MediaDataItem> mediaItemArrayList = MediaFileUtils.toMediaDataItems(listValue);
            // Assumes the host is MusicPlayListSelectActivity. Example: ten converted items with
            // three of their i values in this set leave seven in mediaItems.
            Set<String> filterPathSet = ((MusicPlayListSelectActivity) getActivity()).getSelectedIds();
            if (filterPathSet != null) {
                mediaItems = new ArrayList<>(mediaItemArrayList.size());
                for (MediaDataItem mediaItem : mediaItemArrayList) {
                    if (!filterPathSet.contains(mediaItem.i)) {
                        mediaItems.add(mediaItem);
                    }
                }
            } else {
                mediaItems = new ArrayList<MediaDataItem>(mediaItemArrayList);
            }
            Logger.debug(StringLookup.decode("", "") + mediaItems.size());

            // A fresh copy of the whole list, so every item is shown until the search text changes
            // again.
            filteredItems = new ArrayList<>(mediaItems);
            // The adapter is attached only here, so the RecyclerView has none until media arrive.
            recyclerView.setAdapter(adapter);
            if (!mediaItems.isEmpty()) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The listener is built once and reused. It is registered before reload so the delivered list
     * reaches setMediaItems. Load completion needs no handling.
     */
    private void loadMediaItems() {
        if (mediaLibraryListener == null) {
            mediaLibraryListener = new MediaListener() {
                @Override
                public void onLoadFinished() {

                }

                @Override
                public void onMediaLoaded(ArrayList listValue) {
                    setMediaItems(listValue);
                }
            };
        }
        MediaLibrary.addMediaListener(mediaLibraryListener);
        MediaLibrary.reload(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only when the fragment itself is destroyed, not with its view;
        // setMediaItems guards against late callbacks with isAlive.
        MediaLibrary.removeMediaListener(mediaLibraryListener);
    }

    @Override
    public void onDestroyView() {
        // Detaches the scroll listener and adapter and drops the view references. Nulling
        // recyclerView lets posted refresh runnables skip their removeCallbacks call.
        super.onDestroyView();
        if (recyclerView != null) {
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        // Cleared so onViewCreated builds a new listener for the next view.
        scrollListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any open keyboard when the screen loses focus.
        if (searchEdit != null) DisplayUtils.hideKeyboard(searchEdit);
    }

    /**
     * Caches the row's views, looked up once per inflated row.
     */
    private class MusicSelectViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final RoundImageView coverView;
        private final TextView subtitleView;
        private final CheckBox checkBox;

        public MusicSelectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            coverView = itemView.findViewById(R.id.cover);
            subtitleView = itemView.findViewById(R.id.subtitle);
            checkBox = itemView.findViewById(R.id.music_check);
        }
    }

    /**
     * Reads the outer fragment's filteredItems and selectedKeys directly, so those lists must be
     * updated before any notify call.
     */
    private class MusicSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private String filterText;

        public MusicSelectAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public MusicSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicSelectViewHolder(inflater.inflate(R.layout.item_music_select_list, parent, false));
        }

        public void setFilter(String filter) {
            filterText = filter;
        }

        @Override
        public int getItemCount() {
            // Row count follows the current filtered list; null counts as zero rows.
            return filteredItems == null ? 0 : filteredItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MusicSelectViewHolder) holder, position);
        }

        /**
         * Highlights the first case-insensitive match. Example: title "Hello World" with filter
         * "wor" gives a lowercase index of 6, so the accent span covers characters 6 to 9, "Wor".
         */
        public void bindItem(MusicSelectViewHolder holder, int position) {
            final MediaDataItem item = filteredItems.get(position);
            final String title = item.k;

            if (!TextUtils.isEmpty(filterText)
                    && title.toLowerCase().contains(filterText.toString().toLowerCase())) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                SpannableString textToBold = new SpannableString(title);
                textToBold.setSpan(foregroundColorSpan, title.toLowerCase().indexOf(filterText.toString().toLowerCase()),
                        title.toLowerCase().indexOf(filterText.toString().toLowerCase()) + filterText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.titleView.setText(textToBold);
            } else {
                holder.titleView.setText(title);
            }
            holder.subtitleView.setText(item.r);
            // The row and the checkbox both carry the item as tag and share one click handler, so
            // a tap on either toggles the same key.
            holder.checkBox.setTag(item);
            boolean contains = selectedKeys.contains(item.i);
            // Check state is derived from selectedKeys on every bind, so recycled rows never keep
            // a stale state.
            holder.checkBox.setChecked(contains);
            holder.checkBox.setOnClickListener(this);
            // Clears any checked-change listener; selection changes go through clicks only.
            holder.checkBox.setOnCheckedChangeListener(null);

            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(this);

            // The placeholder depends on whether the item's j value reaches
            // MediaLibrary.MIN_DURATION; the art URL is derived from its u value.
            Glide.with(MusicPlayListSelectFragment.this)
                    .load(ArtUrlResolver.resolve(item.u)).centerCrop()
                    .placeholder(item.j >= MediaLibrary.MIN_DURATION ?
                            R.drawable.cover_long_audio : R.drawable.a3i)
                    .into(holder.coverView);
        }


        @Override
        public void onClick(View v) {
            // Ignores taps after the fragment is gone or before an adapter exists.
            if (!isAlive() || adapter == null) {
                return;
            }
            if (v.getTag() instanceof MediaDataItem) {
                MediaDataItem item = (MediaDataItem) v.getTag();
                // Toggles the tapped item's key; the title count and button state update at once.
                if (selectedKeys.contains(item.i)) {
                    selectedKeys.remove(item.i);
                } else {
                    selectedKeys.add(item.i);
                }
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
                }
                updateAddButton();
                // The full list refresh is posted to run after the current click has been handled
                // rather than during it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            // Removes any still-queued run of this same runnable from the view's
                            // queue.
                            recyclerView.removeCallbacks(this);
                        }
                        if (adapter == null) {
                            return;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
