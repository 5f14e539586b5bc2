package unnamed;

/**
 * Hears the life of an ad view or loaded ad: shown (started), hidden (stopped), taken by a screen
 * (retained) and given back (released). Each event is optional.
 */
public interface EventListener<T> {
    default void onStarted(T data) {
    }

    default void onStopped(T data) {
    }

    default void onRetained(T data) {
    }

    default void onReleased(T data) {
    }
}
