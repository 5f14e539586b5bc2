/*
 * Immutable record holding a count, a label and a timestamp in milliseconds, built only through
 * the static factory of. Getters expose the count and the timestamp.
 */
package unnamed;

public final class Sample {
    private final int count;
    private final String label;
    private final long timestampMillis;

    private Sample(int count, String label, long timestampMillis) {
        this.count = count;
        this.label = label;
        this.timestampMillis = timestampMillis;
    }

    public static Sample of(int count, String label, long timestampMillis) {
        return new Sample(count, label, timestampMillis);
    }

    public int getCount() {
        return this.count;
    }

    public long getTimestampMillis() {
        return this.timestampMillis;
    }
}
