/*
 * Scores how likely a byte buffer is UTF-8 by counting well-formed and malformed multi-byte
 * sequences. It then combines those counts with the presence of a byte order mark into a
 * confidence from 0 to 100, returning null when the score is 0.
 */
package unnamed;

class DetectCharsetUtf8 extends CharsetDetector {
    @Override
    String getName() {
        return "UTF-8";
    }

    @Override
    DetectionResult match(ByteSource byteSource) {
        int hasBom;
        int confidence;
        int trailBytes;
        byte[] bytes = byteSource.inputBytes;
        int length = byteSource.inputLength;
        // EF BB BF is the UTF-8 byte order mark.
        if (length >= 3 && (bytes[0] & 255) == 239 && (bytes[1] & 255) == 187 && (bytes[2] & 255) == 191) {
            hasBom = 1;
        } else {
            hasBom = 0;
        }
        int badCount = 0;
        int goodCount = 0;
        scan:
        for (int index = 0; index < byteSource.inputLength; index++) {
            byte b = bytes[index];
            // Bytes with the high bit clear are ASCII and are skipped.
            if ((b & 128) != 0) {
                // Number of continuation bytes expected after this lead byte
                if ((b & 224) == 192) {
                    trailBytes = 1;
                } else if ((b & 240) == 224) {
                    trailBytes = 2;
                } else if ((b & 248) == 240) {
                    trailBytes = 3;
                } else {
                    // A stray continuation byte or a byte of the form 11111xxx counts as bad.
                    badCount++;
                    continue;
                }
                while (true) {
                    index++;
                    if (index >= byteSource.inputLength) {
                        // Truncated sequence at the end of the input is not counted
                        continue scan;
                    }
                    // A non-continuation byte marks the sequence bad; the outer loop's increment
                    // then steps past that byte, so it is never read as a lead byte.
                    if ((bytes[index] & 192) != 128) {
                        badCount++;
                        break;
                    }
                    trailBytes--;
                    if (trailBytes == 0) {
                        goodCount++;
                        break;
                    }
                }
            }
        }
        // Example without a BOM: 5 good and 0 bad gives 100; 20 good and 1 bad gives 25; 10 good
        // and 1 bad gives 0, since 10 is not above 10.
        if (hasBom != 0 && badCount == 0) {
            confidence = 100;
        } else if (hasBom != 0 && goodCount > badCount * 10) {
            confidence = 80;
        } else if (goodCount > 3 && badCount == 0) {
            confidence = 100;
        } else if (goodCount > 0 && badCount == 0) {
            confidence = 80;
        } else if (goodCount == 0 && badCount == 0) {
            confidence = 15;
        } else if (goodCount > badCount * 10) {
            confidence = 25;
        } else {
            confidence = 0;
        }
        if (confidence == 0) {
            return null;
        }
        return new DetectionResult(byteSource, this, confidence);
    }
}
