/*
 * Checks FLAC audio frame headers against the stream's STREAMINFO values and extracts each frame's
 * first sample number. checkSyncAndParse peeks the sync code and up to 16 header bytes without
 * consuming input. parseFrameHeader then decodes the fixed 32 bits and reads the variable-length
 * fields from a Request buffer in header order, ending with the CRC-8 check. readFirstSampleNumber
 * peeks only the start of the first frame. The sample number goes out through a SampleNumberResult
 * holder, because the boolean return reports validity.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;

public final class FrameHeaderParser {
    private static boolean isBlockSizeValid(Request frameStartMarker, FlacStreamInfo streamInfo, int blockSizeKey) {
        // getBlockSize returns -1 for the reserved key 0, which fails here. Explicit 8- or 16-bit
        // sizes are read from the buffer, advancing it.
        int blockSizeValue = getBlockSize(frameStartMarker, blockSizeKey);
        return blockSizeValue != -1 && blockSizeValue <= streamInfo.maxBlockSize;
    }

    private static boolean isHeaderCrcValid(Request frameStartMarker, int frameStartPosition) {
        // The CRC byte follows every variable field, so it must be read last; the buffer position
        // after it marks the header end.
        int frameCrc = frameStartMarker.readUnsignedByte();
        int frameEndPosition = frameStartMarker.getPosition();
        // The CRC-8 covers the frame start up to the byte before the CRC, hence frameEndPosition -
        // 1, and starts from 0.
        int expectedFrameCrc = AndroidUtil.crc8(frameStartMarker.getData(), frameStartPosition, frameEndPosition - 1, 0);
        return frameCrc == expectedFrameCrc;
    }

    private static boolean readFrameNumber(Request frameStartMarker, FlacStreamInfo streamInfo,
                                           boolean variableBlockSize,
                                           SampleNumberResult frameNumber) {
        long num;
        try {
            // The coded number takes one to seven bytes; a malformed sequence surfaces as
            // NumberFormatException and makes the header invalid.
            num = frameStartMarker.readUtf8EncodedLong();
        } catch (NumberFormatException e) {
            return false;
        }

        // With variable block size the coded number is already a sample number. With fixed block
        // size it is a frame index, so frame 10 with maxBlockSize 4096 starts at sample 40960.
        frameNumber.value = variableBlockSize ? num : num * streamInfo.maxBlockSize;
        return true;
    }

    public static boolean parseFrameHeader(Request frameStartMarker, FlacStreamInfo streamInfo,
                                           int expectedSync,
                                           SampleNumberResult frameNumber) {
        int frameStartPosition = frameStartMarker.getPosition();
        long frameHeader = frameStartMarker.readUnsignedInt();
        // The top 16 bits hold the 14-bit sync, a reserved bit and the blocking strategy bit, so
        // expectedSync must carry the strategy bit too.
        long sync = frameHeader >>> 16;
        if (sync != expectedSync) {
            return false;
        }
        // The lowest sync bit is the blocking strategy; 1 means variable block size.
        boolean variableBlockSize = (sync & 1) == 1;
        // The low 16 bits hold block size in bits 15-12, sample rate in 11-8, channels in 7-4,
        // sample size in 3-1 and a reserved bit 0. Header 0xFFF8C908 gives block key 12, rate key
        // 9, channel key 0, size key 4 and reserved 0.
        int blockSizeKey = (int) ((frameHeader >> 12) & 15);
        int sampleRateKey = (int) ((frameHeader >> 8) & 15);
        int bitsPerSampleKey = (int) ((frameHeader >> 1) & 7);
        boolean reservedBit = ((frameHeader) & 1) == 1;
        int channelAssignmentKey = (int) ((frameHeader >> 4) & 15);
        // && stops at the first failure, and this order keeps the buffer reads in header layout:
        // the coded number, any explicit block size, any explicit sample rate, then the CRC byte.
        // Reordering would read fields from the wrong offsets.
        return isChannelAssignmentValid(channelAssignmentKey, streamInfo)
                && isBitsPerSampleValid(bitsPerSampleKey, streamInfo)
                && !reservedBit
                && readFrameNumber(frameStartMarker, streamInfo, variableBlockSize, frameNumber)
                && isBlockSizeValid(frameStartMarker, streamInfo, blockSizeKey)
                && isSampleRateValid(frameStartMarker, streamInfo, sampleRateKey)
                && isHeaderCrcValid(frameStartMarker, frameStartPosition);
    }

    private static boolean isSampleRateValid(Request frameStartMarker, FlacStreamInfo streamInfo, int sampleRateKey) {
        int expectedSampleRate = streamInfo.sampleRate;
        // Key 0 defers to STREAMINFO and keys 1-11 are compared as codes. Key 12 is a byte in kHz,
        // 13 a 16-bit value in Hz and 14 a 16-bit value in tens of Hz; 15 is invalid. Key 12 with
        // byte 44 means 44000.
        if (sampleRateKey == 0) {
            return true;
        } else if (sampleRateKey <= 11) {
            return sampleRateKey == streamInfo.sampleRateCode;
        } else if (sampleRateKey == 12) {
            return frameStartMarker.readUnsignedByte() * 1000 == expectedSampleRate;
        } else if (sampleRateKey <= 14) {
            int sampleRate = frameStartMarker.readUnsignedShort();
            if (sampleRateKey == 14) {
                // Key 14 counts in tens of Hz, so 4410 becomes 44100.
                sampleRate *= 10;
            }
            return sampleRate == expectedSampleRate;
        }
        return false;
    }

    private static boolean isBitsPerSampleValid(int bitsPerSampleKey, FlacStreamInfo streamInfo) {
        // 0 means the sample size comes from STREAMINFO, so every stream accepts it.
        if (bitsPerSampleKey == 0) {
            return true;
        } else {
            return bitsPerSampleKey == streamInfo.bitsPerSampleCode;
        }
    }

    private static boolean isChannelAssignmentValid(int channelAssignmentKey, FlacStreamInfo streamInfo) {
        if (channelAssignmentKey <= 7) {
            // Keys 0-7 encode channels minus one, so stereo needs key 1.
            return channelAssignmentKey == streamInfo.channels - 1;
        }
        // Keys 8-10 are the stereo decorrelation modes, valid only for two channels; 11-15 fail.
        return channelAssignmentKey <= 10 && streamInfo.channels == 2;
    }

    public static boolean checkSyncAndParse(ExtractorInput input, FlacStreamInfo flacStreamInfo,
                                             int expectedSync,
                                             SampleNumberResult frameNumber)
            throws EOFException, InterruptedIOException, DataReader.ReadException, StreamLoader.LoadException,
            ContentSource.SourceException, ByteInput.InputException, TransferSource.TransferException,
            FileSource.FileSourceException {
        // Peek the 2-byte frame sync code.
        long position = input.getPeekPosition();
        byte[] headerData = new byte[2];
        input.peekFully(headerData, 0, 2);
        // Compares the two bytes as one big-endian 16-bit value.
        if ((((headerData[0] & 0xFF) << 8) | (headerData[1] & 0xFF)) != expectedSync) {
            input.resetPeekPosition();
            // After the reset the peek position equals the read position, so advancing by the
            // saved peek position minus the read position puts it back where it was.
            int framePosition = (int) (position - input.getPosition());
            input.advancePeekPosition(framePosition);
            return false;
        }
        // Peek up to 14 more header bytes.
        Request scratch = new Request(16);
        System.arraycopy(headerData, 0, scratch.getData(), 0, 2);
        // 2 + 14 = 16 bytes is the longest FLAC frame header. The limit comes from what
        // peekToLength reports, so a header near the end of input is parsed from fewer bytes.
        scratch.setLimit(InputUtil.peekToLength(input, scratch.getData(), 2, 14));
        input.resetPeekPosition();
        int framePosition = (int) (position - input.getPosition());
        input.advancePeekPosition(framePosition);
        // Parsing runs on the copy after the peek position is restored, so the input stays as it
        // was whatever the result.
        return parseFrameHeader(scratch, flacStreamInfo, expectedSync, frameNumber);
    }


    public static long readFirstSampleNumber(ExtractorInput input, FlacStreamInfo flacStreamInfo)
            throws EOFException, InterruptedIOException, DataReader.ReadException, StreamLoader.LoadException,
            ContentSource.SourceException, StreamParseException, ByteInput.InputException,
            TransferSource.TransferException, FileSource.FileSourceException {
        input.resetPeekPosition();
        // Skips the first sync byte; the lowest bit of the second byte is the blocking strategy.
        input.advancePeekPosition(1);
        byte[] flags = new byte[1];
        input.peekFully(flags, 0, 1);
        boolean isVariableBlockSize = (flags[0] & 1) == 1;
        // After the one-byte peek the position is 2, so two more puts it at 4, right after the
        // fixed header bits.
        input.advancePeekPosition(2);
        // 7 bytes fit the longest coded sample number for variable block size, and 6 the longest
        // coded frame number for fixed.
        int frameStartMarkerLength = 4 + (isVariableBlockSize ? 3 : 2);
        Request frameStartMarker = new Request(frameStartMarkerLength);
        byte[] frameStartMarkerBytes = frameStartMarker.getData();
        frameStartMarker.setLimit(InputUtil.peekToLength(input, frameStartMarkerBytes, 0, frameStartMarkerLength));
        // Resetting to the read position means nothing is consumed.
        input.resetPeekPosition();
        SampleNumberResult result = new SampleNumberResult();
        if (readFrameNumber(frameStartMarker, flacStreamInfo, isVariableBlockSize, result)) {
            return result.value;
        } else {
            // An unreadable coded number becomes a parse error instead of a value.
            throw StreamParseException.create(null, null);
        }
    }

    public static int getBlockSize(Request frameStartMarker, int blockSizeKey) {
        // Example: key 4 gives 576 << 2 = 2304, and key 12 gives 256 << 4 = 4096.
        switch (blockSizeKey) {
            case 1:
                return 192;
            case 2:
            case 3:
            case 4:
            case 5:
                return 576 << (blockSizeKey - 2);
            case 6: // 0x6
                // Explicit sizes are stored minus one, so a byte of 255 means 256 samples.
                return frameStartMarker.readUnsignedByte() + 1;
            case 7: // 0x7
                return frameStartMarker.readUnsignedShort() + 1;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 256 << (blockSizeKey - 8);
            default:
                // Key 0 is reserved, and callers treat -1 as invalid.
                return -1;
        }
    }

    public static final class SampleNumberResult {
        /**
         * Written only when the coded number reads successfully.
         */
        public long value;
    }
}
