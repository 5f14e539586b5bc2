/*
 * Keeps one controller per screen activity in a weak map, so with() returns the same instance
 * until release() removes it. The screen calls setPlayerContainer, which adds a TextureView whose
 * callbacks attach or detach the Surface, and then the listener and playlist setters.
 * setCurrentPosition picks the list item for a feed page, and open() builds a fresh
 * MediaPlayerWrapper and prepares it asynchronously; once prepared, it applies the speed, seeks to
 * the item's stored position and starts if allowed. The shared flags prepared and
 * startWhenPrepared decide whether pause, resume, seek and the queries act on the player or only
 * record what should happen next. From preparation until release, a main-thread handler polls
 * progress into the PlaybackHelper every 200 ms.
 */
package unnamed;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

import maxplayer.mediaplayer.videoplayer.activity.ShortsVideoPlayerActivity;

/**
 * The shorts player's engine, one per screen: plays the video of the feed's current page through
 * {@link MediaPlayerWrapper} on a TextureView in the player container, remembers where a page was left,
 * and passes the player's events to the screen.
 */
public class ShortsPlayerController implements TextureView.SurfaceTextureListener {
    /**
     * The map is keyed weakly by activity, and every access to it is synchronized, in with() and
     * in release().
     */
    private static final WeakHashMap<Activity, ShortsPlayerController> CONTROLLERS = new WeakHashMap<>();
    private static final long PROGRESS_INTERVAL = 200L;

    /**
     * The field is public, and onPrepared reads it, so a speed set before preparation is applied
     * to the next player once it is ready. At 1.0 no setPlaybackSpeed call is made.
     */
    public float playbackSpeed = 1.0f;

    private final ShortsVideoPlayerActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup playerContainer;
    private TextureView textureView;
    private Surface surface;
    private MediaPlayerWrapper player;
    /**
     * This is true only from the current player's onPrepared until releasePlayer or stop. Every
     * call that needs a prepared player checks it.
     */
    private boolean prepared;
    /**
     * Decides whether onPrepared starts playback. It is written by open, pause, resume and
     * setGuideDismissed.
     */
    private boolean startWhenPrepared;
    private PlaybackPlayer.OnCompletionListener completionListener;
    private PlaybackPlayer.OnErrorListener errorListener;
    private PlaybackPlayer.OnInfoListener infoListener;
    private PlaybackPlayer.OnPreparedListener preparedListener;
    private PlaybackHelper playbackHelper;
    private String title;
    private boolean autoPlay = true;
    private String playlistTitle;
    private ArrayList playlist;
    /**
     * This is the feed page index, which can exceed the list size when the feed repeats the list.
     * It is -1 until the first setCurrentPosition.
     */
    private int currentPosition = -1;
    /**
     * currentItem survives releasePlayer, so replay and onPageChanged can still use it.
     * playingItem is cleared on release and marks the item whose player is live.
     */
    private MediaDataItem currentItem;
    private MediaDataItem playingItem;

    /**
     * The task reposts itself unconditionally, so only removeCallbacks stops it. While prepared is
     * false it skips the update and keeps polling.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (playbackHelper != null && player != null && prepared) {
                playbackHelper.update(player.isPlaying(), getPosition(), (int) player.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private ShortsPlayerController(ShortsVideoPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the registered controller for this activity, or creates and registers one. The lock
     * keeps two callers from creating two controllers.
     */
    public static ShortsPlayerController with(ShortsVideoPlayerActivity activity) {
        synchronized (CONTROLLERS) {
            ShortsPlayerController controller = CONTROLLERS.get(activity);
            if (controller == null) {
                controller = new ShortsPlayerController(activity);
                CONTROLLERS.put(activity, controller);
            }
            return controller;
        }
    }

    public static ShortsPlayerController from(ShortsVideoPlayerActivity activity) {
        return with(activity);
    }

