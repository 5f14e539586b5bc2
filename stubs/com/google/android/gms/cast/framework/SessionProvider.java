package com.google.android.gms.cast.framework;

/** Stand-in for the Cast SDK's SessionProvider (extra session kinds; the app adds none). */
public abstract class SessionProvider {
}
