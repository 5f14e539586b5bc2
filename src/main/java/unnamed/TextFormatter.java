/*
 * A single-method contract that produces display text from a long, an int and two strings.
 */
package unnamed;

public interface TextFormatter {
    CharSequence format(long duration, int varCount, String jsonTokenName, String propertyName);
}
