/*
 * Lists the video folders supplied by the parent MainPageFragment in a RecyclerView, drawn either
 * as plain rows or as rows with two thumbnails, with a sort and layout header first and two button
 * rows at the end. A bottom sheet per folder offers lock, hide, delete and play, and the options
 * menu applies the same actions to the selected folders. Locking can pass through a PIN screen, a
 * write-access request and a folder picker; the fields pendingAction, pendingFolders,
 * awaitingSafPermission and pendingSafRetry carry the state between these steps, whose results
 * come back through onActivityResult by request code. After each change the in-memory folder list
 * is edited, the adapter is notified, and a DataChangedEvent is posted on EventBus so the data
 * gets reloaded.
 */
package org.videolan.vlc.fragments;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdCool;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.FolderIndexer;
import org.videolan.vlc.content.ContentUtils;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.ApplicationState;
import unnamed.CoverSizeChecker;
import unnamed.DataChangedEvent;
import unnamed.DeepScanHolder;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ActivityHost;
import unnamed.ActivityTracker;
import unnamed.AppOpenAdHost;
import unnamed.CopyTask;
import unnamed.FileUtils;
import unnamed.GroupViewHolder;
import unnamed.HeaderViewHolder;
import unnamed.MediaFileManager;
import unnamed.MediaQueue;
import unnamed.PendingPicker;
import unnamed.PinLockFragment;
import unnamed.PlaybackManager;
import unnamed.SessionManager;
import unnamed.DeleteTask;
import unnamed.FormatUtil;
import unnamed.Analytics;
import unnamed.ScanDialog;
import unnamed.Logger;
import unnamed.MediaGroup;
import unnamed.PasswordEvent;
import unnamed.PermissionChecker;
import unnamed.SharedPrefs;
import unnamed.LoadingDialog;
import unnamed.ShortVideoCoverTransform;
import unnamed.SortConfig;
import unnamed.SortHeaderHolder;
import unnamed.StringLookup;
import unnamed.ThumbFolderHolder;
import unnamed.ThumbnailTransform;
import unnamed.ToastUtils;
import unnamed.TransparentBottomSheetDialog;
import unnamed.MediaFiles;

/**
 * Lives inside a MainPageFragment, whose loading state and video groups it reads. It registers
 * itself as the activity's back-press listener in onResume and removes it in onPause. A swipe to
 * refresh only posts a DataChangedEvent. The lint suppression covers the whole-list
 * notifyDataSetChanged calls made after every edit.
 */
@SuppressLint("NotifyDataSetChanged")
public class VideoFolderListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, org.videolan.vlc.application.BaseActivity.BackPressListener, ActivityHost {

    /**
     * Written to MainActivity.currentScreen each time the fragment resumes.
     */
    private static final String sourceTag = StringLookup.decode("", "");
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private FolderAdapter adapter;

    /**
     * The list the adapter draws, one row per entry shifted down by the sort header. Delete, hide
     * and lock callbacks remove entries from it in place, so each edit must be followed by a
     * notify on the adapter.
     */
    private List<MediaGroup> folders;
    /**
     * Switches row binding to checkboxes, the options menu to the selection menu, and
     * onOptionsItemSelected to the selection actions; clearSelection resets it.
     */
    private boolean inSelectionMode;
    /**
     * Holds MediaGroup.path values of the folders an action applies to. A bottom-sheet action
     * replaces its contents with the one tapped folder, and clearSelection empties it after an
     * action ends.
     */
    private Set<String> selectedKeys = new HashSet<>();
    /**
     * Second in line for results with request code 211, after deleteTask and before accessTask.
     */
    private PendingPicker permissionHelper;
    private DeleteTask deleteTask;
    /**
     * Progress dialog for the lock copy, created once and reused; its cancel button cancels
     * lockHelper.
     */
    private ScanDialog loadingDialog;
    /**
     * The lock task in progress, or null when none is running; set back to null by its finish,
     * cancel and error callbacks.
     */
    private CopyTask lockHelper;
    private CopyTask accessTask; // the lock task waiting for its storage grant
    /**
     * Items the user confirmed for locking, kept across permission and folder-picker round trips
     * so lockMedia can be called from onActivityResult; lockMedia clears it once the task has
     * started.
     */
    private List<MediaInfo> pendingFolders;
    /**
     * PENDING_LOCK while a PIN setup screen is open for a lock, so that onPassWordSet reopens the
     * lock confirmation and onPause keeps the selection.
     */
    private byte pendingAction = PENDING_NONE;

    private static final byte PENDING_NONE = 0;
    private static final byte PENDING_LOCK = 1;
    /**
     * Request codes for the folder picker and the write-access request; onActivityResult tells
     * results apart only by these and 211, so the three values must stay distinct.
     */
    private int folderPickRequestCode = 2454;
    private int safRequestCode = 2455;

    /**
     * 0 for plain rows, 1 for thumbnail rows; also used as an index into
     * VideoFileListFragmentBase.layoutIcons and layoutToasts.
     */
    private int layoutMode = 0;
    /**
     * -1 means no mode has been read yet, and getSortLabel shows nothing for it; onCreateView
     * loads the saved mode, 0 to 3 as mapped by sortModeFromMenuId.
     */
    private int sortMode = -1;
    private boolean sortDescending = false;
    private LottieAnimationView vipAnimation;
    private LoadingDialog progressDialog;
    /**
     * True between onCreateView and onDestroyView; callbacks that arrive while there is no view
     * skip notifying the adapter.
     */
    private boolean isViewActive;

    /**
     * Set when write access was granted but no persisted root document was found, so a folder pick
     * is started; a successful pick then runs the pending lock.
     */
    private boolean pendingSafRetry = false;
    /**
     * True while the write-access request is on screen, so onPause does not clear the selection
     * when the system UI covers the fragment.
     */
    private boolean awaitingSafPermission = false;

    /**
     * Starts a DeleteTask on the given entries (the g() values from getSelectedMediaInfos). Its
     * callbacks handle the permission round trip, a progress dialog, and the removal of deleted
     * folders from the list.
     */
    private void deleteFolders(List<String> infos) {
        if (selectedKeys == null) {
            return;
        }
        deleteTask = new DeleteTask(infos, new DeleteTask.Callback() {
            @Override
            public void onPermissionRequired() {
                // The permission request uses code 211; onActivityResult hands the result back to
                // deleteTask.handleResult because deleteTask is checked first there.
                if (isAlive()) {
                    dismissLoading();
                    if (deleteTask != null) {
                        deleteTask.requestPermission(VideoFolderListFragment.this, 211);
                    }
                }
            }

            @Override
            public void onStarted() {
                if (!isAlive()) return;
                showProgress(R.string.delete, true);
            }

            @Override
            public void onFailed() {
                // deleteTask is cleared before the liveness check in every terminal callback, so a
                // later 211 result is not routed to a finished task.
                deleteTask = null;
                if (!isAlive()) return;
                dismissLoading();
                clearSelection();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delete_failed)
                        .setMessage(R.string.delete_failed_cant_write)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                deleteTask = null;
                if (!isAlive()) return;
                dismissLoading();
                clearSelection();
            }

            @Override
            public void onDeleted() {
                deleteTask = null;
                if (!isAlive()) return;
                dismissLoading();
                // Drops each folder whose path is still in selectedKeys, so clearSelection must
                // run after this loop, not before it.
                if (folders != null) {
                    Iterator<MediaGroup> it = folders.iterator();
                    while (it.hasNext()) {
                        MediaGroup folder = it.next();
                        if (selectedKeys.contains(folder.path)) {
                            it.remove();
                        }
                    }
                }
                if (isViewActive && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                clearSelection();
                // Other screens holding media data learn about the deletion through this event.
                EventBus.getDefault().post(new DataChangedEvent());
                ToastUtils.showToastRes(R.string.delete_success);
            }
        });
        deleteTask.start(true);
    }

