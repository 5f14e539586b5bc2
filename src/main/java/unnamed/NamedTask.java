/*
 * Base for tasks that carry a fixed name and an optional completion callback slot.
 */
package unnamed;

public abstract class NamedTask {
    protected final String name;
    public Runnable completionCallback = null;

    public NamedTask(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
