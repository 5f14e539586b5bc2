/*
 * Runs a search screen that keeps up to five recent query strings and filters the subclass's media
 * list by case-insensitive substring. While the search box is empty, the screen lists the history
 * through the inner adapter, which adds a header row. Once text is typed, the subclass adapter
 * replaces it and matches go to onSearchResults. History is read from shared preferences in
 * onCreateView and written back in onPause. deleteItems runs a DeleteTask whose callbacks drive a
 * loading dialog, route a permission request through onActivityResult with code 51875, and on
 * success prune the deleted paths from the playlist, mediaList and filteredList.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

/**
 * Subclasses supply the media to search (getMediaItems), the adapter that shows results
 * (getListAdapter) and what to do with each filtered result list (onSearchResults).
 */
public abstract class SearchHistoryFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, android.text.TextWatcher, android.widget.AdapterView.OnItemClickListener {

        /**
         * Assigned in onCreateView, so it is null before the view exists.
         */
        protected AppCompatEditText searchEditText;

        /**
         * Set and cleared by the global layout listener from the window height; the list's touch
         * listener also clears it when it hides the keyboard.
         */
        private boolean keyboardVisible;
        private View rootView;
        /**
         * Most recent entry first, no duplicates and at most five entries, as kept by
         * addHistoryEntry.
         */
        private ArrayList<String> searchHistory;
        private android.widget.ListView historyList;
        private android.widget.TextView emptyView;
        private ArrayList<MediaInfo> mediaList;
        /**
         * One instance is reused: filterMedia clears and refills it, and the same object is passed
         * to onSearchResults.
         */
        private ArrayList<MediaInfo> filteredList = new ArrayList<>();
        public static final String HISTORY_KEY = StringDecoder.decode("", "");

