/*
 * An exception type that only forwards message and cause constructors to BaseException.
 */
package unnamed;

public class ProcessingException extends BaseException {

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
