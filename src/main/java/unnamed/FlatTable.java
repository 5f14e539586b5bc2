/*
 * Reads the fields of a table laid out in a ByteBuffer with relative offsets. init locates the
 * table and its vtable, getFieldOffset looks up where a field sits, and the other methods follow
 * stored offsets to reach the data.
 */
package unnamed;

import java.nio.ByteBuffer;

public class FlatTable {
    protected ByteBuffer bb;
    TextCodec helper = TextCodec.getDefault();
    protected int position;
    private int vtableLength;
    private int vtableStart;

    protected int indirect(int i) {
        return i + this.bb.getInt(i);
    }

    protected int getFieldOffset(int i) {
        // An offset past the end of the vtable means the field is absent, and it is reported as 0.
        if (i < this.vtableLength) {
            return this.bb.getShort(this.vtableStart + i);
        }
        return 0;
    }

    protected void init(int i, ByteBuffer byteBuffer) {
        this.bb = byteBuffer;
        short s = 0;
        if (byteBuffer != null) {
            this.position = i;
            // The int at the table start is subtracted to find the vtable, whose first short is
            // its byte length; for example, position 100 holding 20 puts the vtable at 80.
            int i2 = i - byteBuffer.getInt(i);
            this.vtableStart = i2;
            s = this.bb.getShort(i2);
        } else {
            this.position = 0;
            this.vtableStart = 0;
        }
        this.vtableLength = s;
    }

    protected int getVectorLocation(int i) {
        int i2 = this.position + i;
        // The extra 4 skips the int length that prefixes the vector.
        return this.bb.getInt(i2) + i2 + 4;
    }

    protected int getIndirectInt(int i) {
        int i2 = this.position + i;
        int i3 = i2 + this.bb.getInt(i2);
        return this.bb.getInt(i3);
    }
}
