/*
 * Shows a list of locked videos and lets the user unlock, delete, search and add them.
 * loadMediaInfo loads a MediaGroup on a worker thread and posts it, then per-item metadata, to
 * messageHandler, which updates mediaGroup and the views on the thread that created it. Selected
 * items are handed to a CopyTask whose callbacks prune mediaGroup.items and reload. The flags
 * awaitingResult and passwordResultPending work together: onStop sets passwordResultPending unless
 * awaitingResult marks that one of the fragment's own screens was opened, and onResume then
 * replaces this screen with PasswordFragment. onDestroyView stores mediaGroup in MediaListCache,
 * and onCreateView reads it back.
 */
package org.videolan.vlc.fragments.lock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media.DataInfo;
import androidx.media.MediaDataInfo;
import androidx.media.MediaInfo;

import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import unnamed.CopyTask;
import org.videolan.vlc.content.MediaListCache;
import org.videolan.vlc.fragments.VideoFileListFragmentBase;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.VideoSizeUtil;
import unnamed.PermissionRequester;
import unnamed.Analytics;
import unnamed.SharedPrefs;
import org.greenrobot.eventbus.EventBus;
import unnamed.DisplayUtils;
import unnamed.DataChangedEvent;
import unnamed.FormatUtil;
import unnamed.PermissionChecker;
import unnamed.MediaFileManager;
import unnamed.MediaInfoDatabase;
import unnamed.ReloadEvent;
import unnamed.MediaGroup;
import org.greenrobot.eventbus.Subscribe;
import unnamed.BiometricHelper;
import unnamed.DialogHelper;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.TransparentBottomSheetDialog;
import unnamed.LogHelper;

public class PrivateVideoListFragment extends VideoFileListFragmentBase implements View.OnClickListener {
    /**
     * Screen name returned by getScreenName and passed to the analytics calls in onCreate and
     * onStart.
     */
    public static final String PRIVATE_FOLDER_TAG = StringLookup.lookup("", "");
    /**
     * Bundle key under which newInstance stores its boolean; onCreate reads it back into
     * fromArguments.
     */
    private static final String ARG_FLAG = StringLookup.lookup("", "");
    /**
     * Message codes for messageHandler: msgList carries a MediaGroup, msgInfo a HashMap of
     * DataInfo and msgClear nothing. handleMessage switches on them, so they must stay distinct.
     */
    private final int msgList = 0;
    private final int msgInfo = 1;
    private final int msgClear = 4;
    /**
     * Request code passed to PermissionRequester.request and matched in onActivityResult, where
     * RESULT_OK opens the add-video screen.
     */
    private final int requestAddVideo = 10288;


    private boolean fromArguments = false;
    private ImageView addVideoButton;
    private TextView addVideoText;
    private ImageView uninstallIcon;
    private ViewGroup uninstallTips;
    /**
     * Set in onCreate from BiometricHelper and used only to show or hide the biometrics entry in
     * the more menu.
     */
    private boolean biometricsEnabled = false;

    /**
     * Only one of the two empty layouts is shown at a time, depending on orientation; see
     * onViewCreated and onConfigurationChanged.
     */
    private View emptyLayoutPortrait;
    private View emptyLayoutLandscape;
    /**
     * Anchor view for the more menu popup.
     */
    private View viewMorePlace;
    /**
     * Kept so that a menu click and onStop can dismiss the popup.
     */
    private PopupWindow moreMenu;

    /**
     * Set by onCreateView when the list came from the cache or is empty, so that onViewCreated
     * still runs a fresh load. onStop clears it.
     */
    private boolean pendingLoad = false;

    /**
     * When true, onResume shows the password screen instead of the list. Set by onStop when no own
     * screen was opened, or by onActivityResult.
     */
    private boolean passwordResultPending;
    /**
     * Kept so that onPause can dismiss the result dialog.
     */
    private TransparentBottomSheetDialog resultDialog;
    /**
     * Created in onCreate before any load can start. loadMediaInfo's worker thread posts to it, so
     * every view update happens on the creating thread.
     */
    private Handler messageHandler;
    private ImageView uninstallMoreIcon;
    private TextView topTipText;
    private TextView setPasswordText;


