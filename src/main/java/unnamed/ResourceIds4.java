/*
 * Holds two fixed int identifiers, assigned once in a static initializer.
 */
package unnamed;

public final class ResourceIds4 {
    
    public static final int primaryId;
    public static final int secondaryId;

    static {
        primaryId = 2131165666;
        secondaryId = 2131165667;
    }
}
