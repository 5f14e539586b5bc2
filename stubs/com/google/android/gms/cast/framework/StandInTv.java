package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Cast receiver device (the TV). Told to load a MediaInfo, it fetches the content URL
 * over HTTP (the app's LocalFileServer), keeps the bytes, and then plays; play/pause/seek/stop change
 * its state; every change is reported on the main thread to the RemoteMediaClient attached to it.
 */
public final class StandInTv {
    public static final CastDevice DEVICE = new CastDevice("stand-in-tv", "Living Room TV");
    static final String ROUTE_ID = "stand-in-tv";

    private static final StandInTv INSTANCE = new StandInTv();

    private final Handler main = new Handler(Looper.getMainLooper());
    private RemoteMediaClient client;
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long basePosition;
    private long playingSince;
    private double volume = 1.0;
    private boolean mute;
    private byte[] receivedBytes;
    private int loadCount;

    private StandInTv() {
    }

    public static StandInTv get() {
        return INSTANCE;
    }

    /** The bytes the TV fetched for the media it was last told to load (null before it has them). */
    public synchronized byte[] getReceivedBytes() {
        return receivedBytes;
    }

    public synchronized void setStatusListenerFor(RemoteMediaClient client) {
        this.client = client;
    }

    public synchronized void clearStatusListenerFor(RemoteMediaClient client) {
        if (this.client == client) this.client = null;
    }

    /** What the TV reports to the client attached to it (null to any other client). */
    public synchronized MediaStatus getStatusOf(RemoteMediaClient client) {
        return client == this.client ? getStatus() : null;
    }

    synchronized MediaStatus getStatus() {
        if (mediaInfo == null && playerState == MediaStatus.PLAYER_STATE_IDLE && idleReason == MediaStatus.IDLE_REASON_NONE)
            return null;
        return new MediaStatus(mediaInfo, playerState, idleReason, getPosition(), volume, mute);
    }

    synchronized MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    synchronized long getPosition() {
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING)
            return basePosition + (SystemClock.elapsedRealtime() - playingSince);
        return basePosition;
    }

    public synchronized void load(final MediaInfo info, final boolean autoplay, long position) {
        mediaInfo = info;
        receivedBytes = null;
        basePosition = Math.max(0, position);
        playerState = MediaStatus.PLAYER_STATE_BUFFERING;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        final int load = ++loadCount;
        report();
        new Thread(() -> {
            byte[] bytes = fetch(info.getContentId());
            synchronized (StandInTv.this) {
                if (load != loadCount) return;
                if (bytes == null) {
                    playerState = MediaStatus.PLAYER_STATE_IDLE;
                    idleReason = MediaStatus.IDLE_REASON_ERROR;
                } else {
                    receivedBytes = bytes;
                    playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
                    playingSince = SystemClock.elapsedRealtime();
                }
                report();
            }
        }, "StandInTv-fetch").start();
    }

    private static byte[] fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2) return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public synchronized void play() {
        if (playerState != MediaStatus.PLAYER_STATE_PAUSED) return;
        playingSince = SystemClock.elapsedRealtime();
        playerState = MediaStatus.PLAYER_STATE_PLAYING;
        report();
    }

    public synchronized void pause() {
        if (playerState != MediaStatus.PLAYER_STATE_PLAYING) return;
        basePosition = getPosition();
        playerState = MediaStatus.PLAYER_STATE_PAUSED;
        report();
    }

    public synchronized void seek(long position, int resumeState) {
        if (mediaInfo == null) return;
        basePosition = Math.max(0, position);
        playingSince = SystemClock.elapsedRealtime();
        if (resumeState == 1 && playerState == MediaStatus.PLAYER_STATE_PAUSED) playerState = MediaStatus.PLAYER_STATE_PLAYING;
        else if (resumeState == 2 && playerState == MediaStatus.PLAYER_STATE_PLAYING) playerState = MediaStatus.PLAYER_STATE_PAUSED;
        report();
    }

    public synchronized void stop() {
        if (mediaInfo == null) return;
        ++loadCount;
        basePosition = 0;
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_CANCELED;
        report();
    }

    public synchronized void setVolume(double volume) {
        this.volume = volume;
        report();
    }

    public synchronized void setMute(boolean mute) {
        this.mute = mute;
        report();
    }

    private void report() {
        final RemoteMediaClient target = client;
        if (target != null) main.post(target::onStatusReported);
    }

    /** Publishes the TV as a remote-playback media route that the app's cast category selects. */
    static final class RouteProvider extends MediaRouteProvider {
        RouteProvider(Context context, String category) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addCategory(category);
            MediaRouteDescriptor route = new MediaRouteDescriptor.Builder(ROUTE_ID, DEVICE.getFriendlyName())
                    .addControlFilter(filter)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                    .setEnabled(true)
                    .build();
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return ROUTE_ID.equals(routeId) ? new RouteController() {
            } : null;
        }
    }
}
