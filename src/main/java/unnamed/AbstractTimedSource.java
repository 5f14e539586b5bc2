/*
 * Abstract timed source whose subclasses supply getSample. The deprecated constructor forwards a
 * timestamp adjustment string to TimedSourceBase, and the deprecated recordStats always throws
 * IllegalStateException.
 */
package unnamed;

public abstract class AbstractTimedSource extends TimedSourceBase {
    protected AbstractTimedSource() {
    }

    @Deprecated
    protected AbstractTimedSource(String timestampAdjustment) {
        super(timestampAdjustment);
    }

    @Deprecated
    public void recordStats(long sampleTimestamp, int sampleFlags, int dataSize, int[] prevAdGroupCuedAt) {
        throw new IllegalStateException("Not implemented");
    }

    public abstract TimedSample getSample(long timeUs, boolean conservativeSeek);
}
