/*
 * Shows the playback history as a vertical list and keeps it in step with history, data-refresh
 * and cast-state events delivered through EventBus. onCreate builds the adapter and starts
 * reloadHistory before any view exists, so the first query can finish before onCreateView attaches
 * the adapter. reloadHistory queries the store off the main thread, marks favourites, fills in
 * field c for some entries from the selected media group, and then posts the list to the adapter
 * on the main thread. Events that arrive while the fragment is paused only set pendingReload, and
 * onResume consumes it. EventBus registration happens in onCreate and is undone in onDestroy.
 */
package org.videolan.vlc.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.ad.full.ShowFullScreenAdUtil;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.cast.CastExpandedControlsActivity;
import org.videolan.vlc.content.HistoryFilter;
import org.videolan.vlc.content.MediaListCache;
import org.videolan.vlc.content.VideoFavoriteManager;
import org.videolan.vlc.content.DataInfoStore;

import unnamed.Analytics;
import unnamed.ApplicationState;
import unnamed.CastStateEvent;
import unnamed.DataChangedEvent;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.HistoryAdapter;
import unnamed.HistoryChangedEvent;
import unnamed.MediaGroup;
import unnamed.StringLookup;
import org.greenrobot.eventbus.Subscribe;
public class HistoryListFragment extends BaseFragment implements View.OnClickListener {

    /** Page tag reported to MainActivity and analytics. */
    public static final String historyPageId = StringLookup.decode("", "");


