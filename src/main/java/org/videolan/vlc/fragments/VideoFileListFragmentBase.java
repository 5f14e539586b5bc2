/*
 * Shows the videos of one media group in a RecyclerView and runs the shared actions on them:
 * multi-selection, delete, lock into the private area, rename, favorites, add to playlist, sort
 * and layout changes. mediaGroup supplies the raw videos and mediaList holds the display list that
 * the inner VideoListAdapter binds, shifted by optional header rows and a trailing footer row;
 * selectedKeys holds the g() keys picked in selection mode, and most actions read from it. Long
 * work runs in DeleteTask, CopyTask and PendingPicker, whose callbacks edit both mediaGroup and
 * mediaList, post EventBus events so other screens reload, and finish by leaving selection mode.
 * System permission and folder grants come back through onActivityResult, which routes each
 * request code to the task or flow waiting for it. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy, and its view fields are only usable while viewCreated is
 * true.
 */
package org.videolan.vlc.fragments;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdCool;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.FolderIndexer;
import org.videolan.vlc.content.MediaListCache;
import org.videolan.vlc.content.VideoFavoriteManager;
import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.utils.ABTestUtil;
import org.videolan.vlc.utils.widget.LetterSideBar;
import org.videolan.vlc.utils.widget.WaveView;

import unnamed.ActivityHost;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.CoverSizeChecker;
import unnamed.DarkModeHelper;
import unnamed.MediaInfoDatabase;
import unnamed.MediaPair;
import unnamed.MediaQueue;
import unnamed.ApplicationState;
import unnamed.AppOpenAdHost;
import unnamed.ConvertTask;
import unnamed.CopyTask;
import unnamed.DataChangedEvent;
import unnamed.DeepScanHolder;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.MediaFileManager;
import unnamed.Downloader;
import org.greenrobot.eventbus.EventBus;
import unnamed.FastScrollIndexer;
import unnamed.FavoritesChangedEvent;
import unnamed.FeatureFlags;
import unnamed.FileUtils;
import unnamed.DeleteTask;
import unnamed.FormatUtil;
import unnamed.GridSpacingDecoration;
import unnamed.ItemAddEvent;
import unnamed.LayoutChangeEvent;
import unnamed.LetterUtil;
import unnamed.LoadingDialog;
import unnamed.ScanDialog;
import unnamed.LockedCountEvent;
import unnamed.Logger;
import unnamed.MediaGroup;
import unnamed.MediaUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.PasswordEvent;
import unnamed.PinLockFragment;
import unnamed.PlaybackManager;
import unnamed.SessionManager;
import unnamed.PlaylistChangeEvent;
import unnamed.PlaylistPickerAdapter;
import unnamed.PopupStyler;
import unnamed.SharedPrefs;
import unnamed.ReloadEvent;
import unnamed.RenameEvent;
import unnamed.PendingPicker;
import unnamed.ScrollBar;
import unnamed.ScrollBarBuilder;
import unnamed.SeenTimeEvent;
import unnamed.SelectViewHolder;
import unnamed.SelectedKeysEvent;
import unnamed.ShareHelper;
import unnamed.ShortVideoCoverTransform;
import unnamed.ShortsGridHolder;
import unnamed.SortChangeEvent;
import unnamed.SortConfig;
import unnamed.SortHeaderHolder;
import unnamed.StackViewHolder;
import unnamed.StringLookup;
import unnamed.SubtitlePathEvent;
import unnamed.ThemeUtils;
import unnamed.ThumbnailTransform;
import unnamed.ToastUtils;
import unnamed.TotalInfoHolder;
import unnamed.TransparentBottomSheetDialog;
import unnamed.VideoSizeUtil;
import unnamed.MediaFiles;

@SuppressLint("NotifyDataSetChanged")
public abstract class VideoFileListFragmentBase extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        org.videolan.vlc.application.BaseActivity.OnBackPressListener, VideoSizeUtil.SubtitleListener, ActivityHost {
    /**
     * Icons indexed by layoutMode for the three user-selectable layouts (list 0, grid 1, full
     * title 2). Callers index it directly with layoutMode, so layout 7 must never reach them; the
     * sort header checks the bounds before using it.
     */
    protected static final int[] layoutIcons = {R.drawable.ic_layout_list_icon, R.drawable.ic_layout_grid_icon,
            R.drawable.ic_layout_fulltitle_icon};
    /**
     * Toast strings for the same three layouts, in the same order as layoutIcons, so one
     * layoutMode value picks matching icon and message.
     */
    protected static final int[] layoutToasts = {R.string.layout_style_list_toast, R.string.layout_style_grid_toast,
            R.string.layout_style_title_toast};
    /**
     * Map from a video key to a Boolean subtitle flag, taken from MainActivity or filled by
     * onSubtitlesFound; applySubtitleFlags copies true entries onto the items in mediaList.
     */
    private HashMap subtitleMap;
    /**
     * The decoration currently attached to recyclerView, kept so it can be removed before a new
     * one is added; without the removal the spacing of each call would stack up on the grid.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Set while a deletion is running and cleared in each of its terminal callbacks;
     * onActivityResult hands request 243 to it before any other waiting task.
     */
    protected DeleteTask deleteTask;
    /**
     * Set while a rename is running and cleared when it succeeds or fails; it receives request 243
     * only when no deletion is pending, and also the write-request result.
     */
    private PendingPicker renameTask;
    /**
     * Created once by updateFastScroll and reused; it is removed before being added again so it is
     * never registered twice.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Item drawn with a tinted background; bindItem compares it by reference, so it must be the
     * same object held in mediaList. Any tap on a row, or the first touch after the highlight
     * scroll, clears it.
     */
    protected MediaInfo highlightedItem;
    /**
     * The non-letter fast scroller; it must be detached before a new one is built or a second bar
     * would attach to the same list.
     */
    private ScrollBar fastScroller;
    /**
     * Keys collected from SelectedKeysEvent that should be refreshed later; created lazily on the
     * first event.
     */
    protected HashSet pendingRefreshKeys;
    /**
     * Letter the user picked on the side bar; while it is non-empty, scrolling does not move the
     * side bar's selection. Every scroll state change and each updateFastScroll reset it to empty.
     */
    private String currentLetter;
    protected ConvertTask convertTask;
    Downloader downloader;
    /**
     * Recreated by applyLayoutMode and set to null in onDestroyView, so every async callback must
     * null-check it before use.
     */
    protected VideoListAdapter adapter;
    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    private LetterSideBar letterSideBar;
    /**
     * Source of the videos: getVideos(filterMode) is the raw list the actions edit,
     * getDisplayList(filterMode, stackMode) the list that is sorted and shown.
     */
    protected MediaGroup mediaGroup;
    /**
     * True from the end of onCreateView until onDestroyView; view-touching helpers return early
     * while it is false.
     */
    protected boolean viewCreated;
    /**
     * True while rows show check boxes instead of the more button; it also turns off long-click on
     * rows and disables pull to refresh.
     */
    protected boolean selectionMode;
    private Dialog propertyDialog;
    /**
     * Videos confirmed for locking while storage access is still being granted; startLockTask sets
     * it back to null once the copy has started.
     */
    private List pendingLockItems;
    protected ActionBar actionBar;
    protected TextView videoCountView;
    protected TextView sizeView;
    protected AppCompatImageView sortIcon;
    private LoadingDialog loadingDialog;
    protected AppCompatImageView layoutIcon;
    Dialog playlistDialog;
    protected AppCompatCheckBox selectAll;
    private View emptyView;
    /**
     * Set when the list should reload after returning, for example after a video was opened or a
     * SelectedKeysEvent arrived.
     */
    protected boolean needsRefresh;
    private ScanDialog lockProgressDialog;
    /**
     * The copy task currently locking videos; set to null on error, cancel and finish, so the
     * progress dialog's cancel button does nothing once the task is over.
     */
    protected CopyTask lockTask;
    protected CopyTask accessTask; // the lock or unlock task waiting for its storage grant
    protected AtomicBoolean taskRunning = new AtomicBoolean(false);
    /**
     * Keys (the g() values) of the selected videos. Stack rows are never added directly; selecting
     * a stack adds the keys of its children.
     */
    protected Set selectedKeys = new HashSet<>();
    /**
     * Current layout: 0 list, 1 grid, 2 full title, 7 shorts grid. The adapter also returns it as
     * the view type of ordinary rows, so it must match a case in onCreateViewHolder.
     */
    protected int layoutMode = 0;
    protected boolean showFooter = false;
    protected boolean showTotalInfo = false;
    protected boolean showTopSort = false;
    /**
     * Sort key index: 0 name, 1 date, 2 size, 3 length, 4 play count, as mapped by
     * sortMenuIdToIndex and sortLabel; the letter side bar only works with 0.
     */
    protected int sortIndex = 0;
    protected boolean sortDesc = false;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Column counts for grid and shorts layouts; onCreateView and onConfigurationChanged overwrite
     * the defaults from integer resources.
     */
    protected int gridColumns = 2;
    protected int shortsColumns = 3;
    /**
     * Request codes that onActivityResult matches; each must differ from the others and from 243,
     * which the delete, rename and lock tasks use for their own permission requests.
     */
    private int requestSaf = 2184;
    private int requestEditPermission = 2185;
    private int requestWriteStore = 2192;
    /**
     * 2 while a lock waits for the user to set a PIN, 0 otherwise; onPassWordSet resumes the lock
     * only when it finds 2 and then resets it.
     */
    protected byte lockMode = 0;
    /**
     * Screen-type flags read in onCreateView to choose the layout and sort preferences, so they
     * must be set before the view is created to take effect there.
     */
    protected boolean privateAddMode = false;
    protected boolean privateMode = false;
    protected boolean fromPlaylist = false;
    protected boolean playlistDetail = false;
    protected boolean playlistSelect = false;
    protected boolean shortsMode = false;
    protected boolean mvMode = false;
    protected boolean privateOpened = false;
    protected boolean showCheckMarks = false;
    /**
     * Once true, bindItem stops the wave animation and hides the new markers for items flagged o.
     */
    protected boolean newVideoShown = false;
    protected boolean openedGroup = false;
    protected boolean filterMode = false;
    protected boolean stackMode = false;
    /**
     * Stack setting restored by applyLayoutMode for the list layout when the fragment shows
     * playlist content.
     */
    protected boolean stackSaved = false;
    protected boolean wideGrid = false;
    /**
     * Display list the adapter binds; it is replaced rather than copied on reload, and the lock,
     * delete and rename callbacks edit it in place alongside mediaGroup.
     */
    protected List mediaList = new ArrayList<>();
    protected boolean letterEnabled = false;
    /**
     * Letter to the first index in the list whose title starts with that letter, rebuilt by
     * setupLetterSideBar.
     */
    private Map letterPositions = new HashMap<>();
    /**
     * True from requestFolderAccess until a valid folder grant arrives; only then does
     * onActivityResult restart the pending lock.
     */
    private boolean awaitingFolderAccess = false;
    /**
     * State of a rename that needs a MediaStore write request; reset at each rename start and when
     * the request is refused.
     */
    private Uri pendingWriteUri = null;
    private String pendingOldPath = "";
    private String pendingNewPath = "";
    /**
     * Pending debounce runnables; each schedule call cancels the earlier one so rapid calls
     * collapse into a single run.
     */
    private Runnable reloadTask = null;
    private Runnable notifyTask = null;
    /**
     * One-shot flags so each empty-state tip and open event for shorts and MV screens is logged at
     * most once per fragment instance.
     */
    private boolean shortsTipShown = false;
    private boolean mvTipShown = false;
    private boolean shortsOpenLogged = false;
    private boolean mvOpenLogged = false;
    /**
     * Set before leaving for a permission screen or the player, marking that the fragment expects
     * to come back with a result.
     */
    protected boolean awaitingResult = false;
    protected boolean permissionPending = false;
    protected boolean unlockCancelled = false;
    /**
     * True between onPause and onResume; the lock callbacks use it to defer leaving the add
     * screen.
     */
    protected boolean paused = false;
    protected boolean pendingBack = false;
    /**
     * True while applySubtitleFlags walks the map; onSubtitlesFound then applies the new flags
     * without swapping the map out from under the loop.
     */
    private final AtomicBoolean updatingFlags = new AtomicBoolean(false);
    private Runnable subtitleScanTask = null;
    /**
     * Top padding for the fast scroller; only VideoAllFileListFragment sets it to 36 dp, elsewhere
     * it stays 0.
     */
    private int fastScrollOffset = 0;
    /**
     * Counts onScrolled calls since the list last went idle; the side bar appears only after more
     * than 3 so a tiny nudge does not flash it.
     */
    private int scrollTicks = 0;

    /**
     * Turns selectedKeys into the MediaInfo objects to lock and opens the confirmation. It first
     * searches the group's raw videos and only when nothing matched there falls back to mediaList;
     * an empty result leaves showLockDialog with nothing to show.
     */
    private void collectSelectedAndLock() {
        if (isAlive()) {
            Set keys = selectedKeys;
            if (keys != null && !keys.isEmpty()) {
                List list = new ArrayList<>();
                MediaGroup group = mediaGroup;
                if (group != null && group.getVideos(filterMode) != null) {
                    for (MediaInfo info : mediaGroup.getVideos(filterMode)) {
                        if (selectedKeys.contains(info.g())) {
                            list.add(info);
                        }
                    }
                }
                if (list.isEmpty()) {
                    for (MediaInfo info : (List<MediaInfo>) mediaList) {
                        if (selectedKeys.contains(info.g())) {
                            list.add(info);
                        }
                    }
                }
                showLockDialog(list);
            }
        }
    }

