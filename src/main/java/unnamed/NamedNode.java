/*
 * Abstract base Node holding a label and a parent Node, both set once by the constructor.
 */
package unnamed;

public abstract class NamedNode implements Node {

    private String label;

    private static NamedNode[] empty = new NamedNode[0];


    private Node parent;


    protected NamedNode(String label, Node parent) {
        this.label = label;
        this.parent = parent;
    }
}
