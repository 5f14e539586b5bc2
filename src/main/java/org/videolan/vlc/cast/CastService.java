/*
 * Streams local media to a Cast receiver from an Android service. A LocalFileServer runs on a
 * background HandlerThread; each requested item becomes a MediaInfo whose URLs point at that
 * server, and the main thread hands it to RemoteMediaClient. Requests arrive through the static
 * start method, which stores them in CastRequests and starts the service; onStartCommand reads
 * them back and posts message 2 to the worker. RemoteStatusListener follows the receiver's player
 * state, moves through a playlist when an item ends or fails, and stops the service after the last
 * one. Fields such as currentIndex, sessionId and isFirstPlay are read and written from both the
 * worker thread and the main thread.
 */
package org.videolan.vlc.cast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.receiver.IabBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CastMediaResult;
import unnamed.QueueFinishedEvent;
import unnamed.FileUtils;
import unnamed.StringDecoder;
import org.greenrobot.eventbus.EventBus;
import unnamed.NetworkUtils;
import unnamed.MiscUtils;
import unnamed.Analytics;
import unnamed.ApplicationState;
import unnamed.Logger;
import unnamed.PlaybackManager;
import unnamed.CastRequests;
import unnamed.MediaFiles;

/**
 * Started service that refuses binding; it lives from onCreate, which starts the server and
 * registers for session events, to onDestroy, which releases the session and stops the server.
 */
public class CastService extends Service {
    private static final String SINGLE_EXTRA_KEY = StringDecoder.decode("", "");
    private static final String PLAYLIST_EXTRA_KEY = StringDecoder.decode("", "");
    public static final String JSON_URL_KEY = StringDecoder.decode("", "");
    public static final String JSON_HAS_SUBTITLE_KEY = StringDecoder.decode("", "");
    public static final String JSON_EXTRA_KEY = StringDecoder.decode("", "");
    public static final String JSON_SESSION_KEY = StringDecoder.decode("", "");
    /**
     * Created, started and stopped only on the worker thread; it stays null when neither port
     * could be bound, and then every play request falls through to message 103.
     */
    private LocalFileServer streamServer;
    private String title;
    /**
     * Starts equal to the first port tried, but is overwritten with the server's real port on
     * every play request because the fallback port is random.
     */
    private int serverPort = 13151;
    private CastSession castSession;
    private SessionManagerListener<CastSession> sessionListener;
    private CastContext sessionManager;
    private String channelId;
    private String trackLanguage;
    /**
     * Set once in onCreate and mixed into the hash that becomes sessionId.
     */
    private long startTime = 0;
    private String currentPlaylistId = "";
    /**
     * Index into castRequest.playlist items of the item now being cast; the status listener
     * advances it and writes it back with setPosition.
     */
    private int currentIndex = 0;
    private int queueStart = 0;
    /**
     * Generated on the first buildMediaInfo call and then reused for every item, so all media
     * loaded by this instance carry the same value in their custom data.
     */
    private String sessionId = "";
    /**
     * Reset by every loadMedia call; the first PLAYING status after that clears it and logs
     * analytics once per item.
     */
    private boolean isFirstPlay = true;
    private final String logTag = StringDecoder.decode("", "");
    private CastMediaResult castRequest;
    /**
     * loadMedia sets this to 1 when it goes on with a non-null item and leaves it at 0 for a null
     * one.
     */
    private int playbackState = 0;
    /**
     * At most one listener is kept; it is replaced when the RemoteMediaClient changes or when its
     * service reference has been cleared.
     */
    private RemoteStatusListener remoteListener;
    private int pendingCount = 0;
    /**
     * The looper and serviceHandler belong to the background HandlerThread, while mainHandler runs
     * on the main looper, where every RemoteMediaClient load is issued.
     */
    private volatile Looper serviceLooper;
    private volatile Handler serviceHandler;
    private volatile Handler mainHandler;

    public CastService() {
    }

