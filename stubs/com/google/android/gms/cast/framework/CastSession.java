package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** Stand-in for the Cast SDK's CastSession: the session with the stand-in TV and its media client. */
public class CastSession extends Session {
    private final CastDevice device;
    private final RemoteMediaClient remoteMediaClient;

    CastSession(CastDevice device, String sessionId, StandInTv tv) {
        super(sessionId);
        this.device = device;
        this.remoteMediaClient = new RemoteMediaClient(tv);
    }

    public CastDevice getCastDevice() {
        return device;
    }

    /** Null while the session is not connected, as in the SDK. */
    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }
}
