/*
 * Shows the user's video playlists in a pull-to-refresh list with a sort row on top, and lets the
 * user create, sort and open playlists. Playlist data lives in the VideoPlayListManager singleton.
 * The inner adapter takes the full list from it when built and on each refreshData call, sorts
 * that list in place by the fragment's sortType and sortDesc, and shows or hides the empty view
 * here and in a MainPageFragment parent. EventBus events, delivered on the main thread between
 * onCreate and onDestroy, trigger refreshes or path updates. The pendingPlaylist and
 * pendingRefresh flags carry work across the screens this fragment starts, and onResume acts on
 * them.
 */
package org.videolan.vlc.fragments.playlist;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdCool;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoMusicPlaylistDetailActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.activities.VideoPlayListSelectAddActivity;
import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.content.VideoPlayListManager.PlayListBean;
import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.fragments.MainPageFragment;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.SortHeaderHolder;
import unnamed.Analytics;
import unnamed.CoverSizeChecker;
import unnamed.RenameEvent;
import unnamed.SharedPrefs;
import unnamed.DisplayUtils;
import unnamed.ItemAddEvent;
import unnamed.PlaylistChangeEvent;
import unnamed.FormatUtil;
import unnamed.DialogHelper;
import unnamed.ToastUtils;
import unnamed.StringLookup;
import unnamed.ThumbnailTransform;
import unnamed.SortConfig;

