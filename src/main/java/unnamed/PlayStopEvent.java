package unnamed;

/** EventBus event: casting was stopped; the cast controls close. */
public class PlayStopEvent {
}
