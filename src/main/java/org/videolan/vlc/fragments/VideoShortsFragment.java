/*
 * Shows the videos that the parent page marks as shorts, on top of VideoFileListFragmentBase.
 * onCreate passes the parent's groups to onVideosLoaded. That method copies the first group
 * flagged isShorts into a new virtual MediaGroup held in mediaGroup. updateVideoList then builds
 * mediaList from it, leaving out items matched by pendingRefreshKeys, and notifies the adapter
 * once the view exists. Pull-to-refresh and refreshData only post a DataChangedEvent on the
 * EventBus and reload nothing here. onResume prunes pending keys from the group and from the list,
 * and onStop forgets them.
 */
package org.videolan.vlc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdCool;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.videolan.vlc.utils.ABTestUtil;

import unnamed.Analytics;
import unnamed.SharedPrefs;
import org.greenrobot.eventbus.EventBus;
import unnamed.DisplayUtils;
import unnamed.DataChangedEvent;
import unnamed.MediaGroup;
import unnamed.StringLookup;

public class VideoShortsFragment extends VideoFileListFragmentBase implements SwipeRefreshLayout.OnRefreshListener {

    private final String listTitle = StringLookup.get("", "");

    private LinearLayout  emptyLayout;
    private View          emptyTopSpaceView;
    private View          emptyBtnSpaceView;
    private LottieAnimationView vipAnimView;

    /**
     * True only when a parent fragment exists and, cast to MainPageFragment, reports isLoading().
     * The cast assumes the parent is a MainPageFragment.
     */
    private boolean isParentPageVisible() {
        return getParentFragment() != null && ((MainPageFragment) getParentFragment()).isLoading();
    }

