/*
 * Holds one constant integer identifier, assigned in a static initializer.
 */
package unnamed;

public final class ResourceIds2 {
    public static final int resourceId;

    static {
        resourceId = 2131362344;
    }
}
