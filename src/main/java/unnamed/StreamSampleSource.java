/*
 * Consumes and discards sample data for a track. Format and metadata calls are ignored, and each
 * data read goes into one fixed scratch buffer that is overwritten every time.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class StreamSampleSource implements TrackOutput {
  private final byte[] scratch;

  public StreamSampleSource() {
    scratch = new byte[4096];
  }

  @Override
  public void format(Format format) {
    // Do nothing.
  }

  @Override
  public void sampleData(ParsableByteArray buffer, int length) {
    TrackOutputDefaults.sampleData(this, buffer, length);
  }

  @Override
  public void sampleMetadata(
      long timeUs,
      int flags,
      int size,
      int offset,
      TrackOutput.CryptoData cryptoData) {
    // Do nothing.
  }

  @Override
  public void sampleData(ParsableByteArray input, int amount, int offset) {
    input.P(amount);
  }

  @Override
  public int sampleData(
          DataReader input,
          int amount,
          boolean output)
          throws IOException {
    return TrackOutputDefaults.sampleData(this, input, amount, output);
  }

  @Override
  public int sampleData(
          DataReader input,
          int length,
          boolean output,
          int offset)
          throws IOException {
    int bytesRead = length;
    // At most 4096 bytes are read per call, so a request for 10000 returns no more than 4096 and
    // the caller has to loop. The offset argument is not used.
    bytesRead = Math.min(scratch.length, bytesRead);
    int bytesAppended = input.read(scratch, 0, bytesRead);
    // End of input returns -1 when output is true and throws EOFException otherwise.
    if (bytesAppended == -1) {
      if (output) {
        return -1;
      } else {
        throw new EOFException();
      }
    }
    return bytesAppended;
  }
}
