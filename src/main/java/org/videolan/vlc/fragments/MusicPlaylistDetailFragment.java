/*
 * Shows one music playlist as a list under a collapsing header, where the user can play, shuffle,
 * sort, select, remove, delete, share and rename songs, or add them to other playlists. The bean
 * passed to newInstance is read in onCreate, where loadPlaylist fills the shared songs list from
 * PlayListManager. onCreateView then sorts that list with the saved per-playlist sort settings and
 * hands it to SongListAdapter. The selection lives in the adapter's id set and is copied into
 * selectedSongs or selectedIds just before each bulk action. EventBus events, the playback
 * listener and the DeleteTask or PendingPicker callbacks all edit or reload songs, then refresh
 * the header, counts and toolbar.
 */
package org.videolan.vlc.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MusicPlayerActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.activities.MusicPlayListSelectActivity;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.utils.widget.RoundImageView;
import org.videolan.vlc.utils.widget.ShadowLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import unnamed.ActivityHost;
import unnamed.AppUtils2;
import unnamed.ArtUrlResolver;
import unnamed.MediaFiles;
import unnamed.Analytics;
import unnamed.PendingPicker;
import unnamed.DeleteTask;
import unnamed.SharedPrefs;
import unnamed.ShareHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.DisplayUtils;
import unnamed.MediaInfoDatabase;
import unnamed.MediaPair;
import unnamed.Logger;
import unnamed.DataChangedEvent;
import com.bumptech.glide.Glide;
import unnamed.MiscUtils;
import unnamed.PlaylistItemChangeEvent;
import unnamed.RenameEvent;
import unnamed.MediaChangedEvent;
import unnamed.NameHolder;
import unnamed.MediaLibrary;
import unnamed.MediaFileUtils;
import unnamed.MediaQueue;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DialogHelper;
import unnamed.PlaybackManager;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.LoadingDialog;
import unnamed.PlaylistChangedEvent;
import unnamed.SortConfig;
import unnamed.MusicDeletedEvent;
import unnamed.BlurTransformation;
import unnamed.PlaylistAdapter;
import unnamed.SongListAdapter;

/**
 * Registered with EventBus from onAttach to onDetach and with PlaybackManager from onCreate to
 * onDestroy; both spans are longer than the view's life, so the handlers check isAlive, the
 * adapter or view fields before touching the UI.
 */
