/*
 * Shows music grouped by folder in a list with a header row, and runs play, queue, playlist, share
 * and delete actions on whole folders. Loaded media reach setMediaList, which builds one
 * FolderEntry per folder and sorts them. FolderAdapter draws the rows and turns taps into
 * navigation, the per-folder bottom sheet or selection changes. The selected folder paths in
 * selectedKeys are the shared state between all actions: each action first turns them into media
 * through getSelectedMedia, and most actions finish by calling exitSelectMode, which clears the
 * selection. Delete work is handed to a DeleteTask whose callbacks update the player queue, the
 * folder list and the parent screen.
 */
package org.videolan.vlc.fragments;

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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.gms.ads.AdCool;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

import org.videolan.vlc.content.PlayListManager;

import unnamed.Analytics;
import unnamed.ApplicationState;
import unnamed.AppUtils2;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.DeleteTask;
import unnamed.MediaLibrary;
import unnamed.MediaFileUtils;
import unnamed.MediaQueue;
import unnamed.MiscUtils;
import unnamed.PathProvider;
import unnamed.PermissionChecker;
import unnamed.PlaybackManager;
import unnamed.PlaylistChangedEvent;
import unnamed.PlaylistAdapter;
import unnamed.SharedPrefs;
import unnamed.LoadingDialog;
import unnamed.ShareHelper;
import unnamed.StringLookup;
import unnamed.ToastUtils;
import unnamed.TransparentBottomSheetDialog;
import unnamed.MediaFiles;

public class MusicFolderFragment extends MusicChildBaseFragment implements SwipeRefreshLayout.OnRefreshListener, org.videolan.vlc.application.BaseActivity.OnBackPressListener {

    /**
     * Computed once when the object is built, from getMediaType(); it is used as the screen name
     * for analytics events and for MainActivity.currentScreen.
     */
    private final String tag = typeToTag(this.getMediaType());

    /**
     * Request code for the delete permission prompt, so onActivityResult can pass only that result
     * back to deleteTask.
     */
    private final static int FILE_DELETE_RESULTCODE = 51875;
    private ActionBar actionBar;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private DeleteTask deleteTask;
    /**
     * Rebuilt on every setMediaList call and set to null in onDestroyView, so every use checks it
     * for null first.
     */
    private FolderAdapter adapter;
    /**
     * While true, non-Recent rows show checkboxes instead of the more button, swipe refresh is off
     * and the select-mode menu is inflated.
     */
    private boolean selectMode;

    /**
     * Holds folder paths, not media paths. getSelectedMedia matches them against getMediaFolder of
     * each cached item. The bottom-sheet actions also overwrite this set with a single path
     * without entering select mode.
     */
    private final Set<String> selectedKeys = new HashSet<>();

    /**
     * Null until media arrive. Once built, the synthetic Recent entry comes first if the list is
     * not empty; adapter position p maps to index p-1 because of the header row.
     */
    private List<FolderEntry> folders;
    /**
     * -1 until onCreate reads the stored preference. Values other than 0 and 2 leave the order
     * from buildFolderList unchanged.
     */
    private int sortBy = -1;
    private boolean sortReverse = false;

    /**
     * Guards setMediaList: media that arrive with no view are only stored in loadedMedia and are
     * replayed from onCreateView.
     */
    private  boolean viewCreated=false;
    /**
     * Latest list given to setMediaList, kept so a view created later can still be filled.
     */
    private ArrayList<MediaInfo> loadedMedia;
    private RecyclerView recyclerView;
    /**
     * Converted media for the last action, filled by collectSelectedMedia. The playlist picker
     * reads it after its dialog closes, so it must outlive the selection, which exitSelectMode
     * clears.
     */
    private ArrayList<MediaDataItem> pendingMedia;
    private BottomSheetDialog bottomSheet;