    /**
     * Shared by both refresh entry points. It broadcasts a DataChangedEvent on the default
     * EventBus and changes no local state.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new DataChangedEvent());
    }

    /**
     * Rebuilds mediaList from mediaGroup, assigning it under the fragment's monitor. The empty
     * state is refreshed first even when mediaGroup is null. In that case mediaList and the
     * adapter are left untouched.
     */
    private void updateVideoList() {
        refreshEmptyState();
        if (mediaGroup != null) {
            synchronized (this) {
                List list = mediaGroup.getItems();
                if (list != null) {
                    // Filters a copy, so items matched by pendingRefreshKeys are hidden from the
                    // list but stay in the group. A null item list is stored as null.
                    ArrayList filtered = new ArrayList<>(list);
                    removeMatching(filtered, pendingRefreshKeys);
                    list = filtered;
                }
                mediaList = list;
            }
            scheduleReload();
            // Before the view exists this only sets mediaList. onViewCreated later reads the
            // group's items itself.
            if (viewCreated && adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Hands the same group object to the host when it is MainActivity.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).updateShortsGroup(mediaGroup);
            }
        }
    }

    /**
     * Only nulls pendingRefreshKeys, so the pruning in onResume is skipped until new keys are set.
     * onStop calls this, so keys do not outlive a stop.
     */
    public void clearSelection() {
        pendingRefreshKeys = null;
    }

    /**
     * Null or empty input returns early and keeps the current group and list. Only the first group
     * flagged isShorts is used, and its items are copied into a new ArrayList. Adding or removing
     * items in that group afterwards therefore does not change mediaGroup. With no flagged group,
     * mediaGroup keeps its old value and updateVideoList still runs. Example: groups [A,
     * B(isShorts), C(isShorts)] produce a virtual copy of B only.
     */
    public void onVideosLoaded(List groups) {
        if (groups == null || groups.isEmpty()) return;
        for (MediaGroup group : (List<MediaGroup>) groups) {
            if (group.isShorts) {
                List items = new ArrayList<>(group.getItems());
                MediaGroup created = new MediaGroup(null, StringLookup.get("", ""), items);
                created.isVirtual = true;
                mediaGroup = created;
                break;
            }
        }
        updateVideoList();
    }

    /**
     * After the base class leaves selection mode, MainPageFragment resets the shared title.
     */
    @Override
    protected void exitSelectionMode() {
        super.exitSelectionMode();
        MainPageFragment.exitSelectionTitle(this);
    }

    /**
     * Calls setRefreshing only when the wanted state differs from the current one. Does nothing
     * before the view has created swipeRefresh.
     */
    public void setRefreshingState(boolean refreshing) {
        if (swipeRefresh != null && refreshing != swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the first load so the base class runs in shorts mode with the top sort bar.
        // Stored sort settings default to index 1 and not descending.
        showTopSort = true;
        shortsMode = true;
        sortIndex = SharedPrefs.getInt2(StringLookup.get("", ""), 1);
        sortDesc = SharedPrefs.getBoolean2(StringLookup.get("", ""), false);
        // Loads from the parent at once when hosted by MainActivity. requireParentFragment throws
        // if there is no parent, and the cast assumes a MainPageFragment.
        if (getActivity() instanceof MainActivity) {
            onVideosLoaded(((MainPageFragment) requireParentFragment()).getVideoGroups());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Selection mode gets its own menu. Otherwise the refresh item's custom action view is
        // wired to the same handler that a normal tap on the item reaches.
        if (selectionMode) {
            inflater.inflate(R.menu.menu_main_page_video_select, menu);
        } else {
            inflater.inflate(R.menu.menu_main_page, menu);
            MenuItem refreshItem = menu.findItem(R.id.refresh);
            if (refreshItem != null) {
                View actionView = refreshItem.getActionView();
                if (actionView != null) {
                    View btnCustom = actionView.findViewById(R.id.btn_custom);
                    if (btnCustom != null) {
                        btnCustom.setOnClickListener(v -> onOptionsItemSelected(refreshItem));
                    }
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base layout and looks up the empty-state views that onViewCreated arranges.
        // Enabling swipeRefresh here relies on the base having created it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        emptyTopSpaceView = rootView.findViewById(R.id.view_empty_top_space);
        emptyBtnSpaceView = rootView.findViewById(R.id.view_empty_btn_space);
        swipeRefresh.setEnabled(true);
        applyLayoutMode();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false once the fragment is no longer alive. Outside selection mode every item
        // goes to MainPageFragment's shared handler, and only selection-mode actions reach the
        // base class.
        if (!isAlive()) return false;
        if (!selectionMode) {
            return MainPageFragment.handleOptionsItem(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MainPageFragment.prepareOptionsMenu(this, menu);
        // The VIP item shows only under a MainPageFragment parent and when neither isPro nor the
        // banner test flag is set. Each prepare inflates a new action view and restarts its
        // animation.
        if (getParentFragment() instanceof MainPageFragment) {
            MenuItem buyVipItem = menu.findItem(R.id.buy_vip);
            if (buyVipItem != null) {
                if (AdCool.isPro() || ABTestUtil.isBannerEnabled()) {
                    buyVipItem.setVisible(false);
                } else {
                    buyVipItem.setVisible(true);
                    View actionView = getLayoutInflater().inflate(R.layout.menu_buy_vip, null);
                    vipAnimView = actionView.findViewById(R.id.vip_anim);
                    vipAnimView.setAnimation(StringLookup.get("", ""));
                    vipAnimView.playAnimation();
                    buyVipItem.setActionView(actionView);
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isAlive()) return;
                            Analytics.logAction(StringLookup.get("", ""));
                            VideoShortsFragment.this.startActivity(new Intent(getContext(), VipActivity.class));
                        }
                    });
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same check runs again inside the posted runnable, because the parent may have
        // stopped loading before the post executes.
        if (isParentPageVisible() && swipeRefresh != null) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefresh != null && isParentPageVisible()) {
                        swipeRefresh.setRefreshing(true);
                    }
                }
            });
        }
        // needsRefresh is consumed once. Keys are removed from the group's own items and then from
        // mediaList, each with its own notify. After onViewCreated, mediaList can be the group's
        // list itself rather than a copy.
        if (needsRefresh) {
            needsRefresh = false;
            if (pendingRefreshKeys != null) {
                MediaGroup group = mediaGroup;
                if (group != null && removeMatching(group.getItems(), pendingRefreshKeys) && adapter != null && viewCreated) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (pendingRefreshKeys != null && mediaList != null
                    && removeMatching(mediaList, pendingRefreshKeys) && adapter != null && viewCreated) {
                adapter.notifyDataSetChanged();
            }
        }
        // Every resume leaves selection mode and recomputes the empty state.
        exitSelectionMode();
        refreshEmptyState();
    }

    @Override
    public void onStop() {
        super.onStop();
        clearSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // densityDpi is compared with 320. On a tablet at 320 dpi or below, the empty layout is
        // centred horizontally, the top spacer is shown and the button spacer hidden. Otherwise it
        // is fully centred with the spacers swapped. Example: a 240 dpi tablet takes the first
        // branch, a 480 dpi tablet the second.
        if (getActivity() != null && emptyLayout != null) {
            int screenWidth = getActivity().getResources().getDisplayMetrics().densityDpi;
            boolean isLargeScreen = screenWidth <= 320;
            boolean isTablet = DisplayUtils.isTablet(getActivity());
            if (isLargeScreen && isTablet) {
                emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                if (emptyTopSpaceView != null) {
                    emptyTopSpaceView.setVisibility(View.VISIBLE);
                }
                if (emptyBtnSpaceView != null) {
                    emptyBtnSpaceView.setVisibility(View.GONE);
                }
                emptyLayout.requestLayout();
            } else {
                emptyLayout.setGravity(Gravity.CENTER);
                if (emptyTopSpaceView != null) {
                    emptyTopSpaceView.setVisibility(View.GONE);
                }
                if (emptyBtnSpaceView != null) {
                    emptyBtnSpaceView.setVisibility(View.VISIBLE);
                }
                emptyLayout.requestLayout();
            }
        }
        MediaGroup group = mediaGroup;
        // Shows the group's items directly, without the pendingRefreshKeys filtering that
        // updateVideoList applies.
        if (group != null) {
            mediaList = group.getItems();
            scheduleReload();
        }
    }

    @Override
    public void onRefresh() {
        // Only posts the event. The spinner started by the swipe stays on until
        // setRefreshingState(false) is called.
        postRefreshEvent();
    }

    @Override
    public void refreshData() {
        postRefreshEvent();
    }
}
