/*
 * Plays one online video in an embedded YouTube player view, tracks playback progress, auto-hides
 * the on-screen controls and turns any failure into an error dialog. onCreate reads the video id,
 * URL, source type, start second and an optional parcelable item from the intent, then checks
 * connectivity. It then initialises the player with a listener whose callbacks set the shared
 * flags playbackActive, playbackStarted and errorShown. Two lifecycle-scoped coroutines run
 * alongside: one hides the back button and controls two seconds after activity while playing, and
 * the other raises the error path if nothing starts within timeoutMillis. A touch-down restores
 * the controls, and onDestroy cancels both jobs and releases the player.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem;

import android.supprot.design.widgit.activity.FeedbackActivity;

import unnamed.Analytics;
import kotlin.coroutines.Continuation;
import unnamed.ControlsHelper;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.DelayKt;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import kotlin.jvm.functions.Function2;
import unnamed.HistoryRecorder;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;
import androidx.lifecycle.LifecycleOwnerKt;
import unnamed.Logger;
import unnamed.ProgressTracker;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

public final class TubePlayerActivity extends org.videolan.vlc.application.BaseActivity {
    /**
     * Set only when the layout contains the player view; onDestroy clears it after release, so
     * every use is null-checked.
     */
    private YouTubePlayerView youTubePlayerView;
    private View backButton;
    private ProgressBar progressBar;
    private ControlsHelper controlsHelper;
    private View spaceView;
    private ViewGroup videoBox;

    /**
     * onCreate overwrites this with an intent extra and turns a null or empty extra into the empty
     * string, so later string concatenation and the non-null check in onReady see a non-null
     * value.
     */
    private String videoId = "";
    /**
     * May be null after onCreate; onRetryClicked rebuilds it from videoId when it is empty.
     */
    private String videoUrl = "";
    /**
     * 0 picks one pair of analytics events and the local error text with an OK button; any other
     * value picks the play-error text with a Play button, and only 1 makes retry open
     * MainActivity.
     */
    private int sourceType;
    /**
     * Keeps history recording to at most once per activity instance, on the first PLAYING state
     * that has a non-null videoItem.
     */
    private boolean historyRecorded;
    private TubeVideoItem videoItem;

    /**
     * True only while the player reports PLAYING or BUFFERING; the hide timer starts only while it
     * is true and acts only if it is still true.
     */
    private boolean playbackActive;
    /**
     * Set on the first PLAYING or BUFFERING state; once true, the timeout task no longer raises an
     * error.
     */
    private boolean playbackStarted;
    /**
     * Latch that lets the body of showPlaybackError run once per activity.
     */
    private boolean errorShown;
    /**
     * Seconds from onVideoDuration; it is zeroed before initialize, and progress ratios are
     * skipped while it is 0.
     */
    private float videoDuration;

    /**
     * Pending hide coroutine, or null when none is scheduled.
     */
    private Job hideJob;
    private Job timeoutJob;
    /**
     * 30000 ms, so the video must reach PLAYING or BUFFERING within 30 seconds of initialisation.
     */
    private final long timeoutMillis = 30000L;
    /**
     * Wall-clock milliseconds of the last handled onCurrentSecond call, used to throttle progress
     * updates to one per second.
     */
    private long lastProgressUpdate;

    /**
     * Receives the progress ratio, the position and the active flag from player callbacks; it is
     * reset in onCreate before any early return.
     */
    private final ProgressTracker progressTracker = new ProgressTracker();

    @Override
    protected int getContentViewID() {
        return R.layout.activity_tube_player;
    }

    /**
     * Back-button click handler; it only finishes the activity.
     */
    private static final void onBackClicked(TubePlayerActivity activity, View view) {
        activity.finish();
    }

    /**
     * Starts a fresh two-second hide countdown and cancels any pending one, so at most one
     * HideControlsTask is live. When playback is not active it returns at once and the controls
     * stay visible.
     */
    private final void scheduleHideControls() {
        if (!this.playbackActive) {
            return;
        }
        final TubePlayerActivity activity = this;
        final Job existingJob = activity.hideJob;
        if (existingJob != null) {
            existingJob.cancel((java.util.concurrent.CancellationException) null);
        }
        // The job runs in the activity's lifecycleScope, which is cancelled when the activity is
        // destroyed, so the delay cannot outlive the screen.
        activity.hideJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HideControlsTask(null));
    }

    /**
     * Null checks cover a layout without a back button and controlsHelper after onDestroy has
     * cleared it.
     */
    private final void showControls() {
        View backButton = this.backButton;
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        ControlsHelper controlsHelper = this.controlsHelper;
        if (controlsHelper != null) {
            controlsHelper.show();
        }
    }

    /**
     * cancelHideJob is needed besides the cancel inside scheduleHideControls: when playback is
     * inactive that method returns early, and only this call stops an older pending hide from
     * running later.
     */
    private final void handleUserInteraction() {
        showControls();
        cancelHideJob();
        scheduleHideControls();
    }

    /**
     * Single failure path, used for no network, player errors and the start timeout. It stops both
     * timers, hides the spinner, shows the back button, logs an analytics event chosen by
     * sourceType and, if the activity is still alive, shows the dialog and releases the player.
     */
    private final void showPlaybackError() {
        if (this.errorShown) {
            return;
        }
        // Set before any other work, so a second trigger, such as a player onError after the
        // timeout fired, returns at the guard.
        this.errorShown = true;
        cancelTimeoutJob();
        cancelHideJob();
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        View backButton = this.backButton;
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (this.sourceType == 0) {
            Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        } else {
            Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        }
        if (isAlive()) {
            final TubePlayerActivity activity = this;
            final int messageRes = this.sourceType == 0 ? R.string.videoview_error_local_tube : R.string.videoview_youtube_play_error_text;
            final int positiveRes = this.sourceType == 0 ? R.string.ok : R.string.play;
            // runOnUiThread runs the lambda at once on the main thread and posts it otherwise;
            // showErrorDialog checks isAlive again for the posted case.
            runOnUiThread(() -> {
                showErrorDialog(activity, messageRes, positiveRes);
            });
            // Any exception from release is swallowed so the dialog still appears; onDestroy
            // releases the view again, also inside a try.
            try {
                YouTubePlayerView youTubePlayerView = this.youTubePlayerView;
                if (youTubePlayerView != null) {
                    youTubePlayerView.release();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Shows the message with a Report button and a positiveRes button. Report, the positive button
     * and dismissal each end by finishing the activity.
     */
    private static final void showErrorDialog(final TubePlayerActivity activity, int messageRes, int positiveRes) {
        if (!activity.isAlive()) {
            return;
        }
        DialogHelper.showDialog(activity, activity.getString(messageRes), R.string.report, positiveRes,
                (dialog, which) -> onReportClicked(activity, dialog, which),
                (dialog, which) -> onRetryClicked(activity, dialog, which),
                dialog -> onErrorDismissed(activity, dialog));
    }

    /**
     * Passes a string ending in videoId to the feedback screen, then closes the player.
     */
    private static final void onReportClicked(TubePlayerActivity activity, DialogInterface dialog, int which) {
        FeedbackActivity.Companion.start(activity, StringLookup.lookup("", "") + activity.videoId);
        activity.finish();
    }

    /**
     * For sourceType 1 it hands the URL to MainActivity and finishes; any other type just
     * finishes. Example: videoUrl null and videoId "abc" gives videoUrl = prefix + "abc" before
     * the intent is built.
     */
    private static final void onRetryClicked(TubePlayerActivity activity, DialogInterface dialog, int which) {
        if (activity.sourceType == 1) {
            if (TextUtils.isEmpty(activity.videoUrl)) {
                activity.videoUrl = StringLookup.lookup("", "") + activity.videoId;
            }
            final Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra(StringLookup.lookup("", ""), activity.videoUrl);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.finish();
        }
    }

    private static final void onErrorDismissed(TubePlayerActivity activity, DialogInterface dialog) {
        activity.finish();
    }

    /**
     * Called once, before player initialisation; the cancel first keeps a single watchdog live.
     */
    private final void scheduleTimeoutCheck() {
        cancelTimeoutJob();
        final TubePlayerActivity activity = this;
        activity.timeoutJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TimeoutCheckTask(null));
    }
    /**
     * Hide delay written as a resumable state machine. With label 0 it stores label 1 and starts a
     * 2000 ms delay. If the delay suspends, it returns the marker and is resumed later with label
     * 1, which falls through to the hide step. Any other label throws.
     */
    private final class HideControlsTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        int label;

        HideControlsTask(Continuation completion) {
            super(2, completion);
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new HideControlsTask(completion);
        }

        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            return ((HideControlsTask) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            Object coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    this.label = 1;
                    if (DelayKt.delay(2000L, this) == coroutineSuspended) {
                        return coroutineSuspended;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure(result);
                    break;
                default:
                    throw new IllegalStateException(StringLookup.lookup("", ""));
            }
            // Checked again after the delay, because playback may have paused or ended, or the
            // activity finished, during the two seconds. Controls stay visible in those cases.
            if (TubePlayerActivity.this.playbackActive && TubePlayerActivity.this.isAlive()) {
                final View backButton = TubePlayerActivity.this.backButton;
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
                final ControlsHelper controlsHelper = TubePlayerActivity.this.controlsHelper;
                if (controlsHelper != null) {
                    controlsHelper.hide();
                }
            }
            return Unit.INSTANCE;
        }
    }


    /**
     * Same resumable shape as HideControlsTask, but it waits timeoutMillis and then decides
     * whether playback failed to start.
     */
    private final class TimeoutCheckTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        int label;

        TimeoutCheckTask(Continuation completion) {
            super(2, completion);
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new TimeoutCheckTask(completion);
        }

        public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
            return ((TimeoutCheckTask) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            Object coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    this.label = 1;
                    if (DelayKt.delay(TubePlayerActivity.this.timeoutMillis, this) == coroutineSuspended) {
                        return coroutineSuspended;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure(result);
                    break;
                default:
                    throw new IllegalStateException(StringLookup.lookup("", ""));
            }
            // Raises the error only when nothing reached PLAYING or BUFFERING, the activity is
            // alive and no error is showing. A normal start cancels this job in onStateChange
            // before the delay ends.
            if (!TubePlayerActivity.this.playbackStarted && TubePlayerActivity.this.isAlive() && !TubePlayerActivity.this.errorShown) {
                Logger.d(StringLookup.lookup("", ""), StringLookup.lookup("", "") + TubePlayerActivity.this.timeoutMillis + StringLookup.lookup("", ""));
                TubePlayerActivity.this.showPlaybackError();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * These static helpers expose private state and methods outside instance code; the anonymous
     * player listener calls several of them.
     */
    public static final void cancelHideJob(TubePlayerActivity activity) {
        activity.cancelHideJob();
    }

    public static final void cancelTimeoutJob(TubePlayerActivity activity) {
        activity.cancelTimeoutJob();
    }

    public static final boolean isErrorShown(TubePlayerActivity activity) {
        return activity.errorShown;
    }

    public static final boolean isPlaybackStarted(TubePlayerActivity activity) {
        return activity.playbackStarted;
    }

    public static final View getBackButton(TubePlayerActivity activity) {
        return activity.backButton;
    }

    public static final long getTimeoutMillis(TubePlayerActivity activity) {
        return activity.timeoutMillis;
    }

    public static final long getLastProgressUpdate(TubePlayerActivity activity) {
        return activity.lastProgressUpdate;
    }

    public static final float getVideoDuration(TubePlayerActivity activity) {
        return activity.videoDuration;
    }

    public static final ControlsHelper getControlsHelper(TubePlayerActivity activity) {
        return activity.controlsHelper;
    }

    public static final ProgressTracker getProgressTracker(TubePlayerActivity activity) {
        return activity.progressTracker;
    }

    public static final ProgressBar getProgressBar(TubePlayerActivity activity) {
        return activity.progressBar;
    }

    public static final boolean isPlaybackActive(TubePlayerActivity activity) {
        return activity.playbackActive;
    }

    public static final TubeVideoItem getVideoItem(TubePlayerActivity activity) {
        return activity.videoItem;
    }

    public static final String getVideoId(TubePlayerActivity activity) {
        return activity.videoId;
    }

    public static final boolean isHistoryRecorded(TubePlayerActivity activity) {
        return activity.historyRecorded;
    }

    /**
     * Delegates to scheduleHideControls, so it does nothing unless playbackActive is already true.
     */
    public static final void restartHideTimer(TubePlayerActivity activity) {
        activity.scheduleHideControls();
    }

    public static final void setPlaybackStarted(TubePlayerActivity activity, boolean started) {
        activity.playbackStarted = started;
    }

    public static final void setLastProgressUpdate(TubePlayerActivity activity, long time) {
        activity.lastProgressUpdate = time;
    }

    public static final void setVideoDuration(TubePlayerActivity activity, float duration) {
        activity.videoDuration = duration;
    }

    public static final void setHistoryRecorded(TubePlayerActivity activity, boolean recorded) {
        activity.historyRecorded = recorded;
    }

    public static final void setPlaybackActive(TubePlayerActivity activity, boolean active) {
        activity.playbackActive = active;
    }

    public static final void restoreControls(TubePlayerActivity activity) {
        activity.showControls();
    }

    /**
     * Enters the once-only error path.
     */
    public static final void triggerPlaybackError(TubePlayerActivity activity) {
        activity.showPlaybackError();
    }

    /**
     * Cancels the job and clears the field; with no job it only leaves the field null, so repeated
     * calls are harmless.
     */
    private final void cancelHideJob() {
        Job job = this.hideJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        this.hideJob = null;
    }

    /**
     * Same cancel-and-clear pattern for the start-up watchdog.
     */
    private final void cancelTimeoutJob() {
        Job job = this.timeoutJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        this.timeoutJob = null;
    }

    /**
     * Returns false when there is no active network or no capabilities object. Otherwise it
     * returns true only when the network has both internet and validated capabilities. VALIDATED
     * means the system confirmed real internet access on that network.
     */
    private final boolean isNetworkAvailable() {
        try {
            final Object systemService = getSystemService(StringLookup.lookup("", ""));
            // If the service lookup yields null, checkNotNull throws, the catch below swallows it
            // and the method reports connected.
            Intrinsics.checkNotNull(systemService, StringLookup.lookup("", ""));
            final ConnectivityManager cm = (ConnectivityManager) systemService;
            final Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }

            final NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) {
                return false;
            }

            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Throwable ignored) {
        }

        // A failed check counts as connected
        return true;
    }

    /**
     * Only ACTION_DOWN counts, so a drag or tap triggers one interaction. The event still goes to
     * super so the player and the views receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "");

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            handleUserInteraction();
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Reapplies the video box padding after rotation and shows the spacer only in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);

        eteResetViewGroupPadding(videoBox, 0, 0, true);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (spaceView != null) {
                spaceView.setVisibility(View.VISIBLE);
            }
        } else {
            if (spaceView != null) {
                spaceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires views and controls, reads the intent extras, logs analytics, checks the network, then
     * initialises the player. Without a validated network it stops early at the error dialog and
     * never starts the watchdog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String videoItemKey;
        TubeVideoItem videoItemExtra;
        super.onCreate(savedInstanceState);

        backButton = findViewById(R.id.iv_back);
        progressBar = findViewById(R.id.progressbar);
        spaceView = findViewById(R.id.view_space);
        videoBox = findViewById(R.id.view_group_video_box);

        enableEdgeToEdge();
        eteResetPaddingTopBottom(findViewById(R.id.ll_root), 0, 0);
        eteResetViewGroupPadding(videoBox, 0, 0, true);

        // The first spacer visibility depends on the tablet check; later rotations switch it by
        // orientation in onConfigurationChanged.
        if (DisplayUtils.isTablet(this)) {
            if (spaceView != null) {
                spaceView.setVisibility(View.GONE);
            }
        } else {
            if (spaceView != null) {
                spaceView.setVisibility(View.VISIBLE);
            }
        }

        // Controls start visible and are hidden only after playback becomes active.
        controlsHelper = new ControlsHelper(this);
        controlsHelper.setup();
        controlsHelper.show();

        if (backButton != null) {
            backButton.setOnClickListener(view -> onBackClicked(this, view));
            backButton.setVisibility(View.VISIBLE);
        }

        videoId = getIntent().getStringExtra(StringLookup.lookup("", ""));
        videoUrl = getIntent().getStringExtra(StringLookup.lookup("", ""));
        sourceType = getIntent().getIntExtra(StringLookup.lookup("", ""), 0);
        // The start offset is read as an int extra, 0 by default, and widened to float seconds for
        // loadOrCueVideo.
        float startTimeSeconds = getIntent().getIntExtra(StringLookup.lookup("", ""), 0);
        // API 33 added the class-typed getParcelableExtra overload; older versions use the untyped
        // one.
        if (Build.VERSION.SDK_INT >= 33) {
            videoItemKey = StringLookup.lookup("", "");
            videoItemExtra = getIntent() != null ? getIntent().getParcelableExtra(videoItemKey, TubeVideoItem.class) : null;
        } else {
            videoItemKey = StringLookup.lookup("", "");
            videoItemExtra = getIntent() != null ? getIntent().getParcelableExtra(videoItemKey) : null;
        }
        this.videoItem = videoItemExtra;
        // Cleared so the first PLAYING state of this instance records history.
        this.historyRecorded = false;

        if (TextUtils.isEmpty(this.videoId)) {
            this.videoId = "";
        }
        if (this.sourceType == 0) {
            Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        } else {
            Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
        }
        this.progressTracker.reset();
        Analytics.logEvent(StringLookup.lookup("", ""));
        // Checked before the spinner and the player are set up, so an offline start shows only the
        // error dialog.
        if (!isNetworkAvailable()) {
            showPlaybackError();
            return;
        }

        // The spinner stays visible until onReady hides it.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Youtube Player
        YouTubePlayerView youtube_player_view = findViewById(R.id.youtube_player_view);
        if (youtube_player_view != null) {
            youTubePlayerView = youtube_player_view;
            // Automatic initialisation is turned off so that initialize below can pass custom
            // options. Adding the view as a lifecycle observer lets it follow the activity's
            // lifecycle.
            youTubePlayerView.setEnableAutomaticInitialization(false);
            getLifecycle().addObserver(youTubePlayerView);

            final Context context = youTubePlayerView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, StringLookup.lookup("", ""));
            // autoplay(1) asks the embedded player to start as soon as a video loads.
            final IFramePlayerOptions playerOptions = new IFramePlayerOptions.Builder()
                    .autoplay(1)
                    .controls(3)
                    .fullscreen(0)
                    .build();

            // The watchdog starts before initialize, so slow loading of the player itself also
            // counts toward the 30 seconds.
            scheduleTimeoutCheck();
            // Zeroed so that no progress ratio is computed until onVideoDuration reports a length.
            videoDuration = 0f;
            youTubePlayerView.initialize(new YouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    final Lifecycle lifecycle = getLifecycle();
                    Intrinsics.checkNotNullExpressionValue(lifecycle, StringLookup.lookup("", ""));
                    String vId = videoId;
                    Intrinsics.checkNotNull(vId);
                    // loadOrCueVideo loads and plays when the lifecycle is resumed and only cues
                    // otherwise, starting at startTimeSeconds in both cases.
                    YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, lifecycle, vId, startTimeSeconds);
                }

                @Override
                public void onApiChange(YouTubePlayer youTubePlayer) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                }

                @Override
                public void onCurrentSecond(YouTubePlayer youTubePlayer, float timeSeconds) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));

                    // Throttle example: lastProgressUpdate starts at 0, so the first call at T
                    // passes. A call at T+400 is skipped, and one at T+1100 passes.
                    if (System.currentTimeMillis() - lastProgressUpdate < 1000L) {
                        return;
                    }

                    lastProgressUpdate = System.currentTimeMillis();
                    // Example: with a duration of 200 s and a time of 197 s, the ratio is 0.985.
                    // That is at least 0.98, so the tracker is marked inactive and the last 2%
                    // counts as finished.
                    if (videoDuration > 0f && timeSeconds > 0f) {
                        final float ratio = timeSeconds / videoDuration;
                        progressTracker.update(ratio, false);
                        if (ratio >= 0.98f) {
                            progressTracker.setActive(false);
                        }

                        // The position is truncated to whole seconds, so 197.6 becomes 197.
                        progressTracker.setPosition((long) timeSeconds, false);
                    }
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState playerState) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                    Intrinsics.checkNotNullParameter(playerState, StringLookup.lookup("", ""));

                    // Set before the switch, so the restartHideTimer call below sees the new
                    // value.
                    playbackActive = playerState == PlayerConstants.PlayerState.PLAYING || playerState == PlayerConstants.PlayerState.BUFFERING;
                    switch (playerState) {
                        case PLAYING:
                            // PLAYING has no break and falls into BUFFERING, so both states mark
                            // the start, cancel the watchdog and restart the hide timer.
                            progressTracker.onPlaying();
                            if (!historyRecorded && videoItem != null) {
                                historyRecorded = true;
                                Logger.i(StringLookup.lookup("", ""));
                                HistoryRecorder.record(TubePlayerActivity.this, videoItem);
                            }
                        case BUFFERING:
                            if (!playbackStarted) {
                                playbackStarted = true;
                                cancelTimeoutJob(TubePlayerActivity.this);
                            }
                            // Works here only because playbackActive was just set true for these
                            // two states.
                            restartHideTimer(TubePlayerActivity.this);
                            break;
                        // Ended playback marks the tracker inactive and keeps the controls shown
                        // without a hide timer.
                        case ENDED:
                            progressTracker.setActive(false);
                            cancelHideJob(TubePlayerActivity.this);
                            showControls();
                            break;
                        // UNSTARTED leaves the controls and the timers as they are.
                        case UNSTARTED:
                            break;
                        // PAUSED and every other state, such as a cued video, show the controls
                        // with no pending hide.
                        case PAUSED:
                        default:
                            cancelHideJob(TubePlayerActivity.this);
                            showControls();
                            break;
                    }
                }

                @Override
                public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError playerError) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                    Intrinsics.checkNotNullParameter(playerError, StringLookup.lookup("", ""));
                    triggerPlaybackError(TubePlayerActivity.this);
                }

                @Override
                public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                    Intrinsics.checkNotNullParameter(videoId, StringLookup.lookup("", ""));
                }

                @Override
                public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                    Intrinsics.checkNotNullParameter(playbackQuality, StringLookup.lookup("", ""));
                }

                // Stored for the ratio in onCurrentSecond; until this arrives, progress is not
                // tracked.
                @Override
                public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                    videoDuration = duration;
                }

                @Override
                public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                    Intrinsics.checkNotNullParameter(playbackRate, StringLookup.lookup("", ""));
                }

                @Override
                public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float timeSeconds) {
                    Intrinsics.checkNotNullParameter(youTubePlayer, StringLookup.lookup("", ""));
                }
            }, playerOptions);
        }
    }

    /**
     * Both jobs are cancelled first, so no pending hide or timeout touches the views during
     * teardown. The player is released inside a try because the error path may already have
     * released it. Clearing the fields makes later null checks skip their work.
     */
    @Override
    protected void onDestroy() {
        cancelHideJob();
        cancelTimeoutJob();
        super.onDestroy();
        try {
            YouTubePlayerView youTubePlayerView = this.youTubePlayerView;
            if (youTubePlayerView != null) {
                youTubePlayerView.release();
            }
        } catch (Throwable ignored) {
        }
        this.youTubePlayerView = null;
        this.controlsHelper = null;
    }
}
