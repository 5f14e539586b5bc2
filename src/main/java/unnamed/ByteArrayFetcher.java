/*
 * Serves an in-memory byte array as a DataFetcher of InputStream; cleanup and cancel do nothing,
 * and getId returns the id given at construction.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayFetcher implements DataFetcher<InputStream> {
    private final byte[] data;
    private final String dataId;

    public ByteArrayFetcher(byte[] data, String id) {
        this.data = data;
        this.dataId = id;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public InputStream loadData(LoadOptions opt) {
        // Each call returns a new stream reading from the start, and the array is wrapped rather
        // than copied.
        return new ByteArrayInputStream(this.data);
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getId() {
        return this.dataId;
    }
}
