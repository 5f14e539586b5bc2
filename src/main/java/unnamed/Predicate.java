package unnamed;

/**
 * Condition tested against a value.
 */
public interface Predicate<T>
{
    boolean apply(T p);
}
