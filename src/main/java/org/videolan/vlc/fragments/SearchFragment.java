/*
 * A search screen over the videos of one playlist. setPlaylist copies the playlist's items into
 * allVideos, each text change refilters them by h() into filteredList, and the list swaps between
 * a history adapter for an empty query and a result adapter. Actions from the result sheet (lock,
 * delete, rename, convert, favorite, playlist add) run as asynchronous tasks whose callbacks
 * update both lists and refresh the adapter. A task waiting for a system grant is parked in a
 * field, so onActivityResult can route the result by request code. History holds at most five
 * entries and is stored as one joined preference string.
 */
package org.videolan.vlc.fragments;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdCool;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;

import org.videolan.vlc.content.FolderIndexer;
import org.videolan.vlc.content.MediaListCache;
import org.videolan.vlc.content.VideoFavoriteManager;
import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.ActivityHost;
import unnamed.ApplicationState;
import unnamed.AppOpenAdHost;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ConvertTask;
import unnamed.CopyTask;
import unnamed.DataChangedEvent;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.Downloader;
import unnamed.FeatureFlags;
import unnamed.DeleteTask;
import unnamed.FileUtils;
import unnamed.FormatUtil;
import unnamed.ItemAddEvent;
import unnamed.LoadingDialog;
import unnamed.MediaFileManager;
import unnamed.MediaGroup;
import unnamed.MediaInfoDatabase;
import unnamed.MediaPair;
import unnamed.MediaUtils;
import unnamed.PendingPicker;
import unnamed.PinLockFragment;
import unnamed.PlaybackManager;
import unnamed.PlaylistPickerAdapter;
import unnamed.ScanDialog;
import unnamed.SessionManager;
import unnamed.SharedPrefs;
import unnamed.PreferencesProvider;
import unnamed.RenameEvent;
import unnamed.ShortVideoCoverTransform;
import unnamed.StringLookup;
import unnamed.ThumbnailTransform;
import unnamed.ToastUtils;
import unnamed.TransparentBottomSheetDialog;
import unnamed.VideoSizeUtil;
import unnamed.MediaFiles;

