/*
 * Screen that lists media folders, each with a checkbox, and keeps a set of lowercase excluded
 * paths in SharedPreferences. reloadItems builds the rows on a worker thread from saved paths plus
 * stored and previously excluded entries. It passes the list to the handler created in onCreate,
 * which swaps items and refreshes the adapter only while a view exists. Each row click flips an
 * item and writes the set at once. The dirty flag then makes onDestroyView post one
 * MediaChangedEvent. MediaFileFilter reads the same stored set through getExcludedSet.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

public class ExcludedFoldersFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    // 文件夹名称的显示替换表
    public static final Map<String, String> replacements = new HashMap<String, String>(3);

    /** 当前显示的项目列表 */
    private List<ExcludedItem> items;
    /** 将后台加载的列表交回主线程 */
    private Handler handler;
    /** 列表项是否被修改过 */
    private boolean dirty;
    /** 视图是否可见 */
    private boolean adapterVisible;
    /** 支持下拉刷新的布局 */
    private SwipeRefreshLayout refreshLayout;
    private boolean darkMode;
    /** 列表Adapter */
    private ItemAdapter adapter;
    /** 操作栏 */
    private ActionBar actionBar;
    /** 首次加载时已排除的文件夹；取消排除后仍保留在列表中 */
    private Set<String> pendingExcluded = null;

    /**
     * 从 SharedPreferences 加载已排除的文件夹集合
     *
     * @return 已排除的文件夹集合，未保存过时为 null
     */
    public static Set<String> loadExcludedSet() {
        // getStringSet returns null when nothing was ever saved. Its returned set must not be
        // modified, which is why every writer below copies it before editing.
        SharedPreferences pref = ApplicationState.getAppContext()
                .getSharedPreferences(StringDecoder.decode("", ""), Context.MODE_PRIVATE);
        return pref.getStringSet(StringDecoder.decode("", ""), null);
    }

    /**
     * 获取已排除的文件夹集合。
     *
     * @param includeExcluded 若为 {@code true} 将返回实际集合，否则返回空集合
     */
    public static Set<String> getExcludedSet(boolean includeExcluded) {
        // false returns an immutable empty set; true returns the stored set, or null if none
        // exists.
        if (includeExcluded)
            return loadExcludedSet();
        else
            return Collections.emptySet();
    }

    /**
     * 重新加载界面显示的文件夹列表。
     */
    private void reloadItems() {
        // The snapshot is taken on the calling thread, so the worker sees one fixed map even if
        // replacements changes meanwhile.
        final Map<String, String> rep = new HashMap<String, String>(replacements);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ExcludedItem> newItems
                        = new ArrayList<ExcludedItem>(items == null ? 0 : items.size());
                Set<String> excluded = loadExcludedSet();
                // Working copy of the lowercase stored entries. Entries matched by a saved path
                // are removed below, so only unmatched ones become extra rows.
                Set<String> lazyExcluded
                            = excluded == null ? new HashSet<String>() : new HashSet<String>(excluded);
                // The first run records the stored set; later runs merge that record back in.
                if (pendingExcluded == null) {
                    pendingExcluded = new HashSet<String>(lazyExcluded);
                } else {
                    lazyExcluded.addAll(pendingExcluded);
                }
                List<String> paths = MediaQueue.readSavedPaths();
                if (paths != null) {
                    for (String s : paths) {
                        // state becomes the item's excluded field. It is true when the path is
                        // absent from the stored set, or when nothing is stored. Example: stored
                        // {"/a/b"} and saved ["/A/B", "/c"] give ("/A/B", false) and ("/c", true),
                        // and "/a/b" leaves lazyExcluded.
                        boolean state = excluded == null
                                || !excluded.contains(s.toLowerCase(Locale.ENGLISH));
                        ExcludedItem item = new ExcludedItem(s, state);
                        newItems.add(item);
                        if (!state)
                            lazyExcluded.remove(s.toLowerCase(Locale.ENGLISH));
                    }
                }
                // What remains here are stored or pending folders that no saved path matched. They
                // are listed under their lowercase form.
                if (!lazyExcluded.isEmpty()) {
                    Iterator<String> it = lazyExcluded.iterator();
                    while (it.hasNext()) {
                        String s = it.next();
                        boolean state = excluded == null
                                || !excluded.contains(s.toLowerCase(Locale.ENGLISH));
                        ExcludedItem item = new ExcludedItem(s, state);
                        newItems.add(item);
                    }
                }
                if (!rep.isEmpty()) {
                    for (ExcludedItem item : newItems) {
                        // Only name is replaced; path stays the key used for storage.
                        String s = rep.get(item.name);
                        if (s != null)
                            item.name = s;
                    }
                }
                // Order follows the possibly replaced name, through MediaQueue.compareNames.
                Collections.sort(newItems);
                // Sends what 0 with the new list as obj. handleMessage applies it on the handler's
                // looper thread.
                handler.obtainMessage(0, newItems).sendToTarget();
            }
        }).start();
    }

    /**
     * 从排除列表中移除一个路径
     *
     * @param path 待移除的路径
     */
    private static void removeExcluded(String path) {
        // No-op for a null path or when no set was ever stored.
        if (path == null) return;
        Set<String> ex = loadExcludedSet();
        if (ex == null) return;
        Set<String> nex = new HashSet<String>(ex);
        // Lowercasing with Locale.ENGLISH matches how every entry is stored, regardless of the
        // device locale.
        nex.remove(path.toLowerCase(Locale.ENGLISH));
        SharedPreferences pref = ApplicationState.getAppContext()
                .getSharedPreferences(StringDecoder.decode("", ""), Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background.
        pref.edit().putStringSet(StringDecoder.decode("", ""), nex).apply();
    }

    /**
     * 向排除列表中添加一个路径
     *
     * @param path 待添加的路径
     */
    private static void addExcluded(String path) {
        if (path == null) return;
        Set<String> ex = loadExcludedSet();
        Set<String> nex;
        // With nothing stored yet, the first exclusion starts a new set.
        if (ex == null)
            nex = new HashSet<String>();
        else
            nex = new HashSet<String>(ex);
        nex.add(path.toLowerCase(Locale.ENGLISH));
        SharedPreferences pref = ApplicationState.getAppContext()
                .getSharedPreferences(StringDecoder.decode("", ""), Context.MODE_PRIVATE);
        pref.edit().putStringSet(StringDecoder.decode("", ""), nex).apply();
    }

    /**
     * 批量添加路径到排除列表
     *
     * @param paths 待添加的路径集合
     */
    public static void addAllExcluded(Set<String> paths) {
        if (paths == null) return;
        Set<String> ex = loadExcludedSet();
        Set<String> nex;
        if (ex == null)
            nex = new HashSet<String>();
        else
            nex = new HashSet<String>(ex);
        // A null element throws NullPointerException here, before anything is written.
        for (String s : paths)
            nex.add(s.toLowerCase(Locale.ENGLISH));
        SharedPreferences pref = ApplicationState.getAppContext()
                .getSharedPreferences(StringDecoder.decode("", ""), Context.MODE_PRIVATE);
        pref.edit().putStringSet(StringDecoder.decode("", ""), nex).apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the looper of the thread running onCreate, which is the main thread for
        // fragment callbacks. So items and the adapter change only there.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Fragment 可能在 detach 后仍有消息抵达，这里要防护
                if (!isAlive())
                    return;

                super.handleMessage(msg);
                if (msg.obj != null) {
                    items = (List<ExcludedItem>) msg.obj;
                    // adapterVisible is true only between onCreateView and onDestroyView, so the
                    // adapter is not notified without a view.
                    if (adapterVisible)
                        adapter.notifyDataSetChanged();
                    // Ends the spinner shown by a pull-to-refresh once the new list is in place.
                    if (refreshLayout != null && refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
            }
        };
        darkMode = DarkModeHelper.isEnabled();

        adapter = new ItemAdapter();

        // Skipped when items already holds a list.
        if (items == null) {
            reloadItems();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dz, container, false);
        RecyclerView recv = (RecyclerView) v.findViewById(R.id.ze);
        recv.setLayoutManager(new LinearLayoutManager(ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false));
        recv.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.k);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.ic, R.color.id, R.color.ie);
        // Requires the host to be an AppCompatActivity with a support action bar. The back arrow
        // and title are reset each time the view is created.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.oj);
        setHasOptionsMenu(true);
        // Each new view starts clean; a checkbox click sets dirty again.
        dirty = false;
        adapterVisible  = true;
        return v;
    }

    @Override
    public void onDestroyView() {
        adapterVisible = false;
        super.onDestroyView();
        // Posted only if at least one checkbox changed, so subscribers hear about the changes
        // once, when the view goes away, rather than on every click.
        if (dirty)
            EventBus.getDefault().post(new MediaChangedEvent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive())
            return false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Back is triggered only when isActive2() is false. In either case the item still
                // goes on to the superclass.
                if (!isActive2()) {
                    getActivity().onBackPressed();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view may not exist yet, so the null check is needed. The spinner is stopped so it
        // does not stay running across the pause.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        MainActivity.lastPlayedPath = StringDecoder.decode("", "");
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // A pull reloads everything; the handler clears the spinner when the list arrives.
        reloadItems();
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {

        @Override
        public int getItemCount() {
            // Returns zero until the first worker result arrives.
            return items != null ? items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fk, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ExcludedItem item = items.get(position);
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.title.setText(item.name);
            // The row is checked and struck through when the excluded field is false, that is,
            // when the path is in the stored set. Both flag branches are needed because recycled
            // holders keep the paint flags of their previous row.
            vh.checkBox.setChecked(!item.excluded);
            if (item.excluded)
                vh.title.getPaint().setFlags(vh.title.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            else
                vh.title.getPaint().setFlags(vh.title.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The tag carries the bound position so the shared click listener knows which item was
            // hit.
            vh.checkBox.setTag(position);
            vh.checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isAlive())
                return;
            if (v.getTag() instanceof Integer) {
                int position = (Integer) v.getTag();
                // The bounds check drops clicks whose tag refers to a position in a list that has
                // since been replaced by a shorter one.
                if (items != null && position >= 0 && position < items.size()) {
                    ExcludedItem item = items.get(position);
                    item.excluded = !item.excluded;
                    String path = item.path;
                    // After the flip, a false field means the folder now belongs in the stored
                    // set, so it is added; true removes it. Storage is keyed by path, not by the
                    // displayed name.
                    if (!item.excluded) {
                        addExcluded(path);
                    } else {
                        removeExcluded(path);
                    }
                    if (adapter != null)
                        adapter.notifyItemRangeChanged(position, 1);
                    dirty = true;
                }
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final CheckableImageView checkBox;

        ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.w9);
            checkBox = (CheckableImageView) itemView.findViewById(R.id.n7);
        }
    }

    /**
     * Ordering follows name, which may be display text, while path keeps the constructor string
     * for storage.
     */
    private class ExcludedItem implements Comparable<ExcludedItem> {

        public String name;
        public final String path;
        public boolean excluded;

        ExcludedItem(String name, boolean excluded) {
            this.name = name;
            this.path = name;
            this.excluded = excluded;
        }

        @Override
        public int compareTo(ExcludedItem another) {
            return MediaQueue.compareNames(name, another.name);
        }
    }
}
