/*
 * Exception type for the DVB decoder, with three constructors that pass a message, a cause or both
 * on to bk1.
 */
package unnamed;

public final class DvbException extends bk1 {

    public DvbException(String message) {
        super(message);
    }

    public DvbException(String message, Throwable cause) {
        super(message, cause);
    }

    public DvbException(Throwable cause) {
        super(cause);
    }
}
