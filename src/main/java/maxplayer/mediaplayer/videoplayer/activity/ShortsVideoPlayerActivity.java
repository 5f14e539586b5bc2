/*
 * Plays a media list as a vertical, snap-aligned RecyclerView that can scroll endlessly. In
 * circular mode each adapter position is a virtual index into the list repeated 10000 times, and
 * real indices are mapped into the middle repetition so the user can scroll both ways. onCreate
 * builds the list from launch data or intent extras, then prepareMedia waits for media access
 * before setupPlayer wires the list, its scroll listener and the player controller. Completion,
 * error and repeat-mode handling turn virtual positions back into real ones by taking them modulo
 * the list size. The more menu, sleep timer popup and draggable playlist panel all change the
 * shared mediaList and currentIndex.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import org.greenrobot.eventbus.EventBus;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.gms.ads.event.FirebaseAnalyticsBridge;
import com.google.android.gms.ads.open.ICustomControlAdActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.media.InMediaPlayer;
import org.videolan.vlc.player.fragment.SpeedFragment;

import unnamed.Analytics;
import unnamed.ApplicationState;
import unnamed.BaseActivity;
import unnamed.AppUtils2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DataChangedEvent;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.CrashReporter;
import unnamed.FinishPlayerEvent;
import unnamed.FormatUtil;
import unnamed.FragmentHelper;
import com.bumptech.glide.Glide;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Ref;
import unnamed.Logger;
import unnamed.MediaAccessRequest;
import unnamed.PlaybackHelper;
import unnamed.PlayerHelper;
import unnamed.PlaylistBinding;
import unnamed.PlaylistStore;
import unnamed.SharedPrefs;
import unnamed.PreferencesProvider;
import unnamed.ShortsAdapter;
import unnamed.ShortsLaunchData;
import unnamed.ShortsLaunchStore;
import unnamed.ShortsPlayerBinding;
import unnamed.ShortsPlayerController;
import unnamed.StringLookup;
import unnamed.ThumbnailTransform;
import unnamed.TimestampedFlag;
import unnamed.PlaybackPlayer;
import unnamed.ToastUtils;
import unnamed.TransparentBottomSheetDialog;
import unnamed.MediaFiles;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shorts video player with an endlessly scrolling vertical list.
 */
