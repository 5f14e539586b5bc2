/*
 * Keeps one process-wide playback session: a playlist of MediaDataItem entries, the index and path
 * of the item in play, and a single PlaybackPlayer whose info, completion and auto-advance
 * listeners are attached in setPlayer. Calls such as playListAt, playList, moveToNext and
 * playPrevious save the outgoing item's progress, release the old player and start the chosen item
 * through playIndex, playItem and startPlayback, which prepares a MediaPlayerWrapper
 * asynchronously. Player events and a Handler on the main looper both lead into
 * dispatchPlayerState, which notifies registered PlaybackListener objects and drives a position
 * tick that enforces A-B repeat and counts late ticks. stop clears the playlist and item state and
 * stops PlaybackService.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.media.MediaDataInfo;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;
import maxplayer.mediaplayer.videoplayer.service.PlaybackService;

/**
 * Singleton that orchestrates media playback for the application.
 * Manages the active {@link PlaybackPlayer}, playlist state, repeat modes,
 * A-B repeat, playback speed, and listener dispatching on the main thread.
 */
public class PlaybackManager {

    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * object and its fields.
     */
    private static              PlaybackManager instance;
    private                     boolean         refreshPending;
    private PlaybackPlayer      player;
    private ArrayList<MediaDataItem> playlist;
    /**
     * -1 means no item is selected; getCurrentItem returns null for any value outside the playlist
     * bounds.
     */
    private int                 currentIndex   = -1;
    private String              currentPath;
    private String              pendingPath;
    /**
     * -2 marks "no pending value"; onPrepared resets it to -2 after use, and only values of 0 or
     * more are applied.
     */
    private int                 pendingPosition = -2;
    private String              title;
    private String              playlistName;

    /**
     * Written into each saved item's MediaDataInfo by saveProgress; set only by playListAt through
     * setPlaylistWithOrigin.
     */
    private int                 folderId;
    private boolean             active;

    private ItemListener        itemListener;

    private PlaybackPlayer.OnCompletionListener completionListener;
    private final PlaybackPlayer.OnCompletionListener internalCompletion =
            player -> notifyCompletion(player);

    private boolean             isStream;
    private boolean             isVideo;
    /**
     * Used both as a Handler message code and as a dispatchPlayerState case, so it must not clash
     * with state codes 1, 2 and 3.
     */
    private static final int    MSG_POSITION         = 4;
    /**
     * Milliseconds between ticks while active; IDLE_INTERVAL is the wait used when nothing is
     * playing.
     */
    private static final int    POSITION_INTERVAL    = 1000;
    private static final int    IDLE_INTERVAL        = 10000;
    // 1 steps through the list via MediaFiles.getRelativeItemId, 2 replays the
    // current item on completion, 2 and 3 wrap around at the ends of the list
    private             int         repeatMode;
    private boolean             isLooping;
    private boolean             skipNext;
    private float               speed  = 1f;

