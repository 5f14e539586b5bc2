package unnamed;

/** EventBus event: the play mode (order, shuffle, repeat) of the queue changed. */
public class PlaybackBusEvent {
}
