package unnamed;

/**
 * Posted on the event bus around the language screen's ad step: handled when a screen already
 * acted on it, blocked/closed for the ad's state, shouldFinish when the language screen may close.
 */
public class LanguageAdEvent {
    public boolean handled;
    public boolean blocked;
    public boolean closed;
    public boolean shouldFinish;
}
