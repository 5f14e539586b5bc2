/*
 * Static helpers over Iterable that defer to Guava's Iterators but take direct index paths for
 * lists in getLast and removeIf; the package's Predicate is adapted with predicate::apply.
 */
package unnamed;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;

public final class Iterables {

    //判断迭代器中是否有元素满足该条件
    public static <T> boolean any(
            Iterable<T> iterable, Predicate<? super T> predicate) {
        return Iterators.any(iterable.iterator(), predicate::apply);
    }

    public static <T> T getNextOrDefault(Iterable<? extends T> iterable, T defaultValue) {
        // Returns the first element, or defaultValue if the iterable is empty; it does not throw
        // on empty input.
        return Iterators.getNext(iterable.iterator(), defaultValue);
    }

    public static <T> T getLast(Iterable<T> iterable) {
        // An empty list throws NoSuchElementException here, as Iterators.getLast does for an empty
        // iterator.
        if (iterable instanceof List) {
            List<T> list = (List<T>) iterable;
            if (list.isEmpty()) {
                throw new NoSuchElementException();
            }
            return getLastOfList(list);
        }
        return Iterators.getLast(iterable.iterator());
    }

    private static <T> T getLastOfList(List<T> list) {
        return list.get(list.size() - 1);
    }

    public static <T> boolean removeIf(
            Iterable<T> iterable, Predicate<? super T> predicate) {
        // Index-based compaction needs both a List and RandomAccess; a null predicate throws
        // NullPointerException on either path.
        if (iterable instanceof RandomAccess && iterable instanceof List) {
            return removeIfInList((List<T>) iterable, Preconditions.checkNotNull(predicate));
        }
        return Iterators.removeIf(iterable.iterator(), predicate::apply);
    }

    private static <T> boolean removeIfInList(
            List<T> list, Predicate<? super T> predicate) {
        // Moves kept elements to the front in place; falls back to single removals if set() is rejected.
        int readIndex = 0;
        // Kept elements go to writeIndex: removing X from [a,X,b,X,c] moves b to 1 and c to 2,
        // clears indexes 3 to 4, leaves [a,b,c] and returns true.
        int writeIndex = 0;
        for (; readIndex < list.size(); readIndex++) {
            T element = list.get(readIndex);
            if (!predicate.apply(element)) {
                if (readIndex > writeIndex) {
                    try {
                        list.set(writeIndex, element);
                    } catch (UnsupportedOperationException e) {
                        removeIfFallback(list, predicate, writeIndex, readIndex);
                        // A set is only attempted after at least one element was dropped, so the
                        // result is true.
                        return true;
                    } catch (IllegalArgumentException e) {
                        removeIfFallback(list, predicate, writeIndex, readIndex);
                        return true;
                    }
                }
                writeIndex++;
            }
        }
        list.subList(writeIndex, list.size()).clear();
        return readIndex != writeIndex;
    }

    /**
     * Both loops remove from the highest index down, so the indexes still to visit stay valid; the
     * element at to is the kept one and is not removed.
     */
    private static <T> void removeIfFallback(
            List<T> list, Predicate<? super T> predicate, int from, int to) {
        // Removes matches after "to", then the already-copied range [from, to).
        for (int i = list.size() - 1; i > to; i--) {
            if (predicate.apply(list.get(i))) {
                list.remove(i);
            }
        }
        for (int i = to - 1; i >= from; i--) {
            list.remove(i);
        }
    }
}
