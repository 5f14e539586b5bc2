package unnamed;

import java.util.Set;

/**
 * Mutable holder for a nullable {@link Set} value.
 */
public final class SetHolder {
  /**
   * Stored value.
   */
  public Set items;
}
