/*
 * Gathers the IOExceptions from repeated connection attempts. The first becomes the cause and
 * keeps each later one attached through ThrowableHelper.addSuppressed, while lastConnectException
 * tracks the most recent attempt.
 */
package unnamed;

import java.io.IOException;

public final class RouteException extends RuntimeException {
    private final IOException firstConnectException;
    private IOException lastConnectException;
    
    public RouteException(IOException firstConnectException) {
        super(firstConnectException);
        this.firstConnectException = firstConnectException;
        // With a single failure, first and last are the same exception.
        this.lastConnectException = firstConnectException;
    }
    
    public final void addConnectException(IOException e) {
        ThrowableHelper.addSuppressed(this.firstConnectException, e);
        this.lastConnectException = e;
    }
    
    public final IOException getFirstConnectException() {
        return this.firstConnectException;
    }
    
    public final IOException getLastConnectException() {
        return this.lastConnectException;
    }
}
