/*
 * Holds three theme resource identifiers: one dynamic theme plus dark and light variants.
 */
package unnamed;

public final class ThemeResIds {
    public static final int Theme_Material3_Dynamic = 2131886140;
    public static final int Theme_Material3_DynamicColors_Dark = 2131886144;
    public static final int Theme_Material3_DynamicColors_Light = 2131886145;
}
