package unnamed;

import static java.lang.Character.DIRECTIONALITY_BOUNDARY_NEUTRAL;
import static java.lang.Character.DIRECTIONALITY_LEFT_TO_RIGHT;
import static java.lang.Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING;
import static java.lang.Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE;
import static java.lang.Character.DIRECTIONALITY_OTHER_NEUTRALS;
import static java.lang.Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT;
import static java.lang.Character.DIRECTIONALITY_RIGHT_TO_LEFT;
import static java.lang.Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
import static java.lang.Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING;
import static java.lang.Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE;
import static java.lang.Character.DIRECTIONALITY_WHITESPACE;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/**
 * A class used to bidi wrap strings.
 */
public final class BidiFormatter {
    private final boolean isRtlContext;
    private final int flags;
    private final TextDirectionHeuristicCompat textDirectionHeuristic;

    /**
     * Zero-width direction marks used as entry and exit marks around wrapped text.
     */
    private static final String LRM_STRING = Character.toString('\u200e');
    private static final String RLM_STRING = Character.toString('\u200f');

    /*package*/
    static final TextDirectionHeuristicCompat defaultHeuristic = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;

    /**
     * A builder class that can be used to create instances of the {@link BidiFormatter} class.
     *
     * <p>Alternatively, the caller may call {@link BidiFormatter#getInstance()} to create an
     * instance with default flags and the default text direction heuristic.
     */
    public static final class Builder {
        private boolean isRtl;
        private int flags;
        private TextDirectionHeuristicCompat heuristic;

        /**
         * Creates a builder using the default locale's direction, the default text direction
         * heuristic and flags = DEFAULT_FLAGS.
         */
        public Builder() {
            // The context direction comes from the default locale when the builder is created, not
            // when build() is called.
            initialize(isRtlLocale(Locale.getDefault()));
        }

        /** Constructs a {@link BidiFormatter} with the specified arguments. */
        public BidiFormatter build() {
            // The default state returns one of two shared instances, so callers must not rely on
            // getting a distinct object.
            if (flags == DEFAULT_FLAGS
                    && heuristic == defaultHeuristic) { // Default state.
                return getDefaultInstanceFromContext(isRtl);
            } else { // Non-default state.
                return new BidiFormatter(isRtl, flags, heuristic);
            }
        }

        private void initialize(boolean isRtlContext) {
            this.isRtl = isRtlContext;
            heuristic = defaultHeuristic;
            flags = DEFAULT_FLAGS;
        }

        private static BidiFormatter getDefaultInstanceFromContext(boolean isRtlContext) {
            return isRtlContext ? RTL_INSTANCE : LTR_INSTANCE;
        }
    }

    /**
     * defaultHeuristic is declared above these, so it is already set when they are created.
     */
    static final BidiFormatter LTR_INSTANCE =
            new BidiFormatter(/* isRtlContext= */ false, BidiFormatter.DEFAULT_FLAGS, defaultHeuristic);
    static final BidiFormatter RTL_INSTANCE =
            new BidiFormatter(/* isRtlContext= */ true, BidiFormatter.DEFAULT_FLAGS, defaultHeuristic);

    private static int getEntryDirection(CharSequence str) {
        // Plain-text scan: tags and entities are not skipped.
        return new DirectionalityWalker(str, false /* no ending markup */).firstStrongDirection();
    }

    private static int getExitDirection(CharSequence str) {
        return (new DirectionalityWalker(str, false /* no ending markup */).lastStrongDirection());
    }

    // Characters
    private static final char LRE = '\u202a';
    private static final char RLE = '\u202b';
    private static final char PDF = '\u202c';

    // Directions returned by getEntryDirection() and getExitDirection()
    private static final int DIR_LTR = -1;
    private static final int DIR_RTL = +1;

    // Returned when no strong direction is found
    private static final int DIR_UNKNOWN = 0;

    // Constants for building flags
    private static final int FLAG_STEREO_RESET = 2;

    /*package*/
    static final int DEFAULT_FLAGS = FLAG_STEREO_RESET;

    private static class DirectionalityWalker {
        /**
         * Holds directionality for chars below 0x700 and is filled once at class load.
         * directionalityOf relies on this exact length.
         */
        private static final byte[] DIR_TYPE_CACHE = new byte[0x700];

