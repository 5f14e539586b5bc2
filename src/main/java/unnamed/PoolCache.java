/*
 * Holds two BoundedCache instances built with 256 and a 32-slot IndexedEntry array.
 */
package unnamed;

public class PoolCache {
    Cache<PooledEntry> entryCache = new BoundedCache<>(256);
    Cache<IndexedEntry> indexedEntryCache = new BoundedCache<>(256);

    IndexedEntry[] indexedEntries = new IndexedEntry[32];
}
