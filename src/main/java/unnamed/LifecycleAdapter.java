/*
 * Base class with empty lifecycle, message, attach/detach and visibility callbacks, so subclasses
 * override only the ones they need.
 */
package unnamed;

import android.content.Context;

public abstract class LifecycleAdapter {

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onMessage(String message) {
    }

    public void onAttach(Context context) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onDetach(Context context) {
    }
}
