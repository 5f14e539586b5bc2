package unnamed;

/**
 * Creates fetchers for a given model and requested size.
 *
 * @param <T> the type of the model
 * @param <Y> the type of data that will be obtained
 */
public interface ModelLoader<T, Y> {

    /**
     * Returns a fetcher that can be used to obtain the data for the given model, or null if this
     * {@link ModelLoader} is unable to produce one for the given model.
     *
     * @param model  The model object.
     * @param width  Requested width that can be used to help optimize data returned.
     * @param height Requested height that can be used to help optimize data returned.
     */
    ResourceFetcher<Y> buildLoadData(T model, int width, int height);

}
