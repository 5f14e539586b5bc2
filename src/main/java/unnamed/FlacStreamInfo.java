/*
 * Holds a FLAC stream's block, frame and audio parameters, either read bit by bit from a raw
 * header or copied by the with methods, and derives playback values from them. Instances never
 * change: withSeekTable, withPictureFrames and withVorbisComments each return a new object. The
 * last two merge their entries after any metadata already held. getFormat turns the fields into a
 * Format2 for audio/flac, while getDurationUs and getSampleNumber convert between samples and
 * microseconds using sampleRate.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.flac.PictureFrame;

import java.util.Collections;
import java.util.List;

public final class FlacStreamInfo {
    public final int minBlockSize;
    public final int maxBlockSize;
    public final int minFrameSize;
    public final int maxFrameSize;
    public final int sampleRate;
    /**
     * Lookup code from sampleRateToCode, which is -1 when the rate isn't listed.
     */
    public final int sampleRateCode;
    public final int channels;
    public final int bitsPerSample;
    public final int bitsPerSampleCode;
    public final long totalSamples;
    public final unnamed.FlacStreamInfo.SeekTable seekTable;
    /**
     * Null after the byte-array constructor, in which case getMergedMetadata passes incoming
     * metadata through unchanged.
     */
    private final Metadata metadata;

    private FlacStreamInfo(final int minBlockSize,
                           final int maxBlockSize,
                           final int minFrameSize,
                           final int maxFrameSize,
                           final int sampleRate,
                           final int channels,
                           final int bitsPerSample,
                           final long totalSamples,
                           final unnamed.FlacStreamInfo.SeekTable seekTable,
                           final Metadata metadata) {
        this.minBlockSize = minBlockSize;
        this.maxBlockSize = maxBlockSize;
        this.minFrameSize = minFrameSize;
        this.maxFrameSize = maxFrameSize;
        this.sampleRate = sampleRate;
        this.sampleRateCode = sampleRateToCode(sampleRate);
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.bitsPerSampleCode = bitsPerSampleToCode(bitsPerSample);
        this.totalSamples = totalSamples;
        this.seekTable = seekTable;
        this.metadata = metadata;
    }

    public FlacStreamInfo(final byte[] data, final int offset) {
        ParsableBitArray scratch = new ParsableBitArray(data);
        // offset counts bytes, so it is scaled to bits before the fixed-width fields are read in
        // order.
        scratch.skipBits(offset * 8);
        this.minBlockSize = scratch.readBits(16);
        this.maxBlockSize = scratch.readBits(16);
        this.minFrameSize = scratch.readBits(24);
        this.maxFrameSize = scratch.readBits(24);
        this.sampleRate = scratch.readBits(20);
        this.sampleRateCode = sampleRateToCode(this.sampleRate);
        // The 3-bit and 5-bit fields store one less than the value, so a stored 1 gives 2 channels
        // and a stored 15 gives 16 bits per sample.
        this.channels = scratch.readBits(3) + 1;
        this.bitsPerSample = scratch.readBits(5) + 1;
        this.bitsPerSampleCode = bitsPerSampleToCode(this.bitsPerSample);
        // 36 bits do not fit in an int, hence readLong.
        this.totalSamples = scratch.readLong(36);
        this.seekTable = null;
        this.metadata = null;
    }

    /**
     * Only 8, 12, 16, 20 and 24 bits map to a code; any other depth gives -1.
     */
    private static int bitsPerSampleToCode(final int bitsPerSample) {
        switch (bitsPerSample) {
            case 8:
                return 1;
            case 12:
                return 2;
            case 16:
                return 4;
            case 20:
                return 5;
            case 24:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Rates not in this table, such as 11025, map to -1.
     */
    private static int sampleRateToCode(final int sampleRate) {
        switch (sampleRate) {
            case 8000:
                return 4;
            case 16000:
                return 5;
            case 22050:
                return 6;
            case 24000:
                return 7;
            case 32000:
                return 8;
            case 44100:
                return 9;
            case 48000:
                return 10;
            case 88200:
                return 1;
            case 96000:
                return 11;
            case 176400:
                return 2;
            case 192000:
                return 3;
            default:
                return -1;
        }
    }

    public unnamed.FlacStreamInfo withPictureFrames(final List<PictureFrame> pictureFrames) {
        Metadata mergedMetadata = this.getMergedMetadata(new Metadata(pictureFrames));
        return new unnamed.FlacStreamInfo(this.minBlockSize, this.maxBlockSize, this.minFrameSize, this.maxFrameSize, this.sampleRate, this.channels, this.bitsPerSample, this.totalSamples, this.seekTable, mergedMetadata);
    }

    public unnamed.FlacStreamInfo withSeekTable(final unnamed.FlacStreamInfo.SeekTable seekTable) {
        return new unnamed.FlacStreamInfo(this.minBlockSize, this.maxBlockSize, this.minFrameSize, this.maxFrameSize, this.sampleRate, this.channels, this.bitsPerSample, this.totalSamples, seekTable, this.metadata);
    }

    public unnamed.FlacStreamInfo withVorbisComments(final List<String> vorbisComments) {
        Metadata mergedMetadata = this.getMergedMetadata(VorbisUtil.fromComments(vorbisComments));
        return new unnamed.FlacStreamInfo(this.minBlockSize, this.maxBlockSize, this.minFrameSize, this.maxFrameSize, this.sampleRate, this.channels, this.bitsPerSample, this.totalSamples, this.seekTable, mergedMetadata);
    }

    public long getMaxInputSize() {
        long maxInputSize;
        if (this.maxFrameSize > 0) {
            // With a known maximum frame size the estimate is the midpoint of min and max plus
            // one; min 2000 and max 8000 give 10000 / 2 + 1 = 5001.
            maxInputSize = ((long) this.maxFrameSize + this.minFrameSize) / 2L + 1L;
        } else {
            // Otherwise it sizes one decoded block and adds 64. The block is the fixed block size
            // if min equals max and is positive, else 4096 samples, multiplied by channels and
            // bytes per sample; 4096 × 2 × 16 / 8 + 64 = 16448.
            final long maxOutputFrameSize = ((this.minBlockSize == this.maxBlockSize && this.minBlockSize > 0) ? this.minBlockSize : 4096L) * this.channels * this.bitsPerSample / 8L;
            maxInputSize = maxOutputFrameSize + 64L;
        }
        return maxInputSize;
    }

    public long getDurationUs() {
        // A zero sample count returns Long.MIN_VALUE + 1 to mean unknown. Otherwise samples become
        // microseconds, so 441000 samples at 44100 Hz give 10000000. A zero sampleRate with
        // samples present throws ArithmeticException.
        return (this.totalSamples == 0L) ? -9223372036854775807L : (this.totalSamples * 1000000L / this.sampleRate);
    }

    public Format2 getFormat(final byte[] data, final Metadata metadata) {
        // Writes into the caller's array before it is wrapped as initialization data, so the
        // caller sees the change too.
        data[4] = -128;
        // maxFrameSize is passed as the max input size, or -1 when it is not positive.
        int bitrate = (this.maxFrameSize <= 0) ? -1 : this.maxFrameSize;
        Metadata mergedMetadata = this.getMergedMetadata(metadata);
        return new Format2.Builder()
                .setSampleMimeType("audio/flac")
                .setMaxInputSize(bitrate)
                .setChannelCount(this.channels)
                .setSampleRate(this.sampleRate)
                .setInitializationData(Collections.singletonList(data))
                .setMetadata(mergedMetadata)
                .build();
    }

    public Metadata getMergedMetadata(final Metadata other) {
        // Entries of the argument follow those already held.
        return (this.metadata == null) ? other : this.metadata.copyWithAppendedEntriesFrom(other);
    }

    public long getSampleNumber(final long timeUs) {
        // Converts microseconds to a sample index, so 1500000 us at 44100 Hz gives 66150, then
        // hands it to AndroidUtil.clamp with bounds 0 and totalSamples - 1.
        return AndroidUtil.clamp(timeUs * this.sampleRate / 1000000L, 0L, this.totalSamples - 1L);
    }

    /**
     * Stores the two arrays as given, without copying them or checking their lengths.
     */
    public static class SeekTable {
        public final long[] timesUs;
        public final long[] offsets;

        public SeekTable(final long[] timesUs, final long[] offsets) {
            this.timesUs = timesUs;
            this.offsets = offsets;
        }
    }
}
