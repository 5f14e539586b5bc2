/*
 * Lists scan folders with a toggle so the user can hide each one from scanning; hidden folders are
 * stored as a set of lowercase names in shared preferences. loadScanItems builds the entries on a
 * background thread from MediaQueue's saved paths plus hidden names that are not among them,
 * applies name overrides and sorts them. It then posts the list to the handler made in onCreate,
 * which drops entries with empty names and refreshes the adapter. A tap flips an entry and updates
 * the stored set right away. Any change sets hasChanges, so onDestroyView posts a DataChangedEvent
 * on EventBus, and pull-to-refresh reloads the list.
 */
package org.videolan.vlc.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.CheckableImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.MediaQueue;

import unnamed.CoverSizeChecker;
import org.greenrobot.eventbus.EventBus;
import unnamed.DataChangedEvent;
import unnamed.StringLookup;
import unnamed.ApplicationState;
public class ScanListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    // Display names that replace folder names in the list
    public final static Map nameOverrides;

    static {
        // Created with capacity 3; loadScanItems copies it on the calling thread before its worker
        // starts.
        nameOverrides = new HashMap(3);
    }

    private SwipeRefreshLayout refreshLayout;
    private ScanListAdapter adapter;
    private List<ScanEntry> scanItems;
    private Handler handler;
    /**
     * True between onCreateView and onDestroyView; the handler notifies the adapter only while it
     * is set.
     */
    private boolean viewActive;
    private ActionBar actionBar;
    /**
     * Reset in onCreateView and set by any toggle; decides whether onDestroyView posts the change
     * event.
     */
    private boolean hasChanges;
    private boolean mediaScanEnabled;

    /**
     * Holds the hidden set from the first load. Later loads add its names back, so a folder
     * unhidden in this session is still listed after a refresh even when it is not a saved path.
     */
    private Set pendingHidden = null;

    /**
     * A null name is ignored. The stored set is copied into a new HashSet, the lowercased name is
     * added (a duplicate leaves the set unchanged), and the copy is written back with apply, which
     * saves asynchronously.
     */
    private static void addHiddenFolder(String name) {
        if (name == null) {
            return;
        }
        final Set<String> hiddenFolders = getHiddenFolders();
        Set<String> pending;
        if (hiddenFolders == null) {
            pending = new HashSet<>();
        } else {
            pending = new HashSet<>(hiddenFolders);
        }
        pending.add(name.toLowerCase(Locale.ENGLISH));
        ApplicationState.getAppContext()
                .getSharedPreferences(StringLookup.get("", ""), Context.MODE_PRIVATE)
                .edit()
                .putStringSet(StringLookup.get("", ""), pending)
                .apply();
    }

    /**
     * Bulk version of addHiddenFolder: a null collection is ignored and each name is lowercased
     * with the English locale, so it matches the lookups in loadScanItems.
     */
    public static void addHiddenFolders(Set<String> folders) {
        if (folders == null) {
            return;
        }
        final Set<String> hiddenFolders = getHiddenFolders();
        Set<String> pending;
        if (hiddenFolders == null) {
            pending = new HashSet<>();
        } else {
            pending = new HashSet<>(hiddenFolders);
        }

        for (String s : folders) {
            pending.add(s.toLowerCase(Locale.ENGLISH));
        }

        ApplicationState.getAppContext()
                .getSharedPreferences(StringLookup.get("", ""), Context.MODE_PRIVATE)
                .edit()
                .putStringSet(StringLookup.get("", ""), pending)
                .apply();
    }

    /**
     * Returns null when no set has been stored yet, so callers check for null.
     */
    public static Set<String> getHiddenFolders() {
        return ApplicationState.getAppContext()
                .getSharedPreferences(StringLookup.get("", ""), Context.MODE_PRIVATE)
                .getStringSet(StringLookup.get("", ""), null);
    }

    /**
     * When disabled, an empty set comes back instead of null.
     */
    public static Set<String> getHiddenFoldersIfEnabled(boolean enabled) {
        if (enabled) {
            return getHiddenFolders();
        }
        return Collections.emptySet();
    }

    private void loadScanItems() {
        final Map<String, String> nameOverridesCopy = new HashMap<>(nameOverrides);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sized from the previous list, or 0 on the first load.
                List<ScanEntry> items = new ArrayList<>(scanItems == null ? 0 : scanItems.size());
                final Set<String> hiddenFolders = getHiddenFolders();
                Set<String> pending;
                if (hiddenFolders == null) {
                    pending = new HashSet<>();
                } else {
                    pending = new HashSet<>(hiddenFolders);
                }
                if (pendingHidden == null) {
                    pendingHidden = new HashSet<>(pending);
                } else {
                    pending.addAll(pendingHidden);
                }
                List<String> scanFolders = MediaQueue.readSavedPaths();
                if (scanFolders != null) {
                    for (String path : scanFolders) {
                        // checked means visible; with no stored set every folder is visible.
                        // Example: the saved path /sdcard/Movies is unchecked when /sdcard/movies
                        // is stored.
                        boolean checked = hiddenFolders == null || !hiddenFolders.contains(path.toLowerCase(Locale.ENGLISH));
                        items.add(new ScanEntry(path, checked));
                        // Removing the saved path here keeps it from being listed a second time by
                        // the loop below.
                        pending.remove(path.toLowerCase(Locale.ENGLISH));
                    }
                }
                // What remains are hidden or earlier-session names that are not saved paths; they
                // are listed in the lowercase form they were stored in.
                if (!pending.isEmpty()) {
                    for (String path : pending) {
                        boolean checked = hiddenFolders == null || !hiddenFolders.contains(path.toLowerCase(Locale.ENGLISH));
                        items.add(new ScanEntry(path, checked));
                    }
                }
                if (!nameOverridesCopy.isEmpty()) {
                    for (ScanEntry item : items) {
                        // Overrides are keyed by the entry's current name, which is its path at
                        // this point.
                        String nameOverride = nameOverridesCopy.get(item.name);
                        if (nameOverride != null) {
                            item.name = nameOverride;
                        }
                    }
                }
                // Ordering comes from ScanEntry.compareTo, which delegates to
                // MediaQueue.compareNames.
                Collections.sort(items);
                // Delivers the list as msg.obj on the handler's looper, where scanItems is
                // replaced.
                handler.obtainMessage(0, items).sendToTarget();
            }
        }).start();
    }

    /**
     * Does nothing for a null name or when no set has been stored; otherwise it writes back a copy
     * without the lowercased name.
     */
    private static void removeHiddenFolder(String name) {
        if (name == null) {
            return;
        }
        final Set<String> hiddenFolders = getHiddenFolders();
        if (hiddenFolders == null) {
            return;
        }
        Set<String> pending = new HashSet<String>(hiddenFolders);
        pending.remove(name.toLowerCase(Locale.ENGLISH));
        ApplicationState.getAppContext()
                .getSharedPreferences(StringLookup.get("", ""), Context.MODE_PRIVATE)
                .edit()
                .putStringSet(StringLookup.get("", ""), pending)
                .apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the looper of the thread running onCreate, so scanItems is swapped and the
        // adapter notified there rather than on the worker thread. Messages that arrive after the
        // fragment is no longer alive are dropped.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!isAlive()) {
                    return;
                }
                super.handleMessage(msg);
                if (msg.obj != null) {
                    scanItems = (List) msg.obj;
                    if (scanItems != null && !scanItems.isEmpty()) {
                        // Walks backwards so each removal does not shift the indices still to be
                        // visited.
                        for (int i = scanItems.size() - 1; i >= 0; --i) {
                            ScanEntry item = scanItems.get(i);
                            if (item == null || TextUtils.isEmpty(item.name)) {
                                scanItems.remove(i);
                            }
                        }
                    }
                    if (viewActive) {
                        adapter.notifyDataSetChanged();
                    }
                    // Stops the pull-to-refresh spinner once fresh data has arrived.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        };

        mediaScanEnabled = CoverSizeChecker.isEnabled();
        adapter = new ScanListAdapter();

        // Only a fragment without a list yet starts a load; after that, refresh reloads it.
        if (scanItems == null) {
            loadScanItems();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Attaches the adapter made in onCreate, so the same adapter serves every view this
        // fragment creates.
        View v = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        refreshLayout = v.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.manage_scan_list);
        setHasOptionsMenu(true);
        hasChanges = false;
        viewActive = true;

        return v;
    }

    @Override
    public void onDestroyView() {
        // Cleared before anything else so a late handler message does not notify an adapter whose
        // view is gone.
        viewActive = false;
        super.onDestroyView();
        if (hasChanges) {
            EventBus.getDefault().post(new DataChangedEvent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back unless the fragment is locked, and the item still reaches super
                // either way.
                if (!isFragmentLocked()) {
                    getActivity().onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh animation when the screen leaves the foreground.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        // Sets MainActivity.lastPlayedPath to a looked-up string before super.onResume runs.
        MainActivity.lastPlayedPath = StringLookup.get("", "");
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        loadScanItems();
    }

    /**
     * name starts as the folder path and may be replaced by an override; checked true means the
     * folder is not hidden. compareTo casts its argument, so comparing against anything other than
     * a ScanEntry throws ClassCastException.
     */
    private class ScanEntry implements Comparable {
        public String name;
        public boolean checked;

        ScanEntry(String folder, boolean scan) {
            name = folder;
            checked = scan;
        }

        public int compareByName(ScanEntry another) {
            return MediaQueue.compareNames(name, another.name);
        }

        @Override
        public int compareTo(Object another) {
            return compareByName((ScanEntry) another);
        }
    }

    /**
     * Reads the fragment's scanItems directly, so every count and bind reflects the latest list
     * the handler set.
     */
    private class ScanListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public int getItemCount() {
            return scanItems != null ? scanItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ScanEntry scanItem = scanItems.get(i);
            ScanViewHolder holder = (ScanViewHolder) viewHolder;
            holder.nameView.setText(scanItem.name);
            // The checkbox shows the hidden state, the inverse of checked, and hidden names are
            // drawn struck through.
            holder.checkBox.setChecked(!scanItem.checked);
            if (scanItem.checked) {
                holder.nameView.getPaint().setFlags(holder.nameView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.nameView.getPaint().setFlags(holder.nameView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The position saved at bind time is read back in onClick and range-checked there.
            holder.checkBox.setTag(i);
            holder.checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (!isAlive()) {
                return;
            }
            Object tag = view.getTag();
            if (!(tag instanceof Integer)) {
                return;
            }
            int position = (int) tag;
            if (scanItems == null || position < 0 || position >= scanItems.size()) {
                return;
            }
            ScanEntry entry = scanItems.get(position);
            // The in-memory entry and the stored hidden set change together, so the list matches
            // preferences without a reload.
            entry.checked = !entry.checked;

            // Unchecked entries are stored as hidden folders
            if (!entry.checked) {
                addHiddenFolder(entry.name);
            } else {
                removeHiddenFolder(entry.name);
            }
            if (adapter != null) {
                // Rebinds only the tapped row, updating its checkbox and strike-through.
                adapter.notifyItemRangeChanged(position, 1);
            }
            hasChanges = true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scan_list, viewGroup, false);
            return new ScanViewHolder(view);
        }
    }

    private class ScanViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final CheckableImageView checkBox;

        ScanViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            checkBox = itemView.findViewById(R.id.hide);
        }
    }
}
