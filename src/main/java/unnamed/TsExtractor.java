/*
 * Demultiplexes an MPEG-2 transport stream made of 188-byte packets that each begin with sync byte
 * 0x47. f checks the input for five evenly spaced sync bytes. e then handles at most one packet
 * per call, routing its payload by PID through pidPayloadReaders, which starts with a PatReader on
 * PID 0. PatReader registers a PmtReader for each listed program, and each PmtReader maps
 * elementary PIDs to readers from the factory, calls k() on the output and sets prepared once the
 * expected PMTs are read. After preparation, e hands duration reading and seeking to
 * timestampSeeker and durationReader, and a(...) resets per-packet state for a new position.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TsExtractor implements Extractor {

    /**
     * Each call builds a new array holding one default TsExtractor.
     */
    public static final ExtractorsFactory FACTORY = TsExtractor::getExtractors;


    public static Extractor[] getExtractors() {
        return createExtractors();
    }


    // Registration descriptor format identifiers "AC-3", "EAC3", "AC-4" and "HEVC".
    private static final long AC3_FORMAT_IDENTIFIER = 0x41432D33L;

    private static final long E_AC3_FORMAT_IDENTIFIER = 0x45414333L;

    private static final long AC4_FORMAT_IDENTIFIER = 0x41432D34L;

    private static final long HEVC_FORMAT_IDENTIFIER = 0x48455643L;


    /**
     * HLS mode keys tracks by stream type, skips continuity checks and keeps the PAT reader.
     * Single-PMT mode prepares after the first PMT. Any other mode value waits for every PMT
     * listed in the PAT and gives each extra program its own TimestampAdjuster.
     */
    private static final int MODE_HLS = 2;

    private static final int MODE_SINGLE_PMT = 1;

    /**
     * 600 packets of 188 bytes.
     */
    private static final int DEFAULT_TIMESTAMP_SEARCH_BYTES = 112800;

    private static final int TS_PAT_PID = 0;

    private static final int TS_STREAM_TYPE_AC3 = 0x81;

    private static final int TS_STREAM_TYPE_E_AC3 = 0x87;

    private static final int TS_STREAM_TYPE_AC4 = 0xAC;

    private static final int TS_STREAM_TYPE_HEVC = 0x24;

    private static final int TS_STREAM_TYPE_DTS = 0x8A;

    private static final int TS_STREAM_TYPE_ID3 = 0x15;

    private static final int TS_STREAM_TYPE_DVBSUBS = 0x59;

    private static final int TS_STREAM_TYPE_AIT = 0x101;

    private static final int TS_STREAM_TYPE_PRIVATE_SECTIONS = 0x05;

    private static final int TS_STREAM_TYPE_PRIVATE_DATA = 0x06;

    private static final int TS_PMT_DESC_REGISTRATION = 0x05;

    private static final int TS_PMT_DESC_ISO639_LANG = 0x0A;

    private static final int TS_PMT_DESC_AC3 = 0x6A;

    private static final int TS_PMT_DESC_AIT = 0x6F;

    private static final int TS_PMT_DESC_EAC3 = 0x7A;

    private static final int TS_PMT_DESC_DTS = 0x7B;

    private static final int TS_PMT_DESC_DVB_EXT = 0x7F;

    private static final int TS_PMT_DESC_DVB_EXT_AC4 = 0x15;

    private static final int TS_PMT_DESC_DVBSUBS = 0x59;

    /**
     * Stream type that parseEsInfo reports when no descriptor names one.
     */
    private static final int UNSPECIFIED = -1;

    private static final int TS_PACKET_SIZE = 188;

    private static final int TS_SYNC_BYTE = 0x47;

    private static final int BUFFER_PACKET_COUNT = 50;

    /**
     * 9400 bytes, the same length as the array handed to tsPacketBuffer in the constructor.
     */
    private static final int BUFFER_SIZE = TS_PACKET_SIZE * BUFFER_PACKET_COUNT;

    private static final int PAT_STREAM_ID = 0x00;

    private static final int PMT_STREAM_ID = 0x02;

    /**
     * Long.MIN_VALUE + 1, compared against adjuster and seeker timestamps to mean "not known".
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Input length meaning "unknown". Duration reading and the rewind after preparation both need
     * a known length.
     */
    private static final long LENGTH_UNSET = -1L;

    /**
     * Return codes of e. RESULT_END_OF_INPUT also equals the -1 that fillBuffer compares against
     * the result of input.read.
     */
    private static final int RESULT_CONTINUE = 0;

    private static final int RESULT_SEEK = 1;

    private static final int RESULT_END_OF_INPUT = -1;


    private final TsPayloadReader.Factory payloadReaderFactory;
    private final ParsableByteArray tsPacketBuffer;

    /**
     * Last continuity counter per PID. It is cleared on a seek, so the next packet on each PID is
     * accepted as in sequence.
     */
    private final SparseIntArray continuityCounters;

    private final TsDurationReader timestampSeeker;
    private final int mode;
    /**
     * Holds one adjuster in single-PMT and HLS modes; in other modes PmtReader appends one for
     * each extra program.
     */
    private final List<TimestampAdjuster> timestampAdjusters;
    /**
     * Track ids already mapped by a PMT: elementary PIDs, or stream types in HLS mode.
     */
    private final SparseBooleanArray pidsSeen;
    /**
     * PmtReader adds every mapped elementary PID here. Outside HLS mode, packets on these PIDs are
     * held back from their readers until preparation.
     */
    private final SparseBooleanArray pcrPids;
    private final int timestampSearchBytes;
    /**
     * Routing table from PID to the reader that receives its payload. resetState fills it, and the
     * PAT and PMT readers extend and prune it.
     */
    private final SparseArray<TsPayloadReader> pidPayloadReaders;
    private ExtractorOutput extractorOutput;
    private TsPayloadReader metadataReader;

    /**
     * Set when preparation completes during a packet. The next e call then rewinds to position 0,
     * so packets held back before preparation are read again.
     */
    private boolean pendingSeek;
    /**
     * Bytes skipped while searching for a sync byte without finding a complete packet; set back to
     * 0 once a full packet is found.
     */
    private int discontinuityBytes;
    private TsBinarySearchSeeker durationReader;
    private boolean seekMapSent;
    private boolean prepared;

    /**
     * PCR PID from the last parsed PMT, -1 until one is read. It is passed to the duration and
     * seek helpers.
     */
    private int pcrPid;
    /**
     * Number of PMT readers registered by PatReader whose PMT has not been parsed yet.
     */
    private int pendingPmtCount;

    public TsExtractor() {
        this(0);
    }

    public TsExtractor(int defaultTsPayloadReaderFlags) {
        this(
                MODE_SINGLE_PMT,
                defaultTsPayloadReaderFlags,
                DEFAULT_TIMESTAMP_SEARCH_BYTES);
    }

    public TsExtractor(
            int mode, int defaultTsPayloadReaderFlags, int timestampSearchBytes) {
        this(
                mode,
                new TimestampAdjuster(0),
                new DefaultTsPayloadReaderFactory(defaultTsPayloadReaderFlags),
                timestampSearchBytes);
    }

    public TsExtractor(int mode, 
            TimestampAdjuster timestampAdjuster,
            TsPayloadReader.Factory payloadReaderFactory,
            int timestampSearchBytes) {
        this.payloadReaderFactory = Assertions.e(payloadReaderFactory);

        this.timestampSearchBytes = timestampSearchBytes;
        this.mode = mode;
        // Single-PMT and HLS modes use an immutable one-element list. PmtReader adds adjusters
        // only in the other modes, so it never writes to that list.
        if (mode == MODE_SINGLE_PMT || mode == MODE_HLS) {
            this.timestampAdjusters = Collections.singletonList(timestampAdjuster);
        } else {
            this.timestampAdjusters = new ArrayList<>();
            this.timestampAdjusters.add(timestampAdjuster);
        }
        // The array length matches BUFFER_SIZE, which fillBuffer uses as its read bound.
        tsPacketBuffer = new ParsableByteArray(new byte[9400], 0);
        pidsSeen = new SparseBooleanArray();
        pcrPids = new SparseBooleanArray();
        pidPayloadReaders = new SparseArray<>();
        continuityCounters = new SparseIntArray();
        timestampSeeker = new TsDurationReader(timestampSearchBytes);
        // Placeholder output until i(...) supplies the real one.
        extractorOutput = ExtractorOutput.e;
        pcrPid = -1;
        // Installs the factory's initial readers and the PAT reader before any packet is read.
        resetState();
    }

    @Override
    public void release() {
    }

    /**
     * Passes five packets' worth (940 bytes) to n(...), then tries every offset from 0 to 187 as a
     * packet start. A candidate passes only if the byte at it, and at each of the next four
     * 188-byte steps, equals 0x47. For offset 3 those positions are 3, 191, 379, 567 and 755. On a
     * match, l(...) gets the offset and the method returns true.
     */
    @Override
    public boolean f(ExtractorInput input) throws IOException {

        byte[] buffer = tsPacketBuffer.d();

        input.n(buffer, 0, TS_PACKET_SIZE * 5);

        for (int startPosCandidate = 0; startPosCandidate < TS_PACKET_SIZE; startPosCandidate++) {
            boolean isSyncBytePatternCorrect = true;
            for (int i = 0; i < 5; i++) {
                if (buffer[startPosCandidate + i * TS_PACKET_SIZE] != TS_SYNC_BYTE) {
                    isSyncBytePatternCorrect = false;
                    break;
                }
            }
            if (isSyncBytePatternCorrect) {
                input.l(startPosCandidate);
                return true;
            }
        }
        return false;
    }

    @Override
    public void i(ExtractorOutput output) {
        extractorOutput = output;
    }

    /**
     * Each adjuster is given timeUs through g() when its e() is TIME_UNSET, or when its c() is
     * set, non-zero and different from timeUs. For example, c() of 5,000,000 with timeUs 0 leads
     * to g(0), while c() of 0 does not. A non-zero timeUs also goes to durationReader.h. Then K(0)
     * is applied to the buffer, the counters are cleared, c() is called on every mapped reader and
     * discontinuityBytes returns to 0.
     */
    @Override
    public void a(long position, long timeUs) {
        boolean isTimeUsNonZero = timeUs != 0;
        boolean isTimeUsInAdjusters = mode != MODE_HLS;
        Assertions.f(isTimeUsInAdjusters);
        int timestampAdjustersCount = timestampAdjusters.size();
        for (int i = 0; i < timestampAdjustersCount; i++) {
            TimestampAdjuster timestampAdjuster = timestampAdjusters.get(i);
            boolean hasNotStartedInitialization = timestampAdjuster.e() == TIME_UNSET;
            if (!hasNotStartedInitialization) {
                long adjusterFirstSampleTimestampUs = timestampAdjuster.c();
                boolean needsInitializationWithTimeUs =
                        adjusterFirstSampleTimestampUs != TIME_UNSET
                                && (adjusterFirstSampleTimestampUs != 0
                                && adjusterFirstSampleTimestampUs != timeUs);
                hasNotStartedInitialization |= needsInitializationWithTimeUs;
            }
            if (hasNotStartedInitialization) {
                timestampAdjuster.g(timeUs);
            }
        }
        if (isTimeUsNonZero && durationReader != null) {
            durationReader.h(timeUs);
        }
        tsPacketBuffer.K(0);
        continuityCounters.clear();
        for (int i = 0; i < pidPayloadReaders.size(); i++) {
            pidPayloadReaders.valueAt(i).c();
        }
        discontinuityBytes = 0;
    }

    /**
     * Returns RESULT_CONTINUE, RESULT_SEEK with seekPosition.a set, RESULT_END_OF_INPUT, or a
     * helper's result. When prepared, and outside HLS with a known length, each call goes to
     * timestampSeeker.e until its d() is true. Only then is the seek map emitted, a pending rewind
     * done, and durationReader.c used while its d() is true.
     */
    @Override
    public int e(ExtractorInput input, PositionHolder seekPosition) throws IOException, ParserException {
        long inputLength = input.getLength();

        if (prepared) {
            boolean canReadDuration = inputLength != LENGTH_UNSET && mode != MODE_HLS;
            if (canReadDuration) {
                if (!timestampSeeker.d()) {
                    return timestampSeeker.e(input, seekPosition, pcrPid);
                }
            }
            maybeOutputSeekMap(inputLength);
            if (pendingSeek) {
                pendingSeek = false;
                a(0, 0);
                // If the input already sits at position 0 there is no seek, because a(0, 0) has
                // already reset the state.
                if (input.getPosition() != 0) {
                    seekPosition.a = 0;
                    return RESULT_SEEK;
                }
            }
            if (durationReader != null && durationReader.d()) {
                return durationReader.c(input, seekPosition);
            }
        }

        if (!fillBuffer(input)) {
            return RESULT_END_OF_INPUT;
        }

        int endOfPacket = findSyncByte();
        int limit = tsPacketBuffer.f();
        // A sync byte was found but its packet is incomplete, so return and let the next call read
        // more data.
        if (endOfPacket > limit) {
            return RESULT_CONTINUE;
        }

        // Header bits used below: 0x800000 is the error indicator, 0x400000 marks payload unit
        // start, bits 8 to 20 hold the PID, 0x20 marks an adaptation field, 0x10 marks a payload,
        // and the low 4 bits are the continuity counter. For 0x410010 the PID is 0x4100 & 0x1FFF =
        // 256, payload unit start and payload are set, and the counter is 0.
        int tsPacketHeader = tsPacketBuffer.m();
        if ((tsPacketHeader & 0x800000) != 0) {
            // Transport error indicator is set: skip the packet.
            tsPacketBuffer.O(endOfPacket);
            return RESULT_CONTINUE;
        }

        boolean payloadUnitStartIndicator = (tsPacketHeader & 0x400000) != 0;

        // Flag 1 tells the reader about payload unit start; 2 is added when the discontinuity
        // indicator is set.
        int packetHeaderFlags = payloadUnitStartIndicator ? 1 : 0;

        boolean hasAdaptationField = (tsPacketHeader & 0x20) != 0;
        boolean hasPayload = (tsPacketHeader & 0x10) != 0;

        // Packets with no payload, or on a PID with no registered reader, are only skipped.
        TsPayloadReader payloadReader = hasPayload
                ? pidPayloadReaders.get(tsPacketHeader >> 8 & 0x1FFF) : null;
        if (payloadReader != null) {
            if (mode != MODE_HLS) {
                // For an unseen PID the previous counter defaults to one less than the current
                // one, so its first packet counts as in sequence. The same counter twice marks a
                // duplicate, which is dropped. Any other jump, such as 3 followed by 5, calls c()
                // on the reader. Counters wrap, so 15 followed by 0 is in sequence.
                int continuityCounter = tsPacketHeader & 0x0F;
                int previousContinuityCounter = continuityCounters.get(tsPacketHeader >> 8 & 0x1FFF,
                        continuityCounter - 1);
                continuityCounters.put(tsPacketHeader >> 8 & 0x1FFF, continuityCounter);
                if (previousContinuityCounter == continuityCounter) {
                    tsPacketBuffer.O(endOfPacket);
                    return RESULT_CONTINUE;
                } else if (continuityCounter != ((previousContinuityCounter + 1) & 0x0F)) {
                    payloadReader.c();
                }
            }
            if (hasAdaptationField) {

                // The adaptation field is a length byte, then a flags byte whose 0x40 bit is the
                // discontinuity indicator. The remaining length - 1 bytes are skipped because the
                // flags byte was already consumed.
                int adaptationFieldLength = tsPacketBuffer.C();

                boolean discontinuityIndicator = (tsPacketBuffer.C() & 0x40) != 0;
                if (discontinuityIndicator) {
                    packetHeaderFlags |= 0x2;
                }

                tsPacketBuffer.P(adaptationFieldLength - 1);
            }

            // Captures prepared before the payload is handled, so a PMT that completes preparation
            // inside this packet can be detected below.
            boolean preferPrePrepareState = prepared;
            boolean isPayloadPidShouldBeProcessed = shouldProcessPid(tsPacketHeader >> 8 & 0x1FFF);
            if (isPayloadPidShouldBeProcessed) {
                // Around the reader call, N is first given this packet's end and then the saved
                // limit value back.
                tsPacketBuffer.N(endOfPacket);
                payloadReader.a(tsPacketBuffer, packetHeaderFlags);
                tsPacketBuffer.N(limit);
            }

            // Preparation finished during this packet. With a known length, and outside HLS mode,
            // the next call rewinds to the start, because packets on mapped PIDs were held back
            // until now.
            if (mode != MODE_HLS && !preferPrePrepareState && prepared && inputLength != LENGTH_UNSET) {
                pendingSeek = true;
            }
        }

        tsPacketBuffer.O(endOfPacket);
        return RESULT_CONTINUE;
    }

    /**
     * Fill the buffer that contains TS packets until at least one full packet is available.
     * Returns false at the end of the input.
     */
    private boolean fillBuffer(ExtractorInput input) throws IOException {

        byte[] data = tsPacketBuffer.d();

        // Compacts when fewer than 188 bytes remain between e() and BUFFER_SIZE: the unread a()
        // bytes move to the front of the array before M(data, bytesLeft). With e() at 9300, for
        // example, only 100 bytes remain, so compaction runs.
        if (BUFFER_SIZE - tsPacketBuffer.e() < TS_PACKET_SIZE) {

            int bytesLeft = tsPacketBuffer.a();
            if (bytesLeft > 0) {
                System.arraycopy(data, tsPacketBuffer.e(), data, 0, bytesLeft);
            }

            tsPacketBuffer.M(data, bytesLeft);
        }

        // Reads into the free tail, from f() up to BUFFER_SIZE, until a() reaches one packet. A -1
        // from read ends the input even if some bytes are still buffered.
        while (tsPacketBuffer.a() < TS_PACKET_SIZE) {
            int limit = tsPacketBuffer.f();
            int read = input.read(data, limit, BUFFER_SIZE - limit);
            if (read == RESULT_END_OF_INPUT) {
                return false;
            }
            tsPacketBuffer.N(limit + read);
        }

        return true;
    }

    /**
     * Moves the buffer position to the next sync byte and returns the position where that packet ends.
     */
    private int findSyncByte() throws ParserException {
        int startOffset = tsPacketBuffer.e();
        int endOffset = tsPacketBuffer.f();
        int syncBytePosition = TsUtil.a(tsPacketBuffer.d(), startOffset, endOffset);
        tsPacketBuffer.O(syncBytePosition);
        int endOfPacket = syncBytePosition + TS_PACKET_SIZE;
        // No complete packet follows the sync position. The skipped bytes add up across calls, and
        // in HLS mode more than 376 of them without a full packet throws. A complete packet resets
        // the count.
        if (endOfPacket > endOffset) {
            discontinuityBytes += syncBytePosition - startOffset;
            if (mode == MODE_HLS && discontinuityBytes > TS_PACKET_SIZE * 2) {
                throw ParserException.a(
                        "Cannot find sync byte. Most likely not a Transport Stream.", /* cause= */ null);
            }
        } else {
            discontinuityBytes = 0;
        }
        return endOfPacket;
    }

    /**
     * Runs once per extractor. When timestampSeeker.b() is not TIME_UNSET, a TsBinarySearchSeeker
     * is built from its c() and b(), the input length, pcrPid and the search window, and that
     * seeker's b() goes to the output. Otherwise an Unseekable map carrying b() is sent.
     */
    private void maybeOutputSeekMap(long inputLength) {
        if (!seekMapSent) {
            seekMapSent = true;
            if (timestampSeeker.b() != TIME_UNSET) {
                durationReader =
                        new TsBinarySearchSeeker(
                                timestampSeeker.c(),
                                timestampSeeker.b(),
                                inputLength,
                                pcrPid,
                                timestampSearchBytes);
                extractorOutput.s(durationReader.b());
            } else {
                extractorOutput.s(new SeekMap.Unseekable(timestampSeeker.b()));
            }
        }
    }

    /**
     * Returns whether the payload of the given PID should be passed to its reader.
     */
    private boolean shouldProcessPid(int pid) {
        // HLS mode and the prepared state let everything through. Before preparation, only PIDs
        // absent from pcrPids are processed, which still admits PAT and PMT sections.
        return mode == MODE_HLS
                || prepared
                || !pcrPids.get(pid, /* valueIfKeyNotFound= */ false);
    }

    /**
     * The PAT reader is put last, so it replaces any reader the factory placed on PID 0.
     */
    private void resetState() {
        pidsSeen.clear();
        pidPayloadReaders.clear();
        SparseArray<TsPayloadReader> initialPayloadReaders =
                payloadReaderFactory.a();

        int initialPayloadReadersSize = initialPayloadReaders.size();
        for (int i = 0; i < initialPayloadReadersSize; i++) {
            pidPayloadReaders.put(initialPayloadReaders.keyAt(i), initialPayloadReaders.valueAt(i));
        }

        pidPayloadReaders.put(TS_PAT_PID, new SectionReader(new PatReader()));

        metadataReader = null;
    }

    private static Extractor[] createExtractors() {
        return new Extractor[] {new TsExtractor()};
    }

    /**
     * Parses the PMT sections for one program: records the PCR PID, maps each elementary stream to
     * a reader, then counts the PMT as done. pid is this PMT's own PID, which is removed from the
     * routing table after parsing outside HLS mode.
     */
    private class PmtReader implements SectionPayloadReader {

        private final ParsableBitArray pmtScratch;

        private final SparseArray<TsPayloadReader> streamReaders;

        private final SparseIntArray streamTypes;
        private final int pid;
        public PmtReader(int pid) {
            // Five bytes fit the largest field group read at once, the 5-byte stream entry header.
            pmtScratch = new ParsableBitArray(new byte[5]);
            streamReaders = new SparseArray<>();
            streamTypes = new SparseIntArray();
            this.pid = pid;
        }

        @Override
        public void b(
                TimestampAdjuster timestampAdjuster,
                ExtractorOutput extractorOutput,
                TsPayloadReader.TrackIdGenerator trackIdInfo) {

        }

        @Override
        public void a(ParsableByteArray sectionData) {
            TimestampAdjuster timestampAdjuster;

            // Table id 2 is a PMT; any other table on this PID is ignored.
            int expectedTableId = sectionData.C();
            if (expectedTableId != PMT_STREAM_ID) {
                return;
            }

            // In single-PMT and HLS modes, and in other modes for the PMT read while exactly one
            // is pending, the first adjuster is used. Every other program gets a new adjuster
            // seeded with the first one's c() value, which is also added to the list.
            if (mode == MODE_SINGLE_PMT || mode == MODE_HLS || pendingPmtCount == 1) {
                timestampAdjuster = timestampAdjusters.get(0);
            } else {

                timestampAdjuster =
                        new TimestampAdjuster(timestampAdjusters.get(0).c());
                timestampAdjusters.add(timestampAdjuster);
            }

            // Sections without the syntax indicator are ignored. Per the PMT layout, the remaining
            // section-length byte is skipped, the program number is read, and the version and
            // section-number bytes are skipped.
            boolean sectionSyntaxIndicator = (sectionData.C() & 0x80) != 0;
            if (!sectionSyntaxIndicator) {
                return;
            }
            sectionData.P(1);
            int programNumber = sectionData.I();

            sectionData.P(3);
            // Two bytes: 3 reserved bits and the 13-bit PCR PID.
            sectionData.i(pmtScratch, 2);
            pmtScratch.r(3); // reserved
            pcrPid = pmtScratch.h(13);

            // Two bytes: 4 reserved bits and the 12-bit program info length, whose descriptors are
            // then skipped.
            sectionData.i(pmtScratch, 2);
            pmtScratch.r(4);
            int programInfoLength = pmtScratch.h(12);

            sectionData.P(programInfoLength);

            if (mode == MODE_HLS && metadataReader == null) {
                // Setup an ID3 track regardless of whether there's a corresponding entry, in case one
                // appears intermittently during the stream.
                TsPayloadReader.EsInfo id3EsInfo =
                        new TsPayloadReader.EsInfo(
                                TS_STREAM_TYPE_ID3,
                                /* language= */ null,
                                /* descriptors= */ null,
                                Util.f);
                // Created at most once, because later PMTs find metadataReader already set.
                metadataReader = payloadReaderFactory.b(TS_STREAM_TYPE_ID3, id3EsInfo);
                if (metadataReader != null) {
                    metadataReader.b(
                            timestampAdjuster,
                            extractorOutput,
                            new TsPayloadReader.TrackIdGenerator(programNumber, TS_STREAM_TYPE_ID3, 8192));
                }
            }

            // The maps hold one section's entries only. Tracks already in pidsSeen are skipped
            // below, so a repeated PMT adds no readers.
            streamReaders.clear();
            streamTypes.clear();
            int remainingEntriesLength = sectionData.a();
            // Each entry is a 5-byte header (8-bit stream type, 3 reserved bits, 13-bit PID, 4
            // reserved bits, 12-bit ES info length) followed by its descriptors, so the remaining
            // count drops by esInfoLength + 5.
            while (remainingEntriesLength > 0) {
                sectionData.i(pmtScratch, 5);
                int streamType = pmtScratch.h(8);
                pmtScratch.r(3); // reserved
                int elementaryPid = pmtScratch.h(13);

                pmtScratch.r(4); // reserved
                int esInfoLength = pmtScratch.h(12);
                TsPayloadReader.EsInfo esInfo = parseEsInfo(sectionData, esInfoLength);
                // Private streams take their type from the descriptors.
                if (streamType == TS_STREAM_TYPE_PRIVATE_DATA || streamType == TS_STREAM_TYPE_PRIVATE_SECTIONS) {
                    streamType = esInfo.a;
                }

                remainingEntriesLength -= esInfoLength + 5;

                // HLS mode keys tracks by stream type, other modes by elementary PID.
                int trackId = mode == MODE_HLS ? streamType : elementaryPid;
                if (pidsSeen.get(trackId)) {
                    continue;
                }
                // In HLS mode, ID3 entries reuse the shared metadata reader; otherwise the factory
                // builds a reader and may return null.
                TsPayloadReader pesPayloadReader = mode == MODE_HLS && streamType == TS_STREAM_TYPE_ID3
                        ? metadataReader
                        : payloadReaderFactory.b(streamType, esInfo);

                // In HLS mode, 0x2000 lies above every 13-bit PID, so the first PID of a type
                // always wins and a later one replaces it only if lower. For PIDs 0x101 then 0x100
                // of one type, 0x100 is kept.
                if (mode != MODE_HLS || elementaryPid < streamTypes.get(trackId, 0x2000)) {
                    streamTypes.put(trackId, elementaryPid);
                    streamReaders.put(trackId, pesPayloadReader);
                }
            }

            // Each entry is marked seen and its PID added to pcrPids even when the reader is null,
            // but only non-null readers are routed.
            int streamReadersSize = streamTypes.size();
            for (int i = 0; i < streamReadersSize; i++) {
                int trackId = streamTypes.keyAt(i);
                int elementaryPid = streamTypes.valueAt(i);
                pidsSeen.put(trackId, true);
                pcrPids.put(elementaryPid, true);
                TsPayloadReader pesPayloadReader = streamReaders.valueAt(i);
                if (pesPayloadReader != null) {

                    // The metadata reader already received b() when it was created.
                    if (pesPayloadReader != metadataReader) {
                        pesPayloadReader.b(
                                timestampAdjuster,
                                extractorOutput,
                                new TsPayloadReader.TrackIdGenerator(programNumber, trackId, 8192));
                    }
                    pidPayloadReaders.put(elementaryPid, pesPayloadReader);
                }
            }
            // HLS mode calls k() only before the first preparation. Other modes remove this PMT's
            // reader and, once pendingPmtCount reaches 0, call k() and set prepared; single-PMT
            // mode forces 0 at once. The early return leaves prepared false until the last PMT
            // arrives.
            if (mode == MODE_HLS) {
                if (!prepared) {
                    extractorOutput.k();
                    pendingPmtCount = 0;
                }
            } else {
                pidPayloadReaders.remove(pid);
                pendingPmtCount = mode == MODE_SINGLE_PMT ? 0 : pendingPmtCount - 1;
                if (pendingPmtCount == 0) {
                    extractorOutput.k();
                } else {
                    return;
                }
            }
            prepared = true;
        }


        /**
         * Walks the descriptors in the next length bytes, each a tag byte, a length byte and a
         * body. It picks a stream type, an ISO 639 language and DVB subtitle entries, and a later
         * descriptor overrides an earlier stream type. A descriptor that would run past the area
         * ends the walk, but the position is still left at the area's end. The raw descriptor
         * bytes are returned as well.
         */
        private TsPayloadReader.EsInfo parseEsInfo(ParsableByteArray data, int length) {
            int descriptorsStartPosition = data.e();
            int descriptorsEndPosition = descriptorsStartPosition + length;
            int streamType = UNSPECIFIED;
            String language = null;
            List<TsPayloadReader.DvbSubtitleInfo> descriptors = null;
            while (data.e() < descriptorsEndPosition) {
                int descriptorTag = data.C();
                int descriptorLength = data.C();
                int positionOfNextDescriptor = data.e() + descriptorLength;
                if (positionOfNextDescriptor > descriptorsEndPosition) {
                    break;
                }
                if (descriptorTag == TS_PMT_DESC_REGISTRATION) {
                    // For a registration descriptor, the 4-byte format identifier selects the
                    // type; an unknown identifier leaves the type unchanged.
                    long formatIdentifier = data.E();
                    if (formatIdentifier == AC3_FORMAT_IDENTIFIER) {
                        streamType = TS_STREAM_TYPE_AC3;
                    } else if (formatIdentifier == E_AC3_FORMAT_IDENTIFIER) {
                        streamType = TS_STREAM_TYPE_E_AC3;
                    } else if (formatIdentifier == AC4_FORMAT_IDENTIFIER) {
                        streamType = TS_STREAM_TYPE_AC4;
                    } else if (formatIdentifier == HEVC_FORMAT_IDENTIFIER) {
                        streamType = TS_STREAM_TYPE_HEVC;
                    }
                } else if (descriptorTag == TS_PMT_DESC_AC3) {
                    streamType = TS_STREAM_TYPE_AC3;
                } else if (descriptorTag == TS_PMT_DESC_EAC3) {
                    streamType = TS_STREAM_TYPE_E_AC3;
                } else if (descriptorTag == TS_PMT_DESC_DVB_EXT) {
                    if (data.C() == TS_PMT_DESC_DVB_EXT_AC4) {
                        streamType = TS_STREAM_TYPE_AC4;
                    }
                } else if (descriptorTag == TS_PMT_DESC_DTS) {
                    streamType = TS_STREAM_TYPE_DTS;
                } else if (descriptorTag == TS_PMT_DESC_ISO639_LANG) {
                    language = data.z(3).trim();
                } else if (descriptorTag == TS_PMT_DESC_DVBSUBS) {
                    streamType = TS_STREAM_TYPE_DVBSUBS;
                    descriptors = new ArrayList<>();
                    // Each DVB subtitle entry takes 8 bytes: 3 of language, 1 of subtitling type
                    // and 4 of initialization data.
                    while (data.e() < positionOfNextDescriptor) {
                        String dvbLanguage = data.z(3).trim();
                        int dvbSubtitlingType = data.C();
                        byte[] initializationData = new byte[4];
                        data.j(initializationData, 0, 4);
                        descriptors.add(
                                new TsPayloadReader.DvbSubtitleInfo(dvbLanguage, dvbSubtitlingType, initializationData));
                    }
                } else if (descriptorTag == TS_PMT_DESC_AIT) {
                    streamType = TS_STREAM_TYPE_AIT;
                }
                // Skips whatever part of the descriptor body was not read.
                data.P(positionOfNextDescriptor - data.e());
            }
            data.O(descriptorsEndPosition);
            return new TsPayloadReader.EsInfo(streamType, language, descriptors,
                    Arrays.copyOfRange(data.d(), descriptorsStartPosition, descriptorsEndPosition));
        }
    }

    /**
     * Parses the PAT and registers a PMT reader on each program PID it lists.
     */
    private class PatReader implements SectionPayloadReader {

        private final ParsableBitArray patScratch;

        public PatReader() {
            patScratch = new ParsableBitArray(new byte[4]);
        }

        @Override
        public void b(
                TimestampAdjuster timestampAdjuster,
                ExtractorOutput extractorOutput,
                TsPayloadReader.TrackIdGenerator idGenerator) {
        }

        @Override
        public void a(ParsableByteArray sectionData) {
            int expectedTableId = sectionData.C();
            if (expectedTableId != PAT_STREAM_ID) {
                return;
            }

            boolean sectionSyntaxIndicator = (sectionData.C() & 0x80) != 0;
            if (!sectionSyntaxIndicator) {
                return;
            }

            // Skips the rest of the section header: the section-length byte, the transport stream
            // id, the version byte and the two section numbers.
            sectionData.P(6);


            // Each program entry is 4 bytes: a 16-bit program number, 3 reserved bits and a 13-bit
            // PID. Program 0 names the network PID and is skipped.
            int entriesCount = sectionData.a() / 4;
            for (int i = 0; i < entriesCount; i++) {
                sectionData.i(patScratch, 4);
                int programNumber = patScratch.h(16);

                patScratch.r(3); // reserved
                if (programNumber == 0) {
                    patScratch.r(13);
                } else {
                    int pid = patScratch.h(13);

                    // A PID that already has a reader is not replaced, so a repeated PAT does not
                    // raise pendingPmtCount.
                    if (pidPayloadReaders.get(pid) == null) {
                        TsPayloadReader pmtPayloadReader = new SectionReader(new PmtReader(pid));
                        pidPayloadReaders.put(pid, pmtPayloadReader);
                        pendingPmtCount++;
                    }
                }
            }
            // Outside HLS mode the PAT is handled once; HLS mode keeps its reader for later PATs.
            if (mode != MODE_HLS) {
                pidPayloadReaders.remove(TS_PAT_PID);
            }
        }
    }
}
