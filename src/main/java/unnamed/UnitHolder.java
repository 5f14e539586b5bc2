/*
 * A memberless type whose private constructor makes INSTANCE its sole instance.
 */
package unnamed;

public final class UnitHolder {

    private UnitHolder() {
    }

    public static final UnitHolder INSTANCE = new UnitHolder();
}
