/*
 * Mutable holder pairing a boolean flag with a long timestamp, unvalidated.
 */
package unnamed;

public class TimestampedFlag2 {
    public long timestamp;
    public boolean enabled;

    public TimestampedFlag2(long timestamp, boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}