    /**
     * Runs a new CopyTask over the given items and stores it in lockTask. Each terminal callback
     * clears lockTask; onRequestAccess keeps it so the task can go on after the access request.
     * Called from onListReady's confirm button.
     */
    private void lockItems(List<MediaInfo> items) {
        lockTask = new CopyTask();
        lockTask.start(items, new CopyTask.CopyListener() {
            @Override
            public void onMoved(List<MediaInfo> success) {
                lockTask = null;
                dismissLockProgress();
                if (!isAlive()) return;
                // Entries whose M flag is true count toward succeed and all others toward total,
                // and both numbers go to the result dialog. For example, flags true, false, true
                // give succeed 2 and total 1.
                int total = 0;
                int succeed = 0;
                // A set of g() keys makes the later membership test constant time per list item.
                Set<String> lockedPaths = new HashSet<>();
                for (MediaInfo info : success) {
                    lockedPaths.add(info.g());
                    if (info.M) succeed++;
                    else total++;
                }
                // drop the unlocked items from the list
                if (!lockedPaths.isEmpty() && mediaGroup != null && mediaGroup.items != null) {
                    // Removal goes through Iterator.remove, because removing from a list while a
                    // for-each loop walks it throws ConcurrentModificationException.
                    Iterator<MediaInfo> it = mediaGroup.items.iterator();
                    while (it.hasNext()) {
                        if (lockedPaths.contains(it.next().g())) it.remove();
                    }
                }
                // Selection mode ends first, then onRefresh reloads through loadMediaInfo, and the
                // DataChangedEvent tells other EventBus subscribers that the data changed.
                exitSelectionMode();
                Analytics.logEvent(StringLookup.lookup("", ""));
                onRefresh();
                EventBus.getDefault().post(new DataChangedEvent());
                dismissLoading();
                // show the result dialog
                resultDialog = DialogHelper.showLockResult(getActivity(), total, succeed);
            }

            @Override
            public void onStarted() {
                if (!isAlive()) return;
                Analytics.logEvent(StringLookup.lookup("", ""));
                showLockProgress(true);
            }

            @Override
            public void onCompleted(List<MediaInfo> all) {
                // The toast is shown before the isAlive check, so it appears even after the
                // fragment has gone. When all is null, the list is neither pruned nor reloaded.
                ToastUtils.showToastRes(R.string.cancel_lock);
                lockTask = null;
                if (!isAlive()) return;
                exitSelectionMode();
                if (all != null) {
                    // drop the unlocked items from the list
                    Set<String> paths = new HashSet<>();
                    // Entries in all are removed from the list by g() key, just as in onMoved.
                    for (MediaInfo info : all) paths.add(info.g());
                    if (!paths.isEmpty() && mediaGroup != null && mediaGroup.items != null) {
                        Iterator<MediaInfo> it = mediaGroup.items.iterator();
                        while (it.hasNext()) {
                            if (paths.contains(it.next().g())) it.remove();
                        }
                    }
                    onRefresh();
                    EventBus.getDefault().post(new DataChangedEvent());
                }
            }

            @Override
            public void onProgress(int percent) {
                // Forwards the task's percent to the progress dialog without an isAlive check.
                updateLockProgress(percent);
            }

            @Override
            public void onRequestAccess(String reason) {
                // Does nothing further when the fragment is gone or lockTask was already cleared.
                // awaitingResult is set so that the access screen does not trigger the password
                // prompt in onStop, and the task is also kept in accessTask.
                dismissLockProgress();
                if (!isAlive() || lockTask == null) return;
                awaitingResult = true;
                accessTask = lockTask;
                lockTask.requestAccess(PrivateVideoListFragment.this, 243);
            }

            @Override
            public void onError(String reason) {
                // Clears the task on failure; the toast is shown only while the fragment is alive.
                lockTask = null;
                dismissLockProgress();
                if (!isAlive()) return;
                ToastUtils.showToastRes(R.string.unlock_failed);
            }
        });
    }

