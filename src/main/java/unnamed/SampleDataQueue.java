package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

class SampleDataQueue {

    /**
     * A node in a queue of {@link MemoryBlock}s.
     */
    private static final class AllocationNode implements BufferAllocator.Node {

        /**
         * The position of the first byte in the {@link #allocation}.
         */
        public long startPosition;

        /**
         * The position of the byte that follows the last byte in the {@link #allocation}.
         */
        public long endPosition;

        /**
         * The allocation, or {@code null} if the node has not been initialized.
         */
        public MemoryBlock allocation;

        /**
         * The next node, or {@code null} if the node is the last in the queue.
         */
        public AllocationNode next;

        /**
         * Creates a new node with the given {@code startPosition} and {@code allocationLength}.
         *
         * @param startPosition The position of the first byte in the {@link #allocation}.
         * @param allocationLength The length of the {@link #allocation}. Used to calculate {@link
         *     #endPosition}.
         */
        public AllocationNode(long startPosition, int allocationLength) {
            initialize(startPosition, allocationLength);
        }

        /**
         * Initializes the node.
         *
         * @param startPosition The position of the first byte in the {@link #allocation}.
         * @param allocationLength The length of the {@link #allocation}. Used to calculate {@link
         *     #endPosition}.
         */
        public void initialize(long startPosition, int allocationLength) {
            Checks.checkState(this.allocation == null);
            this.startPosition = startPosition;
            this.endPosition = startPosition + allocationLength;
        }

        /**
         * Clears this node's allocation and its reference to {@link #next}.
         *
         * @return The cleared next node.
         */
        public AllocationNode detachNext() {
            allocation = null;
            AllocationNode temp = next;
            next = null;
            return temp;
        }

        /**
         * Attaches the provided allocation to this node and links the next node.
         *
         * @param allocation Allocation to attach.
         * @param next The node that follows this one.
         */
        public void attachAllocation(MemoryBlock allocation, AllocationNode next) {
            this.allocation = allocation;
            this.next = next;
        }

        /**
         * Gets the offset into the allocation's data corresponding to the given absolute
         * {@code position} in the stream.
         *
         * @param position A position in the stream.
         * @return The corresponding offset into the allocation's data.
         */
        public int translateOffset(long position) {
            return ((int) (position - startPosition)) + allocation.offset;
        }

        @Override
        public MemoryBlock getAllocation() {
            return Checks.checkNotNull(allocation);
        }

        @Override
        public BufferAllocator.Node next() {
            if (next == null || next.allocation == null) {
                return null;
            }
            return next;
        }
    }

    private final BufferAllocator allocator;
    private final int allocationLength;
    private final Request scratch;

    private AllocationNode head;
    private AllocationNode writeNode;
    private AllocationNode readNode;

    private long totalBytesWritten;

    /**
     * @param allocator The allocator from which allocations for sample data are obtained.
     */
    public SampleDataQueue(BufferAllocator allocator) {
        this.allocator = allocator;
        allocationLength = allocator.getSegmentLength();
        scratch = new Request(32);
        head = new AllocationNode(0, allocationLength);
        readNode = head;
        writeNode = head;
    }

    /**
     * Recycles the allocations and resets the queue to its start.
     */
    public void reset() {
        recycle(head);
        head.initialize(0, allocationLength);
        writeNode = head;
        readNode = head;
        totalBytesWritten = 0;
        allocator.trim();
    }

    /**
     * Rewinds the read position to the first sample in the queue.
     */
    public void rewind() {
        readNode = head;
    }

    /**
     * Releases all allocations that end at or before the given absolute position.
     *
     * @param absolutePosition The absolute position to discard up to, or -1 to do nothing.
     */
    public void discardTo(long absolutePosition) {
        if (absolutePosition == -1) {
            return;
        }
        while (absolutePosition >= head.endPosition) {
            allocator.release(head.allocation);
            head = head.detachNext();
        }
        // If we discarded the node referenced by readNode then we need to advance it to the first
        // remaining node.
        if (readNode.startPosition < head.startPosition) {
            readNode = head;
        }
    }

    /**
     * Returns the current absolute write position.
     */
    public long getWritePosition() {
        return totalBytesWritten;
    }

    /**
     * Reads the next sample from the queue, without consuming it.
     *
     * @param holder The holder into which the current sample is written.
     * @param extrasHolder The holder into which extras are written.
     */
    public void peekSampleData(SampleBuffer holder, SampleStore.ExtrasHolder extrasHolder) {
        readSampleDataInto(readNode, holder, extrasHolder, scratch);
    }

    /**
     * Reads the next sample from the queue.
     *
     * @param holder The holder into which the current sample is written.
     * @param extrasHolder The holder into which extras are written.
     */
    public void readSampleData(SampleBuffer holder, SampleStore.ExtrasHolder extrasHolder) {
        readNode = readSampleDataInto(readNode, holder, extrasHolder, scratch);
    }

