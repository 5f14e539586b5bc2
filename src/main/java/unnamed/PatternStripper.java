/*
 * Removes every match of one precompiled regular expression from a string, returning null for null
 * input.
 */
package unnamed;

import java.util.regex.Pattern;

public class PatternStripper {
    private static Pattern pattern = Pattern.compile(
            StringDecoder.decode("", ""));

    public static String removePattern(String input) {
        if (input != null) {
            return pattern.matcher(input).replaceAll("");
        }
        return null;
    }
}
