/*
 * Contract for loading media: a Factory makes each loader bound to a LoadCallback, and load takes
 * the input, URI, request headers, start position and length, failing with any of several read,
 * parse, source, output or decoder exceptions. read, cancel and release follow, with bytes loaded
 * and progress reported as bytes read and remaining.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;
import java.util.Map;

/**
 * Media loader.
 */
public interface MediaLoader {

  /**
   * Factory for {@link MediaLoader} instances.
   */
  interface Factory {

    /**
     * Creates a new {@link MediaLoader}.
     */
    MediaLoader create(LoadCallback callback);
  }

  /**
   * Loads media.
   */
  void load(MediaInput dataSpec, Uri path, Map<String, List<String>> headers, long position, long length, Query query) throws InterruptedIOException, StreamReader.ReadException, ExtractorSelector.SelectionException, ContainerParser.ContainerException, MediaParseException, DataSourceHelper.SourceException, TrackOutputHelper.OutputException, DecoderFactory.DecoderException;

  int read(PositionHolder positionHolder) throws IOException;

  void cancel();

  /**
   * Release Media Loader.
   */
  void release();

  long getBytesLoaded();

  void onProgress(long bytesRead, long remainingBytes);
}
