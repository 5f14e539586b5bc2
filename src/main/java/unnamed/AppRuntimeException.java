/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package unnamed;

public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
