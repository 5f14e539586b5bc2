/*
 * Runs one video at a time through a MediaPlayerWrapper whose state moves from IDLE to PREPARING,
 * then PAUSED or PLAYING, then COMPLETED. Set-up calls store options, and playVideo then opens the
 * player, which applies the stored start position, speed and mute once prepared. While playing,
 * progressTask polls on the main handler every 200 ms to move the seek bar, enforce the A-B range
 * and show the subtitle cues. Moving in the queue goes through playIndex, which saves the leaving
 * video's position and resets per-video state. The TextureView's surface and the player are joined
 * whenever both exist, whichever comes first.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media.MediaDataInfo;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.exoplayer2.bean.VideoResolutionData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.EditPlayerActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.videolan.vlc.content.VideoBookMark;
import org.videolan.vlc.player.fragment.ResolutionFragment;

/**
 * The video player page inside {@link VideoPlayerActivity}: plays the current video of its folder
 * queue through {@link MediaPlayerWrapper}, drives the controls (play/pause, seek, previous/next,
 * the tool buttons chosen in {@link EditPlayerActivity}), shows subtitle cues in time, keeps the
 * position to resume from, and carries the player tools (A-B repeat, speed, night mode, mirror,
 * sleep timer, bookmarks, picture-in-picture, audio track, screenshot).
 */
