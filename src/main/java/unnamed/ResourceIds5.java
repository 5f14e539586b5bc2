/*
 * Declares one compile-time int constant for other classes to reference.
 */
package unnamed;

public final class ResourceIds5 {

    public static final int allAnchored = 2131034119;
}
