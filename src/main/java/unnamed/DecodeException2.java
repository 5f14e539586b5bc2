/*
 * Defines a decode exception that only forwards its message, reason and cause arguments to
 * BaseDecodeException, adding no state or behaviour.
 */
package unnamed;

public class DecodeException2 extends BaseDecodeException {
    public DecodeException2(String reason) {
        super(reason);
    }

    public DecodeException2(String str, Reason reason) {
        super(str, reason);
    }

    public DecodeException2(String reason, Throwable cause) {
        super(reason, cause);
    }

    public DecodeException2(String message, Throwable cause, Reason reason) {
        super(message, cause, reason);
    }
}
