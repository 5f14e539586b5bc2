package unnamed;

/** EventBus event: the background player came back or closed, so screens showing play state refresh it. */
public class RefreshEvent {
}