    /**
     * The listener must exist before it is registered, so it is created first. Any exception
     * leaves sessionManager or castSession null, and later loads then return early.
     */
    private void setupSessionManager() {
        createSessionListener();
        try {
            this.sessionManager = CastContext.getSharedInstance(this);
            this.sessionManager.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
            // Picks up a session that is already running, because listener callbacks report only
            // later changes.
            castSession = this.sessionManager.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Notification channels only exist from API 26, so older versions get an empty id. The cached
     * channelId means the channel is created at most once per instance. A null manager also yields
     * an empty id.
     */
    private String ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "";
        if (this.channelId != null) return this.channelId;
        NotificationManager manager = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
        if (manager == null) return "";
        this.channelId = StringDecoder.decode("", "");
        NotificationChannel channel =
                new NotificationChannel(channelId, StringDecoder.decode("", ""), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(StringDecoder.decode("", ""));
        channel.enableVibration(false);
        channel.enableLights(false);
        manager.createNotificationChannel(channel);
        return this.channelId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        title = getString(R.string.ej);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The request code is random in 0..9998 because Math.random() * 9999 is truncated by
            // the int cast.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) (Math.random() * 9999d), new Intent(this, IabBroadcastReceiver.class).setAction(
                    StringDecoder.decode("", "")), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // On API 26 and later the service becomes foreground with an ongoing notification
            // whose one action broadcasts to IabBroadcastReceiver.
            startForeground(2625, new Notification.Builder(this, ensureNotificationChannel()).setSmallIcon(R.drawable.cast_ic_notification).setAutoCancel(false)
                    .setOngoing(true).setContentTitle(title).addAction(0, getString(R.string.e7), pendingIntent).build());
        }
        trackLanguage = getString(R.string.a0t);
        HandlerThread thread = new HandlerThread(StringDecoder.decode("", ""));
        // The thread must be started here, because getLooper further down waits for a running
        // thread's looper.
        thread.start();
        setupSessionManager();
        // Receives messages from the worker thread so that Cast client calls run on the main
        // thread: 103 when no server exists, 102 for a single load, 101 for a queue load.
        mainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 103:
                        // No local server available: stop local playback if it is running
                        PlaybackManager controller = PlaybackManager.getInstance();
                        if (controller != null && controller.isPlaying()) {
                            controller.stop(ApplicationState.getAppContext(), true);
                        }
                        break;
                    case 102:
                        if (msg.obj instanceof LoadRequest)
                            loadRemote(((LoadRequest) msg.obj).mediaInfo, ((LoadRequest) msg.obj).position);
                        break;
                    case 101:
                        // arg1 carries the start position and arg2 the index of the item to begin
                        // with.
                        if (msg.obj instanceof MediaQueueItem[]) queueItems(((MediaQueueItem[]) msg.obj), msg.arg1, msg.arg2);
                        break;
                    default:
                        break;
                }
            }
        };
        startTime = System.currentTimeMillis();
        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
        // Message 1 is queued before any message 2 that onStartCommand can post, and the worker
        // handles messages in order, so the server start is tried before the first play request.
        serviceHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on the main thread; the server shutdown in message 3 is queued on the worker behind
        // any play request still waiting.
        releaseSession();
        serviceHandler.sendEmptyMessage(3);
    }

    /**
     * Clears the stored request, detaches the status listener from the current client and
     * unregisters the session listener. The nulled fields make later queued loads return early.
     */
    private void releaseSession() {
        CastRequests.clear(getApplicationContext());
        if (castSession != null && remoteListener != null) {
            RemoteMediaClient gcmCastSession = castSession.getRemoteMediaClient();
            if (gcmCastSession != null) gcmCastSession.removeListener(remoteListener);
        }
        if (sessionManager != null) sessionManager.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        this.castSession = null;
        this.sessionManager = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request comes from the static CastRequests store, not from the Intent; the Intent
        // only tells which part of the request to play.
        castRequest = CastRequests.getRequest();
        Logger.debug(logTag, StringDecoder.decode("", "") + (castRequest == null));
        if (castRequest == null) return START_NOT_STICKY;
        // A single-media request clears the playlist id, and an empty or missing playlist does
        // too. Otherwise the id becomes the playlist's listName. For example, a request that has
        // singleMedia and a non-empty playlist is first cleared here and then set to listName
        // below.
        if (castRequest.singleMedia != null) currentPlaylistId = "";
        if (castRequest.playlist == null || castRequest.playlist.items == null || castRequest.playlist.items.isEmpty())
            currentPlaylistId = "";
        else if (!TextUtils.equals(castRequest.playlist.listName, currentPlaylistId)) currentPlaylistId = castRequest.playlist.listName;
        // start puts the playlist key when a playlist is present and the single key otherwise, so
        // an Intent carrying the single key sends singleMedia to the worker and any other Intent
        // sends the playlist.
        serviceHandler.obtainMessage(2, intent.hasExtra(SINGLE_EXTRA_KEY) ? castRequest.singleMedia : castRequest.playlist).sendToTarget();
        return START_NOT_STICKY;
    }

    public static void start(Context context, CastMediaResult request) {
        // The request is stored before the service starts so that onStartCommand can find it.
        CastRequests.setRequest(request);
        Intent intent = new Intent(context, CastService.class);
        intent.putExtra(request.playlist != null ? PLAYLIST_EXTRA_KEY : SINGLE_EXTRA_KEY, true);
        MiscUtils.startServiceCompat(context, intent);
    }

    /**
     * The flags are reset before the null check, so even a null item clears isFirstPlay and
     * playbackState. Clearing subtitleUrl and autoplay makes buildMediaInfo take its non-subtitle
     * path, because isSubtitle needs a non-empty subtitleUrl, and the stream type stays 1.
     */
    private void loadMedia(CastMediaBean bean) {
        isFirstPlay = true;
        playbackState = 0;
        if (bean == null) return;
        bean.subtitleUrl = "";
        bean.setAutoplay(false);
        bean.setSelected(false);
        Logger.debug(logTag, StringDecoder.decode("", "") + bean.title);
        playbackState = 1;
        queueMediaLoad(bean);
    }

    /**
     * Loads a whole queue starting at index idx from position startPos, with repeat mode 0
     * (MediaStatus.REPEAT_MODE_QUEUE_OFF). A failed result and a thrown exception both show the
     * same toast.
     */
    private void queueItems(MediaQueueItem[] items, long startPos, int idx) {
        if (castSession == null) return;
        RemoteMediaClient gcmCastSession = this.castSession.getRemoteMediaClient();
        if (gcmCastSession == null) return;
        // A new listener is attached only when none exists, when the old one has lost its service,
        // or when the session now has a different RemoteMediaClient.
        if (remoteListener == null || remoteListener.serviceRef.get() == null || gcmCastSession != remoteListener.clientRef.get()) {
            remoteListener = new RemoteStatusListener(this, gcmCastSession);
            gcmCastSession.addListener(remoteListener);
        }
        try {
            gcmCastSession.queueLoad(items, idx, 0, startPos, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult result) {
                    if (!result.getStatus().isSuccess()) Toast.makeText(getApplicationContext(), R.string.de, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.de, Toast.LENGTH_SHORT).show();
        }
    }

    private void playSingle(CastMediaBean bean, int serverPort) {
        // Resets the playlist cursor so that the listener's playlist logic starts from index 0 if
        // a playlist is present.
        currentIndex = 0;
        queueStart = 0;
        loadMedia(bean);
    }

    private void playList(CastMediaBeanList list, int serverPort) {
        // Empty playlists are ignored. The list position must lie within the items range, or get
        // throws.
        if (list == null || list.items == null || list.items.isEmpty()) return;
        currentIndex = list.getPosition();
        queueStart = 0;
        loadMedia(list.getItems().get(currentIndex));
    }

    /**
     * Builds the receiver URL from the device IP, the server port and an endpoint made from a
     * short hash of the item's uri. It registers that endpoint with streamServer so the receiver's
     * request can be served, then attaches one text track and custom data holding the uri, the
     * optional extra, a has-subtitle flag and sessionId. It returns null for a null bean.
     */
    private MediaInfo buildMediaInfo(CastMediaBean bean, int serverPort, String extra) {
        if (bean == null) return null;
        MediaMetadata md = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        md.putString(StringDecoder.decode("", ""), bean.title);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_URL_KEY, bean.uri);
            if (extra != null) jsonObject.put(JSON_EXTRA_KEY, extra);
        } catch (JSONException e) {
        }
        String artUrl = bean.uri;
        String thumbTitle = MediaFiles.chooseTitle(artUrl, bean.artworkUrl, bean.title, StringDecoder.decode("", ""));
        Logger.debug(logTag, StringDecoder.decode("", "") + bean.subtitleUrl);
        // When subtitleUrl is set and has the expected suffix, the subtitle URL itself becomes
        // both the served content and the endpoint. The stream type is then 2 (STREAM_TYPE_LIVE)
        // unless autoplay is on; otherwise it stays 1 (STREAM_TYPE_BUFFERED).
        boolean isSubtitle = !TextUtils.isEmpty(bean.subtitleUrl) && bean.subtitleUrl.endsWith(StringDecoder.decode("", ""));
        String ip = NetworkUtils.getIpAddress(ApplicationState.getAppContext());
        String endPoint = StringDecoder.decode("", "") + FileUtils.computeShortHash(artUrl);
        String contentUri = artUrl;
        int type = 1;
        if (isSubtitle) {
            contentUri = bean.subtitleUrl;
            endPoint = contentUri;
            thumbTitle = StringDecoder.decode("", "");
            if (!bean.isAutoplay()) type = 2;
        }
        String url = StringDecoder.decode("", "") + ip + StringDecoder.decode("", "") + serverPort + endPoint;
        System.err.println(StringDecoder.decode("", "") + url);
        System.err.println(StringDecoder.decode("", "") + thumbTitle);
        streamServer.registerFile(endPoint, contentUri, thumbTitle);
        MediaInfo.Builder builder = new MediaInfo.Builder(url).setStreamType(type).setContentType(thumbTitle).setMetadata(md).setStreamDuration(bean.position);
        String mime = "";
        // With no mimeType, the uri's extension is replaced only when the last dot comes after the
        // last slash. For example, "/a/b.mp4" has its slash at 2 and its dot at 4, so "/a/b" plus
        // the suffix is used. For "/a.b/c" the dot at 2 lies before the slash at 4, so mime stays
        // empty.
        if (bean.mimeType == null) {
            int index = artUrl.lastIndexOf('/');
            int dotIndex = artUrl.lastIndexOf('.');
            if (dotIndex > index) mime = artUrl.substring(0, dotIndex) + StringDecoder.decode("", "");
        }
        Logger.info(StringDecoder.decode("", "") + bean.mimeType);
        Logger.info(StringDecoder.decode("", "") + mime);
        // A non-null result is treated as a local subtitle path and is served under its file name.
        String subtitle = MediaFiles.convertSubtitleFile(bean.mimeType != null ? bean.mimeType : mime);
        boolean hasSubtitle = subtitle != null;
        String trackUrl;
        String trackName;
        if (hasSubtitle) {
            String trackPath = StringDecoder.decode("", "") + new File(subtitle).getName();
            trackUrl = StringDecoder.decode("", "") + ip + StringDecoder.decode("", "") + serverPort + trackPath;
            trackName = StringDecoder.decode("", "");
            Logger.info(StringDecoder.decode("", "") + trackUrl);
            Logger.info(StringDecoder.decode("", "") + trackName);
            streamServer.registerFile(trackPath, subtitle, trackName);
        } else {
            trackUrl = StringDecoder.decode("", "") + ip + StringDecoder.decode("", "") + serverPort
                    + StringDecoder.decode("", "");
            trackName = StringDecoder.decode("", "");
        }
        // Exactly one text track is always added, with id 1 when a subtitle path was found and 2
        // otherwise. onQueueStatusUpdated later activates id 1.
        List<MediaTrack> tracks = new ArrayList<>(1);
        tracks.add(new MediaTrack.Builder(hasSubtitle ? 1 : 2, MediaTrack.TYPE_TEXT).setName(trackLanguage)
                .setSubtype(MediaTrack.SUBTYPE_CAPTIONS).setContentId(trackUrl).setContentType(trackName).setLanguage(Locale.getDefault()).build());
        builder.setMediaTracks(tracks);
        // Computed only once, from a hash of the current time joined with startTime.
        if (TextUtils.isEmpty(sessionId)) sessionId = FileUtils.computeShortHash(System.currentTimeMillis() + StringDecoder.decode("",
                                                                                                                                   "") + startTime);
        try {
            jsonObject.put(JSON_HAS_SUBTITLE_KEY, hasSubtitle);
            jsonObject.put(JSON_SESSION_KEY, sessionId);
        } catch (JSONException e) {
        }
        builder.setCustomData(jsonObject);
        return builder.build();
    }

    /**
     * Runs on the main thread through message 102 and loads the item with autoplay on from
     * startPos.
     */
    private void loadRemote(MediaInfo info, long startPos) {
        if (castSession == null) return;
        RemoteMediaClient gcmCastSession = this.castSession.getRemoteMediaClient();
        if (gcmCastSession == null) return;
        if (remoteListener == null || remoteListener.serviceRef.get() == null || gcmCastSession != remoteListener.clientRef.get()) {
            // Clearing the old listener's service reference makes its onStatusUpdated return at
            // once, so only the new listener reacts.
            if (remoteListener != null) remoteListener.serviceRef.clear();
            remoteListener = new RemoteStatusListener(this, gcmCastSession);
            gcmCastSession.addListener(remoteListener);
        }
        gcmCastSession.load(info, true, startPos).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onResult(RemoteMediaClient.MediaChannelResult result) {
                if (!result.getStatus().isSuccess()) Toast.makeText(getApplicationContext(), R.string.de, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on whichever thread called loadMedia: the worker for new requests, the main thread when
     * the listener advances. It builds the MediaInfo there and posts the load to the main thread,
     * and it does nothing if the server or mainHandler is missing.
     */
    private void queueMediaLoad(CastMediaBean bean) {
        if (streamServer == null || mainHandler == null) return;
        MediaInfo info = buildMediaInfo(bean, serverPort, bean.title);
        LoadRequest req = new LoadRequest();
        req.index = currentIndex;
        req.position = bean.duration;
        req.mediaInfo = info;
        mainHandler.obtainMessage(102, req).sendToTarget();
        Analytics.logEvent(StringDecoder.decode("",
                                                     ""), StringDecoder.decode("",
                                                                                          ""));
    }

    /**
     * Session start and resume store the new session for later loads. A failed start, an ended
     * session and a failed resume clear the stored request and stop the service. The remaining
     * callbacks do nothing.
     */
    private void createSessionListener() {
        sessionListener = new SessionManagerListener<CastSession>() {
            private void setSession(CastSession gcmCastSession) {
                castSession = gcmCastSession;
            }

            private void stopService() {
                CastRequests.clear(getApplicationContext());
                stopSelf();
            }

            @Override
            public void onSessionStarting(CastSession castSession) {

            }

            @Override
            public void onSessionStarted(CastSession castSession, String sessionId) {
                setSession(castSession);
            }

            @Override
            public void onSessionStartFailed(CastSession castSession, int error) {
                stopService();
            }

            @Override
            public void onSessionEnding(CastSession castSession) {

            }

            @Override
            public void onSessionEnded(CastSession castSession, int error) {
                stopService();
            }

            @Override
            public void onSessionResuming(CastSession castSession, String sessionId) {

            }

            @Override
            public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
                setSession(castSession);
            }

            @Override
            public void onSessionResumeFailed(CastSession castSession, int error) {
                stopService();
            }

            @Override
            public void onSessionSuspended(CastSession castSession, int reason) {

            }
        };
    }

    /**
     * Serializes server lifecycle and play requests on the background thread: 1 starts the server,
     * 2 plays a request, 3 stops the server and ends the thread.
     */
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (msg.obj == null) break;
                    if (streamServer == null) {
                        mainHandler.sendEmptyMessage(103);
                        break;
                    }
                    // The port is read again on each request because the fallback port below is
                    // random.
                    serverPort = streamServer.getPort();
                    if (msg.obj instanceof CastMediaBeanList)
                        playList((CastMediaBeanList) msg.obj, serverPort);
                    else if (msg.obj instanceof CastMediaBean) playSingle((CastMediaBean) msg.obj, serverPort);
                    break;
                case 3:
                    if (streamServer != null) streamServer.stop();
                    streamServer = null;
                    // Quitting ends the HandlerThread, so messages posted after this are not
                    // handled.
                    serviceLooper.quit();
                    break;
                case 1:
                    streamServer = new LocalFileServer(13151);
                    try {
                        streamServer.start();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Default port is taken, retry on a random one above it
                        streamServer = new LocalFileServer((int) (13151 + Math.random() * 1000 + 1));
                        try {
                            streamServer.start();
                        } catch (IOException ex2) {
                            ex.printStackTrace();
                            streamServer = null;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Carries the built MediaInfo and the start position from the worker thread to the main thread
     * in message 102.
     */
    private class LoadRequest implements Serializable {
        private int index;
        private long position;
        private MediaInfo mediaInfo;
    }

    /**
     * Holds weak references so that, once they are cleared or collected, any update returns early
     * instead of driving a destroyed service or a stale client.
     */
    private class RemoteStatusListener implements RemoteMediaClient.Listener {

        private WeakReference<CastService> serviceRef;
        private WeakReference<RemoteMediaClient> clientRef;
        /**
         * Remembers the last non-idle state, so a change to IDLE is taken as the end of an item
         * only once.
         */
        private int lastPlayerState = MediaStatus.PLAYER_STATE_IDLE;

        private RemoteStatusListener(CastService service, RemoteMediaClient client) {
            serviceRef = new WeakReference<>(service);
            clientRef = new WeakReference<>(client);
        }

        @Override
        public void onStatusUpdated() {
            if (serviceRef == null||clientRef == null) return;
            CastService service = serviceRef.get();
            RemoteMediaClient client = clientRef.get();
            if (service == null || service.castSession == null || client == null) return;
            // Updates from a client that no longer belongs to the current session are ignored.
            if (service.castSession.getRemoteMediaClient() != client) return;
            int state = client.getPlayerState();
            Logger.debug(StringDecoder.decode("", ""),
                                                                   StringDecoder.decode("", "") + state + StringDecoder.decode(
                                                                           "",
                                                                           "") + lastPlayerState);
            // Fires once per loadMedia call, on the first PLAYING status after it.
            if (isFirstPlay && state == MediaStatus.PLAYER_STATE_PLAYING) {
                isFirstPlay = false;
                Analytics.logEvent(StringDecoder.decode("",
                                                             ""), StringDecoder.decode("",
                                                                                                  ""));
                if (castRequest != null && castRequest.playlist != null && castRequest.playlist.getItems() != null) {
                    castRequest.playlist.getItems().isEmpty();
                }
                if (playbackState == 5) {
                    Analytics.logEvent(StringDecoder.decode("",
                                                                 ""), StringDecoder.decode("",
                                                                                                       ""));
                    if (castRequest != null && castRequest.playlist != null && castRequest.playlist.getItems() != null && !castRequest.playlist.getItems()
                            .isEmpty()) {
                        castRequest.playlist.getItems().get(currentIndex).setSelected(true);
                        if (castRequest.playlist.getItems().get(currentIndex).isRemote())
                            Analytics.logEvent(StringDecoder.decode("",
                                                                         ""), StringDecoder.decode("",
                                                                                                          ""));
                    }
                }
            }
            // A receiver error on media carrying this instance's sessionId moves to the next item
            // if one exists. For example, with 3 items and currentIndex 1, 1 < 2, so item 2 is
            // loaded. At index 2 local playback is stopped, the service stops and both references
            // are cleared.
            if (state == MediaStatus.PLAYER_STATE_IDLE && client.getIdleReason() == MediaStatus.IDLE_REASON_ERROR && !client.isPlayingAd()) {
                Logger.debug(StringDecoder.decode("", ""), StringDecoder.decode(
                        "", "") + state + StringDecoder.decode(
                        "", "") + playbackState);
                if (!matchesSessionId(client)) return;
                Toast.makeText(getApplicationContext(), R.string.de, Toast.LENGTH_SHORT).show();
                if (castRequest != null && castRequest.playlist != null && castRequest.playlist.getItems() != null && !castRequest.playlist.getItems()
                        .isEmpty() && currentIndex < (castRequest.playlist.getItems().size() - 1)) {
                    lastPlayerState = MediaStatus.PLAYER_STATE_IDLE;
                    currentIndex++;
                    castRequest.playlist.setPosition(currentIndex);
                    Logger.debug(StringDecoder.decode("",
                                                                                "") + currentIndex + StringDecoder.decode("",
                                                                              "") + CastRequests
                                                                                  .getRequest().playlist.position);
                    service.loadMedia(castRequest.playlist.getItems().get(currentIndex));
                } else {
                    PlaybackManager controller = PlaybackManager.getInstance();
                    if (controller != null) controller.stop(ApplicationState.getAppContext(), true);
                    service.stopSelf();
                    serviceRef.clear();
                    clientRef.clear();
                }
                return;
            }
            // Media whose custom data lacks this instance's sessionId never drives the playlist
            // logic below.
            if (!matchesSessionId(client)) return;
            if (castRequest != null && castRequest.playlist != null && castRequest.playlist.getItems() != null && !castRequest.playlist.getItems()
                    .isEmpty()) {
                // IDLE is 1 in MediaStatus, and PLAYING, PAUSED and BUFFERING are larger, so any
                // larger state is recorded as the last active state.
                if (state > 1) {
                    lastPlayerState = state;
                } else if (state == MediaStatus.PLAYER_STATE_IDLE && lastPlayerState != MediaStatus.PLAYER_STATE_IDLE) {
                    lastPlayerState = MediaStatus.PLAYER_STATE_IDLE;
                    CastRequests.onItemStarted(getApplicationContext());
                    if (currentIndex < (castRequest.playlist.getItems().size() - 1)) {
                        currentIndex++;
                        castRequest.playlist.setPosition(currentIndex);
                        Logger.info(StringDecoder.decode("", "") + currentIndex + StringDecoder.decode("",
                                                                      "") + CastRequests
                                                                              .getRequest().playlist.position);
                        service.loadMedia(castRequest.playlist.getItems().get(currentIndex));
                    } else {
                        // end of playlist
                        EventBus.getDefault().post(new QueueFinishedEvent());
                    }
                }
            } else {
                // Without a playlist, each matching status update that reaches this point posts
                // QueueFinishedEvent.
                EventBus.getDefault().post(new QueueFinishedEvent());
            }
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {
            // When a boolean flag in the current media's custom data is true, track id 1 is
            // activated; buildMediaInfo gives that id only when a subtitle file was served.
            CastService service = serviceRef.get();
            RemoteMediaClient client = clientRef.get();
            if (service == null || service.castSession == null || client == null) return;
            if (service.castSession.getRemoteMediaClient() != client) return;
            JSONObject data = getMediaInfoJson(client);
            if (data != null) {
                if (data.optBoolean(StringDecoder.decode("", ""), false))
                    client.setActiveMediaTracks(new long[]{1L});
            }

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        private JSONObject getMediaInfoJson(RemoteMediaClient client) {
            MediaInfo info = client.getMediaInfo();
            return info != null ? info.getCustomData() : null;
        }

        /**
         * Returns false when the receiver has no media, no custom data, no session entry or an
         * empty value, so only media built by this instance passes.
         */
        private boolean matchesSessionId(RemoteMediaClient client) {
            String sessionId = null;
            JSONObject data = getMediaInfoJson(client);
            if (data != null) {
                try {
                    sessionId = (String) data.get(StringDecoder.decode("", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(sessionId)) return TextUtils.equals(sessionId, CastService.this.sessionId);
            return false;
        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    }
}
