/*
 * Base class for an action with minimum and maximum bounds, applied to a SqliteDatabase.
 */
package unnamed;

public abstract class BoundedAction {
    public final int maximum;
    public final int minimum;

    public BoundedAction(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public abstract void apply(SqliteDatabase delegator);
}
