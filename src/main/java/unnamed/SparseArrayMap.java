package unnamed;

/**
 * Maps int keys to objects. Keys are kept sorted in an array and looked up
 * with a binary search; there can be gaps between the keys.
 *
 * <p>It is possible to iterate over the items in this container using
 * {@link #keyAt(int)} and {@link #valueAt(int)}. Iterating over the keys using
 * <code>keyAt(int)</code> with ascending values of the index will return the
 * keys in ascending order, or the values corresponding to the keys in ascending
 * order in the case of <code>valueAt(int)</code>.</p>
 */
@SuppressWarnings("unchecked")
public class SparseArrayMap<E> implements Cloneable {
    /**
     * Marker value for a removed entry. A slot that holds it counts as absent in get(), and put()
     * can reuse it for a key that sorts into that slot.
     */
    private static final Object DELETED = new Object();
    /**
     * True while DELETED slots may exist. Methods that read by position run gc() first, so indices
     * always count only live entries.
     */
    private boolean garbage = false;

    /**
     * Creates a new SparseArrayMap containing no mappings.
     */
    public SparseArrayMap() {
        this(10);
    }

    /**
     * Creates a new SparseArrayMap containing no mappings, with room sized for
     * the given capacity. A capacity of 0 uses shared empty arrays.
     */
    public SparseArrayMap(int initialCapacity) {
        if (initialCapacity == 0) {
            keys = ArrayHelpers.EMPTY_INTS;
            values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            // The size is rounded by ArrayHelpers.idealArraySize, so the arrays can be longer than
            // requested.
            initialCapacity = ArrayHelpers.idealArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
        size = 0;
    }

    @Override
    public SparseArrayMap<E> clone() {
        SparseArrayMap<E> clone = null;
        try {
            clone = (SparseArrayMap<E>) super.clone();
            // Both arrays are copied so the clone and this map can be changed independently. The
            // stored values themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(int key, E valueIfKeyNotFound) {
        // The search covers only the first size keys. A negative result means the key is absent.
        int i = ArrayHelpers.binarySearch(keys, size, key);
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Returns an index for which {@link #valueAt} would return the
     * specified value (compared by identity), or -1 if no such
     * value is stored.
     */
    public int indexOfValue(E value) {
        if (garbage) {
            gc();
        }
        // Matches by identity, not equals(), and returns the first match in key order.
        for (int i = 0; i < size; i++) {
            if (values[i] == value) return i;
        }
        return -1;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseArrayMap stores.
     *
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public int keyAt(int index) {
        if (garbage) {
            gc();
        }
        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArrayMap stores.
     *
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }
        return (E) values[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        int i = ArrayHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // ~i turns the negative search result into the insertion point that keeps the keys
            // sorted.
            i = ~i;

            // A deleted slot at the insertion point is reused in place. Order still holds because
            // the key before it is smaller and the old key at i is larger.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacts only when the arrays are full, since removing deleted slots may free enough
            // room to avoid growing.
            if (garbage && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                // Grows to idealArraySize(size + 1) and copies the old contents. The extra tail
                // stays 0 and null.
                int n = ArrayHelpers.idealArraySize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i. System.arraycopy handles the
            // overlapping ranges.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArrayMap
     * currently stores.
     */
    public int size() {
        if (garbage) {
            gc();
        }

        return size;
    }

    /**
     * Removes all key-value mappings from this SparseArrayMap.
     */
    public void clear() {
        // Only the first size slots can hold references, so nulling them lets the values be
        // collected. Keys are left in place because size bounds every read.
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        garbage = false;
    }

    /**
     * Appends the specified key-value pair to the end of the array.
     * If the key is not greater than the last stored key, this falls
     * back to {@link #put(int, Object)}.
     *
     * @param key   the key to append
     * @param value the value to append
     */
    public void append(int key, E value) {
        // Fast path for a key greater than the last stored key: no search and no shift. Any other
        // key goes through put() to keep the order. With keys {1, 5}, append(7) goes to the end
        // and append(3) is inserted by put().
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        if (garbage && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = ArrayHelpers.idealArraySize(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Moves live entries to the front, keeping their order, and nulls the freed value slots. For
     * example, values {a, DELETED, b} with size 3 become {a, b, null} with size 2.
     */
    private void gc() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }
        garbage = false;
        size = o;
    }

    @Override
    public String toString() {
        // size() runs any pending gc() first, so the raw size and arrays read below are compact.
        if (size() <= 0) {
            return "{}";
        }
        // Initial guess of 28 characters per entry. The builder grows if that is not enough.
        int cap = size * 28;
        StringBuilder buffer = new StringBuilder(cap);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            // A map that contains itself prints a marker instead of recursing without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    private int[] keys;
    private Object[] values;
    private int size;
}
