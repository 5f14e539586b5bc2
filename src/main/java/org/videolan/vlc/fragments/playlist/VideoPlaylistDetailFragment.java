/*
 * Shows one video playlist under a collapsing header with a sortable list or grid, and runs
 * actions on chosen videos: removing them from the playlist, deleting files, locking, renaming,
 * sharing, copying to another playlist and showing properties. The playlist bean comes in as a
 * fragment argument, and bindPlayList loads its media into the shared videos list. sortVideos, the
 * adapter, the header thumbnail and every action then read and change that list. Actions work on
 * the shared selectedPaths set, which is filled from the adapter's selection or from the whole
 * list. Long tasks (DeleteTask, CopyTask, PendingPicker) report back through callbacks and
 * onActivityResult. EventBus keeps the screen in step with others: the fragment registers in
 * onAttach, unregisters in onDetach, and reloads from VideoPlayListManager on ItemAddEvent and
 * DataChangedEvent.
 */
package org.videolan.vlc.fragments.playlist;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.RSRuntimeException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdCool;
import com.google.android.material.appbar.AppBarLayout;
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

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.activities.VideoPlayListSelectAddActivity;
import unnamed.MediaQueue;
import org.videolan.vlc.content.FolderIndexer;
import org.videolan.vlc.content.VideoFavoriteManager;
import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.fragments.VideoFileListFragmentBase;
import org.videolan.vlc.utils.ABTestUtil;
import org.videolan.vlc.utils.widget.RoundImageView;
import org.videolan.vlc.utils.widget.ShadowLayout;

import unnamed.Analytics;
import unnamed.ApplicationState;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AppOpenAdHost;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.DataChangedEvent;
import unnamed.DeleteTask;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FastBlur;
import unnamed.FavoritesChangedEvent;
import unnamed.FeatureFlags;
import unnamed.FormatUtil;
import unnamed.GridSpacingDecoration;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import unnamed.ItemAddEvent;
import unnamed.ConvertTask;
import unnamed.PlaylistStore;
import unnamed.LoadingDialog;
import unnamed.ScanDialog;
import unnamed.SessionManager;
import unnamed.LockedCountEvent;
import unnamed.Logger;
import unnamed.MediaGroup;
import unnamed.PasswordEvent;
import unnamed.MediaPair;
import unnamed.MediaInfoDatabase;
import unnamed.MediaFileManager;
import unnamed.FileUtils;
import unnamed.MediaUtils;
import unnamed.PlaylistChangeEvent;
import unnamed.PlaylistPickerAdapter;
import unnamed.ActivityHost;
import unnamed.CopyTask;
import unnamed.PlaybackManager;
import unnamed.SharedPrefs;
import unnamed.PinLockFragment;
import unnamed.RenameEvent;
import unnamed.PendingPicker;
import unnamed.RenderScriptBlur;
import unnamed.Downloader;
import unnamed.ShareHelper;
import unnamed.ShortVideoCoverTransform;
import unnamed.SortConfig;
import unnamed.StringLookup;
import unnamed.ThemeUtils;
import unnamed.ThumbnailTransform;
import unnamed.ToastUtils;
import unnamed.TransparentBottomSheetDialog;
import unnamed.VideoPlaylistAdapter;
import unnamed.VideoSizeUtil;
import unnamed.MediaFiles;

/**
 * The host activity gets back presses through OnBackPressedListener. The toolbar menu, the
 * adapter's selection, long-click and data callbacks, and plain view clicks all come straight to
 * this fragment, so each handler here can be reached from several widgets and must check isAlive
 * and nulls on its own.
 */
public class VideoPlaylistDetailFragment extends BaseFragment implements org.videolan.vlc.application.BaseActivity.OnBackPressedListener, Toolbar.OnMenuItemClickListener, VideoPlaylistAdapter.OnSelectionChangedListener, VideoPlaylistAdapter.OnItemLongClickListener, View.OnClickListener, VideoPlaylistAdapter.OnDataChangedListener, ActivityHost {

    /**
     * Category string passed to Analytics.logEvent for each selection-mode menu action in
     * onMenuItemClick.
     */
    public static final String ANALYTICS_CATEGORY = StringLookup.get("", "");
    /**
     * onCreate appends playList.hashCode() to this prefix, so each playlist keeps its own saved
     * sort type under sortKey.
     */
    public static final String KEY_SORT_PREFIX = StringLookup.get("", "");
    /**
     * Paired with KEY_SORT_PREFIX: onCreate appends playList.hashCode() to this prefix to build
     * orderKey, which stores whether that playlist sorts descending.
     */
    public static final String KEY_ORDER_PREFIX = StringLookup.get("", "");

    /**
     * Values passed to adapter.setViewMode. applyViewMode gives only VIEW_MODE_SMALL a
     * GridLayoutManager, and refreshList and onViewCreated force VIEW_MODE_DETAIL whenever the
     * list is empty.
     */
    private static final int VIEW_MODE_DETAIL = 0;
    private static final int VIEW_MODE_SMALL = 1;
    private static final int VIEW_MODE_LARGE = 2;

    /**
     * Non-null only while a delete is running. onActivityResult checks it first for request code
     * 8467, before renameTask and accessTask, and every terminal callback sets it back to null.
     */
    private DeleteTask deleteTask;
    /**
     * Set by startRenameTask and cleared when the rename succeeds or fails. While it is set,
     * onActivityResult sends it the 8467 result and the write-request result.
     */
    private PendingPicker renameTask;
    /**
     * Index into SortConfig tables. sortTypeFromRadioId gives 0 name, 1 date, 2 size, 3 length, 4
     * play count. The value is read from SharedPrefs under sortKey and written back when the sort
     * dialog is confirmed.
     */
    private int sortType;
    private boolean sortDesc;
    private LinearLayout titleCountLayout;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private ShadowLayout headerIconBg;
    private RecyclerView.ItemDecoration gridDecoration;
    /**
     * Absolute app bar offset in pixels, updated on each offset change.
     */
    private int scrollOffset;
    private VideoPlayListManager.PlayListBean playList;
    /**
     * Collapse fraction from 0 (expanded) to 1 (fully collapsed). onSelectionChanged shows the
     * playlist name in the toolbar only when it is exactly 1.0.
     */
    private float collapseRatio;
    /**
     * Blurred header background that this fragment owns. clearHeaderImage recycles it before each
     * new thumbnail load and in onDestroyView.
     */
    private Bitmap blurBitmap;
    /**
     * Videos waiting to be locked while write or folder access is requested. It is set when the
     * lock is confirmed, read by lockVideos and lockWithFolderAccess, and set to null as soon as
     * lockVideos has handed it to the CopyTask.
     */
    private List<MediaInfo> pendingLockList;
    private ScanDialog lockProgressDialog;
    private RecyclerView recyclerView;
    private LoadingDialog progressDialog;
    private ArrayList<MediaInfo> videos;
    private PopupWindow morePopup;
    /**
     * The running lock CopyTask. It is null when no lock is running, and the progress dialog's
     * cancel button uses it.
     */
    private CopyTask lockTask;
    private CopyTask accessTask; // the lock task waiting for its storage grant
    private VideoPlaylistAdapter adapter;
    private BottomSheetDialog playlistSheet;
    private ImageView headerBg;
    private TextView titleView;
    private TextView countView;
    private TextView countView2;
    private TextView playAllView;
    private AppCompatImageView sortView;
    private RoundImageView headerIcon;
    private Toolbar toolbar;
    private View topBg;
    private View morePlace;
    /**
     * Theme colorPrimaryDark, read once in onCreate.
     */
    private int primaryDarkColor;
    private boolean resumed;
    /**
     * Forwarded pause, resume and release from the matching lifecycle callbacks when set.
     */
    ConvertTask lifecycleController;
    Downloader resumeCallback;
    /**
     * Request codes kept apart from 8467, which the delete, rename and lock-access flows share.
     * onActivityResult tells the folder picker, the bulk write grant for locking and the
     * single-file rename write request apart by these three values.
     */
    private int folderAccessRequestCode = 8468;
    private int editPermissionRequestCode = 8469;
    private int writeRequestCode = 8470;
    /**
     * 0 means nothing pending. 2 means lock the selected videos once the PasswordEvent arrives
     * from the PIN setup screen opened by checkPasswordThenLock.
     */
    private byte pendingPasswordAction = 0;
    /**
     * Paths the next action works on. onMenuItemClick and showPropertiesDialog can replace this
     * set with the adapter's own set, so later clears act on whichever set is current.
     */
    HashSet<String> selectedPaths = new HashSet<>();
    /**
     * Loaded in onCreateView from default SharedPreferences and applied by applyViewMode.
     */
    private int viewMode = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Last vertical offset reported by the app bar. It lives on the fragment, so it outlasts view
     * recreation, and onViewCreated reapplies it.
     */
    private int appBarOffset = 0;
    private String sortKey = StringLookup.get("", "");
    private String orderKey = StringLookup.get("", "");
    /**
     * Grid columns, read from the grid_mode_item_count resource in onCreateView and again in
     * onConfigurationChanged when the configuration changes.
     */
    protected int spanCount = 2;
    /**
     * Scroll distance over which the header collapses. It is computed on first use as 164dp minus
     * the status bar height.
     */
    private int collapseRange = 0;
    /**
     * Turns the app bar offset into collapseRatio and switches the header between a large title
     * with an icon and a toolbar title. Both are left alone while the adapter is in selection
     * mode, because the toolbar then shows the selection count.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
            appBarOffset = verticalOffset;
            if (collapseRange == 0) {
                // Computed lazily because the activity and status bar height are only reliable
                // once the view is laid out. Example: at 3x density 164dp is 492px, and with a
                // 72px status bar the range is 420px.
                collapseRange = DisplayUtils.dpToPx(getActivity(), 164.0F) - DisplayUtils.getStatusBarHeight(getContext());
            }
            scrollOffset = Math.abs(verticalOffset);
            float ratio = 1.0F;
            if (scrollOffset < collapseRange) {
                // Example with a 420px range: an offset of -210 gives scrollOffset 210 and a ratio
                // of 0.5. An offset of -420 or beyond keeps the default 1.0.
                ratio = scrollOffset >= 0 ? scrollOffset * 1.0F / collapseRange : 0.0F;
            }
            collapseRatio = ratio;
            if ((adapter == null || !adapter.isSelectionMode()) && playList != null && !adapter.isSelectionMode()) {
                // From 80% collapsed, the toolbar shows the playlist name and the big icon, icon
                // frame and title block are hidden. Below that, the toolbar title is emptied and
                // they are shown again.
                if (ratio >= 0.8) {
                    toolbar.setTitle(playList.isNameless() ? getString(R.string.my_favorite) : playList.getName());
                    // Alpha is the ratio scaled to 0–255 over white. For example, 0.9 gives alpha
                    // 229, so the title fades in as the header collapses.
                    toolbar.setTitleTextColor((int) (ratio * 255.0F) << 24 | 0xFFFFFF);
                    headerIcon.setVisibility(View.INVISIBLE);
                    headerIconBg.setVisibility(View.INVISIBLE);
                    titleCountLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                toolbar.setTitle("");
                headerIcon.setVisibility(View.VISIBLE);
                // The icon frame stays hidden when no blurred header image could be produced.
                if (!headerBgMissing) {
                    headerIconBg.setVisibility(View.VISIBLE);
                }
                titleCountLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * True after loadHeaderThumbnail found no item or the image failed to load. It keeps the icon
     * frame hidden during offset changes.
     */
    private boolean headerBgMissing = false;
    /**
     * Click handler for rows of the playlist picker sheet. A String tag opens the create-playlist
     * dialog. An Integer tag is one-based into getAllPlayLists(), so tag 3 picks index 2.
     */
    private View.OnClickListener playlistClickListener = new View.OnClickListener() {
        // Adds the selected videos to an existing playlist, unless every selected path is already
        // there, in which case only a message is shown.
        private void addToExistingPlaylist(int position) {
            VideoPlayListManager.PlayListBean playListBean = VideoPlayListManager.getInstance().getAllPlayLists().get(position);
            if (playListBean != null) {
                boolean currentPlayList = playList != null && playListBean.getPlayListId() == playList.getPlayListId();
                ArrayList<MediaInfo> addVideos = new ArrayList<>();
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    ArrayList<MediaInfo> existsVideos = VideoPlayListManager.getInstance().getPlayListMedia(playListBean);
                    int existsVideoCount = 0;
                    if (existsVideos != null && !existsVideos.isEmpty()) {
                        // Counts matches across all pairs of selected path and target item. With 3
                        // selected paths that are all in the target, the count reaches 3, equals
                        // the set size, and the add is refused.
                        for (String path : selectedPaths) {
                            for (MediaInfo mediaInfo : existsVideos) {
                                if (TextUtils.equals(path, mediaInfo.g())) {
                                    existsVideoCount++;
                                }
                            }
                        }
                    }
                    if (existsVideoCount != 0 && existsVideoCount == selectedPaths.size()) {
                        // A different playlist shown from the combined detail activity gets a
                        // popup through that activity. Otherwise a toast is shown.
                        if (!currentPlayList && getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                            ((VideoMusicPlaylistDetailActivity) getActivity()).showPopupForVideoPlaylist(playListBean, getString(R.string.video_already_exists));
                            return;
                        }
                        ToastUtils.showToastRes(R.string.video_already_exists);
                        return;
                    }
                    // Walks videos in list order, so the added items keep the current sort order
                    // rather than the order of the hash set.
                    for (MediaInfo video : videos) {
                        for (String path : selectedPaths) {
                            if (TextUtils.equals(path, video.g())) {
                                addVideos.add(video);
                            }
                        }
                    }
                    // True only when the host is the combined detail activity and the target is a
                    // different playlist.
                    boolean fromMusic = getActivity() instanceof VideoMusicPlaylistDetailActivity && !currentPlayList;
                    VideoPlayListManager.getInstance().addMediaFromFragment(VideoPlaylistDetailFragment.this, playListBean, addVideos, null, fromMusic);
                    selectedPaths.clear();
                }
            }
        }

