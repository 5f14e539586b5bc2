/*
 * Bridges framework MediaRouter objects, passed around as plain Object, to listener interfaces.
 * wrap builds a callback wrapper whose onRoutePresentationDisplayChanged forwards the RouteInfo to
 * the listener's onPresentationDisplayChanged. RouteInfoCompat casts an Object back to RouteInfo
 * to read its presentation display or enabled flag.
 */
package unnamed;

import android.media.MediaRouter;
import android.util.Log;
import android.view.Display;

final class MediaRouterJellybeanBridge {
	public static Object wrap(PresentationListener listener) {
		return new PresentationCallbackWrapper<PresentationListener>(listener);
	}

	public static final class RouteInfoCompat {
		public static Display getPresentationDisplay2(Object route) {
			try {
				MediaRouter.RouteInfo routeInfo =  ((MediaRouter.RouteInfo)route);
				return routeInfo.getPresentationDisplay();
			} catch (NoSuchMethodError e) {
				Log.w("MediaRouterJellybeanMr1", "Cannot get presentation display for the route.", e);
			}
			return null;
		}
		
		public static boolean isRouteEnabled(Object route) {
			MediaRouter.RouteInfo routeInfo = (MediaRouter.RouteInfo)route;
			return routeInfo.isEnabled();
		}
	}
	
	public interface PresentationListener extends MediaRouterCallbackBase.RouteCallbackListener {
		void onPresentationDisplayChanged(Object route);
	}

	static class PresentationCallbackWrapper<T extends PresentationListener> extends MediaRouterCallbackBase.RouteCallbackWrapper<T> {
		public PresentationCallbackWrapper(T listener) {
			super(listener);
		}
		@Override
		public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
			((MediaRouterJellybeanBridge.PresentationListener)this.listener).onPresentationDisplayChanged(routeInfo);
		}
	}
}
