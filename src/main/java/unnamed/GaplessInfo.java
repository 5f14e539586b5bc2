/*
 * Holds encoder delay and padding sample counts for gapless playback, with -1 meaning unknown.
 * Values come either from an iTunSMPB tag in ID3 metadata or from a packed int. Both paths write
 * only when at least one value is positive, so a zero/zero result leaves earlier values untouched.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.InternalFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GaplessInfo {
    /**
     * A leading space, one skipped 8-hex-digit field, then two captured fields for delay and
     * padding. For example, " 00000000 00000210 000003C0" gives delay 0x210 = 528 and padding
     * 0x3C0 = 960.
     */
    private static final Pattern pattern = Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");
    public int encoderDelay = -1;
    public int encoderPadding = -1;

    private boolean parseGaplessTag(String value) {
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()) {
            try {
                int parseInt = Integer.parseInt(NonNullCasts.castNonNull(matcher.group(1)), 16);
                int parseInt2 = Integer.parseInt(NonNullCasts.castNonNull(matcher.group(2)), 16);
                if (parseInt > 0 || parseInt2 > 0) {
                    this.encoderDelay = parseInt;
                    this.encoderPadding = parseInt2;
                    return true;
                }
            } catch (NumberFormatException unused) {
                return false;
            }
        }
        return false;
    }

    public boolean hasGapless() {
        // Both values must have been set for gapless data to count.
        return (this.encoderDelay == -1 || this.encoderPadding == -1) ? false : true;
    }

    /**
     * The first entry that parses successfully wins. An InternalFrame must also have the
     * com.apple.iTunes domain.
     */
    public boolean parseMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) entry;
                if ("iTunSMPB".equals(commentFrame.description) && parseGaplessTag(commentFrame.text)) {
                    return true;
                }
            } else if (entry instanceof InternalFrame) {
                InternalFrame internalFrame = (InternalFrame) entry;
                if ("com.apple.iTunes".equals(internalFrame.domain) && "iTunSMPB".equals(internalFrame.description) && parseGaplessTag(internalFrame.text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The top bits hold the delay and the low 12 bits the padding. For example, 0x240801 gives
     * delay 0x240 = 576 and padding 0x801 = 2049.
     */
    public boolean setFromPacked(int packed) {
        int delay = packed >> 12;
        int padding = packed & 0xfff;
        if (delay > 0 || padding > 0) {
            this.encoderDelay = delay;
            this.encoderPadding = padding;
            return true;
        }
        return false;
    }
}
