/*
 * Handles the part of a rule-based number format that works on the remainder after dividing by a
 * divisor. The divisor comes from the rule set at construction and can be reset through
 * setDivisor; a zero divisor is rejected both times. When the rule text is exactly >>>, a
 * dedicated right-hand format formats or parses the remainder directly; otherwise the superclass
 * behaviour is used. Parsing puts the parsed remainder back into the base value through
 * combineDouble.
 */
package unnamed;

import java.text.ParsePosition;

/**
 * A substitution that formats the remainder of a division by the rule's divisor.
 */
class ModulusSubstitution extends NumberSubstitution {
    ModulusSubstitution(int pos,
            NumberFormat2 ruleSet,
            NumberFormat2 nf,
            Associativity description,
            String ruleText) {
        super(pos, description, ruleText);
        this.divisor = ruleSet.getDivisor();

        // A zero divisor would leave the remainder undefined, so construction fails and the
        // message shows the rule text split at pos.
        if (divisor == 0) {
            throw new IllegalStateException("Substitution with bad divisor ("
                + divisor + ") " + ruleText.substring(0, pos) + " | "
                + ruleText.substring(pos));
        }
        // a ">>>" substitution formats the remainder with the given rule set
        if (ruleText.equals(">>>")) {
            this.rightFormat = nf;
        } else {
            this.rightFormat = null;
        }
    }

    @Override
    public boolean isModulus() {
        return true;
    }

    @Override
    public double divisorValue(double ldivisor) {
        return divisor;
    }

    @Override
    public double moduloDouble(double number) {
        // Example: with divisor 100, 1234.7 % 100 is about 34.7, which floors to 34.
        return Math.floor(number % divisor);
    }

    @Override
    public long moduloLong(long number) {
        // Java's % keeps the sign of the dividend, so -1234 with divisor 100 gives -34.
        return number % divisor;
    }

    @Override
    public double combineDouble(double quotient, double numberToBeFormatted) {
        // Replaces the base value's remainder with the parsed quotient. Example: base 1299 and
        // quotient 34 give 1299 - 99 + 34 = 1234.
        return numberToBeFormatted - numberToBeFormatted % divisor + quotient;
    }

    @Override
    public Number parseWithRightFormat(String text, ParsePosition parsePosition,
            double baseVal, double upperBound,
            boolean lenientParse) {
        if (rightFormat == null) {
            return super.parseWithRightFormat(text, parsePosition, baseVal, upperBound, lenientParse);
        } else {
            Number nResult;

            nResult = rightFormat.parseNumber(text, parsePosition, false, upperBound);
            if (parsePosition.getIndex() != 0) { // a successful parse
                double other = nResult.doubleValue();
                other = combineDouble(other, baseVal);

                // Whole results are returned as Long and fractional ones as Double.
                if (other == (long) other) {
                    return (long) other;
                }
                else  {
                    return new Double(other);
                }
            }

            // On a failed parse, the right-hand format's result is returned unchanged.
            return nResult;
        }
    }

    @Override
    public void formatDouble(double number, StringBuilder toInsertTo, int pos, int recursionCount) {
        if (rightFormat == null) {
            super.formatDouble(number, toInsertTo, pos, recursionCount);
        } else {
            double numberToFormat = moduloDouble(number);
            rightFormat.formatDouble(numberToFormat, toInsertTo, pos + this.baseValue, recursionCount);
        }
    }

    @Override
    public void formatLong(long number, StringBuilder toInsertTo, int pos, int recursionCount) {
        if (rightFormat == null) {
            super.formatLong(number, toInsertTo, pos, recursionCount);
        } else {
            long numberToFormat = moduloLong(number);
            rightFormat.formatLong(numberToFormat, toInsertTo, pos + this.baseValue, recursionCount);
        }
    }

    @Override
    public boolean equals(Object that) {
        if (super.equals(that)) {
            ModulusSubstitution that2 = (ModulusSubstitution)that;
            return divisor == that2.divisor;
        }

        return false;
    }

    @Override
    public void setDivisor(int radix, short exponent) {
        // Recomputed by NumberFormat2.createDivisor. A zero result throws after the assignment, so
        // divisor is left at zero.
        divisor = NumberFormat2.createDivisor(radix, exponent);

        if (divisor == 0) {
            throw new IllegalStateException("Substitution with bad divisor");
        }
    }

    @Override
    char ruleChar() {
        // Marks this substitution with the > character.
        return '>';
    }

    private final NumberFormat2 rightFormat;
    long divisor;
}
