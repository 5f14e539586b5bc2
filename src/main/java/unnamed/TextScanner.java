/*
 * Converts text segment by segment under a rule set chosen from a mode object and integer flags,
 * and also offers static one-shot match, convert and check helpers. The constructor picks the rule
 * set once; nextCodePoint then reads source code points up to the rule's next boundary, transforms
 * that segment into a buffer and hands out the buffer's code points one at a time before
 * refilling. markIndex and nextIndex bracket the source range of the current segment, which
 * getIndex reports. Flag bit 32 selects rule sets wrapped with a shared compiled pattern; without
 * it the plain rule sets are used.
 */
package unnamed;

public final class TextScanner implements Cloneable {

    private CharReader reader;

    /**
     * Option ignores its constructor argument, so these three constants differ only by identity.
     */
    public static final Option noOption = new Option(0);
    public static final Option optionOne = new Option(1);
    public static final Option optionTwo = new Option(2);

    /**
     * Each constant holds the mode class on its line whatever its name suggests; kanaMode, for
     * instance, is a SymbolRuleMode and asciiMode a NumericRuleMode.
     */
    @Deprecated public static final RuleMode defaultMode = new PlainRuleMode();
    @Deprecated public static final RuleMode kanaMode = new SymbolRuleMode();
    @Deprecated public static final RuleMode asciiMode = new NumericRuleMode();
    @Deprecated public static final RuleMode fullMode = new KanaRuleMode();
    /**
     * Alias of fullMode, a KanaRuleMode; legacyMode2 through legacyAsciiMode are likewise aliases
     * of earlier constants and compare equal to them with ==, while legacyMode is its own
     * WidthRuleMode.
     */
    @Deprecated public static final RuleMode halfMode = fullMode;
    @Deprecated public static final RuleMode latinMode = new LatinRuleMode();
    @Deprecated public static final RuleMode legacyMode = new WidthRuleMode();
    @Deprecated public static final RuleMode legacyMode2 = defaultMode;
    @Deprecated public static final RuleMode legacyHalfMode = halfMode;
    @Deprecated public static final RuleMode legacyLatinMode = latinMode;
    @Deprecated public static final RuleMode legacyKanaMode = kanaMode;
    @Deprecated public static final RuleMode legacyAsciiMode = asciiMode;

    /**
     * markIndex is the source index where the current segment starts, nextIndex where the next one
     * starts, and bufferPos the char offset of the next unread output in buffer.
     */
    private int markIndex, nextIndex, bufferPos;
    private RuleSet rule;
    private RuleMode mode;
    private int flags;
    private StringBuilder buffer;

    @Deprecated
    public static abstract class RuleMode {
        @Deprecated
        protected RuleMode() {
        }

        @Deprecated
        protected abstract RuleSet ruleFor(int flags);
    }

    @Deprecated
    public TextScanner(String text, RuleMode ruleMode, int i) {
        this.reader = CharReader.of(text);
        this.mode = ruleMode;
        this.flags = i;
        // The rule set is fixed here from mode and flags, which afterwards are only copied by
        // clone.
        this.rule = ruleMode.ruleFor(i);
        buffer = new StringBuilder();
    }

    private static final class PlainRuleMode extends RuleMode {

        @Override
        protected RuleSet ruleFor(int flags) {
            return Rules.plain;
        }
    }

    private static final class SymbolRuleMode extends RuleMode {

        @Override
        protected RuleSet ruleFor(int flags) {
            // Only bit 32 of flags is tested and any other bits are ignored; each holder class is
            // initialized by the JVM on first access, so its rule set is built lazily and then
            // reused.
            return ((flags & 32) != 0 ? SymbolRulesHolder.instance : SymbolRulesPlain.instance).rule;
        }
    }

    private static final class NumericRuleMode extends RuleMode {

        @Override
        protected RuleSet ruleFor(int flags) {
            return ((flags & 32) != 0 ? NumericRulesHolder.instance : NumericRulesPlain.instance).rule;
        }
    }

    private static final class KanaRuleMode extends RuleMode {

        @Override
        protected RuleSet ruleFor(int flags) {
            return ((flags & 32) != 0 ? KanaRulesHolder.instance : KanaRulesPlain.instance).rule;
        }
    }

    private static final class LatinRuleMode extends RuleMode {

        @Override
        protected RuleSet ruleFor(int flags) {
            return ((flags & 32) != 0 ? LatinRulesHolder.instance : LatinRulesPlain.instance).rule;
        }
    }

    private static final class WidthRuleMode extends RuleMode {

        @Override
        protected RuleSet ruleFor(int flags) {
            return ((flags & 32) != 0 ? AsciiRulesHolder.instance : AsciiRulesPlain.instance).rule;
        }
    }

    public static final class Option {
        private Option(int i) {
        }
    }

    private void resetBuffer() {
        buffer.setLength(0);
        bufferPos = 0;
    }

