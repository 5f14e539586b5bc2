/*
 * Single-method contract for anything able to report a string label.
 */
package unnamed;

public interface Labeled {

    String getLabel();
}
