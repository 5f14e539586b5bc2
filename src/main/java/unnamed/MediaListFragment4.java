/*
 * Shows media groups in pick mode, filled from background scan results. onCreate installs a
 * main-looper handler that MediaQueue posts batches to. Each accepted message edits items, and
 * applyLoadedItems then shows items' head as mediaGroup. onViewCreated seeds items from pending or
 * cached lists before starting the scan. onDestroyView saves the shown group, and onDestroy
 * unregisters the handler. onPause and onResume work together to show a PIN lock screen when the
 * user comes back, and the status text's look follows whether any ids are selected.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import org.videolan.vlc.application.BaseActivity;

public class MediaListFragment4 extends MediaListFragment7 implements View.OnClickListener {

    /**
     * Working list built from handler messages. Only its first element is ever displayed.
     */
    private final List<MediaGroup> items = new ArrayList<>();
    private TextView statusText;

    private Handler handler;
    /**
     * Armed in onPause and used up in onResume to show the lock screen.
     */
    private boolean pendingRefresh = false;

    private void startLoading() {
        // Results arrive later as messages to handler, not as a return value.
        MediaQueue.scanInBackground(true, true, busyFlag);
    }

    private void applyLoadedItems() {
        // An empty list leaves the current mediaGroup and empty-view state as they are.
        if (items == null || items.isEmpty()) return;

        mediaGroup = items.get(0);
        applySortOptions();
        // The adapter is refreshed only once the view exists. Otherwise the new group is picked up
        // when the view is built.
        if (viewCreated && adapter != null) adapter.notifyDataSetChanged();

        if (mediaGroup != null && mediaGroup.size() > 0) hideEmptyView();
        else showEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickMode = true;
        // Bound to the creating thread's looper, so every message changes items on that thread.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after the fragment is no longer alive are dropped.
                if (!isAlive()) return;
                switch (msg.what) {
                    // first batch, taken only while nothing is loaded yet
                    case 2752:
                        if (!items.isEmpty()) return;
                        items.addAll((List<? extends MediaGroup>) msg.obj);
                        break;
                    // full replacement of the list
                    case 2753:
                        // Anything other than a List payload is ignored. arg1 equal to 1 also
                        // merges hidden items into the new list.
                        if (!(msg.obj instanceof List)) return;
                        items.clear();
                        items.addAll((List<? extends MediaGroup>) msg.obj);
                        if (msg.arg1 == 1) MediaQueue.mergeHiddenItems(items);
                        break;
                    // rescan finished
                    case 2754:
                        // Only closes the wait dialog and clears the missing-file keys. It returns
                        // without calling applyLoadedItems.
                        dismissWaitDialog();
                        AssetItem.missingFileKeys.clear();
                        return;
                    // new head group followed by further groups
                    case 2755:
                        if (!(msg.obj instanceof MediaPair)) return;
                        MediaPair pair = (MediaPair) msg.obj;

                        List<? extends MediaGroup> list = (List<? extends MediaGroup>) pair.first;
                        MediaGroup group = (MediaGroup) pair.second;

                        // Example: with items [placeholder A, B] the result is [G, B, then the
                        // list]. With a real A it becomes [G, A, B, then the list].
                        if (items == null || items.isEmpty()) items.add(group);
                        else {
                            MediaGroup previous = items.get(0);
                            if (previous.placeholder) items.set(0, group);
                            else items.add(0, group);
                        }

                        items.addAll(list);
                        break;
                    default:
                        return;
                }

                // Reached by the three cases that change items. Ignored messages and the
                // rescan-finished case return before this line.
                applyLoadedItems();
            }
        };
        // Registers for scan results. onDestroy removes the registration.
        MediaQueue.setHandler(handler);

        selectedIds.clear();

        // Restores the selection that onResume saved before showing the lock screen.
        Set<String> savedSyncIds = ListNotifier.loadSelectedIds();
        if (savedSyncIds != null && !savedSyncIds.isEmpty()) selectedIds.addAll(savedSyncIds);
    }

    @Override
    protected void onListChanged() {
        // A selection gives the status text the g6 background and cc color. No selection gives g2
        // and cd.
        if (selectedIds != null && !selectedIds.isEmpty()) {
            statusText.setBackgroundResource(R.drawable.g6);
            statusText.setTextColor(ThemeUtils.resolveColorAttr(getContext(), R.attr.cc));
        } else {
            statusText.setBackgroundResource(R.drawable.g2);
            statusText.setTextColor(ThemeUtils.resolveColorAttr(getContext(), R.attr.cd));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        statusText = v.findViewById(R.id.a8y);
        swipeRefresh = null;
        statusText.setOnClickListener(this);

        if (mediaGroup != null && mediaGroup.size() > 0) hideEmptyView();
        else showEmptyView();

        // Casts the host activity, so a host that is not an AppCompatActivity throws
        // ClassCastException here.
        actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        actionBar.setTitle(getContext().getString(R.string.v8));
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MediaQueue.removeHandler(handler);
        // Drops queued messages so none run after the handler reference is cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the displayed group is saved, so a later restore sees a single-entry list.
        if (mediaGroup != null) {
            items.clear();
            items.add(mediaGroup);
            ListNotifier.saveItems(items);
        }
    }

    @Override
    protected void enterSelection(String key) {
        super.enterSelection(key);
        if (selectedIds != null && !selectedIds.isEmpty()) {
            statusText.setBackgroundResource(R.drawable.g6);
            statusText.setTextColor(ThemeUtils.resolveColorAttr(getContext(), R.attr.cc));
        } else {
            statusText.setBackgroundResource(R.drawable.g2);
            statusText.setTextColor(ThemeUtils.resolveColorAttr(getContext(), R.attr.cd));
        }
    }

    @Override
    protected void exitSelection() {
        super.exitSelection();

        // The title is formatted after the clear, so it always shows a count of zero here.
        selectedIds.clear();
        inSelectionMode = true;

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_selection);
            actionBar.setTitle(getString(R.string.re, selectedIds.size()));
        }

        statusText.setBackgroundResource(R.drawable.g2);
        statusText.setTextColor(ThemeUtils.resolveColorAttr(getContext(), R.attr.cd));

        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) return false;
        // The home button ends selection mode before the superclass handles the item.
        if (item.getItemId() == android.R.id.home) inSelectionMode = false;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing while mediaChanged is false arms the lock for the next resume.
        if (!mediaChanged) pendingRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset on every resume, so only a resume that shows the lock leaves it true.
        mediaChanged = false;

        // Trace: pause (false) arms, resume shows the lock and sets true, the next pause does not
        // rearm, and the resume after that resets it to false.
        if (pendingRefresh && isAlive()) {
            pendingRefresh = false;
            mediaChanged = true;
            // Saved so onCreate can restore the selection when the fragment is created again.
            if (selectedIds != null) ListNotifier.saveSelectedIds(selectedIds);
            BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PinLockFragment.newInstance(4), true);
        }

        else if (operationDone) {
            // A finished operation closes this screen by popping the back stack. A failure there
            // is only printed.
            operationDone = false;
            try {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.track(StringLookup.resolve("", ""), StringLookup.resolve("", ""));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Seeding runs only when no group is shown yet. Pending items take priority over cached
        // ones, and the scan starts either way.
        if (mediaGroup == null) {
            items.clear();

            List<MediaGroup> pendingItems = ListNotifier.loadPendingItems();

            if (pendingItems != null && !pendingItems.isEmpty()) {
                items.addAll(pendingItems);
            } else {
                List<MediaGroup> cachedItems = ListNotifier.loadCachedItems();
                boolean hasCache = cachedItems != null && !cachedItems.isEmpty();
                if (hasCache) items.addAll(cachedItems);
            }

            applyLoadedItems();
            startLoading();
        }

        inSelectionMode = true;
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_selection);
            actionBar.setTitle(getString(R.string.re, selectedIds.size()));
        }

        viewMode = 1;
        setupLayoutManager();
        updateSpanCount();
    }

    @Override
    public void onClick(View view) {
        if (!isAlive()) return;

        if (view.getId() == R.id.a8y) {
            // Sort options open only while at least one id is selected.
            if (selectedIds.isEmpty()) return;
            openSortOptions();
        }
    }

}
