package unnamed;

/**
 * A decoded resource (a bitmap, a GIF drawable) and the memory it takes, in bytes.
 */
public interface Resource<Z> {
    Z get();

    int getSize();
}
