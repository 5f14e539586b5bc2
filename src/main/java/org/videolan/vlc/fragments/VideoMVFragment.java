/*
 * Shows the main page's video list inside a MainPageFragment parent, taking its MediaGroup from
 * MainActivity or, when that has none, building a pinned group from the parent's first valid video
 * group. onCreate reads sort settings and picks the group; onCreateView and onViewCreated set up
 * refresh, layout and the empty state and fill mediaList; onResume drops items whose keys wait in
 * pendingRefreshKeys; onStop forgets those keys. Pull-to-refresh and refreshData post a
 * DataChangedEvent on the EventBus instead of reloading directly, and layout changes arrive as
 * LayoutChangeEvent on the main thread. Outside selection mode, menu handling is delegated to
 * MainPageFragment.
 */
package org.videolan.vlc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdCool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.ContentUtils;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.Analytics;
import unnamed.DataChangedEvent;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.LayoutChangeEvent;
import unnamed.MediaGroup;
import unnamed.SharedPrefs;
import unnamed.StringLookup;

public class VideoMVFragment extends VideoFileListFragmentBase {
    private View emptyTopSpace;
    private View emptyBottomSpace;
    private LinearLayout emptyLayout;
    private LottieAnimationView vipAnimView;
    /**
     * Key for this list's layout and sort settings; it doubles as the sort tag and is compared
     * against incoming layout events.
     */
    private final String layoutKey = StringLookup.lookup("", "");

    @Override
    protected void exitSelectionMode() {
        super.exitSelectionMode();
        MainPageFragment.exitSelectionTitle(this);
    }

    public void setRefreshingState(boolean enable) {
        // Null-safe, and touches the refresh spinner only when the requested state differs from
        // the current one.
        if (swipeRefresh != null && enable != swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(enable);
        }
    }

