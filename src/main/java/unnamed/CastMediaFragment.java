/*
 * Shows a media folder's items with a cast button, and loads data for them on a background thread
 * that hands its results to a main-thread Handler. loadMedia checks each item path on disk and
 * reads cached DataInfo records, or, when autoStart is set and there is no list, loads the latest
 * folder. The Handler merges those results into mediaGroup and then updates the layout and the
 * empty view. The Handler is created in onCreate, so onCreate must run before any load. busyFlag
 * is true while a load runs, which lets onViewCreated show the refresh spinner, and the cast
 * button's visibility follows cast connection events and MainActivity's cast state.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.cast.CastExpandedControlsActivity;

public class CastMediaFragment extends MediaListFragment7 implements View.OnClickListener {
    /**
     * Returned by getAnalyticsName as this screen's analytics name.
     */
    private static final String keyName = StringDecoder.decode("", "");
    /**
     * When true and no media list exists, loadMedia fetches the latest folder, and a wait dialog
     * is shown until the first result arrives.
     */
    private boolean autoStart = false;
    /**
     * Bound to the looper of the thread that ran onCreate; receives message 0 (a MediaGroup or a
     * path-to-DataInfo map) and message 1 (a set of missing paths).
     */
    private Handler messageHandler;
    private static final String secondaryKeyName = StringDecoder.decode("", "");
    private AppCompatImageView castButton;
    /**
     * Used by swipe refresh and autoStart; runs the load on a new thread rather than on the
     * database executor.
     */
    private void reloadMedia() {
        loadMedia(false);
    }

    /**
     * busyFlag is set before any work and cleared by the task just before it posts results, or at
     * once when there is nothing to load. reload=true runs the task on MediaInfoDatabase's
     * executor, and false starts a fresh Thread.
     */
    private void loadMedia(boolean reload) {
        Runnable task = null;
        busyFlag.set(true);
        if(mediaGroup != null && mediaGroup.mediaList != null && !mediaGroup.mediaList.isEmpty()) {
            List<MediaInfo> mediaList = mediaGroup.mediaList;
            // Paths are copied on the calling thread, so the background task iterates a fixed
            // snapshot instead of the live mediaList.
            ArrayList<String> paths = new ArrayList<>(mediaList.size());
            for(MediaInfo mediaInfo: mediaList) {
                String path = mediaInfo.i();
                paths.add(path);
            }
            task = new Runnable() {
                public void run() {
                    MediaInfoDatabase mediaCache = new MediaInfoDatabase(ApplicationState.getAppContext());
                    HashMap<String, DataInfo> cachedInfoMap = new HashMap();
                    // Created only when a path is missing, so message 1 is sent only if at least
                    // one item is gone.
                    HashSet<String> deletedPaths = null;
                    for(String path: paths) {
                        // Paths that fail the existence check are collected as deleted. Existing
                        // paths are looked up in the cache by path, and only non-null records are
                        // kept.
                        if(!FileUtils.existsWithType(path, false)) {
                            if(deletedPaths == null) {
                                deletedPaths = new HashSet();
                            }
                            deletedPaths.add(path);
                        }
                        else {
                            DataInfo mediaInfx = mediaCache.getByName(path);
                            if(mediaInfx != null) {
                                cachedInfoMap.put(path, mediaInfx);
                            }
                        }
                    }
                    busyFlag.set(false);
                    if(deletedPaths != null) {
                        // Message 1 is queued before message 0 on the same Handler, so missing
                        // items are removed before the cached info is applied and the layout is
                        // refreshed.
                        messageHandler.obtainMessage(1, deletedPaths).sendToTarget();
                    }
                    messageHandler.obtainMessage(0, cachedInfoMap).sendToTarget();
                }
            };
        }
        else if(autoStart) {
            task = new Runnable() {
                public void run() {
                    // autoStart with no list: the Handler replaces mediaGroup with the folder
                    // loaded here.
                    MediaGroup wz = MediaQueue.loadLatestFolder();
                    busyFlag.set(false);
                    messageHandler.obtainMessage(0, wz).sendToTarget();
                }
            };
        }
        else {
            // Nothing to load, so the flag is cleared at once and onViewCreated will not show a
            // spinner.
            busyFlag.set(false);
        }
        if(task != null) {
            if(reload) {
                MediaInfoDatabase.getExecutor().execute(task);
            }
            else {
                new Thread(task).start();
            }
        }
    }

    /**
     * Fields are set directly on the new instance, so mediaGroup and autoStart are in place before
     * any lifecycle method runs.
     */
    public static CastMediaFragment newInstance(MediaGroup mediaGroup, boolean autoStart) {
        CastMediaFragment fragment = new CastMediaFragment();
        fragment.mediaGroup = mediaGroup;
        fragment.autoStart = autoStart;
        return fragment;
    }

    public void setCastButtonVisible(boolean visible) {
        // castButton is assigned in onCreateView, so calls made before the view exists do nothing.
        if(viewCreated && castButton != null) castButton.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Analytics.log(StringDecoder.decode("", ""));
        super.onCreate(bundle);
        messageHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Results that arrive after the fragment is no longer alive are dropped.
                if(!isAlive()) return;
                Object data = message.obj;
                // The autoStart result replaces the whole group, and the current sort options are
                // reapplied to it.
                if(data instanceof MediaGroup) {
                    mediaGroup = (MediaGroup)data;
                    applySortOptions();
                }
                else if(data instanceof HashMap) {
                    if(mediaGroup != null) {
                        List<MediaInfo> mediaInfos = mediaGroup.mediaList;
                        if(mediaInfos != null) {
                            HashMap<String, DataInfo> mediaInfoMap = (HashMap<String, DataInfo>)data;
                            for(MediaInfo mediaInfo: mediaInfos) {
                                String path = mediaInfo.i();
                                if(path != null) {
                                    Object dataInfo = mediaInfoMap.get(path);
                                    if(dataInfo instanceof DataInfo) {
                                        mediaInfo.setDataInfo((DataInfo)dataInfo);
                                    }
                                }
                            }
                        }
                    }
                }
                else if(message.what == 1 && data instanceof HashSet) {
                    MediaListFragment7.removeMatchingItems(mediaGroup.mediaList, (HashSet<String>)data);
                }
                // Every message ends here: when the view exists, the layout is refreshed and the
                // empty view is toggled by the item count.
                if(viewCreated) {
                    setupLayoutManager();
                    if(mediaGroup.size() != 0) {
                        hideEmptyView();
                    }
                    else {
                        showEmptyView();
                    }
                }
                if(swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // Closes the wait dialog that onViewCreated opened for autoStart.
                if(autoStart) {
                    dismissWaitDialog();
                }
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.f, menu);
        // The view-mode item's icon is chosen by indexing viewModeIcons with the current viewMode.
        menu.findItem(R.id.a5h).setIcon(viewModeIcons[viewMode]);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        setupLayoutManager();
        // Makes the next onResume consume refreshedIds and reload.
        needsRefresh = true;
        castButton = view.findViewById(R.id.fj);
        castButton.setOnClickListener(this);
        // Spinner updates in the Handler and in onViewCreated check swipeRefresh for null, so they
        // are skipped while it stays cleared.
        swipeRefresh = null;
        actionBar = ((androidx.appcompat.app.AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        if(mediaGroup != null) {
            // The root group gets a fixed string title; any other group is titled with its name.
            if(mediaGroup.isRoot) {
                actionBar.setTitle(R.string.vz);
            }
            else {
                actionBar.setTitle(mediaGroup.name);
            }
        }
        SystemUiHelper.applyLayout(getActivity(), true, null);
        return view;
    }

    @Override
    protected void startDeletion(List<String> list, Runnable callback) {
        // Each UI step in the callbacks is guarded by isAlive. deleteTask is cleared when the task
        // ends, and a permission request first closes the wait dialog and then asks with request
        // code 243.
        deleteTask = new DeleteTask(list, new DeleteTask.Callback() {
            @Override
            public void onPermissionRequired() {
                if(!isAlive()) return;
                if(deleteTask != null) {
                    dismissWaitDialog();
                    deleteTask.requestPermission(CastMediaFragment.this, 243);
                }
            }

            @Override
            public void onStarted() {
                if(!isAlive()) return;
                showWaitDialog(R.string.gv, true);
            }

            @Override
            public void onDeleted() {
                // deleteTask is cleared before the alive check, so a finished task is released
                // even after the fragment is gone.
                deleteTask = null;
                if(!isAlive()) return;
                dismissWaitDialog();
                exitSelection();
            }

            @Override
            public void onCancelled() {
                deleteTask = null;
            }

            @Override
            public void onFailed() {
                deleteTask = null;
                if(!isAlive()) return;
                dismissWaitDialog();
                exitSelection();
                // On failure the fragment leaves selection mode and then shows an alert.
                new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle(R.string.gy).setMessage(R.string.gz).setPositiveButton(R.string.t6, null).show();
            }
        });
        deleteTask.start(true);
    }

    @Override
    protected void exitSelection() {
        super.exitSelection();
        // Resets the up indicator and the title to the folder's, then shows the empty view if the
        // group is null or empty.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        if(mediaGroup != null) actionBar.setTitle(mediaGroup.name);
        if(mediaGroup == null || mediaGroup.size() == 0) showEmptyView();
        else hideEmptyView();
    }

    @Override
    protected int getInitialScrollIndex() {
        // Returns -2 when nothing is highlighted. Otherwise it returns the index of the first item
        // whose path equals the highlighted one, or 0 if none matches; for example, a match on the
        // third item gives 2.
        if(highlightedItem == null) return -2;
        int position = 0;
        for(int i = 0; i < mediaGroup.mediaList.size(); i++) {
            if(highlightedItem.i().equals(mediaGroup.mediaList.get(i).i())) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    protected String getAnalyticsName() {
        return keyName;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(!isAlive()) return false;
        String key;
        switch(menuItem.getItemId()) {
            case android.R.id.home:
                // Home leaves selection mode first; only outside selection mode does it act as
                // back.
                if(inSelectionMode) exitSelection();
                else if(isAlive()) getActivity().onBackPressed();
                return true;
            case R.id.a3n: {
                showDisplayOptionsDialog();
                return true;
            }
            case R.id.a5h: {
                // Cycles the view mode through 0, 1 and 2: the stored mode plus one wraps at 3, so
                // a stored 2 becomes 3 and then 0, and a stored 0 becomes 1. Before the view
                // exists, the tap falls through to the superclass.
                if(!viewCreated) break;
                key = StringDecoder.decode("", "");
                viewMode = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getInt(key, 0) + 1;
                if(viewMode % 3 == 0) viewMode = 0;
                ToastUtils.showToastRes(viewModeLabels[viewMode]);
                // The new mode is saved, so the next tap continues from it, and the icon and
                // layout are updated to match.
                PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().putInt(key, viewMode).apply();
                menuItem.setIcon(viewModeIcons[viewMode]);
                setupLayoutManager();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Selection mode swaps the visible menu group from mf to mh.
        if(inSelectionMode) {
            menu.setGroupVisible(R.id.mf, false);
            menu.setGroupVisible(R.id.mh, true);
        }
        else {
            menu.setGroupVisible(R.id.mf, true);
            menu.setGroupVisible(R.id.mh, false);
        }
        // The a3n options item is hidden for the root group.
        if(mediaGroup != null && mediaGroup.isRoot) {
            MenuItem item = menu.findItem(R.id.a3n);
            if(item != null) item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Delivered on the main thread, so the button's visibility is changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void castConnectedEvent(CastConnectedEvent event) {
        if(event != null) {
            setCastButtonVisible(event.isConnected());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Only when hosted by MainActivity: hides its container and syncs the cast button with the
        // current connection.
        if(activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)activity;
            mainActivity.setContainerHidden(true);
            setCastButtonVisible(mainActivity.isCastConnected());
        }
        // Runs once per needsRefresh. It removes the items in refreshedIds, notifies the adapter
        // only if something was removed, clears the set, and reloads on the database executor.
        if(needsRefresh) {
            needsRefresh = false;
            HashSet<String> itemsToDelete = refreshedIds;
            if(itemsToDelete != null) {
                if(MediaListFragment7.removeMatchingItems(mediaGroup.mediaList, itemsToDelete)) {
                    adapter.notifyDataSetChanged();
                    if(mediaGroup.size() == 0) {
                        showEmptyView();
                    }
                }
                refreshedIds = null;
            }
            loadMedia(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String action = StringDecoder.decode("", "");
        String labelData;
        String labelKey;
        // DeviceChecks.check selects which label pair is decoded for the session label.
        if(DeviceChecks.check()) {
            labelData = "";
            labelKey = "";
        }
        else {
            labelData = "";
            labelKey = "";
        }
        Analytics.trackSession(action, StringDecoder.decode(labelData, labelKey));
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If a load is still running, the spinner is started after layout. The flag is checked
        // again because the load may finish before the posted code runs.
        if(busyFlag.get()) {
            if(swipeRefresh != null) {
                swipeRefresh.post(new Runnable() {
                    public void run() {
                        if(swipeRefresh != null && busyFlag.get()) {
                            swipeRefresh.setRefreshing(true);
                        }
                    }
                });
            }
        }
        else if(mediaGroup != null && mediaGroup.size() != 0) {
            hideEmptyView();
        }
        else {
            showEmptyView();
        }
        // autoStart shows a wait dialog and starts a load; the Handler closes the dialog when the
        // result arrives.
        if(autoStart) {
            showWaitDialog(R.string.nv, false);
            reloadMedia();
        }
    }

    @Override
    public void onClick(View v) {
        // While a cast session is connected, an idle remote player shows the device's friendly
        // name in a dialog, and any other player state opens the expanded controls screen.
        if(v.getId() == R.id.fj) {
            String action = StringDecoder.decode("", "");
            String label = StringDecoder.decode("", "");
            Analytics.trackEvent(action, label);
            if(getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity)getActivity();
                if(mainActivity.isCastConnected()) {
                    RemoteMediaClient castSession = mainActivity.castSession.getRemoteMediaClient();
                    if(castSession != null) {
                        int mode = castSession.getPlayerState();
                        if(mode == MediaStatus.PLAYER_STATE_IDLE) {
                            CastDevice castDevice = mainActivity.castSession.getCastDevice();
                            if(castDevice != null) {
                                DialogHelper.showInfoDialog(getActivity(), castDevice.getFriendlyName());
                            }
                        }
                        else {
                            Intent intent = new Intent(getActivity(), CastExpandedControlsActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        reloadMedia();
    }

    public void setCurrentMedia(MediaInfo currentMedia) {
        // Read by getInitialScrollIndex to choose the starting scroll position.
        this.highlightedItem = currentMedia;
    }
}
