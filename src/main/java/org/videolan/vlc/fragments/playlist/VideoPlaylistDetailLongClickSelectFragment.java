/*
 * Shows a playlist's videos in selection mode after a long press, with a bottom menu to favorite,
 * lock, copy to another playlist, remove, share or show info for the selected items. newInstance
 * fills the group, the pre-selected id and the sort settings before any view exists. onCreateView
 * then wires the menu buttons, seeds selectedKeys with the long-pressed id, installs the toolbar
 * as the action bar and sizes the toolbar and bottom menu from system-bar insets. onViewCreated
 * picks the loading, empty or content state and scrolls to the pressed item. selectedKeys,
 * inherited from the base class, is shared by the favorite, remove, share and info paths. Removals
 * go through VideoPlayListManager and are announced as PlaylistChangeEvent on EventBus.
 */
package org.videolan.vlc.fragments.playlist;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media.MediaInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.VideoFavoriteManager;
import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.fragments.VideoFileListFragmentBase;

import unnamed.Analytics;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.FavoritesChangedEvent;
import unnamed.Logger;
import unnamed.MediaGroup;
import unnamed.PlaylistChangeEvent;
import unnamed.ShareHelper;
import unnamed.StringLookup;
import unnamed.ToastUtils;

/**
 * <p>小视频播放列表详情长按选择</p>
 */
public class VideoPlaylistDetailLongClickSelectFragment extends VideoFileListFragmentBase implements View.OnClickListener, Animator.AnimatorListener {

    public final static String TAG = StringLookup.lookup("", "");
    /**
     * The nullable view fields are looked up in onCreateView. updateFavorites and
     * onSelectionUpdated use favoriteIcon and favoriteCheck without a null check, so the layout
     * must contain both.
     */
    @Nullable
    private AppCompatImageView favoriteIcon;
    @Nullable
    private AppCompatCheckedTextView favoriteCheck;
    @Nullable
    private View favoriteButton;
    @Nullable
    private View lockButton;
    @Nullable
    private View copyButton;
    @Nullable
    private View moreButton;
    @Nullable
    private View moreBackground;
    @Nullable
    private ViewGroup moreContent;
    /**
     * Played when items become favorites. While it runs, favoriteIcon stays INVISIBLE, and
     * onAnimationEnd swaps the two back.
     */
    @Nullable
    private LottieAnimationView favoriteAnimation;
    /**
     * Playlist handed to VideoPlayListManager on every removal; it is only set by newInstance.
     */
    private VideoPlayListManager.PlayListBean playList;
    /**
     * Id of the long-pressed item. onCreateView pre-selects it and onViewCreated scrolls to it; an
     * empty value pre-selects nothing.
     */
    private String initialMediaId = "";
    private int position;
    /**
     * The -1 sentinels mean "not captured yet". The base toolbar height and top padding are stored
     * once, so each inset pass adds the inset to the original values instead of to already-padded
     * ones.
     */
    private int toolbarHeight = -1;
    private int toolbarPaddingTop = -1;
    private boolean selectionEnabled;
    /**
     * Makes the auto-scroll in onViewCreated happen at most once per fragment instance.
     */
    private boolean scrolled = false;

    @Nullable
    @Override
    protected String getScreenName() {
        return "";
    }

