/*
 * Implements Provider by holding a factory object supplied once at construction.
 */
package unnamed;

public final class ProviderAdapter implements Provider {
    private final a80.a factory;

    public ProviderAdapter(a80.a factory) {
        this.factory = factory;
    }
}
