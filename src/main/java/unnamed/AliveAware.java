package unnamed;

/**
 * Something (a fragment or screen) that can tell whether it is still attached and usable.
 */
public interface AliveAware {
    boolean isAlive();
}
