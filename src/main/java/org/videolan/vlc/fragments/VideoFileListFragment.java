/*
 * Shows the videos of one media group in a list, fills in their stored media details off the main
 * thread, and keeps the screen, menu and cast button in step with them. loadData collects paths
 * from the group's filtered media and checks on a background thread which entries still exist. It
 * looks up stored details for the rest and posts the results to loadHandler, which updates
 * mediaGroup, mediaList and the empty or content state. A deferred instance instead loads a whole
 * group in the background and shows a loading dialog until the handler receives it. The
 * taskRunning flag is set before a load starts and cleared just before its results are posted, so
 * onViewCreated can tell whether a load is still under way. needsRefresh, set in onCreateView,
 * makes the next onResume remove pending keys and start a load; cast, favorite, lock and subtitle
 * events arrive on the main thread through subscribed methods.
 */
package org.videolan.vlc.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.cast.CastExpandedControlsActivity;
import unnamed.MediaInfoDatabase;
import unnamed.MediaQueue;

import unnamed.Analytics;
import unnamed.DeleteTask;
import unnamed.SharedPrefs;
import unnamed.Logger;
import unnamed.FavoritesChangedEvent;
import unnamed.MediaGroup;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DialogHelper;
import unnamed.LockedCountEvent;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.CastConnectedEvent;
import unnamed.SubtitleFormatEvent;

public class VideoFileListFragment extends VideoFileListFragmentBase implements View.OnClickListener {

    /**
     * Returned by getScreenName as this screen's name.
     */
    private static final String CATEGORY_KEY = StringLookup.decode("", "");
    private static final String TAG = StringLookup.decode("", "");
    /**
     * Created in onCreate on that thread's looper, so load results posted from worker threads are
     * applied on that thread. loadData posts to it, so it must not run before onCreate.
     */
    private Handler loadHandler;
    private AppCompatImageView castButton;
    /**
     * When true and no usable group was passed in, loadData fetches the group with
     * MediaQueue.loadLatestFolder. onViewCreated then shows a loading dialog, which the handler
     * dismisses when results arrive.
     */
    private boolean deferredLoad = false;

    /**
     * Runs the load on a new thread rather than the shared executor; used by pull-to-refresh and
     * deferred loading.
     */
    private void reload() {
        loadData(false);
    }

    /**
     * Chooses one of three loads: details for the current group's media, a full deferred group
     * fetch, or nothing. With useExecutor the work runs on MediaInfoDatabase's executor, otherwise
     * on a fresh thread.
     */
    private void loadData(final boolean useExecutor) {

        // Set before any work starts so onViewCreated sees a load in progress; each branch clears
        // it again.
        taskRunning.set(true);

        MediaGroup mediaGroup = this.mediaGroup;
        final Runnable runnable;
        // Only a non-empty filtered list takes this branch; a null or empty list falls through to
        // the deferred fetch or to no load.
        if (mediaGroup != null && mediaGroup.getMedia(filterMode) != null && !this.mediaGroup.getMedia(filterMode).isEmpty()) {
            // Paths are collected on the calling thread; their data is looked up in the background
            final ArrayList paths = new ArrayList(this.mediaGroup.getMedia(filterMode).size());
            for (MediaInfo mediaInfo : this.mediaGroup.getMedia(filterMode)) {
                paths.add(mediaInfo.getPath());
            }
            runnable = () -> {
                MediaInfoDatabase dataInfoStore = new MediaInfoDatabase(ApplicationState.getAppContext());
                HashMap dataInfoMap = new HashMap();
                HashSet<String> missingPaths = null;
                for (Object item : paths) {
                    String path = (String) item;
                    // A null or empty path skips both existence checks and still goes to the
                    // details lookup.
                    if (!TextUtils.isEmpty(path)) {
                        // Entries whose target no longer exists are collected for removal
                        if (path.startsWith(StringLookup.decode("", "")) && !DocumentFile.fromSingleUri(ApplicationState.getAppContext(), Uri.parse(path)).exists()) {
                            if (missingPaths == null) {
                                missingPaths = new HashSet<>();
                            }
                            missingPaths.add(path);
                            continue;
                        }
                        // Paths with the second prefix are checked as plain files. A path matching
                        // neither prefix is never treated as missing.
                        if (path.startsWith(StringLookup.decode("", "")) && !new File(path).exists()) {
                            if (missingPaths == null) {
                                missingPaths = new HashSet<>();
                            }
                            missingPaths.add(path);
                            continue;
                        }
                    }
                    // Only paths with stored details end up in the map; the rest keep whatever
                    // details they already had.
                    DataInfo dataInfo = dataInfoStore.getMediaInfo(path);
                    if (dataInfo != null) {
                        dataInfoMap.put(path, dataInfo);
                    }
                }

                // Cleared before posting, so a view created after this point sees no running load.
                VideoFileListFragment.this.taskRunning.set(false);
                if (missingPaths != null) {
                    // Message 1 carries the missing paths and is posted before the details map, so
                    // the handler removes missing entries first. Both go to the same handler,
                    // which keeps that order.
                    VideoFileListFragment.this.loadHandler.obtainMessage(1, missingPaths).sendToTarget();
                }
                VideoFileListFragment.this.loadHandler.obtainMessage(0, dataInfoMap).sendToTarget();
            };
        } else if (this.deferredLoad) {
            // Deferred branch: the whole group comes from MediaQueue and is posted as message 0
            // with a MediaGroup payload.
            runnable = () -> {
                MediaGroup loaded = MediaQueue.loadLatestFolder();
                VideoFileListFragment.this.taskRunning.set(false);
                VideoFileListFragment.this.loadHandler.obtainMessage(0, loaded).sendToTarget();
            };
        } else {
            // No work to do, so the flag is cleared at once and no message is posted.
            taskRunning.set(false);
            runnable = null;
        }

        if (runnable != null) {
            if (useExecutor) {
                MediaInfoDatabase.getExecutor().execute(runnable);
                return;
            }
            new Thread(runnable).start();
        }
    }

