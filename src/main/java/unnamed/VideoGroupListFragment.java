/*
 * Shows the parent tab's media groups, each keyed by a folder-style groupId, in a vertical list
 * that always ends with one footer row. Long-pressing a row starts a selection mode in which
 * groups can be locked (copied by a CopyTask), removed from the list, deleted, or played. The
 * adapter, the menus and the action methods share selectedPaths: each action reads it, so every
 * entry point fills it first, and exitSelectionMode clears it. Changes are announced by posting a
 * MediaChangedEvent on EventBus. The lock flow runs a PIN check, a confirmation dialog, a
 * write-access request on Android 11 and later, an optional folder-tree pick, and finally
 * startPlaylistImport. Results from the system dialogs come back through onActivityResult, and
 * request code 211 is shared by three pending tasks.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.documentfile.provider.DocumentFile;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.MediaDataItem;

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
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.application.BaseActivity;

@SuppressLint("NotifyDataSetChanged")
public class VideoGroupListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseActivity.BackPressListener {

    /**
     * Written to MainActivity.lastPlayedPath on every resume.
     */
    private static final String tag = StringDecoder.decode("", "");

    /**
     * Media picked in the lock dialog, kept while the permission and folder-picker screens are
     * shown, so onActivityResult can start the import once they return.
     */
    private List<MediaInfo> pendingMedia;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Rows of the adapter in order; position i binds groups.get(i), and the footer takes the
     * position after the last group. Delete, exclude and import callbacks remove entries from this
     * list in place.
     */
    private List<MediaGroup> groups;

    /**
     * Holds group ids, not file paths; getSelectedPaths and showImportDialog expand them into the
     * groups' media items.
     */
    private Set<String> selectedPaths = new HashSet<>();

    /**
     * True between onCreateView and onDestroyView; guards adapter refreshes so they only run while
     * a RecyclerView is attached.
     */
    private boolean viewCreated;
    /**
     * Non-null while a delete is running; onActivityResult checks it first when routing request
     * code 211.
     */
    private DeleteTask deleteTask;

    private boolean selectionMode;
    private ProgressDialog progressDialog;


    /**
     * 0 means no deferred action; 1 means the lock flow is waiting for the PIN screen to post a
     * PasswordEvent. While it is 1, onPause keeps selection mode so the selection survives the PIN
     * screen.
     */
    private byte pendingAction = 0;

    private GroupAdapter adapter;

    private PendingPicker pendingPicker;
    private ConfigChangeHandler orientationListener;
    /**
     * Request code for the folder-tree picker; permissionRequestCode is for the system
     * write-access dialog. Both differ from the shared code 211.
     */
    private int pickFileRequestCode = 2454;
    private int permissionRequestCode = 2455;
    /**
     * Set when write access was granted but no persisted tree root exists yet, so the import
     * resumes after the tree picker returns.
     */
    private boolean pendingImport = false;
    /**
     * True while the system write-access dialog is up, so the pause it causes does not end
     * selection mode.
     */
    private boolean awaitingPermission = false;
    /**
     * The CopyTask running the current lock import; the scan dialog's cancel button cancels it.
     */
    private CopyTask playlistImportTask;
    private CopyTask accessTask; // the lock task waiting for its storage grant
    private ScanDialog loadingDialog;

    private LottieAnimationView vipAnimationView;

    /**
     * Expands the selected groups into file paths and deletes them, asking the user only when
     * DeleteTask says the list needs confirmation.
     */
    private void confirmDelete() {
        if (isAlive() == false) return;
        List<String> paths = getSelectedPaths();

        // When no confirmation is required, the delete starts right away and no dialog is shown.
        if (!DeleteTask.requiresConfirmation(paths)) {
            startDeleteTask(paths);

            return;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
        TextView tvDeleteTitle = view.findViewById(R.id.ab3);
        TextView tvDeleteMessage = view.findViewById(R.id.a_i);

        tvDeleteTitle.setText(getString(R.string.gx));
        tvDeleteMessage.setText(getString(R.string.gw));

        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.gv, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> event = new TreeMap<>();
                        event.put(StringDecoder.decode("", ""), String.valueOf(selectedPaths.size()));
                        dialog.dismiss();
                        // Recomputes the paths at click time instead of reusing the earlier list,
                        // so the delete uses the selection as it is when the user confirms.
                        startDeleteTask(getSelectedPaths());
                    }
                })
                .setNegativeButton(R.string.cm, null)
                .show();
    }

    /**
     * Creates and starts a DeleteTask whose callbacks drive the progress dialog, the list update
     * and the error dialog.
     */
    private void startDeleteTask(List<String> paths) {
        if (selectedPaths == null) return;

        deleteTask = new DeleteTask(paths, new DeleteTask.Callback() {
            @Override
            public void onPermissionRequired() {

                // A permission request needs a live fragment, so nothing happens after detach; the
                // progress dialog is closed first so the system prompt is not covered.
                if (isAlive() == false) return;

                dismissProgress();

                if (deleteTask != null) {
                    // Uses request code 211; onActivityResult gives that result to
                    // deleteTask.handleResult because deleteTask is checked before the other two
                    // 211 owners.
                    deleteTask.requestPermission(VideoGroupListFragment.this, 211);
                }
            }

            @Override
            public void onStarted() {

                if (isAlive() == false) return;

                showProgress(R.string.gv, true);
            }

            @Override
            public void onCancelled() {
                // Cleared before the liveness check, so a later result with code 211 is not routed
                // to a finished task even if the fragment has gone.
                deleteTask = null;

                if (isAlive() == false) return;

                dismissProgress();
                exitSelectionMode();
            }

            @Override
            public void onDeleted() {
                deleteTask = null;

                if (isAlive() == false) return;

                dismissProgress();

                // Rows are dropped by matching groupId against selectedPaths; this must run before
                // exitSelectionMode, which clears the set.
                if (groups != null) {
                    Iterator<MediaGroup> groupIter = groups.iterator();
                    while (groupIter.hasNext()) {
                        MediaGroup group = groupIter.next();
                        if (selectedPaths.contains(group.groupId)) {
                            groupIter.remove();
                        }
                    }
                }
                if (viewCreated && adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                exitSelectionMode();
                // Lets other screens reload their media after files were removed from disk.
                EventBus.getDefault().post(new MediaChangedEvent());

                ToastUtils.showSnackbar(getView(), R.string.h2);
            }

            @Override
            public void onFailed() {
                deleteTask = null;

                if (isAlive() == false) return;

                dismissProgress();
                exitSelectionMode();

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.gy)
                        .setMessage(R.string.gz)
                        .setPositiveButton(R.string.t6, null)
                        .show();
            }
        });
        // The task reports back only through the callbacks above; each terminal callback
        // (cancelled, deleted, failed) clears deleteTask and ends selection mode.
        deleteTask.start(true);
    }

    /**
     * Hides the selected groups instead of deleting files: their ids go into the excluded-folders
     * set, and their rows are dropped from the list.
     */
    private void deleteSelectedItems() {

        if (isAlive() == false) return;

        if(selectedPaths != null) {
            // Receives the group ids themselves, not the media file paths inside them.
            ExcludedFoldersFragment.addAllExcluded(selectedPaths);
            if (groups != null) {
                Iterator<MediaGroup> groupIter = groups.iterator();
                while (groupIter.hasNext()) {
                    MediaGroup group = groupIter.next();

                    if (selectedPaths.contains(group.groupId)) {
                        groupIter.remove();
                    }
                }
            }
            if (viewCreated && adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Runs after the row removal loop, because exitSelectionMode empties selectedPaths,
            // which the loop reads.
            exitSelectionMode();
            EventBus.getDefault().post(new MediaChangedEvent());

            View view = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
            TextView tvDeleteTitle = view.findViewById(R.id.ab3);
            TextView tvDeleteMessage = view.findViewById(R.id.a_i);

            tvDeleteTitle.setText(getString(R.string.le));
            tvDeleteMessage.setText(getString(R.string.ld));

            new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setPositiveButton(R.string.t6, null)
                    .show();
        }
    }


    /**
     * Starts a CopyTask for the given media and handles its progress, cancel, error, access and
     * finish callbacks; the scan dialog shows progress and its button cancels the task.
     */
    private void startPlaylistImport(List<MediaInfo> media) {

        playlistImportTask = new CopyTask();
        playlistImportTask.start(media, new CopyTask.CopyTaskListener() {
            @Override
            public void onStart() {
                if (isAlive() == false) return;

                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                showScanDialog();
            }



            @Override
            public void onProgress(int progress) {
                updateScanProgress(progress);
            }

            // The import stopped part way through; importedPaths lists what had already been
            // processed.
            @Override
            public void onCancelled(Set<String> importedPaths) {
                ToastUtils.showToastRes(R.string.cq);
                playlistImportTask = null;
                EventBus.getDefault().post(new MediaChangedEvent());
                
                if (isAlive() == false) return;

                dismissProgress();

                // Each imported file path is mapped with FileUtils.getParentPath, and groups whose
                // groupId matches a result are dropped. The refresh spinner is shown while the
                // posted event reloads the list.
                if (importedPaths != null) {
                    Set<String> affectedGroupIds = new HashSet<>();
                    for (String importedPath : importedPaths) {
                        String parentPath = FileUtils.getParentPath(importedPath);
                        if (parentPath != null) {
                            affectedGroupIds.add(parentPath);
                        }
                    }
                    if (groups != null) {
                        Iterator<MediaGroup> iterator = groups.iterator();
                        while (iterator.hasNext()) {
                            MediaGroup group = iterator.next();
                            if (affectedGroupIds.contains(group.groupId)) {
                                iterator.remove();
                            }
                        }
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    EventBus.getDefault().post(new MediaChangedEvent(false, false, true));
                }
                exitSelectionMode();
            }

            @Override
            public void onError(String errorMessage) {

                playlistImportTask = null;
                dismissScanDialog();

                if (isAlive() == false) return;

                ToastUtils.showToastRes(R.string.nz);
            }

            // The task needs extra storage access. It is parked in accessTask so the result with
            // code 211 can be given back to this same task and the import resumes.
            @Override
            public void onMoveFailed(String message) {

                dismissScanDialog();

                if (isAlive() == false) return;

                if (playlistImportTask != null) {
                    // playlistImportTask stays set as well, so the scan dialog's cancel button
                    // still refers to this task.
                    accessTask = playlistImportTask;
                    playlistImportTask.requestAccess(VideoGroupListFragment.this, 211);
                }
            }

            // affectedFolderPaths is matched to groups in the same way as in onCancelled: each
            // path goes through FileUtils.getParentPath and the result is compared with groupId.
            @Override
            public void onFinished(Set<String> affectedFolderPaths, int videoFileCount, int subFolderCount, String processedPath, boolean hasErrors) {
                playlistImportTask = null;
                dismissScanDialog();

                if (isAlive() == false) return;

                // 从内存列表中移除受影响的组
                Set<String> affectedGroupIds = new HashSet<>();
                for (String path : affectedFolderPaths) {
                    String parentPath = FileUtils.getParentPath(path);
                    if (parentPath != null) {
                        affectedGroupIds.add(parentPath);
                    }
                }

                if (groups != null) {
                    Iterator<MediaGroup> iterator = groups.iterator();
                    while (iterator.hasNext()) {
                        MediaGroup group = iterator.next();
                        if (affectedGroupIds.contains(group.groupId)) {
                            iterator.remove();
                        }
                    }
                }


                // Selection mode ends only after the affected rows are removed.
                exitSelectionMode();


                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                EventBus.getDefault().post(new MediaChangedEvent(false, false, true));
                // A stored boolean preference chooses between a success dialog and a short toast.
                if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                    DialogHelper.showLockSuccess(getActivity(), videoFileCount, null, null);
                } else {
                    // The toast text depends on subFolderCount: one string when it is positive and
                    // another when it is zero, both with videoFileCount filled in.
                    ToastUtils.showToast(subFolderCount > 0 ? getString(R.string.o9, videoFileCount) : getString(R.string.o7, videoFileCount));
                }
                SessionManager.INSTANCE.shouldShow(getActivity());
            }
        });
        // Cleared once the task has been handed the list, so a later permission result cannot
        // start the same import twice.
        pendingMedia = null;
    }

    /**
     * Turns on selection mode, optionally preselecting one group. It needs the adapter made in
     * onCreate and a live activity with a support action bar.
     */
    private void enterSelectionMode(String initialPath) {
        selectionMode = true;
        selectedPaths.clear();
        if (initialPath != null) {
            selectedPaths.add(initialPath);
        }
        // Pull-to-refresh is off during selection, so a reload cannot replace groups while the
        // user is choosing rows.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        // Invalidating the options menu makes onCreateOptionsMenu inflate the selection menu in
        // place of the normal one.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        adapter.notifyDataSetChanged();
        VideoTabsFragment.setupActionBar(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.re, selectedPaths.size()));
    }

    /**
     * Every step checks for null, so task callbacks can call this after the view has been
     * destroyed.
     */
    private void exitSelectionMode() {
        selectionMode = false;
        if (selectedPaths != null) selectedPaths.clear();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        VideoTabsFragment.resetActionBar(this);
    }

    /**
     * Expands selected group ids into the file path of each item. For example, two selected groups
     * with 3 and 2 items give 5 paths. Selected ids with no matching group, and groups whose items
     * are null, add nothing.
     */
    private List<String> getSelectedPaths() {
        List<String> allPaths = new ArrayList<>();
        if (groups != null) {
            for (MediaGroup group : groups) {
                if (selectedPaths.contains(group.groupId) && group.items != null) {
                    for (MediaInfo media : group.items) {
                        allPaths.add(media.i());
                    }
                }
            }
        }
        return allPaths;
    }

    private void showRemoveConfirm() {

        if (isAlive() == false) return;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
        TextView tvDeleteTitle = view.findViewById(R.id.ab3);
        TextView tvDeleteMessage = view.findViewById(R.id.a_i);

        tvDeleteTitle.setText(getString(R.string.lc));
        tvDeleteMessage.setText(getString(R.string.lb));

        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.l_, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> event = new TreeMap<>();
                        event.put(StringDecoder.decode("", ""), String.valueOf(selectedPaths.size()));
                        dialog.dismiss();
                        deleteSelectedItems();
                    }
                })
                .setNegativeButton(R.string.cm, null)
                .show();
    }

    private void dismissProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Expects the parent, when there is one, to be a VideoTabsFragment; any other parent type
     * would fail the cast.
     */
    private boolean isMainLoading() {
        return getParentFragment() != null && ((VideoTabsFragment) getParentFragment()).canRefresh();
    }

    /**
     * Checks the PIN lock before importing the selected groups.
     */
    private void requestStoragePermission() {
        // When isPinEnabled returns true, the confirmation dialog opens at once and no deferred
        // action remains.
        if (PinLockFragment.isPinEnabled()) {
            pendingAction = 0;
            showImportDialog();
            return;
        }

        LogHelper.log();

        // Otherwise the action is deferred. The PIN screen is shown, and onPassWordSet opens the
        // dialog once it posts a PasswordEvent. onPause and onResume also read this value to keep
        // the selection.
        pendingAction = 1;

        BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PinLockFragment.newInstance2(2, pendingAction), true);
    }

    /**
     * Plays every item of the group as a single list under the group's title; groups that report
     * zero items are ignored.
     */
    private void playGroup(MediaGroup group) {
        int size = group.itemCount();
        if (size > 0) {
            ArrayList<MediaDataItem> items = new ArrayList<>(size);
            for (MediaInfo media : group.items) {
                items.add(MediaFiles.toMediaDataItem(media));
            }
            ActivityTracker.getInstance().flush();
            PlaybackManager.getInstance().playList(getActivity(), items, group.title, false, (byte) 0);
        }
    }

    private void postRefreshEvent() {
        EventBus.getDefault().post(new MediaChangedEvent());
    }

    /**
     * Shows a per-group dialog. Lock, remove and delete first replace the selection with this one
     * group, because the shared action methods read selectedPaths. The dialog closes after any
     * click.
     */
    private void showGroupMenu(final View anchor, final MediaGroup group) {
        final BaseDialog dialog = new BaseDialog(anchor.getContext());
        
        final View view = View.inflate(anchor.getContext(), R.layout.b8, null);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAlive() == false) return;

                Map<String, String> event = new TreeMap<>();
                event.put(StringDecoder.decode("", ""), String.valueOf(1));

                switch (v.getId()) {
                    case R.id.sh:
                        Analytics.logAction(StringDecoder.decode("", ""), 
                                             StringDecoder.decode("", ""));
                        selectedPaths.clear();
                        selectedPaths.add(group.groupId);
                        requestStoragePermission();
                        break;
                    case R.id.n7:
                        Analytics.logAction(StringDecoder.decode("", ""), 
                                             StringDecoder.decode("", ""));
                        selectedPaths.clear();
                        selectedPaths.add(group.groupId);
                        showRemoveConfirm();
                        break;
                    case R.id.jd:
                        Analytics.logAction(StringDecoder.decode("", ""), 
                                             StringDecoder.decode("", ""));
                        selectedPaths.clear();
                        selectedPaths.add(group.groupId);
                        confirmDelete();
                        break;
                    case R.id.xr:
                        Analytics.logAction(StringDecoder.decode("", ""), 
                                             StringDecoder.decode("", ""));
                        playGroup(group);
                        break;
                }
                
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.sh).setOnClickListener(listener);
        view.findViewById(R.id.n7).setOnClickListener(listener);
        view.findViewById(R.id.jd).setOnClickListener(listener);
        view.findViewById(R.id.xr).setOnClickListener(listener);

        TextView tvTitle = view.findViewById(R.id.a30);
        tvTitle.setText(group.title);

        DialogHelper.setContentView(dialog, view);
        dialog.show();
    }

    /**
     * Reuses one non-cancelable, indeterminate ProgressDialog. canCancel only appends extra text
     * to the message; the user still cannot close the dialog.
     */
    private void showProgress(int resId, boolean canCancel) {
        if (isAlive() == false) return;

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String message = getString(resId);
        if (canCancel) {
            message += StringDecoder.decode("", "");
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Gathers the media of the selected groups and asks the user to confirm locking them. Nothing
     * happens when the selection is empty.
     */
    private void showImportDialog() {
        if (isAlive() == false) return;

        if (selectedPaths == null || selectedPaths.isEmpty()) return;

        final List<MediaInfo> items = new ArrayList<>();
        if (groups != null) {
            for (MediaGroup group : groups) {
                if (selectedPaths.contains(group.groupId) && group.items != null) {
                    for (MediaInfo media : group.items) {
                        items.add(media);
                    }
                }
            }
        }

        // Holds the file path of each collected item, with duplicates merged, for the write-access
        // request.
        final Set<String> importPaths = new HashSet<>();
        for (MediaInfo item : items) {
            importPaths.add(item.i());
        }
        int size = items.size();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
        TextView tvDeleteTitle = view.findViewById(R.id.ab3);
        TextView tvDeleteMessage = view.findViewById(R.id.a_i);

        // The title text depends on the count: more than one item uses the plural string, so a
        // count of 1 uses the singular one.
        tvDeleteTitle.setText(getString(size > 1 ? R.string.o_ : R.string.o8, size));
        tvDeleteMessage.setText(getString(R.string.o6));

        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.b3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (isAlive() == false) return;

                        SessionManager.INSTANCE.updatePending();
                        dialog.dismiss();
                        // Saved before the request, because the import may restart from
                        // onActivityResult after the system dialog.
                        pendingMedia = items;
                        // On Android 11 and later, write access to the files is requested first,
                        // and the import starts when permissionRequestCode comes back with
                        // RESULT_OK. Older versions import at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                            MediaFileManager.requestWriteAccess(VideoGroupListFragment.this, importPaths, permissionRequestCode, new MediaFileManager.WriteRequestCallback() {
                                @Override
                                public void onStart() {
                                    showProgress(R.string.nv, false);
                                }

                                @Override
                                public void onRequested() {
                                    awaitingPermission = true;
                                }

                                @Override
                                public void onFinished() {
                                    dismissProgress();
                                }
                            });
                        } else {
                            startPlaylistImport(pendingMedia);
                        }
                    }
                })
                .setNegativeButton(R.string.cm, null)
                .show().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.hl));
        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    /**
     * Routes activity results. Code 211 goes to whichever of deleteTask, pendingPicker and
     * accessTask is set, in that order. The folder-tree picker result is checked against the
     * expected authority and then persisted. The write-access result either starts the import or
     * opens the tree picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 211) {
            if(deleteTask != null) {
                deleteTask.handleResult(resultCode, data);
            } else if (pendingPicker != null) {
                pendingPicker.onActivityResult(resultCode, data);
            } else if (accessTask != null) {
                // The parked task becomes the active one again before it gets the result, so
                // cancel and finish handling refer to it.
                playlistImportTask = accessTask;
                accessTask = null;
                playlistImportTask.onActivityResult(resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with data from the tree picker is handled; a cancelled pick leaves
        // pendingImport as it was.
        if(data != null && requestCode == pickFileRequestCode && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String defaultMsg = getContext().getString(R.string.j3, MediaFileManager.documentsDirName);
            if (uri == null) {
                ToastUtils.showToast(defaultMsg);
                return;
            }

            String uriString = uri.toString();
            if (TextUtils.isEmpty(uriString)) {
                ToastUtils.showToast(defaultMsg);
                return;
            }

            // The returned URI string must equal the picker authority from MediaFileManager; any
            // other folder gets the toast naming the expected directory and is not stored.
            String authority = MediaFileManager.getPickerAuthority();
            if(TextUtils.equals(authority, uriString) == false) {
                ToastUtils.showToast(defaultMsg);
                return;
            }

            // Keeps read and write access across restarts, then saves the URI string to
            // preferences so getPersistedRootDocument can find the root later.
            getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPrefs.putString2(StringDecoder.decode("", ""), uriString);
            DocumentFile documentFile = DocumentFile.fromTreeUri(getContext(), uri);

            if (documentFile == null) return;

            MediaFileManager.findOrCreateMediaRoot(documentFile);

            // Resumes an import that was waiting for this folder pick.
            if (pendingImport) {
                pendingImport = false;
                startPlaylistImport(pendingMedia);
            }
        } else if (requestCode == permissionRequestCode) {
            // The system dialog is gone, so normal pauses may end selection mode again.
            awaitingPermission = false;

            if (resultCode != Activity.RESULT_OK) {

                if (isAlive() == false) return;

                ToastUtils.showToast(getString(R.string.wu));
            } else {
                // Without a stored tree root, the import waits for the user to pick one, and the
                // player mode flag is set while the picker is open.
                DocumentFile root = MediaFileManager.getPersistedRootDocument(getContext());
                if (root == null) {
                    pendingImport = true;
                    MediaFileManager.requestTreeAccess(this, pickFileRequestCode);
                    if(getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setPlayerMode(true);
                    }
                } else {
                    MediaFileManager.findOrCreateMediaRoot(root);
                    startPlaylistImport(pendingMedia);
                }
            }
        }
        // Player mode is reset unless a tree pick is still pending after an OK result. For
        // example, when write access is granted and no root exists yet, pendingImport is true and
        // the flag stays set until the picker returns. The early returns above skip this reset.
        if ((pendingImport && resultCode == Activity.RESULT_OK) == false) {
            if(getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setPlayerMode(false);
            }
        }
    }

    /**
     * Registers for EventBus events, builds the adapter, and loads the parent's current list.
     * requireParentFragment throws if the fragment has no parent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
        // Built before setGroups, so the adapter exists before any notify call.
        adapter = new GroupAdapter();
        setGroups(((VideoTabsFragment) requireParentFragment()).getMediaList());
    }

    /**
     * The selection menu and the normal menu are swapped by invalidateOptionsMenu calls in
     * enterSelectionMode and exitSelectionMode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(selectionMode ? R.menu.m : R.menu.l, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Builds the list and the pull-to-refresh layout; pulling calls onRefresh on this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup vg, Bundle bundle) {
        View layout = inflater.inflate(R.layout.dz, vg, false);

        RecyclerView recyclerView = layout.findViewById(R.id.ze);

        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), RecyclerView.VERTICAL, false));

        swipeRefreshLayout = layout.findViewById(R.id.k);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.ic, R.color.id, R.color.ie);
        setHasOptionsMenu(true);

        // This time stamp is the reference for the adapter's new badge, so the badge is measured
        // from when the view was created, not from each bind.
        adapter.lastUpdated = System.currentTimeMillis();
        viewCreated = true;

        recyclerView.setAdapter(adapter);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Drops view references so callbacks that run later see null and skip their view work; the
     * action-bar animation is stopped and released.
     */
    @Override
    public void onDestroyView() {
        viewCreated = false;

        swipeRefreshLayout = null;
        
        super.onDestroyView();
        
        if (vipAnimationView != null) {
            vipAnimationView.cancelAnimation();
            vipAnimationView.clearAnimation();
            vipAnimationView = null;
        }
    }

    /**
     * Outside selection mode the parent tab handles every item. Inside it, lock, remove and delete
     * act only on a non-empty selection, but they are always consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (isAlive() == false) return false;

        if (selectionMode == false) {
            return VideoTabsFragment.onOptionsItemSelected(this, menuItem);
        } else {
            switch (menuItem.getItemId()) {
                // Up exits selection mode and then still reaches the superclass handler.
                case android.R.id.home:
                    exitSelectionMode();
                    break;
                case R.id.sh:
                    if (selectedPaths.isEmpty() == false) {
                        requestStoragePermission(); 
                    }
                    return true;
                case R.id.n7:
                    if (selectedPaths.isEmpty() == false) {
                        showRemoveConfirm(); 
                    }
                    return true;
                case R.id.jd:
                    if (selectedPaths.isEmpty() == false) {
                        confirmDelete(); 
                    }
                    return true;
            }
            return super.onOptionsItemSelected(menuItem);
        }
    }

    protected void dismissScanDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clears the back-press hook set in onResume and stops the refresh spinner.
     */
    @Override
    public void onPause() {
        super.onPause();

        // 解除返回键监听
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setOnBackPressListener(null);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
        // Selection normally ends when the fragment pauses. It is kept while a system permission
        // dialog or the PIN screen is shown, because the lock flow needs selectedPaths when it
        // returns.
        if (selectionMode && awaitingPermission == false && pendingAction != 1) {
            exitSelectionMode();
        }
    }

    /**
     * Lets the parent tab prepare the shared menu, then shows an animated item that opens
     * VipActivity when isConsentGiven returns false and hides it otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        VideoTabsFragment.prepareMenu(this, menu);

        if (getParentFragment() instanceof VideoTabsFragment) {
            MenuItem payItem = menu.findItem(R.id.g7);
            if (payItem != null) {
                if (!AppInitializer.isConsentGiven()) {
                    payItem.setVisible(true);

                    View actionView = getLayoutInflater().inflate(R.layout.gp, null);
                    vipAnimationView = actionView.findViewById(R.id.ae8);
                    vipAnimationView.setAnimation(StringDecoder.decode("", ""));
                    vipAnimationView.playAnimation();
                    payItem.setActionView(actionView);

                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAlive() == false) return;

                            Analytics.logAction(StringDecoder.decode("", ""), 
                                                 StringDecoder.decode("", ""));
                            Intent intent = new Intent(getContext(), VipActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    payItem.setVisible(false);
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Replaces the list reference; the adapter is refreshed only while the view exists, and
     * onCreateView attaches the current list otherwise.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setGroups(List<MediaGroup> newGroups) {
        groups = newGroups;
        if (viewCreated && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Installs the back-press hook, shows the spinner when the parent reports a load, and restores
     * the selection action bar after the PIN screen.
     */
    @Override
    public void onResume() {
        MainActivity.lastPlayedPath = tag;
        super.onResume();

        // 注册返回键监听
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setOnBackPressListener(this);
        }

        if (isMainLoading()) {
            if (swipeRefreshLayout != null) {
                // Posting defers the spinner until the layout has been laid out; the loading state
                // is checked again inside, because it may have ended by then.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && isMainLoading())
                            swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }
        Analytics.logEvent(StringDecoder.decode("", ""), PushInfoProvider.isEnabled() ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
        // On return from the PIN screen, the selection action bar is set up again while the
        // deferred lock is still pending.
        if (pendingAction == 1 && selectedPaths != null && selectedPaths.isEmpty() == false) {
            VideoTabsFragment.setupActionBar(this);
        }
    }

    /**
     * Changes the spinner only when the requested state differs, and does nothing without a view.
     */
    public void setRefreshingState(boolean refreshing) {
        if (swipeRefreshLayout != null && refreshing != swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }


    /**
     * The scan dialog is created once, and its button cancels the running import. The dismiss
     * listener is set again on every show and calls onReady while the fragment is alive.
     */
    protected void showScanDialog() {
        if (isAlive() == false) return;

        if (loadingDialog == null) {
            loadingDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playlistImportTask != null) playlistImportTask.cancel();
                }
            });
        }
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (isAlive() == false) return;

                onReady();
            }
        });
        loadingDialog.show();
    }



    /**
     * Update the current progress. Has no effect when the dialog is not showing.
     * @param progress - progress value
     */
    protected void updateScanProgress(int progress) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.updateProgress(progress);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationListener != null) {
            orientationListener.handleConfigChange();
        }
    }

    /**
     * Runs on the main thread for PasswordEvent posts and completes a lock that was deferred by
     * requestStoragePermission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassWordSet(final PasswordEvent event) {
        if (isAlive() == false) return;

        // Events that arrive when nothing is pending are ignored.
        if (pendingAction == 0 || getActivity() == null) return;

        if (pendingAction == 1) {
            showImportDialog();
        }
        // Reset so a later PasswordEvent does not open the dialog again.
        pendingAction = 0;
    }

    /**
     * Pulling to refresh only posts a MediaChangedEvent; the list itself arrives later through
     * setGroups.
     */
    @Override
    public void onRefresh() {
        postRefreshEvent();
    }


    /**
     * In selection mode, back leaves the mode and is consumed; otherwise the activity handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (selectionMode) {
            exitSelectionMode();
            return true;
        }
        return false;
    }


    /**
     * Binds one row per group and a final footer row whose button opens FolderFragment. The tags
     * set on each view tell the shared click, check and long-click handlers what a view stands
     * for.
     */
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
            View.OnLongClickListener {

        /**
         * Time in milliseconds set in onCreateView, used for the new badge.
         */
        private long lastUpdated;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is the footer; getItemViewType gives it only to the last position.
            if (viewType != 1) {
                return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.f3, parent, false));
            } else {
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.eu, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof HeaderViewHolder) {
                final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
                holder.button.setOnClickListener(this);
            } else {
                final GroupViewHolder holder = (GroupViewHolder) viewHolder;
                final MediaGroup group = groups.get(position);
                if (group.isRecent) {
                    holder.icon.setImageResource(R.drawable.folder_all);
                } else {
                    holder.icon.setImageResource(group.isFavorite() ? R.drawable.folder_external : R.drawable.folder_plain);
                }

                // In selection mode the row's tag is its checkbox, so a tap toggles it. The
                // checkbox's own tag is the groupId that onCheckedChanged reads.
                if (selectionMode) {
                    holder.menuButton.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // The listener and the tag are set before setChecked, so a callback fired by
                    // setChecked re-applies this group's current state, not that of a recycled
                    // row.
                    holder.checkBox.setOnCheckedChangeListener(this);
                    holder.checkBox.setTag(group.groupId);
                    holder.checkBox.setChecked(selectedPaths.contains(group.groupId));
                    holder.contentView.setTag(holder.checkBox);
                    holder.menuButton.setTag(null);
                    holder.menuButton.setOnClickListener(null);
                } else {
                    holder.menuButton.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setTag(null);
                    // In normal mode the row and the menu button both carry the group, which
                    // onClick and onLongClick read.
                    holder.contentView.setTag(group);
                    holder.menuButton.setTag(group);
                    holder.menuButton.setOnClickListener(this);
                }
                holder.countView.setVisibility(View.VISIBLE);

                if (group.isRecent) {
                    holder.titleView.setText(R.string.vz);
                } else {
                    holder.titleView.setText(group.title);
                }
                holder.countView.setText(getString(group.itemCount() <= 1 ? R.string.rf : R.string.rg, group.itemCount()));

                // The recent group shows its new count instead of the badge and never has a menu
                // or checkbox; in selection mode its tag is cleared, so tapping it does nothing.
                if (group.isRecent) {
                    holder.titleView.setPadding(holder.titleView.getPaddingLeft(),
                            holder.titleView.getPaddingTop(),
                            0, holder.titleView.getPaddingBottom());
                    if (group.newCount > 0) {
                        holder.countView.setText(String.format(Locale.ENGLISH,
                                 StringDecoder.decode("", "") 
                                + getString(group.newCount == 1 ? R.string.b8 
                                                                 : R.string.b9), 
                                group.newCount));
                    } else {
                        group.newCount = 0;
                    }
                    if (selectionMode) {
                        holder.contentView.setTag(null);
                    }
                    holder.menuButton.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.newBadge.setVisibility(View.GONE);
                } else {
                    // The badge shows when the group was modified at most 86400000 ms (24 hours)
                    // before lastUpdated. For example, a difference of 10 hours is 36,000,000 ms,
                    // so the badge shows.
                    if ((lastUpdated - group.getLastModified()) <= 86400000L) {
                        holder.newBadge.setVisibility(View.VISIBLE);
                    } else {
                        holder.newBadge.setVisibility(View.GONE);
                    }
                }

                // A long press can start selection only in normal mode; in selection mode the
                // long-click listener is removed.
                holder.contentView.setOnClickListener(this);
                holder.contentView.setOnLongClickListener(selectionMode ? null : this);
            }
        }

        /**
         * The last position is always the footer, so with 3 groups the positions are 0 to 2 for
         * groups and 3 for the footer.
         */
        @Override
        public int getItemViewType(int position) {
            return position == getItemCount() - 1 ? 1 : 0;
        }

        /**
         * The count is one more than the number of groups, so an empty or null list still shows
         * the footer.
         */
        @Override
        public int getItemCount() {
            return 1 + (groups != null ? groups.size() : 0);
        }

        /**
         * Only checkboxes tagged with a groupId change the selection; the action-bar title is
         * updated with the new count.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object tag = buttonView.getTag();
            if (tag instanceof String) {
                String path = (String) tag;
                if (isChecked) {
                    selectedPaths.add(path);
                } else {
                    selectedPaths.remove(path);
                }
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.re, selectedPaths.size()));
            }
        }

        @Override
        public void onClick(View view) {

            if (isAlive() == false) return;

            // A group tag means either the row or its menu button was tapped; the button's id
            // tells them apart.
            if (view.getTag() instanceof MediaGroup) {
                final MediaGroup group = (MediaGroup) view.getTag();
                if (view.getId() == R.id.tw) {
                    Analytics.logAction(StringDecoder.decode("", ""), 
                                         StringDecoder.decode("", ""));
                    showGroupMenu(view, group);
                } else {
                    // Opening the recent group resets its new count and stores the current time in
                    // default preferences.
                    if (group.isRecent) {
                        group.newCount = 0;
                        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                                .edit()
                                .putLong(StringDecoder.decode("", ""), 
                                         System.currentTimeMillis())
                                .apply();

                        Analytics.logAction(StringDecoder.decode("", ""), 
                                             StringDecoder.decode("", ""));
                    }
                    ((MainActivity) getActivity()).showPlaylist(group);
                    // Playback starts 200 ms after the playlist screen is shown, and only while
                    // the fragment is still alive.
                    ApplicationState.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (isAlive() == false) return;

                            group.play();
                        }
                    }, 200L);
                }
            } else if (view.getTag() instanceof CheckBox) {
                // Toggling the box goes through onCheckedChanged, which updates the selection and
                // the title.
                CheckBox box = (CheckBox) view.getTag();
                box.setChecked(!box.isChecked());
            } else if (view.getId() == R.id.jt) {
                // The footer button opens the folder browser.
                Analytics.logAction(StringDecoder.decode("", ""), 
                                     StringDecoder.decode("", ""));
                BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new FolderFragment(), true);
            }
        }

        /**
         * Starts selection mode with the long-pressed group preselected; views with no group tag
         * start it with nothing selected.
         */
        @Override
        public boolean onLongClick(View view) {
            if (selectionMode == false) {
                String initialPath = view.getTag() instanceof MediaGroup ? ((MediaGroup) view.getTag()).groupId : null;
                enterSelectionMode(initialPath);
                return true;
            }
            return false;
        }

        /**
         * Ids are row positions, so they change when rows are removed from groups.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
