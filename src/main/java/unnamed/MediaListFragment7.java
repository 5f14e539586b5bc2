/*
 * Abstract list screen that shows one group of media items in a RecyclerView with list, grid or
 * large layouts, sorting, multi-selection and per-item actions (info, rename, share, delete, and a
 * copy/move path through CopyTask). Item clicks and long clicks in the inner MediaAdapter drive
 * the selection state held in selectedIds, and the fragment's action methods read that set. Each
 * long-running action (DeleteTask, PendingPicker rename, CopyTask) reports back through callbacks.
 * When one needs a system grant, it asks with request code 243, and onActivityResult routes the
 * result back to whichever task is still pending. The fragment registers with EventBus in onCreate
 * and unregisters in onDestroy. It posts change events after deletes, renames and copies, and it
 * reacts to refresh, password and seen-time events.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.documentfile.provider.DocumentFile;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.application.BaseActivity;

@SuppressLint(value={"NotifyDataSetChanged"})
public abstract class MediaListFragment7
extends BaseFragment
implements SwipeRefreshLayout.OnRefreshListener,
BaseActivity.BackPressListener {
    // String labels for the three view modes, indexed by viewMode (0, 1, 2); viewModeIcons below
    // uses the same indexing, so both arrays must stay the same length and order.
    protected static final int[] viewModeLabels = new int[]{R.string.nc, R.string.nb, R.string.nd};
    protected static final int[] viewModeIcons = new int[]{R.drawable.video_view_list, R.drawable.video_view_grid, R.drawable.video_view_large};
    // Set by clicks and by the refresh event so that a later resume can reload the list; the list
    // itself is not reloaded here.
    protected boolean needsRefresh;
    private GridSpacingDecoration spacingDecoration;
    protected DeleteTask deleteTask;
    private PendingPicker renameTask;
    // Item drawn with a tinted background in bindItem; cleared on any item click or by the
    // one-shot touch listener installed in setupLayoutManager.
    protected MediaInfo highlightedItem;
    // Names gathered from refresh events until they are consumed; allocated lazily by the first
    // event that carries a name.
    protected HashSet<String> refreshedIds;
    // Items confirmed in showDeleteItemsDialog and kept while a storage grant is requested, so
    // onActivityResult can hand them to startCopyTask later.
    private List<MediaInfo> pendingItems;
    private LoadingDialog waitDialog;
    private ScanDialog progressDialog;
    protected CopyTask copyTask;
    // Filled only while the copy task waits for the request-243 result; onActivityResult moves it
    // back into copyTask before delivering the result.
    protected CopyTask accessTask; // the lock or unlock task waiting for its storage grant
    protected MediaAdapter adapter;
    protected SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    protected MediaGroup mediaGroup;
    protected boolean viewCreated;
    protected boolean inSelectionMode;
    protected ActionBar actionBar;
    protected TextView countText;
    protected TextView sizeText;
    protected AppCompatImageView sortIcon;
    protected AppCompatImageView viewModeIcon;
    protected AppCompatCheckBox selectAllBox;
    private View emptyView;
    protected AtomicBoolean busyFlag = new AtomicBoolean(false);
    // Identifiers of the selected items, using each item's i() value, which the code also treats
    // as the file path; every selection action reads this set, so single-item menu actions reset
    // it to one entry first.
    protected Set<String> selectedIds = new HashSet<String>();
    // 0, 1 or 2; 1 selects the GridLayoutManager, and any other value selects a vertical
    // LinearLayoutManager. The adapter also uses the value directly as the view type of media
    // rows.
    protected int viewMode = 0;
    // Index into AppConfig.sortLabels and AppConfig.sortRadioIds; bindItem also reads it to choose
    // what the secondary text shows.
    private int sortMode = 0;
    private boolean sortReversed = false;
    // Thumbnail size in pixels for grid mode, recomputed by updateItemSize whenever the span count
    // may change.
    private int itemWidth = 0;
    private int itemHeight = 0;
    // Column count for grid mode, loaded from an integer resource in onCreateView and on
    // configuration changes.
    private int spanCount = 2;
    // Request code for the document-tree picker; compared against in onActivityResult.
    private int openTreeRequest = 2184;
    // Request code for the API 30+ write-access request sent from showDeleteItemsDialog.
    private int grantRequest = 2185;
    // 2 means a confirmed action is waiting for the PIN to be set and will be resumed by
    // onPassWordSet; 0 means nothing is pending.
    protected byte pendingAction = 0;
    protected boolean pickMode = false;
    protected boolean isSpecialList = false;
    protected boolean pendingMove = false;
    // True between launching the tree picker and handling its result, so that a successful pick
    // resumes the pending copy.
    private boolean awaitingGrant = false;
    protected boolean mediaChanged = false;
    protected boolean copyInProgress = false;
    protected boolean operationDone = false;
    // Copy callbacks read this so they do not press back on a paused activity.
    protected boolean isPaused = false;

    // Splits the screen width into spanCount columns after subtracting 12dp gaps between columns
    // and 16dp edges on both sides, then uses a 16:9 height. For example, with a 1080px screen, 2
    // spans and a density where 12dp is 36px and 16dp is 48px: (1080 − 36 − 96) / 2 = 474 wide,
    // and round(474 × 9 / 16) = 267 high. updateItemDecoration uses the same dp values, so both
    // must change together.
    private void updateItemSize() {
        this.itemWidth = Math.round((float)(this.getScreenWidth(this.getActivity()) - (this.spanCount - 1) * DisplayUtils.dpToPx(ApplicationState.getAppContext(), 12.0f) - 2 * DisplayUtils.dpToPx(ApplicationState.getAppContext(), 16.0f)) / (float)this.spanCount);
        this.itemHeight = Math.round((float)this.itemWidth * 9.0f / 16.0f);
    }

    // Runs only when PIN protection is already enabled; otherwise it records pendingAction 2 and
    // opens PinLockFragment, and onPassWordSet resumes with confirmDeleteSelected once the PIN is
    // set.
    private void showSortFragment() {
        if (PinLockFragment.isPinEnabled()) {
            this.pendingAction = (byte)0;
            this.confirmDeleteSelected();
        } else {
            this.pendingAction = (byte)2;
            Analytics.lockRequested = true;
            PinLockFragment f = PinLockFragment.newInstance2(2, this.pendingAction);
            BaseActivity.showFragment(this.getActivity().getSupportFragmentManager(), f, true);
        }
    }

    // Asks for confirmation only for the special list or when DeleteTask says the selection needs
    // it; otherwise it deletes at once. Either path ends in deleteSelectedItems.
    private void confirmDeleteSelection() {
        if (!this.isAlive()) {
            return;
        }
        if (this.isSpecialList || DeleteTask.requiresConfirmation(this.selectedIds)) {
            View dialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.d_, null);
            TextView titleView = (TextView)dialogView.findViewById(R.id.ab3);
            TextView msgView = (TextView)dialogView.findViewById(R.id.a_i);
            titleView.setText(this.getString(R.string.h5));
            msgView.setText(this.getString(R.string.h4));
            new AlertDialog.Builder(this.getActivity()).setView(dialogView).setPositiveButton(R.string.gv, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TreeMap<String, String> params = new TreeMap<String, String>();
                    params.put(StringDecoder.decode("", ""), String.valueOf(selectedIds.size()));
                    dialog.dismiss();
                    // The dialog is dismissed before deleting so that wait dialogs shown by the
                    // delete task are not stacked under it.
                    MediaListFragment7.this.deleteSelectedItems();
                }
            }).setNegativeButton(R.string.cm, null).show();
        } else {
            this.deleteSelectedItems();
        }
    }

    // Deletes the current selection. The special list delegates to startDeletion; other lists run
    // a DeleteTask. In both cases the updateUi runnable prunes the deleted items from mediaGroup
    // and posts a change event.
    private void performDeletion() {
        if (!this.isAlive()) {
            return;
        }
        if (this.selectedIds != null) {
            // Snapshot of the selection handed to the delete work, so later edits to selectedIds
            // do not change what is deleted.
            ArrayList<String> idsToDelete = new ArrayList<String>(this.selectedIds);
            Runnable updateUi = new Runnable(){

                @Override
                public void run() {
                    if (!MediaListFragment7.this.isAlive()) {
                        return;
                    }
                    MediaListFragment7.this.dismissWaitDialog();
                    // Pruning must run before exitSelection, because exitSelection clears
                    // selectedIds and nothing would then match.
                    if (MediaListFragment7.this.mediaGroup != null && MediaListFragment7.this.mediaGroup.items != null) {
                        Iterator<MediaInfo> iterator = MediaListFragment7.this.mediaGroup.items.iterator();
                        while (iterator.hasNext()) {
                            MediaInfo item = iterator.next();
                            if (!MediaListFragment7.this.selectedIds.contains(item.i())) continue;
                            iterator.remove();
                        }
                    }
                    // The special list posts ReloadEvent; normal lists post
                    // MediaChangedEvent(true, false) instead.
                    if (MediaListFragment7.this.isSpecialList) {
                        EventBus.getDefault().post(new ReloadEvent());
                    } else {
                        EventBus.getDefault().post(new MediaChangedEvent(true, false));
                    }
                    MediaListFragment7.this.exitSelection();
                    ToastUtils.showSnackbar(MediaListFragment7.this.getView(), R.string.h2);
                }
            };
            if (this.isSpecialList) {
                this.startDeletion(idsToDelete, updateUi);
            } else {
                // CastMediaFragment subclasses post an extra MediaChangedEvent before the delete
                // starts.
                if (this instanceof CastMediaFragment) {
                    EventBus.getDefault().post(new MediaChangedEvent());
                }
                this.deleteTask = new DeleteTask(idsToDelete, new DeleteTask.Callback(){

                    @Override
                    public void onPermissionRequired() {
                        if (!MediaListFragment7.this.isAlive()) {
                            return;
                        }
                        MediaListFragment7.this.dismissWaitDialog();
                        if (MediaListFragment7.this.deleteTask != null) {
                            // The grant result comes back with request code 243, and
                            // onActivityResult checks deleteTask first, so deleteTask must stay
                            // non-null until the result arrives.
                            MediaListFragment7.this.deleteTask.requestPermission(MediaListFragment7.this, 243);
                        }
                    }

                    @Override
                    public void onStarted() {
                        if (!MediaListFragment7.this.isAlive()) {
                            return;
                        }
                        MediaListFragment7.this.showWaitDialog(R.string.gv, true);
                    }

                    @Override
                    public void onCancelled() {
                        // deleteTask is cleared before the isAlive check, so a finished task is
                        // never routed a later 243 result, even if the view is gone.
                        MediaListFragment7.this.deleteTask = null;
                        if (!MediaListFragment7.this.isAlive()) {
                            return;
                        }
                        MediaListFragment7.this.dismissWaitDialog();
                        MediaListFragment7.this.exitSelection();
                    }

                    @Override
                    public void onDeleted() {
                        MediaListFragment7.this.deleteTask = null;
                        updateUi.run();
                    }

                    @Override
                    public void onFailed() {
                        MediaListFragment7.this.deleteTask = null;
                        if (!MediaListFragment7.this.isAlive()) {
                            return;
                        }
                        MediaListFragment7.this.dismissWaitDialog();
                        MediaListFragment7.this.exitSelection();
                        new AlertDialog.Builder(MediaListFragment7.this.getActivity()).setTitle(R.string.gy).setMessage(R.string.gz).setPositiveButton(R.string.t6, null).show();
                    }
                });
                // Starts the deletion; results come back through the callbacks above.
                this.deleteTask.start(true);
            }
        }
    }

    // Stops playback first when the currently playing path is among the selected ids, then runs
    // performDeletion.
    private void deleteSelectedItems() {
        String currentPlaying = PlaybackManager.getInstance().getCurrentPath();
        if (currentPlaying != null && this.selectedIds.contains(currentPlaying)) {
            PlaybackManager.getInstance().stop(this.getActivity(), true);
        }
        this.performDeletion();
    }

    // Starts a CopyTask over the given items and wires its callbacks to the progress dialog, the
    // item list and navigation. pendingItems is cleared right after the start, because the task
    // has already received the list.
    private void startCopyTask(List<MediaInfo> items) {
        this.operationDone = false;
        this.copyTask = new CopyTask();
        this.copyTask.start(items, new CopyTask.CopyTaskListener(){

            @Override
            public void onProgress(int percent) {
                MediaListFragment7.this.updateProgress(percent);
            }

            @Override
            public void onMoveFailed(String destPath) {
                MediaListFragment7.this.dismissProgressDialog();
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                if (MediaListFragment7.this.copyTask != null) {
                    MediaListFragment7.this.mediaChanged = true;
                    MediaListFragment7.this.accessTask = MediaListFragment7.this.copyTask;
                    MediaListFragment7.this.copyTask.requestAccess(MediaListFragment7.this, 243);
                }
            }

            @Override
            public void onError(String errorMsg) {
                MediaListFragment7.this.copyTask = null;
                MediaListFragment7.this.dismissProgressDialog();
                MediaListFragment7.this.operationDone = false;
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                ToastUtils.showToastRes(R.string.nz);
            }

            @Override
            public void onCancelled(Set<String> copiedIds) {
                MediaListFragment7.this.operationDone = true;
                ToastUtils.showToastRes(R.string.cq);
                MediaListFragment7.this.copyTask = null;
                EventBus.getDefault().post(new MediaChangedEvent());
                if (MediaListFragment7.this.pickMode) {
                    EventBus.getDefault().post(new ReloadEvent());
                }
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                if (copiedIds != null && MediaListFragment7.this.mediaGroup != null && MediaListFragment7.this.mediaGroup.items != null) {
                    Iterator<MediaInfo> iterator = MediaListFragment7.this.mediaGroup.items.iterator();
                    while (iterator.hasNext()) {
                        MediaInfo item = iterator.next();
                        if (!copiedIds.contains(item.i())) continue;
                        iterator.remove();
                    }
                }
                MediaListFragment7.this.exitSelection();
                // In pick mode the screen closes itself afterwards, but only while resumed, since
                // pressing back on a paused activity is avoided.
                if (MediaListFragment7.this.pickMode && !MediaListFragment7.this.isPaused && MediaListFragment7.this.getActivity() != null) {
                    MediaListFragment7.this.getActivity().onBackPressed();
                }
            }

            @Override
            public void onFinished(Set<String> copiedIds, int totalCount, int successCount, String destPath, boolean movedFileUpdated) {
                MediaListFragment7.this.dismissProgressDialog();
                MediaListFragment7.this.operationDone = true;
                MediaListFragment7.this.copyTask = null;
                EventBus.getDefault().post(new MediaChangedEvent());
                if (MediaListFragment7.this.pickMode) {
                    EventBus.getDefault().post(new ReloadEvent());
                }
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                if (MediaListFragment7.this.mediaGroup != null && MediaListFragment7.this.mediaGroup.items != null) {
                    Iterator<MediaInfo> iterator = MediaListFragment7.this.mediaGroup.items.iterator();
                    while (iterator.hasNext()) {
                        MediaInfo item = iterator.next();
                        if (!copiedIds.contains(item.i())) continue;
                        iterator.remove();
                    }
                }
                MediaListFragment7.this.exitSelection();
                Analytics.logScreen(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (!MediaListFragment7.this.pickMode && !SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                    DialogHelper.showLockSuccess(MediaListFragment7.this.getActivity(), totalCount, null, null);
                } else if (successCount > 0) {
                    ToastUtils.showToast(MediaListFragment7.this.getString(R.string.o9, totalCount));
                } else {
                    ToastUtils.showToast(MediaListFragment7.this.getString(R.string.o7, totalCount));
                }
                // When SessionManager asks to show something in pick mode, the screen stays open
                // and only mediaChanged is set; the back press below is skipped.
                if (SessionManager.INSTANCE.shouldShow(MediaListFragment7.this.getActivity()) && MediaListFragment7.this.pickMode) {
                    MediaListFragment7.this.mediaChanged = true;
                    return;
                }
                if (MediaListFragment7.this.pickMode && !MediaListFragment7.this.isPaused && MediaListFragment7.this.getActivity() != null) {
                    MediaListFragment7.this.getActivity().onBackPressed();
                }
            }

            @Override
            public void onStart() {
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                Analytics.logScreen(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                MediaListFragment7.this.showProgressDialog();
            }
        });
        this.pendingItems = null;
    }

    // Builds the info dialog. One selected id shows that item's name, folder, size, date,
    // duration, extension and resolution. More ids show the count and the summed size of every
    // selected item found in mediaGroup.
    private void showItemInfo() {
        if (!this.isAlive()) {
            return;
        }
        View dialogView = null;
        AlertDialog.Builder builder = null;
        if (this.selectedIds.size() == 1) {
            MediaInfo info = null;
            if (this.mediaGroup != null && this.mediaGroup.items != null) {
                for (MediaInfo item : this.mediaGroup.items) {
                    if (this.selectedIds.contains(item.i())) {
                        info = item;
                        break;
                    }
                }
            }
            // The selected id may no longer be in the list, for example after a concurrent
            // removal; no dialog is shown then.
            if (info == null) {
                return;
            }
            dialogView = LayoutInflater.from(this.getActivity()).inflate(R.layout.gb, null, false);
            ((TextView)dialogView.findViewById(R.id.ac2)).setText(info.h());
            ((TextView)dialogView.findViewById(R.id.ac1)).setText(this.isSpecialList ? this.getString(R.string.v8) : new File(info.i()).getParent());
            ((TextView)dialogView.findViewById(R.id.ac4)).setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), MiscUtils.formatFileSize(info.p), NumberFormat.getNumberInstance(Locale.US).format(info.p)));
            ((TextView)dialogView.findViewById(R.id.aby)).setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(info.getLastModified())));
            ((TextView)dialogView.findViewById(R.id.ac0)).setText((CharSequence)AppUtils.formatDuration(info.getDuration()));
            // A null extension hides that row instead of showing an empty value; the resolution
            // row below is handled the same way.
            String ext = FileUtils.getFileExtension(info.h());
            if (ext == null) {
                dialogView.findViewById(R.id.m5).setVisibility(View.GONE);
            } else {
                ((TextView)dialogView.findViewById(R.id.abz)).setText((CharSequence)ext);
            }
            String resolution = MediaFiles.readResolution(info.i());
            if (resolution == null) {
                dialogView.findViewById(R.id.a05).setVisibility(View.GONE);
            } else {
                ((TextView)dialogView.findViewById(R.id.ac3)).setText((CharSequence)resolution);
            }
            builder = new AlertDialog.Builder(this.getActivity());
        } else {
            // Sizes are summed from item.p only for ids still present in mediaGroup, so ids
            // missing from the list add nothing.
            long totalSize = 0L;
            if (this.mediaGroup != null && this.mediaGroup.items != null) {
                for (MediaInfo item : this.mediaGroup.items) {
                    if (this.selectedIds.contains(item.i())) {
                        totalSize += item.p;
                    }
                }
            }
            dialogView = LayoutInflater.from(this.getActivity()).inflate(R.layout.gd, null, false);
            ((TextView)dialogView.findViewById(R.id.abx)).setText(this.getString(R.string.rg, this.selectedIds.size()));
            ((TextView)dialogView.findViewById(R.id.ac4)).setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), MiscUtils.formatFileSize(totalSize), NumberFormat.getNumberInstance(Locale.US).format(totalSize)));
            builder = new AlertDialog.Builder(this.getActivity());
        }
        builder.setView(dialogView).setPositiveButton(R.string.t6, null).show();
    }

    // One-shot touch listener installed after an initial scroll: the first touch clears the
    // highlight and removes the listener. It returns false so the touch still reaches the list.
    private boolean onRecyclerTouch(View view, MotionEvent event) {
        this.highlightedItem = null;
        this.adapter.notifyDataSetChanged();
        this.recyclerView.setOnTouchListener(null);
        return false;
    }

    // Confirmation dialog for the given items; the title picks the plural string when more than
    // one item is involved. On confirm it stores the items in pendingItems. On API 30+ it first
    // requests write access through grantRequest, which onActivityResult continues; on older APIs
    // it starts the copy directly. An empty list shows nothing.
    private void showDeleteItemsDialog(List<MediaInfo> items) {
        if (!this.isAlive()) {
            return;
        }
        int count = items.size();
        if (count == 0) {
            return;
        }
        View dialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.d_, null);
        TextView checkbox = (TextView)dialogView.findViewById(R.id.ab3);
        TextView msg = (TextView)dialogView.findViewById(R.id.a_i);
        checkbox.setText(this.getString(count > 1 ? R.string.o_ : R.string.o8, count));
        msg.setText(this.getString(R.string.o6));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity()).setView(dialogView).setPositiveButton(R.string.b3, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                SessionManager.INSTANCE.updatePending();
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                dialog.dismiss();
                pendingItems = items;
                if (Build.VERSION.SDK_INT >= 30) {
                    MediaListFragment7.this.mediaChanged = true;
                    // Write access is requested for the ids in selectedIds, not the items list;
                    // both come from the same selection in confirmDeleteSelected.
                    MediaFileManager.requestWriteAccess(MediaListFragment7.this, selectedIds, MediaListFragment7.this.grantRequest, new MediaFileManager.WriteRequestCallback(){

                        @Override
                        public void onStart() {
                            MediaListFragment7.this.showWaitDialog(R.string.nv, false);
                        }

                        @Override
                        public void onRequested() {
                            // Stays true until the grantRequest result arrives in
                            // onActivityResult, which resets it.
                            MediaListFragment7.this.copyInProgress = true;
                        }

                        @Override
                        public void onFinished() {
                            MediaListFragment7.this.dismissWaitDialog();
                        }
                    });
                } else {
                    MediaListFragment7.this.startCopyTask(MediaListFragment7.this.pendingItems);
                }
            }
        }).setNegativeButton(R.string.cm, null).setOnDismissListener(new DialogInterface.OnDismissListener(){

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                MediaListFragment7.this.onReady();
            }
        });
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeUtils.resolveColor(this.getContext(), R.attr.hl));
        Analytics.logScreen(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    // Removes from the list every item whose i() value is in toRemove and reports whether anything
    // was removed. A null list or set returns false without changes.
    protected static boolean removeMatchingItems(List<MediaInfo> collection, final Set toRemove) {
        boolean changed = false;
        if (collection != null && toRemove != null) {
            Iterator<MediaInfo> iterator = collection.iterator();
            while (iterator.hasNext()) {
                MediaInfo item = iterator.next();
                if (!toRemove.contains(item.i())) continue;
                iterator.remove();
                changed = true;
            }
        }
        return changed;
    }

    // Opens the rename dialog through PendingPicker and applies a successful rename to the
    // in-memory items, the media database, the media scanner and the event bus.
    private void startRenameTask(final MediaInfo media) {
        PendingPicker.RenameCallback rename = new PendingPicker.RenameCallback(){

            @Override
            public void onMoved() {
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                MediaListFragment7.this.dismissWaitDialog();
                if (MediaListFragment7.this.renameTask != null) {
                    MediaListFragment7.this.renameTask.startPermissionRequest(MediaListFragment7.this, 243);
                }
            }

            @Override
            public void onFailure() {
                MediaListFragment7.this.renameTask = null;
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                MediaListFragment7.this.dismissWaitDialog();
                ToastUtils.showToastRes(R.string.wj);
            }

            @Override
            public void onStart() {
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                MediaListFragment7.this.showWaitDialog(R.string.wi, true);
            }

            @Override
            public void onRenamed(String oldPath, String newPath, Object extra) {
                MediaListFragment7.this.renameTask = null;
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                MediaListFragment7.this.dismissWaitDialog();
                if (MediaListFragment7.this.mediaGroup != null && oldPath != null && newPath != null && MediaListFragment7.this.mediaGroup.items != null) {
                    for (MediaInfo item : MediaListFragment7.this.mediaGroup.items) {
                        String itemPath = item.i();
                        // Paths are matched case-insensitively, so every item whose path equals
                        // oldPath apart from letter case is updated.
                        if (itemPath == null || !itemPath.equalsIgnoreCase(oldPath)) continue;
                        item.C(newPath);
                        item.B(FileUtils.getFileName(newPath));
                        MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), newPath);
                    }
                }
                // The old/new pair goes to the database in the background, so the stored row
                // follows the file to its new path.
                List pairs = Collections.singletonList(new MediaPair<>(oldPath, newPath));
                new MediaInfoDatabase(ApplicationState.getAppContext()).updateValuesAsync(pairs);
                EventBus.getDefault().post(new RenameEvent(oldPath, newPath, false));
                EventBus.getDefault().post(new MediaChangedEvent(true, false));
                if (MediaListFragment7.this.adapter != null) {
                    // Passes the PayloadMarker payload so bindItem skips reloading thumbnails for
                    // the whole range; only the text and tags are refreshed.
                    MediaListFragment7.this.adapter.notifyItemRangeChanged(0, MediaListFragment7.this.adapter.getItemCount(), new PayloadMarker());
                }
                // The old path is announced as well so that the scanner can drop its entry.
                MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), oldPath);
            }
        };
        this.renameTask = new PendingPicker(media.i(), media, rename);
        this.renameTask.showRenameDialog(this);
    }

    private void refreshGridSpacing() {
    }

    // Bottom-sheet menu for one item. The actions that use the selection first make selectedIds
    // hold only this item, then call the same methods as the toolbar. Rename and share act on the
    // item directly.
    private void showItemMenu(View view, final MediaInfo info) {
        Context context = view.getContext();
        BottomSheetDialog sheet = new BaseDialog(context);
        View menuView = View.inflate(context, R.layout.ba, null);
        View.OnClickListener clickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put(StringDecoder.decode("", ""), String.valueOf(1));
                switch (v.getId()) {
                    case R.id.jd: {
                        Analytics.logEvent(MediaListFragment7.this.getAnalyticsName(), StringDecoder.decode("", ""));
                        // The selection is replaced, not extended, so a menu action never acts on
                        // items left selected from before.
                        selectedIds.clear();
                        selectedIds.add(info.i());
                        confirmDeleteSelection();
                        break;
                    }
                    case R.id.sh: {
                        Analytics.logEvent(MediaListFragment7.this.pickMode ? MediaListFragment7.this.getAnalyticsName() : StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        selectedIds.clear();
                        selectedIds.add(info.i());
                        openSortOptions();
                        break;
                    }
                    case R.id.ny: {
                        Analytics.logEvent(MediaListFragment7.this.getAnalyticsName(), StringDecoder.decode("", ""));
                        selectedIds.clear();
                        selectedIds.add(info.i());
                        showItemInfo();
                        break;
                    }
                    case R.id.zw: {
                        Analytics.logEvent(MediaListFragment7.this.getAnalyticsName(), StringDecoder.decode("", ""));
                        startRenameTask(info);
                        break;
                    }
                    case R.id.a2t: {
                        Analytics.logEvent(MediaListFragment7.this.getAnalyticsName(), StringDecoder.decode("", ""));
                        ShareHelper.share(MediaListFragment7.this.getActivity(), Collections.singleton(info.i()), null, StringDecoder.decode("", ""));
                        break;
                    }
                    case R.id.abo: {
                        Analytics.logEvent(MediaListFragment7.this.getAnalyticsName(), StringDecoder.decode("", ""));
                        selectedIds.clear();
                        selectedIds.add(info.i());
                        onSelectAllAction();
                        break;
                    }
                }
                sheet.dismiss();
            }
        };
        menuView.findViewById(R.id.sh).setOnClickListener(clickListener);
        menuView.findViewById(R.id.abo).setOnClickListener(clickListener);
        menuView.findViewById(R.id.ny).setOnClickListener(clickListener);
        menuView.findViewById(R.id.jd).setOnClickListener(clickListener);
        menuView.findViewById(R.id.a2t).setOnClickListener(clickListener);
        menuView.findViewById(R.id.zw).setOnClickListener(clickListener);
        ((TextView)menuView.findViewById(R.id.a30)).setText(info.h());
        // The special list hides three of the actions and shows the abo action instead.
        if (this.isSpecialList) {
            menuView.findViewById(R.id.sh).setVisibility(View.GONE);
            menuView.findViewById(R.id.abo).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.a2t).setVisibility(View.GONE);
            menuView.findViewById(R.id.zw).setVisibility(View.GONE);
        }
        DialogHelper.setContentView(sheet, menuView);
        sheet.show();
    }

    // Collects the selected items in list order and passes them to showDeleteItemsDialog; an empty
    // or null selection does nothing.
    private void confirmDeleteSelected() {
        if (!this.isAlive()) {
            return;
        }
        if (this.selectedIds != null && !this.selectedIds.isEmpty()) {
            List<MediaInfo> selectedItems = new ArrayList<MediaInfo>();
            if (this.mediaGroup != null && this.mediaGroup.items != null) {
                for (MediaInfo item : this.mediaGroup.items) {
                    if (this.selectedIds.contains(item.i())) {
                        selectedItems.add(item);
                    }
                }
            }
            this.showDeleteItemsDialog(selectedItems);
        }
    }

    // Subclasses return the position to scroll to on first layout; the base value −1 disables
    // scrolling in setupLayoutManager.
    protected int getInitialScrollIndex() {
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 243) {
            if (this.deleteTask != null) {
                this.deleteTask.handleResult(resultCode, data);
            } else if (this.renameTask != null) {
                this.renameTask.onActivityResult(resultCode, data);
            } else if (this.accessTask != null) {
                this.copyTask = this.accessTask;
                this.accessTask = null;
                this.copyTask.onActivityResult(resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A tree result is rejected with a toast when the URI is missing, empty or does not equal
        // MediaFileManager's expected picker value.
        if (data != null && requestCode == this.openTreeRequest && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                String message = this.getContext().getString(R.string.j3, MediaFileManager.documentsDirName);
                ToastUtils.showToast(message);
                return;
            }
            if (TextUtils.isEmpty((CharSequence)uri.toString())) {
                String m = this.getContext().getString(R.string.j3, MediaFileManager.documentsDirName);
                ToastUtils.showToast(m);
                return;
            }
            if (!TextUtils.equals((CharSequence)MediaFileManager.getPickerAuthority(), (CharSequence)uri.toString())) {
                String m = this.getContext().getString(R.string.j3, MediaFileManager.documentsDirName);
                ToastUtils.showToast(m);
                return;
            }
            // Read and write access are made persistent before the URI is stored, so the stored
            // string stays usable on later launches.
            this.getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPrefs.putString2(StringDecoder.decode("", ""), uri.toString());
            DocumentFile root = DocumentFile.fromTreeUri(this.getContext(), uri);
            if (root == null) {
                return;
            }
            MediaFileManager.findOrCreateMediaRoot(root);
            // Resumes the copy only if the tree picker was opened to continue one; the flag is
            // cleared first so that a second result does not start it again.
            if (this.awaitingGrant) {
                this.awaitingGrant = false;
                this.startCopyTask(this.pendingItems);
            }
        } else if (requestCode == this.grantRequest) {
            this.copyInProgress = false;
            if (resultCode != Activity.RESULT_OK) {
                if (!this.isAlive()) {
                    return;
                }
                ToastUtils.showToast(this.getString(R.string.wu));
            } else {
                // When a root document is already persisted the copy starts at once. Otherwise the
                // tree picker is opened and the player mode is switched on while it is open.
                DocumentFile docFile = MediaFileManager.getPersistedRootDocument(this.getContext());
                if (docFile == null) {
                    this.awaitingGrant = true;
                    MediaFileManager.requestTreeAccess(this, this.openTreeRequest);
                    if (this.getActivity() instanceof MainActivity) {
                        ((MainActivity)this.getActivity()).setPlayerMode(true);
                    }
                } else {
                    MediaFileManager.findOrCreateMediaRoot(docFile);
                    this.startCopyTask(this.pendingItems);
                }
            }
        }
        // Player mode is switched off after every result except the case where the tree picker has
        // just been launched; there awaitingGrant is true and the grant result was OK.
        if (!(this.awaitingGrant && resultCode == Activity.RESULT_OK) && this.getActivity() instanceof MainActivity) {
            ((MainActivity)this.getActivity()).setPlayerMode(false);
        }
    }

    @SuppressLint(value={"ClickableViewAccessibility"})
    protected void setupLayoutManager() {
        if (this.adapter == null) {
            return;
        }
        switch (this.viewMode) {
            case 1: {
                if (this.recyclerView.getLayoutManager() != null && this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                this.recyclerView.setLayoutManager(new GridLayoutManager(ApplicationState.getAppContext(), this.spanCount));
                this.updateItemDecoration();
                break;
            }
            case 0:
            case 2: 
            default: {
                if (this.recyclerView.getLayoutManager() != null && !(this.recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                this.recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), 1, false));
                if (this.spacingDecoration == null) break;
                this.recyclerView.removeItemDecoration(this.spacingDecoration);
                this.spacingDecoration = null;
            }
        }
        this.recyclerView.setAdapter(this.adapter);
        // The scroll target is index + 1 because position 0 is taken by the header row whenever
        // there are items outside the special list.
        int index = this.getInitialScrollIndex();
        if (index > 0) {
            this.recyclerView.scrollToPosition(index + 1);
            this.recyclerView.setOnTouchListener(this::onRecyclerTouch);
        }
    }

    protected abstract String getAnalyticsName();

    // Reads the default display's width in pixels from the window manager, looked up by a decoded
    // service name; the width is used for sizing grid thumbnails.
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(StringDecoder.decode("", ""));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    // Does nothing before onCreateView or after onDestroyView; it invalidates the options menu so
    // menu items can reflect the list state.
    protected void hideEmptyView() {
        if (!this.viewCreated) {
            return;
        }
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.getActivity() != null) {
            this.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the unregister in onDestroy, otherwise the bus would keep calling
        // the subscriber methods below after destruction.
        EventBus.getDefault().register(this);
    }

    // Hook called after each checkbox change in the adapter; empty in this class.
    protected void onListChanged() {
    }

    // Subclasses may return their own adapter; it is created in every onCreateView, after sorting.
    protected MediaAdapter createAdapter() {
        return new MediaAdapter(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(this.isSpecialList ? R.layout.ee : (this.pickMode ? R.layout.ed : R.layout.dz), container, false);
        this.recyclerView = (RecyclerView)root.findViewById(R.id.ze);
        this.spanCount = this.getResources().getInteger(R.integer.n);
        this.updateItemSize();
        this.swipeRefresh = (SwipeRefreshLayout)root.findViewById(R.id.k);
        // Pull-to-refresh stays off until exitSelection turns it on.
        this.swipeRefresh.setEnabled(false);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(R.color.ic, R.color.id, R.color.ie);
        this.emptyView = root.findViewById(R.id.rl);
        TextView et = (TextView)this.emptyView.findViewById(R.id.km);
        if (et != null) {
            et.setText(R.string.ic);
        }
        if (this.isSpecialList) {
            this.sortIcon = (AppCompatImageView)root.findViewById(R.id.pu);
            this.viewModeIcon = (AppCompatImageView)root.findViewById(R.id.p0);
            this.countText = (TextView)root.findViewById(R.id.aba);
            this.sizeText = (TextView)root.findViewById(R.id.abe);
            this.selectAllBox = (AppCompatCheckBox)root.findViewById(R.id.a2l);
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
        this.viewMode = pref.getInt(this.isSpecialList ? StringDecoder.decode("", "") : StringDecoder.decode("", ""), 0);
        // Sort-mode precedence, with later steps winning: a special cast group forces 1, otherwise
        // the stored mode and direction are used; VideoListFragment forces 1 until the stored flag
        // set by the display-options dialog is true; pick mode always forces 1.
        if (this instanceof CastMediaFragment && this.mediaGroup != null && this.mediaGroup.special) {
            this.sortMode = 1;
        } else {
            SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
            this.sortMode = pref2.getInt(this.isSpecialList ? StringDecoder.decode("", "") : StringDecoder.decode("", ""), 0);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
            this.sortReversed = prefs.getBoolean(this.isSpecialList ? StringDecoder.decode("", "") : StringDecoder.decode("", ""), false);
        }
        if (this instanceof VideoListFragment) {
            this.sortMode = !SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false) ? 1 : this.sortMode;
        }
        if (this.pickMode) {
            this.sortMode = 1;
        }
        if (this.mediaGroup != null) {
            this.applySortOptions();
            if (this.countText != null) {
                // Uses the singular string for 0 or 1 items and the plural string for 2 or more.
                this.countText.setText(this.mediaGroup.getCount() < 2 ? this.getString(R.string.rf, this.mediaGroup.getCount()) : this.getString(R.string.rg, this.mediaGroup.getCount()));
            }
            if (this.sizeText != null) {
                this.sizeText.setText(MiscUtils.formatFileSize(this.mediaGroup.getTotalSize()));
            }
        }
        this.adapter = this.createAdapter();
        this.adapter.setHasStableIds(true);
        this.setHasOptionsMenu(true);
        // Fixed reference time for the "new" badge, so badges stay the same for all binds until
        // the view is created again.
        this.adapter.referenceTime = System.currentTimeMillis();
        this.viewCreated = true;
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Deletion hook for the special list; it should call onMediaUpdated when finished so that the
    // list is pruned and selection ends. It is empty in this class.
    protected void startDeletion(List<String> paths, Runnable onMediaUpdated) {
    }

    @Override
    public void onDestroyView() {
        this.viewCreated = false;
        this.swipeRefresh = null;
        super.onDestroyView();
        if (this.recyclerView != null) {
            // Detaching the adapter lets the list release its view holders before the fragment
            // drops its references.
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
        if (this.adapter != null) {
            this.adapter = null;
        }
    }

    // Starts selection mode with only initialId selected, or nothing when it is null.
    // Pull-to-refresh is disabled during selection, and the toolbar gets the close icon and a
    // count title.
    protected void enterSelection(String initialId) {
        if (this.adapter == null) {
            return;
        }
        this.inSelectionMode = true;
        if (this.selectedIds != null) {
            this.selectedIds.clear();
        }
        if (initialId != null && this.selectedIds != null) {
            this.selectedIds.add(initialId);
        }
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setEnabled(false);
        }
        if (this.actionBar != null) {
            this.actionBar.setHomeAsUpIndicator(R.drawable.ic_close_selection);
            this.actionBar.setTitle(this.getString(R.string.re, this.selectedIds.size()));
        }
        if (this.getActivity() != null) {
            this.getActivity().invalidateOptionsMenu();
        }
        this.adapter.notifyDataSetChanged();
    }

    // Ends selection mode: it clears selectedIds, turns pull-to-refresh back on, and restores the
    // back icon and the group title. It is safe to call when the adapter or action bar is null.
    protected void exitSelection() {
        this.inSelectionMode = false;
        if (this.selectedIds != null) {
            this.selectedIds.clear();
        }
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setEnabled(true);
        }
        if (this.actionBar != null) {
            this.actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            if (this.mediaGroup != null) {
                this.actionBar.setTitle(this.mediaGroup.title);
            }
        }
        if (this.getActivity() != null) {
            this.getActivity().invalidateOptionsMenu();
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!this.isAlive()) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.jd: {
                if (!this.selectedIds.isEmpty()) {
                    this.confirmDeleteSelection();
                }
                return true;
            }
            case R.id.sh: {
                if (!this.selectedIds.isEmpty()) {
                    this.openSortOptions();
                }
                return true;
            }
            case R.id.ny: {
                if (!this.selectedIds.isEmpty()) {
                    this.showItemInfo();
                }
                return true;
            }
            case R.id.a2t: {
                if (!this.selectedIds.isEmpty()) {
                    ShareHelper.share(this.getActivity(), this.selectedIds, null, StringDecoder.decode("", ""));
                }
                return true;
            }
            case android.R.id.home: {
                if (this.inSelectionMode) {
                    this.exitSelection();
                } else if (!this.isActive2()) {
                    this.getActivity().onBackPressed();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void dismissProgressDialog() {
        // Checks isShowing first, so repeated dismissals from several callbacks are harmless.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    protected void dismissWaitDialog() {
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.getActivity() instanceof BaseActivity) {
            ((BaseActivity)this.getActivity()).setOnBackPressListener(null);
        }
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
            this.swipeRefresh.destroyDrawingCache();
            this.swipeRefresh.clearAnimation();
        }
        this.isPaused = true;
    }

    // Name kept for subclasses and menus; it runs the PIN-gated flow in showSortFragment.
    protected void openSortOptions() {
        this.showSortFragment();
    }

    // Called after a long click starts selection; empty in this class.
    protected void onSelectionUpdatedHook() {
    }

    @Override
    public void onResume() {
        MainActivity.lastPlayedPath = this.getAnalyticsName();
        this.isPaused = false;
        super.onResume();
        if (this.getActivity() instanceof BaseActivity) {
            ((BaseActivity)this.getActivity()).setOnBackPressListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logView(this.getAnalyticsName());
    }

    // Reloads the span count and item size unconditionally. In grid mode it also updates the
    // manager, decoration and span lookup, then rebinds every row.
    protected void updateSpanCount() {
        int newSpanCount = this.getResources().getInteger(R.integer.n);
        if (newSpanCount != this.spanCount) {
            this.spanCount = newSpanCount;
        }
        this.updateItemSize();
        if (this.recyclerView != null && this.viewMode == 1 && this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(newSpanCount);
            this.updateItemDecoration();
            if (this.adapter != null) {
                this.adapter.attachSpanSizeLookup(this.recyclerView);
            }
            this.refreshGridSpacing();
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    // Replaces the grid spacing decoration with a new one built from the current span count and
    // the adapter's header and footer counts. It needs both recyclerView and adapter to be
    // non-null.
    protected void updateItemDecoration() {
        if (this.spacingDecoration != null) {
            this.recyclerView.removeItemDecoration(this.spacingDecoration);
            this.spacingDecoration = null;
        }
        int spacing = DisplayUtils.dpToPx((Context)this.getActivity(), 12.0f);
        int edgePadding = DisplayUtils.dpToPx((Context)this.getActivity(), 16.0f);
        this.spacingDecoration = new GridSpacingDecoration(spacing, edgePadding, this.spanCount, this.adapter.getHeaderCount(), this.adapter.getFooterCount());
        this.recyclerView.addItemDecoration(this.spacingDecoration);
    }

    protected void showEmptyView() {
        if (!this.viewCreated) {
            return;
        }
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        if (this.getActivity() != null) {
            this.getActivity().invalidateOptionsMenu();
        }
    }

    // Creates the progress dialog once; its cancel button cancels whichever copy task is current.
    // The dismiss listener is set on every show and calls onReady.
    protected void showProgressDialog() {
        if (!this.isAlive()) {
            return;
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ScanDialog(this.getActivity(), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (MediaListFragment7.this.copyTask != null) {
                        MediaListFragment7.this.copyTask.cancel();
                    }
                }
            });
        }
        this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                MediaListFragment7.this.onReady();
            }
        });
        Analytics.logScreen(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        this.progressDialog.show();
    }

    // Reuses one non-cancelable, indeterminate dialog; when showMoreDots is true a decoded suffix
    // is appended to the message.
    protected void showWaitDialog(int messageId, boolean showMoreDots) {
        if (!this.isAlive()) {
            return;
        }
        if (this.waitDialog == null) {
            this.waitDialog = new LoadingDialog(this.getActivity());
            this.waitDialog.setCancelable(false);
            this.waitDialog.setIndeterminate(true);
        }
        String message = this.getString(messageId);
        if (showMoreDots) {
            message = message + StringDecoder.decode("", "");
        }
        this.waitDialog.setMessage(message);
        this.waitDialog.show();
    }

    // Sort dialog whose choices are held in local holders and applied only on OK. On OK it stores
    // the mode and direction in preferences under keys that depend on the list type, and in
    // VideoListFragment it sets the flag that stops onCreateView from forcing sort mode 1.
    protected void showDisplayOptionsDialog() {
        final MiscUtils.ValueHolder<Integer> sortHolder = new MiscUtils.ValueHolder<Integer>(this.sortMode);
        // One bit per sort mode: set when that mode is sorted descending.
        final MiscUtils.ValueHolder<Integer> descFlagHolder = new MiscUtils.ValueHolder<Integer>(this.sortReversed ? 1 << this.sortMode : 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity()).setTitle(R.string.zx).setView(R.layout.d6).setPositiveButton(R.string.t6, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!MediaListFragment7.this.isAlive()) {
                    return;
                }
                if (MediaListFragment7.this.adapter == null) {
                    return;
                }
                MediaListFragment7.this.sortMode = (Integer)sortHolder.value;
                // The direction for the chosen mode is read from its bit; for example, a mask of
                // 12 with mode 2 gives 12 & 4 = 4 > 0, so the list is descending.
                MediaListFragment7.this.sortReversed = ((Integer)descFlagHolder.value & 1 << (Integer)sortHolder.value) > 0;
                MediaListFragment7.this.applySortOptions();
                ToastUtils.showToastRes(AppConfig.sortLabels[MediaListFragment7.this.sortMode][MediaListFragment7.this.sortReversed ? 1 : 0]);
                MediaListFragment7.this.adapter.notifyDataSetChanged();
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit();
                String key = MediaListFragment7.this.isSpecialList ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                edit.putInt(key, MediaListFragment7.this.sortMode).apply();
                SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit();
                String key2 = MediaListFragment7.this.isSpecialList ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                edit2.putBoolean(key2, MediaListFragment7.this.sortReversed).apply();
                if (MediaListFragment7.this instanceof VideoListFragment) {
                    SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                }
            }
        }).setNegativeButton(R.string.cm, null);
        AlertDialog dlg = builder.show();
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeUtils.resolveColor(this.getContext(), R.attr.hl));
        // The views come from the shown dialog, so these lookups must stay after builder.show().
        final RadioGroup sortGroup = (RadioGroup)dlg.findViewById(R.id.a3o);
        RadioGroup descGroup = (RadioGroup)dlg.findViewById(R.id.a3u);
        final RadioButton descOffButton = (RadioButton)descGroup.findViewById(R.id.a3p);
        final RadioButton descOnButton = (RadioButton)descGroup.findViewById(R.id.a3r);
        RadioGroup.OnCheckedChangeListener updateDescFlag = new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the bit of the current sort mode changes. With mode 3 and mask 4, choosing
                // descending gives 4 | 8 = 12, and choosing ascending again gives ~8 & 12 = 4.
                boolean isDescending = checkedId == R.id.a3r;
                if (isDescending) {
                    descFlagHolder.value = 1 << ((Integer)sortHolder.value).intValue() | ((Integer)descFlagHolder.value).intValue();
                } else {
                    descFlagHolder.value = ~(1 << ((Integer)sortHolder.value).intValue()) & ((Integer)descFlagHolder.value).intValue();
                }
            }
        };
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Relabels the two direction buttons for the newly chosen mode and checks the
                // direction stored in that mode's bit.
                int newSortMode = MediaListFragment7.getIndexForRadioId(checkedId);
                descOffButton.setText(AppConfig.sortLabels[newSortMode][0]);
                descOnButton.setText(AppConfig.sortLabels[newSortMode][1]);
                sortHolder.value = newSortMode;
                // The direction listener is detached while the button is checked from code, so the
                // check does not write the mask back as if the user had chosen it.
                descGroup.setOnCheckedChangeListener(null);
                if (((Integer)descFlagHolder.value & 1 << (Integer)sortHolder.value) > 0) {
                    descGroup.check(R.id.a3r);
                } else {
                    descGroup.check(R.id.a3p);
                }
                descGroup.setOnCheckedChangeListener(updateDescFlag);
            }
        });
        descGroup.setOnCheckedChangeListener(updateDescFlag);
        // Checking the stored mode fires the listener above, which sets the direction labels and
        // radio state for the dialog's first display.
        sortGroup.check(MediaListFragment7.getRadioIdForIndex((Integer)sortHolder.value));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.adapter == null) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        int newSpanCount = this.getResources().getInteger(R.integer.n);
        if (newSpanCount != this.spanCount) {
            this.spanCount = newSpanCount;
            this.updateItemSize();
            if (this.recyclerView != null && this.viewMode == 1 && this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(newSpanCount);
                this.updateItemDecoration();
                this.adapter.attachSpanSizeLookup(this.recyclerView);
                this.refreshGridSpacing();
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    // Collects the event's name into refreshedIds when it has one and marks the list for a
    // refresh; an event without a name still sets needsRefresh.
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onOnRefreshNextResume(NameHolder mediaItem) {
        if (mediaItem.name != null) {
            if (this.refreshedIds == null) {
                this.refreshedIds = new HashSet<String>();
            }
            this.refreshedIds.add(mediaItem.name);
        }
        this.needsRefresh = true;
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onPassWordSet(PasswordEvent passwordEvent) {
        if (!this.isAlive()) {
            return;
        }
        if (this.pendingAction != 0 && this.getActivity() != null) {
            if (this.pendingAction == 2) {
                this.confirmDeleteSelected();
            }
            this.pendingAction = (byte)0;
        }
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onUpdateSeenTimeEvent(SeenTimeEvent ev) {
        // Silent events are ignored, and so are events that arrive while there is no view.
        if (!ev.silent && this.adapter != null && this.viewCreated) {
            this.adapter.notifyDataSetChanged();
        }
    }

    // Sorts mediaGroup.items in place; callers must refresh the adapter afterwards to show the new
    // order.
    protected void applySortOptions() {
        if (this.mediaGroup == null) {
            return;
        }
        MediaQueue.sortItemsBy(this.mediaGroup.items, this.sortMode, this.sortReversed);
    }

    @Override
    public boolean onBackPressed() {
        boolean consumed = this.inSelectionMode && !this.pickMode;
        if (this.inSelectionMode && !this.pickMode) {
            this.exitSelection();
        }
        return consumed;
    }

    protected void onSelectAllAction() {
    }

    protected void updateProgress(int progress) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setProgress(progress);
        }
    }

    // Maps a sort radio button to its mode index 0 to 3; any other id gives −1.
    private static int getIndexForRadioId(int radioId) {
        switch (radioId) {
            case R.id.a3t: {
                return 0;
            }
            case R.id.a3q: {
                return 1;
            }
            case R.id.a3v: {
                return 2;
            }
            case R.id.a3s: {
                return 3;
            }
        }
        return -1;
    }

    // Inverse of getIndexForRadioId, using the table in AppConfig.sortRadioIds.
    private static int getRadioIdForIndex(int index) {
        return AppConfig.sortRadioIds[index];
    }

    @SuppressLint(value={"SimpleDateFormat"})
    protected class MediaAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    View.OnLongClickListener {
        private long referenceTime;
        private final RelativeTimeFormatter dateFormat = new RelativeTimeFormatter();
        protected final LayoutInflater inflater;

        // Media rows carry their data position in the upper 32 bits; other view types use the type itself.
        @Override
        public long getItemId(int position) {
            // Example: with a header, position 5 maps to data position 4, which gives id 4 << 32 =
            // 17179869184; the header's id is 3.
            if (this.getItemViewType(position) == 2 || this.getItemViewType(position) == 1 || this.getItemViewType(position) == 0) {
                return (long)this.toDataPosition(position) << 32;
            }
            return this.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // Example: 10 items in a normal list gives 11 rows, with the header at 0 and item 0 at
            // position 1.
            return (MediaListFragment7.this.mediaGroup != null ? MediaListFragment7.this.mediaGroup.getCount() : 0) + this.getHeaderCount() + this.getFooterCount();
        }

        // Converts an adapter position to an index in mediaGroup.items by skipping the header row
        // when there is one.
        protected int toDataPosition(int position) {
            return this.hasHeader() ? position - 1 : position;
        }

        protected int getHeaderCount() {
            return this.hasHeader() ? 1 : 0;
        }

        protected int getFooterCount() {
            return 0;
        }

        protected MediaAdapter(Context context) {
            this.inflater = LayoutInflater.from((Context)context);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first row can be the header, and every media row shares the current
            // viewMode as its type, so changing viewMode requires a full rebind.
            if (this.hasHeader() && position == 0) {
                return 3;
            }
            return MediaListFragment7.this.viewMode;
        }

        private boolean hasHeader() {
            return MediaListFragment7.this.mediaGroup != null && MediaListFragment7.this.mediaGroup.getCount() > 0 && !MediaListFragment7.this.isSpecialList;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() instanceof String) {
                String entry = (String)buttonView.getTag();
                if (isChecked) {
                    MediaListFragment7.this.selectedIds.add(entry);
                } else {
                    MediaListFragment7.this.selectedIds.remove(entry);
                }
                if (MediaListFragment7.this.actionBar != null) {
                    MediaListFragment7.this.actionBar.setTitle(MediaListFragment7.this.getString(R.string.re, MediaListFragment7.this.selectedIds.size()));
                }
                ((AppCompatActivity)MediaListFragment7.this.getActivity()).getSupportActionBar().setTitle(MediaListFragment7.this.getString(R.string.re, MediaListFragment7.this.selectedIds.size()));
                MediaListFragment7.this.onSelectionUpdatedHook();
                MediaListFragment7.this.onListChanged();
                // A full rebind is posted in pick mode, or when the selection comes within one
                // item of the whole list, so the header's select-all box can catch up. For
                // example, with 5 items, selecting the 4th gives 5 <= 4 + 1. Posting moves the
                // rebind out of the current bind or click callback.
                if (MediaListFragment7.this.pickMode || MediaListFragment7.this.mediaGroup.items.size() <= MediaListFragment7.this.selectedIds.size() + 1) {
                    MediaListFragment7.this.recyclerView.post(new Runnable(){

                        @Override
                        public void run() {
                            if (MediaListFragment7.this.recyclerView != null) {
                                MediaListFragment7.this.recyclerView.removeCallbacks(this);
                            }
                            if (MediaListFragment7.this.adapter == null) {
                                return;
                            }
                            MediaListFragment7.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (!MediaListFragment7.this.isAlive()) {
                return;
            }
            if (MediaListFragment7.this.adapter == null) {
                return;
            }
            MediaListFragment7.this.highlightedItem = null;
            if (v.getTag() instanceof MediaInfo) {
                if (v.getId() == R.id.tw) {
                    Analytics.logEvent(MediaListFragment7.this.getAnalyticsName(), StringDecoder.decode("", ""));
                    MediaListFragment7.this.showItemMenu(v, (MediaInfo)v.getTag());
                } else {
                    MediaInfo info = (MediaInfo)v.getTag();
                    if (!(MediaListFragment7.this instanceof VideoListFragment)) {
                        // Every subclass except VideoListFragment is marked for a refresh when
                        // playback is started from it.
                        MediaListFragment7.this.needsRefresh = true;
                    }
                    MediaListFragment7.this.mediaChanged = true;
                    if (MediaListFragment7.this.isSpecialList) {
                        MediaListFragment7.this.pendingMove = true;
                        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    }
                    ((MainActivity)MediaListFragment7.this.getActivity()).playMediaInfo(MediaListFragment7.this.mediaGroup, info, MediaListFragment7.this, MediaListFragment7.this.isSpecialList ? 65185 : 0);
                }
            } else if (v.getTag() instanceof CheckBox) {
                CompoundButton box = (CheckBox)v.getTag();
                // Flipping the box runs onCheckedChanged, which updates selectedIds before the
                // rebind below.
                box.setChecked(!box.isChecked());
                MediaListFragment7.this.adapter.notifyDataSetChanged();
            } else if (v instanceof AppCompatCheckBox && v.getTag() instanceof List) {
                if (!((AppCompatCheckBox)v).isChecked()) {
                    MediaListFragment7.this.selectedIds.clear();
                } else {
                    List items = (List)v.getTag();
                    // The selection is cleared first so it ends up holding exactly the listed
                    // items.
                    if (MediaListFragment7.this.selectedIds.size() > 0) {
                        MediaListFragment7.this.selectedIds.clear();
                    }
                    for (MediaInfo media : (List<MediaInfo>)items) {
                        MediaListFragment7.this.selectedIds.add(media.i());
                    }
                }
                MediaListFragment7.this.recyclerView.post(new Runnable(){

                    @Override
                    public void run() {
                        if (MediaListFragment7.this.recyclerView != null) {
                            MediaListFragment7.this.recyclerView.removeCallbacks(this);
                        }
                        if (MediaListFragment7.this.adapter == null) {
                            return;
                        }
                        MediaListFragment7.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!MediaListFragment7.this.inSelectionMode) {
                String path = v.getTag() instanceof MediaInfo ? ((MediaInfo)v.getTag()).i() : null;
                MediaListFragment7.this.enterSelection(path);
                MediaListFragment7.this.onSelectionUpdatedHook();
                return true;
            }
            return false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position, List<Object> payloads) {
            if (!MediaListFragment7.this.isAlive()) {
                return;
            }
            if (genericHolder instanceof MediaItemViewHolder) {
                MediaItemViewHolder holder = (MediaItemViewHolder)genericHolder;
                // An empty group has no header row, so this only hides a stale holder.
                if (MediaListFragment7.this.mediaGroup == null || MediaListFragment7.this.mediaGroup.getCount() == 0) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                    return;
                }
                if (holder.itemView.getVisibility() != View.VISIBLE) {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
                holder.title.setText(MediaListFragment7.this.mediaGroup.getCount() < 2 ? MediaListFragment7.this.getString(R.string.rf, MediaListFragment7.this.mediaGroup.getCount()) : MediaListFragment7.this.getString(R.string.rg, MediaListFragment7.this.mediaGroup.getCount()));
                holder.subtitle.setText(MiscUtils.formatFileSize(MediaListFragment7.this.mediaGroup.getTotalSize()));
                if (MediaListFragment7.this.inSelectionMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    if (MediaListFragment7.this.mediaGroup != null) {
                        holder.checkBox.setTag(MediaListFragment7.this.mediaGroup.items);
                    }
                    holder.checkBox.setOnCheckedChangeListener(this);
                    holder.checkBox.setOnClickListener(this);
                    // The select-all box shows checked only when the selection size equals the
                    // list size; setting it here also calls onCheckedChanged, which ignores the
                    // List tag.
                    holder.checkBox.setChecked(MediaListFragment7.this.selectedIds.size() == MediaListFragment7.this.mediaGroup.items.size());
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setTag(null);
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setOnClickListener(null);
                }
                holder.itemView.setOnClickListener(this);
            } else {
                int dataPosition = this.toDataPosition(position);
                this.bindItem((ItemViewHolder)genericHolder, MediaListFragment7.this.mediaGroup.items.get(dataPosition), payloads);
            }
        }

        // Binds one media row. Selection mode shows the checkbox, and the row's tag becomes the
        // checkbox so a tap toggles it. Normal mode shows the more button, the secondary text
        // chosen by sortMode, and either the watch-progress bar or the badge. It loads a thumbnail
        // only when the row now shows a different path.
        private void bindItem(ItemViewHolder holder, MediaInfo media, List<Object> payloads) {
            int thumbWidth;
            holder.title.setText(media.h());
            if (holder.subtitle != null) {
                holder.subtitle.setText(media.v());
            }
            int thumbHeight = -1;
            if (MediaListFragment7.this.viewMode == 1) {
                ViewGroup.LayoutParams lp = holder.thumbnail.getLayoutParams();
                // Grid thumbnails get the size computed in updateItemSize, and the same size is
                // later passed to Glide; in other modes −1 means no size override.
                thumbWidth = lp.width = MediaListFragment7.this.itemWidth;
                thumbHeight = lp.height = MediaListFragment7.this.itemHeight;
            } else {
                thumbWidth = -1;
            }
            if (MediaListFragment7.this.inSelectionMode) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (holder.percentText != null) {
                    holder.percentText.setVisibility(View.GONE);
                }
                holder.progressBar.setVisibility(MediaListFragment7.this.viewMode == 2 ? View.GONE : View.INVISIBLE);
                holder.badge.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.INVISIBLE);
                holder.sizeText.setText((CharSequence)MiscUtils.formatFileSize(media.p));
                // The listener is attached before setChecked, so binding a row also passes its
                // current state through onCheckedChanged, which re-adds or re-removes the same
                // path.
                holder.checkBox.setOnCheckedChangeListener(this);
                holder.checkBox.setTag(media.i());
                boolean selected = MediaListFragment7.this.selectedIds.contains(media.i());
                holder.checkBox.setChecked(selected);
                if (MediaListFragment7.this.pickMode && holder.dateText != null) {
                    holder.dateText.setText((CharSequence)this.dateFormat.format(media.getLastModified()));
                    holder.dateText.setVisibility(selected ? View.GONE : View.VISIBLE);
                }
                holder.itemView.setTag(holder.checkBox);
                holder.moreButton.setTag(null);
                holder.moreButton.setOnClickListener(null);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
                // Secondary text follows the sort: date for mode 1 outside pick mode, size for
                // mode 2, and v() for mode 3 only in the large view; the special list falls back
                // to showing size, and every other case hides it.
                if (MediaListFragment7.this.sortMode == 1 && !MediaListFragment7.this.pickMode) {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText((CharSequence)this.dateFormat.format(media.getLastModified()));
                } else if (MediaListFragment7.this.sortMode == 2) {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText((CharSequence)MiscUtils.formatFileSize(media.p));
                } else if (MediaListFragment7.this.sortMode == 3 && MediaListFragment7.this.viewMode == 2) {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText((CharSequence)media.v());
                } else if (MediaListFragment7.this.isSpecialList) {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText((CharSequence)MiscUtils.formatFileSize(media.p));
                } else {
                    holder.sizeText.setVisibility(View.GONE);
                }
                if (media.getLastPosition() > 0L) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.badge.setVisibility(View.GONE);
                    // Example: position 90000 of duration 360000 gives 25; a zero duration gives
                    // 0, and the result is clamped to 0–100 in case the position exceeds the
                    // duration.
                    int percent = media.getDuration() == 0L ? 0 : (int)(media.getLastPosition() * 100L / media.getDuration());
                    if (percent < 0) {
                        percent = 0;
                    }
                    if (percent > 100) {
                        percent = 100;
                    }
                    holder.progressBar.setMax(100);
                    holder.progressBar.setProgress(percent);
                    if (holder.percentText != null) {
                        holder.percentText.setText((CharSequence)String.format(Locale.ENGLISH, StringDecoder.decode("", ""), String.valueOf(percent)));
                    }
                } else {
                    if (holder.percentText != null) {
                        holder.percentText.setVisibility(View.GONE);
                    }
                    holder.progressBar.setVisibility(MediaListFragment7.this.viewMode == 2 ? View.GONE : View.INVISIBLE);
                    // Items added within the last day get the "new" badge.
                    if (!MediaListFragment7.this.pickMode && !MediaListFragment7.this.isSpecialList && this.referenceTime - media.getLastModified() < 86400000L) {
                        holder.badge.setVisibility(View.VISIBLE);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }
                }
                holder.checkBox.setTag(null);
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.itemView.setTag(media);
                holder.moreButton.setTag(media);
                holder.moreButton.setOnClickListener(this);
                holder.itemView.setOnClickListener(this);
            }
            // The thumbnail's tag, keyed by its view id, holds the path last loaded into it, so
            // rebinding the same item does not restart a Glide load.
            if (holder.thumbnail != null && !media.i().equals(holder.thumbnail.getTag(holder.thumbnail.getId()))) {
                holder.thumbnail.setTag(holder.thumbnail.getId(), media.i());
                // A PayloadMarker payload updates the tag but skips the load; this path is used
                // after renames.
                if ((payloads == null || payloads.isEmpty() || !(payloads.get(0) instanceof PayloadMarker)) && MediaListFragment7.this.getActivity() != null) {
                    // The signature is built from the path, context and duration, so Glide's cache
                    // entry changes when any of those differ.
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(MediaListFragment7.this).asBitmap().load(media.i()).centerCrop().skipMemoryCache(false).signature(new ThumbnailKey(media.i(), MediaListFragment7.this.getContext(), media.getDuration())).placeholder(R.drawable.ll);
                    if (thumbWidth != -1) {
                        requestBuilder.override(thumbWidth, thumbHeight);
                    }
                    requestBuilder.into(holder.thumbnail);
                }
            }
            holder.itemView.setOnClickListener(this);
            View.OnLongClickListener longClick = MediaListFragment7.this.inSelectionMode ? null : this;
            // Long clicks are disabled during selection because onLongClick only starts selection.
            holder.itemView.setOnLongClickListener(longClick);
            if (MediaListFragment7.this.highlightedItem == media) {
                boolean dark = DarkModeHelper.isDarkMode();
                // Dark mode uses a faint white tint and light mode a faint black tint.
                holder.itemView.setBackgroundColor(dark ? Color.argb((int)25, (int)255, (int)255, (int)255) : Color.argb((int)8, (int)0, (int)0, (int)0));
            } else if (holder.itemView.getBackground() instanceof ColorDrawable) {
                holder.itemView.setBackground(ThemeUtils.resolveDrawable(holder.itemView.getContext(), R.attr.lk));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 1: {
                    view = this.inflater.inflate(R.layout.fu, parent, false);
                    return new ItemViewHolder(view);
                }
                case 2: {
                    view = this.inflater.inflate(R.layout.ft, parent, false);
                    return new ItemViewHolder(view);
                }
                case 3: {
                    view = MediaListFragment7.this.recyclerView.getLayoutManager() instanceof GridLayoutManager ? this.inflater.inflate(R.layout.fp, parent, false) : this.inflater.inflate(R.layout.fq, parent, false);
                    return new MediaItemViewHolder(view);
                }
            }
            view = this.inflater.inflate(R.layout.fr, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The span lookup must be set whenever the adapter attaches to a grid; updateSpanCount
            // and onConfigurationChanged set it again after span changes.
            this.attachSpanSizeLookup(recyclerView);
        }

        private void attachSpanSizeLookup(RecyclerView recyclerView) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager)lm;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

                    @Override
                    public int getSpanSize(int position) {
                        int type = MediaAdapter.this.getItemViewType(position);
                        if (type == 2 || type == 1 || type == 0) {
                            return 1;
                        }
                        return grid.getSpanCount();
                    }
                });
            }
        }
    }

    // Marker payload passed to notifyItemRangeChanged; bindItem checks for it to skip thumbnail
    // loading.
    private static class PayloadMarker {
        private PayloadMarker() {
        }
    }
}
