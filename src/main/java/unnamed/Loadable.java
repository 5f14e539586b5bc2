package unnamed;

/**
 * Something DelayedLoader loads on demand and destroys when it stays unused.
 */
public interface Loadable {
    void load();

    boolean isReady();

    boolean isExpired();

    void destroy();
}
