/*
 * Provides a search screen over one media group. Text typed into the search field filters the
 * group's items in place, and an empty field shows a short list of remembered queries instead.
 * Each result row opens a bottom-sheet menu whose actions show details or info, delete the item,
 * open it with another app, or select it for a CopyTask run. Filtering changes mediaGroup.items
 * directly and parks non-matching items in filteredOut, so restoreFiltered must run before each
 * new filter and when the view is destroyed. Deletes and copy tasks can pause for user grants;
 * onActivityResult routes those results by request code back to the waiting task, which resumes
 * scanMedia with pendingMedia.
 */
package unnamed;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import org.videolan.vlc.application.BaseActivity;

public class MediaListFragment3 extends BaseFragment implements BaseActivity.BackPressListener, AdapterView.OnItemClickListener {
    /**
     * Preference key for the search history, which saveSearchHistory stores as one joined string
     * and loadSearchHistory reads back.
     */
    public static final String HISTORY_KEY = StringDecoder.get("", "");
    /**
     * Used both as the analytics screen name and as the value written to
     * MainActivity.lastPlayedPath on every resume.
     */
    private static final String SCREEN_NAME = StringDecoder.get("", "");
    /**
     * Items the current query removed from mediaGroup.items. Between filter calls an item sits in
     * one of the two lists, and restoreFiltered or the next filterMedia call moves these back.
     */
    private ArrayList<MediaInfo> filteredOut;
    /**
     * Every group known to the caller. Searched by i() to find a group holding the same item,
     * either to play it from another group or to open its details.
     */
    private List<MediaGroup> groups;
    private ListView listView;
    /**
     * Remembered queries, newest first. Edited in memory and written to preferences only in
     * onPause.
     */
    private ArrayList<String> searchHistory;
    /**
     * Created in onCreate on the calling thread's looper. It receives the DataInfo map built by
     * loadThumbnails on a worker thread.
     */
    private Handler handler;
    private AppCompatEditText searchInput;
    /**
     * Request code for the document-tree picker result. It must stay distinct from 197, 227 and
     * storageRequestCode, because onActivityResult tells the flows apart only by this number.
     */
    private int treeRequestCode = 2452;
    /**
     * Request code for the write-access request made on Android R and later. Its result resumes
     * the pending copy in onActivityResult.
     */
    private int storageRequestCode = 2453;
    /**
     * Kept up to date by the global layout listener's height check and by touchListener, which
     * hides the keyboard on the first touch.
     */
    private boolean keyboardVisible;
    private ConfigChangeHandler configHelper;
    private View rootView;
    /**
     * While the keyboard is up, the first touch on the list only hides it and consumes the event,
     * so that touch never reaches a row as a click.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyboardVisible) {
                setKeyboardVisible(false, searchInput);
                keyboardVisible = false;
                return true;
            }
            return false;
        }
    };
    /**
     * Handles the two header buttons: e5 acts as back, and i5 clears the query.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.e5) {
                // This fragment's onBackPressed always returns false, so the activity's own back
                // handling always runs after the action bar is restored.
                if (!isAlive()) return;
                if (!onBackPressed()){
                    getActivity().onBackPressed();
                }
            } else if (v.getId() == R.id.i5) {
                if (searchInput!=null) {
                    // Clearing the text goes through the TextWatcher, which switches the list back
                    // to search history.
                    searchInput.setText("");
                }
            }
        }
    };
    /**
     * The single delete in progress. While it is non-null, a 227 result belongs to it and not to
     * accessTask; every terminal callback sets it back to null.
     */
    DeleteTask deleteTask;
    private ProgressDialog progressDialog;
    private MediaGroup mediaGroup;
    private MediaAdapter adapter;
    /**
     * The CopyTask currently running. The scan dialog's cancel button cancels it, and each
     * callback except onMoveFailed clears this field.
     */
    private CopyTask mediaScanner;
    private CopyTask accessTask; // the lock task waiting for its storage grant
    private ScanDialog scanDialog;
    /**
     * Items chosen for a copy run, kept across permission round trips. scanMedia clears it right
     * after the task starts.
     */
    private List<MediaInfo> pendingMedia;
    /**
     * Set when tree access had to be requested first, so that a successful tree result resumes
     * scanMedia.
     */
    private boolean pendingScan = false;
    /**
     * Passed to PinLockFragment.newInstance2 as its second argument when no PIN is enabled.
     */
    private byte mode = 0;
    /**
     * i() values of the items chosen from the row menu. The sh action replaces the whole set with
     * exactly one value.
     */
    private Set<String> selectedPaths = new HashSet<>();
    /**
     * Set when a write-access request has been issued; cleared when any storageRequestCode result
     * comes back.
     */
    private boolean storageDenied = false;
    /**
     * Set before a permission request starts, from both the write-access path and onMoveFailed.
     */
    protected boolean scanning = false;

