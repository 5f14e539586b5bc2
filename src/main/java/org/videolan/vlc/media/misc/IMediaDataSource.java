/*
 * Declares positional reads, a size query and close, each possibly throwing IOException.
 */
package org.videolan.vlc.media.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;
    long getSize() throws IOException;
    void close() throws IOException;
}
