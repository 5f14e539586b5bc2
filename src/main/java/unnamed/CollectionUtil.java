/*
 * Collection helpers plus a live filtered view. FilteredCollection wraps a delegate collection and
 * a predicate. Reads such as size, isEmpty, iterator and contains see only delegate elements that
 * pass the predicate, and writes go through to the delegate. Adds reject any element that fails
 * the predicate. The delegate is held directly, so later changes to it show up in the view.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/** Collection utilities. */
public final class CollectionUtil {

  /**
   * Returns false at the first element of collection that self.contains rejects; an empty
   * collection gives true.
   */
  static boolean containsAll2(Collection<?> self, Collection<?> collection) {
    for (Object e : collection) {
      if (!self.contains(e)) {
        return false;
      }
    }
    return true;
  }

  // Eight characters per element, capped at 2^30.
  static StringBuilder newBuilder(int capacity) {
    CollectPreconditions.checkNonNegative(capacity, "size");
    // Multiplying as long keeps large capacities from overflowing int: 10 gives 80, while
    // 200,000,000 gives 1,600,000,000, which is capped to 1,073,741,824.
    long size = capacity * 8L;
    size = size < 1073741824L ? size : 1073741824L;
    return new StringBuilder((int) size);
  }

  /**
   * Turns a ClassCastException or NullPointerException from contains into false, so probing with
   * null or a foreign type does not throw.
   */
  static boolean safeContains(Collection<?> collection, Object object) {
    CheckUtil.checkNotNull(collection);
    try {
      return collection.contains(object);
    } catch (ClassCastException e) {
      return false;
    } catch (NullPointerException e) {
      return false;
    }
  }

  static class FilteredCollection<E> extends AbstractCollection<E> {
    final Collection<E> delegate;
    final Predicate<? super E> predicate;

    FilteredCollection(Collection<E> delegate, Predicate<? super E> predicate) {
      this.delegate = delegate;
      this.predicate = predicate;
    }

    @Override
    public boolean add(E element) {
      // Throws when the element fails the predicate, so the view never accepts something it would
      // then hide.
      CheckUtil.checkArgument(predicate.apply(element));
      return delegate.add(element);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
      // Every element is checked before any is added, so one rejected element leaves the delegate
      // unchanged.
      for (E element : collection) {
        CheckUtil.checkArgument(predicate.apply(element));
      }
      return delegate.addAll(collection);
    }

    @Override
    public void clear() {
      // Removes only the matching elements from the delegate; those that fail the predicate stay.
      Iterables.removeIf(delegate, predicate);
    }

    @Override
    public boolean contains(Object object) {
      // The cast is reached only after the delegate reports containing the object, so the
      // predicate is applied only to objects the delegate holds.
      if (safeContains(delegate, object)) {
        @SuppressWarnings("unchecked")
        E e = (E) object;
        return predicate.apply(e);
      }
      return false;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
      return containsAll2(this, collection);
    }

    @Override
    public boolean isEmpty() {
      // Empty means no delegate element passes: a delegate of [1, 3] with an is-even predicate
      // counts as empty.
      return !Iterables.any(delegate, predicate);
    }

    @Override
    public Iterator<E> iterator() {
      return Iterators.filter(delegate.iterator(), predicate);
    }

    @Override
    public boolean remove(Object object) {
      // Removes only when the view contains the object, so an element hidden by the predicate
      // stays in the delegate.
      return contains(object) && delegate.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
      boolean modified = false;
      for (Iterator<E> iterator = delegate.iterator(); iterator.hasNext(); ) {
        E element = iterator.next();
        // Elements that fail the predicate are never removed, even when collection lists them.
        if (predicate.apply(element) && collection.contains(element)) {
          iterator.remove();
          modified = true;
        }
      }
      return modified;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
      boolean modified = false;
      for (Iterator<E> iterator = delegate.iterator(); iterator.hasNext(); ) {
        E element = iterator.next();
        // Likewise, only matching elements absent from collection are removed; hidden elements
        // survive.
        if (predicate.apply(element) && !collection.contains(element)) {
          iterator.remove();
          modified = true;
        }
      }
      return modified;
    }

    @Override
    public int size() {
      // Counted by walking the whole delegate on every call.
      int size = 0;
      for (E e : delegate) {
        if (predicate.apply(e)) {
          size++;
        }
      }
      return size;
    }

    @Override
    public Object[] toArray() {
      // Copies the filtered elements into a list first, since the view only learns its size by
      // iterating.
      return Lists.newArrayList(iterator()).toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
      return Lists.newArrayList(iterator()).toArray(array);
    }
  }
}