    /**
     * Runs a CopyTask over the items to lock. Its callbacks drive the progress dialog, a
     * storage-access retry, and the pruning of folders whose items were moved.
     */
    private void lockMedia(final List<MediaInfo> infos) {
        lockHelper = new CopyTask();
        lockHelper.start(infos, new CopyTask.CopyTaskListener() {
            @Override
            public void onProgress(int progress) {
                // Forwarded even when the fragment is gone; updateLockProgress only touches a
                // dialog that is showing.
                updateLockProgress(progress);
            }

            @Override
            public void onStart() {
                if (!isAlive()) return;
                Analytics.logEvent(StringLookup.decode("", ""));
                showLockProgress();
            }

            @Override
            public void onMoveFailed(String name) {
                // The task is parked in accessTask before it asks for access with code 211, so
                // onActivityResult can restore it into lockHelper and pass the result on to it.
                dismissLockDialog();
                if (!isAlive() || lockHelper == null) return;
                accessTask = lockHelper;
                lockHelper.requestAccess(VideoFolderListFragment.this, 211);
            }

            @Override
            public void onCancelled(Set fails) {
                // The toast and the refresh event go out even when the fragment is no longer
                // alive; only the UI clean-up depends on isAlive.
                ToastUtils.showToastRes(R.string.cancel_unlock);
                lockHelper = null;
                EventBus.getDefault().post(new DataChangedEvent());
                if (!isAlive()) return;
                dismissLoading();
                // Builds the set of parent paths of the entries in fails and removes the folders
                // whose path is in that set; the refresh event posted below rebuilds the list from
                // fresh data.
                if (fails != null) {
                    Set<String> parentPaths = new HashSet<>();
                    for (String item : (Set<String>) fails) {
                        String parentPath = FileUtils.getParentPath(item);
                        if (parentPath != null) {
                            parentPaths.add(parentPath);
                        }
                    }
                    if (folders != null) {
                        Iterator<MediaGroup> it = folders.iterator();
                        while (it.hasNext()) {
                            if (parentPaths.contains(it.next().path)) {
                                it.remove();
                            }
                        }
                    }
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(true);
                    }
                    // The third flag is the only one set in both lock callbacks; the plain
                    // constructor is used after delete and hide.
                    EventBus.getDefault().post(new DataChangedEvent(false, false, true));
                }
                clearSelection();
            }

            @Override
            public void onFinished(Set succeed, int num, int total, String title, boolean isLInt) {
                // Broadcasting and dropping the moved paths from FolderIndexer happen before the
                // liveness check, so they run even if the screen was closed during the copy.
                lockHelper = null;
                dismissLockDialog();
                for (Object path : succeed) {
                    MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), (String) path);
                }
                FolderIndexer.removeAll(succeed);
                if (!isAlive()) return;
                // Each folder that contained at least one moved item is removed whole, not just
                // the moved items; the refresh event posted below reloads folders that still hold
                // videos.
                Set<String> parentPaths = new HashSet<>();
                for (String item : (Set<String>) succeed) {
                    String parentPath = FileUtils.getParentPath(item);
                    if (parentPath != null) {
                        parentPaths.add(parentPath);
                    }
                }
                if (folders != null) {
                    Iterator<MediaGroup> it = folders.iterator();
                    while (it.hasNext()) {
                        if (parentPaths.contains(it.next().path)) {
                            it.remove();
                        }
                    }
                }
                clearSelection();
                Analytics.logEvent(StringLookup.decode("", ""));
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(true);
                }
                EventBus.getDefault().post(new DataChangedEvent(false, false, true));