    /**
     * Dispatches each returning activity result by request code: 197 comes back from playback, 227
     * is a grant for a delete or copy task, and the other two codes belong to the tree picker and
     * the write-access request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isAlive() && requestCode == 197) {
            // Playback may have changed cached media data, so the DataInfo for the current items
            // is reloaded on the shared executor.
            loadThumbnails(true);
        } else if (requestCode == 227) {
            // 用户授权删除
            if (deleteTask != null) {
                // A pending delete takes precedence. The copy task is considered only when no
                // delete is waiting.
                deleteTask.handleResult(resultCode, data);
            } else if (accessTask != null) {
                // The waiting task becomes mediaScanner again before it gets the result. Its
                // callbacks then clear the right field, and the scan dialog's cancel button
                // reaches it.
                mediaScanner = accessTask;
                accessTask = null;
                mediaScanner.onActivityResult(resultCode, data);
            }
        } else if (data != null && requestCode == treeRequestCode && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // 没有选中任何目录
            if (uri == null) {
                // All three rejection branches show the same toast naming the expected documents
                // folder. The scan stays pending, so picking again can still resume it.
                String msg = getContext().getString(R.string.j3, MediaFileManager.documentsDirName);
                ToastUtils.showToast(msg);
                return;
            }
            if (TextUtils.isEmpty(uri.toString())) {
                String msg = getContext().getString(R.string.j3, MediaFileManager.documentsDirName);
                ToastUtils.showToast(msg);
                return;
            }
            // 选中的目录不正确
            if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), uri.toString())) {
                String msg = getContext().getString(R.string.j3, MediaFileManager.documentsDirName);
                ToastUtils.showToast(msg);
                return;
            }
            // 将目录树的访问权限持久化
            getActivity().getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPrefs.putString2(StringDecoder.get("", ""), uri.toString());
            DocumentFile parentDir = DocumentFile.fromTreeUri(getContext(), uri);
            if (parentDir == null) return;

            // Makes sure the media root exists under the granted tree before any copy writes into
            // it.
            MediaFileManager.findOrCreateMediaRoot(parentDir);
            if (pendingScan) {
                pendingScan = false;
                scanMedia(pendingMedia);
            }
        } else if (requestCode == storageRequestCode) {
            storageDenied = false;
            // 询问了用户写入权限
            if (resultCode == Activity.RESULT_OK) {
                // Write access alone is not enough: a persisted tree root is also needed before
                // scanMedia can run.
                final DocumentFile root = MediaFileManager.getPersistedRootDocument(getContext());
                // 找不到根目录
                if (root == null) {
                    pendingScan = true;
                    // No root has been saved yet, so the tree picker is opened and scanMedia waits
                    // for its result through pendingScan.
                    MediaFileManager.requestTreeAccess(this, treeRequestCode);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setPlayerMode(true);
                    }
                } else {
                    MediaFileManager.findOrCreateMediaRoot(root);
                    scanMedia(pendingMedia);
                }
            } else {
                if (!isAlive()) {
                    return;
                }
                ToastUtils.showToast(getString(R.string.wu));
            }
        }

        // Player mode is switched off again unless a tree request is still pending after an OK
        // result. For example, an OK write-access result with no saved root leaves pendingScan
        // true, so the mode set just above stays on.
        if (!pendingScan || resultCode != Activity.RESULT_OK) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setPlayerMode(false);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is bound to the looper of the thread running onCreate, so DataInfo is
        // applied to items on that thread and not on the worker that loaded it.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Results that arrive after the screen has gone are dropped.
                if (!isAlive()) {
                    return;
                }

                super.handleMessage(msg);
                if (mediaGroup != null && mediaGroup.items != null) {
                    // The map is keyed by i() values. Only items currently in mediaGroup.items are
                    // updated, so items parked in filteredOut at that moment keep their old
                    // DataInfo.
                    HashMap<String, DataInfo> infoMap = (HashMap<String, DataInfo>) msg.obj;
                    for (MediaInfo mediaInfo : mediaGroup.items) {
                        String path = mediaInfo.i();
                        if (path != null) {
                            Object data = infoMap.get(path);
                            if (data instanceof DataInfo) {
                                mediaInfo.setDataInfo(((DataInfo) data));
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupActionBar();
        // Inflated without a parent. The returned view is attached by the fragment machinery.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.j0, null, false);
        initViews(view);
        if (getActivity() != null && getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).setOnBackPressListener(this);
        }

        // These lists live on the fragment, not on the view, so they survive view recreation and
        // are only created the first time.
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }

        if (filteredOut == null) {
            filteredOut = new ArrayList<>();
        }

        // History is shown at once only when saved history exists. Otherwise the list has no
        // adapter until the first text change installs the media adapter.
        if (loadSearchHistory() != null && loadSearchHistory().size() > 0) {
            searchHistory = loadSearchHistory();
            showHistory();
        }

        adapter = new MediaAdapter();

        rootView = view;
        // 监听键盘弹出和隐藏
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!isAlive()) {
                    return;
                }

                //r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // 状态栏高度
                int statusBarHeight = DisplayUtils.getStatusBarHeight(getResources());

                final int screenHeight = rootView.getRootView().getHeight();
                // Example: root height 2000, status bar 80 and a visible frame of 1100 give 820,
                // which is over 150, so the keyboard counts as shown. With the whole 1920 visible
                // the result is 0 and it counts as hidden.
                final int heightDifference = screenHeight - statusBarHeight - (r.bottom - r.top);

                // Both comparisons are strict, so a difference of exactly 150 never changes the
                // state.
                if (keyboardVisible) {
                    if (heightDifference < 150) {
                        // 显示变隐藏
                        keyboardVisible = false;
                    }
                } else {
                    if (heightDifference > 150) {
                        keyboardVisible = true;
                    }
                }

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts parked items back so that mediaGroup holds its full item list when the view is
        // gone.
        restoreFiltered();
    }

    /**
     * Dismiss the file scanning dialog
     */
    protected void dismissScanDialog() {
        // Safe to call when no dialog was ever created.
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Search history is written to preferences here and nowhere else.
        saveSearchHistory();
        if (configHelper != null) {
            configHelper.refresh();
        }
    }

