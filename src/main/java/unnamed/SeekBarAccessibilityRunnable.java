/*
 * Runnable that, each time it runs, makes the given cast seek bar send a TYPE_VIEW_SELECTED
 * accessibility event.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

public final class SeekBarAccessibilityRunnable implements Runnable {
    public final CastSeekBar seekBar;

    public SeekBarAccessibilityRunnable(CastSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final void run() {
        seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
