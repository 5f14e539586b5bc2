package unnamed;

import java.util.Collection;
import java.util.Map;

public interface MultiValueMap<K, V> {
    /**
     * Returns a map from each key to the collection of its values.
     */
    Map<K, Collection<V>> asMap();

    void clear();

    boolean put(K key, V value);

    int size();

    Collection<V> values();
}
