/*
 * Shows the saved music playlists in a pull-to-refresh list with a header row that holds a
 * playlist count and a sort button. Tapping a row opens that playlist's detail screen, and a name
 * dialog creates new playlists. The adapter reads its list from the PlayListManager singleton and
 * sorts it by the fragment's sortType and sortDescending; onCreateView restores both from
 * preferences before it builds the adapter, and the sort dialog writes them back. Creating a
 * playlist adds it to the manager, remembers it in pendingPlayList and starts the track selection
 * screen, and the next onResume opens the new playlist's detail screen. EventBus events for
 * playlist changes, item changes and file renames reload or update the manager and refresh the
 * adapter on the main thread.
 */
package org.videolan.vlc.fragments;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.activities.MusicPlayListSelectActivity;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.content.PlayListManager;

import unnamed.Analytics;
import unnamed.CoverSizeChecker;
import unnamed.SharedPrefs;
import unnamed.DisplayUtils;
import unnamed.PlaylistItemChangeEvent;
import unnamed.FormatUtil;
import unnamed.RenameEvent;
import unnamed.PermissionChecker;
import unnamed.MediaFileUtils;
import unnamed.MediaQueue;
import unnamed.DialogHelper;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.PlaylistChangedEvent;
import unnamed.SortConfig;

