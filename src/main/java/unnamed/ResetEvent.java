package unnamed;

/**
 * EventBus event the downloads list subscribes to (downloads were reset). Nothing in the tree posts it.
 */
public class ResetEvent {
}
