/*
 * Hosts five media pages in a ViewPager with a styled scrollable TabLayout. Depending on
 * ConnectivityChecker.isGranted, it shows either the layout held in permissionLayout or the
 * content layout with an action button that requests a runtime permission or opens its settings.
 * Media reaches the pages through loadMedia: it uses MediaLibrary's cached list unless a stored
 * refresh flag is set, and otherwise reloads through a shared MediaListener. Every page then
 * receives the same list through setMediaList, and the loading state is mirrored to the pages.
 * EventBus events and onResume drive later reloads through pendingRefresh and refreshIfIdle. The
 * pages are built in onCreate, before onViewCreated hands them to the pager.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaInfo;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.application.BaseActivity;

public class MediaTabsFragment extends BaseFragment implements BaseActivity.BackPressListener, View.OnClickListener {

    /**
     * Tab titles indexed by page position. They must stay in the same order and at the same length
     * as the pages built in onCreate, because getPageTitle and the tab styling loop both index
     * this array by position.
     */
    private static final int[] TAB_TITLE_IDS = new int[]{
            R.string.zu, R.string.us, R.string.k6, R.string.bh, R.string.bv
    };

    private ViewPager viewPager;
    /**
     * Kept so that onDestroyView can remove the exact instance it added.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = null;
    /**
     * Built once in onCreate and returned as-is by the pager adapter. Index 0 is cast to
     * MediaListFragment elsewhere, and index 2 receives page 0's list in onPageSelected.
     */
    private MediaPage[] pages;
    /**
     * Created on the first requestMediaLoad and reused on later calls; it is removed only in
     * onDestroy.
     */
    private MediaLibrary.MediaListener mediaListener;
    /**
     * Mirrors the last value passed to setPagesLoading; refreshIfIdle reads it to avoid starting a
     * second reload.
     */
    private boolean loading;
    private TabLayout tabLayout;
    private ViewGroup contentLayout;
    private ViewGroup listContainer;
    private ViewGroup bottomContainer;
    private RelativeLayout permissionLayout;
    private View noticeView;
    private AppCompatImageView iconView;
    /**
     * Set when a reload should wait; onResume clears it and runs the refresh.
     */
    private boolean pendingRefresh;
    private AppCompatTextView actionButton;
    /**
     * Holds the result of ConnectivityChecker.isGranted and selects which layout updateViewState
     * shows.
     */
    private boolean needsPermission = false;
    /**
     * Chooses the icon, the button text and whether the action button opens settings or asks for
     * the permission again.
     */
    private boolean permissionGranted = false;
    /**
     * Stays true until a request has been made. Its stored copy in SharedPrefs lets later sessions
     * skip the first automatic request.
     */
    private boolean firstPermissionCheck = true;

    /**
     * When true, selecting page 2 once copies page 0's media list into it, and the flag is then
     * cleared.
     */
    boolean pendingSelection;

    /**
     * When needsPermission is set, shows permissionLayout, hides the content and loads media.
     * Otherwise it shows the content, recomputes permissionGranted after the first request,
     * updates the icon and text, and requests the permission right away if permissionGranted is
     * false. In both cases it then registers itself as MainActivity's back-press listener only
     * while needsPermission is set, so the host must be a MainActivity.
     */
    private void updateViewState() {
        if (needsPermission) {
            permissionGranted = false;
            permissionLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadMedia();
        } else {
            permissionLayout.setVisibility(View.GONE);
            actionButton.setOnClickListener(this);
            // The stored flag is only consulted while the in-memory value is still true; once
            // requestPermission sets it false, it stays false.
            if (firstPermissionCheck) {
                firstPermissionCheck = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true);
            }
            if (!firstPermissionCheck) {
                String permission = StringDecoder.decode("", "");
                // From API 33 (TIRAMISU) onward, a different permission string is checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = StringDecoder.decode("", "");
                }
                List<String> deniedList = PermissionRequester.getDenied(getActivity(), permission);
                // permissionGranted becomes true only when the first entry returned by getDenied
                // equals the checked permission; an empty list leaves it false.
                if (deniedList.isEmpty()) {
                    permissionGranted = false;
                } else {
                    permissionGranted = TextUtils.equals(permission, deniedList.get(0));
                }
            }
            if (permissionGranted) {
                iconView.setImageResource(R.drawable.nc);
                noticeView.setVisibility(View.VISIBLE);
                actionButton.setText(getString(R.string.tj));
            } else {
                iconView.setImageResource(R.drawable.nd);
                actionButton.setText(getString(R.string.bj));
                noticeView.setVisibility(View.GONE);
            }
            contentLayout.setVisibility(View.VISIBLE);
            if (!permissionGranted) requestPermission();
        }
        ((MainActivity) getActivity()).setOnBackPressListener(needsPermission ? this : null);
    }

    public MediaTabsFragment() {
    }

    /**
     * Stores the starting tab index in the arguments under the same key that onViewCreated reads.
     * It also logs the screen tag for that index when the fragment is created.
     */
    public static MediaTabsFragment newInstance(int fragment) {
        MediaTabsFragment result = new MediaTabsFragment();

        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode("", ""), fragment);
        result.setArguments(args);
        Analytics.logScreen(getPageTag(fragment));
        return result;
    }

    /**
     * Position 0 has its own tag; any other position p maps to the byte at index p-1. For example,
     * position 3 gives byte 2, which selects case 2 in getTagForValue, and position 1 gives byte
     * 0, which takes the default branch. Positions above 4 or below 0 make the array index throw.
     */
    private static String getPageTag(int position) {
        String tag;
        if (position == 0) tag = StringDecoder.decode("", "");
        else {
            byte value = (new byte[]{0, 1, 2, 3})[position - 1];
            tag = getTagForValue(value);
        }
        return tag;
    }

    /**
     * Bytes 1 to 3 each select their own tag, and any other value gets the default tag.
     */
    static String getTagForValue(byte value) {
        String tag;
        switch (value) {
            case 1:
                tag = StringDecoder.decode("", "");
                break;
            case 2:
                tag = StringDecoder.decode("", "");
                break;
            case 3:
                tag = StringDecoder.decode("", "");
                break;
            default:
                tag = StringDecoder.decode("", "");
                break;
        }
        return tag;
    }

    private void pushMediaToPages(final ArrayList<MediaInfo> mediaInfos) {
        if (!isAlive()) return;
        // pages is null until onCreate runs, so data that arrives earlier is dropped rather than
        // stored.
        if (pages == null) return;

        // Every page receives the same list reference.
        for (MediaPage page : pages) page.setMediaList(mediaInfos);
    }

    /**
     * The in-memory cache is used only when it is non-null, non-empty and the stored refresh flag
     * is false. An empty cache therefore always triggers a reload. The flag is cleared as soon as
     * the reload is requested, not when it completes.
     */
    private void loadMedia() {
        final ArrayList<MediaInfo> ramCached = MediaLibrary.getCachedMedia();
        boolean refreshPending = PreferencesProvider.get(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""), false);

        if (ramCached != null && ramCached.size() != 0 && !refreshPending)
            pushMediaToPages(ramCached);
        else {
            requestMediaLoad();
            PreferencesProvider.get(ApplicationState.getAppContext())
                    .edit().putBoolean(StringDecoder.decode("", ""), false).apply();
        }
    }

    private void requestMediaLoad() {
        // Pages are marked as loading before the reload starts; onLoadFinished clears the state
        // again.
        setPagesLoading(true);
        if (mediaListener == null) {
            mediaListener = new MediaLibrary.MediaListener() {
                @Override
                public void onLoadFinished() {
                    setPagesLoading(false);
                }

                @Override
                public void onMediaLoaded(ArrayList<MediaInfo> mediaInfos) {
                    // A null result is ignored. Otherwise a copy of the list is pushed, so the
                    // pages do not hold the list object that the library passed to the callback.
                    if (mediaInfos != null) {
                        pushMediaToPages(new ArrayList<>(mediaInfos));
                    }
                }
            };
        }
        MediaLibrary.addMediaListener(mediaListener);
        MediaLibrary.reload(null);
    }

    /**
     * Opens PlaylistFragment2 with page 0's current media list. The cast relies on page 0 being
     * the MediaListFragment built in onCreate.
     */
    private void openSelectedItem() {
        if (pages == null) return;

        PlaylistFragment2 fragment = new PlaylistFragment2();
        fragment.setMediaInfos(((MediaListFragment) pages[0]).getMediaInfos());
        BaseActivity.showFragment(getActivity().getSupportFragmentManager(), fragment, true);
    }

    private void setPagesLoading(boolean value) {
        // The flag is stored even while pages is null, so isLoading and refreshIfIdle stay
        // accurate before the pages exist.
        loading = value;
        if (pages == null) return;

        for (MediaPage page : pages) page.setLoading(value);
    }

    private void requestPermission() {
        String permission = StringDecoder.decode("", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = StringDecoder.decode("", "");
        }
        // First-request state is cleared both in memory and in SharedPrefs before asking, so later
        // updateViewState calls take the getDenied path.
        firstPermissionCheck = false;
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);

        PermissionRequester
                .with(this)
                .permission(permission)
                .request(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> grantedList, boolean allGranted) {
                        // With allGranted set, this callback records permissionGranted and
                        // switches to the settings-style icon and text; the UI changes are skipped
                        // once isAlive is false, but the flag is still kept.
                        if (allGranted) {
                            permissionGranted = true;
                            if (!isAlive()) return;
                            iconView.setImageResource(R.drawable.nc);
                            noticeView.setVisibility(View.VISIBLE);
                            actionButton.setText(getContext().getString(R.string.tj));
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedList, boolean allGranted) {
                        // Partial results are ignored. A full result puts the fragment in the same
                        // state updateViewState produces when needsPermission is set, and then
                        // loads media.
                        if (!allGranted) return;
                        permissionLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        needsPermission = true;
                        permissionGranted = false;
                        loadMedia();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1025 re-run the ConnectivityChecker check and refresh the
        // layout.
        if (requestCode == 1025) {
            needsPermission = ConnectivityChecker.isGranted(getContext());
            updateViewState();
        }
    }

    /**
     * Returns null before the view is created and after onDestroyView clears viewPager.
     */
    public BaseFragment getCurrentPage() {
        if (viewPager != null && pages != null) {
            int index = viewPager.getCurrentItem();
            return pages[index];
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must match TAB_TITLE_IDS. Building the pages here rather than in onViewCreated
        // keeps the same instances across view recreation.
        pages = new MediaPage[] {
                new MediaListFragment(),
                new PlaylistFragment(),
                new FolderListFragment(),
                new ArtistListFragment(),
                new MediaGroupsFragment(),
        };
    }

    boolean isLoading() {
        return loading;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The toolbar menu is cleared only while the fragment is alive and the permission layout
        // is not showing.
        if (!isAlive() || needsPermission) return;
        if (getActivity() instanceof MainActivity) {
            Toolbar toolbar = ((MainActivity) getActivity()).getToolbar();
            if (toolbar != null && toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }
        }
    }

    /**
     * Returns true only for item a20, after logging the event and opening the playlist. Any other
     * id returns false so the caller can handle it.
     */
    boolean onMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.a20:
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                openSelectedItem();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle sis) {
        // Registration here pairs with the unregister call in onDestroyView. EventBus rejects a
        // second registration of the same subscriber, so the two calls must stay matched.
        EventBus.getDefault().register(this);
        return i.inflate(R.layout.e3, c, false);
    }

    /**
     * While a load is running the call is simply dropped, not deferred.
     */
    void refreshIfIdle() {
        if (loading) return;
        requestMediaLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The media listener stays registered through view recreation until the fragment itself is
        // destroyed; pushMediaToPages checks isAlive before touching the pages.
        MediaLibrary.removeMediaListener(mediaListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(null);
            // With viewPager set to null, getCurrentPage returns null and onRefreshMusic defers
            // its refresh through pendingRefresh.
            viewPager = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // At most one refresh runs per resume: pendingRefresh is checked first, and the stored
        // SharedPrefs flag only when it is not set. Each flag is cleared before refreshing.
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshIfIdle();
        } else if (SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);
            refreshIfIdle();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(StringDecoder.decode("", ""));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be an AppCompatActivity that has a support action bar; the bar is used
        // without a null check.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setSubtitle(null);
        bar.setTitle(null);
        // Toolbar logo drawables, by raw resource id
        if (AppInitializer.isConsentGiven()) {
            ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo);
        } else {
            ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo_plain);
        }

        // The check is recomputed on every view creation, because the state may have changed while
        // the view was gone.
        needsPermission = ConnectivityChecker.isGranted(getContext());

        iconView = (AppCompatImageView) view.findViewById(R.id.pc);
        permissionLayout = (RelativeLayout) view.findViewById(R.id.a0k);
        listContainer = (ViewGroup) view.findViewById(R.id.a0y);
        contentLayout = (ViewGroup) view.findViewById(R.id.a0u);
        bottomContainer = (ViewGroup) view.findViewById(R.id.rw);
        noticeView = view.findViewById(R.id.x2);
        actionButton = (AppCompatTextView) view.findViewById(R.id.xh);

        viewPager = view.findViewById(R.id.x5);
        viewPager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The count comes from pages, so TAB_TITLE_IDS needs at least as many entries for
                // getPageTitle to work.
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLE_IDS[position]);
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }
        });
        int selectedTabPosition = 0;
        if (getArguments() != null)
            selectedTabPosition = getArguments().getInt(StringDecoder.decode("", ""), 0);
        viewPager.setCurrentItem(selectedTabPosition);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 2 gets page 0's list only on a selection made while pendingSelection is
                // set, and only once.
                if (position == 2 && isAlive() && pendingSelection) {
                    pendingSelection = false;
                    if (pages != null) pages[2].setMediaList(((MediaListFragment) pages[0]).getMediaInfos());
                }
                Analytics.logScreen(getPageTag(position));
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setSortMode(position);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout = (TabLayout) view.findViewById(R.id.a65);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets a custom view with a 16sp title. The loop stops at the first missing tab.
        for (int i = 0; i < TAB_TITLE_IDS.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                break;
            }

            View customView = LayoutInflater.from(getContext()).inflate(R.layout.fo, null);
            tab.setCustomView(customView);

            TextView titleView = customView.findViewById(R.id.a66);
            titleView.setText(TAB_TITLE_IDS[i]);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

            // The selection listener is added only after this loop, so the starting tab has to be
            // styled here.
            if (i == selectedTabPosition) {
                titleView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
                titleView.setTypeface(Typeface.create(StringDecoder.decode("", ""), Typeface.NORMAL));
            }
            titleView.invalidate();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    TextView titleView = customView.findViewById(R.id.a66);
                    if (titleView != null) {
                        // Applies the same selected colour and bold style that the setup loop uses
                        // for the starting tab.
                        titleView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        titleView.invalidate();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    TextView titleView = customView.findViewById(R.id.a66);
                    if (titleView != null) {
                        // Restores the unselected colour and typeface used in the setup loop.
                        titleView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
                        titleView.setTypeface(Typeface.create(StringDecoder.decode("", ""), Typeface.NORMAL));
                        titleView.invalidate();
                    }
                }
            }
        });

        // The options menu is offered only when the content layout, not the permission layout, is
        // showing.
        setHasOptionsMenu(!needsPermission);

        // Runs after layout, so the measured heights and positions are available. The space left
        // is the distance between the action button's top and the toolbar's bottom, minus 30dp.
        // For example, a top at 900px, a toolbar bottom at 200px and 30dp equal to 90px give a
        // delta of 610. A menu height of 0 or of 610 and above is then replaced by 610, while a
        // height of 400 is kept. When delta is not positive, the measured height is kept.
        actionButton.post(new Runnable() {
            @Override
            public void run() {
                if(!isAlive()) return;
                if(needsPermission) return;
                View menuView = view.findViewById(R.id.a1v);
                int menuHeight = menuView.getHeight();
                MainActivity activity = (MainActivity) getActivity();
                int toolbarBottom = activity.getToolbar().getBottom();
                int delta = Math.abs(actionButton.getTop() - toolbarBottom) - DisplayUtils.dpToPx(getContext(), 30);
                // Use the measured height unless it is missing or larger than the free space
                int targetHeight = menuHeight;
                if ((menuHeight <= 0 || delta <= menuHeight) && delta > 0) targetHeight = delta;

                ViewGroup.LayoutParams layoutParams = listContainer.getLayoutParams();
                if (layoutParams == null) {
                    // When the container has no layout params yet, MATCH_PARENT params are created
                    // before the height is overridden.
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.height = targetHeight;
                listContainer.setLayoutParams(layoutParams);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        });

        permissionGranted = false;
        // permissionGranted is reset first because updateViewState recomputes it only after the
        // first request has been made.
        updateViewState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xh) {
            if(!isAlive()) return;
            String permission = StringDecoder.decode("", "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = StringDecoder.decode("", "");
            }
            // Once permissionGranted is set, the button leads to the system settings for the
            // permission; otherwise it asks again through requestPermission.
            if (permissionGranted) {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                PermissionRequester.openSettings(this, permission);
            } else {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestPermission();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDelete(MusicDeletedEvent dead) {
        // A deletion only marks the list for reload; the refresh runs on the next onResume.
        if (dead.item != null) {
            pendingRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMusic(SettingsChangedEvent ev) {
        // With a live pager the refresh runs now; otherwise it waits for onResume.
        if (viewPager != null) {
            refreshIfIdle();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back presses go to the current page when it handles them. Otherwise the activity is
        // finished, and false is returned only when there is no activity.
        BaseFragment currentPage = getCurrentPage();
        if (currentPage instanceof BaseActivity.BackPressListener) {
            return ((BaseActivity.BackPressListener) currentPage).onBackPressed();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
                return true;
            }
            return false;
        }
    }
}
