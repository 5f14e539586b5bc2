/*
 * Drives an overlay for looping part of a video between two marks. The user sets start and end
 * marks from the current playback position and then confirms them as the active loop.
 * startPosition and endPosition are the marks under edit, and pendingStart and pendingEnd are the
 * active loop that isInRange, loopIfPastEnd, getStart and getEnd read. show inflates the overlay
 * on its first call and moves any active loop back into the edit marks. It also keeps a copy in
 * savedStart and savedEnd so the close button can restore that loop. Changes reach the
 * RangeListener through onRangeChanged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

public class VideoClipController implements View.OnClickListener {

    private AppCompatTextView startLabel;
    private AppCompatTextView endLabel;
    /**
     * -1 means unset in all six position fields; a mark counts as a range only when start is below
     * end.
     */
    private int startPosition = -1;
    private TextView startTimeView;
    private int endPosition = -1;
    private TextView endTimeView;
    private Activity activity;
    private int durationMs;

    private AppCompatImageView rangeIcon;
    private MediaController.MediaPlayerControl player;
    private boolean active;
    private RangeListener listener;
    /**
     * The active loop; it applies only when both ends are set and start < end, which is the
     * hasPendingRange test.
     */
    private int pendingStart = -1;
    private int pendingEnd = -1;


    /**
     * Snapshot taken by show and used by the i2 button when no new loop has been confirmed.
     */
    private int savedStart = -1;
    private int savedEnd = -1;
    private boolean hasSavedRange;
    private View overlayView = null;

    /**
     * No views are looked up here; all view fields stay null until show runs, which is why the
     * update methods check each one for null.
     */
    public VideoClipController(VideoPlayerActivity activity, MediaController.MediaPlayerControl player, int durationMs) {

        this.activity = activity;
        this.player = player;
        this.durationMs = durationMs;
        active = false;
    }

    /**
     * Only order is checked, so an unset start of -1 with end 5000 counts as valid. Two unset
     * marks of -1 give false and the decoded color tint.
     */
    private boolean updateIconTint() {
        boolean hasValidRange = startPosition < endPosition;

        if (hasValidRange) {
            if (rangeIcon != null) {
                rangeIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
            return true;
        } else {
            if (rangeIcon != null) {
                rangeIcon.setColorFilter(Color.parseColor(StringDecoder.decode("", "")), PorterDuff.Mode.SRC_IN);
            }
            return false;
        }
    }

    @SuppressLint("")
    private void updateLabels() {
        // Negative marks show as empty text, and that empty text is what picks the placeholder
        // branches below.
        String startStr = startPosition >= 0 ? AppUtils2.formatDuration(startPosition) : "";
        String endStr = endPosition >= 0 ? AppUtils2.formatDuration(endPosition) : "";

        if (startTimeView != null) {
            startTimeView.setText(startStr);
        }
        if (endTimeView != null) {
            endTimeView.setText(endStr);
        }

        // An unset start shows its placeholder label in place of the time. A set start hides it,
        // and when the end label is not visible either, both labels collapse to GONE.
        if (TextUtils.isEmpty(startStr)) {
            if (startLabel != null) {
                startLabel.setVisibility(View.VISIBLE);
                if (endLabel != null && endLabel.getVisibility() != View.VISIBLE) {
                    endLabel.setVisibility(View.INVISIBLE);
                }
            }
            if (startTimeView != null) {
                startTimeView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (startLabel != null) {
                startLabel.setVisibility(View.INVISIBLE);
                if (endLabel != null && endLabel.getVisibility() != View.VISIBLE) {
                    endLabel.setVisibility(View.GONE);
                    startLabel.setVisibility(View.GONE);
                }
            }
            if (startTimeView != null) {
                startTimeView.setVisibility(View.VISIBLE);
            }
        }

        if (TextUtils.isEmpty(endStr)) {
            if (endLabel != null) {
                endLabel.setVisibility(View.VISIBLE);
                if (startLabel != null && startLabel.getVisibility() != View.VISIBLE) {
                    startLabel.setVisibility(View.INVISIBLE);
                }
            }
            if (endTimeView != null) {
                endTimeView.setVisibility(View.INVISIBLE);
            }
            // An unset end leaves the end labels and end time view as set above, so nothing below
            // runs.
            return;
        }

        if (endLabel != null) {
            endLabel.setVisibility(View.INVISIBLE);
            if (startLabel != null && startLabel.getVisibility() != View.VISIBLE) {
                startLabel.setVisibility(View.GONE);
                endLabel.setVisibility(View.GONE);
            }
        }
        if (endTimeView != null) {
            endTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tests only the end bound. Example: with loop 2000–8000, position 8000 seeks to 2000 and
     * returns true, while 7999 returns false.
     */
    public boolean loopIfPastEnd(int currentPositionMs) {
        if (currentPositionMs >= pendingEnd) {
            player.seekTo(pendingStart);
            return true;
        }
        return false;
    }

    public void hideOverlay() {
        if (overlayView != null && overlayView.getVisibility() != View.GONE) {
            overlayView.setVisibility(View.GONE);
        }
        active = false;
    }

    /**
     * Gives the active loop end while a loop is on, otherwise the edited mark; getStart does the
     * same for the start.
     */
    public int getEnd() {
        if(!hasPendingRange()){
            return endPosition;
        }
        return pendingEnd;
    }

    public int getStart() {
        if(!hasPendingRange()){
            return startPosition;
        }
        return pendingStart;
    }

    /**
     * With no active loop every position counts as in range. Otherwise the interval is half-open:
     * for 2000–8000, 2000 is in and 8000 is out.
     */
    public boolean isInRange(int positionMs) {
        return !hasPendingRange() || (positionMs >= pendingStart && positionMs < pendingEnd);
    }

    public boolean hasPendingRange() {
        return pendingStart != -1 && pendingEnd != -1 && pendingStart < pendingEnd;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The saved snapshot is kept. The listener gets -1 because pendingStart was just reset, and
     * false because no loop is on.
     */
    public void clearRange() {
        endPosition = -1;
        startPosition = -1;
        pendingEnd = -1;
        pendingStart = -1 ;
        updateLabels();
        updateIconTint();
        if (listener != null) {
            listener.onRangeChanged(pendingStart, false);
        }
    }

    /**
     * Sets both the marks and the active loop without checking order or notifying the listener.
     */
    public void setRange(int startMs, int endMs) {
        Logger.log(StringDecoder.decode("", ""), StringDecoder.decode("", "") + startMs + StringDecoder.decode("", "") + endMs);
        startPosition = startMs;
        endPosition = endMs;
        pendingEnd = endMs;
        pendingStart = startMs;
        updateLabels();
        updateIconTint();
    }

    public void setRangeListener(RangeListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The ViewStub is inflated only once, because overlayView is non-null from then on.
        if (overlayView == null) {
            overlayView = ((ViewStub) activity.findViewById(R.id.qn)).inflate().findViewById(R.id.p);
            startTimeView = overlayView.findViewById(R.id.a8t);
            endTimeView = overlayView.findViewById(R.id.a95);
            startLabel = overlayView.findViewById(R.id.a8s);
            endLabel = overlayView.findViewById(R.id.a94);
            overlayView.findViewById(R.id.aag).setOnClickListener(this);
            overlayView.findViewById(R.id.i2).setOnClickListener(this);
            rangeIcon = overlayView.findViewById(R.id.wu);
            rangeIcon.setOnClickListener(this);
            overlayView.findViewById(R.id.n).setOnClickListener(this);
            overlayView.findViewById(R.id.o).setOnClickListener(this);
        }

        // While the overlay is open no loop is active, since pending is cleared below, so
        // isInRange accepts every position during editing.
        if (pendingStart != -1 && pendingEnd != -1 && pendingStart < pendingEnd) {
            hasSavedRange = true;
            savedStart = pendingStart;
            savedEnd = pendingEnd;
            startPosition = pendingStart;
            endPosition = pendingEnd;
        } else {
            hasSavedRange = false;
            savedStart = -1;
            savedEnd = -1;
            startPosition = -1;
            endPosition = -1;
        }

        pendingEnd = -1;
        pendingStart = -1;
        if (overlayView.getVisibility() != View.VISIBLE) {
            overlayView.setVisibility(View.VISIBLE);
        }
        active = true;
        updateLabels();
        updateIconTint();
        // The listener hears about the restored marks only when both are set.
        if (startPosition != -1 && endPosition != -1 && listener != null) {
            listener.onRangeChanged(startPosition, true);
        }
    }

    /**
     * Unlike clearRange it also drops the saved snapshot and the listener, and it leaves the
     * labels untouched.
     */
    public void dispose() {
        hideOverlay();
        endPosition = -1;
        savedStart = -1;
        savedEnd = -1;
        startPosition = -1;
        pendingEnd = -1;
        pendingStart = -1;
        updateIconTint();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the activity is finishing, so no seek or listener call reaches a
        // closing screen.
        if (activity.isFinishing()) {
            return;
        }
        // Close button. With no active loop it reinstates the saved loop and seeks to its start,
        // or clears every position and reports -1 and false. Either way the overlay hides at the
        // end.
        if (v.getId() == R.id.i2) {
            if (!hasPendingRange()) {
                if (hasSavedRange && savedStart != -1 && savedEnd != -1 && savedStart < savedEnd) {
                    pendingStart = savedStart;
                    pendingEnd = savedEnd;
                    if (listener != null) {
                        listener.onRangeChanged(pendingStart, true);
                    }
                    player.seekTo(pendingStart);
                    savedStart = -1;
                    savedEnd = -1;
                } else {
                    savedEnd = -1;
                    savedStart = -1;
                    pendingEnd = -1;
                    pendingStart = -1;
                    endPosition = -1;
                    startPosition = -1;
                    if (listener != null) {
                        listener.onRangeChanged(-1, false);
                    }
                }
            }
        } else if (v.getId() == R.id.n) {
            // Start mark: any active loop is dropped first, even when the new mark is rejected.
            // Example: with end 5000, current 6000 shows the toast and start stays unchanged. The
            // overlay stays open on both paths.
            pendingEnd = -1;
            pendingStart = -1;
            int currentPosition = player.getCurrentPosition();
            if (endPosition == -1 || endPosition >= currentPosition) {
                startPosition = currentPosition;
                updateLabels();
                if (listener != null) {
                    listener.onRangeChanged(startPosition, false);
                }
                return;
            } else {
                ToastUtils.showToastRes(R.string.f);
                return;
            }
        } else if (v.getId() == R.id.o) {
            // An unset start of -1 passes this test for any position above -1, so an end can be
            // set before a start.
            pendingEnd = -1;
            pendingStart = -1;
            int currentPosition = player.getCurrentPosition();
            if (startPosition < currentPosition) {
                endPosition = currentPosition;
                updateLabels();
                updateIconTint();
                if (listener != null) {
                    listener.onRangeChanged(startPosition, false);
                }
                return;
            } else {
                ToastUtils.showToastRes(R.string.f);
                return;
            }
        } else if (v.getId() == R.id.aag) {
            // Clears the range but returns early, so the overlay stays open.
            clearRange();
            return;
        } else if (v.getId() == R.id.wu) {

            // Confirming needs a set start below the end; otherwise the click does nothing and the
            // overlay stays open.
            if (startPosition < 0 || startPosition >= endPosition) {
                return;
            }
            pendingStart = startPosition;
            pendingEnd = endPosition;


            if (listener != null) {
                listener.onRangeChanged(pendingStart, true);
            }
            player.seekTo(pendingStart);
        } else {
            return;
        }

        // Only the close and confirm paths reach here; the other buttons return earlier.
        hideOverlay();
    }

    /**
     * startMs is the loop or mark start, or -1 when cleared; rangeEnabled tells whether a loop is
     * now active.
     */
    public interface RangeListener {
        void onRangeChanged(long startMs, boolean rangeEnabled);
    }
}