                // A boolean preference picks a short toast over the success dialog; the toast uses
                // the plural text when total is above 1, with num as the count.
                if (SharedPrefs.getBoolean2(StringLookup.decode("", ""), false)) {
                    ToastUtils.showToast(total > 1
                            ? getString(R.string.lock_videos_success, num)
                            : getString(R.string.lock_video_success, num));
                } else {
                    // The show and dismiss listeners keep MainActivity's dialog-showing flag true
                    // for as long as the success dialog is open.
                    DialogHelper.showLockSuccess(getActivity(), num,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (isAlive() && getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).setDialogShowing(false);
                                    }
                                }
                            },
                            new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    if (isAlive() && getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).setDialogShowing(true);
                                    }
                                }
                            });
                }
                SessionManager.INSTANCE.shouldShow(getActivity());

            }

            @Override
            public void onError(String name) {
                // Error ends the task like cancel does but leaves the list and selection as they
                // are.
                lockHelper = null;
                dismissLockDialog();
                if (!isAlive()) return;
                ToastUtils.showToastRes(R.string.lock_failed);
            }
        });
        // Runs as soon as start returns; the callbacks above get the items from the task, not from
        // this field.
        pendingFolders = null;
    }

    /**
     * Sets whether this fragment adds menu items and makes the activity rebuild its menu right
     * away.
     */
    public void setOptionsMenuEnabled(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Stores the folder list, filtered by ContentUtils.filterFolders unless the filter returns
     * null or nothing, in which case the unfiltered list is kept. Per-folder totals are then
     * computed and the list is sorted.
     */
    public void setFolders(List<MediaGroup> folders) {
        List<MediaGroup> filtered = ContentUtils.filterFolders(folders);
        if (filtered == null || filtered.isEmpty()) {
            this.folders = folders;
        } else {
            this.folders = filtered;
        }
        // Walks the list that was passed in, not the filtered one. Recent and favorite groups are
        // skipped, so their total and hasLocalPath fields are left untouched.
        if (folders != null) {
            for (MediaGroup f : folders) {
                if (!f.isRecent && !f.isFavorite) {
                    List<MediaInfo> medias = f.getMedia(true);
                    if (medias != null) {
                        int total = 0;
                        boolean displayNames = false;
                        for (MediaInfo info : medias) {
                            if (info.getDataInfo() != null) {
                                // total sums the l field of each item's data info; items without
                                // data info add nothing.
                                total += info.getDataInfo().l;
                            }
                            // hasLocalPath turns true as soon as one item has a non-empty g() that
                            // does not start with the decoded prefix. Row binding shows pathMark
                            // only when it is false and the folder's size is above zero.
                            if (!displayNames && !TextUtils.isEmpty(info.g())
                                    && !info.g().startsWith(StringLookup.decode("", ""))) {
                                displayNames = true;
                            }
                        }
                        f.total = total;
                        f.hasLocalPath = displayNames;
                    }
                }
            }
        }
        // Sorting happens before the notify, so the rows are drawn in the current sort order.
        sortAndLoadThumbs();
        if (isViewActive && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only forwards a change, so repeated calls with the same state don't restart the spinner.
     */
    public void setRefreshingState(boolean refreshing) {
        if (swipeRefresh != null && refreshing != swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Shows the layout dialog. The radio choice is held in selectedRef and applied only when OK is
     * pressed; OK saves it, updates the header icon and rebuilds the row views.
     */
    protected void showLayoutPicker(ImageView layoutBtn) {
        Analytics.logClick(StringLookup.decode("", ""));
        int currentLayout = SharedPrefs.getInt2(StringLookup.decode("", ""), 0);
        layoutMode = currentLayout;
        // Mutable holder so the radio listener and the OK handler, both anonymous classes, share
        // the pending choice.
        final FormatUtil.IntRef selectedRef = new FormatUtil.IntRef(currentLayout);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_folder_layout_style).create();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = DisplayUtils.getScreenSize(getContext());
        int dialogWidth = DisplayUtils.dpToPx(getContext(), 312.0F);
        // On large screens the width is 86% of the shorter screen side, for example 0.86 × 1600 =
        // 1376 px on a 1600 × 2560 screen; otherwise it is 312 dp.
        lp.width = DisplayUtils.isLargeScreen(getActivity())
                ? (int) (Math.min(point.x, point.y) * .86)
                : dialogWidth;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
        dialog.show();
        AppCompatTextView cancelBtn = (AppCompatTextView) dialog.findViewById(R.id.tv_cancel);
        AppCompatTextView okBtn = (AppCompatTextView) dialog.findViewById(R.id.tv_ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (adapter != null) {
                    // layoutMode must be set before the adapter is attached again, because
                    // onCreateViewHolder reads it to pick the row layout.
                    layoutMode = (Integer) selectedRef.value;
                    ToastUtils.showToastRes(VideoFileListFragmentBase.layoutToasts[layoutMode]);
                    SharedPrefs.putInt2(StringLookup.decode("", ""), layoutMode);

                    if (layoutBtn != null) {
                        layoutBtn.setImageResource(VideoFileListFragmentBase.layoutIcons[layoutMode]);
                    }

                    // Folder rows use view type 0 in both layouts, so setting the adapter again is
                    // what drops the existing holders; RecyclerView then creates new ones with the
                    // layout for the new mode.
                    if (recyclerView != null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), RecyclerView.VERTICAL, false));
                        if (adapter == null) {
                            adapter = new FolderAdapter();
                            adapter.referenceTime = System.currentTimeMillis();
                        }
                        recyclerView.setAdapter(adapter);
                    }

                    // Logged only for users in a layout test group; the value joins a group part
                    // and a layout part.
                    if (ABTestUtil.getLayoutGroup() != 0) {
                        String eventName = StringLookup.decode("", "");
                        String layoutGroupValue = StringLookup.decode(
                                ABTestUtil.getLayoutGroup() == 2 ? "" : "",
                                ABTestUtil.getLayoutGroup() == 2 ? "" : "");
                        String layoutModeValue = StringLookup.decode(
                                layoutMode == 0 ? "" : "",
                                layoutMode == 0 ? "" : "");
                        Analytics.logEventValue(eventName, layoutGroupValue + layoutModeValue);
                    }
                }
            }
        });

        // rb_list maps to 0 and rb_grid to 1; any other id falls back to 0.
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_layout);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checked) {
                int mode = 0;
                if (checked == R.id.rb_list) {
                    mode = 0;
                } else if (checked == R.id.rb_grid) {
                    mode = 1;
                }
                selectedRef.value = mode;
            }
        });
        // Checking the current mode's button calls the listener, which loads that mode into
        // selectedRef.
        radioGroup.check(layoutMode == 0 ? R.id.rb_list : R.id.rb_grid);
    }


    /**
     * Shows the cancellable lock progress dialog, creating it on first use.
     */
    protected void showLockProgress() {
        if (!isAlive()) return;
        if (loadingDialog == null) {
            loadingDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockHelper != null) {
                        lockHelper.cancel();
                    }
                }
            });
        }
        // Reset on every show; closing the dialog, whether after cancel, finish or error, calls
        // refreshData while the fragment is alive.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAlive()) return;
                VideoFolderListFragment.this.refreshData();
            }
        });
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden.
     */
    protected void dismissLockDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Ignored when the dialog is not on screen, for example after it was dismissed.
     */
    protected void updateLockProgress(int progress) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setProgress(progress);
        }
    }

    /**
     * Shows the sort dialog, with one radio group for the field and one for the order. The choices
     * are held in sortRef and orderRef and applied only on OK.
     */
    protected void showSortDialog() {
        // One bit per sort mode; a set bit means that mode sorts descending.
        final FormatUtil.IntRef orderRef = new FormatUtil.IntRef(sortDescending ? 1 << sortMode : 0);
        final FormatUtil.IntRef sortRef = new FormatUtil.IntRef(sortMode);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_sort_folder).create();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = DisplayUtils.getScreenSize(getContext());
        int dialogWidth = DisplayUtils.dpToPx(getContext(), 312.0F);
        lp.width = DisplayUtils.isLargeScreen(getActivity())
                ? (int) (Math.min(point.x, point.y) * .86)
                : dialogWidth;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
        dialog.show();
        AppCompatTextView cancelBtn = (AppCompatTextView) dialog.findViewById(R.id.tv_cancel);
        AppCompatTextView okBtn = (AppCompatTextView) dialog.findViewById(R.id.tv_ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Reads the bit of the chosen mode: with orderRef 4 and mode 2, 4 & 4 > 0 gives
                // descending; with mode 1, 4 & 2 = 0 gives ascending. The mode and order are saved
                // to preferences and logged.
                if (adapter != null) {
                    sortMode = (Integer) sortRef.value;
                    sortDescending = (((Integer) orderRef.value) & 1 << ((Integer) sortRef.value)) > 0;
                    sortAndLoadThumbs();
                    // ORDER_LABELS is indexed by mode and then by 0 for ascending or 1 for
                    // descending, the same pairs used for the radio texts.
                    ToastUtils.showToastRes(SortConfig.ORDER_LABELS[sortMode][sortDescending ? 1 : 0]);
                    adapter.notifyDataSetChanged();
                    SharedPrefs.putInt2(StringLookup.decode("", ""), sortMode);
                    SharedPrefs.putBoolean2(StringLookup.decode("", ""), sortDescending);
                    logSortChoice(sortMode);
                }
            }
        });
        RadioGroup sortGroup = (RadioGroup) dialog.findViewById(R.id.sort_folder_by);
        RadioGroup orderGroup = (RadioGroup) dialog.findViewById(R.id.sort_by_order);
        RadioButton orderAsc = (RadioButton) orderGroup.findViewById(R.id.sort_by_asc);
        RadioButton orderDesc = (RadioButton) orderGroup.findViewById(R.id.sort_by_desc);
        final View line = dialog.findViewById(R.id.view_divider_line);
        // Sets or clears only the bit of the mode now in sortRef, so each mode keeps its own order
        // while the user moves between modes.
        RadioGroup.OnCheckedChangeListener orderListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sort_by_desc) {
                    orderRef.value = ((Integer) orderRef.value) | 1 << ((Integer) sortRef.value);
                } else {
                    orderRef.value = ((Integer) orderRef.value) & ~(1 << ((Integer) sortRef.value));
                }
                Logger.log(StringLookup.decode("", "") + Integer.toBinaryString((Integer) orderRef.value));
            }
        };
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Play count offers no order choice, so the order group and divider are hidden.
                if (checkedId == R.id.sort_by_folder_play_count) {
                    orderGroup.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    orderRef.value = ((Integer) orderRef.value) & ~(1 << ((Integer) sortRef.value));
                } else {
                    orderGroup.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
                // The order radio labels change with the field, for example different wording for
                // name and date.
                int sortRes = sortModeFromMenuId(checkedId);
                orderAsc.setText(SortConfig.ORDER_LABELS[sortRes][0]);
                orderDesc.setText(SortConfig.ORDER_LABELS[sortRes][1]);
                sortRef.value = sortRes;
                // The order listener is detached while the order button is set from the stored
                // bit, so this programmatic check cannot rewrite orderRef; it is attached again
                // right after.
                orderGroup.setOnCheckedChangeListener(null);
                orderGroup.check((((Integer) orderRef.value) & 1 << ((Integer) sortRef.value)) > 0
                        ? R.id.sort_by_desc : R.id.sort_by_asc);
                orderGroup.setOnCheckedChangeListener(orderListener);
            }
        });
        orderGroup.setOnCheckedChangeListener(orderListener);
        // When this changes the checked button, the field listener runs and fills the order labels
        // and the order button for the current mode.
        sortGroup.check(getSortModeIndex((Integer) sortRef.value));
    }

    /**
     * Maps a sort mode (0 to 3) to its radio button id; it must stay the inverse of
     * sortModeFromMenuId.
     */
    private int getSortModeIndex(int sort) {
        return SortConfig.SORT_BUTTON_IDS[sort];
    }

    /**
     * Any id not listed, the name button included, gives mode 0.
     */
    private int sortModeFromMenuId(int menuId) {
        switch (menuId) {
            case R.id.sort_by_folder_modified:
                return 1;
            case R.id.sort_by_folder_number:
                return 2;
            case R.id.sort_by_folder_play_count:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Sorts the folders with the current mode and order, then sorts each folder's items with
     * MediaQueue mode 1, ascending. The thumbnail rows show the first two items in that order.
     */
    private void sortAndLoadThumbs() {
        if (folders == null || folders.isEmpty()) return;
        ContentUtils.sortFolders(folders, sortMode, sortDescending);
        for (MediaGroup f : folders) {
            if (f.getMedia(true) != null) {
                MediaQueue.sortItemsBy(f.getMedia(true), 1, false);
            }
        }
    }

    /**
     * The default value is kept only when sortId is outside 0 to 3.
     */
    private void logSortChoice(int sortId) {
        String value = StringLookup.decode("", "");
        if (sortId == 0) {
            value = StringLookup.decode("", "");
        } else if (sortId == 1) {
            value = StringLookup.decode("", "");
        } else if (sortId == 2) {
            value = StringLookup.decode("", "");
        } else if (sortId == 3) {
            value = StringLookup.decode("", "");
        }
        Analytics.logEventValue(StringLookup.decode("", ""), value);
    }

    /**
     * Opens a bottom sheet for one folder. Each action button first makes that folder the only
     * selected one, so the shared selection-based methods apply to it alone.
     */
    private void showFolderMenu(View view, MediaGroup folder) {
        final BottomSheetDialog sheet = new TransparentBottomSheetDialog(view.getContext());
        View sheetView = View.inflate(view.getContext(), R.layout.b8, null);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                Map<String, String> params = new TreeMap<>();
                params.put(StringLookup.decode("", ""), String.valueOf(1));
                switch (v.getId()) {
                    case R.id.sh:
                        Analytics.logEventValue(StringLookup.decode("", ""), StringLookup.decode("", ""));
                        selectedKeys.clear();
                        selectedKeys.add(folder.path);
                        lockSelectedFolders();
                        break;
                    case R.id.n7:
                        Analytics.logEventValue(StringLookup.decode("", ""), StringLookup.decode("", ""));
                        selectedKeys.clear();
                        selectedKeys.add(folder.path);
                        confirmHide();
                        break;
                    case R.id.jd:
                        Analytics.logEventValue(StringLookup.decode("", ""), StringLookup.decode("", ""));
                        selectedKeys.clear();
                        selectedKeys.add(folder.path);
                        deleteSelected();
                        break;
                    case R.id.xr:
                        Analytics.logEventValue(StringLookup.decode("", ""), StringLookup.decode("", ""));
                        playFolder(folder);
                        break;
                }
                // Runs after every tap on an action, including taps while the fragment is no
                // longer alive do not reach here because of the early return.
                sheet.dismiss();
            }

        };
        sheetView.findViewById(R.id.sh).setOnClickListener(onClickListener);
        sheetView.findViewById(R.id.n7).setOnClickListener(onClickListener);
        sheetView.findViewById(R.id.jd).setOnClickListener(onClickListener);
        sheetView.findViewById(R.id.xr).setOnClickListener(onClickListener);
        ((TextView) sheetView.findViewById(R.id.a30)).setText(folder.name);
        DialogHelper.setSheetContent(sheet, sheetView);
        // These listeners keep MainActivity's dialog-showing flag in step with the sheet.
        sheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (isAlive() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDialogShowing(true);
                }
            }
        });
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAlive() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDialogShowing(false);
                }
            }
        });
        sheet.show();
    }

    /**
     * Plays every item of the folder as one list named after the folder; an empty folder does
     * nothing.
     */
    private void playFolder(MediaGroup folder) {
        int n = folder.itemCount();
        if (n > 0) {
            ArrayList infos = new ArrayList<>(n);
            for (MediaInfo info : folder.medias) {
                infos.add(MediaFiles.toMediaDataItem(info));
            }
            // ActivityTracker is flushed before playback starts.
            ActivityTracker.getInstance().flush();
            PlaybackManager.getInstance().playList(getActivity(), infos, folder.name, false, (byte) 0);
        }
    }

    /**
     * Its only effect is the EventBus post; the list updates when new folders reach setFolders.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new DataChangedEvent());
    }

    /**
     * True only when there is a parent fragment and it reports loading; the cast requires that
     * parent to be a MainPageFragment.
     */
    private boolean isMainPageVisible() {
        return getParentFragment() != null
                && ((MainPageFragment) getParentFragment()).isLoading();
    }

    /**
     * Adds the selected paths to ScanListFragment's hidden folders, removes those folders from the
     * list, clears the selection and posts a refresh. It ends with an information dialog.
     */
    private void hideSelectedFolders() {
        if (!isAlive() || selectedKeys == null) return;
        ScanListFragment.addHiddenFolders(selectedKeys);
        if (folders != null) {
            Iterator<MediaGroup> it = folders.iterator();
            while (it.hasNext()) {
                MediaGroup folder = it.next();
                if (selectedKeys.contains(folder.path)) {
                    it.remove();
                }
            }
        }
        if (isViewActive && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        clearSelection();
        EventBus.getDefault().post(new DataChangedEvent());
        DialogHelper.showMessage(getActivity(), getString(R.string.le), getString(R.string.ld), R.string.ok, null);
    }

    /**
     * Leaves selection mode. It re-enables swipe refresh, rebuilds the menu, rebinds all rows so
     * checkboxes disappear, and restores the parent's title.
     */
    private void clearSelection() {
        inSelectionMode = false;
        if (selectedKeys != null) {
            selectedKeys.clear();
        }
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        MainPageFragment.exitSelectionTitle(this);
    }

    /**
     * Opens VideoFolderSelectFragment with the same list, sort mode, order and reference time, so
     * the new screen shows the same rows and new badges. preCheckKey is the long-pressed folder's
     * path, or null.
     */
    private void showFolderSelectFragment(String preCheckKey) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        List<MediaGroup> totalFolders = folders;
        int currentSort = sortMode;
        boolean currentDescending = sortDescending;
        long referenceTime = adapter == null ? 0L : adapter.referenceTime;
        VideoFolderSelectFragment fragment = VideoFolderSelectFragment.newInstance(
                totalFolders,
                preCheckKey,
                currentSort,
                currentDescending,
                referenceTime);
        org.videolan.vlc.application.BaseActivity.showFragment(fm, fragment, true);
    }

    /**
     * Asks for confirmation, then hides the selected folders; cancel leaves the selection as it
     * is.
     */
    private void confirmHide() {
        if (!isAlive()) return;
        DialogHelper.showConfirm(getActivity(),
                getString(R.string.lc),
                getString(R.string.lb),
                R.string.cancel,
                R.string.l_,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new TreeMap<>();
                        params.put(StringLookup.decode("", ""), String.valueOf(selectedKeys.size()));
                        hideSelectedFolders();
                    }
                });
    }

    /**
     * Shows a single shared, non-cancellable, indeterminate dialog; when isCancelable is true a
     * decoded suffix is appended to the message.
     */
    private void showProgress(int messageRes, boolean isCancelable) {
        if (!isAlive()) return;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        String msgStr = getString(messageRes);
        progressDialog.setMessage(isCancelable ? msgStr + StringLookup.decode("", "") : msgStr);
        progressDialog.show();
    }

    /**
     * Safe before the first showProgress, since the dialog is created lazily.
     */
    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts locking the selected folders. With a PIN already set, or when the A/B switch makes
     * the password optional, it goes straight to confirmation. Otherwise it opens the PIN screen
     * and waits for PasswordEvent.
     */
    private void lockSelectedFolders() {
        Analytics.logEventParam(StringLookup.decode("", ""), "");
        Analytics.logEvent(StringLookup.decode("", ""));
        if (PinLockFragment.isPinEnabled()) {
            pendingAction = PENDING_NONE;
            showLockConfirm();
        } else {
            Analytics.lockRequested = true;
            if (ABTestUtil.isPasswordOptional()) {
                showLockConfirm();
            } else {
                // Must be set before the PIN screen opens: onPause checks it to keep the
                // selection, and onPassWordSet checks it to continue.
                pendingAction = PENDING_LOCK;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                PinLockFragment fragment = PinLockFragment.newInstance2(2, pendingAction);
                org.videolan.vlc.application.BaseActivity.showFragment(fm, fragment, true);
            }
        }
    }

    /**
     * Collects every item of the selected folders and asks for confirmation. On confirm it either
     * starts the copy or first requests write access to the items' g() values.
     */
    private void showLockConfirm() {
        if (!isAlive()) return;
        if (selectedKeys == null || selectedKeys.isEmpty()) {
            return;
        }
        final List<MediaInfo> infos = new ArrayList<>();
        if (folders != null) {
            for (MediaGroup f : folders) {
                if (!selectedKeys.contains(f.path)) {
                    continue;
                }
                List<MediaInfo> medias = f.medias;
                if (medias == null) {
                    continue;
                }
                for (MediaInfo info : medias) {
                    infos.add(info);
                }
            }
        }
        // A set, so items sharing a g() value are asked for only once.
        final Set<String> names = new HashSet<>();
        for (MediaInfo info : infos) {
            names.add(info.g());
        }

        // For example, two folders with 3 and 4 items give count 7 and the plural title; exactly 1
        // item uses the singular title and description.
        int count = infos.size();
        int titleRes = count > 1 ? R.string.lock_videos_title : R.string.lock_video_title;
        String title = getString(titleRes, count);
        String desc = getString(count > 1 ? R.string.lock_video_desc : R.string.lock_1_video_desc);

        DialogHelper.showConfirm(getActivity(), title, desc,
                R.string.cancel,
                R.string.add,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) return;
                        SessionManager.INSTANCE.updatePending();
                        Analytics.logEvent(StringLookup.decode("", ""));
                        pendingFolders = infos;

                        // On Android 11 (API 30) and later, without all-files access, write access
                        // is requested with safRequestCode, and the copy starts from
                        // onActivityResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                            MediaFileManager.requestWriteAccess(VideoFolderListFragment.this, names, safRequestCode, new MediaFileManager.WriteRequestCallback() {
                                @Override
                                public void onStart() {
                                    showProgress(R.string.loading, false);
                                }

                                @Override
                                public void onRequested() {
                                    // Marks the system dialog as open so onPause keeps the
                                    // selection until the result arrives.
                                    awaitingSafPermission = true;
                                }

                                @Override
                                public void onFinished() {
                                    dismissLoading();
                                }
                            });
                        } else {
                            // With all-files access, or below API 30, the copy starts at once.
                            lockMedia(pendingFolders);
                        }
                    }
                });
        Analytics.logEvent(StringLookup.decode("", ""));
    }

    /**
     * Deletes the selected folders' items, asking first only when DeleteTask.requiresConfirmation
     * says so.
     */
    private void deleteSelected() {
        if (!isAlive()) return;
        List<String> infos = getSelectedMediaInfos();
        if (!DeleteTask.requiresConfirmation(infos)) {
            deleteFolders(infos);
            return;
        }
        View dlgView = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
        TextView tvTitle = dlgView.findViewById(R.id.ab3);
        TextView tvMsg = dlgView.findViewById(R.id.a_i);
        tvTitle.setText(getString(R.string.gx));
        tvMsg.setText(getString(R.string.gw));
        new AlertDialog.Builder(getActivity())
                .setView(dlgView)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new TreeMap<>();
                        params.put(StringLookup.decode("", ""), String.valueOf(selectedKeys.size()));
                        dialog.dismiss();
                        // The list is collected again at confirm time, from the selection as it is
                        // when the button is pressed.
                        deleteFolders(getSelectedMediaInfos());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Returns the g() value of each item in each selected folder, in list order; folders with no
     * items add nothing, and an empty list comes back when folders is null.
     */
    private List<String> getSelectedMediaInfos() {
        List<String> infos = new ArrayList<>();
        if (folders == null) {
            return infos;
        }
        for (MediaGroup f : folders) {
            if (!selectedKeys.contains(f.path)) {
                continue;
            }
            List<MediaInfo> medias = f.medias;
            if (medias == null) {
                continue;
            }
            for (MediaInfo info : medias) {
                infos.add(info.g());
            }
        }
        return infos;
    }

    /**
     * Text for the sort header: empty for -1 or any unknown mode.
     */
    private String getSortLabel() {
        if (sortMode == -1) return "";
        switch (sortMode) {
            case 0:
                return getString(R.string.sort_by_name);
            case 1:
                return getString(R.string.date);
            case 2:
                return getString(R.string.count);
            case 3:
                return getString(R.string.most_played);
            default:
                return "";
        }
    }

    /**
     * Draws folders as plain rows or thumbnail rows, depending on layoutMode when holders are
     * created. It is also the click, long-click and checkbox listener for every row, and tells
     * rows apart by view id and tag.
     */
    private class FolderAdapter extends RecyclerView.Adapter
            implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener,
            View.OnLongClickListener {

        /**
         * Time the adapter was created; a non-recent folder gets a new badge when it was modified
         * within 24 hours of this moment.
         */
        private long referenceTime;

        FolderAdapter() {
        }

        // Folders plus the sort header, the bottom button and the deep scan footer.
        @Override
        public int getItemCount() {
            // For example, 4 folders give 7 positions: 0 is the sort header, 1 to 4 are folders, 5
            // is the button row and 6 is the deep-scan row. An empty or null list still gives
            // those 3 rows.
            return (folders != null ? folders.size() : 0) + 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is tested first, so with no folders the 3 positions map to 3, 1 and 2.
            if (position == 0) {
                return 3;
            }
            if (position == getItemCount() - 1) {
                return 2;
            }
            if (position == getItemCount() - 2) {
                return 1;
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Undoes the one-row offset from the sort header: adapter position 1 is folders index 0.
         */
        private int toFolderIndex(int adapterPosition) {
            return adapterPosition - 1;
        }

        /**
         * Binds by holder class. The fixed rows only get click listeners or labels; folder rows
         * get icon, title, count, badges and tags that onClick and onLongClick read back.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).button.setOnClickListener(this);
            } else if (holder instanceof DeepScanHolder) {
                DeepScanHolder deepHolder = (DeepScanHolder) holder;
                deepHolder.button.setOnClickListener(this);
            } else if (holder instanceof SortHeaderHolder) {
                SortHeaderHolder sortHolder = (SortHeaderHolder) holder;
                sortHolder.sortLabel.setText(getSortLabel());
                sortHolder.sortIcon.setImageResource(sortDescending ? R.drawable.ic_sort_desc : R.drawable.ic_sort_new);
                if (layoutMode >= 0 && layoutMode < VideoFileListFragmentBase.layoutIcons.length) {
                    sortHolder.layoutButton.setImageResource(VideoFileListFragmentBase.layoutIcons[layoutMode]);
                }
                sortHolder.layoutButton.setOnClickListener(this);
                sortHolder.sortButton.setOnClickListener(this);
            } else if (holder instanceof ThumbFolderHolder) {
                // Thumbnail row. Its container tag is the MediaGroup, so a tap opens the folder.
                ThumbFolderHolder tdHolder = (ThumbFolderHolder) holder;
                int folderPosition = toFolderIndex(position);
                MediaGroup folder = folders.get(folderPosition);
                int mediaCount = folder.getCount(true);

                setFolderIcon(folder, tdHolder.icon, true);

                if (folder.isRecent) {
                    tdHolder.title.setText(R.string.recent_added);
                } else {
                    tdHolder.title.setText(folder.name);
                }
                tdHolder.count.setText(mediaCount + "");

                if (CoverSizeChecker.isEnabled()) {
                    tdHolder.thumbBackground.setBackgroundResource(R.drawable.bg_191919_12r);
                } else {
                    tdHolder.thumbBackground.setBackgroundResource(R.drawable.bg_folder_thumb_12r);
                }

                // A recycled holder may still show an earlier folder's thumbnails, so both frames
                // are hidden and untagged before they are filled again.
                tdHolder.thumbFrame1.setVisibility(View.INVISIBLE);
                tdHolder.thumbFrame2.setVisibility(View.INVISIBLE);
                tdHolder.thumbFrame1.setTag(null);
                tdHolder.thumbFrame2.setTag(null);
                tdHolder.thumbLayout.setVisibility(View.GONE);

                // The first two items of getMedia(true), in the order set by sortAndLoadThumbs,
                // fill the two frames; a folder with one item shows only the first.
                if (mediaCount >= 1 && getActivity() != null) {
                    List<MediaInfo> medias = folder.getMedia(true);
                    String url = medias.get(0).g();
                    long dateModified = medias.get(0).getDuration();
                    // Paths starting with the decoded prefix get ShortVideoCoverTransform; all
                    // others get ThumbnailTransform.
                    boolean isShortVideoPath = url.startsWith(StringLookup.decode("", ""));
                    Glide.with(VideoFolderListFragment.this)
                            .load(url)
                            .centerCrop()
                            .dontAnimate()
                            .skipMemoryCache(false)
                            .transform(isShortVideoPath
                                    ? new ShortVideoCoverTransform(url, getContext())
                                    : new ThumbnailTransform(url, getContext(), dateModified))
                            .placeholder(R.drawable.cover_video_large)
                            .into(tdHolder.thumb1);
                    tdHolder.thumbLayout.setVisibility(View.VISIBLE);
                    tdHolder.thumbFrame1.setTag(folder);
                    tdHolder.thumbFrame1.setOnClickListener(this);
                    tdHolder.thumbFrame1.setVisibility(View.VISIBLE);

                    if (mediaCount >= 2) {
                        url = medias.get(1).g();
                        dateModified = medias.get(1).getDuration();
                        isShortVideoPath = url.startsWith(StringLookup.decode("", ""));
                        Glide.with(VideoFolderListFragment.this)
                                .load(url)
                                .centerCrop()
                                .dontAnimate()
                                .skipMemoryCache(false)
                                .transform(isShortVideoPath
                                        ? new ShortVideoCoverTransform(url, getContext())
                                        : new ThumbnailTransform(url, getContext(), dateModified))
                                .placeholder(R.drawable.cover_video_large)
                                .into(tdHolder.thumb2);
                        tdHolder.thumbFrame2.setTag(folder);
                        tdHolder.thumbFrame2.setOnClickListener(this);
                        tdHolder.thumbFrame2.setVisibility(View.VISIBLE);
                    } else {
                        tdHolder.thumbFrame2.setTag(null);
                        tdHolder.thumbFrame2.setOnClickListener(null);
                        tdHolder.thumbFrame2.setVisibility(View.INVISIBLE);
                    }
                }

                if (tdHolder.pathMark != null) {
                    tdHolder.pathMark.setVisibility(View.GONE);
                    if (!folder.hasLocalPath && folder.getSize() > 0) {
                        tdHolder.pathMark.setVisibility(View.VISIBLE);
                    }
                }

                // Recent groups show the badge only while newCount is above 0. Other folders show
                // it when modified within 86,400,000 ms (24 × 3600 × 1000) of referenceTime; a
                // folder modified 2 hours before has diff 7,200,000 and gets the badge.
                if (folder.isRecent) {
                    if (folder.newCount > 0) {
                        tdHolder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        folder.newCount = 0;
                        tdHolder.newBadge.setVisibility(View.GONE);
                    }
                } else {
                    long diff = referenceTime - folder.getLastModified();
                    if (diff > 24 * 3600 * 1000) {
                        tdHolder.newBadge.setVisibility(View.GONE);
                    } else {
                        tdHolder.newBadge.setVisibility(View.VISIBLE);
                    }
                }

                // Thumbnail rows get no checkbox; in selection mode long press is disabled.
                tdHolder.container.setTag(folder);
                tdHolder.container.setOnClickListener(this);
                tdHolder.container.setOnLongClickListener(!inSelectionMode ? this : null);
            } else {
                // Plain row. In normal mode the row and menu button are tagged with the
                // MediaGroup; in selection mode the row is tagged with its checkbox, so a tap
                // toggles it.
                GroupViewHolder fHolder = (GroupViewHolder) holder;
                int folderPosition = toFolderIndex(position);
                MediaGroup folder = folders.get(folderPosition);
                int mediaCount = folder.getCount(true);

                setFolderIcon(folder, fHolder.icon, false);
                fHolder.menuButton.setVisibility(View.INVISIBLE);

                if (inSelectionMode) {
                    fHolder.checkBox.setVisibility(View.VISIBLE);
                    // The listener is attached before setChecked, so a state change on a recycled
                    // checkbox also runs onCheckedChanged. Because the state comes from
                    // selectedKeys, that only re-adds or re-removes the same path and refreshes
                    // the title count.
                    fHolder.checkBox.setOnCheckedChangeListener(this);
                    fHolder.checkBox.setTag(folder.path);
                    fHolder.checkBox.setChecked(selectedKeys.contains(folder.path));
                    fHolder.contentView.setTag(fHolder.checkBox);
                    fHolder.menuButton.setTag(null);
                    fHolder.menuButton.setOnClickListener(null);
                } else {
                    fHolder.checkBox.setVisibility(View.GONE);
                    fHolder.checkBox.setOnCheckedChangeListener(null);
                    fHolder.checkBox.setTag(null);
                    fHolder.contentView.setTag(folder);
                    fHolder.menuButton.setTag(folder);
                    fHolder.menuButton.setOnClickListener(this);
                }

                fHolder.countView.setVisibility(View.VISIBLE);
                if (folder.isRecent) {
                    fHolder.titleView.setText(R.string.recent_added);
                } else {
                    fHolder.titleView.setText(folder.name);
                }
                fHolder.countView.setText(getString(mediaCount <= 1 ? R.string.n_video : R.string.n_videos,
                        mediaCount));

                // Recent and favorite rows can't be selected or get the menu. In selection mode
                // their row tag is cleared, so a tap does nothing.
                if (folder.isRecent || folder.isFavorite) {
                    fHolder.titleView.setPadding(fHolder.titleView.getPaddingLeft(),
                            fHolder.titleView.getPaddingTop(), 0, fHolder.titleView.getPaddingBottom());
                    // With newCount 1 the singular string is used, otherwise the plural, formatted
                    // into the decoded pattern with the count.
                    if (folder.newCount > 0) {
                        fHolder.countView.setText(String.format(Locale.ENGLISH,
                                StringLookup.decode("", "") + (folder.newCount == 1 ? getString(R.string.b8) : getString(R.string.b9)),
                                folder.newCount));
                    } else {
                        folder.newCount = 0;
                    }

                    if (inSelectionMode) {
                        fHolder.contentView.setTag(null);
                    }
                    fHolder.menuButton.setVisibility(View.GONE);
                    fHolder.checkBox.setVisibility(View.GONE);
                    fHolder.newBadge.setVisibility(View.GONE);
                } else {
                    long diff = referenceTime - folder.getLastModified();
                    if (diff > 24 * 3600 * 1000) {
                        fHolder.newBadge.setVisibility(View.GONE);
                    } else {
                        fHolder.newBadge.setVisibility(View.VISIBLE);
                    }
                }

                if (fHolder.pathMark != null) {
                    fHolder.pathMark.setVisibility(View.GONE);
                    if (!folder.hasLocalPath && folder.getSize() > 0) {
                        fHolder.pathMark.setVisibility(View.VISIBLE);
                    }
                }

                // Long press opens the folder selection screen only outside selection mode.
                fHolder.contentView.setOnClickListener(this);
                fHolder.contentView.setOnLongClickListener(!inSelectionMode ? this : null);
            }
        }

        /**
         * Picks the folder icon by checking, in order: recent, favorite, storage root, SD card,
         * two path-and-name matches, then name matches; the first match wins. isThumb picks the
         * small variant for thumbnail rows.
         */
        private void setFolderIcon(MediaGroup folder, ImageView iv, boolean isThumb) {
            if (folder == null) {
                return;
            }
            if (iv == null) {
                return;
            }

            // With CoverSizeChecker disabled the plain icons are used; the chain after this block
            // repeats the same checks with the _default drawables.
            if (!CoverSizeChecker.isEnabled()) {
                if (folder.isRecent) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_recent_small : R.drawable.ic_folder_recent);
                    return;
                }
                if (folder.isFavorite) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_favorite_small : R.drawable.ic_folder_favorite);
                    return;
                }
                if (MediaFiles.externalStorageRoot.equals(folder.path)) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_internal_small : R.drawable.ic_folder_internal);
                    return;
                }
                if (folder.isSdCard()) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_sd_small : R.drawable.ic_folder_sd);
                    return;
                }
                if (folder.path != null
                        && folder.path.contains(StringLookup.decode("", ""))
                        && TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_downloader_small : R.drawable.ic_folder_downloader);
                    return;
                }
                if (folder.path != null
                        && folder.path.contains(StringLookup.decode("", ""))
                        && TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_camera_small : R.drawable.ic_folder_camera);
                    return;
                }
                if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_tele_small : R.drawable.ic_folder_tele);
                    return;
                }
                if (TextUtils.equals(folder.name, StringLookup.decode("", ""))
                        || TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_whats_small : R.drawable.ic_folder_whats);
                    return;
                }
                if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_instagram_small : R.drawable.ic_folder_instagram);
                    return;
                }
                if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_facebook_small : R.drawable.ic_folder_facebook);
                    return;
                }
                if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_snap_small : R.drawable.ic_folder_snap);
                    return;
                }
                if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_tiktok_small : R.drawable.ic_folder_tiktok);
                    return;
                }
                if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                    iv.setImageResource(isThumb ? R.drawable.ic_folder_kwai_small : R.drawable.ic_folder_kwai);
                    return;
                }
                // No rule matched, so the generic folder icon is used.
                iv.setImageResource(isThumb ? R.drawable.ic_folder_small : R.drawable.ic_folder);
                return;
            }

            // Same order of checks as above, for when CoverSizeChecker is enabled.
            if (folder.isRecent) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_recent_small_default : R.drawable.ic_folder_recent_default);
                return;
            }
            if (folder.isFavorite) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_favorite_small_default : R.drawable.ic_folder_favorite_default);
                return;
            }
            if (MediaFiles.externalStorageRoot.equals(folder.path)) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_internal_small_default : R.drawable.ic_folder_internal_default);
                return;
            }
            if (folder.isSdCard()) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_sd_small_default : R.drawable.ic_folder_sd_default);
                return;
            }
            if (folder.path != null
                    && folder.path.contains(StringLookup.decode("", ""))
                    && TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_downloader_small_default : R.drawable.ic_folder_downloader_default);
                return;
            }
            if (folder.path != null
                    && folder.path.contains(StringLookup.decode("", ""))
                    && TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_camera_small_default : R.drawable.ic_folder_camera_default);
                return;
            }
            if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_tele_small_default : R.drawable.ic_folder_tele_default);
                return;
            }
            if (TextUtils.equals(folder.name, StringLookup.decode("", ""))
                    || TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_whats_small_default : R.drawable.ic_folder_whats_default);
                return;
            }
            if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_instagram_small_default : R.drawable.ic_folder_instagram_default);
                return;
            }
            if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_facebook_small_default : R.drawable.ic_folder_facebook_default);
                return;
            }
            if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_snap_small_default : R.drawable.ic_folder_snap_default);
                return;
            }
            if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_tiktok_small_default : R.drawable.ic_folder_tiktok_default);
                return;
            }
            if (TextUtils.equals(folder.name, StringLookup.decode("", ""))) {
                iv.setImageResource(isThumb ? R.drawable.ic_folder_kwai_small_default : R.drawable.ic_folder_kwai_default);
                return;
            }
            iv.setImageResource(isThumb ? R.drawable.ic_folder_small_default : R.drawable.ic_folder_default);
        }

        /**
         * Only checkboxes tagged with a path change the selection; the action bar title then shows
         * the selected count.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() instanceof String) {
                final String path = (String) buttonView.getTag();
                if (isChecked) {
                    selectedKeys.add(path);
                } else {
                    selectedKeys.remove(path);
                }
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.n_selected, selectedKeys.size()));
            }
        }

        /**
         * Handles clicks by view id first (sort, layout), then by tag: a MediaGroup tag means a
         * folder menu, thumbnail or row; a CheckBox tag toggles it. Then it checks the two button
         * rows by id.
         */
        @Override
        public void onClick(View v) {
            if (!isAlive()) return;
            if (v.getId() == R.id.ll_sort) {
                showSortDialog();
            } else if (v.getId() == R.id.iv_layout) {
                showLayoutPicker((ImageView) v);
            } else if (v.getTag() instanceof MediaGroup) {
                final MediaGroup folder = (MediaGroup) v.getTag();
                if (v.getId() == R.id.tw) {
                    Analytics.logClick(StringLookup.decode("", ""));
                    showFolderMenu(v, folder);
                } else if (v.getId() == R.id.fl_thumb1) {
                    // Plays the first thumbnail's item. When its o flag is set, a preference int
                    // is set to 1 and the list rebinds before playback starts.
                    MediaInfo item = folder.getMedia(true).get(0);
                    if (item.o) {
                        SharedPrefs.putInt2(StringLookup.decode("", ""), 1);
                        adapter.notifyDataSetChanged();
                    }
                    ((MainActivity) getActivity()).playMediaInfo(folder, item, VideoFolderListFragment.this, 0);
                } else if (v.getId() == R.id.fl_thumb2) {
                    MediaInfo item = folder.getMedia(true).get(1);
                    if (item.o) {
                        SharedPrefs.putInt2(StringLookup.decode("", ""), 1);
                        adapter.notifyDataSetChanged();
                    }
                    ((MainActivity) getActivity()).playMediaInfo(folder, item, VideoFolderListFragment.this, 0);
                } else {
                    // Opening the recent group resets its new count and stores the current time in
                    // default preferences.
                    if (folder.isRecent) {
                        folder.newCount = 0;
                        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().
                                putLong(StringLookup.decode("", ""), System.currentTimeMillis()).
                                apply();
                        Analytics.logClick(StringLookup.decode("", ""));
                    } else if (folder.isFavorite) {
                        Analytics.logClick(StringLookup.decode("", ""));
                    } else if (MediaFiles.externalStorageRoot.equals(folder.path)) {
                        Analytics.logClick(StringLookup.decode("", ""));
                    }

                    Analytics.logEventValue(StringLookup.decode("", ""), "");

                    if (ABTestUtil.getLayoutGroup() != 0) {
                        String eventName = StringLookup.decode("", "");
                        String layoutGroupValue = StringLookup.decode(ABTestUtil.getLayoutGroup() ==
                                2 ? "" : "",
                                ABTestUtil.getLayoutGroup() ==
                                        2 ? "" : "");
                        Analytics.logEventValue(eventName, layoutGroupValue);
                    }


                    ((MainActivity) getActivity()).showPlaylist(folder);
                    // onOpened is called 200 ms after showPlaylist, and only if the fragment is
                    // still alive then.
                    ApplicationState.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAlive()) return;
                            folder.onOpened();
                        }
                    }, 200L);
                }
            } else if (v.getTag() instanceof CheckBox) {
                // In selection mode the row is tagged with its checkbox; toggling it runs
                // onCheckedChanged.
                CheckBox checkBox = (CheckBox) v.getTag();
                checkBox.setChecked(!checkBox.isChecked());
            } else if (v.getId() == R.id.jt) {
                Analytics.logClick(StringLookup.decode("", ""));
                FragmentManager fm = getActivity().getSupportFragmentManager();
                org.videolan.vlc.application.BaseActivity.showFragment(fm, new SelectStorageFragment(), true);
            } else if (v.getId() == R.id.btn_deep_scan) {
                Analytics.logClick(StringLookup.decode("", ""));

                // The deep-scan dialog updates MainActivity's dialog-showing flag on show and
                // dismiss.
                DialogHelper.showDeepScan(getActivity(),
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                if (isAlive() && getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).setDialogShowing(true);
                                }
                            }
                        },
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (isAlive() && getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).setDialogShowing(false);
                                }
                            }
                        });
            }
        }

        /**
         * Outside selection mode it opens the folder selection screen, pre-checking the pressed
         * folder's path when the tag is a MediaGroup, and consumes the event.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!inSelectionMode) {
                String key = null;
                if (v.getTag() instanceof MediaGroup) {
                    MediaGroup f = (MediaGroup) v.getTag();
                    key = f.path;
                }
                showFolderSelectFragment(key);
                return true;
            }
            return false;
        }

        /**
         * The fixed rows are chosen by view type. Folder rows (type 0) take their layout from
         * layoutMode at creation time, which is why a layout change sets the adapter again.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.eu, parent, false);
                holder = new HeaderViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_bottom_deep_scan_video, parent, false);
                holder = new DeepScanHolder(view);
            } else if (viewType == 3) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_video_top_sort_and_layout, parent, false);
                holder = new SortHeaderHolder(view);
            } else if (layoutMode == 1) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_thumb_folder, parent, false);
                holder = new ThumbFolderHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.f3, parent, false);
                holder = new GroupViewHolder(view);
            }
            return holder;
        }
    }

    /**
     * Routes the results of delete permission, lock access, the write-access request and the
     * folder picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 211 is shared, so the first non-null of deleteTask, permissionHelper and accessTask
        // receives the result.
        if (requestCode == 211) {
            if (deleteTask != null) {
                deleteTask.handleResult(resultCode, data);
            } else if (permissionHelper != null) {
                permissionHelper.onActivityResult(resultCode, data);
            } else if (accessTask != null) {
                // Restores the parked lock task into lockHelper, so its cancel and progress hooks
                // work again, before passing it the result.
                lockHelper = accessTask;
                accessTask = null;
                lockHelper.onActivityResult(resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Folder-picker result: the URI is rejected with a toast when it is null, empty, or not
        // equal to MediaFileManager.getPickerAuthority().
        if (data != null && requestCode == folderPickRequestCode && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            if (TextUtils.isEmpty(uri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), uri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }

            // Takes persistent read and write permission, so the grant outlives this process, and
            // saves the URI string in preferences.
            getActivity().getContentResolver()
                    .takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            SharedPrefs.putString2(StringLookup.decode("", ""), uri.toString());

            DocumentFile document = null;
            try {
                document = DocumentFile.fromTreeUri(getContext(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (document != null) {
                Analytics.logEvent(StringLookup.decode("", ""));
                MediaFileManager.findOrCreateMediaRoot(document);
                // Only a pick started because of a missing root runs the pending lock here; other
                // picks only prepare the root.
                if (pendingSafRetry) {
                    pendingSafRetry = false;
                    lockMedia(pendingFolders);
                }
            }
        }
        else if (requestCode == safRequestCode) {
            awaitingSafPermission = false;
            if (resultCode == Activity.RESULT_OK) {
                // With a persisted root document the lock starts at once; otherwise the folder
                // picker is opened and the lock waits for its result.
                DocumentFile document = MediaFileManager.getPersistedRootDocument(getContext());
                if (document != null) {
                    MediaFileManager.findOrCreateMediaRoot(document);
                    lockMedia(pendingFolders);
                    return;
                }
                pendingSafRetry = true;
                MediaFileManager.requestTreeAccess(this, folderPickRequestCode);
                // The activity is told to skip its app-open ad once, since returning from the
                // picker would otherwise trigger it.
                if (getActivity() instanceof AppOpenAdHost) {
                    ((AppOpenAdHost) getActivity()).ignoreAppOpenAdOnce();
                }

                // After 500 ms, SAFOverlayGuideActivity opens over the picker if the fragment is
                // still alive.
                ApplicationState.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive()) return;
                        Intent intent = new Intent(getActivity(),
                                SAFOverlayGuideActivity.class);
                        startActivity(intent);
                    }
                }, 500L);

            } else {
                if (isAlive()) {
                    ToastUtils.showToast(getString(R.string.required_edit_video_permission_fail));
                }
            }
        }
    }

    /**
     * In selection mode, back leaves selection mode and is consumed; otherwise it is passed on.
     */
    @Override
    public boolean onBackPressed() {
        if (inSelectionMode) {
            clearSelection();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Registers for EventBus once, since registering twice throws, and loads the parent's video
     * groups. Because onCreateView has not run yet, there is no adapter to notify, and
     * onCreateView sorts again with the saved mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MainPageFragment mainPage = (MainPageFragment) requireParentFragment();
        setFolders(mainPage.getVideoGroups());
    }

    /**
     * Selection mode gets its own menu. Otherwise the refresh item's custom action view routes its
     * click to onOptionsItemSelected with that item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (inSelectionMode) {
            inflater.inflate(R.menu.m, menu);
        } else {
            inflater.inflate(R.menu.menu_main_page, menu);
            MenuItem refreshMenu = menu.findItem(R.id.refresh);
            if (refreshMenu != null) {
                View actionView = refreshMenu.getActionView();
                if (actionView != null) {
                    View customBtn = actionView.findViewById(R.id.btn_custom);
                    if (customBtn != null) {
                        customBtn.setOnClickListener(v -> onOptionsItemSelected(refreshMenu));
                    }
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the list and swipe refresh, restores the layout and sort settings from preferences,
     * sorts any folders already loaded, and attaches a new adapter stamped with the current time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_refresh, parent, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), RecyclerView.VERTICAL, false));

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.SwipeRefreshLayout);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_1,
                R.color.refresh_color_2, R.color.refresh_color_3);
        setHasOptionsMenu(PermissionChecker.hasPermission(getContext()));

        isViewActive = true;
        // A saved layout wins. Without one, A/B layout group 2 starts on thumbnail rows and any
        // other group on plain rows; the choice is then saved so it stays fixed.
        if (SharedPrefs.contains2(StringLookup.decode("", ""))) {
            layoutMode = SharedPrefs.getInt2(StringLookup.decode("", ""), 0);
        } else if (ABTestUtil.getLayoutGroup() == 2) {
            layoutMode = 1;
        } else {
            layoutMode = 0;
        }

        SharedPrefs.putInt2(StringLookup.decode("", ""), layoutMode);
        sortMode = SharedPrefs.getInt2(StringLookup.decode("", ""), 0);
        sortDescending = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
        if (folders != null) {
            sortAndLoadThumbs();
        }

        // A new adapter for each view; its referenceTime fixes the 24-hour window for new badges
        // until the view is rebuilt.
        adapter = new FolderAdapter();
        adapter.referenceTime = System.currentTimeMillis();
        recyclerView.setAdapter(adapter);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
        }
        return v;
    }

    /**
     * Matches the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clearing isViewActive and swipeRefresh makes later task callbacks skip view updates. The VIP
     * animation created in onPrepareOptionsMenu is stopped and released.
     */
    @Override
    public void onDestroyView() {
        isViewActive = false;
        swipeRefresh = null;
        super.onDestroyView();
        if (vipAnimation != null) {
            vipAnimation.cancelAnimation();
            vipAnimation.clearAnimation();
            vipAnimation = null;
        }
    }

    /**
     * Outside selection mode all items go to MainPageFragment.handleOptionsItem. In selection mode
     * delete, hide and lock run only when something is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        if (!inSelectionMode) {
            return MainPageFragment.handleOptionsItem(this, item);
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                clearSelection();
                break;
            case R.id.jd:
                if (!selectedKeys.isEmpty()) {
                    deleteSelected();
                }
                return true;
            case R.id.n7:
                if (!selectedKeys.isEmpty()) {
                    confirmHide();
                }
                return true;
            case R.id.sh:
                if (!selectedKeys.isEmpty()) {
                    lockSelectedFolders();
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on the main thread after the PIN screen posts PasswordEvent; it continues the lock
     * only if one was waiting, then clears pendingAction so a later event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassWordSet(PasswordEvent event) {
        if (!isAlive() || pendingAction == PENDING_NONE) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (pendingAction == PENDING_LOCK) {
            showLockConfirm();
        }
        pendingAction = PENDING_NONE;
    }

    /**
     * Removes the back listener and stops the refresh spinner. The selection is kept while a
     * write-access request or a PIN setup for locking is in progress, because those screens pause
     * this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
            org.videolan.vlc.application.BaseActivity activity = (org.videolan.vlc.application.BaseActivity) getActivity();
            activity.setOnBackPressListener(null);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
        if (inSelectionMode && !awaitingSafPermission && pendingAction != PENDING_LOCK) {
            clearSelection();
        }

    }

    /**
     * Lets MainPageFragment prepare the shared items. The VIP item is hidden for pro users or when
     * the A/B switch hides it; otherwise a new Lottie action view is inflated, and vipAnimation
     * keeps it so onDestroyView can stop it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MainPageFragment.prepareOptionsMenu(this, menu);
        if (getParentFragment() instanceof MainPageFragment) {
            MenuItem item = menu.findItem(R.id.buy_vip);

            if (item != null) {
                if (AdCool.isPro() || ABTestUtil.isVipHidden()) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                    View vipLayout = getLayoutInflater().inflate(R.layout.menu_buy_vip, null);
                    vipAnimation = vipLayout.findViewById(R.id.vip_anim);
                    vipAnimation.setAnimation(StringLookup.decode("", ""));
                    vipAnimation.playAnimation();
                    item.setActionView(vipLayout);
                    vipLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isAlive()) return;
                            Analytics.logClick(StringLookup.decode("", ""));
                            startActivity(new Intent(getContext(), VipActivity.class));
                        }
                    });
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Marks this screen as current and takes the back-press listener. It shows the spinner while
     * the parent is loading, and restores the selection title when a PIN setup for locking was
     * pending.
     */
    @Override
    public void onResume() {
        MainActivity.currentScreen = sourceTag;
        super.onResume();
        if (getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
            org.videolan.vlc.application.BaseActivity activity = (org.videolan.vlc.application.BaseActivity) getActivity();
            activity.setOnBackPressListener(this);
        }
        if (isMainPageVisible() && swipeRefresh != null) {
            // Posted so it runs after the current frame; the check is repeated because the view or
            // the loading state may have changed before the runnable runs.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefresh == null) return;
                    if (isMainPageVisible()) {
                        swipeRefresh.setRefreshing(true);
                    }
                }
            });
        }
        if (pendingAction == PENDING_LOCK && selectedKeys != null && !selectedKeys.isEmpty()) {
            MainPageFragment.enterSelectionTitle(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Pull to refresh posts a DataChangedEvent; the spinner stays until setRefreshingState(false)
     * or onPause turns it off.
     */
    @Override
    public void onRefresh() {
        postRefreshEvent();
    }

}
