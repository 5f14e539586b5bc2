/*
 * Hosts the music section: a ViewPager with five tabs backed by child fragments that are built
 * once in onCreate, plus a permission screen shown while media access is missing. onViewCreated
 * wires the views and the pager, then updatePermissionState either shows the content and loads
 * music or shows the prompt and requests access through XXPermissions. Media comes from
 * MediaLibrary's cache or from a reload whose listener pushes each loaded list to every tab, and
 * the loading flag is mirrored to all tabs. EventBus events and onResume start refreshes, deferred
 * when no view exists, and the songs tab's shuffle button animates between full width and icon
 * width.
 */
package org.videolan.vlc.fragments;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdCool;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.PlayListManager;

import unnamed.Analytics;
import unnamed.SharedPrefs;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.PreferencesProvider;
import unnamed.SettingsChangedEvent;
import unnamed.PermissionChecker;
import unnamed.MediaLibrary;
import unnamed.TabFragmentPagerAdapter;
import unnamed.PermissionRequester;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.MusicDeletedEvent;

public class MusicHomeFragment extends BaseFragment implements org.videolan.vlc.application.BaseActivity.BackPressListener, View.OnClickListener {
    /**
     * Tab titles by pager position; the order must match childFragments from onCreate, because
     * getItem and getPageTitle use the same index.
     */
    private static final int[] TAB_TITLES = {R.string.song, R.string.playlist, R.string.folder, R.string.album_title, R.string.artist_title};

    /**
     * Pager order of the five tabs; index 0 is cast to MusicListFragment in openSearch and
     * onPageSelected, so the song list must stay first.
     */
    private MusicChildBaseFragment[] childFragments;
    /**
     * Direct references to tabs 0 and 1, used by the shuffle and create-playlist clicks.
     */
    private MusicListFragment musicListFragment;
    private MusicPlayListFragment musicPlayListFragment;
    private ViewPager viewPager;
    /**
     * Kept so onDestroyView can remove exactly the listener onViewCreated added.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = null;
    /**
     * Created once and reused, so every registerMusicCallback call adds the same listener object;
     * onDestroy removes it.
     */
    private MediaLibrary.MediaListener musicLoadCallback;
    private TabLayout tabLayout;
    public boolean hasPermission = false;
    /**
     * True when the system dialog should not be shown again; the button then opens settings
     * instead of requesting.
     */
    private boolean permissionDenied = false;
    /**
     * Guards refreshMusic against starting a second load while one is marked running.
     */
    private boolean loading;
    /**
     * When true, selecting the folder tab (index 2) copies the song list into it once and clears
     * the flag.
     */
    boolean pendingListUpdate;
    /**
     * Selected tab; the shuffle button belongs to tab 0 and the create-playlist button to tab 1.
     */
    private int currentPage = 0;
    /**
     * Refresh postponed until the next onResume, set when an event arrives without a view or after
     * a deletion.
     */
    boolean needsRefresh;
    private LinearLayout shuffleLayout;

    private AppCompatImageView permissionIcon;
    private RelativeLayout contentLayout;
    private ViewGroup noPermissionLayout;
    private AppCompatTextView permissionButton;
    private ViewGroup llPermissionContent, rlPermissionContent;
    private LinearLayout permissionDescLayout;
    private TextView openSettingDesc;

    /**
     * Starts true; updatePermissionState only re-reads the stored value while it is true, and
     * requestPermission sets it false on Android 13 and later, so once false it stays false.
     */
    private boolean permissionNotAsked = true;

    private AppCompatImageView shuffleIcon;
    private AppCompatTextView shuffleText;
    private View createPlaylistButton;

    /**
     * True while the shuffle button is expanded; collapse and expand return early when already in
     * their target state, so repeated calls do not restart the animations.
     */
    private volatile boolean shuffleVisible = true;
    /**
     * Measured after layout in onViewCreated; both stay 0 until then, and both animations are
     * skipped while either is 0.
     */
    private int shuffleFullWidth = 0;
    private int shuffleIconWidth = 0;

