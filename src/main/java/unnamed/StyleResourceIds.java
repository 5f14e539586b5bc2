/*
 * Holds one style resource id as a compile-time int constant.
 */
package unnamed;

public final class StyleResourceIds {
    public static final int defaultStyle = 2131755008;

}