    /**
     * True from the end of onCreateView until onDestroyView; it decides which thread a reload runs
     * on and whether the adapter is notified or the cast button is touched.
     */
    private boolean viewCreated;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Set by openItem so that the next onResume reloads the list after the user comes back from
     * the opened item.
     */
    private boolean returningFromPlayer = false;
    /**
     * True between onResume and onPause; event handlers defer reloads while it is false.
     */
    private boolean resumed;
    private boolean pendingReload;
    private AppCompatImageView castButton;
    /**
     * True from the start of reloadHistory until its background task has posted the result;
     * onResume reads it to avoid starting a second load.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);


    private void reloadHistory() {
        // Cleared first, so any deferred reload counts as done once this load starts.
        pendingReload = false;
        loading.set(true);
        Runnable load = () -> {
            // The query returns at most 1000 history entries.
            ArrayList<DataInfo> result = new DataInfoStore(ApplicationState.getAppContext()).query(new HistoryFilter(), 1000);
            HashMap<String, String> childPathMap = new HashMap<>();
            //skip invalid entries and collect the paths whose value has to be resolved
            for (DataInfo dataInfo : result) {
                if (dataInfo == null || android.text.TextUtils.isEmpty(dataInfo.b)) continue;
                // k is recomputed on every load from the favourites manager: 1 for a favourite, 0
                // otherwise.
                dataInfo.k = VideoFavoriteManager.getInstance().isFavorite(dataInfo.b) ? 1 : 0;
                // An entry qualifies when b starts with a looked-up prefix and c is empty or
                // contains a looked-up marker; the empty string is only a placeholder, because the
                // later lookups test for a non-null value.
                if (dataInfo.b.startsWith(StringLookup.decode("", ""))) {
                    if (android.text.TextUtils.isEmpty(dataInfo.c) || dataInfo.c.contains(StringLookup.decode("", ""))) {
                    childPathMap.put(dataInfo.b, "");
                    }
                }
            }

            //now fill in the values found in the selected media group
            if (!childPathMap.isEmpty()) {
                List<MediaGroup> mediaInfos = MediaListCache.getAll();
                if (mediaInfos != null && !mediaInfos.isEmpty()) {
                    List<MediaInfo> childList = null;
                    // Iterates a snapshot of the cached groups rather than the shared cached list
                    // itself.
                    List<MediaGroup> mediaInfosCopy = new ArrayList<>(mediaInfos);
                    for (MediaGroup item : mediaInfosCopy) {
                        // Only the first selected group is searched; when no group is selected,
                        // childList stays null and no value is resolved.
                        if (item.selected) {
                            childList = item.getMediaInfos();
                            break;
                        }
                    }
                    if (childList != null && !childList.isEmpty()) {
                        for (MediaInfo mediaInfo : childList) {
                            // Only paths already in the map are overwritten with f(), so the map
                            // never grows with unrelated media.
                            if (childPathMap.get(mediaInfo.g()) != null) {
                                childPathMap.put(mediaInfo.g(), mediaInfo.f());
                            }
                        }
                    }
                    // This second pass runs only when the cache is non-empty; an entry whose path
                    // was not found still maps to the placeholder, so its c is set to that empty
                    // string.
                    for (DataInfo dataInfo : result) {
                        if (dataInfo == null || android.text.TextUtils.isEmpty(dataInfo.b)) continue;
                        String childPath = childPathMap.get(dataInfo.b);
                        if (null != childPath) {
                            dataInfo.c = childPath;
                        }
                    }
                }
            }

            // The adapter is updated on the main thread and only while the fragment is alive;
            // without a view the items are only stored, and they appear once onCreateView attaches
            // the adapter.
            ApplicationState.getInstance().runOnMainThread(() -> {
                if (adapter != null && isAlive()) {
                    adapter.setItems(result);
                    if (viewCreated) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // Cleared as soon as the UI update has been posted, not when it has run.
            loading.set(false);
        };
        // The first call comes from onCreate, before any view exists, and runs on a new thread;
        // later calls share the store's executor.
        if (!viewCreated) {
            new Thread(load).start();
        } else {
            DataInfoStore.getExecutor().execute(load);
        }
    }

    public void openItem(DataInfo dataInfo) {
        // Makes the next onResume reload the list; the cast below assumes the host is
        // MainActivity.
        returningFromPlayer = true;
        ((MainActivity) getActivity()).openHistoryItem(this, dataInfo);
    }

    public void setCastButtonVisible(boolean visible) {
        // Does nothing before onCreateView, so onResume repeats the check once the view exists.
        if (viewCreated && null != castButton) {
            castButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void castConnectedEvent(CastStateEvent event) {
        if (null != event) {
            setCastButtonVisible(event.isConnected());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_casting) {
            Analytics.logEvent(StringLookup.decode("", ""));
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                // A tap while no cast session is connected does nothing.
                if (!MainActivity.isCastConnected()) {
                    return;
                }
                RemoteMediaClient remoteMediaClient = MainActivity.castSession.r();
                if (null != remoteMediaClient) {
                    // An idle remote player shows the device dialog; any other player state opens
                    // the expanded cast controls.
                    if (remoteMediaClient.m() == MediaStatus.PLAYER_STATE_IDLE) {
                        CastDevice castDevice = MainActivity.castSession.q();
                        if (null != castDevice) {
                            DialogHelper.showCastDevice(getActivity(), castDevice.f1());
                        }
                    } else {
                        startActivity(new Intent(getActivity(), CastExpandedControlsActivity.class));
                    }
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowFullScreenAdUtil.j(getActivity(), true, null);
        // The adapter must exist before reloadHistory, or the posted result would be dropped by
        // the null check.
        adapter = new HistoryAdapter(this);
        reloadHistory();
        // Registered after the first reload has started; it stays registered until onDestroy, even
        // while the view is destroyed.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Clears entries already in the menu before inflating, so the history menu replaces
            // them rather than adding to them.
            menu.clear();
        }
        inflater.inflate(R.menu.menu_history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ApplicationState.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter made in onCreate may already hold loaded items.
        recyclerView.setAdapter(adapter);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.v(true);
        actionBar.x(true);
        actionBar.B(R.drawable.ic_back);
        actionBar.E(null);
        actionBar.F(R.string.search_history);
        castButton = view.findViewById(R.id.btn_casting);
        castButton.setOnClickListener(this);
        setHasOptionsMenu(true);
        // Set last, so the cast button and adapter notifications are used only after the view is
        // fully bound.
        viewCreated = true;
        return view;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleared before teardown, so a load that finishes later updates the adapter without
        // notifying a detached list.
        viewCreated = false;
        super.onDestroyView();
        if (recyclerView != null) {
            // The adapter is detached but kept, so a recreated view reuses it with its current
            // items.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryChange(HistoryChangedEvent change) {
        // While paused the reload is only recorded; onResume runs it.
        if (resumed) {
            reloadHistory();
        } else {
            pendingReload = true;
        }
    }

    /**
     * 添加顶部清空数据菜单
     *
     * @param item 当前点击的item icon
     * @return 是否被消费，消费不传递
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) return false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The fragment's own back handling runs first; the activity's back press runs only
                // if that returns false.
                if (!handleBackPress())
                    getActivity().onBackPressed();
                break;
            case R.id.clear:
                //clear the history
                DialogHelper.showConfirmDialog(getActivity(), getString(R.string.clear_all_dialog_title), R.string.cancel, R.string.clear, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) return;
                        DataInfoStore dataInfoStore = new DataInfoStore(ApplicationState.getAppContext());
                        dataInfoStore.clearAll();
                        getActivity().onBackPressed();
                    }
                });
                // The clear item is reported as consumed at once, before the user answers the
                // dialog.
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(DataChangedEvent event) {
        // Only events with refresh set cause a reload; others are ignored.
        if (event != null && event.refresh) {
            if (resumed) {
                reloadHistory();
            } else {
                pendingReload = true;
            }
        }
    }

    @Override
    public void onResume() {
        // The page tag is published before super.onResume.
        MainActivity.currentPageTag = historyPageId;
        super.onResume();
        // A reload deferred by an event runs here, once, before resumed becomes true.
        if (!resumed && pendingReload) {
            reloadHistory();
        }
        resumed = true;
        FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof MainActivity) {
            ((MainActivity) activity).setChildPageShowing(true);
            setCastButtonVisible(MainActivity.isCastConnected());
        }
        if (returningFromPlayer) {
            returningFromPlayer = false;
            // If the deferred reload above has just started, loading is already true, so a return
            // from the player with pendingReload also set still runs only one load.
            if (!loading.get()) {
                reloadHistory();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(historyPageId, "");
    }

}
