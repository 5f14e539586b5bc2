package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

/**
 * Stand-in for the Cast SDK's CastContext. Reads the app's OptionsProvider from the manifest meta-data
 * (as the SDK does), publishes the stand-in TV as a media route, and starts/ends a CastSession when
 * that route is selected/unselected.
 */
public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    private final CastOptions castOptions;
    private final SessionManager sessionManager;
    private final MediaRouteSelector mergedSelector;
    // held: the global router keeps each MediaRouter (and the callbacks added to it) only weakly
    private final MediaRouter router;

    private CastContext(Context context, CastOptions options) {
        this.castOptions = options;
        String category = CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId());
        this.mergedSelector = new MediaRouteSelector.Builder().addControlCategory(category).build();
        StandInTv tv = StandInTv.get();
        this.sessionManager = new SessionManager(tv);
        this.router = MediaRouter.getInstance(context);
        final StandInTv.RouteProvider provider = new StandInTv.RouteProvider(context, category);
        router.addProvider(provider);
        router.addCallback(mergedSelector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter r, MediaRouter.RouteInfo route, int reason) {
                if (route.getProviderInstance() == provider) sessionManager.startSession(StandInTv.DEVICE);
            }

            @Override
            public void onRouteUnselected(MediaRouter r, MediaRouter.RouteInfo route, int reason) {
                if (route.getProviderInstance() == provider)
                    sessionManager.endCurrentSession(reason == MediaRouter.UNSELECT_REASON_STOPPED);
            }
        });
    }

    /** One per process, as in the SDK: made by the first call, whatever Context it is given. */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new CastContext(app, loadOptions(app));
        }
        return instance;
    }

    /** The instance made earlier, or null if getSharedInstance(Context) was never called. */
    public static CastContext getSharedInstance() {
        return instance;
    }

    private static CastOptions loadOptions(Context context) {
        String className = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) className = meta.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (className == null)
            throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        try {
            OptionsProvider provider = (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }
}
