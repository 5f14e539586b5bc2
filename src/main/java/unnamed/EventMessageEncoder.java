/*
 * Serializes an ExoPlayer EventMessage: the scheme id and value as zero-terminated strings, then
 * duration and id as 8-byte big-endian longs, then the raw message data. One buffer is reused and
 * reset on every encode call, so calls on one instance must not overlap.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EventMessageEncoder {
    private final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
    private final DataOutputStream dataStream = new DataOutputStream(this.byteStream);

    private static void writeNullTerminated(DataOutputStream stream, String value) throws IOException {
        // writeBytes keeps only the low eight bits of each char.
        stream.writeBytes(value);
        stream.writeByte(0);
    }

    public byte[] encode(EventMessage msg) {
        this.byteStream.reset();
        try {
            writeNullTerminated(this.dataStream, msg.schemeIdUri);

            String value = msg.value;
            if (value == null) {
                // A null value is written as just the terminating zero byte.
                value = "";
            }
            writeNullTerminated(this.dataStream, value);

            this.dataStream.writeLong(msg.durationMs);
            this.dataStream.writeLong(msg.id);
            this.dataStream.write(msg.messageData);
            this.dataStream.flush();

            return this.byteStream.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
