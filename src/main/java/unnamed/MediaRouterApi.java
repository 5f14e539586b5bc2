package unnamed;

import android.media.MediaRouter;

final class MediaRouterApi {

    public static void addCallback2(Object obj, int i, Object obj2, int i2) {
        ((MediaRouter) obj).addCallback(i, (MediaRouter.Callback) obj2, i2);
    }

    public static Object getDefaultRoute2(Object obj) {
        return ((MediaRouter) obj).getDefaultRoute();
    }

    public static final class UserRouteInfoApi {
        public static void setDescription2(Object routeObj, CharSequence description) {
            ((MediaRouter.UserRouteInfo) routeObj).setDescription(description);
        }
    }

    public static final class RouteInfoApi {
        public static CharSequence getDescription2(Object routeObj) {
            return ((MediaRouter.RouteInfo) routeObj).getDescription();
        }

        public static boolean isConnecting2(Object routeObj) {
            return ((MediaRouter.RouteInfo) routeObj).isConnecting();
        }
    }
}
