package unnamed;

/** An activity showing an app-open ad on return; a screen leaving for a system dialog asks it to skip the next one. */
public interface AppOpenAdHost {
    void ignoreAppOpenAdOnce();
}
