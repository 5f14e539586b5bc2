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

    final public static String logTag = StringLookup.get("", "");
    private AppCompatImageView favoriteIcon;
    private AppCompatCheckedTextView favoriteCheckBox;
    private LottieAnimationView favoriteAnimation;
    private String initialSelection = "";
    private int initialPosition;
    private boolean initialFlag;

    private View favoriteButton;
    private View addToPlaylistButton;
    private View lockButton;
    private View moreButton;
    private ViewGroup moreContent;
    private View moreBackground;

    private boolean scrolledToPosition = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectMode = true;
        keepSelection = true;
        if (mediaGroup != null && mediaGroup.usesFixedList) {
            fixedListMode = true;
            sortReverse = false;
            mediaList = mediaGroup.getFixedList();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        if (fixedListMode) {
            if (listView != null) {
                listView.setPadding(
                        DisplayUtils.dpToPx(ApplicationState.getAppContext(), 8f),
                        0,
                        DisplayUtils.dpToPx(ApplicationState.getAppContext(), 8f),
                        0);
            }
        }

        initViews();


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

        favoriteAnimation.setAnimation(StringLookup.get("", ""));
        favoriteAnimation.i(this);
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
        refreshLayout = null;
        editMode = true;
        if (selectedPaths != null) {
            selectedPaths.clear();
        }
        if (!TextUtils.isEmpty(initialSelection)) {
            if (selectedPaths != null) {
                selectedPaths.add(initialSelection);
            }
        }
        scrollPosition = initialPosition;
        sortBySize = initialFlag;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar = actionBar;

        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.B(R.drawable.ic_close);
        supportActionBar.z(false);
        supportActionBar.E(null);
        supportActionBar.G(getString(R.string.n_selected, selectedPaths.size()));
        if (mediaGroup != null) {
            mediaList = mediaGroup.getDisplayList(sortReverse, gridMode);
            bindMediaList();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (mediaList != null) {
            bindMediaList();
        }


        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        Analytics.logEvent(StringLookup.get("", ""), "");
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSelectMode(true);
        }
    }

    @Override
    protected void onSelectionUpdated() {
        if (!isAlive()) {
            return;
        }

        if (selectedPaths.isEmpty()) {
            favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
            favoriteCheckBox.setChecked(false);
        } else {

            List<MediaDataItem> items = new ArrayList<>();
            for (String uri : selectedPaths) {
                if (!TextUtils.isEmpty(uri)) {
                    MediaDataItem item = new MediaDataItem();
                    item.a = uri;
                    items.add(item);
                }
            }

            //判断是否被收藏了
            boolean favoritesNotAdded = false;
            for (MediaDataItem item : items) {
                if (!VideoFavoriteManager.getInstance().isFavorite(item.a)) {
                    favoritesNotAdded = true;
                    break;
                }
            }

            favoriteIcon.setImageResource(!favoritesNotAdded ? R.drawable.ic_video_menu_favorite_select_s : R.drawable.ic_video_menu_favorite);
            favoriteCheckBox.setChecked(!favoritesNotAdded);
        }
    }

    private void updateFavorites() {
        if (selectedPaths.isEmpty()) {
            //清空一下
            favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
            favoriteCheckBox.setChecked(false);
        } else {
            List<MediaInfo> selectedItemList = new ArrayList<>();
            for (MediaInfo info : mediaList) {
                if (selectedPaths.contains(info.g())) {
                    selectedItemList.add(info);
                }
            }

            List<MediaDataItem> items = new ArrayList<>();
            for (MediaInfo info : selectedItemList) {
                MediaDataItem item = new MediaDataItem();
                item.a = info.g();
                item.c = info.f();
                item.o = info.i;
                item.p = info.c();

                items.add(item);
            }

            boolean favoritesAdded = false;
            Set<String> favoriteChangedSet = new HashSet<>();
            for (MediaDataItem item : items) {
                //收藏
                if (!VideoFavoriteManager.getInstance().isFavorite(item.a)) {
                    VideoFavoriteManager.getInstance().add(item);
                    favoriteChangedSet.add(item.a);
                    favoritesAdded = true;
                }
            }
            if (!favoritesAdded) {
                for (MediaDataItem item : items) {
                    VideoFavoriteManager.getInstance().remove(item);
                    favoriteChangedSet.add(item.a);
                }
                favoriteIcon.setVisibility(View.VISIBLE);
                favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite);
                favoriteCheckBox.setChecked(false);
            } else {
                favoriteIcon.setVisibility(View.INVISIBLE);
                favoriteIcon.setImageResource(R.drawable.ic_video_menu_favorite_select_s);
                favoriteCheckBox.setChecked(true);
                if (favoriteAnimation != null && !favoriteAnimation.s()) {
                    favoriteAnimation.setVisibility(View.VISIBLE);
                    favoriteAnimation.u();
                }
            }

            FavoritesChangedEvent event = new FavoritesChangedEvent(VideoFavoriteManager.getInstance().getFavorites());
            event.setAdded(favoritesAdded);
            event.setChangedPaths(favoriteChangedSet);
            EventBus.getDefault().post(event);

            if (mediaList != null) {
                for (MediaInfo f : mediaList) {
                    for (String s : favoriteChangedSet) {
                        if (TextUtils.equals(s, f.g())) {
                            f.p = favoritesAdded;
                        }
                    }
                }
            }
            if (mediaGroup != null) {
                List<MediaInfo> infoList = mediaGroup.getMediaList(sortReverse);
                for (MediaInfo f : infoList) {
                    for (String s : favoriteChangedSet) {
                        if (TextUtils.equals(s, f.g())) {
                            f.p = favoritesAdded;
                        }
                    }
                }

                if (mediaGroup.clearsSelection) {
                    selectedPaths.clear();

                    if (supportActionBar != null) {
                        supportActionBar.G(getString(R.string.n_selected, selectedPaths.size()));
                    }
                }

                refreshList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) {
            return;
        }

        if (v.getId() == R.id.ll_bottom_favorite) {
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
            if (!selectedPaths.isEmpty()) {
                updateFavorites();
            }
        } else if (v.getId() == R.id.ll_bottom_lock) {
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
            if (!selectedPaths.isEmpty()) {
                startLockFlow();
            }
        } else if (v.getId() == R.id.ll_bottom_add_to_playlist) {
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
            if (!selectedPaths.isEmpty()) {
                showSelectedDetails();
            }
        } else if (v.getId() == R.id.ll_bottom_more) {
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

                if (!selectedPaths.isEmpty()) {
                    showDeleteDialog();
                }
                hideMoreMenu();
            }
        } else if (v.getId() == R.id.tv_bottom_share) { //分享
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));

            if (isAlive()) {
                if (selectedPaths != null && !selectedPaths.isEmpty()) {
                    ShareHelper.share(getActivity(), selectedPaths, null, StringLookup.get("", ""));
                }
                hideMoreMenu();
            }

        } else if (v.getId() == R.id.tv_bottom_info) { //信息
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));

            if (isAlive()) {
                if (selectedPaths != null && !selectedPaths.isEmpty()) {
                    showVideoInfo();
                }
                hideMoreMenu();
            }
        }
    }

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


        if (isLoading.get()) {
            if (refreshLayout != null) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((refreshLayout != null) && isLoading.get()) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
            }
        } else {
            if (mediaGroup != null && mediaGroup.getMediaCount() != 0) {
                loadGroupMedia();
            } else {
                loadMedia();
            }
        }

        if (mediaGroup != null && !scrolledToPosition) {
            List<MediaInfo> tempList = mediaGroup.getDisplayList(sortReverse, listMode);
            int position = 0;
            for (int index = 0; index < tempList.size(); index++) {
                if (TextUtils.equals(tempList.get(index).g(), initialSelection)) {
                    position = index;
                    break;
                }
            }

            if (position >= 5 && position <= tempList.size() - 1) {
                if (listView == null) {
                    return;
                }

                if (adapter == null) {
                    return;
                }

                Logger.debug(StringLookup.get("", "") + position);

                listView.t1(position);
                scrolledToPosition = true;
            }
        }
    }

    public static VideoSelectFragment newInstance(MediaGroup group,
                                                  String initialSelection,
                                                  int selectionPosition,
                                                  boolean bySize,
                                                  boolean sortReverse,
                                                  boolean gridMode) {
        VideoSelectFragment fragment = new VideoSelectFragment();
        if (group != null) {
            fragment.mediaGroup = group.clone();
        }
        fragment.initialSelection = initialSelection;
        fragment.initialPosition = selectionPosition;
        fragment.initialFlag = bySize;

        fragment.sortReverse = sortReverse;
        fragment.gridMode = gridMode;

        return fragment;
    }

    @Override
    public void onPostLoad() {

    }

    @Override
    protected String getEmptyMessage() {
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
