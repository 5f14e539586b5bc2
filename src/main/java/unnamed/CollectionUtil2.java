/*
 * Builds small unmodifiable lists, sets and maps from fixed arguments or arrays. Zero and one
 * element give the Collections empty and singleton instances. Larger inputs are filled into a
 * mutable collection from newMapWithCapacity or newSetWithCapacity and then wrapped read-only.
 * Those helpers pick an androidx ArrayMap or ArraySet up to 256 entries, and a HashMap or HashSet
 * with load factor 1.0 above that.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionUtil2 {
    @Deprecated
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    @Deprecated
    public static <T> List<T> listOfArray(T... elements) {
        int length = elements.length;
        if (length != 0) {
            if (length != 1) {
                // Arrays.asList is backed by the caller's array, so later writes to that array
                // show through the returned list. Only the 0 and 1 element results are independent
                // of it.
                return Collections.unmodifiableList(Arrays.asList(elements));
            }
            return Collections.singletonList(elements[0]);
        }
        return Collections.emptyList();
    }

    public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3) {
        // Duplicate keys are allowed and a later put replaces the earlier value, so mapOf(a, 1, a,
        // 2, b, 3) yields a two-entry map with a mapped to 2.
        Map map = newMapWithCapacity(3, false);
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> mapOfArrays(K[] keys, V[] values) {
        int keyCount = keys.length;
        int valueCount = values.length;
        // Mismatched lengths fail before any map is built; 3 keys with 2 values throws with a
        // message ending in 3 != 2.
        if (keyCount != valueCount) {
            throw new IllegalArgumentException("Key and values array lengths not equal: " + keyCount + " != " + valueCount);
        }

        if (keyCount != 0) {
            int index = 0;
            if (keyCount != 1) {
                Map map = newMapWithCapacity(keyCount, false);
                for (; index < keys.length; index++) {
                    map.put(keys[index], values[index]);
                }
                return Collections.unmodifiableMap(map);
            }
            return Collections.singletonMap(keys[0], values[0]);
        }
        return Collections.emptyMap();
    }

    @Deprecated
    public static <T> Set<T> setOf(T element1, T element2, T element3) {
        Set set = newSetWithCapacity(3, false);
        set.add(element1);
        set.add(element2);
        set.add(element3);
        return Collections.unmodifiableSet(set);
    }

    @Deprecated
    public static <T> Set<T> setOfArray(T... elements) {
        // Lengths 2 through 4 add elements one by one, and 5 or more use Collections.addAll. In
        // every branch equal elements collapse, so setOfArray(x, x) returns a one-element set.
        int length = elements.length;
        if (length != 0) {
            if (length != 1) {
                if (length != 2) {
                    if (length != 3) {
                        if (length != 4) {
                            Set set = newSetWithCapacity(length, false);
                            Collections.addAll(set, elements);
                            return Collections.unmodifiableSet(set);
                        }

                        T first = elements[0];
                        T second = elements[1];
                        T third = elements[2];
                        T fourth = elements[3];
                        Set set = newSetWithCapacity(4, false);
                        set.add(first);
                        set.add(second);
                        set.add(third);
                        set.add(fourth);
                        return Collections.unmodifiableSet(set);
                    }

                    return setOf(elements[0], elements[1], elements[2]);
                }

                T first = elements[0];
                T second = elements[1];
                Set set = newSetWithCapacity(2, false);
                set.add(first);
                set.add(second);
                return Collections.unmodifiableSet(set);
            }

            return Collections.singleton(elements[0]);
        }

        return Collections.emptySet();
    }

    private static Map newMapWithCapacity(int capacity, boolean lowLoadFactor) {
        return capacity <= 256 ? new ArrayMap<>(capacity) : new HashMap<>(capacity, 1.0F);
    }

    private static Set newSetWithCapacity(int capacity, boolean lowLoadFactor) {
        Object set;
        // lowLoadFactor lowers the ArraySet cutoff to 128 and the HashSet load factor to 0.75.
        // Every caller here passes false, so 300 elements give HashSet(300, 1.0F) and 200 give an
        // ArraySet.
        if (capacity <= (lowLoadFactor ? 128 : 256)) {
            set = new ArraySet(capacity);
        } else {
            float loadFactor = lowLoadFactor ? 0.75F : 1.0F;
            set = new HashSet(capacity, loadFactor);
        }

        return (Set)set;
    }
}