    /**
     * Builds a deferred instance with filterMode false. The group is cloned, so later changes to
     * this fragment's copy do not touch the caller's group.
     */
    public static VideoFileListFragment newDeferredInstance(MediaGroup mediaGroup, boolean deferredLoad) {
        VideoFileListFragment fileListFragment = new VideoFileListFragment();
        if (mediaGroup != null) {
            fileListFragment.mediaGroup = mediaGroup.clone();
        }
        fileListFragment.deferredLoad = deferredLoad;
        fileListFragment.filterMode = false;
        return fileListFragment;
    }

    /**
     * Like newDeferredInstance, but the caller chooses filterMode, which selects which media list
     * of the group is shown and counted.
     */
    public static VideoFileListFragment newInstance(MediaGroup mediaGroup, boolean filterMode, boolean deferredLoad) {
        VideoFileListFragment fileListFragment = new VideoFileListFragment();
        if (mediaGroup != null) {
            fileListFragment.mediaGroup = mediaGroup.clone();
        }
        fileListFragment.filterMode = filterMode;
        fileListFragment.deferredLoad = deferredLoad;
        return fileListFragment;
    }

    @Override
    protected void onContentShown() {
        MediaGroup mediaGroup = this.mediaGroup;
        if (mediaGroup != null && mediaGroup.getMedia(filterMode) != null && !this.mediaGroup.getMedia(filterMode).isEmpty()) {
            if (this.mediaGroup.getMedia(filterMode).size() == 1 && this.mediaGroup.getMedia(filterMode).get(0).flagged) {
                this.newVideoShown = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
                return;
            }
            this.newVideoShown = true;
        }
    }

