/*
 * Package-private subclass of BaseComponent that adds no members of its own.
 */
package unnamed;

class SimpleBase extends BaseComponent {
}