        static {
            for (int i = 0; i < DIR_TYPE_CACHE.length; i++) {
                DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }

        private final CharSequence text;
        private final boolean isHtml;
        private final int length;
        private int pos;
        // The character at index pos - 1 if pos > 0; undefined otherwise.
        private char lastChar;

        DirectionalityWalker(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            length = text.length();
        }

        /**
         * Returns the directionality of the first character with strong directionality, taking
         * embeddings into account.
         */
        int firstStrongDirection() {
            pos = 0;
            int firstNonEmptyLevel = 0;
            int levelDirection = 0;
            int embeddingLevel = 0;
            // Neutrals at level 0 leave firstNonEmptyLevel at 0, so only content inside an
            // embedding stops the loop early.
            while (pos < length && firstNonEmptyLevel == 0) {
                switch (nextDirectionality()) {
                    case DIRECTIONALITY_LEFT_TO_RIGHT:
                        // A strong char outside any embedding decides at once. Inside one, only
                        // its level is recorded.
                        if (embeddingLevel == 0) {
                            return DIR_LTR;
                        }
                        firstNonEmptyLevel = embeddingLevel;
                        break;

                    case DIRECTIONALITY_RIGHT_TO_LEFT:
                    case DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return DIR_RTL;
                        }
                        firstNonEmptyLevel = embeddingLevel;
                        break;

                    // Boundary neutrals are ignored entirely and never end the scan.
                    case DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;

                    case DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        ++embeddingLevel;
                        levelDirection = DIR_LTR;
                        break;

                    case DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        ++embeddingLevel;
                        levelDirection = DIR_RTL;
                        break;

                    case DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        --embeddingLevel;
                        levelDirection = DIR_UNKNOWN;
                        break;

                    // Weak or neutral chars inside an embedding also end the scan at their level.
                    default:
                        firstNonEmptyLevel = embeddingLevel;
                        break;
                }
            }
            // No content was found inside any embedding and no strong char at level 0.
            if (firstNonEmptyLevel == 0) {
                return DIR_UNKNOWN;
            }
            // If the last change opened an embedding, its direction is the answer. For example,
            // RLE followed by '1' gives DIR_RTL.
            if (levelDirection != 0) {
                return levelDirection;
            }
            // Walk back to the embedding that opened the first non-empty level
            while (pos > 0) {
                // Walking back, a PDF raises the level and an embedding lowers it, until the
                // embedding that opened firstNonEmptyLevel is reached.
                switch (previousDirectionality()) {
                    case DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyLevel == embeddingLevel) {
                            return DIR_LTR;
                        }
                        --embeddingLevel;
                        break;

                    case DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyLevel == embeddingLevel) {
                            return DIR_RTL;
                        }
                        --embeddingLevel;
                        break;

                    case DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++embeddingLevel;
                        break;
                }
            }
            return DIR_UNKNOWN;
        }

        /**
         * Returns the directionality of the last character with strong directionality, taking
         * embeddings into account.
         */
        int lastStrongDirection() {
            // Scans from the end. A strong char at level 0 decides at once; otherwise the
            // innermost non-empty level is noted, and the embedding that opened it decides.
            pos = length;
            int embeddingLevel = 0;
            int lastNonEmptyLevel = 0;
            while (pos > 0) {
                switch (previousDirectionality()) {
                    case DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return DIR_LTR;
                        }
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = embeddingLevel;
                        }
                        break;

                    case DIRECTIONALITY_RIGHT_TO_LEFT:
                    case DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return DIR_RTL;
                        }
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = embeddingLevel;
                        }
                        break;

                    case DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;

                    case DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        // This is the embedding that opened the last non-empty run, so its
                        // direction is the exit direction.
                        if (lastNonEmptyLevel == embeddingLevel) {
                            return DIR_LTR;
                        }
                        --embeddingLevel;
                        break;

                    case DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyLevel == embeddingLevel) {
                            return DIR_RTL;
                        }
                        --embeddingLevel;
                        break;

                    case DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        // Backward, a PDF closes an embedding that lies further left, so the level
                        // rises.
                        ++embeddingLevel;
                        break;

                    default:
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = embeddingLevel;
                        }
                        break;
                }
            }
            return DIR_UNKNOWN;
        }


        /**
         * chars below 0x700 come from the table; the rest are computed on each call.
         */
        private static byte directionalityOf(char c) {
            if (c < 0x700 /* == DIR_TYPE_CACHE.length */) {
                // Optimization: if the character is in the cache, it's quicker to return its
                // directionality from there.
                return DIR_TYPE_CACHE[c];
            }
            return Character.getDirectionality(c);
        }

        private byte previousDirectionality() {
            int codePoint;
            byte dir;
            lastChar = text.charAt(pos - 1);
            // A surrogate pair is read as one code point, and HTML skipping is not applied to it.
            if (Character.isLowSurrogate(lastChar)) {
                codePoint = Character.codePointBefore(text, pos);
                pos -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            --pos;
            dir = directionalityOf(lastChar);
            // Skipping applies only to HTML walkers; the walkers created in this class pass false.
            if (isHtml) {
                // Handle html specially (skip over tags and character entities) because we
                // do not want to look inside them for direction info
                if (lastChar == '>') {
                    dir = skipTagBackward();
                } else if (lastChar == ';') {
                    dir = skipEntityBackward();
                }
            }
            return dir;
        }

        private byte nextDirectionality() {
            int codePoint;
            byte dir;
            lastChar = text.charAt(pos);
            if (Character.isHighSurrogate(lastChar)) {
                codePoint = Character.codePointAt(text, pos);
                pos += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            ++pos;
            dir = directionalityOf(lastChar);
            if (isHtml) {
                // Handle html specially (skip over tags and character entities) because we
                // do not want to look inside them for direction info
                if (lastChar == '<') {
                    dir = skipTagForward();
                } else if (lastChar == '&') {
                    dir = skipEntityForward();
                }
            }
            return dir;
        }

        // Returns the directionality of text preceding pos, starting at a '>' character, skipping
        // an HTML tag if one is found, adjusting pos for the skipped text, and returning
        // DIRECTIONALITY_WHITESPACE. If no HTML tag is found, returns the directionality of '>'.
        private byte skipTagBackward() {
            int initialPos = pos;

            outer:
            while (pos > 0) {
                // Scans left for '<'. Quoted attribute values are skipped whole, so '<' or '>'
                // inside quotes is ignored.
                lastChar = text.charAt(--pos);
                if (lastChar == '<') {
                    return DIRECTIONALITY_WHITESPACE;
                }
                // Another '>' before any '<' means the starting '>' did not close a tag.
                if (lastChar == '>') {
                    break;
                }
                if (lastChar == '"' || lastChar == '\'') {
                    // Advance to until the matching quote
                    char quote = lastChar;
                    while (pos > 0) {
                        lastChar = text.charAt(--pos);
                        if (lastChar == quote) {
                            continue outer;
                        }
                    }
                }
            }

            // Didn't find a '<', so must not have been a tag. Reset pos and return the
            // directionality of '>'.
            pos = initialPos;
            // The scan overwrote lastChar, so it is restored to the char actually returned.
            lastChar = '>';
            return DIRECTIONALITY_OTHER_NEUTRALS;
        }

        // Returns the directionality of text following pos, starting at a '<' character, skipping
        // an HTML tag if one is found, adjusting pos for the skipped text, and returning
        // DIRECTIONALITY_WHITESPACE. If no HTML tag is found, returns the directionality of '<'.
        private byte skipTagForward() {
            int initialPos = pos;

            outer:
            while (pos < length) {
                // Scans right for '>'. Quoted values are skipped whole, as in the backward scan.
                lastChar = text.charAt(pos++);
                if (lastChar == '>') {
                    return DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == '"' || lastChar == '\'') {
                    // Advance to until the matching quote
                    char quote = lastChar;
                    while (pos < length) {
                        lastChar = text.charAt(pos++);
                        if (lastChar == quote) {
                            continue outer;
                        }
                    }
                }
            }

            // Didn't find a '>', so must not have been a tag. Reset pos and return the
            // directionality of '<'.
            pos = initialPos;
            lastChar = '<';
            return DIRECTIONALITY_OTHER_NEUTRALS;
        }

        // Returns the directionality of text preceding pos, starting at a ';' character, skipping
        // an HTML character entity if one is found, adjusting pos for the skipped text, and
        // returning DIRECTIONALITY_WHITESPACE. If no HTML character entity is found, returns the
        // directionality of ';'.
        private byte skipEntityBackward() {
            int initialPos = pos;

            while (pos > 0) {
                // An earlier ';' before any '&' means the starting ';' did not end an entity.
                lastChar = text.charAt(--pos);
                if (lastChar == '&') {
                    return DIRECTIONALITY_WHITESPACE;
                }
                if (lastChar == ';') {
                    break;
                }
            }

            // Didn't find a '&', so must not have been a character entity.Reset pos and return the
            // directionality of ';'.
            pos = initialPos;
            lastChar = ';';
            return DIRECTIONALITY_OTHER_NEUTRALS;
        }

        // Returns the directionality of text following pos, starting at a '&' character, skipping
        // up to and including the next ';', and returning DIRECTIONALITY_WHITESPACE.
        private byte skipEntityForward() {
            // Unlike the backward scan there is no fallback. A '&' with no later ';' swallows the
            // rest of the text as whitespace.
            while (pos < length && (lastChar = text.charAt(pos++)) != ';') {
            }
            return DIRECTIONALITY_WHITESPACE;
        }
    }

    /**
     * Returns an instance using the default options:
     * <ul>
     *   <li> Stereo reset is enabled.
     *   <li> Direction is estimated according to the locale.
     * </ul>
     */
    public static BidiFormatter getInstance() {
        // Returns one of the shared default instances; the Builder is discarded.
        return new Builder().build();
    }

    static boolean isRtlLocale(Locale locale) {
        return (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL);
    }

    private String getExitMark(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        // The heuristics passed in from wrapWithHeuristic report a fixed direction, so isRtl there
        // is constant. The exit scan then decides the mark.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        // A mark is needed when the text's exit direction differs from the context direction.
        if (!isRtlContext && (isRtl || getExitDirection(str) == DIR_RTL)) {
            return LRM_STRING;
        }
        // Mirrors the case above for an RTL context.
        if (isRtlContext && (!isRtl || getExitDirection(str) == DIR_LTR)) {
            return RLM_STRING;
        }
        return "";
    }

    private String getEntryMark(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        // Same rules as the exit mark, but using the first strong direction.
        if (!isRtlContext && (isRtl || getEntryDirection(str) == DIR_RTL)) {
            return LRM_STRING;
        }
        if (isRtlContext && (!isRtl || getEntryDirection(str) == DIR_LTR)) {
            return RLM_STRING;
        }
        return "";
    }

    /** Creates a formatter with the given context direction, flags and heuristic. */
    BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristicCompat heuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        textDirectionHeuristic = heuristic;
    }

    /**
     * Returns {@code true} if the stereo reset flag is set.
     */
    public boolean isStereoReset() {
        // DEFAULT_FLAGS sets this bit, so default instances always have stereo reset.
        return (flags & FLAG_STEREO_RESET) != 0;
    }

    /**
     * Returns {@code str} bidi-wrapped using the formatter's text direction heuristic.
     */
    public CharSequence unicodeWrap(CharSequence str) {
        return wrapWithHeuristic(str, textDirectionHeuristic, true);
    }

    /**
     * Returns {@code str} bidi-wrapped using the given text direction heuristic, adding direction
     * marks around it if {@code isolate} is set.
     */
    public CharSequence wrapWithHeuristic(
            CharSequence str, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        // Null in gives null out. Empty text is still wrapped and may get marks.
        if (str == null) {
            return null;
        }
        // Estimated once; the result picks the embedding and the fixed heuristic used for both
        // marks.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The entry mark needs both stereo reset and isolate. The exit mark below needs only
        // isolate.
        if (isStereoReset() && isolate) {
            result.append(
                    getEntryMark(str, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        // Embedding is added only when the text direction differs from the context. For example,
        // RTL text in an LTR context becomes RLE + text + PDF.
        if (isRtl != isRtlContext) {
            // Start LRE or RLE
            result.append(isRtl ? RLE : LRE);
            result.append(str);
            // Append PDF
            result.append(PDF);
        } else {
            result.append(str);
        }
        if (isolate) {
            result.append(
                    getExitMark(str, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        return result;
    }

    /**
     * Returns {@code str} bidi-wrapped using the formatter's text direction heuristic.
     */
    public String unicodeWrap(String str) {
        // Wraps with isolate on, using the formatter's own heuristic.
        return wrapStringWithHeuristic(str, textDirectionHeuristic, true);
    }

    /**
     * Returns {@code str} bidi-wrapped using the given text direction heuristic.
     */
    public String wrapStringWithHeuristic(String str, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        // Checked here because toString() would fail on the null result.
        if (str == null) {
            return null;
        }
        return wrapWithHeuristic(str, heuristic, isolate).toString();
    }
}
