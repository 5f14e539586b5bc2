/*
 * Shows the list of videos from the group whose allVideos flag is set, as a child page of
 * MainPageFragment inside MainActivity, and keeps that page, the action bar and the activity's
 * current group in step. The group comes from MainActivity on create, or is picked from the
 * parent's video groups by setCurrentFolder, which rebuilds mediaList and schedules a reload and a
 * subtitle scan. refreshParentState decides footer visibility and needsReload and usually asks the
 * parent to refresh its page. Event-bus subscribers on the main thread react to subtitle-format,
 * layout and lock-count events, while pull-to-refresh and refreshData only post a
 * DataChangedEvent. Sort order is read from default shared preferences on create and checked again
 * on resume.
 */
package org.videolan.vlc.fragments;

import org.greenrobot.eventbus.EventBus;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media.MediaInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdCool;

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
import unnamed.ApplicationState;
import unnamed.DataChangedEvent;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LayoutChangeEvent;
import unnamed.LockedCountEvent;
import unnamed.MediaGroup;
import unnamed.SharedPrefs;
import unnamed.StringLookup;
import unnamed.SubtitleFormatEvent;
import unnamed.ToastUtils;

public class VideoAllFileListFragment extends VideoFileListFragmentBase implements View.OnClickListener {

    /**
     * Returned as the sort tag and compared with LayoutChangeEvent.key; onChangeLayoutType ignores
     * events whose key equals it.
     */
    private final String fragmentId = StringLookup.lookup("", "");
    /**
     * Set true only on the tablet path of refreshParentState and cleared by refreshList and by the
     * other refreshParentState branch; nothing in this class reads it.
     */
    public boolean needsReload = false;
    /**
     * Animation view inside the buy-vip action view; onPrepareOptionsMenu replaces it each time it
     * inflates a new one, and onDestroyView stops it and drops the reference.
     */
    private LottieAnimationView vipAnimView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFooter = true;
        showTotalInfo = true;
        setHasOptionsMenu(true);
        // Only under MainActivity does it take the activity's current group and stored sort
        // settings; otherwise mediaGroup, sortIndex and sortDesc keep the values they already had.
        if (getActivity() instanceof MainActivity) {
            mediaGroup = ((MainActivity) getActivity()).getCurrentGroup();
            sortIndex = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getInt(StringLookup.lookup("", ""), 0);
            sortDesc = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.lookup("", ""), false);
            // With no current group, the all-videos group is chosen from the parent;
            // requireParentFragment throws when there is no parent, and the cast expects a
            // MainPageFragment.
            if (mediaGroup == null)
                setCurrentFolder(((MainPageFragment) requireParentFragment()).getVideoGroups());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        swipeRefresh.setEnabled(true);
        // Layout mode is applied only after the base view exists, since it acts on views the base
        // class creates.
        applyLayoutMode();

