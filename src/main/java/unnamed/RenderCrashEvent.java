package unnamed;

/** Posted on the EventBus when a page's render process crashed (the browser then reloads its tabs). */
public class RenderCrashEvent {
}
