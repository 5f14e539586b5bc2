/*
 * A live view of a BuilderMap's keys. Size, emptiness, membership, iteration, clear and single
 * removal all go straight to the backing map. Adding is unsupported, because a key alone cannot
 * create an entry. Bulk removal first checks that the map is still mutable and then uses the
 * inherited implementation.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;

public final class KeySetView<E> extends BaseMutableSet<E> {
    private final BuilderMap<E, ?> backing;

    @Override
    public int getSize() {
        return this.backing.size();
    }

    @Override
    public boolean add(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        Intrinsics.checkNotNull(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.backing.clear();
    }

    @Override
    public boolean contains(Object element) {
        return this.backing.containsKey(element);
    }

    @Override
    public boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return this.backing.keysIterator();
    }

    @Override
    public boolean remove(Object element) {
        // removeKey returns a non-negative index when the key was present and a negative value
        // when it was absent, so the result becomes true or false.
        return this.backing.removeKey((E) element) >= 0;
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNull(elements, "elements");
        // Checked before the inherited loop, so a read-only map fails at once rather than partway
        // through removal.
        this.backing.checkIsMutable();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        Intrinsics.checkNotNull(elements, "elements");
        this.backing.checkIsMutable();
        return super.retainAll(elements);
    }

    public KeySetView(BuilderMap<E, ?> backing) {
        super();
        Intrinsics.checkNotNull(backing, "backing");
        this.backing = backing;
    }
}
