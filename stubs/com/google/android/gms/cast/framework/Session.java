package com.google.android.gms.cast.framework;

/** Stand-in for the Cast SDK's Session: a connection to a receiver device, with an id. */
public abstract class Session {
    private final String sessionId;
    boolean connected;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return connected;
    }
}