        return contentView;
    }

    @Override
    protected void startSelectionMode(String extra) {
        super.startSelectionMode(extra);
        // The parent sets its selection title first, then the action bar title is overwritten with
        // R.string.n_selected formatted with the number of selected keys.
        MainPageFragment.enterSelectionTitle(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.n_selected, selectedKeys.size()));
    }

    public void refreshList() {
        if (getActivity() == null) return;
        // On tablets, control passes to refreshParentState and the method returns before the
        // adapter is notified; phones force the footer on, clear needsReload, refresh the parent
        // and then notify the adapter once the view exists.
        if (DisplayUtils.isTablet(getActivity())) {
            refreshParentState();
            return;
        } else {
            if (!showFooter) showFooter = true;
            needsReload = false;
            if (getParentFragment() instanceof MainPageFragment)
                ((MainPageFragment) getParentFragment()).refreshPage();
        }
        if (viewCreated && adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void exitSelectionMode() {
        super.exitSelectionMode();
        MainPageFragment.exitSelectionTitle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a group the list is left as it is until setCurrentFolder supplies one.
        if (mediaGroup != null) {
            mediaList = mediaGroup.getDisplayList(filterMode, stackMode);
            scheduleReload();
            refreshParentState();
        }
    }

    @Override
    protected String getScreenName() {
        return StringLookup.lookup("", "");
    }

    @Override
    public void onClick(View view) {
        isAlive();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (vipAnimView != null) {
            vipAnimView.cancelAnimation();
            vipAnimView.clearAnimation();
            vipAnimView = null;
        }
    }

    @Override
    protected String getSortTag() {
        return fragmentId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadSubtitleFormat(SubtitleFormatEvent subtitleFormatEvent) {
        if (!isAlive())
            return;
        scheduleSubtitleScan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLayoutType(LayoutChangeEvent event) {
        // Events keyed with this fragment's own id are skipped; any other key copies its layout
        // type, which is applied at once only if the view exists, otherwise onCreateView applies
        // it later.
        if (!isAlive() || event == null || TextUtils.equals(event.key, fragmentId)) return;
        layoutMode = event.layoutType;
        if (this.viewCreated) {
            applyLayoutMode();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Selection mode uses its own menu; only the main menu has the refresh item with a custom
        // action view.
        if (selectionMode)
            menuInflater.inflate(R.menu.menu_main_page_video_select, menu);
        else {
            menuInflater.inflate(R.menu.menu_main_page, menu);
            MenuItem refreshItem = menu.findItem(R.id.refresh);
            if (refreshItem != null) {
                View actionButton = refreshItem.getActionView();
                if (actionButton != null) {
                    // Clicks on a custom action view do not reach the menu item, so the inner
                    // button forwards them to onOptionsItemSelected with the same item.
                    View refreshBtn = actionButton.findViewById(R.id.btn_custom);
                    if (refreshBtn != null)
                        refreshBtn.setOnClickListener(v -> onOptionsItemSelected(refreshItem));
                }
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive())
            return false;
        // Outside selection mode every item goes to MainPageFragment.handleOptionsItem; in
        // selection mode the base class handles it.
        if (!selectionMode)
            return MainPageFragment.handleOptionsItem(this, item);
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends selection unless paused is already set or layoutMode is 2; in
        // layout mode 2 the selection survives and onResume restores its title.
        if (selectionMode && !paused && layoutMode != 2)
            exitSelectionMode();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MainPageFragment.prepareOptionsMenu(this, menu);
        if (getParentFragment() instanceof MainPageFragment) {
            MenuItem item = menu.findItem(R.id.buy_vip);
            if (item != null) {
                // If either check is true the item is hidden; otherwise a new action view with a
                // playing animation is inflated on every prepare and opens VipActivity when
                // tapped.
                boolean isPro = AdCool.isPro() || ABTestUtil.isBannerEnabled();
                if (isPro) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                    View bigView = getLayoutInflater().inflate(R.layout.menu_buy_vip, null);
                    vipAnimView = bigView.findViewById(R.id.vip_anim);
                    vipAnimView.setAnimation(StringLookup.lookup("", ""));
                    vipAnimView.playAnimation();
                    item.setActionView(bigView);
                    bigView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isAlive())
                                return;
                            Analytics.logEvent(StringLookup.lookup("", ""));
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
        if (isParentReady() && swipeRefresh != null) {
            // Turning on the spinner is posted to the view's queue, and the runnable checks both
            // conditions again because the view or the parent's loading state may have changed
            // before it runs.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefresh != null && isParentReady())
                        swipeRefresh.setRefreshing(true);
                }
            });
        }
        if (layoutMode == 2 && selectedKeys != null && !selectedKeys.isEmpty())
            MainPageFragment.enterSelectionTitle(this);
        // After returning from another screen, sort settings are read again and the list reloads
        // only on a change; for example stored index 2 against current 0 sets sortIndex to 2 and
        // schedules a reload.
        if (awaitingResult) {
            int newValue = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getInt(StringLookup.lookup("", ""), 1);
            boolean newDescending = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.lookup("", ""), false);
            if (newValue != sortIndex || newDescending != sortDesc) {
                sortIndex = newValue;
                sortDesc = newDescending;
                scheduleReload();
            }
        }
    }

    public void setRefreshingState(boolean isRefreshing) {
        // setRefreshing is skipped when the spinner already shows the requested state, so repeated
        // calls with the same value do nothing.
        if (swipeRefresh != null && isRefreshing != swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(isRefreshing);
    }

    /**
     * Null or empty input does nothing, and groups without allVideos are skipped. The first
     * flagged group that differs from mediaGroup replaces it, and the list is rebuilt and
     * published to MainActivity. If it equals the current group, only reload, parent state and
     * adapter are refreshed. If no group is flagged, the list is rebuilt from the current group.
     */
    public void setCurrentFolder(List<MediaGroup> folders) {
        if (folders == null || folders.isEmpty()) return;
        for (MediaGroup folder : folders) {
            if (!folder.allVideos) continue;
            ContentUtils.refreshGroups(Collections.singletonList(folder));
            if (mediaGroup == null || !mediaGroup.equals(folder)) {
                mediaGroup = folder;
                break;
            } else {
                scheduleReload();
                refreshParentState();
                notifyAdapterDelayed();
                return;
            }
        }
        // The old list is cleared before mediaList is replaced with the group's display list for
        // the current filter and stack modes.
        if (mediaList != null)
            mediaList.clear();
        if (mediaGroup != null)
            mediaList = mediaGroup.getDisplayList(filterMode, stackMode);
        scheduleReload();
        scheduleSubtitleScan();
        refreshParentState();
        notifyAdapterDelayed();
        // The chosen group is handed to MainActivity, which onCreate reads back through
        // getCurrentGroup.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setCurrentGroup(mediaGroup);
    }

    @Override
    public void onRefresh() {
        // No reload happens here; a DataChangedEvent is posted on the default bus, as refreshData
        // also does.
        postRefreshEvent();
    }

    @Override
    public void refreshData() {
        postRefreshEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLockSuccessEvent(LockedCountEvent event) {
        if (!isAlive() || event == null)
            return;
        // With the stored flag set a toast is shown, picking the plural string for counts above 1
        // (3 gives lock_videos_success with 3, 1 gives lock_video_success); otherwise a dialog is
        // shown whose listeners tell MainActivity whether a dialog is showing.
        boolean showTip = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);

        if (showTip) {
            int n = event.count;
            ToastUtils.showToast(n > 1 ? getString(R.string.lock_videos_success, n) : getString(R.string.lock_video_success, n));
        } else {
            DialogHelper.showLockSuccessDialog(getActivity(), event.count, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isAlive())
                        return;
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).setDialogShowing(false);
                }
            }, new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (!isAlive())
                        return;
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).setDialogShowing(true);
                }
            });
        }
    }

    private void refreshParentState() {
        // a group holding exactly one entry whose flag is set
        if (mediaGroup != null && mediaGroup.mediaItems != null && !mediaGroup.mediaItems.isEmpty() && mediaGroup.mediaItems.size() == 1 && ((MediaInfo) mediaGroup.mediaItems.get(0)).o) {
            newVideoShown = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
            // In that case tablets hide the footer, set needsReload and refresh the parent; phones
            // only show the footer and do not refresh the parent.
            if (getActivity() != null && DisplayUtils.isTablet(getActivity())) {
                showFooter = false;
                needsReload = true;
                if (getParentFragment() instanceof MainPageFragment)
                    ((MainPageFragment) getParentFragment()).refreshPage();
                return;
            } else
                showFooter = true;
        } else {
            // Any other content, including a null or empty group, marks newVideoShown true, shows
            // the footer, clears needsReload and refreshes the parent.
            newVideoShown = true;
            showFooter = true;
            needsReload = false;
            if (getParentFragment() instanceof MainPageFragment)
                ((MainPageFragment) getParentFragment()).refreshPage();
        }
    }

    private boolean isParentReady() {
        // True only when a parent exists and reports loading; a parent of another type makes the
        // cast throw ClassCastException.
        return getParentFragment() != null && ((MainPageFragment) getParentFragment()).isLoading();
    }

    private void postRefreshEvent() {
        EventBus.getDefault().post(new DataChangedEvent());
    }
}
