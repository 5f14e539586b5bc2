/*
 * Wraps a non-null list of log requests as a LogRequestBatch value; the list is stored as given,
 * not copied, and equality, hashing and toString depend only on it.
 */
package unnamed;

import java.util.List;

final class BatchedLogRequest extends LogRequestBatch {
    private final List<LogRequest> logRequests;

    BatchedLogRequest(List<LogRequest> logRequests) {
        if (logRequests == null) {
            throw new NullPointerException("Null logRequests");
        } else {
            this.logRequests = logRequests;
        }
    }

    @Override
    public List<LogRequest> getLogRequests() {
        return this.logRequests;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof LogRequestBatch) {
            LogRequestBatch that = (LogRequestBatch)o;
            // Equality holds against any LogRequestBatch, not only this class, and compares
            // nothing but the two lists.
            return this.logRequests.equals(that.getLogRequests());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // The hash is 1000003 XOR the list's hash, so it depends only on the list, as equals does.
        h$ *= 1000003;
        h$ ^= this.logRequests.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
    }
}
