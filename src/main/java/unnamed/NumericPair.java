/*
 * Immutable value paired with a measure unit, compared by unit and by numeric value across Number
 * types. equals first tries Number.equals and then compares double values; hashCode is built from
 * the double value and the unit.
 */
package unnamed;

public class NumericPair {
    private final Number value;
    private final MeasureUnit unit;

    public NumericPair(Number value, MeasureUnit unit) {
        if (value == null || unit == null) {
            // throw null raises a NullPointerException, so neither field is ever null.
            throw null;
        }
        this.value = value;
        this.unit = unit;
    }

    /**
     * Integer 2 and Double 2.0 fail Number.equals but match as doubles, so they count as equal.
     */
    private static boolean numbersEqual(Number n1, Number n2) {
        if (n1.equals(n2)) {
            return true;
        }
        // Falls back to comparing the double values.
        return n1.doubleValue() == n2.doubleValue();
    }

    public Number getValue() {
        return value;
    }

    public MeasureUnit getUnit() {
        return unit;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NumericPair)) {
            return false;
        }
        NumericPair other = (NumericPair) obj;
        return unit.equals(other.unit) && numbersEqual(value, other.value);
    }

    @Override
    public int hashCode() {
        return Double.valueOf(value.doubleValue()).hashCode() * 31 + unit.hashCode();
    }

    @Override
    public String toString() {
        return value.toString() + " " + unit.toString();
    }
}
