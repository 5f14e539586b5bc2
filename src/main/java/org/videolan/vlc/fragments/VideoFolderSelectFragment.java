/*
 * Shows a list of media folders in multi-select mode and applies a bulk action to the videos of
 * every checked folder: hide, lock, add to a playlist, or delete. The selection lives in
 * selectedPaths as folder paths. The inner FolderAdapter's checkboxes add and remove paths, and
 * each change refreshes the action-bar title and the select-all checkbox through
 * updateSelectionTitle and onPrepareOptionsMenu. Recent and favorite entries are excluded from
 * select-all and their checkboxes are hidden. Locking and deleting may leave the fragment for
 * permission or storage-access screens, and onActivityResult resumes them by request code. Several
 * completion paths call closeIfEmpty, which leaves the page once no ordinary folder remains.
 */
package org.videolan.vlc.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;

import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.content.FolderIndexer;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.ApplicationState;
import unnamed.ActivityHost;
import unnamed.AppOpenAdHost;
import unnamed.CopyTask;
import unnamed.FileUtils;
import unnamed.GroupViewHolder;
import unnamed.MediaFileManager;
import unnamed.MediaUtils;
import unnamed.PinLockFragment;
import unnamed.SessionManager;
import unnamed.Analytics;
import unnamed.DataChangedEvent;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.DeleteTask;
import unnamed.ItemAddEvent;
import unnamed.Logger;
import unnamed.ScanDialog;
import unnamed.MediaGroup;
import unnamed.PlaylistPickerAdapter;
import unnamed.SharedPrefs;
import unnamed.LoadingDialog;
import unnamed.StringLookup;
import unnamed.ToastUtils;
import unnamed.MediaFiles;

public class VideoFolderSelectFragment extends BaseFragment implements View.OnClickListener, ActivityHost {
    /**
     * The folder list passed in by newInstance. Delete, hide and lock remove entries from it in
     * place, and the adapter reads it directly, so rows disappear after the next refresh.
     */
    private List folders;
    private FolderAdapter folderAdapter;
    private RecyclerView recyclerView;
    /**
     * Progress dialog for a running lock. It is created on the first showLockDialog and reused
     * afterwards, and its cancel click is forwarded to lockTask.
     */
    private ScanDialog lockDialog;
    private View addToPlaylistButton;
    private View lockButton;
    private View moreBackground;
    private LoadingDialog loadingDialog;
    private View hideButton;
    private View deleteButton;
    private int mode;
    /**
     * Mirrors whether every ordinary folder is checked; onPrepareOptionsMenu reads it to set the
     * select-all checkbox.
     */
    private boolean allSelected;
    private boolean autoSelect;
    /**
     * Paths of the checked folders. Selection is tested against MediaGroup.path, so a folder
     * counts as selected exactly when its path is in this set.
     */
    private HashSet selectedPaths;
    /**
     * The lock copy in progress. It is set to null when the copy finishes, fails or is cancelled,
     * and it is restored from accessTask when an access grant comes back.
     */
    private CopyTask lockTask;
    private CopyTask accessTask; // the lock task waiting for its storage grant
    /**
     * Media queued for locking while access is being requested. startLockFlow hands the list to
     * the task and then clears this field.
     */
    private List pendingFiles;
    private DeleteTask deleteTask;
    private byte lockMode = 0;
    /**
     * Request codes for the tree picker (safRequestCode) and the write-access request
     * (permissionRequestCode). Both differ from 2200, which the delete and lock tasks use for
     * their own grants.
     */
    private int safRequestCode = 2198;
    private int permissionRequestCode = 2199;
    /**
     * True between onCreateView and onDestroyView. Adapter refreshes are skipped outside that
     * window.
     */
    private boolean viewActive = false;
    private long createdAt = 0;
    /**
     * Set once the list has scrolled to selectedPath. Because it is a field, it outlives the view,
     * so a re-created view does not scroll again.
     */
    private boolean scrolledToSelection = false;
    private String selectedPath;
    /**
     * True from the moment a write-access request is shown until its result reaches
     * onActivityResult.
     */
    private boolean awaitingPermission = false;
    /**
     * Maps a media path to the display path resolved for it before locking on Android 11+.
     * onFinished uses it to turn moved URIs back into folder paths.
     */
    private HashMap resolvedPaths = new HashMap();
    /**
     * Package-private so that PlaylistPickerClickListener can dismiss the playlist picker after a
     * choice.
     */
    Dialog folderListDialog;
    /**
     * Set by requestSafAccess. A successful tree grant starts the queued lock only while this flag
     * is true, and it clears the flag when it does.
     */
    private boolean pendingSafRequest = false;
    private ActionBar actionBar;

    public VideoFolderSelectFragment() {
        // The set is created here, so selectedPaths is non-null from construction on.
        selectedPaths = new HashSet();
    }

