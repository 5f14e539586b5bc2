/*
 * Controls bar for the shorts player. init() must run once the activity's layout is in place,
 * since it looks up the views and wires the listeners. Until then, enable, dismiss and update do
 * nothing because their views are still null. The controller pushes state in through update(). The
 * tracking flag stops those pushes from moving the seek bar while the user drags it, and the seek
 * happens only when the finger lifts.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.ShortsVideoPlayerActivity;

/**
 * The shorts player's controls bar: play/pause, the seek bar and the "more" menu (play list, speed,
 * sleep timer). The {@link ShortsPlayerController} reports the play state and position to it.
 */
public class PlaybackHelper implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final ShortsVideoPlayerActivity activity;
    private View controls;
    private ImageView playButton;
    private SeekBar seekBar;
    /**
     * True from the start of a seek bar drag until it ends.
     */
    private boolean tracking;

    public PlaybackHelper(ShortsVideoPlayerActivity activity) {
        this.activity = activity;
    }

    public void init() {
        controls = activity.findViewById(R.id.shorts_controls);
        playButton = activity.findViewById(R.id.shorts_play);
        seekBar = activity.findViewById(R.id.shorts_seekbar);
        playButton.setOnClickListener(this);
        activity.findViewById(R.id.shorts_more).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /** Shows the controls bar. */
    public void enable() {
        if (controls != null) {
            controls.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the controls bar (a panel or picture-in-picture takes the screen). */
    public void dismiss() {
        if (controls != null) {
            controls.setVisibility(View.GONE);
        }
    }

    public void update(boolean playing, int position, int duration) {
        // Calls made before init() are ignored.
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(playing ? R.drawable.player_ic_pause : R.drawable.player_ic_play);
        if (!tracking) {
            // A negative duration, which is not yet known, is clamped to a range of 0.
            seekBar.setMax(Math.max(duration, 0));
            seekBar.setProgress(position);
        }
    }

    @Override
    public void onClick(View v) {
        ShortsPlayerController controller = ShortsPlayerController.with(activity);
        if (v.getId() == R.id.shorts_play) {
            // Play/pause toggles on the controller's current state, not on the icon shown.
            if (controller.isPlaying()) {
                controller.pause();
            } else {
                controller.resume();
            }
        } else if (v.getId() == R.id.shorts_more) {
            activity.showMoreMenu();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Seeks to the thumb's value, which uses the same units as the position passed to
        // update().
        ShortsPlayerController.with(activity).seekTo(seekBar.getProgress());
    }
}
