package unnamed;

/** What the video player page asks of the activity that hosts it. */
public interface PlayerHost {
    boolean canLeavePlayer();

    void setFullscreenState(boolean isFullscreen);
}
