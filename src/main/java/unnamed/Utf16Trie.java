/*
 * Looks up int values for code points in a trie whose index and data arrays come from TrieBase,
 * and scans runs of equal values.
 */
package unnamed;

import java.nio.ByteBuffer;

public class Utf16Trie extends TrieBase {

    Utf16Trie() {
    }

    public static Utf16Trie fromBuffer(ByteBuffer bytes) {
        return (Utf16Trie) TrieBase.readFromBuffer(bytes);
    }

    @Override
    public final int getValue(int cp) {
        if (0 <= cp) {
            int value;
            // BMP code points outside the lead-surrogate range 0xD800 to 0xDBFF use one index
            // step. For 0x41, block index[2] is shifted left by 2 and the low five bits, 1, are
            // added.
            if (cp < 0xD800 || (cp > 0xDBFF && cp <= 0xFFFF)) {
                int i = index[(cp >> 5)];
                value = data[(i << 2) + (cp & 0x001f)];
            } else if (cp <= 0xFFFF) {
                int i = index[2048 + ((cp - 0xD800) >> 5)];
                value = data[(i << 2) + (cp & 0x001f)];
            } else if (cp < highStart) {
                int i = index[index[(cp >> 11) + 2080] +
                        ((cp >> 5) & 0x3f)];
                value = data[(i << 2) + (cp & 0x001f)];
            } else if (cp <= 0x10FFFF) {
                value = data[highValueIndex];
            } else {
                value = defaultValue;
            }
            return value;
        }
        return defaultValue;
    }

    @Override
    public int getBmpValue(char c) {
        int value;
        // The same one-step lookup, without range checks; a char shifted right by 5 is at most
        // 2047.
        int i = index[(c >> 5)];
        value = data[(i << 2) + (c & 0x001f)];
        return value;
    }

    // Returns the last code point before limit of the run of value starting at cp
    @Override
    int scanRun(int cp, int limit, int value) {
        scan:
        while (cp < limit) {
            char idx, block;
            if (cp >= 0xD800 && (cp <= 0xDBFF || cp > 0xFFFF)) {
                if (cp < 0xFFFF) {
                    block = 0x800;
                    idx = index[2048 + ((cp - 0xD800) >> 5)];
                } else {
                    if (cp >= highStart) {
                        if (value == data[highValueIndex]) {
                            cp = limit;
                        }
                        break;
                    }
                    block = index[(cp >> 11) + 2080];
                    idx = index[((cp >> 5) & 0x3f) + block];
                }
            } else {
                block = 0;
                idx = index[cp >> 5];
            }
            int rangeEnd;
            int dataBlock = idx << 2;
            // A null index block skips 0x800 code points and a null data block skips 32, but only
            // when value equals dataNullValue; otherwise the scan stops.
            if (block == blockMarker) {
                if (value == dataNullValue) {
                    cp += 0x800;
                    continue;
                }
            } else {
                if (dataBlock != blockOffsetMarker) {
                    int i = dataBlock + (cp & 0x001f);
                    rangeEnd = dataBlock + 32;
                    for (; i < rangeEnd; i++) {
                        if (data[i] != value) {
                            // Moves cp to the first code point whose value differs, so the result
                            // is the code point just before it.
                            cp += i - (dataBlock + (cp & 0x001f));
                            break scan;
                        }
                    }
                    cp += rangeEnd - (dataBlock + (cp & 0x001f));
                    continue;
                } else {
                    if (value == dataNullValue) {
                        cp += 32;
                        continue;
                    }
                }
            }
            break;
        }
        // Clamps to limit, so a run that reaches limit returns limit - 1.
        return (cp < limit ? cp : limit) - 1;
    }

    public int serializedSize() {
        // Counts two bytes per index entry, four per data entry, plus 16 header bytes: indexLength
        // 2080 and dataLength 100 give 4576.
        return header.indexLength * 2 + 16 + dataLength * 4;
    }
}
