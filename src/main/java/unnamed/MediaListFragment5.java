/*
 * Shows a list of media items, lets the user select items to delete or move, and opens related
 * screens from header buttons and an options popup. onViewCreated, onRefresh and onResume call
 * loadMediaData, which loads a group on a worker thread. It then posts what-code 0 with the group,
 * then 1 with a per-item DataInfo map, or MODE_EMPTY; the main-thread handler stores the group,
 * sorts it and refreshes the adapter. The fields mediaGroup, selectedIds and copyTask are shared
 * by the selection, delete and move paths. Each navigation sets mediaChanged first, because onStop
 * marks returnedFromActivity when it is false, and onResume then swaps this screen for
 * PinLockFragment.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.application.BaseActivity;

/**
 * List screen built on MediaListFragment7 that handles its own view clicks; most UI work is
 * guarded by isAlive because callbacks from CopyTask, dialogs and the worker thread can arrive
 * after the fragment has gone.
 */
public class MediaListFragment5 extends MediaListFragment7 implements View.OnClickListener {
    /**
     * Created in onCreate on the creating thread's looper, so the messages loadMediaData sends
     * from its worker thread are handled where views may be touched.
     */
    private Handler handler;
    private TextView headerText;
    private ImageView playAllButton;
    private View phonePanel;
    private View tabletPanel;

    private View popupAnchor;
    private PopupWindow optionsPopup;
    private BaseDialog deleteDialog;

    /**
     * Set by one specific activity result, or by onStop when no in-app navigation set
     * mediaChanged; when set, onResume pops this fragment and shows PinLockFragment.newInstance(0)
     * instead of resuming the list.
     */
    private boolean returnedFromActivity;
    /**
     * True when BiometricHelper.getCanAuthenticate() returns nonzero; decides whether the restore
     * entry appears in the options popup.
     */
    private boolean hasRecents = false;
    public static final String TAG = StringDecoder.decode("", "");
    /**
     * Set in onCreateView when the group came from ListNotifier or was empty, consumed by
     * onViewCreated to force a fresh load, and cleared in onStop.
     */
    private boolean needsReload = false;

    private final int MODE_LIST = 0;
    private final int MODE_GRID = 1;
    /**
     * What-code for a load that produced no group; the other two codes, 0 and 1, are written as
     * literals in loadMediaData and in the handler.
     */
    private final int MODE_EMPTY = 4;

