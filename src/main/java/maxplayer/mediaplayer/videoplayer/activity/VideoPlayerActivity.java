/*
 * Hosts video playback. onCreate sends an incoming request to the downloader, to the app-open ad
 * screen, to an overlay-permission request, or straight to initPlayback. initPlayback runs once
 * and builds the starting state in stages: it begins with the background player, lets a
 * replay-cache entry override that, reads the intent only when no path was found, and finally
 * applies any saved position and index before startPlayback creates the VideoPlayerPage. The
 * resumed and initialized flags gate resumePlayback and suspendPlayback, so the page is started by
 * whichever of onResume or initialization happens last. When ApplicationState.isTv() is true,
 * onPlayerAttached binds the route button and session listener, and a started session leads
 * syncCastSession to build a cast payload on a worker thread and hand playback to CastService.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.DataInfo;
import androidx.media.MediaDataInfo;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.exoplayer2.bean.VideoResolutionData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.videolan.vlc.cast.CastExpandedControlsActivity;
import org.videolan.vlc.cast.CastService;

import unnamed.ActivityInit;
import unnamed.AdDisplay;
import unnamed.AdOverlayView;
import unnamed.AdPolicy;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.AppUtils2;
import unnamed.ApplicationState;
import unnamed.AutoHideController;
import unnamed.BaseActivity;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import unnamed.CastMediaResult;
import unnamed.CastSetup;
import unnamed.ConnectivityChecker;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import unnamed.FeatureFlags;
import unnamed.FileUtils;
import unnamed.InterstitialManager;
import unnamed.IntervalConfig;
import unnamed.ItemCallback;
import unnamed.LifecycleHelper;
import unnamed.LyricsSource;
import unnamed.MediaInfoDatabase;
import unnamed.MediaFiles;
import unnamed.MediaSessionManager;
import unnamed.NameHolder;
import unnamed.PermissionUtils;
import unnamed.PlaybackManager;
import unnamed.PlaybackPlayer;
import unnamed.PlayerHost;
import com.google.android.gms.cast.framework.CastContext;
import unnamed.PlayerReplayCache;
import unnamed.PlayerViewUtils;
import unnamed.PlaylistCache;
import unnamed.PlaylistEntry;
import unnamed.PreCreateHook;
import unnamed.PreCreateTracker;
import unnamed.PreferencesProvider;
import unnamed.ResumeHook;
import unnamed.ResumeTracker;
import unnamed.RouteButtonHelper;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import unnamed.SharedPrefs;
import unnamed.StringCleaner;
import unnamed.StringDecoder;
import unnamed.TimestampedFlag;
import unnamed.ToastUtils;
import unnamed.VersionHelper;
import unnamed.VideoPlayerPage;

/**
 * 视频播放页面：解析播放请求、创建播放页 {@link VideoPlayerPage}，
 * 并管理其生命周期以及投屏会话。
 */
public class VideoPlayerActivity extends BaseActivity implements PlayerHost, ItemCallback<AdOverlayView>, LifecycleHelper.Listener, RouteButtonHelper.Listener {

    /**
     * Each key and action here is decoded by StringDecoder when the class loads. EXTRA_* keys are
     * mostly read from the launching intent, STATE_* keys from the restored instance-state bundle,
     * and PREF_* keys from default shared preferences.
     */
    public static final String SCREEN_NAME = StringDecoder.decode("", "");

    public static final String PLAY_DOWNLOADED_FILE_ACTION = StringDecoder.decode("", "");

    /**
     * EXTRA_URI and EXTRA_PATH are also the keys of the map that parseIntentParams returns,
     * whatever form the intent took.
     */
    public static final String EXTRA_URI = StringDecoder.decode("", "");

    public static final String EXTRA_PATH = StringDecoder.decode("", "");

    public static final String EXTRA_TITLE = StringDecoder.decode("", "");

    public static final String EXTRA_HEADERS = StringDecoder.decode("", "");

    /**
     * initPlayback restores from saved state only if this key is present. STATE_INDEX then takes
     * effect only when it falls inside the playlist.
     */
    public static final String STATE_POSITION = StringDecoder.decode("", "");

    public static final String STATE_INDEX = StringDecoder.decode("", "");

    public static final String STATE_BACKGROUND_ACTIVE = StringDecoder.decode("", "");

    /**
     * startPlayback compares this stored value, read with default 0, against the current process
     * id. This decides whether PREF_PENDING_URL is kept.
     */
    public static final String PREF_PLAYER_PID = StringDecoder.decode("", "");

    public static final String PREF_PENDING_URL = StringDecoder.decode("", "");

    public static final String EXTRA_FILE_PATH = StringDecoder.decode("", "");

    public static final String EXTRA_FILE_TITLE = StringDecoder.decode("", "");

    public static final String EXTRA_DATA_INFO = StringDecoder.decode("", "");

    public static final String PLAYLIST_ID_TAG = StringDecoder.decode("", "");

    public static final String SUBTITLE_PATH_TAG = StringDecoder.decode("", "");

    public static final String EXTRA_FROM_BACKGROUND_PLAYER = StringDecoder.decode("", "");

    public static final String EXTRA_POST_SWITCH_EVENT = StringDecoder.decode("", "");

    public static final String EXTRA_FROM_REPLAY_CACHE = StringDecoder.decode("", "");

    public static final String EXTRA_RESOLUTION_DATA = StringDecoder.decode("", "");

    public static final String ANALYTICS_EVENT_PLAYER_SESSION_ENDED = StringDecoder.decode("", "");

    public static final String EXTRA_COVER_URL = StringDecoder.decode("", "");

    public static final String EXTRA_PLAYLIST_ID = StringDecoder.decode("", "");

    public static final String EXTRA_PRIVATE_MODE = StringDecoder.decode("", "");

    public static final String EXTRA_DIRECT_PATH = StringDecoder.decode("", "");

    /**
     * Created by initCastButton only after playerReady is set and it stays null otherwise, so
     * onPlayerAttached checks it before use.
     */
    private RouteButtonHelper castButton;

    private CastContext castContext;

    /**
     * Filled from the session manager when the button is bound, and replaced by the session
     * listener when a session starts or resumes. syncCastSession and getCastDeviceName read it.
     */
    private CastSession castSession;

    private SessionManagerListener<CastSession> sessionListener;

    /**
     * Registered on the session's RemoteMediaClient. syncCastSession replaces it when its weak
     * references no longer match, and onStatusUpdated sets it to null after removing itself.
     */
    private PlayerEventListener playerEventListener;

    /**
     * Holds the bundle given to initCastButton until onPlayerAttached sets playerReady and retries
     * the binding with it.
     */
    private Bundle pendingSavedState;

    private LifecycleHelper lifecycleHelper;