    /**
     * Row 0 of the list. Because it extends FolderViewHolder, the folder-row fields are looked up
     * in the header layout too and may be null there.
     */
    class HeaderViewHolder extends FolderViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
             titleView = (TextView) view.findViewById(R.id.tv_title);
        }
        public TextView titleView;

    }

    /**
     * Each lookup may return null if the inflated layout lacks that id, so optional views
     * (iconView, topSpace, countView) are null-checked when bound.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView countView;
        private final CheckBox checkBox;
        private final View moreButton, rowView;
        private final ImageView iconView;
        private final View topSpace;

        FolderViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            countView = (TextView) view.findViewById(R.id.count);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            moreButton = view.findViewById(R.id.more);
            rowView = view.findViewById(R.id.item_view);
            iconView = (ImageView) view.findViewById(R.id.icon);
            topSpace=view.findViewById(R.id.view_top_space);

        }
    }

    /**
     * count is folders.size(), which includes the Recent entry. For example, three real folders
     * plus Recent give 4 and use the plural string.
     */
    void updateHeaderCount(HeaderViewHolder header, int count) {
        if (header == null || header.titleView == null) return;
        if (count > 1) {
            header.titleView.setText((getString(R.string._folders, count)));
        } else {
            header.titleView.setText((getString(R.string._folder, count)));
        }
    }

    /**
     * Empty hook that runs at the end of each folder-row bind with the row's index into folders;
     * an override can change the row after the default binding.
     */
    void onBindFolderItem(FolderViewHolder holder, FolderEntry folder, int position) {
    }

    /**
     * View type 0 (position 0) gets the header layout; every other type gets a folder row.
     */
    MusicFolderFragment.FolderViewHolder createViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            return new HeaderViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.music_folder_list_header, parent, false));
        } else {

            return new FolderViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_music, parent, false));
        }
    }

    /**
     * Stores the list first, so it is kept even when the fragment is not alive or has no view yet.
     * A new adapter is created each time instead of notifying the old one.
     */
    @Override
    void setMediaList(ArrayList<MediaInfo> listMedia) {
         this.loadedMedia=listMedia;
        // Returns early without a view; onCreateView calls back here once viewCreated is true.
        if (!isAlive() || !viewCreated) return;

        // Build folder list from the loaded media
        folders = buildFolderList(listMedia);
        sortFolders();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new FolderAdapter();
        recyclerView.setAdapter(adapter);

        // The count is 0 only when folders is null. An empty folder list still has the header row
        // (count 1), so it hides the empty view.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }
    @Override
    void setRefreshingState(boolean refreshing){
        if (refreshLayout != null) refreshLayout.setRefreshing(refreshing);
    }

    /**
     * One listener object serves every row: clicks, long clicks and checkbox changes are told
     * apart by the view's id and by the type of its tag.
     */
    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnLongClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(parent, viewType);
        }

        private String rootPath = "";

        public FolderAdapter() {

            rootPath= PathProvider.getStartPath();
        }



        /**
         * Only position 0 is the header (type 0); all other positions are folder rows (type 1).
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 0;
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, int i) {
            // This check must come before the FolderViewHolder branch, because a HeaderViewHolder
            // is also a FolderViewHolder and would otherwise be bound as a folder row.
            if (rvHolder instanceof HeaderViewHolder) {
                int count = folders == null ? 0 : folders.size();
                updateHeaderCount((HeaderViewHolder) rvHolder, count);
                return;
            }

            if (rvHolder instanceof FolderViewHolder) {
                FolderViewHolder holder = (FolderViewHolder) rvHolder;

                // Since header is at 0, the rows start from 1
                i--;

                // After the decrement, adapter position 1 maps to folders.get(0). For example,
                // position 3 binds folders.get(2).
                final FolderEntry entry = folders.get(i);

                if (holder.iconView != null) {
                    if (entry.isRecent) {
                        holder.iconView.setImageResource(R.drawable.ic_folder_recent);
                    } else if (MediaFiles.externalStorageRoot.equals(entry.path)) {
                        holder.iconView.setImageResource(R.drawable.ic_folder_internal);
                    } else {
                        holder.iconView.setImageResource(entry.onSdCard ? R.drawable.ic_folder_sd : R.drawable.ic_folder);
                    }
                }

                // Every visibility, tag and listener is reset on each bind, because recycled
                // holders keep whatever state the last entry left on them.
                if (entry.isRecent) {
                    // Recent entry: hide song count, checkbox and more button
                    holder.moreButton.setVisibility(View.INVISIBLE);
                    holder.countView.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    holder.countView.setVisibility(View.VISIBLE);
                }
                // Recent rows get no tags in select mode, so tapping them reaches neither branch
                // of onClick and does nothing.
                if (selectMode) {
                    if (entry.isRecent) {
                        // The listener is detached so that unchecking a recycled checkbox
                        // elsewhere cannot change selectedKeys through a stale tag.
                        holder.checkBox.setOnCheckedChangeListener(null);
                        holder.checkBox.setTag(null);
                        holder.rowView.setTag(null);

                    } else {
                        holder.moreButton.setVisibility(View.INVISIBLE);
                        holder.checkBox.setVisibility(View.VISIBLE);

                        // The listener and the tag are set before setChecked. Any callback that
                        // setChecked fires then writes the current state for this row's own path,
                        // which leaves selectedKeys unchanged.
                        holder.checkBox.setOnCheckedChangeListener(this);
                        holder.checkBox.setTag(entry.path);
                        holder.checkBox.setChecked(selectedKeys.contains(entry.path));
                        // The row's tag is the checkbox, so tapping anywhere on the row toggles it
                        // through onClick.
                        holder.rowView.setTag(holder.checkBox);
                    }
                    holder.moreButton.setTag(null);
                    holder.moreButton.setOnClickListener(null);
                } else {
                    if (entry.isRecent) {
                        holder.moreButton.setVisibility(View.INVISIBLE);
                        holder.moreButton.setTag(null);
                        holder.moreButton.setOnClickListener(null);
                    } else {
                        holder.moreButton.setVisibility(View.VISIBLE);
                        holder.moreButton.setTag(entry);
                        holder.moreButton.setOnClickListener(this);
                    }

                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setTag(null);

                    // Outside select mode the row's tag is the entry, and onClick then opens that
                    // folder's song list.
                    holder.rowView.setTag(entry);
                }

                if(holder.topSpace!=null){
                    // i is already the folders index here, so only the first entry (usually
                    // Recent) loses the top spacing.
                    holder.topSpace.setVisibility(i==0?View.GONE:View.VISIBLE);
                }

                holder.nameView.setText(entry.title);
                if (holder.countView != null) {
                    if (entry.songCount > 1) {
                        holder.countView.setText(getString(R.string.count_songs, entry.songCount));
                    } else {
                        holder.countView.setText(getString(R.string.count_song, entry.songCount));
                    }
                }

                holder.rowView.setOnClickListener(this);

                onBindFolderItem(holder, entry, i);
            }
        }

        @Override
        public int getItemCount() {
            // Null folders give 0 rows with no header. An empty list gives 1 row, the header
            // alone.
            return folders == null ? 0 : 1+folders.size();
        }

        /**
         * Returns false in select mode so the event is not consumed. Otherwise it starts select
         * mode with the pressed folder preselected; a Recent entry, or a view whose tag is not a
         * FolderEntry, starts it with nothing selected.
         */
        @Override
        public boolean onLongClick(View v) {
            if (selectMode)
                return false;

            Analytics.logEvent(tag, StringLookup.lookup("", ""));
            String initialKey = null;
            // The tag test works for both row and checkbox views, since only rows bound outside
            // select mode carry a FolderEntry.
            if (v.getTag() instanceof FolderEntry && !((FolderEntry) v.getTag()).isRecent) {
                FolderEntry entry = (FolderEntry) v.getTag();
                initialKey = entry.path;
            }
            enterSelectMode(initialKey);
            return true;
        }

        /**
         * Only checkboxes tagged with a folder path change the selection. The action bar title
         * then shows the new count, for example 2 after checking two folders.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object tag = buttonView.getTag();
            // Recent rows and rows outside select mode have a null tag, so their checkbox changes
            // are ignored.
            if (tag instanceof String) {
                String key = (String) tag;
                if (isChecked)
                    selectedKeys.add(key);
                else
                    selectedKeys.remove(key);

                if (actionBar != null)
                    actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
            }
        }

        /**
         * The tag type chooses the action: a FolderEntry on the more button opens the bottom
         * sheet, a FolderEntry on the row opens the folder's songs, and a CheckBox (select mode)
         * is toggled.
         */
        @Override
        public void onClick(View v) {
            if (!isAlive())
                return;

            // The Recent entry is passed with its empty path and isRecent = true;
            // MusicListFragment gets both values.
            if (v.getTag() instanceof FolderEntry) {
                final FolderEntry entry = (FolderEntry) v.getTag();
                if (v.getId() == R.id.more) {
                    Analytics.logEvent(tag, StringLookup.lookup("", ""));
                    showFolderMenu(v, entry);
                } else {
                    if(entry.isRecent){
                        Analytics.logEvent(tag, StringLookup.lookup("", ""));
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        String title = entry.title;
                        org.videolan.vlc.application.BaseActivity.showFragment(activity.getSupportFragmentManager(),
                                MusicListFragment.newInstance(title, entry.path, getMediaType(),entry.isRecent,true), true);
                    }
                }
            } else if (v.getTag() instanceof CheckBox) {
                // Toggling calls onCheckedChanged through the listener set in bind, which updates
                // selectedKeys and the title.
                CheckBox checkBox = (CheckBox) v.getTag();
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    }

    /**
     * One row of the folder list. The Recent entry uses an empty path and a song count of 0, and
     * compareTo orders entries only by path.
     */
    public static class FolderEntry implements Comparable {
        public String path;
        public long dateAdded;
        public String title;
        public int songCount;
        private final boolean onSdCard;
        public boolean isRecent;

        FolderEntry(String path, String title, int songCount, boolean onSdCard) {
            this.path = path;
            this.title = title;
            this.songCount = songCount;
            // -1 means no value yet. sortFolderList's case 2 detects this and fills dateAdded with
            // the sum of the cached items' p before sorting.
            this.dateAdded = -1;
            this.onSdCard = onSdCard;
            isRecent = false;
        }


        FolderEntry(String path, String title, int songCount, boolean onSdCard,boolean isRecent) {
            this.path = path;
            this.title = title;
            this.songCount = songCount;
            this.dateAdded = -1;
            this.onSdCard = onSdCard;
            this.isRecent=isRecent;
        }

        /**
         * Raw Comparable: passing anything other than a FolderEntry throws ClassCastException.
         */
        @Override
        public int compareTo(Object another) {
            return compareByPath((FolderEntry) another);
        }

        /**
         * Uses MediaQueue.compareNames on the paths, the same comparison that orders the groups in
         * getSelectedMedia.
         */
        public int compareByPath(FolderEntry another) {
            return MediaQueue.compareNames(this.path, another.path);
        }
    }

    /**
     * Always 1 here. It selects the menu layouts, the analytics tag and the sort code given to
     * PlaybackManager in playFolder.
     */
    byte getMediaType() {
        return 1;
    }

    /**
     * Decides which folder each item is counted under; buildFolderList, getSelectedMedia and
     * therefore every folder action depend on it.
     */
    String getMediaFolder(MediaInfo media) {
        return media.getFolderPath();
    }

    /**
     * Null input gives null (no rows at all). Empty input gives an empty list with no Recent
     * entry. Any other input gives the Recent entry plus one entry per distinct non-null folder.
     */
    List<FolderEntry> buildFolderList(ArrayList<MediaInfo> listMedia) {
        // Media with a null folder are skipped, so they count toward no folder and are never
        // selected through one.
        if (listMedia == null) {
            return null;
        }

        List<FolderEntry> folderList = new ArrayList<>();
        if (listMedia.isEmpty()) {
            return folderList;
        }


        // Insert "Recent" entry at the top
        folderList.add(new FolderEntry("", ApplicationState.getAppContext().getString(R.string.recent_added), 0, false,true));

        // Count songs per folder
        HashMap<String, MiscUtils.ValueHolder<Integer>> folderCounts = new HashMap<>();

        for (MediaInfo media : listMedia) {
            String folder = getMediaFolder(media);
            if (folder == null)
                continue;

            // A mutable holder lets the count be raised in place, with no second put. For example,
            // three items in the same folder give that folder a count of 3.
            MiscUtils.ValueHolder<Integer> count = folderCounts.get(folder);
            if (count != null) {
                count.value = count.value + 1;
            } else {
                folderCounts.put(folder, new MiscUtils.ValueHolder<>(1));
            }
        }

        // Build FolderEntry list
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase(Locale.ENGLISH);
        // An entry is flagged as SD card when its path, lowercased, does not start with the
        // lowercased external storage path. Comparing in lowercase makes case differences
        // irrelevant.
        for (Map.Entry<String, MiscUtils.ValueHolder<Integer>> entry : folderCounts.entrySet()) {
            String folderPath = entry.getKey();

            folderList.add(new FolderEntry(
                    folderPath,
                    AppUtils2.getDisplayName(folderPath),
                    entry.getValue().value,
                    !folderPath.toLowerCase(Locale.ENGLISH).startsWith(sdcardPath)));
        }

        // Sort by path, storage root first
        String rootPath=PathProvider.getStartPath();
        // The folder equal to the start path, ignoring case, sorts first; the rest, Recent
        // included, follow in compareByPath order. sortFolders may reorder the list again
        // afterwards.
        Collections.sort(folderList,(f1, f2) -> {
            boolean isRoot1=rootPath.equalsIgnoreCase(f1.path);
            boolean isRoot2=rootPath.equalsIgnoreCase(f2.path);
            if(isRoot1&&isRoot2) return 0;
            if(isRoot1) return -1;
            if(isRoot2) return 1;
            return f1.compareByPath(f2);
        });
        return folderList;
    }

    /**
     * Only the delete request code is passed on, and only while a delete task still exists; the
     * superclass sees every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_DELETE_RESULTCODE && deleteTask != null) {
            deleteTask.handleResult(resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
    /**
     * In select mode, Back leaves selection and is consumed. Otherwise the whole activity is
     * finished instead of going back in the fragment stack.
     */
    @Override
    public boolean onBackPressed() {
        if (selectMode) {
            exitSelectMode();
            return true;
        }
        if (getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored folder sort mode and direction. folders is still null at this point, so
        // the sortFolders call below does nothing; the sort runs again in setMediaList.
        sortBy = SharedPrefs.getInt2(StringLookup.lookup("", ""), 0);
        sortReverse = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
        sortFolders();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu,menuInflater);
        // Without permission the menu stays empty.
        if (!PermissionChecker.hasPermission(getContext())) {
            return;
        }

        // The toolbar menu is cleared first, so items from an earlier inflate do not stay next to
        // this fragment's items.
        if(isAlive()&&getActivity() instanceof MainActivity){
            Toolbar toolbar=((MainActivity) getActivity()).getToolbar();
            if(toolbar!=null&&toolbar.getMenu()!=null){
                toolbar.getMenu().clear();
            }
        }

        // Select mode replaces the whole menu with the select-mode actions; media type 1 uses its
        // own variant.
        if (selectMode) {
            if(isAlive()&&getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            menuInflater.inflate(getMediaType()==1?R.menu.music_folder_frag_select_mode:R.menu.music_folder_frag_select_mode_nohide, menu);
            return;
        }
        int menuRes;
        if(getMediaType()==1){
            menuRes=R.menu.music_frag_toolbar_menu_folder;
        }else {
            menuRes=R.menu.music_frag_toolbar_menu_folder_no_sortby;
        }
        menuInflater.inflate(menuRes, menu);
        MenuItem mSearchItem=menu.findItem(R.id.search);
        // The search item uses a custom action view, so its button passes the click to
        // onOptionsItemSelected by hand; the parent then gets a chance to handle search.
        if(mSearchItem!=null){
            View actionView= mSearchItem.getActionView();
            if(actionView==null) return;
            AppCompatImageButton searchBtn= (AppCompatImageButton) actionView.findViewById(R.id.btn_custom);
            if(searchBtn!=null){
                searchBtn.setImageResource(R.drawable.ic_home_toolbar_search);
                searchBtn.setOnClickListener(v-> {
                    MusicFolderFragment.this.onOptionsItemSelected(mSearchItem);
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout manager is set again in setMediaList; the one set here only covers the time
        // before media arrive.
        View v = inflater.inflate(R.layout.fragment_music_folder, container, false);
        emptyView=(LinearLayout) v.findViewById(R.id.ll_empty);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false));


        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // Swipe refresh layout
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_1,R.color.refresh_color_2,R.color.refresh_color_3);
        setHasOptionsMenu(true);
        // Must be set before the replay below, or setMediaList would only store the list again.
        viewCreated=true;
        // Media that arrived while no view existed are shown now.
        if(loadedMedia!=null)
            setMediaList(loadedMedia);
        return v;
    }

    /**
     * Clears viewCreated first, so a setMediaList call after this point only stores the list. The
     * recycler is detached from its adapter and layout manager before the reference is dropped.
     */
    @Override
    public void onDestroyView() {
        viewCreated=false;
        refreshLayout=null;
        super.onDestroyView();
        if (recyclerView != null){
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if( adapter != null)
            adapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive())
            return false;
        Fragment mainFragment=getParentFragment();
        // The parent home fragment gets the first chance to handle the item (for search); if it
        // accepts, nothing here runs.
        if(mainFragment instanceof MusicHomeFragment) {
            if (((MusicHomeFragment) mainFragment).onMenuItemSearch(item.getItemId())) {
                return true;
            }
        }

        switch (item.getItemId()) {
            // Home acts as the close button of select mode and does nothing otherwise.
            case android.R.id.home:
                if (selectMode) {
                    exitSelectMode();
                }

                return true;
            case R.id.select:
                Analytics.logEvent(tag, StringLookup.lookup("", ""));
                enterSelectMode(null);
                return true;
            // The add-to-playlist, queue and play-next actions all read selectedKeys through
            // collectSelectedMedia.
            case R.id.add_to_playlist:
                 showPlaylistPicker();
                return true;
            case R.id.add_to_queue:
                addSelectedToQueue();
                return true;

            case R.id.playNext:
                playNextSelected();
                return true;

            case R.id.share:
                Analytics.logEvent(tag, StringLookup.lookup("", ""));
                // With nothing selected, share is a no-op but still counts as handled. The list of
                // g() values comes from cache order, without resorting.
                if (!selectedKeys.isEmpty()) {
                    ArrayList<MediaInfo> medias = getSelectedMedia(false);
                    ArrayList<String> paths=new ArrayList<>(medias.size());
                    for(MediaInfo media:getSelectedMedia(false))
                         paths.add(media.g());
                    ShareHelper.share(getActivity(),paths, selectedKeys,StringLookup.lookup("", ""));
                    }
                return true;
            // Goes through a confirmation dialog; the files to delete are worked out only when the
            // user confirms.
            case R.id.delete:
                Analytics.logEvent(tag, StringLookup.lookup("", ""));
                if (!selectedKeys.isEmpty()) {
                   deleteSelected();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The back listener is removed and select mode is left, so no selection survives a pause.
     * Stopping the refresh animation keeps it from spinning when the fragment returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() instanceof org.videolan.vlc.application.BaseActivity)
            ((org.videolan.vlc.application.BaseActivity) getActivity()).setOnBackPressListener(null);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
        // Leaving select mode here also clears selectedKeys.
        if(selectMode)
            exitSelectMode();
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The post delays setRefreshing until the layout has run. The condition is checked again
        // inside, because the view or the parent's loading state can change before the posted code
        // runs.
        if (refreshLayout != null && isInHomeFragment())
            refreshLayout.post(()->{
                if (refreshLayout != null && isInHomeFragment())
                    refreshLayout.setRefreshing(true);
            });
    }

    /**
     * True only when the parent is a MusicHomeFragment that reports it is still loading.
     */
    private boolean isInHomeFragment(){
           return (getParentFragment() instanceof MusicHomeFragment) && ((MusicHomeFragment) getParentFragment()).isLoading();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks the parent home fragment to refresh; this method reloads nothing itself.
     */
    @Override
    public void onRefresh() {
        Analytics.logEvent(tag, StringLookup.lookup("", ""));
        updateHomeParent();

    }

    /**
     * Has an effect only after the view exists. Becoming visible records this screen's tag in
     * MainActivity; becoming hidden leaves select mode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser) {
                MainActivity.currentScreen = tag;
            } else {
                if(selectMode)
                    exitSelectMode();
            }
        }
    }

    private LoadingDialog progressDialog;

    /**
     * Converts the media of the selected folders into pendingMedia, sorted the way
     * getSelectedMedia sorts with autoSort on. Must run before exitSelectMode clears the
     * selection.
     */
    private void collectSelectedMedia(){
        ArrayList<MediaInfo> medias = getSelectedMedia(true);
        pendingMedia=MediaFileUtils.toMediaDataItems(medias);
    }

    private void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Replaces any selection with this one folder, then plays it. With media type 1 the sort code
     * passed on is toSortCode(1) = -4. Does nothing if the folder has no cached media.
     */
    private void playFolder(FolderEntry entry) {
        selectedKeys.clear();
        selectedKeys.add(entry.path);
        collectSelectedMedia();
        if(pendingMedia==null||pendingMedia.isEmpty())
            return;
        // pendingMedia is cleared after play so a later action cannot reuse this folder's items.
        PlaybackManager.getInstance().play(getActivity(),pendingMedia,entry.title,toSortCode(getMediaType()));
        pendingMedia=null;
    }

    /**
     * Each bottom-sheet action first makes this folder the only key in selectedKeys and then
     * reuses the select-mode action, so every action works on one folder at a time.
     */
    private void showFolderMenu(View anchor, FolderEntry entry) {
        final BottomSheetDialog dialog = new TransparentBottomSheetDialog(anchor.getContext());
        View content = View.inflate(anchor.getContext(), R.layout.layout_bottom_sheet_music_folder, null);

        // The sheet is dismissed after any tap, also after an unknown id or a detached fragment,
        // but then with no action.
        View.OnClickListener listener = v -> {
            if (!isAlive()) return;
            switch (v.getId()) {
                case R.id.play_all:
                    Analytics.logEvent(tag, StringLookup.lookup("", ""));
                    playFolder(entry);
                    break;
                case R.id.add_to_queue:
                    Analytics.logEvent(tag, StringLookup.lookup("", ""));
                    selectedKeys.clear();
                    selectedKeys.add(entry.path);
                    addSelectedToQueue();
                    break;
                case R.id.add_to_playlist:
                    Analytics.logEvent(tag, StringLookup.lookup("", ""));
                    selectedKeys.clear();
                    selectedKeys.add(entry.path);
                    showPlaylistPicker();
                    break;
                case R.id.delete:
                    Analytics.logEvent(tag, StringLookup.lookup("", ""));
                    selectedKeys.clear();
                    selectedKeys.add(entry.path);
                    deleteSelected();
                    break;
            }
            dialog.dismiss();
        };

        // The title row is filled with the folder title; the four action views share one listener
        // and are told apart by id.
        content.findViewById(R.id.play_all).setOnClickListener(listener);
        content.findViewById(R.id.add_to_queue).setOnClickListener(listener);
        content.findViewById(R.id.add_to_playlist).setOnClickListener(listener);
        content.findViewById(R.id.delete).setOnClickListener(listener);
        ((TextView) content.findViewById(R.id.sheet_title)).setText(entry.title);

        DialogHelper.setContentView(dialog, content);
        // MainActivity is told while the sheet is open or closed; only when the fragment is alive
        // and hosted by MainActivity.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(isAlive()&&getActivity() instanceof MainActivity)
                      ((MainActivity) getActivity()).setDialogShowing(true);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isAlive()&&getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).setDialogShowing(false);
            }
        });
        dialog.show();
    }

    /**
     * Any other parent type is ignored, so a refresh only happens inside MusicHomeFragment.
     */
    private void updateHomeParent() {
        Fragment parent = getParentFragment();
        if (parent instanceof MusicHomeFragment) {
            ((MusicHomeFragment) parent).refresh();
        }
    }
    private void showEmptyView(){
        if(emptyView!=null){
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    private void hideEmptyView(){
        if(emptyView!=null){
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * One dialog instance is created on first use and reused for later messages. It is
     * non-cancelable, so it stays until dismissProgress runs. animated appends a looked-up suffix
     * to the message.
     */
    private void showProgress(int messageRes, boolean animated) {
        if (!isAlive()) {
            return;
        }
        if(progressDialog==null){
            progressDialog=new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String message = getString(messageRes);
        if (animated) {
            message += StringLookup.lookup("", "");
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Does nothing while folders is null or empty, which also covers the call from onCreate.
     */
    private void sortFolders() {
        if(folders==null||folders.isEmpty()) return;
        sortFolderList(folders, sortBy, sortReverse);
    }

    /** Sorts the folders by name (0) or by date, else by total size (2); the "Recent" entry stays first.
     *  Same rules as MediaQueue.sortFoldersBy, which takes FolderListFragment's entries. */
    private static void sortFolderList(List<FolderEntry> items, int sortType, final boolean reverse) {
        // Both comparators put any isRecent entry before all others, whatever the direction. Mode
        // 0 compares titles with MediaQueue.compareNames and reverse flips the result.
        switch (sortType) {
            case 0:
                Collections.sort(items, new Comparator<FolderEntry>() {
                    @Override
                    public int compare(FolderEntry o1, FolderEntry o2) {
                        if (o1.isRecent)
                            return o2.isRecent ? 0 : -1;
                        if (o2.isRecent)
                            return 1;
                        int ret = MediaQueue.compareNames(o1.title, o2.title);
                        return reverse ? -ret : ret;
                    }
                });
                break;
            case 2:
                // Fills the values only if at least one entry still holds -1; after that, values
                // from a previous sort are reused.
                boolean hasDates = true;
                for (FolderEntry item : items) {
                    if (item.dateAdded == -1L) {
                        hasDates = false;
                    }
                }
                // When the media cache is null, the -1 values stay and the sort runs on them.
                if (!hasDates) {
                    ArrayList<MediaInfo> allItems = MediaLibrary.getCachedMedia();
                    if (allItems != null) {
                        for (FolderEntry entry : items) {
                            long sum = 0L;
                            for (MediaInfo item : allItems) {
                                // The sum for each folder adds up the p of every cached item whose
                                // folder path equals the entry path ignoring case. This loop also
                                // fills a value for the Recent entry's empty path.
                                if (entry.path.equalsIgnoreCase(item.getFolderPath())) {
                                    sum += item.p;
                                }
                            }
                            entry.dateAdded = sum;
                        }
                    }
                }
                Collections.sort(items, new Comparator<FolderEntry>() {
                    @Override
                    public int compare(FolderEntry o1, FolderEntry o2) {
                        if (o1.isRecent)
                            return o2.isRecent ? 0 : -1;
                        if (o2.isRecent)
                            return 1;
                        // Larger values sort first: o1 = 10, o2 = 20 gives ret = -10, the method
                        // returns 1, so o1 goes after o2. Setting reverse flips this to ascending.
                        long ret = o1.dateAdded - o2.dateAdded;
                        if (reverse) {
                            ret = -ret;
                        }
                        if (ret == 0)
                            return 0;
                        return ret < 0 ? 1 : -1;
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The paths are collected inside the click handler, so they reflect the selection when Delete
     * is pressed; Cancel leaves the selection unchanged.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.song_delete_desc)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the selected folders into the per-item strings that DeleteTask
                        // receives.
                        performDelete(getSelectedPaths());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * pendingMedia is collected before the dialog and before exitSelectMode, because the selection
     * is cleared at the end of this method while the user is still choosing a playlist.
     */
    private void showPlaylistPicker() {
        collectSelectedMedia();
        if(pendingMedia==null||pendingMedia.isEmpty())
            return;

        RecyclerView recyclerView=new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        PlaylistAdapter adapter=new PlaylistAdapter(getActivity());
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomSheet!=null&&bottomSheet.isShowing())
                    bottomSheet.dismiss();
                if(v.getTag()==null) return;
                // Tag 1 is the create-new row and opens a name prompt; other Integer tags are list
                // rows.
                if((Integer)v.getTag()==1){
                    DialogHelper.showTextInput(getActivity(), false, new DialogHelper.TextInputListener() {
                        @Override
                        public void onTextEntered(AppCompatEditText editText) {
                            createPlaylistAndAdd(editText);
                        }
                    });
                }else if(v.getTag() instanceof Integer){
                    int index=(Integer)v.getTag();
                    // Rows are offset by 2 from the playlist list: tag 2 gives
                    // getPlayLists().get(0), tag 3 gives get(1).
                    addSelectedToPlaylistAt(index-2);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The sheet is kept in bottomSheet so the item click can close it before acting.
        bottomSheet= DialogHelper.showBottomSheetDialog(getActivity(), recyclerView, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isAlive()&&getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).setDialogShowing(false);
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(isAlive()&&getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).setDialogShowing(true);
            }
        });
        // Runs right after the sheet opens; the choice made later uses pendingMedia, not the
        // selection.
        exitSelectMode();
    }
    /**
     * Returns without changes, select mode included, when nothing is selected or no player
     * playlist exists. Otherwise shows the value returned by addAllAfterCurrent on the toolbar.
     */
    private void playNextSelected() {
        collectSelectedMedia();
        if(pendingMedia==null||pendingMedia.isEmpty()) return;
        // Adding needs an existing player playlist; with none, nothing happens.
        if(PlaybackManager.getInstance().getPlaylist()==null) return;
        MediaFileUtils.showCounts(((org.videolan.vlc.application.BaseActivity)getActivity()).getToolbar(),PlaybackManager.getInstance().addAllAfterCurrent(this.pendingMedia));
        exitSelectMode();
    }

    /**
     * Same flow as playNextSelected, but the items are appended to the end of the player playlist.
     */
    private void addSelectedToQueue() {
        collectSelectedMedia();
        if(pendingMedia==null||pendingMedia.isEmpty()) return;
        if(PlaybackManager.getInstance().getPlaylist()==null) return;
        MediaFileUtils.showCounts(((org.videolan.vlc.application.BaseActivity)getActivity()).getToolbar(),PlaybackManager.getInstance().appendAll(this.pendingMedia));
        exitSelectMode();
    }

    /**
     * All delete paths go through confirmDelete, so no file is removed without confirmation.
     */
    private void deleteSelected() {
        confirmDelete();
    }
    /*
      Create a new playlist using the user input and push the selected items in it.
     */
    private void createPlaylistAndAdd(AppCompatEditText editText) {
        PlayListManager.PlayListBean playListBean = new PlayListManager.PlayListBean();
        ArrayList<MediaDataItem> playListItemList = new ArrayList<>();
           playListBean.setName(editText.getText().toString());
        // The playlist name is read first, but with nothing pending the method returns before a
        // playlist is created.
        if(pendingMedia==null||pendingMedia.size()==0) return;
            playListItemList.addAll(pendingMedia);
        // The items were copied first, because pendingMedia is cleared and nulled before they are
        // passed on.
        pendingMedia.clear();
        pendingMedia=null;

        Analytics.logEventDetails(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        PlayListManager.getInstance().createPlayList(playListBean);
        PlayListManager.getInstance().addToPlayList(playListBean, playListItemList, ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar());
        EventBus.getDefault().post(new PlaylistChangedEvent( playListBean.getId()));
        Analytics.logEventDetails(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
    }

    /**
     * position indexes PlayListManager's playlist list directly and is looked up before the
     * pendingMedia check.
     */
    private void addSelectedToPlaylistAt(int position) {
        // Nothing is added when no media are pending. After adding, a PlaylistChangedEvent with
        // the playlist id is posted, then pendingMedia is cleared so the items cannot be added
        // twice.
        PlayListManager.PlayListBean playListBean=PlayListManager.getInstance().getPlayLists().get(position);
        if(pendingMedia==null||pendingMedia.size()==0) return;
        PlayListManager.getInstance().addToPlayList(playListBean,  pendingMedia, ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar());
        EventBus.getDefault().post(new PlaylistChangedEvent( playListBean.getId()));
        pendingMedia.clear();
        pendingMedia=null;
    }
    /*
      Delete the files and refresh if successful
     */
    private void startDelete(final List<String> paths) {
        // Builds one DeleteTask for the given paths and keeps it in deleteTask, so the permission
        // result can reach it through onActivityResult. Each end state (cancelled, deleted,
        // failed) clears deleteTask before checking isAlive, so the reference is dropped even
        // after the fragment is detached.
        if (selectedKeys == null)
            return;
        deleteTask = new DeleteTask(paths, new DeleteTask.Callback() {
            @Override public void onStarted() {
                if (!isAlive())
                    return;
                showProgress(R.string.delete, true);
            }

            // The spinner is dismissed before the permission prompt; the prompt's result comes
            // back through FILE_DELETE_RESULTCODE.
            @Override public void onPermissionRequired() {
                if (!isAlive())
                    return;
                dismissProgress();
                if (deleteTask != null){
                    deleteTask.requestPermission(MusicFolderFragment.this, FILE_DELETE_RESULTCODE);
                }
            }

            @Override public void onCancelled() {
                deleteTask = null;
                if (!isAlive())
                    return;
                dismissProgress();
                exitSelectMode();
            }

            // This runs while selectedKeys still holds the deleted selection; both the player
            // playlist and the folder list are filtered against it before exitSelectMode clears
            // it.
            @Override public void onDeleted() {
                Analytics.logEvent(tag, StringLookup.lookup("", ""));
                deleteTask = null;
                if (!isAlive())
                    return;
                dismissProgress();

                // Update player playlist if necessary.
                if (PlaybackManager.getInstance() != null) {
                    List<MediaDataItem> playlistItems = PlaybackManager.getInstance().getPlaylist();
                    if(playlistItems!=null) {
                        for (int i = 0; i < playlistItems.size(); i++) {
                            MediaDataItem item = playlistItems.get(i);
                            // Removes each player playlist item whose i is in selectedKeys.
                            if (selectedKeys.contains(item.i)) {
                                playlistItems.remove(item);
                                // Steps back after a removal so the item that moved into this
                                // index is not skipped.
                                i--;
                            }
                        }
                    }
                    // Called after the removals, so the player's current index matches the
                    // shortened list.
                    PlaybackManager.getInstance().refreshCurrentIndex();
                }

                // Remove deleted folders from list
                if (folders != null) {
                    Iterator<FolderEntry> it = folders.iterator();
                    while (it.hasNext()) {
                        FolderEntry entry = it.next();
                        if (selectedKeys.contains(entry.path)) {
                            it.remove();
                        }
                    }
                }

                // Clears the selection and, through notifyDataSetChanged, redraws the list without
                // the removed folders.
                exitSelectMode();

                // Trigger media library reload
                updateHomeParent();

                // The empty view appears only when no entry, not even Recent, remains.
                if (folders.isEmpty()) {
                   showEmptyView();
                }
                ToastUtils.showToastRes(R.string.delete_success);
            }

            // Leaves select mode and tells the user the files could not be deleted; the folder
            // list is left unchanged.
            @Override public void onFailed() {
                deleteTask = null;
                if (!isAlive())
                    return;
                dismissProgress();
                exitSelectMode();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delete_failed)
                        .setMessage(R.string.delete_failed_cant_write)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });
        // The task starts right away; the callbacks above handle each result.
        deleteTask.start(true);
    }

    /**
     * Playback is stopped first when the player's current path is one of the selected keys, so the
     * player does not keep using a file that is being deleted.
     */
    private void performDelete(List<String> paths) {
        // Stop playback if it's one of the items' being processed.
        final PlaybackManager pl = PlaybackManager.getInstance();
        if (pl != null && pl.getCurrentPath() != null
                && selectedKeys.contains(pl.getCurrentPath()))
            pl.stop(getActivity(), true);

        startDelete(paths);
    }
    /**
     * Clears any earlier selection. A null initKey starts with nothing selected, as from the
     * Select menu item. Swipe refresh is turned off, the close icon and count title are shown, and
     * the menu and rows are redrawn in select-mode form.
     */
    private void enterSelectMode(String initKey) {
        selectMode = true;
        if (selectedKeys != null){
            selectedKeys.clear();
        }
        // The title uses the count after this add, for example 1 after a long press on a folder.
        if (initKey != null && selectedKeys != null){
            selectedKeys.add(initKey);
        }
        if (refreshLayout != null){
            refreshLayout.setEnabled(false);
        }
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
        }
        if(getActivity()!=null)
            getActivity().invalidateOptionsMenu();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Clearing selectedKeys here means every action must read the selection before calling this
     * method. The logo is reset to one of two drawables, chosen by isPro().
     */
    private void exitSelectMode() {
        selectMode = false;
        if (selectedKeys != null)
            selectedKeys.clear();
        if (refreshLayout != null)
            refreshLayout.setEnabled(true);

        if(actionBar != null) {
             actionBar.setDisplayHomeAsUpEnabled(false);
             actionBar.setDisplayShowHomeEnabled(false);
             actionBar.setSubtitle(null);
             actionBar.setTitle(null);
        }
        // The logo is only reset when the host is a BaseActivity with a toolbar.
        if(getActivity() instanceof org.videolan.vlc.application.BaseActivity){
            if(((org.videolan.vlc.application.BaseActivity)getActivity()).getToolbar()!=null){
                if(AdCool.isPro()){
                    ((org.videolan.vlc.application.BaseActivity)getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo);
                }else{
                    ((org.videolan.vlc.application.BaseActivity)getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo_plain);
                }
            }
        }
        if(getActivity()!=null)
            getActivity().invalidateOptionsMenu();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps 0–3 to -3…-6 and any other value to -1. For example, playFolder with media type 1
     * passes -4.
     */
    public static int toSortCode(int sortType){
        int sortMode;
        switch (sortType){
            case 0 :
                sortMode=-3;
                break;
            case 1 :
                sortMode=-4;
                break;
            case 2:
                sortMode=-5;
                break;
            case 3:
                sortMode=-6;
                break;
            default: sortMode=-1;
                break;
        }
        return sortMode;
    }

    /**
     * Types 1, 2 and 3 and every other value each get their own looked-up tag.
     */
    static String typeToTag(byte mediaType) {
        String tag;
        switch (mediaType) {
            case 1:
                tag = StringLookup.lookup("", "");
                break;
            case 2:
                tag = StringLookup.lookup("", "");
                break;
            case 3:
                tag = StringLookup.lookup("", "");
                break;
            default:
                tag = StringLookup.lookup("", "");
                break;
        }
        return tag;
    }
    /**
     * Returns an empty list when nothing is selected or the media cache is null or empty. With
     * autoSort off, items keep cache order; share and delete use that mode.
     */
    private ArrayList<MediaInfo> getSelectedMedia(boolean autoSort) {
        ArrayList<MediaInfo> selected = new ArrayList<>();
        if (selectedKeys == null || selectedKeys.isEmpty()) {
            return selected;
        }

        final ArrayList<MediaInfo> medias = MediaLibrary.getCachedMedia();
        if (medias == null || medias.isEmpty()) {
            return selected;
        }

        // When several folders are selected, items are grouped per folder and the groups follow
        // compareNames order of the folder paths. For example, selecting "/b" and "/a" gives all
        // of /a's items, sorted, then all of /b's.
        if (autoSort && selectedKeys.size() != 1) {
            // The TreeMap's comparator puts the groups in folder order, so each folder's items
            // stay together in the result.
            TreeMap<String, ArrayList<MediaInfo>> folderGroups = new TreeMap<>(MediaQueue::compareNames);
            for (MediaInfo media : medias) {
                if (selectedKeys.contains(getMediaFolder(media))) {
                    ArrayList<MediaInfo> folderList = folderGroups.get(getMediaFolder(media));
                    if (folderList == null) {
                        folderList = new ArrayList<>();
                        folderGroups.put(getMediaFolder(media), folderList);
                    }
                    folderList.add(media);
                }
            }
            //Sort each folder internally and fill selected list with sorted results
            int sortBy = SharedPrefs.getInt2(StringLookup.lookup("", ""), 0);
            boolean sortReverse = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
            for (ArrayList<MediaInfo> folderList : folderGroups.values()) {
                MediaQueue.sortItemsBy(folderList, sortBy, sortReverse);
                selected.addAll(folderList);
            }
        } else {
            // One folder, or autoSort off: a single pass in cache order, then one sort over all
            // items if autoSort is on.
            for (MediaInfo media : medias) {
                if (selectedKeys.contains(getMediaFolder(media))) {
                    selected.add(media);
                }
            }
            if (autoSort) {
                //Sort all collected items at once
                int sortBy = SharedPrefs.getInt2(StringLookup.lookup("", ""), 0);
                boolean sortReverse = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
                MediaQueue.sortItemsBy(selected, sortBy, sortReverse);
            }
        }

        return selected;
    }

    /**
     * Collects g() from each selected item in cache order; confirmDelete hands the result to
     * DeleteTask.
     */
    private List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (MediaInfo media : getSelectedMedia(false))
            paths.add(media.g());
        return paths;
    }

}
