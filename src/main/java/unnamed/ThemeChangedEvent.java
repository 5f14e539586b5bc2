package unnamed;

/** Posted on the EventBus when the user saved a custom theme, or when the theme in use changed (ThemeManager). */
public class ThemeChangedEvent {
}
