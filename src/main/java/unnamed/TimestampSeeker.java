package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;

/**
 * Seeks by binary search for the frame that contains the target sample.
 */
final class TimestampSeeker extends BinarySearchSeeker {

    /**
     * Searches the input for frame headers around a target sample number.
     */
    private static final class SyncSearcher implements BinarySearchSeeker.TimestampSearcher {

        private final FlacStreamInfo source;
        private final int targetIndex;
        private final FrameHeaderParser.SampleNumberResult syncState;

        private SyncSearcher(FlacStreamInfo streamInfo, int index) {
            this.source = streamInfo;
            this.targetIndex = index;
            this.syncState = new FrameHeaderParser.SampleNumberResult();
        }

        /**
         * Advances the peek position to the next frame header and returns its sample number.
         *
         * @param input an {@link ExtractorInput} to read from.
         * @return the sample number of the next frame, or the total sample count at the end of input
         */
        private long findSync(ExtractorInput input)
                throws EOFException, InterruptedIOException, StreamReader.ReadException,
                PeekReader.PeekException, HeaderReader.HeaderException,
                BitReader.BitException, SyncReader.SyncException, InputSource.SourceException {

            // Scans one byte at a time until a frame header parses, and never tries a header
            // within the last 6 bytes.
            while (input.getPeekPosition() < input.getLength() - 6
                    && !FrameHeaderParser.checkSyncAndParse(input, source, targetIndex, syncState)) {
                input.advancePeekPosition(1);
            }
            // No header was found before the tail, so the peek position is moved to the end and
            // totalSamples is returned.
            if (input.getPeekPosition() >= input.getLength() - 6) {
                input.advancePeekPosition((int) (input.getLength() - input.getPeekPosition()));
                return source.totalSamples;
            } else {
                return syncState.value;
            }

        }

        /**
         * Compares the sample numbers of two consecutive frames with the target sample number.
         *
         * @param input an {@link ExtractorInput} to read from.
         * @param targetSampleNumber the target sample number
         * @return the search result
         */
        @Override
        public BinarySearchSeeker.SearchResult searchForTimestamp(ExtractorInput input, long targetSampleNumber)
                throws EOFException, InterruptedIOException, StreamReader.ReadException,
                PeekReader.PeekException, HeaderReader.HeaderException,
                BitReader.BitException, SyncReader.SyncException, InputSource.SourceException {

            long sampleNumber;
            // The read position is not moved by peeking. It becomes the upper bound when the guess
            // overshoots.
            long startPosition = input.getPosition();

            sampleNumber = findSync(input);
            long lastFrameEnd = input.getPeekPosition();

            // Skips at least 6 bytes, or minFrameSize if larger, so the second search cannot match
            // the same header again. For example, a minFrameSize of 16 skips 16 bytes.
            input.advancePeekPosition(Math.max(6, source.minFrameSize));
            long nextSampleNumber = findSync(input);
            // The target lies within the first frame found, so the seek lands at the position
            // recorded after the first search.
            if (sampleNumber <= targetSampleNumber && nextSampleNumber > targetSampleNumber) {
                return BinarySearchSeeker.SearchResult.targetFound(lastFrameEnd);
            } else if (nextSampleNumber <= targetSampleNumber) {
                return BinarySearchSeeker.SearchResult.underestimated(
                        nextSampleNumber, input.getPeekPosition());
            } else {
                // The first frame is already past the target, so the search continues before
                // startPosition.
                return BinarySearchSeeker.SearchResult.overestimated(
                        sampleNumber, startPosition);
            }
        }

        @Override
        public void onSeekFinished() {
            TimestampSearcherDefaults.onSeekFinished(this);
        }

    }


    public TimestampSeeker(FlacStreamInfo streamInfo, int targetSampleSize,
                           long firstFramePosition, long totalExtractorOutput) {
        // Sample numbers serve as the search timestamps, from 0 to totalSamples, with time
        // converted by getSampleNumber. The minimum step matches the one used in
        // searchForTimestamp.
        super(
                streamInfo::getSampleNumber,
                new SyncSearcher(
                        streamInfo, targetSampleSize),
                streamInfo.getDurationUs(),
                0,
                streamInfo.totalSamples,
                firstFramePosition,
                totalExtractorOutput,
                streamInfo.getMaxInputSize(),
                Math.max(6, streamInfo.minFrameSize));
    }

}
