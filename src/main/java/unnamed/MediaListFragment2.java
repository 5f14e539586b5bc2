/*
 * Shows a list of up to 1000 entries read from MediaInfoDatabase through a MediaFileFilter, along
 * with a cast button and a menu action that clears that store. refresh() queries on a background
 * thread and posts the result to the main thread, where updateList passes it to the adapter
 * created in onCreate. A HistoryChangeEvent, or a MediaChangedEvent with refresh set, reloads at
 * once while the fragment is resumed; otherwise it sets pendingRefresh so that onResume reloads
 * once. The flags resumed, viewCreated and pendingRefresh carry lifecycle state between callbacks,
 * and EventBus registration spans onCreate to onDestroy.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.cast.CastExpandedControlsActivity;

/**
 * Fragment for media list
 */
public class MediaListFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Used both as MainActivity.lastPlayedPath in onResume and as the screen name sent to
     * Analytics in onStop.
     */
    public static final String TAG = StringDecoder.decode("", "");

    /**
     * Set when a change event arrives while not resumed; the next onResume consumes it, and
     * refresh clears it.
     */
    private boolean pendingRefresh;
    /**
     * True between onResume and onPause; decides whether events reload now or wait.
     */
    private boolean resumed;
    /**
     * True from the end of onCreateView until onDestroyView. It gates adapter redraws and
     * cast-button updates, and it picks the thread refresh uses.
     */
    private boolean viewCreated;

    private RecyclerView recyclerView;
    private DataInfoAdapter adapter;
    private AppCompatImageView castButton;

    /**
     * Runs on the main thread. The data is stored even when no view exists, but a redraw happens
     * only with a view, so an adapter attached later in onCreateView already holds the latest
     * items.
     */
    private void updateList(ArrayList items) {
        if (adapter != null && isAlive()) {
            adapter.setData(items);
            if (viewCreated) {
                adapter.refresh();
            }
        }
    }

    /**
     * Runs off the main thread with a cap of 1000 rows. The result is posted back to the main
     * thread because the adapter drives views.
     */
    private void loadItems() {
        MediaInfoDatabase cache = new MediaInfoDatabase(ApplicationState.getAppContext());
        MediaFileFilter filter = new MediaFileFilter();
        ArrayList array = cache.queryFiltered(filter, 1000);
        ApplicationState.getInstance().runOnMainThread(() -> updateList(array));

    }

    /**
     * The flag is cleared before the load is queued, so any event arriving afterwards sets it
     * again and is not lost.
     */
    private void refresh() {
        pendingRefresh = false;
        Runnable runnable = MediaListFragment2.this::loadItems;
        // Before a view exists (the call from onCreate), a new thread runs the load; after that,
        // the database's shared executor runs it.
        if (!viewCreated) {
            new Thread(runnable).start();
        } else {
            MediaInfoDatabase.getExecutor().execute(runnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUiHelper.applyLayout(getActivity(), true,null);

        // Created here rather than in onCreateView so the adapter and its data survive view
        // recreation; onCreateView only reattaches it.
        adapter = new DataInfoAdapter(this, null);

        // viewCreated is still false at this point, so this first load takes the new-thread path.
        refresh();

        // Paired with unregister in onDestroy, so events still arrive while the view is destroyed;
        // handlers must tolerate a missing view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so that only this fragment's menu resource is shown.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.g, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dx, container, false);

        recyclerView = root.findViewById(R.id.ze);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApplicationState.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Requires the host to be an AppCompatActivity with a support action bar; otherwise the
        // cast or the calls below throw.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.y3);

        castButton = root.findViewById(R.id.fj);
        castButton.setOnClickListener(this);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        // Set last, after castButton is assigned, so setCastButtonVisible never runs against a
        // half-built view.
        viewCreated = true;

        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that redraws and cast-button updates stop while the views go away.
        viewCreated = false;
        super.onDestroyView();
        if (recyclerView != null) {
            // The adapter outlives the view, so it is detached, and the RecyclerView reference is
            // dropped.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once isAlive() is false, menu clicks are ignored and reported as unhandled.
        if (!isAlive()) return false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back only when isActive2() is false; either way the item then falls
                // through to super.
                if (!isActive2())
                    getActivity().onBackPressed();
                break;

            case R.id.hx:
                // Confirmation dialog built from a custom layout in which only the title is shown;
                // the content text and the exit view are hidden.
                View customLayout = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
                TextView title = customLayout.findViewById(R.id.ab3);
                TextView content = customLayout.findViewById(R.id.a_i);
                View menuExit = customLayout.findViewById(R.id.acj);

                title.setText(getString(R.string.ev));
                content.setVisibility(View.GONE);
                menuExit.setVisibility(View.GONE);

                new AlertDialog.Builder(requireContext())
                        .setView(customLayout)
                        .setPositiveButton(R.string.es, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rechecked because the button can be pressed after the fragment
                                // is no longer alive.
                                if (!isAlive())
                                    return;
                                MediaInfoDatabase mediaDataCache = new MediaInfoDatabase(ApplicationState.getAppContext());
                                // Clears the whole store, then leaves this screen.
                                mediaDataCache.resetAll();
                                getActivity().onBackPressed();
                            }
                        })
                        .setNegativeButton(R.string.cm, null)
                        .show();

                // Consumes the item at once; the reset happens later, only if the positive button
                // is pressed.
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, change events set pendingRefresh instead of reloading.
        resumed = false;
    }

    /**
     * Delivered on the main thread, so the button can be changed directly; before the view exists
     * the call is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void castConnectedEvent(CastConnectedEvent event) {
        if (event != null) {
            setCastButtonVisible(event.isConnected());
        }
    }

    @Override
    public void onResume() {
        // Set before super.onResume and before any reload.
        MainActivity.lastPlayedPath = TAG;
        super.onResume();
        // Replays at most one reload that was deferred while the fragment was not resumed.
        if (!resumed && pendingRefresh) {
            refresh();
        }
        resumed = true;

        final FragmentActivity actv = getActivity();
        // Only under MainActivity: hides its container and syncs the button with the current
        // connection, covering changes that arrived while there was no view.
        if (actv instanceof MainActivity) {
            MainActivity mainActivity = ((MainActivity) actv);
            mainActivity.setContainerHidden(true);

            setCastButtonVisible(mainActivity.isCastConnected());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The screen is reported to Analytics each time the fragment stops.
        Analytics.trackScreen(TAG);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fj) {
            Analytics.trackEvent(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            if (getActivity() instanceof MainActivity)
            {
                MainActivity main = (MainActivity) getActivity();
                // Click flow: with no connection, nothing happens; with no remote client, it
                // returns. An idle player shows a dialog with the device's friendly name; any
                // other state opens the expanded controls screen.
                if (main.isCastConnected())
                {
                    RemoteMediaClient castSession = main.castSession.getRemoteMediaClient();
                    if (castSession == null)
                        return;
                    if (castSession.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE)
                    {
                        CastDevice device = main.castSession.getCastDevice();
                        if (device != null)
                        {
                            DialogHelper.showInfoDialog(getActivity(), device.getFriendlyName());
                        }
                    }
                    else
                    {
                        startActivity(new Intent(getActivity(), CastExpandedControlsActivity.class));
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryChange(HistoryChangeEvent event) {

        // Any history change triggers a reload, while onRefreshList below reacts only when
        // event.refresh is true.
        if (resumed) {
            refresh();
        } else {
            pendingRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(MediaChangedEvent event) {
        if (event != null && event.refresh) {
            if (resumed) {
                refresh();
            } else {
                pendingRefresh = true;
            }
        }
    }

    /**
     * Ignored before onCreateView finishes and after onDestroyView; false hides the button with
     * GONE, so it takes no layout space.
     */
    public void setCastButtonVisible(boolean visibility) {
        if (viewCreated && castButton != null)
            castButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
