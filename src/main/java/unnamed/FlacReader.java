/*
 * Parses the start of a FLAC stream: the four-byte marker, optional leading ID3 metadata, the
 * metadata blocks that follow and the sync code of the first audio frame. readMetadataBlock
 * handles one block per call and keeps the running result in a SeekMapHolder. For each recognised
 * block it replaces the holder's FlacStreamInfo with an updated copy, and callers repeat it until
 * it returns true for the block flagged last. The stream info block must be read before any other
 * recognised block, because those blocks need the holder's FlacStreamInfo to already be set.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.flac.PictureFrame;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class FlacReader {

  public static boolean isFlacStream(ExtractorInput input) throws IOException {
    Request scratch = new Request(4);
    input.peekFully(scratch.getData(), 0, 4);
    // 1716281667 is the "fLaC" stream marker.
    return scratch.readUnsignedInt() == 1716281667L;
  }

  public static int readSyncCode(ExtractorInput input) throws IOException {
    input.resetPeekPosition();
    Request scratch = new Request(2);
    input.peekFully(scratch.getData(), 0, 2);
    int syncCode = scratch.readUnsignedShort();
    // Resetting again leaves the peek position where it started, so the caller can still read the
    // frame from its first byte.
    input.resetPeekPosition();

    // Only the top 14 bits are compared, so any code from 65528 to 65531 passes (for example 65528
    // >> 2 = 16382). The full 16-bit value, low two bits included, is returned.
    if ((syncCode >> 2) != 16382) {
      throw StreamParseException.forMalformedContainer("First frame does not start with sync code.", null);
    }

    return syncCode;
  }

  public static Metadata readMetadata(ExtractorInput input, boolean parseId3Metadata) throws IOException {
    FrameDecoder.FramePredicate frameFactory = parseId3Metadata ? null : FrameDecoder.SKIP_FRAMES;
    MetadataPeeker id3Metadata = new MetadataPeeker();
    Metadata metadata = id3Metadata.peek(input, frameFactory);
    // An empty result is reported as null, the same as no metadata.
    if (metadata != null && metadata.length() != 0) {
      return metadata;
    } else {
      return null;
    }
  }

  public static Metadata peekMetadata(ExtractorInput input, boolean parseId3Metadata) throws IOException {
    input.resetPeekPosition();
    long startPosition = input.getPeekPosition();
    Metadata metadata = readMetadata(input, parseId3Metadata);
    // The distance the peek advanced is what readMetadata examined, and skipping that many bytes
    // consumes it. For example, a peek moving from 0 to 1034 skips 1034 bytes.
    int bytesSearched = (int) (input.getPeekPosition() - startPosition);
    input.skipFully(bytesSearched);
    return metadata;
  }

  public static boolean readMetadataBlock(ExtractorInput input, SeekMapHolder holder) throws IOException {
    input.resetPeekPosition();
    ParsableBitArray scratch = new ParsableBitArray(new byte[4]);
    input.peekFully(scratch.data, 0, 4);

    // The header is one last-block bit, seven type bits and a 24-bit body length. The 4 added
    // makes length cover both header and body, because the header was only peeked and each branch
    // below reads it again.
    boolean lastMetadataBlock = scratch.readBit();
    int type = scratch.readBits(7);
    int length = 4 + scratch.readBits(24);

    FlacStreamInfo seekMap;

    // Block types: 0 stream info, 3 seek table, 4 Vorbis comment, 6 picture.
    if (type == 0) {
      seekMap = readStreamInfo(input);
    } else {
      FlacStreamInfo currentSeekMap = holder.seekMap;
      if (currentSeekMap == null) {
        // A seek table, comment or picture block seen before stream info ends parsing here.
        throw new IllegalArgumentException();
      }

      if (type == 3) {
        FlacStreamInfo.SeekTable seekTable = readSeekTable(input, length);
        seekMap = currentSeekMap.copyWithSeekTable(seekTable);
      } else if (type == 4) {
        List<String> comments = readVorbisComments(input, length);
        seekMap = currentSeekMap.copyWithVorbisComments(comments);
      } else if (type == 6) {
        Request picture = new Request(length);
        input.readFully(picture.getData(), 0, length);
        picture.skipBytes(4);
        PictureFrame pictureFrame = PictureFrame.fromPictureBlock(picture);
        seekMap = currentSeekMap.copyWithPictureFrames(ImmutableList.of(pictureFrame));
      } else {
        // Unrecognised types are consumed whole, header included, and leave the holder unchanged.
        input.skipFully(length);
        return lastMetadataBlock;
      }
    }

    holder.seekMap = seekMap;
    return lastMetadataBlock;
  }

  private static FlacStreamInfo.SeekTable readSeekTable(ExtractorInput input, int length) throws IOException {
    Request scratch = new Request(length);
    input.readFully(scratch.getData(), 0, length);
    return parseSeekTable(scratch);
  }

  public static FlacStreamInfo.SeekTable parseSeekTable(Request seekTableData) {
    // The buffer starts at the block header: the first byte, holding the last flag and type, is
    // skipped and the next three give the body size.
    seekTableData.skipBytes(1);
    int seekPointsSize = seekTableData.readUnsignedInt24();
    long seekEndPosition = (long) seekTableData.getPosition() + seekPointsSize;

    // Each seek point takes 18 bytes.
    int numberOfSeekPoints = seekPointsSize / 18;
    // For a body size of 54 there are 3 points; for 60 there are still 3, with 6 bytes left over.
    long[] pointSampleNumbers = new long[numberOfSeekPoints];
    long[] pointOffsets = new long[numberOfSeekPoints];
    for (int i = 0; i < numberOfSeekPoints; i++) {
      long sampleNumber = seekTableData.readLong();
      // A sample number of -1 ends the table early, and both arrays are trimmed to the i points
      // already read.
      if (sampleNumber == -1) {
        pointSampleNumbers = Arrays.copyOf(pointSampleNumbers, i);
        pointOffsets = Arrays.copyOf(pointOffsets, i);
        break;
      }

      pointSampleNumbers[i] = sampleNumber;
      pointOffsets[i] = seekTableData.readLong();
      // The last two bytes of each point are not kept.
      seekTableData.skipBytes(2);
    }

    // Skips whatever the loop did not read, whether leftover bytes or an early stop, so the
    // position ends at the block's end.
    seekTableData.skipBytes((int) (seekEndPosition - seekTableData.getPosition()));
    return new FlacStreamInfo.SeekTable(pointSampleNumbers, pointOffsets);
  }

  private static FlacStreamInfo readStreamInfo(ExtractorInput input) throws IOException {
    // The 38 bytes are the 4-byte block header plus the stream info body, and the offset 4 tells
    // FlacStreamInfo where the body starts.
    byte[] streamInfoBytes = new byte[38];
    input.readFully(streamInfoBytes, 0, 38);
    return new FlacStreamInfo(streamInfoBytes, 4);
  }

  public static void readStreamMarker(ExtractorInput input) throws IOException {
    Request scratch = new Request(4);
    input.readFully(scratch.getData(), 0, 4);

    // Unlike isFlacStream, this consumes the bytes and throws instead of returning false.
    if (scratch.readUnsignedInt() != 1716281667L) {
      throw StreamParseException.forMalformedContainer("Failed to read FLAC stream marker.", null);
    }
  }

  private static List<String> readVorbisComments(ExtractorInput input, int dataLength) throws IOException {
    Request scratch = new Request(dataLength);
    input.readFully(scratch.getData(), 0, dataLength);
    // Skips the block header, which was re-read together with the body.
    scratch.skipBytes(4);
    return Arrays.asList(VorbisHeaders.readCommentHeader(scratch, false, false).comments);
  }

  /**
   * Mutable carrier passed through successive readMetadataBlock calls; a null seekMap means stream
   * info has not been read yet.
   */
  public static final class SeekMapHolder {
    public FlacStreamInfo seekMap;

    public SeekMapHolder(FlacStreamInfo seekMap) {
      this.seekMap = seekMap;
    }
  }
}