    /**
     * Built by startPlayback. suspendPlayback may release it and set it to null; after that,
     * releasePlayer finishes the activity instead of resuming a page.
     */
    private VideoPlayerPage playerManager;

    /**
     * True between resumePlayback and suspendPlayback. initPlayback checks it so it can start the
     * page at once if onResume already ran.
     */
    private boolean resumed;

    public boolean stopped;

    public boolean inPictureInPicture;

    public ActivityResultLauncher<Intent> activityResultLauncher;

    private Bundle savedInstanceState;

    private boolean receiverRegistered;

    /**
     * parseIntentParams sets this to 2 for external requests and 3 for a direct path. initPlayback
     * may overwrite it from the background player, the replay cache or a byte extra.
     */
    public byte mediaType;

    private boolean openedFromShortcut;

    public boolean isPrivateMode;

    private boolean hasOverlayPermission;

    /**
     * isMediaIntent fills this when an external request points at a downloadable URL. A non-empty
     * value makes onCreate hand off to StartDownloaderActivity and finish.
     */
    private String pendingMediaUri;

    private boolean initialized;

    /**
     * True for requests parsed as external, or carried over from background or replay state. It
     * reaches startPlayback as the isLocalPlayback argument and selects which analytics calls
     * initPlayback and onStart make.
     */
    private boolean isExternalIntent;

    /**
     * Posted with a delay by initPlayback and cancelled in onDestroy.
     */
    private final Runnable stopIfIdleTask;

    /**
     * Finishes the activity when its local broadcast arrives. It is registered in initPlayback and
     * unregistered in onDestroy only while receiverRegistered is set.
     */
    private BroadcastReceiver finishReceiver;

    /**
     * Set in onStop and cleared in onResume. While it is set, a cast handoff starts CastService
     * without opening the controls screen, and the remote status listener shows nothing.
     */
    private boolean stoppedInBackground;

    /**
     * Cache for parseIntentParams, so repeated calls return the same map and set isExternalIntent
     * and mediaType once. onDestroy clears it.
     */
    private Map<String, Object> intentParams;

    /**
     * Sum of milliseconds measured between markBackgroundStart and markBackgroundEnd. It is reset
     * when suspendPlayback sees the activity finishing, and in onDestroy for an initialized
     * activity.
     */
    private int totalBackgroundMillis;

    /**
     * -1 means no start time is recorded. markBackgroundStart only replaces -1, so a second call
     * keeps the earlier start.
     */
    private long backgroundStartMillis;

    private final boolean isTv;

    private boolean castAttached;

    /**
     * Set by onPlayerAttached. initCastButton and attachSessionListener do nothing until it is
     * true.
     */
    private boolean playerReady;

    private boolean routeButtonBound;

    /**
     * The last value passed to setFullscreenState. Null means nothing has been passed yet, so the
     * first call is forwarded to the page.
     */
    private Boolean lastFullscreenState;

