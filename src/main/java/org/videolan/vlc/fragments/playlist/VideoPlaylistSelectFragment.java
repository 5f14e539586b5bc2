/*
 * Lets the user pick videos from the cached primary media group and add them to a playlist.
 * newInstance packs the playlist and the g() values of the items to leave out into the arguments,
 * onCreate reads them back, and onViewCreated builds the candidate list, the adapter and the
 * search watcher. The selection is a set of g() values shared by row clicks, the select-all
 * toggle, the options menu and the add button's look. Because it holds keys rather than positions,
 * a selection survives any search filter. Adding posts an ItemAddEvent and finishes the host
 * activity.
 */
package org.videolan.vlc.fragments.playlist;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.bumptech.glide.Glide;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.MediaListCache;
import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.fragments.VideoFileListFragmentBase;

import unnamed.Analytics;
import unnamed.DisplayUtils;
import unnamed.FormatUtil;
import unnamed.ItemAddEvent;
import unnamed.MediaGroup;
import unnamed.SelectViewHolder;
import unnamed.ShortVideoCoverTransform;
import unnamed.StringLookup;
import unnamed.ThemeUtils;
import unnamed.ThumbnailTransform;

/**
 * Also acts as the click listener for the add button, the clear-search icon and the select-all
 * action view.
 */
