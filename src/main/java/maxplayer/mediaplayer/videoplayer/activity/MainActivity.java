/*
 * Runs the player's home screen, a bottom tab bar that swaps three pages (video, browse, network)
 * into container eh and can open an in-app browser screen for a result. When a video is picked, it
 * either starts VideoPlayerActivity with the folder's items stored in PlaylistCache under a
 * numeric key, or, when a Cast session is connected, builds the Cast media on a worker thread and
 * opens the expanded controls. onCreate either shows PermissionFragment or runs setupMainUi, which
 * builds the views, shows the first page, walks the storage-permission flow and starts a media
 * scan. castSession and isCastStarting are shared between the Cast session listener, the play
 * methods and the worker thread. The PlaybackManager listener is added in onResume and removed in
 * onPause, and onDestroy undoes the EventBus, billing, watcher and Cast registrations made
 * earlier.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import b.c.activity.ChromeActivity;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.cast.CastExpandedControlsActivity;
import org.videolan.vlc.cast.CastService;
import org.videolan.vlc.fragments.AudioPlayerFragment;
import org.videolan.vlc.fragments.youtube.TubeSearchFragment;
import org.videolan.vlc.fragments.youtube.TubeSearchResultFragment;

import unnamed.ActionGate;
import unnamed.AdConfigManager;
import unnamed.Analytics;
import unnamed.AppBaseActivity;
import unnamed.Logger;
import unnamed.AppUtils2;
import unnamed.ApplicationState;
import unnamed.BillingManager;
import unnamed.CastConnectedEvent;
import unnamed.CastMediaFragment;
import unnamed.CastMediaResult;
import unnamed.ConnectivityChecker;
import unnamed.DeviceChecks;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileBrowserFragment;
import unnamed.FileUtils;
import unnamed.ListNotifier;
import unnamed.MediaChangedEvent;
import unnamed.MediaGroup;
import unnamed.MediaQueue;
import unnamed.MediaFiles;
import unnamed.MediaTabsFragment;
import unnamed.MoreFragment;
import unnamed.NetworkUtils;
import unnamed.NotificationScheduler;
import unnamed.PermissionCallback;
import unnamed.PermissionFragment;
import unnamed.PermissionRequester;
import unnamed.PlaybackManager;
import unnamed.PlayerModeSource;
import unnamed.PlaylistCache;
import unnamed.PreCreateConfig;
import unnamed.PreCreateSetup;
import unnamed.ProUnlockedEvent;
import unnamed.ResumeCheck;
import unnamed.ResumeConfig;
import unnamed.ResumeSetup;
import unnamed.SettingsFragment;
import unnamed.SharedPrefs;
import unnamed.StartupChecker;
import unnamed.StringDecoder;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextHolder;
import unnamed.ToastUtils;
import unnamed.UriWatcher;
import unnamed.VersionHelper;
import unnamed.VideoTabsFragment;

/**
 * Acts as the UriWatcher listener (onUrisChanged), the billing listener, the click handler for the
 * tab bar and the PlayerModeSource, which reports isPlayerMode through both of its methods.
 */
public class MainActivity extends AppBaseActivity implements UriWatcher.Listener, BillingManager.StateListener, View.OnClickListener, PlayerModeSource {

