/*
 * Holds process-wide coroutine dispatchers that the static initializer assigns once from singleton
 * dispatcher objects. The static getters expose the primary and tertiary dispatchers, and the main
 * dispatcher is read from its loader.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AdSelectors {
    private static final CoroutineDispatcher primaryFactory;
    private static final CoroutineDispatcher tertiaryFactory;
    private static final CoroutineDispatcher secondaryFactory;
    public static final AdSelectors instance;

    public final static CoroutineDispatcher getPrimaryFactory() {
        return primaryFactory;
    }

    public final static CoroutineDispatcher getTertiaryFactory() {
        return tertiaryFactory;
    }

    /**
     * Reads the loader's dispatcher on each call instead of keeping it in a field here.
     */
    public final static MainDispatcher getStrategy() {
        return MainDispatcherLoader.dispatcher;
    }

    private AdSelectors() {}

    static {
        instance = new AdSelectors();

        primaryFactory = PrimaryDispatcher.INSTANCE;

        tertiaryFactory = TertiaryDispatcher.INSTANCE;

        secondaryFactory = SecondaryDispatcher.INSTANCE;
    }
}
