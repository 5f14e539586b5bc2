/*
 * Holds a single integer resource identifier as a compile-time constant.
 */
package unnamed;

public final class ResourceIds3 {

    public static final int resourceId = 2131363340;

}
