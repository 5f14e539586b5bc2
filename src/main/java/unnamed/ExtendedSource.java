/*
 * Interface that joins il1 and ContentNode into one type and adds no members.
 */
package unnamed;

public interface ExtendedSource extends il1, ContentNode {
}
