/*
 * Filters a media group's list in place as the user types, showing recent queries while the box is
 * empty and matching items otherwise. Items that fail the filter are parked in filteredOut and put
 * back by restoreFiltered before each new filter and when the view is destroyed. Tapping a row
 * plays it through MainActivity with request code 197, after which onActivityResult reloads cached
 * DataInfo on a worker thread and the handler attaches it on the main looper. The row menu offers
 * an info dialog, a confirmed single removal through CopyTask.deletePaths, and a selection flow
 * through deleteItems, which may pause for a storage grant that is resumed under request code 227.
 * History holds at most five queries, is saved as one joined preference string on pause, and a
 * PinLockFragment is shown on resume after a pause that was not the one right after the lock was
 * shown.
 */
package unnamed;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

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

/**
 * Acts as the list's item-click listener, but onItemClick only reacts while the history adapter is
 * set; result rows handle their own clicks.
 */
public class MediaSearchFragment extends BaseFragment implements BaseActivity.BackPressListener, AdapterView.OnItemClickListener {


    /**
     * Preference key under which saveHistory writes and loadHistory reads the joined history
     * string.
     */
    public static final String SEARCH_HISTORY_KEY = StringDecoder.decode("", "");

    /**
     * Screen name passed to Analytics.logScreen in onStart.
     */
    private static final String SCREEN_TAG = StringDecoder.decode("", "");

    /**
     * Renders mediaGroup.mediaList directly, so its rows follow every in-place change made by
     * filterItems, restoreFiltered and the delete callbacks; whoever changes that list must call
     * notifyDataSetChanged afterwards. It is also the click listener for each row and its tw view.
     */
    class MediaResultsAdapter extends BaseAdapter implements View.OnClickListener{

        /**
         * Last query handed over by onQueryChanged; it only drives highlighting, since filtering
         * has already been applied to the list.
         */
        private CharSequence query;

        public MediaResultsAdapter(){}

        public void setQuery(CharSequence query){
            this.query = query;
        }

        @Override
        public int getCount() {
            // A null group or list yields no rows, for example before setMediaGroup has been
            // called.
            if(mediaGroup == null || mediaGroup.mediaList == null){
                return 0;
            }
            return mediaGroup.mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed; row data travels in view tags instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored, so the ViewHolder
            // cache only serves lookups within this one call.
            ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.j1, null));
            MediaInfo item = mediaGroup.mediaList.get(position);

            String filename = item.h();

