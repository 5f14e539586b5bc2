/*
 * Holds a config and, while constructing, creates a RegistrarListener bound to itself and
 * registers it with the given dispatcher. The static getConfig returns a registrar's config.
 */
package unnamed;

public final class ListenerRegistrar
{
    private final RegistrarListener listener;
    private final EventDispatcher dispatcher;

    private final ConfigHolder.Config config;

    public ListenerRegistrar(EventDispatcher dispatcher, ConfigHolder.Config config)
    {
        this.config = config;
        this.dispatcher = dispatcher;
        // Fields are set first because the listener receives this before construction finishes.
        this.listener = new RegistrarListener(this);
        dispatcher.addListener(this.listener);
    }

    static ConfigHolder.Config getConfig(ListenerRegistrar registrar)
    {
        return registrar.config;
    }
}
