/*
 * Holds a single dimension resource identifier, read as a public constant.
 */
package unnamed;

public final class DimenResIds {
    public static final int default_carousel_small_item_size = 2131231142;
}
