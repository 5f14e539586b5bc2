/*
 * Runs a video list in multi-select mode on top of the inherited list, adapter and selection
 * state, with a bottom bar for favorite, playlist, lock, delete, share and info. newInstance must
 * fill the group, one preselected key and the sort settings before the fragment is attached.
 * onCreate then picks the list source, and onCreateView seeds selectedKeys and the action bar
 * title from those values. The favorite button adds every selected video that is not yet a
 * favorite, or removes all of them when all already are. It then posts a FavoritesChangedEvent and
 * updates the cached favorite flag in both lists, while a Lottie animation stands in for the icon
 * until onAnimationEnd swaps them back.
 */
package org.videolan.vlc.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.videolan.vlc.content.VideoFavoriteManager;

import unnamed.Analytics;
import unnamed.ShareHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.FavoritesChangedEvent;
import unnamed.MediaGroup;
import unnamed.StringLookup;
import unnamed.ApplicationState;
public class VideoSelectFragment extends VideoFileListFragmentBase implements View.OnClickListener, Animator.AnimatorListener {

    /**
     * Resolved once, when the class loads, through StringLookup.
     */
    final public static String logTag = StringLookup.get("", "");
    /**
     * Hidden while the Lottie favorite animation plays, and made visible again in onAnimationEnd.
     */
    private AppCompatImageView favoriteIcon;
    /**
     * Checked only when every selected item is a favorite, kept in step with favoriteIcon.
     */
    private AppCompatCheckedTextView favoriteCheckBox;
    private LottieAnimationView favoriteAnimation;
    /**
     * Set only by newInstance; the empty default makes onCreateView seed no key when nothing was
     * preselected.
     */
    private String initialSelection = "";
    /**
     * Copied into sortIndex in onCreateView, despite the name.
     */
    private int initialPosition;
    /**
     * Copied into sortDesc in onCreateView; newInstance passes its bySize argument here.
     */
    private boolean initialFlag;

    private View favoriteButton;
    private View addToPlaylistButton;
    private View lockButton;
    private View moreButton;
    /**
     * The overflow menu holding delete, share and info, shown together with moreBackground.
     */
    private ViewGroup moreContent;
    private View moreBackground;

