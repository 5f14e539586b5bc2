package unnamed;

/** Posted on the EventBus when a theme (the custom photo theme or one of the list) became the app's background. */
public class ThemeAppliedEvent {
}
