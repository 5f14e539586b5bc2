package unnamed;

import java.io.IOException;

/**
 * Decodes a source (a stream, a file, a frame source) into a resource of the given size; getId names the
 * decoder for the cache key.
 */
public interface ResourceDecoder<T, Z> {
    Resource<Z> decode(T source, int width, int height) throws IOException;

    String getId();
}