    /**
     * Becomes true only after a scroll really starts, so onViewCreated keeps retrying on later
     * view creations until then.
     */
    private boolean scrolledToPosition = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selection mode is forced on for every instance, whatever the base class defaults to.
        selectionMode = true;
        fromPlaylist = true;
        // For a fixed-list group, filtering is turned off and the fixed list replaces mediaList,
        // shown in the wide grid.
        if (mediaGroup != null && mediaGroup.usesFixedList) {
            wideGrid = true;
            filterMode = false;
            mediaList = mediaGroup.getFixedList();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // Wide grid gets 8dp padding on the left and right only; recyclerView exists only once
        // super.onCreateView has built the layout.
        if (wideGrid) {
            if (recyclerView != null) {
                recyclerView.setPadding(
                        DisplayUtils.dpToPx(ApplicationState.getAppContext(), 8f),
                        0,
                        DisplayUtils.dpToPx(ApplicationState.getAppContext(), 8f),
                        0);
            }
        }

        // Runs after the padding so the layout mode applies to the padded list.
        applyLayoutMode();


        favoriteButton = layout.findViewById(R.id.ll_bottom_favorite);
        favoriteIcon = layout.findViewById(R.id.iv_favorite);
        favoriteAnimation = layout.findViewById(R.id.lottie_favorite);
        favoriteCheckBox = layout.findViewById(R.id.ctv_favorite);
        addToPlaylistButton = layout.findViewById(R.id.ll_bottom_add_to_playlist);
        lockButton = layout.findViewById(R.id.ll_bottom_lock);
        moreButton = layout.findViewById(R.id.ll_bottom_more);
        moreContent = layout.findViewById(R.id.ll_bottom_more_content);
        moreBackground = layout.findViewById(R.id.view_bottom_more_show_bg);

        View deleteButton = layout.findViewById(R.id.tv_bottom_delete);
        View shareButton = layout.findViewById(R.id.tv_bottom_share);
        View infoButton = layout.findViewById(R.id.tv_bottom_info);

        // favoriteAnimation is used without a null check, so the layout must contain the Lottie
        // view; the listener lets onAnimationEnd restore the static icon.
        favoriteAnimation.setAnimation(StringLookup.get("", ""));
        favoriteAnimation.addAnimatorListener(this);
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(this);
        }
        if (addToPlaylistButton != null) {
            addToPlaylistButton.setOnClickListener(this);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }
        if (lockButton != null) {
            lockButton.setOnClickListener(this);
        }
        if (moreBackground != null) {
            moreBackground.setOnClickListener(this);
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        if (infoButton != null) {
            infoButton.setOnClickListener(this);
        }
        // Nulling swipeRefresh here means onViewCreated, which runs after this method returns,
        // finds no refresh view to post to.
        swipeRefresh = null;
        showCheckMarks = true;
        // The selection is cleared and then holds at most the one preselected key, so the title
        // below reads 1 or 0.
        if (selectedKeys != null) {
            selectedKeys.clear();
        }
        if (!TextUtils.isEmpty(initialSelection)) {
            if (selectedKeys != null) {
                selectedKeys.add(initialSelection);
            }
        }
        sortIndex = initialPosition;
        sortDesc = initialFlag;

        // The host must be an AppCompatActivity with a support action bar, since the result is
        // dereferenced at once.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setSubtitle(null);
        // With a preselected key, selectedKeys.size() is 1 and the title shows one selected item.
        actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
        if (mediaGroup != null) {
            // Rebuilds mediaList from the group with the current filter and stack modes, replacing
            // any fixed list set in onCreate.
            mediaList = mediaGroup.getDisplayList(filterMode, stackMode);
            scheduleReload();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (mediaList != null) {
            scheduleReload();
        }


        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Logged on every start, not only the first.
        Analytics.logEvent(StringLookup.get("", ""), "");
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        // Only a MainActivity host is switched into select mode; other hosts are left alone.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSelectMode(true);
        }
    }

    @Override
    protected void onSelectionUpdated() {
        if (!isAlive()) {
            return;
        }

        if (selectedKeys.isEmpty()) {
            favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
            favoriteCheckBox.setChecked(false);
        } else {

            // Each non-empty key is wrapped in a MediaDataItem only to carry the key into
            // isFavorite.
            List<MediaDataItem> items = new ArrayList<>();
            for (String uri : (Set<String>) selectedKeys) {
                if (!TextUtils.isEmpty(uri)) {
                    MediaDataItem item = new MediaDataItem();
                    item.i = uri;
                    items.add(item);
                }
            }

            //判断是否被收藏了
            boolean favoritesNotAdded = false;
            // One key that is not a favorite is enough: keys {a, b} with only a favorited give
            // favoritesNotAdded = true and an unchecked box. A selection of only empty keys leaves
            // items empty, so the box ends up checked.
            for (MediaDataItem item : items) {
                if (!VideoFavoriteManager.getInstance().isFavorite(item.i)) {
                    favoritesNotAdded = true;
                    break;
                }
            }

            favoriteIcon.setImageResource(!favoritesNotAdded ? R.drawable.ic_video_menu_favorite_select_s : R.drawable.ic_video_menu_favorite);
            favoriteCheckBox.setChecked(!favoritesNotAdded);
        }
    }