public class MusicPlayListFragment extends MusicChildBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used as the analytics tag for the create dialog, and written to MainActivity.lastPlayedPath
     * each time the fragment resumes.
     */
    private static final String TAG = StringLookup.decode("", "");
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;
    private ActionBar actionBar;

    /**
     * The playlist just created by the name dialog; it is set before the selection screen starts,
     * then used and cleared by the next onResume.
     */
    private PlayListManager.PlayListBean pendingPlayList;
    /**
     * Set when a detail screen is opened from here, so the following onResume reloads the list to
     * pick up any edits made there.
     */
    private boolean needsRefresh = false;

    private int sortType = 0; // index into SortConfig; 1 means sorting by playlist modification
    /**
     * Direction for sortType; restored from preferences in onCreateView and saved by the sort
     * dialog's OK button.
     */
    private boolean sortDescending = false;

    /**
     * Builds and shows the sort dialog. The chosen type and the direction bits live in IntRef
     * holders because the anonymous listeners can only capture final locals. The fields stay
     * untouched until OK is pressed, so Cancel leaves the current order as it was.
     */
    private void showSortDialog() {
        final FormatUtil.IntRef sortTypeRef = new FormatUtil.IntRef(sortType);

        // one bit per sort type, set when that type is sorted descending
        final FormatUtil.IntRef orderRef = new FormatUtil.IntRef(0);
        // Only the current type's bit starts set: with sortType 1 and descending the mask is 2
        // (binary 10), so type 0 opens ascending and type 1 opens descending.
        if (sortDescending) orderRef.value = 1 << sortType;

        final AlertDialog sortDialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.dialog_sort_playlist)
                .create();

        Window window = sortDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Point screenSize = DisplayUtils.getScreenSize(getContext());
        int maxWidth = DisplayUtils.dpToPx(getContext(), 312.0F);

        // In landscape the dialog takes 86% of the shorter screen side, so a 1080 by 2340 screen
        // gives 928 px; otherwise it is a fixed 312 dp converted to pixels.
        boolean isLandscapeInSmallScreen = DisplayUtils.isLandscape(getActivity());
        if (isLandscapeInSmallScreen) {
            int minSize = Math.min(screenSize.x, screenSize.y);
            lp.width = (int) (minSize * 0.86);
        } else {
            lp.width = maxWidth;
        }

        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
        sortDialog.show();

        // The views are looked up after show() because the layout given to setView is inflated
        // into the dialog only when it is shown.
        AppCompatTextView tv_cancel = (AppCompatTextView) sortDialog.findViewById(R.id.tv_cancel);
        AppCompatTextView tv_ok = (AppCompatTextView) sortDialog.findViewById(R.id.tv_ok);

        // Cancel only closes the dialog; sortTypeRef and orderRef are dropped with it.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortDialog != null && sortDialog.isShowing()) {
                    sortDialog.dismiss();
                }
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                if (sortDialog != null && sortDialog.isShowing()) {
                    sortDialog.dismiss();
                }
                if (adapter != null) {
                    // Commits the dialog state: the type is the last radio picked and the
                    // direction is that type's bit, e.g. type 0 with mask 2 is ascending because
                    // bit 0 is clear.
                    sortType = (Integer) sortTypeRef.value;
                    sortDescending = ((Integer) orderRef.value & (1 << (Integer) sortTypeRef.value)) > 0;
                    if (adapter != null) {
                        // Re-sorts the adapter's list in place; the notifyDataSetChanged below
                        // then redraws the rows in the new order.
                        adapter.applySortOrder();
                    }
                    // The toast label comes from the same [type][direction] table that labels the
                    // radio buttons.
                    ToastUtils.showToastRes(SortConfig.orderTexts[sortType][sortDescending ? 1 : 0]);
                    adapter.notifyDataSetChanged();
                    // Persisted so onCreateView can restore the order on the next launch, where
                    // these values are read back with defaults 1 and false.
                    SharedPrefs.putInt2(StringLookup.decode("", ""), sortType);
                    SharedPrefs.putBoolean2(StringLookup.decode("", ""), sortDescending);
                }
            }
        });

        final RadioGroup rg_sort_playlist_by = (RadioGroup) sortDialog.findViewById(R.id.sort_playlist_by);
        final RadioGroup rg_sort_by_order = (RadioGroup) sortDialog.findViewById(R.id.sort_by_order);
        final RadioButton cb_sort_by_asc = (RadioButton) rg_sort_by_order.findViewById(R.id.sort_by_asc);
        final RadioButton cb_sort_by_desc = (RadioButton) rg_sort_by_order.findViewById(R.id.sort_by_desc);

        // Records the direction choice in the bit of the type currently selected, so each type
        // keeps its own direction while the user switches types, e.g. mask 1 plus descending for
        // type 1 gives 3.
        RadioGroup.OnCheckedChangeListener onOrderCheckedListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean isDesc = checkedId == R.id.sort_by_desc;
                if (isDesc) {
                    orderRef.value = (Integer) orderRef.value | (1 << (Integer) sortTypeRef.value);
                } else {
                    orderRef.value = (Integer) orderRef.value & ~(1 << (Integer) sortTypeRef.value);
                }
            }
        };

        rg_sort_playlist_by.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any radio other than the modified one maps to type 0; the direction buttons are
                // then relabelled for that type.
                int sortType = getSortIndexFromId(checkedId);
                cb_sort_by_asc.setText(SortConfig.orderTexts[sortType][0]);
                cb_sort_by_desc.setText(SortConfig.orderTexts[sortType][1]);
                sortTypeRef.value = sortType;
                // The direction listener is removed while the stored direction for the new type is
                // checked, so this programmatic check is not written back into orderRef as a user
                // choice; it is attached again right after.
                rg_sort_by_order.setOnCheckedChangeListener(null);
                rg_sort_by_order.check(((Integer) orderRef.value & (1 << (Integer) sortTypeRef.value)) > 0 ? R.id.sort_by_desc : R.id.sort_by_asc);
                rg_sort_by_order.setOnCheckedChangeListener(onOrderCheckedListener);
            }
        });

        rg_sort_by_order.setOnCheckedChangeListener(onOrderCheckedListener);
        // Checking the initial type fires the listener above, which labels the direction buttons
        // and checks the matching direction, so this must run after both listeners are attached.
        rg_sort_playlist_by.check(getSortRadioId((Integer) sortTypeRef.value));
    }

    /**
     * Maps a sort type index to its radio button id through SortConfig; an index outside that
     * table throws.
     */
    private int getSortRadioId(int sortTypeIdx) {
        return SortConfig.typeRadioIds[sortTypeIdx];
    }

    private int getSortIndexFromId(int id) {
        return id == R.id.sort_by_playlist_modified ? 1 : 0;
    }

    // by name (0), or by the order the playlists were saved in (1): the playlist store keeps no modification time
    private static void sortPlayLists(List playlists, final int sortType, final boolean descending) {
        // Sorts the given list in place, and descending negates the comparator's result: ids 3, 1,
        // 2 become 1, 2, 3 ascending and 3, 2, 1 descending.
        Collections.sort(playlists, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                PlayListManager.PlayListBean p1 = (PlayListManager.PlayListBean) o1;
                PlayListManager.PlayListBean p2 = (PlayListManager.PlayListBean) o2;
                int ret = sortType == 1 ? Integer.compare(p1.getId(), p2.getId())
                        : MediaQueue.compareNames(p1.getName(), p2.getName());
                return descending ? -ret : ret;
            }
        });
    }

    /**
     * Holds the title, subtitle and cover views of one playlist row.
     */
    class PlaylistItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title, subtitle;
        private ImageView cover;

        public PlaylistItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            cover = (ImageView) itemView.findViewById(R.id.cover);
        }
    }

    /**
     * Holds the header row's playlist count text and its sort button.
     */
    class PlaylistAddViewHolder extends RecyclerView.ViewHolder {
        private TextView countText;
        private AppCompatImageView sortButton;

        public PlaylistAddViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.tv_playlist);
            sortButton = (AppCompatImageView) itemView.findViewById(R.id.iv_sort);
        }
    }

    /**
     * Lists the manager's playlists below a header row at position 0, and is the click listener
     * for the sort button and every playlist row.
     */
    class PlaylistAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        /**
         * The list returned by PlayListManager, sorted in place by applySortOrder and replaced on
         * each refreshData.
         */
        private List playlists;

        public PlaylistAdapter() {
            playlists = PlayListManager.getInstance().getPlayLists();
            // Sorts with the fragment's sortType and sortDescending, so those must be loaded
            // before the adapter is built.
            applySortOrder();
        }

        // position 0 is the header row whenever the list is not empty
        private int toDataIndex(int adapterPosition) {
            // With 3 playlists, adapter positions 1 to 3 map to list indices 0 to 2.
            if (playlists == null || playlists.isEmpty()) return adapterPosition;
            return adapterPosition - 1;
        }

        private void applySortOrder() {
            // An empty or missing list is left as it is.
            if (playlists != null && !playlists.isEmpty()) {
                sortPlayLists(playlists, sortType, sortDescending);
            }
        }

        /**
         * Called after any change to the manager: fetches the list again, re-sorts it and redraws
         * every row.
         */
        public void refreshData() {
            playlists = PlayListManager.getInstance().getPlayLists();
            applySortOrder();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int count = playlists == null ? 0 : playlists.size();
            // An empty list shows no rows at all, not even the header; n playlists give n + 1
            // rows.
            return count == 0 ? count : count + 1;
        }

        @Override
        public long getItemId(int position) {
            if (playlists != null && !playlists.isEmpty() && position == 0) {
                // The header gets Long.MAX_VALUE, which no int hashCode can reach, so its stable
                // id never clashes with a playlist row.
                return Long.MAX_VALUE;
            }
            int index = toDataIndex(position);
            // Positions outside the list get -1 instead of throwing.
            if (playlists == null || index < 0 || index >= playlists.size()) {
                return -1L;
            }
            // Row ids come from the playlist object's hashCode, and the adapter relies on them
            // because setHasStableIds is turned on in onCreateView.
            return ((PlayListManager.PlayListBean) playlists.get(index)).hashCode();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PlaylistAddViewHolder) {
                PlaylistAddViewHolder viewHolder = (PlaylistAddViewHolder) holder;
                // The count is read from the manager, not from the adapter's list; counts of 0 and
                // 1 use the singular string.
                int countSize = PlayListManager.getInstance().getPlayLists().size();
                viewHolder.sortButton.setOnClickListener(this);
                if (countSize > 1) {
                    viewHolder.countText.setText(getString(R.string._playlists, countSize));
                } else {
                    viewHolder.countText.setText(getString(R.string._playlist, countSize));
                }
            } else {
                PlaylistItemViewHolder viewHolder = (PlaylistItemViewHolder) holder;
                int index = toDataIndex(position);
                PlayListManager.PlayListBean item = (PlayListManager.PlayListBean) playlists.get(index);
                // The default playlist shows a fixed title and a built-in cover chosen by
                // CoverSizeChecker.check(), in place of its stored name and a loaded cover.
                if (item.isDefault()) {
                    viewHolder.title.setText(R.string.rc);
                    int favoriteCoverId = CoverSizeChecker.check() ? R.drawable.ic_my_favorite_list : R.drawable.ic_music_playlist_favorite_cover;
                    viewHolder.cover.setImageResource(favoriteCoverId);
                } else {
                    viewHolder.title.setText(item.getName());
                    MediaFileUtils.loadPlaylistCover(getContext(), item, viewHolder.cover);
                }
                viewHolder.subtitle.setText(MediaFileUtils.formatDetails(getContext(), item.getCount(), item.getDuration()));
                // The tag holds the list index, not the adapter position, so onClick can index
                // playlists directly.
                viewHolder.itemView.setTag(index);
                viewHolder.itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (!isAlive()) {
                return;
            }
            // The sort button is recognised by its id; every other click comes from a playlist
            // row.
            if (v.getId() == R.id.iv_sort) {
                showSortDialog();
                return;
            }
            Object tag = v.getTag();
            if (tag != null) {
                int position = (int) tag;
                // The index is checked against the current list because it was set at bind time,
                // and the list may have been replaced since then.
                if (position >= 0 && position < playlists.size()) {
                    // Flags a reload for when the detail screen returns.
                    needsRefresh = true;
                    Intent intent = new Intent(getActivity(), VideoMusicPlaylistDetailActivity.class);
                    intent.putExtra(StringLookup.decode("", ""),
                            (Parcelable) playlists.get(position));
                    startActivity(intent);
                    return;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is the header, which getItemViewType assigns only to position 0.
            if (viewType == 0) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_playlist_add, parent, false);
                return new PlaylistAddViewHolder(layout);
            } else {
                View layout = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.music_play_list_item, parent, false);
                return new PlaylistItemViewHolder(layout);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }
    }

    @Override
    void onListUpdated(ArrayList playLists) {
        onRefresh();
    }

    @Override
    void setLoading(boolean loading) {
        // Null until onCreateView has run.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(loading);
        }
    }

    /**
     * Shows the dialog that names a new playlist. The confirm button starts disabled and is
     * enabled only for non-empty text. A name already used by a saved playlist disables it again
     * and shows an error until the text changes.
     */
    public void showCreatePlaylistDialog() {
        Analytics.log(TAG, StringLookup.decode("", ""));
        if (isAdded() && isAlive()) {
            final AlertDialog renameDialog = new AlertDialog.Builder(getActivity())
                    .setView(R.layout.dialog_rename_edittext)
                    .create();
            Analytics.track(StringLookup.decode("", ""),
                    StringLookup.decode("", ""));
            if (renameDialog != null) {
                // Touches outside the dialog are ignored, so a half-typed name is only dropped
                // through the cancel button.
                renameDialog.setCanceledOnTouchOutside(false);
                Window window = renameDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                Point screenSize = DisplayUtils.getScreenSize(getActivity());
                int maxWidth = DisplayUtils.dpToPx(getActivity(), 312.0F);
                boolean isLandscapeInSmallScreen = DisplayUtils.isLandscape(getActivity());
                // Same sizing rule as the sort dialog: 86% of the shorter screen side in
                // landscape, otherwise 312 dp.
                if (isLandscapeInSmallScreen) {
                    int minSize = Math.min(screenSize.x, screenSize.y);
                    lp.width = (int) (minSize * 0.86);
                } else {
                    lp.width = maxWidth;
                }
                window.setAttributes(lp);
                window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
                renameDialog.show();

                final AppCompatTextView tv_title = (AppCompatTextView) renameDialog.findViewById(R.id.tv_title);
                final AppCompatEditText et_content = (AppCompatEditText) renameDialog.findViewById(R.id.et_content);
                final AppCompatTextView tv_error = (AppCompatTextView) renameDialog.findViewById(R.id.tv_error);
                AppCompatTextView tv_button1 = (AppCompatTextView) renameDialog.findViewById(R.id.tv_button1);
                final AppCompatTextView tv_button2 = (AppCompatTextView) renameDialog.findViewById(R.id.tv_button2);

                tv_title.setText(R.string.gj);
                tv_button1.setText(R.string.cancel);
                tv_button2.setText(R.string.gh);

                et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            // Each time the field gains focus, the keyboard is shown after a 100
                            // ms delay.
                            et_content.postDelayed(() -> DialogHelper.setSoftInputVisible(et_content, true), 100L);
                        }
                    }
                });

                tv_button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the keyboard before the dialog is dismissed.
                        DialogHelper.setSoftInputVisible(et_content, false);
                        if (renameDialog != null && renameDialog.isShowing()) {
                            renameDialog.dismiss();
                        }
                    }
                });

                tv_button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isAlive()) {
                            return;
                        }
                        String playlistName = et_content.getText().toString();
                        if (TextUtils.isEmpty(playlistName)) {
                            return;
                        }
                        List playlistBeanList = PlayListManager.getInstance().getPlayLists();
                        if (playlistBeanList != null && !playlistBeanList.isEmpty()) {
                            for (Object playListBean : playlistBeanList) {
                                // Names are matched exactly and case-sensitively with
                                // TextUtils.equals; on a match nothing is created.
                                if (TextUtils.equals(playlistName, ((PlayListManager.PlayListBean) playListBean).getName())) {
                                    tv_button2.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                                    tv_button2.setEnabled(false);
                                    tv_error.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                        }

                        DialogHelper.hideSoftInput(getContext(), et_content);
                        Analytics.track(StringLookup.decode("", ""),
                                StringLookup.decode("", ""));
                        // The playlist is added to the manager before the selection screen opens,
                        // and is kept in pendingPlayList so onResume can open its detail screen
                        // once that screen closes.
                        PlayListManager.PlayListBean playlist = new PlayListManager.PlayListBean();
                        playlist.setName(playlistName);
                        PlayListManager.getInstance().addPlayList(playlist);
                        pendingPlayList = playlist;
                        Analytics.track(StringLookup.decode("", ""), StringLookup.decode("", ""));
                        Intent intent = new Intent(getActivity(), MusicPlayListSelectActivity.class);
                        intent.putExtra(StringLookup.decode("", ""), playlist);
                        // 1025 is the request code for the selection screen.
                        startActivityForResult(intent, 1025);
                        if (renameDialog != null && renameDialog.isShowing()) {
                            renameDialog.dismiss();
                        }
                    }
                });

                // Starts disabled because the field starts empty.
                tv_button2.setEnabled(false);
                tv_button2.setTextColor(Color.parseColor(StringLookup.decode("", "")));

                et_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any edit hides the duplicate-name error, and a button disabled for a
                        // duplicate is enabled again here once the text is non-empty.
                        tv_error.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(s)) {
                            tv_button2.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                            tv_button2.setEnabled(false);
                            et_content.setBackgroundResource(R.drawable.bg_dialog_edittext_empty);
                        } else {
                            tv_button2.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                            tv_button2.setEnabled(true);
                            et_content.setBackgroundResource(R.drawable.bg_dialog_edittext);
                        }
                    }
                });

                // Focus is requested first so that the delayed call below opens the keyboard on
                // this field.
                et_content.requestFocus();

                et_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.setSoftInputVisible(et_content, true);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach so events reach the fragment even before its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second register for the same subscriber, so this registers only if
        // onAttach has not already done so.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // When PermissionChecker.isGranted returns false, no menu items are added.
        if (!PermissionChecker.isGranted(getContext())) {
            return;
        }
        inflater.inflate(R.menu.music_frag_toolbar_menu, menu);
        MenuItem itemSearch = menu.findItem(R.id.search);
        if (itemSearch != null) {
            View actionView = itemSearch.getActionView();
            if (actionView != null) {
                AppCompatImageButton button = (AppCompatImageButton) actionView.findViewById(R.id.btn_custom);
                if (button != null) {
                    button.setImageResource(R.drawable.ic_home_toolbar_search);
                    // The search action uses a custom view, so its button forwards to
                    // onOptionsItemSelected with the menu item itself.
                    button.setOnClickListener(v -> onOptionsItemSelected(itemSearch));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.e4, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.ze);
        swipeRefreshLayout = v.findViewById(R.id.k);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置进度动画的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        setHasOptionsMenu(true);

        // Read before the adapter is created because its constructor sorts with these fields; the
        // defaults are type 1, ascending.
        sortType = SharedPrefs.getInt2(StringLookup.decode("", ""), 1);
        sortDescending = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new PlaylistAdapter();
        // Stable ids come from getItemId.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaches the adapter and drops the view reference; the adapter field is kept until
            // the next onCreateView replaces it.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because refreshData updates the RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemAdd(PlaylistChangedEvent event) {
        if (event != null) {
            if (!isAlive()) {
                return;
            }
            if (adapter != null) {
                adapter.refreshData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMPLItemChange(PlaylistItemChangeEvent event) {
        if (event != null) {
            // The manager reloads from storage only when the event asks for it; otherwise the
            // adapter re-reads and re-sorts the list already in memory.
            if (event.reload) {
                PlayListManager.getInstance().reload();
            }
            if (adapter != null) {
                adapter.refreshData();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof MusicHomeFragment) {
            ((MusicHomeFragment) parent).onMenuItemSearch(item.getItemId());
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the back-press listener while the fragment is paused.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setOnBackPressListener(null);
        }
    }

    @Override
    public void onResume() {
        MainActivity.lastPlayedPath = TAG;
        super.onResume();

        // open the playlist that was just created once the selection screen returns
        if (pendingPlayList != null) {
            if (PlayListManager.getInstance().getPlayLists() != null) {
                for (Object item : PlayListManager.getInstance().getPlayLists()) {
                    PlayListManager.PlayListBean playlistBean = (PlayListManager.PlayListBean) item;
                    // Matched by id; if the new playlist is not found no screen opens, and
                    // pendingPlayList is cleared either way.
                    if (playlistBean.getId() == pendingPlayList.getId()) {
                        // Set so that returning from that screen runs the reload branch below.
                        needsRefresh = true;
                        Intent intent = new Intent(getActivity(), VideoMusicPlaylistDetailActivity.class);
                        intent.putExtra(StringLookup.decode("", ""), playlistBean);
                        startActivity(intent);
                        break;
                    }
                }
            }
            pendingPlayList = null;
        } else if (needsRefresh) {
            // Cleared before refreshing, so one return from a detail screen triggers one reload.
            needsRefresh = false;
            if (swipeRefreshLayout != null) {
                // The spinner is shown here and hidden again by onRefresh, which runs
                // synchronously.
                swipeRefreshLayout.setRefreshing(true);
            }
            onRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any spinner still running when the screen goes to the background.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        PlayListManager.getInstance().reload();
        if (adapter != null) {
            adapter.refreshData();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void renameMusicFile(RenameEvent event) {
        if (event != null) {
            // Events missing either path are ignored.
            if (event.oldPath == null || event.newPath == null) {
                return;
            }
            if (!event.skipPlaylists) {
                PlayListManager.getInstance().updatePath(event.oldPath, event.newPath);
            }
        }
    }
}
