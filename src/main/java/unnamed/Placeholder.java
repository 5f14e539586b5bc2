/*
 * Adds no members to PlaceholderBase; it is only a package-private subclass.
 */
package unnamed;

class Placeholder extends PlaceholderBase {
}
