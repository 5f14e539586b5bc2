/*
 * Loads a named break dictionary by looking up its resource path in a bundle, reading the binary
 * data and parsing a fixed header. It then builds a byte-based or char-based trie dictionary
 * depending on the header's trie type.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

final class DictionaryLoader {
    public static BreakDictionary loadDictionary(String name) throws IOException {
        String normalizedLocaleName = "brkitr/" + ((DataResourceBundle) BundleProvider.getBundle("com/ibm/icu/impl/data/icudt58b/brkitr")).findString("dictionaries/" + name);

        ByteBuffer bytes = BinaryData.getRequiredData(normalizedLocaleName);
        BinaryData.readHeader(bytes, 1147757428, null);
        // The eight ints consume exactly 32 bytes, which is why headerSize must be at least 32 and
        // any surplus is skipped before the trie data.
        int[] header = new int[8];
        for (int i = 0; i < 8; i++) {
            header[i] = bytes.getInt();
        }
        int headerSize = header[0];
        Assertions.check(headerSize >= 32);
        if (headerSize > 32) {
            BinaryData.skipBytes(bytes, headerSize - 32);
        }

        BreakDictionary result = null;
        int trieType = header[4] & 7;
        int dataLength = header[3] - headerSize;
        if (trieType == 0) {
            int transform = header[5];
            byte[] data = new byte[dataLength];
            bytes.get(data);
            result = new ByteTrieDictionary(data, transform);
        } else if (trieType == 1) {
            Assertions.check(dataLength % 2 == 0);
            String string = BinaryData.getString(bytes, dataLength / 2, dataLength & 1);
            result = new CharTrieDictionary(string);
        }

        // A trie type other than 0 or 1 leaves result null.
        return result;
    }
}
