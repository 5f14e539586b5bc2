/*
 * Mutable pair of a boolean flag and a long timestamp, both set by the constructor.
 */
package unnamed;

public class TimestampedFlag {
    public boolean enabled;
    public long timestamp;

    public TimestampedFlag(long timestamp, boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }
}
