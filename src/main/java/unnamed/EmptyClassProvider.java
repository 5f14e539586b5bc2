/*
 * Supplies an empty class list through a static getClasses method.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyClassProvider implements ClassProvider {

  public static List<Class<?>> getClasses() {
    return Collections.emptyList();
  }

}
