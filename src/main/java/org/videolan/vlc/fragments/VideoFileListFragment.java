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
import androidx.fragment.app.FragmentActivity;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.cast.CastExpandedControlsActivity;
import org.videolan.vlc.content.MediaInfoLoader;
import org.videolan.vlc.content.DataInfoStore;
import org.videolan.vlc.content.ContentUtils;

import unnamed.Analytics;
import unnamed.DeleteTask;
import unnamed.SharedPrefs;
import unnamed.Logger;
import unnamed.FileUtil;
import unnamed.FavoriteEvent;
import unnamed.UriUtil;
import unnamed.MediaGroup;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DialogHelper;
import unnamed.LockEvent;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.CastStateEvent;
import unnamed.SubtitleEvent;

public class VideoFileListFragment extends VideoFileListFragmentBase implements View.OnClickListener {

    private static final String CATEGORY_KEY = StringLookup.decode("", "");
    private static final String TAG = StringLookup.decode("", "");
    private Handler loadHandler;
    private AppCompatImageView castButton;
    private boolean deferredLoad = false;

    private void reload() {
        loadData(false);
    }

    private void loadData(final boolean useExecutor) {

        isLoading.set(true);

        MediaGroup mediaGroup = this.mediaGroup;
        final Runnable runnable;
        if (mediaGroup != null && mediaGroup.getMedia(subFragment) != null && !this.mediaGroup.getMedia(subFragment).isEmpty()) {
            // Paths are collected on the calling thread; their data is looked up in the background
            final ArrayList arrayList = new ArrayList(this.mediaGroup.getMedia(subFragment).size());
            for (MediaInfo mediaInfo : (List<MediaInfo>) this.mediaGroup.getMedia(subFragment)) {
                arrayList.add(mediaInfo.getPath());
            }
            runnable = () -> {
                DataInfoStore dataInfoStore = new DataInfoStore(ApplicationState.getAppContext());
                HashMap hashMap = new HashMap();
                HashSet<String> hs = null;
                for (Object item : arrayList) {
                    String str = (String) item;
                    if (!TextUtils.isEmpty(str)) {
                        // Entries whose target no longer exists are collected for removal
                        if (str.startsWith(StringLookup.decode("", "")) && !UriUtil.exists(Uri.parse(str))) {
                            if (hs == null) {
                                hs = new HashSet<>();
                            }
                            hs.add(str);
                            continue;
                        }
                        if (str.startsWith(StringLookup.decode("", "")) && !FileUtil.exists(str, false)) {
                            if (hs == null) {
                                hs = new HashSet<>();
                            }
                            hs.add(str);
                            continue;
                        }
                    }
                    DataInfo dataInfo = dataInfoStore.get(str);
                    if (dataInfo != null) {
                        hashMap.put(str, dataInfo);
                    }
                }

                VideoFileListFragment.this.isLoading.set(false);
                if (hs != null) {
                    VideoFileListFragment.this.loadHandler.obtainMessage(1, hs).sendToTarget();
                }
                VideoFileListFragment.this.loadHandler.obtainMessage(0, hashMap).sendToTarget();
            };
        } else if (this.deferredLoad) {
            runnable = () -> {
                MediaGroup group = VideoFileListFragment.this.mediaGroup;
                MediaGroup loaded = ContentUtils.loadGroup(group != null && !TextUtils.isEmpty(group.key)
                        && MediaInfoLoader.getCurrentKey().equals(VideoFileListFragment.this.mediaGroup.key));
                VideoFileListFragment.this.isLoading.set(false);
                VideoFileListFragment.this.loadHandler.obtainMessage(0, loaded).sendToTarget();
            };
        } else {
            isLoading.set(false);
            runnable = null;
        }

        if (runnable != null) {
            if (useExecutor) {
                DataInfoStore.getExecutor().execute(runnable);
                return;
            }
            new Thread(runnable).start();
        }
    }

    public static VideoFileListFragment newDeferredInstance(MediaGroup mediaGroup, boolean deferredLoad) {
        VideoFileListFragment fileListFragment = new VideoFileListFragment();
        if (mediaGroup != null) {
            fileListFragment.mediaGroup = mediaGroup.clone();
        }
        fileListFragment.deferredLoad = deferredLoad;
        fileListFragment.subFragment = false;
        return fileListFragment;
    }

    public static VideoFileListFragment newInstance(MediaGroup mediaGroup, boolean subFragment, boolean deferredLoad) {
        VideoFileListFragment fileListFragment = new VideoFileListFragment();
        if (mediaGroup != null) {
            fileListFragment.mediaGroup = mediaGroup.clone();
        }
        fileListFragment.subFragment = subFragment;
        fileListFragment.deferredLoad = deferredLoad;
        return fileListFragment;
    }