    /**
     * Starts a new CopyTask for the given items, replacing any task held in copyTask, and maps
     * each of its callbacks onto dialogs, list pruning and refresh.
     */
    private void deleteMediaInfos(final List<MediaInfo> infos) {
        copyTask = new CopyTask();
        copyTask.start(infos, new CopyTask.CopyListener() {
            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }

            @Override
            public void onRequestAccess(String path) {
                dismissProgressDialog();
                if (!isAlive()) {
                    return;
                }
                // The task is kept in accessTask so the access request made with code 243 can
                // continue it afterwards; mediaChanged is set so the onStop caused by the system
                // screen does not mark returnedFromActivity.
                if (copyTask != null) {
                    mediaChanged = true;
                    accessTask = copyTask;
                    copyTask.requestAccess(MediaListFragment5.this, 243);
                }
            }

            @Override
            public void onCompleted(List<MediaInfo> movedInfos) {
                // The toast and the clearing of copyTask happen before the isAlive check, so they
                // run even when the fragment is gone.
                ToastUtils.showToastRes(R.string.co);
                copyTask = null;
                if (!isAlive()) {
                    return;
                }
                exitSelection();
                // A null result skips pruning, the reload and the change event; only the selection
                // is left.
                if (movedInfos != null) {
                    // Removes from the shown list every item whose i() key was handled, using the
                    // iterator so removal during the loop is allowed; for example, keys {a, c}
                    // against items [a, b, c] leave [b].
                    Set<String> movedNames = new HashSet<>();
                    for (MediaInfo info : movedInfos) {
                        movedNames.add(info.i());
                    }

                    if (!movedNames.isEmpty() && mediaGroup != null && mediaGroup.items != null) {
                        Iterator<MediaInfo> iterator = mediaGroup.items.iterator();
                        while (iterator.hasNext()) {
                            if (movedNames.contains(iterator.next().i())) {
                                iterator.remove();
                            }
                        }
                    }
                    // Reloads the list and then notifies other EventBus subscribers that media
                    // changed.
                    onRefresh();
                    EventBus.getDefault().post(new MediaChangedEvent());
                }
            }

            @Override
            public void onError(String message) {
                copyTask = null;
                dismissProgressDialog();
                if (!isAlive()) {
                    return;
                }
                ToastUtils.showToastRes(R.string.a2w);
            }

            @Override
            public void onStarted() {
                if (!isAlive()) {
                    return;
                }
                Analytics.logScreen(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                showProgressDialog();
            }

            @Override
            public void onMoved(List<MediaInfo> movedInfos) {
                // Same pruning as onCompleted, but the progress dialog is closed first and the
                // info dialog about the movies folder is shown at the end.
                copyTask = null;
                dismissProgressDialog();
                if (!isAlive()) {
                    return;
                }
                Set<String> movedNames = new HashSet<>();
                for (MediaInfo info : movedInfos) {
                    movedNames.add(info.i());
                }

                if (!movedNames.isEmpty() && mediaGroup != null && mediaGroup.items != null) {
                    Iterator<MediaInfo> iterator = mediaGroup.items.iterator();
                    while (iterator.hasNext()) {
                        if (movedNames.contains(iterator.next().i())) {
                            iterator.remove();
                        }
                    }
                }

                exitSelection();
                Analytics.logScreen(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                onRefresh();
                EventBus.getDefault().post(new MediaChangedEvent());
                showInfoDialog2();
            }
        });
    }

    /**
     * Loads the group off the main thread and delivers it in two steps so the list can appear
     * before the slower per-item details are ready. While pendingMove is set, the current group is
     * reused instead of being reloaded and the refresh spinner is not started.
     */
    private void loadMediaData() {
        if (!pendingMove) {
            setRefreshing(true);
        }
        // busyFlag stays true for the whole worker run, and the worker clears it at its end on
        // every path, because exceptions in the detail step are caught.
        busyFlag.set(true);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This local shadows the field, so the worker never writes mediaGroup; only the
                // handler assigns it, on the main thread.
                MediaGroup mediaGroup;
                if (pendingMove) {
                    mediaGroup = MediaListFragment5.this.mediaGroup;
                } else {
                    mediaGroup = MediaFileManager.loadMediaList();
                }
                if (mediaGroup == null || mediaGroup.items == null) {
                    handler.obtainMessage(MODE_EMPTY).sendToTarget();
                } else {
                    // The group is posted before details are computed, so the handler shows and
                    // sorts it at once and message 1 fills in details later.
                    handler.obtainMessage(0, mediaGroup).sendToTarget();

                    try {
                        final MediaInfoDatabase database = new MediaInfoDatabase(ApplicationState.getAppContext());

                        final HashMap<String, DataInfo> itemsMap = new HashMap<>();
                        // Iterates a copy because, once message 0 is posted, the main thread may
                        // sort or prune the same list.
                        final List<MediaInfo> items = new ArrayList<>(mediaGroup.items);
                        for (MediaInfo item : items) {
                            // When the item has no positive duration, the file is probed through
                            // its i() key as a Uri, and an item missing from the database gets a
                            // new DataInfo built from its own fields. An item that already has a
                            // duration and no database record gets no map entry.
                            long videoDuration = item.getDuration();
                            DataInfo info = database.getByName(item.i());
                            if (videoDuration <= 0) {
                                videoDuration = MediaFileManager.getVideoDuration(Uri.parse(item.i()));
                                if (info == null) {
                                    info = new DataInfo();
                                    info.j = item.i();
                                    info.q = item.p;
                                    info.l = item.getLastPositionInt();
                                }
                            }
                            if (info != null) {
                                // Field o is only filled when it is not positive and the duration
                                // at hand is positive; for example, a database o of 0 with a
                                // probed 5000 becomes 5000, while an existing o of 3000 is kept.
                                if (info.o <= 0 && videoDuration > 0) {
                                    info.o = videoDuration;
                                }
                                itemsMap.put(item.i(), info);
                            }
                        }
                        // Keyed by i(); the handler matches items by the same key.
                        handler.obtainMessage(1, itemsMap).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                busyFlag.set(false);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Uses string rf for a count of 1 and rg for 2 or more, and leaves both labels unchanged when
     * the count is 0 or a view is missing.
     */
    private void updateCountText() {
        if (mediaGroup != null && countText != null && sizeText != null && mediaGroup.getCount() > 0) {
            countText.setText(mediaGroup.getCount() < 2 ? getString(R.string.rf, mediaGroup.getCount()) :
                    getString(R.string.rg, mediaGroup.getCount()));
            sizeText.setText(MiscUtils.formatFileSize(mediaGroup.getSize()));
        }
    }

    /**
     * Builds a fresh popup on each call, dims the window while it shows, and routes each entry
     * through one click listener.
     */
    private void showOptionsPopup() {
        if (!isAlive()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupView = inflater.inflate(R.layout.cw, null);
        // With no items, the delete entry is hidden so selection mode cannot be entered on an
        // empty list.
        boolean disabled = (mediaGroup == null || mediaGroup.items == null || mediaGroup.items.isEmpty());
        TextView refreshText = popupView.findViewById(R.id.aae);
        TextView deleteText = popupView.findViewById(R.id.aao);
        TextView browseText = popupView.findViewById(R.id.a9b);
        TextView restoreText = popupView.findViewById(R.id.ab7);
        TextView configureText = popupView.findViewById(R.id.a_j);
        TextView adminText = popupView.findViewById(R.id.aa4);
        // This stored flag changes the configure label and picks mode 3 instead of 2 for
        // RecoveryEmailFragment; it is read once, when the popup is built.
        boolean configured = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);
        if (configured) {
            configureText.setText(getString(R.string.yq));
        }
        if (disabled) {
            deleteText.setVisibility(View.GONE);
        }
        restoreText.setVisibility(hasRecents ? View.VISIBLE : View.GONE);

        optionsPopup = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        // Undoes the 0.5 alpha applied below and hands control back through onReady, whichever way
        // the popup closes.
        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isAlive()) {
                    return;
                }
                DisplayUtils.setWindowAlpha(getActivity(), 1.0f);
                onReady();
            }
        });

        // A background drawable lets the focusable popup close when the user touches outside it.
        optionsPopup.setBackgroundDrawable(new ColorDrawable());
        DisplayUtils.setWindowAlpha(getActivity(), 0.5f);
        optionsPopup.showAsDropDown(popupAnchor, DisplayUtils.dpToPx(getContext(), 16.0f), 0);

        // Each handler closes the popup first, then acts. Every navigation sets mediaChanged
        // before showing the next fragment so the following onStop does not mark
        // returnedFromActivity.
        View.OnClickListener regularClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAlive()) {
                    return;
                }
                if (optionsPopup != null && optionsPopup.isShowing()) {
                    optionsPopup.dismiss();
                }
                switch (view.getId()) {
                    case R.id.aae:
                        setRefreshing(true);
                        loadMediaData();
                        return;
                    case R.id.aao:
                        // Clearing the selection and passing a null path enters selection mode
                        // with nothing chosen; play-all is hidden while selecting.
                        if (selectedIds != null) {
                            selectedIds.clear();
                        }
                        if (playAllButton != null) {
                            playAllButton.setVisibility(View.GONE);
                        }
                        enterSelection(null);
                        return;
                    case R.id.a9b:
                        mediaChanged = true;
                        BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                                PinLockFragment.newInstance(1),
                                true);
                        return;
                    case R.id.ab7:
                        mediaChanged = true;
                        BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                                new CastToggleFragment(),
                                true);
                        return;
                    case R.id.a_j:
                        mediaChanged = true;
                        BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                                RecoveryEmailFragment.newInstance(
                                configured ? 3 : 2,
                                PinLockFragment.getSavedPin()),
                                true);
                        return;
                    case R.id.aa4:
                        mediaChanged = true;
                        BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                                new SettingsAdminFragment(),
                                true);
                        return;
                }
            }
        };

        refreshText.setOnClickListener(regularClickListener);
        deleteText.setOnClickListener(regularClickListener);
        browseText.setOnClickListener(regularClickListener);
        restoreText.setOnClickListener(regularClickListener);
        configureText.setOnClickListener(regularClickListener);
        adminText.setOnClickListener(regularClickListener);
    }

    /**
     * Shown after a move. The text highlights the movies folder name; the cast button pops this
     * fragment and opens CastMediaFragment on that folder with an empty starting list, while the
     * other button only closes the dialog.
     */
    private void showInfoDialog2() {
        if (!isAlive()) {
            return;
        }

        deleteDialog = new BaseDialog(getContext());
        View dialogView = View.inflate(getContext(), R.layout.db, null);
        TextView infoText = dialogView.findViewById(R.id.a9f);
        View castButton = dialogView.findViewById(R.id.a_v);
        View dismissButton = dialogView.findViewById(R.id.a_7);
        infoText.setText(AppUtils2.highlightText(getContext(), getContext().getString(R.string.a2y, MediaFileManager.moviesDirName),
                MediaFileManager.moviesDirName, false));
        View.OnClickListener bottomSheetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAlive()) {
                    return;
                }
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                if (view.getId() == R.id.a_v) {
                    // Closes any wait dialog left over from the move before leaving this screen.
                    dismissWaitDialog();
                    final FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.popBackStack();
                    final CastMediaFragment mediaFragment = CastMediaFragment.newInstance(new MediaGroup(MediaFileManager.getMoviesDir(),
                            MediaFileManager.moviesDirName, new ArrayList<MediaInfo>()), true);
                    BaseActivity.showFragment(fm, mediaFragment, true);
                }
            }
        };
        dismissButton.setOnClickListener(bottomSheetClickListener);
        castButton.setOnClickListener(bottomSheetClickListener);
        DialogHelper.setContentView(deleteDialog, dialogView);
        deleteDialog.show();
    }

    /**
     * Only this exact request and result code pair sets the flag; every result still reaches the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 65185 && resultCode == 991) {
            returnedFromActivity = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.startScreen(TAG);
        // The handler applies the sort to each group it receives and redraws only when the view
        // exists; the refresh spinner is always stopped.
        isSpecialList = true;
        // what 0: loaded group, 1: per-item details, MODE_EMPTY: nothing loaded
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after the fragment is gone are dropped without touching
                // state.
                if (!isAlive()) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        Object object = msg.obj;
                        if (object instanceof MediaGroup) {
                            mediaGroup = (MediaGroup) object;
                            applySortOptions();
                        }
                        break;

                    case MODE_EMPTY:
                        mediaGroup = null;
                        break;

                    case 1:
                        Object data = msg.obj;
                        // Items are matched by i(); items with no entry in the map keep their
                        // current values.
                        if ((data instanceof HashMap) && mediaGroup != null && mediaGroup.items != null) {
                            HashMap<String, DataInfo> itemsMap = (HashMap<String, DataInfo>) data;

                            for (MediaInfo item : mediaGroup.items) {
                                String path = item.i();
                                if (path != null) {
                                    Object value = itemsMap.get(path);
                                    if  (value instanceof DataInfo) {
                                        DataInfo info = (DataInfo) value;
                                        item.z(info.o);
                                        item.setDataInfo(info);
                                    }
                                }
                            }


                        }
                        break;
                }

                // viewCreated guards view access because a load can finish before or after the
                // view exists; mediaGroup is still updated either way.
                if (viewCreated) {
                    setupLayoutManager();
                    if (mediaGroup != null && mediaGroup.getCount() != 0) {
                        hideEmptyView();
                        updateCountText();
                    } else {
                        showEmptyView();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                setRefreshing(false);
            }
        };

        BiometricHelper biometricHelper = BiometricHelper.getInstance(getActivity());
        // Any nonzero capability code counts as available.
        hasRecents = biometricHelper.getCanAuthenticate() != 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.t, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Wires the swipe refresh and click targets, then shows a cached or empty state right away and
     * sets needsReload so onViewCreated fetches fresh data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(this);
        }

        tabletPanel = rootView.findViewById(R.id.kq);
        phonePanel = rootView.findViewById(R.id.kp);
        popupAnchor = rootView.findViewById(R.id.adh);
        playAllButton = rootView.findViewById(R.id.ob);
        headerText = rootView.findViewById(R.id.a8y);

        playAllButton.setOnClickListener(this);
        headerText.setOnClickListener(this);
        rootView.findViewById(R.id.sa).setOnClickListener(this);
        if (selectAllBox != null) {
            selectAllBox.setOnClickListener(this);
        }
        if (sortIcon != null) {
            sortIcon.setOnClickListener(this);
        }
        if (viewModeIcon != null) {
            // The icon index follows viewMode, which onClick keeps at 0 or 1.
            viewModeIcon.setImageResource(viewModeIcons[viewMode]);
            viewModeIcon.setOnClickListener(this);
        }
        setupLayoutManager();

        // The field survives view destruction; when it is null, the group published in
        // onDestroyView is used so a recreated view is not blank while reloading.
        if (mediaGroup == null) {
            mediaGroup = ListNotifier.getCurrentGroup();
            needsReload = true;
        }
        if (mediaGroup != null && mediaGroup.getCount() > 0) {
            hideEmptyView();
            countText.setText(mediaGroup.getCount() < 2 ? getString(R.string.rf, mediaGroup.getCount()) :
                    getString(R.string.rg, mediaGroup.getCount()));
            sizeText.setText(MiscUtils.formatFileSize(mediaGroup.getSize()));
        } else {
            // An empty or missing group also forces a reload.
            needsReload = true;
            showEmptyView();
        }

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        actionBar.setTitle(getString(R.string.v8));
        // Seeds mediaChanged from SessionManager; onStop reads it to decide whether the pin screen
        // follows on return.
        mediaChanged = SessionManager.INSTANCE.shouldShow(getActivity());
        return rootView;
    }

    /**
     * Reuses the running CopyTask when one exists. The success callback runs the caller's Runnable
     * without an isAlive check, while start and failure touch the UI only when alive.
     */
    @Override
    protected void startDeletion(List<String> paths, final Runnable onSuccess) {
        if (copyTask == null) {
            copyTask = new CopyTask();
        }
        copyTask.deleteFiles(paths, new CopyTask.SuccessCallback() {
            @Override
            public void onSuccess() {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onStart() {
                if (!isAlive()) {
                    return;
                }
                showWaitDialog(R.string.gv, true);
            }

            @Override
            public void onFailure() {
                if (!isAlive()) {
                    return;
                }
                dismissWaitDialog();
                // On failure the selection is dropped before the error dialog so the list is back
                // in normal mode behind it.
                exitSelection();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.gy)
                        .setMessage(R.string.gz)
                        .setPositiveButton(R.string.t6, null).show();
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Publishes the current group so onCreateView can show it at once the next time the view
        // is built.
        ListNotifier.setCurrentGroup(mediaGroup);
    }

    /**
     * Selection mode shows the select-all box and hides the view-mode, sort and play-all controls.
     */
    @Override
    protected void enterSelection(String path) {
        super.enterSelection(path);
        if (selectAllBox != null) {
            selectAllBox.setVisibility(View.VISIBLE);
        }
        if (viewModeIcon != null) {
            viewModeIcon.setVisibility(View.GONE);
        }
        if (sortIcon != null) {
            sortIcon.setVisibility(View.GONE);
        }
        if (playAllButton != null) {
            playAllButton.setVisibility(View.GONE);
        }

    }

    /**
     * Reverses enterSelection. Play-all is not restored here directly; hideEmptyView brings it
     * back when the list has items.
     */
    @Override
    protected void exitSelection() {
        super.exitSelection();
        if (!isAlive()) {
            return;
        }
        if (selectAllBox != null) {
            selectAllBox.setChecked(false);
            selectAllBox.setVisibility(View.INVISIBLE);
        }
        if (viewModeIcon != null) {
            viewModeIcon.setVisibility(View.VISIBLE);
        }
        if (sortIcon != null) {
            sortIcon.setVisibility(View.VISIBLE);
        }

        // Resets the home icon and title that selection mode may have changed.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            actionBar.setTitle(getString(R.string.v8));
        }
        if (mediaGroup == null || mediaGroup.getCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    protected String getAnalyticsName() {
        return TAG;
    }

    /**
     * Play-all is visible exactly when the list is shown and hidden by showEmptyView, so the two
     * overrides keep it matched to the empty state.
     */
    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        if (playAllButton != null) {
            playAllButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        switch (item.getItemId()) {
            // Home first leaves selection mode; otherwise it goes back only when isActive2 returns
            // false. This is the only case that returns true without calling the superclass.
            case android.R.id.home:
                if (inSelectionMode) {
                    exitSelection();
                } else if (!isActive2()) {
                    getActivity().onBackPressed();
                }
                return true;

            case R.id.a20:
                mediaChanged = true;
                MediaSearchFragment mediaSearchFragment = new MediaSearchFragment();
                // Hands the current group to the search screen.
                mediaSearchFragment.setMediaGroup(mediaGroup);
                BaseActivity.showFragment(getActivity().getSupportFragmentManager(), mediaSearchFragment, true);
                break;

            case R.id.tw:
                showOptionsPopup();
                break;

            case R.id.abo:
                // The delete confirmation opens only when at least one item is selected.
                if (!selectedIds.isEmpty()) {
                    onSelectAllAction();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Selection mode and the info dialog do not outlive a pause.
        if (inSelectionMode) {
            exitSelection();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu group mf is the normal menu and mg is the selection menu; exactly one is shown at a
        // time.
        if (inSelectionMode) {
            menu.setGroupVisible(R.id.mf, false);
            menu.setGroupVisible(R.id.mg, true);
        } else {
            menu.setGroupVisible(R.id.mf, true);
            menu.setGroupVisible(R.id.mg, false);
            // Search is hidden when there is nothing to search.
            boolean hasNoItems = (mediaGroup == null || mediaGroup.items == null || mediaGroup.items.isEmpty());
            MenuItem item = menu.findItem(R.id.a20);
            if (item != null) {
                item.setVisible(!hasNoItems);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSelectionUpdatedHook() {
        if (selectedIds != null && mediaGroup != null && mediaGroup.items != null && !mediaGroup.items.isEmpty()) {
            if (selectAllBox != null) {
                // Checked exactly when every item is selected: 3 of 3 checks the box, 2 of 3
                // unchecks it.
                selectAllBox.setChecked(selectedIds.size() == mediaGroup.items.size());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
        }

        // Clears the ListNotifier listener and resets mediaChanged so the next onStop starts from
        // false unless a navigation sets it again.
        ListNotifier.setListener(null);
        mediaChanged = false;
        // Returning after a stop with no in-app navigation replaces this screen with the pin
        // screen and skips the reload below.
        if (returnedFromActivity) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            BaseActivity.showFragment(fm, PinLockFragment.newInstance(0), true);
            return;
        }
        // needsRefresh is set by onReloadData, so the reload asked for while this screen was in
        // the background happens once, here.
        if (needsRefresh) {
            needsRefresh = false;
            loadMediaData();
        } else if (mediaGroup != null && mediaGroup.getCount() > 0) {
            hideEmptyView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.setLevel(StringDecoder.decode("", ""), 11);
        LogHelper.flush();
        Analytics.logScreen(StringDecoder.decode("", ""), TAG);

        // The stored flag makes the first-run event fire only once per install.
        boolean runBefore = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);
        if (!runBefore) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
            Analytics.logScreen(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // needsReload is cleared so a later onViewCreated does not reload unless onCreateView
        // marks it again.
        needsReload = false;
        // Leaving without a marked in-app navigation means the pin screen is shown on the next
        // resume.
        if (!mediaChanged) {
            returnedFromActivity = true;
        }
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only portrait is handled here; in landscape the panels keep their layout state until
        // onConfigurationChanged runs.
        if (!DisplayUtils.isLandscape(getActivity())) {
            if (tabletPanel != null) {
                tabletPanel.setVisibility(View.GONE);
            }
            if (phonePanel != null) {
                phonePanel.setVisibility(View.VISIBLE);
            }
        }
        // Loads when onCreateView asked for it or when no group is known yet.
        boolean firstCreate = needsReload;
        if (firstCreate || mediaGroup == null) {
            needsReload = false;
            loadMediaData();
        }
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        if (playAllButton != null) {
            playAllButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (!isAlive()) {
            return;
        }
        // The view-mode button reads the stored mode rather than the field, adds 1 and wraps even
        // results to 0, so 0 becomes 1 and 1 becomes 2, then 0. The choice is saved, the icon
        // updated and the layout manager rebuilt.
        if (view.getId() == R.id.p0) {
            Analytics.logEvent(getAnalyticsName(), StringDecoder.decode("", ""));
            viewMode = SharedPrefs.getInt2(StringDecoder.decode("", ""), 0) + 1;
            viewMode = viewMode % 2 == 0 ? 0 : viewMode;
            ToastUtils.showToastRes(viewModeLabels[viewMode]);
            SharedPrefs.putInt2(StringDecoder.decode("", ""), viewMode);
            ((AppCompatImageView)view).setImageResource(viewModeIcons[viewMode]);
            setupLayoutManager();
        } else if (view.getId() == R.id.pu) {
            Analytics.logEvent(getAnalyticsName(), StringDecoder.decode("", ""));
            showDisplayOptionsDialog();
        } else if (view.getId() == R.id.a2l) {
            // Unchecking clears the selection; checking replaces it with the i() key of every
            // item. The adapter is redrawn in both cases.
            if (selectAllBox != null) {
                if (!selectAllBox.isChecked()) {
                    selectedIds.clear();
                } else if (selectedIds != null && mediaGroup != null && mediaGroup.items != null && !mediaGroup.items.isEmpty()) {
                    selectedIds.clear();
                    for (MediaInfo media : mediaGroup.items) {
                        selectedIds.add(media.i());
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (view.getId() == R.id.a8y || view.getId() == R.id.ob) {
            // The header text and play-all button both open MediaListFragment4.
            mediaChanged = true;
            Analytics.logEvent(getAnalyticsName(), StringDecoder.decode("", ""));
            BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
                    new MediaListFragment4(),
                    true);
        } else if (view.getId() == R.id.sa) {
            mediaChanged = true;
            BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
            new SettingsAdminFragment(),
            true);
        }
    }

    /**
     * Unlike onViewCreated, switches both ways: portrait shows the phone panel, landscape shows
     * the tablet panel.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (!DisplayUtils.isLandscape(getActivity())) {
            if (tabletPanel != null) {
                tabletPanel.setVisibility(View.GONE);
            }
            if (phonePanel != null) {
                phonePanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (tabletPanel != null) {
                tabletPanel.setVisibility(View.VISIBLE);
            }
            if (phonePanel != null) {
                phonePanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Runs on the main thread and only sets needsRefresh; the reload itself waits until onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadData(ReloadEvent event) {
        if (event == null) {
            return;
        }
        needsRefresh = true;
    }

    /**
     * Called by the swipe gesture, and after a move or completed task, to reload the whole list.
     */
    @Override
    public void onRefresh() {
        Logger.log(StringDecoder.decode("", ""));
        loadMediaData();
    }

    /**
     * Collects the selected items in list order and asks for confirmation before deleting them.
     * For 1 item the a31 and a2z strings are used; for 3 items, a33 and a32 with the count.
     */
    @Override
    protected void onSelectAllAction() {
        if (!isAlive()) {
            return;
        }
        final List<MediaInfo> items = new ArrayList<>();
        if (mediaGroup != null && mediaGroup.items != null) {
            for (MediaInfo media : mediaGroup.items) {
                if (selectedIds.contains(media.i())) {
                    items.add(media);
                }
            }
        }
        int dcount = items.size();
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
        TextView dialogTitle = dialogView.findViewById(R.id.ab3);
        TextView dialogMessage = dialogView.findViewById(R.id.a_i);
        dialogTitle.setText(getString(dcount > 1 ? R.string.a33: R.string.a31, dcount));
        dialogMessage.setText(getString(dcount > 1 ? R.string.a32: R.string.a2z));
        new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setPositiveButton(R.string.a2v, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Analytics.logScreen(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        dialogInterface.dismiss();
                        // The item list is fixed when the dialog opens, so later selection changes
                        // do not alter what is processed.
                        deleteMediaInfos(items);
                    }
                })
                .setNegativeButton(R.string.cm, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!isAlive()) {
                            return;
                        }
                        // Every close, including cancel, hands control back through onReady.
                        onReady();
                    }
                })
                .show();
    }

    /**
     * Changes the spinner only when the requested state differs from the current one.
     */
    public void setRefreshing(boolean active) {
        if (swipeRefresh != null && active != swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(active);
        }
    }
}
