/*
 * Immutable holder pairing an integer count with a float width and height, fixed at construction.
 */
package unnamed;

public class Dimensions {
    public final int count;
    public final float width;
    public final float height;

    public Dimensions(final int count, final float width, final float height) {
        this.count = count;
        this.width = width;
        this.height = height;
    }
}