public class VideoPlaylistSelectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Full candidate list after exclusions. It is final and cleared and refilled in onViewCreated,
     * so its reference never changes.
     */
    private final List<MediaInfo> allItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private ViewGroup emptyView;
    private AppCompatEditText searchEditText;
    private AppCompatImageView clearSearchButton;
    private AppCompatTextView emptyHint;
    private androidx.appcompat.app.ActionBar actionBar;
    private AppCompatTextView addButton;
    /**
     * The list the adapter reads by position. onViewCreated replaces it with a copy of allItems,
     * and filterItems then clears and refills that copy in place.
     */
    private List<MediaInfo> filteredItems = new ArrayList<>();
    private SelectAdapter adapter;
    /**
     * Created once per view in onViewCreated and removed in onDestroyView, so a recreated view
     * does not attach it twice.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * g() values of the chosen items. Being a set, a second add of the same key has no effect, and
     * keys hidden by a search stay selected and are still counted in the title.
     */
    private final Set<String> selectedKeys = new HashSet<>();
    // Handed in the arguments, so that a fragment made again by the system gets them back.
    private static final String ARG_PLAYLIST = "playlist";
    private static final String ARG_EXCLUDED_PATHS = "excluded_paths";
    /**
     * When this is null, addSelectedToPlaylist does nothing and the activity stays open.
     */
    public VideoPlayListManager.PlayListBean playlist;
    public List<String> excludedPaths;

    /**
     * Gathers the selection in allItems order and hands it to the playlist manager with a null
     * third argument. It then posts an ItemAddEvent carrying the playlist id and finishes the host
     * activity. A null playlist or an empty selection leaves everything as it was.
     */
    private void addSelectedToPlaylist() {
        if (playlist != null) {
            List<MediaInfo> mediaList = getSelectedItems();
            if (mediaList != null && !mediaList.isEmpty()) {
                VideoPlayListManager.getInstance().addMediaWithFeedback(playlist, mediaList, null);
                EventBus.getDefault().post(new ItemAddEvent(playlist.getPlayListId()));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Runs from afterTextChanged on every edit. It first sets the clear icon and the field
     * background from whether the keyword is empty, then rebuilds filteredItems in place.
     */
    private void filterItems(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            clearSearchButton.setVisibility(View.INVISIBLE);
            searchEditText.setBackgroundResource(R.drawable.bg_search_edittext);
        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
            searchEditText.setBackgroundResource(R.drawable.bg_search_edittext_has_text);
        }
        // With no candidates at all, only the empty-video hint is shown and filteredItems is left
        // alone.
        if (allItems != null && !allItems.isEmpty()) {
            filteredItems.clear();
            if (TextUtils.isEmpty(keyword)) {
                filteredItems.addAll(allItems);
            } else if (allItems != null && !allItems.isEmpty()) {
                for (MediaInfo media : allItems) {
                    String mediaName = media.h();
                    if (!TextUtils.isEmpty(mediaName)) {
                        // A name matches if it contains the keyword as typed or ignoring case. For
                        // example, "cat" matches "My Cat.mp4" through the lowercase test. Items
                        // with an empty name never match a non-empty keyword.
                        if (mediaName.contains(keyword) || mediaName.toLowerCase().contains(keyword.toLowerCase())) {
                            filteredItems.add(media);
                        }
                    }
                }
            }

            // An empty result for an empty keyword keeps the empty view hidden. Only a non-empty
            // search that finds nothing shows the no-result hint.
            if (filteredItems != null && !filteredItems.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(keyword)) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyHint.setText(R.string.search_no_result);
                }
            }
            // Lets onPrepareOptionsMenu recompute the select-all visibility and check state for
            // the new visible list.
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            if (adapter != null) {
                // The query is set before the refresh, so rebound rows highlight the new keyword.
                adapter.setQuery(keyword);
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyHint.setText(R.string.empty_video);
        }
    }

    /**
     * Walks allItems rather than filteredItems, so items selected earlier but hidden by the
     * current search are still added. It returns an empty list, never null, when nothing matches.
     */
    private List<MediaInfo> getSelectedItems() {
        List<MediaInfo> list = new ArrayList<>();
        if (!allItems.isEmpty()) {
            for (MediaInfo mediaInfo : allItems) {
                if (selectedKeys.contains(mediaInfo.g())) {
                    list.add(mediaInfo);
                }
            }
        }
        return list;
    }

    /**
     * Stores the playlist as a parcelable and the g() value of each excluded item as a string
     * list. A null excludedItems list stores an empty list.
     */
    public static VideoPlaylistSelectFragment newInstance(VideoPlayListManager.PlayListBean playlist, List<MediaInfo> excludedItems) {
        VideoPlaylistSelectFragment playlistSelectFragment = new VideoPlaylistSelectFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_PLAYLIST, playlist);
        ArrayList<String> excludedPaths = new ArrayList<>();
        if (excludedItems != null) {
            for (MediaInfo mediaInfo : excludedItems) {
                excludedPaths.add(mediaInfo.g());
            }
        }
        arguments.putStringArrayList(ARG_EXCLUDED_PATHS, excludedPaths);
        playlistSelectFragment.setArguments(arguments);
        return playlistSelectFragment;
    }

    /**
     * Acts only on the items currently shown. For example, with 3 shown and 2 selected, the first
     * press adds the third; a second press removes all 3. Selected items hidden by the search are
     * untouched either way.
     */
    private void toggleSelectAll() {
        if (filteredItems == null) {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            updateActionState();
            return;
        }
        // Select every shown item unless all of them are already selected; then deselect them.
        boolean isSelectAll = false;
        for (MediaInfo mediaInfo : filteredItems) {
            if (!selectedKeys.contains(mediaInfo.g())) {
                isSelectAll = true;
                break;
            }
        }
        if (isSelectAll) {
            for (MediaInfo mediaInfo : filteredItems) {
                selectedKeys.add(mediaInfo.g());
            }
        } else {
            for (MediaInfo mediaInfo : filteredItems) {
                selectedKeys.remove(mediaInfo.g());
            }
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (actionBar != null) {
            // The count is the size of the whole set, so it includes selected items the search
            // hides.
            actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateActionState();
    }

    /**
     * Styles the add button as disabled or enabled from whether anything is selected. The styling
     * does not block clicks; onClick checks for an empty selection itself. isAlive is checked
     * first so detached views are not touched.
     */
    protected void updateActionState() {
        if (!isAlive()) return;
        if (selectedKeys == null || selectedKeys.isEmpty()) {
            addButton.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
            addButton.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCantClickTextColor));
        } else {
            addButton.setBackgroundResource(R.drawable.bg_btn_green_new);
            addButton.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCanClickTextColor));
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles three ids: the add button, the select-all button inside the action view set up
        // in onPrepareOptionsMenu, and the clear icon.
        if (!isAlive()) return;
        int i = v.getId();
        if (i == R.id.tv_add_video) {
            if (!selectedKeys.isEmpty()) {
                addSelectedToPlaylist();
            }
        } else if (i == R.id.iv_select_all) {
            toggleSelectAll();
        } else if (i == R.id.iv_clear) {
            // Emptying the text fires the watcher, which calls filterItems with an empty keyword
            // and restores the full list.
            searchEditText.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets.
        playlist = getArguments().getParcelable(ARG_PLAYLIST);
        excludedPaths = getArguments().getStringArrayList(ARG_EXCLUDED_PATHS);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_playlist_item_select, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds the views and sets up the host's action bar with a close icon and the selected count.
     * The host is cast to AppCompatActivity and its support action bar is used directly, so both
     * must be present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_list_video_select, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.ll_empty);
        emptyHint = view.findViewById(R.id.empty_hint);
        searchEditText = view.findViewById(R.id.et_search);
        clearSearchButton = view.findViewById(R.id.iv_clear);
        addButton = view.findViewById(R.id.tv_add_video);
        addButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(null);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_select_close);
        // The set can already hold keys here if the view is rebuilt while the fragment instance
        // survives.
        actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Nulling the listener makes the next onViewCreated build a fresh one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. The select_all branch covers the case where the item has no action
        // view; once an action view is set, its clicks reach onClick instead.
        if (!isAlive()) return false;
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (item.getItemId() == R.id.select_all) {
            toggleSelectAll();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchEditText != null) {
            // Hides the soft keyboard so it does not stay open over whatever screen follows.
            DisplayUtils.hideKeyboard(searchEditText);
        }
    }

    /**
     * Hides select-all when nothing is shown, for example after a search with no results.
     * Otherwise it inflates a fresh action view on each call, with a checked icon only when every
     * shown item is selected.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem selectAll = menu.findItem(R.id.select_all);
        if (selectAll != null) {
            if (filteredItems != null && !filteredItems.isEmpty()) {
                selectAll.setVisible(true);
                boolean flag = true;
                for (MediaInfo mediaInfo : filteredItems) {
                    if (!selectedKeys.contains(mediaInfo.g())) {
                        flag = false;
                        break;
                    }
                }
                View selectAllView = getLayoutInflater().inflate(R.layout.menu_playlist_select, null);
                if (selectAllView != null) {
                    selectAll.setActionView(selectAllView);
                    AppCompatImageView selectAllButton = selectAllView.findViewById(R.id.iv_select_all);
                    selectAllButton.setImageResource(flag ? R.drawable.ic_menu_checked : R.drawable.ic_menu_unchecked);
                    selectAllButton.setOnClickListener(this);
                } else {
                    selectAll.setIcon(flag ? R.drawable.ic_menu_checked : R.drawable.ic_menu_unchecked);
                }
            } else {
                selectAll.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs an analytics event each time the fragment starts.
        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first so that recreating the view does not add the candidates twice.
        allItems.clear();
        List<MediaGroup> groups = MediaListCache.getGroups();
        if (groups != null && !groups.isEmpty()) {
            List<MediaInfo> infoList = null;
            // Takes the media list of the first group flagged primary, iterating over a copy of
            // the cached group list.
            for (MediaGroup group : new ArrayList<>(groups)) {
                if (group.primary) {
                    infoList = group.getMediaList();
                    break;
                }
            }
            if (infoList != null && !infoList.isEmpty()) {
                // Offer only the items that are not in the playlist yet.
                if (excludedPaths != null && !excludedPaths.isEmpty()) {
                    // Copied into a hash set so that each exclusion check is a constant-time
                    // lookup.
                    Set<String> excludedKeys = new HashSet<>(excludedPaths);
                    for (MediaInfo mediaInfo : infoList) {
                        if (!excludedKeys.contains(mediaInfo.g())) {
                            allItems.add(mediaInfo);
                        }
                    }
                } else {
                    allItems.addAll(infoList);
                }
                // A separate copy, so that filterItems clearing filteredItems never empties
                // allItems.
                filteredItems = new ArrayList(allItems);
                adapter = new SelectAdapter();
                recyclerView.setAdapter(adapter);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                // The watcher is only added when there are candidates, so typing has no effect on
                // an empty list.
                searchEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String text = editable == null ? "" : editable.toString();
                        filterItems(text);

                    }
                });
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            if (scrollListener == null) {
                // When the user starts dragging, this clears focus and hides the keyboard so it
                // does not cover the list while scrolling. It is attached whenever groups exist,
                // even if the primary list was empty.
                scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                        super.onScrollStateChanged(recyclerView, state);
                        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                            if (VideoPlaylistSelectFragment.this.recyclerView.findFocus() != null) {
                                VideoPlaylistSelectFragment.this.recyclerView.findFocus().clearFocus();
                            }
                            DisplayUtils.hideKeyboard(VideoPlaylistSelectFragment.this.recyclerView);
                        }
                    }
                };
            }
            recyclerView.addOnScrollListener(scrollListener);
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds rows of filteredItems by position, and its own clicks toggle selection. The binding
     * work is done in the payload overload.
     */
    private class SelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private String query;

        public void bindView(SelectViewHolder viewHolder, final int position) {
        }

        public void bindViewWithPayloads(SelectViewHolder viewHolder, final int position, List payloads) {
            MediaInfo mediaInfo = filteredItems.get(position);
            String title = mediaInfo.h();
            // Colours the first case-insensitive occurrence of the query in the accent colour. For
            // example, with title "Holiday Video" and query "vid", the lowercase index is 8, so
            // the span covers 8 to 11, which is "Vid".
            if (!TextUtils.isEmpty(query) && title.toLowerCase().contains(query.toString().toLowerCase())) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(colorSpan, title.toLowerCase().indexOf(query.toString().toLowerCase()),
                        title.toLowerCase().indexOf(query.toString().toLowerCase()) + query.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.titleText.setText(spannableString);
            } else {
                viewHolder.titleText.setText(title);
            }
            if (viewHolder.subtitleText != null) {
                viewHolder.subtitleText.setText(mediaInfo.getDurationText());
            }
            // Every optional view is set on each bind, because holders are recycled and may still
            // show state from another item.
            viewHolder.infoText.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (viewHolder.extraView != null) {
                viewHolder.extraView.setVisibility(View.GONE);
            }
            viewHolder.indicatorView.setVisibility(View.INVISIBLE);
            viewHolder.statusView.setVisibility(View.GONE);
            viewHolder.moreButton.setVisibility(View.INVISIBLE);
            viewHolder.infoText.setText(FormatUtil.format(mediaInfo.p));
            // The badge shows only when width is above 1. Its text is the smaller of height and
            // width followed by a looked-up suffix.
            if (mediaInfo.width > 1) {
                if (viewHolder.countBadge != null) {
                    viewHolder.countBadge.setVisibility(View.VISIBLE);
                }
                if (viewHolder.countText != null) {
                    viewHolder.countText.setVisibility(View.VISIBLE);
                    viewHolder.countText.setText(Math.min(mediaInfo.height, mediaInfo.width) + StringLookup.decode("", ""));
                }
            } else {
                if (viewHolder.countBadge != null) {
                    viewHolder.countBadge.setVisibility(View.GONE);
                }
                if (viewHolder.countText != null) {
                    viewHolder.countText.setVisibility(View.GONE);
                }
            }
            if (viewHolder.markIcon != null) {
                viewHolder.markIcon.setVisibility(mediaInfo.hasSubtitle ? View.VISIBLE : View.GONE);
            }
            // Both the checkbox and the row carry the item, so the adapter's onClick can find it
            // from either. The checked-change listener is cleared so that setChecked cannot fire
            // an old listener.
            viewHolder.checkBox.setTag(mediaInfo);
            boolean isSelected = selectedKeys.contains(mediaInfo.g());
            viewHolder.checkBox.setChecked(isSelected);
            viewHolder.itemView.setTag(mediaInfo);
            viewHolder.moreButton.setTag(null);
            viewHolder.moreButton.setOnClickListener(null);
            viewHolder.checkBox.setOnClickListener(this);
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // A prefix test on g() picks both the badge and which thumbnail transform is used.
            final boolean isShort = mediaInfo.g().startsWith(StringLookup.decode("", ""));
            if (isShort) {
                if (viewHolder.prefixBadge != null) {
                    viewHolder.prefixBadge.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewHolder.prefixBadge != null) {
                    viewHolder.prefixBadge.setVisibility(View.GONE);
                }
            }
            if (viewHolder.thumbnail != null) {
                String itemKey = mediaInfo.g();
                // The thumbnail's tag, keyed by its own id, holds the g() value last loaded, so
                // rebinding the same item after notifyDataSetChanged does not start a new load. A
                // partial-update payload skips the Glide request.
                if (!itemKey.equals(viewHolder.thumbnail.getTag(viewHolder.thumbnail.getId()))) {
                    viewHolder.thumbnail.setTag(viewHolder.thumbnail.getId(), mediaInfo.g());
                    boolean isPartialUpdate = false;
                    if (payloads != null && !payloads.isEmpty()) {
                        if (payloads.get(0) instanceof VideoFileListFragmentBase.PartialUpdatePayload) {
                            isPartialUpdate = true;
                        }
                    }
                    // Skipped when the fragment has no activity, so Glide is not started for a
                    // detached fragment.
                    if (!isPartialUpdate && getActivity() != null) {
                        if (isShort) {
                            Glide.with(VideoPlaylistSelectFragment.this)
                                    .load(mediaInfo.g())
                                    .centerCrop()
                                    .dontAnimate()
                                    .skipMemoryCache(false)
                                    .transform(new ShortVideoCoverTransform(mediaInfo.g(), getContext()))
                                    .placeholder(R.drawable.cover_video_large)
                                    .into(viewHolder.thumbnail);
                        } else {
                            Glide.with(VideoPlaylistSelectFragment.this).load(mediaInfo.g()).centerCrop().dontAnimate().skipMemoryCache(false)
                                    .transform(new ThumbnailTransform(mediaInfo.g(), getContext(), mediaInfo.getDuration())).placeholder(R.drawable.cover_video_large).into(viewHolder.thumbnail);
                        }
                    }
                }
            }

            viewHolder.itemView.setOnClickListener(this);
            // Favorite items show the flag icon and hide the status view.
            if (mediaInfo.favorite) {
                if (viewHolder.flagIcon != null) {
                    viewHolder.flagIcon.setVisibility(View.VISIBLE);
                }
                if (viewHolder.statusView != null) {
                    viewHolder.statusView.setVisibility(View.GONE);
                }
            } else {
                if (viewHolder.flagIcon != null) {
                    viewHolder.flagIcon.setVisibility(View.GONE);
                }
            }
            if (viewHolder.waveView != null) {
                // Stops any running wave animation on a recycled holder before hiding it.
                viewHolder.waveView.stop();
                viewHolder.waveView.setVisibility(View.GONE);
            }
            if (viewHolder.playingIcon != null) {
                viewHolder.playingIcon.setVisibility(View.GONE);
            }
            if (viewHolder.footerView != null) {
                viewHolder.footerView.setVisibility(View.GONE);
            }
        }

        public SelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SelectViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_select_video, viewGroup, false));
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public int getItemCount() {
            // Returns 0 for a null or empty list.
            return (filteredItems == null || filteredItems.isEmpty()) ? 0 : filteredItems.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindView((SelectViewHolder) viewHolder, position);
        }

        @Override
        public void onClick(View v) {
            // Toggles the item's key, then updates the title and button at once. The refresh is
            // posted to the RecyclerView, so it runs after the current click has been handled
            // rather than during it.
            if (!isAlive()) return;
            if (adapter != null && v.getTag() instanceof MediaInfo) {
                MediaInfo mediaInfo = (MediaInfo) v.getTag();
                if (selectedKeys.contains(mediaInfo.g())) {
                    selectedKeys.remove(mediaInfo.g());
                } else {
                    selectedKeys.add(mediaInfo.g());
                }
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
                }
                updateActionState();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.removeCallbacks(this);
                        }
                        if (adapter == null) return;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * RecyclerView calls this overload on every bind, passing an empty list when there is no
         * payload, so all binding goes through bindViewWithPayloads.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
            bindViewWithPayloads((SelectViewHolder) viewHolder, position, payloads);
        }
    }
}
