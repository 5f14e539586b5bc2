package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

/** Stand-in for the Cast SDK's OptionsProvider, named in the manifest's OPTIONS_PROVIDER_CLASS_NAME meta-data. */
public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
