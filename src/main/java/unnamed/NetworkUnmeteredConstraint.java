package unnamed;

import android.os.Build;

/**
 * Work constraint that reads NetworkState and applies only to work whose spec asks for an
 * unmetered network.
 */
public final class NetworkUnmeteredConstraint extends ConstraintController<NetworkState> {
    private final int schedulerLimit;

    public NetworkUnmeteredConstraint(ConstraintTracker<NetworkState> tracker) {
        super(tracker);
        this.schedulerLimit = 7;
    }

    @Override
    public int b() {
        return this.schedulerLimit;
    }

    /**
     * On API 30 and above, a temporarily unmetered requirement also counts.
     */
    @Override
    public boolean c(WorkSpec workSpec) {
        NetworkType t = workSpec.j.d();
        return t == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= 30 && t == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    public boolean e(NetworkState state) {
        // True when state.a() is false or state.b() is true.
        return !state.a() || state.b();
    }
}
