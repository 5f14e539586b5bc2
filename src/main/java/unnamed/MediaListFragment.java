/*
 * Shows a list of media entries in a RecyclerView with one header row. The list is either the full
 * list handed in through setMediaList or, when a filter value arrives in the arguments, the subset
 * of the cached media that matches one folder, album or artist. mediaInfos is the source list that
 * sorting and deletion change in place, and mediaItems is the converted list that the adapter
 * binds. Long-press or a menu entry starts selection mode, which collects paths in selectedIds for
 * the menu actions to read until exitSelectionMode clears them. Deletes run through a DeleteTask
 * whose callbacks prune the playback queue, both lists and the view.
 */
package unnamed;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.utils.widget.ItemPlayBarView;
import org.videolan.vlc.utils.widget.RoundImageView;

/**
 * The playback listener callbacks only redraw rows to move the playing indicator. The back-press
 * listener is registered only by filtered instances in onResume, and the refresh listener is wired
 * only for unfiltered ones in onCreateView.
 */
public class MediaListFragment extends MediaPage
        implements PlaybackManager.PlaybackListener,
        org.videolan.vlc.application.BaseActivity.BackPressListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate. Both sides must use these same
     * constants for the arguments to round-trip.
     */
    private static final String KEY_FILTER_VALUE;
    private static final String KEY_TITLE;
    private static final String KEY_FILTER_TYPE;
    private static final String KEY_SHOW_ALL;
    /**
     * Used both as the analytics screen name and as the value stored in
     * MainActivity.lastPlayedPath when this page becomes current.
     */
    private static final String SCREEN_NAME;

    static {
        KEY_FILTER_VALUE = StringDecoder.decode("", "");
        KEY_TITLE = StringDecoder.decode("", "");
        KEY_FILTER_TYPE = StringDecoder.decode("", "");
        KEY_SHOW_ALL = StringDecoder.decode("", "");
        SCREEN_NAME = StringDecoder.decode("", "");
    }

    /**
     * Action bar title for filtered instances, taken from the arguments. getHeaderTitle also
     * passes it to playback.
     */
    private String title;
    /**
     * The onCreate switch treats 1 as a folder match, 2 as an album match and 3 as an artist
     * match. It defaults to 1 when the argument is missing, and it is also passed to
     * sortModeToFlag and getTagForValue.
     */
    private byte filterType;
    /**
     * With filter type 1 this admits every cached item whatever its folder. It forces sort mode 1
     * ascending and hides the header's sort button.
     */
    private boolean showAll;
    private boolean selectionMode;
    /**
     * Source list, sorted in place by applySort and pruned by deletion and onMusicDelete. It
     * survives onDestroyView, so a recreated view can show it again.
     */
    private ArrayList<MediaInfo> mediaInfos;
    /**
     * Built from mediaInfos by setMediaList. View tags and clickedPosition index into this list,
     * not into adapter positions, which are shifted by the header row.
     */
    private ArrayList<MediaDataItem> mediaItems;
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Replaced with a fresh instance on every setMediaList call and dropped in onDestroyView.
     * Callers therefore null-check it before notifying.
     */
    private MediaAdapter adapter;
    private BottomSheetDialog itemMenuDialog;
    private TextView itemTitleView;
    private LoadingDialog progressDialog;
    private DeleteTask deleteTask;
    private BottomSheetDialog playlistDialog;
    /**
     * Snapshot of the selected items taken by showAddToPlaylistMenu. It is needed because that
     * method calls exitSelectionMode, which clears selectedIds before the user picks a playlist.
     * createPlaylist and addToPlaylist consume it and set it back to null.
     */
    private ArrayList<MediaDataItem> pendingItems;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True only when onCreate received a non-null filter value. It decides swipe refresh, the
     * EventBus subscription, the menu resource, the action bar style and back-press handling.
     */
    private boolean isFiltered;

    /**
     * Paths of the delete in progress. removeSelected adds the selection here, and the finished,
     * cancelled and failed paths each clear it, so a later delete starts empty.
     */
    private HashSet<String> deleteIds = new HashSet<String>();
    /**
     * Holds the values of the i field of the selected items. It is compared against mediaItems and
     * mediaInfos entries and against the current playback path.
     */
    private final HashSet<String> selectedIds = new HashSet<String>();
    /**
     * Stays -1 only until onCreate reads the saved setting. After that it holds the 0 to 3 values
     * produced by toSortType. Sort modes 1 to 3 also pick the extra info shown on each row.
     */
    private int sortMode = -1;
    private boolean sortDescending = false;
    /**
     * Index into mediaItems of the row whose menu button last opened the item sheet. It is -1
     * until then, which createPlaylist and addToPlaylist read as having no single row.
     */
    private int clickedPosition = -1;

    /**
     * Sorts mediaInfos in place with the current mode and direction. The list is rebuilt only when
     * a view exists. Called from onCreate, it just reorders the data that onCreateView later
     * shows.
     */
    private void applySort() {
        if (mediaInfos == null) return;
        MediaQueue.sortItemsBy(mediaInfos, sortMode, sortDescending);
        if (rootView != null) setMediaList(mediaInfos);
    }

    /**
     * Maps the sort dialog's radio ids to sort types 0 to 3; for example, R.id.a3s gives 3. Any
     * other id gives -1.
     */
    private static int toSortType(int sortId) {
        switch (sortId) {
            case R.id.a3q:
                return 1;
            case R.id.a3s:
                return 3;
            case R.id.a3t:
                return 0;
            case R.id.a3v:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Reverse of toSortType through the AppConfig.sortRadioIds table indexed by type, so sortType
     * must be a valid index into that table.
     */
    private static int getSortRadioId(int sortType) {
        return AppConfig.sortRadioIds[sortType];
    }

    /**
     * A null value gives an unfiltered instance, since onCreate sets isFiltered from value !=
     * null. The other arguments matter only when value is set, except showAll, which always forces
     * the sort.
     */
    public static MediaListFragment newInstance(String title, String value, byte filterType, boolean showAll) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FILTER_VALUE, value);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_SHOW_ALL, showAll);
        args.putByte(KEY_FILTER_TYPE, filterType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 51875 is the request code that onPermissionRequired passes to deleteTask.requestPermission.
     * The permission result is therefore handed back to the pending delete task. If the task has
     * already been cleared, the result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51875) {
            if (deleteTask != null) {
                deleteTask.handleResult(resultCode, data);
            }
        }
    }

    /**
     * Registration is paired with removal in onDetach, so playback callbacks arrive only while the
     * fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PlaybackManager manager = PlaybackManager.getInstance();
        if (manager != null) {
            manager.addListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved sort settings are loaded before the arguments so that showAll can override them
        // just below.
        sortMode = SharedPrefs.getInt2(StringDecoder.decode("", ""), 0);
        sortDescending = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);

        Bundle args = getArguments();
        if (args != null) {
            String value = args.getString(KEY_FILTER_VALUE, null);
            // Falls back to 1, the folder match, when no filter type was stored.
            filterType = args.getByte(KEY_FILTER_TYPE, (byte) 1);
            title = args.getString(KEY_TITLE, null);
            showAll = args.getBoolean(KEY_SHOW_ALL, false);
            // A show-all list always starts sorted by mode 1 ascending, whatever was saved.
            if (showAll) {
                sortMode = 1;
                sortDescending = false;
            }

            // Unfiltered instances leave mediaInfos null here until setMediaList supplies a list.
            isFiltered = value != null;
            if (isFiltered) {
                // If the cache returns null, mediaInfos stays null, applySort returns at once and
                // the view later shows nothing.
                ArrayList<MediaInfo> allItems = MediaLibrary.getCachedMedia();
                if (allItems != null) {
                    mediaInfos = new ArrayList();
                    Iterator<MediaInfo> it = allItems.iterator();
                    while (it.hasNext()) {
                        MediaInfo item = it.next();
                        if (item == null) continue;
                        // Type 1 matches the folder path ignoring case, or admits every item when
                        // showAll is set. Type 2 matches the album exactly, with case. Type 3
                        // matches the artist ignoring case. Types 2 and 3 skip items without music
                        // info, and any other type yields an empty list. For example, value "Rock"
                        // matches artist "rock" under type 3 but not album "rock" under type 2.
                        switch (filterType) {
                            case 1:
                                if (!(value.equalsIgnoreCase(item.getFolderPath()) || showAll)) continue;
                                mediaInfos.add(item);
                                continue;
                            case 2:
                                if (item.getMusicInfo() == null) continue;
                                if (!value.equals(item.getMusicInfo().getAlbum())) continue;
                                mediaInfos.add(item);
                                continue;
                            case 3:
                                if (item.getMusicInfo() == null) continue;
                                if (!value.equalsIgnoreCase(item.getMusicInfo().getArtist())) continue;
                                mediaInfos.add(item);
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                // Runs before any view exists, so it only reorders mediaInfos.
                applySort();
            }
        }

        // Only filtered instances subscribe, matching the unregister in onDestroy, and
        // onMusicDelete checks isFiltered again.
        if (isFiltered) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // When isConnected returns false, no menu resource is inflated, so none of the menu
        // actions below can be reached.
        if (!ConnectivityChecker.isConnected(getContext())) return;
        // Clears the shared toolbar's items first so entries from another page do not stay next to
        // this page's menu.
        if (isAlive() && getActivity() instanceof MainActivity) {
            Toolbar toolbar = ((MainActivity) getActivity()).getToolbar();
            if (toolbar != null && toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }
        }
        // The selection menu takes priority over the filtered menu, and both replace the default
        // menu. Selection also swaps the home icon to the close-selection drawable.
        int menuRes = R.menu.x;
        if (selectionMode) {
            menuRes = R.menu.w;
            if (isAlive() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_selection);
            }
        } else if (isFiltered) {
            menuRes = R.menu.q;
        }
        inflater.inflate(menuRes, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dm, container, false);
        emptyView = rootView.findViewById(R.id.rl);
        recyclerView = rootView.findViewById(R.id.zd);
        refreshLayout = rootView.findViewById(R.id.k);

        // A filtered list disables pull-to-refresh and drops the reference. Every later
        // refreshLayout null check then skips for it, including onPause, setRefreshing and the
        // selection mode toggles.
        if (isFiltered) {
            refreshLayout.setEnabled(false);
            refreshLayout = null;
        } else {
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.ic, R.color.id, R.color.ie);
        }

        // Assumes an AppCompatActivity host. The title cleared here is set again by
        // updateActionBar during onResume.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setSubtitle(null);
        actionBar.setTitle(null);

        // Shows data already present: the filtered subset from onCreate, or a list passed to
        // setMediaList before the view existed.
        if (mediaInfos != null) setMediaList(mediaInfos);
        setHasOptionsMenu(true);
        // A freshly created view starts with nothing selected.
        selectedIds.clear();

        // The flag is cleared before the guide is shown, so the guide appears at most once per
        // stored true value, and only on unfiltered lists.
        if (!isFiltered && SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);
            DialogHelper.showGuide(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, which also happens only when isFiltered is
        // true.
        if (isFiltered) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references but keeps mediaInfos. The adapter and layout manager are detached
        // so the RecyclerView no longer refers to them.
        refreshLayout = null;
        rootView = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
            recyclerView = null;
        }
        if (adapter != null) adapter = null;
        if (rootView != null) rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PlaybackManager manager = PlaybackManager.getInstance();
        if (manager != null) {
            manager.removeListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent MediaTabsFragment gets the first chance at every item. Actions that work on
        // the selection return false when it is empty, and the method returns true for ids it does
        // not list.
        if (!isAlive()) return false;
        Fragment fragment = getParentFragment();
        if (fragment instanceof MediaTabsFragment && ((MediaTabsFragment) fragment).onMenuItemSelected(item.getItemId())) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.cc:
                Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
                if (selectedIds.size() == 0) {
                    return false;
                }
                showAddToPlaylistMenu();
                break;
            case R.id.cd:
                Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
                if (selectedIds.size() == 0) {
                    return false;
                }
                appendSelected();
                break;
            case R.id.jd:
                Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
                if (selectedIds.size() == 0) {
                    return false;
                }
                deleteSelected();
                break;
            case R.id.si:
                Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
                break;
            case R.id.xu:
                Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
                if (selectedIds.size() == 0) {
                    return false;
                }
                enqueueSelected();
                break;
            case R.id.yx:
                Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
                if (selectedIds.size() == 0) {
                    return false;
                }
                showSelectionInfo();
                break;
            case R.id.a2k:
                // Starts selection with an empty set, because a null path makes enterSelectionMode
                // clear selectedIds. This is offered only when there is at least one row.
                if (mediaItems != null && mediaItems.size() != 0) {
                    enterSelectionMode(null);
                    if (adapter != null) adapter.notifyDataSetChanged();
                    break;
                }
                return false;
            case R.id.a2t:
                Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
                if (selectedIds.size() == 0) {
                    return false;
                }
                shareSelected();
                break;
            case R.id.a3n:
                Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
                showSortDialog();
                break;
            // The home button closes selection mode first. Outside it, only filtered lists react,
            // by passing a back press to the activity.
            case android.R.id.home:
                if (selectionMode) {
                    exitSelectionMode();
                } else if (isFiltered) {
                    getActivity().onBackPressed();
                }
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page ends selection, so a selection never survives a pause. The refresh
        // spinner is also stopped.
        if (selectionMode) exitSelectionMode();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        // Filtered pages hide the activity's container and take over back presses. This is done
        // before super.onResume.
        if (isFiltered) {
            MainActivity.lastPlayedPath = SCREEN_NAME;
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setContainerHidden(true);
                ((MainActivity) getActivity()).setOnBackPressListener(this);
            }
        } else {
            // Unfiltered pages re-read the saved sort, which may have changed while paused. They
            // re-sort and call MediaLibrary.saveSort only when the mode or direction differs from
            // what they held.
            int prevSortMode = sortMode;
            boolean prevDescending = sortDescending;
            sortMode = SharedPrefs.getInt2(StringDecoder.decode("", ""), 0);
            sortDescending = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);
            if (prevSortMode != sortMode || prevDescending != sortDescending) {
                applySort();
                MediaLibrary.saveSort(sortMode, sortDescending);
            }
        }

        super.onResume();
        updateActionBar();
        // When the parent is loading, the spinner is shown after a post. Otherwise a refresh
        // flagged as pending on PlaybackManager is consumed: the flag is cleared first, then the
        // parent is asked to refresh.
        if (refreshLayout != null && isPlayerFragmentShown()) {
            refreshLayout.post(() -> showRefreshing());
        } else if (PlaybackManager.getInstance().isRefreshPending()) {
            PlaybackManager.getInstance().setRefreshPending(false);
            refreshParent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible records SCREEN_NAME only for the unfiltered list. Becoming hidden ends
        // any selection.
        if (isVisibleToUser) {
            if (!isFiltered) {
                MainActivity.lastPlayedPath = SCREEN_NAME;
            }
        } else if (selectionMode) {
            exitSelectionMode();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name combines the tag for this filter type with a fixed suffix.
        if (isFiltered) {
            Analytics.logScreen(MediaTabsFragment.getTagForValue(filterType) + StringDecoder.decode("", ""));
        }
    }

    @Override
    public void onPositionChanged(long position) {
    }

    /**
     * Returns the live list, so callers see later sorts and deletions.
     */
    ArrayList<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    /**
     * Always stores the list, even without a view, so onCreateView can show it later. With a live
     * view it installs a new layout manager and a new adapter over a freshly converted mediaItems.
     * A null or empty result hides the RecyclerView and shows the empty view.
     */
    @Override
    void setMediaList(ArrayList<MediaInfo> items) {
        mediaInfos = items;
        if (isAlive() && rootView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            mediaItems = MediaFileUtils.toMediaDataItems(items);
            adapter = new MediaAdapter();
            recyclerView.setAdapter(adapter);

            if (mediaItems == null || mediaItems.isEmpty()) {
                recyclerView.setVisibility(View.INVISIBLE);
                showEmptyView();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                hideEmptyView();
            }
        }
    }

    /**
     * Does nothing for filtered lists and after onDestroyView, because refreshLayout is null in
     * both cases.
     */
    @Override
    void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Delivered on the main thread. Entries whose path field equals event.path, ignoring case, are
     * removed from both lists so they stay in step. An emptied list then shows the empty view, and
     * otherwise the rows are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDelete(MusicDeletedEvent event) {
        if (!isFiltered || event.path == null) return;

        if (mediaItems != null) {
            Iterator<MediaDataItem> it = mediaItems.iterator();
            while (it.hasNext()) {
                if (event.path.equalsIgnoreCase(it.next().i)) it.remove();
            }
        }
        if (mediaInfos != null) {
            Iterator<MediaInfo> it = mediaInfos.iterator();
            while (it.hasNext()) {
                if (event.path.equalsIgnoreCase(it.next().i())) it.remove();
            }
        }
        if (rootView != null) {
            if (mediaItems == null || mediaItems.isEmpty()) {
                showEmptyView();
            } else {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean wantsProgress() {
        return false;
    }

    @Override
    public void onRefresh() {
        // The refresh itself is delegated to the parent MediaTabsFragment.
        Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
        refreshParent();
    }

    /**
     * Returns true when the press was consumed: selection mode is closed first, and an unfiltered
     * list finishes the activity. A filtered list returns false and leaves the press to the
     * activity.
     */
    @Override
    public boolean onBackPressed() {
        if (selectionMode) {
            exitSelectionMode();
            return true;
        }
        if (!isFiltered && getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPlay() {
        if (isAlive() && adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaybackPaused() {
        if (isAlive() && adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaybackStopped() {
        // Stopping and pausing need the same redraw.
        onPlaybackPaused();
    }

    /**
     * Requires a playback playlist and a non-empty selection. Selected items are gathered in list
     * order, the count returned by appendAll is shown on the toolbar, and selection mode is then
     * closed.
     */
    private void appendSelected() {
        if (PlaybackManager.getInstance() == null || PlaybackManager.getInstance().getPlaylist() == null) return;
        if (selectedIds.size() == 0) return;

        ArrayList<MediaDataItem> items = new ArrayList<MediaDataItem>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaDataItem item = mediaItems.get(i);
            if (selectedIds.contains(item.i)) {
                items.add(item);
            }
        }
        MediaFileUtils.showCounts(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(),
                PlaybackManager.getInstance().appendAll(items));
        exitSelectionMode();
    }

    /**
     * Unfiltered lists pass -2. Filtered lists map filterType through
     * FolderListFragment.sortModeToFlag. The result goes to play and playFrom along with the
     * header title.
     */
    private int getFilterSortMode() {
        if (!isFiltered) return -2;
        return FolderListFragment.sortModeToFlag(filterType);
    }

    private String getHeaderTitle() {
        // Unfiltered lists use a fixed string resource, and filtered lists use the title from the
        // arguments.
        if (!isFiltered) return getResources().getString(R.string.ur);
        return title;
    }

    /**
     * Only a parent MediaTabsFragment can refresh. With any other parent the call does nothing.
     */
    private void refreshParent() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MediaTabsFragment) {
            ((MediaTabsFragment) fragment).refreshIfIdle();
        }
    }

    private void updateActionBar() {
        if (!isAlive()) return;
        ActionBar actionBar = null;
        if (getActivity() != null) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }

        // Filtered pages show their title with a back arrow. Unfiltered pages clear the title and
        // show a logo, chosen by AppInitializer.isConsentGiven, on the host toolbar.
        if (isFiltered) {
            if (actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            }
        } else {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setSubtitle(null);
                actionBar.setTitle(null);
            }
            if (getActivity() instanceof org.videolan.vlc.application.BaseActivity
                    && ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar() != null) {
                if (AppInitializer.isConsentGiven()) {
                    ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo);
                } else {
                    ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo_plain);
                }
            }
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checked again when the posted runnable runs, since the parent may have finished loading in
     * between.
     */
    private void showRefreshing() {
        if (refreshLayout != null) {
            if (isPlayerFragmentShown()) {
                refreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * True only while the parent MediaTabsFragment reports isLoading.
     */
    private boolean isPlayerFragmentShown() {
        return getParentFragment() instanceof MediaTabsFragment && ((MediaTabsFragment) getParentFragment()).isLoading();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * One dialog is created lazily as non-cancelable and indeterminate, then reused. addCallback
     * only appends a fixed suffix to the message.
     */
    private void showProgressDialog(int resId, boolean addCallback) {
        if (!isAlive()) return;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String title = getString(resId);
        if (addCallback) {
            title = title + StringDecoder.decode("", "");
        }
        progressDialog.setMessage(title);
        progressDialog.show();
    }

    private void showSelectionInfo() {
        if (!isAlive()) return;

        // A single selection opens the properties dialog for the first item in list order whose
        // path field matches.
        if (selectedIds.size() == 1) {
            for (int i = 0; i < mediaItems.size(); i++) {
                if (selectedIds.contains(mediaItems.get(i).i)) {
                    MediaDataItem mediaItem = mediaItems.get(i);
                    DialogHelper.showProperties(getActivity(), mediaItem);
                    break;
                }
            }
            return;
        }

        // For several items, sums the p field over the mediaInfos entries in the selection. The
        // total is shown both through formatFileSize and as an exact figure with US grouping; for
        // example, 1536000 appears as 1,536,000 in the second part.
        long totalSize = 0L;
        ArrayList<MediaInfo> items = mediaInfos;
        if (items != null) {
            for (MediaInfo item : items) {
                if (selectedIds.contains(item.i())) {
                    totalSize += item.p;
                }
            }
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.gd, null, false);
        ((TextView) view.findViewById(R.id.abx)).setText(getString(R.string.ge, selectedIds.size()));
        ((TextView) view.findViewById(R.id.ac4)).setText(String.format(Locale.ENGLISH,
                StringDecoder.decode("", ""),
                MiscUtils.formatFileSize(totalSize),
                NumberFormat.getNumberInstance(Locale.US).format(totalSize)));

        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.t6, null)
                .show();
    }

    /**
     * Passes the whole path set to ShareHelper.
     */
    private void shareSelected() {
        if (selectedIds.size() == 0) return;
        ShareHelper.share(getActivity(), selectedIds, null, StringDecoder.decode("", ""));
    }

    private void showSortDialog() {
        // The holders keep the dialog's choices apart from the fields, so Cancel discards them.
        MiscUtils.ValueHolder<Integer> sortHolder = new MiscUtils.ValueHolder<Integer>(sortMode);
        // One bit per sort type records its direction. For example, saved mode 2 descending starts
        // flags at 1 << 2 = 4, and every other type starts ascending.
        MiscUtils.ValueHolder<Integer> flagsHolder = new MiscUtils.ValueHolder<Integer>(sortDescending ? (1 << sortMode) : 0);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.zx)
                .setView(R.layout.d6)
                .setPositiveButton(R.string.t6, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The descending flag is read from the bit of the finally chosen type, so
                        // directions toggled for other types are ignored.
                        if (!isAlive() || adapter == null) return;
                        sortMode = sortHolder.value;
                        sortDescending = (flagsHolder.value & (1 << sortHolder.value)) > 0;
                        applySort();
                        // sortLabels is indexed by type, then 0 for ascending and 1 for
                        // descending.
                        ToastUtils.showToastRes(AppConfig.sortLabels[sortMode][sortDescending ? 1 : 0]);
                        adapter.notifyDataSetChanged();
                        // The preferences are written by every instance, but MediaLibrary.saveSort
                        // is called only for the unfiltered list.
                        SharedPrefs.putInt2(StringDecoder.decode("", ""), sortMode);
                        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), sortDescending);
                        if (!isFiltered) {
                            MediaLibrary.saveSort(sortMode, sortDescending);
                        }
                    }
                })
                .setNegativeButton(R.string.cm, null)
                .show();

        // Looked up after show(), because the views from setView(layout) exist only once the
        // dialog is showing.
        RadioGroup sortGroup = (RadioGroup) dialog.findViewById(R.id.a3o);
        RadioGroup directionGroup = (RadioGroup) dialog.findViewById(R.id.a3u);
        RadioButton ascendingButton = (RadioButton) directionGroup.findViewById(R.id.a3p);
        RadioButton descendingButton = (RadioButton) directionGroup.findViewById(R.id.a3r);

        // Each sort type keeps its own descending bit in flagsHolder
        RadioGroup.OnCheckedChangeListener directionListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // R.id.a3r is the descending button; any other checked id counts as ascending and
                // clears the bit.
                boolean descending = (checkedId == R.id.a3r);
                if (descending) {
                    flagsHolder.value = flagsHolder.value | (1 << sortHolder.value);
                } else {
                    flagsHolder.value = flagsHolder.value & (~(1 << sortHolder.value));
                }
            }
        };

        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Relabels both direction buttons for the new type, then restores that type's
                // direction from its bit.
                int sortType = toSortType(checkedId);
                ascendingButton.setText(AppConfig.sortLabels[sortType][0]);
                descendingButton.setText(AppConfig.sortLabels[sortType][1]);
                sortHolder.value = sortType;
                // The direction listener is detached while check() runs so that restoring the
                // radio does not rewrite the flag bit. It is reattached just after.
                directionGroup.setOnCheckedChangeListener(null);
                directionGroup.check((flagsHolder.value & (1 << sortHolder.value)) > 0 ? R.id.a3r : R.id.a3p);
                directionGroup.setOnCheckedChangeListener(directionListener);
            }
        });
        directionGroup.setOnCheckedChangeListener(directionListener);
        // Checking the initial radio fires the listener above, which sets the labels and direction
        // for the current mode.
        sortGroup.check(getSortRadioId(sortHolder.value));
    }

    private void showDeleteConfirm() {
        // Deletion runs only from the positive button; the negative button just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(null)
                .setMessage(R.string.zr)
                .setPositiveButton(R.string.gv, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeSelected();
                    }
                })
                .setNegativeButton(R.string.cm, null)
                .show();
    }

    private void removeSelected() {
        // Playback is stopped before deleting when the current item is part of the selection.
        if (PlaybackManager.getInstance().getCurrentPath() != null
                && selectedIds.contains(PlaybackManager.getInstance().getCurrentPath())) {
            PlaybackManager.getInstance().stop(getActivity(), true);
        }
        // Adds to deleteIds rather than replacing it, so any paths still pending from an
        // unfinished delete are kept.
        deleteIds.addAll(selectedIds);
        deleteItems(deleteIds);
    }

    private void deleteSelected() {
        // DeleteTask.requiresConfirmation decides between deleting at once and asking first.
        if (!DeleteTask.requiresConfirmation(selectedIds)) {
            removeSelected();
        } else {
            showDeleteConfirm();
        }
    }

    private void enterSelectionMode(String selectedPath) {
        selectionMode = true;
        // An empty or null path, as from the menu entry, starts with no selection. A long-press
        // passes the path it has just added, so that path is kept.
        if (TextUtils.isEmpty(selectedPath)) selectedIds.clear();

        // Assumes a MainActivity host. The title shows the selected count, the home icon becomes a
        // close button and the menu is rebuilt for selection.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.re, selectedIds.size()));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_selection);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (refreshLayout != null) {
            // Pull-to-refresh is off during selection; exitSelectionMode turns it back on.
            refreshLayout.setEnabled(false);
        }
    }

    private void exitSelectionMode() {
        // Clears the selection, restores the action bar and menu, and redraws rows so checkboxes
        // give way to menu buttons.
        selectionMode = false;
        if (selectedIds != null) selectedIds.clear();
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
        updateActionBar();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Uses pendingItems when it holds any, and otherwise only the clicked row. If there was no
     * clicked row and no pending items, it returns before creating a playlist. The event sent
     * afterwards carries playlist.getId() read after createPlayList.
     */
    private void createPlaylist(AppCompatEditText nameEditText) {
        PlayListManager.PlayListBean playlist = new PlayListManager.PlayListBean();
        ArrayList<MediaDataItem> selectedItems = new ArrayList<MediaDataItem>();
        playlist.setName(nameEditText.getText().toString());

        // pendingItems is cleared and nulled once copied, so a second pick cannot add the same
        // items again.
        if (clickedPosition < 0) {
            if (pendingItems == null || pendingItems.size() == 0) return;
            selectedItems.addAll(pendingItems);
            pendingItems.clear();
            pendingItems = null;
        } else {
            if (pendingItems == null || pendingItems.size() == 0) {
                selectedItems.add(mediaItems.get(clickedPosition));
            } else {
                selectedItems.addAll(pendingItems);
                pendingItems.clear();
                pendingItems = null;
            }
        }

        PlayListManager.getInstance().createPlayList(playlist);
        PlayListManager.getInstance().addToPlayList(playlist, selectedItems, (((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar()));
        EventBus.getDefault().post(new PlaylistChangedEvent(playlist.getId()));
    }

    /**
     * playlistIndex is a position in getPlayLists(), already shifted down by 2 from the sheet's
     * row tag.
     */
    private void addToPlaylist(int playlistIndex) {
        PlayListManager.PlayListBean playlist = (PlayListManager.PlayListBean) PlayListManager.getInstance().getPlayLists().get(playlistIndex);
        int count;
        if (clickedPosition < 0) {
            if (pendingItems == null || pendingItems.size() == 0) return;
            PlayListManager.getInstance().addToPlayList(playlist, pendingItems, (((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar()));
            pendingItems.clear();
            pendingItems = null;
            return;
        } else if (pendingItems == null || pendingItems.size() == 0) {
            // A single row is added with addItem, and the count it returns is shown as a tip on
            // the toolbar.
            MediaDataItem mediaItem = mediaItems.get(clickedPosition);
            count = PlayListManager.getInstance().addItem(playlist, mediaItem);
            DialogHelper.showTip(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), 0, 0,
                    getResources().getString(R.string.so, count));
        } else {
            PlayListManager.getInstance().addToPlayList(playlist, pendingItems, (((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar()));
            pendingItems.clear();
            pendingItems = null;
        }
        EventBus.getDefault().post(new PlaylistChangedEvent(playlist.getId()));
    }

    private void showAddToPlaylistMenu() {
        // Snapshots the selected items, because exitSelectionMode at the end clears selectedIds
        // before a playlist is chosen. When reached from the item sheet, selection mode is off and
        // selectedIds has been cleared, so the snapshot is empty and the playlist step falls back
        // to clickedPosition.
        if (pendingItems != null) pendingItems.clear();
        pendingItems = new ArrayList<MediaDataItem>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaDataItem item = mediaItems.get(i);
            if (selectedIds.contains(item.i)) {
                pendingItems.add(item);
            }
        }

        RecyclerView playlistView = new RecyclerView(getActivity());
        playlistView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(getActivity());
        playlistAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes before any row is handled. A row without a tag does nothing.
                if (playlistDialog != null && playlistDialog.isShowing()) {
                    playlistDialog.dismiss();
                }
                if (view.getTag() == null) return;
                int tag = (int) view.getTag();
                // Tag 1 is the "new playlist" row, existing playlists start at 2
                if (tag == 1) {
                    DialogHelper.showNewPlaylistDialog(getActivity(), new DialogHelper.NameInputListener() {
                        @Override
                        public void onNameEntered(AppCompatEditText editText) {
                            createPlaylist(editText);
                        }
                    });
                } else {
                    // For example, tag 2 selects the first saved playlist, index 0.
                    addToPlaylist(tag - 2);
                }
            }
        });
        playlistView.setAdapter(playlistAdapter);
        // Selection ends right after the sheet opens; the choice itself works from pendingItems.
        playlistDialog = DialogHelper.showBottomSheet(getActivity(), playlistView, null);
        exitSelectionMode();
    }

    /**
     * Same steps as appendSelected, but uses addAllAfterCurrent to place the items after the
     * current one.
     */
    private void enqueueSelected() {
        if (selectedIds.size() == 0) return;
        if (PlaybackManager.getInstance() == null || PlaybackManager.getInstance().getPlaylist() == null) return;

        ArrayList<MediaDataItem> items = new ArrayList<MediaDataItem>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaDataItem item = mediaItems.get(i);
            if (selectedIds.contains(item.i)) {
                items.add(item);
            }
        }

        MediaFileUtils.showCounts(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(),
                PlaybackManager.getInstance().addAllAfterCurrent(items));
        exitSelectionMode();
    }

    /**
     * Copies the paths into a list for the task. deleteIds stays in use and is read again by
     * finishedCallback.
     */
    private void deleteItems(HashSet<String> paths) {
        if (!isAlive()) return;

        ArrayList<String> pathList = new ArrayList<String>(paths);
        // Runs only from onDeleted. It updates playback first, then the lists, the view and the
        // parent, and skips everything if the fragment is no longer alive.
        final Runnable finishedCallback = new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) return;
                dismissProgressDialog();

                if (PlaybackManager.getInstance() != null) {
                    // Checked again here, since the current item may have changed while the delete
                    // ran.
                    if (deleteIds.contains(PlaybackManager.getInstance().getCurrentPath())) {
                        PlaybackManager.getInstance().stop(getActivity(), true);
                    }
                    if (PlaybackManager.getInstance().getPlaylist() != null) {
                        // After each removal the index is stepped back, so the item that shifted
                        // into the freed slot is tested next. For example, removing index 2 moves
                        // the old index 3 to 2, and i-- followed by i++ tests 2 again.
                        for (int i = 0; i < PlaybackManager.getInstance().getPlaylist().size(); i++) {
                            MediaDataItem item = (MediaDataItem) PlaybackManager.getInstance().getPlaylist().get(i);
                            if (deleteIds.contains(item.i)) {
                                PlaybackManager.getInstance().getPlaylist().remove(item);
                                i--;
                            }
                        }
                    }
                    // Called after the playlist has been pruned, when its indices may have
                    // shifted.
                    PlaybackManager.getInstance().refreshCurrentIndex();
                }

                // Prunes mediaItems and mediaInfos with the same set so the adapter and later
                // sorts agree.
                Iterator<MediaDataItem> itemIterator = mediaItems.iterator();
                while (itemIterator.hasNext()) {
                    if (deleteIds.contains(itemIterator.next().i)) itemIterator.remove();
                }
                if (mediaInfos != null) {
                    Iterator<MediaInfo> infoIterator = mediaInfos.iterator();
                    while (infoIterator.hasNext()) {
                        if (deleteIds.contains(infoIterator.next().i())) infoIterator.remove();
                    }
                }

                EventBus.getDefault().post(new SettingsChangedEvent());
                if (adapter != null) adapter.notifyDataSetChanged();
                // An emptied list shows the empty view and hides the RecyclerView.
                if (mediaItems.size() == 0) {
                    showEmptyView();
                    recyclerView.setVisibility(View.INVISIBLE);
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showTip(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), 0, 0,
                                getResources().getString(deleteIds.size() > 1 ? R.string.zv : R.string.zs, deleteIds.size()));
                    }
                });

                // Clears the finished batch, ends any selection and sets pendingSelection on a
                // parent MediaTabsFragment. Filtered lists also store a true preference flag.
                deleteIds.clear();
                if (selectionMode) exitSelectionMode();
                if (getParentFragment() instanceof MediaTabsFragment) {
                    ((MediaTabsFragment) getParentFragment()).pendingSelection = true;
                }
                if (isFiltered) {
                    PreferencesProvider.get(ApplicationState.getAppContext()).edit()
                            .putBoolean(StringDecoder.decode("", ""), true).apply();
                }
            }
        };

        deleteTask = new DeleteTask(pathList, new DeleteTask.Callback() {
            @Override
            public void onPermissionRequired() {
                if (!isAlive()) return;
                dismissProgressDialog();
                if (deleteTask != null) {
                    deleteTask.requestPermission(MediaListFragment.this, 51875);
                }
            }

            @Override
            public void onStarted() {
                // The progress message gets the suffix that addCallback adds.
                if (!isAlive()) return;
                showProgressDialog(R.string.gv, true);
            }

            @Override
            public void onCancelled() {
                // Cancelling, like failing, drops the task and clears deleteIds, so the paths are
                // not carried into the next delete.
                deleteTask = null;
                if (!isAlive()) return;
                dismissProgressDialog();
                deleteIds.clear();
            }

            @Override
            public void onDeleted() {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                deleteTask = null;
                finishedCallback.run();
            }

            @Override
            public void onFailed() {
                // On failure an error dialog is shown, and deleteIds is cleared as in onCancelled.
                deleteTask = null;
                if (!isAlive()) return;
                dismissProgressDialog();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.gy)
                        .setMessage(R.string.gz)
                        .setPositiveButton(R.string.t6, null)
                        .show();
                deleteIds.clear();
            }
        });
        deleteTask.start(true);
    }

    /**
     * Handles the buttons of the single-item sheet. Each button's tag is the mediaItems index
     * copied from the row's menu button in MediaAdapter.onClick.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Returns null for a missing or out-of-range tag rather than throwing.
        private String getPathForTag(View view) {
            Integer tag = (Integer) view.getTag();
            if (tag != null && mediaItems != null && tag >= 0 && tag < mediaItems.size()) {
                return mediaItems.get(tag).i;
            }
            return null;
        }

        @Override
        public void onClick(View view) {
            if (!isAlive()) return;
            // The sheet is dismissed before any action runs.
            if (itemMenuDialog != null && itemMenuDialog.isShowing()) {
                itemMenuDialog.dismiss();
            }
            if (mediaItems == null) return;

            PlaybackManager manager = PlaybackManager.getInstance();
            switch (view.getId()) {
                // Goes through the same playlist sheet as the multi-select action. Because
                // pendingItems comes out empty here, the clicked row is what gets added.
                case R.id.cc:
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    showAddToPlaylistMenu();
                    break;
                case R.id.cd:
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    MediaDataItem item = mediaItems.get((Integer) view.getTag());
                    // The tip is shown only when appendItem returns a non-zero count. The item's q
                    // flag picks which of two strings is used.
                    if (manager.appendItem(item) != 0) {
                        DialogHelper.showTip(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), 0, 0,
                                getString(!item.q ? R.string.st : R.string.sp, 1));
                    }
                    break;
                case R.id.jd:
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    // Replaces the selection with this one path, so a single delete follows the
                    // same confirm and delete steps as a multi-select delete.
                    String path = getPathForTag(view);
                    selectedIds.clear();
                    selectedIds.add(path);
                    deleteSelected();
                    break;
                case R.id.xu:
                    // Returns without logging when there is no manager. A tip appears only when
                    // addAfterCurrent reports more than zero.
                    if (manager == null) return;
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    item = mediaItems.get((Integer) view.getTag());
                    if (manager.addAfterCurrent(item) > 0) {
                        DialogHelper.showTip(((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar(), 0, 0,
                                getString(!item.q ? R.string.st : R.string.sp, 1));
                    }
                    break;
                case R.id.yx:
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    item = mediaItems.get((Integer) view.getTag());
                    DialogHelper.showProperties(getActivity(), item);
                    break;
                case R.id.a2t:
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    item = mediaItems.get((Integer) view.getTag());
                    // A singleton set lets the multi-path share helper handle one item.
                    ShareHelper.share(getActivity(), Collections.singleton(item.i), null, StringDecoder.decode("", ""));
                    break;
            }
        }
    };

    /**
     * Position 0 is the header, and item rows sit at position minus one in mediaItems. View tags
     * store that mediaItems index. The adapter itself is the click and long-click listener for
     * header buttons, rows, checkboxes and menu buttons.
     */
    class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener, View.OnLongClickListener {

        private final DateFormatter helper = new DateFormatter();

        private MediaAdapter() {
        }

        // One header row precedes the items when the list is not empty
        @Override
        public int getItemCount() {
            int count = mediaItems == null ? 0 : mediaItems.size();
            // For example, 5 items give 6 positions, while 0 items give 0, so an empty list has no
            // header either.
            if (count > 0) count++;
            return count;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not follow an item when the list is
            // reordered.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the header, and every other position uses the default type.
            return position == 0 ? 1 : super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.f6, parent, false);
                return new HeaderViewHolder(headerView, isFiltered);
            }
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.es, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder header = (HeaderViewHolder) holder;
                // The header text wraps the item count in fixed strings. The sort button is hidden
                // during selection and for show-all lists.
                header.titleView.setText(StringDecoder.decode("", "") + mediaItems.size() + StringDecoder.decode("", ""));
                header.playAllButton.setOnClickListener(this);
                header.sortButton.setOnClickListener(this);
                header.sortButton.setVisibility(!selectionMode && !showAll ? View.VISIBLE : View.GONE);
            } else {
                ItemViewHolder item = (ItemViewHolder) holder;
                MediaDataItem mediaItem = mediaItems.get(position - 1);

                // The current item gets the accent colour, a visible cover and bar, and an
                // animated bar only while playback is running.
                if (PlaybackManager.getInstance().getCurrentPath() != null
                        && PlaybackManager.getInstance().getCurrentPath().equals(mediaItem.i)) {
                    item.titleView.setTextColor(getActivity().getResources().getColor(R.color.c0));
                    item.playingCover.setVisibility(View.VISIBLE);
                    item.playBar.setVisibility(View.VISIBLE);
                    if (PlaybackManager.getInstance().isPlaying()) {
                        item.playBar.startPlaying();
                    } else {
                        item.playBar.stopPlaying();
                    }
                    // Lossless files always get a badge. Otherwise a t value below 320 hides the
                    // badge, and 320 or more shows the hq badge. The playing row uses the badge
                    // variants drawn for it.
                    if (MediaFileUtils.isLossless(mediaItem.i)) {
                        item.typeIcon.setVisibility(View.VISIBLE);
                        item.typeIcon.setImageResource(R.drawable.badge_lossless_playing);
                    } else if (mediaItem.t < 320) {
                        item.typeIcon.setVisibility(View.GONE);
                    } else {
                        item.typeIcon.setVisibility(View.VISIBLE);
                        item.typeIcon.setImageResource(R.drawable.badge_hq_playing);
                    }
                    item.statusIcon.setImageResource(R.drawable.qh);
                } else {
                    item.titleView.setTextColor(ThemeUtils.resolveColor(getActivity(), R.attr.kv));
                    item.playBar.stopPlaying();
                    item.playingCover.setVisibility(View.GONE);
                    item.playBar.setVisibility(View.INVISIBLE);
                    if (MediaFileUtils.isLossless(mediaItem.i)) {
                        item.typeIcon.setVisibility(View.VISIBLE);
                        item.typeIcon.setImageResource(R.drawable.badge_lossless);
                    } else if (mediaItem.t < 320) {
                        item.typeIcon.setVisibility(View.GONE);
                    } else {
                        item.typeIcon.setVisibility(View.VISIBLE);
                        item.typeIcon.setImageResource(R.drawable.badge_hq);
                    }
                    item.statusIcon.setImageResource(R.drawable.qi);
                }

                // The placeholder depends on whether the j field reaches
                // MediaLibrary.MIN_DURATION, which also decides whether the status icon shows.
                Glide.with(MediaListFragment.this)
                        .load(ArtUrlResolver.resolve(mediaItem.u))
                        .centerCrop()
                        .placeholder(mediaItem.j >= MediaLibrary.MIN_DURATION ? R.drawable.cover_long_audio : R.drawable.cover_song)
                        .into(item.coverImage);
                item.titleView.setText(mediaItem.k);
                item.statusIcon.setVisibility(mediaItem.j >= MediaLibrary.MIN_DURATION ? View.VISIBLE : View.GONE);
                item.detailsView.setText(MediaFileUtils.formatDuration(mediaItem.j, mediaItem.l, mediaItem.r, mediaItem.q));

                // In selection the checkbox carries the index, and the menu button loses its tag
                // and listener, so onClick's null-tag check ignores it. Outside selection the two
                // swap.
                if (selectionMode) {
                    item.checkBox.setVisibility(View.VISIBLE);
                    item.checkBox.setChecked(selectedIds.contains(mediaItem.i));
                    item.checkBox.setOnClickListener(this);
                    item.checkBox.setTag(position - 1);
                    item.menuButton.setTag(null);
                    item.menuButton.setOnClickListener(null);
                    item.menuButton.setVisibility(View.GONE);
                } else {
                    item.menuButton.setVisibility(View.VISIBLE);
                    item.menuButton.setTag(position - 1);
                    item.menuButton.setOnClickListener(this);
                    item.checkBox.setVisibility(View.GONE);
                    item.checkBox.setOnClickListener(null);
                    item.checkBox.setTag(null);
                }

                // The row tag is the mediaItems index that onClick and onLongClick read back.
                holder.itemView.setTag(position - 1);
                holder.itemView.setOnClickListener(this);
                holder.itemView.setOnLongClickListener(this);

                // Outside selection, sort mode 1 shows helper.format of field x, 2 shows the
                // formatted size of field w, and 3 shows formatDate of field j. Each of these
                // returns early, so the extra line is hidden in every other case.
                if (!selectionMode) {
                    if (sortMode == 1) {
                        item.extraInfoView.setVisibility(View.VISIBLE);
                        item.extraInfoView.setText(helper.format(mediaItem.x));
                        return;
                    } else if (sortMode == 2) {
                        item.extraInfoView.setVisibility(View.VISIBLE);
                        item.extraInfoView.setText(MiscUtils.formatFileSize(mediaItem.w));
                        return;
                    } else if (sortMode == 3) {
                        item.extraInfoView.setVisibility(View.VISIBLE);
                        item.extraInfoView.setText(AppUtils2.formatDate(mediaItem.j));
                        return;
                    }
                }
                item.extraInfoView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The checkbox has already toggled by the time the click arrives, so its new state
            // decides between adding and removing. The title count is then refreshed.
            if (view instanceof AppCompatCheckBox) {
                if (((AppCompatCheckBox) view).isChecked()) {
                    selectedIds.add(mediaItems.get((int) view.getTag()).i);
                } else {
                    selectedIds.remove(mediaItems.get((int) view.getTag()).i);
                }
                ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
                actionBar.setTitle(getResources().getString(R.string.re, selectedIds.size()));
            } else if (view.getId() == R.id.tw) {
                if (view.getTag() == null) return;
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // Records the row for the playlist step and copies its index tag onto every button
                // of the sheet. The early return skips the rebind at the end.
                clickedPosition = (int) view.getTag();
                View itemView = View.inflate(getActivity(), R.layout.i0, null);
                itemMenuDialog = DialogHelper.showBottomSheet(getActivity(), itemView, null);
                itemTitleView = (TextView) itemView.findViewById(R.id.a7w);
                itemTitleView.setText(mediaItems.get((int) view.getTag()).k);

                View enqueueBtn = itemView.findViewById(R.id.xu);
                enqueueBtn.setTag(view.getTag());
                enqueueBtn.setOnClickListener(itemClickListener);

                View addToPlaylistBtn = itemView.findViewById(R.id.cc);
                addToPlaylistBtn.setTag(view.getTag());
                addToPlaylistBtn.setOnClickListener(itemClickListener);

                View appendBtn = itemView.findViewById(R.id.cd);
                appendBtn.setTag(view.getTag());
                appendBtn.setOnClickListener(itemClickListener);

                View deleteBtn = itemView.findViewById(R.id.jd);
                deleteBtn.setTag(view.getTag());
                deleteBtn.setOnClickListener(itemClickListener);

                View shareBtn = itemView.findViewById(R.id.a2t);
                shareBtn.setTag(view.getTag());
                shareBtn.setOnClickListener(itemClickListener);

                View propertiesBtn = itemView.findViewById(R.id.yx);
                propertiesBtn.setTag(view.getTag());
                propertiesBtn.setOnClickListener(itemClickListener);
                return;
            } else if (view.getId() == R.id.pu) {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                showSortDialog();
            } else if (view.getId() == R.id.o6) {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // The copy is handed to playback, so later pruning of mediaItems leaves the
                // started list untouched.
                ArrayList<MediaDataItem> list = new ArrayList<MediaDataItem>(mediaItems);
                PlaybackManager.getInstance().play(getActivity(), list, getHeaderTitle(), getFilterSortMode());
            } else {
                if (view.getTag() == null) return;
                int position = (int) view.getTag();

                if (!selectionMode) {
                    ArrayList<MediaDataItem> list = new ArrayList<MediaDataItem>(mediaItems);
                    Analytics.trackEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    if (AdConfigManager.getInstance().isAdsEnabled()) {
                        Analytics.trackEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    }
                    // Plays the whole list starting at the tapped row's index.
                    PlaybackManager.getInstance().playFrom(getActivity(), list, getHeaderTitle(), getFilterSortMode(), position);
                } else {
                    // In selection a row tap toggles its path in the set and updates the title
                    // count.
                    String path = mediaItems.get(position).i;
                    if (selectedIds.contains(path)) {
                        selectedIds.remove(path);
                    } else {
                        selectedIds.add(path);
                    }
                    ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
                    actionBar.setTitle(getResources().getString(R.string.re, selectedIds.size()));
                }
            }
            // Every branch except the menu button rebinds all rows, so checkboxes and the sort
            // button follow the new state.
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View view) {
            if (adapter == null) return true;
            // Adds the pressed row's path before enterSelectionMode runs, which keeps it because
            // the path is not empty. Returning true consumes the press, so no click follows it.
            int position = (int) view.getTag();
            String path = mediaItems.get(position).i;
            selectedIds.add(path);
            adapter.notifyDataSetChanged();
            enterSelectionMode(path);
            return true;
        }
    }

    /**
     * Binds the header views once. The divider is 12 dp tall on filtered lists and 18 dp
     * otherwise, and new layout params are created when the divider has none.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final AppCompatImageView sortButton;
        private final View playAllButton;
        private final View divider;

        public HeaderViewHolder(View itemView, boolean isFiltered) {
            super(itemView);
            titleView = itemView.findViewById(R.id.it);
            sortButton = itemView.findViewById(R.id.pu);
            playAllButton = itemView.findViewById(R.id.o6);
            divider = itemView.findViewById(R.id.adl);

            ViewGroup.LayoutParams params = divider.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.height = DisplayUtils.dpToPx(divider.getContext(), isFiltered ? 12.0f : 18.0f);
            divider.setLayoutParams(params);
        }
    }

    /**
     * Caches every row view that onBindViewHolder updates, so binding does no view lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final RoundImageView coverImage;
        private final RoundImageView playingCover;
        private final TextView detailsView;
        private final View menuButton;
        private final AppCompatCheckBox checkBox;
        private final ItemPlayBarView playBar;
        private final ImageView typeIcon;
        private final TextView extraInfoView;
        private final AppCompatImageView statusIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.w3);
            coverImage = itemView.findViewById(R.id.iu);
            playingCover = itemView.findViewById(R.id.iv);
            detailsView = itemView.findViewById(R.id.dt);
            menuButton = itemView.findViewById(R.id.tw);
            checkBox = itemView.findViewById(R.id.ha);
            playBar = itemView.findViewById(R.id.e9);
            typeIcon = itemView.findViewById(R.id.z0);
            extraInfoView = itemView.findViewById(R.id.acf);
            statusIcon = itemView.findViewById(R.id.ki);
        }
    }
}
