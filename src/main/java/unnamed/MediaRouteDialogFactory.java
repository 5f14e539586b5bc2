/*
 * Supplies media-route chooser and controller dialog fragments from one shared instance returned
 * by getInstance; the controller fragment carries a boolean argument only while withArguments is
 * set.
 */
package unnamed;

import android.os.Bundle;

public class MediaRouteDialogFactory extends androidx.mediarouter.app.MediaRouteDialogFactory {
    /**
     * Public and mutable on the shared instance, so setting it affects every later controller
     * dialog created through getInstance; it is read each time onCreateControllerDialogFragment
     * runs.
     */
    public boolean withArguments;
    private static final MediaRouteDialogFactory INSTANCE2 = new MediaRouteDialogFactory();

    public static MediaRouteDialogFactory getInstance() {
        return INSTANCE2;
    }

    @Override
    public androidx.mediarouter.app.MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new androidx.mediarouter.app.MediaRouteChooserDialogFragment();
    }

    @Override
    public androidx.mediarouter.app.MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        if (withArguments) {
            androidx.mediarouter.app.MediaRouteControllerDialogFragment mediaRouteControllerDialogFragment = new androidx.mediarouter.app.MediaRouteControllerDialogFragment();
            Bundle arguments = new Bundle();
            // The stored value is always true, since this branch only runs when the flag is set.
            arguments.putBoolean(StringDecoder.decode("", ""), this.withArguments);
            mediaRouteControllerDialogFragment.setArguments(arguments);
            return mediaRouteControllerDialogFragment;
        }
        return new androidx.mediarouter.app.MediaRouteControllerDialogFragment();
    }
}