public class MusicPlaylistDetailFragment extends BaseFragment
        implements org.videolan.vlc.application.BaseActivity.BackPressHandler, Toolbar.OnMenuItemClickListener, View.OnLongClickListener,
        SongListAdapter.SelectionListener, SongListAdapter.DataChangeListener, View.OnClickListener, ActivityHost {
    private static final String analyticsPrefix = StringLookup.decode("", "");
    /**
     * Event name for the Analytics.logEvent calls made from select-mode actions: select all,
     * remove and play next.
     */
    public static final String selectActionEvent = StringLookup.decode("", "");
    /**
     * These prefixes are joined with the playlist id in onCreate, so each playlist stores its own
     * sort mode and direction in SharedPrefs.
     */
    public static final String sortKeyPrefix = StringLookup.decode("", "");
    public static final String orderKeyPrefix = StringLookup.decode("", "");

    private RecyclerView recyclerView;
    private SongListAdapter songAdapter;
    private PlayListManager.PlayListBean playlistBean;
    /**
     * songs is the fragment's working list for the playlist, sorted in place and shortened by
     * removals; selectedSongs is rebuilt from the adapter selection right before a menu action and
     * may be null between actions.
     */
    private ArrayList<MediaDataItem> songs, selectedSongs;
    private ShadowLayout headerIconBackground;
    private AppCompatTextView shuffleText, playAllButton;
    private TextView titleView, songCountView, songCountSubView;
    private AppCompatImageView shuffleIcon, sortButton, selectAllButton;
    private View topBackgroundView;
    private LinearLayout shuffleLayout, nameCountLayout;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    /**
     * Set by updateShuffleButton after layout; both stay 0 until then, and a 0 makes the width
     * animations return early.
     */
    private int shuffleCollapsedWidth, shuffleExpandedWidth;
    private boolean resumed;
    /**
     * The rename in progress, kept so the write-permission result in onActivityResult can resume
     * it; nulled when it finishes or fails.
     */
    private PendingPicker renameTask;
    /**
     * Replaced in onCreate with a per-playlist key; onCreateView reads the saved sort settings
     * under it, so onCreate must run first.
     */
    private String sortKey = StringLookup.decode("", "");
    private String orderKey = StringLookup.decode("", "");
    /**
     * Sort mode index: 0 sorts by name, 1 to 3 compare a numeric field in sortMediaItems, 4 leaves
     * the order as loaded. It also indexes the SortConfig tables.
     */
    private int sortMode;
    private boolean sortDescending;
    /**
     * Request code for the MediaStore write request started by the rename flow; onActivityResult
     * routes its result back to renameTask.
     */
    private final int REQUEST_CODE_WRITE_PERMISSIONS = 8468;
    /**
     * Absolute app bar offset in pixels, refreshed on every offsetListener callback.
     */
    private int scrollOffset;
    /**
     * True while the shuffle button shows its text. Collapse runs only from true and expand only
     * from false, so a run of scroll events in one direction starts only one animation.
     */
    private volatile boolean headerCollapsed = true;
    private RoundImageView headerIcon;
    /**
     * Fraction of the header scrolled away, from 0 to 1; onSelectionChanged puts the playlist name
     * back in the toolbar only when this is exactly 1.
     */
    private float headerAlpha;
    private ImageView headerBackground;
    private Bitmap headerBitmap;
    /**
     * Ids whose files are to be deleted, filled by the remove and delete-playlist dialogs and
     * snapshotted by deleteFiles; kept apart from the adapter's selection so they survive
     * exitSelectMode.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    /**
     * The running DeleteTask, held so its permission result (request 8467) can be passed back from
     * onActivityResult; its terminal callbacks null it.
     */
    private DeleteTask deleteTask;
    /**
     * Target of a pending rename write request; onActivityResult resumes renameTask only while
     * this is set, and clears all three pending fields on refusal.
     */
    private Uri pendingUri = null;
    private String pendingFileName = "";
    private String pendingFilePath = "";
    /**
     * Redraws the whole list whenever playback starts, pauses or stops, so the adapter rebinds
     * every row; stop forwards to pause, and pause forwards to onPlay.
     */
    private PlaybackManager.PlaybackListener playlistListener = new PlaybackManager.PlaybackListener() {
        @Override
        public void onPlaybackStopped() {
            onPlaybackPaused();
        }

        @Override
        public void onPlay() {
            // The listener is registered in onCreate and can outlive the view, so it does nothing
            // when the fragment is not alive or has no adapter yet.
            if (!isAlive() || songAdapter == null) {
                return;
            }
            songAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPositionChanged(long time) {

        }

        public void onMediaItemChanged(MediaDataItem item) {

        }

        @Override
        public void onPlaybackPaused() {
            onPlay();
        }

        @Override
        public boolean wantsProgress() {
            return false;
        }
    };
    /**
     * Pixel distance over which the header fades out; 0 means it has not been computed yet.
     */
    private int headerScrollRange = 0;
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Computed once, on the first offset callback, because it needs the activity: 176dp
            // minus the status bar height, e.g. 528px minus 72px gives 456px on a 3x screen with a
            // 72px bar.
            if (headerScrollRange == 0) {
                headerScrollRange = DisplayUtils.dpToPx(getActivity(), 176.0f) - DisplayUtils.getStatusBarHeight(getContext());
            }
            scrollOffset = Math.abs(verticalOffset);

            // Linear fade clamped to 1: with a 456px range, an offset of 228 gives 0.5, and any
            // offset of 456 or more gives 1.
            float alpha = 0;
            if (scrollOffset >= headerScrollRange) {
                alpha = 1;
            } else {
                if (scrollOffset >= 0) {
                    alpha = scrollOffset * 1.0f / headerScrollRange;
                }
            }
            headerAlpha = alpha;

            if (songAdapter != null && playlistBean != null) {
                // Show the playlist name in the toolbar once the header is mostly collapsed
                if (alpha >= 0.8) {
                    // In select mode the toolbar title shows the selection count, so the name is
                    // not written over it.
                    if (!songAdapter.isSelectMode()) {
                        toolbar.setTitle(playlistBean.isDefault() ? getString(R.string.rc) : playlistBean.getName());
                        // Puts alpha in the top byte over white: alpha 0.8 gives (int)204 << 24 |
                        // 0xffffff, which is white at about 80% opacity; alpha 1 gives opaque
                        // white.
                        toolbar.setTitleTextColor(((int)(alpha * 255)) << 24  | 0xffffff);
                    }
                    // The large header parts are hidden while the toolbar carries the name; the
                    // else branch shows them again below 0.8.
                    headerIcon.setVisibility(View.INVISIBLE);
                    headerIconBackground.setVisibility(View.INVISIBLE);
                    nameCountLayout.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    if (!songAdapter.isSelectMode()) {
                        toolbar.setTitle("");
                    }
                    headerIcon.setVisibility(View.VISIBLE);
                    headerIconBackground.setVisibility(View.VISIBLE);
                    nameCountLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private PopupWindow moreMenuPopup;
    private View moreAnchorView;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Handles rows of the add-to-playlist bottom sheet; the row's Integer tag picks the action,
     * and selectedSongs must already hold the songs to add.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View widow) {
            // The sheet is dismissed first, whichever row was tapped.
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()){
                bottomSheetDialog.dismiss();
            }
            if (widow.getTag() != null) {
                if ((Integer) widow.getTag() == 1) {
                    // Tag 1 asks for a name, creates a new playlist and adds the selected songs to
                    // it, using up selectedSongs.
                    DialogHelper.showCreatePlaylistDialog(getActivity(), false, new DialogHelper.PlaylistNameCallback() {
                        @Override
                        public void onNameEntered(AppCompatEditText editText) {
                            PlayListManager.PlayListBean bean = new PlayListManager.PlayListBean();
                            ArrayList<MediaDataItem> playiSongs = new ArrayList<>();
                            bean.setName(editText.getText().toString());
                            // The songs are copied before selectedSongs is cleared and nulled, so
                            // the new playlist still gets them.
                            if (selectedSongs != null && selectedSongs.size() > 0) {
                                playiSongs.addAll(selectedSongs);
                                selectedSongs.clear();
                                selectedSongs = null;
                            }
                            Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                            PlayListManager.getInstance().createPlayList(bean);
                            PlayListManager.getInstance().addToPlayList(bean, playiSongs, toolbar);
                            Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                        }
                    });

                } else {
                    // The picker's row 1 creates a new playlist; the playlists start at row 2
                    int index = (Integer) widow.getTag() - 2;
                    // The tag value goes straight into getPlayLists() as an index, so the rows
                    // must be tagged in the same order as that list.
                    PlayListManager.PlayListBean bean = PlayListManager.getInstance().getPlayLists().get(index);
                    if (bean != null) {
                        // isCur marks the playlist shown on this screen; for it, and for any host
                        // other than VideoMusicPlaylistDetailActivity, a toast is shown instead of
                        // the host's popup.
                        boolean isCur = (playlistBean != null && bean.getId() == playlistBean.getId());
                        // Counts every pair of a selected song and a target song with equal i;
                        // when the count equals the number of selected songs, the whole add is
                        // treated as a duplicate and dropped.
                        int exitTimes = 0;
                        if (selectedSongs != null && selectedSongs.size() > 0) {
                            ArrayList<MediaDataItem> songList = PlayListManager.getInstance().getItems(bean);
                            if (songList != null && !songList.isEmpty()) {
                                for (MediaDataItem dataItem : selectedSongs) {
                                    for (MediaDataItem songItem : songList) {
                                        if (TextUtils.equals(dataItem.i, songItem.i)) {
                                            exitTimes++;
                                        }
                                    }
                                }
                            }
                            // exitTimes != 0 stops an empty selection from matching; on this early
                            // return selectedSongs is left as it is.
                            if (exitTimes != 0 && exitTimes == selectedSongs.size()) {
                                if (!isCur && getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                                    ((VideoMusicPlaylistDetailActivity) getActivity()).showPopupForPlaylist(bean, getString(R.string.song_already_exists));
                                } else {
                                    ToastUtils.showToastRes(R.string.song_already_exists);
                                }
                                return;
                            }
                            // Otherwise the whole selection is passed to addToPlayList together
                            // with the toolbar, and selectedSongs is then used up.
                            PlayListManager.getInstance().addToPlayList(bean, selectedSongs, toolbar);
                            selectedSongs.clear();
                            selectedSongs = null;
                        }
                    }
                }
            }

        }
    };
    private boolean allSelected =false;

    /**
     * Stores the bean in the fragment arguments so it survives recreation; onCreate reads it back
     * with getParcelable.
     */
    public static MusicPlaylistDetailFragment newInstance(PlayListManager.PlayListBean playlistBean) {
        MusicPlaylistDetailFragment fragment = new MusicPlaylistDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringLookup.decode("", ""), playlistBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy, so one listener covers every view this fragment
        // creates.
        PlaybackManager.getInstance().addListener(playlistListener);
        // Runs before any view exists, so the view updates in loadPlaylist are skipped by their
        // null checks; only playlistBean and songs are set here.
        loadPlaylist((PlayListManager.PlayListBean) getArguments().getParcelable(StringLookup.decode("", "")));
        if (playlistBean != null) {
            // The keys are unique per playlist id (for example a prefix followed by 42), so
            // sorting one playlist does not change another's saved order.
            sortKey = sortKeyPrefix + playlistBean.getId();
            orderKey = orderKeyPrefix + playlistBean.getId();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the list is redrawn only when there are no songs.
        if (songs == null || songs.isEmpty()) {
            if (songAdapter != null) {
                songAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;
        // The layout is inflated and the toolbar wired first; the adapter is then given the songs,
        // the header, insets and scroll behaviour are set up, and the count row and buttons are
        // set last from playlistBean's stored count.
        contentView = inflater.inflate(R.layout.fragment_playlist_detail, container, false);
        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Picks the default-playlist or custom-playlist menu from playlistBean and songs, both
        // already set in onCreate.
        inflateToolbarMenu();
        toolbar.setOnMenuItemClickListener(this);

        recyclerView = contentView.findViewById(R.id.recycler_view);
        topBackgroundView = contentView.findViewById(R.id.view_top_bg);
        titleView = contentView.findViewById(R.id.tv_title);
        headerBackground = contentView.findViewById(R.id.header_bg);
        headerIconBackground = (ShadowLayout) contentView.findViewById(R.id.header_icon_bg);
        nameCountLayout = (LinearLayout) contentView.findViewById(R.id.ll_name_count);
        songCountView = (TextView) contentView.findViewById(R.id.tv_count);
        songCountSubView = (TextView) contentView.findViewById(R.id.tv_count2);
        headerIcon = (RoundImageView) contentView.findViewById(R.id.header_icon);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets this fragment as host, plus the selection and long-click callbacks; it
        // receives songs below only when loadPlaylist produced a list.
        songAdapter = new SongListAdapter(this);
        songAdapter.setSelectionListener(this);
        recyclerView.setAdapter(songAdapter);
        songAdapter.setOnLongClickListener(this);
        selectAllButton = contentView.findViewById(R.id.iv_select_all);
        playAllButton = contentView.findViewById(R.id.play_all);
        playAllButton.setOnClickListener(this);
        sortButton = contentView.findViewById(R.id.iv_sort_video);
        sortButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        shuffleLayout = contentView.findViewById(R.id.ll_shuffle);
        shuffleIcon = contentView.findViewById(R.id.iv_shuffle);
        shuffleText = contentView.findViewById(R.id.tv_shuffle);
        // Restores this playlist's saved sort, defaulting to mode 0 with sortDescending false.
        sortMode = SharedPrefs.getInt2(sortKey, 0);
        sortDescending = SharedPrefs.getBoolean2(orderKey , false);
        // sortSongs sorts songs in place, stores the first song's id as the playlist cover and
        // posts a PlaylistItemChangeEvent.
        if (songs != null) {
            songAdapter.setPlaylist(playlistBean);
            sortSongs();
            songAdapter.setData(songs);
            // The header art follows the first song after sorting, or uses the defaults when the
            // list is empty.
            updateHeader(songs.isEmpty() ? null : songs.get(0));
        } else {
            updateHeader(null);
        }
        songAdapter.setDataChangeListener(this);
        moreAnchorView = contentView.findViewById(R.id.view_more_place);

        // Tells the adapter which mode is active once its data is set.
        songAdapter.setSortMode(sortMode);
        appBarLayout = (AppBarLayout) contentView.findViewById(R.id.appbarlayout);
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        coordinatorLayout = (CoordinatorLayout) contentView.findViewById(R.id.coordinatorlayout);
        // Deferred with post so the paddings read are the laid-out ones; they are captured once,
        // outside the insets listener, so each new insets pass adds to the original values and the
        // padding does not keep growing.
        appBarLayout.post(() -> {
            final int appBarlayoutPadding = appBarLayout.getPaddingTop();
            final int recyclerPadding = recyclerView.getPaddingBottom();
            final int firstPartHeight = DisplayUtils.dpToPx(getContext(), 240.0f);
            // Extend the header under the status bar and keep the list clear of the navigation bar
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, (v, insets) -> {
                Insets nav = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
                // The app bar becomes 240dp plus the top inset, e.g. 720px + 72px = 792px on a 3x
                // screen; its top padding grows by the same inset so the content sits below the
                // status bar.
                lp.height = firstPartHeight + nav.top;
                appBarLayout.setLayoutParams(lp);

                appBarLayout.setPadding(appBarLayout.getPaddingLeft(), appBarlayoutPadding + nav.top,
                        appBarLayout.getPaddingRight(), appBarLayout.getPaddingBottom());
                // The list's bottom padding grows by the bottom inset, so the last row can scroll
                // clear of the navigation bar.
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                        recyclerView.getPaddingRight(), recyclerPadding + nav.bottom);
                return insets;
            });
            // Asks for a fresh insets pass now that the listener is installed.
            ViewCompat.requestApplyInsets(coordinatorLayout);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down shrinks the shuffle button to its icon and scrolling up brings
                // the text back; dy 0 changes nothing.
                if (dy > 0) {
                    collapseShuffleButton();
                } else if (dy < 0) {
                    expandShuffleButton();
                }
            }
        });
        // Select-all is shown only in select mode; enterSelectMode makes it visible.
        selectAllButton.setVisibility(View.INVISIBLE);
        if (playlistBean != null) {
            titleView.setText(playlistBean.isDefault() ? getString(R.string.rc) : playlistBean.getName());
            // Uses count_songs for 2 or more and count_song otherwise, based on the bean's stored
            // count rather than songs.size().
            songCountView.setText(getString(playlistBean.getCount() > 1? R.string.count_songs:R.string.count_song, playlistBean.getCount()));
            songCountSubView.setText(StringLookup.decode("", "") + playlistBean.getCount() + StringLookup.decode("", ""));
            // With no songs there is nothing to play or sort, so these controls are hidden but
            // still take up their space (INVISIBLE).
            if (playlistBean.getCount() == 0) {
                playAllButton.setVisibility(View.INVISIBLE);
                songCountSubView.setVisibility(View.INVISIBLE);
                sortButton.setVisibility(View.INVISIBLE);
            } else {
                playAllButton.setVisibility(View.VISIBLE);
                songCountSubView.setVisibility(View.VISIBLE);
                sortButton.setVisibility(View.VISIBLE);
            }
        } else {
            songCountView.setText(getString(R.string.count_song, 0));
            songCountSubView.setText(StringLookup.decode("", ""));
            playAllButton.setVisibility(View.INVISIBLE);
            songCountSubView.setVisibility(View.INVISIBLE);
            sortButton.setVisibility(View.INVISIBLE);
        }
        // Shows or hides the shuffle button from songs and schedules the measurement of its
        // widths.
        updateShuffleButton();
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8467 is the code deleteFiles passes to deleteTask.requestPermission, so this result goes
        // back to the running DeleteTask.
        if (requestCode == 8467) {
            if (deleteTask != null) {
                deleteTask.handleResult(resultCode, data);
            }
        } else if (requestCode == 4370) {
            // Any result for this code makes PlayListManager refresh the data of the items in
            // songs.
            PlayListManager.getInstance().updateItems(songs);
        } else if (requestCode == REQUEST_CODE_WRITE_PERMISSIONS) {
            // On approval the rename resumes only if a write request was actually sent (pendingUri
            // set); on refusal the pending fields are cleared and the rename is cancelled.
            if(resultCode == Activity.RESULT_OK) {
                if(renameTask != null && pendingUri != null) {
                    renameTask.onGranted();
                }
            }else {
                pendingUri = null;
                pendingFileName = "";
                pendingFilePath = "";
                if(renameTask != null) {
                    renameTask.onCancelled();
                }
            }
            // On approval the task also gets the raw result, after onGranted.
            if (resultCode == Activity.RESULT_OK && renameTask != null) {
                renameTask.onActivityResult(resultCode, data);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and dropping the list lets the old view hierarchy go, while the
        // fragment and its listeners live on until onDestroy.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        releaseHeaderImage();
        // Removes the header fade listener so it no longer acts on the destroyed app bar.
        if (appBarLayout != null && offsetListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlaybackManager.getInstance().removeListener(playlistListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering from attach to detach lasts longer than the view, which is why the
        // @Subscribe handlers check isAlive and songAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads only when the changed playlist is this one: songs is fetched again, sorted with the
     * current mode and given to the adapter, and the header follows the new first song.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemAdd(PlaylistChangedEvent event) {
        if (event == null) {
            return;
        }
        if (!isAlive()) {
            return;
        }
        if (songAdapter == null) {
            return;
        }
        if (playlistBean != null && playlistBean.getId() == event.playlistId) {
            loadPlaylist(playlistBean);
            sortSongs();
            songAdapter.setData(songs);
            updateHeader(songs == null || songs.isEmpty() ? null : songs.get(0));
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both deletion events remove the first song whose i equals the event's value, then refresh
     * the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDel(MusicDeletedEvent event) {
        removeMedia(event.path);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDel(NameHolder event) {
        removeMedia(event.name);
    }

    @Override
    public void onResume() {
        // resumed is set before super.onResume; the list is redrawn on every resume so the rows
        // show changes made while the screen was away.
        resumed = true;
        super.onResume();
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts deleting the files listed in selectedIds: it asks for confirmation only when
     * DeleteTask.requiresConfirmation says so and otherwise deletes at once; isPlaylist is passed
     * through to deleteFiles.
     */
    protected void confirmAndDelete(final boolean isPlaylist) {
        if (!isAlive()) {
            return;
        }
        if (!DeleteTask.requiresConfirmation(selectedIds)) {
            stopPlaybackAndDelete(isPlaylist);
            return;
        }
        DialogHelper.showConfirmDialog(getActivity(),
                getString(R.string.song_delete_desc),
                R.string.cancel, R.string.delete, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPlaybackAndDelete(isPlaylist);
                    }
                });
    }

    /**
     * If the song playing now is among those to delete, playback is stopped first; both branches
     * then delete the same set.
     */
    private void stopPlaybackAndDelete(final boolean isPlaylist) {
        String songId = PlaybackManager.getInstance().getCurrentPath();
        if (songId != null && selectedIds.contains(songId)) {
            PlaybackManager.getInstance().stop(getActivity(), true);
            deleteFiles(isPlaylist);
        } else {
            deleteFiles(isPlaylist);
        }
    }

    /**
     * Queues the selected songs right after the current one; nothing happens when nothing is
     * selected or the player has no playlist.
     */
    private void playNextSelected() {
        if (songAdapter.getSelectedIds() == null || songAdapter.getSelectedIds().size() == 0 || PlaybackManager.getInstance() == null || PlaybackManager.getInstance().getPlaylist() == null) {
            return;
        }
        int selectedSize = songAdapter.getSelectedIds().size();
        HashSet<String> itemIds = songAdapter.getSelectedIds();
        ArrayList<MediaDataItem> selectedList = new ArrayList<MediaDataItem>(itemIds.size());
        // Walks songs rather than the id set, so the queued songs keep the playlist's on-screen
        // order.
        for (MediaDataItem item : songs) {
            if (songAdapter.getSelectedIds().contains(item.i)) {
                selectedList.add(item);
            }
        }
        // The value returned by addAllAfterCurrent is shown through the toolbar by
        // MediaFileUtils.showCounts, and select mode ends.
        MediaFileUtils.showCounts(getToolbar(), PlaybackManager.getInstance().addAllAfterCurrent(selectedList));
        exitSelectMode();
    }

    /**
     * Builds a RecyclerView of playlists in code and shows it in a bottom sheet; row clicks go to
     * the itemClickListener field, which reads selectedSongs.
     */
    private void showAddToPlaylistDialog() {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PlaylistAdapter adapter = new PlaylistAdapter(getActivity());
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        bottomSheetDialog = DialogHelper.showBottomSheet(getActivity(), recyclerView,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Nulling the field on dismiss means itemClickListener does not try to
                        // dismiss a sheet that is already gone; the host activity's backdrop is
                        // shown and hidden together with the sheet.
                        bottomSheetDialog = null;
                        if (getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                            ((VideoMusicPlaylistDetailActivity) getActivity()).setBottomDialogBgVisible(false);
                        }
                    }
                }, new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (bottomSheetDialog != null && getActivity() instanceof VideoMusicPlaylistDetailActivity) {
                            ((VideoMusicPlaylistDetailActivity) getActivity()).setBottomDialogBgVisible(true);
                        }
                    }
                });

    }

    /**
     * Does the same selection walk as playNextSelected, but adds the songs to the end of the queue
     * with appendAll.
     */
    private void addSelectedToQueue() {
        if (PlaybackManager.getInstance() == null || PlaybackManager.getInstance().getPlaylist() == null) {
            return;
        }
        if (songAdapter.getSelectedIds() == null || songAdapter.getSelectedIds().size() == 0) {
            return;
        }
        ArrayList<MediaDataItem> selectedList = new ArrayList<MediaDataItem>();
        for (int i = 0; i < songs.size(); i++) {
            MediaDataItem item = songs.get(i);
            if (songAdapter.getSelectedIds().contains(item.i)) {
                selectedList.add(item);
            }
        }
        MediaFileUtils.showCounts(getToolbar(), PlaybackManager.getInstance().appendAll(selectedList));
        exitSelectMode();
    }

    /**
     * Returns early while shuffleLayout is null, as it is during onCreate's loadPlaylist call; it
     * only acts once the views exist.
     */
    private void updateShuffleButton() {
        if (shuffleLayout == null)
            return;
        if (songs == null || songs.isEmpty()) {
            shuffleLayout.setVisibility(View.INVISIBLE);
        } else {
            shuffleLayout.setVisibility(View.VISIBLE);
            shuffleLayout.setOnClickListener(this);
            // The widths are read after layout: shuffleCollapsedWidth is the full width with text,
            // and shuffleExpandedWidth is the padding plus the icon width, e.g. 16 + 16 + 24 =
            // 56px.
            shuffleLayout.post(() -> {
                shuffleCollapsedWidth = shuffleLayout.getWidth();
                shuffleExpandedWidth = shuffleLayout.getPaddingStart() + shuffleLayout.getPaddingEnd()
                        + shuffleIcon.getLayoutParams().width;
            });
        }
    }

    /**
     * sortMode must be a valid index into SortConfig.buttonIds; the dialog uses the result to
     * check the saved mode's radio button.
     */
    private int getSortRadioId(int sortMode) {
        return SortConfig.buttonIds[sortMode];
    }

    /**
     * Maps a sort radio id to a mode number; any other id gives 0, which sortMediaItems sorts by
     * name.
     */
    private int getSortMode(int sm) {
        switch (sm) {
            case R.id.sort_by_music_size:
                return 2;
            case R.id.sort_by_music_length:
                return 3;
            case R.id.sort_by_music_play_count:
                return 4;
            case R.id.sort_by_music_date:
                return 1;
        }
        return 0;
    }

    /**
     * Works on copies of the mode and direction held in holders while the dialog is open, so
     * Cancel leaves sortMode and sortDescending untouched; only OK applies and saves them.
     */
    protected void showSortDialog() {
        // The order holder keeps one "descending" bit per sort mode
        MiscUtils.ValueHolder<Integer> sortByRef = new MiscUtils.ValueHolder<>(sortMode);
        // Each mode has its own bit: mode 2 with sortDescending true starts at 1 << 2 = 4, so
        // switching modes inside the dialog keeps a direction for each mode until the dialog
        // closes.
        MiscUtils.ValueHolder<Integer> sortOrderRef = new MiscUtils.ValueHolder<>((sortDescending ? 1 << sortMode : 0));
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.dialog_sort_music)
                .create();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = DisplayUtils.getScreenSize(getContext());
        // The dialog is 312dp wide, or 86% of the shorter screen side on small screens, e.g. 0.86
        // × 1080 = 928px.
        lp.width = DisplayUtils.dpToPx(getContext(), 312.0f);
        if(DisplayUtils.isSmallScreen(getActivity())) {
            lp.width = (int) (Math.min(point.x, point.y) * 0.86);
        }
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);

        // show() comes before findViewById because the layout given to setView is only inflated
        // once the dialog is shown.
        dialog.show();

        AppCompatTextView tvCancel = (AppCompatTextView) dialog.findViewById(R.id.tv_cancel);
        AppCompatTextView tvOk = (AppCompatTextView) dialog.findViewById(R.id.tv_ok);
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
                if (songAdapter != null) {
                    sortMode = sortByRef.value;
                    // Reads the chosen mode's bit: with a value of 12 and mode 3, 12 & 8 = 8 > 0,
                    // so the order is descending.
                    sortDescending = ((sortOrderRef.value & (1 << sortByRef.value)) > 0 ? true : false);
                    sortSongs();
                    // The toast text comes from SortConfig.labels[mode][0 or 1], the same table
                    // that labels the asc and desc buttons.
                    ToastUtils.showToastRes(SortConfig.labels[sortMode][sortDescending ? 1 : 0]);
                    songAdapter.setSortMode(sortMode);
                    songAdapter.notifyDataSetChanged();
                    // Saved under this playlist's keys so onCreateView restores them next time.
                    SharedPrefs.putInt2(sortKey, sortMode);
                    SharedPrefs.putBoolean2(orderKey, sortDescending);
                }
            }
        });
        View divider = dialog.findViewById(R.id.view_divider_line);
        RadioGroup sortBy = (RadioGroup) dialog.findViewById(R.id.sort_by);
        final RadioGroup sortDirection = (RadioGroup) dialog.findViewById(R.id.sort_by_order);
        final RadioButton asc = (RadioButton) sortDirection.findViewById(R.id.sort_by_asc);
        final RadioButton desc = (RadioButton) sortDirection.findViewById(R.id.sort_by_desc);
        final RadioGroup.OnCheckedChangeListener onSortOrderCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sort_by_desc) {
                    // Desc sets the current mode's bit and asc clears it: with a value of 4 and
                    // mode 3, desc gives 4 | 8 = 12, while asc leaves 4.
                    sortOrderRef.value = (1 << sortByRef.value) | sortOrderRef.value;
                } else {
                    sortOrderRef.value = ~(1 << sortByRef.value) & sortOrderRef.value;
                }
            }
        };
        sortBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Play count offers no direction: the direction row and divider are hidden and
                // that mode's bit is cleared, so it is saved as not descending.
                if (checkedId == R.id.sort_by_music_play_count) {
                    sortDirection.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    sortOrderRef.value = ~(1 << sortByRef.value) & sortOrderRef.value;
                } else {
                    sortDirection.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                int index = getSortMode(checkedId);
                asc.setText(SortConfig.labels[index][0]);
                desc.setText(SortConfig.labels[index][1]);
                sortByRef.value = index;
                // The order listener is detached while the direction radio is set from the stored
                // bit, so updating the display cannot rewrite the bit; it is attached again
                // afterwards.
                sortDirection.setOnCheckedChangeListener(null);
                sortDirection.check(((sortOrderRef.value & (1 << sortByRef.value)) > 0 ? R.id.sort_by_desc : R.id.sort_by_asc));
                sortDirection.setOnCheckedChangeListener(onSortOrderCheckChangeListener);
            }
        });
        sortDirection.setOnCheckedChangeListener(onSortOrderCheckChangeListener);
        // Checking the saved mode's radio runs the listener above, which fills in the labels and
        // direction for that mode.
        sortBy.check(getSortRadioId(sortByRef.value));
    }


    /**
     * An empty or null list is left alone; otherwise the songs are sorted in place and pushed to
     * the adapter, the playlist cover is set to the first song's id returned by updateHeader, and
     * a PlaylistItemChangeEvent(false) is posted.
     */
    protected void sortSongs() {
        if (songs == null || songs.isEmpty()) {
            return;
        }

        sortMediaItems(songs, sortMode, sortDescending);
        if (songAdapter != null) {
            songAdapter.setData(songs);
        }
        String mediaId = updateHeader(songs == null || songs.isEmpty() ? null : songs.get(0));
        PlayListManager.getInstance().setCover(playlistBean, mediaId);
        EventBus.getDefault().post(new PlaylistItemChangeEvent(false));
    }

    /** Sorts the songs by the sort dialog's mode (MediaQueue.sortItemsBy's rules, for the playlist's song items). */
    private static void sortMediaItems(List<MediaDataItem> items, int sortType, final boolean reverse) {
        // Mode 0 is handed to MediaQueue.sortDataItemsByName; modes 1, 2 and 3 compare the x, w
        // and j fields; any other mode returns without sorting.
        Comparator<MediaDataItem> comparator;
        switch (sortType) {
            case 0:
                MediaQueue.sortDataItemsByName(items, reverse);
                return;
            case 1:
                comparator = (o1, o2) -> compareDescending(o1.x, o2.x, reverse);
                break;
            case 3:
                comparator = (o1, o2) -> compareDescending(o1.j, o2.j, reverse);
                break;
            case 2:
                comparator = (o1, o2) -> compareDescending(o1.w, o2.w, reverse);
                break;
            default:
                return;
        }
        Collections.sort(items, comparator);
    }

    /**
     * Puts larger values first when reverse is false: 5 against 3 gives ret 2 and returns -1, so 5
     * sorts before 3; reverse flips the sign and puts smaller values first. Only the sign of the
     * difference is used.
     */
    private static int compareDescending(long value1, long value2, boolean reverse) {
        long ret = value1 - value2;
        if (reverse) {
            ret = -ret;
        }
        if (ret == 0) {
            return 0;
        } else if (ret < 0) {
            return 1;
        }
        return -1;
    }

    /**
     * Shares the i values of selectedSongs, which showMoreMenu must have built first.
     */
    private void shareSelected() {
        if (selectedSongs == null || selectedSongs.size() == 0) {
            return;
        }
        ArrayList<String> mediaPaths = new ArrayList<>();
        for (MediaDataItem item : selectedSongs) {
            mediaPaths.add(item.i);
        }
        ShareHelper.share(getActivity(), mediaPaths, null, StringLookup.decode("", ""));
    }

    /**
     * Shows the properties of the selected songs.
     */
    private void showProperties() {
        // One song gets its own info dialog; several songs get a summary built from the tallies
        // below.
        if (!isAlive() || (selectedSongs == null || selectedSongs.size() == 0)) {
            return;
        }
        if (selectedSongs.size() == 1) {
            MediaDataItem item = selectedSongs.get(0);
            DialogHelper.showMediaInfo(getActivity(), item);
        } else {
            long length = 0L;
            int audioCount = 0;
            int videoCount = 0;
            if (selectedSongs != null) {
                // Items with q true are counted in audioCount and the rest in videoCount, and w is
                // summed into length, e.g. three items with w of 100, 200 and 300 give 600.
                for (MediaDataItem item : selectedSongs) {
                    if (!item.q) {
                        videoCount++;
                    } else {
                        audioCount++;
                    }
                    length += item.w;
                }
            }

            String fileName = MediaFileUtils.buildCountLabel(getContext(), audioCount, videoCount).toString();
            DialogHelper.showMediaSummary(getActivity(), fileName, length);
        }
    }


    /**
     * Adapter callback. In select mode the title shows the count in white, and the select-all icon
     * shows whether every song is selected. Leaving select mode resets the icon and shows the
     * playlist name only if the header is fully collapsed.
     */
    @Override
    public void onSelectionChanged(boolean actionMode, int selectCount) {
        if (actionMode) {
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setTitle(getResources().getString(R.string.n_selected, selectCount));
            Logger.debug(StringLookup.decode("", "") + selectCount);
            allSelected = (songs != null && songs.size() == selectCount);
            selectAllButton.setImageResource(allSelected ? R.drawable.ic_select_av_s : R.drawable.ic_select_av_n);
        } else {
            allSelected = false;
            selectAllButton.setImageResource(R.drawable.ic_select_av_n);
            toolbar.setTitle(headerAlpha == 1 && playlistBean != null ? playlistBean.getName() : "");
        }
    }

    @Override
    public void onDataChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }

        updateHeader(songs == null || songs.isEmpty() ? null : songs.get(0));
    }

    /**
     * Loads the blurred background and the icon with Glide and returns the id used as the playlist
     * cover, or null when there is no song; the null path also hides topBackgroundView.
     */
    private String updateHeader(MediaDataItem item) {
        if (item == null) {
            Glide.with(this)
                    .load(R.drawable.f4)
                    .placeholder(R.drawable.f4)
                    .centerCrop().transform(new BlurTransformation(getActivity(), 100))
                    .into(headerBackground);
            Glide.with(this)
                    .load(R.drawable.playlist_cover_default)
                    .placeholder(R.drawable.playlist_cover_default).centerCrop()
                    .into(headerIcon);
            topBackgroundView.setVisibility(View.GONE);
            return null;
        }
        String mediaId = item.i;
        // The background comes from ArtUrlResolver.resolve(item.u), blurred with radius 100.
        Glide.with(this)
                .load(ArtUrlResolver.resolve(item.u))
                .placeholder(R.drawable.f4).centerCrop()
                .transform(new BlurTransformation(getActivity(), 100))
                .into(headerBackground);
        // The icon loads item.i directly; its placeholder depends on whether j reaches
        // MediaLibrary.MIN_DURATION.
        Glide.with(this)
                .load(mediaId)
                .placeholder(item.j >= MediaLibrary.MIN_DURATION ? R.drawable.cover_long_audio : R.drawable.playlist_cover_default)
                .centerCrop()
                .into(headerIcon);
        topBackgroundView.setVisibility(View.VISIBLE);
        return mediaId;
    }

    /**
     * Adds the normal-mode menu without clearing the old one, so callers clear it first. The
     * custom buttons get tags that onClick reads: 2 adds songs (default playlist), 3 opens the
     * more menu (custom playlist with songs), 1 opens it for a custom playlist without songs;
     * select mode uses 4.
     */
    private void inflateToolbarMenu() {
        if (toolbar == null) {
            return;
        }
        if (playlistBean != null && songs != null && !songs.isEmpty()) {
            if (playlistBean.isDefault()) {
                toolbar.inflateMenu(R.menu.menu_music_playlist_sort);
                MenuItem item = toolbar.getMenu().findItem(R.id.add);
                if (item != null) {
                    View actionView = item.getActionView();
                    if (actionView != null) {
                        AppCompatImageButton button = actionView.findViewById(R.id.btn_custom);
                        if (button != null){
                            button.setImageResource(R.drawable.ic_menu_add);
                            button.setTag(2);
                            button.setOnClickListener(this);
                        }
                    }
                }
            } else {
                toolbar.inflateMenu(R.menu.menu_video_playlist_more);
                MenuItem item = toolbar.getMenu().findItem(R.id.more);
                if (item != null) {
                    View actionView = item.getActionView();
                    if (actionView != null) {
                        AppCompatImageButton button = actionView.findViewById(R.id.btn_custom);
                        if (button != null){
                            button.setImageResource(R.drawable.ic_playlist_more);
                            button.setTag(3);
                            button.setOnClickListener(this);
                        }
                    }
                }
            }
        } else {
            // An empty default playlist gets a menu with no more button.
            if (playlistBean != null && playlistBean.isDefault()) {
                toolbar.inflateMenu(R.menu.menu_no_one);
            } else {
                toolbar.inflateMenu(R.menu.menu_video_playlist_more_empty);
                MenuItem item = toolbar.getMenu().findItem(R.id.more);
                if (item != null) {
                    View actionView = item.getActionView();
                    if (actionView != null) {
                        AppCompatImageButton button = actionView.findViewById(R.id.btn_custom);
                        if (button != null){
                            button.setImageResource(R.drawable.ic_playlist_more);
                            button.setTag(1);
                            button.setOnClickListener(this);
                        }
                    }
                }
            }
        }
    }


    /**
     * Dispatches on the view id; every path stops once the fragment is no longer alive.
     */
    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }
        if (v.getId() == R.id.ll_shuffle) {
            // When a player exists and its current item has q false, the songs are started with
            // playList and the music player screen is opened; otherwise the same playList call
            // runs and the screen stays here.
            if (PlaybackManager.getInstance().hasPlayer()) {
                MediaDataItem item = PlaybackManager.getInstance().getCurrentItem();
                if (item != null && !item.q) {
                    if (songs != null && !songs.isEmpty()) {
                        PlaybackManager.getInstance().playList(getContext(), songs, "", true, (byte) 0);
                    }
                    startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
                    return;
                }
            }
            if (songs != null && !songs.isEmpty()) {
                PlaybackManager.getInstance().playList(getContext(), songs, "", true, (byte) 0);
            }
        } else if (v.getId() == R.id.play_all) {
            // Play all is ignored in select mode, without a playlist and without songs.
            if (songAdapter != null && songAdapter.isSelectMode()) {
                return;
            }

            if (playlistBean == null) {
                return;
            }
            if (songs == null || songs.isEmpty()) {
                return;
            }

            Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));

            // The item data is refreshed before playing; a playlist with a type above 0 also
            // resets the player's played flags first.
            refreshSongs();
            final String playlistName = playlistBean.isDefault() ? getString(R.string.rc) : playlistBean.getName();
            if (playlistBean.getType() > 0) {
                PlaybackManager.getInstance().resetPlayedFlags();
            }
            // The player gets a copy of songs, so later edits on this screen do not change its
            // list; the default playlist is named with R.string.rc.
            PlaybackManager.getInstance().play(getActivity(), new ArrayList<MediaDataItem>(songs), playlistName, playlistBean.getId());
        } else if (v.getId() == R.id.iv_sort_video) {
            showSortDialog();
        } else if (v.getId() == R.id.iv_select_all) {
            if (songAdapter == null) return;
            Analytics.logEvent(selectActionEvent, StringLookup.decode("", ""));
            // Toggles select-all: the selection is always cleared first, then refilled with every
            // song's id when turning it on.
            allSelected = !allSelected;
            songAdapter.clearSelection();
            if (allSelected) {
                if (songs == null) return;
                for (int i = 0; i < songs.size(); i++) {
                    songAdapter.select(songs.get(i).i);
                }
            }
            selectAllButton.setImageResource(allSelected ? R.drawable.ic_select_av_s : R.drawable.ic_select_av_n);
            toolbar.setTitle(getResources().getString(R.string.n_selected, songAdapter.getSelectedIds().size()));
            songAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.btn_custom) {
            // Tags come from inflateToolbarMenu and enterSelectMode: 1 and 3 open the playlist
            // menu, 4 opens the selection menu, and 2 opens MusicPlayListSelectActivity with the
            // current songs and bean.
            if (v.getTag() instanceof Integer) {
                int tag = (int) v.getTag();
                if (tag == 1 || tag == 3) {
                    showMoreMenu(false);
                } else if (tag == 2) {
                    Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    Intent intent = new Intent(getActivity(), MusicPlayListSelectActivity.class);
                    intent.putParcelableArrayListExtra(StringLookup.decode("", ""), songs);
                    intent.putExtra(StringLookup.decode("", ""), playlistBean);
                    startActivity(intent);
                } else if (tag == 4) {
                    showMoreMenu(true);
                }
            }
        }
    }

    /**
     * The add, more and select_more items need no selection; for any other item it returns false
     * when nothing is selected.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
            Intent intent = new Intent(getActivity(), MusicPlayListSelectActivity.class);
            intent.putParcelableArrayListExtra(StringLookup.decode("", ""), songs);
            intent.putExtra(StringLookup.decode("", ""), playlistBean);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.more) {
            showMoreMenu(false);
            return true;
        } else if (item.getItemId() == R.id.select_more) {
            showMoreMenu(true);
            return true;
        }

        if (songAdapter.getSelectedIds() == null || songAdapter.getSelectedIds().size() == 0) {
            return false;
        }

        // selectedSongs is rebuilt in playlist order before remove or play next runs.
        selectedSongs = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            MediaDataItem song = songs.get(i);
            if (songAdapter.getSelectedIds().contains(song.i)) {
                selectedSongs.add(song);
            }
        }

        if (item.getItemId() == R.id.remove) {
            Analytics.logEvent(selectActionEvent, StringLookup.decode("", ""));
            showRemoveDialog();
        } else if (item.getItemId() == R.id.playNext) {
            Analytics.logEvent(selectActionEvent, StringLookup.decode("", ""));
            playNextSelected();
        }
        return true;
    }

    /**
     * The long-pressed view's tag must be an Integer that the adapter accepts in startSelection;
     * select mode is entered first, so the UI has already switched when the first item is picked.
     */
    @Override
    public boolean onLongClick(View view) {
        enterSelectMode();
        songAdapter.startSelection((Integer) view.getTag());
        return songAdapter.isSelectMode();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }


    /**
     * Consumes the back press only in select mode, by leaving it; otherwise it returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (songAdapter.isSelectMode()) {
        } else {
            return false;
        }
        exitSelectMode();
        return true;
    }

    /**
     * Clears the adapter selection, shows or hides the controls depending on whether songs is
     * empty, hides select-all and rebuilds the normal toolbar.
     */
    private void exitSelectMode() {
        if (songAdapter != null) {
            songAdapter.clearSelection();
            songAdapter.setSelectMode(false);
        }
        boolean isEmpty = songs == null || songs.isEmpty();
        if (playAllButton != null) {
            playAllButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        }
        if (songCountSubView != null) {
            songCountSubView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        }
        if (sortButton != null) {
            sortButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        }

        if (selectAllButton != null) {
            allSelected = false;
            selectAllButton.setImageResource(R.drawable.ic_select_av_n);
            selectAllButton.setVisibility(View.INVISIBLE);
        }
        updateShuffleButton();
        updateToolbarForNormalMode(isEmpty);
    }

    /**
     * Switches the adapter to select mode and hides the play, sort, sub-count and shuffle
     * controls. The toolbar gets a close icon that calls exitSelectMode and the select-mode menu,
     * whose more button carries tag 4.
     */
    private void enterSelectMode() {
        if (songAdapter != null) {
            songAdapter.setSelectMode(true);
        }
        if (playAllButton != null) {
            playAllButton.setVisibility(View.INVISIBLE);
        }
        if (songCountSubView != null) {
            songCountSubView.setVisibility(View.INVISIBLE);
        }
        if (sortButton != null) {
            sortButton.setVisibility(View.INVISIBLE);
        }
        if (selectAllButton != null) {
            // allSelected is true only when the adapter's selection already holds as many ids as
            // songs has entries.
            allSelected = songAdapter != null && songs != null && songs.size() == songAdapter.getSelectedIds().size();
            selectAllButton.setImageResource(allSelected ? R.drawable.ic_select_av_s : R.drawable.ic_select_av_n);
            selectAllButton.setVisibility(View.VISIBLE);
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close);
            // The old menu is cleared so the select-mode items replace the normal ones instead of
            // joining them.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_playlist_detail_select_mode);
            MenuItem item = toolbar.getMenu().findItem(R.id.select_more);
            if (item != null) {
                View actionView = item.getActionView();
                if (actionView != null) {
                    AppCompatImageButton button = actionView.findViewById(R.id.btn_custom);
                    if (button != null){
                        button.setImageResource(R.drawable.ic_playlist_more);
                        button.setTag(4);
                        button.setOnClickListener(this);
                    }
                }
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitSelectMode();
                }
            });
            toolbar.setOnMenuItemClickListener(this);
        }
        if (shuffleLayout != null) {
            shuffleLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void expandShuffleButton() {
        // Runs only after the widths are measured and only from the text-hidden state
        // (headerCollapsed false).
        if (shuffleCollapsedWidth == 0 || shuffleExpandedWidth == 0 || headerCollapsed) {
            return;
        }
        headerCollapsed = true;
        shuffleText.setVisibility(View.VISIBLE);
        shuffleText.setAlpha(0.0f); // 初始透明
        shuffleText.animate().alpha(1.0f).setDuration(150).start();
        // 宽度动画
        ValueAnimator widthAnim = ValueAnimator.ofInt(shuffleExpandedWidth, shuffleCollapsedWidth);
        // The width grows from icon-only back to full over 200 ms while the text fades in over 150
        // ms.
        widthAnim.setDuration(200);
        ViewGroup.LayoutParams lp = shuffleLayout.getLayoutParams();
        widthAnim.addUpdateListener(animation -> {
            int animatedValue = (Integer) animation.getAnimatedValue();
            if (lp != null) {
                lp.width = animatedValue;
                shuffleLayout.setLayoutParams(lp);
            }
        });
        widthAnim.start();
    }

    private void collapseShuffleButton() {
        // Runs only from the text-shown state; the text turns GONE only when its fade ends, while
        // the width shrinks to icon-only over 200 ms.
        if (shuffleCollapsedWidth == 0 || shuffleExpandedWidth == 0 || !headerCollapsed) {
            return;
        }
        headerCollapsed = false;
        shuffleText.animate().alpha(0.0f).setDuration(150).withEndAction(() -> {
            shuffleText.setVisibility(View.GONE);
        }).start();
        // 宽度动画
        ViewGroup.LayoutParams lp = shuffleLayout.getLayoutParams();
        ValueAnimator widthAnim = ValueAnimator.ofInt(shuffleCollapsedWidth, shuffleExpandedWidth);
        widthAnim.setDuration(200);
        widthAnim.addUpdateListener(animation -> {
            int animatedValue = (Integer) animation.getAnimatedValue();
            if (lp != null) {
                lp.width = animatedValue;
                shuffleLayout.setLayoutParams(lp);
            }
        });
        widthAnim.start();
    }

    /**
     * Drops the first song whose i equals mediaId; a null or unknown id leaves songs unchanged,
     * but the header is refreshed either way.
     */
    private void removeMedia(String mediaId) {
        if (songs != null && mediaId != null) {
            Iterator<MediaDataItem> iterator = songs.iterator();
            while (iterator.hasNext()) {
                MediaDataItem audioItem = iterator.next();
                if (mediaId.equals(audioItem.i)) {
                    iterator.remove();
                    if (songAdapter != null) {
                        songAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }

        updateHeader(songs == null || songs.isEmpty() ? null : songs.get(0));
    }

    /**
     * Clears the header image, and recycles headerBitmap when one is held and not yet recycled.
     */
    private void releaseHeaderImage() {
        if (headerBackground != null) {
            headerBackground.setImageDrawable(null);
        }
        if (headerBitmap != null && !headerBitmap.isRecycled()) {
            headerBitmap.recycle();
            headerBitmap = null;
        }
    }

    /**
     * Removes the selected songs from this playlist only, without deleting files, and saves the
     * change through PlayListManager.removeItems. It then updates the counts and controls and
     * leaves select mode.
     */
    private void removeSelectedFromPlaylist() {
        if (songAdapter.getSelectedIds() == null || songAdapter.getSelectedIds().isEmpty()) {
            return;
        }
        List<MediaDataItem> selectedList = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            MediaDataItem item = songs.get(i);
            if (songAdapter.getSelectedIds().contains(item.i)) {
                selectedList.add(item);
            }
        }
        if (selectedList.size() > 0) {
            songs.removeAll(selectedList);
            songAdapter.notifyDataSetChanged();
            PlayListManager.getInstance().removeItems(playlistBean, selectedList, songs, null);
            ToastUtils.showToast(getString(R.string.removed_successfully));
            EventBus.getDefault().post(new PlaylistItemChangeEvent());
        }
        // Count label: 0 and 1 use count_song, and 2 or more use count_songs with the size.
        if (songCountView != null) {
            if (songs.isEmpty()) {
                songCountView.setText(getString(R.string.count_song, 0));
            } else if (songs.size() > 1) {
                songCountView.setText(getString(R.string.count_songs, songs.size()));
            } else {
                songCountView.setText(getString(R.string.count_song, 1));
            }
        }

        if (songCountSubView != null) {
            if (songs.isEmpty()) {
                songCountSubView.setText(StringLookup.decode("", ""));
            } else if (songs.size() > 1) {
                songCountSubView.setText(StringLookup.decode("", "") + songs.size() + StringLookup.decode("", ""));
            } else {
                songCountSubView.setText(StringLookup.decode("", ""));
            }
        }
        if (playAllButton != null) {
            playAllButton.setVisibility(songs.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        if (songCountSubView != null) {
            songCountSubView.setVisibility(songs.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        if (sortButton != null) {
            sortButton.setVisibility(songs.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        exitSelectMode();
    }

    /**
     * For a non-null bean, songs is replaced with a fresh list from PlayListManager and is never
     * left null; view updates run only when the views exist. A null bean leaves playlistBean and
     * songs unchanged and shows the empty state.
     */
    private void loadPlaylist(PlayListManager.PlayListBean bean) {
        if (bean != null) {
            playlistBean = bean;
            songs = PlayListManager.getInstance().getItems(bean);
            if (songs == null) {
                songs = new ArrayList<>();
            }
            // PlayListManager refreshes the items' data before the counts are shown.
            PlayListManager.getInstance().updateItems(songs);
            if (songCountView != null) {
                if (songs.isEmpty()) {
                    songCountView.setText(getString(R.string.count_song, 0));
                } else {
                    songCountView.setText(getString(songs.size() > 1 ? R.string.count_songs : R.string.count_song, songs.size()));
                }
            }

            if (songCountSubView != null) {
                if (songs.isEmpty()) {
                    songCountSubView.setText(StringLookup.decode("", ""));
                } else {
                    songCountSubView.setText(StringLookup.decode("", "") + songs.size() + StringLookup.decode("", ""));
                }
            }

            if (playAllButton != null) {
                playAllButton.setVisibility(songs.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
            if (songCountSubView != null) {
                songCountSubView.setVisibility(songs.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
            if (sortButton != null) {
                sortButton.setVisibility(songs.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
            updateToolbarForNormalMode(songs == null || songs.isEmpty());
        } else {
            if (songCountView != null) {
                songCountView.setText(getString(R.string.count_song, 0));
            }

            if (songCountSubView != null) {
                songCountSubView.setText(StringLookup.decode("", ""));
            }

            if (playAllButton != null) {
                playAllButton.setVisibility(View.INVISIBLE);
            }
            if (songCountSubView != null) {
                songCountSubView.setVisibility(View.INVISIBLE);
            }
            if (sortButton != null) {
                sortButton.setVisibility(View.INVISIBLE);
            }
            updateToolbarForNormalMode(true);
        }
        updateShuffleButton();

    }

    /**
     * Restores back navigation and the normal menu; the menu is cleared first because
     * inflateToolbarMenu only adds items.
     */
    private void updateToolbarForNormalMode(boolean isEmpty) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
            toolbar.getMenu().clear();
            inflateToolbarMenu();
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
     * With the box ticked, deletion goes through confirmAndDelete(true), whose completion also
     * deletes the playlist and closes the screen; without it, the playlist record is deleted here
     * and the screen closes.
     */
    private void showDeletePlaylistDialog() {
        DialogHelper.showCheckDialog(getActivity(),
                getString(R.string.delete_playlist_title),
                getString(R.string.delete_songs_playlist_content),
                getString(R.string.also_delete_songs),
                R.string.cancel,
                R.string.delete,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) {
                            return;
                        }
                        // which == 1: the songs' files are deleted as well
                        if (which == 1) {
                            // An empty playlist with the box ticked falls through to the plain
                            // playlist delete below.
                            if (songs != null && !songs.isEmpty()) {
                                for (MediaDataItem item : songs) {
                                    selectedIds.add(item.i);
                                }
                                confirmAndDelete(true);
                                return;
                            }
                        }

                        PlayListManager.getInstance().deletePlayList(playlistBean);
                        EventBus.getDefault().post(new PlaylistItemChangeEvent());
                        ToastUtils.showToastRes(R.string.delete_success);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });

    }

    /**
     * isGroup true shows actions for the selected songs and rebuilds selectedSongs from the
     * adapter; false shows rename and delete for the playlist itself. The popup is focusable and
     * calls onRefresh when it is dismissed.
     */
    private void showMoreMenu(boolean isGroup) {
        if (!isAlive())
            return;
        if (playlistBean == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_music_playlist_detail_more, null);
        View renameView = (TextView) view.findViewById(R.id.rename_playlist);
        View deleteView = (TextView) view.findViewById(R.id.delete_playlist);
        View addPlaylistView = (TextView) view.findViewById(R.id.add_to_playlist);
        View addQueueView = (TextView) view.findViewById(R.id.add_to_queue);
        View shareView = (TextView) view.findViewById(R.id.share);
        View propertyView = (TextView) view.findViewById(R.id.property);
        if (isGroup) {
            selectedSongs = new ArrayList<>();
            if (songAdapter.getSelectedIds() != null && songAdapter.getSelectedIds().size() > 0 && songs != null) {
                for (int i = 0; i < songs.size(); i++) {
                    MediaDataItem item = songs.get(i);
                    if (songAdapter.getSelectedIds().contains(item.i)) {
                        selectedSongs.add(item);
                    }
                }
            }
            addPlaylistView.setVisibility(View.VISIBLE);
            addQueueView.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            propertyView.setVisibility(View.VISIBLE);
            renameView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        } else {
            renameView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            addPlaylistView.setVisibility(View.GONE);
            addQueueView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            propertyView.setVisibility(View.GONE);
        }
        moreMenuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!isAlive()) {
                    return;
                }
                onRefresh();
            }
        });

        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it.
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable());
        int padding = DisplayUtils.dpToPx(getActivity(), 16.0f);
        // Shown in moreAnchorView's window at the top end corner, 16dp in from the edge.
        moreMenuPopup.showAtLocation(moreAnchorView, Gravity.END | Gravity.TOP, padding, 0);

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                // The popup closes before any action runs, which also fires onRefresh through the
                // dismiss listener.
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                }
                if (v.getId() == R.id.delete_playlist) {
                    Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    showDeletePlaylistDialog();
                } else if (v.getId() == R.id.rename_playlist) {
                    Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    showRenameDialog();
                } else if (v.getId() == R.id.add_to_playlist) {
                    // The selection actions need a non-empty selectedSongs, built when the menu
                    // opened.
                    if (selectedSongs == null || selectedSongs.isEmpty()) {
                        return;
                    }
                    Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    showAddToPlaylistDialog();
                } else if (v.getId() == R.id.add_to_queue) {
                    if (selectedSongs == null || selectedSongs.isEmpty()) {
                        return;
                    }
                    Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    addSelectedToQueue();
                } else if (v.getId() == R.id.share) {
                    if (selectedSongs == null || selectedSongs.isEmpty()) {
                        return;
                    }
                    Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    shareSelected();
                } else if (v.getId() == R.id.property) {
                    if (selectedSongs == null || selectedSongs.isEmpty()) {
                        return;
                    }
                    Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                    showProperties();
                }
            }
        };

        deleteView.setOnClickListener(itemClickListener);
        renameView.setOnClickListener(itemClickListener);
        addPlaylistView.setOnClickListener(itemClickListener);
        addQueueView.setOnClickListener(itemClickListener);
        shareView.setOnClickListener(itemClickListener);
        propertyView.setOnClickListener(itemClickListener);
    }

    /**
     * Rename dialog for the playlist itself. The new name must be non-empty and differ from every
     * existing playlist name, this playlist's current name included; a clash shows the error and
     * disables the button until the text changes.
     */
    private void showRenameDialog() {
        if (!isAlive() || playlistBean == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_rename_edittext).create();
        if (null == dialog) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = DisplayUtils.getScreenSize(getActivity());
        lp.width = DisplayUtils.dpToPx(getActivity(), 312.0f);
        if(DisplayUtils.isSmallScreen(getActivity())) {
            lp.width = (int) (Math.min(point.x, point.y) * 0.86);
        }
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);

        dialog.show();

        AppCompatTextView titleTv = (AppCompatTextView) dialog.findViewById(R.id.tv_title);
        AppCompatEditText contentEt = (AppCompatEditText) dialog.findViewById(R.id.et_content);
        AppCompatTextView errorTv = dialog.findViewById(R.id.tv_error);
        AppCompatTextView button1 = (AppCompatTextView) dialog.findViewById(R.id.tv_button1);
        AppCompatTextView button2 = (AppCompatTextView) dialog.findViewById(R.id.tv_button2);

        titleTv.setText(R.string.rename);
        button1.setText(R.string.cancel);
        button2.setText(R.string.rename);
        contentEt.setText(playlistBean.getName());
        contentEt.setBackgroundResource(R.drawable.bg_dialog_edittext);
        contentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Opens the keyboard 100 ms after the field gains focus.
                    contentEt.postDelayed( () -> {
                        DialogHelper.setKeyboardVisible(contentEt, true);
                    }, 100);
                }
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.setKeyboardVisible(contentEt, false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                String name = contentEt.getText().toString();
                // An empty name just closes the dialog without renaming.
                if (TextUtils.isEmpty(name)) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    List<PlayListManager.PlayListBean> lists = PlayListManager.getInstance().getPlayLists();
                    if (null != lists && !lists.isEmpty()) {
                        for (PlayListManager.PlayListBean playlist : lists) {
                            if (TextUtils.equals(name, playlist.getName())) {
                                errorTv.setVisibility(View.VISIBLE);
                                button2.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                                button2.setEnabled(false);
                                return;

                            }
                        }
                    }
                    DialogHelper.hideKeyboard(getContext(), contentEt);
                    // After renamePlayList, the title view is set from playlistBean.getName().
                    PlayListManager.getInstance().renamePlayList(playlistBean, name);
                    EventBus.getDefault().post(new PlaylistItemChangeEvent());

                    if (titleView != null) {
                        titleView.setText(playlistBean.getName());
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            }
        };


        final AlertDialog finalDialog = dialog;
        final View finalErrorTv = errorTv;
        final TextView finalCreateTv = button2;
        final AppCompatEditText finalInputEt = contentEt;
        finalCreateTv.setOnClickListener(okListener);
        // The rename button starts disabled, so the prefilled current name cannot be submitted
        // until it is edited.
        finalCreateTv.setEnabled(false);
        finalCreateTv.setTextColor(Color.parseColor(StringLookup.decode("", "")));
        finalInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (finalDialog == null) {
                    return;
                }
                // Every edit hides the clash error; empty text disables the button and switches
                // the field to the empty background.
                finalErrorTv.setVisibility(View.GONE);
                if (TextUtils.isEmpty(s)) {
                    finalCreateTv.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                    finalCreateTv.setEnabled(false);
                    finalInputEt.setBackgroundResource(R.drawable.bg_dialog_edittext_empty);
                } else {
                    finalCreateTv.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                    finalCreateTv.setEnabled(true);
                    finalInputEt.setBackgroundResource(R.drawable.bg_dialog_edittext);
                }
            }
        });


        // Requesting focus triggers the delayed keyboard, and the whole name is selected so typing
        // replaces it.
        finalInputEt.requestFocus();
        finalInputEt.selectAll();

        finalInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_GO repeats the OK button's checks and rename; empty text or any other
                // action returns false.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String name = finalInputEt.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        List<PlayListManager.PlayListBean> lists = PlayListManager.getInstance().getPlayLists();
                        if (null != lists && !lists.isEmpty()) {
                            for (PlayListManager.PlayListBean playlist : lists) {
                                if (TextUtils.equals(name, playlist.getName())) {
                                    finalErrorTv.setVisibility(View.VISIBLE);
                                    finalCreateTv.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                                    finalCreateTv.setEnabled(false);
                                    return true;

                                }
                            }
                        }
                        DialogHelper.hideKeyboard(getContext(), finalInputEt);
                        PlayListManager.getInstance().renamePlayList(playlistBean, name);
                        EventBus.getDefault().post(new PlaylistItemChangeEvent());
                        if (titleView != null) {
                            titleView.setText(playlistBean.getName());
                        }

                        if (finalDialog != null && finalDialog.isShowing()) {
                            finalDialog.dismiss();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * PlayListManager refreshes the data of the items in songs; play all also calls this before
     * playing.
     */
    public void refreshSongs() {
        PlayListManager.getInstance().updateItems(songs);
    }

    /**
     * Renames one song's file through PendingPicker. The callback shows progress and asks for
     * MediaStore write access when needed. On success it rewrites every copy of the old value: the
     * items in songs, cached MediaInfo entries, the MediaInfoDatabase, PlayListManager paths and
     * the player.
     */
    public void renameMedia(MediaDataItem item) {
        if (item == null)
            return;
        // Clears the pending state of any earlier rename before the new task starts.
        pendingUri = null;
        pendingFileName = "";
        pendingFilePath = "";
        renameTask = new PendingPicker(item.i, item, new PendingPicker.RenameCallback() {
            @Override
            public void onMoved() {
                if (!isAlive()) {
                    return;
                }
                dismissProgressDialog();
                if (renameTask != null) {
                    // Asks for permission with REQUEST_CODE_WRITE_PERMISSIONS; the answer arrives
                    // in onActivityResult, which resumes renameTask.
                    renameTask.startPermissionRequest(MusicPlaylistDetailFragment.this, REQUEST_CODE_WRITE_PERMISSIONS);
                }
            }

            @Override
            public void onFailure() {
                renameTask = null;
                if (!isAlive()) return;
                dismissProgressDialog();
                ToastUtils.showToastRes(R.string.rename_failed);
            }

            public void onWriteRequestRequired(String filePath, String newPath) {
                // Android 11+ needs the user's consent before another app's file can be modified
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // If no MediaStore uri is found, no request is sent and pendingUri stays null,
                    // so onActivityResult does not resume the task.
                    pendingUri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), filePath);
                    if (pendingUri != null) {
                        pendingFileName = filePath;
                        pendingFilePath = newPath;
                        List<Uri> urisList = new ArrayList<>(1);
                        urisList.add(pendingUri);
                        // A write request for one uri; its result comes back through
                        // startIntentSenderForResult to onActivityResult under
                        // REQUEST_CODE_WRITE_PERMISSIONS, and a SendIntentException is ignored.
                        PendingIntent pintent = MediaStore.createWriteRequest(getContext().getContentResolver(), urisList);
                        try {
                            startIntentSenderForResult(pintent.getIntentSender(), REQUEST_CODE_WRITE_PERMISSIONS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                if (!isAlive()) return;
                showProgressDialog(R.string.rename, true);
            }

            @Override
            public void onRenamed(String playistId, String path, Object errorInfo) {
                renameTask = null;
                if (!isAlive()) return;
                dismissProgressDialog();
                if (songs != null && !songs.isEmpty() && playistId != null && path != null) {
                    for (MediaDataItem mediaDataItem : songs) {
                        String itemPath = mediaDataItem.i;
                        // Matches i case-insensitively, replaces it with the new path and sets k
                        // from AppUtils2.getTitle.
                        if (!TextUtils.isEmpty(itemPath) && itemPath.equalsIgnoreCase(playistId)) {
                            mediaDataItem.i = path;
                            mediaDataItem.k = AppUtils2.getTitle(path);
                            MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), path);
                        }
                    }
                }

                if (MediaLibrary.getCachedMedia() != null && !MediaLibrary.getCachedMedia().isEmpty()) {
                    ArrayList<MediaInfo> videosList = MediaLibrary.getCachedMedia();
                    if (null != videosList && !videosList.isEmpty()) {
                        for (MediaInfo mediaInfo : videosList) {
                            if (null != mediaInfo && mediaInfo.g().equalsIgnoreCase(playistId)) {
                                mediaInfo.C(path);
                                mediaInfo.B(AppUtils2.getTitle(path));
                            }
                        }
                    }
                }

                // The old and new values are written to the database asynchronously as a single
                // pair.
                new MediaInfoDatabase(getContext()).updateValuesAsync(
                        Collections.singletonList(new MediaPair<>(playistId, path)));
                PlayListManager.getInstance().updatePath(playistId, path);
                EventBus.getDefault().post(new RenameEvent(playistId, path, false));
                EventBus.getDefault().post(new MediaChangedEvent());
                if (PlaybackManager.getInstance().hasPlayer()) {
                    PlaybackManager.getInstance().renameItem(new RenameEvent(playistId, path, false));
                }
                if (songAdapter != null) {
                    // The partial-update payload rebinds every row without a full data-set change.
                    songAdapter.notifyItemRangeChanged(0, songAdapter.getItemCount(), new VideoFileListFragmentBase.PartialUpdatePayload());
                }

                // The new path is broadcast inside the loop above, and the old value is broadcast
                // here.
                MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), playistId);
            }
        });
        renameTask.showRenameDialog(this);
    }

    /**
     * Asks whether to remove the selected songs from the playlist only or also delete their files.
     * Ticking the box copies the adapter selection into selectedIds and goes through
     * confirmAndDelete(false).
     */
    public void showRemoveDialog() {
        if (songAdapter == null || songAdapter.getSelectedIds() == null || songAdapter.getSelectedIds().isEmpty()) {
            return;
        }
        DialogHelper.showCheckDialog(getActivity(),
                getString(R.string.remove_song),
                getString(R.string.remove_song_desc),
                getString(R.string.also_delete_video2),
                R.string.cancel,
                R.string.remove,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) {
                            return;
                        }
                        // which == 1: the songs' files are deleted as well
                        if (which == 1) {
                            if (songAdapter != null && songAdapter.getSelectedIds() != null && !songAdapter.getSelectedIds().isEmpty()) {
                                selectedIds.clear();
                                selectedIds.addAll(songAdapter.getSelectedIds());
                                confirmAndDelete(false);
                                return;
                            }
                        }
                        // Without the box, only the playlist entries are removed and a
                        // PlaylistItemChangeEvent is posted.
                        removeSelectedFromPlaylist();
                        EventBus.getDefault().post(new PlaylistItemChangeEvent());
                    }
                });
    }

    /**
     * Deletes the files for the ids in selectedIds through DeleteTask; playlistDeleted decides
     * whether completion deletes the whole playlist or only removes the deleted songs from it.
     */
    private void deleteFiles(boolean playlistDeleted) {

        if (!isAlive() || selectedIds == null)
            return;

        // The ids are copied at the start, so DeleteTask works on a snapshot, while completion
        // matches songs against selectedIds as it stands at that moment.
        final ArrayList<String> ids = new ArrayList<>(selectedIds);
        // Completion step: removes the deleted songs from songs, posts MediaChangedEvent, updates
        // the playlist and counts, and closes the screen when the playlist itself was deleted.
        Runnable onFileDeleted = new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                dismissProgressDialog();
                List<MediaDataItem> selectedList = new ArrayList<>();
                if (songs != null && !songs.isEmpty()) {
                    Iterator<MediaDataItem> iterator = songs.iterator();
                    while (iterator.hasNext()) {
                        MediaDataItem item = iterator.next();
                        if (selectedIds.contains(item.i)) {
                            selectedList.add(item);
                            iterator.remove();
                        }
                    }
                }

                EventBus.getDefault().post(new MediaChangedEvent());
                if (playlistDeleted) {
                    PlayListManager.getInstance().deletePlayList(playlistBean);
                    ToastUtils.showToastRes(R.string.delete_success);
                    exitSelectMode();
                } else {
                    PlayListManager.getInstance().removeItems(playlistBean, selectedList, songs, null);
                    ToastUtils.showToast(getString(R.string.removed_successfully));
                    onDataChanged();
                    exitSelectMode();
                }
                EventBus.getDefault().post(new PlaylistItemChangeEvent(true));

                if (songs.isEmpty()) {
                    songCountView.setText(getString(R.string.count_song, 0));
                    songCountSubView.setText(StringLookup.decode("", ""));
                    playAllButton.setVisibility(View.INVISIBLE);
                    songCountSubView.setVisibility(View.INVISIBLE);
                    sortButton.setVisibility(View.INVISIBLE);
                } else {
                    if (songs.size() > 1) {
                        songCountSubView.setText(StringLookup.decode("", "") + songs.size() + StringLookup.decode("", ""));
                        songCountView.setText(getString(R.string.count_songs, songs.size()));
                    } else {
                        songCountView.setText(getString(R.string.count_song, 1));
                        songCountSubView.setText(StringLookup.decode("", ""));
                    }
                    playAllButton.setVisibility(View.VISIBLE);
                    songCountSubView.setVisibility(View.VISIBLE);
                    sortButton.setVisibility(View.VISIBLE);
                }
                if (playlistDeleted && getActivity() != null) {
                    getActivity().onBackPressed();
                }

            }
        };

        // A DataChangedEvent is posted before the task starts.
        EventBus.getDefault().post(new DataChangedEvent());
        deleteTask = new DeleteTask(ids, new DeleteTask.Callback() {

            @Override
            public void onPermissionRequired() {
                if (!isAlive()) {
                    return;
                }
                // Permission is requested with code 8467, which onActivityResult routes back to
                // deleteTask.
                dismissProgressDialog();
                if (deleteTask != null) {
                    deleteTask.requestPermission(MusicPlaylistDetailFragment.this, 8467);
                }
            }

            @Override
            public void onStarted() {
                if (!isAlive()) return;
                showProgressDialog(R.string.delete, true);
            }

            @Override
            public void onCancelled() {
                // Each terminal callback nulls deleteTask first, so no later permission result is
                // forwarded to a finished task.
                deleteTask = null;
                if (!isAlive()) return;
                dismissProgressDialog();
                EventBus.getDefault().post(new PlaylistItemChangeEvent(true));
            }

            @Override
            public void onDeleted() {
                deleteTask = null;
                // onFileDeleted checks isAlive itself before touching the UI.
                onFileDeleted.run();
            }

            @Override
            public void onFailed() {
                deleteTask = null;
                if (!isAlive()) return;
                dismissProgressDialog();
                EventBus.getDefault().post(new PlaylistItemChangeEvent(true));
                DialogHelper.showMessageDialog(getActivity(), getString(R.string.delete_failed),
                        getString(R.string.delete_failed_cant_write), R.string.ok, null);
            }

        });
        deleteTask.start(true);
    }

    /**
     * Creates one non-cancelable, indeterminate LoadingDialog on first use and reuses it after
     * that; the message gets an extra suffix when showProgress is true.
     */
    private void showProgressDialog(int strid, boolean showProgress) {
        if (!isAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String progressMessage = getString(strid);
        if (showProgress) {
            progressMessage += StringLookup.decode("", "");
        }
        progressDialog.setMessage(progressMessage);
        progressDialog.show();
    }

    private LoadingDialog progressDialog;

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
