/*
 * A stateless DataLoadProvider whose encoders and decoders are all null, so one shared instance
 * serves every type pairing.
 */
package unnamed;

import java.io.File;

public class EmptyLoadProvider<T, Z> implements DataLoadProvider<T, Z> {

    private static final DataLoadProvider<?, ?> EMPTY = new EmptyLoadProvider<>();

    /**
     * The unchecked cast cannot fail at runtime, because generic types are erased and every getter
     * returns null.
     */
    public static <T, Z> DataLoadProvider<T, Z> empty() {
        return (DataLoadProvider<T, Z>) EMPTY;
    }

    @Override
    public Encoder<T> getSourceEncoder() {
        return null;
    }

    @Override
    public ResourceEncoder<Z> getResourceEncoder() {
        return null;
    }

    @Override
    public ResourceDecoder<T, Z> getSourceDecoder() {
        return null;
    }

    @Override
    public ResourceDecoder<File, Z> getCacheDecoder() {
        return null;
    }
}
