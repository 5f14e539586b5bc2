/*
 * Screen for picking one video: it builds its rows from the cached group flagged allVideos, lets
 * the user filter them by title and tick one, and then starts a Downloader and, once that reports
 * ready, a ConvertTask for the ticked item. Media-group updates arrive as messages on a Handler
 * registered with MediaQueue. Each accepted update goes through onMediaListLoaded, refreshMedia
 * and MediaListCallback, which ends in showMediaList. allMedia holds every offered item,
 * filteredMedia the rows the adapter shows, and selectedUri the single tick, matched against g()
 * of each item. Without media permission the empty layout links to the settings page, and coming
 * back from it starts a rescan in onResume.
 */
package org.videolan.vlc.fragments.vtm;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdCool;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.ContentUtils;
import org.videolan.vlc.content.MediaListCache;
import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.fragments.ScanListFragment;

import unnamed.Analytics;
import unnamed.ConvertTask;
import unnamed.DisplayUtils;
import unnamed.Downloader;
import unnamed.FormatUtil;
import unnamed.MediaGroup;
import unnamed.MediaPair;
import unnamed.MediaQueue;
import unnamed.SharedPrefs;
import unnamed.SelectViewHolder;
import unnamed.PermissionChecker;
import unnamed.StringLookup;
import unnamed.ThemeUtils;
import unnamed.ThumbnailTransform;