    /**
     * Toggles favorites for the selection, driven by the click handler, which calls it only with a
     * non-empty selection.
     */
    private void updateFavorites() {
        if (selectedKeys.isEmpty()) {
            //清空一下
            favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
            favoriteCheckBox.setChecked(false);
        } else {
            List<MediaInfo> selectedItemList = new ArrayList<>();
            // Finds the selected MediaInfo objects by their g() key in mediaList order; keys with
            // no match in mediaList are left out.
            for (MediaInfo info : (List<MediaInfo>) mediaList) {
                if (selectedKeys.contains(info.g())) {
                    selectedItemList.add(info);
                }
            }

            // Copies the key and the other fields the favorites manager stores from each MediaInfo
            // into a MediaDataItem.
            List<MediaDataItem> items = new ArrayList<>();
            for (MediaInfo info : selectedItemList) {
                MediaDataItem item = new MediaDataItem();
                item.i = info.g();
                item.k = info.h();
                item.w = info.p;
                item.x = info.getLastModified();

                items.add(item);
            }

            boolean favoritesAdded = false;
            Set<String> favoriteChangedSet = new HashSet<>();
            // Adds only the missing ones: with a favorited and b not, only b is added, so
            // changedSet is {b} and favoritesAdded is true.
            for (MediaDataItem item : items) {
                //收藏
                if (!VideoFavoriteManager.getInstance().isFavorite(item.i)) {
                    VideoFavoriteManager.getInstance().addFavorite(item);
                    favoriteChangedSet.add(item.i);
                    favoritesAdded = true;
                }
            }
            // Reached only when every selected item was already a favorite; then all of them are
            // removed and all their keys are marked changed.
            if (!favoritesAdded) {
                for (MediaDataItem item : items) {
                    VideoFavoriteManager.getInstance().removeFavorite(item);
                    favoriteChangedSet.add(item.i);
                }
                favoriteIcon.setVisibility(View.VISIBLE);
                favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
                favoriteCheckBox.setChecked(false);
            } else {
                // The icon is hidden while the animation plays. If an animation is already running
                // it is not restarted, and its own end restores the icon.
                favoriteIcon.setVisibility(View.INVISIBLE);
                favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_select_s);
                favoriteCheckBox.setChecked(true);
                if (favoriteAnimation != null && !favoriteAnimation.isAnimating()) {
                    favoriteAnimation.setVisibility(View.VISIBLE);
                    favoriteAnimation.playAnimation();
                }
            }

            // The event carries the full favorites list after the change, plus the direction of
            // the change and the keys it touched.
            FavoritesChangedEvent event = new FavoritesChangedEvent(VideoFavoriteManager.getInstance().getFavorites());
            event.setAdded(favoritesAdded);
            event.setChangedPaths(favoriteChangedSet);
            EventBus.getDefault().post(event);

            // Keeps the favorite flag cached on each list item in step with the manager, so the
            // list can be redrawn without asking the manager again.
            if (mediaList != null) {
                for (MediaInfo f : (List<MediaInfo>) mediaList) {
                    for (String s : favoriteChangedSet) {
                        if (TextUtils.equals(s, f.g())) {
                            f.favorite = favoritesAdded;
                        }
                    }
                }
            }
            if (mediaGroup != null) {
                // The group's own video list may hold objects other than those in mediaList, so
                // its flags are updated separately.
                List<MediaInfo> infoList = mediaGroup.getVideos(filterMode);
                for (MediaInfo f : infoList) {
                    for (String s : favoriteChangedSet) {
                        if (TextUtils.equals(s, f.g())) {
                            f.favorite = favoritesAdded;
                        }
                    }
                }

                // For groups marked clearsSelection, the selection is emptied after the toggle and
                // the title drops to 0.
                if (mediaGroup.clearsSelection) {
                    selectedKeys.clear();

                    if (actionBar != null) {
                        actionBar.setTitle(getString(R.string.n_selected, selectedKeys.size()));
                    }
                }

                // The adapter is refreshed only in this branch, so without a group the list is not
                // refreshed here.
                notifyAdapterDelayed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }

        // Each action that works on the selection is skipped when nothing is selected, though its
        // analytics event is still logged.
        if (v.getId() == R.id.ll_bottom_favorite) {
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
            if (!selectedKeys.isEmpty()) {
                updateFavorites();
            }
        } else if (v.getId() == R.id.ll_bottom_lock) {
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
            if (!selectedKeys.isEmpty()) {
                startLockFlow();
            }
        } else if (v.getId() == R.id.ll_bottom_add_to_playlist) {
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
            if (!selectedKeys.isEmpty()) {
                showPlaylistDialog();
            }
        } else if (v.getId() == R.id.ll_bottom_more) {
            // Opening "more" shows the dimmed background and the menu together; tapping the
            // background closes both through hideMoreMenu.
            if (moreBackground != null) {
                moreBackground.setVisibility(View.VISIBLE);
            }
            if (moreContent != null) {
                moreContent.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.view_bottom_more_show_bg) {
            hideMoreMenu();
        } else if (v.getId() == R.id.tv_bottom_delete) { //删除
            if (isAlive()) {
                Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));

                if (!selectedKeys.isEmpty()) {
                    showDeleteDialog();
                }
                // The menu closes even when the selection was empty and no dialog opened.
                hideMoreMenu();
            }
        } else if (v.getId() == R.id.tv_bottom_share) { //分享
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));

            if (isAlive()) {
                if (selectedKeys != null && !selectedKeys.isEmpty()) {
                    // The selected keys go to ShareHelper as they are, with null in the third
                    // argument.
                    ShareHelper.share(getActivity(), selectedKeys, null, StringLookup.get("", ""));
                }
                hideMoreMenu();
            }

        } else if (v.getId() == R.id.tv_bottom_info) { //信息
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));

            if (isAlive()) {
                if (selectedKeys != null && !selectedKeys.isEmpty()) {
                    // The null check on selectedKeys here is not made by the delete branch above.
                    showVideoInfo();
                }
                hideMoreMenu();
            }
        }
    }

    /**
     * Uses GONE, not INVISIBLE, so the hidden menu takes up no layout space.
     */
    private void hideMoreMenu() {
        if (moreBackground != null) {
            moreBackground.setVisibility(View.GONE);
        }
        if (moreContent != null) {
            moreContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // While a load task runs the refresh spinner is posted, else the content or empty state is
        // chosen from the group's media count.
        if (taskRunning.get()) {
            if (swipeRefresh != null) {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((swipeRefresh != null) && taskRunning.get()) {
                            swipeRefresh.setRefreshing(true);
                        }
                    }
                });
            }
        } else {
            // A null group shows the empty state even if mediaList was filled some other way.
            if (mediaGroup != null && mediaGroup.getMediaCount() != 0) {
                showContentState();
            } else {
                showEmptyState();
            }
        }

        if (mediaGroup != null && !scrolledToPosition) {
            // Looks up the index of the preselected key in the display list, leaving 0 when the
            // key is absent.
            List<MediaInfo> tempList = mediaGroup.getDisplayList(filterMode, stackMode);
            int position = 0;
            for (int index = 0; index < tempList.size(); index++) {
                if (TextUtils.equals(tempList.get(index).g(), initialSelection)) {
                    position = index;
                    break;
                }
            }

            // Scrolls only when the index is at least 5: index 3 causes no scroll and
            // scrolledToPosition stays false.
            if (position >= 5 && position <= tempList.size() - 1) {
                if (recyclerView == null) {
                    // These early returns also leave scrolledToPosition false, so a later
                    // onViewCreated can try again.
                    return;
                }

                if (adapter == null) {
                    return;
                }

                Logger.debug(StringLookup.get("", "") + position);

                recyclerView.smoothScrollToPosition(position);
                scrolledToPosition = true;
            }
        }
    }

    /**
     * Builds the fragment and sets its fields directly; it must run before the fragment is
     * attached, since onCreate and onCreateView read these values.
     */
    public static VideoSelectFragment newInstance(MediaGroup group,
                                                  String initialSelection,
                                                  int selectionPosition,
                                                  boolean bySize,
                                                  boolean filterMode,
                                                  boolean stackMode) {
        VideoSelectFragment fragment = new VideoSelectFragment();
        if (group != null) {
            // Stores a clone of the group instead of the caller's instance; a null group leaves
            // mediaGroup unset.
            fragment.mediaGroup = group.clone();
        }
        fragment.initialSelection = initialSelection;
        fragment.initialPosition = selectionPosition;
        fragment.initialFlag = bySize;

        fragment.filterMode = filterMode;
        fragment.stackMode = stackMode;

        return fragment;
    }

    @Override
    public void onContentShown() {

    }

    /**
     * An empty string is returned as the screen name.
     */
    @Override
    protected String getScreenName() {
        return "";
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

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
}