    /**
     * The TextureView is created and added only on the first call. A later call with another
     * container records that container but leaves the view where it was first added.
     */
    public ShortsPlayerController setPlayerContainer(ViewGroup container) {
        this.playerContainer = container;
        if (textureView == null) {
            textureView = new TextureView(activity);
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public ShortsPlayerController setOnCompletionListener(PlaybackPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
        return this;
    }

    public ShortsPlayerController setOnErrorListener(PlaybackPlayer.OnErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public ShortsPlayerController setOnInfoListener(PlaybackPlayer.OnInfoListener listener) {
        this.infoListener = listener;
        return this;
    }

    public ShortsPlayerController setOnPreparedListener(PlaybackPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
        return this;
    }

    public ShortsPlayerController setPlaybackHelper(PlaybackHelper helper) {
        this.playbackHelper = helper;
        return this;
    }

    public ShortsPlayerController setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShortsPlayerController setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * Call this before setCurrentPosition, which does nothing while the list is null or empty.
     */
    public ShortsPlayerController setPlaylist(String title, ArrayList list) {
        this.playlistTitle = title;
        this.playlist = list;
        return this;
    }

    /** Plays the video of the feed's page at this position (the feed may repeat the list). */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        if (playlist == null || playlist.isEmpty() || position < 0) {
            return;
        }
        // The modulo maps a repeating feed onto the list. With 5 items, page 7 plays item 7 % 5 =
        // 2.
        MediaDataItem item = (MediaDataItem) playlist.get(position % playlist.size());
        // When the same item already has a live player, nothing is reopened, and playback
        // continues undisturbed.
        if (item == playingItem && player != null) {
            return;
        }
        open(item);
    }

    private void open(MediaDataItem item) {
        // Releasing first drops the old player and its polling, so at most one player is alive at
        // a time.
        releasePlayer();
        currentItem = item;
        playingItem = item;
        prepared = false;
        // Playback waits while the first-use guide is shown; setGuideDismissed or resume
        // re-enables it later.
        startWhenPrepared = autoPlay && !activity.isFirstGuideShown();
        final MediaPlayerWrapper p = new MediaPlayerWrapper();
        player = p;
        p.setOnPreparedListener(new PlaybackPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PlaybackPlayer pp) {
                // Callbacks from a player that has since been replaced are ignored by comparing it
                // with the current field.
                if (p != player) {
                    return;
                }
                prepared = true;
                if (playbackSpeed != 1.0f) {
                    p.setPlaybackSpeed(playbackSpeed);
                }
                // Seeks to the position that onPageChanged stored in p, so a page that is visited
                // again continues where it was left. A value of 0 or less plays from the start.
                if (currentItem != null && currentItem.p > 0) {
                    p.seekTo(currentItem.p);
                }
                if (startWhenPrepared) {
                    p.start();
                }
                // Removing before posting keeps a single polling chain even if an earlier one is
                // still queued.
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
                if (preparedListener != null) {
                    preparedListener.onPrepared(pp);
                }
            }
        });
        p.setCompletionListener(new PlaybackPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PlaybackPlayer pp) {
                if (p == player && completionListener != null) {
                    completionListener.onCompletion(pp);
                }
            }
        });
        p.setErrorListener(new PlaybackPlayer.OnErrorListener() {
            @Override
            public boolean onError(PlaybackPlayer pp, int what, int extra) {
                // The error is reported as unhandled (false) when the player is stale or no
                // listener is set.
                return p == player && errorListener != null && errorListener.onError(pp, what, extra);
            }
        });
        // The info listener is passed straight through, so unlike the other callbacks it is not
        // filtered for stale players.
        p.setInfoListener(infoListener);
        // If no surface exists yet, onSurfaceTextureAvailable attaches one when the texture
        // appears.
        if (surface != null) {
            p.setSurface(surface);
        }
        try {
            String path = item.i;
            // A value containing "://" is parsed as a URI; anything else is treated as a local
            // file path. A null value becomes the file name "null" through String.valueOf.
            Uri uri = path != null && path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(String.valueOf(path)));
            p.setDataSource(activity, uri);
            p.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during setup goes to the same error listener, with the fixed codes 1 and
            // 0.
            if (errorListener != null) {
                errorListener.onError(p, 1, 0);
            }
        }
    }

    /**
     * currentItem is left set so that replay can reopen it.
     */
    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playingItem = null;
    }

    public String getCurrentMediaId() {
        return currentItem != null ? currentItem.i : null;
    }

    /** The page is being left: keep where its video was, stop it; the next page starts it own. */
    public void onPageChanged() {
        // The position is saved only from a prepared player. For example, leaving at 12345 ms
        // stores 12345 in p, and the next open of that item seeks there.
        if (currentItem != null && player != null && prepared) {
            currentItem.p = (int) player.getCurrentPosition();
        }
        releasePlayer();
    }

    /**
     * When the player has been released, the current item is reopened instead. It then resumes
     * from its stored p rather than from 0, and starts only if autoPlay and the guide allow it.
     */
    public void replay() {
        if (player == null) {
            if (currentItem != null) {
                open(currentItem);
            }
            return;
        }
        player.seekTo(0);
        player.start();
    }

    /** A completion is the controller's own when it belongs to a video the feed has already left. */
    public boolean consumeCompletion() {
        // open sets playingItem and currentItem together, and release clears only playingItem. So
        // this returns true after any release, and false while the current item's player is live.
        return player == null || playingItem != currentItem;
    }

    /** Pauses; answers whether it was playing. */
    public boolean pause() {
        // startWhenPrepared is cleared even when nothing is playing, so a player that is still
        // preparing will not start by itself.
        boolean wasPlaying = isPlaying();
        startWhenPrepared = false;
        if (wasPlaying) {
            player.pause();
        }
        return wasPlaying;
    }

    public void resume() {
        if (player == null) {
            return;
        }
        // Before preparation this only records the wish, and onPrepared starts playback later.
        if (prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            // After stop, position, seek and speed calls do nothing until a new open; the polling
            // continues but skips updates.
            prepared = false;
        }
    }

    /**
     * Removing the map entry means a later with() for the same activity builds a fresh controller.
     */
    public void release() {
        releasePlayer();
        synchronized (CONTROLLERS) {
            CONTROLLERS.remove(activity);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getPosition() {
        return player != null && prepared ? (int) player.getCurrentPosition() : 0;
    }

    /**
     * Unlike the other queries, this one does not require a prepared player.
     */
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    /** Time left in the current video (the sleep timer's "stop at the end"). */
    public long getRemainingTime() {
        if (player == null || !prepared) {
            return 0;
        }
        // Returns 0 when nothing is prepared and is clamped at 0. For example, a duration of 60000
        // and a position of 45000 give 15000.
        return Math.max(0, player.getDuration() - player.getCurrentPosition());
    }

    public String getPlaylistCountText() {
        int size = playlist != null ? playlist.size() : 0;
        if (size == 0) {
            return "";
        }
        // Shows a 1-based index within the list. With 5 items, currentPosition 7 gives "3/5", and
        // -1 counts as 0, giving "1/5".
        return (Math.max(currentPosition, 0) % size + 1) + "/" + size;
    }

    public boolean isScrollEnabled() {
        // Swiping needs at least two items and no first-use guide on screen.
        return playlist != null && playlist.size() > 1 && !activity.isFirstGuideShown();
    }

    /** A menu or panel closed: the controls come back. */
    public void onMenuClosed() {
        // The controls are not brought back while the screen is in picture-in-picture.
        if (playbackHelper != null && !ShortsVideoPlayerActivity.inPip) {
            playbackHelper.enable();
        }
    }

    /** The user leaves with Home while a video plays: it goes on in picture-in-picture. */
    public void onUserLeave() {
        // Enters picture-in-picture only when a prepared video is actually playing and the
        // activity is not finishing, and closes the menus first.
        if (isPlaying() && !activity.isFinishing()) {
            activity.closeMenus();
            activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    public void onPictureInPictureModeChanged(boolean inPip, Configuration newConfig) {
        if (playbackHelper == null) {
            return;
        }
        if (inPip) {
            playbackHelper.dismiss();
        } else {
            playbackHelper.enable();
        }
    }

    public ShortsPlayerController setGuideDismissed(boolean dismissed) {
        if (dismissed) {
            // Restores autoPlay as the start rule for a player that is still preparing. This does
            // not start a player that is already prepared, and passing false changes nothing.
            startWhenPrepared = autoPlay;
        }
        return this;
    }

    /** Starts the current video (once it is ready). */
    public void start() {
        resume();
    }

    public void setSpeed(float speed) {
        // The speed is stored even without a prepared player, so the next onPrepared applies it.
        playbackSpeed = speed;
        if (player != null && prepared) {
            player.setPlaybackSpeed(speed);
        }
    }

    /** Plays at the long-press speed the shorts player keeps (the speed panel's long-press row). */
    public void startLongPressSpeed() {
        // Reads the stored long-press speed from preferences, with a default of 2.0, and applies
        // it through setSpeed.
        setSpeed(SharedPrefs.getFloat2(StringLookup.decode("", ""), 2.0F));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each new texture gets its own Surface. An existing player switches to it at once;
        // otherwise open() attaches it later.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is detached before the Surface is released, so it does not keep a released
        // surface. Returning true lets the TextureView release the SurfaceTexture itself.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
