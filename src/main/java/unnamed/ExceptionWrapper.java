/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package unnamed;

public final class ExceptionWrapper extends RuntimeException {
    public ExceptionWrapper(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }
}