    @Override
    protected void performDelete(List list, final Runnable runnable) {
        DeleteTask fileDeleter = new DeleteTask(list, new DeleteTask.Callback() {

            @Override
            public void onPermissionRequired() {
                // A permission request needs the running task, so it is skipped when deleteTask
                // was already cleared. The loading dialog is closed first so it does not cover the
                // request.
                if (VideoFileListFragment.this.isAlive() && VideoFileListFragment.this.deleteTask != null) {
                    VideoFileListFragment.this.dismissLoading();
                    VideoFileListFragment.this.deleteTask.requestPermission(VideoFileListFragment.this, 243);
                }
            }

            @Override
            public void onStarted() {
                if (VideoFileListFragment.this.isAlive()) {
                    showLoadingDialog(R.string.delete, true);
                }
            }

            @Override
            public void onDeleted() {
                // Every finishing callback clears deleteTask so a later permission request cannot
                // reach a finished task.
                VideoFileListFragment.this.deleteTask = null;
                if (VideoFileListFragment.this.isAlive()) {
                    dismissLoading();
                    exitSelectionMode();
                }
            }

            @Override
            public void onCancelled() {
                VideoFileListFragment.this.deleteTask = null;
            }

            @Override
            public void onFailed() {
                VideoFileListFragment.this.deleteTask = null;
                if (VideoFileListFragment.this.isAlive()) {
                    dismissLoading();
                    exitSelectionMode();
                    new AlertDialog.Builder(VideoFileListFragment.this.getActivity())
                            .setTitle(R.string.delete_failed)
                            .setMessage(R.string.delete_failed_cant_write)
                            .setPositiveButton(R.string.ok, null).show();
                }
            }
        });
        this.deleteTask = fileDeleter;
        fileDeleter.start(true);
    }

    @Override
    protected void exitSelectionMode() {
        super.exitSelectionMode();
        this.actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        if (this.mediaGroup != null) {
            this.actionBar.setTitle(this.mediaGroup.name);
        }
        MediaGroup mediaGroup = this.mediaGroup;
        if (mediaGroup == null || mediaGroup.getCount(filterMode) == 0) {
            this.showEmptyState();
        } else {
            this.showContentState();
        }
    }

    public void setCurrentMedia(MediaInfo mediaInfo) {
        this.highlightedItem = mediaInfo;
    }

