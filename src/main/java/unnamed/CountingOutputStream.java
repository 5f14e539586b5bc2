/*
 * Output stream that discards every byte and only counts how many were written, so getCount gives
 * the size that a sequence of writes would produce.
 */
package unnamed;

import java.io.OutputStream;

final class CountingOutputStream extends OutputStream {

    private long count = 0L;

    long getCount() {
        return count;
    }

    @Override
    public void write(int b) {
        this.count += 1L;
    }

    @Override
    public void write(byte[] b) {
        this.count += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The (off + len) < 0 test catches int overflow. A failed check throws before the count
        // changes.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        }
        this.count += len;
    }
}
