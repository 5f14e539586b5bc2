/*
 * Clock subclass with a private constructor; getInstance always returns the one eagerly created
 * instance.
 */
package unnamed;

final class SingletonWrapper extends Clock {
    private static final SingletonWrapper INSTANCE = new SingletonWrapper();

    private SingletonWrapper() {
    }

    public static Clock getInstance() {
        return INSTANCE;
    }
}
