/*
 * Drives a player settings panel: it binds option icons, labels, two button rows, a brightness bar
 * and a volume bar, and mirrors the playback controller's state into them. onViewCreated wires
 * views and click handling, and onResume reads the controller and app state to color labels, drop
 * unavailable buttons, show the timer and sync volume. Clicks on four mode buttons slide an
 * indicator to a slot and show that mode's text, and every click is then passed to the controller.
 * The fragment is subscribed to the event bus from onCreate to onDestroy, and onMenuTick receives
 * timer updates on the main thread.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerSettingsFragment extends BasePlayerFragment implements View.OnClickListener {
    private ControlButtons topButtons;
    private ControlButtons bottomButtons;
    /**
     * Slot of the indicator, expected in 0..3; animateIndicatorTo reads it as the start of the
     * slide, so it must still hold the old slot when an animation begins.
     */
    private int selectedIndex = 0;

    private View anchorView;
    private ObjectAnimator progressAnimator;
    private AppCompatImageView pauseIcon;
    private AppCompatImageView soundIcon;
    private AppCompatImageView speedIcon;
    private AppCompatImageView loopIcon;
    private AppCompatImageView clockIcon;
    private TextView timeText;
    private AppCompatTextView repeatLabel;
    private AppCompatTextView shuffleLabel;
    private AppCompatTextView speedLabel;
    private AppCompatTextView loopLabel;
    private AppCompatTextView remainingLabel;
    private TextView modeLabel;
    private String modeText;

    private MediaDataItem mediaItem;
    private boolean useDrawableBackground = true;
    private boolean showNextButton = true;

    /**
     * Text color for labels whose option is on; inactiveColor is used when it is off.
     */
    private int activeColor = Color.parseColor(StringDecoder.decode("", ""));
    private int inactiveColor = Color.parseColor(StringDecoder.decode("", ""));

    /**
     * Cached width of one indicator slot; 0 means it has not been measured yet.
     */
    private int anchorWidth = 0;

    /**
     * Slides anchorView from the current slot to the slot of index, with slot n at n times the
     * view width. For a width of 120, going from slot 1 to slot 3 animates from 120 to 360 over
     * 180 ms.
     */
    private void animateIndicatorTo(int index) {
        if (anchorView == null) return;

        // A width of 0 before layout stays uncached, so a later call measures again.
        if (anchorWidth == 0) {
            anchorWidth = anchorView.getWidth();
        }

        int providedSlashFromPx = selectedIndex * anchorWidth;
        int finalX = index * anchorWidth;

        // Cancels a running slide so two animators do not drive the same property at once.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        progressAnimator = ObjectAnimator.ofFloat(anchorView, StringDecoder.decode("", ""), providedSlashFromPx, finalX);
        progressAnimator.setDuration(180);
        progressAnimator.start();
    }

    /**
     * Shows one icon and the active color when the controller is looping, and the other icon and
     * the inactive color when it is not.
     */
    private void updateLoopState() {
        if (playbackController == null) return;

        if (playbackController.isLooping()) {
            loopIcon.setImageResource(maxplayer.mediaplayer.videoplayer.R.drawable.a3h);
            loopLabel.setTextColor(activeColor);
        } else {
            loopIcon.setImageResource(maxplayer.mediaplayer.videoplayer.R.drawable.a3g);
            loopLabel.setTextColor(inactiveColor);
        }
    }
    /**
     * Follows the controller's mirrored flag, setting the on or off menu icon and the matching
     * label color on speedIcon and speedLabel.
     */
    private void updateShuffleState() {
        if (playbackController == null) return;

        if (playbackController.isMirrored()) {
            speedIcon.setImageResource(maxplayer.mediaplayer.videoplayer.R.drawable.player_menu_on);
            speedLabel.setTextColor(activeColor);
        } else {
            speedIcon.setImageResource(maxplayer.mediaplayer.videoplayer.R.drawable.player_menu_off);
            speedLabel.setTextColor(inactiveColor);
        }
    }

    private TextView brightnessLabel;
    private SeekBar brightnessSeekBar;
    private TextView progressLabel;
    private SeekBar progressSeekBar;
    private TextView nextButton;

    /**
     * Builds a fragment and sets its fields directly; nothing is put in an arguments bundle.
     */
    public static PlayerSettingsFragment newInstance(MediaDataItem item, boolean showNextButton, boolean useDrawableBackground) {
        PlayerSettingsFragment fragment = new PlayerSettingsFragment();
        fragment.mediaItem = item;
        fragment.useDrawableBackground = useDrawableBackground;
        fragment.showNextButton = showNextButton;
        return fragment;
    }

    /**
     * Animates before storing the new index, because animateIndicatorTo uses the stored index as
     * the start position.
     */
    private void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            animateIndicatorTo(index);
            selectedIndex = index;
        }
    }

    public void setMediaItem(MediaDataItem item) {
        this.mediaItem = item;
    }

    /**
     * Sets the volume bar's position. If its max is still 0, the controller's max volume is
     * applied first, but a max of 0 from the controller is ignored.
     */
    public void setProgress(int progress) {
        if (progressSeekBar != null) {
            // When the max stays 0, the bar cannot show any progress above zero.
            if (progressSeekBar.getMax() == 0 && playbackController != null) {
                int max = playbackController.getMaxVolume();
                if (max != 0) {
                    progressSeekBar.setMax(max);
                }
            }
            progressSeekBar.setProgress(progress);
        }
    }

    /**
     * Replaces the clock icon with the given text; either view may be null before onViewCreated.
     */
    public void showStatusText(String text) {
        if (timeText != null) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(text);
        }
        if (clockIcon != null) {
            clockIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy and is what lets onMenuTick receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(maxplayer.mediaplayer.videoplayer.R.layout.ea, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playbackController != null) {
            // Clears the controller's lyrics listener while the fragment is not in front.
            playbackController.clearLyricsListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ApplicationState.getInstance().isTv()) {
            // The same item is removed again below for files that are not local, so either
            // condition hides it.
            topButtons.removeItem(maxplayer.mediaplayer.videoplayer.R.id.t6);
        }
        if (playbackController != null) {
            if (!playbackController.isPlayableLocally()) {
                bottomButtons.removeItem(maxplayer.mediaplayer.videoplayer.R.id.fh);
            }
            if (!playbackController.isLocalFile()) {
                topButtons.removeItem(maxplayer.mediaplayer.videoplayer.R.id.t6);
            }
            if (playbackController.forceHidden) {
                topButtons.removeItem(maxplayer.mediaplayer.videoplayer.R.id.fe);
            }
            if (playbackController.isNightMode()) {
                pauseIcon.setImageResource(maxplayer.mediaplayer.videoplayer.R.drawable.a3a);
                repeatLabel.setTextColor(activeColor);
            } else {
                repeatLabel.setTextColor(inactiveColor);
            }
            // While the timer runs, the remaining time replaces the clock icon and the label takes
            // the active color.
            if (ApplicationState.getInstance().isTimerRunning()) {
                clockIcon.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                remainingLabel.setTextColor(activeColor);

                // smaller text once the minutes need three digits
                long timeLeft = ApplicationState.getInstance().getRemainingMillis();
                // 100 minutes is 6,000,000 ms. For example, 6,000,000 ms gives 10 sp text and
                // 5,999,999 ms gives 12 sp.
                if (timeLeft >= 100 * 60 * 1000L) {
                    timeText.setTextSize(10);
                } else {
                    timeText.setTextSize(12);
                }
                // Passes whole minutes and leftover seconds; 125,500 ms gives 2 and 5.
                timeText.setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), timeLeft / 60000, timeLeft / 1000 % 60));
            } else {
                clockIcon.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
                remainingLabel.setTextColor(inactiveColor);
            }

            // The max is set before the current volume is read and applied, so the position falls
            // inside the new range.
            int maxVolume = playbackController.getMaxVolume();
            progressSeekBar.setMax(maxVolume);
            playbackController.refreshVolume();
            int currVolume = playbackController.getCurrentVolume();
            progressSeekBar.setProgress(currVolume);
            progressLabel.setText(String.valueOf(currVolume));
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                        return;
                    progressLabel.setText(String.valueOf(progress));
                    // fromUser is not checked, so any progress change, including setProgress from
                    // code, is sent to the controller as the new volume.
                    playbackController.setVolume(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Logs one analytics event when a drag ends, not on every step.
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
            });

            if (playbackController.isMuted()) {
                soundIcon.setImageResource(maxplayer.mediaplayer.videoplayer.R.drawable.a38);
                shuffleLabel.setTextColor(activeColor);
            } else {
                shuffleLabel.setTextColor(inactiveColor);
            }

            // Refreshes the mirrored and looping displays from the controller each time the
            // fragment resumes.
            updateShuffleState();
            updateLoopState();

            // The repeat count picks both the indicator slot and the mode text. A count outside
            // 0..3 still moves the indicator but leaves modeText empty, so the label keeps its old
            // text.
            int repeatCount = playbackController.getRepeatCount();
            setSelectedIndex(repeatCount);
            modeText = "";
            switch (repeatCount) {
                case 0:
                    modeText = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.wo);
                    break;
                case 1:
                    modeText = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.wq);
                    break;
                case 2:
                    modeText = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.wp);
                    break;
                case 3:
                    modeText = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.wn);
                    break;
            }
            if (!TextUtils.isEmpty(modeText) && modeLabel != null) {
                modeLabel.setText(modeText);
            }
        }
        // Called last, after every removeItem call in this method.
        topButtons.layoutItems();
        bottomButtons.layoutItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topButtons = new ControlButtons(view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.tl), false, this);
        bottomButtons = new ControlButtons(view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.hr), true, this);
        repeatLabel = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fg);
        shuffleLabel = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fb);
        pauseIcon = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.ff);
        soundIcon = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fa);
        speedIcon = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fo);
        speedLabel = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fp);
        loopLabel = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fn);
        loopIcon = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fm);
        timeText = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a7v);
        remainingLabel = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fy);
        clockIcon = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fx);
        anchorView = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.sm);
        modeLabel = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a9h);

        // The item with id fr is dropped when AppConfig.extraOptionEnabled is off.
        if (!AppConfig.extraOptionEnabled) {
            topButtons.removeItem(maxplayer.mediaplayer.videoplayer.R.id.fr);
        }

        // All of these views share onClick, which tells them apart by view id.
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.t6).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.t4).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.tk).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.tf).setOnClickListener(this);

        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.f_).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fe).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fw).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.ta).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.th).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.td).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.fh).setOnClickListener(this);

        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a01).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a03).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a02).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.zy).setOnClickListener(this);

        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.t_).setOnClickListener(this);
        view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.tg).setOnClickListener(this);

        nextButton = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.tj);
        nextButton.setOnClickListener(this);

        // Hides the next button when the fragment was built with showNextButton false.
        if (!showNextButton) {
            nextButton.setVisibility(View.GONE);
        }

        brightnessSeekBar = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.f1);
        brightnessLabel = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.f3);
        progressSeekBar = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.aed);
        progressLabel = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.aef);

        brightnessSeekBar.setMax(100);
        if (getActivity() != null) {
            // The window uses a negative brightness when it is not overriding the system value.
            // Values outside (0, 1] fall back to 0.5, which shows as 50 on the 0..100 bar.
            float currentBrightness = getActivity().getWindow().getAttributes().screenBrightness;
            if (currentBrightness <= 0 || currentBrightness > 1) {
                currentBrightness = 0.5f;
            }
            int progress = (int) (currentBrightness * 100);
            brightnessSeekBar.setProgress(progress);
            brightnessLabel.setText(String.valueOf(progress));
            brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                        return;
                    brightnessLabel.setText(String.valueOf(progress));
                    WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                    // Maps 0..100 to 0.0..1.0 and clamps to [0.01, 1], so 0 becomes 0.01 and the
                    // screen is never set fully dark. The new value is applied to the window on
                    // each change.
                    layoutParams.screenBrightness = progress * 0.01f;
                    if (layoutParams.screenBrightness > 1) {
                        layoutParams.screenBrightness = 1;
                    } else if (layoutParams.screenBrightness < 0.01f) {
                        layoutParams.screenBrightness = 0.01f;
                    }
                    getActivity().getWindow().setAttributes(layoutParams);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
            });
        }

        // Posted so it runs after layout, when the anchor has a width. Because selectedIndex is
        // set before the call, start and end positions are equal, so the indicator jumps to the
        // saved slot without sliding. With a width of 120 and a saved slot of 2, both positions
        // are 240.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
                selectedIndex = sharedPreferences.getInt(StringDecoder.decode("", ""), 0);
                animateIndicatorTo(selectedIndex);
            }
        });

        View hl = view.findViewById(maxplayer.mediaplayer.videoplayer.R.id.hl);
        // Uses a drawable background by default, or a solid color when the fragment was built with
        // useDrawableBackground false.
        if (useDrawableBackground) {
            hl.setBackgroundResource(maxplayer.mediaplayer.videoplayer.R.drawable.hg);
        } else {
            hl.setBackgroundColor(Color.parseColor(StringDecoder.decode("", "")));
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks unless isAlive() reports the fragment as alive.
        if (!isAlive()) {
            return;
        }
        // Cleared so that only the four mode buttons below produce a label change and a toast.
        modeText = "";
        if (view.getId() == maxplayer.mediaplayer.videoplayer.R.id.a01) {
            setSelectedIndex(0);
            modeText = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.wo);
        } else if (view.getId() == maxplayer.mediaplayer.videoplayer.R.id.a03) {
            setSelectedIndex(1);
            modeText = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.wq);
        } else if (view.getId() == maxplayer.mediaplayer.videoplayer.R.id.a02) {
            setSelectedIndex(2);
            modeText = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.wp);
        } else if (view.getId() == maxplayer.mediaplayer.videoplayer.R.id.zy) {
            setSelectedIndex(3);
            modeText = getResources().getString(maxplayer.mediaplayer.videoplayer.R.string.wn);
        }
        if (!TextUtils.isEmpty(modeText)) {
            if (modeLabel != null) {
                modeLabel.setText(modeText);
            }
            Toast.makeText(getContext(),modeText,Toast.LENGTH_SHORT).show();

        }

        // Every click, mode button or not, is passed to the controller.
        if (playbackController != null) {
            playbackController.handleMenuClick(view);
        }
        // These refreshes run after the controller has handled the click, so they read its updated
        // looping or mirrored state.
        if (view.getId() == maxplayer.mediaplayer.videoplayer.R.id.td) {
            updateLoopState();
        } else if (view.getId() == maxplayer.mediaplayer.videoplayer.R.id.tf) {
            updateShuffleState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuTick(TimestampedFlag timestampedFlag) {
        if (timestampedFlag.enabled) {
            timeText.setVisibility(View.GONE);
            clockIcon.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            clockIcon.setVisibility(View.GONE);
            timeText.setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), timestampedFlag.timestamp / 60000, timestampedFlag.timestamp / 1000 % 60));
        }
    }
}
