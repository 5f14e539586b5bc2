/*
 * Provides a search screen over the items of one MediaGroup kept in the private folder. Typed text
 * filters the group's items list in place: entries that don't match are moved into hiddenItems,
 * put back before each new filter, and put back again when the view is destroyed. When the query
 * is empty, the list shows the stored search history instead of results; the history is saved in
 * SharedPrefs as one joined string, loaded when the view is built and saved on every pause. Each
 * result row opens a bottom sheet offering properties, delete or unlock. Delete and unlock run
 * through CopyTask callbacks that drop finished entries from the group and post a ReloadEvent.
 * Activity results come back with request code 197 after playback and 227 after a storage-access
 * request.
 */
package org.videolan.vlc.fragments.lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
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
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bumptech.glide.Glide;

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
import java.util.Map;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.VideoSizeUtil;
import unnamed.AppUtils2;
import unnamed.ActivityHost;
import unnamed.CopyTask;
import unnamed.FileUtils;
import unnamed.MediaInfoDatabase;
import unnamed.ScanDialog;
import unnamed.Analytics;
import unnamed.DeleteTask;
import unnamed.SharedPrefs;
import org.greenrobot.eventbus.EventBus;
import unnamed.DisplayUtils;
import unnamed.FormatUtil;
import unnamed.ReloadEvent;
import unnamed.MediaGroup;
import unnamed.ThemeUtils;
import unnamed.DialogHelper;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.LoadingDialog;
import unnamed.ThumbnailTransform;

/**
 * Serves as the back handler, as the host passed to CopyTask.requestAccess, and as the item-click
 * listener of the result list.
 */
