/*
 * Shows the device's storage roots, internal storage first and then each removable path that
 * exists, as a list, and opens the tapped one through MainActivity.showFolder. loadStorages builds
 * the entries on a background thread and posts them to handler, which replaces storages, refreshes
 * the adapter only while the view exists, and stops the refresh spinner. onCreate must build
 * handler and adapter before the first load, since the worker posts to handler and the list is
 * read through the adapter. Pull-to-refresh repeats the same load.
 */
package org.videolan.vlc.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.AppUtils2;
import unnamed.StorageUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
public class SelectStorageFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private ActionBar actionBar;
    private SwipeRefreshLayout refreshLayout;
    private Handler handler;
    private SelectStorageFragment.StorageAdapter storageAdapter;
    private List<StorageEntry> storages;
    /**
     * True only between onCreateView and onDestroyView; the handler uses it to avoid notifying an
     * adapter whose RecyclerView is gone.
     */
    private boolean isViewActive;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Bound to the looper of the thread running onCreate, so results posted from the loader
        // thread are applied there rather than on the worker.
        this.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                // A result that arrives when isAlive() is false is dropped without touching
                // storages or views.
                if (SelectStorageFragment.this.isAlive()) {
                    super.handleMessage(message);
                    Object payload = message.obj;
                    // loadStorages always sends a list, so a null payload is simply ignored.
                    if (payload != null) {
                        // The whole list is replaced, so repeated refreshes never duplicate
                        // entries.
                        SelectStorageFragment.this.storages = (List) payload;
                        if (SelectStorageFragment.this.isViewActive) {
                            SelectStorageFragment.this.storageAdapter.notifyDataSetChanged();
                        }
                        // refreshLayout is null after onDestroyView, hence the check before
                        // stopping the spinner.
                        if (SelectStorageFragment.this.refreshLayout != null && SelectStorageFragment.this.refreshLayout.isRefreshing()) {
                            SelectStorageFragment.this.refreshLayout.setRefreshing(false);
                        }
                    }
                }
            }
        };
        this.storageAdapter = new SelectStorageFragment.StorageAdapter();
        // Loads only when no list is held yet; otherwise the adapter shows the existing one.
        if (this.storages == null) {
            this.loadStorages();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        View parentView = layoutInflater.inflate(R.layout.fragment_list_refresh, parent, false);
        this.refreshLayout = parentView.findViewById(R.id.SwipeRefreshLayout);
        this.refreshLayout.setEnabled(true);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3);
        RecyclerView recyclerView = parentView.findViewById(R.id.recycler_view);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), 1, false));
        recyclerView.setAdapter(this.storageAdapter);
        // Requires the host to be an AppCompatActivity with a support action bar; otherwise the
        // cast or the calls below fail.
        this.actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowHomeEnabled(true);
        this.actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        this.actionBar.setSubtitle(null);
        this.actionBar.setTitle(R.string.directories);
        this.setHasOptionsMenu(true);
        this.isViewActive = true;
        return parentView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call so a late loader result no longer notifies the adapter or
        // touches the released refresh layout.
        this.isViewActive = false;
        this.refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (!this.isAlive()) {
            return false;
        } else {
            // Back navigation is skipped once state is saved, because fragment transactions after
            // onSaveInstanceState throw IllegalStateException.
            if (menuItem.getItemId() == android.R.id.home && !this.isStateSaved()) {
                this.getActivity().onBackPressed();
            }

            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when the view has already been destroyed.
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
            this.refreshLayout.destroyDrawingCache();
            this.refreshLayout.clearAnimation();
        }

    }

    @Override
    public void onResume() {
        // Resets MainActivity.lastPlayedPath to the StringLookup value each time this screen comes
        // back.
        MainActivity.lastPlayedPath = StringLookup.get("", "");
        super.onResume();
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        this.loadStorages();
    }

    /**
     * The label is read here, on the calling thread, and captured for the worker. Example: if
     * getStoragePaths returns two paths and one no longer exists on disk, the posted list has two
     * entries: internal, then the surviving card.
     */
    private void loadStorages() {
        final String internalLabel = this.getString(R.string.internal_sd);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList sdcards = StorageUtils.getStoragePaths();
                // One extra slot for the internal entry added first.
                ArrayList list = new ArrayList(sdcards.size() + 1);
                // Internal storage is always first and marked non-removable, so it gets the plain
                // folder icon.
                list.add(new StorageEntry(StorageUtils.internalPath, internalLabel, false));
                Iterator iterator = sdcards.iterator();

                while (iterator.hasNext()) {
                    String sdcard = (String) iterator.next();
                    // Null paths and paths missing on disk are skipped.
                    if (sdcard != null && (new File(sdcard)).exists()) {
                        list.add(new StorageEntry(sdcard, AppUtils2.getDisplayName(sdcard, sdcard), true));
                    }
                }

                // what is 0 and obj is the list; the handler only reads obj.
                handler.obtainMessage(0, list).sendToTarget();
            }
        })).start();
    }

    /**
     * Caches the row's name, count and icon views so binding does no lookups.
     */
    private class StorageViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;
        final ImageView iconView;

        StorageViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            countView = view.findViewById(R.id.count);
            iconView = view.findViewById(R.id.icon);
        }
    }

    /**
     * One list row: the path opened on tap, the text shown, and whether it is removable, which
     * picks the icon.
     */
    private class StorageEntry {
        private String path;
        private String label;
        private boolean removable;

        private StorageEntry(String path, String label, boolean removable) {
            this.path = path;
            this.label = label;
            this.removable = removable;
        }
    }

    /**
     * Binds storages to rows and handles taps; one instance serves as the click listener for every
     * row.
     */
    private class StorageAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        StorageAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_explorer, parent, false);
            return SelectStorageFragment.this.new StorageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads storages directly; getItemCount keeps positions within its size.
            SelectStorageFragment.StorageEntry entry = SelectStorageFragment.this.storages.get(position);
            SelectStorageFragment.StorageViewHolder viewHolder = (SelectStorageFragment.StorageViewHolder) holder;
            viewHolder.nameView.setText(entry.label);
            // Storage rows have no item count, so the count view is hidden.
            viewHolder.countView.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(entry.removable ? R.drawable.ic_folder_sd : R.drawable.ic_folder);
            // The entry is stored as the tag so onClick can find the tapped row's path.
            viewHolder.itemView.setTag(entry);
            viewHolder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the first load result arrives.
            return SelectStorageFragment.this.storages != null ? SelectStorageFragment.this.storages.size() : 0;
        }

        @Override
        public void onClick(View view) {
            // The tag type check ignores views bound elsewhere; the cast below requires the host
            // to be MainActivity.
            if (SelectStorageFragment.this.isAlive() && view.getTag() instanceof SelectStorageFragment.StorageEntry) {
                SelectStorageFragment.StorageEntry sdcard = (SelectStorageFragment.StorageEntry) view.getTag();
                ((MainActivity) SelectStorageFragment.this.getActivity()).showFolder(sdcard.path);
            }

        }
    }
}
