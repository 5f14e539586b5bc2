/*
 * A checked exception carrying a message and, through the second constructor, a cause.
 */
package unnamed;

final class InternalFailureException extends Exception {
    public InternalFailureException(String message) {
        super(message);
    }

    public InternalFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
