/*
 * Shows and controls playback held by the shared PlaybackManager singleton on a screen with a
 * rotating cover image, a seek bar, transport buttons, mute, speed, a sleep timer and an editable
 * playlist panel. onCreate builds the views through setupViews and then registers the activity as
 * a PlaybackManager listener; onDestroy removes it again. The play, pause, media-change and
 * position callbacks all redraw the screen through updatePlaybackUi. The control panels fade in
 * and hide themselves after an idle deadline, which is checked by runnables posted on the top
 * panel. Sleep-timer state is kept in this activity's fields, in ApplicationState flags and in
 * EventBus TimestampedFlag events together. The inner adapter and touch callback read and reorder
 * PlaybackManager's playlist list directly.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.open.ICustomControlAdActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import maxplayer.mediaplayer.videoplayer.R;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.player.fragment.SpeedFragment;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AppUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.PlaylistBinding;
import unnamed.Analytics;
import unnamed.RefreshEvent;
import kotlin.text.StringsKt;
import unnamed.SharedPrefs;
import unnamed.Downloader;
import unnamed.ConvertTask;
import org.greenrobot.eventbus.EventBus;
import unnamed.DisplayUtils;
import unnamed.Logger;
import com.bumptech.glide.Glide;
import kotlin.Lazy;
import unnamed.TimestampedFlag;
import unnamed.FeatureFlags;
import unnamed.BaseActivity;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DialogHelper;
import unnamed.PlaybackManager;
import unnamed.PlaybackPlayer;
import unnamed.ToastUtils;
import unnamed.PlayerViewUtils;
import unnamed.ActivityBackgroundPlayerBinding;
import unnamed.StringLookup;
import unnamed.ApplicationState;
import unnamed.AdConsentManager;
import unnamed.ThumbnailTransform;
import unnamed.SortConfig;
import unnamed.FormatUtil;

/**
 * The activity is its own click, seek-bar and playback listener, so every view handler runs
 * through onClick, the SeekBar callbacks and the PlaybackManager callbacks below. The two
 * ICustomControlAdActivity methods decide when an app-open ad may load or show.
 */
