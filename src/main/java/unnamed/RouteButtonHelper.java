/*
 * Sets up a cast button. attach gives it a selector for remote-playback routes and shows it only
 * while the host says it cannot be dismissed, and setActive enables or disables it. Both calls do
 * nothing when the button is null, so a layout without the button still works.
 */
package unnamed;

import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

/** The player's cast button: shows the routes that can play remote media. */
public class RouteButtonHelper {
    private final MediaRouteButton button;
    private final Listener listener;

    public RouteButtonHelper(MediaRouteButton button, Listener listener) {
        this.button = button;
        this.listener = listener;
    }

    public void attach(Listener host) {
        if (button == null) {
            return;
        }
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build());
        // GONE rather than INVISIBLE, so a dismissible host's layout keeps no empty space for the
        // button.
        button.setVisibility(host.canBeDismissed() ? View.GONE : View.VISIBLE);
    }

    public void setActive(boolean active) {
        if (button != null) {
            button.setEnabled(active);
        }
    }

    public interface Listener {
        boolean canBeDismissed();
    }
}
