package unnamed;

/**
 * The one full-screen ad loader that currently holds a loaded ad.
 */
public class ActiveAdRegistry {
    private static final ActiveAdRegistry INSTANCE = new ActiveAdRegistry();
    private InterstitialAdLoader active;

    public static ActiveAdRegistry getInstance() {
        return INSTANCE;
    }

    public void register(InterstitialAdLoader loader) {
        this.active = loader;
    }

    public void clear() {
        this.active = null;
    }
}
