/*
 * Lets the user pick a playback speed from eight preset buttons or a seek bar with 1000 steps. The
 * speed goes to whichever of videoPlayer and shortsPlayer is set, and then to the optional
 * SpeedListener. The current speed is read from a player, falling back to PlaybackManager.
 * updateSpeedUi keeps the seek bar, the speed text and the checked presets in line with one value,
 * with SpeedConverter mapping between speed and progress. A long-press row, shown only when
 * newInstance gets true, starts the players' long-press speed mode and shows the passed speed as
 * its label.
 */
package org.videolan.vlc.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.utils.widget.SpeedTickSeekBar;

import unnamed.Analytics;
import unnamed.DisplayUtils;
import unnamed.PlaybackManager;
import unnamed.SpeedConverter;
import unnamed.StringLookup;
import unnamed.ApplicationState;
public class SpeedFragment extends BasePlayerFragment
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Filled in onViewCreated in layout order. After that, each view's tag holds its speed as a
     * Float.
     */
    private final CheckedTextView[] speedViews = new CheckedTextView[8];
    private SpeedListener speedListener;
    private TextView speedText;
    private SpeedTickSeekBar speedSeekBar;
    private ViewGroup longPressLayout;
    private TextView longPressText;
    /**
     * This and speed are set only by newInstance and are not kept in arguments, so an instance
     * made any other way uses false and 2.0.
     */
    private boolean longPressEnabled = false;
    private float speed = 2.0f;

    private void goBack() {
        if (isAlive()) {
            this.getActivity().onBackPressed();
        }
    }

    public static SpeedFragment newInstance(boolean longPressEnabled, float speed) {
        SpeedFragment speedFragment = new SpeedFragment();
        speedFragment.longPressEnabled = longPressEnabled;
        speedFragment.speed = speed;
        return speedFragment;
    }

    /**
     * Treats speeds within 0.0001 as equal, so 0.75 and a computed 0.75002 still match the same
     * preset.
     */
    public static boolean isSameSpeed(float first, float second) {
        return first == second || Math.abs(first - second) < 1.0E-4f;
    }

    /**
     * Precedence is videoPlayer, then shortsPlayer, then the global PlaybackManager value.
     */
    private float getSpeed() {
        if (this.videoPlayer != null) {
            return this.videoPlayer.playbackSpeed;
        }
        if (this.shortsPlayer != null) {
            return this.shortsPlayer.playbackSpeed;
        }
        return PlaybackManager.getInstance().getSpeed();
    }

    /**
     * If both players are set, both get the speed, and the listener is told afterwards.
     */
    private void applySpeed(float newSpeed) {
        if (this.isAlive()) {
            if (this.videoPlayer != null) {
                this.videoPlayer.setSpeed(newSpeed);
            }
            if (this.shortsPlayer != null) {
                this.shortsPlayer.setSpeed(newSpeed);
            }
            if (this.speedListener != null) {
                this.speedListener.onSpeedChanged(newSpeed);
            }
        }
    }

    private void updateSpeedUi(float speedValue) {
        // Progress is computed against getMax, which onViewCreated sets to 1000. A programmatic
        // setProgress arrives with fromUser false, so onProgressChanged returns early and no loop
        // occurs.
        int progress = SpeedConverter.toProgress(speedValue, this.speedSeekBar.getMax());
        if (this.speedSeekBar.getProgress() != progress) {
            this.speedSeekBar.setProgress(progress);
        }
        this.speedText.setText(String.format(Locale.ENGLISH, StringLookup.decode("", ""), Float.valueOf(speedValue)));
        CheckedTextView[] views = this.speedViews;
        int count = views.length;
        int index = 0;
        // Each preset whose tag matches the speed is checked and the rest are cleared, so a speed
        // between presets leaves none checked.
        while (index < count) {
            CheckedTextView checkedTextView = views[index];
            checkedTextView.setChecked(SpeedFragment.isSameSpeed(speedValue, ((Float) checkedTextView.getTag()).floatValue()));
            ++index;
        }
    }

    @Override
    public int getPlaybackMode() {
        return DisplayUtils.dpToPx(ApplicationState.getAppContext(), 360.0f);
    }

    public void setSpeedListener(SpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    @Override
    public void onClick(View view) {
        // The long-press row is the one clicked view without a Float tag, and every other click
        // comes from a preset.
        if (view.getId() == R.id.rl_long_press_speed) {
            Analytics.logEvent(StringLookup.decode("", ""));
            if (this.videoPlayer != null) {
                this.videoPlayer.startLongPressSpeed();
            }
            if (this.shortsPlayer != null) {
                this.shortsPlayer.startLongPressSpeed();
            }
        } else {
            float selectedSpeed = ((Float) view.getTag()).floatValue();
            // Tapping the preset that is already the current speed changes nothing.
            if (!SpeedFragment.isSameSpeed(selectedSpeed, this.getSpeed())) {
                this.updateSpeedUi(selectedSpeed);
                this.applySpeed(selectedSpeed);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_speed, viewGroup, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made in code are ignored here.
        if (!fromUser) {
            return;
        }
        float progressSpeed = SpeedConverter.toSpeed(progress, seekBar.getMax());
        // The UI is refreshed in both branches, but the players are touched only when the speed
        // differs.
        if (!SpeedFragment.isSameSpeed(progressSpeed, this.getSpeed())) {
            this.updateSpeedUi(progressSpeed);
            this.applySpeed(progressSpeed);
        } else {
            this.updateSpeedUi(progressSpeed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the controls show the real current speed.
        this.updateSpeedUi(this.getSpeed());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snap the thumb to the position of the resulting speed
        float snappedSpeed = SpeedConverter.toSpeed(seekBar.getProgress(), seekBar.getMax());
        // Converting the speed back gives its exact step. If that differs from where the thumb was
        // released, the thumb moves there.
        int progress = SpeedConverter.toProgress(snappedSpeed, seekBar.getMax());
        if (seekBar.getProgress() != progress) {
            seekBar.setProgress(progress);
        }
        this.updateSpeedUi(snappedSpeed);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.btn_back).setOnClickListener(view2 -> this.goBack());
        this.speedText = (TextView) view.findViewById(R.id.speed_text);
        this.speedSeekBar = (SpeedTickSeekBar) view.findViewById(R.id.speed_seekbar);
        this.longPressLayout = (ViewGroup) view.findViewById(R.id.rl_long_press_speed);
        this.longPressText = (TextView) view.findViewById(R.id.tv_long_press_speed);
        if (this.longPressEnabled) {
            this.longPressLayout.setVisibility(View.VISIBLE);
            this.longPressLayout.setOnClickListener((View.OnClickListener) this);
        } else {
            this.longPressLayout.setVisibility(View.GONE);
        }
        this.longPressText.setText(this.speed + StringLookup.decode("", ""));
        // Must come before any updateSpeedUi call, because progress values are computed against
        // this maximum.
        this.speedSeekBar.setMax(1000);
        this.speedSeekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) this);
        int[] speedViewIds = new int[]{R.id.speed_text_025, R.id.speed_text_050, R.id.speed_text_075, R.id.speed_text_100, R.id.speed_text_150, R.id.speed_text_200, R.id.speed_text_400, R.id.speed_text_800};
        int slot = 0;
        int idIndex = 0;
        // slot and idIndex advance together, so speedViews[i] holds the view for speedViewIds[i].
        while (idIndex < 8) {
            int nextSlot;
            CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(speedViewIds[idIndex]);
            // The layout tag holds the speed as text; replace it with the parsed value
            checkedTextView.setTag(Float.valueOf(Float.parseFloat((String) checkedTextView.getTag())));
            checkedTextView.setOnClickListener((View.OnClickListener) this);
            this.speedViews[slot] = checkedTextView;
            nextSlot = slot + 1;
            ++idIndex;
            slot = nextSlot;
        }
    }

    /**
     * Receives every speed applied through applySpeed.
     */
    public interface SpeedListener {
        void onSpeedChanged(float speed);
    }

}
