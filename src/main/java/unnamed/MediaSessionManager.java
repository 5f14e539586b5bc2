/*
 * Keeps one process-wide media session and routes its transport controls, media-button broadcasts
 * and key events to whichever MediaControlListener currently owns the shared instance. getOrCreate
 * makes or reuses the instance and hands ownership to the given listener. register then creates
 * the session once, activates it and registers a broadcast receiver; unregister deactivates the
 * session and removes the receiver but keeps the session for reuse. Every callback path checks
 * isRegistered first, so controls arriving between unregister and the next register are ignored.
 * releaseFor, get and release act only when the caller is the current owner, compared by
 * reference, and release drops the session and the instance together.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.MediaDataItem;

public class MediaSessionManager {

    /**
     * Single shared manager; null until getOrCreate runs, and null again after release by the
     * owning listener.
     */
    private static MediaSessionManager instance;
    /**
     * Current owner. getOrCreate replaces it, after which the previous listener no longer passes
     * the reference checks in get, releaseFor and release.
     */
    private MediaControlListener listener;
    private MediaSessionCompat mediaSession;
    private BroadcastReceiver mediaButtonReceiver = new MediaButtonReceiver();
    /**
     * Changed only by the state broadcast handled in handleMediaButton; states other than 0 and 1
     * leave it as it was.
     */
    private boolean isPlaying;
    /**
     * Set at the start of register and cleared at the end of unregister; it gates every callback,
     * so a kept session does nothing while unregistered.
     */
    private boolean isRegistered;
    private MediaButtonReceiver buttonReceiver;

    /**
     * Runs 500 ms after a lone press of an unlisted media key and reports it as a pause, unless a
     * second press cancels it first.
     */
    private final Runnable delayedClickTask = new Runnable() {
        @Override
        public void run() {
            if (!isRegistered) return;
            if (listener != null) listener.onPause();
        }
    };

    /**
     * Time of the last lone press, or 0 after a double press. Starting at 0 sends the first press
     * down the delayed path, because now minus 0 far exceeds 400.
     */
    private long lastClickTime = 0L;

    /**
     * Passes broadcasts caught by the receiver registered in register to the same handler the
     * session callback uses.
     */
    private class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleMediaButton(intent);
        }
    }

    private MediaSessionManager(MediaControlListener mediaControlListener) {
        listener = mediaControlListener;
    }

    /**
     * Uses the application context because register registered the receiver on it, and
     * unregisterReceiver must be called on that same context. The session is only deactivated, not
     * released, so a later register reuses it.
     */
    private void unregister(Context context) {
        if (!isRegistered) return;
        Context applicationContext = context.getApplicationContext();
        applicationContext.unregisterReceiver(mediaButtonReceiver);
        MediaSessionCompat mediaSessionCompat = mediaSession;
        if (mediaSessionCompat != null && mediaSessionCompat.isActive()) mediaSession.setActive(false);
        if (buttonReceiver != null) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(buttonReceiver);
        }
        isRegistered = false;
    }

    /**
     * Only the current owner can unregister; a call from a stale listener does nothing.
     */
    public static void releaseFor(Context context, MediaControlListener l) {
        MediaSessionManager manager = instance;
        if (manager != null && manager.listener == l) manager.unregister(context);
    }

    /**
     * Never returns null; an existing instance keeps its session and registration state and only
     * changes owner.
     */
    public static MediaSessionManager getOrCreate(MediaControlListener l) {
        if (instance == null) {
            instance = new MediaSessionManager(l);
        } else {
            instance.listener = l;
        }
        return instance;
    }

    public static MediaSessionManager get(MediaControlListener l) {
        MediaSessionManager manager = instance;
        return manager != null && manager.listener == l ? manager : null;
    }

    /**
     * Shared by the broadcast receiver and the session's onMediaButtonEvent, and the result tells
     * the session whether the event was consumed. It returns true for every intent under the first
     * two decoded actions, including key-up events and intents with no key event, so only key-down
     * events reach the switch. It returns true for the third action after onPrevious, and false
     * for the state action and anything else.
     */
    private boolean handleMediaButton(Intent intent) {
        if (!isRegistered) return false;
        String action = intent.getAction();
        if (action == null) return false;
        if (StringDecoder.decode("", "").equals(action) ||
                StringDecoder.decode("", "").equals(action)) {
            KeyEvent keyEvent = intent.getParcelableExtra(StringDecoder.decode("", ""));
            if (keyEvent == null) return true;
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return true;
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (listener != null) listener.onNext();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (listener != null) listener.onPrevious();
                    return true;
                // The play key toggles instead of only starting playback.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (listener != null) listener.onTogglePlayPause();
                    return true;
                default:
                    // A single press is handled after a delay; a second press within 400 ms counts as a double press
                    ApplicationState.getInstance().cancelCallbacks(delayedClickTask);
                    // Example: a press at 1000 ms stores 1000 and posts the pause for 1500. A
                    // press at 1300 cancels it, sees 300 <= 400, calls onNext and resets the time
                    // to 0. A press at 1600 instead comes after the pause already ran and starts a
                    // new lone press.
                    long now = System.currentTimeMillis();
                    if (now - lastClickTime <= 400) {
                        lastClickTime = 0L;
                        if (listener != null) listener.onNext();
                    } else {
                        lastClickTime = now;
                        ApplicationState.getInstance().postDelayed(delayedClickTask, 500L);
                    }
                    return true;
            }
        }
        if (StringDecoder.decode("", "").equals(action)) {
            if (listener != null) listener.onPrevious();
            return true;
        }
        // Updates isPlaying from an integer extra; a missing extra reads as -1 and changes
        // nothing. The method still returns false, so the event does not count as consumed.
        if (StringDecoder.decode("", "").equals(action)) {
            int state = intent.getIntExtra(StringDecoder.decode("", ""), -1);
            switch (state) {
                case 0:
                    isPlaying = false;
                    break;
                case 1:
                    isPlaying = true;
                    break;
            }
        }
        return false;

    }

    /**
     * Static, so callers need no owner reference; false when there is no instance.
     */
    public static boolean isPlayingNow() {
        return instance != null && instance.isPlaying;
    }

    /**
     * Leaves isRegistered untouched; release calls this and then discards the whole instance.
     */
    private void releaseSession() {
        if (mediaSession != null) mediaSession.release();
        mediaSession = null;
        buttonReceiver = null;
    }

    public static void release(MediaControlListener l) {
        MediaSessionManager manager = instance;
        if (manager != null && manager.listener == l) {
            manager.releaseSession();
            instance = null;
        }
    }

    /**
     * Null before the first register and after release.
     */
    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession == null ? null : mediaSession.getSessionToken();
    }

    /**
     * isRegistered is set before the session is built, so its callbacks work from the first event.
     * The session and its callback are created once per instance; later calls after unregister
     * only reactivate it and register the receiver again.
     */
    public void register(Context context) {
        if (isRegistered) return;
        Context applicationContext = context.getApplicationContext();
        isRegistered = true;
        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(applicationContext, StringDecoder.decode("", ""));
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    if (!isRegistered) return;
                    if (listener != null) listener.onPlay();
                }

                @Override
                public void onPause() {
                    if (!isRegistered) return;
                    if (listener != null) listener.onTogglePlayPause();
                }

                @Override
                public void onSeekTo(long pos) {
                    if (!isRegistered) return;
                    if (listener != null) listener.onSeekTo(pos);
                }

                @Override
                public boolean onMediaButtonEvent(Intent intent) {
                    return handleMediaButton(intent);
                }

                @Override
                public void onSkipToNext() {
                    if (!isRegistered) return;
                    if (listener != null) listener.onNext();
                }

                @Override
                public void onSkipToPrevious() {
                    if (!isRegistered) return;
                    if (listener != null) listener.onPrevious();
                }

                @Override
                public void onStop() {
                    if (!isRegistered) return;
                    if (listener != null) listener.onStop();
                }
            });

            // These flags have the session deliver media buttons and transport controls to the
            // callback above.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        }
        mediaSession.setActive(true);
        // Listens for the first two decoded actions at the highest priority. From API 33 the
        // receiver must be marked exported or not; here it is not exported, so broadcasts from
        // other apps are not delivered to it.
        IntentFilter intentFilter = new IntentFilter(StringDecoder.decode("", ""));
        intentFilter.addAction(StringDecoder.decode("", ""));
        intentFilter.setPriority(Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationContext.registerReceiver(mediaButtonReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            applicationContext.registerReceiver(mediaButtonReceiver, intentFilter);
        }
    }

    /**
     * Does nothing until register has created the session. Copies mediaDataItem.k as a string and
     * mediaDataItem.j as a long under two decoded metadata keys, then refreshes the playback state
     * with the given state.
     */
    public void setTrack(MediaDataItem mediaDataItem, int state) {
        if (mediaSession == null) return;
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(StringDecoder.decode("", ""), mediaDataItem.k);
        builder.putLong(StringDecoder.decode("", ""), mediaDataItem.j);
        MediaMetadataCompat mediaMetadata = builder.build();
        mediaSession.setMetadata(mediaMetadata);
        updatePlaybackState(state);
    }

    /**
     * Reads the live position from the player, or 0 when there is none, plus the current speed, so
     * the session can project progress from state, position and speed. state is passed straight to
     * PlaybackStateCompat, so it is expected to be one of its STATE constants.
     */
    public void updatePlaybackState(int state) {
        PlaybackManager pbm = PlaybackManager.getInstance();
        long position = pbm.getPlayer() != null ? pbm.getPlayer().getCurrentPosition() : 0;
        float speed = pbm.getSpeed();
        // Supported actions: play, play/pause, seek, skip to next and previous
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(820L)
                .setState(state, position, speed)
                .build();

        mediaSession.setPlaybackState(playbackState);
    }

    /**
     * Implemented by the owner. The manager calls it only while registered, and a null listener
     * turns every control into a no-op.
     */
    public interface MediaControlListener {
        void onTogglePlayPause();

        void onNext();

        void onPrevious();

        void onStop();

        void onPause();

        void onPlay();

        void onSeekTo(long positionMs);
    }

}