    @Override
    protected void onEmptyShown() {
        MediaGroup mediaGroup = this.mediaGroup;
        if (mediaGroup != null && mediaGroup.getMedia(subFragment) != null && !this.mediaGroup.getMedia(subFragment).isEmpty()) {
            if (this.mediaGroup.getMedia(subFragment).size() == 1 && ((MediaInfo) this.mediaGroup.getMedia(subFragment).get(0)).flagged) {
                this.emptyShown = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
                return;
            }
            this.emptyShown = true;
        }
    }

    @Override
    protected void performDelete(List list, final Runnable runnable) {
        DeleteTask fileDeleter = new DeleteTask(list, new DeleteTask.Callback() {

            @Override
            public void onPermissionRequired() {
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
                            .setPositiveButton(R.string.ok, null).v();
                }
            }
        });
        this.deleteTask = fileDeleter;
        fileDeleter.start(true);
    }

    @Override
    protected void exitSelectionMode() {
        super.exitSelectionMode();
        this.actionBar.B(R.drawable.ic_back);
        if (this.mediaGroup != null) {
            this.actionBar.G(this.mediaGroup.name);
        }
        MediaGroup mediaGroup = this.mediaGroup;
        if (mediaGroup == null || mediaGroup.getCount(subFragment) == 0) {
            this.showEmptyState();
        } else {
            this.showEmptyView();
        }
    }

    public void setCurrentMedia(MediaInfo mediaInfo) {
        this.currentMedia = mediaInfo;
    }

    // Position of the current media in the list, -2 when none is set
    @Override
    protected int getFixedSpanCount() {
        if (currentMedia == null) {
            return -2;
        }
        for (int i = 0; i < mediaGroup.getMedia(subFragment).size(); i++) {
            if (currentMedia.getPath().equals(((MediaInfo) mediaGroup.getMedia(subFragment).get(i)).getPath())) {
                return i;
            }
        }
        return 0;
    }

    public void setCastButtonVisible(boolean visible) {
        View view;
        if (viewReady && (view = this.castButton) != null) {
            view.setVisibility(visible ? 0 : 8);
        }
    }

    @Override
    protected String getCategoryKey() {
        return CATEGORY_KEY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void castConnectedEvent(CastStateEvent event) {
        if (event != null) {
            setCastButtonVisible(event.isConnected());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_casting) {
            Analytics.logEvent(StringLookup.decode("", ""));
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (MainActivity.isCastConnected()) {
                    RemoteMediaClient client = MainActivity.castManager.getRemoteMediaClient();
                    if (client != null) {
                        if (client.m() == 1) {
                            CastDevice device = MainActivity.castManager.getCastDevice();
                            if (device != null) {
                                DialogHelper.showCastDeviceDialog(getActivity(), device.f1());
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
        this.hasOptionsMenu = true;
        this.loadHandler = new Handler(Looper.myLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message message) {
                if (VideoFileListFragment.this.isAlive()) {
                    Object obj = message.obj;
                    if (obj instanceof MediaGroup) {
                        VideoFileListFragment.this.mediaGroup = (MediaGroup) obj;
                        if (VideoFileListFragment.this.mediaList != null) {
                            VideoFileListFragment.this.mediaList.clear();
                        }
                        if (VideoFileListFragment.this.mediaGroup != null) {
                            VideoFileListFragment.this.mediaList = VideoFileListFragment.this.mediaGroup.getMedia(subFragment);
                        }
                        VideoFileListFragment.this.scheduleReload();
                        VideoFileListFragment.this.scheduleMarkSeen();
                    } else if (obj instanceof HashMap) {
                        if (!(VideoFileListFragment.this.mediaGroup == null || VideoFileListFragment.this.mediaGroup.items == null)) {
                            HashMap hashMap = (HashMap) obj;
                            for (MediaInfo next : (List<MediaInfo>) VideoFileListFragment.this.mediaGroup.items) {
                                String path = next.getPath();
                                if (path != null) {
                                    Object value = hashMap.get(path);
                                    if (value instanceof DataInfo) {
                                        next.setDataInfo((DataInfo) value);
                                    }
                                }
                            }
                            if (VideoFileListFragment.this.mediaList != null) {
                                for (MediaInfo next2 : (List<MediaInfo>) VideoFileListFragment.this.mediaList) {
                                    String path2 = next2.getPath();
                                    if (path2 != null) {
                                        Object value2 = hashMap.get(path2);
                                        if (value2 instanceof DataInfo) {
                                            next2.setDataInfo((DataInfo) value2);
                                        }
                                    }
                                }
                            }
                            VideoFileListFragment.this.scheduleMarkSeen();
                        }
                    } else if (message.what == 1 && (obj instanceof HashSet)) {
                        VideoFileListFragmentBase.removeMatching(VideoFileListFragment.this.mediaGroup.items, (HashSet) obj);
                    }
                    if (VideoFileListFragment.this.viewReady) {
                        VideoFileListFragment.this.rebuildLayoutManager();
                        if (mediaGroup.getCount(subFragment) != 0) {
                            VideoFileListFragment.this.showEmptyView();
                        } else {
                            VideoFileListFragment.this.showEmptyState();
                        }
                    }
                    if (VideoFileListFragment.this.swipeRefresh != null && VideoFileListFragment.this.swipeRefresh.isRefreshing()) {
                        VideoFileListFragment.this.swipeRefresh.setRefreshing(false);
                    }
                    if (VideoFileListFragment.this.deferredLoad) {
                        VideoFileListFragment.this.dismissLoading();
                    }
                }
            }
        };
        this.created = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_file_list, menu);
        MenuItem findItem = menu.findItem(R.id.style);
        if (findItem != null) {
            findItem.setIcon(layoutIcons[this.layoutIndex]);
            View actionView = findItem.getActionView();
            if (actionView != null) {
                AppCompatImageButton appCompatImageButton = (AppCompatImageButton) actionView.findViewById(R.id.btn_custom);
                if (appCompatImageButton != null) {
                    appCompatImageButton.setImageResource(layoutIcons[this.layoutIndex]);
                    appCompatImageButton.setOnClickListener(view -> onOptionsItemSelected(findItem));
                }
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        rebuildLayoutManager();
        this.needsRefresh = true;
        this.castButton = (AppCompatImageView) onCreateView.findViewById(R.id.btn_casting);
        this.castButton.setOnClickListener(this);
        this.swipeRefresh = null;
        this.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowHomeEnabled(true);
        this.actionBar.B(R.drawable.ic_back);
        this.actionBar.E(null);
        if (this.mediaGroup != null) {
            // Recently added media get a fixed title
            if (mediaGroup.recent) {
                this.actionBar.setTitle(R.string.recent_added);
            } else {
                this.actionBar.G(this.mediaGroup.name);
            }
            this.mediaList = this.mediaGroup.getMedia(subFragment);
        }

        ShowFullScreenAdUtil.j(getActivity(), true, null);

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
            } else if (itemId != R.id.style || !this.viewReady) {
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
        if (mediaGroup != null && mediaGroup.recent) {
            MenuItem findItem = menu.findItem(R.id.sort);
            if (findItem != null) {
                findItem.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadSubtitleFormat(SubtitleEvent event) {
        if (isAlive()) {
            scheduleMarkSeen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSecondaryPageShown(true);
            setCastButtonVisible(MainActivity.isCastConnected());
        }
        if (this.viewReady && subFragment) {
            ActionBar actionBar = this.actionBar;
            if (actionBar != null && this.mediaGroup != null) {
                actionBar.G(this.mediaGroup.name);
            }
        }
        if (this.needsRefresh) {
            this.needsRefresh = false;
            HashSet hashSet = this.pendingRefreshKeys;
            if (hashSet != null) {
                if (VideoFileListFragmentBase.removeMatching(mediaGroup.getMedia(subFragment), hashSet)) {
                    RecyclerView.Adapter adapter = this.adapter;
                    if (adapter != null && viewReady) {
                        adapter.notifyDataSetChanged();
                    }
                    if (mediaGroup.getCount(subFragment) == 0) {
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
        if (this.isLoading.get()) {
            View view2 = this.swipeRefresh;
            if (view2 != null) {
                view2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoFileListFragment.this.swipeRefresh != null && VideoFileListFragment.this.isLoading.get()) {
                            VideoFileListFragment.this.swipeRefresh.setRefreshing(true);
                        }
                    }
                });
            }
        } else if (this.mediaGroup == null || this.mediaGroup.getCount(subFragment) == 0) {
            showEmptyState();
        } else {
            showEmptyView();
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
        if (this.deferredLoad) {
            showLoadingDialog(R.string.loading, false);
            reload();
        }
    }

    @Override
    public void onRefresh3() {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddFavoriteEvent(FavoriteEvent event) {
        if (event != null && subFragment) {
            updateSelectedPlayed(event.media, event.favorite);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLockSuccessEvent(LockEvent event) {
        if (!this.finishing && isAlive()) {
            if (SharedPrefs.getBoolean2(StringLookup.decode("", ""), false)) {
                ToastUtils.showToast(event.count > 1 ? getString(R.string.lock_videos_success, Integer.valueOf(event.count)) : getString(R.string.lock_video_success, Integer.valueOf(event.count)));
            } else {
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