public class SearchPrivateFragment extends BaseFragment implements org.videolan.vlc.application.BaseActivity.BackHandler, ActivityHost,
        AdapterView.OnItemClickListener {
    /**
     * SharedPrefs key that saveHistory writes the joined history string under and loadHistory
     * reads it from.
     */
    public final static String SEARCH_HISTORY_KEY = StringLookup.lookup("", "");
    /**
     * Screen name that onStart logs to Analytics each time the fragment starts.
     */
    private static final String ANALYTICS_SCREEN = StringLookup.lookup("", "");
    private ListView resultList;  //listView
    private AppCompatImageView clearButton;
    private AppCompatEditText searchInput;  // 搜索框
    /**
     * Ordered with the most recent entry first; addToHistory keeps it at five entries at most.
     */
    private ArrayList<String> historyList;  // 历史数据集合
    /**
     * Its items list is changed in place by filtering, so while a query is active it holds only
     * the matching entries.
     */
    private MediaGroup currentGroup; // 要进行搜索的内容集合
    /**
     * Entries that the last filter took out of currentGroup.items; together the two lists hold the
     * whole group.
     */
    private ArrayList<MediaInfo> hiddenItems;    // 被过滤隐藏的条目集合
    /**
     * Created once in onCreateView; it is attached to the list on the first text change.
     */
    private SearchAdapter searchAdapter; // 搜索适配器
    /**
     * Searched by findOtherGroup so that playback can start in another group holding the same
     * entry; when it is null, playback uses currentGroup.
     */
    private List<MediaGroup> groups; // 全部分组集合
    private View rootView;
    /**
     * Receives the map built by loadMediaInfo on the looper of the thread that ran onCreate and
     * copies the data onto the matching items.
     */
    private Handler handler;
    private View emptyHint;
    /**
     * Updated by the global layout listeners from the height of the visible frame; read by
     * touchListener.
     */
    private boolean keyboardShown;
    private AlertDialog propertyDialog;
    private LoadingDialog progressDialog;
    private ScanDialog lockProgressDialog;
    /**
     * Checked first when request 227 returns; if it is set, it takes the result instead of
     * accessTask.
     */
    DeleteTask fileDeleter;
    /**
     * Reused by deleteMedia when present, replaced by unlockMedia, and set to null when an unlock
     * finishes or fails.
     */
    protected CopyTask lockTask;
    /**
     * Filled in onRequestAccess and moved back into lockTask when onActivityResult receives code
     * 227.
     */
    private CopyTask accessTask; // the unlock task waiting for its storage grant

    /**
     * While the keyboard is up, the first touch on the list only hides it and consumes the event,
     * so that touch does not also click a row.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyboardShown) {
                toggleKeyboard(false, searchInput);
                keyboardShown = false;
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_search) {
                // Calling onBackPressed after the state has been saved can make the fragment
                // manager throw IllegalStateException, so the press is skipped in that case.
                if (isAlive() && !isStateSaved()) {
                    getActivity().onBackPressed();
                }
            } else if (v.getId() == R.id.iv_clear) {
                if (null != searchInput) {
                    // Clearing the text fires the TextWatcher, which filters again with an empty
                    // query.
                    searchInput.setText("");
                }
            }
        }
    };
    /**
     * onPause sets needPassword unless the pause came from showing the password screen; onResume
     * shows PasswordFragment once, clears needPassword and marks passwordShowing, so returning
     * from that screen does not ask again.
     */
    private boolean passwordShowing = false;
    private boolean needPassword = false;

    /**
     * Holds g() values chosen for unlocking; showItemMenu replaces its contents with a single
     * entry before calling confirmUnlockSelected.
     */
    private Set selectedPaths = new HashSet();

    /**
     * 添加到历史数据集合
     */
    private void addToHistory(String record) {
        // Empty queries are never recorded.
        if (TextUtils.isEmpty(record)) {
            return;
        }
        // A repeated query is moved to the front instead of being stored twice.
        if (historyList.contains(record)) {
            historyList.remove(record);
        }
        // Keeps the list at five entries: with [a,b,c,d,e], adding f drops e and gives
        // [f,a,b,c,d].
        if (historyList.size() >= 5) {
            historyList.remove(historyList.size() - 1);
        }
        historyList.add(0, record);
    }

    /**
     * 显示搜索结果
     */
    private void filterResults(CharSequence content) {
        // An empty query puts a new HistoryAdapter on the list and hides the empty hint.
        if (TextUtils.isEmpty(content)) {
            emptyHint.setVisibility(View.GONE);
            resultList.setAdapter(new HistoryAdapter());
        }
        // Hidden entries are merged back first, so the filter below starts from the whole group.
        restoreHiddenItems();
        filterItems(content.toString());
        // The empty hint shows when no group is set or nothing is left in the list after
        // filtering.
        if (null != currentGroup && null != currentGroup.items && !currentGroup.items.isEmpty()) {
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }
        // Only SearchAdapter needs the query, because it highlights the match in each row; with
        // HistoryAdapter this step is skipped.
        if (resultList.getAdapter() != null && resultList.getAdapter() instanceof SearchAdapter) {
            ((SearchAdapter) resultList.getAdapter()).setQuery(content);
            ((SearchAdapter) resultList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 删除视频文件提示
     */
    private void confirmDelete(final MediaInfo data) {
        if (!isAlive()) {
            return;
        }
        // Deletion starts only from the positive button; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_video_dialog_title)
                .setMessage(R.string.delete_video_dialog_desc)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteMedia(data);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 删除
     */
    private void deleteMedia(final MediaInfo item) {
        if (!isAlive()) {
            return;
        }
        // CopyTask.deleteFiles takes a list, so the single g() value is wrapped in one.
        List<String> paths = new ArrayList<>();
        paths.add(item.g());
        // On success, every entry in currentGroup.items whose g() equals the deleted one is
        // removed, the list is refreshed, and a ReloadEvent tells other listeners to reload.
        Runnable deleteSuccessRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                // Closes the LoadingDialog that onStart opened through showProgress.
                dismissOperationDialog();
                if (currentGroup != null && null != currentGroup.items) {
                    Iterator<MediaInfo> it = currentGroup.items.iterator();
                    while (it.hasNext()) {
                        MediaInfo mediaInfo = it.next();
                        if (item.g().equals(mediaInfo.g())) {
                            it.remove();
                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                }
                ToastUtils.showToastRes(R.string.delete_success);
                EventBus.getDefault().post(new ReloadEvent());
            }
        };
        // An existing lockTask is reused for deleting; otherwise a new one is created and kept in
        // the field.
        if (lockTask == null) {
            lockTask = new CopyTask();
        }
        lockTask.deleteFiles(paths, new CopyTask.SuccessCallback() {
            @Override
            public void onSuccess() {
                if (deleteSuccessRunnable != null) {
                    deleteSuccessRunnable.run();
                }
            }

            @Override
            public void onFailure() {
                if (!isAlive()) {
                    return;
                }
                dismissOperationDialog();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delete_failed)
                        .setMessage(R.string.delete_failed_cant_write)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }

            @Override
            public void onStart() {
                if (!isAlive()) {
                    return;
                }
                // needNotice true appends the extra notice text to the progress message.
                showProgress(R.string.delete, true);
            }
        });
    }

    /**
     * 过滤得到搜索结果
     *
     * @param content 过滤关键字
     */
    private void filterItems(String content) {
        if (null == currentGroup || null == currentGroup.items) {
            return;
        }
        // Hidden entries are put back before filtering, so each query is matched against the whole
        // group and not against the previous result.
        if (hiddenItems.size() > 0) {
            currentGroup.items.addAll(hiddenItems);
        }
        hiddenItems.clear();
        // An empty query hides every entry, so the results list becomes empty while the history is
        // shown.
        if (TextUtils.isEmpty(content)) {
            hiddenItems.addAll(currentGroup.items);
            currentGroup.items.clear();
            return;
        }

        if (currentGroup.items == null || currentGroup.items.isEmpty()) {
            return;
        }
        // The iterator's remove lets entries leave the list during traversal without a
        // ConcurrentModificationException.
        Iterator<MediaInfo> it = currentGroup.items.iterator();
        while (it.hasNext()) {
            MediaInfo item = it.next();
            String title = item.h();
            if (title != null) {
                // Matching tries a case-sensitive contains, then a lowercase contains on both
                // sides; for example, the query Cat keeps the title my cat clip. Entries whose h()
                // is null are always hidden.
                if (!title.contains(content) && !title.toLowerCase().contains(content.toLowerCase())) {
                    hiddenItems.add(item);
                    it.remove();
                }
            } else {
                hiddenItems.add(item);
                it.remove();
            }
        }
    }

    /**
     * 解锁加密文件操作
     */
    private void unlockMedia(final List<MediaInfo> selection) {
        // A fresh task is created for each unlock and stored in lockTask, so the progress dialog's
        // cancel button and the storage-access flow can reach it.
        lockTask = new CopyTask();
        lockTask.start(selection, new CopyTask.CopyListener() {
            @Override
            public void onStarted() {
                if (!isAlive()) {
                    return;
                }
                // Logs the unlock start, then opens the ScanDialog progress window.
                Analytics.logEvent(StringLookup.lookup("", ""),
                        StringLookup.lookup("", ""));
                showUnlockDialog();
            }

            @Override
            public void onRequestAccess(String path) {
                // Closes the progress window while the user is asked for storage access; the task
                // waits in accessTask until request 227 returns.
                dismissUnlockProgress();
                if (isAlive()) {
                    CopyTask queryTask = lockTask;
                    if (queryTask != null) {
                        accessTask = queryTask;
                        queryTask.requestAccess(SearchPrivateFragment.this, 227);
                    }
                }
            }

            @Override
            public void onMoved(List<MediaInfo> completeList) {
                // lockTask is cleared first, so the cancel button no longer reaches a task that
                // has finished.
                lockTask = null;
                dismissUnlockProgress();
                if (!isAlive()) {
                    return;
                }
                Set<String> paths = new HashSet<>();
                int successCount = 0;
                int failCount = 0;
                // Entries with M false count as successes and the rest as failures; three entries
                // with one M true give 2 and 1 to showLockResult.
                for (MediaInfo item : completeList) {
                    paths.add(item.g());
                    if (!item.M) {
                        successCount++;
                    } else {
                        failCount++;
                    }
                }
                // Unlocked entries leave the search results by matching their g() values against
                // the finished list.
                if (!paths.isEmpty() && null != currentGroup && null != currentGroup.items) {
                    Iterator<MediaInfo> it = currentGroup.items.iterator();
                    while (it.hasNext()) {
                        MediaInfo next = it.next();
                        if (paths.contains(next.g())) {
                            it.remove();
                        }
                    }
                    if (null != searchAdapter) {
                        searchAdapter.notifyDataSetChanged();
                    }
                }
                Analytics.logEvent(StringLookup.lookup("", ""),
                        StringLookup.lookup("", ""));
                EventBus.getDefault().post(new ReloadEvent());
                dismissOperationDialog();
                DialogHelper.showLockResult(getActivity(), successCount, failCount);
            }

            @Override
            public void onError(String path) {
                // Clears the task, then, if the fragment is still alive, shows a failure toast and
                // closes the operation dialog.
                lockTask = null;
                if (!isAlive()) {
                    return;
                }
                ToastUtils.showToastRes(R.string.unlock_failed);
                dismissOperationDialog();
            }

            @Override
            public void onProgress(int progress) {
                // Forwards progress to the ScanDialog; nothing happens when it isn't showing.
                updateUnlockProgress(progress);
            }

            @Override
            public void onCompleted(List<MediaInfo> completeList) {
                lockTask = null;
                // The toast is shown before the alive check, so it appears even after the screen
                // is gone; completeList may be null, and then only the ReloadEvent is posted.
                ToastUtils.showToastRes(R.string.cancel_lock);
                if (!isAlive()) {
                    return;
                }
                if (completeList != null) {
                    Set<String> paths = new HashSet<>();
                    for (MediaInfo item : completeList) {
                        paths.add(item.g());
                    }
                    if (!paths.isEmpty() && null != currentGroup && null != currentGroup.items) {
                        Iterator<MediaInfo> it = currentGroup.items.iterator();
                        while (it.hasNext()) {
                            MediaInfo next = it.next();
                            if (paths.contains(next.g())) {
                                it.remove();
                            }
                        }
                        if (null != searchAdapter) {
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                }
                EventBus.getDefault().post(new ReloadEvent());
            }

        });
    }

    /**
     * 查看该条搜索结果对应的视频是否在文件夹中存在
     */
    private MediaGroup findOtherGroup(MediaInfo info) {
        // Returns the first group other than currentGroup that holds an entry with the same g()
        // value; the result is null when groups or currentGroup is unset or when no group matches.
        if (null == groups || null == currentGroup) {
            return null;
        }
        Iterator<MediaGroup> it = groups.iterator();
        while (it.hasNext()) {
            MediaGroup group = it.next();
            for (MediaInfo item : group.items) {
                if (!group.equals(currentGroup) && info.g().equals(item.g())) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * 关闭对话框
     */
    private void dismissOperationDialog() {
        // Closes the LoadingDialog but keeps the instance, so showProgress can reuse it.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示视频的属性
     */
    private void showProperties(MediaInfo info) {
        if (!isAlive() || info == null) {
            return;
        }
        // The size row formats two values: FormatUtil.formatSize(p) and p grouped with US
        // separators, so 1234567 appears as 1,234,567.
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_property, null, false);
        ((TextView) v.findViewById(R.id.value_name)).setText(info.h());
        ((TextView) v.findViewById(R.id.value_location)).setText(getActivity().getString(R.string.private_folder));
        ((TextView) v.findViewById(R.id.value_size)).setText(String.format(Locale.ENGLISH, StringLookup.lookup("", ""),
                FormatUtil.formatSize(info.p), NumberFormat.getNumberInstance(Locale.US).format(info.p)));
        ((TextView) v.findViewById(R.id.value_date)).setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(info.getLastModified())));
        ((TextView) v.findViewById(R.id.value_length)).setText(AppUtils2.formatTime(info.getDuration()));
        // The format row is hidden when the name has no extension.
        String format = FileUtils.getFileExtension(info.h());
        if (format == null) {
            v.findViewById(R.id.format_layout).setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.value_format)).setText(format);
        }
        // The resolution row starts hidden; VideoSizeUtil fills the table, and the dialog is shown
        // only in its callback, after checking again that the fragment is alive.
        v.findViewById(R.id.resolution_layout).setVisibility(View.GONE);
        VideoSizeUtil.loadMediaProperties((TableLayout) v.findViewById(R.id.property_layout), info.g(), () -> {
            if (!isAlive()) {
                return;
            }
            propertyDialog = DialogHelper.showCustomDialog(getActivity(), v, null);
        });
    }

    /**
     * 获取加密视频的数据信息
     */
    private void loadMediaInfo(boolean async) {
        Runnable loadDataTask = null;
        if (null != currentGroup && null != currentGroup.items && !currentGroup.items.isEmpty()) {
            // The keys are copied on the calling thread, so the background runnable never walks
            // the live list that filtering changes.
            final ArrayList<String> paths = new ArrayList<>(currentGroup.items.size());
            for (MediaInfo item : currentGroup.items) {
                paths.add(item.g());
            }
            loadDataTask = new Runnable() {
                @Override
                public void run() {
                    // Reads each key from MediaInfoDatabase, skips keys with no stored data, and
                    // posts the map as msg.obj with what 0 to the handler.
                    MediaInfoDatabase store = new MediaInfoDatabase(ApplicationState.getAppContext());
                    Map<String, DataInfo> infoMap = new HashMap<>();
                    for (String path : paths) {
                        DataInfo info = store.getMediaInfo(path);
                        if (info != null) {
                            infoMap.put(path, info);
                        }
                    }
                    handler.obtainMessage(0, infoMap).sendToTarget();
                }
            };
        }
        if (null != loadDataTask) {
            // async true runs the load on MediaInfoDatabase's shared executor and false starts a
            // new thread; both keep the database work off the caller. An empty or missing group
            // sends no message.
            if (async) {
                MediaInfoDatabase.getExecutor().execute(loadDataTask);
            } else {
                new Thread(loadDataTask).start();
            }
        }
    }

    /**
     * 获取历史搜索记录
     */

    private ArrayList<String> loadHistory() {
        // Returns null when nothing is stored, so callers must check for null before using the
        // result.
        final String historyString = SharedPrefs.getString2(SEARCH_HISTORY_KEY, null);
        if (TextUtils.isEmpty(historyString)) {
            return null;
        }
        ArrayList<String> sets = new ArrayList<>();
        // A string without the separator is a single entry; otherwise the split keeps the saved
        // order, most recent first.
        if (historyString.contains(StringLookup.lookup("", ""))) {
            String[] entries = historyString.split(StringLookup.lookup("", ""));
            for (int i = 0; i < entries.length; i++) {
                sets.add(entries[i]);
            }
        } else {
            sets.add(historyString);
        }
        return sets;
    }

    /**
     * 还原被隐藏的列表结果
     */
    private void restoreHiddenItems() {
        // Removes from the current list any entry sharing a g() value with a hidden one, then
        // appends all hidden entries, so no value appears twice. For example, [A,B,C] filtered to
        // [B] with hidden [A,C] is restored as [B,A,C].
        if (null != hiddenItems && hiddenItems.size() > 0) {
            Set<MediaInfo> set = new LinkedHashSet<>();
            for (MediaInfo removed : hiddenItems) {
                for (int i = 0; i < currentGroup.items.size(); i++) {
                    MediaInfo item = currentGroup.items.get(i);
                    if (item.g().equals(removed.g())) {
                        set.add(item);
                    }
                }
            }
            if (set.size() > 0) {
                currentGroup.items.removeAll(set);
            }
            currentGroup.items.addAll(hiddenItems);
            hiddenItems.clear();
        }
    }

    /**
     * 保存历史记录
     */
    private void saveHistory() {
        if (historyList == null) {
            return;
        }
        // Joins entries with the separator and no trailing separator, so [x,y] is stored as x,
        // separator, y. An empty list stores an empty string, which loadHistory reads as no
        // history.
        String temp = "";
        for (int i = 0; i < historyList.size(); i++) {
            if (i == historyList.size() - 1) {
                temp += historyList.get(i);
            } else {
                temp += historyList.get(i) + StringLookup.lookup("", "");
            }
        }
        SharedPrefs.putString2(SEARCH_HISTORY_KEY, temp);
    }

    /**
     * 设置要搜索的视频数据集合
     */
    public void setCurrentGroup(MediaGroup group) {
        // The group is filtered in place while this screen holds it; onDestroyView merges the
        // removed entries back before the screen goes away.
        this.currentGroup = group;
    }

    /**
     * 初始化搜索UI
     */
    private void setupSearchViews(View v) {
        if (!isAlive()) {
            return;
        }
        emptyHint = v.findViewById(R.id.empty_result_hint);
        resultList = (ListView) v.findViewById(R.id.search_result);
        resultList.setOnItemClickListener(this);
        clearButton = (AppCompatImageView) v.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(clickListener);
        View backBtn = v.findViewById(R.id.back_search);
        backBtn.setOnClickListener(clickListener);
        searchInput = (AppCompatEditText) v.findViewById(R.id.search_keyword);
        searchInput.setHint(getString(R.string.search_video));
        // The first text change swaps the history list for searchAdapter and the touch listener;
        // after that, every change updates the clear button and background and then filters.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (resultList.getAdapter() == null || resultList.getAdapter() instanceof HistoryAdapter) {
                    resultList.setAdapter(searchAdapter);
                    resultList.setOnTouchListener(touchListener);
                }
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchInput.setBackgroundResource(R.drawable.bg_et_search_s);
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchInput.setBackgroundResource(R.drawable.bg_et_search);
                }
                filterResults(s);
            }
        });
        // Losing focus hides the keyboard.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    toggleKeyboard(false, searchInput);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard, because filtering already runs on
                // every text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    toggleKeyboard(false, searchInput);
                    return true;
                }
                return false;
            }
        });
        // Posted so that focus and the keyboard are requested once the field is attached to a
        // window.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                toggleKeyboard(true, searchInput);
            }
        });
    }

    private void prepareViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so messages from background loads are handled on this looper.
        handler = new Handler(Looper.myLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                if (!isAlive()) {
                    return;
                }
                super.handleMessage(msg);
                // Data is applied only to entries in currentGroup.items whose g() value has a map
                // entry; the entry's p value is copied into the DataInfo before it is attached.
                if (null == currentGroup || null == currentGroup.items) {
                    return;
                }
                Map<String, DataInfo> infoMap = (Map<String, DataInfo>) msg.obj;
                for (MediaInfo item : currentGroup.items) {
                    String path = item.g();
                    if (path != null) {
                        Object v = infoMap.get(path);
                        if (v instanceof DataInfo) {
                            DataInfo info = (DataInfo) v;
                            info.setSize(item.p);
                            item.setDataInfo(info);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected boolean isSubFragment() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager adds the returned view to the container.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.search_panel_private, null, false);
        setupSearchViews(v);
        prepareViews();
        // Both lists are created only when absent, so they survive when the view is rebuilt for
        // the same fragment instance.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (hiddenItems == null) {
            hiddenItems = new ArrayList<>();
        }
        // Stored history replaces the list in memory and is shown at once; when nothing is stored,
        // the list stays empty.
        if (null != loadHistory() && loadHistory().size() > 0) {
            historyList = loadHistory();
            showHistory();
        }
        // The TextWatcher reads the field when a change happens, so creating the adapter after
        // setupSearchViews still works.
        searchAdapter = new SearchAdapter();
        rootView = v;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isAlive()) {
                    return;
                }
                // 可见区域比根视图矮出导航栏高度以外 150 像素以上时视为软键盘已弹出
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getResources());
                int screenHeight = rootView.getRootView().getHeight();
                // For example, a root 2400 tall with a visible frame 1500 tall and a 126
                // navigation bar gives 900; 900 minus 126 is 774, which is above 150, so the
                // keyboard counts as shown. The state changes only when the value crosses 150 in
                // the opposite direction.
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (keyboardShown) {
                    if (heightDifference - navigationBarHeight < 150) {
                        keyboardShown = false;
                    }
                } else {
                    if (heightDifference - navigationBarHeight > 150) {
                        keyboardShown = true;
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Gives the group all its entries back when the view goes away, since filtering changed it
        // in place.
        restoreHiddenItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            // Applies the top system-bar inset as top padding and keeps the other padding as it
            // was.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    Insets innerInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(view.getPaddingLeft(), innerInsets.top, view.getPaddingRight(), view.getPaddingBottom());
                    return insets;
                }
            });
            // Runs once: after requesting insets it removes itself, then performs the same
            // keyboard check as the listener in onCreateView.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!isAlive()) {
                        return;
                    }
                    ViewCompat.requestApplyInsets(rootView);
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getResources());
                    int screenHeight = rootView.getRootView().getHeight();
                    int heightDifference = screenHeight - (r.bottom - r.top);
                    if (keyboardShown) {
                        if (heightDifference - navigationBarHeight < 150) {
                            keyboardShown = false;
                        }
                    } else {
                        if (heightDifference - navigationBarHeight > 150) {
                            keyboardShown = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Returning false leaves the back press unhandled here.
     */
    @Override
    public boolean onBackPressed() {
        // 点击后退按钮
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(ANALYTICS_SCREEN);
    }

    @Override
    public void onStop() {
        super.onStop();
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The history is saved on every pause, so it persists even if the process ends later.
        saveHistory();
        if (!passwordShowing) {
            needPassword = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAlive()) {
            // Hides the main activity's container while this screen is shown.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setContainerHidden(true);
            }
            passwordShowing = false;
            // The password screen is shown when needPassword is set and either
            // ABTestUtil.isAlwaysEnabled() is false or PasswordFragment.isPasswordSet() is true.
            if (needPassword && isAlive() && (!ABTestUtil.isAlwaysEnabled() || PasswordFragment.isPasswordSet())) {
                needPassword = false;
                passwordShowing = true;
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(4), true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAlive()) {
            return;
        }
        // Only history entry rows carry a tag, so clicks on the title row are ignored; setting the
        // text starts a search through the TextWatcher, and the cursor moves to the end.
        if (parent.getAdapter() != null && parent.getAdapter() instanceof HistoryAdapter
                && view.getTag() != null) {
            searchInput.setText(view.getTag().toString());
            searchInput.setSelection(searchInput.getText().toString().length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 197 is the request code passed to playMediaInfo; when playback returns, stored data is
        // reloaded in the background.
        if (isAlive() && requestCode == 197) {
            loadMediaInfo(true);
            return;
        }
        // 227 comes from a storage-access request: fileDeleter takes it if set; otherwise the
        // waiting unlock task goes back into lockTask, so cancel and progress reach it, and then
        // receives the result.
        if (requestCode == 227) {
            if (null != fileDeleter) {
                fileDeleter.handleResult(resultCode, data);
            } else if (accessTask != null) {
                lockTask = accessTask;
                accessTask = null;
                lockTask.onActivityResult(resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open property dialog is closed and dropped when the configuration changes.
        if (isAlive() && null != propertyDialog && propertyDialog.isShowing()) {
            propertyDialog.dismiss();
            propertyDialog = null;
        }
    }

    /**
     * 搜索记录适配器
     */
    private class HistoryAdapter extends BaseAdapter {

        /**
         * Row 0 is the title and rows 1 to n are entries, so three entries give four rows; with no
         * history there is no title either.
         */
        @Override
        public int getCount() {
            if (historyList == null || historyList.size() == 0) {
                return 0;
            }
            return historyList.size() + 1;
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
            // The title row is type 1; all other rows use the default type.
            if (position == 0) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                // Each call inflates a new view and ignores convertView.
                ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.history_title, null));
                return holder.getRoot();
            } else {
                ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.history_item, null));
                TextView tv = holder.findTextView(R.id.history_title);
                // Row position minus one gives the entry index, because row 0 is the title.
                tv.setText(historyList.toArray()[position - 1].toString());
                holder.getRoot().setTag(historyList.toArray()[position - 1].toString());
                holder.findView(R.id.history_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry by its text; the change stays in memory until
                        // saveHistory runs on pause.
                        historyList.remove(historyList.toArray()[position - 1].toString());
                        notifyDataSetChanged();
                    }
                });
                return holder.getRoot();
            }
        }
    }

    /**
     * 搜索结果适配器
     */
    class SearchAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * The query last set by filterResults, used to highlight the match in each name.
         */
        private CharSequence query;

        @Override
        public int getCount() {
            if (null == currentGroup || null == currentGroup.items) {
                return 0;
            }
            return currentGroup.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setQuery(CharSequence q) {
            this.query = q;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.search_result_item, null));
            // The position indexes the already filtered currentGroup.items.
            MediaInfo item = currentGroup.items.get(position);
            String name = item.h();
            // Highlights the first case-insensitive match in the accent colour: the name My Cat
            // with the query cat colours characters 3 to 6.
            if (TextUtils.isEmpty(query) || !name.toLowerCase().contains(query.toString().toLowerCase())) {
                holder.findTextView(R.id.name).setText(name);
            } else {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
                SpannableString ss = new SpannableString(name);
                ss.setSpan(redSpan, name.toLowerCase().indexOf(query.toString().toLowerCase()),
                        name.toLowerCase().indexOf(query.toString().toLowerCase()) + query.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.findTextView(R.id.name).setText(ss);
            }
            TextView tvResolution = holder.findTextView(R.id.tv_resolution);
            ImageView ivSubtitle = holder.findImageView(R.id.iv_subtitle);
            // When width is above 1, the smaller side is shown with a suffix, so 1920 by 1080
            // shows 1080.
            if (item.width > 1) {
                tvResolution.setVisibility(View.VISIBLE);
                tvResolution.setText(Math.min(item.height, item.width) + StringLookup.lookup("", ""));
            } else {
                tvResolution.setVisibility(View.GONE);
            }
            ivSubtitle.setVisibility(item.hasSubtitle ? View.VISIBLE : View.GONE);
            holder.findTextView(R.id.duration).setText(item.getDurationText());
            // The row and the more button both carry the item as their tag; onClick reads it back
            // from there.
            holder.findView(R.id.more).setOnClickListener(this);
            holder.findView(R.id.more).setTag(item);
            holder.getRoot().setTag(item);
            holder.getRoot().setOnClickListener(this);
            // Loads the thumbnail with Glide, skipping the memory cache, and shows the placeholder
            // until the image arrives.
            Glide.with(SearchPrivateFragment.this)
                    .asBitmap()
                    .load(item.g())
                    .skipMemoryCache(true)
                    .transform(new ThumbnailTransform(item.g(), getContext(), item.getDuration()))
                    .placeholder(R.drawable.cover_video_large)
                    .into(holder.findImageView(R.id.icon));
            return holder.getRoot();
        }

        private void showItemMenu(View root, final MediaInfo item) {
            // Hides the keyboard before the sheet opens.
            toggleKeyboard(false, searchInput);
            final BottomSheetDialog dialog = new BottomSheetDialog(root.getContext());
            View v = View.inflate(root.getContext(), R.layout.bottom_sheet_search, null);
            // Any option records the current query in the history and closes the sheet.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.info) {
                        showProperties(item);
                    } else if (id == R.id.delete) {
                        confirmDelete(item);
                    } else if (id == R.id.unlock) {
                        // Unlocking from the menu replaces the selection with this one entry.
                        selectedPaths.clear();
                        selectedPaths.add(item.g());
                        confirmUnlockSelected();
                    }
                    addToHistory(searchInput.getText().toString());
                    dialog.dismiss();
                }
            };
            // Tells MainActivity whether a dialog is showing, on show and on dismiss.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isAlive() && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setDialogShowing(false);
                    }
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (isAlive() && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setDialogShowing(true);
                    }
                }
            });
            v.findViewById(R.id.delete).setOnClickListener(listener);
            v.findViewById(R.id.info).setOnClickListener(listener);
            v.findViewById(R.id.unlock).setOnClickListener(listener);
            ((TextView) v.findViewById(R.id.sheet_title)).setText(item.h());
            // Only info, delete and unlock stay visible for private entries.
            v.findViewById(R.id.lock).setVisibility(View.GONE);
            v.findViewById(R.id.unlock).setVisibility(View.VISIBLE);
            v.findViewById(R.id.locate).setVisibility(View.GONE);
            v.findViewById(R.id.share).setVisibility(View.GONE);
            v.findViewById(R.id.rename).setVisibility(View.GONE);
            v.findViewById(R.id.rl_favorite).setVisibility(View.GONE);
            v.findViewById(R.id.add_to_playlist).setVisibility(View.GONE);
            v.findViewById(R.id.convert_to_mp3).setVisibility(View.GONE);
            dialog.setContentView(v);
            // The content's parent is the sheet container; the peek height is set to the measured
            // content height, so the whole menu shows when the sheet opens.
            View parent = (View) v.getParent();
            BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(parent);
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            behavior.setPeekHeight(v.getMeasuredHeight());

            CoordinatorLayout.LayoutParams params = ((CoordinatorLayout.LayoutParams) parent.getLayoutParams());
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(params);
            dialog.show();
        }

        @Override
        public void onClick(View v) {
            // Views without a tag are ignored.
            if (v.getTag() == null) {
                return;
            }
            if (v.getId() == R.id.more) {
                showItemMenu(v, (MediaInfo) v.getTag());
                return;
            }
            // A row click plays the entry, queued in another group that holds it if one exists,
            // else in currentGroup; code 197 makes onActivityResult reload data afterwards.
            MediaInfo info = (MediaInfo) v.getTag();
            MediaGroup group = findOtherGroup(info);
            ((MainActivity) getActivity()).playMediaInfo(group == null ? currentGroup : group, info,
                    SearchPrivateFragment.this, 197);
            addToHistory(searchInput.getText().toString());
        }
    }

    /**
     * 显示历史搜索记录视图
     */
    private void showHistory() {
        // A new adapter is created on each call, so the list is rebuilt from historyList.
        HistoryAdapter adapter = new HistoryAdapter();
        resultList.setAdapter(adapter);
    }

    /**
     * ViewHolder类
     */
    private class ViewHolder {

        /**
         * Caches findViewById results per id for one inflated row.
         */
        private View root;
        private SparseArray views;

        public ViewHolder(View v) {
            if (views == null) {
                views = new SparseArray();
            }
            this.root = v;
        }

        public TextView findTextView(int id) {
            return (TextView) findView(id);
        }

        public ImageView findImageView(int id) {
            return (ImageView) findView(id);
        }


        public View getRoot() {
            return root;
        }

        public View findView(int id) {
            // The cache is checked first; only non-null lookups are stored.
            View v = (View) views.get(id);
            if (v != null) {
                return v;
            } else {
                v = root.findViewById(id);
                if (v != null)
                    views.put(id, v);
            }
            return v;
        }
    }

    /**
     * 打开、关闭软键盘
     */
    private void toggleKeyboard(boolean state, View editText) {
        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        InputMethodManager input = (InputMethodManager) getActivity().getSystemService(StringLookup.lookup("", ""));
        if (state) {
            // true shows the keyboard for the view; false hides it using the view's window token.
            input.showSoftInput(editText, 0);
        } else {
            input.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘
        }
    }

    /**
     * 显示操作进度对话框
     */
    private void showProgress(int msgId, boolean needNotice) {
        if (!isAlive()) {
            return;
        }
        // The dialog is created once as non-cancelable and indeterminate; later calls only replace
        // the message.
        if (null == progressDialog) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String msg = getString(msgId);
        if (needNotice) {
            msg += StringLookup.lookup("", "");
        }
        SpannableString spanBar = new SpannableString(msg);
        int color = ThemeUtils.resolveColor(getActivity(), R.attr.videoTextColor);
        // The whole message is coloured with the theme's videoTextColor.
        spanBar.setSpan(new ForegroundColorSpan(color), 0, spanBar.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        progressDialog.setMessage(spanBar);
        progressDialog.show();
    }

    /**
     * 显示解锁对话框
     */
    protected void confirmUnlockSelected() {
        if (!isAlive()) {
            return;
        }
        // Collects the entries in currentGroup.items whose g() value is in selectedPaths; entries
        // hidden by the current filter are not included.
        final List<MediaInfo> selection = new ArrayList<>();
        if (null != currentGroup && null != currentGroup.items) {
            for (MediaInfo info : currentGroup.items) {
                if (selectedPaths.contains(info.g())) {
                    selection.add(info);
                }
            }
        }
        int selectionSize = selection.size();
        // The plural title and text are used when more than one entry is selected, with the count
        // passed to the title; unlockMedia runs only from the unlock button.
        DialogHelper.showConfirmDialog(getActivity(),
                getString(selectionSize > 1 ? R.string.unlock_videos_title : R.string.unlock_video_title, selectionSize),
                getString(selectionSize > 1 ? R.string.unlock_videos_desc : R.string.unlock_video_desc), R.string.cancel, R.string.unlock,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unlockMedia(selection);
                    }
                });
    }

    /**
     * 更新解锁进度
     */
    protected void updateUnlockProgress(int progress) {
        // Progress is dropped when the dialog isn't showing.
        if (lockProgressDialog != null && lockProgressDialog.isShowing()) {
            lockProgressDialog.updateProgress(progress);
        }
    }

    /**
     * 关闭解锁进度对话框
     */
    protected void dismissUnlockProgress() {
        // Closing only happens while the dialog is showing, which also fires the dismiss listener
        // set in showUnlockDialog.
        if (lockProgressDialog != null && lockProgressDialog.isShowing()) {
            lockProgressDialog.dismiss();
        }
    }

    /**
     * 显示解锁加密文件进度
     */
    protected void showUnlockDialog() {
        if (!isAlive()) {
            return;
        }
        if (null == lockProgressDialog) {
            // Created once; the cancel handler reads lockTask at click time, so it cancels
            // whichever unlock is running then.
            lockProgressDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CopyTask unlockTask = lockTask;
                    if (unlockTask != null) {
                        unlockTask.cancel();
                    }
                }
            });
        }
        // The listener is set on every show; dismissing the dialog while the fragment is alive
        // calls onRefresh.
        lockProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAlive()) {
                    return;
                }
                onRefresh();
            }
        });
        lockProgressDialog.show();
    }

}