    /**
     * Defaults are assigned here. A backgroundStartMillis of -1 is the no-start marker used by
     * markBackgroundStart and markBackgroundEnd.
     */
    public VideoPlayerActivity() {
        this.mediaType = 0;
        this.openedFromShortcut = false;
        this.isPrivateMode = false;
        this.hasOverlayPermission = false;
        this.pendingMediaUri = "";
        this.initialized = false;
        this.isExternalIntent = false;
        this.stopIfIdleTask = new Runnable() {
            @Override
            public void run() {
                // The check runs when the task fires rather than when it is posted, so an ad that
                // appeared during the delay suppresses the interstitial.
                if (!AdDisplay.isShowing()) {
                    InterstitialManager.getInstance().showIfReady();
                }
            }
        };
        this.finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VideoPlayerActivity.this.finish();
            }
        };
        this.stoppedInBackground = false;
        this.intentParams = null;
        this.totalBackgroundMillis = 0;
        this.backgroundStartMillis = -1L;
        this.isTv = false;
        this.castAttached = false;
        this.playerReady = false;
        this.routeButtonBound = false;
        this.lastFullscreenState = null;
    }

    // 释放投屏会话监听器
    private void detachSessionListener() {
        // The session listener is removed whenever a cast context exists. The remote-client
        // listener is removed, and the field cleared, only when a session is also held.
        if (this.castContext != null) {
            this.castContext.getSessionManager().removeSessionManagerListener(this.sessionListener, CastSession.class);
        }
        if (this.playerEventListener != null) {
            if (this.castSession != null) {
                RemoteMediaClient settingsOwner = this.castSession.getRemoteMediaClient();
                if (settingsOwner != null) {
                    settingsOwner.removeListener(this.playerEventListener);
                }
                this.playerEventListener = null;
            }
        }
    }

    // 初始化投屏按钮
    private void initCastButton(Bundle savedInstanceState) {
        // Cast binding happens only when ApplicationState.isTv() is true. The bundle is stored
        // before the readiness check so that onPlayerAttached can call back here with it.
        if (!ApplicationState.getInstance().isTv()) {
            return;
        }
        // 保存传入的Bundle对象，在就绪后再使用。
        this.pendingSavedState = savedInstanceState;
        if (this.playerReady == false) {
            return;
        }
        // If the shared CastContext cannot be obtained, the exception is printed, resetTvFlag is
        // called and the route button stays unbound.
        try {
            this.createSessionListener();
            this.castContext = CastContext.getSharedInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationState.getInstance().resetTvFlag();
            return;
        }
        // This can be null when nothing is connected; the session listener fills it later on start
        // or resume.
        this.castSession = this.castContext.getSessionManager().getCurrentCastSession();
        this.castButton = new RouteButtonHelper((MediaRouteButton) this.findViewById(maxplayer.mediaplayer.videoplayer.R.id.t1), this);
        this.castButton.attach(this);
        // routeButtonBound stops onPlayerAttached from binding the button a second time.
        this.routeButtonBound = true;
    }

    // 添加会话监听器
    private void attachSessionListener() {
        if (!ApplicationState.getInstance().isTv()) {
            return;
        }
        if (this.playerReady == false) {
            return;
        }
        // Relies on initCastButton having created castContext and sessionListener.
        // onPlayerAttached calls this only while resumed.
        this.castContext.getSessionManager().addSessionManagerListener(this.sessionListener, CastSession.class);
    }

    private void onPlaybackPrepared() {
    }

    private void onPlaybackReleased() {
    }

    // 获取已连接的投屏设备名称
    private String getCastDeviceName() {
        // Returns null when no session is connected or the session has no device. The disconnect
        // toast uses the result.
        return this.isCastSessionConnected() && this.castSession.getCastDevice() != null ? this.castSession.getCastDevice().getFriendlyName() : null;
    }

    /**
     * Builds the VideoPlayerPage and applies restored options. initPlayback passes its values by
     * position: isLocalPlayback gets isExternalIntent, enableTimer gets backgroundActive,
     * hideOverlay gets shuffle, fadeDuration gets speed, effectiveAbEnd gets screenMode, enableAB
     * gets fromReplayCache, startIndex and endIndex get abStart and abEnd, showSettings gets
     * paused, and showGestures gets ended.
     */
    private void startPlayback(AutoHideController autoHideController, String videoPath, String subject, boolean downloaded, ArrayList<MediaDataItem> mediaDataItems, String folderPath, int currentIndex, int startTime, MediaDataInfo currentFolder, int nextIndex, boolean isLocalPlayback, boolean enableTimer,
            boolean hideOverlay, float fadeDuration, int effectiveAbEnd, HashMap<String, String> requestProperties, boolean enableAB, int startIndex, int endIndex, boolean showSettings, boolean showGestures) {
        // A pending URL in preferences is consumed once. It is kept only when the stored
        // PREF_PLAYER_PID differs from this process id, and then its database field is set to 1
        // asynchronously. The key is removed either way, so a value written by the same process is
        // discarded.
        String recoveryUrl = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getString(PREF_PENDING_URL, null);
        if (recoveryUrl != null) {
            String pendingUrl = null;
            // 仅当记录来自其他进程时才沿用该地址
            if (android.os.Process.myPid() != PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getInt(PREF_PLAYER_PID, 0)) {
                new MediaInfoDatabase(this).setMediaFieldAsync(recoveryUrl, 1);
                pendingUrl = recoveryUrl;
            }
            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().remove(PREF_PENDING_URL).apply();
            recoveryUrl = pendingUrl;
        }
        // The chain ends in playVideo(videoPath), after title, playlist, start position, media
        // info, pending URL and extras are set. Orientation comes from a preference read with
        // default 0.
        playerManager = new VideoPlayerPage(this, autoHideController).setTitle(subject).setAudioOnly(isLocalPlayback).setCastable(true).setOrientation2(PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).getInt(StringDecoder.decode(
                "", ""), 0)).setStartPosition(startTime).setPlaylist(folderPath, mediaDataItems, currentIndex).setPlayerMode(nextIndex).setMediaInfo(currentFolder).setPendingUrl(recoveryUrl).setExtras(
                requestProperties).setPlaylistMode(openedFromShortcut).playVideo(videoPath);
        final VideoResolutionData videoResData = getIntent().getParcelableExtra(EXTRA_RESOLUTION_DATA);
        // hideAudio starts true, so resolution data hides the audio button whatever its count.
        // Without resolution data, showSettings decides. Example: no resolution data, showSettings
        // false and enableTimer true give audioOnly true.
        boolean hideAudio = true;
        if (videoResData != null) {
            // The resolution button is added only when there is more than one resolution.
            if (videoResData.getCount() > 1) {
                PlayerViewUtils.setupResolutionButton(this, playerManager, videoResData);
            }
        } else {
            hideAudio = showSettings;
        }
        String mediaCoverUrl = getIntent().getStringExtra(EXTRA_COVER_URL);
        if (mediaCoverUrl != null) {
            playerManager.showThumbnail(mediaCoverUrl);
        }
        boolean audioOnly = false;
        if (hideAudio) {
            playerManager.hideAudioButton();
        } else {
            audioOnly = enableTimer;
        }
        // A/B repeat needs a start below the end. The -1/-1 defaults from initPlayback skip it.
        if (startIndex < endIndex) {
            playerManager.setupAbRepeat(startIndex, endIndex);
        }
        if (audioOnly != false) {
            playerManager.showAudioOnlyMode();
        }
        // Screen mode, overlay hiding, speed and mute are applied only for replay-cache restores
        // or audio-only mode. setSpeed is skipped for exactly 1.0.
        if (enableAB != false || audioOnly != false) {
            playerManager.setScreenMode(effectiveAbEnd);
            if (hideOverlay != false) {
                playerManager.hideOverlay();
            }
            if (fadeDuration != 1.0F) {
                playerManager.setSpeed(fadeDuration);
            }
            if (showGestures != false) {
                playerManager.mute();
            }
        }
        // Runs after every toggle above, and is followed by the tutorial overlay.
        playerManager.updateControlsVisibility();
        PlayerViewUtils.showTutorialOverlay(this, playerManager);
    }

    // 判断投屏设备是否已连接
    private boolean isCastSessionConnected() {
        return this.castSession != null && this.castSession.isConnected();
    }

    // 判断当前是否为媒体播放Intent
    private boolean isMediaIntent() {
        // Returns true for any of the three decoded actions, even when no media is found. The
        // parsing here also caches intentParams and sets isExternalIntent and mediaType. For
        // external requests, a downloadable path takes priority over a downloadable URI for
        // pendingMediaUri.
        Intent intent = this.getIntent();
        if (null != intent) {
            String action = intent.getAction();
            if (StringDecoder.decode("", "").equals(action) || StringDecoder.decode("", "").equals(action) || StringDecoder.decode("", "").equals(
                    action)) {
                // 解析意图中的参数。
                Map<String, Object> params = this.parseIntentParams(intent);
                if (this.isExternalIntent != false) {
                    VersionHelper.readVersionCode(this);
                    String filePath = (String) params.get(EXTRA_PATH);
                    Uri uri = (Uri) params.get(EXTRA_URI);
                    if (!TextUtils.isEmpty(filePath) && MediaFiles.isDownloadableUrl(filePath)) {
                        this.pendingMediaUri = filePath;
                    } else if (uri != null && MediaFiles.isDownloadableUrl(uri.toString())) {
                        this.pendingMediaUri = uri.toString();
                    }
                }
                return true;
            }
        }
        return false;
    }

    // 处理投屏成功后的回调
    private void openCastControls(CastMediaResult payload) {
        // Playback moves to CastService. The expanded controls open only if the activity has not
        // been stopped, and the activity finishes in both cases.
        CastService.start(this, payload);
        if (!this.stoppedInBackground) {
            this.startActivity(new Intent(this, CastExpandedControlsActivity.class));
        }
        this.finish();
    }

    private void resolveCastMedia(LyricsSource subtitleManager) {
        // Runs on the worker thread started by syncCastSession. A null payload leaves local
        // playback running, and the UI step is skipped if the activity is finishing or destroyed
        // once the payload is ready.
        CastSetup.prepare(this);
        final CastMediaResult payload = this.playerManager.buildCastPayload(subtitleManager);
        if (payload == null) {
            return;
        }
        if (!this.isFinishing() && !this.isDestroyed()) {
            // 在UI线程中开启投屏控制。
            this.runOnUiThread(new Runnable() {
                public void run() {
                    VideoPlayerActivity.this.openCastControls(payload);
                }
            });
        }
    }

    /**
     * Result callback of activityResultLauncher. The page's refreshRequested flag is set only when
     * overlays can now be drawn and a page exists.
     */
    private void onOverlayPermissionResult(ActivityResult result) {
        // 已获得悬浮窗权限时，标记播放页需要刷新。
        if (Settings.canDrawOverlays(this)) {
            if (this.playerManager != null) {
                this.playerManager.refreshRequested = true;
            }
        }
    }

    /**
     * Checks in order: a direct-path extra (mediaType 3, not external, a one-entry map), then the
     * downloaded-file action (mediaType 2, external, URI and path), then
     * PermissionUtils.parseExternalIntent (mediaType 2 and external when non-null). Anything else,
     * or a null intent, gives an empty map. The direct-path and empty results are immutable, so
     * callers must not modify them.
     */
    private Map<String, Object> parseIntentParams(Intent intent) {
        // 已解析过则直接返回缓存。
        if (this.intentParams != null) {
            return this.intentParams;
        }
        Map<String, Object> params;
        if (null != intent) {
            String directPath = null;
            // An exception while reading the extra is printed and treated as no direct path.
            try {
                directPath = intent.getStringExtra(EXTRA_DIRECT_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (directPath != null) {
                this.isExternalIntent = false;
                this.mediaType = 3;
                params = Collections.singletonMap(EXTRA_PATH, directPath);
            } else if (PLAY_DOWNLOADED_FILE_ACTION.equals(intent.getAction())) {
                this.isExternalIntent = true;
                Map<String, Object> map = new HashMap<>();
                this.mediaType = 2;
                map.put(EXTRA_URI, intent.getParcelableExtra(EXTRA_URI));
                map.put(EXTRA_PATH, intent.getStringExtra(EXTRA_PATH));
                this.intentParams = map;
                return map;
            } else {
                params = PermissionUtils.parseExternalIntent(ApplicationState.getAppContext(), intent);
                if (params != null) {
                    this.isExternalIntent = true;
                    this.mediaType = 2;
                } else {
                    // 不是外部播放Intent
                    params = Collections.emptyMap();
                }
            }
        } else {
            params = Collections.emptyMap();
        }
        this.intentParams = params;
        return params;
    }

    // 同步投屏状态
    private void syncCastSession() {
        // Does nothing unless both a session and a page exist, and the session has a remote
        // client.
        if (this.castSession != null && this.playerManager != null) {
            RemoteMediaClient settingsOwner = this.castSession.getRemoteMediaClient();
            if (settingsOwner == null) {
                return;
            }
            // 监听器失效或绑定的对象已变化时，重新注册监听器。
            if (this.playerEventListener == null || this.playerEventListener.activityRef.get() == null
                    || settingsOwner != this.playerEventListener.settingsRef.get()) {
                // The old listener's activity reference is cleared first. If that stale listener
                // stays registered on a previous client, it then returns early in onStatusUpdated.
                if (this.playerEventListener != null) {
                    this.playerEventListener.activityRef.clear();
                }
                settingsOwner.addListener(this.playerEventListener = new PlayerEventListener(this, settingsOwner));
            }
            // The subtitle source is read on the calling thread before the worker starts.
            final LyricsSource subtitleManager = this.playerManager.subtitleManager;
            // 在后台线程中准备投屏数据。
            new Thread(new Runnable() {
                public void run() {
                    VideoPlayerActivity.this.resolveCastMedia(subtitleManager);
                }
            }).start();
        }
    }

    // 初始化播放
    private void initPlayback() {
        // Runs once, whichever of onCreate or onActivityResult reaches it first. The flag is set
        // before anything else, so a call that finishes the activity early still counts as
        // initialized.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        ActivityInit.apply(this);
        setKeepScreenOn(true);
        // When this is true, the path, playlist, position and modes are taken over from
        // PlaybackManager's current player instead of from the intent.
        boolean fromBackgroundPlayer = getIntent() != null && getIntent().getBooleanExtra(EXTRA_FROM_BACKGROUND_PLAYER, false);
        this.openedFromShortcut = getIntent() != null && getIntent().getBooleanExtra(StringDecoder.decode("", ""), false);
        MediaDataInfo currentFolder;
        int internalIndex;
        boolean hasPlayer;
        float speed;
        int abStart;
        int abEnd;
        int screenMode;
        String name;
        ArrayList<MediaDataItem> mediaDataItems;
        String folderTag;
        boolean shuffle;
        int currentIndex;
        int startTime;
        String mediaPath;
        // 从后台播放切换回来时，沿用后台播放的状态。
        if (fromBackgroundPlayer) {
            mediaPath = PlaybackManager.getInstance().getCurrentPath();
            name = PlaybackManager.getInstance().getTitle();
            mediaDataItems = PlaybackManager.getInstance().getPlaylist();
            folderTag = PlaybackManager.getInstance().getPlaylistName();
            // Entries whose absolute path no longer exists are dropped first. If nothing is left,
            // the background player is stopped, the ct string is shown and the activity finishes
            // before any page is built.
            if (mediaDataItems != null) {
                this.removeInvalidItems(mediaDataItems);
                if (mediaDataItems.isEmpty()) {
                    if (PlaybackManager.getInstance().hasPlayer()) {
                        PlaybackManager.getInstance().stop(this, true);
                    }
                    ToastUtils.showToastRes(maxplayer.mediaplayer.videoplayer.R.string.ct);
                    this.finish();
                    return;
                }
                // currentIndex counts items until one whose i field equals mediaPath, ignoring
                // case. Example: three items with a match at the second give 1. With no match the
                // count reaches 3, equal to the size, and the first item is used instead.
                currentIndex = 0;
                // 查找当前播放的媒体文件位置。
                for (MediaDataItem item : mediaDataItems) {
                    if (mediaPath.equalsIgnoreCase(item.i)) {
                        break;
                    }
                    ++currentIndex;
                }
                // 当前媒体文件不在播放列表中时，改为播放第一项。
                if (currentIndex == mediaDataItems.size()) {
                    mediaPath = mediaDataItems.get(0).i;
                    name = mediaDataItems.get(0).k;
                    currentIndex = 0;
                }
            } else {
                currentIndex = 0;
            }
            // The position is read from the background player before initPlayback stops it further
            // down. hasPlayer also suppresses the resume prompt later.
            PlaybackPlayer player = PlaybackManager.getInstance().getPlayer();
            if (player != null) {
                startTime = (int) player.getCurrentPosition();
                hasPlayer = true;
            } else {
                startTime = 0;
                hasPlayer = false;
            }
            this.mediaType = PlaybackManager.getInstance().getFlags();
            this.isExternalIntent = PlaybackManager.getInstance().isStream();
            shuffle = PlaybackManager.getInstance().isLooping();
            screenMode = PlaybackManager.getInstance().getRepeatMode();
            this.isPrivateMode = PlaybackManager.getInstance().isVideo();
            speed = PlaybackManager.getInstance().getSpeed();
            abStart = PlaybackManager.getInstance().getAbRepeatStart();
            abEnd = PlaybackManager.getInstance().getAbRepeatEnd();
            MediaDataItem currentItem = PlaybackManager.getInstance().getCurrentItem();
            if (currentItem != null) {
                currentFolder = currentItem.n;
                internalIndex = currentItem.o;
            } else {
                currentFolder = null;
                internalIndex = -1;
            }
            // The NameHolder event is posted only when the intent asks for it.
            if (getIntent().getBooleanExtra(EXTRA_POST_SWITCH_EVENT, false)) {
                EventBus.getDefault().post(new NameHolder());
            }
        } else {
            // Fresh-start defaults. The -1 values for screen mode, A/B bounds and internal index
            // are the markers that startPlayback and the later checks test against.
            mediaPath = null;
            currentFolder = null;
            internalIndex = -1;
            speed = 1.0f;
            name = null;
            mediaDataItems = null;
            folderTag = null;
            startTime = 0;
            currentIndex = 0;
            shuffle = false;
            screenMode = -1;
            abStart = -1;
            abEnd = -1;
            hasPlayer = false;
        }
        boolean ended;
        boolean paused;
        boolean fromReplayCache;
        HashMap<String, String> extras;
        PlaylistEntry playlistEntry;
        // 从重放缓存中恢复上一次的播放状态。
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_FROM_REPLAY_CACHE, false)
                && (playlistEntry = PlayerReplayCache.getInstance().getEntry()) != null) {
            PlayerReplayCache.getInstance().clear();
            mediaPath = playlistEntry.uri;
            name = playlistEntry.title;
            this.mediaType = playlistEntry.mode;
            mediaDataItems = playlistEntry.items;
            folderTag = playlistEntry.tag;
            currentIndex = playlistEntry.position;
            startTime = playlistEntry.index;
            this.isExternalIntent = playlistEntry.loop;
            shuffle = playlistEntry.shuffle;
            screenMode = playlistEntry.level;
            ended = playlistEntry.ended;
            speed = playlistEntry.speed;
            paused = playlistEntry.paused;
            extras = playlistEntry.extras;
            currentFolder = playlistEntry.info;
            this.isPrivateMode = playlistEntry.muted;
            abStart = playlistEntry.startIndex;
            abEnd = playlistEntry.endIndex;
            MediaDataItem currentMediaDataItem = playlistEntry.getCurrentItem();
            if (currentMediaDataItem != null) {
                currentFolder = currentMediaDataItem.n;
                internalIndex = currentMediaDataItem.o;
            }
            fromReplayCache = true;
        } else {
            extras = null;
            paused = false;
            ended = false;
            fromReplayCache = false;
        }
        MediaDataInfo resolvedInfo;
        // 播放路径为空时，从Intent中解析参数。
        if (mediaPath == null) {
            Map<String, Object> params = this.parseIntentParams(this.getIntent());
            mediaPath = (String) params.get(EXTRA_PATH);
            Uri mediaUri = (Uri) params.get(EXTRA_URI);
            if (this.getIntent() != null) {
                this.isPrivateMode = this.getIntent().getBooleanExtra(EXTRA_PRIVATE_MODE, false);
            }
            // Neither a path nor a URI came from parseIntentParams, so the explicit file-path,
            // title, byte and playlist-id extras are used; -1 is the playlist id when absent.
            if (mediaPath == null && mediaUri == null) {
                mediaPath = this.getIntent() == null ? null : this.getIntent().getStringExtra(EXTRA_FILE_PATH);
                name = this.getIntent() == null ? null : this.getIntent().getStringExtra(EXTRA_FILE_TITLE);
                if (this.getIntent() != null) {
                    this.mediaType = this.getIntent().getByteExtra(StringDecoder.decode("", ""), (byte) 0);
                }
                long playlistId = -1L;
                if (this.getIntent() != null) {
                    playlistId = this.getIntent().getLongExtra(EXTRA_PLAYLIST_ID, -1L);
                }
                mediaDataItems = PlaylistCache.getPlaylist(playlistId);
                folderTag = PlaylistCache.getPlaylistTitle(playlistId);
                // Without a path the activity finishes and shows the zo string, before any page or
                // receiver is set up.
                if (mediaPath == null) {
                    this.finish();
                    ToastUtils.showToastRes(maxplayer.mediaplayer.videoplayer.R.string.zo);
                    return;
                }
                if (this.getIntent() != null) {
                    DataInfo dataInfo = this.getIntent().getParcelableExtra(EXTRA_DATA_INFO);
                    if (dataInfo != null) {
                        // A stored position is used only when it is positive and more than 100
                        // below the o value. Example: n 5000 with o 60000 resumes at 5000; n 59950
                        // fails 59950 < 59900 and starts at 0.
                        long resumeFrom = dataInfo.n;
                        if (resumeFrom > 0L && resumeFrom < dataInfo.o - 100L) {
                            startTime = (int) resumeFrom;
                        }
                        currentFolder = dataInfo.p;
                        internalIndex = dataInfo.i;
                    }
                }
                resolvedInfo = currentFolder;
                // The matching playlist item either receives the given media info in its n field,
                // or, when none was given, supplies its own n value as resolvedInfo. currentIndex
                // stops at the match, or at the list size when nothing matches.
                if (mediaDataItems != null) {
                    currentIndex = 0;
                    // 在播放列表中查找当前路径，并同步媒体信息。
                    for (MediaDataItem item : mediaDataItems) {
                        if (mediaPath.equalsIgnoreCase(item.i)) {
                            if (currentFolder != null) {
                                item.n = currentFolder;
                            } else if (item.n != null) {
                                resolvedInfo = item.n;
                            }
                            break;
                        }
                        ++currentIndex;
                    }
                }
            } else {
                // The URI string replaces the path when FileUtils.existsWithType reports the path
                // missing.
                if (mediaUri != null && !FileUtils.existsWithType(mediaPath, false)) {
                    mediaPath = mediaUri.toString();
                }
                // 获取标题。
                name = this.getIntent().getStringExtra(EXTRA_TITLE);
                if (name == null) {
                    // The path is URI-decoded before a title is derived, but only when it contains
                    // the decoded marker string.
                    name = AppUtils2.getTitleFromPath(mediaPath.contains(StringDecoder.decode("", "")) ? Uri.decode(mediaPath) : mediaPath);
                }
                extras = (HashMap<String, String>) this.getIntent().getSerializableExtra(EXTRA_HEADERS);
                // Paths starting with the decoded prefix skip the database lookup and keep a start
                // of 0 unless set earlier.
                if (!mediaPath.startsWith(StringDecoder.decode("", ""))) {
                    DataInfo info = new MediaInfoDatabase(this).getByName(mediaPath);
                    if (info != null) {
                        long resumeFrom = info.n;
                        // Same resume rule as above, then the start is capped at 5000 below the o
                        // value and never below 0. Example: o 60000 and n 58000 give 58000, capped
                        // to 55000; with o 3000 the cap is 0.
                        if (resumeFrom > 0L && resumeFrom < info.o - 100L) {
                            startTime = (int) resumeFrom;
                        }
                        startTime = (int) Math.min((long) startTime, Math.max(0L, info.o - 5000L));
                        currentFolder = info.p;
                        internalIndex = info.i;
                    }
                }
                resolvedInfo = currentFolder;
            }
        } else {
            resolvedInfo = currentFolder;
        }
        // Created and started before startPlayback, which hands it to the VideoPlayerPage
        // constructor.
        final AutoHideController autoHideController = new AutoHideController(this);
        autoHideController.setup();
        autoHideController.start();
        // Records whether a background player existed before it is stopped below. The value
        // reaches startPlayback as enableTimer unless saved state replaces it.
        boolean backgroundActive = PlaybackManager.getInstance().hasPlayer();
        // 后台播放仍在进行时，先停止它。
        if (PlaybackManager.getInstance().hasPlayer()) {
            PlaybackManager.getInstance().stop(this, true);
        }
        // Except on a background handoff, a preference read with default true can turn resuming
        // off; when it is false the start position becomes 0.
        if (!fromBackgroundPlayer && !PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""), true)) {
            startTime = 0;
        }
        boolean restoredState;
        // 从保存的实例状态中恢复播放位置与当前项。
        if (this.savedInstanceState != null && this.savedInstanceState.containsKey(STATE_POSITION)) {
            startTime = this.savedInstanceState.getInt(STATE_POSITION, startTime);
            if (mediaDataItems != null) {
                int position = this.savedInstanceState.getInt(STATE_INDEX, -1);
                if (position >= 0 && position < mediaDataItems.size()) {
                    MediaDataItem item = mediaDataItems.get(position);
                    mediaPath = item.i;
                    resolvedInfo = item.n;
                    internalIndex = item.o;
                    currentIndex = position;
                }
            }
            backgroundActive = this.savedInstanceState.getBoolean(STATE_BACKGROUND_ACTIVE, backgroundActive);
            restoredState = true;
        } else {
            restoredState = false;
        }
        // Negative positions are clamped to 0 before the page is built.
        int newStartTime = startTime < 0 ? 0 : startTime;
        final String resumePath = mediaPath;
        this.startPlayback(autoHideController, mediaPath, name, false, mediaDataItems, folderTag, currentIndex, newStartTime, resolvedInfo, internalIndex, this.isExternalIntent,
                backgroundActive, shuffle, speed, screenMode, extras, fromReplayCache, abStart, abEnd, paused, ended);
        // The prompt appears only on a fresh launch that resumes from a stored position: not from
        // the replay cache, with no background player, no restored state and a start above 0. Its
        // action calls onMediaRemoved with the path captured in resumePath.
        if (!fromReplayCache && startTime > 0 && !hasPlayer && !restoredState) {
            // 显示恢复提示。
            String positionIndicator = this.getString(maxplayer.mediaplayer.videoplayer.R.string.a0h);
            ToastUtils.showSnackbarWithAction(this.playerManager.getRootView(), maxplayer.mediaplayer.videoplayer.R.string.x3, positionIndicator,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (VideoPlayerActivity.this.playerManager != null) {
                                VideoPlayerActivity.this.playerManager.onMediaRemoved(resumePath);
                            }
                        }
                    });
        }
        // Binding is attempted here but completes only after onPlayerAttached sets playerReady.
        this.initCastButton(this.savedInstanceState);
        // onDestroy checks this flag to unregister the receiver exactly once.
        this.receiverRegistered = true;
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.finishReceiver, new IntentFilter(StringDecoder.decode("", "")));
        this.onPlaybackPrepared();
        // The idle task waits at least IntervalConfig's interval, and longer if the next
        // interstitial is further away. Example: an interval of 60000 ms with the next show due in
        // 20000 ms gives 60000.
        long nextAdDelay = Math.max(IntervalConfig.getIntervalMillis(), InterstitialManager.getInstance().getNextShowTime() - System.currentTimeMillis());
        ApplicationState.getInstance().postDelayed(this.stopIfIdleTask, nextAdDelay);
        if (this.isExternalIntent) {
            Analytics.start(StringDecoder.decode("", ""));
            Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        } else {
            Analytics.start(StringDecoder.decode("", ""));
        }
        // If onResume already ran while uninitialized, resumePlayback returned early, so the page
        // is started here instead.
        if (this.resumed != false) {
            this.releasePlayer();
        }
    }

    /**
     * With a page, registers the media session, resumes the page and stops any background player.
     * Without a page (suspendPlayback may have released it), it opens the running background
     * player's own screen if there is one, then finishes.
     */
    private void releasePlayer() {
        if (this.playerManager != null) {
            // 注册媒体会话管理器。
            MediaSessionManager.getOrCreate(this.playerManager).register(this);
            this.playerManager.resumePlayer();
            if (PlaybackManager.getInstance().hasPlayer()) {
                PlaybackManager.getInstance().stop(this, false);
            }
        } else {
            if (PlaybackManager.getInstance().hasPlayer()) {
                // 后台播放仍在进行时，切换回它的页面。
                this.startActivity(PlaybackManager.getInstance().createVideoIntent(this, false));
            }
            this.finish();
        }
    }

    // 暂停播放
    private void suspendPlayback() {
        // Clears resumed first, so a repeated call from onPause and onStop does nothing. Before
        // initialization only the flag changes.
        if (!this.resumed) {
            return;
        }
        this.resumed = false;
        if (!this.initialized) {
            return;
        }
        // Orientation is reset to unspecified only when finishing.
        if (this.isFinishing()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        MediaSessionManager.releaseFor(this, this.playerManager);
        MediaSessionManager.release(this.playerManager);
        if (this.playerManager != null) {
            this.playerManager.handlePause(false);
            // When the page is locked or a background player exists, the page is released and
            // dropped. The next resume then finishes the activity through releasePlayer.
            if (this.playerManager.isLocked() || PlaybackManager.getInstance().hasPlayer()) {
                this.playerManager.releasePlayer();
                this.playerManager = null;
            }
        }
        this.markBackgroundEnd();
        // When finishing, the background total is reset and an exit ad is shown, except in
        // picture-in-picture or when AdPolicy reports ads disabled.
        if (this.isFinishing()) {
            this.totalBackgroundMillis = 0;
            if (this.inPictureInPicture != false || AdPolicy.isDisabled()) {
                return;
            }
            AdDisplay.showOnExit(this, false, null);
        }
    }

    /**
     * Null entries, entries with an empty i field and entries not starting with '/' are kept; only
     * the others are checked with StringCleaner.fileExists.
     */
    private void removeInvalidItems(ArrayList<MediaDataItem> items) {
        // Use Iterator.remove() to safely drop unavailable entries.
        Iterator<MediaDataItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            MediaDataItem it = iterator.next();
            if (it != null && !TextUtils.isEmpty(it.i)) {
                // 仅检查绝对路径。
                if (it.i.charAt(0) == '/') {
                    // 文件不存在则移除该项目。
                    if (!StringCleaner.fileExists(it.i)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Sets resumed even before initialization, so initPlayback can start the page once it
     * finishes.
     */
    private void resumePlayback() {
        if (this.resumed) {
            return;
        }
        this.resumed = true;
        if (!this.initialized) {
            return;
        }
        this.releasePlayer();
    }

    // 创建会话监听器
    private void createSessionListener() {
        // Started and resumed sessions are stored and synced. End, resume failure and start
        // failure only log, and start failure also shows the de string. Starting shows the cz
        // string with the device's friendly name, or cy when there is no device.
        this.sessionListener = new SessionManagerListener<CastSession>() {
            private void setSession(CastSession session) {
                Logger.log(StringDecoder.decode("", ""));
                VideoPlayerActivity.this.castSession = session;
                VideoPlayerActivity.this.syncCastSession();
            }

            private void logSessionEvent() {
                Logger.log(StringDecoder.decode("", ""));
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                this.logSessionEvent();
            }

            @Override
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                this.logSessionEvent();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                this.setSession(session);
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                this.logSessionEvent();
                Toast.makeText(VideoPlayerActivity.this.getApplicationContext(), maxplayer.mediaplayer.videoplayer.R.string.de, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                this.setSession(session);
            }

            @Override
            public void onSessionStarting(CastSession session) {
                Logger.log(StringDecoder.decode("", ""));
                if (session != null && session.getCastDevice() != null) {
                    ToastUtils.showToast(VideoPlayerActivity.this.getString(maxplayer.mediaplayer.videoplayer.R.string.cz,
                            session.getCastDevice().getFriendlyName()));
                } else {
                    ToastUtils.showToastRes(maxplayer.mediaplayer.videoplayer.R.string.cy);
                }
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }
        };
    }

    /**
     * Acts only when ApplicationState.isTv() is true, and then re-syncs the current session.
     */
    public void refreshCastSession() {
        Logger.log(StringDecoder.decode("", ""));
        if (!ApplicationState.getInstance().isTv()) {
            return;
        }
        this.syncCastSession();
    }

    /**
     * Ignored when not on TV or when finishing. Otherwise it marks the player ready, binds the
     * route button if initCastButton deferred it, adds the session listener while resumed, and
     * activates the button.
     */
    public void onPlayerAttached() {
        if (!ApplicationState.getInstance().isTv()) {
            return;
        }
        if (!this.isFinishing()) {
            this.playerReady = true;
            // 投屏按钮尚未绑定时先绑定。
            if (!this.routeButtonBound) {
                this.initCastButton(this.pendingSavedState);
            }
            if (this.resumed) {
                this.attachSessionListener();
            }
            if (this.castButton != null) {
                this.castButton.setActive(true);
            }
        }
    }

    /**
     * Returns 0 when there is no page, otherwise the page's getAudioSession value.
     */
    public int getPlaybackPosition() {
        return this.playerManager == null ? 0 : this.playerManager.getAudioSession();
    }

    public VideoPlayerPage getPlayer() {
        return this.playerManager;
    }

    /** The sleep timer's end (ApplicationState.startSleepTimer) pauses the video. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTick(TimestampedFlag event) {
        if (event.enabled && this.playerManager != null) {
            this.playerManager.pausePlayback();
        }
    }

    public boolean isCastAvailable() {
        return false;
    }

    @Override
    public void onPipEntered() {
        this.stopped = true;
    }

    @Override
    public void onOverlayReady(AdOverlayView overlayView) {
    }

    @Override
    public boolean canLeavePlayer() {
        // True only before initPlayback has run; canBeDismissed uses the same rule.
        return !this.initialized;
    }

    public void setKeepScreenOn(boolean keepOn) {
        // Skipped while finishing or when no window is available.
        if (!this.isFinishing()) {
            Window window = this.getWindow();
            if (window == null) {
                return;
            }
            if (keepOn != false) {
                // 设置屏幕保持常亮状态
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void logPlaybackEvent() {
        SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);
    }

    public void markBackgroundStart() {
        // 记录开始时间，仅在未记录时更新
        if (this.backgroundStartMillis == -1L) {
            this.backgroundStartMillis = System.currentTimeMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 240 is the one passed to PermissionUtils.requestPermission here: OK starts playback
        // and anything else finishes. Code 241 is the one passed to
        // LoadingAppOpenAdActivity.showIfNeeded: the permission is checked again, then either
        // requested with 240 or playback starts. Other codes go to super and then to the page.
        if (requestCode == 240) {
            if (resultCode == RESULT_OK) {
                this.hasOverlayPermission = true;
                this.initPlayback();
            } else {
                this.hasOverlayPermission = false;
                this.finish();
            }
            return;
        } else if (requestCode == 241) {
            this.hasOverlayPermission = ConnectivityChecker.isGranted(this.getApplicationContext());
            if (!this.hasOverlayPermission) {
                PermissionUtils.requestPermission(this, 240);
            } else {
                this.initPlayback();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        VideoPlayerPage playerManager = this.playerManager;
        if (playerManager != null) {
            playerManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The page may consume the back press; otherwise the activity finishes.
        if (this.playerManager != null && this.playerManager.handleBackPress()) {
            return;
        }
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.playerManager != null) {
            this.playerManager.onConfigurationChanged(configuration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lifecycle helper starts before super.onCreate. The saved bundle is kept because
        // initPlayback may run later, from onActivityResult.
        PreCreateHook.apply(this);
        PreCreateTracker.apply(this);

        this.lifecycleHelper = new LifecycleHelper(this.getApplicationContext(), false, this);
        this.lifecycleHelper.start();
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        PlayerReplayCache.getInstance().reset();
        // 保存实例状态
        this.savedInstanceState = savedInstanceState;
        this.setContentView(maxplayer.mediaplayer.videoplayer.R.layout.jb);
        this.isExternalIntent = false;
        this.lastFullscreenState = null;
        // The result launcher is registered only on API 23 and later, where
        // Settings.canDrawOverlays is available to its callback.
        if (Build.VERSION.SDK_INT >= 23) {
            this.activityResultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onOverlayPermissionResult);
        }
        this.hasOverlayPermission = ConnectivityChecker.isGranted(this.getApplicationContext());
        // 处理来自外部应用的播放请求
        if (savedInstanceState == null && this.isMediaIntent()) {
            if (!TextUtils.isEmpty(this.pendingMediaUri)) {
                StartDownloaderActivity.Companion.launch(this, this.pendingMediaUri);
                this.finish();
                return;
            }
            if (LoadingAppOpenAdActivity.Companion.showIfNeeded(this, 241)) {
                return;
            }
        }
        // Without the granted state, playback waits for the 240 result to come back.
        if (!this.hasOverlayPermission) {
            PermissionUtils.requestPermission(this, 240);
        } else {
            this.initPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // The analytics session is ended here unless the activity is in picture-in-picture.
        this.lifecycleHelper.stop();
        if (!this.inPictureInPicture) {
            Analytics.end(true);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        this.intentParams = null;
        this.lastFullscreenState = null;
        // The receiver, idle task, page and cast listeners exist only after initPlayback, so an
        // uninitialized activity stops here.
        if (!this.initialized) {
            return;
        }
        this.totalBackgroundMillis = 0;
        this.onPlaybackReleased();
        ApplicationState.getInstance().cancelCallbacks(this.stopIfIdleTask);
        // 取消注册广播接收器
        if (this.receiverRegistered) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.finishReceiver);
            this.receiverRegistered = false;
        }
        if (this.playerManager != null) {
            this.playerManager.releasePlayer();
        }
        // 取消投屏
        this.detachSessionListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the page first.
        if (this.playerManager != null && this.playerManager.handleVolumeKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity always suspends. Otherwise, outside multi-window mode or below API
        // 24, it suspends only when the page reports a playback state. In multi-window mode
        // playback keeps running while paused.
        if (this.isFinishing()) {
            this.suspendPlayback();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !this.isInMultiWindowMode()) {
            if (this.playerManager != null && this.playerManager.isInPlaybackState()) {
                this.suspendPlayback();
            }
        }
    }

    @Override
    protected void onResume() {
        // stopped is cleared before super.onResume; onPipEntered sets it again.
        this.stopped = false;
        super.onResume();
        // 设置状态栏与导航栏颜色
        DisplayUtils.setStatusBarColor(this, 0x80000000);
        DisplayUtils.setNavigationBarColor(this, 0x80000000);
        // Clearing this lets a cast handoff open the controls screen again.
        this.stoppedInBackground = false;
        this.resumePlayback();
        ResumeHook.apply(this);
        ResumeTracker.apply(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // initPlayback restores from this bundle only if it contains STATE_POSITION.
        super.onSaveInstanceState(outState);
        if (this.playerManager != null) {
            this.playerManager.onSaveState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.logScreen(SCREEN_NAME);
        // In multi-window mode playback resumes on start, matching onPause, which leaves it
        // running there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode()) {
            this.resumePlayback();
        }
        // Non-external launches log an event whose second argument depends on FeatureFlags.
        if (!this.isExternalIntent) {
            String event = StringDecoder.decode("", "");
            String first;
            String second;
            if (FeatureFlags.isEnabled()) {
                first = "";
                second = "";
            } else {
                first = "";
                second = "";
            }
            Analytics.logEvent(event, StringDecoder.decode(first, second));
        }
    }

    @Override
    protected void onStop() {
        // Analytics ends here only outside picture-in-picture and only while hasOverlayPermission
        // is set.
        if (!this.inPictureInPicture && this.hasOverlayPermission) {
            Analytics.end(true);
        }

        super.onStop();
        // Set before the checks below, so a cast handoff finishing on the worker thread does not
        // open a screen while stopped.
        this.stoppedInBackground = true;
        // When not finishing, a missing page means nothing happens, and a page outside a playback
        // state gets handlePause(true) and stays. Otherwise, and whenever the activity is
        // finishing, suspendPlayback runs.
        if (!this.isFinishing()) {
            if (this.playerManager == null) {
                return;
            }
            if (!this.playerManager.isInPlaybackState()) {
                this.playerManager.handlePause(true);
                return;
            }
        }
        this.suspendPlayback();
    }

    /**
     * Adds the time since markBackgroundStart to the total and clears the start. Example: a start
     * of 1000 and now 4500 adds 3500. With no recorded start, nothing changes.
     */
    public void markBackgroundEnd() {
        if (this.backgroundStartMillis != -1L) {
            this.totalBackgroundMillis += (int) (System.currentTimeMillis() - this.backgroundStartMillis);
            this.backgroundStartMillis = -1L;
        }
    }

    @Override
    public boolean canBeDismissed() {
        return !this.initialized;
    }

    @Override
    public void setFullscreenState(boolean isFullscreen) {
        // The stored Boolean is unboxed and compared by value, so a repeat of the same state is
        // dropped.
        if (this.lastFullscreenState != null) {
            if (this.lastFullscreenState == isFullscreen) {
                return;
            }
        }
        this.lastFullscreenState = isFullscreen;
        if (this.playerManager != null) {
            this.playerManager.setFullscreen(isFullscreen);
        }
    }

    /**
     * Watches the RemoteMediaClient of the current cast session. Weak references let the activity
     * and the client be collected while this listener is still registered.
     */
    private static class PlayerEventListener implements RemoteMediaClient.Listener {
        private WeakReference<VideoPlayerActivity> activityRef;
        private WeakReference<RemoteMediaClient> settingsRef;

        private PlayerEventListener(VideoPlayerActivity activity, RemoteMediaClient player) {
            this.activityRef = new WeakReference<>(activity);
            this.settingsRef = new WeakReference<>(player);
        }

        @Override
        public void onStatusUpdated() {
            // Returns early when the activity is gone or finishing, when the client is gone, or
            // when the player state is unknown.
            final VideoPlayerActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            RemoteMediaClient manager = settingsRef.get();
            if (null == manager) {
                return;
            }
            int remote_type = manager.getPlayerState();
            if (remote_type == MediaStatus.PLAYER_STATE_UNKNOWN) {
                return;
            }
            // An idle state with an error or canceled reason shows the de string and unregisters;
            // other idle reasons are ignored.
            if (remote_type == MediaStatus.PLAYER_STATE_IDLE) {
                int state = manager.getIdleReason();
                if (state == MediaStatus.IDLE_REASON_ERROR || state == MediaStatus.IDLE_REASON_CANCELED) {
                    ToastUtils.showToastRes(maxplayer.mediaplayer.videoplayer.R.string.de);
                    manager.removeListener(this);
                    activity.playerEventListener = null;
                }
                return;
            }
            // Any other state shows ek with the device name, unregisters and finishes the
            // activity, unless the activity is stopped, in which case the listener stays
            // registered.
            if (activity.stoppedInBackground) {
                return;
            }
            // 显示投屏断开信息。
            ToastUtils.showToast(activity.getString(maxplayer.mediaplayer.videoplayer.R.string.ek,
                    activity.getCastDeviceName()));
            // 移除监听器，并结束页面。
            manager.removeListener(this);
            activity.playerEventListener = null;
            activity.finish();
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    }

}
