/*
 * Orders strings by their index in SortOrder.names; a string missing from that list gets index -1
 * and sorts before every listed one, and a non-String argument throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

/** Sort by index in a list. */
public final class ListOrderComparator implements Comparator {
  public static final ListOrderComparator instance = new ListOrderComparator();

  private ListOrderComparator() {}

  @Override
  public final int compare(Object o1, Object o2) {
    String a = (String) o1;
    String b = (String) o2;
    List list = SortOrder.names;
    return list.indexOf(a) - list.indexOf(b);
  }
}
