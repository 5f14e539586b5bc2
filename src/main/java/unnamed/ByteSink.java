/*
 * Declares a byte sink that is also a NIO WritableByteChannel and exposes its backing Buffer. Each
 * write method, and emit, returns the sink so that calls can be chained.
 */
package unnamed;

import java.nio.channels.WritableByteChannel;

public interface ByteSink extends Sink, WritableByteChannel {
  Buffer getBuffer();

  ByteSink emit();

  ByteSink write(ByteString byteString);

  ByteSink write(byte[] source);

  ByteSink write(byte[] source, int offset, int byteCount);

  ByteSink writeUtf8(String string);

  ByteSink writeUtf8(String string, int beginIndex, int endIndex);

  ByteSink writeByte(int b);

  ByteSink writeShort(int s);

  ByteSink writeInt(int i);

  ByteSink writeLong(long v);

  ByteSink writeHex(long v);

  @Override void flush();
}
