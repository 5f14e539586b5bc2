/*
 * Shows a paged list of download tasks and lets the user select and delete them. Pages of pageSize
 * entries come from DownloadManager: the first in onCreateView, and later ones when scrolling
 * stops at the list end, with entries whose task id is already shown dropped before merging.
 * EventBus events keep the list in step: new tasks go on top, deleted tasks are removed and the
 * page index rewound, and play progress refreshes at once or on the next resume. Selection lives
 * on each DownloadInfo's playable flag, and tasks with status 1000 are left out of selecting and
 * deleting.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import b.c.hd.activity.MaxDownloadActivity;
import b.c.hd.activity.MaxHelpActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadListFragment extends Fragment {
    private FileListAdapter adapter;
    private ArrayList<DownloadInfo> items;
    /**
     * Zero-based page for the next loadPage call: scrolling advances it, deletions rewind it, and
     * onDestroyView resets it to 0.
     */
    private int pageIndex;
    private final int sortOrder = 1;
    /**
     * Entries per page for every loadPage call and for rewindPage.
     */
    private final int pageSize = 8;
    private TextView tipText;
    private LinearLayout tipLayout;
    private LinearLayout bannerLayout;
    private LinearLayout navButton;
    public final int modeNormal = 0;
    public final int modeSelect = 1;
    /**
     * Set when a play progress event arrives while the fragment is not resumed; onResume consumes
     * it.
     */
    private boolean needsRefresh;
    /**
     * Switched between modeNormal and modeSelect by enterSelectMode, exitSelectMode and
     * deleteSelected.
     */
    public int selectMode;
    /**
     * True when the last visible row is the last row; onScroll sets it and onScrollStateChanged
     * reads it.
     */
    private boolean atListEnd;
    /**
     * Action menu that receives the activity results handled in onActivityResult.
     */
    public ActionMenu pendingRequest;
    private Handler handler;


    public DownloadListFragment() {
        items = new ArrayList<>();
        selectMode = modeNormal;
        atListEnd = false;
        // Created without a Looper argument, so it binds to the thread that constructs the
        // fragment; message 1 from deleteSelected dismisses the progress dialog and reloads the
        // current page.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    return;
                }
                ProgressDialogHelper.dismissProgressQuietly(getContext());
                // No reload when the view was never created.
                if (adapter != null) {
                    loadItems();
                }
            }
        };
    }

    /**
     * Toggle tip
     */
    private void setTipVisible(boolean visible) {

        // Hiding needs no text; showing needs a non-empty storage description, and without one the
        // tip stays as it was.
        if (!visible) {
            if (tipLayout != null) {
                tipLayout.setVisibility(View.GONE);
            }
            return;
        }

        String text = StorageUtils.describeDataStorage(getContext());
        if (TextUtils.isEmpty(text) || !visible) {
            return;
        }

        if (tipLayout != null) {
            tipLayout.setVisibility(View.VISIBLE);
        }
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    /**
     * load item
     */
    private synchronized void loadItems() {
        // Fetches the page at pageIndex and appends only entries whose task id is not already in
        // items. If items has ids 1–8 and the page returns 7–14, ids 7 and 8 are dropped and six
        // are added.
        ArrayList<DownloadInfo> taskList = DownloadManager.getInstance().loadPage(getActivity(), pageSize, pageIndex);
        DownloadListHelper.getInstance().preload(taskList);
        // filter
        for (DownloadInfo task : items) {
            for (DownloadInfo task2 : taskList) {
                if (task.getTaskId() == task2.getTaskId()) {
                    // Breaking right after the remove stops iterating taskList once it has
                    // changed; only the first match per existing item is removed.
                    taskList.remove(task2);
                    break;
                }
            }
        }
        // With nothing new, the adapter and badge are left untouched.
        if (taskList.size() == 0) {
            return;
        }
        // merge
        items.addAll(taskList);
        adapter.notifyDataSetChanged();

        updateTabBadge();
    }

    public static DownloadListFragment newInstance(int index) {
        DownloadListFragment fragment = new DownloadListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Steps pageIndex back by removeCount / pageSize + 1 pages, floored at 0, so the next load
     * re-reads pages whose entries shifted. With pageSize 8, deleting 3 steps back one page and
     * deleting 9 steps back two.
     */
    private void rewindPage(int removeCount) {
        int removePageCount = (removeCount / pageSize) + 1;
        // rewind
        pageIndex -= removePageCount;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    /**
     * Clears the pending flag, preloads the current items again and redraws; it does not fetch
     * from DownloadManager.
     */
    private void flushPendingRefresh() {
        needsRefresh = false;
        if (items != null) {
            DownloadListHelper.getInstance().preload(items);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing unless the fragment is attached and the banner container was found.
     */
    public void showBanner() {
        if (getActivity() == null) {
            return;
        }
        if (bannerLayout != null) {
            NativeBannerFeature.INSTANCE.displayAdView(bannerLayout);
        }
    }

    /**
     * 进入选择模式
     */
    public void enterSelectMode() {
        selectMode = modeSelect;
        // Shows the storage tip and the selection-count title, then redraws rows and rebuilds the
        // options menu.
        setTipVisible(true);
        updateSelectionTitle(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * The host's first-tab edit button is visible only while the list has items; under any other
     * host this does nothing.
     */
    public void updateTabBadge() {
        if (getActivity() instanceof MaxDownloadActivity) {
            ((MaxDownloadActivity) getActivity()).setTab1EditVisible(items.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 56798 rebuilds the action menu for the same task, and code 56797 hands the result
        // to the pending menu; other codes are ignored.
        if (requestCode == 56798) {
            if (pendingRequest != null) {
                DownloadInfo task = (DownloadInfo) pendingRequest.getItem();
                if (task != null) {
                    // The new menu replaces the pending request, so later results go to it.
                    pendingRequest = DownloadListHelper.getInstance().createActionMenu(this, task, false);
                }
            }
        } else if (requestCode == 56797) {
            if (pendingRequest != null) {
                pendingRequest.handleResult(resultCode, data);
            }
        }
    }

    /**
     * Change the header title
     */
    public void updateSelectionTitle(boolean isMode1) {
        // Acts only when hosted by MaxDownloadActivity with its tipText present; otherwise it
        // returns before touching either bar.
        MaxDownloadActivity downloadActivity = null;
        TextView textView = null;
        if (getActivity() != null) {
            if (getActivity() instanceof MaxDownloadActivity) {
                downloadActivity = (MaxDownloadActivity) getActivity();
                textView = downloadActivity.tipText;
            }
        }

        if (textView == null) {
            return;
        }

        if (isMode1) {
            downloadActivity.showBottomBar();

            // 重新计算选中的个数
            int selectCount = 0;
            // Counts selected tasks whose status is not 1000; isAllSelected stays true only if
            // every such task is selected, and is also true when there are none.
            boolean isAllSelected = true;
            for (DownloadInfo task : items) {
                if (task.getStatus() != 1000) {
                    if (task.isPlayable()) {
                        selectCount++;
                    } else {
                        isAllSelected = false;
                    }
                }
            }

            // Three selected tasks pass "3" into the selected_count format.
            textView.setText(getString(AppStrings.selected_count, String.valueOf(selectCount)));
            downloadActivity.setSelectAllChecked(isAllSelected);
        } else {
            downloadActivity.hideBottomBar();

            textView.setText(getString(AppStrings.default_title));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {

        //获取根布局
        View view = inflater.inflate(AppLayouts.fragment_download_list, null);
        //设置列表
        items = DownloadManager.getInstance().loadPage(getActivity(), pageSize, pageIndex);
        // preload
        DownloadListHelper.getInstance().preload(items);
        // 各种绑定
        selectMode = modeNormal;
        // Views are looked up by id; setTipVisible and showBanner check the tip and banner
        // containers for null before use.
        tipText = (TextView) view.findViewById(AppIds.tip_text);
        tipLayout = (LinearLayout) view.findViewById(AppIds.tip_layout);
        bannerLayout = (LinearLayout) view.findViewById(AppIds.banner_layout);
        ListView lvDownload = (ListView) view.findViewById(AppIds.download_list);
        // The empty view replaces the list while the adapter has no items.
        lvDownload.setEmptyView(view.findViewById(AppIds.empty_view));
        // items was just replaced by the first page, and the adapter shares that list, so later
        // adds and removes on items show after notifyDataSetChanged.
        adapter = new FileListAdapter(this, items);
        lvDownload.setAdapter(adapter);
        navButton = view.findViewById(AppIds.help_button);
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the user as no longer new and saves settings, then records the click and
                // opens help.
                UserSettings.getInstance(getActivity()).setNewUser(false);
                UserSettings.getInstance(getActivity()).saveSettings(getActivity());
                DownloadReporter.recordEvent(getActivity(), "finished page", "click help button");
                getActivity().startActivity(new Intent(getActivity(), MaxHelpActivity.class));

            }
        });

        // Register the eventBus
        EventBus.getDefault().register(this);
        // Bottom monitoring
        lvDownload.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows 10–17 visible out of 18 gives 10 + 8 == 18, so the list is at its end.
                atListEnd = firstVisibleItem + visibleItemCount == totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops at the end, so each stop adds at
                // most one page.
                if (atListEnd && scrollState == SCROLL_STATE_IDLE) {
                    pageIndex++;
                    loadItems();
                }
            }
        });

        // Sets the edit button for the first page already loaded.
        updateTabBadge();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        // Reset list
        pageIndex = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新播放进度
        if (needsRefresh) {
            flushPendingRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskInfoSnapshot event) {
        // Events that arrive before the view exists or after detach are ignored.
        if (getActivity() == null || items == null
                || adapter == null) {
            return;
        }

        switch (event.status) {
            // Only status -3 is handled; its tag is cast to DownloadInfo, and a task already in
            // items by equals is not added again.
            case -3:
                if (event.task.getTag() != null) {
                    DownloadInfo task = (DownloadInfo) event.task.getTag();
                    if (task == null) {
                        return;
                    }
                    if (!items.contains(task)) {
                        // 加到头部
                        items.add(0, task);
                        adapter.notifyDataSetChanged();
                        updateTabBadge();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResetEvent event) {
        if (items == null || adapter == null) {
            return;
        }

        Iterator<DownloadInfo> iterator = items.iterator();
        if (iterator.hasNext()) {
            iterator.next().getTaskId();
            throw null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimestampedFlag2 tf) {
        // A zero timestamp is ignored; otherwise it is matched against each item's task id.
        if (getActivity() != null && tf.timestamp != 0
                && items != null && adapter != null) {
            for (DownloadInfo item : items) {
                if (item.getTaskId() != tf.timestamp) {
                    continue;
                }

                // Handle deletion
                items.remove(item);
                adapter.notifyDataSetChanged();
                updateTabBadge();

                if (tf.enabled) {
                    // 本身被删除就忽略了
                    break;
                }

                // rewind page
                rewindPage(1);
                // rewindPage(1) steps back one page (1 / 8 + 1), and loadItems then fills in
                // entries that shifted up, skipping ids already shown.
                loadItems();

                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPlayProgress(PlayProgressEvent event) {
        // 如果是暂停状态，设置需要刷新标示，当重新回到前台在刷新播放滚动条
        if (isResumed()) {
            flushPendingRefresh();
        } else {
            needsRefresh = true;
        }
    }


    /**
     * Exit select status
     */
    public void exitSelectMode() {
        selectMode = modeNormal;
        // all option were unselected
        for (DownloadInfo task : items) {
            // Clears selection on every item, including those with status 1000.
            task.setPlayable(false);
        }

        setTipVisible(false);
        updateSelectionTitle(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * remove selected
     */
    public void deleteSelected() {
        DownloadReporter.recordEvent(getActivity(), "Finished Fragment", "Multi Select Delete");
        // The UI leaves select mode first; the selection is still read afterwards from the
        // playable flags, which are not cleared here.
        selectMode = modeNormal;
        setTipVisible(false);
        updateSelectionTitle(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getActivity().supportInvalidateOptionsMenu();

        // select
        final ArrayList<DownloadInfo> selected = new ArrayList<>();
        for (DownloadInfo task : items) {
            // Tasks with status 1000 are never deleted.
            if (task.isPlayable() && task.getStatus() != 1000) {
                selected.add(task);
            }
        }
        // With nothing selected, no dialog is shown and no work is queued.
        if (selected.size() == 0) {
            return;
        }

        ProgressDialogHelper.showProgress(
                getContext(), getString(AppStrings.delete).toLowerCase() + "...", false);

        // A one-element array lets the background runnable update a count captured from this
        // method.
        final int[] deleteCount = {0};
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (DownloadInfo item : selected) {
                        // Status is checked again in case it changed before the background task
                        // ran.
                        if (item.getStatus() == 1000) {
                            continue;
                        }
                        try {
                            // A failure on one task is printed and the loop moves on, and that
                            // task is not counted.
                            DownloadActions.deleteTask(getContext(), item, true);
                            deleteCount[0]++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after a failure: the page is rewound by the number actually
                    // deleted, and message 1 is posted after 350 ms to close the dialog and
                    // reload.
                    if (handler != null) {
                        rewindPage(deleteCount[0]);
                        handler.sendEmptyMessageDelayed(1, 350);
                    }
                }
            }
        });
    }

    /**
     * @return list is empty
     */
    public boolean isEmpty() {
        // A null list counts as empty.
        return items == null || items.size() == 0;
    }

    /**
     * select all
     */
    public void toggleSelectAll() {
        DownloadReporter.recordEvent(getActivity(), "Finished Fragment", "Select All");
        int selectCount = 0;
        int allCount = 0;
        for (DownloadInfo task : items) {
            if (task.getStatus() == 1000) {
                continue;
            }
            allCount++;

            if (task.isPlayable()) {
                selectCount++;
            }
        }

        // If every task without status 1000 is already selected, all are cleared; otherwise all
        // are selected. So 3 of 5 selected becomes 5, and 5 of 5 becomes none. With no eligible
        // tasks both counts are 0, so the clear branch runs.
        if (allCount == selectCount) {
            for (DownloadInfo task : items) {
                if (task.getStatus() == 1000) {
                    continue;
                }
                task.setPlayable(false);
            }
        } else {
            for (DownloadInfo task : items) {
                if (task.getStatus() == 1000) {
                    continue;
                }
                task.setPlayable(true);
            }
        }

        updateSelectionTitle(true);
        adapter.notifyDataSetChanged();
    }
}
