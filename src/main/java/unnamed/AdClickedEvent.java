package unnamed;

/**
 * Posted on the EventBus when the user clicks the full-size banner ad.
 */
public class AdClickedEvent {
}
