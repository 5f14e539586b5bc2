package unnamed;

/**
 * Callback receiving one result as an integer code and two strings.
 */
public interface ResultCallback3 {
    void onResult(int code, String message, String extra);
}
