package unnamed;

import java.util.ArrayDeque;

/**
 * SimpleDecoder asynchronously decodes input buffers. The client queues input buffers, in a queued
 * order, via {@link #queueInputBuffer(I)}. The buffers are then decoded
 * asynchronously, and output buffers are then available (via {@link #dequeueOutputBuffer()} in the
 * order that they were previously queued.
 *
 * @param <I> The type of input buffer to decode.
 * @param <O> The type of output buffer to output from the decode operation.
 * @param <E> The type of exception which may be thrown during the decode operation.
 */
public abstract class BufferedDecoder<I extends InputBuffer, O extends OutputBuffer, E extends DecoderException>
        implements Decoder<I, O, E> {

    private final Object lock;
    private final ArrayDeque<I> queuedInputBuffers;
    private final ArrayDeque<O> queuedOutputBuffers;
    private final I[] availableInputBuffers;
    private final O[] availableOutputBuffers;
    private final Thread decoderThread;
    private int availableInputBufferCount;
    private int availableOutputBufferCount;
    private I currentInputBuffer;
    private E pendingException;
    private boolean flushed;
    private boolean released;
    private int skippedOutputBufferCount;

    protected BufferedDecoder(I[] inputBuffers, O[] outputBuffers) {
        lock = new Object();
        queuedInputBuffers = new ArrayDeque<>();
        queuedOutputBuffers = new ArrayDeque<>();
        availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            availableInputBuffers[i] = createInputBuffer();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            availableOutputBuffers[i] = createOutputBuffer();
        }
        decoderThread = new Thread("ExoPlayer:SimpleDecoder") {
            @Override
            public void run() {
                BufferedDecoder.this.runDecodeLoop();
            }
        };
        decoderThread.start();
    }

    /**
     * Returns whether there is possible work for the decoder thread to do.
     */
    private boolean canDecode() {
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    /**
     * Decodes one input buffer.
     *
     * @return Whether decoding may continue.
     * @throws InterruptedException Thrown if the thread is interrupted.
     */
    private boolean decodeNextBuffer() throws InterruptedException {
        boolean resetDecoder;
        final I inputBuffer;
        final O outputBuffer;
        synchronized (lock) {
            while (!released && !canDecode()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            resetDecoder = flushed;
            flushed = false;
        }
        E exception = null;
        if (inputBuffer.isEndOfStream()) {
            outputBuffer.addFlag(4);
        } else {
            if (inputBuffer.isDecodeOnly()) {
                outputBuffer.addFlag(Integer.MIN_VALUE);
            }
            try {
                exception = decode(inputBuffer, outputBuffer, resetDecoder);
            } catch (RuntimeException | OutOfMemoryError e) {
                // Unchecked failures, out of memory included, are turned into a decoder exception.
                exception = createUnexpectedDecodeException(e);
            }
            if (exception != null) {
                synchronized (lock) {
                    pendingException = exception;
                }
                return false;
            }
        }
        synchronized (lock) {
            if (flushed) {
                // Flushed while decoding, so this output is discarded.
                outputBuffer.release();
            } else {
                if (outputBuffer.isDecodeOnly()) {
                    skippedOutputBufferCount++;
                    outputBuffer.release();
                } else {
                    outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;
                    skippedOutputBufferCount = 0;
                    queuedOutputBuffers.addLast(outputBuffer);
                }
            }
            recycleInputBuffer(inputBuffer);
        }
        return true;
    }

    /**
     * Notify that new work has been queued, if appropriate.
     */
    private void maybeNotifyDecodeLoop() {
        if (canDecode()) {
            lock.notify();
        }
    }

    /**
     * Throws pending exception, if there is one.
     *
     * @throws E The pending exception.
     */
    private void maybeThrowException() {
        final E exception = pendingException;
        if (exception != null) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void recycleInputBuffer(I inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    private void recycleOutputBuffer(O outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }

    /**
     * Decode loop, which runs on the decode thread.
     */
    private void runDecodeLoop() {
        try {
            while (decodeNextBuffer()) {
            }
        } catch (InterruptedException e) {
            // This shouldn't happen.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void flush() {
        synchronized (lock) {
            flushed = true;
            skippedOutputBufferCount = 0;
            if (currentInputBuffer != null) {
                recycleInputBuffer(currentInputBuffer);
                currentInputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                recycleInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                queuedOutputBuffers.removeFirst().release();
            }
        }
    }

    @Override
    public final I dequeueInputBuffer() {
        synchronized (lock) {
            maybeThrowException();
            Checks.checkState(currentInputBuffer == null);
            if (availableInputBufferCount == 0) {
                return null;
            }
            currentInputBuffer = availableInputBuffers[--availableInputBufferCount];
            return currentInputBuffer;
        }
    }

    @Override
    public final O dequeueOutputBuffer() {
        synchronized (lock) {
            maybeThrowException();
            if (queuedOutputBuffers.isEmpty()) {
                return null;
            }
            return queuedOutputBuffers.removeFirst();
        }
    }

    @Override
    public final void queueInputBuffer(I inputBuffer) {
        synchronized (lock) {
            maybeThrowException();
            Checks.checkArgument(inputBuffer == currentInputBuffer);
            queuedInputBuffers.addLast(inputBuffer);
            maybeNotifyDecodeLoop();
            currentInputBuffer = null;
        }
    }

    /**
     * Releases the provided output buffer back to the decoder.
     *
     * @param outputBuffer Output buffer to release.
     */
    protected void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            recycleOutputBuffer(outputBuffer);
            maybeNotifyDecodeLoop();
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            lock.notify();
        }
        try {
            decoderThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sets the size of buffers that {@link #createInputBuffer()} will produce.
     *
     * @param size The size for the buffers, in bytes.
     */
    protected final void setInputBufferSize(int size) {
        Checks.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (I inputBuffer : availableInputBuffers) {
            inputBuffer.ensureCapacity(size);
        }
    }

    /**
     * Creates a new input buffer.
     */
    protected abstract I createInputBuffer();

    /**
     * Creates a new output buffer.
     */
    protected abstract O createOutputBuffer();

    /**
     * Creates a decoder exception, to be thrown from {@link #decode(I, O, boolean)} in the case
     * of an unexpected exception being thrown during decoding.
     *
     * @param error The Error or RuntimeException being handled.
     */
    protected abstract E createUnexpectedDecodeException(Throwable error);

    /**
     * Decodes the {@code inputBuffer} and stores the decoded data into {@code outputBuffer}.
     *
     * @param inputBuffer The buffer to decode.
     * @param outputBuffer The output buffer to store decoded data.
     * @param reset Whether the decoder must be reset before decoding this input buffer.
     * @return A decoder exception if one occurred, or null.
     */
    protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset);
}
