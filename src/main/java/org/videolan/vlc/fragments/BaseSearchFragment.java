/*
 * Search screen over a list supplied by the subclass: onCreateView takes getAllItems and shows the
 * saved search history. Typing swaps the list to the subclass's result adapter, while filterItems
 * narrows allItems into filteredItems and reports it through onFilterResult. Clearing the text
 * brings the history back, and the history is written to preferences on pause and reloaded on each
 * view creation. deleteItems runs a DeleteTask whose callbacks drive a progress dialog; on success
 * they strip the deleted entries from the player playlist and from both local lists before calling
 * onItemsDeleted.
 */
package org.videolan.vlc.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaInfo;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.ApplicationState;
import unnamed.Analytics;
import unnamed.BaseListAdapter;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.DeleteTask;
import unnamed.LoadingDialog;
import unnamed.MediaViewHolder;
import unnamed.PlaybackManager;
import unnamed.PreferencesProvider;
import unnamed.StringLookup;

public abstract class BaseSearchFragment extends BaseFragment implements
        View.OnClickListener,
        TextWatcher, AdapterView.OnItemClickListener,
        View.OnFocusChangeListener {
    /**
     * Preference key under which the joined history string is saved and read.
     */
    public static final String HISTORY_KEY = StringLookup.lookup("", "");
    protected View emptyHint;
    private String query = StringLookup.lookup("", "");
    private ArrayList<MediaInfo> allItems;
    /**
     * Recent queries, newest first, at most five; created once and kept across view recreation.
     */
    private ArrayList searchHistory;
    protected AppCompatEditText searchEditText;
    private ListView resultList;
    private View rootView;
    protected AppCompatImageView clearButton;

    @Override
    protected boolean isSubFragment() {
        return true;
    }

    public void addToHistory(String query) {
        insertHistory(query,true);
    }

    /**
     * Adds a non-empty query, moving it if it is already present: isFirst puts it at the front,
     * otherwise at the end, and the last entry is dropped once there are more than five. Example:
     * [a,b,c,d,e] plus f at the front gives [f,a,b,c,d,e] and then [f,a,b,c,d]; re-adding c to the
     * original gives [c,a,b,d,e].
     */
    public void insertHistory(String query,boolean isFirst) {
        if (!TextUtils.isEmpty(query)) {
            if (searchHistory.contains(query)) {
                searchHistory.remove(query);

            }
            if (isFirst){
                searchHistory.add(0, query);
            }else {
                searchHistory.add(query);
            }

            if (searchHistory.size() > 5) {
                searchHistory.remove(searchHistory.size() - 1);
            }
        }
    }

    /**
     * Adapter for search results; it replaces the history adapter while the box has text.
     */
    protected abstract BaseAdapter getResultAdapter();

    /**
     * The DeleteTask gets its own copy of the entries. The caller's list is used for matching and
     * is cleared once the delete succeeds, is cancelled or fails.
     */
    protected void deleteItems(ArrayList items) {
        if (!isAlive()){
            return;
        }

        List items2 = new ArrayList<String>();
        items2.addAll(items);
        final Runnable md5Deleted = new Runnable() {
            @Override
            public void run() {
                // Runs from onDeleted; if the fragment has left by then, the lists and the player
                // stay untouched.
                if (!isAlive()) return;
                dismissProgress();

                // Playlist entries whose i value is in the deleted list are collected first and
                // removed in one call after the loop, so indexes do not shift while iterating.
                if (PlaybackManager.getInstance() != null && PlaybackManager.getInstance().getPlaylist() != null) {
                    ArrayList<MediaDataItem> toRemove = new ArrayList<>();
                    for (int i = 0; i < PlaybackManager.getInstance().getPlaylist().size(); i++) {
                        MediaDataItem mediaItem = PlaybackManager.getInstance().getPlaylist().get(i);
                        if (items.contains(mediaItem.i)) {
                            toRemove.add(mediaItem);
                        }
                    }
                    if (toRemove.size() > 0) {
                        PlaybackManager.getInstance().getPlaylist().removeAll(toRemove);
                    }

                }
                PlaybackManager.getInstance().refreshCurrentIndex();

                // Sets a boolean preference to true after every successful delete.
                PreferencesProvider.get(ApplicationState.getAppContext()).edit().putBoolean(StringLookup.lookup("", ""), true).apply();


                // The same match on g() prunes allItems, then the reused toRemove list does the
                // same for filteredItems.
                ArrayList<MediaInfo> toRemove = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    if (items.contains(allItems.get(i).g())) {
                        toRemove.add(allItems.get(i));
                    }

                }
                if (toRemove.size() > 0) {
                    allItems.removeAll(toRemove);
                }
                toRemove.clear();
                for (int i=0;i<filteredItems.size();i++){
                    if (items.contains(filteredItems.get(i).g())) {
                        toRemove.add(filteredItems.get(i));
                    }
                }

                if (toRemove.size() > 0) {
                    filteredItems.removeAll(toRemove);
                }
                toRemove.clear();
                if (getResultAdapter() != null) {
                    getResultAdapter().notifyDataSetChanged();
                }

                // With a player present, a missing or empty playlist stops playback; otherwise the
                // current index is recomputed.
                if(PlaybackManager.getInstance().hasPlayer()){
                    if (PlaybackManager.getInstance().getPlaylist() == null || PlaybackManager.getInstance().getPlaylist().size() == 0){
                        PlaybackManager.getInstance().stop(getActivity(),true);
                    }else{
                        PlaybackManager.getInstance().refreshCurrentIndex();
                    }
                }

                // onItemsDeleted gets a copy because items is cleared on the next line.
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.addAll(items);

                onItemsDeleted(arrayList);
                items.clear();

            }
        };
        DeleteTask.Callback callback = new DeleteTask.Callback() {
            @Override
            public void onPermissionRequired() {
                if (!isAlive()) return;
                dismissProgress();
                // requestPermission uses request code 51875, and onActivityResult routes that code
                // back to this same task.
                if (deleteTask == null) return;
                deleteTask.requestPermission(BaseSearchFragment.this, 51875);
            }

            @Override
            public void onStarted() {
                if (!isAlive()) return;
                showProgress(R.string.delete, true);
            }

            @Override
            public void onDeleted() {
                deleteTask = null;
                md5Deleted.run();
            }

            @Override
            public void onCancelled() {
                // Each outcome drops deleteTask before the alive check, so a finished task is
                // never handed a later activity result.
                deleteTask = null;
                if (!isAlive()) return;
                dismissProgress();
                items.clear();
            }

            @Override
            public void onFailed() {
                deleteTask = null;
                if (!isAlive()) return;
                dismissProgress();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delete_failed)
                        .setMessage(R.string.delete_failed_cant_write)
                        .setPositiveButton(R.string.ok, null).show();
                items.clear();

            }
        };
        // Kept in a field so the permission request and onActivityResult can reach the running
        // task.
        deleteTask = new DeleteTask(items2, callback);
        deleteTask.start(true);
    }

    private DeleteTask deleteTask;
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Clears the history first so that repeated view creation does not duplicate entries. It then
     * splits the stored string on the separator and appends the parts in saved order; a string
     * without the separator becomes one entry. Appending keeps the first five stored entries,
     * because each extra one is dropped right after it is added.
     */
    public void loadHistory() {
        searchHistory.clear();
        String  string = PreferencesProvider.get(ApplicationState.getAppContext()).getString(HISTORY_KEY,null);
        if (!TextUtils.isEmpty(string)) {
            if(string.contains(StringLookup.lookup("", ""))) {
                String[] items = string.split(StringLookup.lookup("", ""));
                for (int i = 0; i < items.length; i++) {
                    insertHistory(items[i],false);
                }
            }else{
                addToHistory(string);
            }

        }
    }

    protected void onItemsDeleted(ArrayList<String> paths) {

    }

    /**
     * Joins entries with the separator between them and none after the last, so three entries give
     * a+sep+b+sep+c. An empty history is stored as an empty string, which loadHistory skips
     * through its isEmpty check.
     */
    public void saveHistory() {

        if (searchHistory.size() == 0) {

            PreferencesProvider.get(ApplicationState.getAppContext()).edit().putString(HISTORY_KEY, "").apply();
            return;
        }

        StringBuffer history = new StringBuffer();
        for (int i=0;i<searchHistory.size();i++){
            if (i == searchHistory.size()-1){
                history.append((String) searchHistory.get(i));
            }else{
                history.append((String) searchHistory.get(i));
                history.append(StringLookup.lookup("", ""));
            }
        }
        PreferencesProvider.get(ApplicationState.getAppContext()).edit().putString(HISTORY_KEY, history.toString()).apply();

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text shows the clear button, makes sure the result adapter is on the list, and
        // filters.
        if (s != null && !TextUtils.isEmpty(s.toString())) {

            clearButton.setVisibility(View.VISIBLE);
            searchEditText.setBackgroundResource(R.drawable.bg_et_search_s);

            // The adapter is swapped only when the history adapter or none is set, so each
            // keystroke re-filters without resetting the list.
            if (resultList.getAdapter() == null || resultList.getAdapter() instanceof HistoryAdapter) {
                resultList.setAdapter(getResultAdapter());
            }
            filterItems(s.toString());

        } else {
            clearButton.setVisibility(View.GONE);
            searchEditText.setBackgroundResource(R.drawable.bg_et_search);
            if (emptyHint != null) {
                emptyHint.setVisibility(View.GONE);
            }
            // Empty text brings back a fresh HistoryAdapter, but only if a result adapter is
            // currently set.
            if (resultList.getAdapter() != null && !(resultList.getAdapter() instanceof HistoryAdapter)) {
                HistoryAdapter adapter = new HistoryAdapter();
                resultList.setAdapter(adapter);
                adapter.setItems(searchHistory);

            }
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    private LoadingDialog progressDialog;
    /**
     * One LoadingDialog, non-cancelable and indeterminate, is created on first use and then reused
     * with a new message on each call; showDots appends a fixed suffix to the text.
     */
    protected void showProgress(int textId, boolean showDots) {
        if (!isAlive()){
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String text = getString(textId);
        if (showDots) text = text + StringLookup.lookup("", "");
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * Receives the fragment's own filteredItems list, not a copy; it is cleared and refilled on
     * the next filter and pruned after deletes.
     */
    protected abstract void onFilterResult(String keyword, ArrayList<MediaInfo> result);

    /**
     * Called on each view creation; its result becomes allItems, the list that filtering and
     * deletes work on.
     */
    protected abstract ArrayList getAllItems();

    private ArrayList<MediaInfo> filteredItems = new ArrayList<MediaInfo>();

    /**
     * Case-insensitive substring match on each entry's h() value, so keyword "ab" keeps an entry
     * whose h() is "XaBy". An empty keyword or an empty item list returns early and leaves
     * filteredItems and the empty hint as they were.
     */
    public void filterItems(String keyword) {
        if (allItems == null || allItems.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        filteredItems.clear();

        for (int i=0;i<allItems.size();i++){
            if (allItems.get(i).h().toLowerCase().contains(keyword.toLowerCase())){
                filteredItems.add(allItems.get(i));
            }
        }

        if (emptyHint != null) {
            // The empty hint shows only when the keyword matched nothing.
            emptyHint.setVisibility(filteredItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
        onFilterResult(keyword,filteredItems);

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the delete permission code is forwarded, and only while a task is pending.
        if (requestCode == 51875){
            if (deleteTask != null) {
                deleteTask.handleResult(resultCode,data);
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_search) {
            getActivity().onBackPressed();
        }else if (v.getId() == R.id.iv_clear) {
            // Clearing the text triggers afterTextChanged, which restores the history list.
            searchEditText.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The history list is created only when missing, so it survives view recreation.
        if (searchHistory == null) {
            searchHistory = new ArrayList();
        }

        allItems = getAllItems();

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_music, container, false);

        rootView.findViewById(R.id.back_search).setOnClickListener(this);

        clearButton = rootView.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(BaseSearchFragment.this);

        searchEditText = rootView.findViewById(R.id.search_keyword);
        searchEditText.setHint(R.string.search);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnFocusChangeListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The search key only hides the keyboard; filtering already follows each text
                // change.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    DialogHelper.setKeyboardVisible(searchEditText, false);
                    return true;
                }
                return false;
            }
        });
        // Focus is requested once the view is attached; the focus listener then posts the call
        // that shows the keyboard.
        searchEditText.post(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
            }
        });


        resultList = (ListView) rootView.findViewById(R.id.search_result);
        emptyHint = rootView.findViewById(R.id.empty_result_hint);
        emptyHint.setVisibility(View.GONE);

        loadHistory();

        // The list starts with history; afterTextChanged swaps adapters later.
        HistoryAdapter adapter = new HistoryAdapter();
        resultList.setAdapter(adapter);
        adapter.setItems(searchHistory);


        resultList.setOnItemClickListener(this);
        resultList.setOnTouchListener(touchListener);

        return rootView;
    }

    private boolean isKeyboardVisible;

    // While the keyboard is shown, the first touch on the list only hides it
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Consuming the touch keeps the row under the finger from being clicked while the
            // keyboard closes.
            if (isKeyboardVisible) {
                DialogHelper.setKeyboardVisible(searchEditText, false);
                isKeyboardVisible = !isKeyboardVisible;
                return true;
            }


            return false;
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    // The posted call may run after the fragment is gone, hence the alive check.
                    if (isAlive()) {
                        DialogHelper.setKeyboardVisible(v, true);
                    }
                }
            });

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only history rows carry a String tag, set in HistoryAdapter. Tapping one fills the box,
        // which runs the search through afterTextChanged, and puts the cursor at the end.
        if (view.getTag() != null && view.getTag() instanceof String) {
            emptyHint.setVisibility(View.GONE);
            searchEditText.setText((String) view.getTag());
            searchEditText.setSelection(searchEditText.getText().toString().length());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is written on every pause, so removals and new queries survive leaving the
        // screen.
        saveHistory();
        DialogHelper.setKeyboardVisible(searchEditText, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAlive()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setContainerHidden(true);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new androidx.core.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets bounds = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    // Only the top padding follows the system-bar inset; left, right and bottom
                    // keep their layout values.
                    v.setPadding(v.getPaddingLeft(), bounds.top, v.getPaddingRight(), v.getPaddingBottom());
                    return insets;
                }
            });
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isAlive()) {
                        ViewCompat.requestApplyInsets(rootView);
                        // The listener removes itself on its first alive pass, so the insets
                        // request and the keyboard check run once per view.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Keyboard is considered shown when the hidden part of the window exceeds the navigation bar
                        Rect rect = new Rect();
                        rootView.getWindowVisibleDisplayFrame(rect);
                        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getResources());
                        // Hidden height is the window height minus the visible frame. More than
                        // 150 px beyond the navigation bar counts as keyboard shown, less as
                        // hidden. Example: a 2000 px window with 1100 px visible and a 130 px bar
                        // gives 900 - 130 = 770, so shown.
                        int hiddenHeight = rootView.getRootView().getHeight() - (rect.bottom - rect.top);
                        if (isKeyboardVisible) {
                            if (hiddenHeight - navigationBarHeight < 150) {
                                isKeyboardVisible = false;
                            }
                        } else if (hiddenHeight - navigationBarHeight > 150) {
                            isKeyboardVisible = true;
                        }
                    }
                }
            });
        }
    }

    private class HistoryAdapter extends BaseListAdapter {


        private final static int TYPE_TITLE = 1;

        // Position 0 is the history title, history entries follow it
        @Override
        protected View createItemView(final ArrayList items, final int position) {

            if (getItemViewType(position) == TYPE_TITLE) {
                return new MediaViewHolder(View.inflate(getActivity(), R.layout.history_title, null)).getItemView();
            } else {
                MediaViewHolder holder = new MediaViewHolder(View.inflate(getActivity(), R.layout.history_item, null));
                // The row's tag is its query text, which onItemClick uses to refill the search
                // box.
                holder.getTextView(R.id.history_title).setText((CharSequence) items.get(position-1));

                holder.getItemView().setTag(items.get(position-1));

                holder.getView(R.id.history_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing an entry updates the list at once; preferences see the change
                        // on the next saveHistory.
                        searchHistory.remove(items.get(position-1));
                        notifyDataSetChanged();
                        Analytics.logAction(StringLookup.lookup("", ""));
                    }
                });

                return holder.getItemView();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TITLE;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            // An empty history shows nothing, not even the title; otherwise one extra row holds
            // the title.
            if (searchHistory == null || searchHistory.size() == 0) return 0;
            return searchHistory.size()+1;
        }


    }
}