    /**
     * Applies hasPermission to the UI. With access it shows the content and loads music; without
     * it, it decides whether access counts as denied, switches the button between allow and
     * open-settings, and requests automatically only when not denied. On Android 13 and later the
     * denied check is skipped while permissionNotAsked is still true, so a first visit asks
     * directly. The back-press listener is registered only while access is held.
     */
    private void updatePermissionState() {
        if (hasPermission) {
            permissionDenied = false;
            contentLayout.setVisibility(View.VISIBLE);
            noPermissionLayout.setVisibility(View.GONE);

            loadMusic();
        } else {
            contentLayout.setVisibility(View.GONE);
            permissionButton.setOnClickListener(this);
            if (permissionNotAsked) {
                // Re-read only while still true; a false value is never turned back to true here.
                permissionNotAsked = SharedPrefs.getBoolean2(StringLookup.get("", ""), true);
            }
            String permission = StringLookup.get("", "");
            // A different permission name is looked up on API 33 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = StringLookup.get("", "");
            }

            // permissionDenied becomes the negation of getDenied returning an empty list, and a
            // stored flag can force it true even when that list is empty.
            if (!permissionNotAsked || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                boolean canRequest = PermissionRequester.getDenied(getActivity(), permission).isEmpty();
                permissionDenied = !canRequest;
                if (canRequest && SharedPrefs.getBoolean2(StringLookup.get("", ""), false)) {
                    permissionDenied = true;
                }
            }

            // A denied user reaches settings only through the button, since no request is launched
            // automatically in that state.
            if (permissionDenied) {
                permissionDescLayout.setVisibility(View.VISIBLE);
                permissionButton.setText(getString(R.string.open_setting));
            } else {
                permissionDescLayout.setVisibility(View.GONE);
                permissionButton.setText(getString(R.string.allow));
            }
            noPermissionLayout.setVisibility(View.VISIBLE);
            if (!permissionDenied) {
                requestPermission();
            }
        }
        ((MainActivity) getActivity()).setOnBackPressListener(hasPermission ? this : null);
    }

    /**
     * Stores the starting tab in the arguments, read back in onViewCreated as the first pager
     * page, and reports the screen name at creation.
     */
    public static MusicHomeFragment newInstance(int which) {
        MusicHomeFragment f = new MusicHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringLookup.get("", ""), which);
        f.setArguments(bundle);
        Analytics.setScreen(getPageName(which));
        return f;
    }


    /**
     * 0 is named directly; any other value indexes a four-entry array at which-1, so values above
     * 4 throw ArrayIndexOutOfBoundsException. The pager only passes positions 0 to 4.
     */
    private static String getPageName(int which) {
        if (which == 0) return StringLookup.get("", "");
        return getPageNameByCode(new byte[]{0, 1, 2, 3}[which - 1]);
    }

    /**
     * Codes 1 to 3 have their own names; any other code, 0 included, takes the final return.
     */
    static String getPageNameByCode(byte code) {
        switch (code) {
            case 1:
                return StringLookup.get("", "");
            case 2:
                return StringLookup.get("", "");
            case 3:
                return StringLookup.get("", "");
        }
        return StringLookup.get("", "");
    }

    /**
     * Every tab receives the same list instance; skipped once the fragment is no longer alive,
     * because the call can come from the library listener late.
     */
    private void setChildrenList(ArrayList list) {
        if (!isAlive()) return;
        if (childFragments != null) {
            for (MusicChildBaseFragment childFragment : childFragments) {
                childFragment.setMediaList(list);
            }
        }
    }

    /**
     * Uses the cached media when it is non-empty and the stored reload flag is false; otherwise it
     * marks loading, starts a reload and clears the flag with apply, so the next call may use the
     * cache again.
     */
    private void loadMusic() {
        ArrayList list = MediaLibrary.getCachedMedia();
        final boolean b = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.get("", ""), false);
        if (list == null || list.size() == 0 || b) {
            setLoading(true);
            registerMusicCallback();
            PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringLookup.get("", ""), false).apply();
        } else {
            setChildrenList(list);
        }

    }

    /**
     * Adds the listener and then calls reload(null). onMediaLoaded copies each non-null list into
     * a new ArrayList before handing it to the tabs, so they do not hold the library's own list;
     * null lists are ignored. onLoadFinished clears the loading state and reloads the playlist
     * manager.
     */
    private void registerMusicCallback() {
        if (musicLoadCallback == null) {
            musicLoadCallback = new MediaLibrary.MediaListener() {
                @Override
                public void onLoadFinished() {
                    setLoading(false);
                    PlayListManager.getInstance().reload();
                }

                @Override
                public void onMediaLoaded(ArrayList list) {
                    if (list != null) {
                        setChildrenList(new ArrayList<>(list));
                    }
                }
            };
        }
        MediaLibrary.addMediaListener(musicLoadCallback);
        MediaLibrary.reload(null);
    }

    /**
     * Returns at once while loading is true. Only a scan click sets loading, so a silent refresh
     * (scanClick false) leaves it false during the reload and does not block a further silent
     * refresh; onLoadFinished clears it either way.
     */
    private void refreshMusic(boolean scanClick) {
        if (loading) return;
        if (scanClick) {
            setLoading(true);
        }
        Logger.log(StringLookup.get("", ""));
        registerMusicCallback();
    }

    /**
     * Gives a new search fragment tab 0's current media list and shows it; nothing happens before
     * onCreate has built the tabs.
     */
    private void openSearch() {
        if (childFragments == null) return;
        MusicSearchFragment fragment = new MusicSearchFragment();
        MusicListFragment listFragment = (MusicListFragment) childFragments[0];
        fragment.setMediaInfos(listFragment.getMediaList());
        org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), fragment, true);
    }

    /**
     * Forwarded to each tab so all of them show the same loading state.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (childFragments != null) {
            for (MusicChildBaseFragment childFragment : childFragments) {
                childFragment.setLoading(loading);
            }
        }
    }

    /**
     * Requests write external storage below Android 13 and read media audio from 13 on, where it
     * also marks permissionNotAsked false. The request is asynchronous, so the stored flag cleared
     * at the end is written before either callback runs.
     */
    private void requestPermission() {
        IPermission permission = PermissionLists.getWriteExternalStoragePermission();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = PermissionLists.getReadMediaAudioPermission();
            permissionNotAsked = false;
        }
        XXPermissions.with(this)
                .permission(permission).request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<IPermission> permissions, boolean allGranted) {
                        // A partial grant is ignored and the permission screen stays up.
                        if (!allGranted) {
                            return;
                        }
                        contentLayout.setVisibility(View.VISIBLE);
                        noPermissionLayout.setVisibility(View.GONE);
                        hasPermission = true;
                        permissionDenied = false;
                        loadMusic();
                        ((MainActivity) getActivity()).setOnBackPressListener(MusicHomeFragment.this);
                    }

                    @Override
                    public void onDenied(List<IPermission> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            permissionDenied = true;
                            if (!isAlive()) return;
                            permissionDescLayout.setVisibility(View.VISIBLE);
                            permissionButton.setText(getContext().getString(R.string.open_setting));
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
                            permissionDenied = true;
                            if (!isAlive()) return;
                            permissionDescLayout.setVisibility(View.VISIBLE);
                            permissionButton.setText(getContext().getString(R.string.open_setting));
                        }
                    }
                });
        SharedPrefs.putBoolean2(StringLookup.get("", ""), false);
    }

    /**
     * Returns the tab at the pager's current item, or null before the view exists or after
     * onDestroyView.
     */
    public BaseFragment getCurrentChildFragment() {
        if (viewPager != null && childFragments != null) {
            return childFragments[viewPager.getCurrentItem()];
        }
        return null;
    }

    /**
     * Off the songs tab it just hides the button. On tab 0 it needs measured widths and an
     * expanded button, then fades the text out over 150 ms while a 200 ms animator shrinks the
     * width, for example from 300 px down to an icon width of 96 px.
     */
    public void collapseShuffle() {
        if (currentPage != 0) {
            // 非歌曲页：直接隐藏
            if (shuffleLayout != null) {
                shuffleLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (shuffleFullWidth == 0 || shuffleIconWidth == 0 || !shuffleVisible) return;

        shuffleVisible = false;
        final MusicHomeFragment self = this;

        // 淡出文字
        self.shuffleText.animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Set GONE after the fade so the text stops taking space once the width
                        // reaches the icon width.
                        self.shuffleText.setVisibility(View.GONE);
                    }
                })
                .start();

        // 收缩动画
        final ViewGroup.LayoutParams lp = self.shuffleLayout.getLayoutParams();
        ValueAnimator anim = ValueAnimator.ofInt(self.shuffleFullWidth, self.shuffleIconWidth);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same LayoutParams object is changed and set again each frame, which triggers
                // a new layout pass.
                int w = (Integer) animation.getAnimatedValue();
                if (lp != null) {
                    lp.width = w;
                    self.shuffleLayout.setLayoutParams(lp);
                }
            }
        });
        anim.start();
    }

    boolean isLoading() {
        return loading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_home, container, false);
    }

    /**
     * The adapter is set before setCurrentItem and tabLayout.setupWithViewPager, and hasPermission
     * is read before updatePermissionState runs at the end. Initial button visibility is set by
     * hand at the end, because the page listener is attached after the first page is chosen.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setSubtitle(null);
        actionBar.setTitle(null);

        // The toolbar logo depends on AdCool.isPro().
        if (AdCool.isPro()) {
            ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo);
        } else {
            ((org.videolan.vlc.application.BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo_plain);
        }

        this.createPlaylistButton = view.findViewById(R.id.btn_create_playlist);
        createPlaylistButton.setOnClickListener(this);

        shuffleLayout = (LinearLayout) view.findViewById(R.id.ll_shuffle);
        shuffleIcon = (AppCompatImageView) view.findViewById(R.id.iv_shuffle);
        shuffleText = (AppCompatTextView) view.findViewById(R.id.tv_shuffle);

        hasPermission = PermissionChecker.hasMediaPermission(getContext());
        permissionIcon = (AppCompatImageView) view.findViewById(R.id.iv_permission_icon);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        rlPermissionContent = (ViewGroup) view.findViewById(R.id.rl_permission_content);
        noPermissionLayout = (ViewGroup) view.findViewById(R.id.rl_no_permission);
        llPermissionContent = (ViewGroup) view.findViewById(R.id.ll_permission_content);
        permissionDescLayout = (LinearLayout) view.findViewById(R.id.ll_permission_desc);
        openSettingDesc = (TextView) view.findViewById(R.id.open_setting_desc);
        permissionButton = (AppCompatTextView) view.findViewById(R.id.permission_button);
        TextView tvAudioPermissionTitle = view.findViewById(R.id.tv_audio_permission_title);
        tvAudioPermissionTitle.setText(getString(R.string.audio_permission_text_new, getString(R.string.app_name)));

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Pages are the prebuilt childFragments; count, items and titles all use the same index.
        viewPager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return childFragments[position];
            }

            @Override
            public int getCount() {
                return childFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return MusicHomeFragment.this.getString(TAB_TITLES[position]);
            }
        });

        // Reads the key written by newInstance, defaulting to tab 0.
        currentPage = getArguments() != null ? getArguments().getInt(StringLookup.get("", ""), 0) : 0;
        viewPager.setCurrentItem(currentPage);

        // The settings hint depends on the API level: 33 and above, 30 to 32, or below 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openSettingDesc.setText(getString(R.string.turn_on_music_and_audio));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            openSettingDesc.setText(getString(R.string.turn_on_photos_and_videos));
        } else {
            openSettingDesc.setText(getString(R.string.turn_on_storage));
        }

        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // 文件夹页：有待更新的列表时刷新
                if (position == 2 && MusicHomeFragment.this.isAlive() && pendingListUpdate) {
                    pendingListUpdate = false;
                    if (childFragments != null) {
                        childFragments[2].setMediaList(((MusicListFragment) childFragments[0]).getMediaList());
                    }
                }
                Analytics.setScreen(getPageName(position));
                // Sort mode follows the selected tab only when the host is MainActivity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setSortMode(position);
                }
                // 歌曲页且列表有内容时显示随机播放按钮
                if (currentPage == 0 && musicListFragment != null && musicListFragment.hasItems()) {
                    if (shuffleLayout != null) {
                        shuffleLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shuffleLayout != null) {
                        shuffleLayout.setVisibility(View.INVISIBLE);
                    }
                }
                if (createPlaylistButton != null) {
                    createPlaylistButton.setVisibility(currentPage == 1 ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // The options callback is enabled only without access, where onCreateOptionsMenu clears
        // the toolbar menu; the value is fixed when the view is created.
        setHasOptionsMenu(!hasPermission);
        // Posted so real heights exist after layout. Height is the gap between toolbar bottom and
        // button top minus 30 dp, capped at the scroll view height when known and replaced by it
        // when not positive; for example 1400 - 200 - 90 = 1110, then capped to 1000.
        permissionButton.post(new Runnable() {
            @Override
            public void run() {
                if (!MusicHomeFragment.this.isAlive()) {
                    return; // Fragment 已销毁，跳过 UI 操作
                }

                if (!hasPermission) {
                    int svHeight = view.findViewById(R.id.scrollView).getHeight();
                    int toolbar = ((MainActivity) getActivity()).getToolbar().getBottom();
                    int btn = permissionButton.getTop();
                    int height = Math.abs(btn - toolbar) - DisplayUtils.dpToPx(getContext(), 30.0F);
                    if (svHeight > 0 && height > svHeight) {
                        height = svHeight;
                    } else if (height <= 0) {
                        height = svHeight;
                    }

                    ViewGroup.LayoutParams lp = rlPermissionContent.getLayoutParams();
                    if (lp == null) {
                        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    lp.height = height;
                    rlPermissionContent.setLayoutParams(lp);
                    llPermissionContent.setVisibility(View.VISIBLE);
                }
            }
        });
        // Reset before updatePermissionState recomputes it for the current permission.
        permissionDenied = false;
        updatePermissionState();
        // 初始化 Tab 可见性
        if (currentPage == 0) {
            shuffleLayout.setVisibility(View.VISIBLE);
            shuffleLayout.setOnClickListener(this);
            // 用 post 在布局完成后读取宽度
            final MusicHomeFragment self = this;
            // Full width is the laid-out width; icon width is the horizontal padding plus the
            // icon's layout width, which must be a fixed size for the sum to be pixels. Widths are
            // measured only when starting on tab 0; starting elsewhere leaves them 0, so the
            // animations never run.
            shuffleLayout.post(new Runnable() {
                @Override
                public void run() {
                    self.shuffleFullWidth = self.shuffleLayout.getWidth();
                    self.shuffleIconWidth = self.shuffleLayout.getPaddingStart()
                            + self.shuffleLayout.getPaddingEnd()
                            + self.shuffleIcon.getLayoutParams().width;
                }
            });
        } else {
            shuffleLayout.setVisibility(View.INVISIBLE);
        }

        createPlaylistButton.setVisibility(currentPage == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Tabs are created once per instance, so they outlive view recreation. The isRegistered check
     * prevents a double EventBus registration; onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicListFragment = new MusicListFragment();
        musicPlayListFragment = new MusicPlayListFragment();
        childFragments = new MusicChildBaseFragment[]{musicListFragment, musicPlayListFragment,
                new MusicFolderFragment(), new MusicAlbumFragment(), new MusicArtistFragment()};

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delegates to the current tab when it handles back presses; otherwise it finishes the
     * activity and reports the press as consumed.
     */
    @Override
    public boolean onBackPressed() {
        BaseFragment currFragment = getCurrentChildFragment();
        if (currFragment instanceof org.videolan.vlc.application.BaseActivity.BackPressListener) {
            return ((org.videolan.vlc.application.BaseActivity.BackPressListener) currFragment).onBackPressed();
        } else if (getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * The permission button opens the app's permission settings when denied and requests
     * otherwise, logging a different event for each; shuffle and create playlist act only on their
     * own tab.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.permission_button) {
            if (isAlive()) {
                IPermission permission = PermissionLists.getWriteExternalStoragePermission();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = PermissionLists.getReadMediaAudioPermission();
                }
                if (permissionDenied) {
                    Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
                    XXPermissions.startPermissionActivity(this, permission);
                } else {
                    Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
                    requestPermission();
                }
            }
        } else if (v.getId() == R.id.ll_shuffle) {
            if (currentPage == 0 && musicListFragment != null) {
                musicListFragment.playAll();
            }
        } else if (v.getId() == R.id.btn_create_playlist) {
            if (currentPage == 1 && musicPlayListFragment != null) {
                musicPlayListFragment.showCreatePlaylistDialog();
            }
        }
    }

    /**
     * Clears the toolbar menu only while access is missing and the host is MainActivity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isAlive() || hasPermission || !(getActivity() instanceof MainActivity)) return;
        Toolbar toolbar = ((MainActivity) getActivity()).getToolbar();
        if (toolbar != null && toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only for the search item, after logging it and opening search.
     */
    boolean onMenuItemSearch(int id) {
        if (id == R.id.search) {
            Analytics.logEvent(StringLookup.get("", ""), StringLookup.get("", ""));
            openSearch();
            return true;

        }
        return false;
    }

    /**
     * Always a silent refresh, with no loading state shown.
     */
    void refresh() {
        refreshMusic(false);
    }

    /**
     * Runs on the main thread; refreshes now while the pager exists, otherwise defers to onResume
     * through needsRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMusic(SettingsChangedEvent event) {
        if (viewPager != null) {
            refreshMusic(false);
        } else {
            needsRefresh = true;
        }
    }

    /**
     * Only marks a refresh for the next onResume; events with a null item are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDelete(MusicDeletedEvent event) {
        if (event.item != null) {
            // 只标记需要刷新
            needsRefresh = true;
        }
    }

    /**
     * Only request code 1025 triggers a new permission check and UI update after the activity
     * returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            hasPermission = PermissionChecker.hasMediaPermission(getContext());
            updatePermissionState();
        }
    }

    /**
     * A pending refresh wins and runs silently; otherwise a rescan requested through
     * ApplicationState or the stored flag clears both flags and runs a visible refresh. Each
     * resume runs at most one of them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // 补做之前未执行的刷新
            needsRefresh = false;
            refreshMusic(false);
        } else if (ApplicationState.getInstance().isRescanRequested()
                || SharedPrefs.getBoolean2(StringLookup.get("", ""), false)) {
            SharedPrefs.putBoolean2(StringLookup.get("", ""), false);
            ApplicationState.getInstance().setRescanRequested(false);
            refreshMusic(true);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(false);
        }
    }

    /**
     * Pairs with the EventBus registration in onCreate and the listener added by
     * registerMusicCallback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaLibrary.removeMediaListener(musicLoadCallback);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Detaching the adapter and nulling viewPager makes getCurrentChildFragment return null and
     * sends later settings events to needsRefresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    /**
     * The screen name and bottom bar are updated on every start, not only on creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        final String sessionScreen = StringLookup.get("", "");
        Analytics.setScreen(sessionScreen);
        Analytics.logValue(StringLookup.get("", ""), "");
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateBottomBar(true, 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Changes visibility only on tab 0; the expanded flag and width are left as they are.
     */
    public void setShuffleVisible(boolean visible) {
        if (shuffleLayout == null) return;
        if (currentPage != 0) return;
        shuffleLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Mirrors collapseShuffle: on tab 0 with measured widths and a collapsed button, the text is
     * shown at alpha 0 and fades to 1 over 150 ms while the width grows from icon width to full
     * width over 200 ms.
     */
    public void expandShuffle() {
        // 仅在歌曲页（Tab 0）有效
        if (currentPage != 0) {
            if (shuffleLayout != null) {
                shuffleLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (shuffleFullWidth == 0 || shuffleIconWidth == 0 || shuffleVisible) return;

        shuffleVisible = true;
        shuffleText.setVisibility(View.VISIBLE);
        shuffleText.setAlpha(0f);
        shuffleText.animate().alpha(1f).setDuration(150).start();

        ValueAnimator anim = ValueAnimator.ofInt(shuffleIconWidth, shuffleFullWidth);
        anim.setDuration(200);
        final ViewGroup.LayoutParams lp = shuffleLayout.getLayoutParams();
        final MusicHomeFragment self = this;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int w = (Integer) animation.getAnimatedValue();
                if (lp != null) {
                    lp.width = w;
                    self.shuffleLayout.setLayoutParams(lp);
                }
            }
        });
        anim.start();
    }

}
