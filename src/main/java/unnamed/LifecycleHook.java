package unnamed;

/**
 * Marks the splash screen that is waiting for its start-up ad; INSTANCE holds the one currently
 * shown, from its onCreate to its onDestroy.
 */
public interface LifecycleHook {
    Registry INSTANCE = new Registry();

    final class Registry {
        private LifecycleHook current;

        public void attach(LifecycleHook splash) {
            current = splash;
        }

        public void detach() {
            current = null;
        }
    }
}
