package unnamed;

import android.os.Bundle;

public class MediaRouteDialogFactory extends MediaRouterProvider {
    public boolean withArguments;
    private static final MediaRouterProvider INSTANCE2 = new MediaRouteDialogFactory();

    public static MediaRouterProvider getInstance() {
        return INSTANCE2;
    }

    @Override
    public androidx.mediarouter.app.b_2 newDialogHelper() {
        return new androidx.mediarouter.app.k();
    }

    @Override
    public androidx.mediarouter.app.d newControllerHelper() {
        if (withArguments) {
            androidx.mediarouter.app.m mediaRouteControllerDialogFragment = new androidx.mediarouter.app.m();
            Bundle arguments = new Bundle();
            arguments.putBoolean(StringDecoder.decode("", ""), this.withArguments);
            mediaRouteControllerDialogFragment.T1(arguments);
            return mediaRouteControllerDialogFragment;
        }
        return new androidx.mediarouter.app.m();
    }
}