    /**
     * Toggle all selectable folders' selection and refresh UI.
     */
    private void applySelectAll(boolean select) {
        // Rebuilds the set from scratch, so select(false) simply empties it. Only ordinary folders
        // are added: with [Recent, A, B] and select true, the set becomes {A.path, B.path}.
        selectedPaths.clear();
        if (select && folders != null && !folders.isEmpty()) {
            for (MediaGroup folder : (List<MediaGroup>) folders) {
                if (!folder.isRecent && !folder.isFavorite) {
                    selectedPaths.add(folder.path);
                }
            }
        }
        // Rebinding calls setChecked on each row. Where a checkbox flips, onCheckedChanged fires
        // and updateSelectionTitle refreshes the title.
        if (viewActive && folderAdapter != null) folderAdapter.notifyDataSetChanged();
    }

    /**
     * Show a non-cancelable loading dialog while the fragment is alive.
     */
    private void showLoading(int message, boolean addDots) {
        if (!isAlive()) return;
        // The dialog is built once and reused; later calls only change its message and show it
        // again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }

        String text = getString(message);
        // With addDots, the StringLookup suffix is appended to the message text.
        if (addDots) text += StringLookup.lookup("", "");
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    private void lockSelectedFolders() {
        if (!isAlive()) return;
        if (selectedPaths == null || selectedPaths.isEmpty()) return;

        // Flattens the media of every checked folder into one list. Folders whose mediaList is
        // null add nothing.
        List allMedia = new ArrayList();
        if (folders != null) {
            for (MediaGroup folder : (List<MediaGroup>) folders) {
                if (!selectedPaths.contains(folder.path)) continue;

                if (folder.mediaList != null) {
                    for (MediaInfo media : folder.mediaList) {
                        allMedia.add(media);
                    }
                }
            }
        }
        // The paths of those media, with duplicates removed. On Android 11+ this set is what write
        // access is requested for.
        Set filesToDelete = new HashSet();
        for (MediaInfo media : (List<MediaInfo>) allMedia) filesToDelete.add(media.g());

        final List lockTargets = allMedia;
        int fileCount = allMedia.size();
        // Resources are picked by count. One file uses lock_video_title and lock_1_video_desc;
        // four files use lock_videos_title filled with 4, plus lock_video_desc.
        int titleRes = fileCount > 1 ? R.string.lock_videos_title : R.string.lock_video_title;
        int descRes = fileCount > 1 ? R.string.lock_video_desc : R.string.lock_1_video_desc;

        DialogHelper.showConfirm(
                getActivity(),
                getString(titleRes, (Integer) fileCount),
                getString(descRes),
                R.string.cancel, R.string.add, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) return;

                        SessionManager.INSTANCE.updatePending();
                        Analytics.logEvent(StringLookup.lookup("", ""));

                        // The targets are stored in the field because the lock may start only
                        // later, once a permission or tree-access result has come back through
                        // onActivityResult.
                        pendingFiles = lockTargets;
                        // Drops mappings left from an earlier lock, so onFinished sees only this
                        // run's entries.
                        resolvedPaths.clear();
                        // On Android 11+ without all-files access, the lock needs extra grants
                        // first. Otherwise it starts at once through startLockFlow below.
                        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                            for (MediaInfo media : (List<MediaInfo>) lockTargets) {
                                if (media == null) continue;

                                String path = media.g();

                                // Only paths starting with the StringLookup prefix get a display
                                // path. It is taken first from media.k, then from the data info's
                                // b field if that gave nothing. An empty result stores no mapping.
                                if (!android.text.TextUtils.isEmpty(path) &&
                                        path.startsWith(StringLookup.lookup("", ""))) {
                                    String uri = media.k;
                                    String resolved = uri != null ? MediaUtils.getDisplayPath(uri) : null;

                                    if (android.text.TextUtils.isEmpty(resolved) &&
                                            media.getDataInfo() != null) {
                                        resolved = MediaUtils.getDisplayPath(media.getDataInfo().b);
                                    }

                                    if (!android.text.TextUtils.isEmpty(resolved))
                                        resolvedPaths.put(path, resolved);
                                }
                            }

                            // Find restricted paths that need special permission on Android 11+
                            Set restrictedPaths = filesToDelete;
                            // With at least one path, the result arrives in onActivityResult under
                            // permissionRequestCode, which calls lockAfterAccess on success. These
                            // callbacks only show or hide the loading dialog and mark the request
                            // as pending.
                            if (restrictedPaths != null && !restrictedPaths.isEmpty()) {
                                MediaFileManager.requestWriteAccess(VideoFolderSelectFragment.this, restrictedPaths, permissionRequestCode,
                                        new MediaFileManager.WriteRequestCallback() {
                                            @Override
                                            public void onStart() {
                                                showLoading(R.string.loading, false);
                                            }

                                            @Override
                                            public void onRequested() {
                                                awaitingPermission = true;
                                            }

                                            @Override
                                            public void onFinished() {
                                                hideLoading();
                                            }
                                        });
                                return;
                            }

                            // With no paths needing a grant, the flow goes straight to the
                            // storage-access check.
                            lockAfterAccess();
                            return;
                        }
                        // Start lock flow
                        startLockFlow(pendingFiles);
                    }
                });
        // Logged right after showConfirm returns, whether or not the user confirms.
        Analytics.logEvent(StringLookup.lookup("", ""));
    }

    /**
     * Add the given videos to the playlist at the given index unless all of them are already in it.
     */
    final void addFolderVideosToPlaylist(int playlistIndex, List files) {
        // playlistIndex must be a valid position in getAllPlayLists(). The list lookup runs before
        // any of the null or empty checks below.
        VideoPlayListManager.PlayListBean selectedPlaylist = VideoPlayListManager.getInstance().getAllPlayLists().get(playlistIndex);
        if (selectedPlaylist == null || files == null || files.size() <= 0) return;

        ArrayList playListMedia = VideoPlayListManager.getInstance().getPlayListMedia(selectedPlaylist);
        // Counts the pairs of chosen file and existing playlist entry whose paths, as returned by
        // g(), are equal.
        int duplicateCount = 0;

        if (playListMedia != null && !playListMedia.isEmpty()) {
            for (MediaInfo selectedFile : (List<MediaInfo>) files) {
                for (MediaInfo existingVideo : (List<MediaInfo>) playListMedia) {
                    if (TextUtils.equals(selectedFile.g(), existingVideo.g())) duplicateCount++;
                }
            }
        }

        // Adding is skipped only when the count equals the number of files. For example, 3 files
        // with 3 matches shows the already-exists message, while 3 files with 2 matches passes all
        // 3 to addMediaFromFragment. Zero matches always adds.
        if (duplicateCount != 0 && duplicateCount == files.size()) {
            // MainActivity shows its own popup for the playlist; any other host gets a toast.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showPlaylistAddedPopup(selectedPlaylist, getString(R.string.video_already_exists), true);
            } else ToastUtils.showToastRes(R.string.video_already_exists);
        } else {
            VideoPlayListManager.getInstance().addMediaFromFragment(this, selectedPlaylist, files, null, true);
            // Posts the playlist id so that listeners can refresh that playlist.
            EventBus.getDefault().post(new ItemAddEvent(selectedPlaylist.getPlayListId()));
        }
    }

    private void closeIfEmpty() {
        // Leaves the page when the list is empty or holds only recent and favorite entries,
        // because nothing selectable would remain.
        if (folders == null || folders.isEmpty()) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }

        boolean hasAny = false;
        for (MediaGroup folder : (List<MediaGroup>) folders) {
            if (!folder.isRecent && !folder.isFavorite) {
                hasAny = true;
                break;
            }
        }
        if (!hasAny && getActivity() != null) {
            getActivity().onBackPressed();
            return;
        }
    }

    private void updateSelectionTitle() {
        // An empty selection resets allSelected and shows a count of zero, but returns before
        // invalidating the options menu.
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            allSelected = false;
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.n_selected, 0));
            return;
        }

        // allSelected is false only if some standard folder is not selected
        allSelected = true;
        // For example, with ordinary folders A and B, a selection of {A} gives false and {A, B}
        // gives true. If the list has only recent or favorite entries, any non-empty selection
        // leaves the flag true.
        if (folders != null && !folders.isEmpty()) {
            for (MediaGroup folder : (List<MediaGroup>) folders) {
                if (folder.isRecent || folder.isFavorite) continue;
                if (!selectedPaths.contains(folder.path)) {
                    allSelected = false;
                    break;
                }
            }
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.n_selected, selectedPaths.size()));
        // Invalidating the menu makes onPrepareOptionsMenu rebuild the select-all checkbox from
        // the new allSelected.
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    private void showDeleteConfirm() {
        if (!isAlive()) return;
        // A custom layout supplies the title and message views instead of the builder's own title.
        View dialogView = android.view.LayoutInflater.from(getContext())
                .inflate(R.layout.d_, null);

        TextView tvTitle = dialogView.findViewById(R.id.ab3);
        TextView tvMsg = dialogView.findViewById(R.id.a_i);
        tvTitle.setText(getString(R.string.gx));
        tvMsg.setText(getString(R.string.gw));

        new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new TreeMap<>().put(StringLookup.lookup("", ""), String.valueOf(selectedPaths.size()));
                        dialog.dismiss();
                        // Deletes the file paths of every media item in the checked folders, not
                        // the folder paths themselves.
                        runDelete(collectSelectedPaths());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    final void createPlaylistWith(AppCompatEditText input, List media) {
        // An empty name returns without creating anything and without any feedback.
        String name = input.getText().toString();
        if (TextUtils.isEmpty(name)) return;

        VideoPlayListManager.PlayListBean playlist = new VideoPlayListManager.PlayListBean();
        playlist.setName(name);
        // The playlist is registered before media are added to it, and its id is posted
        // afterwards.
        VideoPlayListManager.getInstance().addPlayList(playlist);
        Analytics.logEventValue(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        VideoPlayListManager.getInstance().addMediaFromFragment(this, playlist, media, null, true);
        EventBus.getDefault().post(new ItemAddEvent(playlist.getPlayListId()));
    }

    /**
     * Delete selected paths with a file deleter.
     */
    private void runDelete(final List targets) {
        if (selectedPaths == null) return;
        // The task is kept in deleteTask so that onActivityResult can pass a result with request
        // code 2200 to it. Every terminal callback resets the field to null.
        deleteTask = new DeleteTask(targets, new DeleteTask.Callback() {
            @Override
            public void onPermissionRequired() {
                // Hides the loading dialog before the system permission screen, then asks the task
                // to launch that screen with request code 2200.
                if (isAlive()) {
                    VideoFolderSelectFragment.this.hideLoading();
                    if (deleteTask != null) deleteTask.requestPermission(VideoFolderSelectFragment.this, 2200);
                }
            }

            @Override
            public void onStarted() {
                if (!isAlive()) return;
                // The true flag appends the StringLookup suffix to the delete text.
                showLoading(R.string.delete, true);
            }

            @Override
            public void onCancelled() {
                // A cancel clears the selection and leaves the page, however many folders remain.
                deleteTask = null;
                if (isAlive()) {
                    VideoFolderSelectFragment.this.hideLoading();
                    clearSelection();
                    // close current page after delete
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }

            @Override
            public void onDeleted() {
                deleteTask = null;
                if (!isAlive()) return;
                VideoFolderSelectFragment.this.hideLoading();
                // Folders are removed while selectedPaths still holds the deleted paths.
                // clearSelection below empties the set, so swapping the two steps would remove
                // nothing.
                if (folders != null) {
                    Iterator iterator = folders.iterator();
                    while (iterator.hasNext()) {
                        MediaGroup folder = (MediaGroup) iterator.next();
                        if (selectedPaths.contains(folder.path)) {
                            iterator.remove();
                        }
                    }
                }

                clearSelection();
                // Other listeners learn the media set changed; closeIfEmpty then leaves once no
                // ordinary folder is left.
                EventBus.getDefault().post(new DataChangedEvent());
                ToastUtils.showSnackbar(getView(), R.string.delete_success);
                closeIfEmpty();
            }

            @Override
            public void onFailed() {
                deleteTask = null;
                if (!isAlive()) return;
                VideoFolderSelectFragment.this.hideLoading();
                // The selection is cleared even on failure. The page can close only after the user
                // acknowledges the dialog.
                clearSelection();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delete_failed)
                        .setMessage(R.string.delete_failed_cant_write)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeIfEmpty();
                            }
                        })
                        .show();
            }
        });

        deleteTask.start(true);
    }

    private void hideSelectedFolders() {
        if (!isAlive()) return;
        if (selectedPaths == null) return;

        // Hide selected folders from the list and persist the hidden state.
        ScanListFragment.addHiddenFolders(selectedPaths);
        // Same order as for deletion: the hidden folders leave the list before clearSelection
        // empties selectedPaths.
        if (folders != null) {
            Iterator iterator = folders.iterator();
            while (iterator.hasNext()) {
                MediaGroup folder = (MediaGroup) iterator.next();
                if (selectedPaths.contains(folder.path)) {
                    iterator.remove();
                }
            }
        }

        clearSelection();
        EventBus.getDefault().post(new DataChangedEvent());
        DialogHelper.showInfo(
                getActivity(),
                getString(R.string.le),
                getString(R.string.ld),
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // closeIfEmpty runs only after the info dialog's OK button is pressed.
                        if (isAlive()) closeIfEmpty();
                    }
                });
    }

    private void startLockFlow(List files) {
        // Each call creates a fresh task and stores it in lockTask, so the progress dialog's
        // cancel button and a 2200 result can reach it.
        lockTask = new CopyTask();
        lockTask.start(files, new CopyTask.CopyTaskListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is applied only while the lock dialog is showing.
                updateLockProgress(progress);
            }

            @Override
            public void onMoveFailed(String error) {
                // A failed move makes the task request extra access. The task is parked in
                // accessTask and asked to request access with code 2200; onActivityResult later
                // moves it back into lockTask and resumes it.
                hideLockDialog();
                if (!isAlive()) return;

                accessTask = lockTask;
                if (lockTask != null) lockTask.requestAccess(VideoFolderSelectFragment.this, 2200);
            }

            @Override
            public void onError(String error) {
                lockTask = null;
                hideLockDialog();
                if (!isAlive()) return;

                ToastUtils.showToastRes(R.string.lock_failed);
            }

            @Override
            public void onCancelled(Set movedUris) {
                ToastUtils.showToastRes(R.string.cancel_unlock);
                lockTask = null;
                // The data event is posted before the isAlive check, so it goes out even when the
                // fragment is no longer alive.
                EventBus.getDefault().post(new DataChangedEvent());
                if (!isAlive()) return;

                hideLoading();
                // Files moved before the cancel are still accounted for: any folder whose path
                // equals FileUtils.getParentPath of a moved URI is dropped from the list.
                if (movedUris != null) {
                    Set movedPaths = new HashSet();
                    for (String uri : (Set<String>) movedUris) {
                        String path = FileUtils.getParentPath(uri);
                        if (path != null) movedPaths.add(path);
                    }

                    if (folders != null) {
                        Iterator iterator = folders.iterator();
                        while (iterator.hasNext()) {
                            MediaGroup folder = (MediaGroup) iterator.next();
                            if (movedPaths.contains(folder.path)) {
                                iterator.remove();
                            }
                        }
                    }

                    EventBus.getDefault().post(new DataChangedEvent(false, false, true));
                }
                clearSelection();
            }

            @Override
            public void onFinished(Set movedUris, int videoCount, int fileCount, String size, boolean hasMissing) {
                lockTask = null;
                hideLockDialog();
                // Broadcasting each moved URI and removing the URIs from FolderIndexer both happen
                // before the isAlive check, so they run even after the fragment has gone.
                for (Object uri : movedUris) {
                    MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), (String) uri);
                }
                FolderIndexer.removeAll(movedUris);
                if (!isAlive()) return;

                Set movedPaths = new HashSet();
                // URIs that start with the StringLookup prefix (the same call used when
                // resolvedPaths was built) are mapped to folders through resolvedPaths; all other
                // URIs use their parent path. A URI with no mapping yields null and is skipped.
                for (String uri : (Set<String>) movedUris) {
                    String path;
                    if (uri.startsWith(StringLookup.lookup("", ""))) {
                        path = (String) resolvedPaths.get(uri);
                    } else {
                        path = FileUtils.getParentPath(uri);
                    }
                    if (path != null) movedPaths.add(path);
                }

                if (folders != null) {
                    Iterator iterator = folders.iterator();
                    while (iterator.hasNext()) {
                        MediaGroup folder = (MediaGroup) iterator.next();
                        if (movedPaths.contains(folder.path)) {
                            iterator.remove();
                        }
                    }
                }

                clearSelection();
                Analytics.logEvent(StringLookup.lookup("", ""));

                EventBus.getDefault().post(new DataChangedEvent(false, false, true));

                boolean shouldPop = false;
                // With the SharedPrefs flag set, a toast replaces the result dialog and the page
                // may close. The string is chosen by fileCount > 1 but filled in with videoCount.
                if (SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false)) {
                    ToastUtils.showToast(fileCount > 1 ? getString(R.string.lock_videos_success, videoCount) : getString(R.string.lock_video_success, videoCount));
                    shouldPop = true;
                } else {
                    // The show and dismiss listeners set and clear MainActivity's dialog-showing
                    // flag while the fragment is alive.
                    DialogHelper.showResult(
                            getActivity(), videoCount,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (isAlive() && getActivity() instanceof MainActivity)
                                        ((MainActivity) getActivity()).setDialogShowing(false);
                                }
                            },
                            new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    if (isAlive() && getActivity() instanceof MainActivity)
                                        ((MainActivity) getActivity()).setDialogShowing(true);
                                }
                            });
                }

                SessionManager.INSTANCE.shouldShow(getActivity());
                // Only the toast path checks whether the page should close; the dialog path leaves
                // the page open.
                if (shouldPop) closeIfEmpty();
            }

            @Override
            public void onStart() {
                // The progress dialog appears only if the fragment is alive when the copy starts.
                if (!isAlive()) return;

                Analytics.logEvent(StringLookup.lookup("", ""));
                showLockDialog();
            }
        });
        // pendingFiles is consumed here, so a later lock has to queue its files again.
        pendingFiles = null;
    }

    private void lockAfterAccess() {
        if (!isAlive()) return;

        // Ensure we have SAF access before locking files.
        DocumentFile root = MediaFileManager.getPersistedRootDocument(getContext());
        // A persisted SAF tree root means access was granted earlier. In that case the media root
        // is found or created under it and the queued files are locked. Without a root, the tree
        // picker is requested and the lock resumes in onActivityResult.
        if (root != null) {
            MediaFileManager.findOrCreateMediaRoot(root);
            startLockFlow(pendingFiles);
            return;
        }
        requestSafAccess();
    }

    private void clearSelection() {
        // Clears the selection and resets the select-all state, the title and the options menu.
        // The adapter refresh is skipped when no view exists.
        if (selectedPaths != null) selectedPaths.clear();
        if (viewActive && folderAdapter != null) folderAdapter.notifyDataSetChanged();
        allSelected = false;

        // actionBar is captured in onCreateView, so before that point only the title update is
        // skipped.
        if (actionBar != null)
            actionBar.setTitle(getString(R.string.n_selected, 0));

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    private List collectSelectedPaths() {
        // Returns file paths, not folder paths, and an empty list when folders is null.
        List paths = new ArrayList();
        if (folders == null) return paths;
        for (MediaGroup folder : (List<MediaGroup>) folders) {
            if (!selectedPaths.contains(folder.path)) continue;

            if (folder.mediaList != null) {
                for (MediaInfo media : folder.mediaList) {
                    paths.add(media.g());
                }
            }
        }
        return paths;
    }

    private void showHideConfirm() {
        if (!isAlive()) return;

        DialogHelper.showConfirm(
                getActivity(),
                getString(R.string.lc),
                getString(R.string.lb),
                R.string.cancel, R.string.l_, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new TreeMap<>().put(StringLookup.lookup("", ""), String.valueOf(selectedPaths.size()));
                        hideSelectedFolders();
                    }
                });
    }

    private void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    private void requestLockAuth() {
        Analytics.logEventParam(StringLookup.lookup("", ""), "");
        Analytics.logEvent(StringLookup.lookup("", ""));

        // With a PIN already set, locking proceeds at once with lockMode 0.
        if (PinLockFragment.isPinEnabled()) {
            lockMode = 0;
            lockSelectedFolders();
            return;
        }

        // Without a PIN, Analytics.lockRequested is flagged, and the AB-test switch may skip PIN
        // setup entirely.
        Analytics.lockRequested = true;
        if (ABTestUtil.skipLockPassword()) {
            lockSelectedFolders();
            return;
        }

        // Otherwise a PinLockFragment is shown with mode 2 and lockMode 1. In that case this
        // method does not start the lock itself.
        lockMode = 1;
        Fragment fragment = PinLockFragment.newInstance2(2, lockMode);
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), fragment, true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // A fresh action view is inflated on every prepare, so the checkbox always reflects the
        // current allSelected.
        MenuItem item = menu.findItem(R.id.select_all);
        if (item != null) {
            item.setVisible(true);

            View selectView = getLayoutInflater().inflate(R.layout.menu_select, null);
            if (selectView != null) {
                item.setActionView(selectView);
                CheckBox checkBox = (CheckBox) selectView.findViewById(R.id.checkbox_select_all);
                // The state is set before the listener is attached, so restoring it does not
                // trigger applySelectAll.
                checkBox.setChecked(allSelected);
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        allSelected = isChecked;
                        applySelectAll(isChecked);
                    }
                );
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    public static VideoFolderSelectFragment newInstance(List folders, String selectedPath, int mode, boolean autoSelect, long createdAt) {
        // The values are assigned to fields directly, not passed through the arguments Bundle.
        VideoFolderSelectFragment fragment = new VideoFolderSelectFragment();
        fragment.folders = folders;
        fragment.selectedPath = selectedPath;
        fragment.mode = mode;
        fragment.autoSelect = autoSelect;
        fragment.createdAt = createdAt;
        return fragment;
    }

    private void requestSafAccess() {
        // Prompt for SAF access to allow lock writes.
        pendingSafRequest = true;
        // The picker result comes back under safRequestCode.
        MediaFileManager.requestTreeAccess(this, safRequestCode);
        if (getActivity() instanceof AppOpenAdHost) {
            ((AppOpenAdHost) getActivity()).ignoreAppOpenAdOnce();
        }
        // If the fragment is still alive 500 ms later, a guide activity is started after the
        // picker has been launched.
        ApplicationState.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) return;
                Intent intent = new Intent(getActivity(), SAFOverlayGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2200 is shared. A pending delete task takes the result first; otherwise a
        // parked lock task is moved back into lockTask and resumed with the result.
        if (requestCode == 2200) {
            if (deleteTask != null) {
                deleteTask.handleResult(resultCode, data);
            } else if (accessTask != null) {
                lockTask = accessTask;
                accessTask = null;
                lockTask.onActivityResult(resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // A tree-picker result is accepted only with data and RESULT_OK. A cancelled picker starts
        // nothing and leaves pendingSafRequest set.
        if (data != null && requestCode == safRequestCode && resultCode == Activity.RESULT_OK) {
            // Persist and validate the SAF tree selection.
            Uri treeUri = data.getData();

            if (treeUri == null) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            if (TextUtils.isEmpty(treeUri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            // The chosen URI must equal the string from getPickerAuthority exactly. Any other
            // folder is rejected with the same toast as a missing URI.
            if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), treeUri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }

            // Taking read and write as persistable permissions keeps the grant across restarts.
            // The URI is also saved in SharedPrefs.
            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            getActivity().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            SharedPrefs.putString2(StringLookup.lookup("", ""), treeUri.toString());

            DocumentFile root = null;
            // If building the DocumentFile throws, root stays null and the queued lock is not
            // started.
            try {
                root = DocumentFile.fromTreeUri(getContext(), treeUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (root != null) {
                Analytics.logEvent(StringLookup.lookup("", ""));
                MediaFileManager.findOrCreateMediaRoot(root);

                // The lock starts only when this result answers requestSafAccess. The flag is
                // cleared first, so a later grant does not start the lock a second time.
                if (pendingSafRequest) {
                    pendingSafRequest = false;
                    startLockFlow(pendingFiles);
                }
            }

        } else if (requestCode == permissionRequestCode) {
            // This is the write-access result. On success, lockAfterAccess may still ask for tree
            // access before locking. On denial only a toast is shown, and the queued files stay in
            // pendingFiles.
            awaitingPermission = false;
            if (resultCode == Activity.RESULT_OK) {
                lockAfterAccess();
                return;
            }
            if (isAlive()) {
                ToastUtils.showToast(getString(R.string.required_edit_video_permission_fail));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) return;

        // Each bottom-bar action logs its tap even with an empty selection, but acts only when at
        // least one folder is checked.
        if (v.getId() == R.id.ll_bottom_hide) {
            Analytics.logEventValue(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (!selectedPaths.isEmpty()) showHideConfirm();
            return;
        }

        if (v.getId() == R.id.ll_bottom_lock) {
            Analytics.logEventValue(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (!selectedPaths.isEmpty()) requestLockAuth();
            return;
        }

        if (v.getId() == R.id.ll_bottom_add_to_playlist) {
            Analytics.logEventValue(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (!selectedPaths.isEmpty()) showAddToPlaylistDialog();
            return;
        }

        if (v.getId() == R.id.ll_bottom_delete) {
            Analytics.logEventValue(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (!selectedPaths.isEmpty()) showDeleteConfirm();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_playlist_item_select, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_folder_select, container, false);
        addToPlaylistButton = root.findViewById(R.id.ll_bottom_add_to_playlist);
        // Disable pull-to-refresh in this fragment while keeping the view.
        SwipeRefreshLayout swipeLayout = root.findViewById(R.id.SwipeRefreshLayout);
        swipeLayout.setEnabled(false);
        swipeLayout.setOnRefreshListener(null);
        hideButton = root.findViewById(R.id.ll_bottom_hide);
        lockButton = root.findViewById(R.id.ll_bottom_lock);
        deleteButton = root.findViewById(R.id.ll_bottom_delete);
        moreBackground = root.findViewById(R.id.view_bottom_more_show_bg);
        hideButton.setOnClickListener(this);
        addToPlaylistButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        moreBackground.setOnClickListener(this);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), RecyclerView.VERTICAL, false));
        // Seed the initial selection with the tapped folder.
        if (selectedPaths != null) {
            // Cleared first so that a re-created view starts from only the tapped folder, not from
            // an earlier selection.
            selectedPaths.clear();
        }

        if (!TextUtils.isEmpty(selectedPath) && selectedPaths != null) {
            selectedPaths.add(selectedPath);
        }
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setSubtitle(null);
        // The title is first set from the seeded count, then updateSelectionTitle recomputes
        // allSelected and sets the title again.
        actionBar.setTitle(getString(R.string.n_selected, selectedPaths.size()));
        updateSelectionTitle();

        setHasOptionsMenu(true);
        // viewActive is raised only after the views exist, which enables adapter refreshes.
        viewActive = true;
        return root;
    }

    @Override
    public void onDestroyView() {
        // Lowered before the view goes away, so later selection changes do not refresh a detached
        // adapter.
        viewActive = false;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close the page when the back arrow is tapped.
        if (!isAlive()) return false;

        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Puts MainActivity into select mode each time this page resumes.
        if (activity instanceof MainActivity)
            ((MainActivity) activity).setSelectMode(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logEventValue(StringLookup.lookup("", ""), "");
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        if (recyclerView != null) {
            // referenceTime is taken once here, so the new-badge age check measures against the
            // time the adapter was created, not the bind time.
            folderAdapter = new FolderAdapter();
            folderAdapter.referenceTime = System.currentTimeMillis();
            recyclerView.setAdapter(folderAdapter);
        }
        // Scrolling happens at most once, and only when there is a selected path to look for.
        if (folders == null || folders.isEmpty() || scrolledToSelection || TextUtils.isEmpty(selectedPath))
            return;

        // A path that is not found leaves the index at 0, which never scrolls.
        int targetIndex = 0;
        for (int i = 0; i < folders.size(); i++) {
            if (TextUtils.equals(((MediaGroup) folders.get(i)).path, selectedPath)) {
                targetIndex = i;
                break;
            }
        }

        // Only positions 5 and beyond are scrolled to. A selected folder at index 7 scrolls the
        // list to 7, while one at index 3 leaves the list where it is.
        if (targetIndex >= 5 && targetIndex <= folders.size() - 1) {
            if (recyclerView == null || folderAdapter == null) {
                return;
            }
            Logger.debug(StringLookup.lookup("", "") + targetIndex);
            recyclerView.smoothScrollToPosition(targetIndex);
            scrolledToSelection = true;
        }
    }

    protected void showLockDialog() {
        if (!isAlive()) return;
        if (lockDialog == null) {
            lockDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockTask != null) {
                        lockTask.cancel();
                    }
                }
            });
        }

        // The dismiss listener is set again on every show. Dismissing the dialog while the
        // fragment is alive calls onRefresh().
        lockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAlive()) return;
                onRefresh();
            }
        });
        lockDialog.show();
    }

    protected void updateLockProgress(int progress) {
        // Does nothing unless the dialog exists and is currently showing.
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.setProgress(progress);
        }
    }

    protected void hideLockDialog() {
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
    }

    protected void showAddToPlaylistDialog() {
        if (selectedPaths == null || selectedPaths.isEmpty()) return;
        // Collects the media of every checked folder. These exact items go to the picker listener
        // and from there to addFolderVideosToPlaylist or createPlaylistWith.
        List mediaFiles = new ArrayList();
        if (folders != null && !folders.isEmpty()) {
            for (MediaGroup folder : (List<MediaGroup>) folders) {
                if (selectedPaths.contains(folder.path)) {
                    mediaFiles.addAll(folder.mediaList);
                }
            }
        }
        RecyclerView folderRecyclerView = new RecyclerView(getActivity());
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        PlaylistPickerAdapter adapter = new PlaylistPickerAdapter(getActivity());
        adapter.setOnItemClickListener(new PlaylistPickerClickListener(this, mediaFiles));
        folderRecyclerView.setAdapter(adapter);
        // The dialog is kept in folderListDialog so the click listener can dismiss it. Its
        // listeners toggle MainActivity's dialog-showing flag.
        folderListDialog = DialogHelper.showViewDialog(getActivity(), folderRecyclerView, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAlive() && getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).setDialogShowing(false);
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (isAlive() && getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).setDialogShowing(true);
            }
        });
    }

    /**
     * Binds each folder row and keeps the checkboxes and selectedPaths in step, reading positions
     * straight from the fragment's folders list.
     */
    private class FolderAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        /**
         * A snapshot of the clock set in onViewCreated, used as the current time for the new
         * badge.
         */
        private long referenceTime;

        @Override
        public int getItemCount() {
            return folders != null ? folders.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when folders are removed.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupViewHolder folderHolder = (GroupViewHolder) holder;
            MediaGroup folder = (MediaGroup) folders.get(position);

            // Icons are chosen in this order: recent, favorite, the external storage root, then
            // SD-card or plain folders.
            if (folder.isRecent) folderHolder.icon.setImageResource(R.drawable.ic_folder_recent);
            else if (folder.isFavorite) folderHolder.icon.setImageResource(R.drawable.ic_folder_favorite);
            else if (MediaFiles.externalStorageRoot.equals(folder.path))
                folderHolder.icon.setImageResource(R.drawable.ic_folder_internal);
            else
                folderHolder.icon.setImageResource(folder.isOnSdCard() ? R.drawable.ic_folder_sd : R.drawable.ic_folder);

            folderHolder.menuButton.setVisibility(View.INVISIBLE);
            folderHolder.checkBox.setVisibility(View.VISIBLE);
            // The listener is attached before setChecked. When a recycled checkbox flips state,
            // onCheckedChanged runs with this row's path, which leaves the set unchanged and only
            // refreshes the title.
            folderHolder.checkBox.setOnCheckedChangeListener(this);
            folderHolder.checkBox.setTag(folder.path);
            folderHolder.checkBox.setChecked(selectedPaths.contains(folder.path));
            // The row keeps its checkbox as its tag, so a tap anywhere on the row toggles it.
            folderHolder.contentView.setTag(folderHolder.checkBox);
            folderHolder.menuButton.setTag(null);
            folderHolder.menuButton.setOnClickListener(null);
            folderHolder.countView.setVisibility(View.VISIBLE);

            if (folder.isRecent) folderHolder.titleView.setText(R.string.recent_added);
            else folderHolder.titleView.setText(folder.name);

            // Counts of 0 or 1 use the singular n_video string.
            int count = folder.getVideoCount(true);
            folderHolder.countView.setText(VideoFolderSelectFragment.this.getString(count <= 1 ? R.string.n_video : R.string.n_videos, count));

            // Recent and favorite rows cannot be toggled: the row tag is cleared, and the
            // checkbox, menu button and new badge are hidden.
            if (folder.isRecent || folder.isFavorite) {
                TextView label = folderHolder.titleView;
                label.setPadding(label.getPaddingLeft(), folderHolder.titleView.getPaddingTop(), 0, folderHolder.titleView.getPaddingBottom());
                // A positive addedCount replaces the video count with the number of added items,
                // using b8 for one and b9 otherwise. Zero or negative values are stored back as 0.
                if (folder.addedCount > 0) {
                    folderHolder.countView.setText(String.format(
                            Locale.ENGLISH,
                            StringLookup.lookup("", "") + (folder.addedCount == 1 ? VideoFolderSelectFragment.this.getString(R.string.b8) : VideoFolderSelectFragment.this.getString(R.string.b9)),
                            folder.addedCount));
                } else {
                    folder.addedCount = 0;
                }
                folderHolder.contentView.setTag(null);
                folderHolder.menuButton.setVisibility(View.GONE);
                folderHolder.checkBox.setVisibility(View.GONE);
                folderHolder.newBadge.setVisibility(View.GONE);
            } else {
                // The new badge shows when the folder was updated at most 86,400,000 ms (24 hours)
                // before referenceTime. For example, an update 1 hour earlier shows it and one 25
                // hours earlier hides it.
                if (referenceTime - folder.getUpdateTime() > 86400000) {
                    folderHolder.newBadge.setVisibility(View.GONE);
                } else {
                    folderHolder.newBadge.setVisibility(View.VISIBLE);
                }
            }
            folderHolder.contentView.setOnClickListener(this);
            folderHolder.contentView.setOnLongClickListener(null);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only checkboxes tagged with a folder path change the selection.
            if (!(buttonView.getTag() instanceof String)) return;

            String path = (String) buttonView.getTag();
            if (isChecked) {
                selectedPaths.add(path);
            } else {
                selectedPaths.remove(path);
            }

            // Every toggle refreshes the title, allSelected and the options menu.
            updateSelectionTitle();
        }

        @Override
        public void onClick(View v) {
            // Rows tagged with a checkbox toggle it, which runs onCheckedChanged. Recent and
            // favorite rows have a null tag and ignore taps.
            if (!isAlive() || !(v.getTag() instanceof CheckBox)) return;
            CheckBox checkBox = (CheckBox) v.getTag();
            checkBox.setChecked(!checkBox.isChecked());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.f3, parent, false));
        }
    }
}