    @Override
    protected String getSortTag() {
        return layoutKey;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLayoutType(LayoutChangeEvent event) {
        // Events whose key matches layoutKey are ignored; any other key applies its layout type.
        // When the view does not exist yet, the mode is only stored and onCreateView applies it
        // later.
        if (!isAlive() || event == null) {
            return;
        }
        if (!TextUtils.equals(event.key, layoutKey)) {
            layoutMode = event.layoutType;
            if (viewCreated) {
                applyLayoutMode();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTopSort = true;
        mvMode = true;
        if (getActivity() instanceof MainActivity) {
            mediaGroup = ((MainActivity) getActivity()).getMediaGroup();
            // Without saved values the list sorts by index 1, ascending.
            sortIndex = SharedPrefs.getInt2(StringLookup.lookup("", ""), 1);
            sortDesc = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
            // With no group from the activity, a pinned group is built from the parent's video
            // groups; requireParentFragment throws if the fragment has no parent.
            if (mediaGroup == null) {
                selectMediaGroup(((MainPageFragment) requireParentFragment()).getVideoGroups());
            } else {
                scheduleReload();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (selectionMode) {
            inflater.inflate(R.menu.menu_main_page_video_select, menu);
        } else {
            inflater.inflate(R.menu.menu_main_page, menu);

            MenuItem refreshItem = menu.findItem(R.id.refresh);
            if (refreshItem != null) {
                View actionView = refreshItem.getActionView();
                if (actionView != null) {
                    View refreshBtn = actionView.findViewById(R.id.btn_custom);
                    if (refreshBtn != null) {
                        // The custom action view takes the item's clicks, so its button forwards
                        // them to onOptionsItemSelected with the refresh item to get the normal
                        // menu handling.
                        refreshBtn.setOnClickListener(v -> this.onOptionsItemSelected(refreshItem));
                    }
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyTopSpace = view.findViewById(R.id.view_empty_top_space);
        emptyBottomSpace = view.findViewById(R.id.view_empty_btn_space);
        //开放下拉刷新功能
        swipeRefresh.setEnabled(true);

        // Runs after the views are found and uses the stored layoutMode, which may already hold a
        // mode set by an earlier layout event.
        applyLayoutMode();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }

        // Outside selection mode every item goes to MainPageFragment's shared handler; the base
        // class sees items only in selection mode.
        if (!selectionMode) {
            return MainPageFragment.handleOptionsItem(this, item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Selection mode ends on pause unless paused is already set or layoutMode is 2.
        if (selectionMode && !paused && layoutMode != 2) {
            exitSelectionMode();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MainPageFragment.prepareOptionsMenu(this, menu);

        if (getParentFragment() instanceof MainPageFragment) {

            MenuItem buyVip = menu.findItem(R.id.buy_vip);
            if (buyVip != null) {
                // Pro users, and cases where ABTestUtil reports the banner enabled, get no VIP
                // button. Otherwise a new action view is inflated and its animation started each
                // time the menu is prepared, replacing the previous one, and vipAnimView keeps the
                // latest.
                if (AdCool.isPro() || ABTestUtil.isBannerEnabled()) {
                    buyVip.setVisible(false);
                } else {
                    buyVip.setVisible(true);
                    View actionVipBtn = getLayoutInflater().inflate(R.layout.menu_buy_vip, null);
                    vipAnimView = actionVipBtn.findViewById(R.id.vip_anim);
                    vipAnimView.setAnimation(StringLookup.lookup("", ""));
                    vipAnimView.playAnimation();
                    buyVip.setActionView(actionVipBtn);
                    actionVipBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click can arrive after the fragment is gone, so liveness is
                            // checked before starting the VIP screen.
                            if (!isAlive()) {
                                return;
                            }
                            Analytics.logClickEvent(StringLookup.lookup("", ""));
                            startActivity(new Intent(getContext(), VipActivity.class));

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
       // isParentVisible is true only while the parent reports loading. The spinner is started
       // through post so it runs later on the UI thread, and the condition is checked again inside
       // because it may change before the runnable runs.
       if (isParentVisible() && swipeRefresh != null) {
                 swipeRefresh.post(new Runnable() {
                     @Override
                     public void run() {
                         if (swipeRefresh != null && isParentVisible()) {
                             swipeRefresh.setRefreshing(true);
                         }
                     }
                 });

        }
        // needsRefresh is consumed once per resume in which it is set.
        if (needsRefresh) {
            needsRefresh = false;
            // Drop items whose keys are pending removal from both the group and the shown list.
            if (pendingRefreshKeys != null) {
                // Keys are removed from the group's items and from the shown list separately, and
                // the adapter is notified only when removeMatching reports a change and the view
                // exists.
                if (mediaGroup != null
                        && removeMatching(mediaGroup.getItems(), pendingRefreshKeys)) {
                    if (adapter != null && viewCreated) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (pendingRefreshKeys != null && mediaList != null
                    && removeMatching(mediaList, pendingRefreshKeys)) {
                if (adapter != null && viewCreated) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Selection mode is left on every resume, and the empty state is recomputed for the
        // possibly shortened list.
        exitSelectionMode();
        refreshEmptyState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending removal keys are forgotten after a stop.
        clearPendingRefreshKeys();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            if (emptyLayout != null) {
                // Low-density tablets, at or below DENSITY_XHIGH (320 dpi), get the empty state
                // centered horizontally with the top spacer shown; for example a 240 dpi tablet
                // takes this branch, while a 480 dpi tablet or any non-tablet gets full centering
                // with the bottom spacer.
                int currentDensityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
                boolean isSmallEquals320 = currentDensityDpi <= DisplayMetrics.DENSITY_XHIGH;
                boolean isTablet = DisplayUtils.isTablet(getActivity());
                if (isSmallEquals320 && isTablet) {
                    emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    if (emptyTopSpace != null) {
                        emptyTopSpace.setVisibility(View.VISIBLE);
                    }
                    if (emptyBottomSpace != null) {
                        emptyBottomSpace.setVisibility(View.GONE);
                    }
                    emptyLayout.requestLayout();
                } else {
                    emptyLayout.setGravity(Gravity.CENTER);
                    if (emptyTopSpace != null) {
                        emptyTopSpace.setVisibility(View.GONE);
                    }
                    if (emptyBottomSpace != null) {
                        emptyBottomSpace.setVisibility(View.VISIBLE);
                    }
                    emptyLayout.requestLayout();
                }
            }
        }
        // Builds the shown list from the group for the current filter and stack modes before
        // scheduling a reload.
        if (mediaGroup != null) {
            mediaList = mediaGroup.getDisplayList(filterMode, stackMode);
            scheduleReload();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh is left to whatever subscribes to DataChangedEvent instead of reloading here.
        postDataChanged();
    }

    @Override
    public void refreshData() {
        postDataChanged();
    }

    private boolean isParentVisible() {
        // Returns true only when a parent exists and reports that it is loading.
        return getParentFragment() != null
                && ((MainPageFragment) getParentFragment()).isLoading();
    }

    private void postDataChanged() {
        EventBus.getDefault().post(new DataChangedEvent());
    }

    /**
     * Rebuilds mediaList from the group's display list, filtering pendingRefreshKeys out of a copy
     * so the group's own list is untouched; a null display list leaves mediaList null. It then
     * schedules a reload, queues an adapter notification and tells MainActivity which group is
     * shown.
     */
    private void applyMediaGroup() {
        refreshEmptyState();
        if (mediaGroup != null) {
            // Locking on the fragment keeps the read, filter and assignment of mediaList together
            // against other code synchronized on this instance.
            synchronized (this) {
                List sorted = mediaGroup.getDisplayList(filterMode, stackMode);
                if (sorted != null) {
                    ArrayList filtered = new ArrayList(sorted);
                    removeMatching(filtered, pendingRefreshKeys);
                    sorted = filtered;
                }
                mediaList = sorted;
            }
            scheduleReload();
            notifyAdapterDelayed();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showMediaGroup(mediaGroup);
            }
        }
    }

    /** Clears the pending refresh removal keys. */
    public void clearPendingRefreshKeys() {
        pendingRefreshKeys = null;
    }

    /**
     * Uses the first group whose valid flag is set, copying its items into a new pinned group that
     * is refreshed through ContentUtils and becomes mediaGroup. A null or empty list does nothing;
     * if no group is valid, mediaGroup is unchanged but the list is still rebuilt.
     */
    public void selectMediaGroup(List groups) {
        if (groups != null && !groups.isEmpty()) {
            for (Object o : groups) {
                MediaGroup group = (MediaGroup) o;
                if (group.valid) {
                    List loaded = new ArrayList<>(group.getItems());
                    MediaGroup phone = new MediaGroup(null, StringLookup.lookup("", ""), loaded);
                    phone.pinned = true;
                    ContentUtils.refreshGroups(Collections.singletonList(phone));
                    mediaGroup = phone;
                    break;
                }
            }
            applyMediaGroup();
        }
    }

}
