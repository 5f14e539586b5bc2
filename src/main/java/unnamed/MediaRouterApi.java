/*
 * Static helpers that take routers, callbacks and routes as plain Object references and cast them
 * to the android.media.MediaRouter types before calling the matching framework method. Passing an
 * object of the wrong type fails with ClassCastException at the cast.
 */
package unnamed;

import android.media.MediaRouter;

final class MediaRouterApi {

    public static void addCallback2(Object router, int routeTypes, Object callback, int flags) {
        ((MediaRouter) router).addCallback(routeTypes, (MediaRouter.Callback) callback, flags);
    }

    public static Object getDefaultRoute2(Object router) {
        return ((MediaRouter) router).getDefaultRoute();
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
