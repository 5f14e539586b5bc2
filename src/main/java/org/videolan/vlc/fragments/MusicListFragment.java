/*
 * Shows a list of audio items in a RecyclerView with a header row, and lets the user play,
 * shuffle, sort, select, delete, rename, share, queue and add items to playlists. Records are
 * MediaInfo objects held in mediaInfoList. They arrive either through the overridden setMediaList
 * or, when the arguments carry a filter path, are picked from MediaLibrary's cache in onCreate.
 * applySortAndRefresh sorts that list in place, and setMediaList turns it into the MediaDataItem
 * list the adapter reads. Select mode and the per-row menu both work through selectedKeys, a set
 * of the items' i values, which the delete, queue, playlist, share and property paths read.
 * setMediaList only renders once onCreateView has set rootView, so a list stored earlier is drawn
 * when the view is created.
 */
package org.videolan.vlc.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.gms.ads.AdCool;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.MusicPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.content.VideoFavoriteManager;
import org.videolan.vlc.utils.widget.ItemPlayBarView;
import org.videolan.vlc.utils.widget.RoundImageView;

import unnamed.ActivityHost;
import unnamed.AdConfigManager;
import unnamed.Analytics;
import unnamed.AppUtils2;
import unnamed.ApplicationState;
import unnamed.ArtUrlResolver;
import unnamed.CoverSizeChecker;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.DeleteTask;
import unnamed.LoadingDialog;
import unnamed.MediaChangedEvent;
import unnamed.MediaLibrary;
import unnamed.MediaFileUtils;
import unnamed.MediaInfoDatabase;
import unnamed.MediaPair;
import unnamed.MediaQueue;
import unnamed.MiscUtils;
import unnamed.MusicDeletedEvent;
import unnamed.PendingPicker;
import unnamed.PermissionChecker;
import unnamed.PlaybackManager;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistChangedEvent;
import unnamed.SharedPrefs;
import unnamed.PreferencesProvider;
import unnamed.RenameEvent;
import unnamed.ShareHelper;
import unnamed.SortConfig;
import unnamed.ThemeUtils;
import unnamed.ToastUtils;
import unnamed.MediaFiles;

/**
 * Acts as a PlaybackManager listener so rows can be redrawn when playback changes. It also handles
 * back presses for the host activity, forwards pull-to-refresh to the parent fragment and handles
 * clicks on its own shuffle bar.
 */
