// Stand-in for the outside ad SDK's session holder: the SDK is not part of the build, so no
// session is ever started, there is no listener and isSessionActive() is false.
package unnamed;

public final class SessionHolder {
    public static final SessionHolder INSTANCE = new SessionHolder();
    private ActivityListener session;

    private SessionHolder() {
    }

    public ActivityListener getSession() {
        return session;
    }

    public ActivityListener getActivityListener() {
        return session;
    }

    public boolean isSessionActive() {
        return session != null;
    }
}
