/*
 * Final subclass whose only constructor passes null to the superclass constructor.
 */
package unnamed;

public final class DefaultBase extends v3 {
  protected DefaultBase() {
    super(null);
  }
}