    /**
     * Entry to locking: with a PIN already set the lock starts at once; otherwise an A/B switch
     * may skip the PIN; else the PIN screen opens with lockMode 2 and onPassWordSet continues the
     * lock when the PasswordEvent arrives.
     */
    private void checkPasswordBeforeLock() {
        if (PinLockFragment.isPinEnabled()) {
            lockMode = 0;
            collectSelectedAndLock();
            return;
        }
        Analytics.lockRequested = true;
        if (ABTestUtil.skipLockPassword()) {
            collectSelectedAndLock();
            return;
        }
        // Must be set before the PIN fragment opens, because onPassWordSet ignores the event
        // unless it reads 2.
        lockMode = 2;
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                PinLockFragment.newInstance2(2, lockMode), true);
    }

    /**
     * Moves the side bar's highlight to the letter of the first visible row, only under name sort.
     * The first-visible lookup needs a LinearLayoutManager, which GridLayoutManager extends, so
     * grids are covered too.
     */
    private void updateLetterSideBar(boolean scrolling) {
        if (letterEnabled && letterSideBar != null && mediaGroup != null) {
            List list = mediaList;
            if (list != null && !list.isEmpty()) {
                RecyclerView view = recyclerView;
                if (view != null && adapter != null && sortIndex == 0) {
                    if (view.getLayoutManager() instanceof LinearLayoutManager) {
                        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        // -1 means no row is laid out yet; a position past mediaList would be a
                        // header or footer row, so both are skipped.
                        if (first == -1 || first < 0 || first >= mediaList.size()) {
                            return;
                        }
                        String letter = LetterUtil.getFirstLetter(((MediaInfo) mediaList.get(first)).h());
                        // While the user is dragging on the side bar, currentLetter holds their
                        // pick and the bar is left alone so it does not jump under their finger.
                        if (TextUtils.isEmpty(currentLetter)) {
                            letterSideBar.selectLetter(letter);
                        }
                    }
                    letterSideBar.scheduleHide();
                }
            }
        }
    }

    /**
     * Creates a playlist named from the input and adds the videos to it; an empty name returns
     * without creating anything.
     */
    final void addToNewPlaylist(AppCompatEditText nameInput, List videos) {
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        VideoPlayListManager.PlayListBean bean = new VideoPlayListManager.PlayListBean();
        bean.setName(name);
        VideoPlayListManager.getInstance().addPlayList(bean);
        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
        // True when the host activity shows its own result popup, so addMediaFromFragment is told
        // not to report the result itself.
        boolean hostHandlesResult = getActivity() instanceof MainActivity
                || getActivity() instanceof VideoMusicPlaylistDetailActivity;
        VideoPlayListManager.getInstance().addMediaFromFragment(this, bean, videos, null, hostHandlesResult);
        // Tells other screens which playlist gained items so they can refresh its count.
        EventBus.getDefault().post(new ItemAddEvent(bean.getPlayListId()));
    }

    /**
     * Deletes every selected video. Private mode hands the work to performDelete; otherwise a
     * DeleteTask runs and its callbacks drive the loading dialog, permission prompt and result.
     * Both paths end in onDeleted, which updates the lists.
     */
    private void deleteSelectedVideos() {
        if (isAlive() && selectedKeys != null) {
            // Snapshot of the keys, because exitSelectionMode can clear selectedKeys while the
            // task still needs them.
            List paths = new ArrayList<>(selectedKeys);
            // Runs after a successful delete: drops the deleted items from the raw list and from
            // mediaList, then posts the event that makes other screens reload.
            Runnable onDeleted = new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    dismissLoading();
                    List removed = new ArrayList<>();
                    boolean removedNew = false;
                    MediaGroup group = mediaGroup;
                    if (group != null && group.getVideos(filterMode) != null) {
                        Iterator iterator = mediaGroup.getVideos(filterMode).iterator();
                        while (iterator.hasNext()) {
                            MediaInfo info = (MediaInfo) iterator.next();
                            if (selectedKeys.contains(info.g())) {
                                // Clones are kept because the originals leave the list;
                                // onItemsRemoved receives these copies in playlist detail.
                                removed.add(info.clone());
                                if (info.o) {
                                    removedNew = true;
                                }
                                iterator.remove();
                            }
                        }
                        List list = mediaList;
                        if (list != null && !list.isEmpty()) {
                            Iterator listIterator = mediaList.iterator();
                            while (listIterator.hasNext()) {
                                MediaInfo info = (MediaInfo) listIterator.next();
                                if (selectedKeys.contains(info.g())) {
                                    listIterator.remove();
                                }
                            }
                        }
                        // When a deleted item had o set, a preference int is written to 1, the
                        // same write made when such an item is opened.
                        if (removedNew) {
                            SharedPrefs.putInt2(StringLookup.decode("", ""), 1);
                        }
                        if (mediaGroup.isFavorite) {
                            refreshEmptyState();
                        }
                    }
                    // Each deleted key is passed to broadcastFileSafely, after the lists are
                    // updated.
                    for (Object path : paths) {
                        MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), (String) path);
                    }
                    // Private mode posts a full reload; otherwise a DataChangedEvent, with the
                    // four-flag form when an o item was removed.
                    if (privateMode) {
                        EventBus.getDefault().post(new ReloadEvent());
                    } else if (removedNew) {
                        EventBus.getDefault().post(new DataChangedEvent(false, false, false, true));
                    } else {
                        EventBus.getDefault().post(new DataChangedEvent());
                    }
                    ToastUtils.showToastRes(R.string.delete_success);
                    if (playlistDetail) {
                        onItemsRemoved(false, removed);
                        EventBus.getDefault().post(new PlaylistChangeEvent(true));
                    }
                    // In playlist contexts exitSelectionMode presses back instead of clearing, so
                    // selectedKeys is still filled for the SelectedKeysEvent that follows.
                    exitSelectionMode();
                    if (selectedKeys != null && fromPlaylist) {
                        SelectedKeysEvent event = new SelectedKeysEvent();
                        event.paths = selectedKeys;
                        EventBus.getDefault().post(event);
                    }
                }
            };
            // performDelete does nothing by default, so in private mode onDeleted never runs
            // unless a subclass overrides it.
            if (privateMode) {
                performDelete(paths, onDeleted);
                return;
            }
            // Folder lists post the change before deletion starts, besides the event posted when
            // it completes.
            if (this instanceof VideoFileListFragment) {
                EventBus.getDefault().post(new DataChangedEvent());
            }
            (deleteTask = new DeleteTask(paths, new DeleteTask.Callback() {
                @Override
                public void onPermissionRequired() {
                    // Hides the loading dialog so the system prompt is visible; the task asks with
                    // code 243 and onActivityResult returns the answer to handleResult.
                    if (isAlive()) {
                        dismissLoading();
                        DeleteTask task = deleteTask;
                        if (task != null) {
                            task.requestPermission(VideoFileListFragmentBase.this, 243);
                        }
                    }
                }

                @Override
                public void onStarted() {
                    if (!isAlive()) {
                        return;
                    }
                    showLoadingDialog(R.string.delete, true);
                }

                @Override
                public void onCancelled() {
                    // Clearing deleteTask first lets a later request 243 fall through to the
                    // rename or lock task.
                    deleteTask = null;
                    if (!isAlive()) {
                        return;
                    }
                    dismissLoading();
                    // Playlist detail keeps its selection screen and only asks the playlist to
                    // refresh.
                    if (playlistDetail) {
                        EventBus.getDefault().post(new PlaylistChangeEvent(true));
                        return;
                    }
                    exitSelectionMode();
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
                    dismissLoading();
                    // From a playlist the screen just closes; elsewhere a dialog explains that the
                    // files could not be written.
                    if (fromPlaylist) {
                        exitSelectionMode();
                        return;
                    }
                    if (playlistDetail) {
                        EventBus.getDefault().post(new PlaylistChangeEvent(true));
                    } else {
                        exitSelectionMode();
                    }
                    DialogHelper.showMessageDialog(getActivity(), getString(R.string.delete_failed),
                            getString(R.string.delete_failed_cant_write), R.string.ok, null);
                }
            })).start(true);
        }
    }

    /**
     * Stops the player first when the playing key is among the selection, so the file being
     * deleted is not the one playing; the deletion itself is the same either way.
     */
    private void stopPlayingAndDelete() {
        String playing = PlaybackManager.getInstance().getCurrentPath();
        if (playing != null && selectedKeys.contains(playing)) {
            PlaybackManager.getInstance().stop(getActivity(), true);
            deleteSelectedVideos();
            return;
        }
        deleteSelectedVideos();
    }

    /**
     * Styles the fast-scroll popup label: fixed minimum size, centered text, single line
     * ellipsized in the middle. The cast needs the label to sit in a FrameLayout, or it throws
     * ClassCastException.
     */
    public static void stylePopupText(VideoFileListFragmentBase fragment, int horizontalPadding, TextView view) {
        Resources resources = view.getResources();
        view.setMinimumWidth(DisplayUtils.dpToPx(fragment.getContext(), 40.0F));
        view.setMinimumHeight(DisplayUtils.dpToPx(fragment.getContext(), 26.0F));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMarginEnd(resources.getDimensionPixelOffset(R.dimen.afs_popup_margin_end));
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.bg_fastscroll_popu);
        view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        view.setIncludeFontPadding(false);
        view.setTypeface(Typeface.create(StringLookup.decode("", ""), Typeface.NORMAL));
        view.setSingleLine(true);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    }

    /**
     * Starts the copy that locks the videos and wires its callbacks to the progress dialog, the
     * lists and the events. pendingLockItems is cleared right after start, so the task must keep
     * its own reference to the list.
     */
    private void startLockTask(List videos) {
        unlockCancelled = false;
        (lockTask = new CopyTask()).start(videos, new CopyTask.CopyTaskListener() {
            @Override
            public void onProgress(int progress) {
                updateLockProgress(progress);
            }

            // The task could not move a file without access; it becomes accessTask so that
            // onActivityResult can return the 243 answer to it and make it lockTask again.
            @Override
            public void onMoveFailed(String path) {
                dismissLockProgress();
                if (isAlive()) {
                    CopyTask task = lockTask;
                    if (task != null) {
                        awaitingResult = true;
                        accessTask = task;
                        task.requestAccess(VideoFileListFragmentBase.this, 243);
                    }
                }
            }

            @Override
            public void onError(String message) {
                lockTask = null;
                dismissLockProgress();
                unlockCancelled = false;
                if (!isAlive()) {
                    return;
                }
                ToastUtils.showToastRes(R.string.lock_failed);
            }

            // Cancel mid-copy: the videos already locked are dropped from the raw list, the other
            // screens are told to reload, and the add screen is left if it is showing.
            @Override
            public void onCancelled(Set locked) {
                unlockCancelled = true;
                ToastUtils.showToastRes(R.string.cancel_unlock);
                lockTask = null;
                EventBus.getDefault().post(new DataChangedEvent());
                if (privateAddMode) {
                    EventBus.getDefault().post(new ReloadEvent());
                }
                if (isAlive()) {
                    if (locked != null) {
                        MediaGroup group = mediaGroup;
                        if (group != null && group.getVideos(filterMode) != null) {
                            Iterator iterator = mediaGroup.getVideos(filterMode).iterator();
                            while (iterator.hasNext()) {
                                if (locked.contains(((MediaInfo) iterator.next()).g())) {
                                    iterator.remove();
                                }
                            }
                            if (mediaGroup.isFavorite) {
                                refreshEmptyState();
                            }
                        }
                    }
                    exitSelectionMode();
                    // Leaving only when not paused avoids driving back navigation while another
                    // screen is in front.
                    if (privateAddMode && !paused && getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }

            @Override
            public void onFinished(Set locked, int count, int total, String folder, boolean partial) {
                dismissLockProgress();
                unlockCancelled = true;
                lockTask = null;
                EventBus.getDefault().post(new DataChangedEvent());
                if (privateAddMode) {
                    EventBus.getDefault().post(new ReloadEvent());
                }
                // Each locked key is broadcast and removed from FolderIndexer, whether or not the
                // fragment is still alive, so the indexes stay correct after a rotation.
                for (Object path : locked) {
                    MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), (String) path);
                }
                FolderIndexer.removeAll(locked);
                if (isAlive()) {
                    List removed = new ArrayList<>();
                    boolean removedNew = false;
                    MediaGroup group = mediaGroup;
                    if (group != null && group.getVideos(filterMode) != null) {
                        Iterator iterator = mediaGroup.getVideos(filterMode).iterator();
                        while (iterator.hasNext()) {
                            MediaInfo info = (MediaInfo) iterator.next();
                            if (locked.contains(info.g())) {
                                removed.add(info.clone());
                                if (info.o) {
                                    removedNew = true;
                                }
                                iterator.remove();
                            }
                        }
                    }
                    List list = mediaList;
                    if (list != null && !list.isEmpty()) {
                        Iterator iterator = mediaList.iterator();
                        while (iterator.hasNext()) {
                            if (locked.contains(((MediaInfo) iterator.next()).g())) {
                                iterator.remove();
                            }
                        }
                    }
                    if (privateAddMode) {
                        onItemsLocked(locked);
                    }
                    // Same o bookkeeping as in delete: writing the preference hides the markers
                    // for an o item that no longer exists.
                    if (removedNew) {
                        SharedPrefs.putInt2(StringLookup.decode("", ""), 1);
                    }
                    MediaGroup current = mediaGroup;
                    if (current != null && current.isFavorites) {
                        refreshEmptyState();
                    }
                    Analytics.logStep(StringLookup.decode("", ""));
                    // Playlist detail reports the count and removed copies to its own screen and
                    // leaves the selection, without the success dialog.
                    if (playlistDetail) {
                        EventBus.getDefault().post(new LockedCountEvent(count));
                        if (selectedKeys != null) {
                            SelectedKeysEvent event = new SelectedKeysEvent();
                            event.paths = selectedKeys;
                            EventBus.getDefault().post(event);
                        }
                        onItemsRemoved(true, removed);
                        EventBus.getDefault().post(new PlaylistChangeEvent(true));
                        exitSelectionMode();
                        return;
                    }
                    exitSelectionMode();
                    if (!fromPlaylist) {
                        // The success dialog appears unless a stored flag turns it off or this is
                        // the add screen; otherwise a toast, plural above one (3 →
                        // "lock_videos_success", 1 → "lock_video_success").
                        if (!privateAddMode && !SharedPrefs.getBoolean2(StringLookup.decode("", ""), false)) {
                            DialogHelper.showLockSuccessDialog(getActivity(), count,
                                    new DialogInterface.OnDismissListener() {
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
                        } else {
                            ToastUtils.showToast(count > 1
                                    ? getString(R.string.lock_videos_success, Integer.valueOf(count))
                                    : getString(R.string.lock_video_success, Integer.valueOf(count)));
                        }
                        pendingBack = false;
                        if (privateAddMode) {
                            if (!paused) {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                                // Called after leaving the add screen, so it runs against the
                                // activity that was showing it.
                                SessionManager.INSTANCE.shouldShow(getActivity());
                                return;
                            }
                            // Leave the add screen once the fragment is visible again.
                            pendingBack = true;
                            return;
                        }
                        SessionManager.INSTANCE.shouldShow(getActivity());
                        return;
                    }
                    // From a playlist the result goes back through events, so the caller updates
                    // its count and selection.
                    EventBus.getDefault().post(new LockedCountEvent(count));
                    if (selectedKeys != null) {
                        SelectedKeysEvent event = new SelectedKeysEvent();
                        event.paths = selectedKeys;
                        EventBus.getDefault().post(event);
                    }
                }
            }

            @Override
            public void onStart() {
                if (!isAlive()) {
                    return;
                }
                Analytics.logStep(StringLookup.decode("", ""));
                showLockProgress(false);
            }
        });
        // Runs as soon as start returns; the list was already handed to the task.
        pendingLockItems = null;
    }

    /**
     * Locking needs the persisted document-tree root; when it exists the media folder is found or
     * created and the lock starts, otherwise folder access is requested and onActivityResult
     * starts the lock after the grant.
     */
    private void startLockAfterPermission() {
        if (!isAlive()) {
            return;
        }
        DocumentFile root = MediaFileManager.getPersistedRootDocument(getContext());
        if (root != null) {
            MediaFileManager.findOrCreateMediaRoot(root);
            startLockTask(pendingLockItems);
            return;
        }
        requestFolderAccess();
    }

    /**
     * The padding is worked out once here and captured by the lambda, so styling each popup does
     * not recompute it.
     */
    private PopupStyler createPopupStyler() {
        int padding = DisplayUtils.dpToPx(getContext(), 12.0F);
        return view -> stylePopupText(this, padding, (TextView) view);
    }

    /**
     * Asks the user to confirm locking; plural text above one video. On confirm, devices on API
     * 30+ without all-files access request write access for the keys first, unless the only video
     * has o set; otherwise the lock starts at once.
     */
    private void showLockDialog(List videos) {
        if (isAlive()) {
            int size = videos.size();
            if (size != 0) {
                DialogHelper.showConfirmDialog(getActivity(),
                        getString(size > 1 ? R.string.lock_videos_title : R.string.lock_video_title,
                                Integer.valueOf(size)),
                        getString(size > 1 ? R.string.lock_video_desc : R.string.lock_1_video_desc),
                        R.string.cancel, R.string.add, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) {
                            return;
                        }
                        SessionManager.INSTANCE.updatePending();
                        Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                        Analytics.logStep(StringLookup.decode("", ""));
                        pendingLockItems = videos;
                        // Example: one video with o true gives singleNew true and skips the write
                        // request; two videos always give false.
                        boolean singleNew = videos.size() == 1 ? ((MediaInfo) videos.get(0)).o : false;
                        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager() && !singleNew) {
                            Set<String> paths = new HashSet<>();
                            for (MediaInfo info : (List<MediaInfo>) videos) {
                                paths.add(info.g());
                            }
                            // The key set is only empty when no video was given; then the
                            // folder-grant path is tried directly.
                            if (paths != null && !paths.isEmpty()) {
                                awaitingResult = true;
                                // The system answer comes back as requestEditPermission, and
                                // onActivityResult calls startLockAfterPermission when it is
                                // granted.
                                MediaFileManager.requestWriteAccess(VideoFileListFragmentBase.this, paths,
                                        requestEditPermission, new MediaFileManager.WriteRequestCallback() {
                                    @Override
                                    public void onStart() {
                                        showLoadingDialog(R.string.loading, false);
                                    }

                                    @Override
                                    public void onRequested() {
                                        permissionPending = true;
                                    }

                                    @Override
                                    public void onFinished() {
                                        dismissLoading();
                                    }
                                });
                                return;
                            }
                            startLockAfterPermission();
                            return;
                        }
                        startLockTask(pendingLockItems);
                    }
                });
                Analytics.logStep(StringLookup.decode("", ""));
            }
        }
    }

    /**
     * Reloads sortIndex and sortDesc from the stored preferences for this screen. Precedence: the
     * add screen is always date ascending; shorts and MV keep their own keys; folder lists sharing
     * the all-videos sort use the all-videos keys; the recent group is fixed to date ascending;
     * other folders, private and plain lists use their own keys.
     */
    private void loadSortPrefs() {
        if (privateAddMode) {
            sortIndex = 1;
            sortDesc = false;
            return;
        }
        if (shortsMode) {
            sortIndex = SharedPrefs.getInt2(StringLookup.decode("", ""), 1);
            sortDesc = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
            return;
        }
        if (mvMode) {
            sortIndex = SharedPrefs.getInt2(StringLookup.decode("", ""), 1);
            sortDesc = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
            return;
        }
        // VideoAllFileListFragment skips this block and reads the all-videos keys at the end, as
        // do folder lists whose group has usesAllVideosSort.
        if (!(this instanceof VideoAllFileListFragment)) {
            boolean folderList = this instanceof VideoFileListFragment;
            MediaGroup group;
            if (!folderList || (group = mediaGroup) == null || !group.usesAllVideosSort) {
                if (folderList) {
                    MediaGroup current = mediaGroup;
                    if (current != null && current.isRecent) {
                        sortIndex = 1;
                        sortDesc = false;
                        return;
                    }
                    sortIndex = SharedPrefs.getInt2(StringLookup.decode("", ""), 0);
                    sortDesc = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
                    return;
                }
                // Screens other than folder lists choose between a private and a normal key pair
                // by privateMode.
                sortIndex = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                        .getInt(privateMode ? StringLookup.decode("", "") : StringLookup.decode("", ""), 0);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
                String first;
                String second;
                if (privateMode) {
                    first = "";
                    second = "";
                } else {
                    first = "";
                    second = "";
                }
                sortDesc = preferences.getBoolean(StringLookup.decode(first, second), false);
                return;
            }
        }
        sortIndex = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                .getInt(StringLookup.decode("", ""), 1);
        sortDesc = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                .getBoolean(StringLookup.decode("", ""), false);
    }

    /**
     * Removes every video whose key is in keys and reports whether anything went; a null list or
     * set returns false without changes.
     */
    public static boolean removeMatching(List videos, Set keys) {
        boolean removed = false;
        if (videos != null && keys != null) {
            Iterator iterator = videos.iterator();
            while (iterator.hasNext()) {
                if (keys.contains(((MediaInfo) iterator.next()).g())) {
                    iterator.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Starts a rename: clears any earlier write-request state, builds a PendingPicker for the
     * video and shows its rename dialog; the callbacks handle permission, progress and list
     * updates.
     */
    final void startRename(MediaInfo video) {
        boolean isNew = video.o;
        pendingWriteUri = null;
        pendingOldPath = "";
        pendingNewPath = "";
        (renameTask = new PendingPicker(video.g(), video, new PendingPicker.RenameCallback() {
            // Hides the loading dialog and has the task request its permission with code 243;
            // onActivityResult routes the answer back to the task.
            @Override
            public void onMoved() {
                if (isAlive()) {
                    dismissLoading();
                    if (renameTask != null) {
                        renameTask.startPermissionRequest(VideoFileListFragmentBase.this, 243);
                    }
                }
            }

            @Override
            public void onFailure() {
                renameTask = null;
                if (!isAlive()) {
                    return;
                }
                dismissLoading();
                ToastUtils.showToastRes(R.string.rename_failed);
            }

            // On API 30+ the file is renamed through a MediaStore write request: the content uri
            // for the old key is found and the system dialog is launched with requestWriteStore.
            // When no uri is found nothing is launched.
            public void onNeedWriteRequest(String oldPath, String newPath) {
                if (Build.VERSION.SDK_INT >= 30) {
                    pendingWriteUri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), oldPath);
                    if (pendingWriteUri != null) {
                        pendingOldPath = oldPath;
                        pendingNewPath = newPath;
                        List uris = new ArrayList<>(1);
                        uris.add(pendingWriteUri);
                        PendingIntent intent = MediaStore.createWriteRequest(getContext().getContentResolver(), uris);
                        try {
                            startIntentSenderForResult(intent.getIntentSender(), requestWriteStore, null, 0, 0, 0,
                                    null);
                        } catch (IntentSender.SendIntentException e) {
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                if (!isAlive()) {
                    return;
                }
                showLoadingDialog(R.string.rename, true);
            }

            @Override
            public void onRenamed(String oldPath, String newPath, Object result) {
                MediaGroup recentGroup = null;
                renameTask = null;
                if (!isAlive()) {
                    return;
                }
                dismissLoading();
                boolean empty = TextUtils.isEmpty(newPath);
                String title = "";
                String resultTitle;
                // When the new key starts with a certain prefix and the result is a MediaInfo, its
                // title is used; otherwise the title is derived from the new key.
                if (!empty && newPath.startsWith(StringLookup.decode("", "")) && result instanceof MediaInfo) {
                    resultTitle = ((MediaInfo) result).h();
                } else {
                    resultTitle = "";
                }
                if (mediaGroup != null && oldPath != null && newPath != null) {
                    List list = mediaList;
                    if (list != null && !list.isEmpty()) {
                        for (MediaInfo info : (List<MediaInfo>) mediaList) {
                            String path = info.g();
                            // Keys are compared ignoring case, so a rename that only changes case
                            // still matches the stored entry.
                            if (path != null && path.equalsIgnoreCase(oldPath)) {
                                info.C(newPath);
                                if (!TextUtils.isEmpty(resultTitle)) {
                                    title = resultTitle;
                                } else {
                                    title = AppUtils2.getTitleFromPath(newPath);
                                }
                                info.B(title);
                            }
                        }
                    }
                    if (mediaGroup.getVideos(filterMode) != null) {
                        for (MediaInfo info : mediaGroup.getVideos(filterMode)) {
                            String path = info.g();
                            if (path != null && path.equalsIgnoreCase(oldPath)) {
                                info.C(newPath);
                                if (!TextUtils.isEmpty(resultTitle)) {
                                    title = resultTitle;
                                } else {
                                    title = AppUtils2.getTitleFromPath(newPath);
                                }
                                info.B(title);
                                MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), newPath);
                            }
                        }
                    }
                }
                // For an item flagged o, its new title is stored in a preference.
                if (isNew && !TextUtils.isEmpty(title)) {
                    SharedPrefs.putString2(StringLookup.decode("", ""), title);
                }
                List<MediaPair<String, String>> renamed = Collections.singletonList(new MediaPair<>(oldPath, newPath));
                new MediaInfoDatabase(ApplicationState.getAppContext()).updateValuesAsync(renamed);
                // The recent group is cached separately from mediaGroup, so its matching entries
                // are updated too or it would still show the old name.
                if (MediaListCache.getGroups() != null && !MediaListCache.getGroups().isEmpty()) {
                    for (MediaGroup group : MediaListCache.getGroups()) {
                        if (group.isRecent) {
                            recentGroup = group;
                            break;
                        }
                    }
                    if (recentGroup != null && recentGroup.getItems() != null) {
                        for (MediaInfo info : recentGroup.getItems()) {
                            if (info == null || !info.g().equalsIgnoreCase(oldPath)) {
                                continue;
                            }
                            info.C(newPath);
                            if (!TextUtils.isEmpty(resultTitle)) {
                                info.B(resultTitle);
                                continue;
                            }
                            info.B(AppUtils2.getTitleFromPath(newPath));
                        }
                    }
                }
                // handled is false here, so renameVideoFile receives this event too; it finds
                // nothing, because the entries already hold newPath.
                EventBus.getDefault().post(new RenameEvent(oldPath, newPath, false));
                EventBus.getDefault().post(new DataChangedEvent(true, false));
                MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), newPath);
                MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), oldPath);
                if (PlaybackManager.getInstance().hasPlayer()) {
                    PlaybackManager.getInstance().renameItem(new RenameEvent(oldPath, newPath, false));
                }
                // These screens re-sort or reload after a rename through the onVideoRenamed hook.
                if (shortsMode || mvMode || VideoFileListFragmentBase.this instanceof VideoAllFileListFragment) {
                    onVideoRenamed();
                }
                VideoListAdapter current = adapter;
                if (current != null) {
                    // The PartialUpdatePayload makes bind skip the thumbnail load: the key
                    // changed, so the thumbnail tag no longer matches, but the file content is the
                    // same and the old image stays.
                    current.notifyItemRangeChanged(0, current.getItemCount(), new PartialUpdatePayload());
                }
                MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), oldPath);
            }
        })).showRenameDialog(this);
    }

    /**
     * Opens the system folder picker, tells the host to skip its app-open ad once, and 500 ms
     * later shows a guide activity above the picker. The flag makes onActivityResult start the
     * pending lock after the grant.
     */
    private void requestFolderAccess() {
        awaitingFolderAccess = true;
        MediaFileManager.requestTreeAccess(this, requestSaf);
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
     * Scrolls so the first item of a letter is at the top; the stored index is clamped into
     * mediaList (for example 25 with 20 items becomes 19) before the header shift is added.
     */
    private void scrollToLetter(String letter) {
        if (letterEnabled && recyclerView != null && adapter != null && mediaGroup != null) {
            List list = mediaList;
            if (list != null && !list.isEmpty()) {
                Map positions = letterPositions;
                if (positions != null) {
                    Integer position = (Integer) positions.get(letter);
                    if (position != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        if (position.intValue() >= mediaList.size()) {
                            position = mediaList.size() - 1;
                        }
                        if (position.intValue() < 0) {
                            position = 0;
                        }
                        // Header rows shift the adapter position by one.
                        Integer target = showTotalInfo || showTopSort ? Integer.valueOf(position.intValue() + 1) : position;
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(target, 0);
                    }
                }
            }
        }
    }

    private void onColumnsChanged() {}

    /**
     * Chooses the scroll aid: under name sort in portrait, the letter side bar driven by a scroll
     * listener; under other sorts in portrait, a drag ScrollBar; in landscape neither. Each branch
     * first tears down what the others set up.
     */
    private void updateFastScroll() {
        scrollTicks = 0;
        if (isAlive() && viewCreated && letterEnabled && letterSideBar != null) {
            boolean portrait = DisplayUtils.isPortrait(getActivity());
            currentLetter = "";
            if (portrait && recyclerView != null && mediaGroup != null) {
                if (this instanceof VideoAllFileListFragment) {
                    fastScrollOffset = DisplayUtils.dpToPx(getContext(), 36.0F);
                }
                if (sortIndex == 0) {
                    ScrollBar bar = fastScroller;
                    if (bar != null) {
                        bar.detach();
                        fastScroller = null;
                    }
                    RecyclerView.OnScrollListener listener = scrollListener;
                    if (listener != null) {
                        recyclerView.removeOnScrollListener(listener);
                    }
                    View sideBar = letterSideBar;
                    if (sideBar != null) {
                        sideBar.setVisibility(View.INVISIBLE);
                    }
                    // The listener is created once; it was removed above, so adding it here never
                    // registers it twice.
                    if (scrollListener == null) {
                        scrollListener = new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView view, int state) {
                                super.onScrollStateChanged(view, state);
                                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                                    currentLetter = "";
                                    return;
                                }
                                if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                                    currentLetter = "";
                                    return;
                                }
                                // Idle resets the tick count, so the side bar needs another 4
                                // scroll callbacks before showing again.
                                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                                    currentLetter = "";
                                    if (letterSideBar != null) {
                                        letterSideBar.scheduleHide();
                                    }
                                    scrollTicks = 0;
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView view, int dx, int dy) {
                                super.onScrolled(view, dx, dy);
                                scrollTicks++;
                                if (scrollTicks > 3) {
                                    if (letterSideBar != null) {
                                        letterSideBar.show();
                                    }
                                    updateLetterSideBar(true);
                                }
                            }
                        };
                    }
                    recyclerView.addOnScrollListener(scrollListener);
                    // The side bar is built from the same display list that scheduleReload assigns
                    // to mediaList.
                    setupLetterSideBar(mediaGroup.getDisplayList(filterMode, stackMode));
                    return;
                }
                ScrollBar bar = fastScroller;
                if (bar != null) {
                    bar.detach();
                    fastScroller = null;
                }
                RecyclerView.OnScrollListener listener = scrollListener;
                if (listener != null) {
                    recyclerView.removeOnScrollListener(listener);
                }
                View sideBar = letterSideBar;
                if (sideBar != null) {
                    sideBar.setVisibility(View.INVISIBLE);
                }
                // The adapter is the text source, so the popup shows getSectionText for the row
                // under the thumb.
                fastScroller = new ScrollBarBuilder(recyclerView).withTextSource(adapter)
                        .withPopupStyle(createPopupStyler())
                        .withTrack(ContextCompat.getDrawable(getContext(), R.drawable.bg_transparent_track))
                        .withThumb(ContextCompat.getDrawable(getContext(), R.drawable.ic_fastscroll_thumb))
                        .withPadding(0, fastScrollOffset, 0, 0).build();
                return;
            }
            // Landscape or no list: both aids are removed and the side bar hidden.
            RecyclerView.OnScrollListener listener = scrollListener;
            if (listener != null) {
                RecyclerView view = recyclerView;
                if (view != null) {
                    view.removeOnScrollListener(listener);
                }
            }
            View sideBar = letterSideBar;
            if (sideBar != null) {
                sideBar.setVisibility(View.INVISIBLE);
            }
            ScrollBar bar = fastScroller;
            if (bar != null) {
                bar.detach();
                fastScroller = null;
            }
        }
    }

    /**
     * Rebuilds the side bar from the list: letters keep first-appearance order and each maps to
     * its first index. Example: titles at 0, 1, 2 giving letters X, X, Y produce bar [X, Y] and
     * map {X: 0, Y: 2}. It does nothing unless every required view exists, the sort is by name and
     * the list is not empty.
     */
    private void setupLetterSideBar(List videos) {
        if (mediaGroup != null && recyclerView != null && letterEnabled && letterSideBar != null && adapter != null
                && sortIndex == 0 && videos != null && !videos.isEmpty()) {
            letterSideBar.setVisibility(View.INVISIBLE);
            if (letterPositions == null) {
                letterPositions = new HashMap<>();
            }
            letterPositions.clear();
            Set letters = new LinkedHashSet<>();
            for (int i = 0; i < videos.size(); i++) {
                String letter = LetterUtil.getFirstLetter(((MediaInfo) videos.get(i)).h());
                letters.add(letter);
                if (!letterPositions.containsKey(letter)) {
                    letterPositions.put(letter, i);
                }
            }
            letterSideBar.setLetters(new ArrayList<>(letters));
            letterSideBar.setOnLetterSelectedListener(letter -> {
                currentLetter = letter;
                scrollToLetter(letter);
            });
            // Hiding resets the tick count, so the bar stays hidden until the next real scroll.
            letterSideBar.setOnVisibilityCallback(visible -> {
                Logger.debug(StringLookup.decode("", "") + visible);
                if (!visible) {
                    scrollTicks = 0;
                }
            });
            updateLetterSideBar(false);
        }
    }

    /**
     * Shows the per-video action sheet. The favorite toggle is kept in a one-element array shared
     * with ItemMenuClickListener; on dismiss, only a change from the starting value is applied and
     * broadcast, so toggling twice sends nothing.
     */
    private void showBottomSheet(View anchor, MediaInfo video) {
        Context context = anchor.getContext();
        BottomSheetDialog dialog = new TransparentBottomSheetDialog(context);
        View sheet = View.inflate(context, R.layout.bottom_sheet_video, null);
        AppCompatImageView favoriteIcon = (AppCompatImageView) sheet.findViewById(R.id.iv_favorite);
        boolean wasFavorite = VideoFavoriteManager.getInstance().isFavorite(video.g());
        LottieAnimationView favoriteAnimation = (LottieAnimationView) sheet.findViewById(R.id.lottie_favorite);
        favoriteAnimation.setAnimation(StringLookup.decode("", ""));
        // When the Lottie animation ends, the static icon returns and the animation view is hidden
        // if the sheet is still showing.
        favoriteAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (isAlive()) {
                    View icon = favoriteIcon;
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                    }
                    if (favoriteAnimation != null) {
                        Dialog shown = dialog;
                        if (shown != null && shown.isShowing()) {
                            favoriteAnimation.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        boolean[] favoriteState = {wasFavorite};
        View convertPoint = sheet.findViewById(R.id.view_convert_to_mp3_point);
        View freeTrial = (AppCompatTextView) sheet.findViewById(R.id.tv_vtm_free_trial);
        if (favoriteIcon != null) {
            favoriteIcon.setImageResource(wasFavorite ? R.drawable.ic_video_menu_favorite_s
                    : R.drawable.ic_video_menu_favorite);
        }
        ItemMenuClickListener listener = new ItemMenuClickListener(this, video, convertPoint, favoriteState,
                favoriteIcon, favoriteAnimation, dialog);
        // With the feature flag off, a red-dot hint may appear on the convert entry; with it on, a
        // free-trial label appears for users who are not pro and have a stored count below 1.
        if (!FeatureFlags.isEnabled()) {
            if (!SharedPrefs.getBoolean2(StringLookup.decode("", ""), false)) {
                if (SharedPrefs.getInt2(StringLookup.decode("", ""), -1) >= 19000) {
                    SharedPrefs.putBoolean2(StringLookup.decode("", ""), true);
                    SharedPrefs.putBoolean2(StringLookup.decode("", ""), true);
                    convertPoint.setVisibility(View.GONE);
                } else {
                    convertPoint.setVisibility(View.VISIBLE);
                }
            }
        } else if (!AdCool.isPro() && SharedPrefs.getInt2(StringLookup.decode("", ""), 0) < 1) {
            freeTrial.setVisibility(0);
        }
        sheet.findViewById(R.id.convert_to_mp3).setOnClickListener(listener);
        sheet.findViewById(R.id.lock).setOnClickListener(listener);
        sheet.findViewById(R.id.unlock).setOnClickListener(listener);
        sheet.findViewById(R.id.info).setOnClickListener(listener);
        sheet.findViewById(R.id.delete).setOnClickListener(listener);
        sheet.findViewById(R.id.share).setOnClickListener(listener);
        sheet.findViewById(R.id.rename).setOnClickListener(listener);
        sheet.findViewById(R.id.rl_favorite).setOnClickListener(listener);
        sheet.findViewById(R.id.add_to_playlist).setOnClickListener(listener);
        ((TextView) sheet.findViewById(R.id.sheet_title)).setText(video.h());
        // Private videos only offer unlock, info and delete; the other entries are hidden.
        if (privateMode) {
            sheet.findViewById(R.id.convert_to_mp3).setVisibility(View.GONE);
            sheet.findViewById(R.id.lock).setVisibility(View.GONE);
            sheet.findViewById(R.id.unlock).setVisibility(View.VISIBLE);
            sheet.findViewById(R.id.share).setVisibility(View.GONE);
            sheet.findViewById(R.id.rename).setVisibility(View.GONE);
            sheet.findViewById(R.id.rl_favorite).setVisibility(View.GONE);
            sheet.findViewById(R.id.add_to_playlist).setVisibility(View.GONE);
        } else if (video.g().startsWith(StringLookup.decode("", ""))) {
            sheet.findViewById(R.id.convert_to_mp3).setVisibility(View.GONE);
        }
        DialogHelper.setSheetContent(dialog, sheet);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (isAlive() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDialogShowing(false);
                }
                // Comparing with the starting value means one update per sheet, however often the
                // icon was tapped.
                if (wasFavorite != favoriteState[0]) {
                    Set paths = new HashSet<>();
                    paths.add(video.g());
                    updateFavoriteState(paths, favoriteState[0]);
                    EventBus.getDefault().post(new DataChangedEvent());
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                if (isAlive() && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setDialogShowing(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds the videos to the playlist at index. Each video is compared against every existing
     * entry by key; when the matches equal the number of videos, nothing is added and an "already
     * exists" message shows. Example: 3 videos with 3 matches shows the message; 2 matches adds
     * all 3.
     */
    final void addToPlaylist(int index, List videos) {
        VideoPlayListManager.PlayListBean bean = VideoPlayListManager.getInstance()
                .getAllPlayLists().get(index);
        if (bean != null && videos != null && videos.size() > 0) {
            ArrayList existing = VideoPlayListManager.getInstance().getPlayListMedia(bean);
            int duplicates = 0;
            if (existing != null && !existing.isEmpty()) {
                for (MediaInfo info : (List<MediaInfo>) videos) {
                    int size = existing.size();
                    for (int i = 0; i < size; i++) {
                        MediaInfo other = (MediaInfo) existing.get(i);
                        if (TextUtils.equals(info.g(), other.g())) {
                            duplicates++;
                        }
                    }
                }
            }
            // The host activity shows the message in its own popup when it can; otherwise a toast.
            if (duplicates != 0 && duplicates == videos.size()) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity())
                            .showPlaylistAddedPopup(bean, getString(R.string.video_already_exists), fromPlaylist);
                    return;
                }
                if (getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                    ((VideoMusicPlaylistDetailActivity) getActivity())
                            .showPopupForVideoPlaylistWithOption(bean, getString(R.string.video_already_exists), playlistDetail);
                    return;
                }
                ToastUtils.showToastRes(R.string.video_already_exists);
                return;
            }
            boolean hostHandlesResult = getActivity() instanceof MainActivity
                    || getActivity() instanceof VideoMusicPlaylistDetailActivity;
            VideoPlayListManager.getInstance().addMediaFromFragment(this, bean, videos, null, hostHandlesResult);
            EventBus.getDefault().post(new ItemAddEvent(bean.getPlayListId()));
        }
    }

    /**
     * Toggles a stack in selection mode: if the stack's key is selected, its children's keys are
     * removed at once; otherwise a confirmation dialog adds every child's key. Both paths update
     * the two action bar titles and redraw the list after the current frame.
     */
    private void toggleGroupSelection(MediaInfo group) {
        List videos = group.getChildren();
        if (selectedKeys.contains(group.g())) {
            for (MediaInfo info : (List<MediaInfo>) videos) {
                selectedKeys.remove(info.g());
            }
            ActionBar bar = actionBar;
            if (bar != null) {
                bar.setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
            onSelectionRefreshed();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View list = recyclerView;
                    if (list != null) {
                        // Removing itself before running drops any duplicate queued copy, so the
                        // redraw happens once.
                        list.removeCallbacks(this);
                    }
                    RecyclerView.Adapter current = adapter;
                    if (current == null) {
                        return;
                    }
                    current.notifyDataSetChanged();
                }
            });
            return;
        }
        DialogHelper.showConfirmDialog(getActivity(), getString(R.string.select_a_group),
                getString(R.string.select_group_content, "" + videos.size()),
                R.string.cancel, R.string.select, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (!isAlive()) {
                    return;
                }
                for (MediaInfo info : (List<MediaInfo>) videos) {
                    selectedKeys.add(info.g());
                }
                ActionBar bar = actionBar;
                if (bar != null) {
                    bar.setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
                }
                ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                supportActionBar.setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
                onSelectionRefreshed();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        View list = recyclerView;
                        if (list != null) {
                            list.removeCallbacks(this);
                        }
                        RecyclerView.Adapter current = adapter;
                        if (current == null) {
                            return;
                        }
                        current.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Sizes a grid cell from the screen width. Grid: (width - (columns-1)×12 dp - 2×16 dp) /
     * columns, at 16:9. Example: 1080 px with 12 dp = 36 px and 16 dp = 48 px and 2 columns gives
     * (1080-36-96)/2 = 474 wide and 267 high. Shorts or wide grid use 16 dp gaps at 9:16: 3
     * columns give (1080-96-96)/3 = 296 wide, 526 high.
     */
    protected void computeItemSize() {
        int screenWidth = getScreenWidth(getActivity());
        if (!shortsMode && !wideGrid) {
            itemWidth = Math.round((float) (screenWidth - (gridColumns - 1) * DisplayUtils.dpToPx(ApplicationState.getAppContext(), 12.0F)
                    - DisplayUtils.dpToPx(ApplicationState.getAppContext(), 16.0F) * 2) / gridColumns);
            itemHeight = Math.round(itemWidth * 9.0F / 16.0F);
            return;
        }
        itemWidth = Math.round((float) (screenWidth - (shortsColumns - 1) * DisplayUtils.dpToPx(ApplicationState.getAppContext(), 16.0F)
                - DisplayUtils.dpToPx(ApplicationState.getAppContext(), 16.0F) * 2) / shortsColumns);
        itemHeight = Math.round(itemWidth * 16.0F / 9.0F);
    }

    /**
     * Maps a sort index to its radio button id; an index outside the table throws
     * ArrayIndexOutOfBoundsException.
     */
    private int sortIdForIndex(int index) {
        return SortConfig.sortButtonIds[index];
    }

    /**
     * Inverse of sortIdForIndex; any other id gives -1, which would break the label lookup in the
     * sort dialog, so only this dialog's ids should reach it.
     */
    private int sortMenuIdToIndex(int menuId) {
        switch (menuId) {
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

    protected void onSelectionUpdated() {}

    /**
     * Re-sorts and refreshes the list 40 ms later; a later call cancels the pending one, so
     * several changes in a row cost one sort. The add screen always sorts by date ascending.
     */
    protected void scheduleReload() {
        if (mediaGroup == null) {
            return;
        }
        if (privateAddMode) {
            sortIndex = 1;
            sortDesc = false;
        }
        if (reloadTask != null) {
            ApplicationState.getInstance().cancelCallbacks(reloadTask);
            reloadTask = null;
        }
        reloadTask = new Runnable() {
            @Override
            public void run() {
                // The add screen sorts mediaList directly and keeps it, because its list does not
                // come from the group's display list.
                if (privateAddMode) {
                    MediaQueue.sortItemsBy(mediaList, sortIndex, sortDesc);
                    notifyAdapterDelayed();
                    return;
                }
                MediaGroup group = mediaGroup;
                if (group == null) {
                    return;
                }
                // The display list is sorted in place and then fetched again, so mediaList shows
                // the sorted order, and the scroll aid is rebuilt for the new sort.
                List list = group.getDisplayList(filterMode, stackMode);
                MediaQueue.sortItemsBy(list, sortIndex, sortDesc);
                mediaList = mediaGroup.getDisplayList(filterMode, stackMode);
                updateFastScroll();
                notifyAdapterDelayed();
            }
        };
        ApplicationState.getInstance().postDelayed(reloadTask, 40L);
    }

    protected void onSelectionRefreshed() {}

    /**
     * Shows content when the raw list has videos, otherwise the empty view. Clearing the selection
     * first keeps an empty screen from holding keys of videos that are gone.
     */
    protected void refreshEmptyState() {
        if (!viewCreated) {
            return;
        }
        MediaGroup group = mediaGroup;
        if (group != null && group.getVideos(filterMode) != null && !mediaGroup.getVideos(filterMode).isEmpty()) {
            showContentState();
            return;
        }
        Set keys = selectedKeys;
        if (keys != null) {
            keys.clear();
        }
        showEmptyState();
    }

    /**
     * Refreshes the whole adapter 50 ms later, collapsing bursts of changes into one; the view and
     * adapter are checked when it runs, so a destroyed view is skipped.
     */
    protected void notifyAdapterDelayed() {
        if (notifyTask != null) {
            ApplicationState.getInstance().cancelCallbacks(notifyTask);
            notifyTask = null;
        }
        notifyTask = new Runnable() {
            @Override
            public void run() {
                if (viewCreated && adapter != null && isAlive()) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        ApplicationState.getInstance().postDelayed(notifyTask, 50L);
    }

    protected void onListReady() {}

    /**
     * Hook for subclasses that need their own adapter; applyLayoutMode calls it each time the
     * layout changes.
     */
    protected VideoListAdapter createAdapter() {
        return new VideoListAdapter(getActivity());
    }

    /**
     * Private mode and deletions flagged by DeleteTask.requiresConfirmation ask first; all other
     * deletions go straight to stopPlayingAndDelete.
     */
    protected void showDeleteDialog() {
        if (!isAlive()) {
            return;
        }
        if (!privateMode && !DeleteTask.requiresConfirmation(selectedKeys)) {
            stopPlayingAndDelete();
            return;
        }
        DialogHelper.showConfirmDialog(getActivity(), getString(R.string.delete_video_dialog_title),
                getString(R.string.delete_video_dialog_desc), R.string.cancel, R.string.delete, null,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                new TreeMap<>().put(StringLookup.decode("", ""), String.valueOf(selectedKeys.size()));
                stopPlayingAndDelete();
            }
        });
    }

    /**
     * Updates the progress only while the dialog is showing, so late callbacks after it closes are
     * ignored.
     */
    protected void updateLockProgress(int progress) {
        if (isAlive()) {
            Dialog dialog = lockProgressDialog;
            if (dialog != null && dialog.isShowing()) {
                lockProgressDialog.setProgress(progress);
            }
        }
    }

    protected void onContentShown() {}

    /**
     * Hook for private deletion; an override should run onDeleted when it finishes, or the list
     * and selection are never updated.
     */
    protected void performDelete(List paths, Runnable onDeleted) {}

    /**
     * Starts multi-selection with firstKey picked. All-videos, folder, shorts and MV screens open
     * a separate VideoSelectFragment carrying the current sort, filter and, for all-videos or MV,
     * the stack setting; other screens switch to selection in place.
     */
    protected void startSelectionMode(String firstKey) {
        if (adapter == null || !isAlive()) {
            return;
        }
        boolean allVideos = this instanceof VideoAllFileListFragment;
        if (!allVideos && !(this instanceof VideoFileListFragment) && !shortsMode && !mvMode) {
            // In-place selection starts from a cleared set, so keys from an earlier selection
            // never carry over.
            selectionMode = true;
            Set keys = selectedKeys;
            if (keys != null) {
                keys.clear();
            }
            if (firstKey != null) {
                Set current = selectedKeys;
                if (current != null) {
                    current.add(firstKey);
                }
            }
            SwipeRefreshLayout refresh = swipeRefresh;
            if (refresh != null) {
                refresh.setEnabled(false);
            }
            ActionBar bar = actionBar;
            if (bar != null) {
                bar.setHomeAsUpIndicator(R.drawable.ic_close);
                actionBar.setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
            }
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            adapter.notifyDataSetChanged();
            return;
        }
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                VideoSelectFragment.newInstance(mediaGroup, firstKey, sortIndex, sortDesc, filterMode,
                        (allVideos || mvMode) && stackMode), true,
                StringLookup.decode("", ""));
    }

    /**
     * Leaves selection: clears the keys, restores pull to refresh, the back icon and the group
     * title, then redraws. In playlist contexts it presses back instead and leaves selectedKeys as
     * it was.
     */
    protected void exitSelectionMode() {
        if (!fromPlaylist && !playlistDetail) {
            selectionMode = false;
            Set keys = selectedKeys;
            if (keys != null) {
                keys.clear();
            }
            SwipeRefreshLayout refresh = swipeRefresh;
            if (refresh != null) {
                refresh.setEnabled(true);
            }
            ActionBar bar = actionBar;
            if (bar != null) {
                bar.setHomeAsUpIndicator(R.drawable.ic_back);
                MediaGroup group = mediaGroup;
                if (group != null) {
                    actionBar.setTitle(group.title);
                }
            }
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            RecyclerView.Adapter current = adapter;
            if (current != null) {
                current.notifyDataSetChanged();
                return;
            }
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected String getSortTag() {
        return "";
    }

    protected int getHighlightPosition() {
        return -1;
    }

    /**
     * Reads the full display width in pixels from the window manager; computeItemSize uses it.
     */
    public int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(StringLookup.decode("", ""));
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Analytics label for each sort index 0 to 4; any other index gives an empty string.
     */
    protected String sortTag(int index) {
        switch (index) {
            case 0:
                return StringLookup.decode("", "");
            case 1:
                return StringLookup.decode("", "");
            case 2:
                return StringLookup.decode("", "");
            case 3:
                return StringLookup.decode("", "");
            case 4:
                return StringLookup.decode("", "");
            default:
                return "";
        }
    }

    /**
     * Text shown in the sort header, same index order as sortTag.
     */
    protected String sortLabel(int index) {
        switch (index) {
            case 0:
                return getString(R.string.sort_by_name);
            case 1:
                return getString(R.string.date);
            case 2:
                return getString(R.string.size);
            case 3:
                return getString(R.string.length);
            case 4:
                return getString(R.string.most_played);
            default:
                return "";
        }
    }

    /**
     * Hides the empty view, logs the shorts or MV open event once, and rebuilds the options menu
     * for the now-visible content.
     */
    protected void showContentState() {
        if (viewCreated) {
            onContentShown();
            View empty = emptyView;
            if (empty != null) {
                empty.setVisibility(View.GONE);
            }
            if (shortsMode && !shortsOpenLogged) {
                shortsOpenLogged = true;
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
            }
            if (mvMode && !mvOpenLogged) {
                mvOpenLogged = true;
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
            }
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    protected void dismissLockProgress() {
        if (isAlive()) {
            Dialog dialog = lockProgressDialog;
            if (dialog != null && dialog.isShowing()) {
                lockProgressDialog.dismiss();
            }
        }
    }

    /**
     * Safe to call when nothing was shown; the dialog is created lazily by showLoadingDialog.
     */
    protected void dismissLoading() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shows properties: with one selected video, a detailed dialog; with any other count, a
     * summary of the count and the summed p values of the matching raw videos.
     */
    protected void showVideoInfo() {
        if (!isAlive()) {
            return;
        }
        if (selectedKeys.size() != 1) {
            long totalSize = 0L;
            MediaGroup group = mediaGroup;
            if (group != null && group.getVideos(filterMode) != null) {
                for (MediaInfo info : mediaGroup.getVideos(filterMode)) {
                    if (selectedKeys.contains(info.g())) {
                        totalSize += info.p;
                    }
                }
            }
            DialogHelper.showMultiInfoDialog(getActivity(),
                    getString(R.string.n_videos, Integer.valueOf(selectedKeys.size())), totalSize);
            return;
        }
        MediaInfo video = null;
        MediaGroup group = mediaGroup;
        if (group != null && group.getVideos(filterMode) != null) {
            for (MediaInfo info : mediaGroup.getVideos(filterMode)) {
                if (selectedKeys.contains(info.g())) {
                    video = info;
                    break;
                }
            }
        }
        // A key that is only in mediaList and not in the raw list finds no video, and then no
        // dialog opens.
        if (video == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_property, null, false);
        ((TextView) view.findViewById(R.id.value_name)).setText(video.h());
        // Location: private videos show the private folder name; keys with a certain prefix try k,
        // then getDataInfo().b, then the key itself; other keys show their parent directory.
        String location;
        if (privateMode) {
            location = getString(R.string.private_folder);
        } else if (video.g().startsWith(StringLookup.decode("", ""))) {
            String url = video.k;
            if (url != null) {
                location = MediaUtils.getDisplayPath(url);
            } else {
                location = "";
            }
            if (TextUtils.isEmpty(location) && video.getDataInfo() != null && video.getDataInfo().b != null) {
                location = MediaUtils.getDisplayPath(video.getDataInfo().b);
            }
            if (TextUtils.isEmpty(location)) {
                location = video.g();
            }
        } else {
            location = new File(video.g()).getParent();
        }
        ((TextView) view.findViewById(R.id.value_location)).setText(location);
        TextView sizeText = (TextView) view.findViewById(R.id.value_size);
        Locale locale = Locale.ENGLISH;
        // The size appears twice: formatted by FormatUtil and as the exact number with US digit
        // grouping.
        sizeText.setText(String.format(locale, StringLookup.decode("", ""), FormatUtil.formatSize(video.p),
                NumberFormat.getNumberInstance(Locale.US).format(video.p)));
        ((TextView) view.findViewById(R.id.value_date)).setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(video.getLastModified())));
        ((TextView) view.findViewById(R.id.value_length)).setText(AppUtils.formatDuration(video.getDuration()));
        String format = FileUtils.getFileExtension(video.h());
        if (format == null) {
            view.findViewById(R.id.format_layout).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.value_format)).setText(format);
        }
        String resolution;
        // Stored dimensions are used when both are non-zero; otherwise private videos are measured
        // from their uri and others read through MediaFiles. A null result hides the row.
        if (video.width != 0 && video.height != 0) {
            resolution = String.format(locale, StringLookup.decode("", ""), Integer.valueOf(video.width),
                    Integer.valueOf(video.height));
        } else if (privateMode) {
            Point size = VideoSizeUtil.getVideoSize(getActivity(), Uri.parse(video.g()));
            resolution = size != null
                    ? String.format(locale, StringLookup.decode("", ""), Integer.valueOf(size.x), Integer.valueOf(size.y))
                    : "";
        } else {
            resolution = MediaFiles.readResolution(video.g());
        }
        if (resolution == null) {
            view.findViewById(R.id.resolution_layout).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.value_resolution)).setText(resolution);
        }
        // The dialog opens only after the extra properties are loaded into the table, and only if
        // the fragment is still alive.
        VideoSizeUtil.loadMediaProperties((TableLayout) view.findViewById(R.id.property_layout), video.g(), () -> {
            if (!isAlive()) {
                return;
            }
            propertyDialog = DialogHelper.showViewDialog(getActivity(), view, null);
        });
    }

    /**
     * 100 ms after the last call, takes the subtitle map from MainActivity if this fragment has
     * none and applies it, then starts a subtitle search over mediaList that reports back through
     * onSubtitlesFound.
     */
    public void scheduleSubtitleScan() {
        Logger.debug(StringLookup.decode("", "") + getClass().getSimpleName());
        List list = mediaList;
        if (list != null && !list.isEmpty()) {
            if (subtitleScanTask != null) {
                ApplicationState.getInstance().cancelCallbacks(subtitleScanTask);
                subtitleScanTask = null;
            }
            subtitleScanTask = new Runnable() {
                @Override
                public void run() {
                    if (isAlive() && getActivity() instanceof MainActivity && subtitleMap == null) {
                        subtitleMap = ((MainActivity) getActivity()).getSubtitleMap();
                        if (subtitleMap != null && !subtitleMap.isEmpty()) {
                            applySubtitleFlags();
                        }
                    }
                    List current = mediaList;
                    if (current != null) {
                        VideoSizeUtil.findSubtitles(current, VideoFileListFragmentBase.this, false);
                    }
                }
            };
            ApplicationState.getInstance().postDelayed(subtitleScanTask, 100L);
        }
    }

    /**
     * Logs the lock request and hands over to the PIN check.
     */
    protected void startLockFlow() {
        Analytics.logAction(StringLookup.decode("", ""), "");
        Analytics.logStep(StringLookup.decode("", ""));
        checkPasswordBeforeLock();
    }

    protected void onItemsRemoved(boolean locked, List removed) {}

    protected void onItemsLocked(Set paths) {}

    @Override
    public void onSubtitlesFound(HashMap map) {
        if (isAlive() && map != null && !map.isEmpty()) {
            if (!updatingFlags.get()) {
                HashMap previous = subtitleMap;
                if (previous != null) {
                    previous.clear();
                }
                subtitleMap = map;
                if (isAlive() && getActivity() instanceof MainActivity && subtitleMap != null) {
                    ((MainActivity) getActivity()).setSubtitleMap(subtitleMap);
                }
            }
            Logger.debug(StringLookup.decode("", ""));
            applySubtitleFlags();
        }
    }

    protected void onSelectionChanged() {}

    /**
     * Applies a favorite change to every matching raw video. In the favorites group an unfavorited
     * video is removed instead of flagged, and the empty state is then rechecked.
     */
    public void updateFavoriteState(Set paths, boolean favorite) {
        if (paths != null && !paths.isEmpty()) {
            MediaGroup group = mediaGroup;
            if (group != null && group.getVideos(filterMode) != null) {
                Iterator iterator = mediaGroup.getVideos(filterMode).iterator();
                while (iterator.hasNext()) {
                    MediaInfo info = (MediaInfo) iterator.next();
                    for (String path : (Set<String>) paths) {
                        if (TextUtils.equals(path, info.g())) {
                            if (mediaGroup.isFavorites && !favorite) {
                                iterator.remove();
                                continue;
                            }
                            info.favorite = favorite;
                        }
                    }
                }
                if (mediaGroup.isFavorite) {
                    refreshEmptyState();
                }
            }
            if (viewCreated) {
                RecyclerView.Adapter current = adapter;
                if (current != null) {
                    current.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sets hasSubtitle on each mediaList item whose key maps to a true value; it only turns flags
     * on. updatingFlags is set for the whole pass and cleared on every exit.
     */
    public void applySubtitleFlags() {
        updatingFlags.set(true);
        HashMap map = subtitleMap;
        if (map != null && !map.isEmpty()) {
            List list = mediaList;
            if (list != null && !list.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) subtitleMap.entrySet()) {
                    String path = (String) entry.getKey();
                    Boolean found = (Boolean) entry.getValue();
                    if (found != null && !found.equals(Boolean.FALSE)) {
                        for (MediaInfo info : (List<MediaInfo>) mediaList) {
                            if (TextUtils.equals(path, info.g())) {
                                info.hasSubtitle = true;
                            }
                        }
                    }
                }
                notifyAdapterDelayed();
                updatingFlags.set(false);
                return;
            }
            updatingFlags.set(false);
            return;
        }
        updatingFlags.set(false);
    }

    /**
     * Replaces the grid spacing: normal grids use 12 dp gaps with 16 dp edges over gridColumns,
     * shorts 8 dp gaps with no edge over shortsColumns. Header and footer counts are passed so
     * those rows are not spaced like cells.
     */
    protected void updateItemDecoration() {
        RecyclerView.ItemDecoration decoration = itemDecoration;
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
            itemDecoration = null;
        }
        if (!shortsMode && !wideGrid) {
            recyclerView.addItemDecoration(itemDecoration = new GridSpacingDecoration(DisplayUtils.dpToPx(getActivity(), 12.0F),
                    DisplayUtils.dpToPx(getActivity(), 16.0F), gridColumns, adapter.headerCount(), adapter.footerCount()));
            return;
        }
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(itemDecoration = new GridSpacingDecoration(spacing, 0, shortsColumns, adapter.headerCount(), 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DocumentFile root = null;
        if (requestCode == 243) {
            DeleteTask deleter = deleteTask;
            if (deleter != null) {
                deleter.handleResult(resultCode, data);
            } else {
                PendingPicker task = renameTask;
                if (task != null) {
                    task.onActivityResult(resultCode, data);
                } else if (accessTask != null) {
                    lockTask = accessTask;
                    accessTask = null;
                    lockTask.onActivityResult(resultCode, data);
                }
            }
        } else if (requestCode == requestWriteStore) {
            if (resultCode == Activity.RESULT_OK) {
                PendingPicker task = renameTask;
                if (task != null) {
                    Uri uri = pendingWriteUri;
                    if (uri != null) {
                        renameTask.onGranted();
                    }
                }
            } else {
                // A refused write request clears the pending rename state and cancels the task, so
                // its callbacks close the dialog.
                pendingWriteUri = null;
                pendingOldPath = "";
                pendingNewPath = "";
                PendingPicker task = renameTask;
                if (task != null) {
                    task.onCancelled();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The folder grant is accepted only when the returned uri string equals the picker
        // authority; any other folder is refused with a toast.
        if (data != null && requestCode == requestSaf && resultCode == Activity.RESULT_OK) {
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
            // Read and write permission are persisted and the uri saved, so later locks find the
            // root without asking again.
            getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPrefs.putString2(StringLookup.decode("", ""), uri.toString());
            try {
                root = DocumentFile.fromTreeUri(getContext(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (root != null) {
                Analytics.logStep(StringLookup.decode("", ""));
                MediaFileManager.findOrCreateMediaRoot(root);
                // A grant without a pending lock (for example from another flow) only stores
                // access.
                if (awaitingFolderAccess) {
                    awaitingFolderAccess = false;
                    startLockTask(pendingLockItems);
                }
            }
        } else if (requestCode == requestEditPermission) {
            // The edit permission flow is over either way; a refusal only shows a toast and the
            // lock is dropped.
            permissionPending = false;
            if (resultCode == Activity.RESULT_OK) {
                startLockAfterPermission();
                return;
            }
            if (isAlive()) {
                ToastUtils.showToast(getString(R.string.required_edit_video_permission_fail));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!fromPlaylist && !playlistDetail && !playlistSelect && selectionMode && !privateAddMode) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (adapter == null) {
            return;
        }
        super.onConfigurationChanged(configuration);
        int gridCount = getResources().getInteger(R.integer.grid_mode_item_count);
        int shortsCount = getResources().getInteger(R.integer.grid_mode_shorts_item_count);
        if (!shortsMode && !wideGrid) {
            if (gridCount != gridColumns) {
                gridColumns = gridCount;
                computeItemSize();
                RecyclerView list = recyclerView;
                if (list != null && layoutMode == 1 && list.getLayoutManager() instanceof GridLayoutManager) {
                    ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(gridCount);
                    updateItemDecoration();
                    adapter.applySpanSize(recyclerView);
                    onColumnsChanged();
                }
            }
        } else if (shortsCount != shortsColumns) {
            shortsColumns = shortsCount;
            computeItemSize();
            RecyclerView list = recyclerView;
            if (list != null && layoutMode == 7 && list.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(shortsCount);
                updateItemDecoration();
                adapter.applySpanSize(recyclerView);
                onColumnsChanged();
            }
        }
        if (isAlive()) {
            Dialog dialog = propertyDialog;
            if (dialog != null && dialog.isShowing()) {
                propertyDialog.dismiss();
            }
        }
        adapter.notifyDataSetChanged();
        updateFastScroll();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Precedence matters: a fragment with several flags gets the first match, with privateMode
        // first and the plain refresh list last.
        View view = inflater.inflate(privateMode ? R.layout.fragment_private_video_list
                : privateAddMode ? R.layout.fragment_private_add_video
                : playlistSelect ? R.layout.fragment_play_list_video_select
                : this instanceof VideoSelectFragment ? R.layout.fragment_video_select_list
                : playlistDetail ? R.layout.fragment_play_list_detail_long_click_select_list
                : shortsMode ? R.layout.fragment_home_video_shorts
                : mvMode ? R.layout.fragment_home_video_mv
                : R.layout.fragment_list_refresh, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        letterSideBar = (LetterSideBar) view.findViewById(R.id.letterSideBar);
        gridColumns = getResources().getInteger(R.integer.grid_mode_item_count);
        shortsColumns = getResources().getInteger(R.integer.grid_mode_shorts_item_count);
        computeItemSize();
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout);
        swipeRefresh = layout;
        if (layout != null) {
            // Pull to refresh starts disabled; exitSelectionMode turns it on.
            layout.setEnabled(false);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2,
                    R.color.refresh_color_3);
        }
        // Layouts name their empty view differently, so both ids are tried.
        if ((emptyView = view.findViewById(R.id.scroll_view_empty)) == null) {
            emptyView = view.findViewById(R.id.ll_empty);
        }
        if (emptyView != null && view.findViewById(R.id.empty_hint) != null) {
            ((TextView) view.findViewById(R.id.empty_hint)).setText(R.string.empty_video);
        }
        if (privateMode) {
            sortIcon = (AppCompatImageView) view.findViewById(R.id.iv_sort);
            layoutIcon = (AppCompatImageView) view.findViewById(R.id.iv_layout);
            videoCountView = (TextView) view.findViewById(R.id.tv_video_count);
            sizeView = (TextView) view.findViewById(R.id.tv_video_size);
            selectAll = (AppCompatCheckBox) view.findViewById(R.id.select_all);
        }
        layoutMode = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                .getInt(StringLookup.decode("", ""), 0);
        boolean folderList = this instanceof VideoFileListFragment;
        MediaGroup group;
        // The recent group sets only the index to date here; sortDesc keeps its current value.
        if (folderList && (group = mediaGroup) != null && group.isRecent) {
            sortIndex = 1;
        } else if (!(this instanceof VideoAllFileListFragment)) {
            MediaGroup current;
            if (folderList && (current = mediaGroup) != null && current.usesAllVideosSort) {
                sortIndex = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                        .getInt(StringLookup.decode("", ""), 1);
                sortDesc = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                        .getBoolean(StringLookup.decode("", ""), false);
            } else if (folderList) {
                sortIndex = SharedPrefs.getInt2(StringLookup.decode("", ""), 0);
                sortDesc = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
            } else if (shortsMode) {
                sortIndex = SharedPrefs.getInt2(StringLookup.decode("", ""), 1);
                sortDesc = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
            } else if (mvMode) {
                sortIndex = SharedPrefs.getInt2(StringLookup.decode("", ""), 1);
                sortDesc = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);
            } else {
                sortIndex = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                        .getInt(privateMode ? StringLookup.decode("", "") : StringLookup.decode("", ""), 0);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
                String first;
                String second;
                if (privateMode) {
                    first = "";
                    second = "";
                } else {
                    first = "";
                    second = "";
                }
                sortDesc = preferences.getBoolean(StringLookup.decode(first, second), false);
            }
        } else {
            sortIndex = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                    .getInt(StringLookup.decode("", ""), 1);
            sortDesc = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                    .getBoolean(StringLookup.decode("", ""), false);
        }
        // The add screen always sorts by date whatever was read above.
        if (privateAddMode) {
            sortIndex = 1;
        }
        MediaGroup loaded = mediaGroup;
        if (loaded != null) {
            mediaList = loaded.getDisplayList(filterMode, stackMode);
            scheduleReload();
            TextView countView = videoCountView;
            if (countView != null) {
                // Singular text below 2, so 0 and 1 both use the singular string.
                countView.setText(mediaGroup.getVideoCount(filterMode) < 2
                        ? getString(R.string.n_video, Integer.valueOf(mediaGroup.getVideoCount(filterMode)))
                        : getString(R.string.n_videos, Integer.valueOf(mediaGroup.getVideoCount(filterMode))));
            }
            TextView totalSizeView = sizeView;
            if (totalSizeView != null) {
                totalSizeView.setText(FormatUtil.formatSize(mediaGroup.getTotalSize(filterMode)));
            }
        }
        (adapter = createAdapter()).setHasStableIds(true);
        setHasOptionsMenu(true);
        // Creation time for the "new" label; applyLayoutMode carries it over to each new adapter.
        adapter.baseTime = System.currentTimeMillis();
        viewCreated = true;
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ConvertTask task = convertTask;
        if (task != null) {
            task.release();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        swipeRefresh = null;
        super.onDestroyView();
        RecyclerView list = recyclerView;
        if (list != null) {
            list.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasSubtitleVideoPathEvent(SubtitlePathEvent event) {
        if (event != null && event.paths != null) {
            List list = mediaList;
            if (list != null && !list.isEmpty()) {
                for (MediaInfo info : (List<MediaInfo>) mediaList) {
                    if (!TextUtils.isEmpty(info.g()) && event.paths.get(info.g()) != null) {
                        info.hasSubtitle = true;
                    }
                }
                notifyAdapterDelayed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnRefreshNextResume(SelectedKeysEvent event) {
        if (!fromPlaylist && !playlistDetail) {
            if (pendingRefreshKeys == null) {
                pendingRefreshKeys = new HashSet<>();
            }
            String path = event.path;
            if (path != null) {
                pendingRefreshKeys.add(path);
            } else {
                Set paths = event.paths;
                if (paths != null) {
                    pendingRefreshKeys.addAll(paths);
                }
            }
            needsRefresh = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!fromPlaylist && !playlistDetail) {
                    if (selectionMode) {
                        exitSelectionMode();
                        break;
                    }
                    if (!handleHomeClick()) {
                        getActivity().onBackPressed();
                    }
                    break;
                }
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
            case R.id.delete:
                if (!selectedKeys.isEmpty()) {
                    showDeleteDialog();
                }
                return true;
            case R.id.info:
                if (!selectedKeys.isEmpty()) {
                    showVideoInfo();
                }
                return true;
            case R.id.lock:
                if (!selectedKeys.isEmpty()) {
                    startLockFlow();
                }
                return true;
            case R.id.share:
                if (!selectedKeys.isEmpty()) {
                    ShareHelper.share(getActivity(), selectedKeys, null, StringLookup.decode("", ""));
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassWordSet(PasswordEvent event) {
        if (isAlive() && lockMode != 0 && getActivity() != null) {
            if (lockMode == 2) {
                collectSelectedAndLock();
            }
            lockMode = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
            ((org.videolan.vlc.application.BaseActivity) getActivity()).setOnBackPressListener(null);
        }
        SwipeRefreshLayout refresh = swipeRefresh;
        if (refresh != null) {
            refresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
        ConvertTask task = convertTask;
        if (task != null) {
            task.pause();
        }
        paused = true;
    }

    @Override
    public void onResume() {
        MainActivity.currentScreen = getScreenName();
        paused = false;
        super.onResume();
        if (getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
            ((org.videolan.vlc.application.BaseActivity) getActivity()).setOnBackPressListener(this);
        }
        ConvertTask task = convertTask;
        if (task != null) {
            task.resume();
        }
        Downloader current = downloader;
        if (current != null) {
            current.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(getScreenName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSeenTimeEvent(SeenTimeEvent event) {
        if (!event.silent) {
            RecyclerView.Adapter current = adapter;
            if (current != null && viewCreated) {
                current.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFavorite(FavoritesChangedEvent event) {
        if (!isAlive() || event == null) {
            return;
        }
        updateFavoriteState(event.getPaths(), event.isFavorite());
    }

    protected void onVideoRenamed() {}

    /**
     * Shows the empty view and logs the shorts or MV empty tip once per fragment.
     */
    protected void showEmptyState() {
        if (viewCreated) {
            View empty = emptyView;
            if (empty != null) {
                empty.setVisibility(View.VISIBLE);
            }
            if (shortsMode && !shortsTipShown) {
                shortsTipShown = true;
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
            }
            if (mvMode && !mvTipShown) {
                mvTipShown = true;
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
            }
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void renameVideoFile(RenameEvent event) {
        if (event != null && event.oldPath != null && event.newPath != null && mediaGroup != null && !event.handled) {
            List list = mediaList;
            if (list != null && !list.isEmpty()) {
                for (MediaInfo info : (List<MediaInfo>) list) {
                    if (info == null || !info.g().equalsIgnoreCase(event.oldPath)) {
                        continue;
                    }
                    info.C(event.newPath);
                    info.B(AppUtils2.getTitleFromPath(event.newPath));
                }
            }
        }
    }

    /**
     * Shows the layout chooser. The stack option is offered only on MV and all-videos screens;
     * choices are held in the dialog until OK, which saves them, updates the icons, reloads the
     * sort and rebuilds the list.
     */
    protected void showLayoutDialog(ImageView layoutButton, MenuItem menuItem) {
        layoutMode = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                .getInt(StringLookup.decode("", ""), 0);
        boolean stackSupported;
        if (!mvMode && !(this instanceof VideoAllFileListFragment)) {
            stackMode = false;
            stackSupported = false;
        } else {
            stackMode = SharedPrefs.getBoolean2(StringLookup.decode("", ""), true);
            stackSupported = true;
        }
        FormatUtil.Holder selectedLayout = new FormatUtil.Holder(layoutMode);
        FormatUtil.Holder selectedStack = new FormatUtil.Holder(stackMode);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_layout_style).create();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        Point screenSize = DisplayUtils.getScreenSize(getContext());
        int defaultWidth = DisplayUtils.dpToPx(getContext(), 312.0F);
        // Portrait width is 86% of the shorter screen side, for example 1080 × 0.86 = 928 px;
        // landscape uses a fixed 312 dp.
        attributes.width = DisplayUtils.isPortrait(getActivity())
                ? (int) (Math.min(screenSize.x, screenSize.y) * 0.86) : defaultWidth;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
        dialog.show();
        View cancelButton = (AppCompatTextView) dialog.findViewById(R.id.tv_cancel);
        View okButton = (AppCompatTextView) dialog.findViewById(R.id.tv_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog shown = dialog;
                if (shown != null && shown.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlive()) {
                    Dialog shown = dialog;
                    if (shown != null && shown.isShowing()) {
                        dialog.dismiss();
                    }
                    if (adapter != null) {
                        // The radio group only yields 0 to 2, so the toast and icon lookups stay
                        // inside their arrays.
                        layoutMode = (Integer) selectedLayout.value;
                        stackMode = (Boolean) selectedStack.value;
                        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit()
                                .putInt(StringLookup.decode("", ""), layoutMode).apply();
                        if (mvMode || VideoFileListFragmentBase.this instanceof VideoAllFileListFragment) {
                            SharedPrefs.putBoolean2(StringLookup.decode("", ""), stackMode);
                        }
                        ToastUtils.showToastRes(layoutToasts[layoutMode]);
                        ImageView button = layoutButton;
                        if (button != null) {
                            button.setImageResource(layoutIcons[layoutMode]);
                        }
                        MenuItem item = menuItem;
                        if (item != null) {
                            item.setIcon(layoutIcons[layoutMode]);
                        }
                        if (getActivity() != null) {
                            getActivity().invalidateOptionsMenu();
                        }
                        // Sort preferences are reloaded before the layout is applied, so the
                        // rebuilt list is sorted for this screen.
                        loadSortPrefs();
                        applyLayoutMode();
                        EventBus.getDefault().post(new LayoutChangeEvent(layoutMode, getSortTag()));
                        if (VideoFileListFragmentBase.this instanceof VideoAllFileListFragment || mvMode) {
                            String event = StringLookup.decode("", "");
                            StringBuilder builder = new StringBuilder().append(StringLookup.decode("", ""));
                            String first;
                            String second;
                            if (stackMode) {
                                first = "";
                                second = "";
                            } else {
                                first = "";
                                second = "";
                            }
                            Analytics.logEvent(event, builder.append(StringLookup.decode(first, second)).toString());
                        }
                    }
                }
            }
        });
        RadioGroup layoutGroup = (RadioGroup) dialog.findViewById(R.id.rg_layout);
        LinearLayout stackRow = (LinearLayout) dialog.findViewById(R.id.ll_stack);
        // Layout 2 and any other stored value start with full title checked.
        int initialId = R.id.rb_full_title;
        AppCompatRadioButton fullTitleButton = (AppCompatRadioButton) dialog.findViewById(R.id.rb_full_title);
        CompoundButton stackCheck = (CheckBox) dialog.findViewById(R.id.cb_stack);
        if (!stackSupported) {
            stackRow.setVisibility(View.GONE);
        } else {
            stackCheck.setChecked(stackMode);
        }
        // The stack row is only visible with list selected, because stacking applies to the list
        // layout.
        layoutGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int layout = 0;
                if (checkedId == R.id.rb_list) {
                    if (stackSupported) {
                        stackRow.setVisibility(View.VISIBLE);
                    } else {
                        stackRow.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.rb_grid) {
                    stackRow.setVisibility(View.GONE);
                    layout = 1;
                } else if (checkedId == R.id.rb_full_title) {
                    stackRow.setVisibility(View.GONE);
                    layout = 2;
                }
                selectedLayout.value = layout;
            }
        });
        stackCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                selectedStack.value = checked;
            }
        });
        int mode = layoutMode;
        if (mode == 0) {
            initialId = R.id.rb_list;
        } else if (mode == 1) {
            initialId = R.id.rb_grid;
        }
        // Checking the initial button fires the listener, which writes the starting layout into
        // the holder.
        layoutGroup.check(initialId);
    }

    /**
     * Shows the lock progress dialog, created once; its button cancels the running lock task.
     * Closing it triggers a data refresh while the fragment is alive.
     */
    protected void showLockProgress(boolean unused) {
        if (!isAlive()) {
            return;
        }
        if (lockProgressDialog == null) {
            lockProgressDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CopyTask task = lockTask;
                    if (task != null) {
                        task.cancel();
                    }
                }
            });
        }
        lockProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (!isAlive()) {
                    return;
                }
                refreshData();
            }
        });
        lockProgressDialog.show();
    }

    /**
     * Shows the shared loading dialog with the message and an optional suffix; it is created once,
     * cannot be cancelled and is indeterminate.
     */
    protected void showLoadingDialog(int messageId, boolean withSuffix) {
        if (!isAlive()) {
            return;
        }
        if (loadingDialog == null) {
            (loadingDialog = new LoadingDialog(getActivity())).setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }
        String message = getString(messageId);
        String text = withSuffix ? message + StringLookup.decode("", "") : message;
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    /**
     * Opens a playlist picker for the selected raw videos. MainActivity is told a dialog is
     * showing 200 ms after it appears and told again when it closes.
     */
    protected void showPlaylistDialog() {
        Set keys = selectedKeys;
        if (keys != null && !keys.isEmpty()) {
            List videos = new ArrayList<>();
            MediaGroup group = mediaGroup;
            if (group != null && group.getVideos(filterMode) != null) {
                for (MediaInfo info : mediaGroup.getVideos(filterMode)) {
                    if (selectedKeys.contains(info.g())) {
                        videos.add(info);
                    }
                }
            }
            RecyclerView list = new RecyclerView(getActivity());
            list.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
            PlaylistPickerAdapter pickerAdapter = new PlaylistPickerAdapter(getActivity());
            pickerAdapter.setOnItemClickListener(new PathPickerClickListener(this, videos));
            list.setAdapter(pickerAdapter);
            playlistDialog = DialogHelper.showListDialog(getActivity(), list, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    if (isAlive() && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setDialogShowing(false);
                    }
                }
            }, new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    if (!isAlive()) {
                        return;
                    }
                    ApplicationState.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).setDialogShowing(true);
                            }
                        }
                    }, 200L);
                }
            });
        }
    }

    /**
     * Shows the sort chooser. Picks stay in holders until OK, which applies them, reloads the list
     * and saves them under the keys loadSortPrefs reads for this screen.
     */
    protected void showSortDialog() {
        FormatUtil.Holder selectedSort = new FormatUtil.Holder(sortIndex);
        // Bit n is set when sort index n is descending.
        FormatUtil.Holder descFlags = new FormatUtil.Holder(sortDesc ? 1 << sortIndex : 0);
        // The ascending or descending choice is kept per sort key for this dialog session, so
        // switching keys and back restores it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_sort).create();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        Point screenSize = DisplayUtils.getScreenSize(getContext());
        int defaultWidth = DisplayUtils.dpToPx(getContext(), 312.0F);
        attributes.width = DisplayUtils.isPortrait(getActivity())
                ? (int) (Math.min(screenSize.x, screenSize.y) * 0.86) : defaultWidth;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
        dialog.show();
        View cancelButton = (AppCompatTextView) dialog.findViewById(R.id.tv_cancel);
        View okButton = (AppCompatTextView) dialog.findViewById(R.id.tv_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog shown = dialog;
                if (shown != null && shown.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlive()) {
                    Dialog shown = dialog;
                    if (shown != null && shown.isShowing()) {
                        dialog.dismiss();
                    }
                    if (adapter != null) {
                        sortIndex = (Integer) selectedSort.value;
                        // Example: sortDesc true with sortIndex 2 starts the flags at 4 (bit 2);
                        // picking size on OK reads 4 & 4 > 0, descending.
                        sortDesc = (((Integer) descFlags.value).intValue() & 1 << ((Integer) selectedSort.value).intValue())
                                > 0;
                        MediaGroup group = mediaGroup;
                        if (group != null) {
                            mediaList = group.getDisplayList(filterMode, stackMode);
                        }
                        scheduleReload();
                        // Row is the sort index and column 0 ascending or 1 descending, matching
                        // the buttons' labels.
                        ToastUtils.showToastRes(SortConfig.orderLabels[sortIndex][sortDesc ? 1 : 0]);
                        adapter.notifyDataSetChanged();
                        if (shortsMode) {
                            SharedPrefs.putInt2(StringLookup.decode("", ""), sortIndex);
                            SharedPrefs.putBoolean2(StringLookup.decode("", ""), sortDesc);
                        } else if (mvMode) {
                            SharedPrefs.putInt2(StringLookup.decode("", ""), sortIndex);
                            SharedPrefs.putBoolean2(StringLookup.decode("", ""), sortDesc);
                        } else if (privateMode) {
                            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit()
                                    .putInt(StringLookup.decode("", ""), sortIndex).apply();
                            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit()
                                    .putBoolean(StringLookup.decode("", ""), sortDesc).apply();
                        } else {
                            MediaGroup current;
                            if (VideoFileListFragmentBase.this instanceof VideoFileListFragment
                                    && (current = mediaGroup) != null && current.usesAllVideosSort) {
                                PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit()
                                        .putInt(StringLookup.decode("", ""), sortIndex).apply();
                                PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit()
                                        .putBoolean(StringLookup.decode("", ""), sortDesc).apply();
                            } else if (VideoFileListFragmentBase.this instanceof VideoFileListFragment) {
                                SharedPrefs.putInt2(StringLookup.decode("", ""), sortIndex);
                                SharedPrefs.putBoolean2(StringLookup.decode("", ""), sortDesc);
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit()
                                        .putInt(StringLookup.decode("", ""), sortIndex).apply();
                                PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit()
                                        .putBoolean(StringLookup.decode("", ""), sortDesc).apply();
                            }
                        }
                        // Filtered views broadcast the change so the unfiltered screen can follow
                        // it.
                        if (filterMode) {
                            EventBus.getDefault().post(new SortChangeEvent(sortIndex, sortDesc, getSortTag()));
                        }
                        if (VideoFileListFragmentBase.this instanceof VideoAllFileListFragment) {
                            String event = StringLookup.decode("", "");
                            Analytics.logEvent(event, sortTag(sortIndex));
                        }
                    }
                }
            }
        });
        View divider = dialog.findViewById(R.id.view_divider_line);
        RadioGroup sortGroup = (RadioGroup) dialog.findViewById(R.id.sort_by);
        RadioGroup orderGroup = (RadioGroup) dialog.findViewById(R.id.sort_by_order);
        RadioButton ascButton = (RadioButton) orderGroup.findViewById(R.id.sort_by_asc);
        RadioButton descButton = (RadioButton) orderGroup.findViewById(R.id.sort_by_desc);
        RadioGroup.OnCheckedChangeListener orderListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sort_by_desc) {
                    // Sets or clears the bit of the selected sort key without touching the others.
                    descFlags.value = 1 << ((Integer) selectedSort.value).intValue() | ((Integer) descFlags.value).intValue();
                    return;
                }
                descFlags.value = ~(1 << ((Integer) selectedSort.value).intValue()) & ((Integer) descFlags.value).intValue();
            }
        };
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Play count has no order choice; its bit is cleared so it always saves as
                // ascending.
                if (checkedId == R.id.sort_by_play_count) {
                    orderGroup.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    descFlags.value = ~(1 << ((Integer) selectedSort.value).intValue())
                            & ((Integer) descFlags.value).intValue();
                } else {
                    orderGroup.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                int index = sortMenuIdToIndex(checkedId);
                TextView ascText = ascButton;
                int[][] labels = SortConfig.orderLabels;
                ascText.setText(labels[index][0]);
                descButton.setText(labels[index][1]);
                selectedSort.value = index;
                // The order listener is detached while the button is set in code, so restoring the
                // button does not change the stored bit.
                orderGroup.setOnCheckedChangeListener(null);
                orderGroup.check((((Integer) descFlags.value).intValue() & 1 << ((Integer) selectedSort.value).intValue()) > 0
                        ? R.id.sort_by_desc : R.id.sort_by_asc);
                orderGroup.setOnCheckedChangeListener(orderListener);
            }
        });
        orderGroup.setOnCheckedChangeListener(orderListener);
        // Checking the starting key fires the listener above, which sets the labels and the order
        // button.
        sortGroup.check(sortIdForIndex((Integer) selectedSort.value));
    }

    /**
     * Rebuilds the list for layoutMode: a new layout manager and spacing, a new display list and a
     * fresh adapter with the same baseTime. Shorts and wide grid always use layout 7; only the
     * list layout may stack.
     */
    protected void applyLayoutMode() {
        if (adapter != null) {
            RecyclerView list = recyclerView;
            if (list != null) {
                stackMode = false;
                if (shortsMode || wideGrid) {
                    layoutMode = 7;
                }
                // Old holders belong to another view type and size, so the pool is cleared to keep
                // them from being reused in the new layout.
                list.setLayoutManager(null);
                recyclerView.getRecycledViewPool().clear();
                int mode = layoutMode;
                if (mode == 1) {
                    recyclerView.setLayoutManager(new GridLayoutManager(ApplicationState.getAppContext(), gridColumns));
                    updateItemDecoration();
                } else if (mode == 7) {
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), shortsColumns);
                    recyclerView.setLayoutManager(manager);
                    updateItemDecoration();
                } else if (mode == 2) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), 1, false));
                    RecyclerView.ItemDecoration decoration = itemDecoration;
                    if (decoration != null) {
                        recyclerView.removeItemDecoration(decoration);
                        itemDecoration = null;
                    }
                } else {
                    // Only all-videos and MV screens read the saved stack setting; playlist
                    // screens restore stackSaved and others stay unstacked.
                    if (!(this instanceof VideoAllFileListFragment) && !(this instanceof VideoMVFragment)) {
                        if (fromPlaylist) {
                            stackMode = stackSaved;
                        }
                    } else {
                        stackMode = SharedPrefs.getBoolean2(StringLookup.decode("", ""), true);
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), 1, false));
                    RecyclerView.ItemDecoration decoration = itemDecoration;
                    if (decoration != null) {
                        recyclerView.removeItemDecoration(decoration);
                        itemDecoration = null;
                    }
                }
                MediaGroup group = mediaGroup;
                if (group != null) {
                    if (shortsMode) {
                        mediaList = group.shortsList;
                    } else {
                        mediaList = group.getDisplayList(filterMode, stackMode);
                    }
                    scheduleReload();
                }
                // Keeping the creation time keeps the "new" labels the same after a layout switch.
                long createdAt = adapter.baseTime;
                adapter = null;
                recyclerView.setAdapter(null);
                (adapter = createAdapter()).baseTime = createdAt;
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                int position = getHighlightPosition();
                // The highlight position is shifted by one for the header row; 0 is not scrolled
                // to. The first touch clears the highlight and removes the listener.
                if (position > 0) {
                    recyclerView.smoothScrollToPosition(position + 1);
                    recyclerView.setOnTouchListener((view, event) -> {
                        highlightedItem = null;
                        adapter.notifyDataSetChanged();
                        recyclerView.setOnTouchListener(null);
                        return false;
                    });
                }
            }
        }
    }

    /**
     * Name used for analytics and stored as MainActivity's current screen.
     */
    protected abstract String getScreenName();

    /**
     * Binds the header rows, video rows and footer. Positions run header first (top sort or total
     * info), then mediaList items, then the optional deep-scan footer, and toDataIndex maps a
     * position to its list index.
     */
    public class VideoListAdapter extends RecyclerView.Adapter implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener, View.OnLongClickListener, FastScrollIndexer {
        /**
         * Creation time; items modified less than a day before it get the "new" label.
         */
        private long baseTime;
        /**
         * Text matched in titles on the add screen; setFilter does not refresh the list, so the
         * caller must.
         */
        private String filterText;
        protected final LayoutInflater inflater;

        protected VideoListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Binds one ordinary row: title, labels, checkbox or more button, info line, progress,
         * thumbnail, highlight, favorite and new markers. Selection mode and normal mode set
         * different listeners, so a recycled holder never keeps the other mode's handlers.
         */
        private void bindItem(SelectViewHolder holder, MediaInfo video, List payloads, boolean isFirst, boolean isLast) {
            if (privateAddMode) {
                String name = video.h();
                // On the add screen the first match of the filter is colored, ignoring case.
                // Example: title "Holiday.mp4" with filter "day" colors characters 4 to 7.
                if (!TextUtils.isEmpty(filterText) && name.toLowerCase().contains(filterText.toString().toLowerCase())) {
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                    SpannableString text = new SpannableString(name);
                    text.setSpan(span, name.toLowerCase().indexOf(filterText.toString().toLowerCase()),
                            name.toLowerCase().indexOf(filterText.toString().toLowerCase()) + filterText.length(), 18);
                    holder.titleView.setText(text);
                } else {
                    holder.titleView.setText(name);
                }
            } else {
                holder.titleView.setText(video.h());
            }
            if (showCheckMarks && !filterMode) {
                if (holder.firstLabel != null) {
                    holder.firstLabel.setVisibility(isFirst ? View.VISIBLE : View.GONE);
                }
            } else {
                if (holder.firstLabel != null) {
                    holder.firstLabel.setVisibility(View.GONE);
                }
            }
            if (holder.durationView != null) {
                holder.durationView.setText(video.getDurationText());
            }
            int width;
            int height;
            // Grid cells force the thumbnail to the computed size and later pass it to Glide; the
            // other layouts keep -1 and load at the view's size.
            if (layoutMode == 1) {
                ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
                width = itemWidth;
                layoutParams.width = width;
                height = itemHeight;
                layoutParams.height = height;
            } else {
                width = -1;
                height = -1;
            }
            if (holder.topDivider != null) {
                holder.topDivider.setVisibility(isFirst ? View.GONE : View.VISIBLE);
            }
            if (selectionMode) {
                holder.infoView.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (holder.progressText != null) {
                    holder.progressText.setVisibility(View.GONE);
                }
                holder.progressBar.setVisibility(layoutMode == 2 ? View.GONE : View.INVISIBLE);
                holder.newLabel.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.INVISIBLE);
                if (privateAddMode) {
                    holder.infoView.setText(AppUtils2.formatDate(video.getLastModified()));
                } else {
                    holder.infoView.setText(FormatUtil.formatSize(video.p));
                }
                // Resolution shows the smaller side, so 1920 × 1080 and 1080 × 1920 both give 1080
                // plus a suffix; width 0 or 1 hides it.
                if (video.width > 1) {
                    if (holder.infoDot != null) {
                        holder.infoDot.setVisibility(View.VISIBLE);
                    }
                    if (holder.resolutionView != null) {
                        holder.resolutionView.setVisibility(View.VISIBLE);
                        holder.resolutionView.setText(Math.min(video.height, video.width) + StringLookup.decode("", ""));
                    }
                } else {
                    if (holder.infoDot != null) {
                        holder.infoDot.setVisibility(View.GONE);
                    }
                    if (holder.resolutionView != null) {
                        holder.resolutionView.setVisibility(View.GONE);
                    }
                }
                if (holder.subtitleIcon != null) {
                    holder.subtitleIcon.setVisibility(video.hasSubtitle ? View.VISIBLE : View.GONE);
                }
                holder.checkBox.setTag(video);
                boolean checked = selectedKeys.contains(video.g());
                holder.checkBox.setChecked(checked);
                holder.itemView.setTag(video);
                holder.moreButton.setTag(null);
                holder.moreButton.setOnClickListener(null);
                holder.checkBox.setOnClickListener(this);
                holder.checkBox.setOnCheckedChangeListener(null);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.moreButton.setVisibility(View.VISIBLE);
                // The info line follows the sort: date for 1, size for 2, length only in
                // full-title layout for 3, size on private screens; otherwise hidden.
                int sort = sortIndex;
                if (sort == 1) {
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoView.setText(AppUtils2.formatDate(video.getLastModified()));
                } else if (sort == 2) {
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoView.setText(FormatUtil.formatSize(video.p));
                } else if (sort == 3 && layoutMode == 2) {
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoView.setText(video.getDurationText());
                } else if (privateMode) {
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoView.setText(FormatUtil.formatSize(video.p));
                } else {
                    holder.infoView.setVisibility(View.GONE);
                }
                if (video.width > 1) {
                    if (holder.infoDot != null) {
                        // The dot separating info and resolution is shown only when the info line
                        // is.
                        holder.infoDot.setVisibility(holder.infoView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    }
                    if (holder.resolutionView != null) {
                        holder.resolutionView.setVisibility(View.VISIBLE);
                        holder.resolutionView.setText(Math.min(video.height, video.width) + StringLookup.decode("", ""));
                    }
                } else {
                    if (holder.infoDot != null) {
                        holder.infoDot.setVisibility(View.GONE);
                    }
                    if (holder.resolutionView != null) {
                        holder.resolutionView.setVisibility(View.GONE);
                    }
                }
                if (holder.subtitleIcon != null) {
                    holder.subtitleIcon.setVisibility(video.hasSubtitle ? View.VISIBLE : View.GONE);
                }
                if (video.hasLastPosition()) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.newLabel.setVisibility(View.INVISIBLE);
                    int percent;
                    if (video.getDuration() == 0L) {
                        percent = 0;
                    } else {
                        // Example: a last position of 30000 with a duration of 120000 gives 25%; a
                        // zero duration gives 0 and the result is held to 0..100.
                        percent = (int) (video.getLastPositionInt() * 100L / video.getDuration());
                    }
                    if (percent < 0) {
                        percent = 0;
                    }
                    if (percent > 100) {
                        percent = 100;
                    }
                    holder.progressBar.setMax(100);
                    holder.progressBar.setProgress(percent);
                    if (holder.progressText != null) {
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.progressText.setText(String.format(Locale.ENGLISH, StringLookup.decode("", ""),
                                String.valueOf(percent)));
                    }
                } else {
                    if (holder.progressText != null) {
                        holder.progressText.setVisibility(View.GONE);
                    }
                    holder.progressBar.setVisibility(layoutMode == 2 ? View.GONE : View.INVISIBLE);
                    if (!privateAddMode && !privateMode) {
                        // Videos added within the last day get the "new" label.
                        if (baseTime - video.getLastModified() < 86400000L) {
                            holder.newLabel.setVisibility(View.VISIBLE);
                        } else {
                            holder.newLabel.setVisibility(View.GONE);
                        }
                    } else {
                        holder.newLabel.setVisibility(View.INVISIBLE);
                    }
                }
                holder.checkBox.setTag(null);
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setOnClickListener(null);
                holder.itemView.setTag(video);
                holder.moreButton.setTag(video);
                holder.moreButton.setOnClickListener(this);
                holder.itemView.setOnClickListener(this);
            }
            // Keys with a certain prefix get the badge and label and a cover transform for that
            // source.
            boolean isShorts = video.g().startsWith(StringLookup.decode("", ""));
            if (!privateMode) {
                if (isShorts) {
                    if (holder.shortsBadge != null) {
                        holder.shortsBadge.setVisibility(View.VISIBLE);
                    }
                    if (holder.shortsLabel != null) {
                        holder.shortsLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.shortsBadge != null) {
                        holder.shortsBadge.setVisibility(View.GONE);
                    }
                    if (holder.shortsLabel != null) {
                        holder.shortsLabel.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.shortsBadge != null) {
                    holder.shortsBadge.setVisibility(View.GONE);
                }
                if (holder.shortsLabel != null) {
                    holder.shortsLabel.setVisibility(View.GONE);
                }
            }
            if (holder.thumbnail != null) {
                String path = video.g();
                View thumbnail = holder.thumbnail;
                // The key is stored in the tag under the view's id so a rebind of the same video
                // skips reloading; a PartialUpdatePayload also skips the load while updating the
                // tag.
                if (!path.equals(thumbnail.getTag(thumbnail.getId()))) {
                    thumbnail.setTag(thumbnail.getId(), video.g());
                    if ((payloads == null || payloads.isEmpty() || !(payloads.get(0) instanceof PartialUpdatePayload))
                            && getActivity() != null) {
                        int placeholder = !CoverSizeChecker.useClassicCover() ? R.drawable.cover_video_large_new
                                : R.drawable.cover_video_large;
                        if (isShorts) {
                            Glide.with(VideoFileListFragmentBase.this).load(video.g()).centerCrop().dontAnimate()
                                    .skipMemoryCache(false)
                                    .transform(new ShortVideoCoverTransform(video.g(), getContext()))
                                    .placeholder(R.drawable.cover_video_large).into(holder.thumbnail);
                        } else {
                            RequestBuilder<Drawable> request = Glide.with(VideoFileListFragmentBase.this)
                                    .load(video.g()).centerCrop().dontAnimate().skipMemoryCache(false)
                                    .transform(new ThumbnailTransform(video.g(), getContext(), video.getDuration()))
                                    .placeholder(placeholder);
                            // Only grid rows have a fixed size to request.
                            if (width != -1) {
                                request.override(width, height);
                            }
                            request.into(holder.thumbnail);
                        }
                    }
                }
            }
            holder.itemView.setOnClickListener(this);
            // In selection mode long-click is off, so it cannot restart selection.
            holder.itemView.setOnLongClickListener(selectionMode ? null : this);
            // Highlight uses a light tint on dark theme and a dark tint on light; a recycled row
            // that was tinted gets the theme selector back.
            if (highlightedItem == video) {
                if (DarkModeHelper.isDarkMode()) {
                    holder.itemView.setBackgroundColor(Color.argb(25, 255, 255, 255));
                } else {
                    holder.itemView.setBackgroundColor(Color.argb(8, 0, 0, 0));
                }
            } else if (holder.itemView.getBackground() instanceof ColorDrawable) {
                View itemView = holder.itemView;
                itemView.setBackground(ThemeUtils.resolveDrawable(itemView.getContext(), R.attr.itemBgSelector));
            }
            // A favorite hides the "new" label so the two markers never overlap.
            if (video.favorite) {
                if (holder.favoriteIcon != null) {
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                }
                if (holder.newLabel != null) {
                    holder.newLabel.setVisibility(View.GONE);
                }
            } else {
                if (holder.favoriteIcon != null) {
                    holder.favoriteIcon.setVisibility(View.GONE);
                }
            }
            // Items flagged o pulse with a wave and show new markers until newVideoShown is set;
            // otherwise the wave is stopped so a recycled holder does not keep animating.
            if (video.o && !privateAddMode) {
                if (!newVideoShown) {
                    WaveView wave = holder.waveView;
                    if (wave != null) {
                        wave.setVisibility(View.VISIBLE);
                        wave.setColor(Color.parseColor(StringLookup.decode("", "")));
                        wave.setInitialRadius(DisplayUtils.dpToPx(getContext(), 6.0F));
                        wave.setMaxRadius(DisplayUtils.dpToPx(getContext(), 20.0F));
                        wave.setSpeed(1000);
                        wave.setDuration(3000L);
                        wave.setMaxAlpha(240);
                        wave.start();
                    }
                    if (holder.newIcon != null) {
                        holder.newIcon.setVisibility(View.VISIBLE);
                    }
                    if (holder.newDot != null) {
                        holder.newDot.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                WaveView wave = holder.waveView;
                if (wave != null) {
                    wave.stop();
                    wave.setVisibility(View.GONE);
                }
                if (holder.newIcon != null) {
                    holder.newIcon.setVisibility(View.GONE);
                }
                if (holder.newDot != null) {
                    holder.newDot.setVisibility(View.GONE);
                }
                return;
            }
            WaveView wave = holder.waveView;
            if (wave != null) {
                wave.stop();
                wave.setVisibility(View.GONE);
            }
            if (holder.newIcon != null) {
                holder.newIcon.setVisibility(View.GONE);
            }
            if (holder.newDot != null) {
                holder.newDot.setVisibility(View.GONE);
            }
        }

        private boolean hasTotalInfo() {
            return showTotalInfo;
        }

        private boolean hasTopSort() {
            return showTopSort;
        }

        /**
         * Video cells (types 0, 1, 2, 7) take one span; headers, footer and stacks take the whole
         * row.
         */
        private void applySpanSize(RecyclerView view) {
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) layoutManager;
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = VideoListAdapter.this.getItemViewType(position);
                        if (type != 2 && type != 1 && type != 7 && type != 0) {
                            return manager.getSpanCount();
                        }
                        return 1;
                    }
                });
            }
        }

        @Override
        public CharSequence getSectionText(View view, int position) {
            int itemCount = getItemCount();
            if (showFooter && position == itemCount - 1) {
                return "";
            }
            if (hasTotalInfo() && position == 0) {
                return "";
            }
            if (sortIndex == 1 && mediaGroup != null) {
                List list = mediaList;
                if (list != null && !list.isEmpty() && position < mediaList.size()) {
                    return AppUtils2.formatDate(((MediaInfo) mediaList.get(toDataIndex(position))).getLastModified());
                }
            }
            return "";
        }

        protected int footerCount() {
            if (showFooter) {
                return 1;
            }
            return 0;
        }

        /**
         * One header row for total info and one for top sort, counted separately.
         */
        protected int headerCount() {
            int count = hasTotalInfo() ? 1 : 0;
            return hasTopSort() ? count + 1 : count;
        }

        @Override
        public int getItemCount() {
            List list = mediaList;
            return (list != null ? list.size() : 0) + headerCount() + footerCount();
        }

        @Override
        public long getItemId(int position) {
            if (hasTopSort() && position == 0) {
                return -100L;
            }
            if (hasTotalInfo() && position == 0) {
                return -101L;
            }
            if (showFooter && position == getItemCount() - 1) {
                return -200L;
            }
            int index = toDataIndex(position);
            return ((MediaInfo) mediaList.get(index)).hashCode();
        }

        @Override
        public int getItemViewType(int position) {
            int itemCount = getItemCount();
            if (showFooter && position == itemCount - 1) {
                return 4;
            }
            if (hasTotalInfo() && position == 0) {
                return 3;
            }
            if (hasTopSort() && position == 0) {
                return 5;
            }
            int index = toDataIndex(position);
            if (layoutMode == 0 && mediaGroup != null) {
                List list = mediaList;
                if (list != null && !list.isEmpty() && index >= 0 && index < mediaList.size()
                        && ((MediaInfo) mediaList.get(index)).t) {
                    return 6;
                }
            }
            return layoutMode;
        }

        /**
         * Subtracts one when a header exists and never goes below 0. Example: position 5 with a
         * header gives index 4.
         */
        protected int toDataIndex(int position) {
            return Math.max(0, hasTotalInfo() || hasTopSort() ? position - 1 : position);
        }

        public void setFilter(String text) {
            filterText = text;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView view) {
            super.onAttachedToRecyclerView(view);
            applySpanSize(view);
        }

        /**
         * Binding happens in the payload overload below, which RecyclerView calls for every bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

        @Override
        public void onClick(View view) {
            if (isAlive() && adapter != null) {
                if (view.getId() == R.id.btn_deep_scan) {
                    Analytics.logClick(StringLookup.decode("", ""));
                    DialogHelper.showDeepScan(getActivity(), new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface di) {
                            if (isAlive() && getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).setDialogShowing(true);
                            }
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface di) {
                            if (isAlive() && getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).setDialogShowing(false);
                            }
                        }
                    });
                    return;
                }
                if (view.getId() == R.id.ll_sort) {
                    showSortDialog();
                    return;
                }
                if (view.getId() == R.id.iv_layout) {
                    showLayoutDialog((ImageView) view, null);
                    return;
                }
                // Any row tap clears the highlight from applyLayoutMode.
                highlightedItem = null;
                if (view.getTag() instanceof MediaInfo) {
                    if (view.getId() == R.id.more) {
                        Analytics.logClick(StringLookup.decode("", ""));
                        showBottomSheet(view, (MediaInfo) view.getTag());
                        return;
                    }
                    MediaInfo video = (MediaInfo) view.getTag();
                    if (selectionMode) {
                        // A stack in selection mode goes through toggleGroupSelection, which asks
                        // before adding its children.
                        if (video.t) {
                            toggleGroupSelection(video);
                            return;
                        }
                        if (selectedKeys.contains(video.g())) {
                            selectedKeys.remove(video.g());
                        } else {
                            selectedKeys.add(video.g());
                        }
                        ActionBar bar = actionBar;
                        if (bar != null) {
                            bar.setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
                        }
                        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                        supportActionBar.setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
                        onSelectionChanged();
                        onSelectionUpdated();
                        onSelectionRefreshed();
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                View list = recyclerView;
                                if (list != null) {
                                    list.removeCallbacks(this);
                                }
                                RecyclerView.Adapter current = adapter;
                                if (current == null) {
                                    return;
                                }
                                current.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // After playback the folder lists reload; the all-videos screen does not.
                    if (!(VideoFileListFragmentBase.this instanceof VideoAllFileListFragment)) {
                        needsRefresh = true;
                    }
                    awaitingResult = true;
                    if (privateMode) {
                        privateOpened = true;
                        Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    }
                    // Opening an o item writes the preference and redraws, so its wave and new
                    // markers disappear.
                    if (video.o) {
                        newVideoShown = true;
                        SharedPrefs.putInt2(StringLookup.decode("", ""), 1);
                        adapter.notifyDataSetChanged();
                    }
                    if (!privateMode && !privateAddMode) {
                        Analytics.mark(StringLookup.decode("", ""));
                        Analytics.logEvent(StringLookup.decode("", ""), "");
                        MediaGroup group = mediaGroup;
                        if (group != null && group.getVideoCount(filterMode) == 1 && video.o) {
                            Analytics.mark(StringLookup.decode("", ""));
                        }
                    }
                    if (shortsMode) {
                        Analytics.logEvent(StringLookup.decode("", ""), "");
                    }
                    if (mvMode) {
                        Analytics.logEvent(StringLookup.decode("", ""), "");
                    }
                    openedGroup = false;
                    if (VideoFileListFragmentBase.this instanceof VideoAllFileListFragment && video.t) {
                        openedGroup = true;
                    }
                    if (!privateMode && video.g().startsWith(StringLookup.decode("", ""))) {
                        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    }
                    // Playback is handed to whichever host activity is showing; private videos
                    // pass a different mode value.
                    if (getActivity() instanceof MainActivity) {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.playMediaInfo(mediaGroup, video, VideoFileListFragmentBase.this, privateMode ? 65185 : 0);
                        return;
                    }
                    if (getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                        VideoMusicPlaylistDetailActivity activity = (VideoMusicPlaylistDetailActivity) getActivity();
                        activity.playMedia(mediaGroup, video, VideoFileListFragmentBase.this, privateMode ? 65185 : 0,
                                filterMode);
                        return;
                    }
                } else if (view instanceof AppCompatCheckBox && view.getTag() instanceof List) {
                    if (!((AppCompatCheckBox) view).isChecked()) {
                        selectedKeys.clear();
                    } else {
                        List videos = (List) view.getTag();
                        if (selectedKeys.size() > 0) {
                            selectedKeys.clear();
                        }
                        for (MediaInfo info : (List<MediaInfo>) videos) {
                            if (info.t) {
                                for (MediaInfo child : info.getChildren()) {
                                    selectedKeys.add(child.g());
                                }
                                continue;
                            }
                            selectedKeys.add(info.g());
                        }
                    }
                    ActionBar bar = actionBar;
                    if (bar != null) {
                        bar.setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
                    }
                    ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                    supportActionBar.setTitle(getString(R.string.n_selected, Integer.valueOf(selectedKeys.size())));
                    onSelectionChanged();
                    onSelectionUpdated();
                    onSelectionRefreshed();
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            View list = recyclerView;
                            if (list != null) {
                                list.removeCallbacks(this);
                            }
                            RecyclerView.Adapter current = adapter;
                            if (current == null) {
                                return;
                            }
                            current.notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1: {
                    View view = inflater.inflate(R.layout.item_video_grid, parent, false);
                    return new SelectViewHolder(view);
                }
                case 2: {
                    View view = inflater.inflate(R.layout.item_video_fulltitle, parent, false);
                    return new SelectViewHolder(view);
                }
                case 3: {
                    // The total info header has a grid variant, chosen from the current layout
                    // manager.
                    View view = recyclerView.getLayoutManager() instanceof GridLayoutManager
                            ? inflater.inflate(R.layout.item_total_video_grid_info, parent, false)
                            : inflater.inflate(R.layout.item_total_video_info, parent, false);
                    return new TotalInfoHolder(view);
                }
                case 4: {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_bottom_deep_scan_video, parent, false);
                    return new DeepScanHolder(view);
                }
                case 5: {
                    View view = inflater.inflate(R.layout.item_video_top_sort_and_layout, parent, false);
                    return new SortHeaderHolder(view);
                }
                case 6: {
                    View view = inflater.inflate(R.layout.item_video_stack, parent, false);
                    return new StackViewHolder(view);
                }
                case 7: {
                    View view = inflater.inflate(R.layout.item_video_shorts_grid, parent, false);
                    return new ShortsGridHolder(view);
                }
                default: {
                    View view = inflater.inflate(R.layout.item_video, parent, false);
                    return new SelectViewHolder(view);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (!selectionMode) {
                String key;
                if (view.getTag() instanceof MediaInfo) {
                    MediaInfo video = (MediaInfo) view.getTag();
                    key = video.t ? "" : video.g();
                } else {
                    key = null;
                }
                startSelectionMode(key);
                onSelectionChanged();
                return true;
            }
            return false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            if (!isAlive()) {
                return;
            }
            if (holder instanceof DeepScanHolder) {
                ((DeepScanHolder) holder).scanButton.setOnClickListener(this);
                return;
            }
            if (holder instanceof SortHeaderHolder) {
                SortHeaderHolder header = (SortHeaderHolder) holder;
                // The shorts screen hides the layout switch, since its layout is fixed to 7.
                header.layoutDivider.setVisibility(shortsMode ? View.GONE : View.VISIBLE);
                header.layoutButton.setVisibility(shortsMode ? View.GONE : View.VISIBLE);
                header.sortLabel.setText(sortLabel(sortIndex));
                header.sortOrderIcon.setImageResource(sortDesc ? R.drawable.ic_sort_desc : R.drawable.ic_sort_new);
                int mode = layoutMode;
                if (mode >= 0 && mode < layoutIcons.length && !shortsMode) {
                    header.layoutButton.setImageResource(layoutIcons[mode]);
                }
                header.layoutButton.setOnClickListener(this);
                header.sortButton.setOnClickListener(this);
                return;
            }
            if (holder instanceof TotalInfoHolder) {
                TotalInfoHolder info = (TotalInfoHolder) holder;
                if (info.filterBadge != null) {
                    info.filterBadge.setVisibility(filterMode ? View.VISIBLE : View.GONE);
                }
                MediaGroup group = mediaGroup;
                // With no videos the total info row stays in place but is made invisible, so the
                // header position is kept.
                if (group != null && group.getVideoCount(filterMode) != 0) {
                    if (info.itemView.getVisibility() != View.VISIBLE) {
                        info.itemView.setVisibility(View.VISIBLE);
                    }
                    String count;
                    if (mediaGroup.getVideoCount(filterMode) < 2) {
                        count = getString(R.string.n_video, Integer.valueOf(mediaGroup.getVideoCount(filterMode)));
                    } else {
                        count = getString(R.string.n_videos, Integer.valueOf(mediaGroup.getVideoCount(filterMode)));
                    }
                    info.countView.setText(count);
                    info.sizeView.setText(FormatUtil.formatSize(mediaGroup.getTotalSize(filterMode)));
                    if (selectionMode) {
                        if (wideGrid) {
                            ViewGroup.MarginLayoutParams countParams = (RelativeLayout.LayoutParams) info.countView
                                    .getLayoutParams();
                            ViewGroup.MarginLayoutParams boxParams = (RelativeLayout.LayoutParams) info.selectAllBox
                                    .getLayoutParams();
                            countParams.setMarginStart(DisplayUtils.dpToPx(ApplicationState.getAppContext(), 8.0F));
                            boxParams.setMarginEnd(DisplayUtils.dpToPx(ApplicationState.getAppContext(), 4.0F));
                        }
                        info.selectAllBox.setVisibility(View.VISIBLE);
                        MediaGroup current = mediaGroup;
                        if (current != null) {
                            info.selectAllBox.setTag(current.getVideos(filterMode));
                        }
                        info.selectAllBox.setOnCheckedChangeListener(this);
                        info.selectAllBox.setOnClickListener(this);
                        // Checked when the selection size equals the raw list size.
                        info.selectAllBox.setChecked(selectedKeys.size() == mediaGroup.getVideos(filterMode).size());
                    } else {
                        info.selectAllBox.setVisibility(View.GONE);
                        info.selectAllBox.setTag(null);
                        info.selectAllBox.setOnCheckedChangeListener(null);
                        info.selectAllBox.setOnClickListener(null);
                    }
                    info.itemView.setOnClickListener(this);
                    return;
                }
                info.itemView.setVisibility(View.INVISIBLE);
                return;
            }
            if (holder instanceof ShortsGridHolder) {
                List list = mediaList;
                if (list != null && !list.isEmpty()) {
                    ShortsGridHolder shorts = (ShortsGridHolder) holder;
                    int index = toDataIndex(position);
                    if (index >= 0 && index < mediaList.size()) {
                        MediaInfo video = (MediaInfo) mediaList.get(index);
                        shorts.durationView.setText(video.getDurationText());
                        // The source string is matched by hashCode and then equals, choosing one
                        // of seven icons; a string that matches none sets no icon.
                        String source = video.B;
                        int sourceType = -1;
                        switch (source.hashCode()) {
                            case -1789846246:
                                if (source.equals(StringLookup.decode("", ""))) {
                                    sourceType = 1;
                                }
                                break;
                            case 2351796:
                                if (source.equals(StringLookup.decode("", ""))) {
                                    sourceType = 6;
                                }
                                break;
                            case 3387192:
                                if (source.equals(StringLookup.decode("", ""))) {
                                    sourceType = 0;
                                }
                                break;
                            case 349041218:
                                if (source.equals(StringLookup.decode("", ""))) {
                                    sourceType = 4;
                                }
                                break;
                            case 349560174:
                                if (source.equals(StringLookup.decode("", ""))) {
                                    sourceType = 5;
                                }
                                break;
                            case 561774310:
                                if (source.equals(StringLookup.decode("", ""))) {
                                    sourceType = 2;
                                }
                                break;
                            case 2032871314:
                                if (source.equals(StringLookup.decode("", ""))) {
                                    sourceType = 3;
                                }
                                break;
                            default:
                                break;
                        }
                        switch (sourceType) {
                            case 0:
                                shorts.sourceIcon.setImageResource(R.drawable.icon_video_small);
                                break;
                            case 1:
                                shorts.sourceIcon.setImageResource(R.drawable.ic_shorts_tiktok);
                                break;
                            case 2:
                                shorts.sourceIcon.setImageResource(R.drawable.ic_shorts_facebook);
                                break;
                            case 3:
                                shorts.sourceIcon.setImageResource(R.drawable.ic_shorts_instagram);
                                break;
                            case 4:
                                shorts.sourceIcon.setImageResource(R.drawable.ic_shorts_snapchat);
                                break;
                            case 5:
                                shorts.sourceIcon.setImageResource(R.drawable.ic_shorts_snaptube);
                                break;
                            case 6:
                                shorts.sourceIcon.setImageResource(R.drawable.ic_shorts_kwai);
                                break;
                            default:
                                break;
                        }
                        // In selection mode a shorts cell shows an overlay and a non-clickable
                        // checkbox, so the tap goes to the row's click handler.
                        if (selectionMode) {
                            shorts.selectionOverlay.setVisibility(View.VISIBLE);
                            shorts.checkBox.setVisibility(View.VISIBLE);
                            shorts.checkBox.setTag(video);
                            boolean checked = selectedKeys.contains(video.g());
                            shorts.checkBox.setChecked(checked);
                            shorts.checkBox.setClickable(false);
                            shorts.checkBox.setOnCheckedChangeListener(null);
                        } else {
                            shorts.selectionOverlay.setVisibility(View.GONE);
                            shorts.checkBox.setVisibility(View.INVISIBLE);
                            if (video.hasLastPosition()) {
                                shorts.progressBar.setVisibility(View.VISIBLE);
                                shorts.newLabel.setVisibility(View.INVISIBLE);
                            } else if (baseTime - video.getLastModified() < 86400000L) {
                                shorts.newLabel.setVisibility(View.VISIBLE);
                            } else {
                                shorts.newLabel.setVisibility(View.INVISIBLE);
                            }
                            if (shorts.progressText != null) {
                                shorts.progressText.setVisibility(View.GONE);
                            }
                            shorts.progressBar.setVisibility(View.GONE);
                            shorts.checkBox.setTag(null);
                            shorts.checkBox.setOnCheckedChangeListener(null);
                        }
                        // Same tag and payload check as bindItem, so a rebind of the same video
                        // does not reload the image.
                        if (shorts.thumbnail != null) {
                            String path = video.g();
                            View thumbnail = shorts.thumbnail;
                            if (!path.equals(thumbnail.getTag(thumbnail.getId()))) {
                                thumbnail.setTag(thumbnail.getId(), video.g());
                                if ((payloads == null || payloads.isEmpty()
                                        || !(payloads.get(0) instanceof PartialUpdatePayload)) && getActivity() != null) {
                                    int placeholder = CoverSizeChecker.useClassicCover() ? R.drawable.cover_video_large
                                            : R.drawable.cover_video_large_new;
                                    Glide.with(VideoFileListFragmentBase.this).load(video.g()).centerCrop()
                                            .dontAnimate().skipMemoryCache(false)
                                            .transform(new ThumbnailTransform(video.g(), getContext(), video.getDuration()))
                                            .placeholder(placeholder).into(shorts.thumbnail);
                                }
                            }
                        }
                        if (video.favorite) {
                            if (shorts.favoriteIcon != null) {
                                shorts.favoriteIcon.setVisibility(View.VISIBLE);
                            }
                            if (shorts.newLabel != null) {
                                shorts.newLabel.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (shorts.favoriteIcon != null) {
                                shorts.favoriteIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                        shorts.itemView.setTag(video);
                        shorts.itemView.setOnClickListener(this);
                        shorts.itemView.setOnLongClickListener(selectionMode ? null : this);
                    }
                }
                return;
            }
            if (holder instanceof StackViewHolder) {
                List list = mediaList;
                if (list != null && !list.isEmpty()) {
                    // A stack row shows the first video's thumbnail and title with the child
                    // count; in selection mode the checkbox is display only.
                    StackViewHolder stack = (StackViewHolder) holder;
                    int index = toDataIndex(position);
                    if (index >= 0 && index < mediaList.size()) {
                        MediaInfo video = (MediaInfo) mediaList.get(index);
                        stack.titleView.setText(video.h());
                        stack.countView.setText("" + video.getChildren().size());
                        if (selectionMode) {
                            stack.checkBox.setVisibility(View.VISIBLE);
                            stack.checkBox.setTag(video);
                            boolean checked = selectedKeys.contains(video.g());
                            stack.checkBox.setChecked(checked);
                            stack.checkBox.setClickable(false);
                            stack.checkBox.setOnCheckedChangeListener(null);
                        } else {
                            stack.checkBox.setVisibility(View.INVISIBLE);
                            stack.checkBox.setTag(null);
                            stack.checkBox.setOnCheckedChangeListener(null);
                            stack.checkBox.setOnClickListener(null);
                        }
                        if (stack.thumbnail != null) {
                            String path = video.g();
                            View thumbnail = stack.thumbnail;
                            if (!path.equals(thumbnail.getTag(thumbnail.getId()))) {
                                thumbnail.setTag(thumbnail.getId(), video.g());
                                if ((payloads == null || payloads.isEmpty()
                                        || !(payloads.get(0) instanceof PartialUpdatePayload)) && getActivity() != null) {
                                    int placeholder = CoverSizeChecker.useClassicCover() ? R.drawable.cover_video_large
                                            : R.drawable.cover_video_large_new;
                                    Glide.with(VideoFileListFragmentBase.this).load(video.g()).centerCrop()
                                            .dontAnimate().skipMemoryCache(false)
                                            .transform(new ThumbnailTransform(video.g(), getContext(), video.getDuration()))
                                            .placeholder(placeholder).into(stack.thumbnail);
                                }
                            }
                        }
                        stack.itemView.setTag(video);
                        stack.itemView.setOnClickListener(this);
                        stack.itemView.setOnLongClickListener(selectionMode ? null : this);
                    }
                }
                return;
            }
            // Ordinary rows get their list index and whether they are first or last, which drive
            // the first label and top divider.
            List list = mediaList;
            if (list != null && !list.isEmpty()) {
                int index = toDataIndex(position);
                if (index >= 0 && index < mediaList.size()) {
                    bindItem((SelectViewHolder) holder, (MediaInfo) mediaList.get(index), payloads, index == 0,
                            index == mediaList.size() - 1);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {}
    }

    /**
     * Marker payload telling the bind methods to update text and state without reloading
     * thumbnails.
     */
    public static class PartialUpdatePayload {}
}
