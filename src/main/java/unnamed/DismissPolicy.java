package unnamed;

/**
 * Says whether a guide screen may be dismissed, and whether a touch dismisses it.
 */
public interface DismissPolicy {
    boolean isDismissible();

    boolean isTouchDismissible();
}
