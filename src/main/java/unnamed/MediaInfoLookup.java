/*
 * Deprecated interface declaring a MIME-type support check plus count and index lookups of a
 * target within a path.
 */
package unnamed;

@Deprecated
public interface MediaInfoLookup {


    @Deprecated
    boolean isSupported(String sampleMimeType);

    @Deprecated
    int getCount(String wholePath, String target);

    @Deprecated
    int[] findIndices(String wholePath, String target, int count);
}
