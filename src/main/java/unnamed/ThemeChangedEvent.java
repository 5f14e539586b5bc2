package unnamed;

/** Posted on the EventBus when the user saved a custom theme. */
public class ThemeChangedEvent {
}
