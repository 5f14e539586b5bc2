package unnamed;

/** EventBus event: an open shorts player closes itself. */
public class FinishPlayerEvent {
}
