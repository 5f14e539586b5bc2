package unnamed;

/**
 * How the browser opens an address from a menu: in a new tab shown at once, or in a new tab left
 * behind the current one.
 */
public class TabOpener {
    public enum Mode {
        FOREGROUND,
        BACKGROUND
    }
}