    // Position of the current media in the list, -2 when none is set
    @Override
    protected int getHighlightPosition() {
        if (highlightedItem == null) {
            return -2;
        }
        for (int i = 0; i < mediaGroup.getMedia(filterMode).size(); i++) {
            if (highlightedItem.getPath().equals(mediaGroup.getMedia(filterMode).get(i).getPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Does nothing until the view exists and the cast button has been found; hidden uses GONE, so
     * it takes no layout space.
     */
    public void setCastButtonVisible(boolean visible) {
        View view;
        if (viewCreated && (view = this.castButton) != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected String getScreenName() {
        return CATEGORY_KEY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void castConnectedEvent(CastConnectedEvent event) {
        if (event != null) {
            setCastButtonVisible(event.isConnected());
        }
    }

    @Override
    public void onClick(View view) {
        // Acts only on the cast button while MainActivity has a connected session with a remote
        // media client.
        if (view.getId() == R.id.btn_casting) {
            Analytics.logEvent(StringLookup.decode("", ""));
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity.isCastConnected()) {
                    RemoteMediaClient client = mainActivity.castSession.getRemoteMediaClient();
                    if (client != null) {
                        // An idle receiver shows a dialog with the device's friendly name. Any
                        // other player state opens the expanded cast controls; with no device
                        // nothing is shown.
                        if (client.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                            CastDevice device = mainActivity.castSession.getCastDevice();
                            if (device != null) {
                                DialogHelper.showInfoDialog(getActivity(), device.getFriendlyName());
                                return;
                            }
                        } else {
                            startActivity(new Intent(getActivity(), CastExpandedControlsActivity.class));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Analytics.trackScreen(StringLookup.decode("", ""));
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        this.loadHandler = new Handler(Looper.myLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message message) {
                // Results are dropped once the fragment is no longer alive, so a late background
                // load cannot touch a detached view.
                if (VideoFileListFragment.this.isAlive()) {
                    Object payload = message.obj;
                    if (payload instanceof MediaGroup) {
                        // A MediaGroup payload comes from a deferred load and replaces the whole
                        // group; the old mediaList is cleared before mediaList is taken from the
                        // new group's filtered media.
                        VideoFileListFragment.this.mediaGroup = (MediaGroup) payload;
                        if (VideoFileListFragment.this.mediaList != null) {
                            VideoFileListFragment.this.mediaList.clear();
                        }
                        if (VideoFileListFragment.this.mediaGroup != null) {
                            VideoFileListFragment.this.mediaList = VideoFileListFragment.this.mediaGroup.getMedia(filterMode);
                        }
                        VideoFileListFragment.this.scheduleReload();
                        VideoFileListFragment.this.scheduleSubtitleScan();
                    } else if (payload instanceof HashMap) {
                        // A HashMap payload maps paths to stored details. It is applied to the
                        // group's items and then to mediaList, so both lists get the details even
                        // when they hold different objects.
                        if (!(VideoFileListFragment.this.mediaGroup == null || VideoFileListFragment.this.mediaGroup.items == null)) {
                            HashMap dataInfoMap = (HashMap) payload;
                            for (MediaInfo media : VideoFileListFragment.this.mediaGroup.items) {
                                String path = media.getPath();
                                if (path != null) {
                                    Object value = dataInfoMap.get(path);
                                    if (value instanceof DataInfo) {
                                        media.setDataInfo((DataInfo) value);
                                    }
                                }
                            }
                            if (VideoFileListFragment.this.mediaList != null) {
                                for (MediaInfo media : (List<MediaInfo>) VideoFileListFragment.this.mediaList) {
                                    String path = media.getPath();
                                    if (path != null) {
                                        Object value = dataInfoMap.get(path);
                                        if (value instanceof DataInfo) {
                                            media.setDataInfo((DataInfo) value);
                                        }
                                    }
                                }
                            }
                            VideoFileListFragment.this.scheduleSubtitleScan();
                        }
                    } else if (message.what == 1 && (payload instanceof HashSet)) {
                        VideoFileListFragmentBase.removeMatching(VideoFileListFragment.this.mediaGroup.items, (HashSet) payload);
                    }
                    // Whatever the payload, an existing view is re-laid out and switched between
                    // content and empty state by the filtered count.
                    if (VideoFileListFragment.this.viewCreated) {
                        VideoFileListFragment.this.applyLayoutMode();
                        if (mediaGroup.getCount(filterMode) != 0) {
                            VideoFileListFragment.this.showContentState();
                        } else {
                            VideoFileListFragment.this.showEmptyState();
                        }
                    }
                    if (VideoFileListFragment.this.swipeRefresh != null && VideoFileListFragment.this.swipeRefresh.isRefreshing()) {
                        VideoFileListFragment.this.swipeRefresh.setRefreshing(false);
                    }
                    // Closes the loading dialog that onViewCreated opened for a deferred load.
                    if (VideoFileListFragment.this.deferredLoad) {
                        VideoFileListFragment.this.dismissLoading();
                    }
                }
            }
        };
        this.showTotalInfo = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_file_list, menu);
        MenuItem findItem = menu.findItem(R.id.style);
        if (findItem != null) {
            findItem.setIcon(layoutIcons[this.layoutMode]);
            View actionView = findItem.getActionView();
            if (actionView != null) {
                AppCompatImageButton appCompatImageButton = (AppCompatImageButton) actionView.findViewById(R.id.btn_custom);
                if (appCompatImageButton != null) {
                    appCompatImageButton.setImageResource(layoutIcons[this.layoutMode]);
                    appCompatImageButton.setOnClickListener(view -> onOptionsItemSelected(findItem));
                }
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // needsRefresh is set so the first onResume after the view is built starts a load. The
        // title is a fixed string for a recent-media group and the group name otherwise.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        applyLayoutMode();
        this.needsRefresh = true;
        this.castButton = (AppCompatImageView) onCreateView.findViewById(R.id.btn_casting);
        this.castButton.setOnClickListener(this);
        this.swipeRefresh = null;
        this.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowHomeEnabled(true);
        this.actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        this.actionBar.setSubtitle(null);
        if (this.mediaGroup != null) {
            // Recently added media get a fixed title
            if (mediaGroup.isRecent) {
                this.actionBar.setTitle(R.string.recent_added);
            } else {
                this.actionBar.setTitle(this.mediaGroup.name);
            }
            this.mediaList = this.mediaGroup.getMedia(filterMode);
        }

        ShowFullScreenAdUtil.showThen(getActivity(), true, null);

        return onCreateView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (!isAlive()) {
            return false;
        }
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.sort) {
                showSortDialog();
                return true;
            } else if (itemId != R.id.style || !this.viewCreated) {
                return super.onOptionsItemSelected(menuItem);
            } else {
                showLayoutDialog(null, menuItem);
                return true;
            }
        } else if (this.selectionMode) {
            exitSelectionMode();
        } else if (isAlive()) {
            getActivity().onBackPressed();
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (this.selectionMode) {
            menu.setGroupVisible(R.id.group_normal, false);
            menu.setGroupVisible(R.id.group_select_mode, true);
        } else {
            menu.setGroupVisible(R.id.group_normal, true);
            menu.setGroupVisible(R.id.group_select_mode, false);
        }
        MediaGroup mediaGroup = this.mediaGroup;
        if (mediaGroup != null && mediaGroup.isRecent) {
            MenuItem findItem = menu.findItem(R.id.sort);
            if (findItem != null) {
                findItem.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadSubtitleFormat(SubtitleFormatEvent event) {
        if (isAlive()) {
            scheduleSubtitleScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSecondaryPageShown(true);
            setCastButtonVisible(((MainActivity) activity).isCastConnected());
        }
        if (this.viewCreated && filterMode) {
            ActionBar actionBar = this.actionBar;
            if (actionBar != null && this.mediaGroup != null) {
                actionBar.setTitle(this.mediaGroup.name);
            }
        }
        // needsRefresh is consumed once. Entries matching pendingRefreshKeys are removed, and the
        // adapter is redrawn and the empty state shown if that left nothing; then a load is
        // started on the shared executor.
        if (this.needsRefresh) {
            this.needsRefresh = false;
            HashSet pendingKeys = this.pendingRefreshKeys;
            if (pendingKeys != null) {
                if (VideoFileListFragmentBase.removeMatching(mediaGroup.getMedia(filterMode), pendingKeys)) {
                    RecyclerView.Adapter adapter = this.adapter;
                    if (adapter != null && viewCreated) {
                        adapter.notifyDataSetChanged();
                    }
                    if (mediaGroup.getCount(filterMode) == 0) {
                        showEmptyState();
                    }
                }
                this.pendingRefreshKeys = null;
            }
            loadData(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.taskRunning.get()) {
            View refreshView = this.swipeRefresh;
            if (refreshView != null) {
                refreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoFileListFragment.this.swipeRefresh != null && VideoFileListFragment.this.taskRunning.get()) {
                            VideoFileListFragment.this.swipeRefresh.setRefreshing(true);
                        }
                    }
                });
            }
        } else if (this.mediaGroup == null || this.mediaGroup.getCount(filterMode) == 0) {
            showEmptyState();
        } else {
            showContentState();
            ApplicationState.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (VideoFileListFragment.this.mediaList != null) {
                        for (MediaInfo mediaInfo : (List<MediaInfo>) VideoFileListFragment.this.mediaList) {
                            Logger.log(StringLookup.decode("", "") + mediaInfo.toString());
                        }
                    }
                }
            }, 2000L);
        }
        // A deferred instance shows a non-cancellable loading dialog and starts its load every
        // time its view is created.
        if (this.deferredLoad) {
            showLoadingDialog(R.string.loading, false);
            reload();
        }
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddFavoriteEvent(FavoritesChangedEvent event) {
        // Favorite changes are applied only in filterMode, by the paths carried in the event.
        if (event != null && filterMode) {
            updateFavoriteState(event.getPaths(), event.isFavorite());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLockSuccessEvent(LockedCountEvent event) {
        // Ignored while paused or detached. One stored preference chooses a toast, with the plural
        // text when the count is above one, or a dialog.
        if (!this.paused && isAlive()) {
            if (SharedPrefs.getBoolean2(StringLookup.decode("", ""), false)) {
                ToastUtils.showToast(event.count > 1 ? getString(R.string.lock_videos_success, Integer.valueOf(event.count)) : getString(R.string.lock_video_success, Integer.valueOf(event.count)));
            } else {
                // The dialog's show and dismiss listeners set and clear MainActivity's
                // dialog-showing flag, and do so only while the fragment is alive and attached to
                // MainActivity.
                DialogHelper.showLockSuccessDialog(getActivity(), event.count,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (VideoFileListFragment.this.isAlive() && (VideoFileListFragment.this.getActivity() instanceof MainActivity)) {
                                    ((MainActivity) VideoFileListFragment.this.getActivity()).setDialogShowing(false);
                                }
                            }
                        },
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                if (VideoFileListFragment.this.isAlive() && (VideoFileListFragment.this.getActivity() instanceof MainActivity)) {
                                    ((MainActivity) VideoFileListFragment.this.getActivity()).setDialogShowing(true);
                                }
                            }
                        });
            }
        }
    }
}
