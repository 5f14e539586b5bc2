/*
 * Exception wrapping a Status, with the status code also exposed directly.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    @Deprecated
    protected final Status status;

    public StatusException(Status status) {
        // The message is the code, a colon and the status message, or just "7: " for code 7 with a
        // null message; a null status fails here.
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
