/*
 * Rewrites a table of chunks of fixed-size samples into a finer table whose chunks hold at most
 * 8192 bytes, as parallel arrays of byte positions, byte lengths, start times and sample counts.
 * buildLayout sizes the arrays in a counting pass, fills them in a second pass and wraps them in
 * an immutable Layout with the largest chunk length and the total duration.
 */
package unnamed;

/** Splits chunks of fixed-size samples into smaller chunks of at most 8192 bytes. */
final class ChunkLayoutBuilder {

    /** Resulting layout of the split chunks. */
    public static final class Layout {
        public final long[] positions;
        public final int[] lengths;
        public final int maxLength;
        public final long[] chunkStartUs;
        public final int[] chunkNumSamples;
        public final long chunkDurationUs;

        private Layout(
                long[] positions,
                int[] lengths,
                int maxLength,
                long[] chunkStartUs,
                int[] chunkNumSamples,
                long chunkDurationUs) {
            this.positions = positions;
            this.lengths = lengths;
            this.maxLength = maxLength;
            this.chunkStartUs = chunkStartUs;
            this.chunkNumSamples = chunkNumSamples;
            this.chunkDurationUs = chunkDurationUs;
        }
    }

    /**
     * Splits every input chunk into chunks of at most {@code 8192 / sampleSize} samples each; the
     * last piece of each input chunk gets the remainder.
     */
    public static Layout buildLayout(
            int sampleSize, long[] chunkPositions, int[] chunkNumSamples, long chunkDurationUs) {
        // Integer division: sampleSize 6 gives 1365 samples, 8190 bytes, per output chunk;
        // sampleSize 0 throws here.
        int samplesPerChunk = 8192 / sampleSize;

        int totalNumChunks = 0;
        for (int numSamples : chunkNumSamples) {
            // Counting pass so each array is allocated once; an input chunk of 3000 samples at
            // 1365 per chunk yields 3 pieces of 1365, 1365 and 270.
            totalNumChunks += NumberUtils.ceilDivide(numSamples, samplesPerChunk);
        }
        long[] positions = new long[totalNumChunks];
        int[] lengths = new int[totalNumChunks];
        long[] chunkStartUs = new long[totalNumChunks];
        int[] perChunkNumSamples = new int[totalNumChunks];

        int maxLength = 0;
        int chunkIter = 0;
        int totalSamples = 0;
        for (int i = 0; i < chunkNumSamples.length; i++) {
            int remainingSamples = chunkNumSamples[i];
            long bytePosIter = chunkPositions[i];
            while (remainingSamples > 0) {
                int numSamples = Math.min(samplesPerChunk, remainingSamples);
                positions[chunkIter] = bytePosIter;
                lengths[chunkIter] = numSamples * sampleSize;
                maxLength = Math.max(maxLength, lengths[chunkIter]);
                // Start time is the running sample count times chunkDurationUs, so that argument
                // acts as a per-sample duration.
                chunkStartUs[chunkIter] = totalSamples * chunkDurationUs;
                perChunkNumSamples[chunkIter] = 1;
                // Pieces of one input chunk are contiguous, so the next piece starts right after
                // this one's bytes; each input chunk restarts from its own position.
                bytePosIter += lengths[chunkIter];
                totalSamples += numSamples;
                remainingSamples -= numSamples;
                chunkIter++;
            }
        }

        // Total over all samples, e.g. 3000 samples at 20 us each give 60000; this total is what
        // Layout stores as chunkDurationUs.
        long durationUs = chunkDurationUs * totalSamples;
        return new Layout(
                positions, lengths, maxLength, chunkStartUs, perChunkNumSamples, durationUs);
    }
}
