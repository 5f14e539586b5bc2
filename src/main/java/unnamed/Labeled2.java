/*
 * An interface with a single method that returns an object's String label.
 */
package unnamed;

public interface Labeled2 {
   String getLabel();
}