public class VideoPlayerPage implements MediaController.MediaPlayerControl, MediaSessionManager.MediaControlListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    /**
     * onProgress only draws in PLAYING or PAUSED, and isInPlaybackState also counts COMPLETED as
     * having media ready.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /**
     * Request code for the EditPlayerActivity launch, matched in onActivityResult to reapply the
     * tool buttons.
     */
    public static final int REQUEST_EDIT_PLAYER = 0x2f1;

    /** Play modes of the menu: in order, shuffle, repeat one, repeat all. */
    public static final int MODE_ORDER = 0;
    public static final int MODE_SHUFFLE = 1;
    public static final int MODE_REPEAT_ONE = 2;
    public static final int MODE_REPEAT_ALL = 3;

    /**
     * 200 ms gives five progress refreshes a second, so an A-B end or a cue change can show up to
     * about 200 ms late.
     */
    private static final long PROGRESS_INTERVAL = 200L;

    /** The tool bar's buttons in the order of EditPlayerActivity's toggles (the first and last go together). */
    private static final int[] TOOL_IDS = {R.id.tool_lock, R.id.tool_screenshot, R.id.tool_ab_repeat, R.id.tool_night,
            R.id.tool_mirror, R.id.tool_timer, R.id.tool_speed, R.id.tool_bookmark, R.id.tool_rotate};

    /**
     * Preference keys read by applyToolButtons, one for each TOOL_IDS entry at the same index; a
     * key never saved reads as shown.
     */
    private static final String[] TOOL_KEYS = {StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", "")};

    /**
     * Replaced on every loadSubtitles and set only when a load succeeds, so null means no cues are
     * drawn.
     */
    public LyricsSource subtitleManager;
    public boolean refreshRequested;
    public VideoClipController clipController;
    public boolean forceHidden;
    /**
     * Kept across player instances; onMediaPrepared applies it to each new player when it is not
     * 1.0.
     */
    public float playbackSpeed = 1.0f;

    private final VideoPlayerActivity activity;
    private final AutoHideController autoHide;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;

    private final View rootView;
    private final TextureView surfaceView;
    private final TextView titleView;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar seekBar;
    private final ImageView playButton;
    private final View prevButton;
    private final View nextButton;
    private final TextView subtitleView;

    /**
     * A new instance comes with every openMedia. It is null after release and after
     * playInBackground gives it away, and every call on it is guarded against that.
     */
    private MediaPlayerWrapper player;
    /**
     * Exists only while the TextureView has a texture; openMedia attaches it when present, and
     * onSurfaceTextureAvailable attaches it otherwise.
     */
    private Surface surface;
    private int state = STATE_IDLE;
    /**
     * Decides whether onMediaPrepared starts playback: start sets it and pause clears it, even
     * while preparing.
     */
    private boolean playWhenReady = true;
    /**
     * Written by handlePause and consumed once by resumePlayer.
     */
    private boolean wasPlayingBeforePause;

    private String title;
    private String currentPath;
    private boolean external;
    private boolean castable;
    private int orientationMode;
    /**
     * Used up once in onMediaPrepared and then zeroed. A seekTo during preparation also lands
     * here.
     */
    private int startPosition;
    private String playlistTag;
    private ArrayList<MediaDataItem> playlist;
    private int currentIndex;
    private int recordId = -1;
    private MediaDataInfo mediaInfo;
    private String pendingUrl;
    private HashMap<String, String> headers;
    private boolean fromShortcut;

    private int playMode = MODE_ORDER;
    private boolean looping;
    private boolean locked;
    private boolean nightMode;
    private boolean mirrored;
    private boolean muted;
    private boolean audioOnly;
    private boolean fullscreen = true;
    private int screenMode = -1;
    /**
     * The A-B range is on only when abStart >= 0 and abStart < abEnd; -1 in either switches it
     * off.
     */
    private int abStart = -1;
    private int abEnd = -1;
    /**
     * -1 means no cached value, so getCurrentVolume asks AudioManager instead.
     */
    private int volume = -1;
    private final ArrayList<VideoBookMark> bookmarks = new ArrayList<>();
    private SubtitleSettings subtitleSettings;
    private boolean subtitleChanged;

    /**
     * The task re-posts itself only while playing, so a pause or a completion ends the chain after
     * one last refresh.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            onProgress();
            if (state == STATE_PLAYING) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayerPage(VideoPlayerActivity activity, AutoHideController autoHideController) {
        this.activity = activity;
        this.autoHide = autoHideController;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.rootView = activity.findViewById(R.id.player_root);
        this.surfaceView = activity.findViewById(R.id.player_surface);
        this.titleView = activity.findViewById(R.id.player_title);
        this.positionView = activity.findViewById(R.id.player_position);
        this.durationView = activity.findViewById(R.id.player_duration);
        this.seekBar = activity.findViewById(R.id.player_seekbar);
        this.playButton = activity.findViewById(R.id.player_play);
        this.prevButton = activity.findViewById(R.id.player_prev);
        this.nextButton = activity.findViewById(R.id.player_next);
        this.subtitleView = activity.findViewById(R.id.player_subtitle);
        this.surfaceView.setSurfaceTextureListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.playButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        activity.findViewById(R.id.player_back).setOnClickListener(this);
        activity.findViewById(R.id.player_menu).setOnClickListener(this);
        activity.findViewById(R.id.player_edit).setOnClickListener(this);
        // Every tool button goes through onClick, which applies the lock check before acting.
        for (int id : TOOL_IDS) {
            activity.findViewById(id).setOnClickListener(this);
        }
        // Called here as well as after EditPlayerActivity, so the saved choices show before the
        // first video starts.
        applyToolButtons();
    }

    // ---- set-up (called in a chain by VideoPlayerActivity) ----

    public VideoPlayerPage setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
        return this;
    }

    /** Marks a video opened from another app ("open with"). */
    public VideoPlayerPage setAudioOnly(boolean external) {
        this.external = external;
        return this;
    }

    public VideoPlayerPage setCastable(boolean castable) {
        this.castable = castable;
        return this;
    }

    /** The orientation mode kept in the settings: 0 follows the sensor, 1 landscape, 2 portrait. */
    public VideoPlayerPage setOrientation2(int mode) {
        this.orientationMode = mode;
        // Mode 0, or any other value, leaves the requested orientation as it is.
        if (mode == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (mode == 2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        return this;
    }

    public VideoPlayerPage setStartPosition(int positionMs) {
        this.startPosition = positionMs;
        return this;
    }

    /** The folder queue the video is played in, and the video's index in it. */
    public VideoPlayerPage setPlaylist(String tag, ArrayList<MediaDataItem> items, int index) {
        this.playlistTag = tag;
        this.playlist = items;
        // The index is clamped into the list: 7 with 5 items gives 4, and -2 gives 0. An empty
        // list gives min(index, -1) then max(0, ...), which is 0.
        this.currentIndex = items == null ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        return this;
    }

    /** The video's record id in the played-media record (-1 when it has none yet). */
    public VideoPlayerPage setPlayerMode(int recordId) {
        this.recordId = recordId;
        return this;
    }

    /** The video's own settings (subtitle file in i, subtitles shown in k). */
    public VideoPlayerPage setMediaInfo(MediaDataInfo info) {
        this.mediaInfo = info;
        return this;
    }

    /** An address whose download another process left pending. */
    public VideoPlayerPage setPendingUrl(String url) {
        this.pendingUrl = url;
        return this;
    }

    public VideoPlayerPage setExtras(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public VideoPlayerPage setPlaylistMode(boolean fromShortcut) {
        this.fromShortcut = fromShortcut;
        return this;
    }

    /**
     * The steps run in this order so loadSubtitles sees the new currentPath and title, which its
     * stale-result check and its file search depend on.
     */
    public VideoPlayerPage playVideo(String path) {
        this.currentPath = path;
        if (TextUtils.isEmpty(title)) {
            // The fallback title is the last path part, so "/sdcard/Movies/a.mp4" gives "a.mp4".
            setTitle(new File(path).getName());
        }
        updateQueueButtons();
        openMedia();
        loadSubtitles();
        return this;
    }

    // ---- playback ----

    private void openMedia() {
        // The old player is released first, so callbacks from the previous video cannot reach the
        // new state.
        releaseMediaPlayer();
        state = STATE_PREPARING;
        player = new MediaPlayerWrapper();
        player.setOnPreparedListener(new PlaybackPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PlaybackPlayer p) {
                onMediaPrepared();
            }
        });
        player.setOnSeekCompleteListener(new Runnable() {
            @Override
            public void run() {
                onProgress();
            }
        });
        player.setCompletionListener(new PlaybackPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PlaybackPlayer p) {
                onMediaCompleted();
            }
        });
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSourceWithHeaders(activity, toUri(currentPath), headers);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            state = STATE_IDLE;
            ToastUtils.showToastRes(R.string.player_cannot_play);
        }
    }

    private static Uri toUri(String path) {
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }

    private void onMediaPrepared() {
        int duration = getDuration();
        seekBar.setMax(duration);
        durationView.setText(formatTime(duration));
        // A start point outside the video is ignored. For example, 90,000 ms with a 60,000 ms
        // duration starts at 0. Zeroing it afterwards keeps a later prepare from reusing it.
        if (startPosition > 0 && startPosition < duration) {
            player.seekTo(startPosition);
        }
        startPosition = 0;
        if (playbackSpeed != 1.0f) {
            player.setPlaybackSpeed(playbackSpeed);
        }
        if (muted) {
            player.setVolume(0f, 0f);
        }
        // The state is set to PAUSED first, because start only acts on PAUSED or COMPLETED.
        state = STATE_PAUSED;
        if (playWhenReady) {
            start();
        }
        // Draws the first position and cue even when playWhenReady is false.
        onProgress();
    }

    private void onMediaCompleted() {
        handler.removeCallbacks(progressTask);
        state = STATE_COMPLETED;
        // The state is already COMPLETED, so the saved resume point is 0.
        saveCurrentPosition();
        if (ApplicationState.getInstance() != null && ApplicationState.getInstance().isReady()) {
            // the sleep timer asked to stop at the end of this video
            ApplicationState.getInstance().setReady(false);
            activity.finish();
            return;
        }
        // Both the loop toggle and repeat-one replay. start also sees COMPLETED and seeks to 0
        // itself.
        if (looping || playMode == MODE_REPEAT_ONE) {
            player.seekTo(0);
            start();
            return;
        }
        // playNext returns false at the end of the queue unless repeat-all is on, or when there is
        // no queue, and control falls through.
        if (playNext()) {
            return;
        }
        updatePlayButton();
        autoHide.show();
        // An external video stays on screen with its controls, while a video from the app's own
        // lists closes the page.
        if (!external) {
            activity.finish();
        }
    }

    private void onProgress() {
        if (player == null || (state != STATE_PLAYING && state != STATE_PAUSED)) {
            return;
        }
        showProgress(getCurrentPosition());
    }

    private void showProgress(int position) {
        // With A at 10,000 and B at 20,000, a poll at 20,150 seeks back to 10,000, and the bar
        // shows 10,000 at once.
        if (abStart >= 0 && abStart < abEnd && position >= abEnd) {
            player.seekTo(abStart);
            position = abStart;
        }
        if (clipController != null && clipController.hasPendingRange() && clipController.loopIfPastEnd(position)) {
            position = clipController.getStart();
        }
        seekBar.setProgress(position);
        positionView.setText(formatTime(position));
        showSubtitleAt(position);
    }

    /**
     * All cues active at the position are joined with line breaks, and an empty result hides the
     * view.
     */
    private void showSubtitleAt(long position) {
        String text = "";
        if (subtitleManager != null && subtitleManager.isEnabled()) {
            List<LyricsSource.LyricLine> lines = subtitleManager.getLinesAt(position);
            if (lines != null) {
                StringBuilder sb = new StringBuilder();
                for (LyricsSource.LyricLine line : lines) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(line.text);
                }
                text = sb.toString();
            }
        }
        subtitleView.setText(text);
        subtitleView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Whole seconds only: 3,725,000 ms gives "1:02:05", and 65,000 ms gives "01:05".
     */
    static String formatTime(long ms) {
        long s = ms / 1000;
        if (s >= 3600) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60);
    }

    private void updatePlayButton() {
        playButton.setImageResource(state == STATE_PLAYING ? R.drawable.player_ic_pause : R.drawable.player_ic_play);
        playButton.setContentDescription(activity.getString(state == STATE_PLAYING ? R.string.player_pause : R.string.player_play));
        // Holding autoHide while not playing keeps the controls on screen during a pause or after
        // the end.
        autoHide.setHeld(state != STATE_PLAYING);
    }

    private void updateQueueButtons() {
        // Both buttons need more than one item. At either end of the queue they stay on only for
        // repeat-all or shuffle, which matches the wrap rules of playNext and playPrevious.
        boolean hasQueue = playlist != null && playlist.size() > 1;
        prevButton.setEnabled(hasQueue && (currentIndex > 0 || playMode == MODE_REPEAT_ALL || playMode == MODE_SHUFFLE));
        nextButton.setEnabled(hasQueue && (currentIndex < playlist.size() - 1 || playMode == MODE_REPEAT_ALL || playMode == MODE_SHUFFLE));
    }

    /** Plays the next video of the folder queue; false at its end. */
    public boolean playNext() {
        if (playlist == null || playlist.isEmpty()) {
            return false;
        }
        int next;
        // Shuffle draws again until the index differs from the current one; the loop ends because
        // the queue has at least two items.
        if (playMode == MODE_SHUFFLE && playlist.size() > 1) {
            do {
                next = (int) (Math.random() * playlist.size());
            } while (next == currentIndex);
        } else {
            // With 5 items and index 4, next is 5, which wraps to 0 under repeat-all and returns
            // false otherwise.
            next = currentIndex + 1;
            if (next >= playlist.size()) {
                if (playMode != MODE_REPEAT_ALL) {
                    return false;
                }
                next = 0;
            }
        }
        return playIndex(next);
    }

    /** Plays the previous video of the folder queue; false at its start. */
    public boolean playPrevious() {
        if (playlist == null || playlist.isEmpty()) {
            return false;
        }
        // Shuffle steps back in list order rather than at random, and it wraps from the first item
        // to the last.
        int prev = currentIndex - 1;
        if (prev < 0) {
            if (playMode != MODE_REPEAT_ALL && playMode != MODE_SHUFFLE) {
                return false;
            }
            prev = playlist.size() - 1;
        }
        return playIndex(prev);
    }

    private boolean playIndex(int index) {
        MediaDataItem item = playlist.get(index);
        // An entry with no i value is skipped: nothing moves and false is returned.
        if (item == null || TextUtils.isEmpty(item.i)) {
            return false;
        }
        // A completed video was already saved with position 0 in onMediaCompleted, so it is not
        // saved again here.
        if (state != STATE_COMPLETED) {
            saveCurrentPosition();
        }
        currentIndex = index;
        mediaInfo = item.n;
        recordId = item.o;
        // A-B points, bookmarks and the start position belong to one video, so they are reset
        // before the next opens.
        abStart = -1;
        abEnd = -1;
        bookmarks.clear();
        startPosition = 0;
        playWhenReady = true;
        title = null;
        setTitle(item.k != null ? item.k : new File(item.i).getName());
        playVideo(item.i);
        // Keeps the media session's track and state in step with the queue move.
        MediaSessionManager session = MediaSessionManager.get(this);
        if (session != null) {
            session.setTrack(item, PlaybackStateCompat.STATE_PLAYING);
        }
        return true;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public MediaDataItem getCurrentItem() {
        // Null when there is no queue or the index is past its end.
        return playlist == null || currentIndex >= playlist.size() ? null : playlist.get(currentIndex);
    }

    // ---- MediaController.MediaPlayerControl ----

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        // The flag is set even while preparing, so onMediaPrepared starts the video once it is
        // ready.
        playWhenReady = true;
        if (state == STATE_PAUSED || state == STATE_COMPLETED) {
            if (state == STATE_COMPLETED) {
                player.seekTo(0);
            }
            player.start();
            state = STATE_PLAYING;
            // Removing before posting keeps exactly one polling chain running.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
        updatePlayButton();
    }

    @Override
    public void pause() {
        // Clearing the flag while preparing keeps the video paused when it becomes ready.
        playWhenReady = false;
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
            handler.removeCallbacks(progressTask);
            // One last refresh, since the polling stops here.
            onProgress();
        }
        updatePlayButton();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        if (player == null) {
            return;
        }
        // A seek before preparation ends is stored and applied in onMediaPrepared, as long as it
        // is below the duration.
        if (state == STATE_PREPARING) {
            startPosition = position;
            return;
        }
        // Seeking after the end returns to PAUSED, so onProgress draws again and start does not
        // rewind to 0.
        if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
        }
        player.seekTo(position);
        // The bar is moved at once rather than after the seek callback, and this can trigger the
        // A-B jump.
        showProgress(position);
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player == null ? 0 : player.getAudioSessionId();
    }

    // ---- what the activity and the player panels call ----

    public int getAudioSession() {
        return getAudioSessionId();
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekToPosition(int position) {
        seekTo(position);
    }

    public void pausePlayback() {
        pause();
    }

    /** Starts (or goes on with) the video and refreshes the controls. */
    public void updateControlsVisibility() {
        playWhenReady = true;
        start();
        autoHide.show();
    }

    /** Back in front: plays on if it played when it was left. */
    public void resumePlayer() {
        // The flag is cleared first, so a second resume does not restart a video the user has
        // since paused.
        if (wasPlayingBeforePause) {
            wasPlayingBeforePause = false;
            start();
        }
    }

    /** Leaving the front: pauses and keeps the position; inPip is true while it may go on in a window. */
    public void handlePause(boolean inPip) {
        // Playback continues while the activity is in picture-in-picture.
        if (inPip && activity.isInPictureInPictureMode()) {
            return;
        }
        // A video still preparing counts as playing if it was going to start, so it starts again
        // on resume.
        wasPlayingBeforePause = state == STATE_PLAYING || (state == STATE_PREPARING && playWhenReady);
        pause();
        saveCurrentPosition();
    }

    /** Whether the page has media ready (so it may be suspended). */
    public boolean isInPlaybackState() {
        return state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Stores the position to resume from in the played-media record; returns it. */
    public int saveCurrentPosition() {
        int position = getCurrentPosition();
        int duration = getDuration();
        if (currentPath != null && duration > 0) {
            // Completed videos, and positions in the last second, resume from 0. With a duration
            // of 120,000, a position of 119,400 saves 0, and 60,000 saves 60,000.
            long resumeAt = state == STATE_COMPLETED || position >= duration - 1000 ? 0 : position;
            new MediaInfoDatabase(activity).upsertAsync(recordId, currentPath, resumeAt, duration, 0, mediaInfo);
            MediaDataItem item = getCurrentItem();
            // The queue item's copy is updated only when it names the same path, which is not the
            // case after a resolution switch.
            if (item != null && currentPath.equals(item.i)) {
                item.l = resumeAt;
            }
        }
        return position;
    }

    public void releasePlayer() {
        // The position is saved only when media is ready, because a player still preparing reports
        // no useful position or duration.
        if (player != null && isInPlaybackState()) {
            saveCurrentPosition();
        }
        releaseMediaPlayer();
        autoHide.release();
        if (clipController != null) {
            clipController.dispose();
            clipController = null;
        }
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
    }

    public View getRootView() {
        return rootView;
    }

    /** The resume snackbar's "start over": plays the video from its beginning. */
    public void onMediaRemoved(String path) {
        if (path != null && path.equals(currentPath)) {
            seekTo(0);
        }
    }

    public void onSaveState(Bundle outState) {
        // Saves the queue index and the position; the background flag is always written as false.
        outState.putBoolean(VideoPlayerActivity.STATE_BACKGROUND_ACTIVE, false);
        outState.putInt(VideoPlayerActivity.STATE_INDEX, currentIndex);
        outState.putInt(VideoPlayerActivity.STATE_POSITION, getCurrentPosition());
    }

    public boolean handleBackPress() {
        // Back first closes an open panel, and then, while locked, only brings up the controls. It
        // returns false only when neither applies, leaving the press to the activity.
        if (activity.getSupportFragmentManager().findFragmentById(R.id.m6) != null) {
            PlayerViewUtils.removeFragment(activity, isPortrait());
            return true;
        }
        if (locked) {
            autoHide.show();
            return true;
        }
        return false;
    }

    public boolean handleVolumeKey(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        int step = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
        // Steps of one, clamped to the range: with a maximum of 15, VOLUME_UP at 15 stays at 15.
        setVolume(Math.max(0, Math.min(getMaxVolume(), getCurrentVolume() + step)));
        return true;
    }

    public void onConfigurationChanged(Configuration configuration) {
        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.m6);
        if (panel != null) {
            // An open panel is laid out again for the new orientation.
            PlayerViewUtils.showFragmentLayout(activity, panel, configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDIT_PLAYER && resultCode == android.app.Activity.RESULT_OK) {
            applyToolButtons();
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreen) {
            ResumeHook.apply(activity);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    private boolean isPortrait() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // ---- the chain's options after set-up ----

    public void showThumbnail(String coverUrl) {
        ImageView cover = PlayerViewUtils.findOrAddImageView(activity, surfaceView);
        cover.setImageURI(Uri.parse(coverUrl));
        // Visibility depends on audioOnly at the time of this call; a later showAudioOnlyMode
        // shows the nv view, not this cover.
        cover.setVisibility(audioOnly ? View.VISIBLE : View.GONE);
    }

    public void hideAudioButton() {
        activity.findViewById(R.id.player_audio_only).setVisibility(View.GONE);
    }

    /** Plays the sound only (the picture is hidden), as when the video came from background audio. */
    public void showAudioOnlyMode() {
        audioOnly = true;
        surfaceView.setVisibility(View.INVISIBLE);
        View cover = activity.findViewById(R.id.nv);
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
        }
    }

    public void setupAbRepeat(int startMs, int endMs) {
        this.abStart = startMs;
        this.abEnd = endMs;
    }

    /** The picture's fit: 0 fit, 1 fill, 2 stretch, 3 original size (-1 keeps the last one). */
    public void setScreenMode(int mode) {
        if (mode < 0) {
            return;
        }
        this.screenMode = mode;
        // Fill scales both axes by 1.15, stretch scales only X, and mirroring flips the sign of X.
        // For example, mode 2 mirrored gives scaleX -1.15 and scaleY 1.0.
        surfaceView.setScaleX((mode == 1 || mode == 2 ? 1.15f : 1.0f) * (mirrored ? -1 : 1));
        surfaceView.setScaleY(mode == 1 ? 1.15f : 1.0f);
    }

    /** Hides the controls overlay. */
    public void hideOverlay() {
        autoHide.hide();
    }

    public void setSpeed(float speed) {
        playbackSpeed = speed;
        // Before the player is ready only the field changes, and onMediaPrepared applies it later.
        if (player != null && isInPlaybackState()) {
            player.setPlaybackSpeed(speed);
        }
    }

    /** Plays at the long-press speed (the speed panel's long-press row). */
    public void startLongPressSpeed() {
        // 2.0 is used when no long-press speed has been saved.
        setSpeed(SharedPrefs.getFloat2(StringDecoder.decode("", ""), 2.0F));
    }

    public void onSpeedChanged(float speed) {
        setSpeed(speed);
        ToastUtils.showToast(activity.getString(R.string.player_speed_value, speed));
    }

    public void mute() {
        muted = true;
        // The flag survives new players, because onMediaPrepared silences each one again.
        if (player != null) {
            player.setVolume(0f, 0f);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    // ---- volume ----

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume() {
        // A cached value from setVolume or refreshVolume wins over the system's current stream
        // volume.
        return volume >= 0 ? volume : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void refreshVolume() {
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int value) {
        volume = value;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        // Raising the volume above 0 also ends mute, restoring the player's full volume.
        if (muted && value > 0) {
            muted = false;
            if (player != null) {
                player.setVolume(1f, 1f);
            }
        }
    }

    // ---- what the menu shows ----

    public boolean isLooping() {
        return looping;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /** Whether the subtitles are on. */
    public boolean isSubtitlesShown() {
        return subtitleManager != null && subtitleManager.isEnabled();
    }

    public boolean isCasting() {
        return false;
    }

    /** The menu's play mode: 0 in order, 1 shuffle, 2 repeat one, 3 repeat all. */
    public int getRepeatCount() {
        return playMode;
    }

    public boolean isLocalFile() {
        return currentPath != null && currentPath.startsWith("/");
    }

    /** Whether the video can go on as sound in the background player. */
    public boolean isPlayableLocally() {
        return !external && isLocalFile();
    }

    public void clearLyricsListener() {
        autoHide.setHeld(state != STATE_PLAYING);
    }

    public void clearProgressListener() {
        autoHide.setHeld(state != STATE_PLAYING);
    }

    public ArrayList<VideoBookMark> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(ArrayList<VideoBookMark> marks) {
        // Passing the page's own list is skipped, since clearing it first would leave addAll
        // nothing to copy.
        if (marks != bookmarks) {
            bookmarks.clear();
            bookmarks.addAll(marks);
        }
    }

    /** The resolution button's list ({@link ResolutionFragment}): the chosen stream plays on from the same position. */
    public void showResolutionPicker(VideoResolutionData data) {
        showPanel(ResolutionFragment.newInstance(data, true));
    }

    /** Plays the stream of another resolution from the current position (ResolutionFragment's choice). */
    public void setResolution(String url) {
        // The new stream opens through playVideo, and onMediaPrepared seeks it to the stored
        // position.
        startPosition = getCurrentPosition();
        playVideo(url);
    }

    public CastMediaResult buildCastPayload(LyricsSource subtitles) {
        // The last argument is true when the page has no playlist tag.
        return MediaFiles.buildCastMedia(currentPath, title, getCurrentPosition(), getDuration(), playlist, playlistTag, playlistTag == null);
    }

    // ---- subtitles ----

    private void loadSubtitles() {
        subtitleManager = null;
        // A stored i path wins; otherwise LyricsSource.findLyricsFile searches using the video
        // path and the title, and null means no subtitles.
        String path = mediaInfo != null && !TextUtils.isEmpty(mediaInfo.i) ? mediaInfo.i : LyricsSource.findLyricsFile(currentPath, title);
        if (path != null) {
            loadSubtitle(path);
        }
    }

    /** Loads a subtitle file (.srt, .ass, .lrc, .txt) and shows its cues in time. */
    public void loadSubtitle(final String path) {
        // The path is captured so a load finishing after the video has changed is dropped, which
        // shows the failure toast instead of wrong cues.
        final String forPath = currentPath;
        LyricsSource.loadAsync(path, new LyricsSource.LoadListener() {
            @Override
            public void onLoaded(LyricsSource.Lyrics lyrics) {
                if (lyrics == null || forPath == null || !forPath.equals(currentPath)) {
                    onError(path);
                    return;
                }
                // Cues start enabled when there is no mediaInfo, when k is true, or when no i path
                // was stored.
                subtitleManager = new LyricsSource(lyrics, mediaInfo == null || mediaInfo.k || mediaInfo.i == null, 0);
                if (mediaInfo == null) {
                    mediaInfo = new MediaDataInfo();
                }
                // Records the loaded file and sets k to true, so the video's settings point at
                // these subtitles.
                mediaInfo.i = path;
                mediaInfo.k = true;
                subtitleChanged = true;
                onProgress();
            }

            @Override
            public void onError(String path) {
                ToastUtils.showToastRes(R.string.player_subtitle_failed);
            }
        });
    }

    /** The cues' colour and size (SubtitleCustomizationFragment). */
    public SubtitleSettings getSubtitleSettings() {
        if (subtitleSettings == null) {
            subtitleSettings = new SubtitleSettings(subtitleView);
        }
        return subtitleSettings;
    }

    /** Whether a subtitle file was loaded on this page since it opened. */
    public boolean isSubtitleChanged() {
        return subtitleChanged;
    }

    /** Shifts the cues by delayMs (a cue shows delayMs later when negative, earlier when positive). */
    public void setSubtitleDelay(int delayMs) {
        if (subtitleManager != null) {
            // Redraws at once so the shift is seen even while paused.
            subtitleManager.setOffset(delayMs);
            onProgress();
        }
    }

    public void setSubtitlesShown(boolean shown) {
        if (subtitleManager != null) {
            subtitleManager.setEnabled(shown);
            if (mediaInfo != null) {
                mediaInfo.k = shown;
            }
            onProgress();
        }
    }

    // ---- tool buttons (chosen in EditPlayerActivity) ----

    /** Shows the tool buttons the user kept in EditPlayerActivity. */
    public void applyToolButtons() {
        for (int i = 0; i < TOOL_IDS.length; i++) {
            boolean shown = SharedPrefs.getBoolean2(TOOL_KEYS[i], true);
            // The A-B repeat button (index 2) stays hidden while AppConfig.extraOptionEnabled is
            // false, whatever was saved.
            if (i == 2 && !AppConfig.extraOptionEnabled) {
                shown = false;
            }
            activity.findViewById(TOOL_IDS[i]).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void openEditPlayer() {
        // Pausing keeps the video still while the editor is open, and onActivityResult applies the
        // choices when it returns RESULT_OK.
        pause();
        activity.startActivityForResult(new Intent(activity, EditPlayerActivity.class), REQUEST_EDIT_PLAYER);
    }

    // ---- the tools ----

    public void toggleLock() {
        locked = !locked;
        activity.findViewById(R.id.tool_lock).setActivated(locked);
        activity.findViewById(R.id.player_bottom_bar).setEnabled(!locked);
        seekBar.setEnabled(!locked);
        playButton.setEnabled(!locked);
        // Locking fixes the current orientation; unlocking restores the mapping that
        // setOrientation2 used, with 0 becoming UNSPECIFIED.
        activity.setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                : orientationMode == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : orientationMode == 2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void toggleNightMode() {
        nightMode = !nightMode;
        activity.findViewById(R.id.player_night_filter).setVisibility(nightMode ? View.VISIBLE : View.GONE);
    }

    public void toggleMirror() {
        mirrored = !mirrored;
        // Only the sign of scaleX changes, so a fill or stretch factor of 1.15 is kept.
        surfaceView.setScaleX(mirrored ? -Math.abs(surfaceView.getScaleX()) : Math.abs(surfaceView.getScaleX()));
    }

    public void toggleLoop() {
        looping = !looping;
    }

    /** Shows the A-B repeat bar ({@link VideoClipController}): set A, set B, repeat, clear. */
    public void toggleAbRepeat() {
        if (clipController == null) {
            // Created once, with the duration known at that moment, and reused afterwards.
            clipController = new VideoClipController(activity, this, getDuration());
        }
        if (clipController.isActive()) {
            clipController.hideOverlay();
        } else {
            clipController.show();
        }
    }

    public void setPlayMode(int mode) {
        playMode = mode;
        updateQueueButtons();
    }

    public void showSleepTimer() {
        // Index 0 switches the timer off. Every choice cancels the running timer first, so 30
        // replaces it with 1,800,000 ms.
        final int[] minutes = {0, 15, 30, 60, 90};
        String[] labels = new String[minutes.length];
        labels[0] = activity.getString(R.string.player_timer_off);
        for (int i = 1; i < minutes.length; i++) {
            labels[i] = activity.getString(R.string.player_timer_minutes, minutes[i]);
        }
        new AlertDialog.Builder(activity).setTitle(R.string.player_sleep_timer).setItems(labels, (dialog, which) -> {
            ApplicationState.getInstance().cancelSleepTimer();
            if (minutes[which] > 0) {
                ApplicationState.getInstance().startSleepTimer(minutes[which] * 60000L);
            }
        }).show();
    }

    /** The audio tracks of the video, to choose one. */
    public void showAudioTracks() {
        if (player == null) {
            return;
        }
        FormatInfo[] tracks = player.getTrackInfo();
        if (tracks == null || tracks.length == 0) {
            ToastUtils.showToastRes(R.string.player_no_tracks);
            return;
        }
        String[] labels = new String[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            // Tracks without a language are labelled by number starting at 1.
            labels[i] = TextUtils.isEmpty(tracks[i].getLanguage()) ? activity.getString(R.string.player_track_n, i + 1) : tracks[i].getLanguage();
        }
        // The chosen row index is passed straight to selectTrack as the track index.
        new AlertDialog.Builder(activity).setTitle(R.string.player_audio_track).setItems(labels, (dialog, which) -> player.selectTrack(which)).show();
    }

    public boolean enterPictureInPicture() {
        // Picture-in-picture needs API 26; on older systems, and on any failure, this returns
        // false.
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        try {
            return activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Hands the video to the background player as sound and closes the page. */
    public void playInBackground() {
        if (player == null || !isPlayableLocally()) {
            return;
        }
        // The player is handed over without being released. Setting the field to null afterwards
        // keeps releasePlayer from stopping it.
        MediaPlayerWrapper handOver = player;
        handler.removeCallbacks(progressTask);
        saveCurrentPosition();
        player = null;
        state = STATE_IDLE;
        // Without a queue, a single-item queue is built from the current video so the background
        // player has something to play.
        ArrayList<MediaDataItem> queue = playlist;
        if (queue == null) {
            queue = new ArrayList<>();
            MediaDataItem item = new MediaDataItem();
            item.i = currentPath;
            item.k = title;
            item.n = mediaInfo;
            item.o = recordId;
            queue.add(item);
        }
        PlaybackManager.getInstance().restoreState(activity, handOver, title, currentPath, currentIndex, queue, playlistTag,
                false, external, (byte) activity.mediaType, true, playbackSpeed, looping, abStart, abEnd);
        activity.finish();
    }

    private void showPanel(Fragment panel) {
        // The controls are hidden so they do not cover the panel.
        autoHide.hide();
        PlayerViewUtils.showFragmentLayout(activity, panel, isPortrait());
    }

    public void handleMenuClick(View view) {
        int id = view.getId();
        // t6 only shows the no-cast-device toast.
        if (id == R.id.t6) {
            ToastUtils.showToastRes(R.string.player_no_cast_device);
        } else if (id == R.id.t4) {
            showAudioTracks();
        } else if (id == R.id.tk) {
            showPanel(new TextSizeFragment());
        } else if (id == R.id.tf) {
            toggleMirror();
        } else if (id == R.id.fe) {
            toggleAbRepeat();
        } else if (id == R.id.fr || id == R.id.tg) {
            setSubtitlesShown(!isSubtitlesShown());
        } else if (id == R.id.ta) {
            enterPictureInPicture();
        } else if (id == R.id.th) {
            showSleepTimer();
        } else if (id == R.id.t_) {
            showPanel(new BookMarkFragment());
        } else if (id == R.id.f_) {
            toggleNightMode();
        } else if (id == R.id.fw) {
            // Unmuting sets a volume of at least 1, since a volume of 0 would leave the video
            // silent.
            if (muted) {
                setVolume(Math.max(1, getCurrentVolume()));
            } else {
                mute();
            }
        } else if (id == R.id.fh) {
            playInBackground();
        } else if (id == R.id.td) {
            toggleLoop();
        } else if (id == R.id.tj) {
            playNext();
        } else if (id == R.id.a01) {
            setPlayMode(MODE_ORDER);
        } else if (id == R.id.a03) {
            setPlayMode(MODE_SHUFFLE);
        } else if (id == R.id.a02) {
            setPlayMode(MODE_REPEAT_ONE);
        } else if (id == R.id.zy) {
            setPlayMode(MODE_REPEAT_ALL);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        autoHide.show();
        // While locked, a tap still shows the controls, but only the lock button acts.
        if (locked && id != R.id.tool_lock) {
            return;
        }
        if (id == R.id.player_play) {
            onTogglePlayPause();
        } else if (id == R.id.player_next) {
            playNext();
        } else if (id == R.id.player_prev) {
            playPrevious();
        } else if (id == R.id.player_back) {
            activity.onBackPressed();
        } else if (id == R.id.player_menu) {
            showPanel(PlayerSettingsFragment.newInstance(getCurrentItem(), playlist != null && playlist.size() > 1, false));
        } else if (id == R.id.player_edit) {
            openEditPlayer();
        } else if (id == R.id.tool_lock) {
            toggleLock();
        } else if (id == R.id.tool_screenshot) {
            PlayerViewUtils.captureScreenshot(surfaceView, (android.view.ViewGroup) activity.findViewById(R.id.d1), 0, mirrored);
        } else if (id == R.id.tool_ab_repeat) {
            toggleAbRepeat();
        } else if (id == R.id.tool_night) {
            toggleNightMode();
        } else if (id == R.id.tool_mirror) {
            toggleMirror();
        } else if (id == R.id.tool_timer) {
            showSleepTimer();
        } else if (id == R.id.tool_speed) {
            showPanel(new TextSizeFragment());
        } else if (id == R.id.tool_bookmark) {
            showPanel(new BookMarkFragment());
        } else if (id == R.id.tool_rotate) {
            // Flips between sensor landscape and sensor portrait based on the orientation at the
            // moment of the tap.
            activity.setRequestedOrientation(isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    // ---- MediaSessionManager.MediaControlListener ----

    @Override
    public void onTogglePlayPause() {
        if (state == STATE_PLAYING) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void onNext() {
        playNext();
    }

    @Override
    public void onPrevious() {
        playPrevious();
    }

    @Override
    public void onStop() {
        pause();
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onPlay() {
        start();
    }

    @Override
    public void onSeekTo(long positionMs) {
        seekTo((int) positionMs);
    }

    // ---- SeekBar ----

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // During a drag only the time label follows; the seek happens on release.
        if (fromUser) {
            positionView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Keeps the controls on screen while the user drags the bar.
        autoHide.setHeld(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        seekTo(bar.getProgress());
        autoHide.setHeld(state != STATE_PLAYING);
    }

    // ---- Surface ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The surface wraps the new texture and is attached at once if a player already exists.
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
        // The player is detached before the surface is released. Returning true lets the
        // TextureView release its SurfaceTexture.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