public class VTMSelectVideoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set when the settings page is opened from the empty layout; onResume clears it and starts
     * one scan, so the scan follows the return from that page.
     */
    private boolean waitingForPermission = false;
    private Handler handler;
    private ActionBar actionBar;
    /**
     * The current list of MediaGroup objects, not of videos. It is package-visible because
     * MediaListCallback replaces it.
     */
    List mediaList;
    /**
     * Final and changed only in place (clear, addAll), so any code holding this reference sees the
     * latest items. findSelectedMedia searches here, not in filteredMedia, so a ticked item is
     * still found while the search hides its row.
     */
    final List allMedia = new ArrayList<>();
    /**
     * The rows the adapter shows. showMediaList gives it its own copy of allMedia, so filterMedia
     * can clear and refill it without touching allMedia.
     */
    private List filteredMedia = new ArrayList<>();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ViewGroup emptyLayout;
    private AppCompatTextView freeTrialText;
    private AppCompatEditText searchEdit;
    private AppCompatImageView clearButton;

    private VTMSelectVideoFragment.MediaAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener;

    private AppCompatTextView addVideoButton;
    private AppCompatTextView emptyHintText;
    private AppCompatTextView gotoSettingButton;
    /**
     * The g() value of the ticked item; an empty string means nothing is ticked, and the add
     * button is styled and handled as unavailable.
     */
    private String selectedUri = "";

    private Downloader addVideoHelper;

    private ConvertTask addVideoTask;
    /**
     * Handed to MediaQueue.scanInBackground; startScan sets it to true before each scan.
     */
    private final AtomicBoolean forceRefresh = new AtomicBoolean(false);

    public static VTMSelectVideoFragment newInstance() {
        return new VTMSelectVideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Messages are handled on the looper of the thread that creates the fragment. The isAlive
        // check drops messages that arrive after the fragment has gone.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!isAlive()) {
                    return;
                }
                switch (msg.what) {
                    case 2752:
                        // only taken when nothing has been loaded yet
                        if (mediaList != null && !mediaList.isEmpty()) {
                            return;
                        }
                        mediaList = (List) msg.obj;
                        onMediaListLoaded();
                        return;
                    // Replaces the list on any List payload. arg1 == 1 asks for hidden items to be
                    // merged into it first.
                    case 2753:
                        if (msg.obj instanceof List<?>) {
                            mediaList = (List) msg.obj;
                            if (msg.arg1 == 1) {
                                MediaQueue.mergeHiddenItems(mediaList);
                            }
                            onMediaListLoaded();
                        }
                        return;
                    // Payload is a MediaPair of extra groups (first) and one group (second). The
                    // group takes slot 0 when that slot holds the allVideos group (replacing it),
                    // goes after a pinned first group, or is put in front; the extra groups are
                    // then appended. Example: [pinned A, B] with group G and extras [C] becomes
                    // [A, G, B, C].
                    case 2755:
                        if (msg.obj instanceof MediaPair) {
                            List tempList = (List) ((MediaPair) msg.obj).first;
                            MediaGroup group = (MediaGroup) ((MediaPair) msg.obj).second;
                            if (mediaList != null && !mediaList.isEmpty()) {
                                if (((MediaGroup) mediaList.get(0)).allVideos) {
                                    mediaList.set(0, group);
                                } else if (((MediaGroup) mediaList.get(0)).pinned) {
                                    mediaList.add(1, group);
                                } else {
                                    mediaList.add(0, group);
                                }

                                mediaList.addAll(tempList);
                            } else {
                                // Sized for the group plus the extra groups, which are the only
                                // items added.
                                mediaList = new ArrayList<>(tempList.size() + 1);
                                mediaList.add(group);
                                mediaList.addAll(tempList);
                            }
                            onMediaListLoaded();
                        }
                        return;
                    // Accepted only while MediaListCache holds no groups, so cached data is never
                    // overwritten by this message.
                    case 2756:
                        if (MediaListCache.getGroups() == null || MediaListCache.getGroups().isEmpty()) {
                            if (msg.obj instanceof List<?>) {
                                mediaList = (List) msg.obj;
                                if (msg.arg1 == 1) {
                                    MediaQueue.mergeHiddenItems(mediaList);
                                }
                                onMediaListLoaded();
                            }
                        }
                        return;
                    // Ends a refresh: stops the spinner and clears the name overrides kept by
                    // ScanListFragment.
                    case 2754:
                        setRefreshing(false);

                        ScanListFragment.nameOverrides.clear();
                        return;
                }
            }
        };
        // Registered until onDestroy, which removes it again before dropping the reference.
        MediaQueue.setHandler(handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View footerHeader = inflater.inflate(R.layout.fragment_vtm_select_video, container, false);
        recyclerView = footerHeader.findViewById(R.id.recycler_view);
        emptyLayout = footerHeader.findViewById(R.id.ll_empty);
        emptyHintText = footerHeader.findViewById(R.id.empty_hint);
        searchEdit = footerHeader.findViewById(R.id.et_search);
        clearButton = footerHeader.findViewById(R.id.iv_clear);
        addVideoButton = footerHeader.findViewById(R.id.tv_add_video);
        freeTrialText = footerHeader.findViewById(R.id.tv_freetrial);
        gotoSettingButton = footerHeader.findViewById(R.id.empty_goto_setting);
        addVideoButton.setOnClickListener(this);
        emptyHintText.setOnClickListener(VTMSelectVideoFragment.this);
        gotoSettingButton.setOnClickListener(VTMSelectVideoFragment.this);
        clearButton.setOnClickListener(VTMSelectVideoFragment.this);
        swipeRefresh = footerHeader.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh starts disabled; setRefreshing turns it on only while a load is running,
        // so the user cannot start one by swiping.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3);

        // Assumes the host is an AppCompatActivity with a support action bar; otherwise this cast
        // or the calls below throw.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(null);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_select_close);
        actionBar.setTitle(getString(R.string.select_a_video));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        setHasOptionsMenu(true);
        return footerHeader;
    }


    /**
     * Merges the cached groups into the new list when the cache is not empty, then reloads groups
     * only if the list holds anything; an empty or null list leaves the screen as it is.
     */
    private void onMediaListLoaded() {
        if (MediaListCache.getGroups() != null && !MediaListCache.getGroups().isEmpty()) {
            ContentUtils.mergeGroups(MediaListCache.getGroups(), mediaList);
        }

        if (mediaList != null && !mediaList.isEmpty()) {
            refreshMedia();
        }
    }

    /**
     * Filters and shows a list of MediaInfo. allMedia is cleared first, so a null or empty input
     * leaves no items and shows the empty layout. Each non-empty call builds a new adapter,
     * registers a new TextWatcher on the search field and resets filteredMedia to every offered
     * item.
     */
    final void showMediaList(List list) {
        this.allMedia.clear();

        final List<MediaInfo> tmpMedia = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (MediaInfo m : (List<MediaInfo>) list) {
                if (m == null) {
                    continue;
                }
                String path = m.g();
                // entries without a path or under the excluded prefix are not offered
                if (TextUtils.isEmpty(path) || path.startsWith(StringLookup.decrypt("", ""))) {
                    continue;
                }
                tmpMedia.add(m);
            }
        }

        // The settings link is hidden only when there is something to show; with an empty result
        // it keeps whatever visibility onViewCreated gave it.
        if (!tmpMedia.isEmpty()) {
            gotoSettingButton.setVisibility(View.INVISIBLE);
            this.allMedia.addAll(tmpMedia);
            this.filteredMedia = new ArrayList<>(this.allMedia);

            this.adapter = new MediaAdapter();
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (searchEdit != null) {
                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = s == null ? "" : s.toString();
                        filterMedia(text);
                    }
                });
            }
        } else {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        // One listener object is reused; when it already exists it is removed before being added
        // again, so it is never registered twice. onDestroyView clears it, so the next call
        // creates a new one.
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (VTMSelectVideoFragment.this.recyclerView == null) {
                        return;
                    }
                    // hide the keyboard once the user starts dragging the list
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (VTMSelectVideoFragment.this.recyclerView.findFocus() != null) {
                            VTMSelectVideoFragment.this.recyclerView.findFocus().clearFocus();
                        }
                        DisplayUtils.hideKeyboard(VTMSelectVideoFragment.this.recyclerView);
                    }
                }
            };
        } else if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(this.scrollListener);
        }
    }

    /**
     * Shows the spinner until MediaListCallback stops it; an empty load result never reaches that
     * step, so the spinner then keeps running.
     */
    private void refreshMedia() {
        setRefreshing(true);
        ContentUtils.loadGroups(mediaList, new MediaListCallback(this));
    }

    /**
     * Runs the background scan with the force flag set; the results come back as handler messages.
     */
    private void startScan() {
        forceRefresh.set(true);
        setRefreshing(true);
        MediaQueue.scanInBackground(false,
                false,
                forceRefresh);
    }

    /**
     * Does nothing before onCreateView has created the layout.
     */
    final void setRefreshing(boolean refreshing) {
        if (this.swipeRefresh == null) {
            return;
        }
        this.swipeRefresh.setEnabled(refreshing);
        this.swipeRefresh.setRefreshing(refreshing);
    }

    /**
     * Styles the add button from selectedUri only; clicks are checked separately in onClick, so
     * the style and the behaviour follow the same empty-string rule.
     */
    protected void updateButtons() {
        if (!isAlive()) {
            return;
        }
        if (this.selectedUri == null || this.selectedUri.isEmpty()) {
            this.addVideoButton.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
            this.addVideoButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.btnCantClickTextColor));
        } else {
            this.addVideoButton.setBackgroundResource(R.drawable.bg_btn_green_new);
            this.addVideoButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.btnCanClickTextColor));
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Called on every text change. The clear button and the field's background follow whether the
     * query is empty. With no items at all it shows the empty-video hint and stops; otherwise
     * filteredMedia is rebuilt and the adapter is told the query for highlighting.
     */
    private void filterMedia(String query) {
        if (TextUtils.isEmpty(query)) {
            clearButton.setVisibility(View.INVISIBLE);
            searchEdit.setBackgroundResource(R.drawable.bg_search_edittext);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            searchEdit.setBackgroundResource(R.drawable.bg_search_edittext_has_text);
        }
        if (this.allMedia == null || this.allMedia.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyHintText.setText(R.string.empty_video);
            return;
        }

        this.filteredMedia.clear();
        if (TextUtils.isEmpty(query)) {
            this.filteredMedia.addAll(this.allMedia);
        } else {
            if (this.allMedia != null && !this.allMedia.isEmpty()) {
                for (MediaInfo m : (List<MediaInfo>) this.allMedia) {
                    String title = m.h();
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    // A title matches if it contains the query as typed or, ignoring case, in
                    // lower case. Example: query "cat" matches "My Cat" through the lower-case
                    // test; titles that are null or empty are skipped.
                    if (!title.contains(query) && !title.toLowerCase().contains(query.toLowerCase())) {
                        continue;
                    }
                    this.filteredMedia.add(m);
                }
            }
        }

        if (this.filteredMedia == null || this.filteredMedia.isEmpty()) {
            // No rows with an empty query cannot happen here, because allMedia is not empty, so
            // that branch only hides the empty layout.
            if (TextUtils.isEmpty(query)) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyHintText.setText(R.string.search_no_result);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (this.adapter != null) {
            this.adapter.setHighlightQuery(query);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }
        if (v.getId() == R.id.tv_add_video) {
            if (!TextUtils.isEmpty(this.selectedUri)) {
                addSelectedVideo();
            }
        } else if (v.getId() == R.id.iv_clear) {
            searchEdit.setText("");
        } else if (v.getId() == R.id.empty_hint) {
            // The hint text opens the permission page only while the settings link is shown, that
            // is, in the no-permission state set up in onViewCreated.
            if (gotoSettingButton.getVisibility() == View.VISIBLE) {
                waitingForPermission = true;
                XXPermissions.startPermissionActivity(getContext(), PermissionLists.getReadMediaVideoPermission());
            }
        } else if (v.getId() == R.id.empty_goto_setting) {
            waitingForPermission = true;
            XXPermissions.startPermissionActivity(getContext(), PermissionLists.getReadMediaVideoPermission());
        }

    }

    /**
     * Looks up the ticked item, logs two events, creates the Downloader once, and when it reports
     * ready starts a ConvertTask for the item. A preference flag is then set to true without
     * waiting for that step.
     */
    private void addSelectedVideo() {
        MediaInfo media = findSelectedMedia();
        if (media == null) {
            return;
        }
        Analytics.logEvent(StringLookup.decrypt("", ""),
                StringLookup.decrypt("", ""));
        Analytics.logEvent(StringLookup.decrypt("", ""),
                StringLookup.decrypt("", ""));
        if (addVideoHelper == null) {
            addVideoHelper = new Downloader();
        }
        addVideoHelper.start(getActivity(), new Downloader.ConversionListener() {
            @Override
            public void onReady() {
                // Only one ConvertTask is kept: a previous one is released before it is replaced.
                if (addVideoTask != null) {
                    addVideoTask.release();
                }
                addVideoTask = new ConvertTask(VTMSelectVideoFragment.this, media.g(), media.h(), media.getDuration());
                addVideoTask.start();
            }
        });

        SharedPrefs.putBoolean2(StringLookup.decrypt("", ""), true);
    }

    /**
     * Linear search of allMedia comparing selectedUri with g() of each item; returns null when
     * nothing is ticked or no item matches.
     */
    private MediaInfo findSelectedMedia() {
        if (this.allMedia == null || this.allMedia.isEmpty() || TextUtils.isEmpty(this.selectedUri)) {
            return null;
        }
        for (MediaInfo m : (List<MediaInfo>) this.allMedia) {
            if (m == null) {
                continue;
            }
            if (this.selectedUri.equals(m.g())) {
                return m;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is released here, while onPause and onResume only pause and resume it.
        if (addVideoTask != null) {
            addVideoTask.release();
        }
        MediaQueue.removeHandler(handler);
        handler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed from the old RecyclerView and the field is cleared, so a later
        // showMediaList creates and registers a fresh listener.
        if (this.scrollListener != null && this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollListener);
        }
        this.scrollListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }

        int id = item.getItemId();

        // The home button shows the close icon set in onCreateView and acts as back. The call
        // still reaches super, and its result is returned.
        if (id == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchEdit != null) {
            DisplayUtils.hideKeyboard(searchEdit);
        }
        if (addVideoTask != null) {
            addVideoTask.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (addVideoTask != null) {
            addVideoTask.resume();
        }
        if (addVideoHelper != null) {
            addVideoHelper.resume();
        }
        // The flag is cleared before scanning, so a later resume does not start the scan again.
        if (waitingForPermission) {
            waitingForPermission = false;
            startScan();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the first view from cached data only. It takes the videos of the first allVideos
     * group from a copy of the cached groups, then returns early in three cases: no media
     * permission (it asks for it), the API 34+ permission case, or no cached videos. Only when all
     * three pass does it call showMediaList.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.allMedia.clear();
        List tmpMediaList = MediaListCache.getGroups();
        List tmpVideoList = new ArrayList<>();
        if (tmpMediaList != null) {
            tmpMediaList = new ArrayList(tmpMediaList);
            for (int i = 0; i < tmpMediaList.size(); i++) {
                MediaGroup mediaGroup = (MediaGroup) tmpMediaList.get(i);
                if (mediaGroup.allVideos) {
                    tmpVideoList = mediaGroup.getVideos();
                    break;
                }
            }
        }

        // Without permission the settings link is shown underlined and the permission request
        // starts; a grant leads to startScan, and the results come back through the handler.
        if (!PermissionChecker.isGranted(getContext())) {
            emptyHintText.setText(R.string.vtm_no_video_permission_desc);
            gotoSettingButton.setVisibility(View.VISIBLE);
            if (gotoSettingButton.getPaint() != null) {
                gotoSettingButton.getPaint().setUnderlineText(true);
            }

            requestMediaPermission();
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // On API 34 or later, when the first looked-up permission is missing but the second is
        // granted and there are no cached videos, the same hint and link are shown without asking
        // again.
        if (Build.VERSION.SDK_INT >= 34 && ContextCompat.checkSelfPermission(getContext(), StringLookup.decrypt("", "")) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), StringLookup.decrypt("", "")) == PackageManager.PERMISSION_GRANTED
                && (tmpVideoList == null || tmpVideoList.isEmpty())) {
            emptyHintText.setText(R.string.vtm_no_video_permission_desc);
            gotoSettingButton.setVisibility(View.VISIBLE);
            if (gotoSettingButton.getPaint() != null) {
                gotoSettingButton.getPaint().setUnderlineText(true);
            }

            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (tmpVideoList == null || tmpVideoList.isEmpty()) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        // The free-trial label is shown only to users who are not pro and whose stored counter is
        // below 1.
        if (!AdCool.isPro()
                && SharedPrefs.getInt2(StringLookup.decrypt("", ""), 0) < 1) {
            freeTrialText.setVisibility(View.VISIBLE);
        }


        showMediaList(tmpVideoList);
    }

    /**
     * Scans only when every requested permission was granted; a denial or partial grant changes
     * nothing, so the empty layout stays.
     */
    private void requestMediaPermission() {
        IPermission permission = PermissionLists.getReadMediaVideoPermission();
        XXPermissions.with(this)
                .permission(permission)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<IPermission> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        startScan();
                    }

                    @Override
                    public void onDenied(List<IPermission> permissions, boolean never) {

                    }
                });
    }

    /**
     * Adapter over the outer filteredMedia; one instance handles clicks on both the row and its
     * checkbox, reading the MediaInfo from the view's tag.
     */
    private class MediaAdapter extends RecyclerView.Adapter<SelectViewHolder> implements View.OnClickListener {
        private String query;

        @NonNull
        @Override
        public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SelectViewHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.item_vtm_select_video, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull SelectViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectViewHolder holder, int position, @NonNull List payloads) {
            bindItemWithPayloads(holder, position, payloads);
        }

        public void setHighlightQuery(String query) {
            this.query = query;
        }

        /**
         * Body is empty, so rows are only filled in through the payload overload.
         */
        public void bindItem(SelectViewHolder holder, int position) {

        }

        /**
         * Binds one row of filteredMedia: title with highlight, duration text, size badge, tick
         * state and thumbnail, and it resets the optional views that other screens use.
         */
        public void bindItemWithPayloads(SelectViewHolder holder, int position, List payloads) {
            MediaInfo media = (MediaInfo) filteredMedia.get(position);

            String title = media.h();
            // Only the first case-insensitive match is coloured. Example: title "My Cat", query
            // "cat": indexOf gives 3, so characters 3 to 6 are coloured.
            if (!TextUtils.isEmpty(this.query) && title.toLowerCase().contains(this.query.toString().toLowerCase())) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                SpannableString spannableString = new SpannableString(title);

                spannableString.setSpan(colorSpan, title.toLowerCase().indexOf(this.query.toString().toLowerCase()), title.toLowerCase().indexOf(this.query.toString().toLowerCase()) + this.query.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.titleText.setText(spannableString);
            } else {
                holder.titleText.setText(title);
            }
            if (holder.detailText != null) {
                holder.detailText.setText(media.getDurationText());
            }
            holder.lengthText.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (holder.extraView != null) {
                holder.extraView.setVisibility(View.GONE);
            }
            holder.secondaryView.setVisibility(View.INVISIBLE);
            holder.tagView.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.INVISIBLE);
            holder.lengthText.setText(FormatUtil.format(media.p));
            // The badge appears only when width is over 1 and shows the smaller of height and
            // width plus a looked-up suffix. Example: 1920 by 1080 shows 1080 followed by that
            // suffix.
            if (media.width > 1) {
                if (holder.countBadge != null) {
                    holder.countBadge.setVisibility(View.VISIBLE);
                }
                if (holder.countText != null) {
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText(Math.min(media.height, media.width) + StringLookup.decrypt("", ""));
                }
            } else {
                if (holder.countBadge != null) {
                    holder.countBadge.setVisibility(View.GONE);
                }
                if (holder.countText != null) {
                    holder.countText.setVisibility(View.GONE);
                }
            }

            if (holder.markIcon != null) {
                holder.markIcon.setVisibility(media.hasSubtitle ? View.VISIBLE : View.GONE);
            }
            // The row and the checkbox both carry the MediaInfo as their tag, so onClick below can
            // tell which item was tapped.
            holder.checkBox.setTag(media);
            // Ticked state comes from selectedUri alone, so after the full rebind that follows a
            // click, at most one row shows a tick.
            boolean isChecked = VTMSelectVideoFragment.this.selectedUri != null && VTMSelectVideoFragment.this.selectedUri.equals(media.g());
            holder.checkBox.setChecked(isChecked);

            holder.itemView.setTag(media);
            holder.moreButton.setTag(null);

            holder.moreButton.setOnClickListener(null);

            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setOnCheckedChangeListener(null);
            // the thumbnail is only reloaded when the view shows another path
            if (holder.thumbnailView != null && !media.g().equals(holder.thumbnailView.getTag(holder.thumbnailView.getId()))) {
                holder.thumbnailView.setTag(holder.thumbnailView.getId(), media.g());
                // The Glide load is skipped when the first payload is a PartialUpdatePayload,
                // although the tag above is still updated.
                if (payloads == null || payloads.isEmpty() || !(payloads.get(0) instanceof PartialUpdatePayload)) {
                    if (getActivity() != null) {
                        Glide.with(VTMSelectVideoFragment.this)
                                .load(media.g())
                                .centerCrop()
                                .dontAnimate()
                                .skipMemoryCache(false)
                                .transform(new ThumbnailTransform(media.g(), getContext(), media.getDuration()))
                                .placeholder(R.drawable.cover_video_large)
                                .into(holder.thumbnailView);
                    }
                }
            }

            holder.itemView.setOnClickListener(this);
            if (media.favorite) {
                if (holder.flagIcon != null) {
                    holder.flagIcon.setVisibility(View.VISIBLE);
                }
                if (holder.tagView != null) {
                    holder.tagView.setVisibility(View.GONE);
                }
            } else {
                if (holder.flagIcon != null) {
                    holder.flagIcon.setVisibility(View.GONE);
                }
            }
            if (holder.waveView != null) {
                holder.waveView.stop();
                holder.waveView.setVisibility(View.GONE);
            }
            if (holder.statusIcon != null) {
                holder.statusIcon.setVisibility(View.GONE);
            }
            if (holder.overlayView != null) {
                holder.overlayView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when filteredMedia is null or empty.
            if (filteredMedia == null || filteredMedia.isEmpty()) {
                return 0;
            }
            return filteredMedia.size();
        }

        /**
         * Single-choice toggle. With nothing ticked it ticks the tapped item; tapping the ticked
         * item clears the tick; tapping another item moves the tick. The button style is then
         * updated, and a full rebind is posted so that the old and new rows redraw.
         */
        @Override
        public void onClick(View v) {
            if (!isAlive()) {
                return;
            }
            if (adapter == null) {
                return;
            }
            if (v.getTag() instanceof MediaInfo) {
                MediaInfo media = (MediaInfo) v.getTag();
                if (TextUtils.isEmpty(VTMSelectVideoFragment.this.selectedUri)) {
                    VTMSelectVideoFragment.this.selectedUri = media.g();
                } else {
                    if (VTMSelectVideoFragment.this.selectedUri.equals(media.g())) {
                        VTMSelectVideoFragment.this.selectedUri = "";
                    } else {
                        VTMSelectVideoFragment.this.selectedUri = media.g();
                    }
                }
                VTMSelectVideoFragment.this.updateButtons();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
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

    /** Payload of a partial rebind (the rows keep their thumbnails; as MusicListFragment's marker). */
    private static final class PartialUpdatePayload {
    }
}
