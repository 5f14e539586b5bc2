/*
 * Shows the media library grouped by folder in a RecyclerView, with one special entry at the top,
 * and lets the user play, queue, add to playlists or delete whole folders. Media arrive through
 * setMediaList, and buildFolderEntries turns them into counted FolderEntry rows; the list is also
 * kept in pendingMedia so that onCreateView can replay it when the view is created later.
 * selectedKeys holds folder keys and is shared by the toolbar menu, the per-row bottom sheet and
 * the adapter; collectSelectedMedia expands those keys into matching items of MediaLibrary's
 * cache, and loadSelectedItems converts those items into selectedItems for playback and playlist
 * calls. Selection mode starts from a long press or a menu item and ends in exitSelectionMode,
 * which back press, pause and hiding the tab also call. Deletion runs through DeleteTask, whose
 * callbacks drive a progress dialog and may request permission with code 51875, which
 * onActivityResult answers.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.content.PlayListManager;

public class FolderListFragment extends MediaPage implements SwipeRefreshLayout.OnRefreshListener, BaseActivity.BackPressListener {

    /**
     * Keys of the folders currently selected; compared against FolderEntry.key and against
     * getFolderPath of each media item, and emptied by every exitSelectionMode.
     */
    private final Set<String> selectedKeys = new HashSet();
    /**
     * Built during construction from getViewMode(), so a subclass override of getViewMode is
     * called before that subclass's own field initializers have run.
     */
    private final String logTag = buildLogTag(getViewMode());
    private FolderAdapter adapter;
    private ActionBar actionBar;
    /**
     * Drives which menu is inflated, whether rows show check boxes and what back, home, pause and
     * tab hiding do.
     */
    private boolean inSelectionMode;
    /**
     * Rows shown by the adapter; rebuilt on each setMediaList and trimmed in place after a
     * successful delete.
     */
    private List<FolderEntry> entries;
    /**
     * True only between onCreateView and onDestroyView; while false, setMediaList just stores the
     * list and setUserVisibleHint does nothing.
     */
    private boolean isViewCreated;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private BottomSheetDialog actionSheet;
    private LoadingDialog progressDialog;
    /**
     * Non-null only while a delete is in progress; each finishing callback sets it back to null so
     * a later onActivityResult is ignored.
     */
    private DeleteTask deleteTask;
    /**
     * Loaded from preferences in onCreate and passed with sortReversed to
     * MediaQueue.sortFoldersBy.
     */
    private int sortOrder = -1;
    private boolean sortReversed = false;
    /**
     * Last list handed to setMediaList, kept across view destruction so onCreateView can rebuild
     * the rows.
     */
    private ArrayList<MediaInfo> pendingMedia;
    /**
     * Filled by loadSelectedItems and consumed by play, queue and playlist actions; playlist
     * actions clear it once used so a repeated tap cannot add the same items twice.
     */
    private ArrayList<MediaDataItem> selectedItems;

    /**
     * Maps 0..3 to -3..-6 and anything else to -1; playFolderItems passes getViewMode() here, so
     * with the default mode 1 the flag handed to PlaybackManager.play is -4.
     */
    public static int sortModeToFlag(int sortMode) {
        switch (sortMode) {
            case 0: return -3;
            case 1: return -4;
            case 2: return -5;
            case 3: return -6;
            default: return -1;
        }
    }

    /**
     * Chooses a pair of parts for view modes 1, 2 and 3, with a shared fallback for any other
     * value, and joins them with StringDecoder.joinParts.
     */
    static String buildLogTag(byte viewMode) {
        String a;
        String b;
        switch (viewMode) {
            case 1:
                a = "";
                b = "";
                break;
            case 2:
                a = "";
                b = "";
                break;
            case 3:
                a = "";
                b = "";
                break;
            default:
                a = "";
                b = "";
                break;
        }
        return StringDecoder.joinParts(a, b);
    }

    /**
     * Pull-to-refresh only logs the gesture and asks the parent tab fragment to reload; the
     * spinner is turned off through setRefreshing or onPause.
     */
    @Override
    public void onRefresh() {
        Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
        notifyParentChanged();
    }

    /**
     * Back first leaves selection mode and consumes the press; otherwise it finishes the host
     * activity, and returns false only when the fragment is detached.
     */
    @Override
    public boolean onBackPressed() {
        if (inSelectionMode) {
            exitSelectionMode();
            return true;
        }
        if (getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    void setMediaList(ArrayList<MediaInfo> mediaList) {
        // Stored before the liveness checks so a list that arrives before the view exists is not
        // lost; onCreateView calls back here with it.
        pendingMedia = mediaList;
        if (!isAlive()) return;
        if (!isViewCreated) return;

        // Each call builds fresh entries and a new adapter rather than updating the old one, so
        // selection check states are re-read from selectedKeys on bind.
        entries = buildFolderEntries(mediaList);
        sortEntries();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 
                LinearLayoutManager.VERTICAL, false));
        adapter = new FolderAdapter();
        recyclerView.setAdapter(adapter);

        // Empty view visibility follows the adapter count; a null mediaList yields null entries
        // and therefore a count of zero.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.e2, container, false);
        emptyView = (LinearLayout) rootView.findViewById(R.id.rl);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ze);
        // This layout manager is replaced in setMediaList; it only lets the RecyclerView lay out
        // before any data has arrived.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Assumes the host is an AppCompatActivity with a support action bar; the home button
        // stays hidden until selection mode enables it.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.k);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                R.color.ic, R.color.id, R.color.ie);
        setHasOptionsMenu(true);
        // Set before replaying pendingMedia, because setMediaList returns early while this flag is
        // false.
        isViewCreated = true;

        if (pendingMedia != null) {
            setMediaList(pendingMedia);
        }
        return rootView;
    }

    FolderViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.f5, parent, false);
        return new FolderViewHolder(itemView);
    }

    void onBindFolderItem(FolderViewHolder holder, FolderEntry entry, int position) {
    }

    /**
     * Default mode used for the log tag, menu choice, playback flag and MediaListFragment
     * arguments; a subclass can override it.
     */
    byte getViewMode() {
        return 1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Ignored until the view exists; showing the tab records logTag in
        // MainActivity.lastPlayedPath, hiding it drops any selection.
        if (!isViewCreated) return;
        if (isVisible) {
            MainActivity.lastPlayedPath = logTag;
        } else if (inSelectionMode) {
            exitSelectionMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the spinner only while the parent MediaTabsFragment reports isLoading().
        if (swipeRefresh == null || !isMediaTabActive()) return;
        // Posting defers the call to a later pass of the UI thread's queue, and refreshIfVisible
        // repeats both checks there because the view or parent state may have changed meanwhile.
        swipeRefresh.post(this::refreshIfVisible);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters this fragment as back-press handler on the activity while it is not resumed.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setOnBackPressListener(null);
        }
        // Stops a running spinner so it is not left spinning when the fragment comes back.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
        // Selection does not survive leaving the screen.
        if (inSelectionMode) {
            exitSelectionMode();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first so any setMediaList arriving during teardown only stores the list.
        isViewCreated = false;
        swipeRefresh = null;
        super.onDestroyView();
        // Detaching the layout manager and adapter drops their references to the destroyed views;
        // entries and pendingMedia are kept for the next onCreateView.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the stored sort order and direction; sortEntries returns at once while entries
        // is null or empty.
        sortOrder = SharedPrefs.getInt2(StringDecoder.joinParts("", ""), 0);
        sortReversed = SharedPrefs.getBoolean2(StringDecoder.joinParts("", ""), false);
        sortEntries();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Without a connection the method returns after super, so none of this fragment's menu
        // resources is inflated.
        if (!ConnectivityChecker.isConnected(getContext())) {
            return;
        }

        // MainActivity's toolbar menu is cleared before inflating so items from an earlier
        // inflation are not kept alongside the new ones.
        if (isAlive() && getActivity() instanceof MainActivity) {
            Toolbar toolbar = ((MainActivity) getActivity()).getToolbar();
            if (toolbar != null && toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }
        }

        // Four menus are possible: selection or normal mode, each split by whether getViewMode()
        // is 1.
        int menuRes;
        if (inSelectionMode) {
            if (isAlive() && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_selection);
            }
            menuRes = getViewMode() == 1 ? R.menu.u : R.menu.v;
        } else {
            menuRes = getViewMode() == 1 ? R.menu.y : R.menu.z;
        }
        inflater.inflate(menuRes, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false when the fragment is not alive, leaving the item to other handlers.
        if (!isAlive()) return false;

        Fragment parent = getParentFragment();
        // The parent tab fragment gets the first chance to handle the item; only when it declines
        // does this switch run.
        if ((parent instanceof MediaTabsFragment) &&
                ((MediaTabsFragment) parent).onMenuItemSelected(item.getItemId())) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.a2k:
                Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                String firstSelectedKey = null;
                // Starts selection mode with nothing preselected, so the action bar shows a count
                // of zero.
                enterSelectionMode(firstSelectedKey);
                return true;

            case R.id.a2t:
                Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                // Sharing needs at least one selected folder; the paths are read from the selected
                // media in library order, unsorted, and passed with the folder keys.
                if (!selectedKeys.isEmpty()) {
                    ArrayList<MediaInfo> files = collectSelectedMedia(false);
                    String subject = StringDecoder.joinParts("", "");
                    Set<String> folderNames = selectedKeys;
                    ArrayList<String> pathList = new ArrayList<>(files.size());
                    List<String> pathSet = pathList;
                    Iterator<MediaInfo> it = collectSelectedMedia(false).iterator();
                    while (it.hasNext()) {
                        String path = it.next().i();
                        pathSet.add(path);
                    }
                    ShareHelper.share(getActivity(), pathList, folderNames, subject);
                }
                return true;

            case R.id.jd:
                Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                if (!selectedKeys.isEmpty()) {
                    // With an empty selection the delete item does nothing.
                    confirmDelete();
                }
                return true;

            case R.id.cc:
                showPlaylistPicker();
                return true;

            case R.id.cd:
                addSelectedToQueue();
                return true;

            case R.id.xu:
                enqueueSelected();
                return true;

            // In selection mode the home button is the close icon, so it leaves selection mode;
            // outside it the press is still consumed.
            case android.R.id.home:
                if (inSelectionMode) {
                    exitSelectionMode();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 51875 is the request code startDeleteTask uses when DeleteTask asks for permission; the
        // result goes back to the pending task.
        if (requestCode == 51875 && deleteTask != null) {
            deleteTask.handleResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when the parent is a MediaTabsFragment whose isLoading() returns true.
     */
    private boolean isMediaTabActive() {
        return getParentFragment() instanceof MediaTabsFragment
                && ((MediaTabsFragment) getParentFragment()).isLoading();
    }

    private void refreshIfVisible() {
        if (swipeRefresh != null && isMediaTabActive()) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Lets the parent tab fragment reload through refreshIfIdle; a different or absent parent
     * makes this a no-op.
     */
    private void notifyParentChanged() {
        Fragment parent = getParentFragment();
        if (parent instanceof MediaTabsFragment) {
            ((MediaTabsFragment) parent).refreshIfIdle();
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
     * Called with the parent's loading state; no-op while the view is destroyed.
     */
    @Override
    void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Returns null for a null list and an empty list for an empty one; otherwise one special row
     * followed by one row per distinct folder. Example: items in /a, /a, /a and /b give the
     * special row with count 0, then /a with 3 and /b with 1, in an order set by the sort below.
     */
    List<FolderEntry> buildFolderEntries(ArrayList<MediaInfo> mediaList) {
        if (mediaList == null) return null;

        List<FolderEntry> entries = new ArrayList<>();
        if (mediaList.isEmpty()) return entries;

        String allMediaKey = "";
        Context ctx = ApplicationState.getAppContext();
        String allMediaTitle = ctx.getString(R.string.vz);
        int allMediaCount = 0;
        boolean allMediaFlag = false;
        boolean allMediaFlag2 = true;
        // The special row is built with count 0 and marked isSpecial, which the adapter uses to
        // hide its menu, subtitle and check box.
        entries.add(new FolderEntry(allMediaKey, allMediaTitle, allMediaCount, allMediaFlag, allMediaFlag2));

        Map<String, MiscUtils.ValueHolder<Integer>> folderCounts = new HashMap<>();
        for (MediaInfo item : mediaList) {
            String folder = getFolderPath(item);
            // Items without a folder path are skipped and appear in no row.
            if (folder == null) continue;

            // Counts per folder key in one pass; keys are compared exactly, so paths differing
            // only in case give separate rows.
            MiscUtils.ValueHolder<Integer> counter = folderCounts.get(folder);
            if (counter != null) {
                counter.value = Integer.valueOf(counter.value.intValue() + 1);
            } else {
                folderCounts.put(folder, new MiscUtils.ValueHolder<>(1));
            }
        }

        // A folder counts as outside storage when its lower-cased path does not start with the
        // lower-cased external storage root; e.g. with root /storage/emulated/0,
        // /storage/sdcard1/Movies is outside and /storage/emulated/0/Movies is not.
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase(Locale.ENGLISH);
        for (Map.Entry<String, MiscUtils.ValueHolder<Integer>> entry : folderCounts.entrySet()) {
            String path = entry.getKey();
            String displayName = AppUtils2.getDisplayName(path);
            int count = entry.getValue().value.intValue();
            boolean isExternal = !path.toLowerCase(Locale.ENGLISH).startsWith(storage);
            entries.add(new FolderEntry(path, displayName, count, isExternal));
        }

        String currentPath = PathProvider.getStartPath();
        // compareWithPriority puts a row whose key matches the start path first and orders the
        // rest by key; setMediaList then re-sorts with sortEntries.
        Collections.sort(entries, (a, b) -> FolderListFragment.compareWithPriority(currentPath, a, b));

        return entries;
    }

    /**
     * Case-insensitive match against the preferred path wins; two matches are equal; otherwise
     * FolderEntry.compareTo decides, which compares keys with MediaQueue.compareNames. Example:
     * preferred /DCIM puts /dcim ahead of /a.
     */
    private static int compareWithPriority(String preferred, FolderEntry a, FolderEntry b) {
        boolean aMatch = preferred.equalsIgnoreCase(a.key);
        boolean bMatch = preferred.equalsIgnoreCase(b.key);
        if (aMatch && bMatch) return 0;
        if (aMatch) return -1;
        if (bMatch) return 1;
        return a.compareTo(b);
    }

    private void playFolderItems(FolderEntry entry) {
        // Replaces the selection with this one folder so collectSelectedMedia returns only its
        // items, sorted by the stored preferences.
        selectedKeys.clear();
        selectedKeys.add(entry.key);
        loadSelectedItems();
        if (selectedItems == null || selectedItems.isEmpty()) return;

        String title = entry.title;
        // With the default view mode 1 this passes -4 to PlaybackManager.play.
        int flag = sortModeToFlag(getViewMode());
        PlaybackManager.getInstance().play(getActivity(), selectedItems, title, flag);
        // Dropped after playing so a later playlist action starts from a fresh load.
        selectedItems = null;
    }

    private void loadSelectedItems() {
        // Always the sorted variant, so queue and playlist actions get items in the user's chosen
        // order.
        ArrayList<MediaInfo> collected = collectSelectedMedia(true);
        selectedItems = MediaFileUtils.toMediaDataItems(collected);
    }

    private void confirmDelete() {
        // DeleteTask decides from the paths whether a confirmation dialog is shown first; both
        // branches end in deleteFromLibrary.
        boolean needConfirm = DeleteTask.requiresConfirmation(selectedPaths());
        if (!needConfirm) {
            deleteFromLibrary(selectedPaths());
        } else {
            showDeleteConfirm();
        }
    }

    /**
     * Collects the value of i() of each selected media item, in unsorted library order.
     */
    private List<String> selectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<MediaInfo> mediaList = collectSelectedMedia(false);
        for (MediaInfo media : mediaList) {
            String path = media.i();
            paths.add(path);
        }
        return paths;
    }

    private void deleteFromLibrary(List<String> paths) {
        // Playback is stopped when the playback manager's current path is one of the selected
        // keys, before the delete starts.
        if (PlaybackManager.getInstance() != null &&
                PlaybackManager.getInstance().getCurrentPath() != null &&
                selectedKeys.contains(PlaybackManager.getInstance().getCurrentPath())) {
            PlaybackManager.getInstance().stop(getActivity(), true);
        }
        startDeleteTask(paths);
    }

    private void startDeleteTask(final List<String> paths) {
        // The task starts immediately with start(true); its callbacks run the rest of the flow.
        if (selectedKeys != null) {
            deleteTask = new DeleteTask(paths, new DeleteTask.Callback() {
                @Override
                public void onPermissionRequired() {
                    // Permission is requested only while attached, after closing the progress
                    // dialog; the answer arrives through onActivityResult with the same code
                    // 51875.
                    if (!isAlive()) return;
                    dismissProgress();
                    if (deleteTask != null) {
                        deleteTask.requestPermission(FolderListFragment.this, 51875);
                    }
                }

                @Override
                public void onStarted() {
                    if (!isAlive()) return;
                    showProgress(R.string.gv, true);
                }

                @Override
                public void onCancelled() {
                    // Task references are dropped before the liveness check so a detached fragment
                    // never keeps a finished task.
                    deleteTask = null;
                    if (!isAlive()) return;
                    dismissProgress();
                    exitSelectionMode();
                }

                @Override
                public void onDeleted() {
                    String eventPrefix = StringDecoder.joinParts("", "");
                    Analytics.logEvent(logTag, eventPrefix);
                    deleteTask = null;
                    if (!isAlive()) return;
                    dismissProgress();
                    if (PlaybackManager.getInstance() != null) {
                        if (PlaybackManager.getInstance().getPlaylist() != null) {
                            // The index advances only when nothing is removed, because removing
                            // shifts later items down; e.g. for [x, y, z] with y matching, i stays
                            // 1 after the removal and then checks z.
                            int i = 0;
                            while (i < PlaybackManager.getInstance().getPlaylist().size()) {
                                MediaDataItem item = (MediaDataItem) PlaybackManager.getInstance().getPlaylist().get(i);
                                if (selectedKeys.contains(item.i)) {
                                    PlaybackManager.getInstance().getPlaylist().remove(item);
                                } else {
                                    i = i + 1;
                                }
                            }
                        }
                        // Lets the playback manager recompute its position after items were taken
                        // out of the playlist.
                        PlaybackManager.getInstance().refreshCurrentIndex();
                    }
                    // Rows are removed before exitSelectionMode, which clears selectedKeys that
                    // this loop depends on.
                    if (entries != null) {
                        Iterator<FolderEntry> it = entries.iterator();
                        while (it.hasNext()) {
                            FolderEntry entry = it.next();
                            if (selectedKeys.contains(entry.key)) {
                                it.remove();
                            }
                        }
                    }
                    exitSelectionMode();
                    notifyParentChanged();
                    // Shows the empty view when the delete removed every row, including the
                    // special one if its key was selected.
                    if (entries.isEmpty()) {
                        showEmptyView();
                    }
                    ToastUtils.showSnackbar(getView(), R.string.h2);
                }

                @Override
                public void onFailed() {
                    deleteTask = null;
                    if (!isAlive()) return;
                    dismissProgress();
                    exitSelectionMode();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.gy);
                    builder.setMessage(R.string.gz);
                    builder.setPositiveButton(R.string.t6, null).show();
                }
            });
            deleteTask.start(true);
        }
    }

    /**
     * Returns an empty list, never null, when nothing is selected or the cache is empty.
     */
    private ArrayList<MediaInfo> collectSelectedMedia(boolean sorted) {
        ArrayList<MediaInfo> result = new ArrayList<>();
        if (selectedKeys == null || selectedKeys.isEmpty()) return result;

        ArrayList<MediaInfo> all = MediaLibrary.getCachedMedia();
        if (all == null || all.isEmpty()) return result;

        // Unsorted requests, or sorted requests with a single folder, take one pass in cache
        // order; with one folder the stored sort then applies to the whole result.
        if (!sorted || selectedKeys.size() == 1) {
            for (MediaInfo item : all) {
                String folder = getFolderPath(item);
                if (selectedKeys.contains(folder)) {
                    result.add(item);
                }
            }
            if (sorted) {
                String sortKey = StringDecoder.joinParts("", "");
                String reverseKey = StringDecoder.joinParts("", "");
                int sortBy = SharedPrefs.getInt2(sortKey, 0);
                boolean reverse = SharedPrefs.getBoolean2(reverseKey, false);
                MediaQueue.sortItemsBy(result, sortBy, reverse);
            }
            return result;
        }

        // With several folders and sorting requested, items are grouped per folder in a TreeMap
        // ordered by MediaQueue.compareNames, each group sorted separately and then concatenated,
        // so each folder's items stay together. Example: folders B and A selected give A's items
        // in the chosen order, then B's, when compareNames orders A before B.
        TreeMap<String, ArrayList<MediaInfo>> grouped = new TreeMap<>(MediaQueue::compareNames);
        for (MediaInfo item : all) {
            String folder = getFolderPath(item);
            if (selectedKeys.contains(folder)) {
                String folderKey = getFolderPath(item);
                ArrayList<MediaInfo> group = grouped.get(folderKey);
                if (group == null) {
                    group = new ArrayList<>();
                    String gk = getFolderPath(item);
                    grouped.put(gk, group);
                }
                group.add(item);
            }
        }

        String sortKey = StringDecoder.joinParts("", "");
        String reverseKey = StringDecoder.joinParts("", "");
        int sortBy = SharedPrefs.getInt2(sortKey, 0);
        boolean reverse = SharedPrefs.getBoolean2(reverseKey, false);

        for (ArrayList<MediaInfo> group : grouped.values()) {
            MediaQueue.sortItemsBy(group, sortBy, reverse);
            result.addAll(group);
        }
        return result;
    }

    /**
     * Single place that maps an item to its folder key; rows, selection and grouping all use it so
     * they agree.
     */
    String getFolderPath(MediaInfo item) {
        return item.getFolderPath();
    }

    /**
     * Same flow as addSelectedToQueue, but inserts after the current item via addAllAfterCurrent;
     * does nothing without selected items or a playlist.
     */
    private void enqueueSelected() {
        loadSelectedItems();
        if (selectedItems == null) return;
        if (selectedItems.isEmpty()) return;
        if (PlaybackManager.getInstance().getPlaylist() == null) return;

        // The returned pair is handed to MediaFileUtils.showCounts to report the result on the
        // toolbar, which needs a BaseActivity host.
        MediaPair<Integer, Integer> prepended = PlaybackManager.getInstance().addAllAfterCurrent(selectedItems);
        Toolbar toolbar = ((BaseActivity) getActivity()).getToolbar();
        MediaFileUtils.showCounts(toolbar, prepended);
        exitSelectionMode();
    }

    /**
     * Appends the sorted selection to the end of the playback playlist, reports the counts and
     * leaves selection mode.
     */
    private void addSelectedToQueue() {
        loadSelectedItems();
        if (selectedItems == null) return;
        if (selectedItems.isEmpty()) return;
        if (PlaybackManager.getInstance().getPlaylist() == null) return;

        MediaPair<Integer, Integer> added = PlaybackManager.getInstance().appendAll(selectedItems);
        Toolbar toolbar = ((BaseActivity) getActivity()).getToolbar();
        MediaFileUtils.showCounts(toolbar, added);
        exitSelectionMode();
    }

    /**
     * Items are loaded before exitSelectionMode runs below; that call clears only selectedKeys, so
     * selectedItems is still available when a playlist row is tapped later.
     */
    private void showPlaylistPicker() {
        loadSelectedItems();
        if (selectedItems == null) return;
        if (selectedItems.isEmpty()) return;

        RecyclerView playlistList = new RecyclerView(getActivity());
        playlistList.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false));
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(getActivity());
        playlistAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionSheet != null && actionSheet.isShowing()) {
                    actionSheet.dismiss();
                }
                // Rows without an Integer tag do nothing after the sheet closes.
                if (view.getTag() == null) return;

                // Position 1 creates a new playlist; existing playlists start at position 2.
                int position = ((Integer) view.getTag()).intValue();
                if (position == 1) {
                    DialogHelper.showTextInputDialog(getActivity(),
                            new DialogHelper.OnInputConfirmListener() {
                                @Override
                                public void onConfirm(AppCompatEditText input) {
                                    createPlaylistWithSelection(input);
                                }
                            });
                } else {
                    // Example: tag 4 targets the playlist at index 2 of PlayListManager's list.
                    addToPlaylist(position - 2);
                }
            }
        });
        playlistList.setAdapter(playlistAdapter);
        actionSheet = DialogHelper.showBottomSheet(getActivity(), playlistList, null);
        exitSelectionMode();
    }

    /**
     * The playlist is fetched by index before the item check; afterwards the items are cleared so
     * the same selection is not added twice.
     */
    private void addToPlaylist(int index) {
        PlayListManager.PlayListBean targetPlaylist =
                (PlayListManager.PlayListBean) PlayListManager.getInstance().getPlayLists().get(index);
        if (selectedItems == null || selectedItems.size() == 0) return;

        PlayListManager.getInstance().addToPlayList(targetPlaylist, selectedItems,
                ((BaseActivity) getActivity()).getToolbar());
        selectedItems.clear();
        selectedItems = null;
    }

    /**
     * The items are copied before selectedItems is cleared, since the playlist receives the copy;
     * with no items no playlist is created at all.
     */
    private void createPlaylistWithSelection(AppCompatEditText input) {
        PlayListManager.PlayListBean newPlaylist = new PlayListManager.PlayListBean();
        ArrayList<MediaDataItem> itemsCopy = new ArrayList<>();
        String name = input.getText().toString();
        newPlaylist.setName(name);

        if (selectedItems != null && selectedItems.size() != 0) {
            itemsCopy.addAll(selectedItems);
            selectedItems.clear();
            selectedItems = null;

            PlayListManager.getInstance().createPlayList(newPlaylist);
            PlayListManager.getInstance().addToPlayList(newPlaylist, itemsCopy,
                    ((BaseActivity) getActivity()).getToolbar());
        }
    }

    /**
     * Bottom sheet for one folder row; its four action views share one listener that forwards to
     * handleItemAction with the row's entry.
     */
    private void showItemMenu(View anchor, FolderEntry entry) {
        final BottomSheetDialog sheet =
                new BottomSheetDialog(anchor.getContext());
        View contentView = View.inflate(anchor.getContext(), R.layout.fz, null);
        final FolderEntry itemEntry = entry;

        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemAction(itemEntry, sheet, view);
            }
        };

        contentView.findViewById(R.id.xv).setOnClickListener(menuListener);
        contentView.findViewById(R.id.cd).setOnClickListener(menuListener);
        contentView.findViewById(R.id.cc).setOnClickListener(menuListener);
        contentView.findViewById(R.id.jd).setOnClickListener(menuListener);

        ((TextView) contentView.findViewById(R.id.a30)).setText(entry.title);
        DialogHelper.setContentView(sheet, contentView);
        sheet.show();
    }

    private void handleItemAction(FolderEntry entry, BottomSheetDialog sheet, View view) {
        // When the fragment is not alive the sheet is left open and nothing happens.
        if (!isAlive()) return;

        switch (view.getId()) {
            case R.id.xv:
                Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                playFolderItems(entry);
                break;

            case R.id.cd:
                Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                // Each action first narrows the selection to this single folder so the shared
                // selection-based helpers act only on it.
                selectedKeys.clear();
                selectedKeys.add(entry.key);
                addSelectedToQueue();
                break;

            case R.id.cc:
                Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                selectedKeys.clear();
                selectedKeys.add(entry.key);
                showPlaylistPicker();
                break;

            case R.id.jd:
                Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                selectedKeys.clear();
                selectedKeys.add(entry.key);
                confirmDelete();
                break;
        }
        // The sheet is dismissed after any tapped view, including ids not handled by the switch.
        sheet.dismiss();
    }

    /**
     * Clears any old selection, adds the preselected key when given, disables pull-to-refresh and
     * shows the count in the action bar title.
     */
    private void enterSelectionMode(String preselectedKey) {
        inSelectionMode = true;
        if (selectedKeys != null) selectedKeys.clear();
        if (preselectedKey != null && selectedKeys != null) {
            selectedKeys.add(preselectedKey);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(false);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_selection);
            int count = selectedKeys.size();
            String countStr = getString(R.string.re, count);
            actionBar.setTitle(countStr);
        }
        if (getActivity() != null) {
            // Invalidating makes onCreateOptionsMenu inflate the selection menu, and notifying the
            // adapter rebinds every row with check boxes.
            getActivity().invalidateOptionsMenu();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverses enterSelectionMode: clears selectedKeys, re-enables refresh, hides the home button
     * and clears the title and subtitle.
     */
    private void exitSelectionMode() {
        inSelectionMode = false;
        if (selectedKeys != null) selectedKeys.clear();
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setSubtitle(null);
            actionBar.setTitle(null);
        }
        // The toolbar logo depends on AppInitializer.isConsentGiven(), choosing between two
        // drawables.
        if (getActivity() instanceof BaseActivity &&
                ((BaseActivity) getActivity()).getToolbar() != null) {
            int logoRes;
            if (AppInitializer.isConsentGiven()) {
                logoRes = R.drawable.toolbar_logo;
            } else {
                logoRes = R.drawable.toolbar_logo_plain;
            }
            ((BaseActivity) getActivity()).getToolbar().setLogo(logoRes);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * No-op while entries is null or empty; uses the order loaded in onCreate.
     */
    private void sortEntries() {
        if (entries == null || entries.isEmpty()) return;
        MediaQueue.sortFoldersBy(entries, sortOrder, sortReversed);
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.zr);
        builder.setPositiveButton(R.string.gv, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Paths are recomputed when the button is pressed, from the selection at that
                // moment.
                deleteFromLibrary(selectedPaths());
            }
        });
        builder.setNegativeButton(R.string.cm, null).show();
    }

    /**
     * The dialog is created once, non-cancelable and indeterminate, then reused; appendDots adds a
     * suffix from StringDecoder.joinParts to the message.
     */
    private void showProgress(int messageRes, boolean appendDots) {
        if (!isAlive()) return;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String message = getString(messageRes);
        if (appendDots) {
            String dots = StringDecoder.joinParts("", "");
            message = message + dots;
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
     * One row of the folder list; key is the folder path used for selection and matching, count
     * the number of media items in it.
     */
    public static class FolderEntry implements Comparable<FolderEntry> {
        public String key;
        public String title;
        public int count;
        public long lastModified;
        public boolean isSpecial;
        /**
         * Set from the storage-prefix test in buildFolderEntries and used only for choosing the
         * row icon.
         */
        private final boolean outsideStorage;

        /**
         * Ordinary folder rows; lastModified starts at -1 and isSpecial false.
         */
        FolderEntry(String key, String title, int count, boolean external) {
            this.key = key;
            this.title = title;
            this.count = count;
            lastModified = -1L;
            this.outsideStorage = external;
            isSpecial = false;
        }

        /**
         * Same as the four-argument constructor but lets the caller mark the row special.
         */
        FolderEntry(String key, String title, int count, boolean external, boolean special) {
            this.key = key;
            this.title = title;
            this.count = count;
            lastModified = -1L;
            this.outsideStorage = external;
            isSpecial = special;
        }

        @Override
        public int compareTo(FolderEntry other) {
            return MediaQueue.compareNames(key, other.key);
        }
    }

    /**
     * Binds entries to rows and handles row clicks, long clicks, menu clicks and check box changes
     * for the outer fragment.
     */
    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
            View.OnLongClickListener {

        private String currentPath = "";

        /**
         * The start path is read once per adapter; since setMediaList creates a new adapter each
         * time, it refreshes with every new list.
         */
        public FolderAdapter() {
            currentPath = PathProvider.getStartPath();
        }

        @Override
        public int getItemCount() {
            return entries != null ? entries.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they do not follow a row when the list changes.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return FolderListFragment.this.createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof FolderViewHolder)) return;

            final FolderViewHolder vh = (FolderViewHolder) holder;
            final FolderEntry entry = entries.get(position);

            // Icon priority: special row, then the current start path compared case-insensitively,
            // then folders outside storage, then the plain folder icon.
            if (vh.iconView != null) {
                int iconRes;
                if (entry.isSpecial) {
                    iconRes = R.drawable.folder_all;
                } else if (entry.key.equalsIgnoreCase(currentPath)) {
                    iconRes = R.drawable.folder_current;
                } else if (entry.outsideStorage) {
                    iconRes = R.drawable.folder_external;
                } else {
                    iconRes = R.drawable.folder_plain;
                }
                vh.iconView.setImageResource(iconRes);
            }

            // Rows are recycled, so each branch below resets visibility, tags and listeners that
            // an earlier binding may have set.
            if (entry.isSpecial) {
                vh.menuView.setVisibility(View.GONE);
                vh.subtitleView.setVisibility(View.GONE);
                vh.checkBox.setVisibility(View.GONE);
            } else {
                vh.subtitleView.setVisibility(View.VISIBLE);
            }

            if (inSelectionMode) {
                // The special row gets no tags or check listener in selection mode, so taps on it
                // are ignored.
                if (entry.isSpecial) {
                    vh.checkBox.setOnCheckedChangeListener(null);
                    vh.checkBox.setTag(null);
                    vh.rowView.setTag(null);
                } else {
                    // INVISIBLE rather than GONE keeps the menu's space so the row layout does not
                    // shift.
                    vh.menuView.setVisibility(View.INVISIBLE);
                    vh.checkBox.setVisibility(View.VISIBLE);
                    vh.checkBox.setOnCheckedChangeListener(this);
                    // The key tag and listener are set before setChecked, so if a recycled box
                    // changes state here the callback acts on this row's key and only reaffirms
                    // what selectedKeys already holds.
                    vh.checkBox.setTag(entry.key);
                    vh.checkBox.setChecked(selectedKeys.contains(entry.key));
                    // In selection mode the row's tag is the check box, which onClick toggles.
                    vh.rowView.setTag(vh.checkBox);
                }
                vh.menuView.setTag(null);
                vh.menuView.setOnClickListener(null);
            } else {
                if (entry.isSpecial) {
                    vh.menuView.setTag(null);
                    vh.menuView.setOnClickListener(null);
                } else {
                    vh.menuView.setVisibility(View.VISIBLE);
                    vh.menuView.setTag(entry);
                    vh.menuView.setOnClickListener(this);
                }
                vh.checkBox.setVisibility(View.GONE);
                vh.checkBox.setOnCheckedChangeListener(null);
                vh.checkBox.setTag(null);
                // Outside selection mode the row's tag is the entry, so a tap opens the folder and
                // a long press can preselect it.
                vh.rowView.setTag(entry);
            }

            vh.titleView.setText(entry.title);

            String countText;
            // Counts above one use one string resource; zero and one use the other. Example: 3
            // gives R.string.ge with 3, 1 gives R.string.gd with 1.
            if (entry.count > 1) {
                countText = getString(R.string.ge, entry.count);
            } else {
                countText = getString(R.string.gd, entry.count);
            }
            vh.subtitleView.setText(countText);

            vh.rowView.setOnClickListener(this);
            vh.rowView.setOnLongClickListener(this);
            // Hook for subclasses after the standard binding; the base implementation does
            // nothing.
            FolderListFragment.this.onBindFolderItem(vh, entry, position);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only check boxes tagged with a key change the selection; the action bar title is
            // updated with the new count.
            if (buttonView.getTag() instanceof String) {
                String key = (String) buttonView.getTag();
                if (isChecked) {
                    selectedKeys.add(key);
                } else {
                    selectedKeys.remove(key);
                }
                if (actionBar != null) {
                    int count = selectedKeys.size();
                    String countStr = getString(R.string.re, count);
                    actionBar.setTitle(countStr);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (!isAlive()) return;

            // A FolderEntry tag means normal mode: the per-row menu view opens the bottom sheet,
            // the row itself opens a MediaListFragment for that folder with the current view mode
            // and special flag.
            if (view.getTag() instanceof FolderEntry) {
                final FolderEntry entry = (FolderEntry) view.getTag();
                if (view.getId() == R.id.tw) {
                    Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                    showItemMenu(view, entry);
                } else {
                    if (entry.isSpecial) {
                        Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        String title = entry.title;
                        String key = entry.key;
                        byte viewMode = getViewMode();
                        boolean isSpecial = entry.isSpecial;
                        MediaListFragment fragment = MediaListFragment.newInstance(
                                title, key, viewMode, isSpecial);
                        BaseActivity.showFragment(activity.getSupportFragmentManager(), fragment, true);
                    }
                }
            } else if (view.getTag() instanceof CheckBox) {
                CheckBox cb = (CheckBox) view.getTag();
                cb.setChecked(!cb.isChecked());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Outside selection mode a long press enters it, preselecting the pressed folder
            // unless it is the special row; inside selection mode the press is not consumed.
            if (!inSelectionMode) {
                Analytics.logEvent(logTag, StringDecoder.joinParts("", ""));
                String preSelectedKey = null;
                if (view.getTag() instanceof FolderEntry) {
                    FolderEntry entry = (FolderEntry) view.getTag();
                    if (!entry.isSpecial) {
                        preSelectedKey = ((FolderEntry) view.getTag()).key;
                    }
                }
                enterSelectionMode(preSelectedKey);
                return true;
            }
            return false;
        }
    }

    /**
     * Looks up the row's child views once so binding does not search the hierarchy again.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final CheckBox checkBox;
        private final View menuView;
        private final View rowView;
        private final ImageView iconView;

        FolderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.w9);
            subtitleView = (TextView) itemView.findViewById(R.id.it);
            checkBox = (CheckBox) itemView.findViewById(R.id.ha);
            menuView = itemView.findViewById(R.id.tw);
            rowView = itemView.findViewById(R.id.o9);
            iconView = (ImageView) itemView.findViewById(R.id.nn);
        }
    }
}