    /**
     * When privateOpened is set, the worker reuses the current mediaGroup instead of loading a
     * fresh list, and no spinner is shown. taskRunning stays true while the worker runs.
     */
    private void loadMediaInfo() {
        if (!privateOpened) setRefreshing(true);
        taskRunning.set(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // MediaFileManager.loadMediaList runs here, on the worker thread, so a slow load
                // does not block the UI.
                MediaGroup group = privateOpened ? mediaGroup : MediaFileManager.loadMediaList();
                if (group != null && group.items != null) {
                    // set list
                    messageHandler.obtainMessage(msgList, group).sendToTarget();
                    try {
                        MediaInfoDatabase dataStore = new MediaInfoDatabase(ApplicationState.getAppContext());
                        HashMap<String, DataInfo> dataMap = new HashMap<>();
                        // The loop walks a copy of the items, not the live list that main-thread
                        // code prunes with Iterator.remove.
                        List<MediaInfo> local = new ArrayList<>(group.items);
                        for (MediaInfo info : local) {
                            long duration = info.getDuration();
                            DataInfo data = dataStore.getMediaInfo(info.g());
                            // A non-positive duration triggers a probe. If the database has no
                            // record, a new DataInfo is seeded from the item. With a positive
                            // duration and no stored record, data stays null and the item is left
                            // out of dataMap.
                            if (duration <= 0) {
                                duration = MediaFileManager.getVideoDuration(Uri.parse(info.g()));
                                if (data == null) {
                                    data = new DataInfo();
                                    data.b = info.g();
                                    data.q = info.p;
                                    data.d = info.h();
                                }
                            }
                            int w = info.width;
                            int h = info.height;
                            // A width below 1 triggers a size probe, whose result is also written
                            // back into the item. If the probe returns null, w and h keep the
                            // item's values and are still copied into the record.
                            if (w < 1) {
                                Point wh = VideoSizeUtil.getVideoSize(getActivity(), Uri.parse(info.g()));
                                if (wh != null) {
                                    w = wh.x;
                                    h = wh.y;
                                    info.width = w;
                                    info.height = h;
                                }
                            }
                            if (data != null) {
                                // The probed duration is written into g only when g is not
                                // positive, so a stored value is kept. The MediaDataInfo is
                                // created on first use.
                                if (data.g <= 0 && duration > 0) data.g = duration;
                                if (data.h == null) data.h = new MediaDataInfo();
                                data.h.q = w;
                                data.h.r = h;
                                dataMap.put(info.g(), data);
                            }
                        }
                        // set data
                        messageHandler.obtainMessage(msgInfo, dataMap).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A missing group or item list clears mediaGroup on the main thread, which
                    // leads to the empty state.
                    messageHandler.obtainMessage(msgClear).sendToTarget();
                }
                taskRunning.set(false);
            }
        }).start();
    }

    /**
     * The flag is stored in the arguments so that it survives fragment re-creation; onCreate reads
     * it.
     */
    public static PrivateVideoListFragment newInstance(boolean fromHidden) {
        PrivateVideoListFragment fragment = new PrivateVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_FLAG, fromHidden);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Asks for the video-read permission on API 33 and above and for the storage-write permission
     * below it. When granted, opens the add-video screen with awaitingResult set so that no
     * password prompt follows. Denial does nothing.
     */
    private void requestVideoPermission() {
        com.hjq.permissions.permission.base.IPermission permission = PermissionLists.getReadMediaVideoPermission();
        if (Build.VERSION.SDK_INT < 33) permission = PermissionLists.getWriteExternalStoragePermission();
        XXPermissions.with(this).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<IPermission> permissions, boolean allGranted) {
                awaitingResult = true;
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new PrivateAddVideoFragment(), true);
            }

            @Override
            public void onDenied(List<IPermission> permissions, boolean doNotAskAgain) {
            }
        });
    }

    /**
     * Updates the header only when the group has at least one item, so with zero items the old
     * text stays. A count of 1 uses n_video; 2 or more uses n_videos.
     */
    private void updateHeader() {
        if (mediaGroup != null && videoCountView != null && sizeView != null) {
            if (mediaGroup.count() > 0) {
                videoCountView.setText(mediaGroup.count() < 2 ? getString(R.string.n_video, mediaGroup.count()) : getString(R.string.n_videos, mediaGroup.count()));
                sizeView.setText(FormatUtil.formatSize(mediaGroup.totalSize()));
            }
        }
    }

    /**
     * Builds and shows the overflow popup. With noPassword (flag on and no password set), the
     * password entry becomes "set password" and the biometrics and email entries are hidden.
     * Select is hidden for an empty list.
     */
    private void showMoreMenu() {
        if (!isAlive()) return;
        boolean noPassword = ABTestUtil.isAlwaysEnabled() && !PasswordFragment.isPasswordSet();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View menuView = inflater.inflate(R.layout.dialog_private_list_more, null);
        boolean isEmpty = mediaGroup == null || mediaGroup.items == null || mediaGroup.items.isEmpty();
        TextView refresh = menuView.findViewById(R.id.tv_refresh);
        TextView select = menuView.findViewById(R.id.tv_select);
        TextView changePassword = menuView.findViewById(R.id.tv_change_password);
        TextView unlockWithBiometrics = menuView.findViewById(R.id.tv_unlock_with_biometrics);
        TextView modifyEmail = menuView.findViewById(R.id.tv_modify_email);
        TextView preventFileLost = menuView.findViewById(R.id.tv_prevent_file_lost);
        // A boolean preference picks the email entry's label and the mode passed to
        // EmailFragment.newInstance.
        final boolean hasEmail = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
        if (hasEmail) {
            modifyEmail.setText(getString(R.string.set_email));
        }
        if (isEmpty) select.setVisibility(View.GONE);
        unlockWithBiometrics.setVisibility(biometricsEnabled ? View.VISIBLE : View.GONE);
        if (noPassword) {
            changePassword.setText(getString(R.string.set_password));
            unlockWithBiometrics.setVisibility(View.GONE);
            modifyEmail.setVisibility(View.GONE);
        }
        // A focusable popup with a background drawable closes on an outside touch. The window is
        // dimmed to 0.5 while the popup shows, and onDismiss restores 1.0 and calls refreshData.
        moreMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isAlive()) return;
                DisplayUtils.setWindowAlpha(getActivity(), 1.0f);
                refreshData();
            }
        });
        moreMenu.setBackgroundDrawable(new ColorDrawable());
        DisplayUtils.setWindowAlpha(getActivity(), 0.5f);
        // Anchored to the top-end corner of viewMorePlace and offset 16dp from the edge.
        moreMenu.showAtLocation(viewMorePlace, Gravity.TOP | Gravity.END, DisplayUtils.dpToPx(getContext(), 16.0f), 0);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAlive()) return;
                // The popup is dismissed first, which also restores the window alpha. Every branch
                // that opens another screen sets awaitingResult beforehand so that onStop does not
                // flag a password prompt.
                if (moreMenu != null && moreMenu.isShowing())
                    moreMenu.dismiss();
                switch (view.getId()) {
                    case R.id.tv_refresh:
                        setRefreshing(true);
                        loadMediaInfo();
                        break;
                    case R.id.tv_select:
                        // The old selection is cleared and the add button hidden before selection
                        // mode starts with no preset tag.
                        if (selectedKeys != null) selectedKeys.clear();
                        if (addVideoButton != null) addVideoButton.setVisibility(View.GONE);
                        startSelectionMode(null);
                        break;
                    case R.id.tv_change_password:
                        awaitingResult = true;
                        // noPassword was captured when the menu was built, so the choice reflects
                        // the state at the time the popup opened.
                        if (noPassword) {
                            org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(5), true);
                        } else {
                            org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(1), true);
                        }
                        break;
                    case R.id.tv_unlock_with_biometrics:
                        awaitingResult = true;
                        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new UnlockWithBiometricsFragment(), true);
                        break;
                    case R.id.tv_modify_email:
                        awaitingResult = true;
                        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), EmailFragment.newInstance(hasEmail ? 3 : 2, PasswordFragment.getSavedPassword()), true);
                        break;
                    case R.id.tv_prevent_file_lost:
                        awaitingResult = true;
                        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new PreventFileLostFragment(), true);
                        break;

                }
            }
        };
        refresh.setOnClickListener(click);
        select.setOnClickListener(click);
        changePassword.setOnClickListener(click);
        unlockWithBiometrics.setOnClickListener(click);
        modifyEmail.setOnClickListener(click);
        preventFileLost.setOnClickListener(click);
    }

    @Override
    protected void onListReady() {
        if (!isAlive()) return;
        List<MediaInfo> willUnlock = new ArrayList<>();
        if (mediaGroup != null && mediaGroup.items != null)
            for (MediaInfo info : mediaGroup.items)
                if (selectedKeys.contains(info.g())) willUnlock.add(info);
        int total = willUnlock.size();
        DialogHelper.showConfirm(getActivity(), getString(total > 1 ? R.string.unlock_videos_title : R.string.unlock_video_title,
                total), getString(total > 1 ? R.string.unlock_videos_desc : R.string.unlock_video_desc), R.string.cancel,
                R.string.unlock, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.logEventWithValue(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                        lockItems(willUnlock);
                    }
                });
    }

    @Override
    protected void performDelete(List itemsToDelete, Runnable runnable) {
        if (lockTask == null) lockTask = new CopyTask();
        lockTask.deleteFiles(itemsToDelete, new CopyTask.SuccessCallback() {
            @Override
            public void onStart() {
                if (!isAlive()) return;
                showLoadingDialog(R.string.delete, true);
            }

            @Override
            public void onSuccess() {
                if (runnable != null) runnable.run();
            }

            @Override
            public void onFailure() {
                if (!isAlive()) return;
                dismissLoading();
                exitSelectionMode();
                new AlertDialog.Builder(getActivity()).setTitle(R.string.delete_failed).setMessage(R.string.delete_failed_cant_write).setPositiveButton(R.string.ok, null).show();
            }
        });
    }

    /**
     * Calls the SwipeRefreshLayout only when the state changes, and does nothing before the view
     * exists.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null && refreshing != swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(refreshing);
    }

    @Override
    protected void startSelectionMode(String tag) {
        super.startSelectionMode(tag);
        if (selectAll != null) selectAll.setVisibility(View.VISIBLE);
        if (layoutIcon != null) layoutIcon.setVisibility(View.GONE);
        if (sortIcon != null) sortIcon.setVisibility(View.GONE);
        if (addVideoButton != null) addVideoButton.setVisibility(View.GONE);
    }

    @Override
    protected void exitSelectionMode() {
        // The parent resets its selection state before the isAlive check, so that the reset
        // happens even when detached. The view then switches to the empty or content state by item
        // count.
        super.exitSelectionMode();
        if (!isAlive()) return;
        if (selectAll != null) {
            selectAll.setChecked(false);
            selectAll.setVisibility(View.INVISIBLE);
        }
        if (layoutIcon != null) layoutIcon.setVisibility(View.VISIBLE);
        if (sortIcon != null) sortIcon.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setTitle(getString(R.string.private_folder));
        }
        if (mediaGroup == null || mediaGroup.count() == 0)
            showEmptyState();
        else
            showContentState();
    }

    @Override
    protected String getScreenName() {
        return PRIVATE_FOLDER_TAG;
    }

    @Override
    protected void showContentState() {
        // The add button shows with content; showEmptyState hides it again.
        super.showContentState();
        if (addVideoButton != null) addVideoButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSelectionRefreshed() {
        // Select-all is checked only when every item is selected: 5 of 5 checks it, 4 of 5
        // unchecks it. With a missing or empty list, the checkbox is left as it is.
        if (selectedKeys == null || mediaGroup == null || mediaGroup.items == null || mediaGroup.items.isEmpty())
            return;
        if (selectAll != null) selectAll.setChecked(selectedKeys.size() == mediaGroup.items.size());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 65185) {
            if (resultCode == 991) {
                passwordResultPending = true;
            }
        } else if (requestCode == requestAddVideo) {
            if (resultCode == Activity.RESULT_OK) {
                awaitingResult = true;
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new PrivateAddVideoFragment(), true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (!isAlive()) return;
        if (view.getId() == R.id.iv_layout) {
            showLayoutDialog((ImageView) view, null);
        } else if (view.getId() == R.id.iv_sort) {
            Analytics.logAction(getScreenName(), StringLookup.lookup("", ""));
            showSortDialog();
        } else if (view.getId() == R.id.select_all) {
            if (selectAll == null) return;
            // The checkbox has already toggled when this runs. Checked replaces the selection with
            // every item's g() key; unchecked empties it. The adapter then redraws the marks.
            if (selectAll.isChecked()) {
                if (selectedKeys != null && mediaGroup != null && mediaGroup.items != null && !mediaGroup.items.isEmpty()) {
                    selectedKeys.clear();
                    for (MediaInfo info : mediaGroup.items) selectedKeys.add(info.g());
                }
            } else {
                selectedKeys.clear();
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.tv_add_video || view.getId() == R.id.iv_add_video) {
            // awaitingResult is set before any branch, so permission screens and the add-video
            // screen do not trigger the password prompt in onStop.
            awaitingResult = true;
            Analytics.logAction(getScreenName(), StringLookup.lookup("", ""));
            Analytics.logEvent(StringLookup.lookup("", ""));
            if (!PermissionChecker.hasVideoPermission(getContext())) {
                // Below API 33, a rationale case uses the XXPermissions request, and otherwise
                // PermissionRequester with requestAddVideo, whose result arrives in
                // onActivityResult. On 33 and above, a stored flag decides between MainActivity's
                // storage access request and PermissionRequester.
                if (Build.VERSION.SDK_INT < 33) {
                    if (shouldShowRequestPermissionRationale(StringLookup.lookup("", ""))) {
                        requestVideoPermission();
                    } else {
                        PermissionRequester.request(this, requestAddVideo);
                    }
                } else {
                    if (!SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false)) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).requestStorageAccess();
                        }
                    } else {
                        PermissionRequester.request(this, requestAddVideo);
                    }
                }
            } else {
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new PrivateAddVideoFragment(), true);
            }
        } else if (view.getId() == R.id.ll_uninstall_tips) {
            awaitingResult = true;
            // Same condition as noPassword in showMoreMenu: the banner leads to setting a password
            // when none exists, and to the file-loss screen otherwise.
            if (ABTestUtil.isAlwaysEnabled() && !PasswordFragment.isPasswordSet()) {
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(5), true);
            } else {
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new PreventFileLostFragment(), true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (!DisplayUtils.isPortrait(getActivity())) {
            if (emptyLayoutPortrait != null) emptyLayoutPortrait.setVisibility(View.GONE);
            if (emptyLayoutLandscape != null) emptyLayoutLandscape.setVisibility(View.VISIBLE);
        } else {
            if (emptyLayoutPortrait != null) emptyLayoutPortrait.setVisibility(View.VISIBLE);
            if (emptyLayoutLandscape != null) emptyLayoutLandscape.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.track(PRIVATE_FOLDER_TAG);
        privateMode = true;
        // Looper.myLooper() is the looper of the thread running onCreate, so worker messages are
        // handled there.
        messageHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after the fragment has gone are dropped entirely, including
                // the setRefreshing(false) at the end.
                if (!isAlive()) return;
                switch (msg.what) {
                    case msgList:
                        if (msg.obj instanceof MediaGroup) {
                            mediaGroup = (MediaGroup) msg.obj;
                            scheduleReload();
                        }
                        break;
                    case msgInfo:
                        // Metadata is applied to the current items by their g() key. Items without
                        // an entry in the map keep their values, and a group replaced between the
                        // two messages is still matched by key.
                        if (msg.obj instanceof HashMap && mediaGroup != null && mediaGroup.items != null) {
                            HashMap<String, DataInfo> dataMap = (HashMap<String, DataInfo>) msg.obj;
                            for (MediaInfo info : mediaGroup.items) {
                                String path = info.g();
                                if (path != null) {
                                    Object value = dataMap.get(path);
                                    if (value instanceof DataInfo) {
                                        DataInfo data = (DataInfo) value;
                                        info.z(data.g);
                                        info.setDataInfo(data);
                                    }
                                }
                            }
                        }
                        break;
                    case msgClear:
                        mediaGroup = null;
                        break;
                }
                // Before the view exists, only mediaGroup changes; onCreateView later shows it.
                if (viewCreated) {
                    applyLayoutMode();
                    if (mediaGroup == null || mediaGroup.count() == 0) {
                        showEmptyState();
                    } else {
                        showContentState();
                        updateHeader();
                    }
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                // Runs after every message type, so the spinner also stops after a clear.
                scheduleSubtitleScan();
                setRefreshing(false);
            }
        };

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromArguments = bundle.getBoolean(ARG_FLAG, false);
        }
        // Any non-zero result from getCanAuthenticate counts as biometrics being available.
        biometricsEnabled = BiometricHelper.getInstance(getActivity()).getCanAuthenticate() != 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu has normal and selection groups, which onPrepareOptionsMenu switches
        // between.
        inflater.inflate(R.menu.menu_private_video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the shared views. Pull-to-refresh is enabled and routed to onRefresh,
        // which calls loadMediaInfo.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(this);
        }

        emptyLayoutPortrait = root.findViewById(R.id.empty_layout_p);
        emptyLayoutLandscape = root.findViewById(R.id.empty_layout_l);
        viewMorePlace = root.findViewById(R.id.view_more_place);
        addVideoButton = root.findViewById(R.id.iv_add_video);
        addVideoText = root.findViewById(R.id.tv_add_video);
        // Both add-video views are used without a null check, so the layout must contain them.
        addVideoButton.setOnClickListener(this);
        addVideoText.setOnClickListener(this);

        uninstallIcon = root.findViewById(R.id.iv_uninstall);
        uninstallMoreIcon = root.findViewById(R.id.iv_uninstall_more_icon);
        topTipText = root.findViewById(R.id.tv_top_tip);
        setPasswordText = root.findViewById(R.id.tv_set_password);
        if (emptyLayoutPortrait != null && emptyLayoutPortrait.findViewById(R.id.empty_hint) != null) {
            ((TextView) emptyLayoutPortrait.findViewById(R.id.empty_hint)).setText(R.string.private_list_empty);
        }
        if (emptyLayoutLandscape != null && emptyLayoutLandscape.findViewById(R.id.empty_hint_l) != null) {
            ((TextView) emptyLayoutLandscape.findViewById(R.id.empty_hint_l)).setText(R.string.private_list_empty);
        }
        uninstallTips = root.findViewById(R.id.ll_uninstall_tips);
        if (uninstallTips != null) {
            uninstallTips.setOnClickListener(this);
        }
        if (selectAll != null) {
            selectAll.setOnClickListener(this);
        }
        if (sortIcon != null) {
            sortIcon.setOnClickListener(this);
        }
        if (layoutIcon != null) {
            // layoutMode indexes layoutIcons, so it must stay within that array's bounds.
            layoutIcon.setImageResource(layoutIcons[layoutMode]);
            layoutIcon.setOnClickListener(this);
        }
        applyLayoutMode();
        // A null group is filled from the cache saved in onDestroyView for a quick first draw, and
        // pendingLoad makes onViewCreated reload anyway.
        if (mediaGroup == null) {
            mediaGroup = MediaListCache.getCached();
            pendingLoad = true;
        }
        // Same header rule as updateHeader: 1 item uses n_video, more use n_videos.
        if (mediaGroup != null && mediaGroup.count() > 0) {
            showContentState();
            if (videoCountView != null)
                videoCountView.setText(mediaGroup.count() < 2 ? getString(R.string.n_video, mediaGroup.count()) : getString(R.string.n_videos, mediaGroup.count()));
            if (sizeView != null)
                sizeView.setText(FormatUtil.formatSize(mediaGroup.totalSize()));
        } else {
            pendingLoad = true;
            showEmptyState();
        }

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setSubtitle(null);
            actionBar.setTitle(getString(R.string.private_folder));
        }
        // The boolean returned by showThen becomes awaitingResult, so an ad shown here does not
        // count as leaving the screen.
        awaitingResult = ShowFullScreenAdUtil.showThen(getActivity(), true, null);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the list so that the next onCreateView can show it without waiting for a load.
        MediaListCache.setCached(mediaGroup);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) return false;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (selectionMode) {
                    exitSelectionMode();
                } else if (!handleHomeClick()) {
                    getActivity().onBackPressed();
                }
                return true;
            case R.id.search:
                awaitingResult = true;
                SearchPrivateFragment searchFragment = new SearchPrivateFragment();
                // The search screen receives the current group directly.
                searchFragment.setCurrentGroup(mediaGroup);
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), searchFragment, true);
                break;
            case R.id.unlock:
                if (!selectedKeys.isEmpty()) onListReady();
                break;
            case R.id.more:
                showMoreMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Selection mode and the result dialog do not survive a pause.
        super.onPause();
        if (selectionMode) exitSelectionMode();
        if (resultDialog != null && resultDialog.isShowing()) resultDialog.dismiss();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (selectionMode) {
            menu.setGroupVisible(R.id.group_normal, false);
            menu.setGroupVisible(R.id.group_select, true);
        } else {
            menu.setGroupVisible(R.id.group_normal, true);
            menu.setGroupVisible(R.id.group_select, false);
            boolean isEmpty = mediaGroup == null || mediaGroup.items == null || mediaGroup.items.isEmpty();
            MenuItem search = menu.findItem(R.id.search);
            if (search != null) search.setVisible(!isEmpty);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadData(ReloadEvent event) {
        if (event == null) return;
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        // Clears awaitingResult, which the next screen opened from here sets again. A pending
        // password result replaces this screen with PasswordFragment and skips the refresh. If the
        // password condition fails, nothing else runs.
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
            ((MainActivity) getActivity()).setPrivateMode(true);
        }
        awaitingResult = false;
        if (passwordResultPending) {
            if (!ABTestUtil.isAlwaysEnabled() || PasswordFragment.isPasswordSet()) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                manager.popBackStack();
                org.videolan.vlc.application.BaseActivity.showFragment(manager, PasswordFragment.newInstance(0), true);
                return;
            }
        } else if (needsRefresh) {
            needsRefresh = false;
            loadMediaInfo();
        } else if (mediaGroup != null && mediaGroup.count() > 0) {
            showContentState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The preference flag is written before the one-time event is logged, so that event fires
        // only while the flag is unset.
        LogHelper.setLevel(StringLookup.lookup("", ""), 11);
        LogHelper.flush();
        Analytics.logEventWithValue(StringLookup.lookup("", ""), PRIVATE_FOLDER_TAG);
        Analytics.logEventWithValue(StringLookup.lookup("", ""), "");
        Analytics.logScreen(PRIVATE_FOLDER_TAG);
        if (!SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false)) {
            SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
            Analytics.logEventWithValue(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        pendingLoad = false;
        passwordResultPending = false;
        // ask for the password again on return unless one of our own screens was opened
        if (!awaitingResult) passwordResultPending = true;
        if (moreMenu != null && moreMenu.isShowing()) moreMenu.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the flag on and no password set, the banner switches to the set-password style.
        // isAlive is checked last, after the other conditions.
        if (ABTestUtil.isAlwaysEnabled() && !PasswordFragment.isPasswordSet() && isAlive()) {
            uninstallIcon.setImageResource(R.drawable.ic_set_password_red_icon);
            topTipText.setText(getString(R.string.set_password_top_tips));
            uninstallTips.setPadding(0, DisplayUtils.dpToPx(getContext(), 12.0f), 0, DisplayUtils.dpToPx(getContext(), 12.0f));
            uninstallMoreIcon.setVisibility(View.GONE);
            setPasswordText.setVisibility(View.VISIBLE);
        }
        // Only the landscape case is handled here; in portrait, the layout's default visibility
        // applies.
        if (!DisplayUtils.isPortrait(getActivity())) {
            if (emptyLayoutPortrait != null) emptyLayoutPortrait.setVisibility(View.GONE);
            if (emptyLayoutLandscape != null) emptyLayoutLandscape.setVisibility(View.VISIBLE);
        }
        // A load runs only when pendingLoad is set or no group exists. For example, a rebuilt view
        // with a retained group and pendingLoad false is not reloaded.
        if (!pendingLoad && mediaGroup != null) return;
        pendingLoad = false;
        loadMediaInfo();
    }

    @Override
    public void onRefresh() {
        loadMediaInfo();
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        if (addVideoButton != null) addVideoButton.setVisibility(View.GONE);
    }
}