    /**
     * Appends the next {@code length} bytes read from {@code buffer} to the queue.
     */
    public void appendFromBuffer(Request buffer, int length) {
        while (length > 0) {
            int thisAppendLength = computeWritableLength(length);
            AllocationNode writeNode = this.writeNode;
            buffer.readBytes(writeNode.allocation.data, writeNode.translateOffset(totalBytesWritten), thisAppendLength);
            length -= thisAppendLength;
            advanceWrite(thisAppendLength);
        }
    }

    /**
     * Appends up to {@code length} bytes read from {@code extractorInput} to the queue.
     *
     * @return The number of bytes appended, or -1 if the input ended and {@code allowEndOfInput} is
     *     set.
     */
    public int appendFromStream(StreamInput extractorInput, int length, boolean allowEndOfInput)
            throws EOFException, InterruptedIOException, LocalFileSource.ReadException, RawResourceSource.ReadException,
            ContentSource.ReadException, AssetSource.ReadException, UdpSource.ReadException,
            HttpSource.ResponseException {
        length = computeWritableLength(length);
        AllocationNode writeNode = this.writeNode;
        int bytesRead = extractorInput.read(writeNode.allocation.data,
                writeNode.translateOffset(totalBytesWritten), length);
        if (bytesRead == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        advanceWrite(bytesRead);
        return bytesRead;
    }

    /**
     * Reads the sample at the front of the queue into {@code holder}, reading encryption data first
     * where present, and updates {@code extrasHolder} accordingly.
     */
    private static AllocationNode readSampleDataInto(
            AllocationNode node, SampleBuffer holder, SampleStore.ExtrasHolder extrasHolder,
            Request scratch) {
        if (holder.isEncrypted()) {
            node = readEncryptionData(node, holder, extrasHolder, scratch);
        }

        AllocationNode result;
        // With extra data, a 4-byte length prefixes the main data; the rest goes to the extra buffer.
        if (holder.hasExtraData()) {
            scratch.reset(4);
            node = copyToArray(node, extrasHolder.offset, scratch.getData(), 4);
            int subsampleEncodedDataSize = scratch.readInt();
            extrasHolder.offset += 4;
            extrasHolder.size -= 4;

            holder.ensureCapacity(subsampleEncodedDataSize);
            result = copyToBuffer(node, extrasHolder.offset, holder.data, subsampleEncodedDataSize);
            extrasHolder.offset += subsampleEncodedDataSize;
            extrasHolder.size -= subsampleEncodedDataSize;

            holder.prepareExtraData(extrasHolder.size);
            result = copyToBuffer(result, extrasHolder.offset, holder.extraData, extrasHolder.size);
        } else {
            holder.ensureCapacity(extrasHolder.size);
            result = copyToBuffer(node, extrasHolder.offset, holder.data, extrasHolder.size);
        }

        return result;
    }

    /**
     * Reads encryption data for the current sample.
     * <p>
     * The encryption data is written into {@link SampleBuffer#cryptoInfo}, and
     * extrasHolder.size is adjusted to subtract the number of bytes that were read. The same value is
     * added to extrasHolder.offset.
     */
    private static AllocationNode readEncryptionData(
            AllocationNode node, SampleBuffer sampleDataBuffer, SampleStore.ExtrasHolder extrasHolder,
            Request scratch) {
        long offset = extrasHolder.offset;

        // Read the signal byte.
        scratch.reset(1);
        AllocationNode signalNode = copyToArray(node, offset, scratch.getData(), 1);
        offset++;
        byte signalByte = scratch.getData()[0];
        boolean subsampleEncryption = (signalByte & 0x80) != 0;
        int ivSize = signalByte & 0x7F;

        // Read the initialization vector.
        CryptoDetails cryptoInfo = sampleDataBuffer.cryptoInfo;
        if (cryptoInfo.iv == null) {
            cryptoInfo.iv = new byte[16];
        } else {
            // Zero the IV so that unfilled bytes are zero.
            Arrays.fill(cryptoInfo.iv, (byte) 0);
        }
        AllocationNode ivNode = copyToArray(signalNode, offset, cryptoInfo.iv, ivSize);
        offset += ivSize;

        // Read the subsample count, if present.
        int subsampleCount;
        if (subsampleEncryption) {
            scratch.reset(2);
            ivNode = copyToArray(ivNode, offset, scratch.getData(), 2);
            offset += 2;
            subsampleCount = scratch.readUnsignedShort();
        } else {
            subsampleCount = 1;
        }

        // Write the clear and encrypted subsample sizes.
        int[] clearDataSizes = cryptoInfo.clearSizes;
        if (clearDataSizes == null || clearDataSizes.length < subsampleCount) {
            clearDataSizes = new int[subsampleCount];
        }
        int[] encryptedDataSizes = cryptoInfo.encryptedSizes;
        if (encryptedDataSizes == null || encryptedDataSizes.length < subsampleCount) {
            encryptedDataSizes = new int[subsampleCount];
        }
        if (subsampleEncryption) {
            int subsampleDataLength = 6 * subsampleCount;
            scratch.reset(subsampleDataLength);
            ivNode = copyToArray(ivNode, offset, scratch.getData(), subsampleDataLength);
            offset += subsampleDataLength;
            scratch.setPosition(0);
            for (int i = 0; i < subsampleCount; i++) {
                clearDataSizes[i] = scratch.readUnsignedShort();
                encryptedDataSizes[i] = scratch.readInt();
            }
        } else {
            clearDataSizes[0] = 0;
            encryptedDataSizes[0] = extrasHolder.size - ((int) (offset - extrasHolder.offset));
        }

        // Populate the cryptoInfo.
        SampleOutput.CryptoData cryptoData = AndroidUtil.nonNull(extrasHolder.cryptoData);
        cryptoInfo.set(
                subsampleCount,
                clearDataSizes,
                encryptedDataSizes,
                cryptoData.key,
                cryptoInfo.iv,
                cryptoData.mode,
                cryptoData.encryptedBlocks,
                cryptoData.clearBlocks);

        // Adjust the offset and size to take into account the bytes read.
        int bytesRead = (int) (offset - extrasHolder.offset);
        extrasHolder.offset += bytesRead;
        extrasHolder.size -= bytesRead;

        return ivNode;
    }

    private void advanceWrite(int bytesWritten) {
        totalBytesWritten += bytesWritten;
        if (totalBytesWritten == writeNode.endPosition) {
            writeNode = writeNode.next;
        }
    }

    /**
     * Computes the maximum number of bytes that can be written from the {@code writeNode}.
     *
     * @param length The (unlimited) number of writable bytes.
     * @return The maximum number of writable bytes limited to the maximum capacity of the {@code
     *     writeNode}.
     */
    private int computeWritableLength(int length) {
        if (writeNode.allocation == null) {
            writeNode.attachAllocation(allocator.allocate(),
                    new AllocationNode(writeNode.endPosition, allocationLength));
        }
        return Math.min(length, (int) (writeNode.endPosition - totalBytesWritten));
    }

    /**
     * @param allocationNode The first allocation node to read from.
     * @param absolutePosition The absolute position of the first byte to read.
     * @param buffer The buffer to read into.
     * @param length The number of bytes to read.
     * @return The allocation node of the last byte being read.
     */
    private static AllocationNode copyToBuffer(AllocationNode allocationNode, long absolutePosition,
                                               ByteBuffer buffer, int length) {
        allocationNode = findNode(allocationNode, absolutePosition);
        while (length > 0) {
            int bytesToCopy = Math.min(length, (int) (allocationNode.endPosition - absolutePosition));
            buffer.put(allocationNode.allocation.data,
                    allocationNode.translateOffset(absolutePosition), bytesToCopy);
            length -= bytesToCopy;
            absolutePosition += bytesToCopy;
            if (absolutePosition == allocationNode.endPosition) {
                allocationNode = allocationNode.next;
            }
        }
        return allocationNode;
    }

    /**
     * @param allocationNode The first allocation node to read from.
     * @param absolutePosition The absolute position of the first byte to read.
     * @param target The array to read into.
     * @param length The number of bytes to read.
     * @return The allocation node of the last byte being read.
     */
    private static AllocationNode copyToArray(AllocationNode allocationNode, long absolutePosition,
                                              byte[] target, int length) {
        allocationNode = findNode(allocationNode, absolutePosition);
        int remaining = length;
        while (remaining > 0) {
            int bytesToCopy = Math.min(remaining, (int) (allocationNode.endPosition - absolutePosition));
            System.arraycopy(allocationNode.allocation.data,
                    allocationNode.translateOffset(absolutePosition), target, length - remaining,
                    bytesToCopy);
            remaining -= bytesToCopy;
            absolutePosition += bytesToCopy;
            if (absolutePosition == allocationNode.endPosition) {
                allocationNode = allocationNode.next;
            }
        }
        return allocationNode;
    }

    /**
     * Returns the allocation node that contains the provided position.
     *
     * @param node The node to start the search from.
     * @param position The position whose allocation should be returned.
     * @return The allocation node that contains the provided position.
     */
    private static AllocationNode findNode(AllocationNode node, long position) {
        while (position >= node.endPosition) {
            node = node.next;
        }
        return node;
    }

    /**
     * Hands the nodes starting at {@code firstNode} back to the allocator and detaches
     * {@code firstNode}.
     *
     * @param firstNode The first node of the linked list of allocations to be recycled.
     */
    private void recycle(AllocationNode firstNode) {
        if (firstNode.allocation == null) {
            return;
        }
        allocator.releaseNodes(firstNode);
        firstNode.detachNext();
    }

}