    /**
     * OR-ed into the value passed to upsertAsync by saveProgress; with flags 0x01 the saved value
     * is 0xa01.
     */
    public byte flags = 0;
    // "stop at the end of this item": the background player sets it with ApplicationState's ready flag,
    // which the completion handler reads
    public boolean stopAtEnd;
    private float               volume = 1f;
    /**
     * Both ends are -1 when A-B repeat is off; hasAbRepeat only reports a range when start is
     * below end.
     */
    public int          abRepeatStart  = -1;
    public int          abRepeatEnd    = -1;
    public long startTime;
    /**
     * Converts info codes from the player into state dispatches: codes 3 and 259 dispatch state 2,
     * code 4 dispatches state 1, and any other code is ignored. Every path returns false.
     */
    private PlaybackPlayer.OnInfoListener errorListener = new PlaybackPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PlaybackPlayer mp, int what, int extra) {
            switch (what) {
                case 3:
                    dispatchPlayerState(2);
                    break;
                case 4:
                    dispatchPlayerState(1);
                    break;
                case 259:
                    dispatchPlayerState(2);
                    break;
                default:
                    return false;
            }
            return false;
        }
    };
    private PlaybackPlayer.OnPlaybackCompleteListener autoAdvanceListener =
            new PlaybackPlayer.OnPlaybackCompleteListener() {
        @Override
        public void onComplete(PlaybackPlayer mp) {
            // Ignores callbacks from a player that has since been replaced, so a late completion
            // from an old player cannot advance the current playlist.
            if (hasPlayer() && getPlayer() == mp) {
                // Auto-advance runs unless skipNext is set or both the timer and the ready flag of
                // ApplicationState are on; in that case the else branch clears both flags and
                // stops.
                if (!skipNext && (!ApplicationState.getInstance()
                                .isTimerRunning() || !ApplicationState.getInstance().isReady())) {
                    // Repeat mode 2 replays the same index; if that item can no longer be played,
                    // the code falls through to stop.
                    if (repeatMode == 2) {
                        if (playIndex(currentIndex)) {
                            return;
                        }
                    } else if (moveToNext(false)) {
                        return;
                    }
                    stop(ApplicationState.getInstance(), true);
                } else {
                    ApplicationState.getInstance().setTimerRunning(false);
                    ApplicationState.getInstance().setReady(false);
                    stop(ApplicationState.getInstance(), true);
                    skipNext = false;
                }
            }
        }
    };
    /**
     * Number of consecutive position ticks that arrived more than 1200 ms after the previous one
     * while playing; reset by any tick on time.
     */
    private int     stallCount      = 0;
    private long    lastPollTime    = 0;
    private List<PlaybackListener> listeners    = new LinkedList<PlaybackListener>();
    /**
     * Counts only listeners whose wantsProgress was true when added; ticks are posted only while
     * this is above zero.
     */
    private int                    listenerCount;
    private Handler                handler;

    /**
     * Double-checked creation: the outer check avoids taking the lock once the instance exists,
     * and the inner check stops two threads that both saw null from each creating one.
     */
    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }
    private PlaybackManager() {
        // Bound to the main looper, so every delayed message, including the MSG_POSITION tick,
        // reaches listeners on the main thread with msg.what used as the state code.
        handler = new Handler(ApplicationState.getAppContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatchPlayerState(msg.what);
            }
        };
    }
    private boolean hasAbRepeat() {
        // With the defaults of -1 and -1 this is false; with start 5000 and end 12000 it is true,
        // and ticks at or past 12000 seek back to 5000.
        return abRepeatStart < abRepeatEnd;
    }
    private void notifyCompletion(PlaybackPlayer player) {
        if (completionListener != null) {
            completionListener.onCompletion(player);
        }
    }
    /**
     * Always returns true, which reports the error as handled. With a playlist of more than one
     * item it tries the next one; if there is only one item or playNext finds nothing playable, it
     * stops and releases the player.
     */
    private boolean onPlayerError(PlaybackPlayer mp, int what, int extra) {
        EventBus.getDefault().post(new TextHolder(getTitle()));
        MediaDataItem currentItem = getCurrentItem();
        if (currentItem != null && currentItem.q) {
            Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        ArrayList<MediaDataItem> currentPlaylist = getPlaylist();
        if (currentPlaylist != null && currentPlaylist.size() > 1 && playNext()) {
            return true;
        }
        stop(ApplicationState.getAppContext(), true);
        return true;
    }
    private void dispatchPlayerState(int state) {
        // State 3 is dispatched even with no player, because stop releases the player before
        // dispatching it.
        boolean shouldNotify = state == 3;
        if (player != null || shouldNotify) {
            // Listeners are iterated over a copy, so a callback that adds or removes a listener
            // cannot break the loop with a ConcurrentModificationException.
            List<PlaybackListener> localListeners = new ArrayList<PlaybackListener>(listeners);
            switch (state) {
                case 2: // playing
                    active = true;
                    for (PlaybackListener listener : localListeners) {
                        listener.onPlay();
                    }
                    scheduleProgressUpdate();
                    checkQueue();
                    break;
                case 1: // paused
                    active = false;
                    for (PlaybackListener listener : localListeners) {
                        listener.onPlaybackPaused();
                    }
                    scheduleProgressUpdate();
                    checkQueue();
                    break;
                case 3: // stopped
                    active = false;
                    // Drops any queued tick so no position update follows the stopped
                    // notification.
                    handler.removeMessages(MSG_POSITION);
                    for (PlaybackListener listener : localListeners) {
                        listener.onPlaybackStopped();
                    }
                    break;

                case MSG_POSITION:

                    for (PlaybackListener listener : localListeners) {
                        // -1 is passed rather than the real position; listeners read the position
                        // themselves.
                        listener.onPositionChanged(-1L);
                    }

                    // When playback reaches the B point, it seeks to A and checks again after 500
                    // ms, skipping the normal rescheduling and stall check for this tick.
                    if (hasAbRepeat() && (int) player.getCurrentPosition() >= abRepeatEnd) {
                        player.seekTo(abRepeatStart);
                        handler.sendEmptyMessageDelayed(MSG_POSITION, 500L);
                        break;
                    }

                    scheduleProgressUpdate();
                    checkQueue();

                    if (player != null && player.isPlaying()) {
                        long now = System.currentTimeMillis();
                        // Ticks are meant to be about a second apart. With each late gap counted,
                        // the sixth late tick in a row makes stallCount 6, calls scheduleStop and
                        // resets the count.
                        if (now - lastPollTime > 1200L) {
                            if (++stallCount > 5) {
                                scheduleStop(ApplicationState.getAppContext());
                                stallCount = 0;
                            }
                        } else {
                            stallCount = 0;
                        }
                        lastPollTime = now;
                    }
                    break;
            }
        }
    }
    /**
     * Returns false without touching the current player when the index is out of range, the item
     * or its path is null, or FileUtils.existsWithType rejects the path, so callers can try the
     * next index.
     */
    private boolean playIndex(int index) {
        if (playlist != null && index >= 0 && index < playlist.size()) {
            MediaDataItem item = playlist.get(index);
            if (item != null && item.i != null && FileUtils.existsWithType(item.i, false)) {
                releasePlayer();
                // currentIndex is set before playItem because startPlayback and its onPrepared
                // callback read getCurrentItem to pick the toast and the resume position.
                currentIndex = index;
                playItem(item);
                dispatchPlayerState(2);
                return true;
            }
        }
        return false;
    }
    private void playItem(MediaDataItem item) {
        // A-B points belong to the item that was playing and are cleared for each new item.
        abRepeatEnd   = -1;
        abRepeatStart = -1;

        // Carries over the current skipNext, isStream, isVideo, speed and looping values; only the
        // path and title come from the item.
        setItemState(item.i, item.k, skipNext, isStream, isVideo, speed, isLooping);

        MediaDataInfo metadata = item.n;
        if (metadata != null && metadata.p >= 0) {
            // metadata.p is later handed to selectTrack in onPrepared, and only if the path still
            // matches the current path at that time.
            setPendingSeek(item.i, metadata.p);
        }

        startPlayback(Uri.parse(item.i), 0);

        if (itemListener != null) {
            itemListener.onItemPlaying(item);
        }
    }
    private void releasePlayer() {
        PlayerViewUtils.disableFeatures();
        PlaybackPlayer p = getPlayer();
        if (p != null) {
            if (p.isPlaying()) {
                p.stop();
            }
            // Stores the outgoing player's state under the path it was playing, before setPlayer
            // drops the reference.
            MediaFiles.savePlaybackState(p, currentPath, false);
            setPlayer(null);
        }
    }
    private void saveProgress(boolean completed) {
        if (player == null) return;

        MediaDataItem item = getCurrentItem();
        // Skips saving when the selected item no longer matches the playing path, so one file's
        // position is never written onto another item.
        if (item == null || !item.i.equals(currentPath)) return;

        long duration = player.getDuration();

        boolean durationChanged = false;
        if (duration > 0 && item.j != duration) {
            // A duration change is only reported as changed for items with q set; other items just
            // get the new length.
            durationChanged = item.q;
            item.j  = duration;
        }

        if (item.q && item.j < MediaLibrary.MIN_DURATION) return;

        long saveDuration;
        // A completed item is stored with Integer.MAX_VALUE as its position; otherwise the live
        // position is capped at the duration, so 95000 with a duration of 90000 saves 90000.
        if (completed) {
            saveDuration = Integer.MAX_VALUE;
        } else {
            saveDuration = player.getCurrentPosition();
            if (saveDuration > duration) {
                saveDuration = duration;
            }
        }
        item.l = saveDuration;

        int timestamp           = item.o;
        // A negative duration from the player falls back to the length already stored on the item.
        long durationForSave    = duration < 0 ? item.j : duration;

        MediaDataInfo info = item.n;
        if (info == null) {
            item.n = new MediaDataInfo();
            info          = item.n;
        }
        info.u = folderId;
        if (item.q) {
            info.v = item.u;
        }

        MediaInfoDatabase database = new MediaInfoDatabase(ApplicationState.getAppContext());
        if (durationChanged && !MediaFiles.hasSupportedExtension(item.i)) {
            database.saveAsync(timestamp, item.i, System.currentTimeMillis());
        }

        int saveFlags = 0xa00 | flags;
        database.upsertAsync(timestamp, item.i, saveDuration,
                durationForSave, saveFlags, item.n);

        // Items with q set mark the library for a refresh, which callers read through
        // isRefreshPending and clear through setRefreshPending.
        if (item.q) {
            refreshPending = true;
        }
    }

    private void setPendingSeek(String path, int position) {
        pendingPosition = position;
        pendingPath     = path;
    }
    private void setItemState(String path, String title, boolean skip,
                              boolean stream, boolean video, float rate, boolean looping) {
        this.title      = title;
        currentPath     = path;
        skipNext        = skip;
        isStream        = stream;
        isVideo         = video;
        speed           = rate;
        isLooping       = looping;
    }
    private void setPlaylist(int index, ArrayList<MediaDataItem> playlist, String name) {
        this.playlist     = playlist;
        playlistName      = name;
        currentIndex      = index;
    }
    private void setPlaylistWithOrigin(int index, ArrayList<MediaDataItem> playlist,
                                       String name, int originId) {
        this.playlist = playlist;
        playlistName  = name;
        currentIndex  = index;
        folderId      = originId;
    }
    /**
     * Passing null only clears the reference; listeners stay attached to the old player object.
     */
    private void setPlayer(PlaybackPlayer player) {
        this.player = player;
        if (player != null) {
            player.setInfoListener(errorListener);
            this.player.setCompletionListener(internalCompletion);
            this.player.addListener(autoAdvanceListener, false);
        }
    }
    private void checkQueue() {
        if (listeners.isEmpty()) return;
    }
    private void scheduleProgressUpdate() {
        // Starts from one second while active or ten seconds otherwise, then, if playing, aligns
        // to the next whole second: at position 3250 the delay is 750 ms.
        int delay = active ? POSITION_INTERVAL : IDLE_INTERVAL;
        if (player != null && player.isPlaying()) {
            long pos = player.getCurrentPosition();
            if (pos > 0) {
                delay = (int)(POSITION_INTERVAL - (pos % POSITION_INTERVAL));
            }
        }
        // Removing first keeps at most one tick queued, however many callers reschedule.
        handler.removeMessages(MSG_POSITION);
        if (listenerCount > 0) {
            handler.sendEmptyMessageDelayed(MSG_POSITION, delay);
        }
    }
    private void startPlayback(Uri uri, int startPos) {
        // Both player errors and exceptions thrown while setting up go through onPlayerError,
        // which moves on or stops.
        PlaybackPlayer.OnErrorListener errorCallback =
                (PlaybackPlayer.OnErrorListener) (mp, what, extra)
                        -> onPlayerError(mp, what, extra);
        MediaPlayerWrapper p = null;
        try {
            String playMsg;
            MediaDataItem item = getCurrentItem();
            if (item != null && item.q) {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                playMsg = StringDecoder.decode("", "");
            } else {
                playMsg = StringDecoder.decode("", "");
            }
            ToastUtils.showToast(playMsg);
            p = new MediaPlayerWrapper();
            p.setErrorListener(errorCallback);
            p.setOnPreparedListener(new PlaybackPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(PlaybackPlayer mp) {
                    // The player starts as soon as it is prepared; prepareAsync below only begins
                    // preparation.
                    mp.start();
                    PlayerViewUtils.restoreFeatures(mp.getAudioSessionId());
                    dispatchPlayerState(2);
                    if (pendingPath != null
                            && pendingPath.equals(getCurrentPath())) {
                        pendingPath = null;
                        if (pendingPosition >= 0) {
                            MediaPlayerWrapper w = (MediaPlayerWrapper)mp;
                            // Only switches when the selected track differs, and then seeks to 0.
                            if (w.getSelectedTrack(2) != pendingPosition) {
                                w.selectTrack(pendingPosition);
                                mp.seekTo(0);
                            }
                        }
                        pendingPosition = -2;
                    }
                    // playItem always passes 0, so its items take the else branch: an item with q
                    // set resumes from its saved position when that position is above 0, below the
                    // length, and the length is at least MediaLibrary.MIN_DURATION. With 60000
                    // saved of 120000 it seeks to 60000.
                    if (startPos > 0) {
                        mp.seekTo(startPos);
                    } else {
                        MediaDataItem item = getCurrentItem();
                        if (item != null && item.l > 0
                                && item.q && item.l < item.j
                                && item.j >= MediaLibrary.MIN_DURATION) {
                            mp.seekTo(item.l);
                            return;
                        }
                    }
                }
            });
            // The player is installed before its data source is set, so its listeners and
            // getPlayer already refer to it while it prepares.
            setPlayer(p);
            if (uri.toString().startsWith(StringDecoder.decode("", ""))) {
                p.setDataSource(ApplicationState.getAppContext(), uri);
            } else {
                p.setDataSourceWithHeaders(ApplicationState.getInstance(), uri, null);
            }
            p.setAudioStreamType(AudioManager.STREAM_MUSIC);
            p.setScreenOnWhilePlaying(true);
            // Only a non-default speed between 0.5 and 2.0 is applied here; any other value plays
            // at normal rate while the field keeps the stored value.
            if (speed != 1f && speed >= 0.5f && speed <= 2.0f) {
                p.setPlaybackSpeed(speed);
            }
            p.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // p is null here if constructing the wrapper threw; onPlayerError does not use the
            // player argument.
            errorCallback.onError(p, 0, -1);
        }
    }

    /**
     * Only drops the reference to the player; callers that need it stopped call releasePlayer
     * first.
     */
    private void stopPlaybackService(Context context) {
        setPlayer(null);
        context.stopService(
                new Intent(context, PlaybackService.class));
    }
    public float getSpeed() {
        // A speed of 0 is turned into 1 and stored, so later reads also see 1.
        if (speed == 0) speed = 1;
        return speed;
    }

    public boolean playNext() {
        return moveToNext(true);
    }
    public MediaDataItem getCurrentItem() {
        return (playlist != null && currentIndex >= 0 && currentIndex < playlist.size())
                ? playlist.get(currentIndex) : null;
    }

    /**
     * Unplayable items are skipped: with three items, current 1, repeat mode 3 and items 2 and 0
     * failing, it tries 2, wraps to 0, then tries 1, and if 1 also fails it breaks and stops.
     */
    public boolean moveToNext(boolean saveProgress) {
        if (playlist == null || !hasPlayer()) return false;
        if (saveProgress) {
            saveProgress(false);
        }
        int target = currentIndex;
        while (true) {
            target = repeatMode == 1
                    ? MediaFiles.getRelativeItemId(playlist, target, 1)
                    : target + 1;

            // Without repeat mode 2 or 3, running past the last item returns false without
            // stopping; autoAdvanceListener then calls stop itself.
            if (target >= playlist.size()) {
                if (repeatMode != 3 && repeatMode != 2) {

                    return false;
                }
                target = 0;
            }

            if (playIndex(target)) {
                return true;
            }

            // currentIndex only changes when playIndex succeeds, so it still marks where the
            // search began and ends the loop after one full pass.
            if (target == currentIndex) {
                break;
            }
        }

        stop(ApplicationState.getAppContext(), true);
        return false;
    }

    public byte getFlags() {
        return flags;
    }

    /**
     * Mirrors moveToNext in reverse, wrapping to the last item in repeat modes 2 and 3, but always
     * saves progress first.
     */
    public boolean playPrevious() {
        if (playlist == null || !hasPlayer()) return false;
        saveProgress(false);
        int target = currentIndex;
        while (true) {
            target = (repeatMode == 1)
                    ? MediaFiles.getRelativeItemId(playlist, target, -1)
                    : target - 1;

            if (target < 0) {
                if (repeatMode != 3 && repeatMode != 2) {
                    return false;
                }
                target = playlist.size() - 1;
            }

            if (playIndex(target)) {
                return true;
            }

            if (target == currentIndex) {
                break;
            }
        }

        stop(ApplicationState.getAppContext(), true);
        return false;
    }
    public ArrayList<MediaDataItem> getPlaylist() {
        return playlist;
    }

    public int getFolderId() {
        return folderId;
    }
    public String getPlaylistName() {
        return playlistName;
    }
    public int getRepeatMode() {
        return repeatMode;
    }

    public int getRepeatState() {
        return repeatMode;
    }

    /**
     * With fromPip, an extra flag is added, and FLAG_ACTIVITY_CLEAR_TOP makes Android close
     * activities above an already running VideoPlayerActivity in the task.
     */
    public Intent createVideoIntent(Context context, boolean fromPip) {
        Intent i = new Intent(context, VideoPlayerActivity.class)
                .putExtra(StringDecoder.decode("",""), true)
                .putExtra(StringDecoder.decode("",""), title)
                .putExtra(StringDecoder.decode("",""), getCurrentPath());
        if (fromPip) {
            i.putExtra(StringDecoder.decode("",""), true);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return i;
    }
    public boolean isStream() {
        return isStream;
    }
    public boolean isVideo() {
        return isVideo;
    }
    public boolean hasPlayer() {
        return getPlayer() != null;
    }
    public boolean isPlaying() {
        return (player == null) ? false : player.isPlaying();
    }
    public boolean isLooping() {
        return isLooping;
    }
    public boolean isRefreshPending() {
        return refreshPending;
    }
    /**
     * Returns true only when it actually paused a playing player.
     */
    public boolean pause() {
        PlaybackPlayer p = getPlayer();
        if (p != null && p.isPlaying()) {
            p.pause();
            dispatchPlayerState(1);
            return true;
        }
        return false;
    }
    public boolean playAt(int index) {
        return playIndex(index);
    }
    /**
     * Unlike playAt, the outgoing item's position is saved before switching.
     */
    public void selectAndPlay(int index) {
        saveProgress(false);
        playIndex(index);
    }
    public void refreshCurrentIndex() {
        if (playlist == null) return;
        String path = getCurrentPath();
        // The loop does not stop at the first match, so if the path occurs more than once the last
        // index wins; with no match, currentIndex keeps its old value.
        for (int i = 0, len = playlist.size(); i < len; i++) {
            if (((MediaDataItem)playlist.get(i)).i.equals(path)) {
                currentIndex = i;
            }
        }
        resetPlayedFlags();
    }
    public void removeListener(PlaybackListener listener) {

        // listenerCount only goes down for listeners that report wantsProgress, matching
        // addListener, so wantsProgress must return the same value at removal as at registration.
        if (listeners.remove(listener) && listener.wantsProgress() && --listenerCount == 0) {
            handler.removeMessages(MSG_POSITION);
        }
    }
    public void renameItem(RenameEvent event) {
        if (playlist == null || event == null
                || event.oldPath == null || event.newPath == null) return;

        // A single-file rename matches paths case-insensitively, updates the path and derived name
        // of the first match, and updates the current path and title when that file is playing.
        if (!event.folderRename) {
            for (MediaDataItem item : playlist) {
                if (item != null && item.i != null
                        && item.i.equalsIgnoreCase(event.oldPath)) {
                    item.i = event.newPath;
                    item.k = AppUtils2.deriveName(item.i);
                    if (event.oldPath.equalsIgnoreCase(currentPath)) {
                        currentPath = item.i;
                        title        = item.k;
                    }
                    return;
                }
            }
        } else {

            // The prefix is oldPath ending with the decoded string, which is appended when
            // missing; the match itself is case-sensitive.
            String prefix = event.oldPath.endsWith(StringDecoder.decode("", ""))
                    ? event.oldPath
                    : event.oldPath + StringDecoder.decode("", "");
            boolean renamed = false;
            for (MediaDataItem item : playlist) {
                if (item != null && item.i != null
                        && item.i.startsWith(prefix)) {
                    renamed = true;
                    if (item.i.equalsIgnoreCase(currentPath)) {
                        // The first oldPath.length() characters are replaced: with oldPath
                        // "/a/old" and newPath "/a/new", "/a/old/x.mp4" becomes "/a/new/x.mp4".
                        item.i = event.newPath
                                + item.i.substring(event.oldPath.length());
                        currentPath    = item.i;
                    } else {
                        item.i = event.newPath
                                + item.i.substring(event.oldPath.length());
                    }
                }
            }
            // The playlist name is only rederived when at least one item was under the renamed
            // folder.
            if (renamed) {
                playlistName = AppUtils2.deriveName(event.newPath);
            }
        }
    }
    /**
     * Does nothing without a player. Otherwise it stops PlaybackService now and sets a wake-up
     * alarm one second later that fires a PendingIntent for PlaybackService; request code 789 with
     * FLAG_CANCEL_CURRENT replaces an earlier one with the same code.
     */
    public void scheduleStop(Context context) {
        if (player == null) return;
        context.stopService(new Intent(context, PlaybackService.class));
        AlarmManager alarm = (AlarmManager)context.getSystemService(
                StringDecoder.decode("",""));
        if (alarm != null) {
            PendingIntent stopIntent = PendingIntent.getService(context, 789,
                    new Intent(context, PlaybackService.class),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L, stopIntent);
        }
    }
    public interface PlaybackListener {
        void onPositionChanged(long posMillis);
        /**
         * Read only in addListener and removeListener, to decide whether the listener counts
         * toward position ticks.
         */
        boolean wantsProgress();
        void onPlay();
        void onPlaybackPaused();
        void onPlaybackStopped();
    }
    public interface ItemListener {
        void onItemPlaying(MediaDataItem item);
    }
    public void loadRepeatMode() {
        // Defaults to mode 0 when no preference is stored.
        repeatMode = PreferenceManager
                .getDefaultSharedPreferences(ApplicationState.getAppContext())
                .getInt(StringDecoder.decode("",""), 0);
    }
    public void resetPlayedFlags() {
        ArrayList<MediaDataItem> list = getPlaylist();
        if (list == null || list.isEmpty()) return;
        for (MediaDataItem item : list) {
            if (item == null) continue;
            // Every item's p is set to -1; null entries are skipped.
            item.p = -1;
        }
    }
    public void resume() {
        PlaybackPlayer p = getPlayer();
        // No-op when there is no player or it is already playing, so state 2 is not dispatched
        // twice.
        if (p == null || p.isPlaying()) return;
        p.start();
        dispatchPlayerState(2);
    }
    public void saveProgressNow() {
        saveProgress(false);
    }
    public void addListener(PlaybackListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        // Only the first progress listener starts the tick; later ones share the one already
        // queued.
        if (listener.wantsProgress() && ++listenerCount == 1) {
            scheduleProgressUpdate();
        }
    }
    public int addAfterCurrent(MediaDataItem item) {
        if (item == null || playlist == null) return 0;
        // Returns 1 without changes when the item is the one playing.
        if (getCurrentPath() != null && getCurrentPath().equals(item.i)) {
            return 1;
        }
        for (int i = 0; i < playlist.size(); i++) {
            MediaDataItem existing = playlist.get(i);
            if (existing.i.equals(item.i)) {
                playlist.remove(existing);
                break;
            }
        }
        // Removing an earlier copy shifts indexes, so the index is found again by path. With
        // [A,B,C] playing C, adding B gives [A,C], index 1, then [A,C,B].
        refreshCurrentIndex();
        // 0 is returned only when currentIndex was already negative, since refreshCurrentIndex
        // never sets it to -1.
        if (currentIndex < 0) return 0;
        if (playlist.size() == 0) {
            playlist.add(item);
        } else {
            playlist.add(currentIndex + 1, item);
        }
        return 1;
    }

    public MediaPair<Integer, Integer> addAllAfterCurrent(ArrayList<MediaDataItem> items) {
        if (items == null || items.size() == 0 || playlist == null) {
            return new MediaPair<>(0, 0);
        }
        int hiddenCount = 0;
        int normalCount = 0;
        // Items are inserted in reverse so they end up in their given order after the current
        // item: adding [X,Y] inserts Y, then X, giving current, X, Y.
        for (int i = items.size() - 1; i >= 0; i--) {
            MediaDataItem item = items.get(i);
            if (addAfterCurrent(item) > 0) {
                if (item.q) hiddenCount++;
                else        normalCount++;
            }
        }
        // The first count is for accepted items with q set, the second for the rest.
        return new MediaPair<>(hiddenCount, normalCount);
    }

    public MediaDataItem setItemListener(ItemListener listener) {
        itemListener = listener;
        // Registering returns the current item, or null if none; clearing returns null.
        return (listener != null) ? getCurrentItem() : null;
    }
    public int appendItem(MediaDataItem item) {
        if (item == null || playlist == null) return 0;
        if (getCurrentPath() != null && getCurrentPath().equals(item.i)) {
            return 1;
        }

        for (int i = 0; i < playlist.size(); i++) {
            MediaDataItem existing = playlist.get(i);
            if (existing.i.equals(item.i)) {
                playlist.remove(existing);
                break;
            }
        }
        // Any earlier copy was removed, so the item appears once, at the end; the index is then
        // found again by path.
        playlist.add(item);
        refreshCurrentIndex();
        return 1;
    }
    public void setRefreshPending(boolean enabled) {
        refreshPending = enabled;
    }
    public MediaPair<Integer, Integer> appendAll(ArrayList<MediaDataItem> items) {
        if (items == null || items.size() == 0 || playlist == null) {
            return new MediaPair<>(0, 0);
        }
        int hiddenCount = 0;
        int normalCount = 0;
        for (MediaDataItem item : items) {
            if (appendItem(item) > 0) {
                if (item.q) hiddenCount++;
                else        normalCount++;
            }
        }
        return new MediaPair<>(hiddenCount, normalCount);
    }
    public void setCompletionListener(PlaybackPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }
    public void setSpeed(float newSpeed) {
        // Without a player the call is ignored and the stored speed is left unchanged.
        if (player == null) return;
        speed = newSpeed;
        player.setPlaybackSpeed(newSpeed);
    }

    /**
     * Attaches an existing player and its session state without starting playback; the repeat mode
     * is read from preferences, and the playlist fields are replaced only when a playlist is
     * given.
     */
    public void restoreState(Context context, PlaybackPlayer player, String title, String path,
                             int index, ArrayList<MediaDataItem> playlist, String playlistName,
                             boolean skipNext, boolean isStream, byte flags,
                             boolean isVideo, float speed, boolean isLooping,
                             int abRepeatStart, int abRepeatEnd) {
        repeatMode    = PreferenceManager
                .getDefaultSharedPreferences(ApplicationState.getAppContext())
                .getInt(StringDecoder.decode("",""), 0);
        // setPlayer attaches the info, completion and auto-advance listeners to the player being
        // reattached.
        setPlayer(player);
        setItemState(path, title, skipNext, isStream, isVideo, speed, isLooping);
        this.flags        = flags;
        this.abRepeatStart = abRepeatStart;
        this.abRepeatEnd   = abRepeatEnd;
        if (playlist != null) {
            setPlaylist(index, playlist, playlistName);
        }
        PlaybackService.startService(context);
        // Restarts the position tick for the restored player.
        scheduleProgressUpdate();
    }
    /**
     * Returns whether a player existed. Without release, only the auto-advance listener is removed
     * before the reference is dropped.
     */
    public boolean stop(Context context, boolean releasePlayer) {
        boolean wasPlaying = player != null;
        if (releasePlayer) {
            releasePlayer();
        } else if (wasPlaying) {
            player.removeListener(autoAdvanceListener);
        }
        stopPlaybackService(context);
        // State 3 is dispatched before the title and path are cleared, so listeners can still read
        // them in onPlaybackStopped.
        dispatchPlayerState(3);
        setItemState(null, null, false, false, false, 1f, false);
        // Index 0 with a null playlist still makes getCurrentItem return null.
        setPlaylist(0, null, null);
        return wasPlaying;
    }
    public int getAbRepeatEnd() {
        return abRepeatEnd;
    }
    public void play(Context context, ArrayList<MediaDataItem> playlist,
                     String playlistName, int folderId) {
        // A start index of -1 makes playListAt start at 0, or at the index from
        // MediaFiles.assignItemIds in repeat mode 1.
        playListAt(context, playlist, playlistName, folderId, -1, (byte)0);
    }
    public int getAbRepeatStart() {
        return abRepeatStart;
    }
    public void playList(Context context, ArrayList<MediaDataItem> playlist,
                         String playlistName, boolean shuffle, byte flags) {
        if (playlist == null || playlist.isEmpty()) return;
        int index = 0;
        // Shuffle sets repeat mode 1 for this session only; the preference is not changed.
        if (shuffle) {
            repeatMode = 1;
        } else {
            repeatMode = PreferenceManager
                    .getDefaultSharedPreferences(ApplicationState.getAppContext())
                    .getInt(StringDecoder.decode("",""), 0);
        }
        if (repeatMode == 1) {
            // In repeat mode 1 the start index comes from MediaFiles.assignItemIds rather than 0.
            index = MediaFiles.assignItemIds(playlist);
        }

        // Progress of the outgoing item is not saved here, unlike playListAt.
        releasePlayer();
        MediaDataItem item = (MediaDataItem)playlist.get(index);
        setPlaylist(index, playlist, playlistName);
        skipNext    = false;
        isVideo     = false;
        speed       = 1f;
        isLooping   = false;
        this.flags  = flags;
        playItem(item);

        PlaybackService.startService(context);
        dispatchPlayerState(2);
    }

    public PlaybackPlayer getPlayer() {
        return player;
    }
    public void playFrom(Context context, ArrayList<MediaDataItem> playlist,
                         String playlistName, int folderIndex, int startIndex) {
        playListAt(context, playlist, playlistName, folderIndex, startIndex, (byte)0);
    }
    public String getTitle() {
        return title;
    }

    public void playListAt(Context context, ArrayList<MediaDataItem> playlist,
                           String playlistName, int folderId, int startIndex, byte flags) {
        if (playlist == null || playlist.isEmpty()) return;
        resetPlayedFlags();
        int index = 0;
        repeatMode = PreferenceManager
                .getDefaultSharedPreferences(ApplicationState.getAppContext())
                .getInt(StringDecoder.decode("",""), 0);
        if (startIndex == -1) {
            if (repeatMode == 1) {
                index = MediaFiles.assignItemIds(playlist);
            }
        } else {
            index = startIndex;
        }

        // Progress is saved before release so the position is read while the old player and its
        // path still exist.
        saveProgress(false);
        releasePlayer();
        // An out-of-range start index falls back to the first item: with five items and startIndex
        // 7, item 0 plays.
        if (index >= playlist.size()) {
            index = 0;
        }

        MediaDataItem item = (MediaDataItem)playlist.get(index);
        setPlaylistWithOrigin(index, playlist, playlistName, folderId);
        isVideo     = false;
        playItem(item);

        PlaybackService.startService(context);
        dispatchPlayerState(2);
    }
    public String getCurrentPath() {
        return currentPath;
    }
    public int getCurrentIndex() {
        return currentIndex;
    }
    /**
     * Returns true only when it paused; starting playback or having no player returns false.
     */
    public boolean togglePlayPause() {
        PlaybackPlayer p = getPlayer();
        if (p != null) {
            if (p.isPlaying()) {
                p.pause();
                dispatchPlayerState(1);
                return true;
            }
            p.start();
            dispatchPlayerState(2);
        }
        return false;
    }
    public float getVolume() {
        return volume;
    }
    // silences the playing item or gives it its volume back
    public void setMuted(boolean muted) {
        // Only MediaPlayerWrapper players are changed; unmuting restores the stored volume, 1 by
        // default.
        if (player instanceof MediaPlayerWrapper) {
            float v = muted ? 0f : volume;
            ((MediaPlayerWrapper) player).setVolume(v, v);
        }
    }
    /**
     * Reschedules the tick at once, replacing any queued one, and posts it only while a progress
     * listener is registered.
     */
    public void refreshProgress() {
        scheduleProgressUpdate();
    }
}