public final class BackgroundPlayerActivity extends BaseActivity implements ICustomControlAdActivity, View.OnClickListener, PlaybackManager.PlaybackListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Single shared instance that holds the intent builders, in the shape of a Kotlin companion
     * object.
     */
    public static final Companion companion = new Companion(null);
    /**
     * True while the top and bottom panels are shown. showControls returns at once when it is set,
     * and checkIdleTimeout hides the panels only while it is still true.
     */
    private boolean controlsVisible;
    /**
     * Held so it can be paused in onPause, resumed in onResume and released in onDestroy.
     * startBackgroundService releases the old instance before it stores a new one.
     */
    private ConvertTask backgroundNotifier;
    /**
     * While true, closing the timer popup does not resume playback, even if playback was running
     * when the popup opened.
     */
    private boolean isBlocked;
    private float savedVolume;
    /**
     * True between onResume and onPause. openMusicPlayerIfAudio starts the music screen only while
     * this is true; otherwise it just finishes.
     */
    private boolean isResumed;
    /**
     * Kept equal to the visibility of the timer text by setTimerVisible. It is saved across
     * recreation so setupViews can redraw the countdown.
     */
    private boolean sleepTimerActive;
    /**
     * This screen's own mute state. Every onPlay pushes it into PlaybackManager, the mute button
     * toggles it, a volume key clears it, and it is passed on to the video player intent.
     */
    private boolean isMuted;
    /**
     * Last countdown value drawn by showTimerText, in milliseconds. It is saved with the instance
     * state so the text can be shown again after recreation.
     */
    private long sleepTimerMillis;
    /**
     * Set near the end of onDestroy. Posted runnables and timer callbacks check it because they
     * can run after the screen has been torn down.
     */
    private boolean isDestroyed;
    /**
     * True when the instance state was saved during a configuration change. onResume clears it,
     * and until then forbidShowAd blocks app-open ads.
     */
    private boolean isAdPending;
    private final Lazy binding;
    /**
     * Repeat mode in the range 0 to 3, shown as order, shuffle, repeat and loop. It is taken from
     * PlaybackManager once at construction, and afterwards cycleRepeatMode keeps it and the stored
     * preference in step.
     */
    private int repeatMode;
    /**
     * Drag helper for the playlist rows. It exists only while the panel is open: showPlaylist
     * creates it, and closePlaylist and onDestroy detach it and set it to null.
     */
    private ItemTouchHelper playlistTouchHelper;
    /**
     * Wall-clock time in milliseconds after which checkIdleTimeout hides the controls. Each
     * interaction moves it idleTimeoutMs into the future.
     */
    private long idleDeadline;
    /**
     * Playlist views bound onto the same root view as the main binding, created on first access.
     */
    private final Lazy playlistBinding;
    /**
     * Endless cover rotation, created the first time it is needed.
     */
    private final Lazy rotationAnimator;
    private PopupWindow timerPopup;
    /**
     * Screen orientation constant read once from the default preferences.
     */
    private final Lazy orientationSetting;
    /**
     * Idle time before the controls hide: 3000 ms after the last interaction.
     */
    private final long idleTimeoutMs;
    /**
     * Makes the system-bar setup in onResume run only on this instance's first resume.
     */
    private boolean isFirstResume;

    /**
     * The lazy holders postpone layout inflation and preference reads until first use, because the
     * activity has no attached context while its constructor runs.
     */
    public BackgroundPlayerActivity() {
        BackgroundPlayerActivity activity = this;
        binding = kotlin.LazyKt.lazy(() -> inflateBinding(activity));
        playlistBinding = kotlin.LazyKt.lazy(() -> createPlaylistBinding(activity));
        rotationAnimator = kotlin.LazyKt.lazy(() -> createRotationAnimator(activity));
        orientationSetting = kotlin.LazyKt.lazy(() -> readOrientationPref());
        idleTimeoutMs = 3000L;
        isFirstResume = true;
        // A single snapshot of the manager's repeat mode. A later change made through this screen
        // is written back by cycleRepeatMode.
        repeatMode = PlaybackManager.getInstance().getRepeatMode();
    }

    private final PlaylistBinding getPlaylistBinding() {
        return (PlaylistBinding) playlistBinding.getValue();
    }

    private final int getOrientationSetting() {
        return ((Number) orientationSetting.getValue()).intValue();
    }

    /**
     * Fades both panels to alpha 0 over 500 ms and makes them INVISIBLE when each fade ends.
     * controlsVisible becomes false at once rather than when the fade finishes, so a showControls
     * call during the fade starts a fresh fade-in.
     */
    private final void hideControls() {
        ConstraintLayout topPanel = getBinding().topPanel;
        topPanel.animate()
                .alpha(0f)
                .setDuration(500L)
                .withEndAction(() -> hideTopPanel(topPanel))
                .start();

        ConstraintLayout bottomPanel = getBinding().bottomPanel;
        bottomPanel.animate()
                .alpha(0f)
                .setDuration(500L)
                .withEndAction(() -> hideBottomPanel(bottomPanel))
                .start();

        // Hides the system bars together with the panels, so the cover area gets the full screen.
        DisplayUtils.setSystemBarsVisible(this, false);
        controlsVisible = false;
    }

    /**
     * End action of the top fade. INVISIBLE keeps the panel's space in the layout, so the rest of
     * the screen does not jump.
     */
    private static final void hideTopPanel(ConstraintLayout layout) {
        layout.setVisibility(View.INVISIBLE);
    }

    /**
     * End action of the bottom fade, with the same reason for INVISIBLE.
     */
    private static final void hideBottomPanel(ConstraintLayout layout) {
        layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when the panel was open and is now closed, and false when it was already GONE.
     * A root tap uses that result so it first closes the playlist before it toggles the controls.
     * The slide-out goes down in portrait and to the right in landscape.
     */
    private final boolean closePlaylist(boolean animate) {
        if (getPlaylistBinding().listContainer.getVisibility() != View.GONE) {
            // Stops any slide-in still running so it cannot end by putting the panel back.
            getPlaylistBinding().listContainer.clearAnimation();
            if (animate) {
                getPlaylistBinding().listContainer.setAnimation(android.view.animation.AnimationUtils.loadAnimation(this,
                        DisplayUtils.isPortrait(this) ? R.anim.bottom_out : R.anim.right_out));
            }
            ItemTouchHelper touchHelper = playlistTouchHelper;
            if (touchHelper != null) {
                // Detaches the drag helper's listeners from the RecyclerView before its adapter is
                // removed.
                touchHelper.attachToRecyclerView(null);
            }
            // Because the view still carries the animation set above when it turns GONE, its
            // parent keeps drawing the slide-out as the panel disappears.
            getPlaylistBinding().listContainer.setVisibility(View.GONE);
            if (getPlaylistBinding().recyclerView != null) {
                // Removing the adapter and layout manager makes the next showPlaylist build a
                // fresh adapter, since it creates one only when the layout manager is null.
                getPlaylistBinding().recyclerView.setAdapter(null);
                getPlaylistBinding().recyclerView.setLayoutManager(null);
            }
            playlistTouchHelper = null;
            return true;
        }
        return false;
    }

    /**
     * Registers for playback callbacks and then draws the current state at once. Passing -1 makes
     * updatePlaybackUi read the position from the player.
     */
    private final void initPlayer() {
        PlaybackManager.getInstance().addListener(this);
        updatePlaybackUi(-1L);
    }

    /**
     * Connects all views to this activity and adapts the layout to the current orientation,
     * playback type and banner state. It runs from onCreate before initPlayer, so the views are
     * configured before the first redraw.
     */
    private final void setupViews() {
        setRequestedOrientation(getOrientationSetting());

        // The seek bar works in thousandths of the duration. For example, with a duration of
        // 200000 ms and a position of 50000 ms the progress is 250, and the seek callbacks convert
        // back on the same scale.
        getBinding().seekBar.setMax(1000);
        getBinding().seekBar.setOnSeekBarChangeListener(this);

        getBinding().ivClose.setOnClickListener(this);
        getBinding().tvTitle.setOnClickListener(this);
        getBinding().ivTimer.setOnClickListener(this);
        getBinding().tvTimer.setOnClickListener(this);
        getBinding().ivPlayList.setOnClickListener(this);
        getBinding().rlConvertToMp3.setOnClickListener(this);
        getBinding().tvBackToVideo.setOnClickListener(this);
        getBinding().videoPrevious.setOnClickListener(this);
        getBinding().appVideoPlay.setOnClickListener(this);
        getBinding().videoNext.setOnClickListener(this);
        getBinding().ivMute.setOnClickListener(this);
        getBinding().tvSpeed.setOnClickListener(this);
        getBinding().rootLayout.setOnClickListener(this);

        getPlaylistBinding().downBtn.setOnClickListener(this);
        getPlaylistBinding().repeatMode.setOnClickListener(this);
        getPlaylistBinding().repeatModeText.setOnClickListener(this);

        BackgroundPlayerActivity activity = this;
        // Posting waits until the cover view is attached, then starts the rotation only if
        // playback is running at that moment.
        getBinding().ivCover.post(() -> startAnimatorIfPlaying(activity));

        // After recreation the saved countdown is drawn again before the timer views are shown or
        // hidden to match the saved flag.
        if (sleepTimerActive) {
            showTimerText(sleepTimerMillis);
        }
        setTimerVisible(sleepTimerActive);
        // Showing the controls also starts the idle countdown that will hide them again.
        showControls();
        // The convert panel and its divider are hidden for audio-only items and for streams, and
        // the playlist button is hidden for audio-only items.
        getBinding().convertPanel.setVisibility(isAudioOnly() || PlaybackManager.getInstance().isStream() ? View.GONE : View.VISIBLE);
        getBinding().convertDivider.setVisibility(isAudioOnly() || PlaybackManager.getInstance().isStream() ? View.GONE : View.VISIBLE);
        getBinding().ivPlayList.setVisibility(isAudioOnly() ? View.GONE : View.VISIBLE);

        // The trial banner needs a non-stream item that is not audio-only, a non-pro user, the
        // trial feature switched on, and a stored counter still below 1.
        boolean shouldShowTrialBanner = !isAudioOnly()
                && !PlaybackManager.getInstance().isStream()
                && !AdCool.isPro()
                && FeatureFlags.isTrialEnabled()
                && SharedPrefs.getInt2(StringLookup.decode("", ""), 0) < 1;

        if (shouldShowTrialBanner) {
            getBinding().trialBanner.setVisibility(0);
            // Uses a mirrored background in right-to-left layouts.
            if (DisplayUtils.isRtl()) {
                getBinding().trialBanner.setBackgroundResource(R.drawable.bg_background_vtm_free_trial_rtl);
            }
        }

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) getBinding().convertPanel.getLayoutParams();
        // Without the banner, the convert panel's top margin is zeroed so it does not leave a gap
        // where the banner would be. hideTrialBanner does the same when the banner goes away
        // later.
        if (!shouldShowTrialBanner && layoutParams != null) {
            layoutParams.topMargin = 0;
        }

        // Applies the landscape arrangement at startup. onConfigurationChanged sets the same
        // values for landscape, so the two places must change together.
        if (!DisplayUtils.isPortrait(this)) {
            LinearLayout.LayoutParams imgParams =
                    (LinearLayout.LayoutParams) getBinding().ivCover.getLayoutParams();
            LinearLayout.LayoutParams titleParams =
                    (LinearLayout.LayoutParams) getBinding().titleLayout.getLayoutParams();
            LinearLayout.LayoutParams controlsParams =
                    (LinearLayout.LayoutParams) getBinding().controlsLayout.getLayoutParams();

            if (imgParams != null) {
                // The cover is 176 dp square in landscape and 220 dp square in portrait.
                imgParams.width = DisplayUtils.dpToPx(this, 176.0f);
                imgParams.height = DisplayUtils.dpToPx(this, 176.0f);
            }
            if (titleParams != null) {
                titleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (controlsParams != null) {
                controlsParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Landscape puts the cover and the controls side by side and removes the spacer.
            getBinding().contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            getBinding().controlsLayout.setGravity(Gravity.CENTER);
            getBinding().spacer.setVisibility(View.GONE);
            getBinding().contentLayout.requestLayout();
        }

        getBinding().seekBar.invalidate();

        // Shows the consent dialog when no consent is recorded and a stored flag is false. Its
        // confirm handler logs an event and stores a boolean preference.
        if (!AdConsentManager.getInstance().hasConsent(this) && !SharedPrefs.getBoolean2(StringLookup.decode("", ""), false)) {
            DialogHelper.showConsentDialog(
                    this,
                    false,
                    false,
                    dialog -> onConfirmDialog(dialog),
                    dialog -> onDialogCancel(dialog),
                    view -> onDialogViewClick(view)
            );
        }
    }

    /**
     * Target of the runnable posted in setupViews. It checks isPlaying when it runs, not when it
     * is posted.
     */
    private static final void startAnimatorIfPlaying(BackgroundPlayerActivity activity) {
        if (PlaybackManager.getInstance().isPlaying()) {
            activity.getRotationAnimator().start();
        }
    }

    /**
     * Confirm handler of the consent dialog: logs the choice and stores a flag.
     */
    private static final void onConfirmDialog(DialogInterface dialog) {
        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
        SharedPrefs.putBoolean2(StringLookup.decode("", ""), true);
    }

    /**
     * The consent dialog needs a cancel handler; cancelling stores nothing, so the dialog can
     * appear again on a later start.
     */
    private static final void onDialogCancel(DialogInterface dialog) {
    }

    /**
     * Click handler for a view inside the consent dialog; it only logs an event.
     */
    private static final void onDialogViewClick(View view) {
        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
    }

    /**
     * Returns false only when the current item has a non-empty field i that starts with a fixed
     * prefix, compared case-sensitively. A missing item or an empty field counts as audio-only.
     */
    private final boolean isAudioOnly() {
        MediaDataItem item = PlaybackManager.getInstance().getCurrentItem();
        if (item != null && !TextUtils.isEmpty(item.i)) {
            String itemId = item.i;
            Intrinsics.checkNotNullExpressionValue(itemId, StringLookup.decode("", ""));
            if (StringsKt.startsWith(itemId, StringLookup.decode("", ""), false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Completion callback of the Downloader started by the convert button. It does nothing without
     * a player; otherwise it releases any earlier task and starts a new one built from the current
     * path, title and duration, so only one is held at a time.
     */
    private static final void startBackgroundService(BackgroundPlayerActivity activity) {
        if (PlaybackManager.getInstance().getPlayer() != null) {
            ConvertTask task = activity.backgroundNotifier;
            if (task != null) {
                task.release();
            }
            String path = PlaybackManager.getInstance().getCurrentPath();
            String title = PlaybackManager.getInstance().getTitle();
            long duration = PlaybackManager.getInstance().getPlayer().getDuration();
            activity.backgroundNotifier = new ConvertTask(activity, path, title, duration);
            activity.backgroundNotifier.start();
        }
    }

    /**
     * Speed-panel callback: sets the new speed and redraws so the speed label shows it.
     */
    private static final void applySpeed(BackgroundPlayerActivity activity, float speed) {
        PlaybackManager.getInstance().setSpeed(speed);
        activity.updatePlaybackUi(-1L);
    }

    /**
     * Makes the system bars visible, to match the panels that setupViews showed. It is posted from
     * the first onResume, after the window's decor view exists.
     */
    private static final void setFullscreen(BackgroundPlayerActivity activity) {
        DisplayUtils.setSystemBarsVisible(activity, true);
    }

    /**
     * Binds onto the main binding's root, so the playlist views belong to the activity layout and
     * are not inflated separately.
     */
    private static final PlaylistBinding createPlaylistBinding(BackgroundPlayerActivity activity) {
        PlaylistBinding binding = PlaylistBinding.bind(activity.getBinding().getRoot());
        Intrinsics.checkNotNullExpressionValue(binding, StringLookup.decode("", ""));
        return binding;
    }

    /**
     * Swaps the timer icon for the timer text. The icon becomes INVISIBLE rather than GONE while
     * the text is shown, so it keeps its space. The text size goes back to 12 each time.
     */
    private final void setTimerVisible(boolean active) {
        AppCompatTextView timerText = getBinding().tvTimer;
        timerText.setVisibility(active ? View.VISIBLE : View.GONE);
        timerText.setTextSize(12f);
        getBinding().ivTimer.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
        sleepTimerActive = active;
    }

    /**
     * Does nothing while the panel is hidden. Otherwise it rebinds every row, so the checked row
     * follows the item now playing.
     */
    private final void refreshPlaylist() {
        if (getPlaylistBinding().listContainer.getVisibility() == View.VISIBLE) {
            RecyclerView.Adapter adapter = getPlaylistBinding().recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the icon and label for the current repeat mode and logs an action only when logChange
     * is true. A value outside 0 to 3 leaves the views unchanged.
     */
    private final void updateRepeatModeIcon(boolean logChange) {
        switch (repeatMode) {
            case 0:
                getPlaylistBinding().repeatMode.setImageResource(R.drawable.ic_repeat_order);
                getPlaylistBinding().repeatModeText.setText(R.string.repeat_order);
                if (logChange) {
                    Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                }
                break;
            case 1:
                getPlaylistBinding().repeatMode.setImageResource(R.drawable.ic_repeat_shuffle);
                getPlaylistBinding().repeatModeText.setText(R.string.repeat_shuffle);
                if (logChange) {
                    Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                }
                break;
            case 2:
                getPlaylistBinding().repeatMode.setImageResource(R.drawable.ic_repeat_repeat);
                getPlaylistBinding().repeatModeText.setText(R.string.repeat_repeat);
                if (logChange) {
                    Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                }
                break;
            case 3:
                getPlaylistBinding().repeatMode.setImageResource(R.drawable.ic_repeat_loop);
                getPlaylistBinding().repeatModeText.setText(R.string.repeat_loop);
                if (logChange) {
                    Analytics.logAction(StringLookup.decode("", ""), StringLookup.decode("", ""));
                }
                break;
        }
    }

    /**
     * Redraws title, play icon, times, seek bar, speed and mute icon. A negative position means
     * the current player position is used. It returns before touching any view once the activity
     * is destroyed or when there is no player.
     */
    private final void updatePlaybackUi(long position) {
        if (isDestroyed) return;
        PlaybackPlayer player = PlaybackManager.getInstance().getPlayer();
        if (player == null) return;

        getBinding().tvTitle.setText(PlaybackManager.getInstance().getTitle());
        getBinding().appVideoPlay.setImageResource(
                PlaybackManager.getInstance().isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play
        );

        long duration = player.getDuration();
        // Callbacks without a position pass -1, so the player is asked for the current position
        // here.
        if (position < 0) position = player.getCurrentPosition();

        getBinding().currentTime.setText(String.format(
                Locale.ENGLISH,
                StringLookup.decode("", ""),
                AppUtils.formatDuration(position)
        ));
        getBinding().totalTime.setText(String.format(
                Locale.ENGLISH,
                StringLookup.decode("", ""),
                AppUtils.formatDuration(duration)
        ));

        // Skipped when the duration is not known yet (0 or less), which also avoids dividing by
        // zero.
        if (duration > 0) {
            // Multiplying before dividing in long arithmetic keeps the result accurate. For
            // example, 1000 × 90000 / 360000 gives 250, and integer division drops any fraction.
            long progress = 1000L * position / duration;
            getBinding().seekBar.setProgress((int) progress);
            // Passes the remaining play time to updateSleepTimer, so a stop-at-end timer counts
            // down with playback.
            updateSleepTimer(duration - position);
        }

        // The speed float is shown as text, for example 1.5 or 2.0.
        getBinding().tvSpeed.setText(PlaybackManager.getInstance().getSpeed() + "");
        getBinding().ivMute.setImageResource(
                isMuted ? R.drawable.ic_background_mute_s : R.drawable.ic_cast_mute_s
        );
    }

    /**
     * Pauses and redraws. The boolean from PlaybackManager.pause is returned so showTimerDialog
     * can pass it to onTimerDismissed, which resumes only when it is true.
     */
    private final boolean pausePlayback() {
        boolean wasPlaying = PlaybackManager.getInstance().pause();
        updatePlaybackUi(-1L);
        getRotationAnimator().pause();
        return wasPlaying;
    }

    /**
     * Resumes the player and then the cover rotation, and redraws the play icon.
     */
    private final void resumePlayback() {
        PlaybackManager.getInstance().resume();
        getRotationAnimator().resume();
        updatePlaybackUi(-1L);
    }

    /**
     * Used only for the stop-at-end option; it needs a player to exist. For example, a duration of
     * 600000 ms at position 150000 ms leaves 450000 ms.
     */
    private final long getRemainingTime() {
        PlaybackPlayer player = PlaybackManager.getInstance().getPlayer();
        return player.getDuration() - player.getCurrentPosition();
    }

    private final void resetIdleTimer() {
        // Only moves the deadline. A check chain that is already posted sees the new value and
        // waits again.
        idleDeadline = System.currentTimeMillis() + idleTimeoutMs;
    }

    /**
     * Reads a stored index (default 0) and maps it to an orientation constant through
     * SortConfig.orientations.
     */
    private static final int readOrientationPref() {
        int index = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                .getInt(StringLookup.decode("", ""), 0);
        return SortConfig.orientations[index];
    }

    /**
     * Shows the countdown as minutes and seconds and records it. For example, 754000 ms gives
     * 754000 / 60000 = 12 minutes and (754000 / 1000) % 60 = 34 seconds.
     */
    private final void showTimerText(long millis) {
        setTimerVisible(true);
        // At 6000000 ms (100 minutes) and above the minute part has three digits, so the text is
        // drawn smaller.
        if (millis >= 6_000_000L) {
            getBinding().tvTimer.setTextSize(10f);
        } else {
            getBinding().tvTimer.setTextSize(12f);
        }
        getBinding().tvTimer.setText(String.format(
                Locale.ENGLISH,
                StringLookup.decode("", ""),
                millis / 60000,
                (millis / 1000) % 60
        ));
        sleepTimerMillis = millis;
    }

    /**
     * Any earlier timer is always cancelled first and the running flag set. With untilEnd, the
     * ready flag and stopAtEnd make every later updatePlaybackUi show the remaining play time.
     * Otherwise ApplicationState runs a fixed countdown. Both paths then close the popup and
     * confirm with a toast, except when the activity is destroyed in the untilEnd path.
     */
    private final void applySleepTimer(long millis, boolean untilEnd) {
        ApplicationState.getInstance().cancelSleepTimer();
        ApplicationState.getInstance().setTimerRunning(true);

        if (untilEnd) {
            // The ready flag is what lets updateSleepTimer draw the remaining play time.
            ApplicationState.getInstance().setReady(true);
            PlaybackManager.getInstance().stopAtEnd = true;

            if (isDestroyed) return;
            updateSleepTimer(millis);
        } else {
            ApplicationState.getInstance().setReady(false);
            // A fixed countdown runs without stopAtEnd, so playback is not stopped at the end of
            // the track.
            PlaybackManager.getInstance().stopAtEnd = false;

            BackgroundPlayerActivity activity = this;
            // The countdown starts on the main thread, and restoreSleepPosition checks isDestroyed
            // again when it runs.
            ApplicationState.getInstance().runOnMainThread(() -> restoreSleepPosition(activity, millis));
        }

        if (timerPopup != null) {
            timerPopup.dismiss();
        }
        ToastUtils.showToast(getResources().getString(R.string.timer_ok));
    }

    /**
     * Starts the fixed countdown of the given length unless the activity was destroyed before the
     * posted task ran.
     */
    private static final void restoreSleepPosition(BackgroundPlayerActivity activity, long millis) {
        if (activity.isDestroyed) return;
        ApplicationState.getInstance().startSleepTimer(millis);
    }

    // Keeps a "stop at end" timer in step with the remaining playback time.
    private final void updateSleepTimer(long millis) {
        // Both flags must be set, and only the stop-at-end choice sets ready, so fixed countdowns
        // never change here. Their text changes arrive through onTick.
        if (ApplicationState.getInstance().isTimerRunning() && ApplicationState.getInstance().isReady()) {
            ApplicationState.getInstance().setRemainingMillis(millis);
            showTimerText(millis);
        }
    }

    /**
     * Fades both panels in from alpha 0 over 500 ms and shows the system bars. Because it returns
     * early while the panels are visible, repeated calls do not restart the fades or post more
     * idle checks.
     */
    private final void showControls() {
        if (controlsVisible) return;

        ConstraintLayout topPanel = getBinding().topPanel;
        topPanel.setAlpha(0f);
        topPanel.setVisibility(View.VISIBLE);
        topPanel.animate().alpha(1f).setDuration(500L).start();

        ConstraintLayout bottomPanel = getBinding().bottomPanel;
        bottomPanel.setAlpha(0f);
        bottomPanel.setVisibility(View.VISIBLE);
        bottomPanel.animate().alpha(1f).setDuration(500L).start();

        DisplayUtils.setSystemBarsVisible(this, true);
        controlsVisible = true;

        // Each show starts a new 3000 ms idle window and posts one check for when it ends.
        resetIdleTimer();
        scheduleIdleCheck(idleTimeoutMs);
    }

    /**
     * Sets the panel's position and background for the current orientation on every call, even
     * when it is already open. Portrait uses a full-width sheet at the bottom and landscape a 360
     * dp panel on the right. Only a closed panel is then animated in, given an adapter and drag
     * helper, scrolled to the current item and given its header.
     */
    private final void showPlaylist(boolean animate) {
        ViewGroup.LayoutParams layoutParams =
                getPlaylistBinding().listContainer.getLayoutParams();
        // The cast below needs the panel to sit in a RelativeLayout; a null value throws here.
        Intrinsics.checkNotNull(layoutParams,
                StringLookup.decode("",
                        ""));

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) layoutParams;

        if (DisplayUtils.isPortrait(this)) {
            // In portrait the right-alignment rule is removed and the width set to the full parent
            // width, unless bottom alignment is already present.
            if (params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != RelativeLayout.TRUE) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            getPlaylistBinding().listContainer.setBackgroundResource(R.drawable.bg_player_bottom_fragment);
        } else {
            // In landscape the right-alignment rule and the 360 dp width are applied unless an
            // end-alignment rule is already present.
            if (params.getRule(RelativeLayout.ALIGN_PARENT_END) != RelativeLayout.TRUE) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.width = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 360f);
            }
            getPlaylistBinding().listContainer.setBackgroundColor(Color.parseColor(
                    StringLookup.decode("", "")));
        }

        // An open panel keeps its rows and scroll position; only the layout rules above are
        // applied again.
        if (getPlaylistBinding().listContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        getPlaylistBinding().listContainer.clearAnimation();
        // Slides in from the bottom in portrait. In landscape it slides in from the left for
        // right-to-left layouts and from the right otherwise.
        if (animate) {
            getPlaylistBinding().listContainer.setAnimation(
                    android.view.animation.AnimationUtils.loadAnimation(
                            this,
                            DisplayUtils.isPortrait(this)
                                    ? R.anim.bottom_in
                                    : getPlaylistBinding().listContainer.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                                    ? R.anim.left_in
                                    : R.anim.right_in
                    )
            );
        }

        if (getPlaylistBinding().listContainer.getVisibility() != View.VISIBLE) {
            getPlaylistBinding().listContainer.setVisibility(View.VISIBLE);
            // The refresh comes after the panel becomes visible because refreshPlaylist does
            // nothing while it is hidden.
            refreshPlaylist();
        }

        // closePlaylist removes the layout manager on every close, so each new opening builds a
        // new adapter over the manager's current list.
        if (getPlaylistBinding().recyclerView.getLayoutManager() == null) {
            getPlaylistBinding().recyclerView.setLayoutManager(
                    new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            );
            PlaylistAdapter adapter = new PlaylistAdapter();
            getPlaylistBinding().recyclerView.setAdapter(adapter);
        }

        // One drag helper for each opening. The drag handle's touch listener reaches it through
        // getPlaylistTouchHelper.
        if (playlistTouchHelper == null) {
            ItemTouchCallback callback = new ItemTouchCallback();
            playlistTouchHelper = new ItemTouchHelper(callback);
            playlistTouchHelper.attachToRecyclerView(getPlaylistBinding().recyclerView);
        }

        int index = PlaybackManager.getInstance().getCurrentIndex();
        if (index >= 0) {
            BackgroundPlayerActivity activity = this;
            // The scroll is posted so it runs after the new adapter and layout are in place. A
            // negative index means there is no current item, so no scroll happens.
            getPlaylistBinding().listContainer.post(() -> scrollToCurrent(activity, index));
        }

        CharSequence title = PlaybackManager.getInstance().getPlaylistName();
        ArrayList items = PlaybackManager.getInstance().getPlaylist();
        // The header changes only when there is a non-empty name and a list; otherwise the
        // previous text stays.
        if (title != null && title.length() != 0 && items != null) {
            getPlaylistBinding().playListName.setText(title);
            getPlaylistBinding().playListCount.setText(String.valueOf(items.size()));
        }

        updateRepeatModeIcon(false);
    }

    /**
     * Target of the posted scroll to the current item.
     */
    private static final void scrollToCurrent(BackgroundPlayerActivity activity, int index) {
        activity.getPlaylistBinding().recyclerView.scrollToPosition(index);
    }

    /**
     * Shows the name of the current repeat mode. A value outside 0 to 3 leaves an empty text, and
     * then no toast is shown.
     */
    private final void showRepeatToast() {
        String text;
        switch (repeatMode) {
            case 0:
                text = getString(R.string.repeat_order);
                break;
            case 1:
                text = getString(R.string.repeat_shuffle);
                break;
            case 2:
                text = getString(R.string.repeat_repeat);
                break;
            case 3:
                text = getString(R.string.repeat_loop);
                break;
            default:
                text = "";
                break;
        }

        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pauses playback and remembers the result before showing the timer list in a focusable popup
     * centred on the screen. Any way of dismissing it (the close icon, choosing an option, or
     * touching outside) runs onTimerDismissed, which may resume playback.
     */
    private final void showTimerDialog() {
        boolean wasPlaying = pausePlayback();

        // The order of the six labels must match the positions handled in onTimerOptionSelected:
        // stop at end, 15, 30, 45 and 60 minutes, then off.
        String[] labels = new String[6];
        labels[0] = getString(R.string.timer_stop_end);
        labels[1] = String.format(
                Locale.ENGLISH,
                StringLookup.decode("", "") + getString(R.string.minutes),
                15
        );
        Intrinsics.checkNotNullExpressionValue(labels[1], StringLookup.decode("", ""));

        labels[2] = String.format(
                Locale.ENGLISH,
                StringLookup.decode("", "") + getString(R.string.minutes),
                30
        );
        Intrinsics.checkNotNullExpressionValue(labels[2], StringLookup.decode("", ""));

        labels[3] = String.format(
                Locale.ENGLISH,
                StringLookup.decode("", "") + getString(R.string.minutes),
                45
        );
        Intrinsics.checkNotNullExpressionValue(labels[3], StringLookup.decode("", ""));

        labels[4] = String.format(
                Locale.ENGLISH,
                StringLookup.decode("", "") + getString(R.string.minutes),
                60
        );
        Intrinsics.checkNotNullExpressionValue(labels[4], StringLookup.decode("", ""));

        String offText = getString(R.string.off);
        Intrinsics.checkNotNullExpressionValue(offText, StringLookup.decode("", ""));
        // Locale.ROOT keeps the uppercasing independent of the device language, so locale-specific
        // case rules do not change the label.
        labels[5] = offText.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(labels[5], StringLookup.decode("", ""));

        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_timer_layout, null, false);

        // 300 dp wide, with a height of -2 (wrap content), and focusable so it takes key and touch
        // input.
        timerPopup = new PopupWindow(
                dialogView,
                DisplayUtils.dpToPx(this, 300f),
                -2,
                true
        );

        View closeView = dialogView.findViewById(R.id.close);
        Intrinsics.checkNotNull(closeView,
                StringLookup.decode("",
                        ""));
        ImageView closeIcon = (ImageView) closeView;
        closeIcon.setAlpha(0.6f);

        View listView = dialogView.findViewById(R.id.list);
        Intrinsics.checkNotNull(listView, StringLookup.decode("", ""));
        ListView list = (ListView) listView;
        list.setAdapter(new ArrayAdapter<>(this, R.layout.list_timer_item, labels));

        BackgroundPlayerActivity activity = this;
        closeIcon.setOnClickListener(view -> dismissTimerDialog(activity, view));

        list.setOnItemClickListener(
                (parent, view, position, id) -> onTimerOptionSelected(activity, parent, view, position, id)
        );

        if (timerPopup != null) {
            // The listener keeps the pause result from when the popup opened.
            timerPopup.setOnDismissListener(() -> onTimerDismissed(activity, wasPlaying));
        }
        PopupWindow popup = timerPopup;
        if (popup != null) {
            // A background drawable, here an empty ColorDrawable, is what lets a focusable
            // PopupWindow close on an outside touch.
            popup.setBackgroundDrawable(new ColorDrawable());
        }
        if (popup != null) {
            popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private static final void dismissTimerDialog(BackgroundPlayerActivity activity, View view) {
        PopupWindow popup = activity.timerPopup;
        if (popup != null) popup.dismiss();
    }

    /**
     * Maps the tapped row to a timer choice: position 0 stops at the end of the track using the
     * remaining time, and positions 1 to 4 give 900000, 1800000, 2700000 and 3600000 ms, that is
     * 15, 30, 45 and 60 minutes. Position 5 cancels the timer and closes the popup itself, because
     * applySleepTimer is not called in that case.
     */
    private static final void onTimerOptionSelected(BackgroundPlayerActivity activity, AdapterView parent, View view, int position, long id) {
        if (activity.isDestroyed) return;

        if (position == 0) {
            // Sets the ready flag before the remaining time is measured and applied;
            // applySleepTimer then sets it again.
            ApplicationState.getInstance().setReady(true);
            activity.applySleepTimer(activity.getRemainingTime(), true);
        } else if (position == 1) {
            activity.applySleepTimer(900_000L, false);
        } else if (position == 2) {
            activity.applySleepTimer(1_800_000L, false);
        } else if (position == 3) {
            activity.applySleepTimer(2_700_000L, false);
        } else if (position == 4) {
            activity.applySleepTimer(3_600_000L, false);
        } else if (position == 5) {
            activity.cancelSleepTimer();
            PopupWindow popup = activity.timerPopup;
            if (popup != null && popup != null) {
                popup.dismiss();
            }
        }
    }

    /**
     * Resumes only when the pause result was true, the activity is still alive, and isBlocked is
     * false.
     */
    private static final void onTimerDismissed(BackgroundPlayerActivity activity, boolean wasPlaying) {
        if (!activity.isDestroyed && !activity.isBlocked && wasPlaying) {
            activity.resumePlayback();
        }
    }

    /**
     * Clears the ApplicationState countdown and all three timer flags, turns off stop-at-end and
     * hides the timer text. This is the reverse of what applySleepTimer sets.
     */
    private final void cancelSleepTimer() {
        ApplicationState.getInstance().cancelSleepTimer();
        ApplicationState.getInstance().setTimerRunning(false);
        ApplicationState.getInstance().setReady(false);
        PlaybackManager.getInstance().stopAtEnd = false;
        setTimerVisible(false);
    }

    /**
     * Static accessor that the inner adapter uses to reach the playlist views.
     */
    public static final PlaylistBinding getPlaylistBindingOf(BackgroundPlayerActivity activity) {
        return activity.getPlaylistBinding();
    }

    /**
     * Moves through 0, 1, 2, 3 and back to 0. The preference is written with apply, which updates
     * the in-memory preferences at once, before PlaybackManager.loadRepeatMode is called.
     */
    private final void cycleRepeatMode() {
        repeatMode++;
        if (repeatMode > 3) repeatMode = 0;

        updateRepeatModeIcon(false);
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                .edit()
                .putInt(StringLookup.decode("", ""), repeatMode)
                .apply();
        PlaybackManager.getInstance().loadRepeatMode();
        showRepeatToast();
    }

    /**
     * Static accessor that the adapter's drag-handle listener uses to start a drag.
     */
    public static final ItemTouchHelper getPlaylistTouchHelper(BackgroundPlayerActivity activity) {
        return activity.playlistTouchHelper;
    }

    /**
     * Static accessor that lets a row tap close the panel.
     */
    public static final boolean closePlaylistFrom(BackgroundPlayerActivity activity, boolean animate) {
        return activity.closePlaylist(animate);
    }

    /**
     * Static accessor that lets a row tap bring the controls back.
     */
    public static final void showControlsFrom(BackgroundPlayerActivity activity) {
        activity.showControls();
    }

    private final void scheduleIdleCheck(long delayMs) {
        BackgroundPlayerActivity activity = this;
        // Posted on the top panel's handler, so the check runs on the UI thread.
        getBinding().topPanel.postDelayed(() -> checkIdleTimeout(activity), delayMs);
    }

    // Hides the controls once the idle deadline has passed, otherwise checks again when it is due.
    private static final void checkIdleTimeout(BackgroundPlayerActivity activity) {
        // For example, with a deadline of 10000 and a current time of 8500, the check is posted
        // again for 1500 ms later. A touch in the meantime moves the deadline, so the chain keeps
        // waiting until no interaction has happened for the full timeout.
        long remaining = activity.idleDeadline - System.currentTimeMillis();
        if (remaining <= 0) {
            if (activity.controlsVisible && !activity.isDestroyed) {
                activity.hideControls();
            }
            return;
        }
        activity.scheduleIdleCheck(remaining);
    }

    /**
     * When a fragment panel such as the speed panel was open, this tap only closes it. Otherwise
     * it starts the video player with the current mute and playing states as extras and finishes
     * this screen.
     */
    private final void openVideoPlayer() {
        if (PlayerViewUtils.removeFragment(this, DisplayUtils.isPortrait(this)) != null) {
            return;
        }

        ToastUtils.showToastRes(R.string.background_play_off);

        Intent intent = PlaybackManager.getInstance().createVideoIntent(this, false);
        intent.putExtra(StringLookup.decode("", ""), isMuted);
        intent.putExtra(StringLookup.decode("", ""), PlaybackManager.getInstance().isPlaying());
        startActivity(intent);
        finish();
    }

    /**
     * Inflates the main layout on first access of the binding; setContentView in onCreate triggers
     * that access.
     */
    private static final ActivityBackgroundPlayerBinding inflateBinding(BackgroundPlayerActivity activity) {
        ActivityBackgroundPlayerBinding binding =
                ActivityBackgroundPlayerBinding.inflate(LayoutInflater.from(activity));
        Intrinsics.checkNotNullExpressionValue(binding, StringLookup.decode("", ""));
        return binding;
    }

    /**
     * When the current item's q flag is true, this screen finishes. The music player, given the
     * current index, is started only while the activity is resumed.
     */
    private final void openMusicPlayerIfAudio() {
        MediaDataItem item = PlaybackManager.getInstance().getCurrentItem();
        if (item != null && item.q) {
            if (isResumed) {
                int index = PlaybackManager.getInstance().getCurrentIndex();
                Intent intent = new Intent(this, MusicPlayerActivity.class);
                intent.putExtra(StringLookup.decode("", ""), index);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * With a single target value, ObjectAnimator goes from the property's current value to 360
     * degrees. It repeats forever with a linear interpolator, so the cover turns at a steady speed
     * of one turn every 6000 ms.
     */
    private static final ObjectAnimator createRotationAnimator(BackgroundPlayerActivity activity) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                activity.getBinding().ivCover,
                StringLookup.decode("", ""),
                360.0f
        );
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(6000L);
        return animator;
    }

    private final ActivityBackgroundPlayerBinding getBinding() {
        return (ActivityBackgroundPlayerBinding) binding.getValue();
    }

    /**
     * Checks the lazy value for null and casts it to ObjectAnimator.
     */
    private final ObjectAnimator getRotationAnimator() {
        Object value = rotationAnimator.getValue();
        Intrinsics.checkNotNullExpressionValue(value, StringLookup.decode("", ""));
        return (ObjectAnimator) value;
    }

    @Override
    public boolean wantsProgress() {
        return true;
    }

    /**
     * Registers with EventBus, sets transparent bars and inflates the layout, then restores state
     * before setupViews and initPlayer use it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        DisplayUtils.setTransparentSystemBars(this);
        setContentView(getBinding().getRoot());

        Intent intent = getIntent();
        // The launch intent sets the mute state first, and a saved bundle then takes precedence.
        // For example, a screen started muted that the user unmuted before rotating comes back
        // unmuted.
        isMuted = intent != null
                ? intent.getBooleanExtra(StringLookup.decode("", ""), false)
                : isMuted;
        isMuted = bundle != null
                ? bundle.getBoolean(StringLookup.decode("", ""), false)
                : isMuted;
        // Without a saved bundle the timer starts hidden and its countdown is 0.
        sleepTimerActive = bundle != null
                ? bundle.getBoolean(StringLookup.decode("", ""), false)
                : false;
        sleepTimerMillis = bundle != null
                ? bundle.getLong(StringLookup.decode("", ""), 0L)
                : 0L;
        // True only when the saved state recorded a configuration change; see onSaveInstanceState.
        isAdPending = bundle != null
                && bundle.getBoolean(StringLookup.decode("", ""), false);

        setupViews();
        initPlayer();
    }

    /**
     * Detaches the drag helper, posts a RefreshEvent while still registered, then unregisters and
     * stops listening to playback. isDestroyed is set before super.onDestroy, so runnables that
     * run later return early.
     */
    @Override
    protected void onDestroy() {
        ItemTouchHelper touchHelper = playlistTouchHelper;
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        playlistTouchHelper = null;

        EventBus.getDefault().post(new RefreshEvent());
        EventBus.getDefault().unregister(this);
        PlaybackManager.getInstance().removeListener(this);

        ConvertTask task = backgroundNotifier;
        if (task != null) {
            task.release();
        }

        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Either volume key unmutes the player, this screen and ApplicationState, and redraws the mute
     * icon. It still returns the superclass result, so the system volume changes as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            savedVolume = PlaybackManager.getInstance().getVolume();
            PlaybackManager.getInstance().setMuted(false);

            isMuted = false;
            ApplicationState.getInstance().setMuted(Boolean.FALSE);
            updatePlaybackUi(-1L);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the held task and marks the activity as no longer resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ConvertTask task = backgroundNotifier;
        if (task != null) task.pause();
        isResumed = false;
    }

    /**
     * Finishes the screen when playback stops, unless it is already finishing or destroyed.
     */
    @Override
    public void onPlaybackStopped() {
        if (this.isDestroyed() || this.isFinishing()) return;
        finish();
    }

    /**
     * Reacts only to user drags. It updates the time label and the stop-at-end countdown as a
     * preview and does not seek; the seek happens in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && PlaybackManager.getInstance().getPlayer() != null) {
            long duration = PlaybackManager.getInstance().getPlayer().getDuration();
            // For example, progress 500 with a duration of 240000 ms gives 500 × 240000 / 1000 =
            // 120000 ms.
            int round = Math.round(progress * duration / 1000.0f);

            getBinding().currentTime.setText(String.format(
                    Locale.ENGLISH,
                    StringLookup.decode("", ""),
                    AppUtils.formatDuration(round)
            ));
            updateSleepTimer(duration - round);
        }
    }

    /**
     * Logs the screen, resumes the held task, posts a RefreshEvent and clears isAdPending, so
     * app-open ads may show again after this first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.logScreen(StringLookup.decode("", ""));
        DisplayUtils.setTransparentSystemBars(this);
        DisplayUtils.setTransparentSystemBars(this);

        ConvertTask task = backgroundNotifier;
        if (task != null) task.resume();

        EventBus.getDefault().post(new RefreshEvent());
        isResumed = true;
        isAdPending = false;

        if (isFirstResume) {
            isFirstResume = false;
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    BackgroundPlayerActivity activity = this;
                    // Posted on the decor view so the system-bar change runs once the window is
                    // ready, and only on the first resume.
                    decorView.post(() -> setFullscreen(activity));
                }
            }
        }
    }

    /**
     * Saves the mute state, the timer visibility, the countdown value and whether a configuration
     * change is in progress; onCreate reads them back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);

        outState.putBoolean(StringLookup.decode("", ""), isMuted);
        outState.putBoolean(StringLookup.decode("", ""), sleepTimerActive);
        outState.putLong(StringLookup.decode("", ""), sleepTimerMillis);
        // This value sets isAdPending in the recreated activity.
        outState.putBoolean(
                StringLookup.decode("", ""),
                isChangingConfigurations()
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs an event each time the screen starts.
        Analytics.logEvent(StringLookup.decode("", ""), "");
    }

    /**
     * Pauses playback for the whole drag. onStopTrackingTouch always resumes afterwards, whatever
     * the state was before the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        resetIdleTimer();
        pausePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the playback progress as the screen leaves the foreground.
        PlaybackManager.getInstance().saveProgressNow();
    }

    /**
     * Seeks to the chosen thousandth of the duration and resumes. For example, a duration of
     * 300000 ms at progress 400 gives 120000 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (bar == null) return;
        resetIdleTimer();

        if (PlaybackManager.getInstance().getPlayer() != null) {
            long position = PlaybackManager.getInstance().getPlayer().getDuration() * bar.getProgress() / 1000L;
            int minPos = PlaybackManager.getInstance().getAbRepeatStart();
            int maxPos = PlaybackManager.getInstance().getAbRepeatEnd();

            // When both A-B bounds are set (above -1) and the target falls outside them, the seek
            // is dropped and playback just resumes.
            if (minPos > -1 && maxPos > -1 &&
                    (position < PlaybackManager.getInstance().getAbRepeatStart() || position > PlaybackManager.getInstance().getAbRepeatEnd())) {
                resumePlayback();
                return;
            }

            PlaybackManager.getInstance().getPlayer().seekTo(position);
            resumePlayback();
        }
    }

    /**
     * Runs on the main thread. When the event's enabled flag is true, playback pauses and the
     * timer text is hidden; otherwise the event's timestamp is drawn as the countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTick(TimestampedFlag event) {
        Intrinsics.checkNotNullParameter(event, "ontick");
        if (event.enabled) {
            pausePlayback();
            setTimerVisible(false);
        } else {
            showTimerText(event.timestamp);
        }
    }

    @Override
    public boolean forbidLoadAd() {
        // Blocks loading during a configuration change or when the base class asks to skip one
        // app-open ad.
        return isChangingConfigurations() || isIgnoreAppOpenAdOnce();
    }

    @Override
    public boolean forbidShowAd() {
        // Blocks showing while the activity is being recreated after a configuration change, or
        // when one app-open ad is to be skipped.
        return isAdPending || isIgnoreAppOpenAdOnce();
    }

    /**
     * Redraws title, times and icons for the new item.
     */
    public void onMediaChanged(MediaDataItem item) {
        updatePlaybackUi(-1L);
    }

    /**
     * May finish this screen when the item should use the music player, and still redraws. The
     * local mute state is applied to the player on every play. resume acts only on a started
     * animator, so a rotation that never started is started instead.
     */
    @Override
    public void onPlay() {
        openMusicPlayerIfAudio();
        updatePlaybackUi(-1L);
        PlaybackManager.getInstance().setMuted(isMuted);

        if (getRotationAnimator().isStarted()) {
            getRotationAnimator().resume();
        } else {
            getRotationAnimator().start();
        }
    }

    /**
     * Redraws the play icon and stops the cover where it is.
     */
    @Override
    public void onPlaybackPaused() {
        updatePlaybackUi(-1L);
        getRotationAnimator().pause();
    }

    @Override
    public void onPositionChanged(long position) {
        // Progress is refreshed only while the controls are visible.
        if (controlsVisible) {
            PlaybackManager.getInstance().refreshProgress();
        }
        updatePlaybackUi(position);
    }

    /**
     * The nested chain works like a switch on the view id, and an unknown id or a null view does
     * nothing. After the chosen action the idle deadline is pushed back, except for root taps, so
     * tapping the background to hide the controls does not keep them up.
     */
    @Override
    public void onClick(View view) {
        // Boxing lets a null view give a null id, which every test below checks first.
        Integer id = view != null ? view.getId() : null;

        if (id == null || id != R.id.iv_close) {
            if (id == null || id != R.id.rl_convert_to_mp3) {
                if (id == null || id != R.id.tv_back_to_video) {
                    if (id == null || id != R.id.app_video_play) {
                        if (id == null || id != R.id.video_previous) {
                            if (id == null || id != R.id.video_next) {
                                if (id == null || id != R.id.iv_mute) {
                                    if (id == null || id != R.id.tv_speed) {
                                        if (id == null || id != R.id.iv_timer) {
                                            if (id == null || id != R.id.tv_timer) {
                                                if (id == null || id != R.id.iv_play_list) {
                                                    if (id == null || id != R.id.root_layout) {
                                                        if (id == null || id != R.id.down_btn) {
                                                            if (id == null || id != R.id.repeat_mode) {
                                                                // Tapping the label and tapping the repeat icon both
                                                                // cycle the mode.
                                                                if (id != null && id == R.id.repeat_mode_text) {
                                                                    cycleRepeatMode();
                                                                }
                                                            } else {
                                                                cycleRepeatMode();
                                                            }
                                                        } else {
                                                            // The down button only closes the playlist.
                                                            closePlaylist(true);
                                                        }
                                                    } else {
                                                        // A root tap first closes an open playlist, then an
                                                        // open fragment panel, and only then toggles the
                                                        // controls.
                                                        if (!closePlaylist(true)) {
                                                            if (PlayerViewUtils.removeFragment(this, DisplayUtils.isPortrait(this)) != null) return;

                                                            if (controlsVisible) {
                                                                hideControls();
                                                            } else {
                                                                showControls();
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // Any fragment panel is closed before the playlist
                                                    // opens, so the two never overlap.
                                                    PlayerViewUtils.removeFragment(this, DisplayUtils.isPortrait(this));
                                                    showPlaylist(true);
                                                }
                                            } else {
                                                // Both the timer text and the timer icon open the
                                                // same dialog, after closing any fragment panel.
                                                PlayerViewUtils.removeFragment(this, DisplayUtils.isPortrait(this));
                                                showTimerDialog();
                                            }
                                        } else {
                                            PlayerViewUtils.removeFragment(this, DisplayUtils.isPortrait(this));
                                            showTimerDialog();
                                        }
                                    } else {
                                        SpeedFragment fragment = SpeedFragment.newInstance(false, 2.0f);
                                        BackgroundPlayerActivity activity = this;
                                        // Each speed chosen in the panel is applied through
                                        // applySpeed, which also redraws the label.
                                        fragment.setSpeedListener(speed -> applySpeed(activity, speed));
                                        PlayerViewUtils.showFragmentLayout(this, fragment, DisplayUtils.isPortrait(this));
                                    }
                                } else {
                                    // Flips the local mute state and the player's, then shows a
                                    // toast. ApplicationState is told only when unmuting.
                                    isMuted = !isMuted;
                                    PlaybackManager.getInstance().setMuted(isMuted);
                                    getBinding().ivMute.setImageResource(
                                            isMuted ? R.drawable.ic_background_mute_s : R.drawable.ic_cast_mute_s
                                    );
                                    ToastUtils.showToastRes(isMuted ? R.string.mute_on : R.string.mute_off);
                                    if (!isMuted) {
                                        ApplicationState.getInstance().setMuted(Boolean.FALSE);
                                    }
                                }
                            } else {
                                // When there is no next item, a toast explains it; otherwise the
                                // playlist rows are rebound so the checked row moves.
                                if (!PlaybackManager.getInstance().playNext()) {
                                    ToastUtils.showToastRes(R.string.no_next_video);
                                } else {
                                    refreshPlaylist();
                                }
                            }
                        } else {
                            // Same as the next button, for the previous item.
                            if (!PlaybackManager.getInstance().playPrevious()) {
                                ToastUtils.showToastRes(R.string.no_previous_video);
                            } else {
                                refreshPlaylist();
                            }
                        }
                    } else {
                        // When togglePlayPause returns true the rotation is paused; otherwise it
                        // is resumed.
                        if (PlaybackManager.getInstance().togglePlayPause()) {
                            getRotationAnimator().pause();
                        } else {
                            getRotationAnimator().resume();
                        }
                    }
                } else {
                    // Closes the playlist before leaving for the video player.
                    closePlaylist(true);
                    openVideoPlayer();
                }
            } else {
                // Closes the playlist, logs the tap, and runs the Downloader with
                // startBackgroundService as its completion callback.
                closePlaylist(true);
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                BackgroundPlayerActivity activity = this;
                new Downloader().execute(this, () -> startBackgroundService(activity));
            }
        } else {
            // Closes any fragment panel and the playlist, then finishes.
            PlayerViewUtils.removeFragment(this, DisplayUtils.isPortrait(this));
            this.closePlaylist(true);
            finish();
        }

        if (view == null || view.getId() != R.id.root_layout) {
            resetIdleTimer();
        }
    }

    /**
     * Handles a rotation without recreating the activity. The fragment panel and the playlist are
     * closed without animation, because their position depends on orientation and showPlaylist
     * sets it again on the next opening.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);

        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        PlayerViewUtils.removeFragment(this, isPortrait);
        closePlaylist(false);

        LinearLayout.LayoutParams imgParams =
                (LinearLayout.LayoutParams) getBinding().ivCover.getLayoutParams();
        LinearLayout.LayoutParams titleParams =
                (LinearLayout.LayoutParams) getBinding().titleLayout.getLayoutParams();
        LinearLayout.LayoutParams controlsParams =
                (LinearLayout.LayoutParams) getBinding().controlsLayout.getLayoutParams();

        // Portrait stacks the 220 dp cover above full-width title and controls and shows the
        // spacer.
        if (isPortrait) {
            if (imgParams != null) {
                imgParams.width = DisplayUtils.dpToPx(this, 220.0f);
                imgParams.height = DisplayUtils.dpToPx(this, 220.0f);
            }
            if (controlsParams != null) controlsParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (titleParams != null) titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            getBinding().contentLayout.setOrientation(LinearLayout.VERTICAL);
            getBinding().controlsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            getBinding().spacer.setVisibility(View.VISIBLE);
            getBinding().contentLayout.requestLayout();
        } else {
            // Landscape uses the same values as setupViews: a 176 dp cover, wrap-content title and
            // controls, side by side, without the spacer.
            if (imgParams != null) {
                imgParams.width = DisplayUtils.dpToPx(this, 176.0f);
                imgParams.height = DisplayUtils.dpToPx(this, 176.0f);
            }
            if (titleParams != null) titleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (controlsParams != null) controlsParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            getBinding().contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            getBinding().controlsLayout.setGravity(Gravity.CENTER);
            getBinding().spacer.setVisibility(View.GONE);
            getBinding().contentLayout.requestLayout();
        }
    }

    /**
     * Does nothing once isAlive reports false. Otherwise the banner becomes GONE (8) and the
     * convert panel's top margin is zeroed so no gap is left.
     */
    public final void hideTrialBanner() {
        if (isAlive()) {
            getBinding().trialBanner.setVisibility(8);

            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) getBinding().convertPanel.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = 0;
            }
        }
    }

    /**
     * Allows dragging up and down only: 3 is ItemTouchHelper.UP (1) plus DOWN (2), and a swipe
     * value of 0 turns swiping off.
     */
    private static final class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {
        ItemTouchCallback() {
            super(3, 0);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // State 0 is the idle state that follows a drop, so the manager recomputes its current
            // index after the list was reordered.
            if (actionState == 0) {
                PlaybackManager.getInstance().refreshCurrentIndex();
                return;
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Swiping is disabled in the constructor, so this callback has nothing to do.
            Intrinsics.checkNotNullParameter(viewHolder, StringLookup.decode("", ""));
        }

        /**
         * Reorders the manager's list at each step of a drag and tells the adapter, so the rows
         * and the data stay in the same order.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            Intrinsics.checkNotNullParameter(recyclerView, StringLookup.decode("", ""));
            Intrinsics.checkNotNullParameter(source, StringLookup.decode("", ""));
            Intrinsics.checkNotNullParameter(target, StringLookup.decode("", ""));

            if (PlaybackManager.getInstance().getPlaylist() == null) {
                return false;
            }

            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // -1 is RecyclerView.NO_POSITION, a row with no adapter position, for example while it
            // is being removed.
            if (fromPosition != -1 && toPosition != -1) {
                FormatUtil.move(PlaybackManager.getInstance().getPlaylist(), fromPosition, toPosition);

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                Objects.requireNonNull(adapter);
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
            return false;
        }
    }

    /**
     * Caches the row's views once per holder. Each lookup throws when the row layout lacks that
     * id.
     */
    public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView titleView;
        private final ImageView iconView;
        private final TextView durationView;
        private final ImageView dragHandleView;
        private final ImageView closeView;

        public PlaylistViewHolder(View view) {
            super(view);

            View nameView_ = view.findViewById(R.id.name);
            Intrinsics.checkNotNull(nameView_,
                    StringLookup.decode("",
                            ""));
            titleView = (CheckedTextView) nameView_;

            View iconView_ = view.findViewById(R.id.icon);
            Intrinsics.checkNotNull(iconView_,
                    StringLookup.decode("",
                            ""));
            iconView = (ImageView) iconView_;

            View durationView_ = view.findViewById(R.id.duration);
            Intrinsics.checkNotNull(durationView_,
                    StringLookup.decode("",
                            ""));
            durationView = (TextView) durationView_;

            View dragHandle = view.findViewById(R.id.drag_handle);
            Intrinsics.checkNotNullExpressionValue(dragHandle, StringLookup.decode("", ""));
            dragHandleView = (ImageView) dragHandle;

            View closeView_ = view.findViewById(R.id.close);
            Intrinsics.checkNotNullExpressionValue(closeView_, StringLookup.decode("", ""));
            closeView = (ImageView) closeView_;
        }

        public final CheckedTextView getTitleView() {
            return titleView;
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final TextView getDurationView() {
            return durationView;
        }

        public final ImageView getDragHandleView() {
            return dragHandleView;
        }

        public final ImageView getCloseView() {
            return closeView;
        }
    }

    /**
     * Reads rows straight from PlaybackManager's playlist, so every change to that list needs a
     * notify call. Tapping a row plays it, the close icon removes it, and pressing the drag handle
     * starts a drag at once.
     */
    public final class PlaylistAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnTouchListener {
        public PlaylistAdapter() {
        }

        @Override
        public int getItemCount() {
            // A null playlist shows as an empty list.
            if (PlaybackManager.getInstance().getPlaylist() == null) {
                return 0;
            }

            return PlaybackManager.getInstance().getPlaylist().size();
        }

        /**
         * A row is checked when its field i equals the current path; TextUtils.equals counts two
         * nulls as equal. The close icon and the row carry the bound position as an Integer tag,
         * and the drag handle carries the holder, so onClick and onTouch can tell them apart by
         * tag type. Position tags are set only at bind time, which is why removals rebind all
         * rows.
         */
        public void onBindViewHolder(PlaylistViewHolder holder, int position) {
            Object playlistItem = PlaybackManager.getInstance().getPlaylist().get(position);
            Intrinsics.checkNotNullExpressionValue(playlistItem, StringLookup.decode("", ""));
            MediaDataItem model = (MediaDataItem) playlistItem;
            String path = model.i;
            String title_ = model.k;
            boolean isSelect = TextUtils.equals(path, PlaybackManager.getInstance().getCurrentPath());
            holder.getTitleView().setText(title_);
            holder.getTitleView().setChecked(isSelect);
            holder.getDurationView().setText(AppUtils.formatDuration(model.j));

            // A null value is loaded as an empty string, and the placeholder stays on screen until
            // Glide delivers an image.
            Glide.with(BackgroundPlayerActivity.this)
                    .load(path == null ? "" : path)
                    .centerCrop()
                    .dontAnimate()
                    .transform(new ThumbnailTransform(path != null ? path : "", BackgroundPlayerActivity.this, model.j))
                    .placeholder(R.drawable.cover_video_large)
                    .into(holder.getIconView());

            holder.getCloseView().setVisibility(View.VISIBLE);
            holder.getCloseView().setTag(position);
            holder.getCloseView().setOnClickListener(this);

            holder.getDragHandleView().setVisibility(View.VISIBLE);
            holder.getDragHandleView().setOnTouchListener(this);
            holder.getDragHandleView().setTag(holder);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row without attaching it; the RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_item, parent, false);
            BackgroundPlayerActivity activity = BackgroundPlayerActivity.this;
            Intrinsics.checkNotNull(itemView);
            return activity.new PlaylistViewHolder(itemView);
        }

        /**
         * Override for the raw adapter type that casts and hands over to the typed bind above.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((PlaylistViewHolder) holder, position);
        }

        /**
         * Ignored while the activity is finishing. The close icon removes its row and a row tap
         * plays that item.
         */
        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            if (BackgroundPlayerActivity.this.isFinishing()) {
                return;
            }
            if (view.getId() == R.id.close) {
                Object tag = view.getTag();
                Intrinsics.checkNotNull(tag, StringLookup.decode("", ""));
                int position = (Integer) tag;
                Object playlistItem = PlaybackManager.getInstance().getPlaylist().get(position);
                Intrinsics.checkNotNullExpressionValue(playlistItem, StringLookup.decode("", ""));
                MediaDataItem audioModel = (MediaDataItem) playlistItem;
                if (audioModel.i == null) {
                    return;
                }
                // With one or no items left, removing would empty the list, so playback stops
                // instead and nothing is removed.
                if (PlaybackManager.getInstance().getPlaylist().size() <= 1) {
                    PlaybackManager.getInstance().stop(BackgroundPlayerActivity.this, true);
                    return;
                }

                // When the playing row is removed, the next row plays first, wrapping to 0 after
                // the last. For example, in a list of four, removing position 3 plays position 0.
                if (Intrinsics.areEqual(audioModel.i, PlaybackManager.getInstance().getCurrentPath())) {
                    int nextIndex = position + 1;
                    if (nextIndex == PlaybackManager.getInstance().getPlaylist().size()) {
                        nextIndex = 0;
                    }
                    PlaybackManager.getInstance().getPlaylist().get(0).p = -1;
                    PlaybackManager.getInstance().playAt(nextIndex);
                }
                // Removes by object after playAt, so the indices used above were taken before the
                // list got shorter.
                PlaybackManager.getInstance().getPlaylist().remove(audioModel);
                notifyDataSetChanged();
                if (BackgroundPlayerActivity.getPlaylistBindingOf(BackgroundPlayerActivity.this).listContainer != null) {
                    // The header count is refreshed so it matches the shortened list.
                    View countView = BackgroundPlayerActivity.getPlaylistBindingOf(BackgroundPlayerActivity.this).listContainer.findViewById(R.id.play_list_count);
                    Intrinsics.checkNotNullExpressionValue(countView, StringLookup.decode("", ""));
                    ((TextView) countView).setText(String.valueOf(PlaybackManager.getInstance().getPlaylist().size()));
                    return;
                }
                return;
            }
            // Row tap: plays that position, closes the panel, shows the controls and rebinds the
            // rows.
            if (view.getTag() instanceof Integer) {
                Object tag = view.getTag();
                Intrinsics.checkNotNull(tag, StringLookup.decode("", ""));
                int position = (Integer) tag;
                Object playlistItem = PlaybackManager.getInstance().getPlaylist().get(position);
                Intrinsics.checkNotNullExpressionValue(playlistItem, StringLookup.decode("", ""));

                if (((MediaDataItem) playlistItem).i == null) {
                    return;
                }
                PlaybackManager.getInstance().playAt(position);
                closePlaylistFrom(BackgroundPlayerActivity.this, true);
                showControlsFrom(BackgroundPlayerActivity.this);
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Intrinsics.checkNotNullParameter(v, "");
            Intrinsics.checkNotNullParameter(event, "event");
            // Pressing the drag handle starts a drag at once instead of waiting for a long press.
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.drag_handle) {
                Object tag = v.getTag();
                if ((tag instanceof PlaylistViewHolder) && getPlaylistTouchHelper(BackgroundPlayerActivity.this) != null) {
                    ItemTouchHelper playlistTouchHelper = getPlaylistTouchHelper(BackgroundPlayerActivity.this);
                    if (playlistTouchHelper != null) playlistTouchHelper.startDrag((RecyclerView.ViewHolder) tag);
                }
            }
            // Always returns true, so the handle takes every touch it receives.
            return true;
        }
    }

    /**
     * Static entry points for building or starting this screen from other code.
     */
    public static final class Companion {
        private Companion() {}

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent createIntent(Context context, boolean sameTask) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, BackgroundPlayerActivity.class);
            // With sameTask, FLAG_ACTIVITY_CLEAR_TOP closes any activities above an instance of
            // this screen already in the task.
            if (sameTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return intent;
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Starts a new instance with a plain intent and no flags.
            context.startActivity(new Intent(context, BackgroundPlayerActivity.class));
        }
    }
}
