/*
 * Shows two pager pages over one shared list of MediaGroup, plus a horizontal strip of DataInfo
 * entries read from MediaInfoDatabase. onCreate registers a main-looper Handler with MediaQueue,
 * and each requestData scan posts its results to it. The handler updates mediaList and pushes the
 * same reference to both child fragments through notifyChildFragments. EventBus events for cast
 * state, pro unlock and media changes either act at once or set pending flags that onResume
 * consumes. onDestroyView saves dataList and mediaList to ListNotifier, and onCreate reads them
 * back when the fields are null, so a recreated view starts with the previous data.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.media.DataInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.cast.CastExpandedControlsActivity;

public class VideoTabsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag passed to Analytics for screen logging and for this fragment's events.
     */
    public static final String LOG_TAG = StringDecoder.decode("", "");
    private boolean permissionGranted = true;
    /**
     * Guards loadDataAsync so that one database query is queued at a time; it is set before the
     * executor task is submitted and cleared on the main thread when results arrive.
     */
    private final AtomicBoolean loadingFlag = new AtomicBoolean();
    /**
     * Set by requestData and handed to MediaQueue.scanInBackground; canRefresh reads it.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * True between onResume and onPause; onRefreshList reloads at once only while this is true.
     */
    private boolean resumed;
    private Handler handler;
    /**
     * True from onViewCreated until onDestroyView; gates adapter refreshes, cast button updates
     * and the immediate branches of onRefreshList.
     */
    private boolean isViewReady;
    /**
     * False when AppInitializer.isConsentGiven() held at the last check, true otherwise;
     * resetActionBar picks the toolbar logo from it.
     */
    private boolean isPremium=true;
    private View emptyStateView;
    /**
     * True when a forced scan starts while mediaList already holds groups, which makes canRefresh
     * return false.
     */
    private boolean hasCachedList;
    private View scanButton;
    /**
     * Created once in onCreate and returned by the pager adapter, so the same instance serves
     * whichever page position reversedTabs assigns it.
     */
    private VideoGroupListFragment videoFragment;
    private VideoListFragment folderFragment;
    private TextView[] tabTextViews;
    private DataInfoAdapter adapter;
    /**
     * When true, folderFragment is page 0 and videoFragment is page 1; read from
     * MainActivity.isFeatureEnabled in onCreateView.
     */
    private boolean reversedTabs=false;
    private View secondTabIndicator;
    private ViewGroup permissionContainer;
    /**
     * Set by onRefreshList when the event cannot be handled yet; onResume turns it into a forced
     * rescan.
     */
    private boolean pendingLoad =false;
    /**
     * Set before opening settings from the upgrade button, so that onResume rescans after the user
     * returns.
     */
    private boolean pendingVipCheck = false;
    private AppCompatImageView castButton;
    private TextView headerText;
    private TextView upgradeButton;
    private View listOptionsView;
    /**
     * Entries shown in the horizontal strip; may be null, which the empty-view logic and
     * setList(null) both allow.
     */
    private ArrayList<DataInfo> dataList;
    /**
     * Set when a media change arrives while paused or without a view; onResume runs a non-forced
     * reload unless a forced one is also pending.
     */
    private boolean pendingRefresh;
    /**
     * Controls visibility of the a20 menu item in prepareMenu; the handler flips it to true the
     * first time mediaList becomes non-empty.
     */
    private boolean hasItems;
    /**
     * Group list shared with both children; the handler may replace it or mutate it in place, and
     * the children hold the same reference.
     */
    private List<MediaGroup> mediaList;

    /**
     * Colours the whole string with a base colour and the first occurrence of match with a second
     * colour. When match is absent, indexOf gives -1 and the guard skips the second span. When
     * match is empty, indexOf gives 0 and endIndex is 0, so endIndex > startIndex fails and no
     * highlight is added.
     */
    private SpannableString highlightMatch(String text, String match) {
        int startIndex = text.indexOf(match);
        int endIndex = startIndex + match.length();
        String  m = text.replace(StringDecoder.decode("", ""),"").replace(StringDecoder.decode("", ""),"");
        SpannableString spannableString = new SpannableString(m);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode("", ""))), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (startIndex >= 0 && endIndex > startIndex) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode("", ""))), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Runs on the MediaInfoDatabase executor, then hops to the main thread. The flag is cleared
     * before the equality check, so a later loadDataAsync can run even when the list is unchanged;
     * setList is skipped when listsEqual reports no difference.
     */
    private void loadData() {
        ArrayList<DataInfo> list = new MediaInfoDatabase(ApplicationState.getAppContext()).queryFiltered(new MediaFileFilter(), 5);

        ApplicationState.getInstance().runOnMainThread(() -> {
            loadingFlag.set(false);
            if (MediaInfoDatabase.listsEqual(list, dataList)) { return;}
            setList(list);
        });
    }
    /**
     * Passes the permission state recorded in onViewCreated as the forceResume argument.
     */
    private void reloadData(boolean forceScanning) {
        requestData(forceScanning, permissionGranted);
    }
    /**
     * Results do not come back here; they arrive as messages on the handler registered with
     * MediaQueue in onCreate.
     */
    private void requestData(boolean forceScanning, boolean forceResume) {
        hasCachedList = forceScanning && mediaList != null && !mediaList.isEmpty();
        loaded.set(true);
        MediaQueue.scanInBackground(forceScanning, forceResume, loaded);
    }
    /**
     * Both children receive the same list reference, so in-place changes made later by the handler
     * are visible to both.
     */
    private void notifyChildFragments() {
        if (videoFragment != null) {
            videoFragment.setGroups(mediaList);
        }
        if (folderFragment != null) {
            folderFragment.setItems(mediaList);
        }
    }
    /**
     * Acts only when the caller is a direct child of a VideoTabsFragment; the activity is cast to
     * AppCompatActivity, so that must hold for any host.
     */
    public static void setupActionBar(Fragment parent) {
        Fragment fragment = parent.getParentFragment();
        if (!(fragment instanceof VideoTabsFragment)) {
            return;
        }
        Activity a = parent.getActivity();
        if (a==null) return;
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) parent.getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.cm);
    }
    /**
     * Undoes setupActionBar. The parent instance supplies isPremium, which selects the toolbar
     * logo, and the activity must also be a BaseActivity for the getToolbar call.
     */
    public static void resetActionBar(Fragment parent) {
        Fragment fragment = parent.getParentFragment();
        if (!(fragment instanceof VideoTabsFragment)) {
            return;
        }
        Activity a = parent.getActivity();
        if (a==null) return;
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) parent.getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setSubtitle(null);
        actionBar.setTitle(null);
        VideoTabsFragment f = (VideoTabsFragment) fragment;
        ((BaseActivity)parent.getActivity()).getToolbar().setLogo(f.isPremium ? R.drawable.amf: R.drawable.amg);
    }
    /**
     * Lets a child fragment route menu clicks to its VideoTabsFragment parent; returns false when
     * there is no such parent.
     */
    public static boolean onOptionsItemSelected(Fragment parent, MenuItem item) {
        Fragment fragment = parent.getParentFragment();
        return fragment instanceof VideoTabsFragment && ((VideoTabsFragment) fragment).handleMenuItem(item);
    }
    /**
     * Returns false once the fragment is no longer alive, so menu clicks after teardown do
     * nothing.
     */
    private boolean handleMenuItem(MenuItem item) {
        if(!isAlive()) return false;
        final int id = item.getItemId();

        if (id == R.id.g7) {
            startActivity(new Intent(getContext(), VipActivity.class));
            return super.onOptionsItemSelected(item);
        }
        // Shows the refresh indicator in both children and reloads without a forced scan; the
        // handler's third message case turns the indicator off.
        if (id == R.id.zf) {
            Analytics.logEvent(LOG_TAG, StringDecoder.decode("", ""));
            setLoading(true);
            refreshList();
            return super.onOptionsItemSelected(item);
        }

        // Copies mediaList into ListNotifier and reads it back before opening MediaListFragment3
        // on the first group. The item reports handled (true) even when the list is empty and
        // nothing opens.
        if (id == R.id.a20) {
            Analytics.logEvent(LOG_TAG, StringDecoder.decode("", ""));
            ListNotifier.setList(mediaList);
            List<MediaGroup> list = ListNotifier.getList();
            if (list != null && !list.isEmpty()) {
                MediaListFragment3 f = new MediaListFragment3();
                f.setMediaGroup(list.get(0));
                f.setGroups(list);
                BaseActivity.showFragment(getActivity().getSupportFragmentManager(), f, true);
            }
            SystemUiHelper.applyLayout(getActivity(), true, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The a20 item is visible only while hasItems is true; the handler calls invalidateOptionsMenu
     * when that changes, so this runs again.
     */
    public static void prepareMenu(Fragment parent, Menu menu) {
        Fragment fragment = parent.getParentFragment();
        if (!(fragment instanceof VideoTabsFragment)) {
            return;
        }
        MenuItem menuItem = menu.findItem(R.id.a20);
        if (menuItem != null) {
            menuItem.setVisible(((VideoTabsFragment)fragment).hasItems);
        }
    }

    private void refreshList() {
        reloadData(false);
    }
    /**
     * Both views share one condition: GONE when dataList is null or empty, VISIBLE otherwise.
     */
    private void updateEmptyViews() {
        emptyStateView.setVisibility(dataList == null || dataList.isEmpty() ? View.GONE : View.VISIBLE);
        scanButton.setVisibility(dataList == null || dataList.isEmpty() ? View.GONE : View.VISIBLE);
    }
    /**
     * pos must be 0 or 1, because 1 - pos addresses the other tab.
     */
    private void updateTabStyle(int pos) {
        if (tabTextViews != null) {
            tabTextViews[pos].setTypeface(null, Typeface.BOLD);
            tabTextViews[1 - pos].setTypeface(Typeface.create(StringDecoder.decode("", ""), Typeface.NORMAL));
        }
    }
    /**
     * Stores the list even when the fragment is not alive, so onDestroyView still saves the latest
     * value. The adapter refresh waits until the view exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setList(ArrayList<DataInfo> list) {
        dataList = list;
        if (!isAlive()) return;
        if (adapter != null) {
            adapter.setData(dataList);
            if (isViewReady) adapter.refresh();
            updateEmptyViews();
        }
    }
    /**
     * Forwards the loading state to both children; each one may be null only before onCreate.
     */
    private void setLoading(boolean loading) {
        if (videoFragment != null) {
            videoFragment.setRefreshingState(loading);
        }
        if (folderFragment != null) {
            folderFragment.updateRefreshing(loading);
        }
    }
    public List<MediaGroup> getMediaList() {
        return mediaList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used when the picker opens from the secondTabIndicator click.
        // The chosen uri and the path FilePathResolver resolves for it both go to
        // VideoPlayerActivity.
        if (requestCode == 2067) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    Intent intent = new Intent();
                    intent.setAction(StringDecoder.decode("", ""));
                    intent.putExtra(StringDecoder.decode("", ""), uri);
                    intent.putExtra(StringDecoder.decode("", ""),FilePathResolver.getPath(getContext(), uri));
                    intent.setClass(getActivity(), VideoPlayerActivity.class);

                    startActivity(intent);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Returns false while a forced scan runs over an already filled list, or before any scan has
     * been requested.
     */
    public boolean canRefresh() {
        return !hasCachedList && loaded.get();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; registering twice would throw, so the two must
        // stay in these two callbacks.
        EventBus.getDefault().register(this);
        // Receives the results of the background media scan
        handler=new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages can still arrive after teardown, so they are dropped once the fragment
                // is no longer alive.
                if (!isAlive()) return;

                switch (msg.what) {
                    case 2752:
                        // Fills mediaList only when it is null or empty; an existing list is never
                        // overwritten by this message.
                        if (mediaList == null || mediaList.isEmpty()) {
                            mediaList = (List<MediaGroup>) msg.obj;
                            notifyChildFragments();
                        }
                        break;

                    case 2753:
                        if (msg.obj instanceof List) {
                            // Replaces the list outright; when arg1 is 1, hidden items are merged
                            // into the new list before the children see it.
                            mediaList = (List<MediaGroup>) msg.obj;
                            if (msg.arg1 == 1) {
                                MediaQueue.mergeHiddenItems(mediaList);
                            }
                            notifyChildFragments();
                        }
                        break;

                    case 2754:
                        // Ends the refresh indicators and clears the shared replacement map on
                        // ExcludedFoldersFragment.
                        setLoading(false);
                        ExcludedFoldersFragment.replacements.clear();
                        break;

                    case 2755:
                        // The pair holds a list of other groups and one leading group. Example:
                        // mediaList [P (placeholder), A] with pair ([B, C], G) becomes [G, A, B,
                        // C]; a non-placeholder head [A] gives [G, A, B, C]; an empty list gives
                        // [G, B, C].
                        if (msg.obj instanceof MediaPair) {
                            List<MediaGroup> otherGroups = (List<MediaGroup>) ((MediaPair) msg.obj).first;
                            MediaGroup group = (MediaGroup) ((MediaPair) msg.obj).second;
                            if (mediaList == null || mediaList.isEmpty()) {
                                mediaList = new ArrayList<>(otherGroups.size() + 1);
                                mediaList.add(group);
                            } else {
                                if (mediaList.get(0).placeholder) {
                                    mediaList.set(0, group);
                                } else {
                                    mediaList.add(0, group);
                                }
                            }
                            mediaList.addAll(otherGroups);
                            notifyChildFragments();
                        }
                        break;
                }

                // Runs after every message: the first time groups exist it updates the menu and
                // stops the loading indicators.
                if (!hasItems && mediaList != null && !mediaList.isEmpty()) {
                    hasItems = true;
                    getActivity().invalidateOptionsMenu();
                    setLoading(false);
                }
            }
        };
        // Removed again in onDestroy; scans started in requestData report to this handler.
        MediaQueue.setHandler(handler);
        // Created before onCreateView, which wires listOptionsView clicks straight to
        // folderFragment.
        videoFragment = new VideoGroupListFragment();
        folderFragment = new VideoListFragment();
        // Restores what onDestroyView saved when this instance has no data of its own.
        if (dataList == null) {
            dataList = ListNotifier.getSavedList();
        }
        // A mediaList that survived on this instance already counts as loaded, so the menu item
        // can show without waiting for a scan.
        if(mediaList == null) {
            mediaList = ListNotifier.getList();
        }else {
            hasItems = true;
        }
        final Context context = getContext();
        AppIntegrityChecker.verifyIntegrity(context);
        SignatureGuard.verifySignature(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.e0, container, false);
        // Recomputed for each new view from whatever list onCreate restored.
        hasItems = mediaList != null && !mediaList.isEmpty();

        emptyStateView = rootView.findViewById(R.id.nb);
        scanButton = rootView.findViewById(R.id.n9);
        scanButton.setOnClickListener(this);
        updateEmptyViews();

        RecyclerView recyclerView = rootView.findViewById(R.id.na);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the current dataList reference; later updates go through setList.
        adapter = new DataInfoAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        permissionContainer = rootView.findViewById(R.id.a0v);
        headerText = rootView.findViewById(R.id.a91);
        upgradeButton = rootView.findViewById(R.id.a90);
        upgradeButton.setOnClickListener(this);

        castButton = rootView.findViewById(R.id.fj);
        castButton.setOnClickListener(this);

        secondTabIndicator = rootView.findViewById(R.id.x0);
        secondTabIndicator.setOnClickListener(this);
        listOptionsView = rootView.findViewById(R.id.a3w);
        // Both option buttons forward their clicks to folderFragment, which implements the click
        // listener.
        listOptionsView.findViewById(R.id.a3n).setOnClickListener(folderFragment);
        listOptionsView.findViewById(R.id.a5h).setOnClickListener(folderFragment);

        // The stored index selects from MediaListFragment7.viewModeIcons, so it must stay within
        // that array's bounds.
        int viewModeIndex = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getInt(StringDecoder.decode("", ""), 0);
        ((ImageView) listOptionsView.findViewById(R.id.a5h)).setImageResource(MediaListFragment7.viewModeIcons[viewModeIndex]);

        ViewPager viewPager = rootView.findViewById(R.id.x5);
        int startPage = getArguments() != null ? getArguments().getInt(StringDecoder.decode("", ""), 0) : 0;
        if (getActivity() instanceof MainActivity) {
            reversedTabs = ((MainActivity) getActivity()).isFeatureEnabled();
        }

        // listOptionsView is shown only on the folderFragment page and secondTabIndicator only on
        // the videoFragment page; reversedTabs swaps which position each page has.
        if (!reversedTabs) {
            if (listOptionsView != null) {
                listOptionsView.setVisibility(startPage == 1 ? View.VISIBLE : View.INVISIBLE);
            }
            if (secondTabIndicator != null) {
                secondTabIndicator.setVisibility(startPage == 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            if (listOptionsView != null) {
                listOptionsView.setVisibility(startPage == 0 ? View.VISIBLE : View.INVISIBLE);
            }
            if (secondTabIndicator != null) {
                secondTabIndicator.setVisibility(startPage == 1 ? View.VISIBLE : View.GONE);
            }
        }

        // Behaviour 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
        // visible page reaches the resumed state.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), 1) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (reversedTabs) {
                    return getString(position == 0 ? R.string.a3c : R.string.k6);
                } else {
                    return getString(position == 0 ? R.string.k6 : R.string.a3c);
                }
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the retained instances; any position outside 0 and 1 gives null, which
                // getCount of 2 never requests.
                if (!reversedTabs) {
                    if (position == 0) {
                        return videoFragment;
                    } else if (position == 1) {
                        return folderFragment;
                    }
                } else {
                    if (position == 0) {
                        return folderFragment;
                    } else if (position == 1) {
                        return videoFragment;
                    }
                }
                return null;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
                // Repeats the initial visibility rule for each page change, then reports the page
                // to MainActivity through setStartPage.
                if (!reversedTabs) {
                    if (listOptionsView != null) {
                        listOptionsView.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                    if (secondTabIndicator != null) {
                        secondTabIndicator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    }
                    SystemUiHelper.applyLayout(getActivity(), true, null);
                    Analytics.logEvent(StringDecoder.decode("", ""), position == 0 ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
                } else {
                    if (listOptionsView != null) {
                        listOptionsView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                    if (secondTabIndicator != null) {
                        secondTabIndicator.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                    }
                    SystemUiHelper.applyLayout(getActivity(), true, null);
                    Analytics.logEvent(StringDecoder.decode("", ""), position != 0 ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
                }

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setStartPage(position);
                }
            }
        });

        TabLayout tabLayout = rootView.findViewById(R.id.a65);
        tabLayout.setupWithViewPager(viewPager);

        // Replaces each tab's view with a custom label. Label order follows getPageTitle, and the
        // startPage tab gets bold text and its own colour; the loop stops if a tab is missing.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                break;
            }
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.fo, null);
            tab.setCustomView(tabView);

            TextView tabTextView = tabView.findViewById(R.id.a66);
            int labelRes = reversedTabs ? (i == 0 ? R.string.a3c : R.string.k6) : (i == 0 ? R.string.k6 : R.string.a3c);
            tabTextView.setText(getString(labelRes));
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            Typeface typeface = (i == startPage) ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.create(StringDecoder.decode("", ""), Typeface.NORMAL);

            if (i == startPage) {
                tabTextView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));

            } else {
                tabTextView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
            }
            tabTextView.setTypeface(typeface);
            tabTextView.invalidate();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.a66);
                    if (textView != null) {
                        textView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.invalidate();
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.a66);
                    if (textView != null) {
                        textView.setTextColor(Color.parseColor(StringDecoder.decode("", "")));
                        textView.setTypeface(Typeface.create(StringDecoder.decode("", ""), Typeface.NORMAL));
                        textView.invalidate();
                    }
                }
            }
        });

        // Styles the start tab before switching to it.
        updateTabStyle(startPage);
        viewPager.setCurrentItem(startPage);

        // Assumes the host activity is an AppCompatActivity with a support action bar; a null bar
        // would throw here.
        androidx.appcompat.app.ActionBar supportActionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setSubtitle(null);
        supportActionBar.setTitle(null);

        // Sets isPremium for resetActionBar, using the same rule as onMainVipEvent.
        if (AppInitializer.isConsentGiven()) {
            ((BaseActivity)getActivity()).getToolbar().setLogo(R.drawable.amg);
            isPremium=false;
        } else {
            ((BaseActivity)getActivity()).getToolbar().setLogo(R.drawable.amf);
            isPremium=true;
        }

        // The string bk is formatted with bi, and the bi text is then highlighted inside the
        // result.
        String link = getString(R.string.bi);
        String label = getString(R.string.bk, link);
        headerText.setText(highlightMatch(label, link));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops scan messages reaching this instance; the handler's isAlive check covers messages
        // already queued.
        MediaQueue.removeHandler(handler);
        handler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved here so that a new instance's onCreate can restore both lists.
        ListNotifier.saveList(dataList);
        ListNotifier.setList(mediaList);
        isViewReady = false;
    }
    /**
     * Returns early while a query is outstanding; loadData clears the flag when it finishes.
     */
    public void loadDataAsync() {
        if (loadingFlag.get()) {
            return;
        }
        loadingFlag.set(true);
        MediaInfoDatabase.getExecutor().execute(this::loadData);
    }

    /**
     * Ignored before the view exists or after it is gone; onResume applies the current state
     * again.
     */
    public void updateCastButton(boolean isConnected) {
        if (isViewReady && castButton != null) {
            castButton.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void castConnectedEvent(CastConnectedEvent event) {
        if (event != null) {
            updateCastButton(event.isConnected());
        }
    }

    @Override
    public void onResume() {
        // Set before the redirect check, so resumed stays true even when the method returns early.
        resumed = true;
        super.onResume();
        if(!DisplayUtils.redirectToMainIfNotCurrent(this)) {
            return;
        }
        // Clears any listener on ListNotifier before reloading the strip.
        ListNotifier.setListener(null);
        loadDataAsync();
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setContainerHidden(false);
            updateCastButton(mainActivity.isCastConnected());
        }
        // Only hides permissionContainer; it is shown in onViewCreated.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
            permissionContainer.setVisibility(View.GONE);
        }
        // A forced rescan covers a plain reload, so pendingRefresh is cleared in the same step.
        if (pendingVipCheck || pendingLoad) {
            pendingLoad = false;
            pendingVipCheck = false;
            pendingRefresh = false;
            setLoading(true);
            requestData(true, false);
        } else if (pendingRefresh) {
            pendingRefresh = false;
            reloadData(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(LOG_TAG);
        // Logs a one-time event: the shared-preference flag is written before logging, so the
        // event fires at most once for this flag.
        if (AdConfigManager.getInstance().isFirstRunFlag() && !SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
            String event = StringDecoder.decode("", "");
            String param = PushInfoProvider.isEnabled() ? StringDecoder.decode("", "KUFOLSD8") : StringDecoder.decode("", "");
            Analytics.logEventWithParams(event, param);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewReady = true;
        // The container is shown only when the first permission is denied while the second is
        // granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), StringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(getContext(), StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
            permissionContainer.setVisibility(View.VISIBLE);
        }

        permissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(getContext(), StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED;

        // Each new view starts a forced scan with the loading indicator on; the handler's third
        // message case clears it.
        setLoading(true);
        reloadData(true);
    }
    @Override
    public void onClick(View v) {
        if(!isAlive()) return;

        // Asks for confirmation, then resets MediaInfoDatabase and empties the strip. The dialog
        // can outlive the fragment, so the callback checks isAlive first.
        if (v.getId() == R.id.n9) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.d_, null);
            TextView tvMsg = (TextView) view.findViewById(R.id.ab3);
            TextView tvMsg1 = (TextView) view.findViewById(R.id.a_i);
            View line = view.findViewById(R.id.acj);
            tvMsg.setText(getString(R.string.ev));
            tvMsg1.setVisibility(View.GONE);
            line.setVisibility(View.GONE);

            androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
            builder2.setView(view).setPositiveButton(R.string.es, (dialog, which) -> {
                if (!isAlive()) {
                    return;
                }
                MediaInfoDatabase database = new MediaInfoDatabase(ApplicationState.getAppContext());
                database.resetAll();

                setList(null);
            }).setNegativeButton(R.string.cm, (DialogInterface.OnClickListener) null).show();

            Analytics.logEvent(LOG_TAG, StringDecoder.decode("", ""));
        }
        else if (v.getId() == R.id.x0) {
            // Opens a picker whose result onActivityResult handles under the same request code.
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setType(StringDecoder.decode("", ""));
            startActivityForResult(intent, 2067);

            Analytics.logEvent(LOG_TAG, StringDecoder.decode("", ""));
        }

        else if (v.getId() == R.id.a90) {
            // Without the stored flag, storage access is requested from MainActivity. Otherwise
            // pendingVipCheck makes the next onResume rescan after the settings screen closes.
            if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).requestStorageAccess();
                }
                return;
            }
            pendingVipCheck = true;
            ConnectivityChecker.openSettings(this);
        }
        else if (v.getId() == R.id.fj) {
            Analytics.logEvent(LOG_TAG, StringDecoder.decode("", ""));
            if (getActivity() instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity.isCastConnected()) {
                    RemoteMediaClient currentSession = mainActivity.castSession.getRemoteMediaClient();
                    if (currentSession != null) {
                        // Player state 1 is idle in the Cast SDK's MediaStatus constants: an idle
                        // session shows the device's name in a dialog, and any other state opens
                        // the expanded controls.
                        if (currentSession.getPlayerState() == 1) {
                            CastDevice castDevice = mainActivity.castSession.getCastDevice();
                            if (castDevice != null) {
                                DialogHelper.showInfoDialog(getActivity(), castDevice.getFriendlyName());
                            }
                        } else {
                            startActivity(new Intent(getActivity(), CastExpandedControlsActivity.class));
                        }
                    }
                }
            }
        }
    }
    /**
     * Applies the same logo and isPremium rule as onCreateView, guarding against a missing
     * activity or toolbar, and then rebuilds the menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainVipEvent(ProUnlockedEvent event) {
        if(AppInitializer.isConsentGiven()) {
            if( getActivity() != null && ((BaseActivity)getActivity()).getToolbar() != null) {
                ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.amg);
            }
            isPremium=false;
        }else {
            if( getActivity() != null && ((BaseActivity)getActivity()).getToolbar() != null) {
                ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.amf);
            }
            isPremium=true;
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Checks are ordered. A refresh request is handled at once only while resumed with a view. A
     * permission change or denial forces a rescan, and an unavailable state reloads both lists.
     * Anything else, including a refresh request while paused, only sets pending flags for
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(MediaChangedEvent ty) {
        if (ty == null) {
            return;
        } else if (ty.refreshRequested && resumed && isViewReady) {
            loadDataAsync();
            return;
        }
        if (isViewReady && ty.permissionChanged) {
            // A cleared permission change also hides the permission prompt before rescanning.
            if (ty.isCleared()) {
                View view = permissionContainer;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            setLoading(true);
            requestData(true, false);
        } else if (isViewReady && ty.permissionDenied) {
            setLoading(true);
            requestData(true, false);
        } else if (!ty.available && isViewReady) {
            setLoading(true);
            loadDataAsync();
            refreshList();
        } else {
            // A denial seen without a view upgrades the pending work to a forced rescan.
            if (ty.permissionDenied) {
                pendingLoad = true;
            }
            pendingRefresh = true;
        }
    }
}
