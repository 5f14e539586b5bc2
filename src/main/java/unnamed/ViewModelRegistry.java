/*
 * Keeps string-keyed items in a LinkedHashMap, iterated in insertion order; getItems returns that
 * same mutable map, not a copy.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewModelRegistry extends androidx.lifecycle.r {
  private final Map<String, RegistryItem> pendingItems = new LinkedHashMap<>();

  public final Map<String, RegistryItem> getItems() {
    return pendingItems;
  }
}
