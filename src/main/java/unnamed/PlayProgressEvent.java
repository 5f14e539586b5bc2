package unnamed;

/**
 * EventBus event: play positions changed, the downloads list redraws its rows. Nothing in the tree posts it.
 */
public class PlayProgressEvent {
}