    /**
     * Returns true only when the new segment produced output; an exhausted reader and a segment
     * that transforms to nothing both return false, which nextCodePoint reports as -1.
     */
    private boolean fillBuffer() {
        resetBuffer();
        markIndex = nextIndex;
        reader.setIndex(nextIndex);
        int codePoint = reader.nextCodePoint();
        if (codePoint < 0) {
            return false;
        }
        // The first code point of a segment is taken without a boundary test, so every segment
        // holds at least one code point.
        StringBuilder before = new StringBuilder().appendCodePoint(codePoint);
        while (true) {
            codePoint = reader.nextCodePoint();
            if (codePoint >= 0) {
                if (rule.isBoundary(codePoint)) {
                    // Steps the reader back by one so the boundary is left to start the next
                    // segment; if the rule reports a boundary at the third code point of "abc",
                    // this segment is "ab" with markIndex 0 and nextIndex 2.
                    reader.moveIndex(-1);
                    break;
                }
                before.appendCodePoint(codePoint);
            } else {
                break;
            }
        }
        // Taken before transforming, so nextIndex points just past the segment's source text even
        // when the transformed output is longer or shorter.
        nextIndex = reader.getIndex();
        rule.transform(before, buffer);
        return buffer.length() != 0;
    }

    @Deprecated
    public static boolean isMatch(String text, RuleMode ruleMode, int i) {
        // The static helpers look up a rule set per call and touch no scanner state.
        return ruleMode.ruleFor(i).matches(text);
    }

    @Deprecated
    public static String convert(String text, RuleMode ruleMode) {
        // Flags 0 leaves bit 32 clear, so the plain rule set is used.
        return convertWith(text, ruleMode, 0);
    }

    @Deprecated
    public static String convertWith(String str, RuleMode ruleMode, int i) {
        return ruleMode.ruleFor(i).apply(str);
    }

    @Deprecated
    public static Option scanOption(String str, RuleMode ruleMode) {
        // Same flag default as convert, so the plain rule set is used.
        return scanOptionWith(str, ruleMode, 0);
    }

    @Deprecated
    public static Option scanOptionWith(String str, RuleMode ruleMode, int i) {
        return ruleMode.ruleFor(i).check(str);
    }

    @Deprecated
    public int remainingLength() {
        // Delegates directly to the reader; the scanner's own indexes and buffer are not
        // consulted.
        return reader.getLength();
    }

    @Deprecated
    public Object clone() {
        try {
            // super.clone copies the fields shallowly; the reader is then replaced by its clone
            // and the buffer by a new StringBuilder with the same content, while mode and rule
            // stay shared with this scanner.
            TextScanner obj = (TextScanner) super.clone();
            obj.reader = (CharReader) reader.clone();
            obj.mode = mode;
            obj.flags = flags;
            obj.rule = rule;
            obj.buffer = new StringBuilder(buffer);
            obj.bufferPos = bufferPos;
            obj.markIndex = markIndex;
            obj.nextIndex = nextIndex;
            return obj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeWrapper(e);
        }
    }

    @Deprecated
    public int nextCodePoint() {
        // Refills only after the buffer is fully consumed; the short-circuit keeps fillBuffer from
        // discarding unread output.
        if (bufferPos >= buffer.length() && !fillBuffer()) {
            return -1;
        }
        int ch = buffer.codePointAt(bufferPos);
        // Advances by one or two chars so a surrogate pair in the output comes back as a single
        // code point.
        bufferPos += Character.charCount(ch);
        return ch;
    }

    @Deprecated
    public int getIndex() {
        // While output from the current segment is still unread the index stays at the segment's
        // start, so it moves only in whole-segment steps.
        if (bufferPos < buffer.length()) {
            return markIndex;
        }
        return nextIndex;
    }

    private static final class PatternHolder {
        /**
         * Compiled and frozen once, then shared by every pattern-wrapped rule set below.
         */
        private static final CompiledPattern pattern = new CompiledPattern("[:age=3.2:]").freeze();
    }

    private static final class AsciiRulesHolder {
        /**
         * Each of these holders wraps its rule set in a RuleMatcher with the shared pattern; they
         * are the variants chosen when flag bit 32 is set.
         */
        private static final RuleWrapper instance = new RuleWrapper(new RuleMatcher(Rules.asciiRules(), PatternHolder.pattern));
    }

    private static final class LatinRulesHolder {
        private static final RuleWrapper instance = new RuleWrapper(new RuleMatcher(RuleSet.latinRules(), PatternHolder.pattern));
    }

    private static final class KanaRulesHolder {
        private static final RuleWrapper instance = new RuleWrapper(new RuleMatcher(RuleSet.kanaRules(), PatternHolder.pattern));
    }

    private static final class NumericRulesHolder {
        private static final RuleWrapper instance = new RuleWrapper(new RuleMatcher(RuleSet.numericRules(), PatternHolder.pattern));
    }

    private static final class SymbolRulesHolder {
        private static final RuleWrapper instance = new RuleWrapper(new RuleMatcher(RuleSet.symbolRules(), PatternHolder.pattern));
    }

    /**
     * Carries a single RuleSet so every holder class can expose the same field type.
     */
    private static final class RuleWrapper {
        private final RuleSet rule;

        private RuleWrapper(RuleSet ruleSet) {
            this.rule = ruleSet;
        }
    }

    private static final class AsciiRulesPlain {
        /**
         * These plain holders are the variants chosen when flag bit 32 is clear.
         */
        private static final RuleWrapper instance = new RuleWrapper(Rules.asciiRules());
    }

    private static final class LatinRulesPlain {
        private static final RuleWrapper instance = new RuleWrapper(RuleSet.latinRules());
    }

    private static final class KanaRulesPlain {
        private static final RuleWrapper instance = new RuleWrapper(RuleSet.kanaRules());
    }

    private static final class NumericRulesPlain {
        private static final RuleWrapper instance = new RuleWrapper(RuleSet.numericRules());
    }

    private static final class SymbolRulesPlain {
        private static final RuleWrapper instance = new RuleWrapper(RuleSet.symbolRules());
    }
}
