package unnamed;

/**
 * Posted on the EventBus when the status folder picker could not be opened and the status saver
 * closed.
 */
public class GuideFailedEvent {
}
