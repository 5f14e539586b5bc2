/*
 * Builds whole packets from pages whose segments are sized by lace values: a run of 255s followed
 * by a smaller value ends a packet. readPacket asks PageHeader to find and parse each page, skips
 * the header bytes, and appends segment bytes to a growable payload, crossing pages until a packet
 * ends. segmentIndex, readPosition and packetIncomplete keep the position between calls, and reset
 * clears them all.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.util.Arrays;

/**
 * Reads packets made of laced page segments.
 */
final class PacketReader {
    /**
     * Reused for every page; its lace values and segment count drive all sizing.
     */
    private final PageHeader header;
    /**
     * Collects one packet's bytes; the limit marks how much has been read so far.
     */
    private final Request payload;

    /**
     * Next lace index in the current page; -1 means a new page header must be read.
     */
    private int segmentIndex;
    /**
     * Number of laces consumed by the last sumLacedSizes call; callers add it to the start index
     * to find the next segment.
     */
    private int readPosition;
    /**
     * Becomes true once the last lace read is below 255, which ends the read loop; the next
     * readPacket call sees it and empties the payload first.
     */
    private boolean packetIncomplete;

    /**
     * Initialization
     */
    public PacketReader() {
        header = new PageHeader();
        // Initial capacity 65025 (255 × 255); ensurePayloadCapacity shrinks back to exactly this
        // size.
        payload = new Request(new byte[65025], 0);
        segmentIndex = -1;
    }

    /**
     * Return total segment size
     * @param segmentNum Start index of segment
     */
    private int sumLacedSizes(int segmentNum) {
        // Sums laces from segmentNum through the first value below 255 or the page end, and stores
        // the count consumed in readPosition. Example: laces [255, 255, 10] from 0 give 520 with
        // readPosition 3.
        int size = 0;
        readPosition = 0;
        while (segmentNum + readPosition < header.pageSegmentCount) {
            int val = header.laceValues[segmentNum + readPosition];
            readPosition++;
            size += val;
            if (val != 255) {
                break;
            }
        }
        return size;
    }

    /**
     * Returns the page header
     * @return {@link PageHeader}
     */
    public PageHeader getHeader() { return header; }

    /**
     * Returns the packet payload
     * @return {@link Request}
     */
    public Request getPayload() { return payload; }

    /**
     * Attempts to read the next packet
     * @param input Input object
     * @return True if successful
     */
    public boolean readPacket(ExtractorInput input) throws EOFException, InterruptedIOException, et0.b_2, gx2.a, l20.b_2, mg2, ob.a, ty3.a, y91.c {
        // A true return means the payload holds one complete packet; a false return means the
        // input ran out or a page could not be read.
        Checks.checkArgument(input != null);

        // The previous call finished a packet, so the buffer restarts empty for the next one.
        if (packetIncomplete) {
            packetIncomplete = false;
            payload.setPosition(0);
            payload.setLimit(0);
        }

        while (!packetIncomplete) {
            if (segmentIndex < 0) {
                if (!header.skipToPageHeader(input)) return false;
                if (!header.populate(input, true)) return false;
                int index = 0;
                int total = header.headerSize;
                // When type bit 0 is set and nothing is buffered, the page's leading laced run has
                // no earlier part here to join, so its bytes are skipped along with the header.
                if ((header.type & 1) == 1 && payload.getLimit() == 0) {
                    total += sumLacedSizes(0);
                    index = readPosition;
                }
                if (!ExtractorUtil.skipFully(input, total)) return false;
                segmentIndex = index;
            }

            int size = sumLacedSizes(segmentIndex);
            // Index just past the last lace consumed; the check below uses it to decide whether
            // the page is finished.
            int segmentCount = segmentIndex + readPosition;

            if (size > 0) {
                payload.ensureCapacity(payload.getLimit() + size);
                if (!ExtractorUtil.readFully(input, payload.getData(), payload.getLimit(), size)) {
                    return false;
                }
                payload.setLimit(payload.getLimit() + size);
                // A final lace of 255 means the packet continues, possibly on the next page; any
                // smaller value ends it.
                packetIncomplete = header.laceValues[segmentCount - 1] != 255;
            }
            // When every segment of the page is used, -1 forces the next iteration to read a fresh
            // header.
            segmentIndex = (segmentCount == header.pageSegmentCount) ? -1 : segmentCount;
        }

        return true;
    }

    /**
     * Resets the reader
     */
    public void reset() {
        // Returns the reader to its starting state so the next readPacket begins with a new page
        // and an empty payload.
        header.reset();
        payload.setPosition(0);
        payload.setLimit(0);
        segmentIndex = -1;
        packetIncomplete = false;
    }

    /**
     * Shrinks the payload buffer back to its default size when it has grown larger.
     */
    public void ensurePayloadCapacity() {
        // Keeps at least the buffered bytes. For example, an array of 100000 with limit 70000
        // becomes 70000, and one with limit 500 becomes 65025.
        byte[] data = payload.getData();
        if (data.length == 65025) return;
        payload.setData(Arrays.copyOf(data, Math.max(65025, payload.getLimit())), payload.getLimit());
    }
}
