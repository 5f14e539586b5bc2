/*
 * Wraps a response body so every chunk the caller reads is also written to a cache entry. read
 * forwards to the network source and copies the new bytes into the cache sink. End of stream
 * commits the entry by closing that sink, and a read failure aborts it. The shared done flag makes
 * either outcome happen at most once. close tries to drain what is left before giving up on the
 * entry.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class CacheWritingSource implements Source {

    /**
     * Set once the entry has been committed or aborted, so neither is done twice.
     */
    private boolean done;
    final BufferedSource source;
    final CacheRequest cacheRequest;
    final BufferedSink cacheSink;

    CacheWritingSource(BufferedSource source, CacheRequest cacheRequest, BufferedSink cacheSink) {
        this.source = source;
        this.cacheRequest = cacheRequest;
        this.cacheSink = cacheSink;
    }

    @Override
    public long read(BufferSource sink, long byteCount) {
        try {
            Intrinsics.checkNotNullParameter(sink, "sink");
            long bytesRead;

            try {
                // lets the compiler accept the IOException handler below
                if (false) {
                    throw (IOException) null;
                }
                bytesRead = source.read(sink, byteCount);
            }
            catch (IOException e) {
                // A failed network read leaves the entry incomplete, so it is aborted before the
                // exception goes on to the caller.
                if (!done) {
                    done = true;
                    cacheRequest.abort();
                }
                throw e;
            }

            // End of stream: closing the cache sink completes the entry.
            if (bytesRead == -1L) {
                if (!done) {
                    done = true;
                    cacheSink.close();
                }
                return -1;
            }

            // The new bytes are the last bytesRead bytes of sink. For example, if sink holds 100
            // bytes after a 30-byte read, bytes 70 to 99 are copied.
            sink.copyTo(cacheSink.buffer(), sink.size() - bytesRead, bytesRead);
            cacheSink.emitBuffered();
            return bytesRead;
        }
        catch (Throwable thrown) {
            // Lets the IOException from read pass through a method that declares no checked
            // exceptions.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void close() throws IOException {
        // Closed before the end of the stream: the rest is discarded within a 100 ms limit, and
        // the entry is aborted if discard returns false.
        if (!done && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
            done = true;
            cacheRequest.abort();
        }
        source.close();
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