    /** Name of the screen shown last; the list screens set it when they resume. */
    public static String currentScreen;
    /** Videos found with a subtitle file beside them (path to subtitle), shared by the list screens while the activity lives. */
    private java.util.HashMap subtitleMap;
    /** Opens a system screen for a result (SettingFragment: "display over other apps"); on return posts PipPermissionEvent. */
    public final androidx.activity.result.ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            result -> EventBus.getDefault().post(new unnamed.PipPermissionEvent()));

    /**
     * requestStorageAccess asks with this code, and onRequestPermissionsResult posts its events
     * only for it. Results with any other code go straight to super.
     */
    private final int permissionRequestCode = 272;
    /**
     * Stays null unless initCast succeeds, and initCast is only scheduled on TV devices.
     * releaseCast sets it back to null.
     */
    private CastContext castContext;
    private RouteCallback mediaRouterCallback;
    /**
     * Seeded from the current session in initCast, then replaced by the session listener (set on
     * start or resume, cleared on end or failure). isCastConnected decides cast versus local
     * playback from it alone.
     */
    public CastSession castSession;
    /**
     * Main-looper handler used for the delayed initCast. onDestroy drops every pending message, so
     * a queued initCast cannot run after destroy.
     */
    private Handler mainHandler;
    public static String lastPlayedPath;
    /**
     * Started in onCreate and stopped in onDestroy. Its callbacks reach onUrisChanged.
     */
    private UriWatcher inactivityTimer;
    /**
     * Boxed so that null can mean "not asked yet". isFeatureEnabled fills it once and returns the
     * cached value afterwards.
     */
    private Boolean isLibraryEnabled = null;
    /**
     * true once onCreate has run and null, not false, after onDestroy. Readers must therefore
     * treat both null and false as not created.
     */
    public static Boolean isCreated;
    /**
     * Guards against two Cast builds at once. It is set before the worker thread starts and
     * cleared in castAndStart, when the build fails, in endCast and in releaseCast, so a second
     * play request during a build is dropped.
     */
    private boolean isCastStarting = false;
    private boolean isPlayerMode = false;
    /**
     * Time of the first back press in the double-press exit check in onBackPressed, in
     * milliseconds.
     */
    private long lastBackPressTime = 0;

    // --- 底部导航栏 ---
    private LinearLayout videoTab, audioTab, networkTab, castTab;
    /**
     * Tab bar icon: showVideoTab and showBrowseTab set drawable tl, showNetworkTab sets tp.
     */
    private AppCompatImageView tabIcon;
    /**
     * 0 means video, 1 browse and 2 network. The show*Tab methods compare against it to skip
     * rebuilding the page that is already shown, and onActivityResult uses the same numbers.
     */
    private int currentTab = 0;
    /**
     * Tip view that is shown until the network tab is tapped once; the tap stores a preference
     * flag so it stays hidden on later launches.
     */
    private View tipView;
    /**
     * Non-null exactly while the view inflated from layout dn sits as the extra child of container
     * qo. showPermissionView and removePlayerFragments both key on it.
     */
    private View permissionView;


    private MediaRouter mediaRouter;
    private SessionManagerListener<CastSession> castSessionListener;
    /**
     * Found lazily by setContainerHidden if initViews has not run yet. isContainerHidden records
     * the last requested state so that repeated calls do nothing.
     */
    private ConstraintLayout mainContainer;
    private boolean isContainerHidden = false;

    @Override
    protected int getContentViewID() {
        return R.layout.a5;
    }

    /**
     * Registered only between onResume and onPause. A play event adds the overlay view, and a stop
     * event removes it along with any AudioPlayerFragment. The isFinishing checks keep view and
     * fragment changes off an activity that is going away.
     */
    private PlaybackManager.PlaybackListener serviceListener = new PlaybackManager.PlaybackListener() {
        @Override
        public void onPlay() {
            if (!isFinishing()) {
                showPermissionView();
            }
        }

        @Override
        public void onPlaybackPaused() {
        }

        @Override
        public void onPlaybackStopped() {
            if (!isFinishing()) {
                removePlayerFragments();
            }
        }

        @Override
        public void onPositionChanged(long time) {
        }

        @Override
        public boolean wantsProgress() {
            return false;
        }
    };

    /**
     * Read from the launch intent in onCreate (null if the extra is absent). setupMainUi opens the
     * browser screen with it when it is non-empty, and openWebBrowser resets it to empty, so it is
     * used at most once.
     */
    private String pendingPath = "";

    /**
     * Asks DeviceChecks only on the first call; later calls return the cached answer even if the
     * device state changes. onCreate calls it once so that the value is ready early.
     */
    public boolean isFeatureEnabled() {
        if (isLibraryEnabled == null) {
            isLibraryEnabled = DeviceChecks.isEnabled();
        }
        return isLibraryEnabled;
    }
    /**
     * A null url becomes empty, and the boolean extra records whether a url was given. Request
     * code 99 is matched in onActivityResult, which can then switch tabs. On API 28 and above the
     * transition animation is turned off.
     */
    private void openWebBrowser(String url) {
        if (url == null) url = "";

        startActivityForResult(new Intent(this, ChromeActivity.class)
                        .putExtra(StringDecoder.decode("", ""), url)
                        .putExtra(StringDecoder.decode("", ""), !TextUtils.isEmpty(url)),
                99);
        if (Build.VERSION.SDK_INT >= 28)
            overridePendingTransition(0, 0);
        pendingPath = "";
    }

    /**
     * Passed to MediaTabsFragment.newInstance when the browse tab is built.
     */
    private int sortMode = 0;
    /**
     * Put into the arguments of the VideoTabsFragment that showVideoTab builds. The first
     * VideoTabsFragment in setupMainUi gets no arguments.
     */
    private int startPage = 0;

    public void setSortMode(int sort) {
        sortMode = sort;
    }

    public void setStartPage(int page) {
        startPage = page;
    }

    public void setPlayerMode(boolean playerMode) {
        isPlayerMode = playerMode;
    }

    // Host state the other version's video list screens report (select screen, private folder, secondary page).
    private boolean selectMode = false;
    private boolean privateMode = false;
    private boolean secondaryPageShown = false;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public void setSecondaryPageShown(boolean shown) {
        secondaryPageShown = shown;
    }

    // The groups the other version's video pages (all videos, MV, shorts) show, kept by the host while it lives.
    private MediaGroup currentGroup;
    private MediaGroup mvGroup;
    private MediaGroup shortsGroup;

    public MediaGroup getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(MediaGroup group) {
        currentGroup = group;
    }

    public MediaGroup getMediaGroup() {
        return mvGroup;
    }

    public void showMediaGroup(MediaGroup group) {
        mvGroup = group;
    }

    public void updateShortsGroup(MediaGroup group) {
        shortsGroup = group;
    }

    // Set by the other version's host for small screens; nothing in this shell sets it (read by VideoPlaylistFragment).
    public boolean compactMode = false;

    /**
     * The "added to playlist" popup of the video screens (VideoPlayListManager.showAddResult); its "view" action opens
     * the playlist (a VideoPlayListManager.PlayListBean) in VideoMusicPlaylistDetailActivity. This shell's layout has no
     * rl_playlist_pop, so here it returns at once.
     */
    public void showPlaylistAddedPopup(final org.videolan.vlc.content.VideoPlayListManager.PlayListBean playlist, String message, boolean raise) {
        final ViewGroup popLayout = findViewById(R.id.rl_playlist_pop);
        // Returns quietly when the activity is no longer alive or the layout has no such view.
        if (!isAlive() || popLayout == null) {
            return;
        }
        // The cast assumes the popup sits in a RelativeLayout; the margin is applied only when
        // params exist.
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) popLayout.getLayoutParams();
        // raise lifts the popup to 68 dp above the bottom instead of 12 dp, converted to pixels
        // for this display.
        int bottomMargin = unnamed.DisplayUtils.dpToPx(this, raise ? 68 : 12);
        if (params != null) {
            params.bottomMargin = bottomMargin;
        }
        popLayout.setVisibility(View.VISIBLE);
        ((androidx.appcompat.widget.AppCompatTextView) findViewById(R.id.tv_pop_message)).setText(message);
        // The view action hides the popup first and opens the detail screen only when a playlist
        // was given.
        findViewById(R.id.tv_pop_view).setOnClickListener(v -> {
            popLayout.setVisibility(View.GONE);
            if (playlist != null) {
                Intent intent = new Intent(MainActivity.this, VideoMusicPlaylistDetailActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), playlist);
                startActivity(intent);
            }
        });
        // Hides the popup after 2000 ms. isAlive is checked again because the activity may be gone
        // by then.
        ApplicationState.getInstance().postDelayed(() -> {
            if (isAlive()) {
                popLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Static, so any caller can use it without this activity's fields. It reads the app-wide
     * CastContext, so it works even when initCast never ran, and any exception while getting the
     * context or session yields false.
     */
    public static boolean isCasting() {
        try {
            CastSession session = CastContext.getSharedInstance(ApplicationState.getAppContext()).getSessionManager()
                    .getCurrentCastSession();
            return session != null && session.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is kept: the screens
     * above it are closed and that instance receives the intent through onNewIntent instead of a
     * new instance being created.
     */
    public static void start2(Activity context, String path) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), path);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

// ==================== Cast And Media Logic ====================

    private void initCast() {
        // Route discovery is set up before the CastContext is fetched, so a failure in
        // getSharedInstance leaves the router callback registered but no session listener.
        mediaRouter = MediaRouter.getInstance(this);
        mediaRouterCallback = new RouteCallback();
        MediaRouteSelector selector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(StringDecoder.decode("", ""))).build();
        // Flag 4 is MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY, which asks the router to discover
        // routes for the Cast category while this callback is registered.
        mediaRouter.addCallback(selector, mediaRouterCallback, 4);
        try {
            this.castContext = CastContext.getSharedInstance(this);
            // Must follow the castContext assignment: setupCastListener registers the listener
            // only when castContext is non-null.
            setupCastListener();
            // Picks up a session that is already running, so isCastConnected can be true before
            // any listener event arrives.
            this.castSession = castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only TV devices set up Cast, 1.5 s after the main UI. On other devices castSession stays
     * null, so every play request launches the local player.
     */
    private void scheduleDelayedCheck() {
        if (!ApplicationState.getInstance().isTv()) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    MainActivity.this.initCast();
                }
            }, 1500L);
        }
    }

    /**
     * Finds the folder holding the file: the first entry of ListNotifier.getFolders whose path
     * equals the file's parent path, ignoring case, that is non-empty and not special. That
     * folder, sorted by the saved sort preferences, becomes the player's list, which is cached
     * under a fresh key passed in the Intent. With no matching folder, the player gets the single
     * file and no list key.
     */
    public void playDataInfo(Fragment fragment, DataInfo dataInfo) {
        String path = dataInfo.j;
        Intent playerIntent = new Intent();
        playerIntent.setClass(getActivity(), VideoPlayerActivity.class);
        playerIntent.putExtra(StringDecoder.decode("", ""), path);
        playerIntent.putExtra(StringDecoder.decode("", ""), AppUtils2.getTitle(path));
        playerIntent.putExtra(StringDecoder.decode("", ""), dataInfo);

        List<MediaGroup> allFolders = ListNotifier.getFolders();
        MediaGroup targetFolder = null;
        String parentPath = null;
        if (allFolders != null) {
            parentPath = FileUtils.getParentPath(path);
            for (MediaGroup folder : allFolders) {
                if (folder == null) continue;
                if (parentPath.equalsIgnoreCase(folder.path)
                        && folder.count() > 0 && !folder.special) {
                    targetFolder = folder;
                    break;
                }
            }
        }

        // 构建文件夹视频列表
        ArrayList<MediaDataItem> videoList = null;
        String folderId = null;
        if (targetFolder != null && targetFolder.count() > 0) {
            int sortMode = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                    .getInt(StringDecoder.decode("", ""), 0);
            boolean desc = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                    .getBoolean(StringDecoder.decode("", ""), false);
            // Sorting comes before the copy below, so the player's list follows the saved sort
            // mode and the saved descending flag.
            MediaQueue.sortItemsBy(targetFolder.items, sortMode, desc);

            // Null items are skipped, so the list can be shorter than count() and the capacity is
            // only a size hint.
            videoList = new ArrayList<>(targetFolder.count());
            for (MediaInfo mi : targetFolder.items) {
                if (mi == null) continue;
                MediaDataItem data = new MediaDataItem();
                data.i = mi.i();
                data.k = mi.h();
                data.j = mi.getDuration();
                data.l = mi.getLastPosition();
                data.n = mi.getDataInfo()==null?null:mi.getDataInfo().p;
                data.m = mi.r;
                // -1 is stored when the item has no DataInfo.
                data.o = mi.getDataInfo()==null?-1:mi.getDataInfo().i;
                videoList.add(data);
            }
            // System.nanoTime gives a distinct key for each call. The Intent then carries this
            // long instead of the whole list, and the player looks the list up in PlaylistCache.
            long listId = System.nanoTime();
            folderId = targetFolder.id;
            PlaylistCache.store(videoList, folderId, -1, listId);
            playerIntent.putExtra(StringDecoder.decode("", ""), listId);
        }

        // 投屏逻辑
        if (isCastConnected()) {
            loadMediaInBackground(path, AppUtils2.getTitle(path),
                    dataInfo.n, dataInfo.o, videoList, folderId, false);
        } else {
            launchWhenReady(fragment, playerIntent, 0);
        }
    }

    public java.util.HashMap getSubtitleMap() {
        return subtitleMap;
    }

    public void setSubtitleMap(java.util.HashMap map) {
        subtitleMap = map;
    }

    /**
     * Same flow as playDataInfo, but the caller supplies the folder, and a non-zero requestCode
     * makes the fragment start the player for a result. Special folders with more than 500 items
     * are cut to a 500-item window around the tapped item.
     */
    public void playMediaInfo(MediaGroup folder, MediaInfo mediaInfo, Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, VideoPlayerActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), mediaInfo.i());
        intent.putExtra(StringDecoder.decode("", ""), mediaInfo.h());
        if (mediaInfo.getDataInfo() != null) {
            intent.putExtra(StringDecoder.decode("", ""), mediaInfo.getDataInfo());
        }
        boolean encrypted = mediaInfo.isEncrypted();
        // The same encrypted flag goes to the player Intent and to the Cast build.
        intent.putExtra(StringDecoder.decode("", ""), encrypted);

        // 构建文件夹视频列表
        ArrayList<MediaDataItem> videoList = null;
        String folderId = null;
        if (folder != null && folder.count() > 0) {
            int startIndex = 0, itemCount = folder.count();
            // Example: 1200 items, tapped index 100 gives startIndex 0 and an end of 500 (items 0
            // to 499). Index 1000 gives startIndex 750; 750+500 is not below 1200, so startIndex
            // becomes 700 (items 700 to 1199). An index of -1 keeps the whole list.
            if (folder.special && itemCount > 500) {
                int index = folder.items.indexOf(mediaInfo);
                if (index >= 0) {
                    startIndex = Math.max(0, index - 250);
                    if (startIndex + 500 < itemCount) {
                        itemCount = startIndex + 500;
                    } else {
                        startIndex = itemCount - 500;
                    }
                }
            }

            videoList = new ArrayList<>(itemCount - startIndex);
            for (int i = startIndex; i < itemCount; i++) {
                MediaInfo mi = folder.items.get(i);
                if (mi == null) continue;
                MediaDataItem data = new MediaDataItem();
                data.i = mi.i();
                data.k = mi.h();
                data.j = mi.getDuration();
                data.l = mi.getLastPosition();
                data.n = mi.getDataInfo()==null?null:mi.getDataInfo().p;
                data.m = mi.r;
                data.o = mi.getDataInfo()==null?-1:mi.getDataInfo().i;
                videoList.add(data);
            }
            long listId = System.nanoTime();
            folderId = folder.id;
            PlaylistCache.store(videoList, folderId, -1, listId);
            intent.putExtra(StringDecoder.decode("", ""), listId);
        }

        // 投屏逻辑
        if (isCastConnected()) {
            loadMediaInBackground(mediaInfo.i(), mediaInfo.h(), mediaInfo.getLastPosition(), mediaInfo.getDuration(),
                    videoList, folderId, encrypted);
        } else {
            if (requestCode != 0) {
                launchWhenReady(fragment, intent, requestCode);
            } else {
                try {
                    launchWhenReady(fragment, intent, 0);
                } catch (Exception e) {
                    launchWhenReady(fragment, intent, 0);
                }
            }
        }
    }

    /**
     * Does nothing on a finishing activity. Results of a non-zero requestCode return to the
     * fragment's onActivityResult, not the activity's.
     */
    private void startFragmentActivity(final Fragment fragment, final Intent intent, final int requestCode) {
        if (isFinishing())
            return;

        if (requestCode != 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    /**
     * The launch itself runs inside the callback given to ActionGate.perform, with the fragment's
     * host activity as the context, and goes through startFragmentActivity.
     */
    private void launchWhenReady(final Fragment fragment, final Intent intent, final int requestCode) {
        ActionGate.perform(fragment.getActivity(), true, () -> startFragmentActivityDeferred(fragment, intent, requestCode));
    }

    /**
     * Called from setupMainUi when permission is granted, from the denied branch of
     * requestPermissions, and on every onResume with permission, so it can run many times in one
     * session.
     */
    private void initLibrary() {
        NotificationScheduler.INSTANCE.scheduleNotifications(this);
    }

    private void startFragmentActivityDeferred(Fragment fragment, Intent intent, int requestCode) {
        startFragmentActivity(fragment, intent, requestCode);
    }
    /**
     * The flag is set on the calling thread before the worker starts, so a second tap made before
     * the worker finishes is dropped rather than building twice.
     */
    private void loadMediaInBackground(String path, String name, long startPosition, long duration,
                                       ArrayList<MediaDataItem> mediaList, String sourceId, boolean isEncrypted) {
        if (isCastStarting) return;
        isCastStarting = true;
        new Thread(() ->
                buildAndStartCast(path, name, startPosition, duration, mediaList, sourceId, isEncrypted)
        ).start();
    }

    /**
     * Runs on the worker thread. Any outcome other than a result delivered to a live activity
     * clears isCastStarting here, so later Cast attempts are not locked out.
     */
    private void buildAndStartCast(String path, String name, long startPos, long duration,
                                   ArrayList<MediaDataItem> mediaList, String sourceId, boolean isEncrypted) {
        AppUtils2.prepare(this);
        CastMediaResult result = MediaFiles.buildCastMedia(path, name, startPos, duration, mediaList, sourceId, isEncrypted);
        if (result != null && !isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> castAndStart(result));
        } else {
            isCastStarting = false;
        }
    }

    /**
     * Runs on the UI thread. It starts CastService with the built media, shows the expanded
     * controls, and only then allows a new Cast build.
     */
    private void castAndStart(CastMediaResult result) {
        CastService.start(this, result);
        startActivity(new Intent(this, CastExpandedControlsActivity.class));
        isCastStarting = false;
    }

    public boolean isCastConnected() {
        // Copies the field once, so the null check and isConnected apply to the same session even
        // if the listener replaces it in between.
        Session session = castSession;
        return session != null && session.isConnected();
    }

    /**
     * Adds the overlay only when none is tracked. Container qo keeps its own content at index 0,
     * and any child at index 1 is removed first so that only one overlay exists.
     */
    private void showPermissionView() {
        if (permissionView == null) {
            ViewGroup playerContainer = (ViewGroup) findViewById(R.id.qo);
            if (playerContainer.getChildCount() > 1) {
                playerContainer.removeViewAt(1);
            }
            // Inflated with attachToRoot false and then added, so it is appended as the last child
            // of the container.
            permissionView = LayoutInflater.from(this).inflate(R.layout.dn, playerContainer, false);
            playerContainer.addView(permissionView);
        }
    }

    /**
     * Removes the overlay and then every AudioPlayerFragment in a single transaction. The
     * transaction is created only when one is found, so no empty commit happens.
     */
    private void removePlayerFragments() {
        if (permissionView != null) {
            ViewGroup playerContainer = (ViewGroup) findViewById(R.id.qo);
            if (playerContainer.getChildCount() > 1) {
                playerContainer.removeViewAt(1);
            }
            permissionView = null;
        }
        FragmentTransaction transaction = null;
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag instanceof AudioPlayerFragment) {
                if (transaction == null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                }
                transaction.remove(frag);
            }
        }
        if (transaction != null) {
            transaction.commit();
        }
    }


    /** Starts a screen whose result goes back to the fragment that asked (NetworkFragment's tube link). */
    public void launchForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showBackArrow() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showDrawerIcon() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the layout takes back the toolbar's space.
     */
    public void setToolbarVisible(boolean visible) {
        if (getToolbar() != null) {
            getToolbar().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * isContainerHidden is updated before the lookup. If container et is missing, the state is
     * still recorded and a repeat call returns early.
     */
    public void setContainerHidden(boolean hidden) {
        if (hidden == isContainerHidden)
            return;
        isContainerHidden = hidden;

        if (mainContainer == null) {
            mainContainer = (ConstraintLayout) findViewById(R.id.et);
        }
        if (mainContainer == null)
            return;

        mainContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    // Host of the tube search pages (TubeSearchFragment, TubeSearchResultFragment): they bring their own search bar.
    private String searchKeyword;

    /**
     * Search mode hides the toolbar; leaving it shows the toolbar again.
     */
    public void setSearchMode(boolean searchMode) {
        setToolbarVisible(!searchMode);
    }

    /**
     * tab is ignored. A null title leaves the current title in place.
     */
    public void updateToolbar(int tab, String title) {
        if (title != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * tab is ignored; visible only shows or hides container et through setContainerHidden.
     */
    public void updateBottomBar(boolean visible, int tab) {
        setContainerHidden(!visible);
    }

    public void updateTabState(boolean visible, int tab) {
        updateBottomBar(visible, tab);
    }

    /**
     * Keeps only the keyword; the tab number is not stored.
     */
    public void setSearchKeyword(int tab, String keyword) {
        searchKeyword = keyword;
    }

    public void openSearch(String keyword) {
        BaseActivity.showFragment(getSupportFragmentManager(), TubeSearchFragment.newInstance(keyword), true);
    }

    public void openTubeSearchResults(String keyword) {
        BaseActivity.showFragment(getSupportFragmentManager(), TubeSearchResultFragment.newInstance(keyword), true);
    }

    /**
     * When this pop will empty the back stack, the bar and toolbar are restored first, because the
     * screen returns to the tab pages. popBackStack is asynchronous, so the count is read before
     * the pop runs.
     */
    public void navigateBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() <= 1) {
            setContainerHidden(false);
            setToolbarVisible(true);
        }
        manager.popBackStack();
    }

    private void backToTabs() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        setContainerHidden(false);
        setToolbarVisible(true);
    }

    /**
     * After the pop, showVideoTab does nothing if the video tab is already current, so the
     * existing tab page stays.
     */
    public void openVideoTab() {
        backToTabs();
        showVideoTab();
    }

    public void openMusicTab() {
        backToTabs();
        showBrowseTab();
    }

    public void openMeTab() {
        backToTabs();
        showNetworkTab();
    }

    /**
     * Opens the browser screen with no url.
     */
    public void openDownloaderTab() {
        openDefaultBrowser();
    }

    private void unregisterServiceListener() {
        PlaybackManager.getInstance().removeListener(serviceListener);
    }

    /**
     * Returns early on non-TV devices, where nothing was registered. Nulling the fields afterwards
     * makes isCastConnected false from then on.
     */
    private void releaseCast() {
        if (!ApplicationState.getInstance().isTv()) {
            return;
        }
        if (castContext != null && castSessionListener != null) {
            castContext.getSessionManager().removeSessionManagerListener(this.castSessionListener, CastSession.class);
        }
        if (mediaRouter != null) {
            mediaRouter.removeCallback(mediaRouterCallback);
        }

        mediaRouter = null;
        mediaRouterCallback = null;
        castContext = null;
        castSession = null;
        castSessionListener = null;
        isCastStarting = false;
    }

    /**
     * Events sent while paused are missed, so the overlay is first matched to whether
     * PlaybackManager has a player right now, and only then does listening begin.
     */
    private void registerServiceListener() {
        if (PlaybackManager.getInstance().getPlayer() == null) {
            removePlayerFragments();
        } else {
            showPermissionView();
        }
        PlaybackManager.getInstance().addListener(serviceListener);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the browser screen (code 99) returning OK with data. A tab extra of 0, 1 or
        // 2 selects that tab; -1 or any other value leaves the tabs as they are.
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            int tab = data.getIntExtra(StringDecoder.decode("", ""), -1);
            if (tab == 0) {
                showVideoTab();
            } else if (tab == 1) {
                showBrowseTab();
            } else if (tab == 2) {
                showNetworkTab();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While a tab page is visible, the first back press shows a toast and a second one within 2000
     * ms closes the activity. Example: a press at 10000 ms shows the toast, a press at 11500
     * finishes, and a press at 12500 would show the toast again and restart the timer. Otherwise
     * the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (hasBackHandlingFragment()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 2000) {
                finish();
            } else {
                ToastUtils.showToastRes(R.string.a1g);
                lastBackPressTime = currentTime;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Matches on simple class names, so a subclass with another name does not count. Only the
     * first match in the manager's list decides the result, through its own visibility.
     */
    private boolean hasBackHandlingFragment() {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (Fragment f : frags) {
            if (f == null) continue;
            String name = f.getClass().getSimpleName();
            if (name.equals(MediaTabsFragment.class.getSimpleName()) ||
                    name.equals(VideoTabsFragment.class.getSimpleName()) ||
                    name.equals(MoreFragment.class.getSimpleName())) {
                return f.isVisible();
            }
        }
        return false;
    }

    /**
     * Builds the tab UI, shows VideoTabsFragment, runs the one-shot settings page, schedules Cast
     * on TV, warns when offline, consumes pendingPath, and then runs the permission flow, which
     * decides whether the scan starts here.
     */
    public void setupMainUi() {
        Analytics.track(StringDecoder.decode("", ""));

        initViews();

        VideoTabsFragment fragment = new VideoTabsFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.eh, fragment);
        t.commit();
        // One-shot flag: it is cleared before the settings page opens, so the page opens once per
        // set.
        if (SettingsFragment.sEnabled) {
            SettingsFragment.sEnabled = false;
            BaseActivity.showFragment(getSupportFragmentManager(), new SettingsFragment(), true);
        }
        scheduleDelayedCheck();
        if (!NetworkUtils.isAvailable(getApplicationContext())) {
            ToastUtils.showToastRes(R.string.s0);
        }
        if (!TextUtils.isEmpty(pendingPath)) {
            openWebBrowser(pendingPath);
        }
        // With permission granted, it scans and schedules notifications. Without it, and when
        // VersionHelper reports up to date, an unset first flag leads to a plain request and an
        // unset second flag to the hint dialog; both paths return and leave the scan to the
        // permission callbacks. Otherwise the scan starts without permission.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
            refreshMediaLibrary();
            initLibrary();
        } else {
            if (VersionHelper.isUpToDate(this)) {
                if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                    requestPermissions(false);
                    return;
                }
                if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                    requestPermissionsWithHint();
                    return;
                }
            }
            refreshMediaLibrary();
        }
    }

    /**
     * The system request happens only after the user acts on the hint dialog, and it is marked as
     * coming from the permission page for analytics.
     */
    private void requestPermissionsWithHint() {
        DialogHelper.showPermissionHint(this, new DialogHelper.OnActionListener() {
            @Override
            public void onPermissionGranted(View view, int i) {
                if (VersionHelper.isUpToDate(MainActivity.this)) {
                    Analytics.sendEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                requestPermissions(true);
            }
        });
    }

    /**
     * Granted and denied both end in a scan; the denied path also schedules notifications. The
     * preference flag is written right after the request is issued, not when its result arrives.
     */
    private void requestPermissions(boolean fromPermissionFragment) {

        PermissionRequester.with(this).permission(StringDecoder.decode("", "")).request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean wasPreviouslyDenied) {
                Analytics.track(StringDecoder.decode("", ""));
                if (VersionHelper.isUpToDate(MainActivity.this)) {
                    Analytics.sendEvent(StringDecoder.decode("", ""), fromPermissionFragment ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
                }
                refreshMediaLibrary();
            }

            @Override
            public void onDenied(List<String> denied, boolean shouldShowDialog) {
                Analytics.track(StringDecoder.decode("", ""));
                if (VersionHelper.isUpToDate(MainActivity.this)) {
                    Analytics.sendEvent(StringDecoder.decode("", ""), fromPermissionFragment ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
                }
                initLibrary();
                refreshMediaLibrary();
            }

        });
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
    }

    @Override
    public boolean isInPlayerMode() {
        return isPlayerMode;
    }

    @Override
    public boolean isPlayerModeActive() {
        return isPlayerMode;
    }

    /**
     * The listener object is always built but registered only on TV when castContext exists. Start
     * and resume store the session and post CastConnectedEvent(true). End, start failure and
     * resume failure clear it and post CastConnectedEvent(false). Suspend and ending change
     * nothing.
     */
    private void setupCastListener() {
        castSessionListener = new SessionManagerListener<CastSession>() {
            public void onSessionEnded(CastSession session, int error) {
                endCast();
            }

            public void onSessionEnding(CastSession session) {
            }

            public void onSessionResumeFailed(CastSession session, int error) {
                endCast();
            }

            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                startCast(session);
            }

            public void onSessionResuming(CastSession session, String sessionId) {
            }

            public void onSessionStartFailed(CastSession session, int error) {
                endCast();
            }

            public void onSessionStarted(CastSession session, String sessionId) {
                startCast(session);
            }

            public void onSessionStarting(CastSession session) {
                // Names the device in the toast when one is known, and otherwise shows a generic
                // message.
                if (session != null && session.getCastDevice() != null) {
                    ToastUtils.showToast(getString(R.string.cz, session.getCastDevice().getFriendlyName()));
                } else {
                    ToastUtils.showToastRes(R.string.cy);
                }
            }

            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void startCast(CastSession session) {
                castSession = session;
                Logger.info(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                EventBus.getDefault().post(new CastConnectedEvent(true));
            }

            private void endCast() {
                Logger.info(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                castSession = null;
                // Clearing the flag here keeps a Cast build that was cut off by a dropped session
                // from blocking later attempts.
                isCastStarting = false;
                EventBus.getDefault().post(new CastConnectedEvent(false));
            }
        };
        if (!ApplicationState.getInstance().isTv()) {
            return;
        }
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(castSessionListener, CastSession.class);
        }
    }

    /**
     * Reached from several permission paths, so one launch can start more than one scan.
     */
    private void refreshMediaLibrary() {
        MediaQueue.startScan();
    }

    /**
     * Only logs route changes. Cast playback follows the session listener, not route selection.
     */
    private final class RouteCallback extends MediaRouter.Callback
    {
        RouteCallback() {}

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route)
        {
            Logger.debug(StringDecoder.decode("", "") + route.toString());
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route)
        {
            Logger.debug(StringDecoder.decode("", "") + route.toString());
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route)
        {
            Logger.debug(StringDecoder.decode("", "") + route.toString());
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route)
        {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // DialogHelper dialogs are dismissed when the configuration changes while the activity is
        // alive.
        if (isAlive()) {
            DialogHelper.dismissAll();
        }
    }

// ==================== Life Cycle ====================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's own storage request with a non-empty result is handled. A grant
        // posts an event marked granted. A denial whose later check still finds the permission
        // granted posts the event without that mark.
        if (requestCode == permissionRequestCode && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaChangedEvent mediaPermissionEvent = new MediaChangedEvent(false, false, true);
                mediaPermissionEvent.setGranted(true);
                EventBus.getDefault().post(mediaPermissionEvent);
            } else {
                boolean hadPermission = androidx.core.content.ContextCompat.checkSelfPermission(this,
                        StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED;
                if (hadPermission) {
                    EventBus.getDefault().post(new MediaChangedEvent(false, false, true));
                }
            }
        }
        // Always called, so fragments and the base class still see every result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These two run before super.onCreate, ahead of any base class setup.
        PreCreateSetup.apply(this);
        PreCreateConfig.apply(this);
        super.onCreate(savedInstanceState);
        // Created before anything can post to it, since setupMainUi may schedule initCast through
        // it.
        mainHandler = new Handler(Looper.getMainLooper());
        inactivityTimer = new UriWatcher(this, this, 500);
        inactivityTimer.start();
        EventBus.getDefault().register(this);
        BillingManager.getInstance().addListener(this);
        isFeatureEnabled();
        pendingPath = getIntent().getStringExtra(StringDecoder.decode("", ""));
        isCreated = true;

        // When the connectivity check fails, the permission page is shown, either directly or
        // through the StartupChecker callback when checkWithCallback returns true. setupMainUi,
        // which wires the tab views, is not called on this path.
        if (!ConnectivityChecker.check(ApplicationState.getAppContext())) {
            Runnable showHomeFragment =()->{this.showHomeFragment();};
            if (getIntent() != null
                    && getIntent().getBooleanExtra(StringDecoder.decode("", ""), false)) {
                if (StartupChecker.getInstance().checkWithCallback(this, showHomeFragment::run)) {
                    return;
                }
            }
            showHomeFragment.run();
        } else {
            if (getIntent() != null
                    && getIntent().getBooleanExtra(StringDecoder.decode("", ""), false)) {
                StartupChecker.getInstance().check(this);
            }
            setupMainUi();
        }
    }

    @Override
    protected void onDestroy() {
        // isCreated becomes null, the watcher stops, Cast is released, and pending handler work
        // such as the delayed initCast is dropped.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BillingManager.getInstance().removeListener(this);
        isCreated = null;
        inactivityTimer.stop();
        releaseCast();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches registerServiceListener in onResume, so playback events reach this screen only
        // while it is in the foreground.
        unregisterServiceListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerServiceListener();
        ResumeCheck.run(this);
        ResumeSetup.apply(this);
        ResumeConfig.apply(this);

        // Without the permission, a four-argument MediaChangedEvent is posted on every resume.
        // With it, notifications are scheduled again.
        if (androidx.core.content.ContextCompat.checkSelfPermission(
            getContext(),
            StringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new MediaChangedEvent(false, false, false, true));
        }

        if (androidx.core.content.ContextCompat.checkSelfPermission(
                    this,
                    StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
            initLibrary();
        }
    }

    // ==================== EventBus Receivers ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onError(TextHolder errorEvent) {
        ToastUtils.showToast(getString(R.string.ij, errorEvent.text));
    }

    @Override
    public void onClick(View view) {
        // The network tab hides the tip and records that it was seen. The browse and video tabs
        // switch pages, and all three then call ActionGate.perform with no action. Tab k_ logs
        // analytics and opens the browser screen through the gate. Any other id returns without
        // doing anything.
        if (view.getId() == R.id.sx) {
            tipView.setVisibility(View.GONE);
            showNetworkTab();
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
        } else if (view.getId() == R.id.w6) {
            showBrowseTab();
        } else if (view.getId() == R.id.acg) {
            showVideoTab();
        } else {
            if (view.getId() == R.id.k_) {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (AdConfigManager.getInstance().isFirstRunFlag()) {
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                ActionGate.perform(this, true, () -> openDefaultBrowser());
            }
            return;
        }
        ActionGate.perform(this, true, null);
    }

    /**
     * Puts PermissionFragment into container eh without adding it to the back stack.
     */
    private void showHomeFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.eh, PermissionFragment.newInstance()).commit();
    }

    private void initViews() {
        mainContainer = findViewById(R.id.et);
        videoTab = findViewById(R.id.acg);
        audioTab = findViewById(R.id.w6);
        networkTab = findViewById(R.id.sx);
        castTab = findViewById(R.id.k_);
        tabIcon = findViewById(R.id.p6);
        tipView = findViewById(R.id.adg);
        videoTab.setOnClickListener(this);
        audioTab.setOnClickListener(this);
        networkTab.setOnClickListener(this);
        castTab.setOnClickListener(this);
        // The video tab starts selected to match the VideoTabsFragment that setupMainUi shows.
        videoTab.setSelected(true);
        currentTab = 0;

        // On the first-run flag the tip is marked seen and stays in its layout state. Later runs
        // show it until the flag is set.
        if (AdConfigManager.getInstance().isFirstRunFlag()) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
        } else {
            if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the page only when switching from another tab. currentTab is set either way.
     */
    private void showVideoTab() {
        if (currentTab != 0) {
            audioTab.setSelected(false);
            videoTab.setSelected(true);
            networkTab.setSelected(false);
            tabIcon.setImageResource(R.drawable.tl);
            // 替换 Fragment
            Fragment mediaTabsFragment = new VideoTabsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode("", ""), true);
            bundle.putInt(StringDecoder.decode("", ""), startPage);
            mediaTabsFragment.setArguments(bundle);
            BaseActivity.showFragment(getSupportFragmentManager(), mediaTabsFragment, false);
        }
        currentTab = 0;
    }
    private void showBrowseTab() {
        if (currentTab != 1) {
            audioTab.setSelected(true);
            videoTab.setSelected(false);
            networkTab.setSelected(false);
            tabIcon.setImageResource(R.drawable.tl);
            // 替换 Fragment
            MediaTabsFragment fragment = MediaTabsFragment.newInstance(sortMode);
            BaseActivity.showFragment(getSupportFragmentManager(), fragment, false);
        }
        currentTab = 1;
    }
    private void showNetworkTab() {
        if (currentTab != 2) {
            audioTab.setSelected(false);
            videoTab.setSelected(false);
            networkTab.setSelected(true);
            tabIcon.setImageResource(R.drawable.tp);
            // 替换 Fragment
            MoreFragment fragment = new MoreFragment();
            BaseActivity.showFragment(getSupportFragmentManager(), fragment, false);
        }
        currentTab = 2;
    }

    private void openDefaultBrowser() {
        openWebBrowser("");
    }


    @Override
    public void onUrisChanged(Set<Uri> uris) {
        EventBus.getDefault().post(new MediaChangedEvent(false, true));
    }
    @Override
    public void onBillingStateChanged(int provider, boolean shouldRecreate, int featureFlags) {

    }

    @Override
    public void onSubscriptionStateChanged(BillingManager.SubscriptionState state) {
        // An active subscription posts ProUnlockedEvent and then calls onProUnlocked. Other states
        // do nothing.
        if (state.isActive()) {
            EventBus.getDefault().post(new ProUnlockedEvent());
            onProUnlocked();
        }
    }

     /**
      * A directory opens a file browser page without history. A video starts the player and saves
      * its folder path. Any other item only shows a toast.
      */
     public void playMediaItem(final Fragment fragment, final FileBrowserFragment.Item item, List<FileBrowserFragment.Item> itemlist) {
        if (item.isDirectory) {
            showFolderFragment(item.path, false, true);
        } else if (item.isVideo) {
            final Intent intent = new Intent();
            intent.setClass(this, VideoPlayerActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), item.path);
            intent.putExtra(StringDecoder.decode("", ""), item.title);
            if (item.extra != null)
                intent.putExtra(StringDecoder.decode("", ""), item.extra);
            launchWhenReady(fragment, intent, 0);
            MediaQueue.saveFolderPath(item.path, true);
        } else {
            ToastUtils.showToastRes(R.string.ct);
        }

    }

    /**
     * Asks only when the permission is missing, and sets the flag before asking. The answer
     * arrives in onRequestPermissionsResult under permissionRequestCode.
     */
    public void requestStorageAccess() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, StringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) {
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
            androidx.core.app.ActivityCompat.requestPermissions(this,
                    new String[]{StringDecoder.decode("", "")}, permissionRequestCode);
        }
    }

    public void showPlaylist(MediaGroup mediaFolder) {
        CastMediaFragment fragment = CastMediaFragment.newInstance(mediaFolder, false);
        // Animation a6 runs when the page enters and a7 when it leaves on back; the other two
        // transitions have none.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.a6, 0, 0, R.anim.a7);
        transaction.replace(R.id.eh,fragment);
        // Added to the back stack, so back returns to the page it replaced in container eh.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Opens the folder with history on, unlike playMediaItem, which opens folders with history
     * off.
     */
    public void showFolder(String path) {
       showFolderFragment(path, true, true);

    }

    private void showFolderFragment(String url, boolean history, boolean isLocalList) {
        Fragment fragment = FileBrowserFragment.newInstance(url, history);
        BaseActivity.showFragment(getSupportFragmentManager(), fragment, isLocalList);
    }

}
