package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Cast SDK's SessionManager: starts a CastSession when the TV's route is selected,
 * ends it when unselected, and tells the registered listeners.
 */
public class SessionManager {
    private final StandInTv tv;
    private final List<SessionManagerListener<? super CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(StandInTv tv) {
        this.tv = tv;
    }

    /**
     * The sessionClass argument is ignored in this stub, so every listener hears each CastSession;
     * the Cast SDK calls a listener only for sessions of the class it was registered with.
     */
    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add((SessionManagerListener<? super CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public Session getCurrentSession() {
        return currentSession;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    void startSession(CastDevice device) {
        if (currentSession != null) endCurrentSession(false);
        CastSession session = new CastSession(device, UUID.randomUUID().toString(), tv);
        currentSession = session;
        for (SessionManagerListener<? super CastSession> l : new ArrayList<>(listeners)) l.onSessionStarting(session);
        session.connected = true;
        session.getRemoteMediaClient().attach();
        for (SessionManagerListener<? super CastSession> l : new ArrayList<>(listeners))
            l.onSessionStarted(session, session.getSessionId());
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) return;
        for (SessionManagerListener<? super CastSession> l : new ArrayList<>(listeners)) l.onSessionEnding(session);
        if (stopCasting) tv.stop();
        session.getRemoteMediaClient().detach();
        session.connected = false;
        currentSession = null;
        for (SessionManagerListener<? super CastSession> l : new ArrayList<>(listeners)) l.onSessionEnded(session, 0);
    }
}