        /**
         * Used as the analytics event name when a history entry is deleted.
         */
        private String searchTag = StringDecoder.decode("", "");


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Switches adapters by text state: empty text restores the history adapter, and any other text
     * installs the subclass adapter and filters.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s == null || TextUtils.isEmpty(s.toString())) {
            // The history adapter is swapped back in only when some other non-null adapter is set,
            // so an adapter that is already showing history is not rebuilt on every clear.
            if (historyList.getAdapter() != null && !(historyList.getAdapter() instanceof SearchHistoryAdapter)) {
                BaseListAdapter<String> adapter = new SearchHistoryAdapter();
                historyList.setAdapter(adapter);
                adapter.setItems(searchHistory);
            }
            return;
        }
        // Checked before filtering so the results adapter is in place when onSearchResults runs.
        if (historyList.getAdapter() == null || historyList.getAdapter() instanceof SearchHistoryAdapter) {
            historyList.setAdapter(getListAdapter());
        }
        filterMedia(s.toString());
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // The header row has no tag, so a tap on it does nothing.
            if (view.getTag() == null) {
                return;
            }
            if (view.getTag() instanceof String) {
                emptyView.setText("");
                // Setting the text fires afterTextChanged, which switches to the results adapter
                // and filters with this entry; the cursor is then moved to the end.
                searchEditText.setText((String) view.getTag());
                searchEditText.setSelection(searchEditText.getText().toString().length());
            }
        }

        /**
         * Returning true consumes the touch, so the first touch while the keyboard is up only
         * hides the keyboard and does not reach the list.
         */
        private android.view.View.OnTouchListener keyboardToggleListener = new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardVisible) {
                    DialogHelper.setKeyboardVisible(searchEditText, false);
                    keyboardVisible = !keyboardVisible;
                    return true;
                }
                return false;
            }
        };

        /**
         * Keeps the items whose h() value contains the input, ignoring case. For example, input
         * "Cat" matches "my cat clip".
         */
        public void filterMedia(String input) {
            // On a null or empty media list, or empty input, this returns before clearing, so
            // filteredList keeps its previous contents.
            if (mediaList == null || mediaList.size() == 0 || TextUtils.isEmpty(input)) {
                return;
            }

            filteredList.clear();

            for (int i = 0; i < mediaList.size(); i++) {
                MediaInfo item = mediaList.get(i);
                if (item.h().toLowerCase().contains(input.toLowerCase())) {
                    filteredList.add(item);
                }
            }

            // The empty-view message is set only on zero matches, but onSearchResults is still
            // called, here with an empty list.
            if (filteredList.size() == 0) {
                emptyView.setText(maxplayer.mediaplayer.videoplayer.R.string.y5);
            }
            onSearchResults(input, filteredList);
        }

        protected abstract void onSearchResults(String input, ArrayList<MediaInfo> filteredList);

        protected abstract BaseAdapter getListAdapter();

        @Override
        public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Created only once, so the list survives the view being recreated; loadSearchHistory
            // later refills it.
            if (searchHistory == null) {
                searchHistory = new ArrayList<>();
            }

            mediaList = getMediaItems();

            hideActionBar();

            rootView = android.view.LayoutInflater.from(getActivity()).inflate(maxplayer.mediaplayer.videoplayer.R.layout.eg, container, false);

            // Tracks the soft keyboard from the height the window loses. For example, a root
            // height of 1920, a visible frame of 1080 and a status bar of 72 give 768, which is
            // above 150, so the keyboard counts as shown.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Layout callbacks can arrive when isAlive() is false; the check skips
                    // getResources and any state change then.
                    if (!isAlive()) {
                        return;
                    }

                    android.graphics.Rect r = new android.graphics.Rect();

                    rootView.getWindowVisibleDisplayFrame(r);
                    int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

                    int statusBarHeight = DisplayUtils.getStatusBarHeight(getResources());

                    heightDiff -= statusBarHeight;

                    // Hysteresis: a shown keyboard is cleared only below 150, and a hidden one is
                    // set only above 150, so a value of exactly 150 changes nothing.
                    if (keyboardVisible) {
                        if (heightDiff < 150) {
                            keyboardVisible = false;
                        } else {
                            return;
                        }
                    } else {
                        if (heightDiff > 150) {
                            keyboardVisible = true;
                        }
                    }
                }
            });


            rootView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.e5).setOnClickListener(SearchHistoryFragment.this);
            rootView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.i5).setOnClickListener(this);

            searchEditText = ((AppCompatEditText) rootView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a28));
            searchEditText.setHint(maxplayer.mediaplayer.videoplayer.R.string.y1);
            searchEditText.addTextChangedListener(this);
            searchEditText.setOnFocusChangeListener(this);

            // The search key only hides the keyboard, because filtering already runs on each text
            // change; returning true consumes the action.
            searchEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        DialogHelper.setKeyboardVisible(searchEditText, false);
                        return true;
                    }
                    return false;
                }
            });

            // Posted so focus is requested after the view is laid out; the focus change then
            // brings up the keyboard through onFocusChange.
            searchEditText.post(new Runnable() {
                @Override
                public void run() {
                    searchEditText.requestFocus();
                }
            });


            historyList = (android.widget.ListView) rootView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a2a);

            emptyView = (android.widget.TextView) rootView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.kr);
            emptyView.setText("");

            // The ListView shows emptyView whenever the adapter reports zero rows; its text starts
            // blank so nothing shows before a search.
            historyList.setEmptyView(emptyView);

            // Must run before setItems so the first adapter already holds the stored entries.
            loadSearchHistory();
            BaseListAdapter<String> adapter = new SearchHistoryAdapter();
            historyList.setAdapter(adapter);
            adapter.setItems(searchHistory);

            historyList.setOnItemClickListener(this);
            // Lets a touch on the list dismiss the keyboard before any row handles it.
            historyList.setOnTouchListener(keyboardToggleListener);

            return rootView;

        }

        private void hideActionBar() {
            if (!isAlive()) {
                return;
            }
            if (isAlive() && getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
                ((org.videolan.vlc.application.BaseActivity) getActivity()).getSupportActionBar().hide();
            }
        }

        protected abstract ArrayList<MediaInfo> getMediaItems();

        @Override
        public void onPause() {
            super.onPause();
            // Saving here persists in-session changes, including deletions made with a row's
            // delete button.
            saveSearchHistory();
            DialogHelper.setKeyboardVisible(searchEditText, false);
        }

        private DeleteTask deleteTask;
        private LoadingDialog loadingDialog;

        /**
         * Lists the history with a header at position 0. getCount returns the history size plus
         * one, or 0 for an empty history, so neither the header nor an empty box shows. For
         * example, three entries give four rows, with entry k at position k + 1.
         */
        private class SearchHistoryAdapter extends BaseListAdapter<String> {

            @Override
            public int getCount() {
                if (SearchHistoryFragment.this.searchHistory == null || SearchHistoryFragment.this.searchHistory.size() == 0) {
                    return 0;
                }
                return SearchHistoryFragment.this.searchHistory.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Type 1 marks only the header row; createItemView checks it to choose the header
                // layout.
                if (position == 0) {
                    return 1;
                }
                return super.getItemViewType(position);
            }

            @Override
            protected View createItemView(final ArrayList<String> items, final int position) {
                if (getItemViewType(position) == 1) { //特殊处理搜索记录的表头
                    MediaViewHolder holder = new MediaViewHolder(View.inflate(getActivity(), maxplayer.mediaplayer.videoplayer.R.layout.ep, null));
                    return holder.getItemView();
                }

                MediaViewHolder holder = new MediaViewHolder(View.inflate(getActivity(), maxplayer.mediaplayer.videoplayer.R.layout.eo, null));

                TextView historyTextView = holder.getTextView(maxplayer.mediaplayer.videoplayer.R.id.nb);
                historyTextView.setText(items.get(position - 1));
                holder.getItemView().setTag(items.get(position - 1));
                holder.getView(maxplayer.mediaplayer.videoplayer.R.id.n_).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by value; entries are unique, so exactly one goes. The change is
                        // saved only at the next saveSearchHistory.
                        searchHistory.remove(items.get(position - 1));
                        SearchHistoryAdapter.this.notifyDataSetChanged();

                        Analytics.logEvent(searchTag, StringDecoder.decode("", ""));
                    }
                });
                return holder.getItemView();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!isAlive()) {
                return;
            }
            // When the host is MainActivity, hides its container and action bar for this screen;
            // onStop shows the action bar again.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setContainerHidden(true);
                ((MainActivity) getActivity()).getSupportActionBar().hide();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (isAlive() && getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
                ((org.videolan.vlc.application.BaseActivity) getActivity()).getSupportActionBar().show();
            }
        }

        @Override
        public void onClick(View v) {
            // One view calls the activity's back handling; the other clears the box, which brings
            // back the history list through afterTextChanged.
            if (v.getId() == maxplayer.mediaplayer.videoplayer.R.id.e5) {
                getActivity().onBackPressed();
            } else if (v.getId() == maxplayer.mediaplayer.videoplayer.R.id.i5) {
                searchEditText.setText("");
            }
        }

        public void addToHistory(String input) {
            addHistoryEntry(input, true);
        }

        /**
         * Moves a repeated entry instead of copying it, then trims to five by dropping the last.
         * For example, [a,b,c,d,e] plus "f" at the start gives [f,a,b,c,d]. Adding "c" gives
         * [c,a,b,d,e] with nothing dropped.
         */
        public void addHistoryEntry(String input, boolean addAtStart) {
            // Empty strings are ignored, including empty pieces produced when the stored string is
            // split.
            if (TextUtils.isEmpty(input)) {
                return;
            }
            if (searchHistory.contains(input)) {
                searchHistory.remove(input);
            }

            if (addAtStart)
                searchHistory.add(0, input);
            else
                searchHistory.add(input);

            // When appending (addAtStart false), the dropped item is the one just added, so
            // loading keeps the first five stored entries.
            if (searchHistory.size() > 5) {
                searchHistory.remove(searchHistory.size() - 1);
            }
        }

        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                // Posted so the keyboard request runs after the focus change completes, and only
                // while isAlive() is true.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            DialogHelper.setKeyboardVisible(v, true);
                        }
                    }
                });
            }
        }

        // ====================== get saved history ======================
        public void loadSearchHistory() {
            // Cleared first so a second load does not stack entries on top of the old ones.
            searchHistory.clear();

            String storedHistory =
                    PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getString(HISTORY_KEY, null);
            if (!TextUtils.isEmpty(storedHistory)) {
                // Several entries are joined with a separator; without it the whole string is a
                // single entry.
                if (storedHistory.contains(StringDecoder.decode("", ""))) {
                    String[] historyArray = storedHistory.split(StringDecoder.decode("", ""));
                    for (int i = 0; i < historyArray.length; i++) {
                        // Appended in stored order, which keeps the saved most-recent-first order.
                        addHistoryEntry(historyArray[i], false);
                    }
                } else {
                    addToHistory(storedHistory);
                }
            }
        }

        // ====================== saved the search history ======================
        public void saveSearchHistory() {
            SharedPreferences.Editor editor;
            // An empty history is written as an empty string, which loadSearchHistory skips.
            if (searchHistory.size() == 0) {
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putString(HISTORY_KEY, "");
            } else {
                StringBuffer historyString = new StringBuffer();
                for (int i = 0; i < searchHistory.size(); i++) {
                    // The separator goes between entries only, never after the last. For example,
                    // [a,b] becomes a, separator, b.
                    historyString.append(i == searchHistory.size() - 1 ? searchHistory.get(i) : searchHistory.get(i) + StringDecoder.decode("", ""));
                }
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putString(HISTORY_KEY, historyString.toString());
            }
            // apply() writes asynchronously, so onPause does not wait on disk.
            editor.apply();
        }

        /**
         * Hook for subclasses; it receives a copy because deleteItemPaths is cleared right after
         * the call.
         */
        protected void onItemsDeleted(ArrayList<String> deleteItemPaths) {

        }

        protected void deleteItems(final ArrayList<String> deleteItemPaths) {

            if (!isAlive()) {
                return;
            }

            // DeleteTask gets its own copy, while the caller's list stays available for matching
            // paths in the callbacks.
            List<String> list = new ArrayList<>();
            list.addAll(deleteItemPaths);

            // Runs after a successful delete. It removes the deleted paths from the playlist,
            // mediaList and filteredList, refreshes the views and notifies subclasses.
            final Runnable onDeleteComplete = new Runnable() {
                @Override
                public void run() {

                    if (!isAlive()) {
                        return;
                    }

                    dismissLoadingDialog();

                    PlaybackManager controller = PlaybackManager.getInstance();

                    if (controller != null && PlaybackManager.getInstance().getPlaylist() != null) {
                        ArrayList<com.google.android.exoplayer2.MediaDataItem> items = new ArrayList<>();
                        for (int i = 0; i < PlaybackManager.getInstance().getPlaylist().size(); i++) {
                            com.google.android.exoplayer2.MediaDataItem item = PlaybackManager.getInstance().getPlaylist().get(i);
                            // Playlist items are matched through their i field against the deleted
                            // paths.
                            if (deleteItemPaths.contains(item.i)) {
                                items.add(item);
                            }
                        }
                        if (items.size() > 0) {
                            PlaybackManager.getInstance().getPlaylist().removeAll(items);
                        }
                    }

                    PlaybackManager.getInstance().refreshCurrentIndex();

                    // Sets a boolean preference to true after every successful delete.
                    PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""), true).apply();

                    ArrayList<MediaInfo> items = new ArrayList<>();
                    for (int i = 0; i < mediaList.size(); i++) {
                        MediaInfo info = mediaList.get(i);
                        if (deleteItemPaths.contains(mediaList.get(i).i())) {
                            items.add(info);
                        }
                    }
                    if (items.size() > 0) {
                        mediaList.removeAll(items);
                    }
                    // The same scratch list is cleared and reused for filteredList.
                    items.clear();

                    for (int i = 0; i < filteredList.size(); i++) {
                        MediaInfo info = filteredList.get(i);
                        if (deleteItemPaths.contains(info.i())) {
                            items.add(info);
                        }
                    }
                    if (items.size() > 0) {
                        filteredList.removeAll(items);
                    }
                    items.clear();

                    if (getListAdapter() != null) {
                        getListAdapter().notifyDataSetChanged();
                    }

                    // With a player present, an empty playlist stops playback; otherwise the
                    // current index is recomputed after removals.
                    if (PlaybackManager.getInstance().hasPlayer()) {
                        if (PlaybackManager.getInstance().getPlaylist() == null || PlaybackManager.getInstance().getPlaylist().size() == 0) {
                            PlaybackManager.getInstance().stop(getActivity(), true);
                        } else {
                            PlaybackManager.getInstance().refreshCurrentIndex();
                        }
                    }

                    ArrayList<String> deleteItemPathsCopy = new ArrayList<>();
                    deleteItemPathsCopy.addAll(deleteItemPaths);

                    onItemsDeleted(deleteItemPathsCopy);
                    deleteItemPaths.clear();
                }
            };

            // Each terminal callback (cancelled, deleted, failed) sets deleteTask to null, so
            // onActivityResult forwards only while a task is pending.
            deleteTask = new DeleteTask(list, new DeleteTask.Callback() {
                @Override
                public void onPermissionRequired() {
                    if (!isAlive()) {
                        return;
                    }
                    // The dialog is dismissed before the permission request so it does not sit
                    // over the system prompt.
                    dismissLoadingDialog();
                    if (deleteTask != null) {
                        // The result comes back through onActivityResult under the same code,
                        // 51875.
                        deleteTask.requestPermission(SearchHistoryFragment.this, 51875);
                    }
                }

                @Override
                public void onStarted() {
                    if (!isAlive()) {
                        return;
                    }
                    // The true flag makes showLoadingDialog append a suffix to the message.
                    showLoadingDialog(maxplayer.mediaplayer.videoplayer.R.string.gv, true);
                }

                @Override
                public void onCancelled() {
                    deleteTask = null;
                    if (!isAlive()) {
                        return;
                    }
                    dismissLoadingDialog();
                    // Cancelled and failed deletes clear the caller's list, just as a successful
                    // delete does.
                    deleteItemPaths.clear();
                }

                @Override
                public void onDeleted() {
                    deleteTask = null;
                    onDeleteComplete.run();
                }

                @Override
                public void onFailed() {
                    deleteTask = null;

                    if (!isAlive()) {
                        return;
                    }
                    dismissLoadingDialog();
                    // Reports the failure in a dialog with a single button and no action attached
                    // to it.
                    new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                            .setTitle(maxplayer.mediaplayer.videoplayer.R.string.gy)
                            .setMessage(maxplayer.mediaplayer.videoplayer.R.string.gz)
                            .setPositiveButton(maxplayer.mediaplayer.videoplayer.R.string.t6, null)
                            .show();
                    deleteItemPaths.clear();
                }
            });
            deleteTask.start(true);
        }

        /**
         * Builds the dialog once and reuses it afterwards; it cannot be dismissed by the user
         * while the delete runs.
         */
        private void showLoadingDialog(int resId, boolean canCancel) {

            if (!isAlive()) {
                return;
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(true);
            }

            String message = getString(resId);
            if (canCancel) {
                message += StringDecoder.decode("", "");
            }
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }

        private void dismissLoadingDialog() {
            // Null until the first showLoadingDialog, so dismissing before that does nothing.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the delete permission request is handled here, and only while a DeleteTask is
            // still pending.
            if (requestCode == 51875) {
                if (deleteTask != null) {
                    deleteTask.handleResult(resultCode, data);
                }
            }
        }
    }
