/*
 * Adapts a StreamData decoder to raw InputStreams by wrapping each stream with a null second
 * argument and delegating decode; getId returns the delegate's id, so both report the same
 * identifier.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class StreamResourceLoader implements ResourceDecoder<InputStream, ResourceWrapper> {
  private final ResourceDecoder<StreamData, ResourceWrapper> delegate;

  public StreamResourceLoader(ResourceDecoder<StreamData, ResourceWrapper> delegate) {
    this.delegate = delegate;
  }

  @Override
  public Resource<ResourceWrapper> decode(InputStream source, int width, int height) throws IOException {
    return delegate.decode(new StreamData(source, null), width, height);
  }

  @Override
  public String getId() {
    return delegate.getId();
  }
}
