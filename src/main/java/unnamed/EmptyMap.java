/*
 * Provides one shared, read-only Map that is always empty. Every query reports absence or zero,
 * and all four mutators throw UnsupportedOperationException. The final Map methods delegate to the
 * helpers e, f, g and h, which return the shared objects am0.i and wl0.i for the entry, key and
 * value views. Equality follows the Map contract by matching any empty map, and the hash code is
 * 0.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class EmptyMap implements Map, Serializable, zk1 {
    /**
     * The only instance, since the constructor is private.
     */
    public static final EmptyMap i = new EmptyMap();
    private EmptyMap() {
    }

    public boolean a(Void value) {
        mh1.e(value, "value");
        return false;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean containsKey(Object key) {
        return false;
    }

    @Override
    public final boolean containsValue(Object value) {
        // Only a Void value is passed on to a, which still answers false, so no value is ever
        // contained.
        if (!(value instanceof Void))
            return false;
        else
            return this.a((Void) value);
    }

    @Override
    public Void get(Object key) {
        return null;
    }

    public Set<Map.Entry> e() {
        return am0.i;
    }

    @Override
    public final Set<Map.Entry> entrySet() {
        return this.e();
    }

    @Override
    public boolean equals(Object o) {
        // Any Map whose isEmpty is true equals this one, because equal maps must hold the same
        // entries.
        return o instanceof Map && ((Map) o).isEmpty();
    }

    public Set<Object> f() {
        return am0.i;
    }

    public int g() {
        return 0;
    }

    public Collection h() {
        return wl0.i;
    }

    @Override
    public int hashCode() {
        // Zero matches the Map rule that a hash code is the sum of the entry hashes, and here
        // there are none.
        return 0;
    }

    @Override
    public Void remove(Object key) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public final Set<Object> keySet() {
        return this.f();
    }

    @Override
    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void putAll(Map from) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return this.g();
    }

    @Override
    public String toString() {
        return "{}";
    }

    @Override
    public final Collection values() {
        return this.h();
    }
}
