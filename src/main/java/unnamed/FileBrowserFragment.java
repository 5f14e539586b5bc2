/*
 * Shows one directory's subfolders and video files in a pull-to-refresh list and hands tapped rows
 * to MainActivity.playMediaItem. loadFileList scans the directory on a new background thread and
 * posts results through uiHandler, which replaces the shared items list and refreshes the adapter
 * only while viewReady is true. A scan can post twice: first a sorted list with folder counts
 * unset, then, if folders are present, copies with counts filled in. onCreateView needs a
 * non-empty currentPath; without one it navigates back and builds no list UI.
 */
package unnamed;

import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media.DataInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

public class FileBrowserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PATH = StringDecoder.decode("", "");
    private static final String ARG_SHOW_HIDDEN = StringDecoder.decode("", "");

    /**
     * Absolute path of the shown directory, taken from the arguments in onCreate. It stays null
     * when no arguments were given.
     */
    private String currentPath;
    private boolean showHidden;
    /**
     * True from the end of onCreateView until onDestroyView. Results that arrive while it is false
     * only update items and do not notify the adapter.
     */
    private boolean viewReady;

    private SwipeRefreshLayout swipeRefreshLayout;
    private FileAdapter adapter;
    /**
     * Only ever replaced as a whole by loader messages, never edited in place. The adapter reads
     * it, and onClick passes it on.
     */
    private List<Item> items;
    private Handler uiHandler;

    private ActionBar actionBar;

    public static FileBrowserFragment newInstance(String path, boolean showHidden) {
        FileBrowserFragment fragment = new FileBrowserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putBoolean(ARG_SHOW_HIDDEN, showHidden);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the looper of the thread running onCreate, so results are applied on that
        // thread. Messages that arrive after isAlive() turns false, or that have a null obj, are
        // dropped; every message loadFileList sends carries a list.
        uiHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!isAlive()) {
                    return;
                }
                super.handleMessage(msg);
                if (msg.obj != null) {
                    items = (List<Item>) msg.obj;
                    if (viewReady) {
                        adapter.notifyDataSetChanged();
                    }
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };

        Bundle args = getArguments();
        if (args != null) {
            currentPath = args.getString(ARG_PATH);
            showHidden = args.getBoolean(ARG_SHOW_HIDDEN);
            if (!TextUtils.isEmpty(currentPath)) {
                File file = new File(currentPath);
                currentPath = file.getAbsolutePath();
            }
        }

        adapter = new FileAdapter();
        // The first scan starts before any view exists. Its result waits in items until the
        // adapter is attached.
        if (items == null) {
            loadFileList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dz, container, false);

        // With no path there is nothing to list, so the fragment goes back and returns the bare
        // layout. swipeRefreshLayout stays null and viewReady stays false.
        if (TextUtils.isEmpty(currentPath)) {
            getActivity().onBackPressed();
            return view;
        }

        swipeRefreshLayout = view.findViewById(R.id.k);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.ic, R.color.id, R.color.ie);

        RecyclerView recyclerView = view.findViewById(R.id.ze);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApplicationState.getAppContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The cast assumes an AppCompatActivity host with a support action bar. The subtitle shows
        // the full path. The title is a fixed string for the external storage root, otherwise the
        // name AppUtils2.getFileName derives from the path.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.bb);
        actionBar.setSubtitle(currentPath);

        if (currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            actionBar.setTitle(R.string.m1);
        } else {
            actionBar.setTitle(AppUtils2.getFileName(currentPath));
        }

        setHasOptionsMenu(true);
        // Set last, so uiHandler touches the adapter only once the RecyclerView is wired.
        viewReady = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes, so later loader results skip the adapter and the spinner.
        viewReady = false;
        swipeRefreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home navigates back only while isActive2() returns false. The event still goes to
            // the superclass afterwards.
            if (!isActive2()) {
                getActivity().onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a view that was never built or was already destroyed.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        // Each resume overwrites the static MainActivity.lastPlayedPath with a constant from
        // StringDecoder.
        MainActivity.lastPlayedPath = StringDecoder.decode("", "");
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // A pull starts a fresh full scan. uiHandler stops the spinner when the first result of
        // that scan arrives.
        loadFileList();
    }

    /**
     * One list row. childDirCount and mediaCount stay -1 until the loader's second pass counts a
     * folder, and only that pass sets isEmpty. extra holds media info looked up for video files.
     */
    public class Item {
        public String path;
        public String title;
        public boolean isDirectory;
        public boolean isVideo;
        public boolean isEmpty;
        public int childDirCount = -1;
        public int mediaCount = -1;
        public DataInfo extra;

        /**
         * Shallow copy: the new Item shares the same extra object and string references.
         */
        public Item copy() {
            Item fileItem = new Item();
            fileItem.path = this.path;
            fileItem.title = this.title;
            fileItem.isDirectory = this.isDirectory;
            fileItem.isEmpty = this.isEmpty;
            fileItem.childDirCount = this.childDirCount;
            fileItem.mediaCount = this.mediaCount;
            fileItem.isVideo = this.isVideo;
            fileItem.extra = this.extra;
            return fileItem;
        }
    }

    private class FileViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;
        final ImageView iconView;

        FileViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.w9);
            subtitleView = itemView.findViewById(R.id.it);
            iconView = itemView.findViewById(R.id.nn);
        }
    }

    private class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        FileAdapter() {
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onClick(View v) {
            if (!isAlive()) {
                return;
            }

            // The tag is the Item bound in onBindViewHolder. Folders and videos alike go to
            // MainActivity.playMediaItem, together with the whole current list.
            if (v.getTag() instanceof Item) {
                Item item = (Item) v.getTag();
                MainActivity activity = (MainActivity) getActivity();
                activity.playMediaItem(FileBrowserFragment.this, item, items);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Item item = items.get(position);
            FileViewHolder viewHolder = (FileViewHolder) holder;

            viewHolder.titleView.setText(item.title);
            if (!item.isDirectory) {
                viewHolder.subtitleView.setVisibility(View.GONE);
                viewHolder.iconView.setImageResource(R.drawable.uz);
            } else {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.at);
                // Cleared first because recycled holders would otherwise keep a previous row's
                // text.
                viewHolder.subtitleView.setText("");

                if (item.isEmpty) {
                    viewHolder.subtitleView.setText(R.string.hn);
                } else {
                    // Counts of -1 fail both > 0 tests, so the subtitle stays blank until counting
                    // finishes. Singular or plural resources are chosen by count, and a
                    // StringDecoder separator joins the two parts.
                    StringBuilder builder = new StringBuilder();
                    if (item.childDirCount > 0) {
                        int id = item.childDirCount == 1 ? R.string.gf : R.string.gg;
                        String dirText = getString(id, item.childDirCount);
                        builder.append(dirText);
                    }
                    if (item.mediaCount > 0) {
                        if (builder.length() > 0) {
                            builder.append(StringDecoder.decode("", ""));
                        }

                        int id = item.mediaCount == 1 ? R.string.gb : R.string.gc;
                        String mediaText = getString(id, item.mediaCount);
                        builder.append(mediaText);
                    }

                    // A counted folder holding only non-video files has both counts 0, so it shows
                    // R.string.gb formatted with 0.
                    if (builder.length() == 0 && item.mediaCount == 0) {
                        String mediaText = getString(R.string.gb, 0);
                        builder.append(mediaText);
                    }
                    viewHolder.subtitleView.setText(builder);
                }
            }

            // The tag carries the bound Item to onClick. One adapter instance is the listener for
            // every row.
            viewHolder.itemView.setTag(item);
            viewHolder.itemView.setOnClickListener(this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f4, parent, false);
            return new FileViewHolder(v);
        }
    }

    private void loadFileList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (currentPath == null) {
                    return;
                }
                File dir = new File(currentPath);
                // Keeps directories whose names don't start with a StringDecoder prefix, and files
                // that MediaFiles.isVideoFile accepts. All other files are left out.
                FileFilter fileFilter = new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        boolean b1 = file.isDirectory();
                        String name = file.getName();

                        if (b1) {
                            return !name.startsWith(StringDecoder.decode("", ""));
                        }

                        return MediaFiles.isVideoFile(name);
                    }
                };

                File[] files = dir.listFiles(fileFilter);
                // listFiles returns null when the path is not a readable directory. An empty list
                // is still posted so the list clears and any refresh spinner stops.
                if (files == null) {
                    uiHandler.obtainMessage(0, new ArrayList<Item>(0)).sendToTarget();
                    return;
                }

                boolean any_dir_item = false;
                List<Item> tmpList = new ArrayList<>(files.length);
                // Video rows get their extra info from this database by absolute path, on the
                // background thread.
                MediaInfoDatabase dataCache = new MediaInfoDatabase(ApplicationState.getAppContext());
                for (File f : files) {
                    if (f.exists()) {
                        Item item = new Item();
                        item.path = f.getAbsolutePath();
                        item.title = f.getName();
                        item.isDirectory = f.isDirectory();
                        if (!item.isDirectory) {
                            if (MediaFiles.isVideoFile(item.title)) {
                                item.isVideo = true;
                                item.extra = dataCache.getByName(item.path);
                            }
                        } else {
                            any_dir_item = true;
                        }
                        tmpList.add(item);
                    }
                }

                // 排序
                Collections.sort(tmpList, new Comparator<Item>() {
                    @Override
                    public int compare(Item o1, Item o2) {
                        // Directories sort before files. Within each group, names are compared
                        // lowercased under Locale.ENGLISH, and ties fall back to the exact title.
                        // Example: folder z and files b, A, a sort as z, A, a, b, because A and a
                        // are equal when lowercased and A precedes a exactly.
                        if (o1.isDirectory && !o2.isDirectory) {
                            return -1;
                        } else if (!o1.isDirectory && o2.isDirectory) {
                            return 1;
                        } else {
                            String n1 = o1.title != null ? o1.title.toLowerCase(Locale.ENGLISH) : o1.title;
                            String n2 = o2.title != null ? o2.title.toLowerCase(Locale.ENGLISH) : o2.title;

                            if (!n1.equals(n2)) {
                                return n1.compareTo(n2);
                            }

                            return o1.title != null ? o1.title.compareTo(o2.title) : -1;
                        }
                    }
                });
                // First post: the sorted list shows at once, with folder counts still unset.
                uiHandler.obtainMessage(0, tmpList).sendToTarget();

                // The counting pass runs only when a folder was listed. It works on copies, so the
                // list already handed to the UI thread is not changed from this thread.
                if (any_dir_item) {
                    List<Item> countedList = new ArrayList<>(tmpList.size());
                    for (Item fi : tmpList) {
                        Item copy = fi.copy();
                        countedList.add(copy);

                        if (copy.isDirectory) {
                            // A folder starts as empty with zero counts and stays so if listFiles
                            // returns null or nothing.
                            copy.childDirCount = 0;
                            copy.mediaCount = 0;
                            copy.isEmpty = true;
                            files = new File(copy.path).listFiles();
                            if (files == null || files.length == 0) {
                                continue;
                            }

                            // Any entry makes the folder non-empty, even ones skipped below or
                            // non-video files that add to neither count. Example: one subfolder,
                            // two videos and a text file give childDirCount 1 and mediaCount 2.
                            copy.isEmpty = false;
                            for (File f : files) {
                                if (f.getName().startsWith(StringDecoder.decode("", ""))) {
                                    continue;
                                }
                                if (f.exists()) {
                                    if (f.isDirectory()) {
                                        copy.childDirCount++;
                                    } else if (MediaFiles.isVideoFile(f.getName())) {
                                        copy.mediaCount++;
                                    }
                                }
                            }
                        }
                    }

                    // Second post: items is replaced by the counted copies, in the same order.
                    uiHandler.obtainMessage(0, countedList).sendToTarget();
                }
            }
        }).start();
    }
}
