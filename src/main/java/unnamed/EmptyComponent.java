/*
 * Component with no members of its own; its behaviour comes from BaseComponent.
 */
package unnamed;

public final class EmptyComponent extends BaseComponent implements Component {
}