public final class ShortsVideoPlayerActivity extends BaseActivity
        implements PlaybackPlayer.OnCompletionListener, PlaybackPlayer.OnErrorListener, PlaybackPlayer.OnInfoListener,
        PlayerHelper.Callback, ICustomControlAdActivity, View.OnClickListener, PlaybackPlayer.OnPreparedListener {

    /**
     * Whether the activity is in picture-in-picture mode
     */
    public static boolean inPip;
    public static final Companion Companion = new Companion(null);

    /**
     * Views of the player screen. They are inflated by getBinding on first use, which in this
     * class first happens in onCreate, so the constructor does no view work.
     */
    private final Lazy binding;
    /**
     * Playlist panel views, bound onto the root of the player binding, so reading them forces that
     * binding to inflate first.
     */
    private final Lazy sheetBinding;

    /**
     * Current media title
     */
    private String mediaTitle = "";

    /**
     * Media list
     */
    private ArrayList mediaList;

    /**
     * Created and started in onCreate before super.onCreate, with this activity as its callback.
     */
    private PlayerHelper playerHelper;

    /**
     * Passed to the controller in setupPlayer, and dismissed before the speed fragment opens.
     */
    private PlaybackHelper playbackHelper;

    /**
     * Repeat mode: 0=Order, 1=Shuffle, 2=Repeat, 3=Loop
     */
    private int repeatMode = 3;
    /**
     * Adapter of the shorts list
     */
    private ShortsAdapter shortsAdapter;
    /**
     * Layout manager of the shorts list
     */
    private LinearLayoutManager layoutManager;
    /**
     * Current position in the shorts list
     */
    private int currentIndex;
    /**
     * Set when the media access request fails or is denied
     */
    private boolean isFinishRequested;
    /**
     * Whether the activity has been stopped
     */
    private boolean isStopped;
    /**
     * Whether the player was playing when stopped in PiP mode
     */
    private boolean resumeOnStop = true;
    /**
     * Whether a failed item has already been skipped
     */
    private boolean playbackFailed;
    /**
     * Error details passed to the error report
     */
    private String currentMediaId;
    /**
     * Whether the error report has been shown
     */
    private boolean isPromptShown;
    /**
     * Whether the first-time guide is showing
     */
    private boolean isFirstGuideShown;
    /**
     * Whether the media access request failed
     */
    private boolean hasPlaybackError;
    /**
     * Whether PiP mode has been entered at least once
     */
    private boolean hasEnteredPip;
    /**
     * Snap helper keeps the list aligned per item
     */
    private PagerSnapHelper snapHelper;
    /**
     * Read when the timer popup closes; while true, playback is not resumed even if it was playing
     * before the popup opened.
     */
    private boolean isSuspended;
    /**
     * More/settings dialog (speed, timer, playlist)
     */
    private BottomSheetDialog moreDialog;
    /**
     * Playlist count text in the more menu
     */
    private AppCompatTextView playlistCountText;
    /**
     * Sleep timer text in the more menu
     */
    private AppCompatTextView timerText;
    /**
     * Sleep timer popup
     */
    private PopupWindow timerPopup;

    /**
     * Drag handler for the playlist panel
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * While true, timer rows and the posted timer start are ignored.
     */
    private boolean isReleased;
    /**
     * Whether the list scrolls endlessly
     */
    private boolean isCircular = true;
    /**
     * Whether the guide hint animation may still run
     */
    private boolean hintAnimationEnabled = true;
    /**
     * Whether the activity was paused while playing (for onResume)
     */
    private boolean wasPlayingOnPause;
    /**
     * Whether the user is leaving the activity
     */
    private boolean isUserLeaving;
    /**
     * Reloaded from preferences, with a default of 2.0, each time the speed row is picked, then
     * handed to the speed fragment.
     */
    private float playbackSpeed = 2.0F;

    /**
     * Both bindings are lazy, so inflation waits until a getter is first called rather than
     * running while the activity is being constructed.
     */
    public ShortsVideoPlayerActivity() {
        ShortsVideoPlayerActivity activity = this;
        binding = LazyKt.lazy(() -> createBinding(activity));
        sheetBinding = LazyKt.lazy(() -> createSheetBinding(activity));
    }

    /**
     * These static accessors let the guide listener, a separate class, reach private members of
     * this activity.
     */
    public static final void accessDismissFirstGuide(ShortsVideoPlayerActivity activity) {
        activity.dismissFirstGuide();
    }

    public static final ShortsPlayerBinding accessBinding(ShortsVideoPlayerActivity activity) {
        return activity.getBinding();
    }

    public static final boolean accessHintAnimationEnabled(ShortsVideoPlayerActivity activity) {
        return activity.hintAnimationEnabled;
    }

    public static final void accessSetHintAnimationEnabled(ShortsVideoPlayerActivity activity, boolean enabled) {
        activity.hintAnimationEnabled = enabled;
    }

    /**
     * Refresh both lists after an item of the playlist was dragged
     */
    private static void refreshAdapters(ShortsVideoPlayerActivity activity, ShortsVideoPlayerActivity.PlaylistAdapter adapter) {
        // Posted after a drag ends. It redraws the playlist, re-aligns the shorts list on the
        // playing item because the drag may have moved it to another index, and then redraws the
        // shorts list.
        Logger.debug(StringLookup.decode("", ""));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        activity.scrollToCurrentMedia();
        RecyclerView.Adapter shortsAdapter = activity.shortsAdapter;
        if (shortsAdapter != null) {
            shortsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the player at once when access is already granted, and otherwise requests access
     * first. position, mediaId and autoPlay reach setupPlayer unchanged on either path, and the
     * second argument ends up as the controller's title.
     */
    private void prepareMedia(int position, String mediaId, boolean autoPlay) {
        if (InMediaPlayer.accessGranted) {
            setupPlayer(position, mediaId, autoPlay);
            return;
        }
        new MediaAccessRequest(new MediaAccessRequest.Callback() {
            @Override
            public void onError(Exception e) {
                // On failure the activity is marked to finish, and the exception class and message
                // are kept in currentMediaId for the error report that showReviewPrompt sends.
                hasPlaybackError = true;
                currentMediaId = StringLookup.decode("", "") + e.getClass().getSimpleName() + ":" + e.getMessage();
                isFinishRequested = true;
                e.printStackTrace();
                ApplicationState.getInstance().setPlaybackError(true);
                String localizedMessage = e.getLocalizedMessage();
                if (!TextUtils.isEmpty(localizedMessage)) {
                    // Cut so the logged value stays at most 1000 characters; for example, a
                    // 1500-character message keeps its first 1000.
                    if (localizedMessage.length() > 1000) {
                        localizedMessage = localizedMessage.substring(0, 1000);
                    }
                }
                Analytics.logEvent(StringLookup.decode("", ""), localizedMessage);
                showReviewPrompt();
            }

            @Override
            public void onGranted() {
                setupPlayer(position, mediaId, autoPlay);
            }

            @Override
            public void onDenied() {
                // A denied request closes the player without setting anything up.
                isFinishRequested = true;
                finish();
            }
        }).request(this);
    }

    /**
     * Steps the mode 0→1→2→3→0, saves it, and shows a toast. Only the 3→0 and 0→1 steps change
     * circularity, because isCircular is simply repeatMode != 0.
     */
    private void cycleRepeatMode() {
        repeatMode++;
        if (repeatMode > 3) {
            repeatMode = 0;
        }
        updateRepeatIcon(false);
        PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                .edit()
                .putInt(StringLookup.decode("", ""), repeatMode)
                .apply();
        showRepeatModeToast();
        boolean wasCircular = isCircular;
        isCircular = repeatMode != 0;
        Logger.debug(StringLookup.decode("", "") + isCircular + StringLookup.decode("", "") + currentIndex);
        // Only when circularity flips do adapter positions change meaning. For example, with 5
        // items and circular index 25003, switching to order mode gives 25003 % 5 = 3, so the list
        // jumps to plain position 3. Switching back maps 3 to 25003.
        if (isCircular != wasCircular) {
            ArrayList list = mediaList;
            if (list == null || list.isEmpty()) {
                return;
            }
            // Stops any fling so it cannot carry the list away from the jump that follows.
            getBinding().recyclerView.stopScroll();
            RecyclerView.Adapter adapter = shortsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            int newIndex = toDisplayPosition(currentIndex % list.size());
            Logger.debug(StringLookup.decode("", "") + newIndex);
            LinearLayoutManager lm = getBinding().recyclerView.getLayoutManager() instanceof LinearLayoutManager
                    ? (LinearLayoutManager) getBinding().recyclerView.getLayoutManager() : null;
            if (lm != null) {
                // The jump is instant, with the item's top aligned to the list's top, so the snap
                // listener does not see a page change during it.
                lm.scrollToPositionWithOffset(newIndex, 0);
            }
            ShortsAdapter inner = shortsAdapter;
            if (inner != null) {
                inner.setCurrentPosition(newIndex);
            }
            // currentIndex, the adapter and the controller are all given the same new position, so
            // later modulo arithmetic starts from the remapped value.
            currentIndex = newIndex;
            ShortsPlayerController.with(this).setCurrentPosition(currentIndex);
        }
    }

    private static ShortsPlayerBinding createBinding(ShortsVideoPlayerActivity activity) {
        return ShortsPlayerBinding.inflate(LayoutInflater.from(activity));
    }

    /**
     * Size of the endless list: the real list repeated many times
     */
    private int getVirtualItemCount() {
        // Circular mode uses the real list repeated 10000 times. For example, 5 items give 50000
        // positions, and a missing or empty list gives 0.
        ArrayList list = mediaList;
        int size = list != null ? list.size() : 0;
        if (size <= 0) {
            return 0;
        }
        return Math.max(size, size * 10000);
    }

    /**
     * Works on the real index, currentIndex modulo the size. Shuffle asks MediaFiles for a related
     * item; every other mode takes index + 1.
     */
    private boolean playNextItem() {
        if (mediaList != null && !mediaList.isEmpty()) {
            int index = currentIndex % mediaList.size();
            int next;
            if (repeatMode == 1) {
                next = getShuffleIndex(index, 1);
            } else {
                next = index + 1;
            }
            // Past the end, repeat-one and loop wrap to item 0, while order mode returns false so
            // callers can finish. For example, with 4 items, real index 3 and mode 0, next is 4,
            // which is ≥ 4, so the method returns false.
            if (next >= mediaList.size() && (repeatMode == 3 || repeatMode == 2)) {
                return playIndex(0);
            }
            if (next >= mediaList.size()) {
                return false;
            }
            return playIndex(next);
        }
        return false;
    }

    /**
     * Maps a real list index to an adapter position: into the middle repetition when circular, and
     * unchanged otherwise.
     */
    private int toDisplayPosition(int position) {
        return isCircular ? toLoopedPosition(position) : position;
    }

    private void dismissFirstGuide() {
        // The guard makes repeated calls harmless (a tap and the bounce ending can both arrive)
        // and keeps the views of a finishing activity untouched.
        if (isFirstGuideShown && !isDestroyed() && !isFinishing()) {
            isFirstGuideShown = false;
            getBinding().llFirstGuide.setVisibility(View.GONE);
            getBinding().guideAnimation.cancelAnimation();
            getBinding().guideHand.clearAnimation();
            // Saves that the guide was dismissed, then tells the controller so it can go on.
            SharedPrefs.putBoolean2(StringLookup.decode("", ""), true);
            ShortsPlayerController.with(this).setGuideDismissed(true).start();
        }
    }

    private ShortsPlayerBinding getBinding() {
        return (ShortsPlayerBinding) binding.getValue();
    }

    private PlaylistBinding getSheetBinding() {
        return (PlaylistBinding) sheetBinding.getValue();
    }

    /**
     * Returns 0 for a missing or empty list instead of calling MediaFiles.
     */
    private int getShuffleIndex(int index, int step) {
        if (mediaList != null && !mediaList.isEmpty()) {
            return MediaFiles.getRelativeItemId(mediaList, index, step);
        }
        return 0;
    }

    /**
     * Start of the middle repetition, so the list can be scrolled both ways
     */
    private int getLoopBaseOffset() {
        // Half the virtual count is rounded down to a multiple of the size, so base % size is 0
        // and base + i shows item i. For example, 3 items give a count of 30000, half 15000, and a
        // base of 15000.
        ArrayList list = mediaList;
        int size = list != null ? list.size() : 0;
        if (size <= 0) {
            return 0;
        }
        int half = getVirtualItemCount() / 2;
        return half - half % size;
    }

    private static String unwrapTitle(Ref.ObjectRef h) {
        return (String) h.element;
    }

    /**
     * Runs from a post on the hand view in onCreate. It loads the guide asset, attaches the
     * listener that moves the hand on repeat, and starts playback.
     */
    private static void playLottieAnimation(ShortsVideoPlayerActivity activity) {
        LottieAnimationView lav = activity.getBinding().guideAnimation;
        lav.setAnimation(StringLookup.decode("", ""));
        lav.addAnimatorListener(new ShortsVideoPlayerActivity$ShortsHintAnimationListener(activity));
        lav.playAnimation();
    }

    /**
     * Points the controller at this activity for completion, error, info and prepared events, then
     * builds the paging list on the start item. From here on currentIndex holds an adapter
     * position, which is virtual in circular mode.
     */
    private void setupPlayer(int position, String mediaId, boolean autoPlay) {
        ShortsPlayerController.with(this)
                .setPlayerContainer(getBinding().playerContainer)
                .setOnCompletionListener(this)
                .setOnErrorListener(this)
                .setOnInfoListener(this)
                .setOnPreparedListener(this)
                .setPlaybackHelper(playbackHelper)
                .setTitle(mediaId)
                .setAutoPlay(autoPlay)
                .setPlaylist(mediaTitle, mediaList);
        // For example, start index 2 of 5 in circular mode gives 25002; in order mode it stays 2.
        int initialPosition = isCircular ? toDisplayPosition(position) : position;
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            // Vertical paging is blocked once the activity is no longer alive, or while the
            // controller disables scrolling.
            @Override
            public boolean canScrollVertically() {
                return isAlive()
                        && ShortsPlayerController.with(ShortsVideoPlayerActivity.this).isScrollEnabled();
            }
        };
        getBinding().recyclerView.setLayoutManager(layoutManager);
        shortsAdapter = new ShortsAdapter(this, initialPosition);
        getBinding().recyclerView.setAdapter(shortsAdapter);
        currentIndex = initialPosition;
        getBinding().recyclerView.scrollToPosition(initialPosition);
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The snapped item is read only when scrolling settles, so each swipe is handled
                // once rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager lm = layoutManager;
                    if (lm != null) {
                        PagerSnapHelper snapHelper = ShortsVideoPlayerActivity.this.snapHelper;
                        View snapView = snapHelper != null ? snapHelper.findSnapView(lm) : null;
                        if (snapView != null) {
                            int centerPos = recyclerView.getChildAdapterPosition(snapView);
                            // A new page: the player view, which followed the scroll through
                            // onScrolled, is put back at 0, and the controller and adapter are
                            // moved to the snapped position.
                            if (currentIndex != centerPos) {
                                ShortsVideoPlayerActivity activity = ShortsVideoPlayerActivity.this;
                                activity.getBinding().playerContainer.setTranslationY(0.0f);
                                ShortsPlayerController.with(activity).onPageChanged();
                                ShortsAdapter adapter = shortsAdapter;
                                if (adapter != null) {
                                    adapter.setCurrentPosition(centerPos);
                                }
                                ShortsPlayerController.with(activity).setCurrentPosition(centerPos);
                            } else if (getBinding().playerContainer.getTranslationY() == 0.0f) {
                                if (ShortsVideoPlayerActivity.this.getRepeatMode() == 0) {
                                    String hint = centerPos == 0
                                            ? getResources().getString(R.string.no_previous_video)
                                            : ShortsVideoPlayerActivity.this.getResources().getString(R.string.no_next_video);
                                    Toast.makeText(ShortsVideoPlayerActivity.this, hint, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Same page, but the player view was dragged off by the swipe, so
                                // it is animated back to 0 over 100 ms.
                                getBinding().playerContainer.animate().translationY(0.0f).setDuration(100L).start();
                            }
                            // Stored in every branch, so currentIndex always matches the snapped
                            // adapter position after a scroll.
                            currentIndex = centerPos;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Shifts the player view against the scroll so it moves with its item; for
                // example, dy 30 lowers translationY by 30 pixels.
                View inner = getBinding().playerContainer;
                inner.setTranslationY(inner.getTranslationY() - dy);
            }
        });
        FirebaseAnalyticsBridge.logEvent(StringLookup.decode("", ""), null, false);
        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
        Analytics.logEvent(StringLookup.decode("", ""), "");
    }

    /**
     * OK tries the next item and finishes when there is none.
     */
    private static void onErrorDialogOk(ShortsVideoPlayerActivity activity, DialogInterface unused, int unused2) {
        if (!activity.playNextItem()) {
            activity.finish();
        }
    }

    /**
     * Help opens the help screen and closes the player.
     */
    private static void onErrorDialogHelp(ShortsVideoPlayerActivity activity, DialogInterface unused, int unused2) {
        unused.dismiss();
        activity.startActivity(new Intent(activity, HelpActivity.class));
        activity.finish();
    }

    private static void onErrorDialogCancel(ShortsVideoPlayerActivity activity, DialogInterface unused) {
        activity.finish();
    }

    private static PlaylistBinding createSheetBinding(ShortsVideoPlayerActivity activity) {
        // Binds to the player root, so the panel views are part of the same layout.
        return PlaylistBinding.bind(activity.getBinding().getRoot());
    }

    /**
     * Accepts a real or a virtual index, reduces it modulo the size and scrolls there. It returns
     * false for a missing or empty list, or for a negative position, whose remainder is negative.
     */
    private boolean playIndex(int position) {
        Logger.debug(StringLookup.decode("", "") + position);
        if (mediaList != null && !mediaList.isEmpty()) {
            int index = position % mediaList.size();
            Logger.debug(StringLookup.decode("", "") + index);
            if (index >= 0 && index < mediaList.size()) {
                scrollToIndex(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a real index. The same item replays; a jump of more than one item is instant; a
     * neighbour is reached by smooth scrolling, so the snap listener performs the page change.
     */
    private void scrollToIndex(int index) {
        Logger.debug(StringLookup.decode("", "") + index + StringLookup.decode("", "") + currentIndex);
        int current = currentIndex % mediaList.size();
        Logger.debug(StringLookup.decode("", "") + index + StringLookup.decode("", "") + currentIndex
                + StringLookup.decode("", "") + current);
        if (index == current) {
            ShortsPlayerController.with(this).replay();
            return;
        }
        // For example, with 5 items, wrapping from real 4 to 0 is a difference of 4, so the list
        // jumps to toLoopedPosition(0) instead of scrolling back across every item.
        if (Math.abs(index - current) > 1) {
            if (getBinding().recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                if (isCircular) {
                    index = toLoopedPosition(index);
                }
                RecyclerView.LayoutManager lm = getBinding().recyclerView.getLayoutManager();
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(index, 0);
                ShortsAdapter inner = shortsAdapter;
                if (inner != null) {
                    inner.setCurrentPosition(index);
                }
                currentIndex = index;
                ShortsPlayerController.with(this).setCurrentPosition(currentIndex);
            }
            return;
        }
        // In circular mode a neighbour step is applied relative to the current virtual position.
        // For example, currentIndex 25004 (real 4) with target 3 gives 25004 − 4 + 3 = 25003.
        if (isCircular) {
            index = currentIndex - current + index;
        }
        Logger.debug(StringLookup.decode("", "") + index);
        smoothScrollTo(index);
    }

    /**
     * Finds the controller's current media id by linear search. When it is found, the list jumps
     * there, the adapter is told it shows the same media, and currentIndex and the controller are
     * synced. The p fields are reset whether or not the id was found.
     */
    private void scrollToCurrentMedia() {
        if (mediaList != null && !mediaList.isEmpty()) {
            String currentId = ShortsPlayerController.with(this).getCurrentMediaId();
            int size = mediaList.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(((MediaDataItem) mediaList.get(i)).i, currentId)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                int position = toDisplayPosition(index % mediaList.size());
                if (getBinding().recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    RecyclerView.LayoutManager lm = getBinding().recyclerView.getLayoutManager();
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
                }
                ShortsAdapter inner = shortsAdapter;
                if (inner != null) {
                    inner.setSameMedia(true);
                }
                if (inner != null) {
                    inner.setCurrentPosition(position);
                }
                currentIndex = position;
                ShortsPlayerController.with(this).setCurrentPosition(currentIndex);
            }
            resetPlayPositions();
        }
    }

    private void refreshPlaylistIfVisible() {
        // Redraws the playlist only while its panel is visible; a hidden panel has its adapter
        // cleared by hidePlaylist anyway.
        if (getSheetBinding().listContainer.getVisibility() == View.VISIBLE) {
            RecyclerView.Adapter adapter = getSheetBinding().recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the icon and label for the current mode, and logs analytics only when fromUser is true.
     * A value outside 0–3 leaves the views unchanged.
     */
    private void updateRepeatIcon(boolean fromUser) {
        switch (repeatMode) {
            case 0:
                getSheetBinding().repeatMode.setImageResource(R.drawable.ic_repeat_order);
                getSheetBinding().repeatModeText.setText(R.string.repeat_order);
                if (fromUser) {
                    Analytics.logUserEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                }
                break;
            case 1:
                getSheetBinding().repeatMode.setImageResource(R.drawable.ic_repeat_shuffle);
                getSheetBinding().repeatModeText.setText(R.string.repeat_shuffle);
                if (fromUser) {
                    Analytics.logUserEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                }
                break;
            case 2:
                getSheetBinding().repeatMode.setImageResource(R.drawable.ic_repeat_repeat);
                getSheetBinding().repeatModeText.setText(R.string.repeat_repeat);
                if (fromUser) {
                    Analytics.logUserEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                }
                break;
            case 3:
                getSheetBinding().repeatMode.setImageResource(R.drawable.ic_repeat_loop);
                getSheetBinding().repeatModeText.setText(R.string.repeat_loop);
                if (fromUser) {
                    Analytics.logUserEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                }
                break;
        }
    }

    private void resetPlayPositions() {
        ArrayList list = mediaList;
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((MediaDataItem) iterator.next()).p = -1;
            }
        }
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds for the looked-up format; for
     * example, 125000 ms gives 2 and 5. It does nothing while the more menu is closed, because
     * timerText is null then.
     */
    private void updateTimerText(long millis) {
        TextView tv = timerText;
        if (tv != null) {
            String format = String.format(Locale.ENGLISH, StringLookup.decode("", ""),
                    Arrays.copyOf(new Object[]{Long.valueOf(millis / 60000), Long.valueOf((millis / 1000) % 60)}, 2));
            tv.setText(format);
        }
    }

    /**
     * Cancels any running timer first. With stopAtEnd the ready flag is set, which makes
     * onCompletion finish the activity when the current item ends, and the remaining time is shown
     * at once. Otherwise a fixed countdown is started on the main thread.
     */
    private void startSleepTimer(long millis, boolean stopAtEnd) {
        ApplicationState.getInstance().cancelSleepTimer();
        ApplicationState.getInstance().setTimerRunning(true);
        if (stopAtEnd) {
            ApplicationState.getInstance().setReady(true);
            if (isReleased) {
                return;
            }
            applyTimerIfActive(millis);
        } else {
            ApplicationState.getInstance().setReady(false);
            ShortsVideoPlayerActivity activity = this;
            // Posted through the application state, which is why the release check is repeated
            // inside applySleepTimer.
            ApplicationState.getInstance().runOnMainThread(() -> applySleepTimer(activity, millis));
        }
        PopupWindow popup = timerPopup;
        if (popup != null) {
            popup.dismiss();
        }
        ToastUtils.showToast(getResources().getString(R.string.timer_ok));
    }

    /**
     * Skips the start when the activity was released before the posted task ran.
     */
    private static void applySleepTimer(ShortsVideoPlayerActivity activity, long millis) {
        if (activity.isReleased) {
            return;
        }
        ApplicationState.getInstance().startSleepTimer(millis);
    }

    /**
     * Shows the remaining time only when the timer is both running and in stop-at-end mode.
     */
    private void applyTimerIfActive(long millis) {
        if (ApplicationState.getInstance().isTimerRunning() && ApplicationState.getInstance().isReady()) {
            ApplicationState.getInstance().setRemainingMillis(millis);
            updateTimerText(millis);
        }
    }

    /**
     * Drops the menu's text views so later ticks and count updates go nowhere instead of into a
     * dismissed dialog.
     */
    private static void onMoreDialogDismiss(ShortsVideoPlayerActivity activity, DialogInterface unused) {
        activity.timerText = null;
        activity.playlistCountText = null;
        ShortsPlayerController.with(activity).onMenuClosed();
    }

    private static void onMoreMenuClick(ShortsVideoPlayerActivity activity, View view) {
        // The menu is closed before the picked row acts, and only while the activity is alive.
        if (activity.isAlive()) {
            Dialog dialog = activity.moreDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            int id = view.getId();
            if (id == R.id.cl_playlist) {
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                activity.showPlaylist(true);
                return;
            }
            if (id == R.id.cl_speed) {
                // Reads the stored speed, with a default of 2.0, and dismisses the playback helper
                // before the speed fragment opens.
                activity.playbackSpeed = SharedPrefs.getFloat2(StringLookup.decode("", ""), 2.0F);
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                PlaybackHelper helper = activity.playbackHelper;
                if (helper != null) {
                    helper.dismiss();
                }
                FragmentHelper.show(activity, SpeedFragment.newInstance(true, activity.playbackSpeed), true);
                return;
            }
            if (id == R.id.cl_timer) {
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                activity.showTimerPopup();
            }
        }
    }

    /**
     * Docks the panel at the bottom, full width, in portrait, or on the right, 360 dp wide, in
     * landscape. The layout rules are adjusted even when the panel is already visible; only the
     * opening steps below are skipped.
     */
    private void showPlaylist(boolean animate) {
        View panel = getSheetBinding().listContainer;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        if (DisplayUtils.isPortrait(this)) {
            if (params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != RelativeLayout.TRUE) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            panel.setBackgroundResource(R.drawable.bg_player_bottom_fragment);
        } else {
            if (params.getRule(RelativeLayout.ALIGN_PARENT_END) != RelativeLayout.TRUE) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.width = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 360.0F);
            }
            panel.setBackgroundColor(Color.parseColor(StringLookup.decode("", "")));
        }
        if (panel.getVisibility() == View.VISIBLE) {
            return;
        }
        panel.clearAnimation();
        if (animate) {
            // Portrait slides in from the bottom; landscape slides in from the left in
            // right-to-left layouts and from the right otherwise.
            panel.setAnimation(AnimationUtils.loadAnimation(this,
                    DisplayUtils.isPortrait(this) ? R.anim.bottom_in
                            : panel.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.anim.left_in : R.anim.right_in));
        }
        if (panel.getVisibility() != View.VISIBLE) {
            panel.setVisibility(View.VISIBLE);
            refreshPlaylistIfVisible();
        }
        PlaylistAdapter playlistAdapter = new PlaylistAdapter();
        // The adapter and layout manager are set only when the list has none. hidePlaylist clears
        // both, so each opening after a close attaches a new adapter.
        if (getSheetBinding().recyclerView.getLayoutManager() == null) {
            getSheetBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            getSheetBinding().recyclerView.setAdapter(playlistAdapter);
        }
        // Created when missing and dropped by hidePlaylist, so one helper is attached to the list
        // per opening.
        if (itemTouchHelper == null) {
            // drag up and down, no swipe
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(3, 0) {
                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // State 0 is idle, which means a drag has ended. The refresh is posted so it
                    // runs after the helper has finished handling the drop.
                    if (actionState == 0) {
                        View list = getSheetBinding().recyclerView;
                        PlaylistAdapter adapter = playlistAdapter;
                        ShortsVideoPlayerActivity activity = ShortsVideoPlayerActivity.this;
                        list.post(() -> refreshAdapters(activity, adapter));
                    }
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                        RecyclerView.ViewHolder target) {
                    if (getMediaList() == null) {
                        return false;
                    }
                    // Positions are -1 while a holder is not bound to an adapter slot, and the
                    // move is then refused. Otherwise mediaList itself is edited, so the shorts
                    // list sees the new order as well.
                    int from = viewHolder.getAdapterPosition();
                    int to = target.getAdapterPosition();
                    if (from != -1 && to != -1) {
                        FormatUtil.swap(getMediaList(), from, to);
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyItemMoved(from, to);
                        }
                        return true;
                    }
                    return false;
                }
            });
            itemTouchHelper.attachToRecyclerView(getSheetBinding().recyclerView);
        }
        // Posted so the playlist scrolls toward currentIndex after the panel has been laid out.
        int position = currentIndex;
        if (position >= 0) {
            ShortsVideoPlayerActivity activity = this;
            panel.post(() -> scrollPlaylistTo(activity, position));
        }
        ArrayList list = mediaList;
        CharSequence title = mediaTitle;
        // Name and count are filled in only for a list with a title.
        if (title != null && title.length() != 0 && list != null) {
            getSheetBinding().playListName.setText(mediaTitle);
            getSheetBinding().playListCount.setText(String.valueOf(list.size()));
        }
        updateRepeatIcon(false);
    }

    private static void scrollPlaylistTo(ShortsVideoPlayerActivity activity, int position) {
        activity.getSheetBinding().recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Display the repeat mode Toast message
     */
    private void showRepeatModeToast() {
        String msg = "";
        switch (repeatMode) {
            case 0:
                msg = getString(R.string.repeat_order);
                break;
            case 1:
                msg = getString(R.string.repeat_shuffle);
                break;
            case 2:
                msg = getString(R.string.repeat_repeat);
                break;
            case 3:
                msg = getString(R.string.repeat_loop);
                break;
        }
        // An unknown mode leaves msg empty, so no toast appears.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the stored error details once per activity; later calls return at once.
     */
    private void showReviewPrompt() {
        if (isPromptShown) {
            return;
        }
        isPromptShown = true;
        CrashReporter.getInstance().log(this, currentMediaId);
    }

    /**
     * Pauses playback and remembers whether it was playing, so the dismiss listener resumes only
     * in that case. The six rows are stop-at-end, 15, 30, 45 and 60 minutes, and off, and their
     * indices are what onTimerItemClick switches on.
     */
    private void showTimerPopup() {
        boolean wasPlaying = ShortsPlayerController.with(this).pause();
        String[] items = new String[6];
        items[0] = getString(R.string.timer_stop_end);
        Locale locale = Locale.ENGLISH;
        items[1] = String.format(locale, StringLookup.decode("", "") + getString(R.string.minutes),
                Arrays.copyOf(new Object[]{Integer.valueOf(15)}, 1));
        String thirty = String.format(locale, StringLookup.decode("", "") + getString(R.string.minutes),
                Arrays.copyOf(new Object[]{Integer.valueOf(30)}, 1));
        String fortyFive = String.format(locale, StringLookup.decode("", "") + getString(R.string.minutes),
                Arrays.copyOf(new Object[]{Integer.valueOf(45)}, 1));
        String sixty = String.format(locale, StringLookup.decode("", "") + getString(R.string.minutes),
                Arrays.copyOf(new Object[]{Integer.valueOf(60)}, 1));
        String off = getString(R.string.off).toUpperCase(Locale.ROOT);
        items[2] = thirty;
        items[3] = fortyFive;
        items[4] = sixty;
        items[5] = off;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_timer_layout, null, false);
        // Focusable popup, 300 dp wide and as tall as its rows, later centred on the window.
        timerPopup = new PopupWindow(view, DisplayUtils.dpToPx(this, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View close = (ImageView) view.findViewById(R.id.close);
        close.setAlpha(0.6F);
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter(this, R.layout.list_timer_item, items));
        ShortsVideoPlayerActivity activity = this;
        close.setOnClickListener(v -> onTimerCloseClick(activity, v));
        list.setOnItemClickListener((parent, itemView, position, id) -> onTimerItemClick(activity, parent, itemView, position, id));
        PopupWindow popup = timerPopup;
        if (popup != null) {
            popup.setOnDismissListener(() -> onTimerPopupDismiss(activity, wasPlaying));
        }
        if (popup != null) {
            popup.setBackgroundDrawable(new ColorDrawable());
        }
        if (popup != null) {
            popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private static void onTimerCloseClick(ShortsVideoPlayerActivity activity, View view) {
        PopupWindow popup = activity.timerPopup;
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Row positions map to a duration: 1 to 900000 ms (15 min), 2 to 1800000, 3 to 2700000 and 4
     * to 3600000. Row 0 uses the controller's remaining time in stop-at-end mode, and row 5 turns
     * the timer off. Nothing happens after release.
     */
    private static void onTimerItemClick(ShortsVideoPlayerActivity activity, AdapterView parent, View view, int position, long id) {
        if (!activity.isReleased) {
            if (position == 0) {
                ApplicationState.getInstance().setReady(true);
                activity.startSleepTimer(ShortsPlayerController.with(activity).getRemainingTime(), true);
                return;
            }
            if (position == 1) {
                activity.startSleepTimer(900000L, false);
                return;
            }
            if (position == 2) {
                activity.startSleepTimer(1800000L, false);
                return;
            }
            if (position == 3) {
                activity.startSleepTimer(2700000L, false);
                return;
            }
            if (position == 4) {
                activity.startSleepTimer(3600000L, false);
                return;
            }
            if (position == 5) {
                activity.cancelSleepTimer();
                PopupWindow popup = activity.timerPopup;
                if (popup != null) {
                    popup.dismiss();
                }
            }
        }
    }

    private static void onTimerPopupDismiss(ShortsVideoPlayerActivity activity, boolean wasPlaying) {
        // Resumes only if playback was running when the popup opened and the activity is neither
        // released nor suspended.
        if (!activity.isReleased && !activity.isSuspended && wasPlaying) {
            ShortsPlayerController.with(activity).resume();
        }
    }

    private void smoothScrollTo(int position) {
        RecyclerView recyclerView = getBinding().recyclerView;
        if (recyclerView.isComputingLayout()) {
            // the list is in a layout pass, try again afterwards
            ShortsVideoPlayerActivity activity = this;
            recyclerView.post(() -> retryScroll(activity, position));
            return;
        }
        // Stopping the current scroll first lets the new target replace a running fling instead of
        // competing with it.
        recyclerView.stopScroll();
        recyclerView.smoothScrollToPosition(position);
    }

    private static void retryScroll(ShortsVideoPlayerActivity activity, int position) {
        activity.smoothScrollTo(position);
    }

    /**
     * Clears both the running and the stop-at-end flags, so onCompletion no longer finishes the
     * activity because of a timer.
     */
    private void cancelSleepTimer() {
        ApplicationState.getInstance().cancelSleepTimer();
        ApplicationState.getInstance().setTimerRunning(false);
        ApplicationState.getInstance().setReady(false);
    }

    /**
     * The double modulo also wraps negative indices. For example, with 5 items and base 25000,
     * index 7 gives 25002 and index -1 gives (−1 % 5 + 5) % 5 = 4, so 25004. An empty list gives
     * 0.
     */
    private int toLoopedPosition(int position) {
        ArrayList list = mediaList;
        int size = list != null ? list.size() : 0;
        if (size <= 0) {
            return 0;
        }
        return getLoopBaseOffset() + (position % size + size) % size;
    }

    /**
     * Closes every overlay: the playlist without animation, all fragments, the timer popup and the
     * more menu.
     */
    public final void closeMenus() {
        hidePlaylist(false);
        FragmentHelper.removeAll(this, true);
        PopupWindow popup = timerPopup;
        if (popup != null) {
            popup.dismiss();
        }
        Dialog dialog = moreDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static final class Companion {
        /**
         * The public constructor ignores its marker and delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    public void onPrepared(PlaybackPlayer player) {
        refreshPlaylistIfVisible();
    }

    public final boolean isCircular() {
        return isCircular;
    }

    public final int getPlaybackPosition() {
        return ShortsPlayerController.with(this).getPosition();
    }

    public final int getAudioSessionId() {
        return ShortsPlayerController.with(this).getAudioSessionId();
    }

    public final int getRepeatMode() {
        return repeatMode;
    }

    public final ArrayList getMediaList() {
        return mediaList;
    }

    /**
     * Returns true only when the panel was showing. Detaching the drag helper and clearing the
     * adapter and layout manager lets showPlaylist rebuild them on the next opening. The
     * controller is told the menu closed even when the panel was already hidden.
     */
    public final boolean hidePlaylist(boolean animate) {
        boolean hidden = false;
        if (getSheetBinding().listContainer.getVisibility() != View.GONE) {
            getSheetBinding().listContainer.clearAnimation();
            if (animate) {
                getSheetBinding().listContainer.setAnimation(AnimationUtils.loadAnimation(this, DisplayUtils.isPortrait(this) ? R.anim.bottom_out : R.anim.right_out));
            }
            ItemTouchHelper helper = itemTouchHelper;
            if (helper != null) {
                helper.attachToRecyclerView(null);
            }
            getSheetBinding().listContainer.setVisibility(View.GONE);
            if (getSheetBinding().recyclerView != null) {
                getSheetBinding().recyclerView.setAdapter(null);
                getSheetBinding().recyclerView.setLayoutManager(null);
            }
            itemTouchHelper = null;
            hidden = true;
        }
        ShortsPlayerController.with(this).onMenuClosed();
        return hidden;
    }

    public final boolean isUserLeaving() {
        return isUserLeaving;
    }

    public final boolean isFirstGuideShown() {
        return isFirstGuideShown;
    }

    /**
     * Walks this app's tasks and moves to the front the first one whose base intent carries the
     * looked-up category; nothing moves when none matches.
     */
    public final void bringTaskToFront() {
        Object systemService = ApplicationState.getAppContext().getSystemService(StringLookup.decode("", ""));
        ActivityManager activityManager = (ActivityManager) systemService;
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
            Intent baseIntent = taskInfo.baseIntent;
            Set<String> categories = baseIntent.getCategories();
            if (categories != null) {
                CharSequence token = StringLookup.decode("", "");
                if (categories.contains(token)) {
                    task.moveToFront();
                    return;
                }
            }
        }
    }

    /**
     * Writes only while the more menu is open; otherwise the view is null and the text is dropped.
     * setTimerText behaves the same way.
     */
    public final void setPlaylistCountText(String text) {
        AppCompatTextView appCompatTextView = playlistCountText;
        if (appCompatTextView != null) {
            appCompatTextView.setText(text);
        }
    }

    @Override
    public void onUserLeave() {
        isUserLeaving = true;
        Logger.debug(StringLookup.decode("", "") + isStopped);
        ShortsPlayerController.with(this).onUserLeave();
    }

    public final void setTimerText(String time) {
        TextView view = timerText;
        if (view != null) {
            view.setText(time);
        }
    }

    @Override
    public boolean forbidLoadAd() {
        return inPip;
    }

    @Override
    public boolean forbidShowAd() {
        return inPip;
    }

    @Override
    public void onCompletion(PlaybackPlayer player) {
        Logger.debug(StringLookup.decode("", ""));
        if (ShortsPlayerController.with(this).consumeCompletion()) {
            Logger.debug(StringLookup.decode("", ""));
            return;
        }
        if (ApplicationState.getInstance().isReady()) {
            ApplicationState.getInstance().setReady(false);
            ApplicationState.getInstance().setTimerRunning(false);
            finish();
            return;
        }
        if (mediaList != null) {
            // Repeat-one: playIndex reduces currentIndex to the same real index, so scrollToIndex
            // sees no change and asks the controller to replay.
            if (repeatMode == 2) {
                if (playIndex(currentIndex)) {
                    return;
                }
            } else if (repeatMode != 0
                    || PreferencesProvider.get(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("", ""), true)) {
                if (playNextItem()) {
                    return;
                }
            }
        }
        finish();
    }

    @Override
    public boolean onInfo(PlaybackPlayer player, int what, int extra) {
        return true;
    }

    /**
     * Open the more menu (playlist, speed, sleep timer)
     */
    public final void showMoreMenu() {
        // Builds a new bottom sheet on each call. The count and timer views are kept in fields so
        // that updates can reach them until dismissal clears them. While a timer runs, the timer
        // text starts empty and is filled by the next tick; otherwise it shows "off".
        if (!isAlive()) {
            return;
        }
        moreDialog = new TransparentBottomSheetDialog(this, R.style.transparentBottomSheetDialogStyle);
        View menu = View.inflate(this, R.layout.bottom_shorts_video_playerr_more, null);
        ConstraintLayout clPlaylist = (ConstraintLayout) menu.findViewById(R.id.cl_playlist);
        ConstraintLayout clSpeed = (ConstraintLayout) menu.findViewById(R.id.cl_speed);
        ConstraintLayout clTimer = (ConstraintLayout) menu.findViewById(R.id.cl_timer);
        TextView tvSpeed = (AppCompatTextView) menu.findViewById(R.id.tv_speed);
        playlistCountText = (AppCompatTextView) menu.findViewById(R.id.tv_playlist_count);
        timerText = (AppCompatTextView) menu.findViewById(R.id.tv_timer);
        ShortsVideoPlayerActivity activity = this;
        View.OnClickListener listener = view -> onMoreMenuClick(activity, view);
        clPlaylist.setOnClickListener(listener);
        clSpeed.setOnClickListener(listener);
        clTimer.setOnClickListener(listener);
        if (playlistCountText != null) {
            playlistCountText.setText(ShortsPlayerController.with(this).getPlaylistCountText());
        }
        if (timerText != null) {
            String timerStr = ApplicationState.getInstance().isTimerRunning() ? "" : getString(R.string.off);
            timerText.setText(timerStr);
        }
        tvSpeed.setText(ShortsPlayerController.with(this).playbackSpeed + "");
        DialogHelper.setContentView(moreDialog, menu);
        Dialog dialog = moreDialog;
        if (dialog != null) {
            dialog.setOnDismissListener(dialogInterface -> onMoreDialogDismiss(activity, dialogInterface));
        }
        // The check is repeated because setup happens before showing. The sheet's own background
        // can only be made transparent after show, once its window exists.
        if (isAlive()) {
            if (dialog != null) {
                dialog.show();
            }
            Window window = dialog != null ? dialog.getWindow() : null;
            if (window != null) {
                View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    @Override
    public boolean onError(PlaybackPlayer player, int what, int extra) {
        Logger.debug(StringLookup.decode("", "") + what + StringLookup.decode("", "") + extra);
        // skip a failed item only once, then ask the user
        if (!playbackFailed) {
            playbackFailed = true;
            // In repeat-one mode the skip also needs the looked-up preference (default true). A
            // toast built from the failed item's k field comes before the move to the next item.
            if (repeatMode != 2
                    || PreferencesProvider.get(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("", ""), true)) {
                Collection c = mediaList;
                if (c != null && !c.isEmpty()) {
                    int index = currentIndex % mediaList.size();
                    MediaDataItem item = (MediaDataItem) mediaList.get(index);
                    Toast.makeText(this, getString(R.string.play_failed_to, item.k),
                            Toast.LENGTH_SHORT).show();
                }
                if (playNextItem()) {
                    return true;
                }
            }
        }
        ShortsVideoPlayerActivity activity = this;
        // Dialog buttons: OK advances or finishes, Help opens the help screen and finishes, and
        // cancelling finishes. Returning true marks the error as handled.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(R.string.VideoView_error_text_unknown)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> onErrorDialogOk(activity, dialogInterface, i))
                .setNegativeButton(R.string.help, (dialogInterface, i) -> onErrorDialogHelp(activity, dialogInterface, i))
                .setOnCancelListener(dialogInterface -> onErrorDialogCancel(activity, dialogInterface))
                .show();
        return true;
    }

    /**
     * Back press after PiP mode brings the main task back
     */
    @Override
    public void onBackPressed() {
        // Clearing the static flag before the task comes forward lets the ad checks allow ads
        // again.
        if (hasEnteredPip) {
            inPip = false;
            bringTaskToFront();
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        Integer id = view != null ? Integer.valueOf(view.getId()) : null;
        if (id != null && id == R.id.ll_first_guide) {
            dismissFirstGuide();
        } else if (id != null && id == R.id.down_btn) {
            hidePlaylist(true);
        } else if ((id != null && id == R.id.repeat_mode)
                || (id != null && id == R.id.repeat_mode_text)) {
            cycleRepeatMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView();
        }
        playerHelper = new PlayerHelper(getApplicationContext(), false, this);
        playerHelper.start();
        super.onCreate(savedInstanceState);
        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ShortsLaunchStore.getInstance().markOpened();
        setContentView(getBinding().getRoot());
        inPip = false;
        ShortsVideoPlayerActivity activity = this;
        getBinding().llFirstGuide.setOnClickListener(activity);
        getSheetBinding().downBtn.setOnClickListener(activity);
        getSheetBinding().repeatMode.setOnClickListener(activity);
        getSheetBinding().repeatModeText.setOnClickListener(activity);
        // The check avoids registering the same instance twice, which the event bus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The snap helper makes each fling stop on one item; the scroll listener relies on
        // findSnapView to find the current page.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(getBinding().recyclerView);
        // The saved mode, with a default of 3 (loop), sets circularity before any position is
        // computed.
        repeatMode =
                PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                        .getInt(StringLookup.decode("", ""), 3);
        isCircular = repeatMode != 0;
        playbackHelper =
                new PlaybackHelper(this);
        playbackHelper.init();
        playbackHelper.enable();
        Ref.ObjectRef h = new Ref.ObjectRef();
        String mediaId = null;
        boolean autoPlay = true;
        // Launch data from the store is used when the looked-up extra is true. The store is
        // cleared after reading, so the data is used once.
        if (getIntent() != null && getIntent().getBooleanExtra(StringLookup.decode("", ""), false)) {
            ShortsLaunchData launchData = ShortsLaunchStore.getInstance().getData();
            if (launchData != null) {
                ShortsLaunchStore.getInstance().clear();
                mediaId = launchData.mediaId;
                h.element = launchData.title;
                mediaList = launchData.mediaList;
                mediaTitle = launchData.listTitle;
                autoPlay = launchData.autoPlay;
            }
        }
        // Otherwise the media id, the title and a list id (default -1) come from extras, and the
        // list and its title come from PlaylistStore.
        if (mediaId == null) {
            Intent intent = getIntent();
            long id = intent != null ? intent.getLongExtra(StringLookup.decode("", ""), -1L) : -1L;
            if (intent != null) {
                mediaId = intent.getStringExtra(StringLookup.decode("", ""));
            }
            h.element = intent != null ? intent.getStringExtra(StringLookup.decode("", "")) : null;
            mediaList = PlaylistStore.getMediaList(id);
            mediaTitle = PlaylistStore.getTitle(id);
        }
        // Without a media id, onCreate returns before any player setup.
        if (mediaId == null) {
            return;
        }
        Logger.debug(StringLookup.decode("", "") + mediaId);
        Logger.debug(StringLookup.decode("", "") + (String) h.element);
        Logger.debug(StringLookup.decode("", "") + mediaTitle);
        int startPosition = 0;
        Collection list = mediaList;
        // A missing or empty list becomes a one-item list for the requested media. Its k comes
        // from the file name, or from the title when the id is empty.
        if (list == null || list.isEmpty()) {
            mediaList = new ArrayList();
            MediaDataItem item = new MediaDataItem();
            item.k =
                    TextUtils.isEmpty(mediaId)
                            ? unwrapTitle(h)
                            : AppUtils2.getFileName(mediaId);
            item.i = mediaId;
            if (mediaList != null) {
                mediaList.add(item);
            }
        } else {
            Logger.debug(StringLookup.decode("", "") + mediaList.size());
            // The start position is the first item whose i equals the media id; it stays 0 when
            // none matches or the id is empty.
            if (!TextUtils.isEmpty(mediaId)) {
                int size = mediaList.size();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(
                            ((MediaDataItem) mediaList.get(i)).i, mediaId)) {
                        startPosition = i;
                        break;
                    }
                }
            }
        }
        isFirstGuideShown = false;
        // The guide shows only once, because the flag is saved before the guide appears.
        if (!SharedPrefs.getBoolean2(StringLookup.decode("", ""), false)) {
            SharedPrefs.putBoolean2(StringLookup.decode("", ""), true);
            isFirstGuideShown = true;
            getBinding().llFirstGuide.setVisibility(View.VISIBLE);
            getBinding().guideHand.post(() -> playLottieAnimation(activity));
        }
        // The value held in h is what setupPlayer later passes to the controller as its title.
        prepareMedia(startPosition, (String) h.element, autoPlay);
    }

    @Override
    protected void onDestroy() {
        // Detaches the drag helper and the list adapter before super.onDestroy. Afterwards it
        // unregisters from the bus, clears the shared PiP flag, releases the controller and posts
        // a DataChangedEvent.
        ItemTouchHelper helper = itemTouchHelper;
        if (helper != null) {
            helper.attachToRecyclerView(null);
        }
        itemTouchHelper = null;
        getBinding().recyclerView.setAdapter(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        inPip = false;
        shortsAdapter = null;
        getBinding().container.removeAllViews();
        ShortsPlayerController.with(this).release();
        EventBus.getDefault().post(new DataChangedEvent(false, false, false, true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(FinishPlayerEvent event) {
        // Any non-null FinishPlayerEvent closes this screen.
        if (event == null) {
            return;
        }
        finish();
    }

    /**
     * Opening a new intent while in PiP mode moves to the requested media.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Acts only when the intent arrives in picture-in-picture after the user left. Playback
        // stops, and the list jumps to the item whose i matches the looked-up extra, mapped into
        // the loop when circular. Without a match, the adapter is pointed back at currentIndex.
        super.onNewIntent(intent);
        if (inPip) {
            inPip = false;
            if (isUserLeaving) {
                if (ShortsPlayerController.with(this).isPlaying()) {
                    ShortsPlayerController.with(this).stop();
                }
                String keepMediaId = intent != null ? intent.getStringExtra(StringLookup.decode("", "")) : null;
                int targetIndex = -1;
                if (!TextUtils.isEmpty(keepMediaId) && mediaList != null && !mediaList.isEmpty()) {
                    int count = mediaList.size();
                    for (int i = 0; i < count; i++) {
                        if (TextUtils.equals(((MediaDataItem) mediaList.get(i)).i, keepMediaId)) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                if (targetIndex >= 0) {
                    int scrollTarget = isCircular
                            ? toLoopedPosition(targetIndex) : targetIndex;
                    RecyclerView.LayoutManager lm = getBinding().recyclerView.getLayoutManager();
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(scrollTarget, 0);
                    ShortsAdapter innerAdapter = shortsAdapter;
                    if (innerAdapter != null) {
                        innerAdapter.setCurrentPosition(scrollTarget);
                    }
                    currentIndex = scrollTarget;
                    return;
                }
                ShortsAdapter innerAdapter = shortsAdapter;
                if (innerAdapter != null) {
                    innerAdapter.setCurrentPosition(currentIndex);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(StringLookup.decode("", ""));
        // In picture-in-picture, playback continues; a normal pause stops it, and the result of
        // pause() decides whether onResume restarts it.
        if (!inPip) {
            Logger.debug(StringLookup.decode("", ""));
            if (!isFinishing() && !isDestroyed()) {
                Logger.debug(StringLookup.decode("", ""));
                wasPlayingOnPause = ShortsPlayerController.with(this).pause();
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // inPip is static, so the ad checks and onNewIntent see the new state at once.
        inPip = isInPictureInPictureMode;
        if (isInPictureInPictureMode) {
            hasEnteredPip = true;
        }
        ShortsPlayerController.with(this).onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Leaving picture-in-picture after onStop has run finishes the activity instead of
        // bringing it back.
        if (!inPip && isStopped) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stop and leave flags set by onStop and the leave callbacks, hides the system
        // bars, and resumes playback only if onPause found it playing.
        isStopped = false;
        isUserLeaving = false;
        DisplayUtils.setLowProfileUi(this);
        DisplayUtils.hideStatusBar(this);
        if (wasPlayingOnPause) {
            ShortsPlayerController.with(this).resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        Logger.debug(StringLookup.decode("", ""));
        // In picture-in-picture, running playback is paused and resumeOnStop records that it was
        // playing. Outside picture-in-picture, the player is paused only when the activity is
        // finishing or destroyed.
        if (inPip) {
            Logger.debug(StringLookup.decode("", ""));
            resumeOnStop = ShortsPlayerController.with(this).isPlaying();
            if (resumeOnStop) {
                ShortsPlayerController.with(this).pause();
                return;
            }
            return;
        }
        if (isFinishing() || isDestroyed()) {
            ShortsPlayerController.with(this).pause();
        }
    }

    /**
     * Update the timer text or pause the player when the countdown ticks
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTick(TimestampedFlag ontick) {
        // An enabled tick pauses playback; otherwise its timestamp is shown as the remaining
        // minutes and seconds.
        if (ontick.enabled) {
            ShortsPlayerController.with(this).pause();
        } else {
            updateTimerText(ontick.timestamp);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Sets the flag that onNewIntent checks to tell a return from picture-in-picture after the
        // user left.
        isUserLeaving = true;
        Logger.debug(StringLookup.decode("", ""));
    }

    /**
     * Adapter of the playlist panel; items can be dragged, removed and picked
     */
    public final class PlaylistAdapter extends RecyclerView.Adapter
            implements View.OnClickListener, View.OnTouchListener {

        /**
         * Binds one row. The text is k, checked when i matches the controller's current media; the
         * duration is formatted from j; the thumbnail is loaded with a null id treated as empty.
         * The row and the close button carry the position as their tag for onClick, and the drag
         * handle carries the holder for onTouch.
         */
        public void bindItem(PlaylistViewHolder holder, int position) {
            ArrayList localMediaList = getMediaList();
            if (localMediaList == null || localMediaList.isEmpty()) {
                return;
            }
            MediaDataItem itemData = (MediaDataItem) localMediaList.get(position);
            String id = itemData.i;
            String title = itemData.k;
            boolean isCurrentMedia = TextUtils.equals(id, ShortsPlayerController.with(ShortsVideoPlayerActivity.this).getCurrentMediaId());
            holder.getNameView().setText(title);
            holder.getNameView().setChecked(isCurrentMedia);
            holder.getDurationView().setText(AppUtils2.formatDuration((int) itemData.j));
            Glide.with(ShortsVideoPlayerActivity.this).load(id == null ? "" : id).centerCrop().dontAnimate()
                    .transform(new ThumbnailTransform(id != null ? id : "", ShortsVideoPlayerActivity.this, itemData.j))
                    .placeholder(R.drawable.cover_video_large)
                    .into(holder.getIconView());
            holder.getCloseView().setVisibility(View.VISIBLE);
            holder.getCloseView().setTag(Integer.valueOf(position));
            holder.getCloseView().setOnClickListener(this);
            holder.getDragHandleView().setVisibility(View.VISIBLE);
            holder.getDragHandleView().setOnTouchListener(this);
            holder.getDragHandleView().setTag(holder);
            holder.itemView.setTag(Integer.valueOf(position));
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.play_list_item, parent, false);
            return new PlaylistViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            // Follows the live mediaList, so removals and swaps show up on the next redraw.
            ArrayList currentMediaList = getMediaList();
            return currentMediaList != null ? currentMediaList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PlaylistViewHolder) holder, position);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while finishing or when the list is missing or empty.
            if (isFinishing()) {
                return;
            }
            if (mediaList == null || mediaList.isEmpty()) {
                return;
            }
            if (v.getId() == R.id.close) {
                Object tag = v.getTag();
                int position = (Integer) tag;
                MediaDataItem itemData = (MediaDataItem) mediaList.get(position);
                // Removing the last remaining item finishes the activity instead.
                if (mediaList.size() <= 1) {
                    finish();
                    return;
                }
                boolean isCurrent = TextUtils.equals(itemData.i, ShortsPlayerController.with(ShortsVideoPlayerActivity.this).getCurrentMediaId());
                int newFocusIndex = -1;
                // When the playing item is removed, focus stays on the same index, which now holds
                // the following item, or moves back one when the removed item was last. For
                // example, removing index 4 of 5 focuses 3, and removing index 2 focuses 2.
                if (isCurrent) {
                    Logger.debug(StringLookup.decode("", "") + position);
                    newFocusIndex = position == mediaList.size() - 1
                            ? mediaList.size() - 2 : position;
                    ((MediaDataItem) mediaList.get(0)).p = -1;
                }
                // Removal is by object, and the shortened list is then handed to the controller
                // again.
                mediaList.remove(itemData);
                Logger.debug(StringLookup.decode("", "") + newFocusIndex);
                if (newFocusIndex >= 0) {
                    int innerFocusIndex = isCircular()
                            ? toLoopedPosition(newFocusIndex) : newFocusIndex;
                    Logger.debug(StringLookup.decode("", "") + innerFocusIndex);
                    if (getBinding().recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        RecyclerView.LayoutManager lm = getBinding().recyclerView.getLayoutManager();
                        ((LinearLayoutManager) lm).scrollToPositionWithOffset(innerFocusIndex, 0);
                    }
                    ShortsAdapter innerAdapter = shortsAdapter;
                    if (innerAdapter != null) {
                        innerAdapter.setForceReload(true);
                    }
                    if (innerAdapter != null) {
                        innerAdapter.setCurrentPosition(innerFocusIndex);
                    }
                    currentIndex = innerFocusIndex;
                }
                ShortsPlayerController.with(ShortsVideoPlayerActivity.this)
                        .setPlaylist(ShortsVideoPlayerActivity.this.mediaTitle, getMediaList());
                // A focus change redraws everything. Otherwise only the removed row and the rows
                // after it are updated, so their position tags stay correct.
                if (newFocusIndex >= 0) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mediaList.size() - position);
                }
                RecyclerView.Adapter innerAdapter = shortsAdapter;
                if (innerAdapter != null) {
                    innerAdapter.notifyDataSetChanged();
                }
                // The visible count follows the new size.
                if (getSheetBinding().listContainer != null) {
                    View child = getSheetBinding().listContainer.findViewById(R.id.play_list_count);
                    ((TextView) child).setText(String.valueOf(mediaList.size()));
                }
            } else if (v.getTag() instanceof Integer) {
                // Tapping a row jumps the shorts list straight to that item, marks it as different
                // media, closes the panel and redraws both lists.
                Object tag = v.getTag();
                int position = (Integer) tag;
                MediaDataItem itemData = (MediaDataItem) mediaList.get(position);
                if ((itemData != null ? itemData.i : null) != null) {
                    int innerFocusIndex = isCircular()
                            ? toLoopedPosition(position) : position;
                    RecyclerView.LayoutManager lm = getBinding().recyclerView.getLayoutManager();
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(innerFocusIndex, 0);
                    ShortsAdapter innerAdapter = shortsAdapter;
                    if (innerAdapter != null) {
                        innerAdapter.setSameMedia(false);
                    }
                    if (innerAdapter != null) {
                        innerAdapter.setCurrentPosition(innerFocusIndex);
                    }
                    currentIndex = innerFocusIndex;
                    hidePlaylist(true);
                    notifyDataSetChanged();
                    if (innerAdapter != null) {
                        innerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press on the drag handle starts the drag at once. Returning true consumes every
            // touch on the handle.
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.drag_handle) {
                Object tag = v.getTag();
                if (tag instanceof PlaylistViewHolder) {
                    ItemTouchHelper h = itemTouchHelper;
                    if (h != null) {
                        h.startDrag((RecyclerView.ViewHolder) tag);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Looks up the row's views once, so binding does not search the layout each time.
     */
    public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private final ImageView dragHandleView;
        private final CheckedTextView nameView;
        private final ImageView iconView;
        private final ImageView closeView;
        private final TextView durationView;

        public PlaylistViewHolder(View view) {
            super(view);
            this.nameView = (CheckedTextView) view.findViewById(R.id.name);
            this.iconView = (ImageView) view.findViewById(R.id.icon);
            this.durationView = (TextView) view.findViewById(R.id.duration);
            this.dragHandleView = (ImageView) view.findViewById(R.id.drag_handle);
            this.closeView = (ImageView) view.findViewById(R.id.close);
        }

        public final CheckedTextView getNameView() {
            return this.nameView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getDurationView() {
            return this.durationView;
        }

        public final ImageView getCloseView() {
            return this.closeView;
        }

        public final ImageView getDragHandleView() {
            return this.dragHandleView;
        }
    }
}
