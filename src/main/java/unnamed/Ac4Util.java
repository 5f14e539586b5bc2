/*
 * Ac4Util reads and writes AC-4 sync frame headers. writeSyncHeader fills a 7-byte header for a
 * given frame size, and getFrameSize works out a frame's total byte length from raw header bytes.
 * parseSyncFrame reads header fields bit by bit from a BitParser, in stream order, to get the
 * version, sample rate, full frame size and samples per frame. parseSampleCount peeks at the first
 * 16 bytes of a ByteBuffer and returns only that sample count. createAc4Format builds a
 * two-channel Format2 whose rate comes from a single bit.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class Ac4Util {

    private static final int HEADER_SIZE = 7;
    private static final int SYNCWORD_CRC = 0xAC41;

    /**
     * Samples per frame, indexed by the frame rate index.
     */
    private static final int[] sSampleRateTable4800Hz =
            {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};

    /**
     * Writes a sync header for a frame of the given size into the buffer.
     */
    public static void writeSyncHeader(int frameSize, ByteParser buffer) {
        // Sizes the buffer to 7 bytes, then writes sync word 0xAC40 (the form without the two
        // extra bytes), the 0xFFFF escape, and the size as 24 bits, high byte first. For example,
        // frameSize 0x012345 gives bytes 01 23 45. Bits above 24 are dropped.
        buffer.reset(7);
        byte[] dataBuffer = buffer.getData();
        dataBuffer[0] = (byte) 0xAC;
        dataBuffer[1] = (byte) 0x40;
        dataBuffer[2] = (byte) 0xFF;
        dataBuffer[3] = (byte) 0xFF;
        dataBuffer[4] = (byte) ((frameSize >> 16) & 0x000000FF);
        dataBuffer[5] = (byte) ((frameSize >> 8) & 0x000000FF);
        dataBuffer[6] = (byte) (frameSize & 0x000000FF);
    }

    public static Format2 createAc4Format(ByteParser data,
                                          String trackId, String language, DrmInitData drmInitData) {
        // The first byte is skipped. Bit 0x20 of the second byte picks the rate: 0x20 set gives
        // 48000, clear gives 44100. The channel count is always 2.
        data.skipBytes(1);
        int extractedByte = data.readUnsignedByte();
        int fsIndex = (extractedByte & 0x20) >> 5;
        int sampleRate = (fsIndex == 1) ? 48000 : 44100;

        return new Format2.Builder()
                .setId(trackId)
                .setSampleMimeType("audio/ac4")
                .setChannelCount(2)
                .setSampleRate(sampleRate)
                .setDrmInitData(drmInitData)
                .setLanguage(language)
                .build();
    }

    /**
     * Returns the AC4 frame size in bytes, or -1 if it cannot be determined.
     */
    public static int getFrameSize(byte[] data, int syncword) {
        // Returns -1 for any input under 7 bytes, even when the short 4-byte header form would
        // fit.
        if (data.length < HEADER_SIZE)
            return -1;
        int headerSize = HEADER_SIZE;
        // Example: bytes 2 and 3 are 0x01 0x00, so the size is 256 and the header is 4, for 260 in
        // total, or 262 when syncword is 0xAC41. With the 0xFFFF escape, bytes 4 to 6 hold the
        // size and the header counts 7.
        int frameSize = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);

        if (frameSize == 0xFFFF) {
            // frame_size 0xFFFF means a 24-bit frame size follows
            frameSize = ((data[4] & 0xFF) << 16) | ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
        } else {
            headerSize = 4;
        }
        if (syncword == SYNCWORD_CRC) {
            headerSize += 2;
        }

        return frameSize + headerSize;
    }

    /**
     * Reads n_bits at a time, and a 1 flag bit after a chunk means another chunk follows. Each
     * continuation adds 1 and shifts left by n_bits. Example with n_bits 2: chunk 1 then flag 1
     * gives (1+1)<<2 = 8, then chunk 3 then flag 0 gives 11.
     */
    private static int readVariableLength(BitParser data, int n_bits) {
        int value = 0;
        do {
            value += data.readBits(n_bits);
            if (data.readBit()) {
                value = (value + 1) << n_bits;
            } else {
                return value;
            }
        } while (true);
    }

    public static int parseSampleCount(ByteBuffer buffer) {
        byte[] bytes = new byte[16];
        // buffer.get throws BufferUnderflowException when fewer than 16 bytes remain. The saved
        // position is restored so the caller's buffer does not move forward.
        int position = buffer.position();
        buffer.get(bytes);
        ((Buffer) buffer).position(position);
        BitParser frameBits = new BitParser(bytes);
        return parseSyncFrame(frameBits).sampleCount;
    }

    /**
     * Parses the sync frame header at the start of the given bits.
     */
    public static Ac4SyncFrame parseSyncFrame(BitParser frameBits) {
        // Bits must be read in exactly this order, because each read consumes the stream. The
        // returned frameSize includes the header, by the same rule as getFrameSize.
        int syncword = frameBits.readBits(16);
        int frameSize = frameBits.readBits(16);
        int headerSize;

        if (frameSize == 0xFFFF) {
            // Custom frame size
            frameSize = frameBits.readBits(24);
            headerSize = HEADER_SIZE;
        } else {
            headerSize = 4;
        }
        frameSize += headerSize;

        if (syncword == SYNCWORD_CRC) {
            // 0xAC41 frames carry two extra bytes
            frameSize += 2;
        }
        // A version of 3 is an escape: a variable-length value is added to it, so the result is 3
        // or more.
        int bitstreamVersion = frameBits.readBits(2);
        if (bitstreamVersion == 3) {
            bitstreamVersion += readVariableLength(frameBits, 2);
        }
        int sequenceCounter = frameBits.readBits(10);
        // An optional field: one flag bit, then 3 bits, and 2 more bits are skipped only when
        // those 3 bits are nonzero.
        if (frameBits.readBit() && frameBits.readBits(3) > 0) {
            frameBits.skipBits(2);
        }

        int sampleRate = frameBits.readBit() ? 48000 : 44100;
        int rIndex = frameBits.readBits(4);
        // At 44100 only index 13 gives a count, 2048, and every other index leaves 0.
        int contentRate = (sampleRate == 44100
                && rIndex == 13) ? sSampleRateTable4800Hz[rIndex] : 0;
        // At 48000 the table gives the count. Indexes 14 and 15 fall outside the 14 entries and
        // stay 0. Some indexes get 1 added depending on sequenceCounter % 5. Example: index 3
        // (1601) with counter 6, where 6 % 5 = 1, gives 1602, while counter 5 keeps 1601.
        if (sampleRate == 48000 && rIndex < sSampleRateTable4800Hz.length) {
            contentRate = sSampleRateTable4800Hz[rIndex];
            switch (sequenceCounter % 5) {
                case 1:
                    if (rIndex == 3 || rIndex == 8) {
                        contentRate += 1;
                    }
                    break;
                case 2:
                    if (rIndex == 8 || rIndex == 11) {
                        contentRate += 1;
                    }
                    break;
                case 3:
                    if (rIndex == 3 || rIndex == 8) {
                        contentRate += 1;
                    }
                    break;
                case 4:
                    if (rIndex == 3 || rIndex == 8 || rIndex == 11) {
                        contentRate += 1;
                    }
                    break;
                default:
                    break;
            }
        }

        // Channels are not read from the header and are always reported as two.
        int channelCount = 2;


        return new Ac4SyncFrame(bitstreamVersion,channelCount, sampleRate,frameSize, contentRate);
    }



    /**
     * Immutable result of parseSyncFrame. sampleCount holds the samples-per-frame value, and
     * frameSize includes the header and any extra bytes.
     */
    public static final class Ac4SyncFrame {

        public final int channelCount;
        public final int sampleRate;
        public final int frameSize;
        public final int sampleCount;
        public final int bitstreamVersion;

        private Ac4SyncFrame(int bitstreamVersion, int channelCount, int sampleRate,int frameSize, int sampleCount) {
            this.bitstreamVersion = bitstreamVersion;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.frameSize = frameSize;
            this.sampleCount = sampleCount;
        }

    }

}
