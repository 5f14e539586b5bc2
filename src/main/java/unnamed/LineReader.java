/*
 * Reads lines from an InputStream through its own byte buffer, splitting on "\n" and dropping a
 * "\r" right before it. readLine first scans the bytes already buffered. If no newline is there,
 * it copies the rest into a growing buffer and keeps refilling until one appears. readLine and
 * close both lock on the stream, so calls from different threads don't interleave. Only a charset
 * equal to Charsets.DEFAULT is accepted.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {

    private final InputStream stream;

    private final Charset charset;

    /**
     * Becomes null once closed, and readLine checks it to reject calls made after close.
     */
    private byte[] buffer;

    private int pos;

    /**
     * The unread bytes are buffer[pos..end). end is -1 only while a line that spans several fills
     * is being refilled.
     */
    private int end;

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!charset.equals(Charsets.DEFAULT)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }

    /**
     * Each fill overwrites the buffer from index 0, dropping consumed bytes. End of stream raises
     * EOFException, which propagates out of readLine.
     */
    private void fill() throws IOException {
        int read = this.stream.read(this.buffer, 0, this.buffer.length);
        if (read == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.end = read;
    }

    @Override
    public void close() throws IOException {
        synchronized (this.stream) {
            if (this.buffer != null) {
                this.buffer = null;
                this.stream.close();
            }
        }
    }

    /**
     * Returns true only when a line spanning several fills runs into end of stream. end is set to
     * -1 just before that fill, and the EOFException leaves it at -1.
     */
    public boolean isEndOfStream() {
        return this.end == -1;
    }

    // Returns the next line without its "\n" or "\r\n" terminator
    public String readLine() throws IOException {
        String str;
        synchronized (this.stream) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.pos >= this.end) {
                fill();
            }
            int i = this.pos;
            while (i != this.end) {
                if (this.buffer[i] == 10) {
                    // Example: with "ab\r\n" buffered at pos 0, the newline is at index 3 and byte
                    // 2 is 13, so lineEnd is 2, "ab" is returned and pos becomes 4. The i == pos
                    // test keeps a lone "\n" from looking at the byte before pos.
                    int lineEnd = (i == this.pos || this.buffer[i - 1] != 13) ? i : i - 1;
                    byte[] bytes = this.buffer;
                    int start = this.pos;
                    str = new String(bytes, start, lineEnd - start, this.charset.name());
                    this.pos = i + 1;
                    return str;
                } else {
                    i++;
                }
            }
            // The line continues past the buffered data; collect it across refills
            ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream((this.end - this.pos) + 80) {

                @Override
                public String toString() {
                    int length;
                    int count = this.count;
                    // The trailing "\r" is stripped after joining, which also covers a "\r" and
                    // "\n" that land in different fills.
                    if (count > 0 && this.buf[count - 1] == 13) {
                        length = this.count - 1;
                    } else {
                        length = this.count;
                    }
                    try {
                        return new String(this.buf, 0, length, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                lineBuffer.write(this.buffer, this.pos, this.end - this.pos);
                // The buffer is marked drained before the fill. If that fill throws EOFException,
                // the bytes already gathered for the line are lost and isEndOfStream becomes true.
                this.end = -1;
                fill();
                int index = this.pos;
                while (index != this.end) {
                    if (this.buffer[index] == 10) {
                        // A newline right at pos adds nothing, so the line is just the bytes
                        // collected from earlier fills.
                        if (index != this.pos) {
                            lineBuffer.write(this.buffer, this.pos, index - this.pos);
                        }
                        this.pos = index + 1;
                        str = lineBuffer.toString();
                        return str;
                    } else {
                        index++;
                    }
                }
            }
        }
    }
}
