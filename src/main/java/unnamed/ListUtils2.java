/*
 * Static helpers behind List equals, indexOf and lastIndexOf, plus ArrayList builders. Each search
 * uses indexed get for a RandomAccess list and a ListIterator otherwise, and compares elements
 * with null-safe equality, so a null element can be found.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;

public final class ListUtils2 {
    static boolean equalsList(List<?> list, Object obj) {
        // checkNotNull throws on a null list before any comparison, and the same reference counts
        // as equal at once.
        if (obj == Preconditions.checkNotNull(list)) {
            return true;
        }
        if (obj instanceof List) {
            List list2 = (List) obj;
            int size = list.size();
            if (size != list2.size()) {
                return false;
            }
            // Indexed access is used only when both lists are RandomAccess, since get(i) on a
            // linked list would walk the list each time.
            if ((list instanceof RandomAccess) && (list2 instanceof RandomAccess)) {
                for (int i = 0; i < size; i++) {
                    if (!Objects.equal(list.get(i), list2.get(i))) {
                        return false;
                    }
                }
                return true;
            }
            // elementsEqual walks both iterators in step, and the sizes are already known to match
            // here.
            return Iterators.elementsEqual(list.iterator(), list2.iterator());
        }
        return false;
    }

    static int indexOfList(List<?> list, Object obj) {
        if (list instanceof RandomAccess) {
            return indexOfRandomAccess(list, obj);
        }
        ListIterator<?> listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            if (Objects.equal(obj, listIterator.next())) {
                // next() has already moved the cursor past the match, so previousIndex is the
                // index of the matched element.
                return listIterator.previousIndex();
            }
        }
        return -1;
    }

    private static int indexOfRandomAccess(List<?> list, Object obj) {
        int size = list.size();
        int i = 0;
        // Splitting on null means the loop calls equals on the searched object and never on a null
        // element.
        if (obj == null) {
            while (i < size) {
                if (list.get(i) == null) {
                    return i;
                }
                i++;
            }
            return -1;
        }
        while (i < size) {
            if (obj.equals(list.get(i))) {
                return i;
            }
            i++;
        }
        return -1;
    }

    static int lastIndexOfList(List<?> list, Object obj) {
        if (list instanceof RandomAccess) {
            return lastIndexOfRandomAccess(list, obj);
        }
        // Starts the cursor past the last element so that previous() scans backward.
        ListIterator<?> listIterator = list.listIterator(list.size());
        while (listIterator.hasPrevious()) {
            if (Objects.equal(obj, listIterator.previous())) {
                // After previous(), nextIndex is the index of the element just returned.
                return listIterator.nextIndex();
            }
        }
        return -1;
    }

    private static int lastIndexOfRandomAccess(List<?> list, Object obj) {
        if (obj == null) {
            for (int size = list.size() - 1; size >= 0; size--) {
                if (list.get(size) == null) {
                    return size;
                }
            }
            return -1;
        }
        for (int size2 = list.size() - 1; size2 >= 0; size2--) {
            if (obj.equals(list.get(size2))) {
                return size2;
            }
        }
        return -1;
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    public static <E> ArrayList<E> newArrayListFrom(Iterator<? extends E> it) {
        ArrayList<E> newArrayList = newArrayList();
        // Drains the iterator, which is exhausted afterwards.
        Iterators.addAll(newArrayList, it);
        return newArrayList;
    }
}
