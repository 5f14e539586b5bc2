/*
 * Decoder that reads two integers from the first initialization byte array to build a kk0. It then
 * wraps kk0's output for each sample in a StaticSubtitle.
 */
package unnamed;

import java.util.List;

public final class DvbSubtitleDecoder extends ad3 {

    private final kk0 decoder;

    public DvbSubtitleDecoder(List<byte[]> list) {
        super("DvbDecoder");
        // An empty list throws IndexOutOfBoundsException here.
        ag2 buffer = new ag2(list.get(0));
        int width = buffer.I();
        int height = buffer.I();
        decoder = new kk0(width, height);
    }

    @Override
    protected dk3 z(byte[] data, int length, boolean flush) {
        // With flush set, the kk0's r() runs before the new data is decoded.
        if (flush) {
            decoder.r();
        }
        return new StaticSubtitle(decoder.b(data, length));
    }
}
