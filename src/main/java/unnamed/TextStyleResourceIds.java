/*
 * Holds two text style resource ids as compile-time int constants.
 */
package unnamed;

public final class TextStyleResourceIds {
    public static final int titleStyle = 2131951865;

    public static final int subtitleStyle = 2131951867;

}
