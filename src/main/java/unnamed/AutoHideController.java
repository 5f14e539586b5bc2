/*
 * Drives the visibility of three control bars through one main-thread handler and a single hide
 * task. show makes the bars visible and queues the hide for three seconds later, hide cancels the
 * task, and setHeld stops the countdown while it is true. setup must run first, because until it
 * has looked up the bars there is nothing to show or hide.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

/** Shows the player's controls on a tap and hides them again after a few idle seconds. */
public class AutoHideController {
    private static final long HIDE_DELAY = 3000L;
    private final VideoPlayerActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View topBar;
    private View bottomBar;
    private View toolBar;
    private boolean shown;
    private boolean held;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public AutoHideController(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    public void setup() {
        topBar = activity.findViewById(R.id.player_top_bar);
        bottomBar = activity.findViewById(R.id.player_bottom_bar);
        toolBar = activity.findViewById(R.id.player_tools);
        // Taps on the d1 view flip the controls; if the layout has no such view, only calls from
        // code can show them.
        View surfaceArea = activity.findViewById(R.id.d1);
        if (surfaceArea != null) {
            surfaceArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    /** Shows the controls and starts the countdown that hides them. */
    public void start() {
        show();
    }

    public void show() {
        shown = true;
        setVisible(View.VISIBLE);
        // Removing the task first keeps a single pending hide, so each show restarts the full
        // three seconds.
        handler.removeCallbacks(hideTask);
        if (!held) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        shown = false;
        setVisible(View.GONE);
    }

    public void toggle() {
        if (shown) {
            hide();
        } else {
            show();
        }
    }

    /** While held (paused, a panel open) the controls stay on screen. */
    public void setHeld(boolean held) {
        this.held = held;
        if (held) {
            handler.removeCallbacks(hideTask);
        } else if (shown) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Cancels a pending hide so it cannot run after the screen is gone; the bars keep their
     * current visibility.
     */
    public void release() {
        handler.removeCallbacks(hideTask);
    }

    private void setVisible(int visibility) {
        if (topBar != null) {
            topBar.setVisibility(visibility);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(visibility);
        }
        if (toolBar != null) {
            toolBar.setVisibility(visibility);
        }
    }
}
