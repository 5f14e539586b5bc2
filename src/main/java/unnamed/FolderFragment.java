/*
 * Shows a pull-to-refresh list of storage roots, with the primary external storage directory first
 * and then each existing mount point from DeviceInfo; tapping a row opens that path through
 * MainActivity. loadFolders builds the list on a worker thread and posts it to the Handler created
 * in onCreate, which swaps in the new folders list and notifies the adapter only while the view
 * exists. onCreate must run before any load, since the worker posts to handler. onCreateView and
 * onDestroyView bracket isVisibleToUser and swipeRefresh, so results that arrive late still update
 * the list but never touch released views.
 */
package unnamed;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

public class FolderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced as a whole by the handler on each load; null until the first load finishes, and the
     * adapter then reports zero rows.
     */
    private List<FolderItem> folders;
    private FolderAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ActionBar actionBar;
    /**
     * True only between onCreateView and onDestroyView; it decides whether a fresh list triggers
     * notifyDataSetChanged.
     */
    private boolean isVisibleToUser;
    /**
     * Bound to the looper of the thread that ran onCreate, so list swaps and view updates happen
     * there rather than on the loader thread.
     */
    private Handler handler;

    private class FolderItem {
        private String path;
        private String name;
        /**
         * Chooses the external folder icon instead of the plain one when the row is bound.
         */
        private boolean isExternal;

        private FolderItem(String path, String name, boolean isExternal) {
            this.path = path;
            this.name = name;
            this.isExternal = isExternal;
        }
    }

    private void loadFolders() {
        // The title string is resolved before the worker starts, so the background code uses only
        // the captured string and static DeviceInfo data.
        final String storageTitle = getString(R.string.m1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> mountPoints = DeviceInfo.getSuspiciousMounts();
                // The capacity leaves one extra slot for the primary storage entry that is added
                // ahead of the mount points.
                ArrayList<FolderItem> folderList = new ArrayList<>(mountPoints.size() + 1);
                folderList.add(new FolderItem(DeviceInfo.externalStorageDir, storageTitle, false));
                for (String mountPoint : mountPoints) {
                    // Null and vanished paths are dropped: with three mount points of which one no
                    // longer exists, the list ends with three rows, the primary one plus two
                    // external ones.
                    if (mountPoint != null && new File(mountPoint).exists()) {
                        folderList.add(new FolderItem(mountPoint, AppUtils2.getDisplayName(mountPoint, mountPoint), true));
                    }
                }
                // The message code 0 is not inspected; the handler acts only on a non-null obj
                // carrying the new list.
                handler.obtainMessage(0, folderList).sendToTarget();
            }
        }).start();
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;
        final ImageView iconView;

        FolderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.w9);
            subtitleView = (TextView) itemView.findViewById(R.id.it);
            iconView = (ImageView) itemView.findViewById(R.id.nn);
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        @Override
        public int getItemCount() {
            return folders != null ? folders.size() : 0;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks that land after the fragment has gone, when getActivity would no
            // longer be usable.
            if (!isAlive()) return;
            if (v.getTag() instanceof FolderItem) {
                FolderItem folder = (FolderItem) v.getTag();
                ((MainActivity) getActivity()).showFolder(folder.path);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Indexes whichever folders list the handler last installed, which is the same list
            // getItemCount sized the view from.
            FolderItem folder = folders.get(position);
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            folderHolder.titleView.setText(folder.name);
            folderHolder.subtitleView.setVisibility(View.GONE);
            folderHolder.iconView.setImageResource(folder.isExternal ? R.drawable.folder_external : R.drawable.folder_plain);
            // The row's tag carries its FolderItem, so this one adapter-wide listener can tell
            // which folder was tapped.
            folderHolder.itemView.setTag(folder);
            folderHolder.itemView.setOnClickListener(this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f4, parent, false);
            return new FolderViewHolder(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Drops results that arrive after the fragment is gone, so folders and the views
                // are left untouched.
                if (!isAlive()) return;
                super.handleMessage(msg);
                if (msg.obj != null) {
                    folders = (List<FolderItem>) msg.obj;
                    // When the view is gone, the list is still kept; the next onCreateView
                    // reattaches the adapter, which then reads it directly.
                    if (isVisibleToUser) {
                        adapter.notifyDataSetChanged();
                    }
                    // Ends the spinner that a swipe started; loads from onCreate find it not
                    // refreshing and skip this.
                    if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        };
        adapter = new FolderAdapter();
        // Loads only when no list is held yet; later reloads come from onRefresh.
        if (folders == null) {
            loadFolders();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dz, container, false);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.k);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(this);
        // Cycles the refresh spinner through these three colours.
        swipeRefresh.setColorSchemeResources(R.color.ic, R.color.id, R.color.ie);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ze);
        recyclerView.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Turns the home button into a back arrow and sets the fixed title; onOptionsItemSelected
        // handles taps on that arrow.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.hm);

        setHasOptionsMenu(true);

        // Set last so that any result handled from now on refreshes the freshly attached adapter.
        isVisibleToUser = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing both before the view is released stops the handler and onPause from notifying
        // or touching views that no longer exist.
        isVisibleToUser = false;
        swipeRefresh = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) return false;
        // The home arrow acts as back only when isActive2() is false; either way the item is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home && !isActive2())
            getActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running spinner and drops its cached drawing so it does not stay frozen
        // mid-animation after resuming.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        MainActivity.lastPlayedPath = StringDecoder.decode("", "");
        super.onResume();
        Object activity = getActivity();
        // Asks MainActivity to hide its container while this list is showing; other hosting
        // activities are left alone.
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
        // Starts a full reload; the spinner started by the swipe is stopped when the handler
        // receives the result.
        loadFolders();
    }
}