    @Override
    public void onResume() {
        MainActivity.lastPlayedPath = SCREEN_NAME;
        super.onResume();

        if (!isAlive()) {
            return;
        }

        // Hides the activity's container and action bar while this screen is in front;
        // onBackPressed shows the action bar again.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
            ((MainActivity) getActivity()).getSupportActionBar().hide();

        }
    }

    public void setMediaGroup(MediaGroup mediaGroup) {
        this.mediaGroup = mediaGroup;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.endScreen(SCREEN_NAME);
    }

    public void setGroups(List<MediaGroup> groups) {
        this.groups = groups;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Calling onBackPressed here restores the action bar when the fragment stops, even without
        // a back press.
        onBackPressed();
    }

    /**
     * The dialog is created once and reused. Its dismiss listener is set again on every show and
     * calls onReady when the screen is still alive.
     */
    protected void showScanDialog() {
        if (!isAlive()) {
            return;
        }
        if (scanDialog == null) {
            scanDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaScanner != null) {
                        // The cancel button cancels whichever CopyTask is current at the moment it
                        // is pressed, if any.
                        mediaScanner.cancel();
                    }
                }
            });
        }
        scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAlive()) {
                    return;
                }
                onReady();
            }
        });
        scanDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configHelper != null) {
            configHelper.refresh();
        }
    }

    /**
     * The same listener serves two adapters: history rows fill in the query, and media rows start
     * playback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == null) {
            return;
        }
        if (parent.getAdapter() instanceof HistoryAdapter) {
            // The header row at position 0 carries no tag, so taps on it are ignored.
            if (view.getTag() == null) {
                return;
            }
            // Setting the text runs the TextWatcher, which filters the list. The cursor is then
            // moved to the end of the query.
            searchInput.setText(view.getTag().toString());
            searchInput.setSelection(searchInput.getText().toString().length());
        } else {
            // position indexes the filtered mediaGroup.items, which is exactly what MediaAdapter
            // shows.
            MediaInfo mediaInfo = mediaGroup.items.get(position);
            // If another group holds an item with the same i(), playback uses that group;
            // otherwise it uses this one. Result code 197 brings control back to onActivityResult.
            MediaGroup otherGroup = findOtherGroup(mediaInfo);
            ((MainActivity) getActivity()).playMediaInfo(otherGroup == null ? mediaGroup : otherGroup, mediaInfo, this, 197);
            // Only a query that led to playback or a menu action is recorded in history.
            addToHistory(searchInput.getText().toString());
        }
    }

    /**
     * Progress updates are dropped when the scan dialog is not showing.
     */
    protected void onScanProgress(final int progress) {
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.setProgress(progress);
        }
    }

    /**
     * 开始正式扫描的前置步骤，先获取权限再调用此方法
     */
    private void scanMedia(List<MediaInfo> list) {
        mediaScanner = new CopyTask();
        mediaScanner.start(list, new CopyTask.CopyTaskListener() {
            @Override
            public void onFinished(Set<String> deletedPaths, int deleteSuccess, int deleteFailure, final String toPath, boolean deleteDirectly) {
                // The dialog is dismissed before the liveness check, so it never outlives the
                // task.
                dismissScanDialog();

                mediaScanner = null;
                // 页面已结束
                if (!isAlive()) {
                    return;
                }

                // 删除掉已删除文件
                if (mediaGroup != null && mediaGroup.items != null) {

                    // Items whose i() appears in deletedPaths are dropped from the visible list.
                    // The adapter refreshes only when the group exists.
                    for (Iterator<MediaInfo> iterator = mediaGroup.items.iterator(); iterator.hasNext(); ) {
                        MediaInfo value = iterator.next();

                        if (!deletedPaths.contains(value.i())) {
                            // 保留未删除的文件
                        } else {
                            iterator.remove();
                        }

                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                // MediaChangedEvent tells other screens listening on the default EventBus to
                // reload.
                EventBus.getDefault().post(new MediaChangedEvent());

                Analytics.logEvent(StringDecoder.get("", ""), StringDecoder.get("", ""));

                // The preference chooses between a toast and a dialog. With the toast, any failure
                // picks o9 and a clean run picks o7; both show the success count, so 4 successes
                // and 1 failure give o9 with 4.
                boolean showResultAsToast = SharedPrefs.getBoolean2(StringDecoder.get("", ""), false);
                if (showResultAsToast) {
                    String toast;
                    if (deleteFailure > 0) {
                        toast = getString(R.string.o9, deleteSuccess);
                    } else {
                        toast = getString(R.string.o7, deleteSuccess);
                    }
                    ToastUtils.showToast(toast);
                } else {
                    DialogHelper.showLockSuccess(getActivity(), deleteSuccess, null, null);
                }

                SessionManager vaultMessageManager = SessionManager.INSTANCE;
                vaultMessageManager.shouldShow(getActivity());
            }

            @Override
            public void onError(String error) {
                mediaScanner = null;
                dismissScanDialog();
                // 页面已结束
                if (!isAlive()) {
                    return;
                }
                ToastUtils.showToastRes(R.string.nz);
            }

            @Override
            public void onProgress(int progress) {
                onScanProgress(progress);
            }

            // A cancelled run can still have moved some files. Those are removed from the list the
            // same way as on finish, and a null set means nothing is changed.
            @Override
            public void onCancelled(Set<String> moved) {
                mediaScanner = null;
                // 页面已结束
                if (!isAlive()) {
                    return;
                }

                if (moved != null) {

                    // 删除掉已删除文件
                    if (mediaGroup != null && mediaGroup.items != null) {

                        for (Iterator<MediaInfo> iterator = mediaGroup.items.iterator(); iterator.hasNext(); ) {
                            MediaInfo value = iterator.next();

                            if (moved.contains(value.i())) {
                                iterator.remove();
                            }

                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    EventBus.getDefault().post(new MediaChangedEvent());
                }
            }

            // mediaScanner is not cleared here. The task is parked in accessTask and asks for a
            // grant under 227, and onActivityResult hands the result back to it.
            @Override
            public void onMoveFailed(String fromPath) {

                dismissScanDialog();
                // 页面已结束
                if (!isAlive()) {
                    return;
                }

                if (mediaScanner != null) {
                    scanning = true;
                    accessTask = mediaScanner;
                    mediaScanner.requestAccess(MediaListFragment3.this, 227);
                }
            }

            @Override
            public void onStart() {
                // 页面已结束
                if (!isAlive()) {
                    return;
                }

                Analytics.logEvent(StringDecoder.get("", ""), StringDecoder.get("", ""));

                // The progress dialog appears only once the task reports that it has started.
                showScanDialog();
            }
        });

        // Cleared right after the task starts, because the callbacks do not read pendingMedia.
        pendingMedia = null;
    }

    /**
     * Scans every group without stopping early, so when several groups hold a matching item the
     * last one wins. Returns null when groups is unset or nothing matches.
     */
    private MediaGroup findGroupOf(MediaInfo playMediaInfo) {
        if (groups == null) {
            return null;
        }
        MediaGroup result = null;
        for (int i = 0; i != groups.size(); ++i) {
            for (MediaInfo mediaInfo : groups.get(i).items) {
                if (playMediaInfo.i().equals(mediaInfo.i())) {
                    result = groups.get(i);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first group other than mediaGroup (compared by equals) that holds an item with
     * the same i(). Returns null when either field is unset or nothing matches.
     */
    private MediaGroup findOtherGroup(MediaInfo mediaInfo) {
        if (groups == null || mediaGroup == null) {
            return null;
        }

        for (MediaGroup group : groups) {
            for (MediaInfo media : group.items) {
                if (!group.equals(mediaGroup) && mediaInfo.i().equals(media.i())) {
                    return group;
                }
            }
        }

        return null;
    }

    /**
     * Joins the entries with a separator between them and none at the end; for example, entries a
     * and b give a, separator, b. An empty list stores an empty string, which loadSearchHistory
     * reads as no history.
     */
    private void saveSearchHistory() {
        if (searchHistory == null) {
            return;
        }
        String temp = "";
        for (int i = 0; i < searchHistory.size(); i++) {
            if (i == searchHistory.size() - 1) {
                temp += searchHistory.get(i);
            } else {
                temp += searchHistory.get(i) + StringDecoder.get("", "");
            }
        }
        PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putString(HISTORY_KEY, temp).apply();
    }

    /**
     * Returns null for a missing or empty stored value; otherwise returns one entry per separated
     * part. String.split takes a regular expression, so the separator is matched as a pattern.
     */
    private ArrayList<String> loadSearchHistory() {
        ArrayList<String> temp = null;
        String historyString = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getString(HISTORY_KEY, null);
        if (!TextUtils.isEmpty(historyString)) {
            temp = new ArrayList<>();
            if (historyString.contains(StringDecoder.get("", ""))) {
                String[] string = historyString.split(StringDecoder.get("", ""));
                for (int i = 0; i < string.length; i++) {
                    temp.add(string[i]);
                }
            } else {
                temp.add(historyString);
            }
        }
        return temp;
    }

    /**
     * Filters mediaGroup.items in place against the query and keeps the removed items in
     * filteredOut.
     */
    private void filterMedia(String query) {
        // 清空过滤掉的记录
        if (mediaGroup != null && mediaGroup.items != null) {

            // The previous filter's items are appended at the end, so after refiltering the items
            // can be in a different order than before.
            if (filteredOut.size() > 0) {
                /* 还原上次过滤掉的记录 */
                mediaGroup.items.addAll(filteredOut);
            }

            filteredOut.clear();

            // An empty query parks every item, so the media list is empty while the history
            // adapter is shown.
            if (TextUtils.isEmpty(query)) {
                filteredOut.addAll(mediaGroup.items);
                mediaGroup.items.clear();
                return;
            }
            // 找出不满足条件的所有视频，去除
            for (int i = 0; i < mediaGroup.items.size(); i++) {
                MediaInfo temp_info2 = mediaGroup.items.get(i);
                // 匹配不上则移除
                if (!temp_info2.h().contains(query)) {
                    if (!temp_info2.h().toLowerCase().contains(query.toLowerCase())) {
                        filteredOut.add(temp_info2);
                    }
                }
            }
            // removeAll matches by equals, so every item equal to a parked one is removed.
            mediaGroup.items.removeAll(filteredOut);
        }
    }

    private void confirmDeleteMedia(final MediaInfo info) {
        // 界面已不存在不会弹窗
        if (!isAlive()) {
            return;
        }

        // DeleteTask decides whether this item needs a second confirmation; if it does not, the
        // delete starts at once.
        boolean isProtected = DeleteTask.requiresConfirmation(info.i());
        // 如果文件受保护则弹出二次确认弹窗
        if (isProtected) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.h5)
                    .setMessage(R.string.h4)
                    .setPositiveButton(R.string.gv, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteMedia(info);
                        }
                    })
                    .setNegativeButton(R.string.cm, null)
                    .show();
        } else {
            deleteMedia(info);
        }
    }

    /**
     * Deletes one item through a DeleteTask. On success, the callbacks remove every row with the
     * same i() and post a change event.
     */
    private void deleteMedia(final MediaInfo info) {
        if (!isAlive()) {
            return;
        }
        final List<String> list = new ArrayList<>();
        list.add(info.i());
        final Runnable successTask = new Runnable() {
            @Override
            public void run() {
                // 页面已结束
                if (!isAlive()) {
                    return;
                }

                dismissProgress();

                // 删除掉已删除文件
                if (mediaGroup != null && mediaGroup.items != null) {

                    for (Iterator<MediaInfo> iterator = mediaGroup.items.iterator(); iterator.hasNext(); ) {
                        MediaInfo value = iterator.next();

                        if (info.i().equals(value.i())) {
                            iterator.remove();
                        }

                    }

                    adapter.notifyDataSetChanged();
                }

                ToastUtils.showSnackbar(getView(), R.string.h2);
            }
        };
        // The change event is posted as soon as the task is set up, before the delete has run.
        EventBus.getDefault().post(new MediaChangedEvent());

        // Each terminal callback sets deleteTask to null, which lets later 227 results fall
        // through to accessTask.
        deleteTask = new DeleteTask(list, new DeleteTask.Callback() {
            @Override
            public void onPermissionRequired() {
                // 页面已结束
                if (!isAlive()) {
                    return;
                }
                // The progress dialog is closed while the system grant screen is shown. deleteTask
                // is kept so that the result can reach handleResult.
                dismissProgress();

                if (deleteTask != null) {
                    deleteTask.requestPermission(MediaListFragment3.this, 227);
                }
            }

            @Override
            public void onStarted() {
                // 页面已结束
                if (!isAlive()) {
                    return;
                }

                showProgress(R.string.gv, true);
            }

            @Override
            public void onCancelled() {
                deleteTask = null;
                // 页面已结束
                if (!isAlive()) {
                    return;
                }
                dismissProgress();
            }

            @Override
            public void onDeleted() {
                deleteTask = null;
                successTask.run();
            }

            @Override
            public void onFailed() {
                deleteTask = null;
                // 页面已结束
                if (!isAlive()) {
                    return;
                }
                dismissProgress();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.gy)
                        .setMessage(R.string.gz)
                        .setPositiveButton(R.string.t6, null)
                        .show();
            }
        });
        deleteTask.start(true);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a dialog with the item's name, parent folder, size, date, type, extension and
     * resolution. It treats i() as a file path.
     */
    private void showInfo(MediaInfo mediaInfo) {

        if (!isAlive() || mediaInfo == null) return;

        View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.gb, null, false);
        final TextView fileNameView = (TextView) infoView.findViewById(R.id.ac2);
        final TextView filePathView = (TextView) infoView.findViewById(R.id.ac1);
        final TextView fileSizeView = (TextView) infoView.findViewById(R.id.ac4);
        final TextView fileDateView = (TextView) infoView.findViewById(R.id.aby);
        final TextView fileTypeView = (TextView) infoView.findViewById(R.id.ac0);
        final TextView fileExtView = (TextView) infoView.findViewById(R.id.abz);
        final TextView fileResView = (TextView) infoView.findViewById(R.id.ac3);
        fileNameView.setText(mediaInfo.h());
        final File file = new File(mediaInfo.i());
        filePathView.setText(file.getParent());
        // The size is shown both formatted and as an exact byte count with US grouping; for
        // example, p equal to 1234567 shows 1,234,567.
        fileSizeView.setText(String.format(Locale.ENGLISH, StringDecoder.get("", ""), MiscUtils.formatFileSize(mediaInfo.p), NumberFormat.getNumberInstance(Locale.US).format(mediaInfo.p)));
        fileDateView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(mediaInfo.getLastModified())));
        fileTypeView.setText(AppUtils2.describeType(mediaInfo.getDuration()));
        final String ext = FileUtils.getFileExtension(mediaInfo.h());
        // When the extension or the resolution is null, its whole row is hidden instead of shown
        // empty.
        if (ext == null)
            infoView.findViewById(R.id.m5).setVisibility(View.GONE);
        else
            fileExtView.setText(ext);

        String resText = MediaFiles.readResolution(mediaInfo.i());
        if (resText == null) {
            infoView.findViewById(R.id.a05).setVisibility(View.GONE);
        } else {
            fileResView.setText(resText);
        }

        new AlertDialog.Builder(getActivity())
                .setView(infoView)
                .setPositiveButton(R.string.t6, null)
                .show();
    }

    /**
     * Copies the i() values on the calling thread, then looks up cached DataInfo for each one off
     * the main thread and posts the map to handler. Nothing happens when the group is missing or
     * empty.
     */
    private void loadThumbnails(boolean background) {
        Runnable task = null;
        if (mediaGroup != null && mediaGroup.items != null && !mediaGroup.items.isEmpty()) {
            final ArrayList<String> paths = new ArrayList<>(mediaGroup.items.size());
            for (final MediaInfo mediaInfo : mediaGroup.items) {
                paths.add(mediaInfo.i());
            }
            task = new Runnable() {
                @Override
                public void run() {
                    MediaInfoDatabase cache = new MediaInfoDatabase(ApplicationState.getAppContext());
                    HashMap<String, DataInfo> infoMap = new HashMap<>();
                    // Only paths with a cached entry go into the map, so the handler leaves the
                    // other items untouched.
                    for (String path : paths) {
                        DataInfo data = cache.getByName(path);
                        if (data != null) {
                            infoMap.put(path, data);
                        }
                    }
                    Message message = handler.obtainMessage(0, infoMap);
                    message.sendToTarget();
                }
            };
        }

        if (task != null) {
            // true uses the database's shared executor; false starts a dedicated thread.
            if (background) {
                MediaInfoDatabase.getExecutor().execute(task);
            } else {
                new Thread(task).start();
            }
        }
    }

    /**
     * Shows the action bar again and returns false, so the back press is never consumed here.
     */
    @Override
    public boolean onBackPressed() {
        if(isAlive()){
            ((BaseActivity) getActivity()).getSupportActionBar().show();
        }
        return false;
    }

    private void showMediaDetails(final MediaInfo mediaInfo) {
        if (!isAlive()){
            return;
        }
        // findGroupOf may return null when the item is in none of the groups; that null is passed
        // on to the fragment.
        CastMediaFragment fragment = CastMediaFragment.newInstance(findGroupOf(mediaInfo), false);
        fragment.setCurrentMedia(mediaInfo);
        BaseActivity.showFragment(getActivity().getSupportFragmentManager(), fragment, true);
    }

    /**
     * When PinLockFragment reports a PIN enabled, goes straight to the selection confirmation.
     * Otherwise sets mode to 2 and opens PinLockFragment first.
     */
    private void showAddToPlaylist() {

        if (PinLockFragment.isPinEnabled()) {
            confirmDeleteSelected();
        } else {
            LogHelper.log();
            mode = 2;
            PinLockFragment psw = PinLockFragment.newInstance2(2, mode);
            BaseActivity.showFragment(getActivity().getSupportFragmentManager(), psw, true);
        }
    }

    /**
     * Asks for confirmation before the copy run over items. Confirming stores them in pendingMedia
     * and starts either the write-access request or scanMedia directly.
     */
    private void confirmDeleteAll(final List<MediaInfo> items) {
        if (!isAlive()) {
            return;
        }
        final int size = items.size();
        View confirmView = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
        TextView deleteConfirm = (TextView) confirmView.findViewById(R.id.ab3);
        TextView deleteConfirmGuide = (TextView) confirmView.findViewById(R.id.a_i);
        // More than one item picks the o_ text and one or zero picks o8; both get the count, so
        // three items show o_ with 3.
        deleteConfirm.setText(getString(size > 1 ? R.string.o_ : R.string.o8, size));
        deleteConfirmGuide.setText(getString(R.string.o6));

        AlertDialog confirmationDialog = new AlertDialog.Builder(getActivity())
                .setView(confirmView)
                .setPositiveButton(R.string.b3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isAlive()) {
                            return;
                        }
                        SessionManager.INSTANCE.updatePending();
                        dialog.dismiss();
                        pendingMedia = items;
                        // From Android R on, write access for selectedPaths is requested first,
                        // and the result resumes the run in onActivityResult under
                        // storageRequestCode. Older versions scan at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            scanning = true;
                            MediaFileManager.requestWriteAccess(MediaListFragment3.this, selectedPaths, storageRequestCode, new MediaFileManager.WriteRequestCallback() {
                                @Override
                                public void onStart() {
                                    showProgress(R.string.nv, false);
                                }

                                @Override
                                public void onRequested() {
                                    storageDenied = true;
                                }

                                @Override
                                public void onFinished() {
                                    dismissProgress();
                                }
                            });
                        } else {
                            scanMedia(pendingMedia);
                        }
                    }
                })
                .setNegativeButton(R.string.cm, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!isAlive()) {
                            return;
                        }
                        onReady();
                    }
                })
                .show();
        confirmationDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ThemeUtils.resolveColor(getContext(), R.attr.hl)
        );
        Analytics.logEvent(StringDecoder.get("", ""), StringDecoder.get("", ""));

    }

    /**
     * Puts parked items back into mediaGroup.items. Any current item with the same i() as a parked
     * one is removed first, so no item appears twice.
     */
    private void restoreFiltered() {
        if (filteredOut != null && filteredOut.size() > 0) {
            // The LinkedHashSet collects each matching current item only once, even when several
            // parked items share its i().
            Set<MediaInfo> removed = new LinkedHashSet<>();
            for (MediaInfo mediaInfo : filteredOut) {
                for (int i = 0; i != mediaGroup.items.size(); ++i) {
                    MediaInfo temp = mediaGroup.items.get(i);
                    if (temp.i().equals(mediaInfo.i())) {
                        removed.add(temp);
                    }
                }
            }
            if (removed.size() > 0) {
                mediaGroup.items.removeAll(removed);
            }
            // The parked items go back in at the end, and filteredOut is emptied.
            mediaGroup.items.addAll(filteredOut);
            filteredOut.clear();
        }
    }

    private void setupActionBar() {
        if (!isAlive()) {
            return;
        }
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    /**
     * Wires the list, the header buttons and the search field. When the screen is no longer alive
     * it leaves every view field unset.
     */
    private void initViews(View view) {
        if (!isAlive()) {
            return;
        }
        listView = ((ListView) view.findViewById(R.id.a2a));
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.e5).setOnClickListener(clickListener);

        view.findViewById(R.id.i5).setOnClickListener(clickListener);

        searchInput = ((AppCompatEditText) view.findViewById(R.id.a28));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first text change swaps history for the media adapter and adds the empty
                // view and the keyboard-hiding touch listener. onQueryChanged can switch back to
                // history.
                if (listView.getAdapter() == null || (listView.getAdapter() instanceof HistoryAdapter)) {
                    listView.setEmptyView(view.findViewById(R.id.kr));
                    listView.setAdapter(adapter);
                    listView.setOnTouchListener(touchListener);
                }
                onQueryChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setKeyboardVisible(false, searchInput);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because filtering already happens on
                // every keystroke.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setKeyboardVisible(false, searchInput);
                    return true;
                }
                return false;
            }
        });
        // Posting delays focus until the field is attached, so showSoftInput has a window to
        // target.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                setKeyboardVisible(true, searchInput);
            }
        });
    }

    private void showHistory() {
        HistoryAdapter adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 软键盘显示和隐藏
     */
    private void setKeyboardVisible(boolean open, View view) {
        if (getActivity() == null) {
            return;
        }
        // Does nothing when the fragment is detached, since there is no activity to get the
        // service from.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringDecoder.get("", ""));
        if (open) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reuses one non-cancelable, indeterminate dialog. hasMore appends a suffix to the message
     * text.
     */
    private void showProgress(final int message, boolean hasMore) {
        if (!isAlive()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        String msg = getString(message);
        if (hasMore) {
            msg += StringDecoder.get("", "");
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Collects the items in the current filtered list whose i() is in selectedPaths. Parked items
     * are not included, and an empty selection does nothing.
     */
    private void confirmDeleteSelected() {
        if (!isAlive()) {
            return;
        }
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            return;
        }
        List<MediaInfo> items = new ArrayList<>();
        if (mediaGroup != null && mediaGroup.items != null) {
            for (MediaInfo mediaInfo : mediaGroup.items) {
                if (selectedPaths.contains(mediaInfo.i())) {
                    items.add(mediaInfo);
                }
            }
        }
        confirmDeleteAll(items);
    }

    /**
     * Moves a repeated query to the front instead of adding it twice, and keeps at most five
     * entries. For example, adding c to the five entries a, b, c, d, e gives c, a, b, d, e, while
     * adding f drops e and gives f, a, b, c, d.
     */
    private void addToHistory(String trim) {
        if (TextUtils.isEmpty(trim)){
            return;
        }
        if (searchHistory.contains(trim)) {
            searchHistory.remove(trim);
        }
        if (searchHistory.size() >= 5) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        searchHistory.add(0, trim);
    }

    /**
     * Switches the list between history and media results, then refilters and highlights the
     * matches.
     */
    private void onQueryChanged(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            // An empty query clears the empty-view text so that an empty history shows no message.
            if (listView.getEmptyView() != null) {
                ((TextView) listView.getEmptyView()).setText("");
            }
            listView.setAdapter(new HistoryAdapter());
        } else {
            if (listView.getEmptyView() != null) {
                ((TextView) listView.getEmptyView()).setText(R.string.y5);
            }
        }
        // Restoring before filtering makes the new query run against the full item list and not
        // only the previous matches.
        restoreFiltered();
        filterMedia(charSequence.toString());

        if (listView.getAdapter() != null && listView.getAdapter() instanceof MediaAdapter) {
            ((MediaAdapter) listView.getAdapter()).setFilter(charSequence);
            ((MediaAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Shows mediaGroup.items as rows with the query highlighted. Every tap on a row's menu button
     * opens the action sheet for that row's item.
     */
    class MediaAdapter extends BaseAdapter implements View.OnClickListener {
        private CharSequence filter;

        public void setFilter(CharSequence filter) {
            this.filter = filter;
        }

        @Override
        public int getCount() {
            return mediaGroup != null && mediaGroup.items != null ? mediaGroup.items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row.
            ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.j1, null));
            MediaInfo info = mediaGroup.items.get(position);
            String title = info.h();
            // Only the first case-insensitive match is colored. For example, title My Holiday with
            // filter hol gives index 3, so the span covers characters 3 to 6.
            if (!TextUtils.isEmpty(filter) && title.toLowerCase().contains(filter.toString().toLowerCase())) {
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(getResources().getColor(R.color.c0));
                SpannableString temp = new SpannableString(title);
                temp.setSpan(highlightSpan, title.toLowerCase().indexOf(filter.toString().toLowerCase()),
                        title.toLowerCase().indexOf(filter.toString().toLowerCase()) + filter.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.getTextView(R.id.w9).setText(temp);
            } else {
                holder.getTextView(R.id.w9).setText(title);
            }
            holder.getTextView(R.id.kh).setText(info.v());
            holder.findView(R.id.tw).setOnClickListener(this);
            // The menu button and the row root both carry the item, which onClick and onItemClick
            // read back.
            holder.findView(R.id.tw).setTag(info);
            holder.getRoot().setTag(info);
            // The thumbnail signature is built from i(), the context and the duration, so a
            // different duration gives a fresh cache entry.
            Glide.with(MediaListFragment3.this)
                    .asBitmap()
                    .load(info.i())
                    .centerCrop()
                    .signature(new ThumbnailKey(info.i(), getContext(), info.getDuration()))
                    .placeholder(R.drawable.ll)
                    .into(holder.getImageView(R.id.nn));

            return holder.getRoot();
        }

        @Override
        public void onClick(View v) {
            final MediaInfo info = ((MediaInfo) v.getTag());
            showItemMenu(v, info);
        }

        /**
         * Builds the bottom-sheet action menu for one item and hides the keyboard before it opens.
         */
        private void showItemMenu(View v, final MediaInfo info) {

            setKeyboardVisible(false, searchInput);

            final BottomSheetDialog dialog = new BottomSheetDialog(v.getContext());

            View menuLayout = View.inflate(v.getContext(), R.layout.b_, null);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.sh) {
                        // The set is reset to hold only this item before the selection flow
                        // starts.
                        selectedPaths.clear();
                        selectedPaths.add(info.i());
                        showAddToPlaylist();
                    } else if (id == R.id.sg) {
                        showMediaDetails(info);
                    } else if (id == R.id.ny) {
                        showInfo(info);
                    } else if (id == R.id.jd) {

                        confirmDeleteMedia(info);
                    } else if (id == R.id.a2t) {
                        AppUtils2.openWith(getActivity(), info.i(), StringDecoder.get("", ""));
                    }

                    // Every action also records the current query in history before the sheet
                    // closes.
                    addToHistory(searchInput.getText().toString());
                    dialog.dismiss();
                }
            };

            menuLayout.findViewById(R.id.sg).setOnClickListener(listener);
            menuLayout.findViewById(R.id.jd).setOnClickListener(listener);
            menuLayout.findViewById(R.id.ny).setOnClickListener(listener);
            menuLayout.findViewById(R.id.a2t).setOnClickListener(listener);
            menuLayout.findViewById(R.id.sh).setOnClickListener(listener);

            ((TextView) menuLayout.findViewById(R.id.a30)).setText(info.h());

            menuLayout.findViewById(R.id.abo).setVisibility(View.GONE);

            dialog.setContentView(menuLayout);
            View parent = (View) menuLayout.getParent();
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            // Measuring with 0 (UNSPECIFIED) for both sides gives the content's full height, which
            // becomes the peek height so the sheet opens fully.
            menuLayout.measure(0, 0);
            behavior.setPeekHeight(menuLayout.getMeasuredHeight());

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(params);
            dialog.show();
        }
    }

    /**
     * Lists remembered queries under a header row. It reports zero rows when history is empty, so
     * the header is not shown either.
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (searchHistory == null || searchHistory.size() == 0) ? 0 : searchHistory.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {

            // Position 0 is the header and gets view type 1; every other position uses the default
            // type.
            if (position == 0) {
                return 1;
            }

            return super.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View root;
            if (getItemViewType(position) == 1) {
                // 头部，0号位置不登记
                root = (new ViewHolder(View.inflate(getActivity(), R.layout.ep, null))).getRoot();
            } else {
                // 历史记录，从1号开始登记
                ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.eo, null));
                // The row at position n shows entry n-1, and its tag holds the query that
                // onItemClick puts back into the field.
                holder.getTextView(R.id.nb).setText(searchHistory.toArray()[position - 1].toString());
                holder.getRoot().setTag(searchHistory.toArray()[position - 1].toString());
                final int index = position - 1;
                holder.getImageView(R.id.n_).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by value, not by index. The change reaches preferences only in
                        // onPause.
                        searchHistory.remove(searchHistory.toArray()[index].toString());
                        HistoryAdapter.this.notifyDataSetChanged();
                    }
                });
                root = holder.getRoot();
            }
            return root;
        }
    }

    /**
     * Caches view lookups for one inflated row. Since each getView makes a new holder, the cache
     * helps only with repeated lookups inside a single call.
     */
    private class ViewHolder {
        private SparseArray<View> views;
        private View root;

        public ViewHolder(View view) {
            if (views == null) {
                views = new SparseArray<>();
            }
            root = view;
        }

        public ImageView getImageView(int id) {
            return (ImageView) findView(id);
        }

        public View getRoot() {
            return root;
        }

        public TextView getTextView(int id) {
            return (TextView) findView(id);
        }

        /**
         * Only found views are cached, so an id missing from the layout is looked up again on
         * every call and returns null.
         */
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = root.findViewById(id);

                if (view != null) {
                    views.put(id, view);
                }
            }
            return (T) view;
        }

    }

}
