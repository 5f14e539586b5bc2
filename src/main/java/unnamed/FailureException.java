/*
 * Throwable exposing a code, a payload and a message, with getMessage returning its own message
 * field rather than Throwable's.
 */
package unnamed;

public final class FailureException extends Throwable {
    private String code;
    private Object payload;
    private String message;

    public final String getCode() {
        return this.code;
    }

    public final Object getPayload() {
        return this.payload;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
