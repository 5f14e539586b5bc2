package unnamed;

/**
 * Keeps one shared in-memory {@link String} to {@link CacheEntry} store.
 */
public class ResultCache {
    private static final ResultCache INSTANCE = new ResultCache();

    private final androidx.collection.LruCache<String, CacheEntry> cache = new androidx.collection.LruCache<>(20);

    /**
     * Package-private. Other code shares INSTANCE through getInstance.
     */
    ResultCache() {
    }

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return the cached entry for {@code mediaId}, or {@code null} if the key is null or not cached
     */
    public CacheEntry get(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        return cache.get(mediaId);
    }

    /**
     * A null mediaId is dropped without storing, matching get, which returns null for it.
     */
    public void put(String mediaId, CacheEntry config) {
        if (mediaId == null) {
            return;
        }
        cache.put(mediaId, config);
    }
}