            // The match is case-insensitive, so "cat" highlights inside "Cat.mp4".
            if(!TextUtils.isEmpty(query) && filename.toLowerCase().contains(query.toString().toLowerCase())){

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c0));

                SpannableString titleString = new SpannableString(filename);
                // The span starts at the first lowercase match and covers query.length()
                // characters, e.g. "Holiday.mp4" with query "day" gives index 4 and a span over
                // 4..7.
                titleString.setSpan(colorSpan,
                        filename.toLowerCase().indexOf(query.toString().toLowerCase()),
                        filename.toLowerCase().indexOf(query.toString().toLowerCase())
                                + query.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                holder.findTextView(R.id.w9).setText(titleString);

            } else {
                holder.findTextView(R.id.w9).setText(filename);
            }

            holder.findTextView(R.id.kh).setText(item.v());

            // The same item is tagged on both the tw view and the row root; onClick tells a menu
            // tap (id tw) from a row tap by the view id.
            holder.findView(R.id.tw).setOnClickListener(this);

            holder.findView(R.id.tw).setTag(item);

            holder.getRootView().setTag(item);

            holder.getRootView().setOnClickListener(this);

            // The ThumbnailKey signature folds i(), the context and the duration into Glide's
            // cache key, so a different duration loads a new bitmap instead of reusing a cached
            // one.
            Glide.with(MediaSearchFragment.this)
                    .asBitmap()
                    .load(item.i())
                    .centerCrop()
                    .signature(new ThumbnailKey(item.i(), getContext(), item.getDuration()))
                    .placeholder(R.drawable.ll)
                    .into(holder.findImageView(R.id.nn));

            return holder.getRootView();
        }

        /**
         * Hides the keyboard, then builds a bottom sheet with three actions; whichever action is
         * tapped, the current query goes into history and the sheet closes.
         */
        private void showItemMenu(View v, MediaInfo item){

            toggleKeyboard(false, searchEditText);

            final BottomSheetDialog sheet
                    = new BottomSheetDialog(v.getContext());

            View view = View.inflate(v.getContext(), R.layout.b_, null);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    int id = v.getId();

                    if (id == R.id.ny) {

                        showInfo(item);

                    } else if (id == R.id.jd) {

                        confirmRemove(item);


                    } else if (id == R.id.abo) {

                        // selectedIds is cleared so that only this item is offered;
                        // showSelectionDialog then looks the id up in the current mediaList again.
                        selectedIds.clear();

                        selectedIds.add(item.i());


                        showSelectionDialog();

                    }

                    // Using any of the three actions counts as using the query, so it is recorded
                    // like a playback tap.
                    addToHistory(searchEditText.getText().toString());

                    sheet.dismiss();
                }
            };

            view.findViewById(R.id.jd).setOnClickListener(listener);
            view.findViewById(R.id.ny).setOnClickListener(listener);

            view.findViewById(R.id.abo).setOnClickListener(listener);

            ((TextView)view.findViewById(R.id.a30)).setText(item.h());

            // Of the layout's options, sh, sg and a2t are hidden and abo is forced visible.
            view.findViewById(R.id.sh).setVisibility(View.GONE);

            view.findViewById(R.id.abo).setVisibility(View.VISIBLE);

            view.findViewById(R.id.sg).setVisibility(View.GONE);

            view.findViewById(R.id.a2t).setVisibility(View.GONE);

            sheet.setContentView(view);

            // The sheet's container exists only after setContentView, and BottomSheetBehavior.from
            // needs that container, so this order is required.
            View parent = (View) view.getParent();

            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);

            // measure(0, 0) measures with unspecified size, giving the menu's natural height;
            // using it as the peek height shows the whole menu without dragging.
            view.measure(0, 0);

            behavior.setPeekHeight(view.getMeasuredHeight());

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();

            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            parent.setLayoutParams(params);

            sheet.show();
        }

        @Override
        public void onClick(View v){
            // Views without an item tag are ignored.
            if(v.getTag() == null){
                return;
            }
            if(v.getId() == R.id.tw){

                MediaInfo item = (MediaInfo) v.getTag();

                showItemMenu(v, item);

            } else {
                MediaInfo item = (MediaInfo) v.getTag();

                // Playback prefers another group from mediaGroups that holds an entry with the
                // same i(), and falls back to the current group when none is found.
                MediaGroup findGroup = findOtherGroup(item);

                ((MainActivity)getActivity()).playMediaInfo(findGroup != null ? findGroup : mediaGroup, item, MediaSearchFragment.this, 197);

                addToHistory(searchEditText.getText().toString());
            }

        }
    }

    /**
     * Position 0 is a header row (layout ep), and positions 1..n map to searchHistory index
     * position - 1; three saved queries give a count of 4.
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty history gives no rows at all, so the header only appears above at
            // least one entry.
            return searchHistory == null || searchHistory.size() == 0 ? 0 : searchHistory.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position){
            // Position 0 reports type 1, which getView uses to choose the header layout.
            return position == 0 ? 1 : super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if(getItemViewType(position) == 1){
                ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.ep, null));

                return holder.getRootView();
            }

            ViewHolder holder = new ViewHolder(View.inflate(getActivity(), R.layout.eo, null));

            TextView tvQuery = holder.findTextView(R.id.nb);

            tvQuery.setText(searchHistory.toArray()[position - 1].toString());

            // The query is stored as the row tag so that onItemClick can copy it into the search
            // box.
            holder.getRootView().setTag(searchHistory.toArray()[position - 1].toString());

            holder.findImageView(R.id.n_).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the query from the in-memory list only; preferences are updated the
                    // next time onPause calls saveHistory.
                    searchHistory.remove(searchHistory.toArray()[position - 1].toString());
                    notifyDataSetChanged();
                }
            });

            return holder.getRootView();
        }
    }

    /**
     * removeItem reuses this task if one exists, while deleteItems always replaces it. The
     * deleteItems callbacks null it when a run ends or fails, and the sheet's cancel button
     * cancels whichever task it holds.
     */
    protected CopyTask deleteTask;
    private CopyTask accessTask; // the unlock task waiting for its storage grant
    /**
     * When non-null, it takes request-code 227 results ahead of accessTask.
     */
    DeleteTask pickerHandler;
    private ScanDialog sheetDialog;
    private ProgressDialog progressDialog;
    /**
     * Dismissed on pause and on configuration change.
     */
    private ConfigChangeHandler configHandler;
    /**
     * Kept so that onConfigurationChanged can dismiss an open info dialog.
     */
    private AlertDialog infoDialog;
    /**
     * Created in onCreate on that thread's looper; it receives the DataInfo maps sent by
     * loadDataInfo's worker.
     */
    private Handler handler;

    private ListView listView;
    /**
     * Estimated by the global layout listener from the visible window height; touchListener reads
     * it to consume the touch that hides the keyboard.
     */
    private boolean keyboardVisible;
    private AppCompatEditText searchEditText;
    private AppCompatImageView clearButton;
    /**
     * Most recent first, capped at five by addToHistory.
     */
    private ArrayList<String> searchHistory;
    /**
     * Items currently removed from mediaGroup.mediaList by the filter; the list plus this one hold
     * the full set. mediaGroup is the object passed to setMediaGroup, not a copy, so these must be
     * restored before refiltering and when the view goes away.
     */
    private ArrayList<MediaInfo> filteredOut;
    private View rootView;

    private MediaGroup mediaGroup;
    /**
     * Searched by findOtherGroup for another group holding the tapped item.
     */
    private List<MediaGroup> mediaGroups;

    /**
     * While the keyboard is up, the first touch on the list only hides it and returns true, so
     * that touch does not also click a row; later touches pass through.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.log(StringDecoder.decode("", ""));
            if(keyboardVisible){
                toggleKeyboard(false, searchEditText);
                keyboardVisible = false;
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // e5 runs the activity's back handling unless isActive2() is true; i5 clears the text,
            // which fires onTextChanged and brings back the history list.
            if (v.getId() == R.id.e5) {
                if(!isAlive()){
                    return;
                }
                if(!isActive2()){
                    getActivity().onBackPressed();
                }
            } else if (v.getId() == R.id.i5) {
                if (searchEditText == null)
                    return;
                searchEditText.setText("");
            }
        }
    };
    /**
     * i() values of the items that showSelectionDialog offers for deletion.
     */
    private Set<String> selectedIds = new HashSet<>();
    private MediaResultsAdapter mediaAdapter;

    /**
     * Together with pendingReturn, decides in onPause and onResume when the PinLockFragment is
     * shown.
     */
    private boolean resumedFromFragment = false;

    private boolean pendingReturn = false;

    /**
     * Asks before calling removeItem; the negative button only closes the dialog.
     */
    private void confirmRemove(MediaInfo item){

        if(!isAlive()){
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.h5)
                .setMessage(R.string.h4)
                .setPositiveButton(R.string.gv, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        removeItem(item);

                    }
                })
                .setNegativeButton(R.string.cm, null).show();
    }

    /**
     * Deletes the item's i() through deleteTask.deletePaths. On success, afterDelete closes the
     * progress dialog, drops every list entry with an equal i(), shows a toast and posts a
     * ReloadEvent; on failure an alert is shown.
     */
    private void removeItem(MediaInfo item){

        if(!isAlive()){
            return;
        }

        List<String> files = new ArrayList<>();

        files.add(item.i());

        Runnable afterDelete = new Runnable() {
            @Override
            public void run() {

                if(!isAlive()){
                    return;
                }

                dismissProgress();

                if(mediaGroup != null && mediaGroup.mediaList != null) {


                    Iterator<MediaInfo> iter = mediaGroup.mediaList.iterator();

                    while (iter.hasNext()) {

                        MediaInfo info = iter.next();

                        if (item.i().equals(info.i())) {
                            iter.remove();
                        }

                    }

                    mediaAdapter.notifyDataSetChanged();

                }

                ToastUtils.showToastRes(R.string.h2);


                // Posted on the default EventBus so that other subscribers reload their data.
                EventBus.getDefault().post(new ReloadEvent());

            }
        };

        if(deleteTask == null){
            deleteTask = new CopyTask();
        }

        deleteTask.deletePaths(files, new CopyTask.SuccessCallback() {
            @Override
            public void onFailure() {
                if(!isAlive()){
                    return;
                }
                dismissProgress();
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.gy)
                        .setMessage(R.string.gz)
                        .setPositiveButton(R.string.t6, null)
                        .show();
            }

            @Override
            public void onStart() {
                if(!isAlive()){
                    return;
                }
                showProgress(R.string.gv, true);
            }

            @Override
            public void onSuccess() {
                if(afterDelete != null){
                    afterDelete.run();
                }
            }

        });

    }

    /**
     * Re-adds previously parked items, then moves every item whose h() lacks the text into
     * filteredOut and removes them from the list. Empty text parks every item, so the results list
     * is empty while history is shown. Example: [Beach.mp4, beachday.mkv, Cat.mp4] with "Beach"
     * keeps the first two and parks Cat.mp4.
     */
    private void filterItems(final String newText){
        if(mediaGroup != null && mediaGroup.mediaList != null){

            // After restoreFiltered, as in onQueryChanged, filteredOut is already empty, so this
            // re-add only has an effect when filterItems runs on its own.
            if(filteredOut.size() > 0){
                mediaGroup.mediaList.addAll(filteredOut);
            }

            filteredOut.clear();

            if(TextUtils.isEmpty(newText)){
                filteredOut.addAll(mediaGroup.mediaList);
                mediaGroup.mediaList.clear();
                return;
            }

            for(int i = 0; i < mediaGroup.mediaList.size(); i++){
                MediaInfo item = mediaGroup.mediaList.get(i);

                // An item is kept if it contains the text exactly or ignoring case.
                if(!item.h().contains(newText) && !item.h().toLowerCase().contains(newText.toLowerCase())){
                    filteredOut.add(item);
                }

            }

            mediaGroup.mediaList.removeAll(filteredOut);

        }
    }

    /**
     * Deletes the given items
     */
    private void deleteItems(List<MediaInfo> mediaInfos) {
        // Each call builds a new CopyTask that replaces any earlier one. Its callbacks drive the
        // progress sheet (showSheet on start, updateProgress, dismissDialog) and then prune the
        // deleted items from the list.
        deleteTask = new CopyTask();

        deleteTask.start(mediaInfos, new CopyTask.CopyListener() {

            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }

            @Override
            public void onMoved(List<MediaInfo> deletedItems) {

                // The task is cleared before the liveness check, so a finished task is neither
                // cancelled nor resumed later, even if the fragment is gone.
                deleteTask = null;

                dismissDialog();

                if(!isAlive()){
                    return;
                }

                // Collects the deleted i() values so that pruning does one set lookup per list
                // entry.
                Set s = new HashSet();

                for(MediaInfo item : deletedItems){
                    s.add(item.i());
                }

                if(!s.isEmpty() && mediaGroup != null && mediaGroup.mediaList != null){

                    Iterator<MediaInfo> iter = mediaGroup.mediaList.iterator();

                    while(iter.hasNext()){
                        MediaInfo item = iter.next();

                        if(s.contains(item.i())){
                            iter.remove();
                        }
                    }

                    if(mediaAdapter != null){
                        mediaAdapter.notifyDataSetChanged();
                    }
                }
                Analytics.logEvent(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));

                EventBus.getDefault().post(new ReloadEvent());

                showDoneDialog();
            }

            @Override
            public void onRequestAccess(String uriString) {

                // The sheet is closed, and the task is kept in accessTask before it asks for a
                // grant under code 227; onActivityResult moves it back into deleteTask to
                // continue.
                dismissDialog();

                if(!isAlive()){
                    return;
                }

                if(deleteTask != null) {
                    accessTask = deleteTask;
                    deleteTask.requestAccess(MediaSearchFragment.this, 227);
                }

            }

            @Override
            public void onCompleted(List<MediaInfo> items) {

                // The toast is shown before the liveness check, so it still appears after the
                // fragment is gone; with null items, only the ReloadEvent is posted.
                deleteTask = null;

                ToastUtils.showToastRes(R.string.co);

                if(!isAlive()){
                    return;
                }

                if(items != null){

                    Set s = new HashSet();

                    for(MediaInfo item : items){
                        s.add(item.i());
                    }

                    if(!s.isEmpty() && mediaGroup != null && mediaGroup.mediaList != null){

                        Iterator<MediaInfo> iter = mediaGroup.mediaList.iterator();

                        while(iter.hasNext()){
                            MediaInfo item = iter.next();

                            if(s.contains(item.i())){
                                iter.remove();
                            }
                        }

                        if(mediaAdapter != null){
                            mediaAdapter.notifyDataSetChanged();
                        }
                    }

                }

                EventBus.getDefault().post(new ReloadEvent());
            }

            @Override
            public void onStarted() {
                if(!isAlive()){
                    return;
                }

                Analytics.logEvent(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                // Opens the progress sheet, whose cancel button cancels deleteTask.
                showSheet();
            }

            @Override
            public void onError(String fileName) {

                // Clears the task, shows an error toast and closes progressDialog.
                deleteTask = null;

                if(!isAlive()){
                    return;
                }
                ToastUtils.showToastRes(R.string.a2w);

                dismissProgress();
            }
        });

    }

    /**
     * Returns the first group in mediaGroups that is not equal to mediaGroup and has an entry with
     * the same i(); returns null when either field is null or nothing matches.
     */
    private MediaGroup findOtherGroup(MediaInfo item){

        if(mediaGroups != null && mediaGroup != null){

            for(MediaGroup group : mediaGroups){

                Iterator<MediaInfo> iter = group.mediaList.iterator();

                while(iter.hasNext()){
                    MediaInfo check = iter.next();
                    if(!group.equals(mediaGroup) && item.i().equals(check.i())){
                        return group;
                    }
                }

            }

        }

        return null;

    }

    /**
     * Does nothing when the progress dialog was never created.
     */
    private void dismissProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Fills the info layout from the item; the extension and resolution rows are hidden when their
     * values are null.
     */
    private void showInfo(MediaInfo item){

        if(!isAlive()){
            return;
        }

        if(item == null){
            return;
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.gb, null, false);

        ((TextView)view.findViewById(R.id.ac2)).setText(item.h());

        ((TextView)view.findViewById(R.id.ac1)).setText(getActivity().getString(R.string.v8));

        ((TextView)view.findViewById(R.id.ac4)).setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), MiscUtils.formatFileSize(item.p), NumberFormat.getNumberInstance(Locale.US).format(item.p)));

        ((TextView)view.findViewById(R.id.aby)).setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(item.getLastModified())));

        ((TextView)view.findViewById(R.id.ac0)).setText(AppUtils2.formatTime(item.getDuration()));

        String extension = FileUtils.getFileExtension(item.h());

        // A null extension hides the whole m5 row, not just its text.
        if(extension != null){
           ((TextView)view.findViewById(R.id.abz)).setText(extension);
        } else {
            view.findViewById(R.id.m5).setVisibility(View.GONE);
        }

        String resolution = MediaFiles.readResolution(item.i());

        if(resolution != null){
            ((TextView)view.findViewById(R.id.ac3)).setText(resolution);

        } else {
            view.findViewById(R.id.a05).setVisibility(View.GONE);
        }

        // Kept in infoDialog so that a configuration change can close it.
        infoDialog = new AlertDialog.Builder(getActivity())
                .setView(view).setPositiveButton(R.string.t6, null).show();

    }

    /**
     * Reads the i() values on the calling thread, looks each up in MediaInfoDatabase off that
     * thread, and sends a map of the DataInfo found to the handler as message 0. fromThreadPool
     * picks the shared executor over a new thread; an empty or null list starts nothing and sends
     * no message.
     */
    private void loadDataInfo(final boolean fromThreadPool){

        Runnable r = null;

        if(mediaGroup == null || mediaGroup.mediaList == null || mediaGroup.mediaList.isEmpty()){

            r = null;

        } else {
            // The names are copied first so that the worker never touches mediaList, which the UI
            // thread keeps changing.
            final List<String> names = new ArrayList<>(mediaGroup.mediaList.size());

            for(MediaInfo item : mediaGroup.mediaList){
                names.add(item.i());
            }

            r = new Runnable() {
                @Override
                public void run() {

                    final MediaInfoDatabase cache = new MediaInfoDatabase(ApplicationState.getAppContext());

                    HashMap dataInfos = new HashMap();

                    for(String name : names){

                        DataInfo di = cache.getByName(name);
                        if(di != null){
                            dataInfos.put(name, di);
                        }
                    }


                    handler.obtainMessage(0, dataInfos).sendToTarget();
                }
            };
        }


        if(r != null){
            if(fromThreadPool){
                MediaInfoDatabase.getExecutor().execute(r);
            } else {
                new Thread(r).start();
            }
        }
    }

    /**
     * Returns null when nothing is stored; otherwise it splits on the same separator saveHistory
     * joins with, and a value without the separator becomes a single entry.
     */
    private ArrayList<String> loadHistory(){
        ArrayList<String> searchHistory = null;

        String result = SharedPrefs.getString2(SEARCH_HISTORY_KEY, null);
        if (!TextUtils.isEmpty(result)) {
            searchHistory = new ArrayList<>();
            if (result.contains(StringDecoder.decode("", ""))) {
                String[] parts = result.split(StringDecoder.decode("", ""));
                for (int i = 0; i < parts.length; i++) {
                    searchHistory.add(parts[i]);
                }
            } else {
                searchHistory.add(result);
            }
        }

        return searchHistory;
    }

    /**
     * Closes the scan sheet only if it is showing.
     */
    protected void dismissDialog(){
        if(sheetDialog != null) {
            if(sheetDialog.isShowing()) {
                sheetDialog.dismiss();
            }
        }
    }
    /**
     * Puts parked items back at the end of the list. Any entry with the same i() as a parked item
     * is removed first so that it appears only once. Example: list [A], parked [A', B] with A'
     * sharing A's i() gives [A', B]. Only filterItems fills filteredOut, and only when the group
     * is non-null.
     */
    private void restoreFiltered(){

        if(filteredOut != null && filteredOut.size() > 0){

            Set<MediaInfo> set = new LinkedHashSet<>();

            for(MediaInfo item : filteredOut){

                for(int i = 0; i < mediaGroup.mediaList.size(); i++){
                    MediaInfo check = mediaGroup.mediaList.get(i);
                    if(check.i().equals(item.i())){
                        set.add(check);
                    }
                }

            }

            if(set.size() > 0) {
                mediaGroup.mediaList.removeAll(set);
            }

            mediaGroup.mediaList.addAll(filteredOut);

            filteredOut.clear();
        }

    }
    /**
     * Joins entries with the separator but leaves none after the last, e.g. ["cat", "dog"] becomes
     * cat, separator, dog; an empty list stores an empty string, which loadHistory treats as
     * nothing stored.
     */
    private void saveHistory(){

        if(searchHistory == null){
            return;
        }

        String result = "";
        for(int i = 0; i < searchHistory.size(); i++){
            if(i == searchHistory.size() - 1){
                result += searchHistory.get(i);
            } else {
                result += searchHistory.get(i) + StringDecoder.decode("", "");
            }
        }

        SharedPrefs.putString2(SEARCH_HISTORY_KEY, result);
    }

    /**
     * Wires the list, the back and clear buttons and the search box. The first text change swaps
     * in the results adapter, and focus plus the keyboard are requested once the view is attached.
     */
    private void setupSearch(final View v) {
        if(!isAlive()){
            return;
        }

        this.listView = v.findViewById(R.id.a2a);
        this.listView.setOnItemClickListener(this);
        v.findViewById(R.id.e5).setOnClickListener(this.clickListener);
        this.clearButton = v.findViewById(R.id.i5);
        this.clearButton.setOnClickListener(this.clickListener);
        this.searchEditText = v.findViewById(R.id.a28);
        this.searchEditText.setHint(getString(R.string.y7));
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {}
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // This swap runs for any change, including back to empty; onQueryChanged then sets
                // a new HistoryAdapter for empty text.
                if(listView.getAdapter() == null || listView.getAdapter() instanceof HistoryAdapter){
                    listView.setEmptyView(v.findViewById(R.id.kr));
                    listView.setAdapter(mediaAdapter);
                    listView.setOnTouchListener(touchListener);
                }

                onQueryChanged(charSequence);
            }
        });
       
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    toggleKeyboard(false, searchEditText);
                }
            }
        });


        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since filtering already runs on every
                // change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    toggleKeyboard(false, searchEditText);
                    return true;
                }
                return false;
            }
        });

        // Posted so that focus and showSoftInput run after the view has been attached to the
        // window.
        this.searchEditText.post(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                toggleKeyboard(true, searchEditText);
            }
        });
    }

    /**
     * Hides the whole support action bar; onBackPressed, also reached from onStop, shows it again.
     */
    private void hideActionBarTitle(){

        if(!isAlive()){
            return;
        }

        if(getActivity() != null && ((MainActivity)getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    private void showHistory(){

        HistoryAdapter adapter = new HistoryAdapter();

        listView.setAdapter(adapter);
    }

    /**
     * Does nothing when the fragment has no activity; hiding uses the view's window token.
     */
    private void toggleKeyboard(boolean show, View view) {

        if(getActivity() == null){
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(StringDecoder.decode("", ""));
        if (show) {
            inputMethodManager.showSoftInput(view, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * The dialog is created once as non-cancelable and indeterminate, then reused. Each call
     * replaces its message, colored from the theme attribute y3, with a suffix appended when
     * addEllipsis is true.
     */
    private void showProgress(final int titleStr, boolean addEllipsis){

        if(!isAlive()){
            return;
        }


       if(progressDialog == null) {
           progressDialog = new ProgressDialog(getActivity(), R.style.uw);
           progressDialog.setCancelable(false);
           progressDialog.setIndeterminate(true);
       }

        String msg = getString(titleStr);
        msg = addEllipsis ? msg + StringDecoder.decode("", "") : msg;

        SpannableString span = new SpannableString(msg);
        span.setSpan(new ForegroundColorSpan(ThemeUtils.resolveColor(getActivity(), R.attr.y3))
                , 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        progressDialog.setMessage(span);
        progressDialog.show();
    }

    /**
     * Display finished dialog [to show doneDialog]
     */
    private void showDoneDialog() {

        if(!isAlive()){
            return;
        }

        // Both buttons close the dialog; only the a_v button also closes the progress dialog and
        // opens CastMediaFragment for the movies directory with an empty list.
        final BaseDialog sheet = new BaseDialog(getContext());
        View content = View.inflate(getContext(), R.layout.db, null);

        TextView tvMsg = content.findViewById(R.id.a9f);
        View btnMovies = content.findViewById(R.id.a_v);
        View btnClose = content.findViewById(R.id.a_7);
        // highlightText marks moviesDirName inside the message.
        tvMsg.setText(AppUtils2.highlightText(getContext(),
                getContext().getString(R.string.a2y, MediaFileManager.moviesDirName),
                MediaFileManager.moviesDirName, false));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isAlive()){
                    return;
                }

                sheet.dismiss();

                if (v.getId() == R.id.a_v) {

                    dismissProgress();

                    BaseActivity.showFragment(getActivity().getSupportFragmentManager(), CastMediaFragment.newInstance(new MediaGroup(MediaFileManager.getMoviesDir(), MediaFileManager.moviesDirName, new ArrayList<>()), true), true);
                }
            }
        };
        btnClose.setOnClickListener(listener);
        btnMovies.setOnClickListener(listener);

        DialogHelper.setContentView(sheet, content);

        sheet.show();

    }

    /**
     * Moves an existing query to the front, or inserts a new one and drops the last entry when
     * five are held. Example: [a, b, c, d, e] plus f gives [f, a, b, c, d], while plus c gives [c,
     * a, b, d, e]. searchHistory must already exist, as onCreateView ensures.
     */
    private void addToHistory(String query){

        if(TextUtils.isEmpty(query)){
            return;
        }

        if(searchHistory.contains(query)){
            searchHistory.remove(query);
        }

        if(searchHistory.size() >= 5){
            searchHistory.remove(searchHistory.size() - 1);
        }

        searchHistory.add(0, query);
    }

    private void onQueryChanged(CharSequence query) {

        // Empty text hides the clear button, blanks the empty-view text and shows history; other
        // text shows the clear button and the y5 empty message.
        if (TextUtils.isEmpty(query)) {
            this.clearButton.setVisibility(View.INVISIBLE);
            if(listView.getEmptyView() != null){
                ((TextView)listView.getEmptyView()).setText("");
            }
            listView.setAdapter(new HistoryAdapter());
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
            if(listView.getEmptyView() != null){
                ((TextView)listView.getEmptyView()).setText(R.string.y5);
            }
        }

        // Restoring first makes each query filter the full list, so deleting a character brings
        // back items that the shorter query matches.
        restoreFiltered();

        filterItems(query.toString());

        // Only the results adapter needs the new query and a refresh; a history adapter set above
        // is already new.
        if(listView.getAdapter() != null && listView.getAdapter() instanceof MediaResultsAdapter){

            ((MediaResultsAdapter)listView.getAdapter()).setQuery(query);

            ((MediaResultsAdapter)listView.getAdapter()).notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code 197 reloads DataInfo only while the fragment is alive.
        if(isAlive() && requestCode == 197){

            loadDataInfo(true);

        } else  if(requestCode == 227){
            // Code 227 goes to pickerHandler first; otherwise the saved task becomes deleteTask
            // again, and accessTask is cleared so that a second result is not applied to it twice.
            if(pickerHandler != null){
                pickerHandler.handleResult(resultCode, data);
            } else if(accessTask != null){
                deleteTask = accessTask;
                accessTask = null;
                deleteTask.onActivityResult(resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the main thread, so messages are handled there, on the same thread that
        // changes mediaList.
        handler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg){

                if(!isAlive()){
                    return;
                }

                super.handleMessage(msg);

                if(mediaGroup == null || mediaGroup.mediaList == null){
                    return;
                }

                // The map is keyed by i(); items without an entry keep their current DataInfo, and
                // each match gets setSize(item.p) before it is attached.
                HashMap<String, Object> dataGroup = (HashMap<String, Object>) msg.obj;

                for(MediaInfo item : mediaGroup.mediaList){
                    String name = item.i();

                    if(name == null){
                        continue;
                    }

                    Object dataO = dataGroup.get(name);

                    if(dataO instanceof DataInfo){

                        DataInfo data = (DataInfo) dataO;

                        data.setSize(item.p);

                        item.setDataInfo(data);
                    }
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.j0, null, false);
        // setupSearch runs first because it looks up the views that everything below relies on.
        setupSearch(v);
        hideActionBarTitle();

        if(searchHistory == null) {
            searchHistory = new ArrayList<>();
        }

        if(filteredOut == null){
            filteredOut = new ArrayList<>();
        }

        // When stored history exists, it replaces the in-memory list and the history adapter is
        // shown at once.
        if(loadHistory() == null || loadHistory().size() == 0){
        } else {
            searchHistory = loadHistory();
            showHistory();
        }

        mediaAdapter = new MediaResultsAdapter();

        rootView = v;

        // Treats the keyboard as open when the root height minus the visible frame and the status
        // bar exceeds 150 px. Example: root 2000, frame 0..1100 and status bar 60 give 840, so it
        // is open. A difference of exactly 150 leaves the state unchanged.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!isAlive()){
                    return;
                }

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int sbHeight = DisplayUtils.getStatusBarHeight(getResources());
                int diff = rootView.getRootView().getHeight() - (r.bottom - r.top) - sbHeight;

                if(keyboardVisible){
                    if(diff < 150){
                        keyboardVisible = false;
                    }
                } else {
                    if(diff > 150){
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
        // Returns parked items, so the group passed to setMediaGroup is whole again once the view
        // is gone.
        restoreFiltered();
    }

    /**
     * Stores the reference only; the fragment reorders this group's list and shrinks it while
     * filtering.
     */
    public void setMediaGroup(MediaGroup group){
        this.mediaGroup = group;
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is saved on every pause, which keeps removals made from the history rows.
        saveHistory();
        if(configHandler != null) {
            configHandler.dismiss();
        }

        // The pause right after a resume that showed the lock does not arm it again.
        if(!resumedFromFragment){
            pendingReturn = true;
        }


    }

    /**
     * Caches findViewById results per id; null results are not cached, so they are looked up again
     * on the next call.
     */
    private class ViewHolder {


        private View rootView;
        private SparseArray<View> viewCache;

        public ViewHolder(View rootView){

            if (viewCache == null)
                viewCache = new SparseArray<View>();

            this.rootView = rootView;

        }

        public ImageView findImageView(int iId){
            return (ImageView) findView(iId);
        }

        public View getRootView(){
            return rootView;
        }

        public TextView findTextView(int iId){
            return (TextView) findView(iId);
        }

        public <T extends View> T findView(int iId) {
            T view = (T) viewCache.get(iId);
            if (view == null) {

                view = (T) rootView.findViewById(iId);

                if(view != null) {
                    viewCache.put(iId, view);
                }
            }
            return view;
        }
    }

    protected void showSheet(){

        if(!isAlive()){
            return;
        }

        // The sheet is built once and its cancel button cancels whatever deleteTask is current.
        if(sheetDialog == null) {

            sheetDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteTask != null){
                        deleteTask.cancel();
                    }
                }
            });
        }

        // Re-set on each show; when the sheet closes while the fragment is alive, onReady is
        // called.
        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if(!isAlive()){
                    return;
                }

                onReady();
            }
        });

        sheetDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!isAlive()){
            return;
        }

        // Cleared on every resume, so only the pause that directly follows a lock-showing resume
        // skips arming the lock.
        resumedFromFragment = false;

        if(pendingReturn && isAlive()){

            pendingReturn = false;
            resumedFromFragment = true;

            PinLockFragment pinLockFragment = PinLockFragment.newInstance(4);
            BaseActivity.showFragment(getActivity().getSupportFragmentManager(), pinLockFragment, true);
        }
    }

    /**
     * Offers the current list entries whose i() is in selectedIds; more than one switches the
     * title and message to the plural strings. Confirming hands them to deleteItems.
     */
    protected void showSelectionDialog(){

        if(!isAlive()){
            return;
        }

        List<MediaInfo> items = new ArrayList<>();

        if(mediaGroup != null && mediaGroup.mediaList != null){
            for(MediaInfo item : mediaGroup.mediaList){
                if(selectedIds.contains(item.i())){
                    items.add(item);
                }
            }
        }

        final List<MediaInfo> selected = items;

        int cByFile = items.size();

        View content =  LayoutInflater.from(getContext()).inflate(R.layout.d_, null);

        TextView tvTitle = content.findViewById(R.id.ab3);

        TextView tvMsg = content.findViewById(R.id.a_i);

        tvTitle.setText(getString(cByFile > 1 ? R.string.a33 : R.string.a31, cByFile));

        tvMsg.setText(getString(cByFile > 1 ? R.string.a32 : R.string.a2z));


        new AlertDialog.Builder(getActivity())
                .setView(content)
                .setPositiveButton(R.string.a2v, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteItems(selected);
                    }
                })
                .setNegativeButton(R.string.cm, null).show();

    }

    @Override
    public void onStart(){
        super.onStart();
        Analytics.logScreen(SCREEN_TAG);
    }


    /**
     * Progress is forwarded only while the sheet is showing.
     */
    protected void updateProgress(int progress){
        if(sheetDialog != null) {
            if(sheetDialog.isShowing()) {
                sheetDialog.updateProgress(progress);
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Calling onBackPressed here shows the action bar again whenever the fragment stops, not
        // only on back.
        onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        if(!isAlive()){
            return;
        }

        if(configHandler != null){
            configHandler.dismiss();
        }

        if(infoDialog != null && infoDialog.isShowing()){
            // Nulled so that a later configuration change does not touch the old dialog.
            infoDialog.dismiss();
            infoDialog = null;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if(!isAlive()){
            return;
        }

        if(adapterView.getAdapter() == null){
            return;
        }

        if(adapterView.getAdapter() instanceof HistoryAdapter){
            // The header row has no tag, so tapping it does nothing.
            if(view.getTag() == null){
                return;
            }
            // Setting the text fires onTextChanged, which swaps in the results adapter and
            // filters; the selection then moves the cursor to the end.
            searchEditText.setText(view.getTag().toString());
            searchEditText.setSelection(searchEditText.getText().toString().length());
        }
    }

    @Override
    public boolean onBackPressed(){
        if(isAlive()) {
            ((BaseActivity) getActivity()).getSupportActionBar().show();
        }
        // Returns false in every case.
        return false;
    }


}
