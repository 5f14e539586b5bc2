/*
 * A snapshot of a throwable's class name, localized message and filtered stack trace. It is built
 * recursively, so the cause chain becomes a linked list of ThrowableInfo ending in null.
 */
package unnamed;

public class ThrowableInfo {
    public final ThrowableInfo cause;
    public final String className;
    public final String message;
    public final StackTraceElement[] stackTrace;

    public ThrowableInfo(Throwable th, StackTraceFilter stackTraceFilter) {
        this.message = th.getLocalizedMessage();
        this.className = th.getClass().getName();
        this.stackTrace = stackTraceFilter.filter(th.getStackTrace());
        Throwable cause = th.getCause();
        this.cause = cause != null ? new ThrowableInfo(cause, stackTraceFilter) : null;
    }
}