    /**
     * Toggles favorites for the selection. If at least one selected item is not a favorite, only
     * the missing ones are added and the checked icon is shown. Only when every selected item is
     * already a favorite are all of them removed. Example: A is a favorite and B is not, so B is
     * added, isFavorite is true and favoriteIds is {B}. If A and B are both favorites, both are
     * removed and favoriteIds is {A, B}.
     */
    private void updateFavorites() {
        // An empty selection only resets the icon; no event is posted.
        if (selectedKeys.isEmpty()) {
            favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
            favoriteCheck.setChecked(false);
            return;
        }
        // Selected items are gathered in mediaList order; keys with no matching item in mediaList
        // are skipped.
        List<MediaInfo> selectionData = new ArrayList<>();
        for (MediaInfo item : (List<MediaInfo>) mediaList) {
            if (selectedKeys.contains(item.g())) {
                selectionData.add(item);
            }
        }
        List<MediaDataItem> favoriteItems = new ArrayList<>();
        Set<String> favoriteIds = new HashSet<>();
        for (MediaInfo selectedItem : selectionData) {
            MediaDataItem favItem = new MediaDataItem();
            favItem.i = selectedItem.g();
            favItem.k = selectedItem.h();
            favItem.w = selectedItem.p;
            favItem.x = selectedItem.getLastModified();
            favoriteItems.add(favItem);
        }
        // Ends true as soon as anything was added, and the same value becomes the event's added
        // flag.
        boolean isFavorite = false;
        for (MediaDataItem item : favoriteItems) {
            if (!(VideoFavoriteManager.getInstance().isFavorite(item.i))) {
                VideoFavoriteManager.getInstance().addFavorite(item);
                isFavorite = true;
                favoriteIds.add(item.i);
            }
        }
        // Nothing was added, meaning the whole selection was already favorite, so every selected
        // item is removed.
        if (!isFavorite) {
            for (MediaDataItem item : favoriteItems) {
                VideoFavoriteManager.getInstance().removeFavorite(item);
                favoriteIds.add(item.i);
            }
            favoriteIcon.setVisibility(View.VISIBLE);
            favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
            favoriteCheck.setChecked(false);
        } else {
            // The static icon is hidden so the Lottie animation shows in its place. If the
            // animation is already running it is not restarted, and the icon stays hidden until
            // onAnimationEnd.
            favoriteIcon.setVisibility(View.INVISIBLE);
            favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_select_s);
            favoriteCheck.setChecked(true);
            if (favoriteAnimation != null) {
                if (!favoriteAnimation.isAnimating()) {
                    favoriteAnimation.setVisibility(View.VISIBLE);
                    favoriteAnimation.playAnimation();
                }
            }
        }

        // The event carries only the ids that actually changed, tagged with the current favorite
        // playlist id.
        FavoritesChangedEvent event = new FavoritesChangedEvent(VideoFavoriteManager.getInstance().getCurrentPlayListId());
        event.setAdded(isFavorite);
        event.setIds(favoriteIds);
        EventBus.getDefault().post(event);

