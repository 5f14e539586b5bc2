package unnamed;

/**
 * Exposes a name and accepts a ValueListener.
 */
public interface NamedValueProvider
{

    String getName();

    void setListener(ValueListener listener);

}
