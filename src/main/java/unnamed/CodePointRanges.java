/*
 * Holds a list of code point boundaries read from a char array and hands them out as inclusive
 * start and end ranges. readFrom must run first: it sets limit to the number of stored chars and
 * gapStart to the point where one-char boundaries give way to boundaries split across two chars,
 * high half first. getRange pairs boundary 2i with boundary 2i+1 minus one, and when the boundary
 * count is odd the last range ends at 1114111, the highest Unicode code point.
 */
package unnamed;

public final class CodePointRanges {
    private char[] data = new char[8];
    private int gapStart;
    private int limit;
    /**
     * Always 0 after readFrom; added to positions in the two-char region only.
     */
    private int offset;

    /**
     * Boundary count (gapStart single chars plus half the remaining chars) plus one, halved: the
     * number of indices getRange accepts, e.g. gapStart 2 and limit 6 give (2 + 2 + 1) / 2 = 2.
     */
    public final int midpoint() {
        int limit = this.limit - this.gapStart;
        return (this.gapStart + (limit / 2) + 1) / 2;
    }

    public final boolean getRange(int index, int[] rangeToArray) {
        if (index < 0) {
            return false;
        }
        // readFrom leaves data null when its bounds check throws; limit and gapStart are then 0,
        // so the lookup below returns false.
        if (this.data == null) {
            this.data = new char[8];
        }
        if (rangeToArray == null || rangeToArray.length < 2) {
            throw new IllegalArgumentException();
        }
        int bottomRangesIndex = index * 2;
        int gapStart = this.gapStart;
        // Entries before gapStart are single chars, the rest are pairs of chars.
        if (bottomRangesIndex < gapStart) {
            char[] data = this.data;
            int nextIndex = bottomRangesIndex + 1;
            rangeToArray[0] = data[bottomRangesIndex];
            if (nextIndex < gapStart) {
                rangeToArray[1] = data[nextIndex] - 1;
            } else if (nextIndex < this.limit) {
                // The end boundary is the first two-char entry, stored right at gapStart.
                rangeToArray[1] = (data[nextIndex] << 16 | data[nextIndex + 1]) - 1;
            } else {
                rangeToArray[1] = 1114111;
            }
            return true;
        }
        // Example: data {0x41, 0x5B, 0x1, 0x0, 0x1, 0x100}, gapStart 2, limit 6: index 0 gives
        // [0x41, 0x5A] above; index 1 has boundary 2, pairIndex 0, start 0x10000 and end 0x10100 -
        // 1 = 0x100FF; index 2 gives pairIndex 4, not below 4, so false.
        int pairIndex = (bottomRangesIndex - gapStart) * 2;
        int pairsLength = this.limit - gapStart;
        if (pairIndex < pairsLength) {
            int base = this.offset + gapStart;
            char[] data = this.data;
            int position = base + pairIndex;
            int high = data[position] << 16;
            rangeToArray[0] = data[position + 1] | high;
            int nextPairIndex = pairIndex + 2;
            if (nextPairIndex < pairsLength) {
                int nextPosition = base + nextPairIndex;
                rangeToArray[1] = (data[nextPosition] << 16 | data[nextPosition + 1]) - 1;
            } else {
                rangeToArray[1] = 1114111;
            }
            return true;
        }
        return false;
    }

    public final boolean readFrom(char[] chars, int start) {
        this.data = null;
        this.gapStart = 0;
        this.offset = 0;
        int index = start + 1;
        char header = chars[start];
        this.limit = header;
        // A set top bit means the split point is stored in the following char.
        if ((0x8000 & header) != 0) {
            // Top bit cleared to get the char count, e.g. header 0x8006 gives limit 6, with
            // gapStart taken from the next char.
            int length = this.limit = header & 0x7fff;
            int dataStart = index + 1;
            if (chars.length < length + dataStart) {
                this.limit = 0;
                throw new IndexOutOfBoundsException();
            }
            this.gapStart = chars[index];
            index = dataStart;
        } else {
            if (chars.length < index + header) {
                this.limit = 0;
                throw new IndexOutOfBoundsException();
            }
            // Without the flag, every stored char is a one-char boundary.
            this.gapStart = header;
        }
        int limit = this.limit;
        // Copies exactly limit chars after the header, and after the split char if present, into a
        // fresh array.
        System.arraycopy(chars, index, this.data = new char[limit], 0, limit);
        return true;
    }
}
