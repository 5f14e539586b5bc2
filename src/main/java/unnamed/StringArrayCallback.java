package unnamed;

/**
 * Fixes TypedCallback's type parameter to String[] and adds no members.
 */
public interface StringArrayCallback extends TypedCallback<String[]>
{

}
