/*
 * A generic conversion from a Resource of Z into a Resource of R, identified by a string id.
 */
package unnamed;

public interface ResourceTransformer<Z, R> {
    String getId();

    Resource<R> transform(Resource<Z> resource);
}
