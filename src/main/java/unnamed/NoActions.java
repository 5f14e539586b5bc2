package unnamed;

/**
 * Holds an EMPTY listener constant whose value is null.
 */
public final class NoActions {
    public static final AdRequestConfigurer.Listener EMPTY = null;
}