public class SearchFragment extends BaseFragment implements org.videolan.vlc.application.BaseActivity.OnBackPressListener,
        AdapterView.OnItemClickListener, ActivityHost {

    /**
     * Preference key under which saveHistory stores the joined history string and from which
     * loadHistory reads it back.
     */
    public static final String SEARCH_HISTORY_KEY = StringLookup.get("", "");
    private static final String SCREEN_NAME = StringLookup.get("", "");
    AppCompatEditText searchInput;
    /**
     * Request code for the document tree picker; onActivityResult accepts that result only when
     * data is non-null and the result is OK.
     */
    private int SAF_REQUEST_CODE = 2452;
    /**
     * Request code for the MediaStore write request sent by showLockDialog; its result either
     * reruns lockOrRequestAccess or shows a failure toast.
     */
    private int EDIT_PERMISSION_REQUEST_CODE = 2453;
    /**
     * Request code for the rename write request; a non-OK result clears the pending rename fields
     * and cancels renameTask.
     */
    private static int WRITE_REQUEST_CODE = 41489;
    private ListView resultList;
    private AppCompatImageView clearButton;
    private View rootView;
    /**
     * Estimated soft-keyboard state, updated by the global layout listener in onViewCreated and
     * cleared by touchListener when it hides the keyboard.
     */
    private boolean keyboardVisible;
    private ResultAdapter resultAdapter;
    /**
     * Most recent query first, at most five entries. It stays null until onCreateView runs, and
     * addToHistory dereferences it without a null check.
     */
    private ArrayList<String> searchHistory;
    private String searchQuery;
    /**
     * The subset of allVideos that matches searchQuery, kept in allVideos order; it is rebuilt on
     * every text change and backs the result rows.
     */
    private List<MediaInfo> filteredList = new ArrayList<>();
    /**
     * Every video passed in by setPlaylist. filterResults scans this list, and the lock, delete
     * and rename callbacks edit it.
     */
    private List<MediaInfo> allVideos = new ArrayList<>();
    private View emptyHint;
    protected ConvertTask convertTask;
    /**
     * Created in onCreate. loadMediaInfos sends it a map from g() to DataInfo, which it attaches
     * to the matching allVideos entries.
     */
    private Handler dataHandler;
    private ScanDialog progressDialog;
    /**
     * Paths chosen for locking. MoreMenuClickListener fills it with one item before
     * checkPasswordThenLock, and lockSelected maps it back to allVideos entries.
     */
    Set<String> selectedPaths = new HashSet<>();
    /**
     * Kept so PlaylistClickListener can dismiss the picker when a row is tapped.
     */
    Dialog addToPlaylistDialog;
    DeleteTask deleteTask;
    Downloader mp3Helper;

    /**
     * Installed on the result list once results show. While the keyboard is up, a touch only hides
     * the keyboard and is consumed; after that, touches pass through to the list.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyboardVisible) {
                toggleKeyboard(false, searchInput);
                keyboardVisible = false;
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Shared by the back and clear buttons. Back is ignored while the fragment is not alive or is
     * locked. Clear empties the input, which fires the text watcher and brings history back.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back_search) {
                if (!isAlive() || isFragmentLocked()) {
                    return;
                }
                getActivity().onBackPressed();
            } else if (view.getId() == R.id.iv_clear) {
                if (searchInput != null) {
                    searchInput.setText("");
                }

            }

        }
    };

    /**
     * Non-null from renameMedia until the rename fails or completes; onActivityResult checks it
     * for request code 227 and for WRITE_REQUEST_CODE.
     */
    private PendingPicker renameTask;

    /**
     * Set when the folder picker is launched, so that only a picker result that follows
     * requestFolderPermission resumes the pending lock.
     */
    private boolean waitingForFolderAccess = false;
    /**
     * Items waiting to be locked while access is requested; startLock sets it back to null once
     * the task has been started.
     */
    private List<MediaInfo> pendingItems;
    /**
     * The Uri, old path and new name are stored when a MediaStore write request is sent for a
     * rename. They are reset at the start of each rename and when the request is refused.
     */
    private Uri pendingUri = null;
    private String pendingOldPath = "";
    private String pendingNewName = "";
    private boolean pendingPermission = false;

    /**
     * Set when a lock has to wait for a storage or write grant.
     */
    protected boolean lockInProgress = false;

    /**
     * Mode passed to PinLockFragment.newInstance2; checkPasswordThenLock sets it to 2 before
     * showing the PIN screen.
     */
    private byte passwordMode = 0;
    /**
     * The running lock task. Each terminal callback clears it, and while a grant is pending it is
     * moved into accessTask.
     */
    private CopyTask lockTask;
    private CopyTask accessTask; // the lock task waiting for its storage grant

    /**
     * Lazily built index from g() to another playlist holding that item, read by getPlaylistFor.
     * It is volatile, so every reader sees the latest assigned map. clearPlaylistCache sets it to
     * null after a lock or delete, so the next lookup rebuilds it.
     */
    private volatile Map<String, MediaGroup> playlistByPath;

    /**
     * One indeterminate, non-cancelable dialog, reused by delete, rename and the lock write
     * request.
     */
    private LoadingDialog loadingDialog;

    /**
     * The playlist given to setPlaylist. It is left out of the path index and is the fallback
     * playlist when an item is played.
     */
    private MediaGroup currentPlaylist;
    private List<MediaGroup> playlists;

    /**
     * Adds items to the playlist at this position in the manager's list, unless every item is
     * already there. dupCount adds one per matching pair: with items A and B and a playlist that
     * already holds A, the count is 1 of 2, and both items are passed to addMediaWithFeedback.
     * Only when the count equals items.size() is the duplicate toast shown instead. After adding,
     * an ItemAddEvent with the playlist id is posted.
     */
    final void addToPlaylistAt(final int position, List items) {
        VideoPlayListManager.PlayListBean mediaListBean = VideoPlayListManager.getInstance().getAllPlayLists().get(position);
        if (mediaListBean == null || items == null || items.size() <= 0) {
            return;
        }
        ArrayList medias = VideoPlayListManager.getInstance().getPlayListMedia(mediaListBean);
        int dupCount = 0;
        if (medias != null && !medias.isEmpty()) {
            for (MediaInfo info : (List<MediaInfo>) items) {
                for (int i = 0, n = medias.size(); i < n; i++) {
                    if (TextUtils.equals(info.g(), ((MediaInfo) medias.get(i)).g())) {
                        dupCount++;
                    }
                }
            }
        }

        if (dupCount != 0 && dupCount == items.size()) {
            ToastUtils.showToastRes(R.string.video_already_exists);
            return;
        }
        VideoPlayListManager.getInstance().addMediaWithFeedback(mediaListBean, items, null);
        EventBus.getDefault().post(new ItemAddEvent(mediaListBean.getPlayListId()));
    }

    /**
     * Builds a vertical RecyclerView of playlists for this one item and shows it in the picker
     * dialog. The show and dismiss listeners tell MainActivity whether a dialog is up, and skip
     * that when the fragment is gone or has another host. The returned dialog is stored, so the
     * row handler can close it.
     */
    final void showAddToPlaylistDialog(final MediaInfo info) {
        final List selected = new ArrayList();
        selected.add(info);
        RecyclerView recyclerView = new RecyclerView(getActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PlaylistPickerAdapter adapter = new PlaylistPickerAdapter(getActivity());
        adapter.setOnItemClickListener(new PlaylistClickListener(SearchFragment.this, selected));
        recyclerView.setAdapter(adapter);
        addToPlaylistDialog = DialogHelper.showPlaylistPicker(getActivity(), recyclerView, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                    return;
                }
                ((MainActivity) getActivity()).setDialogShowing(false);
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                    return;
                }
                ((MainActivity) getActivity()).setDialogShowing(true);
            }
        });
    }

    /**
     * Builds the g()-to-playlist index over every playlist except currentPlaylist. The first pass
     * only counts items to size the map: 300 items give 300 * 4 / 3 + 1 = 401, clamped between 16
     * and Integer.MAX_VALUE, so filling stays within HashMap's default 0.75 load factor. The
     * second pass keeps the first playlist seen for each non-empty g(), so an item found in
     * several playlists maps to the earliest one in list order.
     */
    private Map<String, MediaGroup> buildPathPlaylistMap() {
        if (playlists == null || playlists.isEmpty()) {
            int initialCapacity = 16;
            return new HashMap<>(initialCapacity);
        }

        long totalItems = 0L;
        for (int i = 0; i < playlists.size(); i++) {
            MediaGroup group = playlists.get(i);
            if (group == null || group == currentPlaylist) continue;
            List items = group.items;
            if (items != null) {
                totalItems += items.size();
            }
        }

        long sized = totalItems * 4 / 3 + 1;
        int initialCapacity = (int) Math.min((long) Integer.MAX_VALUE, Math.max(16L, sized));
        Map<String, MediaGroup> map = new HashMap<>(initialCapacity);

        for (int i = 0; i < playlists.size(); i++) {
            MediaGroup group = playlists.get(i);
            if (group == null || group == currentPlaylist) continue;
            List items = group.items;
            if (items == null) continue;
            for (int j = 0, n = items.size(); j < n; j++) {
                MediaInfo info = (MediaInfo) items.get(j);
                if (info == null) continue;
                String path = info.g();
                if (!TextUtils.isEmpty(path) && !map.containsKey(path)) {
                    map.put(path, group);
                }
            }
        }

        return map;
    }

    /**
     * Deletes at once when DeleteTask reports that this g() needs no confirmation. Otherwise an
     * alert asks first, and only its positive button calls deleteMedia.
     */
    final void confirmDelete(final MediaInfo media) {
        if (!isAlive()) {
            return;
        }
        boolean sp = DeleteTask.requiresConfirmation(media.g());
        if (!sp) {
            deleteMedia(media);
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_video_dialog_title)
                .setMessage(R.string.delete_video_dialog_desc)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteMedia(media);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Creates a playlist named from the text field and adds items to it; an empty name returns
     * before anything is created. addPlayList runs before addMediaWithFeedback, and the posted
     * ItemAddEvent carries the new playlist's id.
     */
    final void createPlaylist(final AppCompatEditText editText, List items) {
        String name = editText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        VideoPlayListManager.PlayListBean playListBean = new VideoPlayListManager.PlayListBean();
        playListBean.setName(name);
        VideoPlayListManager.getInstance().addPlayList(playListBean);
        Analytics.logEventValue(StringLookup.get("", ""), StringLookup.get("", ""));
        VideoPlayListManager.getInstance().addMediaWithFeedback(playListBean, items, null);
        EventBus.getDefault().post(new ItemAddEvent(playListBean.getPlayListId()));
    }

    /**
     * Deletes one item through a DeleteTask whose callbacks drive the loading dialog. deleteTask
     * stays set until a terminal callback (cancelled, deleted or failed) clears it, which is how
     * onActivityResult knows that a 227 result belongs to the delete. A DataChangedEvent is posted
     * before the task starts. On success, the finish runnable drops every entry with the same g()
     * from both lists, refreshes the results, clears the path index and shows a snackbar.
     */
    private void deleteMedia(final MediaInfo info) {
        if (!isAlive()) {
            return;
        }
        List paths = new ArrayList<>();
        paths.add(info.g());

        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                dismissLoading();
                if (allVideos != null) {
                    for (Iterator<MediaInfo> iter = allVideos.iterator(); iter.hasNext(); ) {
                        MediaInfo mediaInfo = iter.next();
                        if (info.g().equals(mediaInfo.g())) {
                            iter.remove();
                        }
                    }
                }
                if (filteredList != null) {
                    for (Iterator<MediaInfo> iterator = filteredList.iterator(); iterator.hasNext(); ) {
                        MediaInfo mediaInfo = iterator.next();
                        if (info.g().equals(mediaInfo.g())) {
                            iterator.remove();
                        }
                    }
                }
                // The adapter is notified only while it is the attached one, because the list may
                // be showing history instead.
                if (resultAdapter != null && resultList.getAdapter() instanceof ResultAdapter) {
                    resultAdapter.notifyDataSetChanged();
                }
                // The path index may still map the removed item, so it is dropped and rebuilt on
                // the next lookup.
                clearPlaylistCache();
                ToastUtils.showSnackbar(getView(), R.string.delete_success);
            }
        };

        EventBus.getDefault().post(new DataChangedEvent());

        deleteTask = new DeleteTask(paths, new DeleteTask.Callback() {
            // The task needs a user grant: the loading dialog is dismissed and the task launches
            // the request with code 227, whose result comes back through onActivityResult.
            @Override
            public void onPermissionRequired() {
                if (!isAlive()) {
                    return;
                }
                dismissLoading();
                if (deleteTask != null) {
                    deleteTask.requestPermission(SearchFragment.this, 227);
                }
            }

            @Override
            public void onStarted() {
                if (!isAlive()) {
                    return;
                }

                showLoading(R.string.delete, true);
            }

            @Override
            public void onCancelled() {
                // Cleared before the liveness check, so a later 227 result is not routed to a
                // finished delete even when the fragment is gone.
                deleteTask = null;
                if (!isAlive()) {
                    return;
                }
                dismissLoading();
            }

            @Override
            public void onDeleted() {
                deleteTask = null;
                finish.run();
            }

            @Override
            public void onFailed() {
                deleteTask = null;
                if (!isAlive()) {
                    return;
                }
                dismissLoading();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delete_failed)
                        .setMessage(R.string.delete_failed_cant_write)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });
        deleteTask.start(true);
    }

    /**
     * Appends to filteredList every allVideos entry whose h() contains the query, checked either
     * as is or with both sides lowercased; entries with an empty h() are skipped. It does not
     * clear filteredList for a non-empty query, which is why updateSearch clears it before
     * calling. Example: the query "CaT" matches "my cat clip" through the lowercase check.
     */
    private void filterResults(String query) {
        if (allVideos == null || allVideos.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(query)) {
            filteredList.clear();
            return;
        }

        if (allVideos == null || allVideos.isEmpty()) {
            return;
        }

        for (MediaInfo mediaInfo : allVideos) {
            String title = mediaInfo.h();

            if (TextUtils.isEmpty(title)) {
                continue;
            }

            if (title.contains(query) || title.toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(mediaInfo);
            }
        }

    }

    /**
     * Starts a CopyTask for the items and reacts to its listener. On finish, the moved set is
     * passed to MediaFiles.broadcastFileSafely, removed from FolderIndexer, dropped from both
     * lists and announced with a DataChangedEvent. A stored flag decides whether a toast or a
     * dialog reports the count. pendingItems is cleared as soon as the task is started, not when
     * it ends.
     */
    private void startLock(final List items) {
        lockTask = new CopyTask();
        lockTask.start(items, new CopyTask.CopyTaskListener() {
            // A cancelled lock may already have moved some files. The paths in hiddenPaths are
            // removed from both lists just as on finish, while a null set means there is nothing
            // to remove.
            @Override
            public void onCancelled(Set hiddenPaths) {
                lockTask = null;
                if (!isAlive()) {
                    return;
                }

                if (hiddenPaths == null) {
                    return;
                }
                if (allVideos != null) {
                    for (Iterator iterator = allVideos.iterator(); iterator.hasNext(); ) {
                        MediaInfo mediaInfo = (MediaInfo) iterator.next();
                        if (hiddenPaths.contains(mediaInfo.g())) {
                            iterator.remove();
                        }
                    }
                }
                if (filteredList != null) {
                    for (Iterator iterator = filteredList.iterator(); iterator.hasNext(); ) {
                        MediaInfo mediaInfo = (MediaInfo) iterator.next();
                        if (hiddenPaths.contains(mediaInfo.g())) {
                            iterator.remove();
                        }
                    }
                }
                if (resultAdapter != null && resultList.getAdapter() instanceof ResultAdapter) {
                    resultAdapter.notifyDataSetChanged();
                }
                EventBus.getDefault().post(new DataChangedEvent());
            }

            @Override
            public void onStart() {
                if (!isAlive()) {
                    return;
                }

                Analytics.logEvent(StringLookup.get("", ""));
                showProgressDialog();
            }

            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }

            // When a move needs access, the task is parked in accessTask before the grant is
            // requested with code 227; onActivityResult later moves it back into lockTask and
            // hands it the result.
            @Override
            public void onMoveFailed(String path) {
                dismissProgressDialog();
                if (!isAlive() || lockTask == null) {
                    return;
                }

                lockInProgress = true;
                accessTask = lockTask;
                lockTask.requestAccess(SearchFragment.this, 227);
            }

            @Override
            public void onError(String path) {
                lockTask = null;
                dismissProgressDialog();

                if (!isAlive()) {
                    return;
                }

                ToastUtils.showToastRes(R.string.lock_failed);
            }

            @Override
            public void onFinished(Set set, int totalLocked, int totalHiddenVideo, String locationPaths, boolean lockFolder) {
                dismissProgressDialog();
                lockTask = null;

                // The broadcasts and index cleanup run before the liveness check, so they still
                // happen when the fragment is no longer alive.
                for (Object path : set) {
                    MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), (String) path);
                }
                FolderIndexer.removeAll(set);

                if (!isAlive()) {
                    return;
                }


                if (allVideos != null) {
                    for (Iterator iterator = allVideos.iterator(); iterator.hasNext(); ) {
                        MediaInfo mediaInfo = (MediaInfo) iterator.next();
                        if (set.contains(mediaInfo.g())) {
                            iterator.remove();
                        }
                    }
                }
                if (filteredList != null) {
                    for (Iterator iterator = filteredList.iterator(); iterator.hasNext(); ) {
                        MediaInfo mediaInfo = (MediaInfo) iterator.next();
                        if (set.contains(mediaInfo.g())) {
                            iterator.remove();
                        }
                    }
                }
                if (resultAdapter != null && resultList.getAdapter() instanceof ResultAdapter) {
                    resultAdapter.notifyDataSetChanged();
                }

                clearPlaylistCache();
                EventBus.getDefault().post(new DataChangedEvent());
                Analytics.logEvent(StringLookup.get("", ""));

                boolean showResultAsToast = SharedPrefs.getBoolean2(StringLookup.get("", ""), false);
                if (showResultAsToast) {
                    // totalHiddenVideo chooses between the plural and singular text, and
                    // totalLocked is the number formatted into it.
                    if (totalHiddenVideo > 1) {
                        ToastUtils.showToast(getString(R.string.lock_videos_success, totalLocked));
                    } else {
                        ToastUtils.showToast(getString(R.string.lock_video_success, totalLocked));
                    }

                    SessionManager.INSTANCE.shouldShow(getActivity());

                } else {
                    DialogHelper.showLockSuccess(getActivity(), totalLocked, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                                return;
                            }

                            ((MainActivity) getActivity()).setDialogShowing(false);
                        }
                    }, new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                                return;
                            }
                            ((MainActivity) getActivity()).setDialogShowing(true);
                        }
                    });
                    SessionManager.INSTANCE.shouldShow(getActivity());
                }
            }
        });
        pendingItems = null;
    }

    /**
     * Continues the pending lock when a persisted document tree root exists, after calling
     * findOrCreateMediaRoot on it. Without a root, it opens the folder picker, and the picker
     * result resumes the lock.
     */
    private void lockOrRequestAccess() {
        if (!isAlive()) {
            return;
        }
        DocumentFile mediaDir = MediaFileManager.getPersistedRootDocument(getContext());
        if (mediaDir != null) {
            MediaFileManager.findOrCreateMediaRoot(mediaDir);
            startLock(pendingItems);
        } else {
            requestFolderPermission();
        }
    }

    /**
     * A linear scan over every playlist item for a g() equal to the item's. The group is
     * overwritten on each match, so when several playlists hold the item, the last one in list
     * order is returned. Returns null when playlists is null or nothing matches.
     */
    private MediaGroup findPlaylistOf(MediaInfo info) {
        MediaGroup group = null;

        if (playlists == null) {
            return group;
        }

        for (int i = 0; i < playlists.size(); i++) {
            List<MediaInfo> items = playlists.get(i).items;
            for (MediaInfo item : items) {
                if (info.g().equals(item.g())) {
                    group = playlists.get(i);
                }
            }
        }

        return group;
    }

    /**
     * Looks the item up in the cached path index and builds the index on first use. Returns null
     * for a null item, no playlists, an unset currentPlaylist or an empty g(); onItemClick then
     * falls back to currentPlaylist. The field is read into a local first, so a concurrent
     * clearPlaylistCache cannot null the map between the check and the lookup.
     */
    private MediaGroup getPlaylistFor(MediaInfo info) {
        if (info == null || playlists == null || playlists.isEmpty()) {
            return null;
        }

        if (currentPlaylist == null) {
            return null;
        }

        String path = info.g();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Map<String, MediaGroup> map = playlistByPath;
        if (map == null) {
            map = buildPathPlaylistMap();
            playlistByPath = map;
        }

        return map.get(path);
    }

    /**
     * Reads the field once, so the null check and the dismiss act on the same dialog; does nothing
     * if no dialog was ever created.
     */
    private void dismissLoading() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Fills the property layout but shows it only when VideoSizeUtil.loadMediaProperties calls
     * back, and that callback checks liveness again before showing the dialog.
     */
    final void showProperties(MediaInfo info) {
        if (!isAlive() || info == null) {
            return;
        }
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_property, null, false);
        ((TextView) view.findViewById(R.id.value_name)).setText(info.h());
        String location;
        // For items whose g() starts with the looked-up prefix, the location comes from k, then
        // from the DataInfo's b, and finally from g() itself, each used only when the previous one
        // gave an empty string. All other items show the parent directory of the file at g().
        if (info.g().startsWith(StringLookup.get("", ""))) {
            String rawLocation = info.k;
            if (rawLocation != null) {
                location = MediaUtils.getDisplayPath(rawLocation);
            } else {
                location = "";
            }
            if (TextUtils.isEmpty(location) && info.getDataInfo() != null && info.getDataInfo().b != null) {
                location = MediaUtils.getDisplayPath(info.getDataInfo().b);
            }
            if (TextUtils.isEmpty(location)) {
                location = info.g();
            }
        } else {
            location = new File(info.g()).getParent();
        }
        ((TextView) view.findViewById(R.id.value_location)).setText(location);
        TextView sizeView = (TextView) view.findViewById(R.id.value_size);
        // Locale.ENGLISH fixes how the formatted values are written whatever the device locale; p
        // is shown both through FormatUtil.formatSize and as a raw number with US grouping.
        Locale locale = Locale.ENGLISH;
        sizeView.setText(String.format(locale, StringLookup.get("", ""), FormatUtil.formatSize(info.p),
                NumberFormat.getNumberInstance(Locale.US).format(info.p)));
        ((TextView) view.findViewById(R.id.value_date))
                .setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(info.getLastModified())));
        ((TextView) view.findViewById(R.id.value_length)).setText(AppUtils.formatDuration(info.getDuration()));
        String format = FileUtils.getFileExtension(info.h());
        if (format == null) {
            view.findViewById(R.id.format_layout).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.value_format)).setText(format);
        }
        // Width and height are used only when both are non-zero; otherwise the resolution is read
        // from the file, and a null result hides the row.
        String resolution;
        if (info.width != 0 && info.height != 0) {
            resolution = String.format(locale, StringLookup.get("", ""), info.width, info.height);
        } else {
            resolution = MediaFiles.readResolution(info.g());
        }
        if (resolution == null) {
            view.findViewById(R.id.resolution_layout).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.value_resolution)).setText(resolution);
        }
        VideoSizeUtil.loadMediaProperties((TableLayout) view.findViewById(R.id.property_layout), info.g(), () -> {
            if (!isAlive()) {
                return;
            }
            DialogHelper.showPropertyDialog(getActivity(), view, null);
        });
    }

    /**
     * Opens the file list for the playlist returned by findPlaylistOf, which may be null, and
     * marks this item as the current one in it.
     */
    final void showFileList(final MediaInfo info) {
        if (!isAlive()) {
            return;
        }

        MediaGroup playlist = findPlaylistOf(info);
        VideoFileListFragment fragment = VideoFileListFragment.newDeferredInstance(playlist, false);
        fragment.setCurrentMedia(info);
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), fragment, true);

    }

    /**
     * Locks at once when a PIN is already enabled or the A/B setting skips the password. Otherwise
     * it sets Analytics.lockRequested, sets passwordMode to 2 and opens the PIN screen instead of
     * locking.
     */
    final void checkPasswordThenLock() {
        Analytics.logEvent(StringLookup.get("", ""));
        if (PinLockFragment.isPinEnabled()) {
            lockSelected();
            return;
        }
        Analytics.lockRequested = true;

        if (ABTestUtil.skipLockPassword()) {
            lockSelected();
            return;
        }
        passwordMode = 2;
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                PinLockFragment.newInstance2(2, passwordMode), true);
    }

    /**
     * Asks for confirmation before locking, with the title and text chosen by the item count. On
     * confirm, the items become pendingItems. On API 30 and later without all-files access, a
     * MediaStore write request for all their g() values is sent with EDIT_PERMISSION_REQUEST_CODE,
     * and its result re-enters lockOrRequestAccess. With all-files access, or on older versions,
     * the lock starts at once.
     */
    private void showLockDialog(final List items) {
        if (!isAlive()) {
            return;
        }

        final int totalVideo = items.size();
        DialogHelper.showConfirm(getActivity(),
                getString(totalVideo > 1 ? R.string.lock_videos_title : R.string.lock_video_title, totalVideo),
                getString(totalVideo > 1 ? R.string.lock_video_desc : R.string.lock_1_video_desc),
                R.string.cancel,
                R.string.add,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive())
                            return;

                        SessionManager.INSTANCE.updatePending();
                        Analytics.logEvent(StringLookup.get("", ""));


                        pendingItems = items;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                            Set<String> paths = new HashSet<>();
                            for (MediaInfo info : (List<MediaInfo>) items) {
                                paths.add(info.g());
                            }
                            if (paths != null && !paths.isEmpty()) {
                                lockInProgress = true;
                                MediaFileManager.requestWriteAccess(SearchFragment.this, paths, EDIT_PERMISSION_REQUEST_CODE, new MediaFileManager.WriteRequestCallback() {
                                    @Override
                                    public void onStart() {
                                        showLoading(R.string.loading, false);
                                    }

                                    @Override
                                    public void onRequested() {
                                        // Marks that the system request is up; onActivityResult
                                        // clears the flag when the result arrives.
                                        pendingPermission = true;
                                    }

                                    @Override
                                    public void onFinished() {
                                        dismissLoading();
                                    }
                                });
                                return;
                            }

                            // Reached only with an empty item list, since any item adds an entry
                            // to paths; the flow then goes straight to the folder check.
                            lockOrRequestAccess();
                        } else {
                            startLock(pendingItems);
                        }
                    }
                });
        Analytics.logEvent(StringLookup.get("", ""));
    }

    /**
     * Runs a rename through a PendingPicker that shows its own dialog. The pending write-request
     * fields are reset first, so the WRITE_REQUEST_CODE branch of onActivityResult does not act on
     * a Uri from an earlier rename. The callbacks manage the loading dialog and hand grant
     * requests back to this fragment: code 227 for a task-driven request, WRITE_REQUEST_CODE for a
     * MediaStore request on API 30 and later. On success, they update every cached copy of the
     * item.
     */
    final void renameMedia(final MediaInfo info) {
        pendingUri = null;
        pendingOldPath = "";
        pendingNewName = "";

        renameTask = new PendingPicker(info.g(), info, new PendingPicker.RenameCallback() {

            @Override
            public void onFailure() {
                renameTask = null;
                if (!isAlive()) {
                    return;
                }
                dismissLoading();
                ToastUtils.showToastRes(R.string.rename_failed);
            }

            @Override
            public void onStart() {
                if (!isAlive()) {
                    return;
                }
                showLoading(R.string.rename, true);
            }

            @Override
            public void onMoved() {
                if (!isAlive()) {
                    return;
                }
                dismissLoading();
                if (renameTask != null) {
                    renameTask.startPermissionRequest(SearchFragment.this, 227);
                }
            }

            // Acts only on API 30 and later, and only when a MediaStore Uri is found for oldPath;
            // otherwise nothing is requested. The old path and new name are stored with the Uri,
            // and onActivityResult calls renameTask.onGranted when the request returns OK.
            public void onNeedWriteRequest(String oldPath, String newName) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    pendingUri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), oldPath);
                    if (pendingUri != null) {
                        pendingOldPath = oldPath;
                        pendingNewName = newName;
                        List uris = new ArrayList(1);
                        uris.add(pendingUri);
                        PendingIntent permissionIntent = MediaStore.createWriteRequest(getContext().getContentResolver(), uris);
                        try {
                            startIntentSenderForResult(permissionIntent.getIntentSender(), WRITE_REQUEST_CODE, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException ex) {

                        }
                    }
                }
            }

            @Override
            public void onRenamed(String path, String newName, Object result) {
                renameTask = null;
                if (!isAlive()) {
                    return;
                }

                dismissLoading();
                String newTitle = "";
                // A new name that starts with the looked-up prefix takes its title from the h() of
                // the MediaInfo the task returned. Otherwise the title comes from
                // AppUtils2.getTitleFromPath on the new name.
                if (!TextUtils.isEmpty(newName) && newName.startsWith(StringLookup.get("", "")) && result instanceof MediaInfo) {
                    newTitle = ((MediaInfo) result).h();
                }

                if (path != null && newName != null) {
                    if (allVideos != null && !allVideos.isEmpty()) {
                        for (MediaInfo mediaInfo : allVideos) {
                            String mediaPath = mediaInfo.g();
                            // The renamed item is found in each list by comparing g() with path,
                            // ignoring case.
                            if (mediaPath != null && mediaPath.equalsIgnoreCase(path)) {
                                mediaInfo.C(newName);
                                mediaInfo.B(!TextUtils.isEmpty(newTitle) ? newTitle : AppUtils2.getTitleFromPath(newName));
                            }
                        }
                    }
                    if (filteredList != null && !filteredList.isEmpty()) {
                        for (MediaInfo mediaInfo : filteredList) {
                            String mediaPath = mediaInfo.g();
                            if (mediaPath != null && mediaPath.equalsIgnoreCase(path)) {
                                mediaInfo.C(newName);
                                mediaInfo.B(!TextUtils.isEmpty(newTitle) ? newTitle : AppUtils2.getTitleFromPath(newName));
                            }
                        }

                        // a renamed item that no longer matches the query leaves the results
                        if (!TextUtils.isEmpty(searchQuery) && !newName.contains(searchQuery)) {
                            // Matching here uses newName rather than path, and the loop stops
                            // after removing the first match.
                            for (Iterator iter = filteredList.iterator(); iter.hasNext(); ) {
                                MediaInfo mediaInfo = (MediaInfo) iter.next();
                                String mediaPath = mediaInfo.g();
                                if (mediaPath != null && mediaPath.equalsIgnoreCase(newName)) {
                                    iter.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
                // The database gets the single old-to-new pair, written asynchronously.
                List<MediaPair<String, String>> filePaths = Collections.singletonList(new MediaPair<>(path, newName));
                MediaInfoDatabase store = new MediaInfoDatabase(ApplicationState.getAppContext());
                store.updateValuesAsync(filePaths);

                MediaGroup mg = null;
                // Only the first default group in MediaListCache is updated, and matching there
                // also ignores case.
                if (MediaListCache.getGroups() != null && !MediaListCache.getGroups().isEmpty()) {
                    for (MediaGroup items : MediaListCache.getGroups()) {
                        if (items.isDefault) {
                            mg = items;
                            break;
                        }
                    }

                    if (mg != null && mg.getItems() != null) {
                        for (MediaInfo mediaInfo : mg.getItems()) {
                            if (mediaInfo == null || !mediaInfo.g().equalsIgnoreCase(path)) {
                                continue;
                            }

                            mediaInfo.C(newName);
                            if (!TextUtils.isEmpty(newTitle)) {
                                mediaInfo.B(newTitle);
                            } else {
                                mediaInfo.B(AppUtils2.getTitleFromPath(newName));
                            }
                        }
                    }
                }

                // Both the new and the old path are broadcast, RenameEvent and DataChangedEvent go
                // out on the bus, and a running player is told about the rename too.
                MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), newName);
                MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), path);
                EventBus.getDefault().post(new RenameEvent(path, newName, false));
                EventBus.getDefault().post(new DataChangedEvent(true, false));

                if (PlaybackManager.getInstance().hasPlayer()) {
                    PlaybackManager.getInstance().renameItem(new RenameEvent(path, newName, false));
                }

                if (resultAdapter != null) {
                    resultAdapter.notifyDataSetChanged();
                }

                // The empty hint appears when the rename leaves no results, for example when the
                // renamed item was the only match and was removed above.
                if (filteredList == null || filteredList.isEmpty()) {
                    if (emptyHint != null) {
                        emptyHint.setVisibility(View.VISIBLE);
                    }
                }

                MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), path);

            }
        });
        renameTask.showRenameDialog(this);
    }

    /**
     * Launches the document tree picker and sets waitingForFolderAccess, so the picker result
     * resumes the lock. The host is asked to ignore the next app-open ad. After 500 ms, an overlay
     * guide activity is started, unless the fragment is gone by then.
     */
    private void requestFolderPermission() {
        waitingForFolderAccess = true;
        MediaFileManager.requestTreeAccess(this, SAF_REQUEST_CODE);
        if (getActivity() instanceof AppOpenAdHost) {
            ((AppOpenAdHost) getActivity()).ignoreAppOpenAdOnce();
        }

        ApplicationState.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }

                Intent intent = new Intent(getActivity(), SAFOverlayGuideActivity.class);
                startActivity(intent);

            }
        }, 500L);

    }

    @Override
    protected boolean isSubFragment() {
        return true;
    }

    private void clearViewState() {

    }

    /**
     * Joins the history with the looked-up separator between entries and none after the last, then
     * stores it with apply(): [a, b, c] becomes a, separator, b, separator, c. A null list stores
     * nothing, while an empty list stores an empty string.
     */
    private void saveHistory() {
        if (searchHistory == null) {
            return;
        }
        String historyString = "";
        for (int i = 0; i < searchHistory.size(); i++) {
            if (i == searchHistory.size() - 1) {
                historyString = historyString + searchHistory.get(i);

            } else {
                historyString = historyString + searchHistory.get(i) + StringLookup.get("", "");
            }
        }
        PreferencesProvider.get(ApplicationState.getAppContext()).edit().putString(SEARCH_HISTORY_KEY, historyString).apply();

    }

    /**
     * Finds the views and wires their listeners: the text watcher, focus, the editor action, an
     * initial focus request and the deep-scan link. Focus and the keyboard are requested in a
     * posted runnable, which runs after this setup has returned.
     */
    private void initViews(View root) {
        if (!isAlive()) {
            return;
        }
        emptyHint = root.findViewById(R.id.empty_result_hint);
        resultList = (ListView) root.findViewById(R.id.search_result);
        resultList.setOnItemClickListener(SearchFragment.this);

        root.findViewById(R.id.back_search).setOnClickListener(clickListener);
        clearButton = (AppCompatImageView) root.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(clickListener);
        searchInput = root.findViewById(R.id.search_keyword);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first text change after history, or with no adapter, switches the list to
                // the result adapter and installs touchListener; updateSearch switches back to
                // history when the text becomes empty.
                if (resultList.getAdapter() == null || resultList.getAdapter() instanceof HistoryAdapter) {
                    resultList.setAdapter(resultAdapter);
                    resultList.setOnTouchListener(touchListener);
                }

                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchInput.setBackgroundResource(R.drawable.bg_et_search_s);
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchInput.setBackgroundResource(R.drawable.bg_et_search);
                }

                updateSearch(s);
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    toggleKeyboard(false, searchInput);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because filtering already runs on each
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    toggleKeyboard(false, searchInput);
                    return true;
                }

                return false;
            }
        });

        searchInput.post(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                toggleKeyboard(true, searchInput);
            }
        });

        TextView deepScan = (TextView) root.findViewById(R.id.btn_deep_scan);
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // switched on again right after.
        deepScan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        deepScan.getPaint().setAntiAlias(true);
        deepScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                Analytics.logClick(StringLookup.get("", ""));
                DialogHelper.showDeepScan(SearchFragment.this.getActivity(),
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                                    return;
                                }
                                ((MainActivity) getActivity()).setDialogShowing(true);
                            }
                        },
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                                    return;
                                }
                                ((MainActivity) getActivity()).setDialogShowing(false);
                            }
                        });

            }
        });
    }

    private void prepareState() {
    }

    private void showHistory() {
        HistoryAdapter historyAdapter = new HistoryAdapter();
        resultList.setAdapter(historyAdapter);
    }

    /**
     * Shows the keyboard for v, or hides it using v's window token; returns early when the
     * fragment has no activity.
     */
    private void toggleKeyboard(boolean show, View v) {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringLookup.get("", ""));
        if (show) {
            imm.showSoftInput(v, 0);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Creates the shared loading dialog once, non-cancelable and indeterminate, and then only
     * changes its message; addDot appends a looked-up suffix to that message.
     */
    private void showLoading(int messageResId, boolean addDot) {
        if (!isAlive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }

        String message = getString(messageResId);
        if (addDot) {
            message += StringLookup.get("", "");
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * Maps selectedPaths back to allVideos entries, in allVideos order, and asks to lock them. An
     * empty selection shows nothing, but a selection with no match still opens the dialog with
     * zero items.
     */
    private void lockSelected() {
        if (!isAlive()) {
            return;
        }
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            return;
        }
        List toLockItems = new ArrayList();

        if (allVideos != null) {
            for (MediaInfo info : allVideos) {
                if (selectedPaths.contains(info.g())) {
                    toLockItems.add(info);
                }
            }
        }
        showLockDialog(toLockItems);
    }

    /**
     * Moves or inserts the value at the front of a list capped at five: an existing copy is
     * removed first, and a full list drops its last entry. With [a, b, c, d, e], adding f gives
     * [f, a, b, c, d], and adding c gives [c, a, b, d, e].
     */
    final void addToHistory(String searchValue) {
        if (TextUtils.isEmpty(searchValue)) {
            return;
        }
        if (searchHistory.contains(searchValue)) {
            searchHistory.remove(searchValue);
        }

        if (searchHistory.size() >= 5) {
            searchHistory.remove(searchHistory.size() - 1);
        }

        searchHistory.add(0, searchValue);
    }

    /**
     * Recomputes the results for the current text. Empty text sets searchQuery to an empty string
     * and switches to a fresh history adapter, and filterResults then leaves filteredList empty.
     * The empty hint shows only for non-empty text with no matches. The highlight is pushed only
     * while the result adapter is attached.
     */
    private void updateSearch(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            searchQuery = "";
            resultList.setAdapter(new HistoryAdapter());
        } else {
            searchQuery = s.toString();
        }

        filteredList.clear();
        filterResults(this.searchQuery);

        if (filteredList != null && !filteredList.isEmpty()) {
            emptyHint.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(s)) {
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }

        if (resultList.getAdapter() != null && resultList.getAdapter() instanceof ResultAdapter) {
            ((ResultAdapter) resultList.getAdapter()).setHighlightText(s);
            ((ResultAdapter) resultList.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the looper of the thread that runs onCreate. Entries whose g() has a DataInfo
        // in the received map get it attached; the others keep what they had.
        dataHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!isAlive()) {
                    return;
                }

                super.handleMessage(msg);
                if (allVideos == null || allVideos.isEmpty()) {
                    return;
                }

                // msg.obj is the HashMap built by loadMediaInfos; values that are not DataInfo are
                // ignored.
                HashMap map = (HashMap) msg.obj;
                for (MediaInfo info : allVideos) {
                    String path = info.g();
                    if (path == null) continue;
                    Object dataInfo = map.get(path);
                    if (dataInfo instanceof DataInfo) {
                        info.setDataInfo((DataInfo) dataInfo);
                    }
                }
            }
        };
    }

    /**
     * The conversion task is released together with the fragment; between creation and release,
     * onPause and onResume pause and resume it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (convertTask != null) {
            convertTask.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewState();
    }

    /**
     * A history row puts its tagged text into the input, which starts a new search, and moves the
     * cursor to the end. A result row plays the chosen item in the playlist that holds it, or else
     * in currentPlaylist, with request code 197, whose result reloads media info; the query is
     * then recorded in history. Positions past filteredList, such as the deep-scan footer, are
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (parent.getAdapter() != null) {
            if (parent.getAdapter() instanceof HistoryAdapter) {
                String historyString;
                if (view.getTag() != null) {
                    historyString = view.getTag().toString();
                    searchInput.setText(historyString);
                    searchInput.setSelection(searchInput.getText().toString().length());
                }
            } else {
                if (filteredList != null && !filteredList.isEmpty() && position <  filteredList.size()) {
                    MediaInfo info = filteredList.get(position);
                    MediaGroup playlist = getPlaylistFor(info);

                    if (info.g().startsWith(StringLookup.get("", ""))) {
                        Analytics.logEventValue(StringLookup.get("", ""), StringLookup.get("", ""));
                    }

                    ((MainActivity) getActivity()).playMediaInfo(playlist == null ? currentPlaylist : playlist, info, SearchFragment.this, 197);

                    addToHistory(searchInput.getText().toString());
                }
            }
        }
    }

    /**
     * History is written to preferences on each pause, and the conversion task is paused with the
     * fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveHistory();
        if (convertTask != null) {
            convertTask.pause();
        }
    }

    /**
     * The screen name is set before super.onResume runs; the Downloader and the conversion task
     * are resumed only if they exist.
     */
    @Override
    public void onResume() {
        MainActivity.currentScreen = SCREEN_NAME;
        super.onResume();
        if (!isAlive()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSecondaryPageShown(true);
        }

        if (convertTask != null) {
            convertTask.resume();
        }

        if (mp3Helper != null) {
            mp3Helper.resume();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(SCREEN_NAME);
    }

    @Override
    public void onStop() {
        super.onStop();
        onBackPressed();
    }

    /**
     * rootView is assigned in onCreateView. The insets listener sets the top padding to the system
     * bar inset. The layout listener removes itself on its first call, so it runs once: it
     * requests insets and estimates keyboard visibility from how much shorter the visible frame is
     * than the root view, minus the status bar height.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsType) {
                    Insets insets = insetsType.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), view.getPaddingBottom());
                    return insetsType;
                }
            });


            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!isAlive()) {
                        return;
                    }

                    ViewCompat.requestApplyInsets(rootView);

                    SearchFragment.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Rect r = new Rect();
                    SearchFragment.this.rootView.getWindowVisibleDisplayFrame(r);
                    int statusBarHeight = DisplayUtils.getStatusBarHeight(getResources());
                    int heightDiff = (SearchFragment.this.rootView.getRootView().getHeight() - (r.bottom - r.top));

                    // The keyboard state flips only past a 150-pixel margin. With a 1920 px root,
                    // a 1100 px visible frame and a 60 px status bar, 820 - 60 = 760 is above 150,
                    // so the keyboard is marked visible.
                    if (keyboardVisible) {
                        if (heightDiff - statusBarHeight < 150) {
                            keyboardVisible = false;
                        }
                    } else {
                        if (heightDiff - statusBarHeight > 150) {
                            keyboardVisible = true;
                        }
                    }

                }
            });
        }

    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sets favorite on each entry in both lists whose g() is in paths, then refreshes the results.
     * The inner break only ends the path scan for the current entry, so entries that share a g()
     * are all updated.
     */
    public void updateFavoriteState(Set<String> paths, boolean favorite) {
        if (paths == null || paths.isEmpty()) {
            return;
        }

        if (!isAlive()) {
            return;
        }

        if (allVideos != null) {
            for (MediaInfo mediaInfo : allVideos) {
                for (String path : paths) {
                    if (TextUtils.equals(path, mediaInfo.g())) {
                        mediaInfo.favorite = favorite;
                        break;
                    }
                }
            }
        }

        if (filteredList != null) {
            for (MediaInfo mediaInfo : filteredList) {
                for (String path : paths) {
                    if (TextUtils.equals(path, mediaInfo.g())) {
                        mediaInfo.favorite = favorite;
                        break;
                    }
                }
            }

        }

        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onBackPressed() {

        return false;

    }

    /**
     * Stores the playlist and appends a copy of its items to allVideos without clearing it first.
     * It then asks VideoSizeUtil to find subtitles. The callback scans the result on a new thread,
     * marks the entries whose g() maps to Boolean.TRUE, and posts an adapter refresh to the main
     * thread.
     */
    public void setPlaylist(MediaGroup playlist) {
        this.currentPlaylist = playlist;
        if (currentPlaylist != null && currentPlaylist.items != null) {
            List group = new ArrayList(currentPlaylist.items);
            allVideos.addAll(group);
            VideoSizeUtil.findSubtitles(allVideos, new VideoSizeUtil.SubtitleListener() {
                @Override
                public void onSubtitlesFound(final HashMap cache) {
                    if (!isAlive()) {
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (allVideos == null || allVideos.isEmpty()) {
                                return;
                            }

                            if (cache == null || cache.isEmpty()) {
                                return;
                            }

                            // Sized at twice the map size, so it holds every TRUE key without
                            // growing under the 0.75 load factor.
                            Set<String> subtitlePaths = new HashSet<>(cache.size() * 2);
                            for (Map.Entry entry : (Set<Map.Entry>) cache.entrySet()) {
                                Object value = entry.getValue();
                                if (!Boolean.TRUE.equals(value)) {
                                    continue;
                                }
                                String key = (String) entry.getKey();
                                if (!TextUtils.isEmpty(key)) {
                                    subtitlePaths.add(key);
                                }
                            }

                            if (subtitlePaths.isEmpty()) {
                                return;
                            }

                            for (int i = 0, n = allVideos.size(); i < n; i++) {
                                MediaInfo mediaInfo = allVideos.get(i);
                                if (mediaInfo == null) continue;
                                String mediaPath = mediaInfo.g();
                                if (!TextUtils.isEmpty(mediaPath)) {
                                    if (subtitlePaths.contains(mediaPath)) {
                                        mediaInfo.hasSubtitle = true;
                                    }
                                }
                            }

                            // Adapter changes must be announced on the main thread, so the refresh
                            // is posted there after the scan.
                            ApplicationState.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAlive()) {
                                        return;
                                    }
                                    if (resultAdapter == null) {
                                        return;
                                    }

                                    resultAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                }
            }, false);
        }
    }

    /**
     * Supplies the playlists that findPlaylistOf scans and buildPathPlaylistMap indexes; an index
     * built earlier stays in place until clearPlaylistCache runs.
     */
    public void setPlaylists(List playlists) {
        this.playlists = playlists;
    }

    /**
     * Creates the lock progress dialog once, with a cancel button that cancels the running
     * lockTask. The dismiss listener is set again on every call and runs onRefresh when the dialog
     * closes while the fragment is alive.
     */
    protected void showProgressDialog() {
        if (!isAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockTask != null) {
                        lockTask.cancel();
                    }
                }
            });
        }
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAlive()) {
                    return;
                }
                onRefresh();
            }
        });
        progressDialog.show();
    }

    protected void updateProgress(int progress) {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Routes results by request code. Code 197, the return from playback, reloads DataInfo for all
     * videos. Code 227 goes to whichever of deleteTask, renameTask or accessTask is set, checked
     * in that order, so if more than one is set, the earlier one gets the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (isAlive() && requestCode == 197) {
            loadMediaInfos(true);
            return;
        }

        if (requestCode == 227) {
            if (deleteTask != null) {
                deleteTask.handleResult(resultCode, data);
            } else if (renameTask != null) {
                renameTask.onActivityResult(resultCode, data);
            } else if (accessTask != null) {
                // The parked task becomes lockTask again, so the listener callbacks that check
                // lockTask find it while it finishes.
                lockTask = accessTask;
                accessTask = null;
                lockTask.onActivityResult(resultCode, data);
            }
            return;
        }

        // A granted write request resumes the rename through onGranted, and a refusal clears the
        // pending fields and cancels the rename. An OK result with no renameTask or Uri reaches
        // the end of the method without doing anything.
        if (requestCode == WRITE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (renameTask != null && pendingUri != null) {
                    renameTask.onGranted();
                    return;
                }
            } else {
                pendingUri = null;
                pendingOldPath = "";
                pendingNewName = "";
                if (renameTask != null) {
                    renameTask.onCancelled();
                }
                return;
            }
        } else if (data != null && requestCode == SAF_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The folder result is rejected with a toast unless its Uri is non-empty and equals
            // MediaFileManager.getPickerAuthority(). An accepted Uri gets persistable read and
            // write permission and is saved to preferences before the media root is set up.
            Uri treeUri = data.getData();
            if (treeUri == null) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }

            if (TextUtils.isEmpty(treeUri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), treeUri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }

            getActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPrefs.putString2(StringLookup.get("", ""), treeUri.toString());

            DocumentFile mediaDir = null;
            try {
                mediaDir = DocumentFile.fromTreeUri(getContext(), treeUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mediaDir != null) {
                Analytics.logEvent(StringLookup.get("", ""));
                MediaFileManager.findOrCreateMediaRoot(mediaDir);
                // Only a picker opened by requestFolderPermission continues the lock; the flag is
                // cleared first, so a repeated result does not start the lock twice.
                if (waitingForFolderAccess) {
                    waitingForFolderAccess = false;
                    startLock(pendingItems);
                }
            }
        } else if (requestCode == EDIT_PERMISSION_REQUEST_CODE) {
            // Result of the lock write request from showLockDialog: success continues to the
            // folder check, and refusal shows a toast while the fragment is alive.
            pendingPermission = false;
            if (resultCode == Activity.RESULT_OK) {
                lockOrRequestAccess();
            } else if (isAlive()) {
                ToastUtils.showToast(getString(R.string.required_edit_video_permission_fail));
            }
        }
    }

    /**
     * Inflates the layout without a parent, wires the views, registers for back presses and loads
     * history. When saved history exists, the list starts on the history adapter. rootView is
     * assigned last, and onViewCreated installs its listeners only when it is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepareState();
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.search_panel, null, false);
        initViews(root);
        if (getActivity() != null && getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
            ((org.videolan.vlc.application.BaseActivity) getActivity()).setOnBackPressListener(SearchFragment.this);
        }

        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }

        if (loadHistory() != null && loadHistory().size() > 0) {
            searchHistory = loadHistory();
            showHistory();
        }

        resultAdapter = new ResultAdapter();
        this.rootView = root;
        return root;
    }

    private void clearPlaylistCache() {
        playlistByPath = null;
    }

    /**
     * Splits the stored string on the looked-up separator and returns null when nothing is stored.
     * String.split treats the separator as a regular expression. A string without the separator
     * becomes a one-entry list.
     */
    private ArrayList<String> loadHistory() {
        Context context = ApplicationState.getAppContext();
        SharedPreferences prefs = PreferencesProvider.get(context);
        String historyData = prefs.getString(SEARCH_HISTORY_KEY, null);
        if (TextUtils.isEmpty(historyData)) {
            return null;
        }

        ArrayList<String> result = new ArrayList<>();
        if (historyData.contains(StringLookup.get("", ""))) {
            String[] split = historyData.split(StringLookup.get("", ""));
            for (int i = 0, n = split.length; i < n; i++) {
                result.add(split[i]);
            }
        } else {
            result.add(historyData);
        }

        return result;
    }

    /**
     * Copies the g() values of allVideos on the calling thread, then looks each one up in
     * MediaInfoDatabase on another thread and sends the non-null results to dataHandler as one
     * map. isMainThread chooses the database executor; otherwise a new thread is used. Nothing
     * runs when allVideos is empty.
     */
    private void loadMediaInfos(boolean isMainThread) {


        Runnable task = null;
        if (allVideos != null && !allVideos.isEmpty()) {
            final List<String> paths = new ArrayList<>(allVideos.size());
            for (MediaInfo info : allVideos) {
                paths.add(info.g());
            }
            task = new Runnable() {
                @Override
                public void run() {
                    MediaInfoDatabase infoStore = new MediaInfoDatabase(ApplicationState.getAppContext());
                    HashMap infoMap = new HashMap<>();
                    for (String path : paths) {
                        DataInfo dataInfo = infoStore.getMediaInfo(path);
                        if (dataInfo != null) {
                            infoMap.put(path, dataInfo);
                        }
                    }

                    dataHandler.obtainMessage(0, infoMap).sendToTarget();
                }
            };
        }

        if (task != null) {
            if (isMainThread) {
                MediaInfoDatabase.getExecutor().execute(task);
            } else {
                new Thread(task).start();
            }

        }
    }

    /**
     * Shows the filteredList entries followed by one deep-scan footer row; with no results, the
     * list has no rows at all, footer included. Each result row shows the name with the query
     * highlighted, resolution, subtitle flag, duration, favorite mark and a thumbnail, and its
     * more button opens the bottom sheet.
     */
    class ResultAdapter extends BaseAdapter implements View.OnClickListener {
        final SearchFragment fragment = SearchFragment.this;
        private CharSequence highlightText;

        public void setHighlightText(CharSequence highlightText) {
            this.highlightText = highlightText;
        }

        @Override
        public int getCount() {
            if (filteredList == null || filteredList.isEmpty()) {
                return 0;
            }
            // one extra row for the deep scan footer
            return filteredList.size() + 1;

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Type 1 is the footer at the last position and type 0 a result row; with 3 results,
         * getCount is 4 and position 3 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (getCount() == 0) {
                return 0;
            } else {
                if (position == getCount() - 1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.search_result_item, null));
                final MediaInfo info = filteredList.get(position);
                if (info == null) {
                    return null;
                }
                String mediaName = info.h();
                // Only the first case-insensitive occurrence is colored; the span starts at that
                // index and is as long as the highlight text.
                if (!TextUtils.isEmpty(highlightText) && mediaName.toLowerCase().contains(highlightText.toString().toLowerCase())) {
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                    SpannableString ss = new SpannableString(mediaName);
                    ss.setSpan(span, mediaName.toLowerCase().indexOf(highlightText.toString().toLowerCase()), mediaName.toLowerCase().indexOf(highlightText.toString().toLowerCase()) + highlightText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.findTextView(R.id.name).setText(ss);
                } else {
                    holder.findTextView(R.id.name).setText(mediaName);
                }

                TextView tvResolution = holder.findTextView(R.id.tv_resolution);
                ImageView ivSubtitle = holder.findImageView(R.id.iv_subtitle);

                // Shown as the smaller of height and width plus a looked-up suffix, so a 1920x1080
                // item shows 1080; a width of 0 or 1 hides the label.
                if (info.width > 1) {
                    tvResolution.setVisibility(View.VISIBLE);
                    tvResolution.setText(Math.min(info.height, info.width) + StringLookup.get("", ""));
                } else {
                    tvResolution.setVisibility(View.GONE);
                }
                ivSubtitle.setVisibility(info.hasSubtitle ? View.VISIBLE : View.GONE);
                holder.findTextView(R.id.duration).setText(info.getDurationText());
                // The more button and the row both carry the MediaInfo as their tag, and onClick
                // reads it back to open the sheet.
                holder.findView(R.id.more).setOnClickListener(this);
                holder.findView(R.id.more).setTag(info);
                holder.getRoot().setTag(info);
                if (holder.findView(R.id.ic_favorite) != null) {
                    holder.findView(R.id.ic_favorite).setVisibility(info.favorite ? View.VISIBLE : View.INVISIBLE);
                }

                View safTag = holder.findView(R.id.tv_saf_tag);
                if (!TextUtils.isEmpty(info.g()) && info.g().startsWith(StringLookup.get("", ""))) {
                    if (safTag != null) {
                        safTag.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (safTag != null) {
                        safTag.setVisibility(View.GONE);
                    }
                }

                // Items whose g() starts with the looked-up prefix get ShortVideoCoverTransform
                // with memory caching allowed; all others get ThumbnailTransform with the
                // duration.
                if (info.g().startsWith(StringLookup.get("", ""))) {
                    Glide.with(SearchFragment.this).load(info.g())
                            .centerCrop().dontAnimate().skipMemoryCache(false)
                            .transform(new ShortVideoCoverTransform(info.g(), getContext()))
                            .placeholder(R.drawable.cover_video_large)
                            .into(holder.findImageView(R.id.icon));
                } else {
                    Glide.with(SearchFragment.this).load(info.g())
                            .centerCrop().dontAnimate()
                            .transform(new ThumbnailTransform(info.g(), getContext(), info.getDuration()))
                            .placeholder(R.drawable.cover_video_large)
                            .into(holder.findImageView(R.id.icon));
                }
                return holder.getRoot();

            } else {
                ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.item_bottom_deep_scan_video, null));
                TextView deepScan = holder.findTextView(R.id.btn_deep_scan);
                deepScan.setTextColor(Color.parseColor(StringLookup.get("", "")));
                holder.findView(R.id.view_search_space).setVisibility(View.VISIBLE);
                deepScan.setOnClickListener(this);
                deepScan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                deepScan.getPaint().setAntiAlias(true);

                return holder.getRoot();
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.more) {
                MediaInfo info = (MediaInfo) v.getTag();
                showMoreMenu(v, info);
            } else if (v.getId() == R.id.btn_deep_scan) {
                Analytics.logClick(StringLookup.get("", ""));
                DialogHelper.showDeepScan(SearchFragment.this.getActivity(),
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                                    return;
                                }
                                ((MainActivity) getActivity()).setDialogShowing(true);
                            }
                        },
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                                    return;
                                }
                                ((MainActivity) getActivity()).setDialogShowing(false);
                            }
                        });
            }
        }

        /**
         * Builds the bottom sheet for one item. isFavorite keeps the state at open time, and
         * MoreMenuClickListener updates isFavoriteBoolean. On dismiss, any difference between the
         * two pushes the new state to the lists and posts a DataChangedEvent. The sheet's peek
         * height is set to the content's measured height, and the sheet is anchored to the top.
         */
        private void showMoreMenu(View v, final MediaInfo info) {
            toggleKeyboard(false, SearchFragment.this.searchInput);
            final TransparentBottomSheetDialog sheet = new TransparentBottomSheetDialog(v.getContext());

            View view = View.inflate(v.getContext(), R.layout.bottom_sheet_search, null);
            final boolean isFavorite = VideoFavoriteManager.getInstance().isFavorite(info.g());
            final boolean[] isFavoriteBoolean = new boolean[]{isFavorite};
            final AppCompatImageView ivFavorite = (AppCompatImageView) view.findViewById(R.id.iv_favorite);

            final LottieAnimationView lottieFavorite = view.findViewById(R.id.lottie_favorite);
            lottieFavorite.setAnimation(StringLookup.get("", ""));
            lottieFavorite.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the animation ends, the static icon comes back; the animation view is
                    // hidden only while the sheet is still showing.
                    if (!isAlive()) {
                        return;
                    }
                    if (ivFavorite != null) {
                        ivFavorite.setVisibility(View.VISIBLE);
                    }

                    if (lottieFavorite != null && sheet != null && sheet.isShowing()) {
                        lottieFavorite.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            if (ivFavorite != null) {
                ivFavorite.setImageResource(isFavorite ? R.drawable.ic_video_menu_favorite_s : R.drawable.ic_video_menu_favorite);
            }

            View viewConvertToMp3Point = view.findViewById(R.id.view_convert_to_mp3_point);
            AppCompatTextView tvVtmFreeTrial = (AppCompatTextView) view.findViewById(R.id.tv_vtm_free_trial);
            View.OnClickListener listener = new MoreMenuClickListener
                    (this, info, viewConvertToMp3Point, isFavoriteBoolean, ivFavorite, lottieFavorite, sheet);

            view.findViewById(R.id.convert_to_mp3).setOnClickListener(listener);
            view.findViewById(R.id.locate).setOnClickListener(listener);
            view.findViewById(R.id.delete).setOnClickListener(listener);
            view.findViewById(R.id.info).setOnClickListener(listener);
            view.findViewById(R.id.share).setOnClickListener(listener);
            view.findViewById(R.id.add_to_playlist).setOnClickListener(listener);
            view.findViewById(R.id.lock).setOnClickListener(listener);
            view.findViewById(R.id.rename).setOnClickListener(listener);

            TextView title = (TextView) view.findViewById(R.id.sheet_title);
            title.setText(info.h());

            view.findViewById(R.id.rl_favorite).setOnClickListener(listener);
            view.findViewById(R.id.unlock).setVisibility(View.GONE);

            // Outside trial mode, the convert badge shows until the stored convert flag is set,
            // unless a stored int is 19000 or more; in that case two flags are set and the badge
            // is hidden. In trial mode, a non-pro user sees the free-trial label while a stored
            // count is below 1.
            if (!FeatureFlags.isTrialMode()) {
                boolean hasConvert = SharedPrefs.getBoolean2(StringLookup.get("", ""), false);
                if (!hasConvert) {
                    boolean isShowConver = SharedPrefs.getInt2(StringLookup.get("", ""), -1) >= 19000;
                    if (isShowConver) {
                        SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                        SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                        viewConvertToMp3Point.setVisibility(View.GONE);
                    } else {
                        viewConvertToMp3Point.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                boolean isSub = AdCool.isPro();
                if (!isSub) {
                    boolean hasFreeTrial = SharedPrefs.getInt2(StringLookup.get("", ""), 0) < 1;
                    if (hasFreeTrial) {
                        tvVtmFreeTrial.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Conversion is not offered for items whose g() starts with the looked-up prefix.
            if (info.g().startsWith(StringLookup.get("", ""))) {
                view.findViewById(R.id.convert_to_mp3).setVisibility(View.GONE);
            }

            sheet.setContentView(view);
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isFavorite != isFavoriteBoolean[0]) {
                        Set<String> paths = new HashSet<>();
                        paths.add(info.g());
                        updateFavoriteState(paths, isFavoriteBoolean[0]);
                        EventBus.getDefault().post(new DataChangedEvent());
                    }
                    if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                        return;
                    }
                    ((MainActivity) getActivity()).setDialogShowing(false);
                }
            });
            sheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (!isAlive() || !(getActivity() instanceof MainActivity)) {
                        return;
                    }
                    ((MainActivity) getActivity()).setDialogShowing(true);
                }
            });
            // The parent is only present after setContentView, so this code follows it. measure(0,
            // 0) passes UNSPECIFIED specs, so the measured height is the content's natural height.
            View parent = ((View) view.getParent());
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            view.measure(0, 0);
            int measuredHeight = view.getMeasuredHeight();
            behavior.setPeekHeight(measuredHeight);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(params);
            sheet.show();

        }
    }

    /**
     * Wraps one inflated row and caches findViewById results by id in a SparseArray; an id that is
     * not found is not cached and is looked up again on every call.
     */
    private class ViewHolder {
        private View rootView;
        private SparseArray viewCache;

        public View getRoot() {
            return rootView;
        }

        public ImageView findImageView(int resId) {
            return (ImageView) findView(resId);
        }

        public TextView findTextView(int resId) {
            return (TextView) findView(resId);
        }

        public View findView(int resId) {
            View view = (View) viewCache.get(resId);
            if (view == null) {
                view = rootView.findViewById(resId);
                if (view != null) {
                    viewCache.put(resId, view);
                }
            }
            return view;
        }

        public ViewHolder(View root) {
            viewCache = viewCache == null ? new SparseArray<>() : viewCache;
            rootView = root;
        }
    }


    /**
     * Position 0 is a title row, and position p shows searchHistory entry p - 1; with no history,
     * the list is empty, title included.
     */
    private class HistoryAdapter extends BaseAdapter {


        @Override
        public int getCount() {

            if (searchHistory == null || searchHistory.size() == 0) {
                return 0;
            } else {
                // first row is the history title
                return searchHistory.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            // Entry rows use the base adapter's type, 0.
            return super.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == 1) {
                ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.history_title, null));
                return holder.getRoot();
            } else {
                ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.history_item, null));
                TextView textView = holder.findTextView(R.id.history_title);
                textView.setText(searchHistory.toArray()[position - 1].toString());
                holder.getRoot().setTag(searchHistory.toArray()[position - 1].toString());
                holder.findImageView(R.id.history_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position is checked against the current list size, since
                        // earlier removals may have shortened the list before this row was
                        // redrawn.
                        if (searchHistory == null || searchHistory.isEmpty()) {
                            return;
                        }
                        if (position - 1 >= searchHistory.size()) {
                            return;
                        }
                        searchHistory.remove(searchHistory.toArray()[position - 1].toString());
                        HistoryAdapter.this.notifyDataSetChanged();
                    }
                });

                return holder.getRoot();
            }
        }
    }
}
