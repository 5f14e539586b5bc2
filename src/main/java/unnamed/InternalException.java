/*
 * An unchecked exception type that adds no fields or constructors of its own.
 */
package unnamed;

public final class InternalException extends RuntimeException {
}