public class MusicListFragment extends MusicChildBaseFragment implements PlaybackManager.PlaybackListener, ActivityHost, org.videolan.vlc.application.BaseActivity.BackPressListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  /**
   * Bundle keys written by newInstance and read back in onCreate. Both sides use these same
   * constants, so renaming one changes both.
   */
  private static final String ARG_PATH = unnamed.StringLookup.get("", "");
  private static final String ARG_TITLE = unnamed.StringLookup.get("", "");
  private static final String ARG_MEDIA_TYPE = unnamed.StringLookup.get("", "");
  private static final String ARG_IS_SEARCH = unnamed.StringLookup.get("", "");
  private static final String ARG_SHUFFLE_BAR = unnamed.StringLookup.get("", "");

  /**
   * Used as the analytics screen name in several logClick calls, and stored in
   * MainActivity.currentScreen when this list becomes the visible screen.
   */
  private static final String TAG = unnamed.StringLookup.get("", "");

  private View rootView;
  private LinearLayout emptyView;

  protected SwipeRefreshLayout swipeRefreshLayout;
  private RecyclerView recyclerView;

  protected LinearLayout shuffleLayout;

  private AppCompatImageView shuffleIcon;

  private AppCompatTextView shuffleText;

  /**
   * Created once per view by setMediaList and dropped in onDestroyView, so a recreated view gets a
   * fresh adapter.
   */
  private MusicListAdapter adapter;
  /**
   * Row data built from mediaInfoList by MediaFileUtils.toMediaDataItems. The adapter shows entry
   * n at adapter position n + 1 because position 0 is the header. Deletes and renames edit it in
   * place.
   */
  private ArrayList mediaItemList;

  private boolean isSearch;
  /**
   * Source records that are sorted in place by applySortAndRefresh. Deletions remove entries from
   * both this list and mediaItemList, so the two stay in step.
   */
  protected ArrayList mediaInfoList;

  private DeleteTask deleteTask;
  private LoadingDialog progressDialog;

  /**
   * Chooses the match rule in onCreate when a filter path is given: 3 compares the artist ignoring
   * case, 1 compares the folder path ignoring case, and 2 compares the album exactly. The value
   * defaults to 1 when the argument is absent.
   */
  private byte mediaType;
  /**
   * True when ARG_PATH was supplied. It turns off pull-to-refresh, enables EventBus registration
   * and selects the back-arrow toolbar and the back-press handling.
   */
  private boolean isFiltered;
  private String headerTitle;

  /**
   * Keys of a delete in progress. They are filled from selectedKeys before DeleteTask starts and
   * cleared on success, cancellation or failure.
   */
  private HashSet pendingDeleteKeys = new HashSet();

  /**
   * Holds the i values of the checked rows. The per-row menu also reuses it for a single key when
   * deleting or adding to a playlist, replacing whatever was there.
   */
  private final HashSet selectedKeys = new HashSet();
  protected boolean isSelectMode;

  private BottomSheetDialog playlistDialog;
  private BottomSheetDialog itemMoreDialog;

  /**
   * Rename helper for the item whose menu was used. It is cleared by the failure and renamed
   * callbacks, and onActivityResult uses it for write-permission results.
   */
  private PendingPicker renameTask;

  /**
   * Snapshot of the selected MediaDataItem objects taken when the playlist sheet opens. It is read
   * by addSelectedToPlaylist and consumed and nulled by createPlaylistAndAdd.
   */
  private ArrayList selectedItems;
  private PopupWindow moreMenuPopup;
  private View viewMorePlace;

  private TextView itemTitleView;

  /**
   * Sort criterion index 0–4, matching getSortIndexFromId and SortConfig. It stays -1 only until
   * onCreate reads it from preferences.
   */
  private int sortType = -1;
  private boolean sortDescending = false;

  protected boolean isShuffleBarVisible = false;
  protected boolean isConvertMode = false;

  /**
   * Request code for the MediaStore write request sent in showRenameDialog. onActivityResult
   * compares against the literal 39313, so both values must change together.
   */
  private final int requestCode = 39313;

  /**
   * True while the shuffle bar shows its text at shuffleCollapsedWidth. hideShuffleBar and
   * showShuffleBar flip it before animating, so repeated scroll events in one direction start only
   * one animation.
   */
  private volatile boolean isShuffleBarCollapsed = true;

  /**
   * shuffleCollapsedWidth is the bar's laid-out width with text. shuffleExpandedWidth is padding
   * plus icon width, e.g. 24 + 24 + 72 = 120 px. A value of 0 means not measured yet.
   */
  private int shuffleCollapsedWidth = 0;
  private int shuffleExpandedWidth = 0;
  private boolean isShuffleWidthMeasured = false;

  /**
   * First visible adapter position and its top offset in pixels, saved before a list refresh. A
   * position of -1 means nothing has been saved, so restoreScrollPosition does nothing.
   */
  private int scrollPosition = -1;

  private int scrollOffset = 0;
  /**
   * List index of the row whose more menu was last opened, or -1. createPlaylistAndAdd falls back
   * to this item when no selection snapshot exists.
   */
  private int contextPosition = -1;
  /**
   * Target of a pending API 30+ write request made during a rename. It is reset when a rename
   * starts or the request is refused.
   */
  private Uri pendingUri = null;
  private String pendingName = "";
  private String pendingRelativePath = "";

  /**
   * Rebinds every row so the highlight, cover and play bar move to the item now playing.
   */
  @Override
  public void onPlay() {
    if (isAlive() && adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public boolean wantsProgress() {
    return false;
  }

  @Override
  public void onPlaybackPaused() {
    if (isAlive() && adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * A stop is redrawn the same way as a pause.
   */
  @Override
  public void onPlaybackStopped() {
    onPlaybackPaused();
  }

  /**
   * The list is stored before the liveness check, so a list handed in while no view exists is kept
   * and rendered later by onCreateView. The first call installs a vertical layout manager. Later
   * calls save the scroll position first and restore it at the end, so a re-sorted or reloaded
   * list keeps its place.
   */
  @Override
  protected void setMediaList(ArrayList list) {
    this.mediaInfoList = list;
    if (!isAlive() || rootView == null) return;

    if (recyclerView.getLayoutManager() == null) {
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    } else {
      saveScrollPosition();
    }

    mediaItemList = MediaFileUtils.toMediaDataItems(list);

    // The adapter reads mediaItemList directly, so replacing that field and calling
    // notifyDataSetChanged is enough to show new data.
    if (adapter == null) {
      adapter = new MusicListAdapter();
      recyclerView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }

    // An empty or null list hides the RecyclerView and shows the empty view, which also hides the
    // shuffle bar, either this fragment's own or the parent's.
    if (mediaItemList != null && !mediaItemList.isEmpty()) {
      recyclerView.setVisibility(View.VISIBLE);
      showListView();
    } else {
      recyclerView.setVisibility(View.INVISIBLE);
      showEmptyView();
    }

    restoreScrollPosition();
  }

  /**
   * swipeRefreshLayout is null for filtered lists and after onDestroyView, so the spinner request
   * is dropped then.
   */
  @Override
  protected void setLoading(boolean busy) {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(busy);
    }
  }

  protected ArrayList getMediaList() {
    return mediaInfoList;
  }

  /**
   * Counts real items only. The header row is not in mediaItemList.
   */
  public boolean hasItems() {
    return mediaItemList != null && !mediaItemList.isEmpty();
  }

  /**
   * Undoes enterSelectMode: it clears the keys, re-enables pull-to-refresh, restores the toolbar
   * title and icons, rebuilds the options menu and redraws rows without checkboxes.
   */
  protected void exitSelectMode() {
    isSelectMode = false;
    if (selectedKeys != null) {
      selectedKeys.clear();
    }

    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setEnabled(true);
    }

    updateActionBar();

    if (getActivity() != null) {
      getActivity().invalidateOptionsMenu();
    }

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

    // The shuffle bar returns only when there are items. With its own bar hidden by arguments, the
    // parent MusicHomeFragment's bar is shown instead.
    if (isShuffleBarVisible) {
      if (shuffleLayout != null && hasItems()) {
        shuffleLayout.setVisibility(View.VISIBLE);
      }
    } else if (getParentFragment() instanceof MusicHomeFragment && hasItems()) {
      ((MusicHomeFragment) getParentFragment()).setShuffleVisible(true);
    }
  }

  /**
   * Deletion runs only from the dialog's positive button; cancelling leaves the selection as it
   * was.
   */
  private void confirmDelete() {
    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.song_delete_desc), R.string.cancel, R.string.delete,
      null, (dialog, which) -> deleteSelectedFiles());
  }

  /**
   * position is an index into PlayListManager's list (the sheet's row tag minus 2). Each selected
   * item is compared by its i value with every item already in the playlist, and each match adds
   * one to duplicateCount.
   */
  private void addSelectedToPlaylist(int position) {
    PlayListManager.PlayListBean playlistBean = PlayListManager.getInstance().getPlayLists().get(position);
    if (playlistBean == null) return;
    if (selectedItems == null || selectedItems.size() <= 0) return;

    ArrayList existingItems = PlayListManager.getInstance().getItems(playlistBean);
    int duplicateCount = 0;

    if (existingItems != null && !existingItems.isEmpty()) {
      for (Object newEntry : selectedItems) {
        MediaDataItem newItem = (MediaDataItem) newEntry;
        for (Object existingEntry : existingItems) {
          MediaDataItem existingItem = (MediaDataItem) existingEntry;
          if (TextUtils.equals(newItem.i, existingItem.i)) {
            duplicateCount++;
          }
        }
      }
    }

    // Items are added unless the match count equals the selection size. With 3 selected and 1
    // match, all 3 are handed to addToPlayList. With 3 selected and 3 matches, only the "already
    // exists" tip is shown. A tip on the toolbar is used in MainActivity, a toast elsewhere.
    if (duplicateCount == 0 || duplicateCount != selectedItems.size()) {
      boolean isFromMainActivity = getActivity() instanceof MainActivity;
      PlayListManager.getInstance().addToPlayList(playlistBean, selectedItems, isFromMainActivity ? ((MainActivity) getActivity()).getToolbar() : null);
      EventBus.getDefault().post(new PlaylistChangedEvent(playlistBean.getId()));

    } else {
      if (getActivity() instanceof MainActivity) {
        DialogHelper.showTip(((MainActivity) getActivity()).getToolbar(), 0, 0, getString(R.string.song_already_exists));
      } else {
        ToastUtils.showToastRes(R.string.song_already_exists);
      }
    }
  }

  /**
   * Builds selectedItems from selectedKeys in list order, then shows the playlists in a bottom
   * sheet. Row tag 1 opens the new-playlist dialog; any higher tag t adds to playlist t - 2, so
   * tag 4 means playlist index 2.
   */
  private void showAddToPlaylistDialog() {
    if (selectedItems != null) {
      // The previous snapshot is emptied before a new list replaces it.
      selectedItems.clear();
    }

    selectedItems = new ArrayList();
    for (int i = 0; i < mediaItemList.size(); i++) {
      MediaDataItem mediaItem = (MediaDataItem) mediaItemList.get(i);
      if (selectedKeys.contains(mediaItem.i)) {
        selectedItems.add(mediaItem);
      }
    }

    RecyclerView playlistRecyclerView = new RecyclerView(getActivity());
    playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

    PlaylistAdapter playlistAdapter = new PlaylistAdapter(getActivity());
    playlistAdapter.setOnItemClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (playlistDialog != null && playlistDialog.isShowing()) {
          playlistDialog.dismiss();
        }

        // The sheet is dismissed first, so even a row with no tag closes it before returning.
        if (v.getTag() == null) {
          return;
        }

        if ((Integer) v.getTag() == 1) {
          // New playlist option (the in-tree PlaylistAdapter: row 1; playlists from row 2)
          DialogHelper.showNewPlaylistDialog(getActivity(), false, new DialogHelper.InputCallback() {
            @Override
            public void onInput(AppCompatEditText inputField) {
              createPlaylistAndAdd(inputField);
            }
          });

        } else {
          // Existing playlist
          int index = (Integer) v.getTag() - 2;
          addSelectedToPlaylist(index);
        }
      }
    });

    playlistRecyclerView.setAdapter(playlistAdapter);
    // The dismiss listener clears MainActivity's dialog flag at once, while the show listener sets
    // it 200 ms later through ApplicationState's delayed post.
    playlistDialog = DialogHelper.showBottomSheet(getActivity(), playlistRecyclerView,
      new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          if (!isAlive()) return;
          if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setDialogShowing(false);
          }
        }
      }, new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          if (!isAlive()) return;

          ApplicationState.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDialogShowing(true);
              }
            }
          }, 200);
        }
      });
  }

  /**
   * DeleteTask.requiresConfirmation decides from the keys whether the confirmation dialog appears
   * or files are deleted straight away.
   */
  private void deleteSelected() {
    if (DeleteTask.requiresConfirmation(selectedKeys)) {
      confirmDelete();
    } else {
      deleteSelectedFiles();
    }
  }

  /**
   * Nothing happens, and select mode stays on, unless PlaybackManager and its playlist exist.
   * appendAll returns a count that MediaFileUtils.showCounts reports on the toolbar. The cast to
   * BaseActivity requires that host type.
   */
  private void addSelectedToQueue() {
    if (PlaybackManager.getInstance() != null && PlaybackManager.getInstance().getPlaylist() != null) {
      if (selectedKeys.size() == 0) return;
      ArrayList items = new ArrayList();

      for (int i = 0; i < mediaItemList.size(); i++) {
        MediaDataItem item = (MediaDataItem) mediaItemList.get(i);
        if (selectedKeys.contains(item.i)) {
          items.add(item);
        }
      }

      MediaFileUtils.showCounts(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(),
        PlaybackManager.getInstance().appendAll(items));

      exitSelectMode();
    }
  }

  /**
   * Same flow as addSelectedToQueue, but addAllAfterCurrent inserts the items after the current
   * one. The empty-selection check comes first here.
   */
  private void playNextSelected() {
    if (selectedKeys.size() == 0) return;
    if (PlaybackManager.getInstance() == null || PlaybackManager.getInstance().getPlaylist() == null) return;

    ArrayList items = new ArrayList();
    for (int i = 0; i < mediaItemList.size(); i++) {
      MediaDataItem media = (MediaDataItem) mediaItemList.get(i);
      if (selectedKeys.contains(media.i)) {
        items.add(media);
      }
    }

    MediaFileUtils.showCounts(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), PlaybackManager.getInstance().addAllAfterCurrent(items));
    exitSelectMode();
  }

  /**
   * For any selection size other than one, sums the p values of the MediaInfo records whose g()
   * value is selected and shows a count and total dialog. For example, two records with p of 3000
   * and 5000 give 8000. With exactly one key, the first matching row's details are shown instead.
   */
  private void showProperties() {
    if (!isAlive()) return;

    if (selectedKeys.size() != 1) {
      long totalSize = 0;
      if (mediaInfoList != null) {
        for (Object record : mediaInfoList) {
          MediaInfo playbackRecord = (MediaInfo) record;
          if (selectedKeys.contains(playbackRecord.g())) {
            totalSize += playbackRecord.p;
          }
        }
      }

      DialogHelper.showMultiPropertyDialog(getActivity(),
        getString(R.string.count_songs, selectedKeys.size()), totalSize);

    } else {
      for (int i = 0; i < mediaItemList.size(); i++) {
        if (selectedKeys.contains(((MediaDataItem) mediaItemList.get(i)).i)) {
          DialogHelper.showPropertyDialog(getActivity(), (MediaDataItem) mediaItemList.get(i));
          return;
        }
      }
    }
  }

  /**
   * Hands the whole key set to ShareHelper in one call.
   */
  private void shareSelected() {
    if (selectedKeys.size() == 0) return;
    ShareHelper.share(getActivity(), selectedKeys, null, unnamed.StringLookup.get("", ""));
  }

  /**
   * scrollToPositionWithOffset puts the saved position back at the saved pixel offset, e.g.
   * position 12 at -40 px leaves that row partly above the top edge, as before.
   */
  private void restoreScrollPosition() {
    if (recyclerView == null || scrollPosition == -1) {
      return;
    }

    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
      linearManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
    }
  }

  /**
   * An empty or null key clears the selection; the more menu enters this way. A long press adds
   * its key first and passes it in, so it survives. The cast to MainActivity requires that host.
   */
  private void enterSelectMode(String selectedMediaKey) {
    isSelectMode = true;

    if (TextUtils.isEmpty(selectedMediaKey)) {
      selectedKeys.clear();
    }

    ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getResources().getString(R.string.n_selected,
        selectedKeys.size()));
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }

    if (getActivity() != null) {
      getActivity().invalidateOptionsMenu();
    }
    // The shuffle bar is hidden only visually (INVISIBLE). exitSelectMode makes it visible again
    // when items exist.
    if (shuffleLayout != null) {
      shuffleLayout.setVisibility(View.INVISIBLE);
    }

    // Pull-to-refresh is off during selection, so a reload cannot replace the rows while keys are
    // checked.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setEnabled(false);
    }
  }

  /**
   * If the item now playing is among the selected keys, playback is stopped before the files are
   * touched. The keys are then copied into pendingDeleteKeys, which the delete callbacks read and
   * clear.
   */
  private void deleteSelectedFiles() {
    if (PlaybackManager.getInstance().getCurrentPath() != null && selectedKeys.contains(PlaybackManager.getInstance().getCurrentPath())) {
      PlaybackManager.getInstance().stop(getActivity(), true);
    }
    pendingDeleteKeys.addAll(selectedKeys);
    deleteSongs(pendingDeleteKeys);
  }

  /**
   * deletedPaths is a copy taken before the task starts, so clearing pendingDeleteKeys later does
   * not empty the list of paths broadcast after deletion.
   */
  private void deleteSongs(final HashSet keysToDelete) {
    if (!isAlive()) return;

    final List deletedPaths = new ArrayList(keysToDelete);
    // Runs after DeleteTask reports success. It removes the deleted keys from the playback queue,
    // mediaItemList and mediaInfoList, posts MediaChangedEvent, broadcasts each path, redraws,
    // shows the toast, then clears pendingDeleteKeys and leaves select mode.
    final Runnable deleteLocalCallback = new Runnable() {
      @Override
      public void run() {
        if (!isAlive()) return;

        dismissProgress();

        if (PlaybackManager.getInstance() != null) {
          // The current item is checked again here, since playback may have moved to a deleted
          // item while the task ran.
          if (pendingDeleteKeys.contains(PlaybackManager.getInstance().getCurrentPath())) {
            PlaybackManager.getInstance().stop(getActivity(), true);
          }

          if (PlaybackManager.getInstance().getPlaylist() != null) {
            // Walk backwards so removals do not skip the next entry
            for (int i = PlaybackManager.getInstance().getPlaylist().size() - 1; i >= 0; i--) {
              MediaDataItem item = PlaybackManager.getInstance().getPlaylist().get(i);
              if (pendingDeleteKeys.contains(item.i)) {
                PlaybackManager.getInstance().getPlaylist().remove(item);
              }
            }
          }
          // The queue has shrunk, so the manager recomputes where its current item now sits.
          PlaybackManager.getInstance().refreshCurrentIndex();
        }

        // Removal goes through the Iterator so entries can be dropped while looping without a
        // ConcurrentModificationException.
        for (Iterator it = mediaItemList.iterator(); it.hasNext(); ) {
          if (pendingDeleteKeys.contains(((MediaDataItem) it.next()).i)) {
            it.remove();
          }
        }

        if (mediaInfoList != null) {
          for (Iterator it = mediaInfoList.iterator(); it.hasNext(); ) {
            if (pendingDeleteKeys.contains(((MediaInfo) it.next()).g())) {
              it.remove();
            }
          }
        }

        EventBus.getDefault().post(new MediaChangedEvent());

        // In convert mode ApplicationState is asked for a rescan; the normal list instead marks
        // the parent for refresh below.
        if (isConvertMode) {
          ApplicationState.getInstance().setRescanRequested(true);
        }

        for (Object path : deletedPaths) {
          MediaFiles.broadcastFileSafely(getContext(), (String) path);
        }

        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }

        if (mediaItemList.size() == 0) {
          showEmptyView();
          if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
          }
        }

        ToastUtils.showToastRes(R.string.delete_success);
        // Cleared only after the queue and both lists have used it, since all of those steps read
        // it.
        pendingDeleteKeys.clear();

        if (isSelectMode) {
          exitSelectMode();
        }

        if (getParentFragment() instanceof MusicHomeFragment) {
          ((MusicHomeFragment) getParentFragment()).needsRefresh = true;
        }

        // Filtered lists record the deletion in a boolean preference on the app-wide store.
        if (isFiltered) {
          PreferencesProvider.get(ApplicationState.getAppContext())
            .edit()
            .putBoolean(unnamed.StringLookup.get("", ""), true)
            .apply();
        }
      }
    };

    // The DeleteTask callbacks drive the dialogs. Every end state clears deleteTask and, when the
    // fragment is alive, dismisses the loading dialog.
    deleteTask = new DeleteTask(deletedPaths, new DeleteTask.Callback() {
      @Override
      public void onPermissionRequired() {
        if (!isAlive()) return;
        dismissProgress();

        if (deleteTask != null) {
          deleteTask.requestPermission(MusicListFragment.this, 51875);
        }
      }

      @Override
      public void onStarted() {
        if (!isAlive()) return;
        showLoadingDialog(R.string.delete, true);
      }

      // deleteTask is released before the liveness check, so a detached fragment does not keep the
      // task.
      @Override
      public void onCancelled() {
        deleteTask = null;
        if (!isAlive()) return;
        dismissProgress();
        pendingDeleteKeys.clear();
      }

      // No liveness check here; deleteLocalCallback checks isAlive itself before touching views.
      @Override
      public void onDeleted() {
        Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
        deleteTask = null;
        deleteLocalCallback.run();
      }

      // A failure shows a plain dialog and drops the pending keys, but keeps the selection.
      @Override
      public void onFailed() {
        deleteTask = null;
        if (!isAlive()) return;

        dismissProgress();
        new AlertDialog.Builder(getActivity())
          .setTitle(R.string.delete_failed)
          .setMessage(R.string.delete_failed_cant_write)
          .setPositiveButton(R.string.ok, null)
          .show();

        pendingDeleteKeys.clear();
      }
    });

    deleteTask.start(true);
  }

  /**
   * Called on upward scrolls. It fades the text in over 150 ms and widens the bar from
   * shuffleExpandedWidth to shuffleCollapsedWidth over 200 ms, e.g. 120 px to 360 px.
   */
  private void showShuffleBar() {
    if (shuffleLayout == null) return;
    if (!isShuffleBarVisible) {
      shuffleLayout.setVisibility(View.INVISIBLE);
      return;
    }

    // Until both widths are known, the first call only measures and returns without animating.
    if (shuffleCollapsedWidth == 0 || shuffleExpandedWidth == 0) {
      measureShuffleBar();
      return;
    }

    if (!isShuffleBarCollapsed) {
      isShuffleBarCollapsed = true;
      shuffleText.setVisibility(View.VISIBLE);
      shuffleText.setAlpha(0f);
      shuffleText.animate().alpha(1f).setDuration(150).start();

      final ValueAnimator widthAnimator = ValueAnimator.ofInt(shuffleExpandedWidth, shuffleCollapsedWidth);
      widthAnimator.setDuration(200);
      final ViewGroup.LayoutParams params = shuffleLayout.getLayoutParams();

      // Each frame writes the animated width into the shared LayoutParams and reapplies them so
      // the bar relayouts.
      widthAnimator.addUpdateListener(animation -> {
        int value = (int) animation.getAnimatedValue();
        if (params != null) {
          params.width = value;
          shuffleLayout.setLayoutParams(params);
        }
      });
      widthAnimator.start();
    }
  }

  /**
   * Called on downward scrolls. It is the reverse of showShuffleBar: the text fades out and is set
   * GONE when the fade ends, while the width shrinks from the full width to the icon-only width.
   */
  private void hideShuffleBar() {
    if (shuffleLayout == null) return;
    if (!isShuffleBarVisible) {
      shuffleLayout.setVisibility(View.INVISIBLE);
      return;
    }

    if (shuffleCollapsedWidth == 0 || shuffleExpandedWidth == 0) {
      measureShuffleBar();
      return;
    }

    if (isShuffleBarCollapsed) {
      isShuffleBarCollapsed = false;
      shuffleText.animate().alpha(0f).setDuration(150)
        .withEndAction(() -> shuffleText.setVisibility(View.GONE))
        .start();

      final ValueAnimator widthAnimator = ValueAnimator.ofInt(shuffleCollapsedWidth, shuffleExpandedWidth);
      widthAnimator.setDuration(200);
      final ViewGroup.LayoutParams params = shuffleLayout.getLayoutParams();

      widthAnimator.addUpdateListener(animation -> {
        int value = (int) animation.getAnimatedValue();
        if (params != null) {
          params.width = value;
          shuffleLayout.setLayoutParams(params);
        }
      });
      widthAnimator.start();
    }
  }

  /**
   * Measures once, and only while the bar is visible, because an invisible or unlaid bar would
   * report width 0. The read is posted so it runs after layout.
   */
  private void measureShuffleBar() {
    if (isShuffleWidthMeasured || shuffleLayout == null || shuffleLayout.getVisibility() != View.VISIBLE) {
      return;
    }

    isShuffleWidthMeasured = true;
    shuffleLayout.post(() -> {
      shuffleCollapsedWidth = shuffleLayout.getWidth();
      // The icon's LayoutParams width is used, so it must be a fixed size. A wrap_content value
      // there would be negative.
      shuffleExpandedWidth = shuffleLayout.getPaddingStart() + shuffleLayout.getPaddingEnd() + shuffleIcon.getLayoutParams().width;
    });
  }

  /**
   * Maps criteria 0–4 to the analytics label sent after a sort change. Any other value gives an
   * empty label.
   */
  private String getSortLabel(int sortCriteria) {
    switch (sortCriteria) {
      case 0:
        return unnamed.StringLookup.get("", "");
      case 1:
        return unnamed.StringLookup.get("", "");
      case 2:
        return unnamed.StringLookup.get("", "");
      case 3:
        return unnamed.StringLookup.get("", "");
      case 4:
        return unnamed.StringLookup.get("", "");
      default:
        return "";
    }
  }

  /**
   * With forSelection false, only the "select" row is shown. With true, delete, queue, share and
   * properties are shown. The popup is pinned to the top end of viewMorePlace, 16 dp in from the
   * edge and lifted 40 dp by the negative y offset.
   */
  private void showMoreMenu(boolean forSelection) {
    if (!isAlive()) return;

    // Inflate popup menu layout
    View menuView = LayoutInflater.from(getActivity()).inflate(
      R.layout.dialog_music_list_more, null
    );

    TextView selectOption = menuView.findViewById(R.id.tv_more_select);
    TextView deleteOption = menuView.findViewById(R.id.delete);
    TextView addQueueOption = menuView.findViewById(R.id.add_to_queue);
    TextView shareOption = menuView.findViewById(R.id.share);
    TextView propertyOption = menuView.findViewById(R.id.property);

    // Offer "select", or the actions for the current selection
    if (!forSelection) {
      selectOption.setVisibility(View.VISIBLE);
      deleteOption.setVisibility(View.GONE);
      addQueueOption.setVisibility(View.GONE);
      shareOption.setVisibility(View.GONE);
      propertyOption.setVisibility(View.GONE);
    } else {
      selectOption.setVisibility(View.GONE);
      deleteOption.setVisibility(View.VISIBLE);
      addQueueOption.setVisibility(View.VISIBLE);
      shareOption.setVisibility(View.VISIBLE);
      propertyOption.setVisibility(View.VISIBLE);
    }

    moreMenuPopup = new PopupWindow(menuView,
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT, true);

    moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (!isAlive()) return;
        onPopupDismiss();
      }
    });
    // A background drawable is set so the focusable popup can be dismissed by touching outside it.
    moreMenuPopup.setBackgroundDrawable(new ColorDrawable());

    int xOffset = DisplayUtils.dpToPx(getContext(), 16);
    int yOffset = DisplayUtils.dpToPx(getContext(), 40);
    moreMenuPopup.showAtLocation(viewMorePlace, Gravity.END | Gravity.TOP,
      xOffset, -yOffset);

    // Each click dismisses the popup first. Every selection action then returns early on an empty
    // selection.
    View.OnClickListener clickHandler = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isAlive()) return;

        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
          moreMenuPopup.dismiss();
        }

        if (v.getId() == R.id.tv_more_select) {
          if (mediaItemList == null || mediaItemList.size() == 0) return;
          // Entering with null clears any keys left from the per-item menu, so select mode starts
          // empty.
          enterSelectMode(null);
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }

        } else if (v.getId() == R.id.delete) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          if (selectedKeys.size() == 0) return;
          deleteSelected();

        } else if (v.getId() == R.id.add_to_queue) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          if (selectedKeys.size() == 0) return;
          addSelectedToQueue();

        } else if (v.getId() == R.id.share) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          if (selectedKeys.size() == 0) return;
          shareSelected();

        } else if (v.getId() == R.id.property) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          if (selectedKeys.size() == 0) return;
          showProperties();
        }
      }
    };

    selectOption.setOnClickListener(clickHandler);
    deleteOption.setOnClickListener(clickHandler);
    addQueueOption.setOnClickListener(clickHandler);
    shareOption.setOnClickListener(clickHandler);
    propertyOption.setOnClickListener(clickHandler);
  }

  /**
   * One LoadingDialog is created and reused. It cannot be cancelled, so it stays until
   * dismissProgress. With showDetails, a suffix string is appended to the message.
   */
  private void showLoadingDialog(int messageResId, boolean showDetails) {
    if (!isAlive()) return;
    if (progressDialog == null) {
      progressDialog = new LoadingDialog(getActivity());
      progressDialog.setCancelable(false);
      progressDialog.setIndeterminate(true);
    }

    String message = getString(messageResId);
    if (showDetails) {
      message += unnamed.StringLookup.get("", "");
    }
    progressDialog.setMessage(message);
    progressDialog.show();
  }

  private void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Convert mode skips this and showListView entirely, leaving the empty view and shuffle bar as
   * they are.
   */
  private void showEmptyView() {
    if (isConvertMode) return;
    if (emptyView != null) {
      emptyView.setVisibility(View.VISIBLE);
    }

    if (isShuffleBarVisible) {
      if (shuffleLayout != null) {
        shuffleLayout.setVisibility(View.INVISIBLE);
      }
    } else if (getParentFragment() instanceof MusicHomeFragment) {
      ((MusicHomeFragment) getParentFragment()).setShuffleVisible(false);
    }
  }

  private void showListView() {
    if (isConvertMode) return;
    if (emptyView != null) {
      emptyView.setVisibility(View.GONE);
    }

    if (isShuffleBarVisible) {
      if (shuffleLayout != null) {
        shuffleLayout.setVisibility(View.VISIBLE);
      }
    } else if (getParentFragment() instanceof MusicHomeFragment) {
      ((MusicHomeFragment) getParentFragment()).setShuffleVisible(true);
    }
  }

  /**
   * Records the first visible adapter position (the header counts as 0) and that row's top in
   * pixels. The offset is negative when the row is partly scrolled off, e.g. -40. NO_POSITION, as
   * when the list is empty, leaves the old values.
   */
  private void saveScrollPosition() {
    if (recyclerView == null) {
      return;
    }

    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
      int firstPosition = linearManager.findFirstVisibleItemPosition();

      if (firstPosition != RecyclerView.NO_POSITION) {
        View firstVisibleView = linearManager.findViewByPosition(firstPosition);
        if (firstVisibleView != null) {
          scrollPosition = firstPosition;
          scrollOffset = firstVisibleView.getTop();
        }
      }
    }
  }

  @Override
  public void onPositionChanged(long itemId) {

  }

  /**
   * Detaching the adapter and layout manager lets the old views go. Nulling adapter makes the next
   * setMediaList build a new one, and nulling swipeRefreshLayout turns setLoading and onPause into
   * no-ops until the view is rebuilt.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    swipeRefreshLayout = null;
    rootView = null;

    if (recyclerView != null) {
      recyclerView.setAdapter(null);
      recyclerView.setLayoutManager(null);
      recyclerView = null;
    }

    if (adapter != null) {
      adapter = null;
    }

    if (rootView != null) {
      rootView = null;
    }
  }

  /**
   * The listener is added here and removed in onDetach, so playback callbacks arrive only while
   * attached.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    PlaybackManager playlist = PlaybackManager.getInstance();
    if (playlist != null) {
      playlist.addListener(this);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    PlaybackManager playlist = PlaybackManager.getInstance();
    if (playlist != null) {
      playlist.removeListener(this);
    }
  }

  /**
   * Only filtered lists handle this event (they are also the only ones registered). Matching rows
   * are removed from both lists ignoring case. The view is touched only while rootView exists, and
   * an emptied list switches to the empty view.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMusicDelete(MusicDeletedEvent event) {
    if (!isFiltered || event.path == null) return;
    if (mediaItemList != null) {
      for (Iterator it = mediaItemList.iterator(); it.hasNext(); ) {
        if (event.path.equalsIgnoreCase(((MediaDataItem) it.next()).i)) {
          it.remove();
        }
      }
    }

    if (mediaInfoList != null) {
      for (Iterator it = mediaInfoList.iterator(); it.hasNext(); ) {
        if (event.path.equalsIgnoreCase(((MediaInfo) it.next()).g())) {
          it.remove();
        }
      }
    }

    if (rootView != null) {
      if (mediaItemList != null && !mediaItemList.isEmpty()) {
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      } else {
        showEmptyView();
      }
    }
  }

  /**
   * A blank name does nothing. With no context row (-1), the selection snapshot is required. With
   * a context row, the snapshot is preferred and the single row at contextPosition is used
   * otherwise. The snapshot is consumed either way. The playlist is created before items are
   * added, then PlaylistChangedEvent carries its id.
   */
  private void createPlaylistAndAdd(AppCompatEditText inputField) {
    String listName = inputField.getText().toString();
    if (TextUtils.isEmpty(listName)) return;

    PlayListManager.PlayListBean newList = new PlayListManager.PlayListBean();
    ArrayList itemsToAdd = new ArrayList();
    newList.setName(listName);

    if (contextPosition < 0) {
      if (selectedItems == null || selectedItems.size() == 0) return;
      itemsToAdd.addAll(selectedItems);
      selectedItems.clear();
      selectedItems = null;

    } else {

      if (selectedItems != null && selectedItems.size() != 0) {

        itemsToAdd.addAll(selectedItems);
        selectedItems.clear();
        selectedItems = null;
      } else {

        itemsToAdd.add((MediaDataItem) mediaItemList.get(contextPosition));
      }
    }

    Analytics.logEvent(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));

    PlayListManager.getInstance().addPlayList(newList);

    PlayListManager.getInstance().addToPlayList(newList, itemsToAdd,
      getActivity() instanceof org.videolan.vlc.application.BaseActivity ? ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar() : null);

    EventBus.getDefault().post(new PlaylistChangedEvent(newList.getId()));
    Analytics.logEvent(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
  }

  /**
   * Sort settings are read from preferences whose keys and defaults (1 or 0) depend on
   * isConvertMode as it stands when onCreate runs.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sortType = SharedPrefs.getInt2(isConvertMode ? unnamed.StringLookup.get("", "") : unnamed.StringLookup.get("", ""), isConvertMode ? 1 : 0);
    sortDescending = SharedPrefs.getBoolean2(isConvertMode ? unnamed.StringLookup.get("", "") : unnamed.StringLookup.get("", ""), false);
    isShuffleBarVisible = false;

    if (getArguments() != null) {
      String filterPath = getArguments().getString(ARG_PATH, null);
      mediaType = getArguments().getByte(ARG_MEDIA_TYPE, (byte) 1);
      headerTitle = getArguments().getString(ARG_TITLE, null);
      isSearch = getArguments().getBoolean(ARG_IS_SEARCH, false);
      isShuffleBarVisible = getArguments().getBoolean(ARG_SHUFFLE_BAR, false);

      // Search results are forced to criterion 1, ascending, whatever was stored.
      if (isSearch) {
        sortType = 1;
        sortDescending = false;
      }
      // Only a non-null path filters. The list is built from MediaLibrary's cache; a null cache
      // leaves mediaInfoList unset, and applySortAndRefresh then does nothing.
      isFiltered = filterPath != null;
      if (isFiltered) {
        ArrayList allMediaInfo = MediaLibrary.getCachedMedia();
        if (allMediaInfo != null) {
          mediaInfoList = new ArrayList();

          for (Object entry : allMediaInfo) {
            MediaInfo info = (MediaInfo) entry;
            if (info == null) continue;

            // Example: mediaType 3 with path "X" keeps the records whose artist equals "x" in any
            // case. Records with no music info are skipped for types 3 and 2. Any other type value
            // keeps nothing.
            switch (mediaType) {
              case 3:
                if (info.getMusicInfo() != null && filterPath.equalsIgnoreCase(info.getMusicInfo().getArtist())) {
                  mediaInfoList.add(info);
                }
                break;

              case 1:
                // In search mode every cached record passes this case, whatever its folder.
                if (filterPath.equalsIgnoreCase(info.getFolderPath()) || isSearch) {
                  mediaInfoList.add(info);
                }
                break;

              case 2:
                if (info.getMusicInfo() != null && filterPath.equals(info.getMusicInfo().getAlbum())) {
                  mediaInfoList.add(info);
                }
                break;
            }
          }
        }
        // No view exists yet, so this only sorts. onCreateView renders the sorted list.
        applySortAndRefresh();
      }
    }

    // Registration matches the isFiltered check in onDestroy, so every register has its
    // unregister.
    if (isFiltered) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Convert mode inflates its own layout. Both layouts must contain the ids looked up below.
    int layoutId = isConvertMode ? R.layout.fragment_vtm_music_list : R.layout.fragment_all_music;
    rootView = inflater.inflate(layoutId, container, false);

    emptyView = rootView.findViewById(R.id.ll_empty);
    recyclerView = rootView.findViewById(R.id.recycle_list);
    shuffleLayout = rootView.findViewById(R.id.ll_shuffle);
    shuffleIcon = rootView.findViewById(R.id.iv_shuffle);
    shuffleText = rootView.findViewById(R.id.tv_shuffle);
    swipeRefreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);

    // Filtered lists disable the refresh gesture and drop the reference, so setLoading, onResume
    // and onPause skip the spinner.
    if (isFiltered) {
      swipeRefreshLayout.setEnabled(false);
      swipeRefreshLayout = null;
    } else {
      swipeRefreshLayout.setEnabled(true);
      swipeRefreshLayout.setOnRefreshListener(this);
      swipeRefreshLayout.setColorSchemeResources(
        R.color.refresh_color_1,
        R.color.refresh_color_2,
        R.color.refresh_color_3);
    }

    // The host is cast to AppCompatActivity, and its action bar is used without a null check.
    if (!isConvertMode) {
      ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
      supportActionBar.setDisplayShowHomeEnabled(false);
      supportActionBar.setSubtitle(null);
      supportActionBar.setTitle(null);
    } else {
      if (shuffleText != null) shuffleText.setText(R.string.convert);
    }

    viewMorePlace = rootView.findViewById(R.id.view_more_place);
    // Draws a list built in onCreate or kept from before the previous view was destroyed.
    if (mediaInfoList != null) {
      setMediaList(mediaInfoList);
    }
    setHasOptionsMenu(true);
    selectedKeys.clear();
    isShuffleBarCollapsed = true;
    // The guide appears once: the preference flag is cleared before the guide is shown.
    if (!isFiltered && !isConvertMode && SharedPrefs.getBoolean2(unnamed.StringLookup.get("", ""), false)) {
      SharedPrefs.putBoolean2(unnamed.StringLookup.get("", ""), false);
      DialogHelper.showGuide(this);
    }
    if (shuffleLayout != null) {
      shuffleLayout.setOnClickListener(this);
      if (isShuffleBarVisible) {
        shuffleLayout.setVisibility(View.VISIBLE);
        // The first layout's widths are recorded here without setting isShuffleWidthMeasured, so
        // measureShuffleBar may later measure again.
        shuffleLayout.post(() -> {
          shuffleCollapsedWidth = shuffleLayout.getWidth();
          shuffleExpandedWidth = shuffleLayout.getPaddingStart() + shuffleLayout.getPaddingEnd() + shuffleIcon.getLayoutParams().width;
        });
      } else {
        shuffleLayout.setVisibility(View.INVISIBLE);
      }

      // The scroll listener is added only when the layout has a shuffle bar. A downward drag (dy >
      // 0) shrinks this fragment's bar or collapses the parent's; an upward one (dy < 0) restores
      // it.
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          if (!isShuffleBarVisible) {
            if (dy > 0) {
              if (getParentFragment() instanceof MusicHomeFragment) {
                ((MusicHomeFragment) getParentFragment()).collapseShuffle();
              }
            } else if (dy < 0) {
              if (getParentFragment() instanceof MusicHomeFragment) {
                ((MusicHomeFragment) getParentFragment()).expandShuffle();
              }
            }
          } else {
            if (dy > 0) {
              hideShuffleBar();
            } else if (dy < 0) {
              showShuffleBar();
            }
          }
        }
      });
    }

    return rootView;
  }

  /**
   * The reload itself is left to the parent MusicHomeFragment. A parent of another type makes this
   * a no-op apart from the log.
   */
  @Override
  public void onRefresh() {
    Analytics.logClick(TAG, unnamed.StringLookup.get("", ""));
    refreshHomeParent();
  }

  private void refreshHomeParent() {
    Fragment parent = getParentFragment();
    if (parent instanceof MusicHomeFragment) {
      ((MusicHomeFragment) parent).refresh();
    }
  }

  /**
   * Without permission the menu stays empty. In MainActivity the toolbar's old items are cleared
   * first so menus of other fragments do not stack. The custom action views replace the items'
   * normal click handling, so their buttons forward to onOptionsItemSelected.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    if (!PermissionChecker.hasPermission(getContext())) {
      return;
    }
    if (isAlive() && getActivity() instanceof MainActivity) {
      Toolbar toolbar = ((MainActivity) getActivity()).getToolbar();
      if (toolbar != null && toolbar.getMenu() != null) {
        toolbar.getMenu().clear();
      }
    }
    if (isSelectMode) {
      if (isAlive() && getActivity() instanceof MainActivity) {
        ((MainActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
      }
      inflater.inflate(isConvertMode ? R.menu.music_vtm_list_frag_select_mode : R.menu.music_frag_select_mode, menu);

      MenuItem overflowMenuItem = menu.findItem(R.id.long_more);
      if (overflowMenuItem != null) {
        View actionView = overflowMenuItem.getActionView();
        if (actionView != null) {
          AppCompatImageButton moreButton = actionView.findViewById(R.id.btn_custom);
          if (moreButton != null) {
            moreButton.setImageResource(R.drawable.ic_more);
            moreButton.setOnClickListener(view -> {
              onOptionsItemSelected(overflowMenuItem);
            });
          }
        }
      }
    } else if (!isConvertMode) {
      if (isFiltered) {
        inflater.inflate(R.menu.menu_music_file_list_no_sortby, menu);
        MenuItem moreMenuItem = menu.findItem(R.id.more);
        if (moreMenuItem != null) {
          View actionView = moreMenuItem.getActionView();
          if (actionView != null) {
            AppCompatImageButton moreButton = actionView.findViewById(R.id.btn_custom);
            if (moreButton != null) {
              moreButton.setImageResource(R.drawable.ic_more);
              moreButton.setOnClickListener(v -> onOptionsItemSelected(moreMenuItem));
            }
          }
        }
      } else {
        inflater.inflate(R.menu.music_frag_toolbar_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        if (searchMenuItem != null) {
          View actionView = searchMenuItem.getActionView();
          if (actionView != null) {
            AppCompatImageButton searchButton = actionView.findViewById(R.id.btn_custom);
            if (searchButton != null) {
              searchButton.setImageResource(R.drawable.ic_home_toolbar_search);
              searchButton.setOnClickListener(v -> onOptionsItemSelected(searchMenuItem));
            }
          }
        }
      }
    }
  }

  /**
   * The parent may claim the item first through onMenuItemSearch. Unlisted ids still return true.
   * Only the playlist and play-next actions return false, and only when nothing is selected.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (!isAlive()) {
      return false;
    }
    Fragment parentFragment = getParentFragment();
    if (parentFragment instanceof MusicHomeFragment && ((MusicHomeFragment) parentFragment).onMenuItemSearch(item.getItemId())) {
      return true;
    }
    if (item.getItemId() == R.id.more) {
      showMoreMenu(false);
      return true;
    } else if (item.getItemId() == R.id.long_more) {
      Analytics.logClick(TAG, unnamed.StringLookup.get("", ""));
      showMoreMenu(true);
      return true;
    }
    switch (item.getItemId()) {
      case R.id.add_to_playlist:
        Analytics.logClick(TAG, unnamed.StringLookup.get("", ""));
        if (selectedKeys.size() == 0) {
          return false;
        }
        showAddToPlaylistDialog();
        break;
      case R.id.playNext:
        Analytics.logClick(TAG, unnamed.StringLookup.get("", ""));
        if (selectedKeys.size() == 0) {
          return false;
        }
        playNextSelected();
        break;

      case R.id.sort:
        Analytics.logClick(TAG, unnamed.StringLookup.get("", ""));
        showSortDialog();
        break;

      // Home leaves select mode, or goes back on a filtered list. On the main list outside select
      // mode it does nothing.
      case android.R.id.home:
        if (isSelectMode) {
          exitSelectMode();
        } else if (isFiltered) {
          getActivity().onBackPressed();
        }
        break;
    }
    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (isFiltered) {
      Analytics.logPage(MusicHomeFragment.getPageNameByCode(mediaType)+unnamed.StringLookup.get("", ""));
    }
  }

  /**
   * 51875 results go to the DeleteTask. For 39313, OK with a pending URI calls onGranted, and any
   * other result drops the pending rename and cancels it. An OK result is then also passed to
   * renameTask.onActivityResult.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 51875 && deleteTask != null) {
      deleteTask.handleResult(resultCode, data);
      return;
    }
    if (requestCode == 39313) {
      if (resultCode == Activity.RESULT_OK) {
        if (renameTask != null && pendingUri != null) {
          renameTask.onGranted();
        }
      }else{
        pendingUri=null;
        pendingName="";
        pendingRelativePath="";
        if(renameTask!=null) {
          renameTask.onCancelled();
        }
      }
    }
    if (requestCode == 39313 && resultCode == Activity.RESULT_OK && renameTask != null) {
      renameTask.onActivityResult(resultCode, data);
    }
  }

  /**
   * sortFlags keeps one bit per criterion, set when that criterion is descending. With sortType 2
   * descending, the flags start as 1 << 2 = 4. Switching the radio to criterion 3 reads bit 3,
   * which is 0, so ascending is shown for it.
   */
  private void showSortDialog() {
    MiscUtils.ValueHolder<Integer> sortMethod = new MiscUtils.ValueHolder<>(sortType);
    MiscUtils.ValueHolder<Integer> sortFlags = new MiscUtils.ValueHolder<>(sortDescending ? 1 << sortType : 0);

    final AlertDialog sortDialog = new AlertDialog.Builder(getActivity())
      .setView(R.layout.dialog_sort_music)
      .create();

    // In landscape the width is 86% of the shorter screen side, e.g. 1080 × 0.86 = 928 px on a
    // 2340 × 1080 screen. Otherwise the width is a fixed 312 dp.
    Window dialogWindow = sortDialog.getWindow();
    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

    WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
    Point screenSize = DisplayUtils.getScreenSize(getContext());
    int screenWidth = screenSize.x;
    int screenHeight = screenSize.y;
    int defaultWidth = DisplayUtils.dpToPx(getContext(), 312);

    if (DisplayUtils.isLandscape(getActivity())) {
      layoutParams.width = (int) (Math.min(screenWidth, screenHeight) * 0.86);
    } else {
      layoutParams.width = defaultWidth;
    }

    dialogWindow.setAttributes(layoutParams);
    dialogWindow.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);

    // The dialog is shown before its views are looked up, because an AlertDialog built with
    // setView only installs its content when shown.
    sortDialog.show();

    AppCompatTextView cancelButton = sortDialog.findViewById(R.id.tv_cancel);
    AppCompatTextView okButton = sortDialog.findViewById(R.id.tv_ok);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (sortDialog != null && sortDialog.isShowing()) {
          sortDialog.dismiss();
        }
      }
    });

    // Changes apply only while an adapter exists. The fields are updated from the dialog state,
    // the list is re-sorted and redrawn, the choice is saved under the mode's preference keys, and
    // the main list also passes it to MediaLibrary.saveSort.
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isAlive()) return;

        if (sortDialog != null && sortDialog.isShowing()) {
          sortDialog.dismiss();
        }

        if (adapter != null) {
          sortType = sortMethod.value;
          sortDescending = (sortFlags.value & (1 << sortMethod.value)) > 0;

          applySortAndRefresh();

          // SortConfig.labels is indexed [criterion][0 for ascending, 1 for descending], the same
          // table the radio labels use.
          ToastUtils.showToastRes(SortConfig.labels[sortType][sortDescending ? 1 : 0]);
          adapter.notifyDataSetChanged();
          SharedPrefs.putInt2(isConvertMode ? unnamed.StringLookup.get("", "") : unnamed.StringLookup.get("", ""), sortType);
          SharedPrefs.putBoolean2(isConvertMode ? unnamed.StringLookup.get("", "") : unnamed.StringLookup.get("", ""), sortDescending);

          if (!isFiltered && !isConvertMode) {
            MediaLibrary.saveSort(sortType, sortDescending);
          }

          Analytics.logEvent(unnamed.StringLookup.get("", ""), getSortLabel(sortType));
        }
      }
    });

    View dividerLine = sortDialog.findViewById(R.id.view_divider_line);
    RadioGroup sortCriteriaGroup = sortDialog.findViewById(R.id.sort_by);
    RadioGroup sortOrderGroup = sortDialog.findViewById(R.id.sort_by_order);

    RadioButton ascendingOption = sortOrderGroup.findViewById(R.id.sort_by_asc);
    RadioButton descendingOption = sortOrderGroup.findViewById(R.id.sort_by_desc);

    RadioGroup.OnCheckedChangeListener sortOrderChangeListener =
      new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // Sets or clears only the current criterion's bit. With flags 4 (binary 100) and
          // criterion 1, choosing descending gives 6 (binary 110).
          if (checkedId == R.id.sort_by_desc) {
            sortFlags.value = 1 << sortMethod.value | sortFlags.value;
          } else {
            sortFlags.value = ~(1 << sortMethod.value) & sortFlags.value;
          }
        }
      };
    sortCriteriaGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Play count hides the order choice and clears its bit, so that criterion is applied and
        // saved as ascending.
        if (checkedId == R.id.sort_by_music_play_count) {
          sortOrderGroup.setVisibility(View.GONE);
          dividerLine.setVisibility(View.GONE);
          sortFlags.value = ~(1 << sortMethod.value) & sortFlags.value;
        } else {
          sortOrderGroup.setVisibility(View.VISIBLE);
          dividerLine.setVisibility(View.VISIBLE);
        }

        int selectedIndex = getSortIndexFromId(checkedId);
        ascendingOption.setText(SortConfig.labels[selectedIndex][0]);
        descendingOption.setText(SortConfig.labels[selectedIndex][1]);
        sortMethod.value = selectedIndex;
        // The order listener is detached while check() runs, so selecting the radio to match the
        // stored bit does not rewrite the flags.
        sortOrderGroup.setOnCheckedChangeListener(null);
        sortOrderGroup.check((sortFlags.value & (1 << sortMethod.value)) > 0 ?
          R.id.sort_by_desc : R.id.sort_by_asc);
        sortOrderGroup.setOnCheckedChangeListener(sortOrderChangeListener);
      }
    });

    sortOrderGroup.setOnCheckedChangeListener(sortOrderChangeListener);

    // Checking the current criterion fires the criteria listener, which fills in the labels and
    // the order radio for the dialog's first display.
    int currentCriteriaId = getSortButtonId(sortMethod.value);
    sortCriteriaGroup.check(currentCriteriaId);
  }

  /**
   * A plain array lookup. An index outside SortConfig.buttonIds, such as the initial -1, throws.
   */
  private static int getSortButtonId(int sortIndex) {
    return SortConfig.buttonIds[sortIndex];
  }

  /**
   * Inverse of getSortButtonId for the four listed buttons. Any other id, including the default
   * button, maps to 0.
   */
  private static int getSortIndexFromId(int buttonId) {
    switch (buttonId) {
      case R.id.sort_by_music_date:
        return 1;
      case R.id.sort_by_music_size:
        return 2;
      case R.id.sort_by_music_length:
        return 3;
      case R.id.sort_by_music_play_count:
        return 4;
      default:
        return 0;
    }
  }

  /**
   * Becoming visible marks the main list as the current screen. Becoming hidden ends select mode
   * so keys do not linger on an unseen page.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (!isFiltered) {
        MainActivity.currentScreen = TAG;
      }
    } else {
      if (isSelectMode) {
        exitSelectMode();
      }
    }
  }

  public void onItemSelected(MediaDataItem item) {

  }

  /**
   * Returns true when it handled the press. The main list finishes the activity. A filtered list
   * returns false so the host performs the normal back action.
   */
  @Override
  public boolean onBackPressed() {
    if (isSelectMode) {
      exitSelectMode();
      return true;
    }
    if (!isFiltered && getActivity() != null) {
      getActivity().finish();
      return true;
    }
    return false;
  }

  /**
   * A filtered list hides MainActivity's container and takes over back presses. The main list
   * reloads its sort preferences and re-sorts only when the stored values differ from the fields.
   */
  @Override
  public void onResume() {
    if (isFiltered) {
      MainActivity.currentScreen = TAG;
      FragmentActivity activity = getActivity();
      if (activity instanceof MainActivity) {
        ((MainActivity) activity).setContainerHidden(true);
        ((MainActivity) getActivity()).setOnBackPressListener(this);
      }
    } else if (!isConvertMode) {
      int previousSortType = this.sortType;
      boolean previousSortDescending = this.sortDescending;
      this.sortType = SharedPrefs.getInt2(unnamed.StringLookup.get("", ""), 0);
      this.sortDescending = SharedPrefs.getBoolean2(unnamed.StringLookup.get("", ""), false);
      if (previousSortType != this.sortType || previousSortDescending != this.sortDescending) {
        applySortAndRefresh();
        MediaLibrary.saveSort(sortType, sortDescending);
      }
    }
    super.onResume();
    updateActionBar();
    if (swipeRefreshLayout != null && isParentHomeMode()) {
      // Posted so the spinner starts after layout. The conditions are checked again because the
      // view or the parent's loading state may change before the post runs.
      swipeRefreshLayout.post(() -> {
        if (swipeRefreshLayout != null && isParentHomeMode()) {
          swipeRefreshLayout.setRefreshing(true);
        }
      });
    } else if (PlaybackManager.getInstance().isRefreshPending()) {
      PlaybackManager.getInstance().setRefreshPending(false);
      refreshHomeParent();
    }
  }

  private boolean isParentHomeMode() {
    return getParentFragment() instanceof MusicHomeFragment && ((MusicHomeFragment) getParentFragment()).isLoading();
  }

  /**
   * Filtered and convert lists get a title and back arrow; convert mode also drops the logo and
   * uses its own title. The main list clears title and subtitle and shows a logo chosen by
   * AdCool.isPro().
   */
  private void updateActionBar() {
    if (!isAlive()) {
      return;
    }
    ActionBar supportActionBar = null;
    if (getActivity() != null) {
      supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
    if (isFiltered || isConvertMode) {
      if (supportActionBar != null) {
        supportActionBar.setTitle(headerTitle);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        if (isConvertMode) supportActionBar.setDisplayUseLogoEnabled(false);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        if (isConvertMode) supportActionBar.setTitle(R.string.unlock_mp3_converter);
      }
      if (isConvertMode && getActivity() instanceof org.videolan.vlc.application.BaseActivity && ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar() != null) {
        ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(null);
      }
    } else {
      if (supportActionBar != null) {
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setSubtitle(null);
        supportActionBar.setTitle(null);
      }
      if (getActivity() instanceof org.videolan.vlc.application.BaseActivity && ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar() != null) {
        if (AdCool.isPro()) {
          ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo);
        } else {
          ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo_plain);
        }
      }
    }
  }

  /**
   * Pausing ends select mode and stops any spinner so neither carries over when the page returns.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (isSelectMode) {
      exitSelectMode();
    }
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
      swipeRefreshLayout.destroyDrawingCache();
      swipeRefreshLayout.clearAnimation();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (isFiltered) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * PendingPicker drives the rename. onMoved asks for permission with code 39313. onWriteRequest,
   * on API 30 and above, asks MediaStore for write access to the URI found for the new path.
   * onRenamed propagates the new path everywhere this list and its caches know about.
   */
  private void showRenameDialog(MediaDataItem mediaItem) {
    pendingUri = null;
    pendingName = "";
    pendingRelativePath = "";

    renameTask = new PendingPicker(mediaItem.i, mediaItem, new PendingPicker.RenameCallback() {
      @Override
      public void onMoved() {
        if (!isAlive()) return;
        dismissProgress();
        if (renameTask != null) {
          renameTask.startPermissionRequest(MusicListFragment.this, 39313);
        }
      }

      @Override
      public void onFailure() {
        renameTask = null;
        if (!isAlive()) return;
        dismissProgress();
        ToastUtils.showToastRes(R.string.rename_failed);
      }

      public void onWriteRequest(String newFilePath, String relativePath) {
        // MediaStore.createWriteRequest needs API 30. When no media URI is found for the path, no
        // request is sent and the pending fields stay empty.
        if (Build.VERSION.SDK_INT >= 30) {
          pendingUri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), newFilePath);
          if (pendingUri != null) {
            pendingName = newFilePath;
            pendingRelativePath = relativePath;

            List uriList = new ArrayList(1);
            uriList.add(pendingUri);
            PendingIntent permissionIntent =
              MediaStore.createWriteRequest(getContext().getContentResolver(), uriList);
            try {
              startIntentSenderForResult(permissionIntent.getIntentSender(), requestCode, null, 0, 0, 0, null);

            } catch (IntentSender.SendIntentException e) {
            }
          }
        }
      }

      @Override
      public void onStart() {
        if (!isAlive()) return;
        showLoadingDialog(R.string.rename, true);
      }

      @Override
      public void onRenamed(String oldFilePath, String newFilePath, Object extraData) {
        renameTask = null;
        if (!isAlive()) return;
        dismissProgress();

        // Rows are matched by i ignoring case. Each match gets the new i value, a k value derived
        // from the new path, and a media broadcast for the new path.
        if (mediaItemList != null && !mediaItemList.isEmpty() &&
          oldFilePath != null && newFilePath != null) {
          for (Object entry : mediaItemList) {
            MediaDataItem item = (MediaDataItem) entry;
            String itemPath = item.i;
            if (!TextUtils.isEmpty(itemPath) && itemPath.equalsIgnoreCase(oldFilePath)) {
              item.i = newFilePath;
              item.k = AppUtils2.getTitle(newFilePath);
              MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), newFilePath);
            }
          }
        }

        // Cached MediaInfo records whose g() equals the old path are updated too, so later
        // filtered lists built from the cache agree with this one.
        if (MediaLibrary.getCachedMedia() != null && !MediaLibrary.getCachedMedia().isEmpty()) {
          ArrayList playbackRecords = MediaLibrary.getCachedMedia();
          if (playbackRecords != null && !playbackRecords.isEmpty()) {
            for (Object entry : playbackRecords) {
              MediaInfo record = (MediaInfo) entry;
              if (record == null || !record.g().equalsIgnoreCase(oldFilePath)) {
                continue;
              }
              record.C(newFilePath);
              record.B(AppUtils2.getTitle(newFilePath));
            }
          }
        }

        if (isConvertMode) {
          ApplicationState.getInstance().setRescanRequested(true);
        }

        // The stored media info, the playlists, event listeners and, when something is playing,
        // the playback queue are each told of the old and new path.
        new MediaInfoDatabase(getContext()).updateValuesAsync(
          Collections.singletonList(new MediaPair<>(oldFilePath, newFilePath)));
        PlayListManager.getInstance().updatePath(oldFilePath, newFilePath);
        EventBus.getDefault().post(new RenameEvent(oldFilePath, newFilePath, false));
        EventBus.getDefault().post(new MediaChangedEvent());

        if (PlaybackManager.getInstance().isPlaying()) {
          PlaybackManager.getInstance().renameItem(new RenameEvent(oldFilePath, newFilePath, false));
        }

        // A payload on notifyItemRangeChanged requests a partial rebind of all rows instead of a
        // full data-set change.
        if (adapter != null) {
          adapter.notifyItemRangeChanged(0, adapter.getItemCount(),
            new PartialUpdatePayload());
        }

        MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), oldFilePath);
      }
    });

    renameTask.showRenameDialog(this);
  }

  /**
   * The shuffle bar plays everything in the normal list. In convert mode it calls the
   * onShuffleInSelectMode hook instead.
   */
  @Override
  public void onClick(View v) {
    if (!isAlive()) return;
    if (v.getId() == R.id.ll_shuffle) {
      if (!isConvertMode) {
        playAll();
      } else {
        onShuffleInSelectMode();
      }
    }
  }

  /**
   * Empty hooks here. Subclasses can fill in the convert-mode shuffle action and the reaction to
   * the popup closing.
   */
  protected void onShuffleInSelectMode() {

  }

  /** The list's more-menu popup closed. */
  protected void onPopupDismiss() {

  }

  /**
   * When something is playing and the current item's q value is true, the list is restarted and
   * the player screen opened. Otherwise the list is simply played. playList receives the live
   * mediaItemList, not a copy.
   */
  public void playAll() {
    if (!isAdded() || !isAlive()) {
      return;
    }
    Analytics.logEvent(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
    Analytics.logEvent(unnamed.StringLookup.get("", ""), "");
    if (PlaybackManager.getInstance().isPlaying()) {
      MediaDataItem currentMusic = PlaybackManager.getInstance().getCurrentItem();
      if (currentMusic != null && currentMusic.q) {
        if (mediaItemList != null && !mediaItemList.isEmpty()) {
          PlaybackManager.getInstance().playList(getContext(), mediaItemList, "", true, (byte) 0);
        }
        startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
        return;
      }
    }
    if (mediaItemList != null && !mediaItemList.isEmpty()) {
      PlaybackManager.getInstance().playList(getContext(), mediaItemList, "", true, (byte) 0);
    }
  }

  /**
   * Sorts mediaInfoList in place. setMediaList then rebuilds mediaItemList, but only once a view
   * exists.
   */
  protected void applySortAndRefresh() {
    if (mediaInfoList != null) {
      MediaQueue.sortItemsBy(mediaInfoList, sortType, sortDescending);
      if (rootView != null) {
        setMediaList(mediaInfoList);
      }
    }
  }

  /** Payload of a partial rebind (the rows keep their views; as MediaListFragment7's PayloadMarker). */
  private static final class PartialUpdatePayload {
  }

  /**
   * Holds the header row (adapter position 0): the item count, the sort button and the play-all
   * area.
   */
  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView countView;
    private final AppCompatImageView sortButton;

    private final View shuffleAllView;

    public HeaderViewHolder(View view, boolean isFiltered) {
      super(view);
      countView = view.findViewById(R.id.count);
      sortButton = view.findViewById(R.id.iv_sort);
      shuffleAllView = view.findViewById(R.id.item_count);

    }
  }

  /**
   * Holds the views of one song row. Cover, play bar, badge and flag are all reset on every bind,
   * because rows are reused.
   */
  static class SongViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final RoundImageView coverView;
    private final RoundImageView coverPlayView;
    private final TextView artistView;
    private final View moreButton;
    private final AppCompatCheckBox checkBox;
    private final ItemPlayBarView playBarView;
    private final ImageView rateView;
    private final AppCompatImageView ebookFlagView;

    private final TextView sizeOrDateView;

    public SongViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.music_name);
      coverView = itemView.findViewById(R.id.cover);
      coverPlayView = itemView.findViewById(R.id.cover_play);
      artistView = itemView.findViewById(R.id.artist);
      moreButton = itemView.findViewById(R.id.more);
      checkBox = itemView.findViewById(R.id.checkbox);
      playBarView = itemView.findViewById(R.id.barview);
      rateView = itemView.findViewById(R.id.rate);
      sizeOrDateView = itemView.findViewById(R.id.video_size_or_date);
      ebookFlagView = itemView.findViewById(R.id.eBookFlag);
    }
  }

  /**
   * Adapter position 0 is the header, and position p shows mediaItemList[p - 1]. Clickable row
   * views are tagged with that list index, p - 1, and every handler reads the index back from the
   * tag.
   */
  class MusicListAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    private AppCompatImageView favoriteIcon;
    private LottieAnimationView favoriteAnimation;

    @Override
    public int getItemCount() {
      // Five items give six rows. An empty list gives zero rows, so no header is drawn.
      int size = mediaItemList == null ? 0 : mediaItemList.size();
      return size > 0 ? size + 1 : size;
    }

    /**
     * The header uses view type 1; song rows keep the default type 0.
     */
    @Override
    public int getItemViewType(int position) {
      if (position == 0) {
        return 1;
      }
      return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 1) {
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_shuffle_all, parent, false), isFiltered);
        return headerViewHolder;
      }
      SongViewHolder holder = new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_music, parent, false));
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof HeaderViewHolder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.countView.setText(unnamed.StringLookup.get("", "") + mediaItemList.size() + unnamed.StringLookup.get("", ""));
        headerHolder.shuffleAllView.setOnClickListener(this);
        headerHolder.sortButton.setOnClickListener(this);
        // The sort button is hidden in select mode and in search results, since search sorting is
        // fixed in onCreate.
        headerHolder.sortButton.setVisibility(isSelectMode || isSearch ? View.GONE : View.VISIBLE);
        return;
      }

      SongViewHolder songHolder = (SongViewHolder) holder;
      MediaDataItem mediaItem = (MediaDataItem) mediaItemList.get(position - 1);

      // The row matching PlaybackManager's current path gets the accent color, the cover overlay
      // and a play bar that animates only while playing. The badge depends on
      // MediaFileUtils.isLossless, then on whether t is at least 320.
      if (PlaybackManager.getInstance().getCurrentPath() != null && PlaybackManager.getInstance().getCurrentPath().equals(mediaItem.i)) {
        songHolder.nameView.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        songHolder.coverPlayView.setVisibility(View.VISIBLE);
        songHolder.playBarView.setVisibility(View.VISIBLE);

        if (PlaybackManager.getInstance().isPlaying()) {
          songHolder.playBarView.startPlaying();
        } else {
          songHolder.playBarView.stopPlaying();
        }

        if (MediaFileUtils.isLossless(mediaItem.i)) {
          songHolder.rateView.setVisibility(View.VISIBLE);
          songHolder.rateView.setImageResource(R.drawable.badge_lossless_playing);
        } else if (mediaItem.t >= 320) {
          songHolder.rateView.setVisibility(View.VISIBLE);
          songHolder.rateView.setImageResource(R.drawable.badge_hq_playing);
        } else {
          songHolder.rateView.setVisibility(View.GONE);
        }
        songHolder.ebookFlagView.setImageResource(R.drawable.qh);

      } else {
        songHolder.nameView.setTextColor(ThemeUtils.getAttrColor(getActivity(), R.attr.kv));
        songHolder.playBarView.stopPlaying();
        songHolder.coverPlayView.setVisibility(View.GONE);
        songHolder.playBarView.setVisibility(View.INVISIBLE);

        if (MediaFileUtils.isLossless(mediaItem.i)) {
          songHolder.rateView.setVisibility(View.VISIBLE);
          songHolder.rateView.setImageResource(R.drawable.badge_lossless);
        } else if (mediaItem.t >= 320) {
          songHolder.rateView.setVisibility(View.VISIBLE);
          songHolder.rateView.setImageResource(R.drawable.badge_hq);
        } else {
          songHolder.rateView.setVisibility(View.GONE);
        }
        songHolder.ebookFlagView.setImageResource(R.drawable.qi);
      }

      boolean isCurrentlyPlaying = PlaybackManager.getInstance().getCurrentPath() != null &&
        PlaybackManager.getInstance().getCurrentPath().equals(mediaItem.i);
      // Artwork comes from ArtUrlResolver on the u value. The playing row keeps its playing cover
      // as placeholder and error image.
      String artworkUrl = ArtUrlResolver.resolve(mediaItem.u);

      if (isCurrentlyPlaying) {
        songHolder.coverView.setImageResource(R.drawable.icon_music_cover_playing);
        songHolder.coverView.setVisibility(View.VISIBLE);
        Glide.with(MusicListFragment.this).load(artworkUrl).centerCrop().dontAnimate()
          .placeholder(R.drawable.icon_music_cover_playing)
          .error(R.drawable.icon_music_cover_playing)
          .into(songHolder.coverView);
      } else {
        int defaultCoverRes;
        // The default cover depends on whether j reaches MediaLibrary.MIN_DURATION.
        if (mediaItem.j >= MediaLibrary.MIN_DURATION) {
          defaultCoverRes = R.drawable.cover_long_audio;
        } else {
          defaultCoverRes = R.drawable.cover_song;
        }
        int fallbackCoverRes;
        if (CoverSizeChecker.useClassicCover()) {
          if (mediaItem.j >= MediaLibrary.MIN_DURATION) {
            fallbackCoverRes = R.drawable.cover_long_audio;
          } else {
            fallbackCoverRes = R.drawable.cover_song;
          }
        } else {
          fallbackCoverRes = defaultCoverRes;
        }
        songHolder.coverView.setVisibility(View.VISIBLE);
        Glide.with(MusicListFragment.this).load(ArtUrlResolver.resolve(mediaItem.u)).centerCrop()
          .placeholder(fallbackCoverRes)
          .into(songHolder.coverView);
      }

      songHolder.nameView.setText(mediaItem.k);
      songHolder.artistView.setText(MediaFileUtils.formatDuration(mediaItem.j, mediaItem.l, mediaItem.r, mediaItem.q));

      // In select mode the checkbox shows and carries the list index, and the more button loses
      // its tag and listener. Outside select mode it is the reverse, so a reused row cannot act on
      // a stale index.
      if (isSelectMode) {
        songHolder.checkBox.setVisibility(View.VISIBLE);
        songHolder.checkBox.setChecked(selectedKeys.contains(mediaItem.i));
        songHolder.checkBox.setOnClickListener(this);
        songHolder.checkBox.setTag(position - 1);

        songHolder.moreButton.setTag(null);
        songHolder.moreButton.setOnClickListener(null);
        songHolder.moreButton.setVisibility(View.GONE);
      } else {
        songHolder.moreButton.setVisibility(View.VISIBLE);
        songHolder.moreButton.setTag(position - 1);
        songHolder.moreButton.setOnClickListener(this);

        songHolder.checkBox.setVisibility(View.GONE);
        songHolder.checkBox.setOnClickListener(null);
        songHolder.checkBox.setTag(null);
      }

      // The whole row carries the list index for both tap and long press.
      holder.itemView.setTag(position - 1);
      holder.itemView.setOnClickListener(this);
      holder.itemView.setOnLongClickListener(this);

      songHolder.sizeOrDateView.setVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Checkbox clicks follow the box's new checked state. A more-button click opens the item sheet
     * and returns early. Header clicks sort or play everything. Other row taps toggle selection or
     * start playback at that index. Every path except the sheet ends with notifyDataSetChanged.
     */
    @Override
    public void onClick(final View v) {
      if (v instanceof AppCompatCheckBox) {
        if (((AppCompatCheckBox) v).isChecked()) {
          selectedKeys.add(((MediaDataItem) mediaItemList.get((Integer) v.getTag())).i);
        } else {
          selectedKeys.remove(((MediaDataItem) mediaItemList.get((Integer) v.getTag())).i);

        }
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(
          getResources().getString(R.string.n_selected,
            selectedKeys.size()));

      } else if (v.getId() == R.id.more) {

        if (v.getTag() == null) {
          return;
        }
        Analytics.logClick(unnamed.StringLookup.get("", ""),
          unnamed.StringLookup.get("", ""));
        // Remembered so a new playlist created from this sheet falls back to this item when no
        // selection snapshot exists.
        contextPosition = (int) v.getTag();
        MediaDataItem mediaItem = (MediaDataItem) mediaItemList.get((int) v.getTag());

        View bottomSheetView = View.inflate(getActivity(), R.layout.music_frag_item_more, null);

        favoriteIcon = bottomSheetView.findViewById(R.id.iv_favorite);
        boolean isFavorite = VideoFavoriteManager.getInstance().isFavorite(mediaItem.i);

        favoriteAnimation = bottomSheetView.findViewById(R.id.lottie_favorite);
        favoriteAnimation.setAnimation(unnamed.StringLookup.get("", ""));
        favoriteAnimation.addAnimatorListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(final Animator animation) {
          }

          // When the favorite animation ends, the static icon returns. The animation view is
          // hidden only if the sheet is still open.
          @Override
          public void onAnimationEnd(final Animator animation) {
            if (!isAlive()) {
              return;
            }
            if (favoriteIcon != null) {
              favoriteIcon.setVisibility(View.VISIBLE);
            }
            if (favoriteAnimation != null) {
              if (itemMoreDialog != null && itemMoreDialog.isShowing()) {
                favoriteAnimation.setVisibility(View.GONE);
              }
            }


          }

          @Override
          public void onAnimationCancel(final Animator animation) {
          }

          @Override
          public void onAnimationRepeat(final Animator animation) {
          }
        });

        if (favoriteIcon != null) {
          favoriteIcon.setImageResource(isFavorite ? R.drawable.ic_video_menu_favorite_s : R.drawable.ic_video_menu_favorite);
        }
        itemMoreDialog = DialogHelper.showBottomSheet(getActivity(), bottomSheetView,
          new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              if (!isAlive()) {
                return;
              }

              // On dismissal the icon reference is dropped and any running animation is cancelled,
              // so late animation callbacks do not touch a closed sheet.
              if (favoriteIcon != null) {

                favoriteIcon = null;
              }
              if (favoriteAnimation != null) {

                favoriteAnimation.cancelAnimation();
              }
              if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDialogShowing(false);
              }
            }
          }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
              if (!isAlive()) {
                return;
              }
              if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setDialogShowing(true);
              }
            }
          });

        itemTitleView = bottomSheetView.findViewById(R.id.title);
        itemTitleView.setText(((MediaDataItem) mediaItemList.get((int) v.getTag())).k);

        // Every action row carries the same list index and shares menuClickListener.
        View playNextView = bottomSheetView.findViewById(R.id.playNext);
        playNextView.setTag(v.getTag());
        playNextView.setOnClickListener(menuClickListener);

        View playOriginalVideoView = bottomSheetView.findViewById(R.id.play_original_video);
        playOriginalVideoView.setTag(v.getTag());
        playOriginalVideoView.setOnClickListener(menuClickListener);


        View addToPlaylistView = bottomSheetView.findViewById(R.id.add_to_playlist);
        addToPlaylistView.setTag(v.getTag());
        addToPlaylistView.setOnClickListener(menuClickListener);

        View addToQueueView = bottomSheetView.findViewById(R.id.add_to_queue);
        addToQueueView.setTag(v.getTag());
        addToQueueView.setOnClickListener(menuClickListener);

        View deleteView = bottomSheetView.findViewById(R.id.delete);
        deleteView.setTag(v.getTag());
        deleteView.setOnClickListener(menuClickListener);


        View shareView = bottomSheetView.findViewById(R.id.share);
        shareView.setTag(v.getTag());
        shareView.setOnClickListener(menuClickListener);

        View renameView = bottomSheetView.findViewById(R.id.rename);
        renameView.setTag(v.getTag());
        renameView.setOnClickListener(menuClickListener);

        View propertyView = bottomSheetView.findViewById(R.id.property);
        propertyView.setTag(v.getTag());
        propertyView.setOnClickListener(menuClickListener);

        View favoriteView = bottomSheetView.findViewById(R.id.rl_favorite);
        favoriteView.setTag(v.getTag());
        favoriteView.setOnClickListener(menuClickListener);

        // Convert mode hides playlist and favorite actions, and shows the original-video action
        // only when m is non-empty.
        if (isConvertMode) {
          addToPlaylistView.setVisibility(View.GONE);
          favoriteView.setVisibility(View.GONE);
          if (!TextUtils.isEmpty(mediaItem.m)) {
            playOriginalVideoView.setVisibility(View.VISIBLE);
          }
        }
        return;

      } else if (v.getId() == R.id.iv_sort) {
        Analytics.logClick(unnamed.StringLookup.get("", ""),
          unnamed.StringLookup.get("", ""));
        showSortDialog();
      } else if (v.getId() == R.id.item_count) {
        Analytics.logClick(unnamed.StringLookup.get("", ""),
          unnamed.StringLookup.get("", ""));
        Analytics.logEvent(unnamed.StringLookup.get("", ""), "");
        Analytics.logEvent(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
        // A copy is handed to PlaybackManager, so later removals from mediaItemList do not change
        // the list being played.
        ArrayList itemsCopy = new ArrayList<>(mediaItemList);
        PlaybackManager.getInstance().play(getActivity(), itemsCopy, getQueueTitle(), getFolderSortOrder());
      } else {

        if (v.getTag() == null) {
          return;
        }
        int tappedPosition = (int) v.getTag();
        if (isSelectMode) {
          String selectedKey = ((MediaDataItem) mediaItemList.get(tappedPosition)).i;
          if (selectedKeys.contains(selectedKey)) {
            selectedKeys.remove(selectedKey);
          } else {
            selectedKeys.add(selectedKey);
          }

          ((MainActivity) getActivity()).getSupportActionBar().setTitle(
            getResources().getString(R.string.n_selected,
              selectedKeys.size()));
        } else {
          ArrayList itemsCopy = new ArrayList<>(mediaItemList);
          Analytics.logEvent(unnamed.StringLookup.get("", ""), "");
          if (AdConfigManager.getInstance().isAdsEnabled()) {
            Analytics.logEvent(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          }
          if (isConvertMode) {
            Analytics.logEvent(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          }
          // tappedPosition is the list index from the tag, so it matches the copy's indexing.
          PlaybackManager.getInstance().playFrom(getActivity(), itemsCopy, getQueueTitle(), getFolderSortOrder(), tappedPosition);
        }
      }
      notifyDataSetChanged();
    }

    /**
     * Returns null for a missing or out-of-range tag, e.g. index 5 after the list shrank to 5
     * items.
     */
    private String getItemKey(View v) {
      Integer position = (Integer) v.getTag();
      if (position == null || mediaItemList == null ||
        position < 0 || position >= mediaItemList.size()) {
        return null;
      }
      return ((MediaDataItem) mediaItemList.get(position)).i;
    }

    /**
     * The tagged index is checked against the current list first; a stale one just closes the
     * sheet. Favorite toggles return early and keep the sheet open. Every other action closes it
     * at the end.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        if (!isAlive()) return;
        int position = (int) v.getTag();
        if (mediaItemList == null || mediaItemList.isEmpty() ||
          position < 0 || position >= mediaItemList.size()) {
          if (itemMoreDialog != null && itemMoreDialog.isShowing()) {
            itemMoreDialog.dismiss();
          }
          return;
        }

        PlaybackManager playlist = PlaybackManager.getInstance();
        if (v.getId() == R.id.playNext) {
          if (playlist == null) return;
          Analytics.logClick(unnamed.StringLookup.get("", ""),
            unnamed.StringLookup.get("", ""));
          // A positive count shows a tip built from a single-item message. The q value chooses
          // between the two string resources.
          int addedCount = playlist.addAfterCurrent((MediaDataItem) mediaItemList.get((int) v.getTag()));
          if (addedCount > 0) {
            Toolbar toolbar = ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar();
            String message = getString(
              ((MediaDataItem) mediaItemList.get((int) v.getTag())).q ? R.string.sp : R.string.st,
              1);
            DialogHelper.showTip(toolbar, 0, 0, message);
          }

        } else if (v.getId() == R.id.play_original_video) {
          Analytics.logEvent(unnamed.StringLookup.get("", ""),
            unnamed.StringLookup.get("", ""));
          MediaDataItem mediaDataItem = (MediaDataItem) mediaItemList.get((int) v.getTag());
          if (getActivity() instanceof MainActivity) {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.C(mediaDataItem.m);
            mediaInfo.B(AppUtils2.getFileName(mediaDataItem.m));
            ((MainActivity) getActivity()).playMediaInfo(null, mediaInfo, MusicListFragment.this, 0);
          }

        } else if (v.getId() == R.id.add_to_playlist) {
          Analytics.logClick(unnamed.StringLookup.get("", ""),
            unnamed.StringLookup.get("", ""));
          // Replaces the selection with this one key and reuses the multi-item playlist flow.
          // contextPosition still points at this row.
          String mediaKey = getItemKey(v);
          selectedKeys.clear();
          selectedKeys.add(mediaKey);
          showAddToPlaylistDialog();

        } else if (v.getId() == R.id.add_to_queue) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          MediaDataItem media = (MediaDataItem) mediaItemList.get((int) v.getTag());
          int addedCount = playlist.appendItem(media);
          if (addedCount != 0) {
            Toolbar toolbar = ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar();
            String message = getString(
              media.q ? R.string.sp : R.string.st,
              1);
            DialogHelper.showTip(toolbar, 0, 0, message);
          }

        } else if (v.getId() == R.id.delete) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          // Single-item delete goes through the same confirmation and DeleteTask path as select
          // mode, after the selection is replaced with this key.
          String itemKey = getItemKey(v);
          selectedKeys.clear();
          selectedKeys.add(itemKey);
          deleteSelected();

        } else if (v.getId() == R.id.share) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          ShareHelper.share(getActivity(),
            Collections.singleton(((MediaDataItem) mediaItemList.get((Integer) v.getTag())).i),
            null, unnamed.StringLookup.get("", ""));

        } else if (v.getId() == R.id.rename) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          MediaDataItem mediaItem = (MediaDataItem) mediaItemList.get((int) v.getTag());
          showRenameDialog(mediaItem);

        } else if (v.getId() == R.id.property) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          DialogHelper.showPropertyDialog(getActivity(), (MediaDataItem) mediaItemList.get((int) v.getTag()));

        } else if (v.getId() == R.id.rl_favorite) {
          Analytics.logClick(unnamed.StringLookup.get("", ""), unnamed.StringLookup.get("", ""));
          MediaDataItem mediaItem = (MediaDataItem) mediaItemList.get((int) v.getTag());

          // Toggles the favorite state. Adding hides the static icon and plays the animation once,
          // unless it is already running. The onAnimationEnd listener brings the icon back.
          if (VideoFavoriteManager.getInstance().isFavorite(mediaItem.i)) {
            VideoFavoriteManager.getInstance().removeFavorite(mediaItem);
            if (favoriteIcon != null) {
              favoriteIcon.setVisibility(View.VISIBLE);
              favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
            }
          } else {
            VideoFavoriteManager.getInstance().addFavorite(mediaItem);
            if (favoriteIcon != null) {
              favoriteIcon.setVisibility(View.INVISIBLE);
              favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_s);
            }
            if (favoriteAnimation != null && !favoriteAnimation.isAnimating()) {
              favoriteAnimation.setVisibility(View.VISIBLE);
              favoriteAnimation.playAnimation();
            }
          }

          // Listeners of the favorites playlist are notified with its id after either change.
          EventBus.getDefault().post(new PlaylistChangedEvent(VideoFavoriteManager.getInstance().getCurrentPlayListId()));
          return;
        }

        if (itemMoreDialog != null && itemMoreDialog.isShowing()) {
          itemMoreDialog.dismiss();
        }
      }
    };

    /**
     * A long press outside select mode starts a fresh selection holding only the pressed row.
     * Inside select mode it adds the row. enterSelectMode receives the key, so the selection is
     * not cleared.
     */
    @Override
    public boolean onLongClick(View v) {
      if (adapter == null) {
        return true;
      }
      int position = (int) v.getTag();
      String selectedKey = ((MediaDataItem) mediaItemList.get(position)).i;
      if (!isSelectMode) {
        // a new selection: drop the key the per-item menu left behind
        selectedKeys.clear();
      }
      selectedKeys.add(selectedKey);
      adapter.notifyDataSetChanged();
      enterSelectMode(selectedKey);
      return true;
    }
  }

  /**
   * Builds the argument bundle read in onCreate. A null filterPath gives the unfiltered main list.
   */
  public static MusicListFragment newInstance(String title, String filterPath, byte mediaType,
    boolean isSearch, boolean showShuffle) {
    MusicListFragment fragment = new MusicListFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PATH, filterPath);
    args.putString(ARG_TITLE, title);
    args.putBoolean(ARG_IS_SEARCH, isSearch);
    args.putBoolean(ARG_SHUFFLE_BAR, showShuffle);
    args.putByte(ARG_MEDIA_TYPE, mediaType);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The main list reports -2. Filtered lists pass their media type through
   * MusicFolderFragment.toSortCode.
   */
  private int getFolderSortOrder() {
    if (!isFiltered) {
      return -2;
    }
    return MusicFolderFragment.toSortCode(mediaType);
  }

  /**
   * The queue is titled with a fixed string for the main list, or with the header title for
   * filtered lists.
   */
  private String getQueueTitle() {
    if (!isFiltered) {
      return getResources().getString(R.string.ur);
    }
    return headerTitle;
  }

}
