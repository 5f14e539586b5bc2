/*
 * An exception that carries the throttle delay given at construction; the one-argument form
 * supplies a default message.
 */
package unnamed;

public class FetchThrottledException extends BaseDecodeException {
    private final long throttleDelay;

    public FetchThrottledException(long j) {
        this("Fetch was throttled.", j);
    }

    public FetchThrottledException(String str, long j) {
        super(str);
        this.throttleDelay = j;
    }
}