        // Creates a new playlist named from the dialog input, registers it, then adds the selected
        // videos to it. The selection is cleared afterwards either way.
        private void createPlaylist(AppCompatEditText editText) {
            VideoPlayListManager.PlayListBean playListBean = new VideoPlayListManager.PlayListBean();
            ArrayList<MediaInfo> addVideos = new ArrayList<>();
            playListBean.setName(editText.getText().toString());
            if (selectedPaths != null && selectedPaths.size() > 0) {
                for (MediaInfo video : videos) {
                    for (String path : selectedPaths) {
                        if (TextUtils.equals(path, video.g())) {
                            addVideos.add(video);
                        }
                    }
                }
            }
            VideoPlayListManager.getInstance().addPlayList(playListBean);
            Analytics.logClick(StringLookup.get("", ""), StringLookup.get("", ""));
            boolean fromMusic = getActivity() instanceof VideoMusicPlaylistDetailActivity;
            VideoPlayListManager.getInstance().addMediaFromFragment(VideoPlaylistDetailFragment.this, playListBean, addVideos, null, fromMusic);
            selectedPaths.clear();
        }

        @Override
        public void onClick(View v) {
            // The sheet is closed before either action so a following dialog does not appear over
            // it.
            if (playlistSheet != null && playlistSheet.isShowing()) {
                playlistSheet.dismiss();
            }
            if (v.getTag() != null) {
                if (v.getTag() instanceof String) {
                    DialogHelper.showCreatePlaylistDialog(getActivity(), true, new DialogHelper.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(AppCompatEditText editText) {
                            createPlaylist(editText);
                        }
                    });
                    return;
                }
                if (v.getTag() instanceof Integer) {
                    addToExistingPlaylist((Integer) v.getTag() - 1);
                }
            }
        }
    };
    /**
     * Rename write-request state. startRenameTask resets it, onRequestWriteAccess fills it, and
     * onActivityResult clears it when the request is denied.
     */
    private Uri pendingWriteUri = null;
    private String pendingOldPath = "";
    private String pendingNewPath = "";
    /**
     * Set once MediaFileManager has sent a write request for locking. onActivityResult clears it
     * for editPermissionRequestCode.
     */
    private boolean waitingEditPermission = false;
    private boolean lockCompleted = false;
    private boolean refreshPending = false;
    /**
     * Marks that the folder picker was opened for a lock. onActivityResult continues with
     * lockVideos only when this is set, then resets it.
     */
    private boolean awaitingFolderAccess = false;

    /**
     * Opens the system tree picker, then 500ms later starts the guide activity on top of it if the
     * fragment is still alive. The host is told to skip one app-open ad, since returning from the
     * picker would otherwise look like a fresh app open.
     */
    private void requestFolderAccess() {
        awaitingFolderAccess = true;
        MediaFileManager.requestTreeAccess(this, folderAccessRequestCode);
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

    /**
     * Makes the bean the current playlist and reloads its media into videos. A null bean is
     * ignored, so the previous playlist and list stay in place.
     */
    private void bindPlayList(VideoPlayListManager.PlayListBean playListBean) {
        if (playListBean != null) {
            playList = playListBean;
            videos = VideoPlayListManager.getInstance().getPlayListMedia(playListBean);
            if (videos == null) {
                videos = new ArrayList<>();
            }
            if (countView != null) {
                // Counts of 0 and 1 use the singular n_video string and anything larger uses
                // n_videos.
                countView.setText(getString(videos.size() <= 1 ? R.string.n_video : R.string.n_videos, videos.size()));
            }
            if (countView2 != null) {
                countView2.setText(StringLookup.get("", "") + videos.size() + StringLookup.get("", ""));
            }
            if (playAllView != null) {
                playAllView.setVisibility(videos.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
            if (countView2 != null) {
                countView2.setVisibility(videos.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
            if (sortView != null) {
                sortView.setVisibility(!videos.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
            // Despite its name, this call rebuilds the toolbar menu, choosing the empty-playlist
            // menu when there are no videos.
            setBottomDialogBgVisible(videos == null || videos.isEmpty());
        }
    }

    /**
     * Copies the selected paths into a list and passes it to ShareHelper. It does nothing when the
     * selection is empty.
     */
    private void shareSelected() {
        if (selectedPaths != null && selectedPaths.size() != 0) {
            List<String> list = new ArrayList<>();
            list.addAll(selectedPaths);
            ShareHelper.share(getActivity(), list, null, StringLookup.get("", ""));
        }
    }

    /**
     * Deletes the playlist. If the check option is set and there are videos, every video path is
     * selected and deleteSelected later removes the files and the playlist together. Otherwise
     * only the playlist record is removed and the screen closes.
     */
    private void showDeletePlaylistDialog() {
        DialogHelper.showCheckConfirmDialog(getActivity(), getString(R.string.delete_playlist_title), getString(R.string.delete_video_playlist_content), getString(R.string.also_delete_video), R.string.cancel, R.string.delete, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isAlive()) {
                    return;
                }
                Logger.debug(StringLookup.get("", ""));
                // which == 1: the "also delete video files" option is checked
                if (which == 1 && videos != null && !videos.isEmpty()) {
                    selectedPaths.clear();
                    for (MediaInfo mediaInfo : videos) {
                        selectedPaths.add(mediaInfo.g());
                    }
                    Logger.debug(StringLookup.get("", ""));
                    confirmDeleteSelected(true);
                    return;
                }
                Logger.debug(StringLookup.get("", ""));
                // Only the playlist record goes here; the video files are left untouched.
                VideoPlayListManager.getInstance().removePlayList(playList);
                EventBus.getDefault().post(new PlaylistChangeEvent());
                ToastUtils.showToastRes(R.string.delete_success);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Shows the overflow popup with rename and delete-playlist entries, anchored at the top end of
     * morePlace with a 16dp horizontal offset. Closing the popup refreshes the data.
     */
    private void showMoreMenu() {
        if (!isAlive()) {
            return;
        }
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_video_playlist_detail_more, null);
        View tvRename = popupView.findViewById(R.id.tv_more_rename);
        View tvDeletePlaylist = popupView.findViewById(R.id.tv_more_delete_playlist);
        morePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isAlive()) {
                    return;
                }
                refreshData();
            }
        });
        morePopup.setBackgroundDrawable(new ColorDrawable());
        int margin = DisplayUtils.dpToPx(getContext(), 16.0F);
        morePopup.showAtLocation(morePlace, Gravity.TOP | Gravity.END, margin, 0);
        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAlive()) {
                    return;
                }
                // The popup is dismissed before the chosen dialog opens, so its dismiss listener
                // runs first.
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                switch (view.getId()) {
                    case R.id.tv_more_delete_playlist:
                        Analytics.logClick(StringLookup.get("", ""), StringLookup.get("", ""));
                        showDeletePlaylistDialog();
                        break;
                    case R.id.tv_more_rename:
                        Analytics.logClick(StringLookup.get("", ""), StringLookup.get("", ""));
                        showRenamePlaylistDialog();
                        break;
                    default:
                        break;
                }
            }
        };
        tvRename.setOnClickListener(menuListener);
        tvDeletePlaylist.setOnClickListener(menuListener);
    }

    /**
     * Offers removal of the selected videos. The check option deletes the files through
     * confirmDeleteSelected(false), which also removes them from this playlist. Without it, only
     * the playlist entries are removed.
     */
    final void showRemoveVideosDialog() {
        DialogHelper.showCheckConfirmDialog(getActivity(), getString(R.string.remove_video), getString(R.string.remove_video_form_playlist), getString(R.string.also_delete_video2), R.string.cancel, R.string.remove, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isAlive()) {
                    return;
                }
                // which == 1: the "also delete video files" option is checked
                if (which == 1) {
                    confirmDeleteSelected(false);
                    return;
                }
                removeSelectedFromPlaylist();
                EventBus.getDefault().post(new PlaylistChangeEvent());
            }
        });
    }

    /**
     * Shows the shared LoadingDialog, creating it on first use as a non-cancelable, indeterminate
     * dialog. When showSuffix is true, a suffix string is added to the title.
     */
    private void showProgress(int strRes, boolean showSuffix) {
        if (!isAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String title = getString(strRes);
        if (showSuffix) {
            title = title + StringLookup.get("", "");
        }
        progressDialog.setMessage(title);
        progressDialog.show();
    }

    /**
     * Inverse of sortTypeFromRadioId: maps a sort type to its radio button id through
     * SortConfig.RADIO_IDS, so sort must be a valid index of that array.
     */
    private int getSortRadioIndex(int sort) {
        return SortConfig.RADIO_IDS[sort];
    }

    /**
     * Maps a sort radio id to the sort type stored in sortType. An unknown id gives -1.
     */
    private int sortTypeFromRadioId(int checkId) {
        switch (checkId) {
            case R.id.sort_by_date:
                return 1;
            case R.id.sort_by_length:
                return 3;
            case R.id.sort_by_name:
                return 0;
            case R.id.sort_by_play_count:
                return 4;
            case R.id.sort_by_size:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Shows a bottom sheet of playlists handled by playlistClickListener. playlistSheet is kept so
     * a click can dismiss it and is cleared on dismiss. In the combined detail activity, the
     * activity's dim background is switched on while the sheet shows and off when it closes.
     */
    final void showAddToPlaylistDialog() {
        RecyclerView rv = new RecyclerView(getActivity());
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        PlaylistPickerAdapter pickerAdapter = new PlaylistPickerAdapter(getActivity());
        pickerAdapter.setOnItemClickListener(playlistClickListener);
        rv.setAdapter(pickerAdapter);
        playlistSheet = DialogHelper.showBottomSheet(getActivity(), rv, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                playlistSheet = null;
                if (getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                    ((VideoMusicPlaylistDetailActivity) getActivity()).setBottomDialogBgVisible(false);
                }
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (playlistSheet != null && getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                    ((VideoMusicPlaylistDetailActivity) getActivity()).setBottomDialogBgVisible(true);
                }
            }
        });
    }

    /**
     * Collects, in list order, the items whose path value is selected and sends them to
     * confirmLockVideos. An empty selection stops here, and confirmLockVideos also stops when
     * nothing matched.
     */
    void lockSelectedVideos() {
        if (!isAlive()) {
            return;
        }
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            return;
        }
        List<MediaInfo> list = new ArrayList<>();
        if (videos != null && !videos.isEmpty()) {
            for (MediaInfo mediaInfo : videos) {
                if (selectedPaths.contains(mediaInfo.g())) {
                    list.add(mediaInfo);
                }
            }
        }
        confirmLockVideos(list);
    }

    /**
     * Shows item properties. Any count other than one (including zero) gives a total-size dialog
     * that adds up the p field of matching items. Exactly one item gives the full property layout.
     */
    final void showPropertiesDialog() {
        if (!isAlive()) {
            return;
        }
        // Falls back to the adapter's selection when the shared set is empty but the list is still
        // in selection mode.
        if ((selectedPaths == null || selectedPaths.isEmpty()) && adapter != null && adapter.isSelectionMode()) {
            selectedPaths = adapter.getSelectedPaths();
        }
        if (selectedPaths.size() != 1) {
            long size = 0L;
            if (videos != null && !videos.isEmpty()) {
                for (MediaInfo mediaInfo : videos) {
                    if (selectedPaths.contains(mediaInfo.g())) {
                        size += mediaInfo.p;
                    }
                }
            }
            DialogHelper.showTotalSizeDialog(getActivity(), getString(R.string.n_videos, selectedPaths.size()), size);
            return;
        }
        MediaInfo mediaInfo = null;
        if (videos != null && !videos.isEmpty()) {
            for (MediaInfo info : videos) {
                if (selectedPaths.contains(info.g())) {
                    mediaInfo = info;
                    break;
                }
            }
        }
        if (mediaInfo == null) {
            return;
        }
        final View vLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_property, null, false);
        TextView tvName = vLayout.findViewById(R.id.value_name);
        tvName.setText(mediaInfo.h());
        String path;
        // Items whose path starts with the looked-up prefix take their location from field k, then
        // from the b field of their data info, and finally from the path itself. Other items show
        // the parent directory of the path.
        if (mediaInfo.g().startsWith(StringLookup.get("", ""))) {
            String realMediaPath = mediaInfo.k;
            path = (realMediaPath != null) ? MediaUtils.getDisplayPath(realMediaPath) : "";
            if (TextUtils.isEmpty(path) && null != mediaInfo.getDataInfo() && null != mediaInfo.getDataInfo().b) {
                path = MediaUtils.getDisplayPath(mediaInfo.getDataInfo().b);
            }
            if (TextUtils.isEmpty(path)) {
                path = mediaInfo.g();
            }
        } else {
            path = new File(mediaInfo.g()).getParent();
        }
        TextView tvLocation = vLayout.findViewById(R.id.value_location);
        tvLocation.setText(path);
        TextView tvSize = vLayout.findViewById(R.id.value_size);
        // Shows the size both in formatted form and as the raw number grouped with US separators.
        tvSize.setText(String.format(Locale.ENGLISH, StringLookup.get("", ""), FormatUtil.formatFileSize(mediaInfo.p), NumberFormat.getNumberInstance(Locale.US).format(mediaInfo.p)));
        TextView tvDate = vLayout.findViewById(R.id.value_date);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        tvDate.setText(dateFormat.format(new Date(mediaInfo.getLastModified())));
        TextView tvLength = vLayout.findViewById(R.id.value_length);
        tvLength.setText(AppUtils.formatDuration(mediaInfo.getDuration()));
        String format = FileUtils.getFileExtension(mediaInfo.h());
        if (null == format) {
            vLayout.findViewById(R.id.format_layout).setVisibility(View.GONE);
        } else {
            TextView tvFormat = vLayout.findViewById(R.id.value_format);
            tvFormat.setText(format);
        }

        String resolution;
        // Uses the stored width and height only when both are non-zero. Otherwise it reads the
        // resolution from the file, and a null result hides the row.
        if (0 != mediaInfo.width && 0 != mediaInfo.height) {
            resolution = String.format(Locale.ENGLISH, StringLookup.get("", ""), mediaInfo.width, mediaInfo.height);
        } else {
            resolution = MediaFiles.readResolution(mediaInfo.g());
        }
        if (null == resolution) {
            vLayout.findViewById(R.id.resolution_layout).setVisibility(View.GONE);
        } else {
            TextView tvResolution = vLayout.findViewById(R.id.value_resolution);
            tvResolution.setText(resolution);
        }
        // The dialog opens only from the completion callback of loadMediaProperties, and only if
        // the fragment is still alive then.
        VideoSizeUtil.loadMediaProperties((TableLayout) vLayout.findViewById(R.id.property_layout), mediaInfo.g(), () -> {
            if (!isAlive()) {
                return;
            }
            DialogHelper.showPropertyDialog(getActivity(), vLayout, null);
        });
    }

    /**
     * Sizes grid cells so spanCount columns fit the screen width. The width loses one 12dp gap
     * between each pair of columns and a 16dp margin on each side, and the height is 9/16 of the
     * width. Example: 1080px wide at 3x with 2 columns gives (1080 − 36 − 96) / 2 = 474 by 267.
     */
    private void updateItemSize() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(StringLookup.get("", ""));
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Number of gaps between columns, one fewer than spanCount.
        int center = spanCount - 1;
        int margin = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 12.0F);
        int indent = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 16.0F);

        itemWidth = Math.round((float) (metrics.widthPixels - center * margin - indent * 2) / spanCount);
        itemHeight = Math.round(itemWidth * 9.0F / 16.0F);
        adapter.setItemSize(itemWidth, itemHeight);
    }

    /**
     * If a PIN already exists, it locks at once. Otherwise it flags lockRequested and either locks
     * at once when the AB test skips the password, or opens PIN setup with pendingPasswordAction 2
     * so that onPassWordSet finishes the lock.
     */
    private void checkPasswordThenLock() {
        if (PinLockFragment.isPinEnabled()) {
            pendingPasswordAction = 0;
            lockSelectedVideos();
            return;
        }
        Analytics.lockRequested = true;
        if (ABTestUtil.skipLockPassword()) {
            lockSelectedVideos();
            return;
        }
        pendingPasswordAction = 2;
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PinLockFragment.newInstance2(2, pendingPasswordAction), true);
    }

    /**
     * Packs the playlist bean into the arguments. onCreate reads it back under the same key and
     * relies on it being present.
     */
    public static VideoPlaylistDetailFragment newInstance(VideoPlayListManager.PlayListBean playListBean) {
        VideoPlaylistDetailFragment fragment = new VideoPlaylistDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(StringLookup.get("", ""), playListBean);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Starts a DeleteTask for a snapshot of the selected paths. On success, the matching items are
     * dropped from videos and the playlist is updated: the whole playlist is removed when
     * deletePlaylist is true, otherwise only the deleted entries. Failure and cancel dismiss the
     * progress dialog and refresh the screen.
     */
    private void deleteSelected(final boolean deletePlaylist) {
        if (isAlive() && selectedPaths != null) {
            ArrayList<String> paths = new ArrayList<>(selectedPaths);
            final Runnable onDeleted = new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    dismissProgress();
                    List<MediaInfo> removedItems = new ArrayList<>();
                    boolean needClearRecent = false;
                    if (videos != null && !videos.isEmpty()) {
                        Iterator<MediaInfo> iterator = videos.iterator();
                        while (iterator.hasNext()) {
                            MediaInfo mediaInfo = iterator.next();
                            // Matching here uses selectedPaths as it is when the callback runs,
                            // not the snapshot handed to the task.
                            if (selectedPaths.contains(mediaInfo.g())) {
                                // If any removed item has its o flag set, a preference is set to 1
                                // and a DataChangedEvent with different flags is posted.
                                if (mediaInfo.o) {
                                    needClearRecent = true;
                                }
                                removedItems.add(mediaInfo);
                                iterator.remove();
                            }
                        }
                        if (needClearRecent) {
                            SharedPrefs.putInt2(StringLookup.get("", ""), 1);
                        }
                    }
                    if (needClearRecent) {
                        EventBus.getDefault().post(new DataChangedEvent(false, false, false, true));
                    } else {
                        EventBus.getDefault().post(new DataChangedEvent(true, false));
                    }
                    if (deletePlaylist) {
                        VideoPlayListManager.getInstance().removePlayList(playList);
                        ToastUtils.showToastRes(R.string.delete_success);
                    } else {
                        VideoPlayListManager.getInstance().removeMedia(playList, removedItems, videos, null);
                        VideoPlayListManager.getInstance().setMediaCount(playList, videos.size());
                        ToastUtils.showToast(getString(R.string.removed_successfully));
                    }
                    EventBus.getDefault().post(new PlaylistChangeEvent(true));
                    refreshList();
                    // An empty list hides play-all, the second count and sort, and shows a zero
                    // count.
                    if (videos.isEmpty()) {
                        playAllView.setVisibility(View.INVISIBLE);
                        countView2.setVisibility(View.INVISIBLE);
                        sortView.setVisibility(View.INVISIBLE);
                        countView.setText(getString(R.string.n_videos, 0));
                        countView2.setText(StringLookup.get("", ""));
                    }
                    if (deletePlaylist && getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            };
            // This fragment subscribes on the main thread, so posting from the main thread runs
            // onItemChange at once and reloads videos from VideoPlayListManager before the task
            // starts.
            EventBus.getDefault().post(new DataChangedEvent());
            deleteTask = new DeleteTask(paths, new DeleteTask.Callback() {
                @Override
                public void onPermissionRequired() {
                    if (isAlive()) {
                        dismissProgress();
                        if (deleteTask != null) {
                            deleteTask.requestPermission(VideoPlaylistDetailFragment.this, 8467);
                        }
                    }
                }

                @Override
                public void onStarted() {
                    if (!isAlive()) {
                        return;
                    }
                    showProgress(R.string.delete, true);
                }

                @Override
                public void onCancelled() {
                    deleteTask = null;
                    if (!isAlive()) {
                        return;
                    }
                    dismissProgress();
                    refreshList();
                    EventBus.getDefault().post(new PlaylistChangeEvent(true));
                }

                @Override
                public void onDeleted() {
                    deleteTask = null;
                    onDeleted.run();
                }

                @Override
                public void onFailed() {
                    deleteTask = null;
                    if (!isAlive()) {
                        return;
                    }
                    dismissProgress();
                    refreshList();
                    EventBus.getDefault().post(new PlaylistChangeEvent(true));
                    DialogHelper.showMessageDialog(getActivity(), getString(R.string.delete_failed), getString(R.string.delete_failed_cant_write), R.string.ok, null);
                }
            });
            deleteTask.start(true);
        }
    }

    /**
     * If the file now playing is among the selection, the player is stopped before deleting.
     * Either way deleteSelected runs with the same flag.
     */
    private void stopPlaybackThenDelete(boolean deletePlaylist) {
        String playingMediaFilePath = PlaybackManager.getInstance().getCurrentPath();
        if (playingMediaFilePath != null && selectedPaths.contains(playingMediaFilePath)) {
            PlaybackManager.getInstance().stop(getActivity(), true);
            deleteSelected(deletePlaylist);
            return;
        }
        deleteSelected(deletePlaylist);
    }

    /**
     * Starts a CopyTask over the given items and updates the lock progress dialog. When it
     * finishes, locked items are removed from the list and the playlist and a success toast or
     * dialog is shown. pendingLockList is set to null right after start, since the task already
     * holds the list.
     */
    private void lockVideos(List<MediaInfo> mediaInfos) {
        lockCompleted = false;
        lockTask = new CopyTask();
        lockTask.start(mediaInfos, new CopyTask.CopyTaskListener() {
            @Override
            public void onProgress(int progress) {
                updateLockProgress(progress);
            }

            @Override
            public void onMoveFailed(String packageName) {
                // A move that needs a grant stores the task in accessTask and requests access with
                // 8467. onActivityResult moves it back into lockTask and resumes it.
                dismissLockDialog();
                if (isAlive() && lockTask != null) {
                    accessTask = lockTask;
                    lockTask.requestAccess(VideoPlaylistDetailFragment.this, 8467);
                }
            }

            @Override
            public void onError(String path) {
                lockTask = null;
                dismissLockDialog();
                lockCompleted = false;
                if (!isAlive()) {
                    return;
                }
                ToastUtils.showToastRes(R.string.lock_failed);
            }

            @Override
            public void onCancelled(Set filePaths) {
                // The files in filePaths are dropped from the visible list before refreshing.
                lockCompleted = true;
                ToastUtils.showToastRes(R.string.cancel_unlock);
                lockTask = null;
                EventBus.getDefault().post(new DataChangedEvent());
                if (!isAlive()) {
                    return;
                }
                if (filePaths != null && videos != null && !videos.isEmpty()) {
                    Iterator<MediaInfo> iterator = videos.iterator();
                    while (iterator.hasNext()) {
                        if (filePaths.contains(iterator.next().g())) {
                            iterator.remove();
                        }
                    }
                }
                refreshList();
            }

            @Override
            public void onFinished(Set successMarkedFilePaths, int successMarkCount, int alreadyMarkCount, String password, boolean isWithPwd) {
                dismissLockDialog();
                lockCompleted = true;
                lockTask = null;
                EventBus.getDefault().post(new DataChangedEvent());
                // Broadcasting and FolderIndexer.removeAll run even if the fragment is gone. Only
                // the UI updates below depend on isAlive.
                for (Object path : successMarkedFilePaths) {
                    MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), (String) path);
                }
                FolderIndexer.removeAll(successMarkedFilePaths);
                if (!isAlive()) {
                    return;
                }
                List<MediaInfo> lockedItems = new ArrayList<>();
                if (videos != null && !videos.isEmpty()) {
                    Iterator<MediaInfo> iterator = videos.iterator();
                    boolean needClearRecent = false;
                    while (iterator.hasNext()) {
                        MediaInfo mediaInfo = iterator.next();
                        if (successMarkedFilePaths.contains(mediaInfo.g())) {
                            // As in deleteSelected, an item with its o flag set sets the shared
                            // preference to 1.
                            if (mediaInfo.o) {
                                needClearRecent = true;
                            }
                            lockedItems.add(mediaInfo);
                            iterator.remove();
                        }
                    }
                    if (needClearRecent) {
                        SharedPrefs.putInt2(StringLookup.get("", ""), 1);
                    }
                }
                Analytics.logAction(StringLookup.get("", ""));
                VideoPlayListManager.getInstance().removeMedia(playList, lockedItems, videos, null);
                EventBus.getDefault().post(new PlaylistChangeEvent());
                refreshList();
                if (playAllView != null) {
                    playAllView.setVisibility(videos != null && !videos.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
                if (countView2 != null) {
                    countView2.setVisibility(videos != null && !videos.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
                if (sortView != null) {
                    sortView.setVisibility(videos != null && !videos.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
                // A saved flag chooses a short toast over the success dialog. The dialog tells a
                // MainActivity host when it is showing.
                if (SharedPrefs.getBoolean2(StringLookup.get("", ""), false)) {
                    Fragment fragment = VideoPlaylistDetailFragment.this;
                    ToastUtils.showToast(successMarkCount > 1 ? fragment.getString(R.string.lock_videos_success, successMarkCount)
                            : fragment.getString(R.string.lock_video_success, successMarkCount));
                } else {
                    DialogHelper.showLockSuccessDialog(getActivity(), successMarkCount, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (isAlive() && getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).setDialogShowing(false);
                            }
                        }
                    }, new DialogInterface.OnShowListener() {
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
            public void onStart() {
                if (!isAlive()) {
                    return;
                }
                Analytics.logAction(StringLookup.get("", ""));
                showLockProgressDialog(false);
            }
        });
        pendingLockList = null;
    }

    /**
     * With a persisted tree root, it makes sure the media root exists and locks the pending items.
     * Otherwise it opens the folder picker, and onActivityResult resumes through
     * awaitingFolderAccess.
     */
    private void lockWithFolderAccess() {
        if (!isAlive()) {
            return;
        }
        DocumentFile root = MediaFileManager.getPersistedRootDocument(getContext());
        if (root != null) {
            MediaFileManager.findOrCreateMediaRoot(root);
            lockVideos(pendingLockList);
            return;
        }
        requestFolderAccess();
    }

    /**
     * Opens the long-click selection screen with the whole list, the pressed path, the current
     * sort and the playlist.
     */
    private void showLongClickSelect(String path) {
        MediaGroup mediaGroup = new MediaGroup("", playList.getName(), videos);
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), VideoPlaylistDetailLongClickSelectFragment.newInstance(mediaGroup, path, sortType, sortDesc, playList), true);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the header icon from the given item and fills the header background with a blur of it.
     * It returns the item's path value, which sortVideos saves as the playlist artwork. A null
     * item gives default art, marks the header image missing and returns null.
     */
    private String loadHeaderThumbnail(MediaInfo mediaInfo) {
        // Drops and recycles the previous blur before a new one can replace it.
        clearHeaderImage();
        if (mediaInfo == null) {
            headerBgMissing = true;
            headerBg.setImageDrawable(null);
            headerBg.setImageResource(0);
            headerBg.setBackgroundColor(Color.parseColor(StringLookup.get("", "")));
            headerIconBg.setVisibility(View.INVISIBLE);
            headerIcon.setImageResource(R.drawable.ic_playlist_thumb_default);
            topBg.setVisibility(View.GONE);
            return null;
        }
        boolean isPrivate = mediaInfo.g().startsWith(StringLookup.get("", ""));
        // Items whose path starts with the looked-up prefix use the cover transform. Others use
        // the thumbnail transform, which also takes the duration.
        Transformation<Bitmap> transform = isPrivate ? new ShortVideoCoverTransform(mediaInfo.g(), getContext()) : new ThumbnailTransform(mediaInfo.g(), getActivity(), mediaInfo.getDuration());
        Glide.with(this).asBitmap().load(mediaInfo.g()).dontAnimate().transform(transform).placeholder(R.drawable.ic_playlist_thumb_default).into(new BitmapImageViewTarget(headerIcon) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed load hides the icon frame and shows the header as a flat color.
                headerBgMissing = true;
                headerIconBg.setVisibility(View.INVISIBLE);
                headerBg.setImageDrawable(null);
                headerBg.setImageResource(0);
                headerBg.setBackgroundColor(Color.parseColor(StringLookup.get("", "")));
            }

            @Override
            protected void setResource(Bitmap result) {
                if (result != null && !result.isRecycled()) {
                    headerIcon.setImageBitmap(result);
                    Bitmap blurred = null;
                    Bitmap copy = null;
                    boolean failed = false;
                    // Work on a mutable copy no larger than 300px before blurring
                    try {
                        int width = result.getWidth();
                        int height = result.getHeight();
                        if (width <= 300 && height <= 300) {
                            copy = result.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            // Scales so the longer side becomes 300px. Example: 600x400 gives
                            // min(0.5, 0.75) = 0.5 and a 300x200 copy; each side is at least 1px.
                            float scale = Math.min(300f / width, 300f / height);
                            Bitmap scaled = Bitmap.createScaledBitmap(result, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
                            // A scaled bitmap that is not mutable is copied again, and the
                            // immutable intermediate is recycled straight away.
                            copy = scaled.isMutable() ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
                            if (copy != scaled) {
                                scaled.recycle();
                            }
                        }
                    } catch (Throwable t) {
                        failed = true;
                    }
                    if (!failed) {
                        if (copy == null) {
                            return;
                        }
                        try {
                            // Tries RenderScript with radius 25 and falls back to FastBlur only on
                            // RSRuntimeException. Any other throwable marks the blur as failed.
                            try {
                                blurred = RenderScriptBlur.blur(getActivity(), copy, 25);
                            } catch (RSRuntimeException rse) {
                                blurred = FastBlur.blur(copy, 25, true);
                            }
                        } catch (Throwable t) {
                            failed = true;
                        }
                        // The working copy is recycled only when the blur returned a different
                        // bitmap. If it returned the same object, that object becomes blurBitmap
                        // and must stay alive.
                        if (!failed && copy != blurred && !copy.isRecycled()) {
                            copy.recycle();
                        }
                    }
                    if (failed && copy != null && !copy.isRecycled()) {
                        copy.recycle();
                    }
                    // On failure blurred is still null, so the background keeps whatever
                    // clearHeaderImage left.
                    blurBitmap = blurred;
                    if (blurBitmap != null && !blurBitmap.isRecycled()) {
                        headerBg.setImageBitmap(blurBitmap);
                        headerBgMissing = false;
                    }
                }
            }
        });
        topBg.setVisibility(View.GONE);
        return mediaInfo.g();
    }

    /**
     * Asks before locking. On confirm it stores the list, then on API 30+ without all-files access
     * (and unless it is a single item with its o flag set) it first requests write access for the
     * paths. editPermissionRequestCode in onActivityResult then continues with
     * lockWithFolderAccess. Otherwise it locks right away.
     */
    private void confirmLockVideos(final List<MediaInfo> lockList) {
        if (!isAlive()) {
            return;
        }
        int size = lockList.size();
        if (size == 0) {
            return;
        }
        DialogHelper.showConfirmDialog(getActivity(),
                getString(size > 1 ? R.string.lock_videos_title : R.string.lock_video_title, size),
                getString(size > 1 ? R.string.lock_video_desc : R.string.lock_1_video_desc),
                R.string.cancel, R.string.add, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) {
                            return;
                        }
                        SessionManager.INSTANCE.updatePending();
                        Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
                        Analytics.logAction(StringLookup.get("", ""));
                        dialog.dismiss();
                        pendingLockList = lockList;
                        // True only for a one-item list whose single item has its o flag set. Then
                        // the write-access request is skipped.
                        boolean singlePrivate = lockList.size() == 1 ? lockList.get(0).o : false;
                        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager() && !singlePrivate) {
                            Set<String> paths = new HashSet<>();
                            for (MediaInfo info : lockList) {
                                paths.add(info.g());
                            }
                            if (paths != null && !paths.isEmpty()) {
                                MediaFileManager.requestWriteAccess(VideoPlaylistDetailFragment.this, paths, editPermissionRequestCode, new MediaFileManager.WriteRequestCallback() {
                                    @Override
                                    public void onStart() {
                                        showProgress(R.string.loading, false);
                                    }

                                    @Override
                                    public void onRequested() {
                                        waitingEditPermission = true;
                                    }

                                    @Override
                                    public void onFinished() {
                                        dismissProgress();
                                    }
                                });
                                return;
                            }
                            lockWithFolderAccess();
                            return;
                        }
                        lockVideos(pendingLockList);
                    }
                });
        Analytics.logAction(StringLookup.get("", ""));
    }

    /**
     * Rebuilds the toolbar: back icon, menu (empty or full variant) and custom action buttons. The
     * add button gets tag 2 and the more button tag 1, and onClick acts only on tag 1.
     */
    private void setBottomDialogBgVisible(boolean empty) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_playlist_back);
            toolbar.getMenu().clear();
            toolbar.inflateMenu(empty ? R.menu.menu_video_playlist_more_empty : R.menu.menu_video_playlist_more);
            MenuItem add = toolbar.getMenu().findItem(R.id.add);
            if (add != null) {
                View custom = add.getActionView();
                if (custom != null) {
                    AppCompatImageButton btn = custom.findViewById(R.id.btn_custom);
                    if (btn != null) {
                        btn.setImageResource(R.drawable.ic_menu_add);
                        btn.setTag(2);
                        btn.setOnClickListener(this);
                    }
                }
            }
            MenuItem more = toolbar.getMenu().findItem(R.id.more);
            if (more != null) {
                View custom = more.getActionView();
                if (custom != null) {
                    AppCompatImageButton btn = custom.findViewById(R.id.btn_custom);
                    if (btn != null) {
                        btn.setImageResource(R.drawable.ic_playlist_more);
                        btn.setTag(1);
                        btn.setOnClickListener(this);
                    }
                }
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            toolbar.setOnMenuItemClickListener(this);
        }
    }

    /**
     * The ImageView lets go of the bitmap before it is recycled, so it is never asked to draw a
     * recycled bitmap.
     */
    private void clearHeaderImage() {
        if (headerBg != null) {
            headerBg.setImageDrawable(null);
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    /**
     * Removes the selected items from this playlist only; files are not touched. It updates the
     * stored media count and posts a PlaylistChangeEvent. refreshList runs even when nothing
     * matched, so selection mode ends either way.
     */
    private void removeSelectedFromPlaylist() {
        if (selectedPaths != null && !selectedPaths.isEmpty() && null != videos && !videos.isEmpty()) {
            List<MediaInfo> removeList = new ArrayList<>();
            for (int index = 0; index < videos.size(); index++) {
                MediaInfo mediaInfo = videos.get(index);
                if (selectedPaths.contains(mediaInfo.g())) {
                    removeList.add(mediaInfo);
                }
            }
            if (removeList.size() > 0) {
                videos.removeAll(removeList);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                VideoPlayListManager.getInstance().removeMedia(playList, removeList, videos, null);
                VideoPlayListManager.getInstance().setMediaCount(playList, videos.size());
                ToastUtils.showToast(getString(R.string.removed_successfully));
                EventBus.getDefault().post(new PlaylistChangeEvent());
                if (videos.isEmpty()) {
                    playAllView.setVisibility(View.INVISIBLE);
                    countView2.setVisibility(View.INVISIBLE);
                    sortView.setVisibility(View.INVISIBLE);
                    countView.setText(getString(R.string.n_videos, 0));
                    countView2.setText(StringLookup.get("", ""));
                }
            }
            refreshList();
        }
    }

    /**
     * Starts the rename flow for one item and shows the rename dialog. Callbacks drive the
     * progress dialog, permission requests (code 8467 for moves, writeRequestCode for MediaStore
     * write requests on API 30+) and, on success, the in-place update of the list, database and
     * playlist store.
     */
    final void startRenameTask(final MediaInfo mediaInfo) {
        // Captures the item's o flag before the rename changes the item.
        final boolean isMainStorage = mediaInfo.o;
        pendingWriteUri = null;
        pendingOldPath = "";
        pendingNewPath = "";
        renameTask = new PendingPicker(mediaInfo.g(), mediaInfo, new PendingPicker.RenameCallback() {
            @Override
            public void onMoved() {
                if (!isAlive()) {
                    return;
                }
                dismissProgress();
                if (renameTask != null) {
                    renameTask.startPermissionRequest(VideoPlaylistDetailFragment.this, 8467);
                }
            }

            @Override
            public void onFailure() {
                renameTask = null;
                if (!isAlive()) {
                    return;
                }
                dismissProgress();
                ToastUtils.showToastRes(R.string.rename_failed);
            }

            public void onRequestWriteAccess(String oldName, String newName) {
                // On API 30+ it looks up the MediaStore Uri of the old file and launches the
                // system write-consent request. onActivityResult then calls onGranted or
                // onCancelled on renameTask. If no Uri is found, nothing is launched.
                if (Build.VERSION.SDK_INT >= 30) {
                    pendingWriteUri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), oldName);
                    if (pendingWriteUri != null) {
                        pendingOldPath = oldName;
                        pendingNewPath = newName;
                        List<Uri> list = new ArrayList<>(1);
                        list.add(pendingWriteUri);
                        PendingIntent pendingIntent = MediaStore.createWriteRequest(getContext().getContentResolver(), list);
                        try {
                            startIntentSenderForResult(pendingIntent.getIntentSender(), writeRequestCode, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException ex) {
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                if (!isAlive()) {
                    return;
                }
                showProgress(R.string.rename, true);
            }

            @Override
            public void onRenamed(String oldName, String newName, Object model) {
                renameTask = null;
                if (!isAlive()) {
                    return;
                }
                dismissProgress();
                String savedTitle = "";
                String privateTitle;
                // When the new name starts with the looked-up prefix, the title comes from the
                // model's h() value. Otherwise the title is built from the new path.
                if (!TextUtils.isEmpty(newName) && newName.startsWith(StringLookup.get("", "")) && model instanceof MediaInfo) {
                    privateTitle = ((MediaInfo) model).h();
                } else {
                    privateTitle = "";
                }
                List<MediaInfo> delFromContentOb = new ArrayList<>();
                ArrayList<MediaInfo> updateToContentOb = new ArrayList<>();
                if (oldName != null && newName != null && videos != null && !videos.isEmpty()) {
                    for (MediaInfo info : videos) {
                        String location = info.g();
                        // Path matching ignores case. Each match adds a stub holding the old name
                        // and duration for removal from the playlist store, and the real item is
                        // updated in place with the new name and title.
                        if (location != null && location.equalsIgnoreCase(oldName)) {
                            MediaInfo delMediaInfo = new MediaInfo();
                            delMediaInfo.C(oldName);
                            delMediaInfo.z(info.getDuration());
                            delFromContentOb.add(delMediaInfo);

                            info.C(newName);
                            if (!TextUtils.isEmpty(privateTitle)) {
                                savedTitle = privateTitle;
                            } else {
                                savedTitle = AppUtils2.getTitleFromPath(newName);
                            }
                            info.B(savedTitle);
                            updateToContentOb.add(info);
                            MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), newName);
                        }
                    }
                }
                // Stores the new title in a preference only when the renamed item had its o flag
                // set.
                if (isMainStorage && !TextUtils.isEmpty(savedTitle)) {
                    SharedPrefs.putString2(StringLookup.get("", ""), savedTitle);
                }
                List<MediaPair<String, String>> changes = Collections.singletonList(new MediaPair<>(oldName, newName));
                new MediaInfoDatabase(ApplicationState.getAppContext()).updateValuesAsync(changes);
                // Both old and new names are broadcast unless the old name starts with the
                // looked-up prefix.
                if (oldName != null && !oldName.startsWith(StringLookup.get("", ""))) {
                    MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), newName);
                    MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), oldName);
                }
                for (MediaInfo info : updateToContentOb) {
                    Logger.debug(StringLookup.get("", "") + info.h() + StringLookup.get("", "") + info.g());
                }
                // The old-name stubs are removed from the playlist first, then the renamed items
                // are written back.
                VideoPlayListManager.getInstance().removeMedia(playList, delFromContentOb, videos, null);
                VideoPlayListManager.getInstance().updateVideos(playList, updateToContentOb);
                EventBus.getDefault().post(new RenameEvent(oldName, newName, false));
                EventBus.getDefault().post(new DataChangedEvent(true, false));
                EventBus.getDefault().post(new PlaylistChangeEvent());
                if (adapter != null) {
                    // The partial payload lets the adapter rebind item contents without full
                    // rebinding.
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new VideoFileListFragmentBase.PartialUpdatePayload());
                }
                MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), oldName);
            }
        });
        renameTask.showRenameDialog(this);
    }

    /**
     * Renames the playlist in a custom dialog. The width is 86% of the shorter screen side on
     * large screens and 312dp otherwise; a 1600x2560 screen gives 1376px. A name equal to any
     * playlist's name, including the current one, shows an error and disables the button.
     */
    private void showRenamePlaylistDialog() {
        if (!isAlive()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_rename_edittext).create();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            Point screenPointer = DisplayUtils.getScreenSize(getActivity());
            int dialogMaxWidth = DisplayUtils.dpToPx(getActivity(), 312.0F);
            lp.width = DisplayUtils.isLargeScreen(getActivity()) ? (int) (Math.min(screenPointer.x, screenPointer.y) * 0.86) : dialogMaxWidth;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
            dialog.show();
            final AppCompatTextView tvTitle = dialog.findViewById(R.id.tv_title);
            final AppCompatEditText etContent = dialog.findViewById(R.id.et_content);
            final AppCompatTextView tvError = dialog.findViewById(R.id.tv_error);
            final AppCompatTextView tvButton1 = dialog.findViewById(R.id.tv_button1);
            final AppCompatTextView tvButton2 = dialog.findViewById(R.id.tv_button2);
            tvTitle.setText(R.string.rename);
            tvButton1.setText(R.string.cancel);
            tvButton2.setText(R.string.rename);
            etContent.setText(playList.getName());
            etContent.setBackgroundResource(R.drawable.bg_dialog_edittext);
            etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // The keyboard is shown 100ms after focus is gained.
                        etContent.postDelayed(() -> DialogHelper.setSoftInputVisible(etContent, true), 100L);
                    }
                }
            });
            tvButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.setSoftInputVisible(etContent, false);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isAlive()) {
                        return;
                    }
                    final String newName = etContent.getText().toString();
                    // An empty name on the button just closes the dialog with nothing changed.
                    if (TextUtils.isEmpty(newName)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }
                    List<VideoPlayListManager.PlayListBean> playlists = VideoPlayListManager.getInstance().getAllPlayLists();
                    if (playlists != null && !playlists.isEmpty()) {
                        for (VideoPlayListManager.PlayListBean videoPlaylist : playlists) {
                            // TextUtils.equals is case-sensitive, so names that differ only in
                            // case are accepted.
                            if (TextUtils.equals(newName, videoPlaylist.getName())) {
                                Logger.debug(StringLookup.get("", ""));
                                tvError.setVisibility(View.VISIBLE);
                                tvButton2.setTextColor(Color.parseColor(StringLookup.get("", "")));
                                tvButton2.setEnabled(false);
                                return;
                            }
                        }
                    }
                    DialogHelper.hideSoftInput(getContext(), etContent);
                    VideoPlayListManager.getInstance().setName(playList, newName);
                    EventBus.getDefault().post(new PlaylistChangeEvent());
                    if (titleView != null) {
                        titleView.setText(playList.getName());
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // The rename button starts disabled and is enabled only by the text watcher after an
            // edit.
            tvButton2.setEnabled(false);
            tvButton2.setTextColor(Color.parseColor(StringLookup.get("", "")));
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (null == dialog) {
                        return;
                    }
                    tvError.setVisibility(View.GONE);
                    // Any edit hides the duplicate error. Empty text disables the button and
                    // switches the field to its empty background.
                    if (TextUtils.isEmpty(s)) {
                        tvButton2.setTextColor(Color.parseColor(StringLookup.get("", "")));
                        tvButton2.setEnabled(false);
                        etContent.setBackgroundResource(R.drawable.bg_dialog_edittext_empty);
                    } else {
                        tvButton2.setTextColor(Color.parseColor(StringLookup.get("", "")));
                        tvButton2.setEnabled(true);
                        etContent.setBackgroundResource(R.drawable.bg_dialog_edittext);
                    }
                }
            });
            etContent.requestFocus();
            etContent.selectAll();
            etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only IME_ACTION_GO is handled, with the same empty and duplicate checks as
                    // the rename button. It returns true to consume the action once handled.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        final String newName = etContent.getText().toString();
                        if (TextUtils.isEmpty(newName)) {
                            return false;
                        }
                        List<VideoPlayListManager.PlayListBean> playlists = VideoPlayListManager.getInstance().getAllPlayLists();
                        if (playlists != null && !playlists.isEmpty()) {
                            for (VideoPlayListManager.PlayListBean videoPlaylist : playlists) {
                                if (TextUtils.equals(newName, videoPlaylist.getName())) {
                                    Logger.debug(StringLookup.get("", ""));
                                    tvError.setVisibility(View.VISIBLE);
                                    tvButton2.setTextColor(Color.parseColor(StringLookup.get("", "")));
                                    tvButton2.setEnabled(false);
                                    return true;
                                }
                            }
                        }
                        DialogHelper.hideSoftInput(getContext(), etContent);
                        VideoPlayListManager.getInstance().setName(playList, newName);
                        EventBus.getDefault().post(new PlaylistChangeEvent());
                        if (titleView != null) {
                            titleView.setText(playList.getName());
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Swaps any old grid decoration for one built from 12dp spacing, 16dp edges and the current
     * spanCount, so decorations never stack.
     */
    protected void updateGridDecoration() {
        if (gridDecoration != null) {
            recyclerView.removeItemDecoration(gridDecoration);
            gridDecoration = null;
        }
        gridDecoration = new GridSpacingDecoration(DisplayUtils.dpToPx(getActivity(), 12.0F), DisplayUtils.dpToPx(getActivity(), 16.0F), spanCount, 0, 0);
        recyclerView.addItemDecoration(gridDecoration);
    }

    /**
     * Shows the per-video action sheet from this playlist. Delete is hidden, remove-from-playlist
     * is shown and add-to-playlist is relabelled as copy. Favorite toggles go into favoriteState,
     * and on dismiss a changed state is applied to the list and a DataChangedEvent is posted.
     */
    public void showVideoBottomSheet(final MediaInfo videoInfo) {
        final BottomSheetDialog sheet = new TransparentBottomSheetDialog(getContext());
        final View view = View.inflate(getContext(), R.layout.bottom_sheet_video, null);
        final AppCompatImageView favorites = view.findViewById(R.id.iv_favorite);
        final boolean isFavorites = VideoFavoriteManager.getInstance().isFavorite(videoInfo.g());
        final LottieAnimationView favoritesAnim = view.findViewById(R.id.lottie_favorite);
        favoritesAnim.setAnimation(StringLookup.get("", ""));
        // When the favorite animation ends, the static icon comes back and the animation view is
        // hidden while the sheet is still up.
        favoritesAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAlive()) {
                    return;
                }
                if (favorites != null) {
                    favorites.setVisibility(View.VISIBLE);
                }
                if (favoritesAnim != null && sheet != null && sheet.isShowing()) {
                    favoritesAnim.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        // One-element array so PlaylistMenuClickListener can change the favorite state the dismiss
        // listener compares.
        final boolean[] favoriteState = {isFavorites};

        View transfer = view.findViewById(R.id.view_convert_to_mp3_point);
        View trialTip = view.findViewById(R.id.tv_vtm_free_trial);
        if (favorites != null) {
            favorites.setImageResource(isFavorites ? R.drawable.ic_video_menu_favorite_s : R.drawable.ic_video_menu_favorite);
        }
        PlaylistMenuClickListener menuClickListener = new PlaylistMenuClickListener(this, sheet, videoInfo, transfer, favoriteState, favorites, favoritesAnim);

        // Non-VIP users without the saved flag see the convert marker unless a stored counter has
        // reached 19000. In that case two flags are saved and the marker is hidden. VIP users who
        // are not pro and whose stored count is below 1 see the trial tip.
        if (!FeatureFlags.isVip()) {
            if (!SharedPrefs.getBoolean2(StringLookup.get("", ""), false)) {
                if (SharedPrefs.getInt2(StringLookup.get("", ""), -1) >= 19000) {
                    SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                    SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                    transfer.setVisibility(View.GONE);
                } else {
                    transfer.setVisibility(View.VISIBLE);
                }
            }
        } else if (!AdCool.isPro() && SharedPrefs.getInt2(StringLookup.get("", ""), 0) < 1) {
            trialTip.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.convert_to_mp3).setOnClickListener(menuClickListener);
        view.findViewById(R.id.lock).setOnClickListener(menuClickListener);
        view.findViewById(R.id.unlock).setOnClickListener(menuClickListener);
        view.findViewById(R.id.info).setOnClickListener(menuClickListener);
        view.findViewById(R.id.delete).setVisibility(View.GONE);
        view.findViewById(R.id.share).setOnClickListener(menuClickListener);
        view.findViewById(R.id.rename).setOnClickListener(menuClickListener);
        view.findViewById(R.id.rl_favorite).setOnClickListener(menuClickListener);
        view.findViewById(R.id.add_to_playlist).setOnClickListener(menuClickListener);
        view.findViewById(R.id.remove_playlist).setOnClickListener(menuClickListener);
        view.findViewById(R.id.remove_playlist).setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.add_to_playlist);
        textView.setText(R.string.copy_to_playlist);
        TextView name = view.findViewById(R.id.sheet_title);
        name.setText(videoInfo.h());
        // Items whose path starts with the looked-up prefix do not offer conversion.
        if (!TextUtils.isEmpty(videoInfo.g()) && videoInfo.g().startsWith(StringLookup.get("", ""))) {
            view.findViewById(R.id.convert_to_mp3).setVisibility(View.GONE);
        }

        DialogHelper.setupBottomSheet(sheet, view);
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                    ((VideoMusicPlaylistDetailActivity) getActivity()).setBottomDialogBgVisible(false);
                }
                // Only a changed favorite state is pushed out, through setLockedState and a
                // DataChangedEvent.
                if (isFavorites != favoriteState[0]) {
                    Set<String> paths = new HashSet<>();
                    paths.add(videoInfo.g());
                    setLockedState(paths, favoriteState[0]);
                    EventBus.getDefault().post(new DataChangedEvent());
                }
            }
        });
        sheet.setOnShowListener(dialog -> {
            if (getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                ((VideoMusicPlaylistDetailActivity) getActivity()).setBottomDialogBgVisible(true);
            }
        });
        sheet.show();
    }

    /**
     * Shows the lock progress dialog, creating it once. Its cancel button cancels the running
     * lockTask, and dismissing it refreshes the data.
     */
    protected void showLockProgressDialog(boolean cancelable) {
        if (!isAlive()) {
            return;
        }
        if (lockProgressDialog == null) {
            lockProgressDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockTask != null) {
                        lockTask.cancel();
                    }
                }
            });
        }
        lockProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAlive()) {
                    return;
                }
                refreshData();
            }
        });
        lockProgressDialog.show();
    }

    /**
     * Shows the sort dialog. typeOrder holds the chosen type and order holds a bitmask of
     * descending types. OK applies both, sorts, updates the adapter and saves them under sortKey
     * and orderKey.
     */
    protected void showSortDialog() {
        final FormatUtil.ValueHolder typeOrder = new FormatUtil.ValueHolder(sortType);
        // Bit n set means sort type n is descending
        final FormatUtil.ValueHolder order = new FormatUtil.ValueHolder(sortDesc ? 1 << sortType : 0);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_sort).create();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Point screenPointer = DisplayUtils.getScreenSize(getContext());
        int dialogMaxWidth = DisplayUtils.dpToPx(getContext(), 312.0F);
        lp.width = DisplayUtils.isLargeScreen(getActivity()) ? (int) (Math.min(screenPointer.x, screenPointer.y) * 0.86) : dialogMaxWidth;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
        dialog.show();
        View tvCancel = dialog.findViewById(R.id.tv_cancel);
        View tvOk = dialog.findViewById(R.id.tv_ok);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (adapter != null) {
                    sortType = (Integer) typeOrder.value;
                    // Example: type 1 with mask 6 (bits 1 and 2) gives 6 & 2 = 2 > 0, so
                    // descending. Mask 4 gives 4 & 2 = 0, so ascending.
                    sortDesc = (((Integer) order.value) & 1 << ((Integer) typeOrder.value)) > 0;
                    sortVideos();
                    ToastUtils.showToastRes(SortConfig.SORT_TOAST_RES[sortType][sortDesc ? 1 : 0]);
                    adapter.setSort(sortType, sortDesc);
                    adapter.notifyDataSetChanged();
                    SharedPrefs.putInt2(sortKey, sortType);
                    SharedPrefs.putBoolean2(orderKey, sortDesc);
                }
            }
        });
        final View divider = dialog.findViewById(R.id.view_divider_line);
        RadioGroup sortGroup = dialog.findViewById(R.id.sort_by);
        final RadioGroup orderGroup = dialog.findViewById(R.id.sort_by_order);
        final RadioButton orderAsc = orderGroup.findViewById(R.id.sort_by_asc);
        final RadioButton orderDesc = orderGroup.findViewById(R.id.sort_by_desc);
        final RadioGroup.OnCheckedChangeListener orderListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                if (checkId == R.id.sort_by_desc) {
                    // Checking descending sets the current type's bit and checking ascending
                    // clears it. For type 1, mask 4 becomes 6 and back to 4.
                    order.value = 1 << ((Integer) typeOrder.value) | ((Integer) order.value);
                    return;
                }
                order.value = ~(1 << ((Integer) typeOrder.value)) & ((Integer) order.value);
            }
        };

        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // Play-count sort hides the order choice and clears its bit, so it always applies
                // as ascending.
                if (checkId == R.id.sort_by_play_count) {
                    orderGroup.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    order.value = ~(1 << ((Integer) typeOrder.value)) & ((Integer) order.value);
                } else {
                    orderGroup.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                int sort = sortTypeFromRadioId(checkId);
                // Order labels follow the chosen type through SortConfig.SORT_TOAST_RES, which the
                // OK handler also uses for its toast.
                orderAsc.setText(SortConfig.SORT_TOAST_RES[sort][0]);
                orderDesc.setText(SortConfig.SORT_TOAST_RES[sort][1]);
                typeOrder.value = sort;
                // The order listener is detached while the order radio is set in code, so that
                // update cannot rewrite the mask.
                orderGroup.setOnCheckedChangeListener(null);
                orderGroup.check((((Integer) order.value) & 1 << ((Integer) typeOrder.value)) > 0 ? R.id.sort_by_desc : R.id.sort_by_asc);
                orderGroup.setOnCheckedChangeListener(orderListener);
            }
        });
        orderGroup.setOnCheckedChangeListener(orderListener);
        // This first check fires the sort listener above, which sets the labels and the order
        // radio for the current type.
        sortGroup.check(getSortRadioIndex((Integer) typeOrder.value));
    }

    /**
     * Sorts videos in place, hands it to the adapter, reloads the header from the new first item
     * and saves that item's path as the playlist artwork. An empty list changes nothing, including
     * the artwork.
     */
    protected void sortVideos() {
        if (videos != null && !videos.isEmpty()) {
            MediaQueue.sortItemsBy(videos, sortType, sortDesc);
            if (adapter != null) {
                adapter.setData(videos);
            }
            MediaInfo first = videos != null && !videos.isEmpty() ? videos.get(0) : null;
            String cover = loadHeaderThumbnail(first);
            VideoPlayListManager.getInstance().setArtwork(playList, cover);
        }
    }

    protected void updateLockProgress(int progress) {
        if (!isAlive()) {
            return;
        }
        if (lockProgressDialog != null && lockProgressDialog.isShowing()) {
            lockProgressDialog.setProgress(progress);
        }
    }

    /**
     * Leaving selection mode restores the playlist name only when the header is fully collapsed
     * and leaves it empty otherwise. In selection mode, the title shows the count in white.
     */
    @Override
    public void onSelectionChanged(boolean actionMode, int selection) {
        if (!actionMode) {
            String title = "";
            if (collapseRatio == 1.0F && playList != null) {
                title = playList.getName();
            }
            toolbar.setTitle(title);
            return;
        }
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getResources().getString(R.string.n_selected, selection));
    }

    /**
     * Called by the adapter after it changes data, so the header follows whatever item is now
     * first.
     */
    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadHeaderThumbnail(videos != null && !videos.isEmpty() ? videos.get(0) : null);
    }

    /**
     * Sets the adapter's view mode and puts a GridLayoutManager with spacing on the recycler for
     * SMALL, or a LinearLayoutManager without spacing for the other modes. When the current layout
     * manager already decides the branch, it only calls notifyDataSetChanged.
     */
    protected void applyViewMode() {
        if (adapter == null) {
            return;
        }
        adapter.setViewMode(viewMode);
        if (viewMode == VIEW_MODE_SMALL) {
            if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                adapter.notifyDataSetChanged();
                return;
            }
            recyclerView.setLayoutManager(new GridLayoutManager(ApplicationState.getAppContext(), spanCount));
            updateGridDecoration();
        } else if (viewMode == VIEW_MODE_LARGE) {
            if (recyclerView.getLayoutManager() != null && !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                adapter.notifyDataSetChanged();
                return;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false));
            if (gridDecoration != null) {
                recyclerView.removeItemDecoration(gridDecoration);
                gridDecoration = null;
            }
        } else {
            if (recyclerView.getLayoutManager() != null && !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                adapter.notifyDataSetChanged();
                return;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false));
            if (gridDecoration != null) {
                recyclerView.removeItemDecoration(gridDecoration);
                gridDecoration = null;
            }
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemLongClick(int position, String path) {
        showLongClickSelect(path);
    }

    /**
     * Deletes the selection straight away when DeleteTask says no confirmation is needed.
     * Otherwise it asks first. When deleting a whole playlist, Cancel leaves the screen without
     * removing anything.
     */
    protected void confirmDeleteSelected(final boolean deletePlaylist) {
        if (!isAlive()) {
            return;
        }
        if (!DeleteTask.requiresConfirmation(selectedPaths)) {
            stopPlaybackThenDelete(deletePlaylist);
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title_message, null);
        TextView title = content.findViewById(R.id.tv_title);
        TextView message = content.findViewById(R.id.tv_message);
        title.setText(getString(R.string.delete_video_dialog_title));
        message.setText(getString(R.string.delete_video_dialog_desc));
        new AlertDialog.Builder(getActivity())
                .setView(content)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new TreeMap<String, String>().put(StringLookup.get("", ""), String.valueOf(selectedPaths.size()));
                        dialog.dismiss();
                        stopPlaybackThenDelete(deletePlaylist);
                    }
                })
                .setNegativeButton(R.string.cancel, deletePlaylist ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) {
                            return;
                        }
                        dialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                } : null)
                .show();
    }

    /**
     * Resets the screen after an action: it clears the selection, leaves selection mode, forces
     * the linear detail layout when the list is empty, updates both counts and rebuilds the
     * toolbar menu.
     */
    protected void refreshList() {
        if (!isAlive()) {
            return;
        }
        final boolean empty = videos == null || videos.isEmpty();
        if (adapter != null) {
            adapter.clearSelection();
            adapter.setSelectionMode(false);
            if (empty) {
                adapter.setViewMode(VIEW_MODE_DETAIL);
                recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false));
                if (gridDecoration != null) {
                    recyclerView.removeItemDecoration(gridDecoration);
                    gridDecoration = null;
                }
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        if (countView != null) {
            // An empty list shows the singular string with 0. Otherwise the plural is used only
            // above one.
            countView.setText(empty ? getString(R.string.n_video, 0) : getString(videos.size() > 1 ? R.string.n_videos : R.string.n_video, videos.size()));
        }
        if (countView2 != null) {
            countView2.setText(empty ? StringLookup.get("", "") : StringLookup.get("", "") + videos.size() + StringLookup.get("", ""));
        }
        setBottomDialogBgVisible(empty);
    }

    /**
     * Sends system results to the flow that requested them. Code 8467 goes to deleteTask,
     * renameTask or accessTask, in that order. writeRequestCode finishes or cancels the rename.
     * folderAccessRequestCode stores the tree grant and may resume a lock.
     * editPermissionRequestCode continues or aborts locking.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DocumentFile root = null;
        if (requestCode == 8467) {
            if (deleteTask != null) {
                deleteTask.handleResult(resultCode, intent);
            } else if (renameTask != null) {
                renameTask.onActivityResult(resultCode, intent);
            } else if (accessTask != null) {
                // The stored lock task becomes current again before it gets the result.
                lockTask = accessTask;
                accessTask = null;
                lockTask.onActivityResult(resultCode, intent);
            }
        } else if (requestCode == writeRequestCode) {
            Logger.debug(StringLookup.get("", ""));
            if (resultCode == Activity.RESULT_OK) {
                Logger.debug(StringLookup.get("", ""));
                Logger.debug(StringLookup.get("", "") + (renameTask != null));
                Logger.debug(StringLookup.get("", "") + (pendingWriteUri != null));
                if (renameTask != null && pendingWriteUri != null) {
                    Logger.debug(StringLookup.get("", ""));
                    Logger.debug(StringLookup.get("", ""));
                    renameTask.onGranted();
                }
            } else {
                Logger.debug(StringLookup.get("", ""));
                // A denied write request clears the pending rename data and cancels the rename
                // task.
                pendingWriteUri = null;
                pendingOldPath = "";
                pendingNewPath = "";
                if (renameTask != null) {
                    renameTask.onCancelled();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null && requestCode == folderAccessRequestCode && resultCode == Activity.RESULT_OK) {
            Uri uri = intent.getData();
            if (uri == null) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            if (TextUtils.isEmpty(uri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            // The returned Uri string must equal MediaFileManager.getPickerAuthority() exactly.
            // Any other folder is refused with the same message as a missing Uri.
            if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), uri.toString())) {
                ToastUtils.showToast(getContext().getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
                return;
            }
            // Takes persistable read and write access and saves the Uri string, so later locks can
            // use getPersistedRootDocument without asking again.
            getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPrefs.putString2(StringLookup.get("", ""), uri.toString());
            try {
                root = DocumentFile.fromTreeUri(getContext(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (root != null) {
                Analytics.logAction(StringLookup.get("", ""));
                MediaFileManager.findOrCreateMediaRoot(root);
                if (awaitingFolderAccess) {
                    awaitingFolderAccess = false;
                    lockVideos(pendingLockList);
                }
            }
        } else if (requestCode == editPermissionRequestCode) {
            // Without the grant it only shows a message, and pendingLockList stays unused.
            waitingEditPermission = false;
            if (resultCode == Activity.RESULT_OK) {
                lockWithFolderAccess();
                return;
            }
            if (isAlive()) {
                ToastUtils.showToast(getString(R.string.required_edit_video_permission_fail));
            }
        }
    }

    /**
     * Registration here is paired with unregistering in onDetach, so events arrive across view
     * recreation as long as the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Consumes back while items are selected, ending selection through refreshList. Otherwise the
     * host handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (adapter.isSelectionMode()) {
            refreshList();
            return true;
        }
        return false;
    }

    /**
     * Play-all starts the whole list from index 0 through the host, which must be the combined
     * detail activity. The sort icon opens the sort dialog and a custom button tagged 1 opens the
     * more menu.
     */
    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }
        if (v.getId() == R.id.play_all) {
            Analytics.logClick(StringLookup.get("", ""), StringLookup.get("", ""));
            if (null != videos && !videos.isEmpty()) {
                MediaGroup mediaGroup = new MediaGroup("", playList.getName(), videos);
                ((VideoMusicPlaylistDetailActivity) getActivity()).playMedia(mediaGroup, videos.get(0), this, 0, false);
            }
        } else if (v.getId() == R.id.iv_sort_video) {
            showSortDialog();
        } else if (v.getId() == R.id.btn_custom && v.getTag() instanceof Integer && (Integer) v.getTag() == 1) {
            showMoreMenu();
        }
    }

    /**
     * The grid column resource can differ per configuration. When it changes, cell sizes are
     * recomputed and an active grid gets the new span count and spacing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter == null) {
            return;
        }
        int gridCount = getResources().getInteger(R.integer.grid_mode_item_count);
        if (gridCount != spanCount) {
            spanCount = gridCount;
            updateItemSize();
            if (recyclerView != null && viewMode == VIEW_MODE_SMALL && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(gridCount);
                updateGridDecoration();
                adapter.relayout(recyclerView);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The argument must hold a playlist bean, because playList is read right after binding to
     * build the per-playlist preference keys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        primaryDarkColor = ThemeUtils.getAttrColor(getActivity(), R.attr.colorPrimaryDark);
        bindPlayList((VideoPlayListManager.PlayListBean) getArguments().getParcelable(StringLookup.get("", "")));
        sortKey = KEY_SORT_PREFIX + playList.hashCode();
        orderKey = KEY_ORDER_PREFIX + playList.hashCode();
    }

    /**
     * Builds the views and adapter, restores the saved sort and view mode, and shows the first
     * data. The adapter must exist before updateItemSize, which passes sizes to it. sortType and
     * sortDesc must be loaded before sortVideos runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_playlist_detail, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_playlist_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        if (videos != null && !videos.isEmpty()) {
            toolbar.inflateMenu(R.menu.menu_video_playlist_more);
        } else {
            toolbar.inflateMenu(R.menu.menu_video_playlist_more_empty);
        }
        MenuItem more = toolbar.getMenu().findItem(R.id.more);
        if (more != null) {
            View custom = more.getActionView();
            if (custom != null) {
                AppCompatImageButton btn = custom.findViewById(R.id.btn_custom);
                if (btn != null) {
                    btn.setImageResource(R.drawable.ic_playlist_more);
                    btn.setTag(1);
                    btn.setOnClickListener(this);
                }
            }
        }
        toolbar.setOnMenuItemClickListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        titleCountLayout = view.findViewById(R.id.ll_title_count);
        topBg = view.findViewById(R.id.view_top_bg);
        titleView = view.findViewById(R.id.tv_title);
        countView = view.findViewById(R.id.tv_count);
        countView2 = view.findViewById(R.id.tv_count2);
        headerBg = view.findViewById(R.id.header_bg);
        headerIcon = view.findViewById(R.id.header_icon);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        headerIconBg = view.findViewById(R.id.header_icon_bg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new VideoPlaylistAdapter(this);
        adapter.setOnSelectionChangedListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
        playAllView = view.findViewById(R.id.play_all);
        playAllView.setOnClickListener(this);
        morePlace = view.findViewById(R.id.view_more_place);
        sortView = view.findViewById(R.id.iv_sort_video);
        sortView.setOnClickListener(this);
        // Falls back to name order, ascending, when nothing is saved for this playlist.
        sortType = SharedPrefs.getInt2(sortKey, 0);
        sortDesc = SharedPrefs.getBoolean2(orderKey, false);
        spanCount = getResources().getInteger(R.integer.grid_mode_item_count);
        updateItemSize();
        if (videos != null) {
            adapter.setPlayList(playList);
            sortVideos();
            adapter.setData(videos);
            loadHeaderThumbnail(!videos.isEmpty() ? videos.get(0) : null);
        } else {
            loadHeaderThumbnail(null);
        }
        adapter.setOnDataChangedListener(this);
        appBarLayout = view.findViewById(R.id.appbarlayout);

        // Extend the header and list padding by the system bar insets
        appBarLayout.post(() -> {
            // Base paddings are read once, so repeated inset dispatches add the insets to the same
            // base instead of piling up.
            final int topPadding = appBarLayout.getPaddingTop();
            final int bottomPadding = recyclerView.getPaddingBottom();
            final int headerHeight = DisplayUtils.dpToPx(getContext(), 232.0F);
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, (insetsView, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
                params.height = headerHeight + insets.top;
                appBarLayout.setLayoutParams(params);
                appBarLayout.setPadding(appBarLayout.getPaddingLeft(), topPadding + insets.top, appBarLayout.getPaddingRight(), appBarLayout.getPaddingBottom());
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), bottomPadding + insets.bottom);
                return windowInsets;
            });
            ViewCompat.requestApplyInsets(coordinatorLayout);
        });

        if (playList != null) {
            titleView.setText(playList.isNameless() ? getString(R.string.my_favorite) : playList.getName());
            // Counts and visibility here come from the playlist's stored media count, not from
            // videos.size().
            if (playList.getMediaCount() == 0) {
                playAllView.setVisibility(View.INVISIBLE);
                countView2.setVisibility(View.INVISIBLE);
                sortView.setVisibility(View.INVISIBLE);
            } else {
                playAllView.setVisibility(View.VISIBLE);
                countView2.setVisibility(View.VISIBLE);
                sortView.setVisibility(View.VISIBLE);
            }
            countView.setText(getString(playList.getMediaCount() <= 1 ? R.string.n_video : R.string.n_videos, playList.getMediaCount()));
            countView2.setText(StringLookup.get("", "") + playList.getMediaCount() + StringLookup.get("", ""));
        } else {
            playAllView.setVisibility(View.INVISIBLE);
            countView2.setVisibility(View.INVISIBLE);
            sortView.setVisibility(View.INVISIBLE);
            countView.setText(getString(R.string.n_videos, 0));
            countView2.setText(StringLookup.get("", ""));
        }
        // viewMode must be set before applyViewMode and the sort must be on the adapter before the
        // first layout.
        viewMode = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getInt(StringLookup.get("", ""), 0);
        adapter.setSort(sortType, sortDesc);
        applyViewMode();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleController != null) {
            lifecycleController.release();
        }
    }

    /**
     * Drops the adapter and the recycler reference, recycles the header blur and removes the
     * offset listener added in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        clearHeaderImage();
        if (appBarLayout != null && offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads only when the added items belong to this playlist's id. The list is rebound, sorted
     * and shown, and the header is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemAdd(ItemAddEvent event) {
        Logger.debug(StringLookup.get("", "") + event.playListId + StringLookup.get("", "") + playList.getPlayListId());
        if (isAlive() && adapter != null) {
            if (playList != null && playList.getPlayListId() == event.playListId) {
                bindPlayList(VideoPlayListManager.getInstance().getPlayListById(playList.getPlayListId()));
                sortVideos();
                adapter.setData(videos);
                loadHeaderThumbnail(videos != null && !videos.isEmpty() ? videos.get(0) : null);
            }
        }
    }

    /**
     * Every DataChangedEvent reloads this playlist from VideoPlayListManager, including ones this
     * fragment posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemChange(DataChangedEvent event) {
        if (event != null && isAlive() && adapter != null && playList != null) {
            bindPlayList(VideoPlayListManager.getInstance().getPlayListById(playList.getPlayListId()));
            sortVideos();
            adapter.setData(videos);
            loadHeaderThumbnail(videos != null && !videos.isEmpty() ? videos.get(0) : null);
        }
    }

    /**
     * Sort, add and more work at any time. Add hands the current list to PlaylistStore keyed by
     * System.nanoTime() and passes that key to the picker activity. Other items need a non-empty
     * adapter selection, which replaces selectedPaths first.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        if (item.getItemId() == R.id.sort) {
            showSortDialog();
            return true;
        }
        if (item.getItemId() == R.id.add) {
            Analytics.logClick(StringLookup.get("", ""), StringLookup.get("", ""));
            long time = System.nanoTime();
            PlaylistStore.put(videos, null, -1, time);
            Intent intent = new Intent(getActivity(), VideoPlayListSelectAddActivity.class);
            intent.putExtra(StringLookup.get("", ""), playList);
            intent.putExtra(StringLookup.get("", ""), time);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.more) {
            showMoreMenu();
            return true;
        }
        if (adapter != null && adapter.getSelectedPaths() != null && adapter.getSelectedPaths().size() != 0) {
            selectedPaths.clear();
            // After this line, selectedPaths is the adapter's own set, so later changes to either
            // affect both.
            selectedPaths = adapter.getSelectedPaths();
            if (item.getItemId() == R.id.remove) {
                Analytics.logEvent(ANALYTICS_CATEGORY, StringLookup.get("", ""));
                removeSelectedFromPlaylist();
            } else if (item.getItemId() == R.id.add_to_playlist) {
                Analytics.logEvent(ANALYTICS_CATEGORY, StringLookup.get("", ""));
                showAddToPlaylistDialog();
            } else if (item.getItemId() == R.id.share) {
                Analytics.logEvent(ANALYTICS_CATEGORY, StringLookup.get("", ""));
                shareSelected();
            } else if (item.getItemId() == R.id.property) {
                Analytics.logEvent(ANALYTICS_CATEGORY, StringLookup.get("", ""));
                showPropertiesDialog();
            }
            return true;
        }
        return false;
    }

    /**
     * Finishes a lock that was waiting for a new PIN, then clears the pending action whatever it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassWordSet(PasswordEvent event) {
        if (isAlive() && pendingPasswordAction != 0 && getActivity() != null) {
            if (pendingPasswordAction == 2) {
                lockSelectedVideos();
            }
            pendingPasswordAction = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleController != null) {
            lifecycleController.pause();
        }
    }

    /**
     * Forwards resume to any controller or callback and redraws the list.
     */
    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        if (lifecycleController != null) {
            lifecycleController.resume();
        }
        if (resumeCallback != null) {
            resumeCallback.resume();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logClick(StringLookup.get("", ""), StringLookup.get("", ""));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Applies favorite changes made elsewhere to matching items in this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFavorite(FavoritesChangedEvent event) {
        if (!isAlive() || event == null) {
            return;
        }
        setLockedState(event.getPaths(), event.isFavorite());
    }

    /**
     * Attaches the offset listener that onDestroyView removes, restores the saved header offset,
     * and resets selection, layout, counts and visibility for the current list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        Logger.debug(StringLookup.get("", "") + appBarOffset);
        if (appBarOffset != 0) {
            // Restore the previous collapse offset of the header
            appBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The saved offset is applied to the app bar behavior after layout, so a
                    // recreated view opens as far collapsed as before.
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                    if (behavior != null) {
                        behavior.setTopAndBottomOffset(appBarOffset);
                        behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, 0, new int[2], 0);
                    }
                }
            });
        }
        final boolean empty = videos == null || videos.isEmpty();
        if (adapter != null) {
            adapter.clearSelection();
            adapter.setSelectionMode(false);
            if (empty) {
                adapter.setViewMode(VIEW_MODE_DETAIL);
                recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false));
                if (gridDecoration != null) {
                    recyclerView.removeItemDecoration(gridDecoration);
                    gridDecoration = null;
                }
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        if (countView != null) {
            countView.setText(empty ? getString(R.string.n_video, 0) : getString(videos.size() > 1 ? R.string.n_videos : R.string.n_video, videos.size()));
        }
        if (countView2 != null) {
            countView2.setText(empty ? StringLookup.get("", "") : StringLookup.get("", "") + videos.size() + StringLookup.get("", ""));
        }
        if (playAllView != null) {
            playAllView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
        if (countView2 != null) {
            countView2.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
        if (sortView != null) {
            sortView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Dismissing the dialog also runs its dismiss listener, which refreshes the data.
     */
    protected void dismissLockDialog() {
        if (!isAlive()) {
            return;
        }
        if (lockProgressDialog != null && lockProgressDialog.isShowing()) {
            lockProgressDialog.dismiss();
        }
    }

    /**
     * Entry point for locking the current selection: it logs, then goes through the PIN check
     * before any lock dialog.
     */
    protected void startLockFlow() {
        Analytics.logEvent(StringLookup.get("", ""), "");
        Analytics.logAction(StringLookup.get("", ""));
        checkPasswordThenLock();
    }

    /**
     * Shows the lock result from an event, using the same toast-or-dialog choice as the lock
     * task's onFinished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLockSuccessEvent(LockedCountEvent event) {
        if (!isAlive() || null == event) {
            return;
        }
        if (SharedPrefs.getBoolean2(StringLookup.get("", ""), false)) {
            int count = event.count;
            ToastUtils.showToast(count > 1 ? getString(R.string.lock_videos_success, count) :
                    getString(R.string.lock_video_success, count));
            return;
        }
        DialogHelper.showLockSuccessDialog(getActivity(), event.count, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAlive() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDialogShowing(false);
                }
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (isAlive() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDialogShowing(true);
                }
            }
        });
    }

    /**
     * Sets the favorite flag on every item whose path value is in changedPaths and redraws the
     * list. An empty or null set does nothing.
     */
    public void setLockedState(Set<String> changedPaths, boolean isFavorite) {
        if (changedPaths == null || changedPaths.isEmpty()) {
            return;
        }
        if (null != videos && !videos.isEmpty()) {
            for (MediaInfo mediaInfo : videos) {
                for (String filePath : changedPaths) {
                    if (TextUtils.equals(filePath, mediaInfo.g())) {
                        mediaInfo.favorite = isFavorite;
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