        // Copies the new flag into the group's cached items so rows redraw without a reload. The
        // nested loop costs videos times changed ids.
        if (mediaGroup != null) {
            for (MediaInfo videoFileItem : mediaGroup.getVideos(filterMode)) {
                for (String id : favoriteIds) {
                    if (TextUtils.equals(id, videoFileItem.g())) {
                        videoFileItem.favorite = isFavorite;
                    }
                }
            }
            // When the group asks for it, the selection is emptied and the title is rebuilt, so it
            // shows a count of 0.
            if (mediaGroup.clearsSelection) {
                selectedKeys.clear();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Closes the "more" popup by hiding the backdrop and the menu together; each popup action
     * calls this after acting.
     */
    private void hideBottomMore() {
        if (moreBackground != null) {
            moreBackground.setVisibility(View.GONE);
        }
        if (moreContent != null) {
            moreContent.setVisibility(View.GONE);
        }
    }

    /**
     * Values are assigned straight to fields, not through an arguments Bundle, so they must be set
     * before onCreateView reads them. position later becomes the sort index and selectionFg the
     * sort direction.
     */
    public static VideoPlaylistDetailLongClickSelectFragment newInstance(MediaGroup group, String mediaId, int position, boolean selectionFg, VideoPlayListManager.PlayListBean playListBean) {
        VideoPlaylistDetailLongClickSelectFragment fragment = new VideoPlaylistDetailLongClickSelectFragment();
        fragment.mediaGroup = group;
        fragment.initialMediaId = mediaId;
        fragment.position = position;
        fragment.selectionEnabled = selectionFg;
        fragment.playList = playListBean;
        return fragment;
    }

    /**
     * Removes the selected items from the group's own list, then passes the removed items and a
     * copy of what remains to VideoPlayListManager. It returns without effect when the group, its
     * list or the selection is empty. dontShowConfirm suppresses the success toast.
     */
    private void removeSelected(boolean dontShowConfirm) {
        if (mediaGroup == null || mediaGroup.getMediaList() == null || mediaGroup.getMediaList().isEmpty()) {
            return;
        }
        if (selectedKeys == null || selectedKeys.isEmpty()) {
            return;
        }
        List<MediaInfo> selectItems = new ArrayList<>();
        // This is the group's own list, so removeAll below changes the group itself, which the
        // adapter then redraws.
        List<MediaInfo> mediaList = mediaGroup.getMediaList();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaInfo model = mediaList.get(i);
            if (selectedKeys.contains(model.g())) {
                selectItems.add(model);
            }
        }
        if (selectItems.size() > 0) {
            mediaGroup.getMediaList().removeAll(selectItems);
            // The snapshot is taken after removal, so it holds exactly the remaining items.
            List<MediaInfo> videoFileItems = new ArrayList<>();
            videoFileItems.addAll(mediaGroup.getMediaList());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            VideoPlayListManager.getInstance().removeMedia(playList, selectItems, videoFileItems, null);
            if (!dontShowConfirm) {
                ToastUtils.showToast(getString(R.string.removed_successfully));
            }
            // An emptied playlist gets its count set to 0, a PlaylistChangeEvent built with true,
            // and an exit from selection mode. Otherwise a plain event is posted.
            if (videoFileItems.isEmpty()) {
                VideoPlayListManager.getInstance().setMediaCount(playList, 0);
                EventBus.getDefault().post(new PlaylistChangeEvent(true));
                exitSelectionMode();
            } else {
                EventBus.getDefault().post(new PlaylistChangeEvent());
            }
        }
    }


    /**
     * In the dialog callback, which == 1 opens the delete dialog. Any other value removes the
     * items from the playlist and posts one more PlaylistChangeEvent on top of the one
     * removeSelected posts. The isAlive check covers a dialog answered after the fragment is gone.
     */
    private void confirmRemove() {
        DialogHelper.showConfirm(getActivity(), getString(R.string.remove_video), getString(R.string.remove_video_form_playlist), getString(R.string.also_delete_video2), R.string.cancel, R.string.remove, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@Nullable DialogInterface dialog, int which) {
                if (!isAlive()) {
                    return;
                }
                if (which == 1) {
                    showDeleteDialog();
                } else {
                    removeSelected(false);
                    EventBus.getDefault().post(new PlaylistChangeEvent());
                }

            }
        });

    }


    /**
     * Read-only counterpart of updateFavorites: it sets the icon without changing any favorite.
     * isFavorite here means some selected id is not yet a favorite, which shows the plain icon and
     * an unchecked box. Example: with {A favorite, B not}, the box is unchecked; with {A
     * favorite}, it is checked. Empty ids are skipped.
     */
    @Override
    protected void onSelectionUpdated() {
        if (!isAlive()) {
            return;
        }
        if (selectedKeys.isEmpty()) {
            favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
            favoriteCheck.setChecked(false);
        } else {
            List<MediaDataItem> selectionData = new ArrayList<>();
            for (String id : (Set<String>) selectedKeys) {
                if (!TextUtils.isEmpty(id)) {
                    MediaDataItem temp = new MediaDataItem();
                    temp.i = id;
                    selectionData.add(temp);
                }
            }
            boolean isFavorite = false;
            for (MediaDataItem item : selectionData) {
                if (!VideoFavoriteManager.getInstance().isFavorite(item.i)) {
                    isFavorite = true;
                    break;
                }
            }
            favoriteIcon.setImageResource(isFavorite ? R.drawable.ic_video_menu_favorite : R.drawable.ic_video_menu_favorite_select_s);
            favoriteCheck.setChecked(!isFavorite);
        }
    }

    /**
     * Called with items already chosen for removal. This method does not remove them from
     * mediaGroup; it snapshots the group's current list as the remaining items. A null or empty
     * list does nothing, and an empty result is handled as in removeSelected.
     */
    @Override
    protected void onItemsRemoved(boolean dontShowConfirm, @Nullable List videoFileItemList) {
        if (videoFileItemList != null && videoFileItemList.size() > 0) {
            List<MediaInfo> videoFileItems = new ArrayList<>();
            videoFileItems.addAll(mediaGroup.getMediaList());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            VideoPlayListManager.getInstance().removeMedia(playList, videoFileItemList, videoFileItems, null);
            if (!dontShowConfirm) {
                ToastUtils.showToast(getString(R.string.removed_successfully));
            }
            if (videoFileItems.isEmpty()) {
                VideoPlayListManager.getInstance().setMediaCount(playList, 0);
                EventBus.getDefault().post(new PlaylistChangeEvent(true));
                exitSelectionMode();
            } else {
                EventBus.getDefault().post(new PlaylistChangeEvent());
            }
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * Restores the static icon hidden in updateFavorites. The isAlive check covers an animation
     * that ends after the view is gone.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (isAlive()) {
            if (favoriteIcon != null) {
                favoriteIcon.setVisibility(View.VISIBLE);
            }
            if (favoriteAnimation != null) {
                favoriteAnimation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Dispatches by view id. Favorite, lock and copy report analytics even when the selection is
     * empty, but act only when it is not. "More" opens the popup, a tap on its backdrop closes it,
     * and remove, share and info close it after acting.
     */
    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }
        if (v.getId() == R.id.ll_bottom_favorite) {

            Analytics.report(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (!selectedKeys.isEmpty()) {
                updateFavorites();
            }
        } else if (v.getId() == R.id.ll_bottom_lock) {

            Analytics.report(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (!selectedKeys.isEmpty()) {
                startLockFlow();
            }
        } else if (v.getId() == R.id.ll_bottom_copy_to) {

            Analytics.report(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (!selectedKeys.isEmpty()) {
                showPlaylistDialog();
            }
        } else if (v.getId() == R.id.ll_bottom_more) {
            if (null != moreBackground) {
                moreBackground.setVisibility(View.VISIBLE);
            }
            if (null != moreContent) {
                moreContent.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.view_bottom_more_show_bg) {
            //点击空白处收回内容
            hideBottomMore();
        } else if (v.getId() == R.id.tv_bottom_remove) {
            if (isAlive()) {

                Analytics.report(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                if (!selectedKeys.isEmpty()) {
                    // Only the dialog opens here; the popup is hidden at once, before the user
                    // answers.
                    confirmRemove();
                }
                hideBottomMore();
            }
        } else if (v.getId() == R.id.tv_bottom_share) {

            Analytics.report(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (isAlive()) {
                if (selectedKeys != null && !selectedKeys.isEmpty()) {
                    ShareHelper.share(getActivity(), selectedKeys, null, StringLookup.lookup("", ""));
                }
                hideBottomMore();
            }
        } else if (v.getId() == R.id.tv_bottom_info) {

            Analytics.report(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            if (isAlive()) {
                if (selectedKeys != null && !selectedKeys.isEmpty()) {
                    showVideoInfo();
                }
                hideBottomMore();
            }
        }
    }

    /**
     * These inherited flags are set before onCreateView, so they are in place when the view is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectionMode = true;
        playlistDetail = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, and every lookup below searches inside that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        VideoPlaylistDetailLongClickSelectFragment fragment = this;
        fragment.applyLayoutMode();
        fragment.favoriteButton = view.findViewById(R.id.ll_bottom_favorite);
        fragment.favoriteIcon = view.findViewById(R.id.iv_favorite);
        fragment.favoriteAnimation = view.findViewById(R.id.lottie_favorite);
        fragment.favoriteCheck = view.findViewById(R.id.ctv_favorite);
        fragment.copyButton = view.findViewById(R.id.ll_bottom_copy_to);
        fragment.lockButton = view.findViewById(R.id.ll_bottom_lock);
        fragment.moreButton = view.findViewById(R.id.ll_bottom_more);
        fragment.moreContent = view.findViewById(R.id.ll_bottom_more_content);
        fragment.moreBackground = view.findViewById(R.id.view_bottom_more_show_bg);
        View mMoreRemove = view.findViewById(R.id.tv_bottom_remove);
        View mMoreShare = view.findViewById(R.id.tv_bottom_share);
        View mMoreInfo = view.findViewById(R.id.tv_bottom_info);

        ViewGroup selectBottomMenu = view.findViewById(R.id.select_bottom_menu);

        // Sets the animation source and registers this fragment as listener, so onAnimationEnd
        // runs after each play.
        fragment.favoriteAnimation.setAnimation(StringLookup.lookup("", ""));
        fragment.favoriteAnimation.addAnimatorListener(this);

        if (fragment.favoriteButton != null) {
            fragment.favoriteButton.setOnClickListener(this);
        }
        if (fragment.copyButton != null) {
            fragment.copyButton.setOnClickListener(this);
        }

        if (fragment.moreButton != null) {
            fragment.moreButton.setOnClickListener(this);
        }

        if (fragment.lockButton != null) {
            fragment.lockButton.setOnClickListener(this);
        }

        if (fragment.moreBackground != null) {
            fragment.moreBackground.setOnClickListener(this);
        }

        if (mMoreRemove != null) {
            mMoreRemove.setOnClickListener(this);
        }
        if (mMoreShare != null) {
            mMoreShare.setOnClickListener(this);
        }
        if (mMoreInfo != null) {
            mMoreInfo.setOnClickListener(this);
        }
        // With swipeRefresh null, the refresh-spinner branch in onViewCreated never shows a
        // spinner.
        fragment.swipeRefresh = null;
        fragment.showCheckMarks = true;
        // The selection is reset, then seeded with the long-pressed id. The title then reads a
        // count of 1, or 0 when no id was given.
        if (fragment.selectedKeys != null) {
            fragment.selectedKeys.clear();
        }
        if (!TextUtils.isEmpty(fragment.initialMediaId)) {
            if (fragment.selectedKeys != null) {
                fragment.selectedKeys.add(fragment.initialMediaId);
            }
        }
        // The constructor values are reused as the sort index and direction.
        fragment.sortIndex = fragment.position;
        fragment.sortDesc = fragment.selectionEnabled;
        // The cast requires the host activity to be an AppCompatActivity; the toolbar becomes its
        // action bar, with a close icon as the up button.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        fragment.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        fragment.actionBar.setDisplayHomeAsUpEnabled(true);
        fragment.actionBar.setDisplayShowHomeEnabled(true);
        fragment.actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        fragment.actionBar.setDisplayUseLogoEnabled(false);
        fragment.actionBar.setSubtitle(null);
        fragment.actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));

        // mediaList is bound to the group's own list, the same list removeSelected changes. A
        // reload is then scheduled.
        if (fragment.mediaGroup != null) {
            fragment.mediaList = mediaGroup.getMediaList();
            fragment.scheduleReload();
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
        // Captured once per instance, before any inset padding is applied, so later passes start
        // from the original values.
        if (fragment.toolbarHeight <= 0) {
            fragment.toolbarHeight = (int) DisplayUtils.getActionBarHeight(getContext());
        }
        if (fragment.toolbarPaddingTop < 0) {
            fragment.toolbarPaddingTop = toolbar.getPaddingTop();
        }
        // The inset listener is installed in a post, after the view has been laid out.
        recyclerView.post(() -> {
            toolbar.getPaddingTop();
            // Bottom padding is read once, and every inset pass restores this value.
            int paddingBottom = fragment.recyclerView.getPaddingBottom();
            DisplayUtils.getActionBarHeight(getContext());
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                if (null != layoutParams) {
                    // Height is the base plus the top inset. Example: a 56 px bar with a 24 px
                    // status bar becomes 80 px, and its top padding grows by the same 24 px.
                    layoutParams.height = fragment.toolbarHeight + insets.top;
                    toolbar.setLayoutParams(layoutParams);
                }
                toolbar.setPadding(toolbar.getPaddingLeft(), fragment.toolbarPaddingTop + insets.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                toolbar.bringToFront();

                //底部菜单占位
                if (null != selectBottomMenu) {
                    // A bottom margin equal to the bottom inset keeps the menu above the
                    // navigation bar.
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) selectBottomMenu.getLayoutParams();
                    if (mlp != null) {
                        mlp.bottomMargin = insets.bottom;
                        selectBottomMenu.setLayoutParams(mlp);
                    }
                }

                View content = fragment.recyclerView;
                content.setPadding(content.getPaddingLeft(), fragment.recyclerView.getPaddingTop(), fragment.recyclerView.getPaddingRight(), paddingBottom);

                // The insets are returned unconsumed, so child views still receive them.
                return windowInsets;
            });
            // Asks for insets to be dispatched now, so the listener runs without waiting for the
            // next inset change.
            ViewCompat.requestApplyInsets(view);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onContentShown() {
    }

    /**
     * While a load runs and swipeRefresh exists, the spinner is posted so it starts once the view
     * is attached. Otherwise a null group or one with zero media shows the empty state, and
     * anything else shows content.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (taskRunning.get()) {
            if (swipeRefresh != null) {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefresh != null && taskRunning.get()) {
                            swipeRefresh.setRefreshing(true);
                        }
                    }
                });
            }
        } else {
            if (mediaGroup != null) {
                if (mediaGroup.getMediaCount() == 0) {
                    showEmptyState();
                } else {
                    showContentState();
                }
            } else {
                showEmptyState();
            }
        }
        //滚动到长按的条目
        if (mediaGroup != null && !scrolled) {
            List<MediaInfo> list = mediaGroup.getDisplayList(filterMode, stackMode);
            // The index defaults to 0 when the pressed id is not in the display list.
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).g(), initialMediaId)) {
                    index = i;
                    break;
                }
            }
            // Only scrolls when the item is at index 5 or beyond. Example: an item at 12 scrolls
            // there and sets scrolled. An item at 3 does not scroll and leaves scrolled false, so
            // a later view creation checks again.
            if (index >= 5 && index <= list.size() - 1) {
                if (recyclerView != null && adapter != null) {
                    Logger.debug(StringLookup.lookup("", "") + index);
                    recyclerView.smoothScrollToPosition(index);
                    scrolled = true;
                }
            }
        }
    }
}
