/*
 * Multiset that keeps a count for each element, a list of every added element in insertion order
 * with duplicates, and a set of the distinct elements. Every change under the lock builds fresh
 * unmodifiable copies of the list and set, so sets and iterators already handed out are snapshots
 * that later add or remove calls never change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A counting-set based on a {@link HashMap} and a {@link List}. */
public final class CountingSet<E> implements Iterable<E> {
  private final Object lock = new Object();
  /**
   * Maps each present element to how many times it occurs; an element is a key exactly while it is
   * in uniqueSet.
   */
  private final Map<E, Integer> counts = new HashMap<>();
  private Set<E> uniqueSet = Collections.emptySet();
  private List<E> items = Collections.emptyList();

  public void add(E item) {
    synchronized (lock) {
      List<E> newItems = new ArrayList<>(items);
      newItems.add(item);
      items = Collections.unmodifiableList(newItems);

      Integer count = counts.get(item);
      if (count == null) {
        Set<E> newSet = new HashSet<>(uniqueSet);
        newSet.add(item);
        uniqueSet = Collections.unmodifiableSet(newSet);
      }

      counts.put(item, count == null ? 1 : count + 1);
    }
  }

  public int count(E item) {
    synchronized (lock) {
      return counts.containsKey(item) ? counts.get(item) : 0;
    }
  }

  public void remove(E item) {
    synchronized (lock) {
      Integer count = counts.get(item);
      if (count == null) return;

      List<E> newItems = new ArrayList<>(items);
      // List.remove drops only the first equal occurrence, which matches decrementing the count by
      // one.
      newItems.remove(item);
      items = Collections.unmodifiableList(newItems);

      if (count == 1) {
        counts.remove(item);
        Set<E> newSet = new HashSet<>(uniqueSet);
        newSet.remove(item);
        uniqueSet = Collections.unmodifiableSet(newSet);
      } else {
        counts.put(item, count - 1);
      }
    }
  }

  public Set<E> getUniqueElements() {
    synchronized (lock) {
      return uniqueSet;
    }
  }

  @Override
  public Iterator<E> iterator() {
    synchronized (lock) {
      // Iterates the list current at the call, because later changes replace the list instead of
      // editing it.
      return items.iterator();
    }
  }
}