public class VideoPlaylistFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Set to true at the end of onCreateView and never cleared here. The empty-view helpers,
     * hasPlaylists and getSortLabel do nothing until it is set.
     */
    public boolean isViewCreated = false;
    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ActionBar actionBar;
    private ViewGroup emptyScrollView;
    private LinearLayout emptyLayout;
    private View emptyTopSpace;
    private View emptyBtnSpace;

    /**
     * Index of the active sort: 0 sorts by name and 1 by date, matching getSortLabel and
     * indexForRadioId. onCreateView overwrites it from preferences, defaulting to 1.
     */
    private int sortType = 0;
    /**
     * True when the active sort runs descending. It picks the header icon and which column of
     * SortConfig.orderLabels the toast uses.
     */
    private boolean sortDesc = false;

    private LottieAnimationView vipAnimation;
    /**
     * Set when this fragment opens the detail screen. The next onResume that has no pending
     * playlist clears it and reloads the list.
     */
    private boolean pendingRefresh = false;

    /**
     * Playlist just made in the create dialog. onResume looks it up by id in the adapter's list,
     * opens its detail screen and then clears it.
     */
    private PlayListBean pendingPlaylist = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // recreated lifecycle from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration is tied to onCreate and onDestroy rather than to the view. Events can
        // therefore arrive while no view exists, which is why the handlers check isAlive,
        // isViewCreated or a null adapter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already run, so emptyLayout normally exists and the empty state is
        // fitted to the current orientation for each new view.
        if (getActivity() != null && emptyLayout != null) {
            updateEmptyLayout();
        }
        // The manager reloads first because refreshData only reads the manager's list; swapping
        // these two calls would show stale data.
        VideoPlayListManager.getInstance().refreshPlayLists();
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_video_play_list, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        emptyScrollView = view.findViewById(R.id.scroll_view_empty);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyTopSpace = view.findViewById(R.id.view_empty_top_space);
        emptyBtnSpace = view.findViewById(R.id.view_empty_btn_space);

        swipeRefresh = view.findViewById(R.id.SwipeRefreshLayout);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3);
        View createPlaylistView = view.findViewById(R.id.tv_create_playlist);
        createPlaylistView.setOnClickListener(this);

        isViewCreated = true;

        // Requires the host to be an AppCompatActivity that has a support action bar; otherwise
        // this cast or the next call throws.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        setHasOptionsMenu(true);

        // Saved sort settings are loaded before onViewCreated calls refreshData, which sorts with
        // them. With nothing saved, the list sorts by date, ascending.
        sortType = SharedPrefs.getInt2(StringLookup.decode("", ""), 1);
        sortDesc = SharedPrefs.getBoolean2(StringLookup.decode("", ""), false);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new PlaylistAdapter();
        // Stable ids come from getItemId: Long.MAX_VALUE for the header row and each playlist's
        // hashCode for the other rows.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the add-items screen started by the create dialog returns, the new playlist's
        // entry is matched by id and its detail screen is opened. pendingRefresh is set so that
        // returning from that screen reloads the list. If no entry matches, nothing opens, but the
        // pending playlist is still dropped.
        if (pendingPlaylist != null) {
            if (adapter != null && adapter.playlists != null) {
                for (PlayListBean bean : adapter.playlists) {
                    if (bean.getPlayListId() == pendingPlaylist.getPlayListId()) {
                        pendingRefresh = true;
                        Intent intent = new Intent(getActivity(), VideoMusicPlaylistDetailActivity.class);
                        intent.putExtra(StringLookup.decode("", ""), bean);
                        startActivity(intent);
                        break;
                    }
                }
            }
            pendingPlaylist = null;
        } else if (pendingRefresh) {
            pendingRefresh = false;
            // refresh list
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Called both by the swipe gesture and by onResume. The spinner is turned off as soon as
        // the reload calls return.
        VideoPlayListManager.getInstance().refreshPlayLists();
        if (adapter != null) {
            adapter.refreshData();
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public void updateEmptyLayout() {
        // Returns early before the view exists, after the fragment is no longer alive, or when it
        // is detached.
        if (!isViewCreated || !isAlive() || emptyLayout == null || getActivity() == null) {
            return;
        }
        if (DisplayUtils.isPortrait(getActivity())) {
            boolean inMain = false;
            if (getParentFragment() instanceof MainPageFragment) {
                MainPageFragment fragment = (MainPageFragment) getParentFragment();
                // inMain is true only when the parent is a MainPageFragment that reports a compact
                // layout.
                inMain = fragment.isCompactLayout();
            }
            int dpi = getActivity().getResources().getDisplayMetrics().densityDpi;
            Point point = DisplayUtils.getScreenSize(getActivity());
            // Converts the longer screen side from pixels to dp, where 160 dpi equals one pixel
            // per dp. For example, 1920 px at 480 dpi gives 1920 / 3 = 640 dp, so the compact
            // branch below applies. 2400 px at 420 dpi gives about 914 dp, so the layout is left
            // unchanged.
            int height = (int) (Math.max(point.y, point.x) / (dpi / 160f));
            // In portrait, the layout changes only inside a compact parent on a screen shorter
            // than 680 dp; otherwise its current gravity and spacers stay as they are.
            if (inMain && height < 680) {
                emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                // The top spacer is hidden only when the host is a MainActivity in compact mode,
                // and shown in every other case.
                if ((getActivity() instanceof MainActivity) && ((MainActivity) getActivity()).compactMode) {
                    if (emptyTopSpace != null) {
                        emptyTopSpace.setVisibility(View.GONE);
                    }
                } else {
                    if (emptyTopSpace != null) {
                        emptyTopSpace.setVisibility(View.VISIBLE);
                    }
                }
                if (emptyBtnSpace != null) {
                    emptyBtnSpace.setVisibility(View.GONE);
                }
                emptyLayout.requestLayout();
            }
        } else {
            // Landscape always centres the empty content, drops the top spacer and keeps the
            // spacer below the button.
            emptyLayout.setGravity(Gravity.CENTER);
            if (emptyTopSpace != null) {
                emptyTopSpace.setVisibility(View.GONE);
            }
            if (emptyBtnSpace != null) {
                emptyBtnSpace.setVisibility(View.VISIBLE);
            }
            emptyLayout.requestLayout();
        }
    }

    public void hideEmptyView() {
        if (!isViewCreated) {
            return;
        }
        if (emptyScrollView != null) {
            emptyScrollView.setVisibility(View.GONE);
        }
        // The parent MainPageFragment is told as well, so its own empty state matches this list.
        if (getParentFragment() instanceof MainPageFragment) {
            ((MainPageFragment) getParentFragment()).setEmptyViewVisible(false);
        }
    }

    /**
     * Reports false before the view exists, even when the manager already holds playlists.
     */
    public boolean hasPlaylists() {
        if (!isViewCreated) {
            return false;
        }
        return adapter != null && adapter.playlists != null && !adapter.playlists.isEmpty();
    }

    public void showEmptyView() {
        if (!isViewCreated) {
            return;
        }
        if (emptyScrollView != null) {
            emptyScrollView.setVisibility(View.VISIBLE);
        }
        if (getParentFragment() instanceof MainPageFragment) {
            ((MainPageFragment) getParentFragment()).setEmptyViewVisible(true);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_page, menu);
        MenuItem refreshItem = menu.findItem(R.id.refresh);
        if (refreshItem != null) {
            View actionView = refreshItem.getActionView();
            if (actionView != null) {
                View mainCustomView = actionView.findViewById(R.id.btn_custom);
                if (mainCustomView != null) {
                    // The refresh item uses a custom action view. The inner button forwards its
                    // clicks, together with the menu item, to onOptionsItemSelected so that they
                    // take the same path as a normal item selection.
                    mainCustomView.setOnClickListener(view -> VideoPlaylistFragment.this.onOptionsItemSelected(refreshItem));
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu items shared with the other pages are set up by MainPageFragment's static helper.
        MainPageFragment.prepareOptionsMenu(this, menu);
        if (getParentFragment() instanceof MainPageFragment) {
            MenuItem buyItem = menu.findItem(R.id.buy_vip);
            if (buyItem != null) {
                // The purchase item shows only under a MainPageFragment parent, when isPro and the
                // banner test flag are both false. Each prepare pass inflates a new animated
                // action view and replaces vipAnimation.
                if (!AdCool.isPro() && !ABTestUtil.isBannerEnabled()) {
                    buyItem.setVisible(true);
                    View menuCustomView = getLayoutInflater().inflate(R.layout.menu_buy_vip, null);
                    vipAnimation = menuCustomView.findViewById(R.id.vip_anim);
                    vipAnimation.setAnimation(StringLookup.decode("", ""));
                    vipAnimation.playAnimation();
                    buyItem.setActionView(menuCustomView);
                    menuCustomView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // A click can arrive after the fragment is gone, and startActivity
                            // would then have no host.
                            if (!VideoPlaylistFragment.this.isAlive()) {
                                return;
                            }
                            Analytics.logSingleEvent(StringLookup.decode("", ""));
                            startActivity(new Intent(getContext(), VipActivity.class));
                        }
                    });
                } else {
                    buyItem.setVisible(false);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        // Item handling is delegated to the shared static helper on MainPageFragment.
        return MainPageFragment.handleOptionsItem(this, item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemAdd(ItemAddEvent event) {
        // The list is only re-read from the manager here; unlike onVPLItemChange, this handler
        // never asks the manager to reload.
        if (event == null || !isAlive()) {
            return;
        }
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void renameVideoFile(RenameEvent event) {
        // Senders can set skipPlaylists to leave playlists untouched. Otherwise, each non-empty
        // playlist has the old path replaced by the new path and name. This works without a view
        // because only the manager's data changes.
        if (event != null && event.oldPath != null && event.newPath != null && !event.skipPlaylists) {
            List<PlayListBean> allPlayLists = VideoPlayListManager.getInstance().getAllPlayLists();
            for (PlayListBean bean : allPlayLists) {
                if (bean != null && bean.getMediaCount() != 0) {
                    VideoPlayListManager.getInstance().updateMediaPath(bean, event.oldPath, event.newPath, event.newName);
                }
            }
        }
    }

    private String getSortLabel() {
        // getString needs an attached context, so a blank label is returned before the view exists
        // or once the fragment is detached.
        if (!isViewCreated) {
            return "";
        }
        if (!isAlive() || !isAdded()) {
            return "";
        }
        // Any sort type other than 0 or 1 also gives a blank label.
        switch (sortType) {
            case 0: {
                return getString(R.string.sort_by_name);
            }
            case 1: {
                return getString(R.string.date);
            }
            default: {
                return "";
            }
        }
    }

    private void showSortDialog() {
        // Mutable holders let the anonymous listeners change these scratch copies. The fragment's
        // fields change only when OK is pressed.
        final FormatUtil.IntRef type = new FormatUtil.IntRef(sortType);
        // Bit n of the order mask is set when sort type n is descending
        final FormatUtil.IntRef sort = new FormatUtil.IntRef(sortDesc ? 1 << sortType : 0);
        final AlertDialog sortDialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.dialog_sort_playlist)
                .create();
        Window dialogWindow = sortDialog.getWindow();
        // In portrait the width is 86% of the shorter screen side, so 1080 px gives 928 px;
        // otherwise it is a fixed 312 dp.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        Point screenSize = DisplayUtils.getScreenSize(getContext());
        int width = DisplayUtils.dpToPx(getContext(), 312f);
        if (DisplayUtils.isPortrait(getActivity())) {
            width = (int) (Math.min(screenSize.x, screenSize.y) * 0.86);
        }
        lp.width = width;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);

        // The dialog's views are looked up only after show(), because the layout passed to setView
        // is inflated as the dialog is shown.
        sortDialog.show();
        androidx.appcompat.widget.AppCompatTextView cancelBtn = sortDialog.findViewById(R.id.tv_cancel);
        androidx.appcompat.widget.AppCompatTextView okBtn = sortDialog.findViewById(R.id.tv_ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortDialog != null && sortDialog.isShowing()) {
                    sortDialog.dismiss();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the scratch holders, so only this path changes the sort.
                if (!isAlive()) {
                    return;
                }
                if (sortDialog != null && sortDialog.isShowing()) {
                    sortDialog.dismiss();
                }

                if (adapter == null) {
                    return;
                }
                sortType = (Integer) type.value;
                // The direction is read from the bit of the chosen type. For example, with type 1
                // and mask 2, 2 & (1 << 1) = 2, so the sort is descending; with type 1 and mask 1
                // it is ascending.
                sortDesc = ((Integer) sort.value & 1 << (Integer) type.value) > 0;

                if (adapter != null) {
                    // Re-sorts the adapter's list in place with the new values before the redraw
                    // on the next lines.
                    adapter.saveSortSettings();
                }
                // The toast label is indexed by [type][0 for ascending, 1 for descending], the
                // same table that fills the radio labels.
                ToastUtils.showToastRes(SortConfig.orderLabels[sortType][sortDesc ? 1 : 0]);
                adapter.notifyDataSetChanged();
                // Stored so that onCreateView restores the choice the next time the view is built.
                SharedPrefs.putInt2(StringLookup.decode("", ""), sortType);
                SharedPrefs.putBoolean2(StringLookup.decode("", ""), sortDesc);

            }
        });

        final RadioGroup sortTypeGroup = sortDialog.findViewById(R.id.sort_playlist_by);
        final RadioGroup orderGroup = sortDialog.findViewById(R.id.sort_by_order);
        final RadioButton ascButton = orderGroup.findViewById(R.id.sort_by_asc);
        final RadioButton descButton = orderGroup.findViewById(R.id.sort_by_desc);
        final RadioGroup.OnCheckedChangeListener orderListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the bit of the current type is set or cleared, so each type keeps its own
                // direction while the dialog is open. For example, choosing descending for name
                // gives mask 1; switching to date then shows ascending, because bit 1 is clear.
                if (checkedId == R.id.sort_by_desc) {
                    sort.value = (Integer) sort.value | 1 << (Integer) type.value;
                } else {
                    sort.value = (Integer) sort.value & ~(1 << (Integer) type.value);
                }
            }
        };
        sortTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final int sortIndex = indexForRadioId(checkedId);
                ascButton.setText(SortConfig.orderLabels[sortIndex][0]);
                descButton.setText(SortConfig.orderLabels[sortIndex][1]);
                type.value = sortIndex;
                // The order listener is detached so that checking the radio from the mask does not
                // run orderListener, then it is attached again.
                orderGroup.setOnCheckedChangeListener(null);
                orderGroup.check(((Integer) sort.value & (1 << (Integer) type.value)) > 0 ? R.id.sort_by_desc : R.id.sort_by_asc);
                orderGroup.setOnCheckedChangeListener(orderListener);
            }
        });
        orderGroup.setOnCheckedChangeListener(orderListener);
        // Checking the saved type's radio fires the type listener, which fills in the order labels
        // and checks the order radio that matches the mask.
        sortTypeGroup.check(toSortIndex((Integer) type.value));
    }

    /**
     * Maps a sort index to its radio id through SortConfig.radioIds, the reverse of
     * indexForRadioId. An index outside that table throws.
     */
    private int toSortIndex(final int sortType) {
        return SortConfig.radioIds[sortType];
    }

    /**
     * Every id other than the modified-date radio maps to 0, the name sort.
     */
    private int indexForRadioId(final int checkedId) {
        if (checkedId == R.id.sort_by_playlist_modified) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }
        // Only the create button registers this fragment as its click listener.
        if (v.getId() == R.id.tv_create_playlist) {
            showCreatePlaylistDialog();
        }
    }

    public void showCreatePlaylistDialog() {
        if (!isAlive()) {
            return;
        }

        final AlertDialog renameDialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.dialog_rename_edittext)
                .create();

        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));

        if (renameDialog == null) {
            return;
        }
        // Touches outside the dialog do not close it.
        renameDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = renameDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        Point screenSize = DisplayUtils.getScreenSize(getActivity());
        int width = DisplayUtils.dpToPx(getActivity(), 312f);
        if (DisplayUtils.isPortrait(getActivity())) {
            width = (int) (Math.min(screenSize.x, screenSize.y) * 0.86);
        }
        lp.width = width;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);

        renameDialog.show();

        androidx.appcompat.widget.AppCompatTextView titleTextView = renameDialog.findViewById(R.id.tv_title);
        androidx.appcompat.widget.AppCompatEditText editText = renameDialog.findViewById(R.id.et_content);
        androidx.appcompat.widget.AppCompatTextView errorText = renameDialog.findViewById(R.id.tv_error);

        androidx.appcompat.widget.AppCompatTextView cancelBtn = renameDialog.findViewById(R.id.tv_button1);
        androidx.appcompat.widget.AppCompatTextView okBtn = renameDialog.findViewById(R.id.tv_button2);

        titleTextView.setText(R.string.create_playlist);
        cancelBtn.setText(R.string.cancel);
        okBtn.setText(R.string.create);

        // Each time the field regains focus, the keyboard is reopened 100 ms later.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.postDelayed(() -> DialogHelper.setKeyboardVisible(editText, true), 100);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.setKeyboardVisible(editText, false);
                if (renameDialog != null && renameDialog.isShowing()) {
                    renameDialog.dismiss();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive()) {
                    return;
                }
                String name = editText.getText().toString();
                // An empty name does nothing here; the watcher also keeps OK disabled while the
                // field is empty.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Duplicates are exact, case-sensitive matches against the adapter's current list.
                // On a match, OK is disabled and the error shows until the next edit, when the
                // watcher clears the error and enables OK again.
                if (adapter != null && adapter.playlists != null && !adapter.playlists.isEmpty()) {
                    for (PlayListBean bean : adapter.playlists) {
                        if (TextUtils.equals(name, bean.getName())) {
                            okBtn.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                            okBtn.setEnabled(false);
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
                DialogHelper.hideKeyboard(getContext(), editText);
                PlayListBean playlist = new PlayListBean();
                playlist.setName(name);
                // The new playlist goes into the manager before the add screen opens.
                // pendingPlaylist lets onResume open its detail screen when the user comes back.
                VideoPlayListManager.getInstance().addPlayList(playlist);
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));

                pendingPlaylist = playlist;
                Intent intent = new Intent(getActivity(), VideoPlayListSelectAddActivity.class);
                intent.putExtra(StringLookup.decode("", ""), playlist);
                startActivity(intent);

                if (renameDialog != null && renameDialog.isShowing()) {
                    renameDialog.dismiss();
                }
            }
        });

        // OK starts disabled because the field starts empty, and afterTextChanged takes over from
        // the first edit.
        okBtn.setEnabled(false);
        okBtn.setTextColor(Color.parseColor(StringLookup.decode("", "")));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the duplicate-name error. An empty field disables OK and switches
                // the field to its empty background.
                errorText.setVisibility(View.GONE);
                if (TextUtils.isEmpty(s)) {
                    okBtn.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                    okBtn.setEnabled(false);
                    editText.setBackgroundResource(R.drawable.bg_dialog_edittext_empty);
                } else {
                    okBtn.setTextColor(Color.parseColor(StringLookup.decode("", "")));
                    okBtn.setEnabled(true);
                    editText.setBackgroundResource(R.drawable.bg_dialog_edittext);
                }
            }
        });
        // Focusing the field also triggers the focus listener, so the keyboard is asked to show at
        // 100 ms and again at 200 ms.
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogHelper.setKeyboardVisible(editText, true);
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPLItemChange(PlaylistChangeEvent change) {
        if (change == null) {
            return;
        }
        // The event's reload flag decides whether the manager reloads before the adapter re-reads
        // its list.
        if (change.reload) {
            VideoPlayListManager.getInstance().refreshPlayLists();
        }
        if (isViewCreated && adapter != null) {
            adapter.refreshData();
        }
    }

    /**
     * Position 0 is a sort header (view type 1) whenever there is at least one playlist, followed
     * by one row per playlist (view type 0). An empty list gives no rows at all.
     */
    class PlaylistAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<PlayListBean> playlists;

        public PlaylistAdapter() {
            // The constructor neither sorts the list nor sets the empty view; the first
            // refreshData call does both.
            playlists = VideoPlayListManager.getInstance().getAllPlayLists();
        }

        // A sort header occupies position 0 whenever the list is not empty
        private int getPlaylistPosition(final int position) {
            // For example, with playlists present, adapter position 3 maps to playlist index 2.
            // When the list is empty, positions pass through unchanged.
            return playlists != null && !playlists.isEmpty() ? position - 1 : position;
        }

        /**
         * Sorts the held list in place using the fragment's current sortType and sortDesc; nothing
         * is written to preferences here.
         */
        private void saveSortSettings() {
            if (playlists == null || playlists.isEmpty()) {
                return;
            }
            VideoPlayListManager.sortPlaylists(playlists, sortType, sortDesc);
        }

        public void refreshData() {
            // Replaces the held list with the manager's current one. The empty view is toggled
            // before sorting, and the redraw comes last.
            playlists = VideoPlayListManager.getInstance().getAllPlayLists();

            if (playlists == null || playlists.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
            saveSortSettings();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The header adds one row. Three playlists give 4 rows, and zero playlists give 0.
            int count = playlists == null ? 0 : playlists.size();
            if (count != 0) {
                count += 1;
            }
            return count;
        }

        @Override
        public long getItemId(int position) {
            // The header has a fixed id of Long.MAX_VALUE. Playlist rows use their hashCode, and a
            // position outside the list gets -1.
            if (playlists != null && !playlists.isEmpty() && position == 0) {
                return Long.MAX_VALUE;
            }
            position = getPlaylistPosition(position);
            return playlists != null && position >= 0 && position < playlists.size() ? playlists.get(position).hashCode() : -1;
        }

        @Override
        public int getItemViewType(int position) {
            if (playlists != null && !playlists.isEmpty() && position == 0) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header clicks go to this adapter's onClick, which opens the sort dialog when the
            // clicked view's id is ll_sort.
            if (holder instanceof SortHeaderHolder) {
                final SortHeaderHolder sortHolder = (SortHeaderHolder) holder;
                sortHolder.label.setText(getSortLabel());
                sortHolder.icon.setImageResource(sortDesc ? R.drawable.ic_sort_desc : R.drawable.ic_sort_new);
                sortHolder.divider.setVisibility(View.INVISIBLE);
                sortHolder.container.setOnClickListener(this);
                return;
            }

            final ItemViewHolder videoHolder = (ItemViewHolder) holder;

            position = getPlaylistPosition(position);
            // A position past the end of the list, for example while the list is being swapped,
            // leaves the row unbound.
            if (playlists == null || position >= playlists.size()) {
                return;
            }
            PlayListBean bean = playlists.get(position);
            String title = bean.getName();
            videoHolder.titleView.setText(title);

            int defaultIcon = R.drawable.cover_video_large_new;
            // CoverSizeChecker chooses between the two placeholder cover styles.
            if (CoverSizeChecker.useLegacyCover()) {
                defaultIcon = R.drawable.cover_video_large;
            }
            // Loads are tied to the fragment's lifecycle. The placeholder shows until the playlist
            // artwork has loaded through ThumbnailTransform.
            Glide.with(VideoPlaylistFragment.this)
                    .load(bean.getArtwork())
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .transform(new ThumbnailTransform(bean.getArtwork(), getContext(), 1000L))
                    .placeholder(defaultIcon)
                    .into(videoHolder.iconView);

            // Counts above one use the plural string, so both 0 and 1 use the singular form.
            videoHolder.subtitleView.setText(getString(bean.getMediaCount() > 1 ? R.string.n_videos : R.string.n_video, bean.getMediaCount()));

            // The tag already holds the header-adjusted playlist index, which onClick reads back.
            videoHolder.itemView.setTag(position);
            videoHolder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isAlive()) {
                return;
            }
            if (playlists == null || playlists.isEmpty()) {
                return;
            }
            // The header check comes first, because only playlist rows carry an integer tag.
            if (v.getId() == R.id.ll_sort) {
                showSortDialog();
                return;
            }
            final Object tag = v.getTag();
            if (tag != null) {
                int position = (int) tag;
                if (position >= 0 && position < playlists.size()) {
                    // refresh the list when returning from the detail screen
                    pendingRefresh = true;
                    Intent intent = new Intent(getActivity(), VideoMusicPlaylistDetailActivity.class);
                    intent.putExtra(StringLookup.decode("", ""), playlists.get(position));
                    startActivity(intent);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is returned by getItemViewType only for the header row.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_top_sort_and_layout, parent, false);
                return new SortHeaderHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_play_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView subtitleView;
            private ImageView iconView;
            private AppCompatImageView moreView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                subtitleView = itemView.findViewById(R.id.subtitle);
                iconView = itemView.findViewById(R.id.icon);
                moreView = itemView.findViewById(R.id.more);
            }
        }
    }
}
