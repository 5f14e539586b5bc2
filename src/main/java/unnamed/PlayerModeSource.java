package unnamed;

/** A screen that can show a player over its content and tells whether it does. */
public interface PlayerModeSource {
    boolean isInPlayerMode();

    boolean isPlayerModeActive();
}
