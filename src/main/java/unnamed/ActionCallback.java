/*
 * Callback with two hooks, one for a primary action and one for a secondary action.
 */
package unnamed;

public interface ActionCallback {
    void onPrimary();

    void onSecondary();
}
