/*
 * Shows a media route chooser dialog of type g, unless onCreateDialog hands back DialogHelper's
 * network dialog instead, and keeps the chooser in step with Cast session events. The route
 * selector is loaded lazily from the fragment arguments and written back to them when changed, so
 * it survives recreation of the fragment. onCreate obtains the shared CastContext and builds a
 * session listener; onResume registers that listener and onStop removes it. Orientation is read in
 * onCreate and updated on configuration changes, then passed to the dialog.
 */
package androidx.mediarouter.app;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.DisplayUtils;
import unnamed.DialogHelper;
import unnamed.MediaRouteSelector;
import unnamed.NetworkTypeHelper;
import unnamed.ToastUtils;
public class MyMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {
    /**
     * Cached selector; null until ensureSelector or setRouteSelector fills it, and never null
     * after that.
     */
    private MediaRouteSelector selector;
    /**
     * Set only when the chooser dialog is built; it stays null when onCreateDialog returns the
     * network dialog, so the session callbacks, setRouteSelector and onConfigurationChanged then
     * leave the dialog alone.
     */
    private Dialog dialog;
    private boolean useDynamicGroup = false;
    private int mode = 0;
    /**
     * Orientation passed to the g constructor and to its E method; it stays portrait until
     * onCreate reads the real value.
     */
    private boolean isPortrait = true;
    /**
     * Stays null if CastContext.getSharedInstance throws in onCreate, which turns off listener
     * registration in onResume and onStop.
     */
    private CastContext castContext;
    private SessionManagerListener sessionListener;

    public MyMediaRouteChooserDialogFragment() {
        Q(true);
        mode = 0;
    }

    /**
     * Resolves the selector only while the field is null: first from the "selector" bundle inside
     * the arguments, then falling back to MediaRouteSelector.EMPTY, so setRouteSelector can call
     * equals without a null check.
     */
    private void ensureSelector() {
        if (selector == null) {
            Bundle args = getArguments();
            if (args != null) {
                this.selector = MediaRouteSelector.fromBundle(args.getBundle("selector"));
            }

            // Covers both missing arguments and a null result from fromBundle.
            if (this.selector == null) {
                this.selector = MediaRouteSelector.EMPTY;
            }
        }
    }

    private void createSessionListener() {
        // Every framework callback casts its Session to CastSession and forwards it to a handler.
        // Ended, resume-failed and start-failed refresh the dialog as disconnected, and started
        // and resumed refresh it as connected. The starting, ending, resuming and suspended
        // handlers do nothing.
        sessionListener = new SessionManagerListener() {
            private void refreshConnected(CastSession session) {
                // Acts only on a chooser dialog that exists and is showing, so events that arrive
                // while the network dialog is up or the chooser is hidden are ignored.
                if (dialog != null && dialog.isShowing()) {
                    g dialogView = ((g) dialog);
                    dialogView.x();
                }
            }

            private void refreshDisconnected() {
                if (dialog != null && dialog.isShowing()) {
                    g dialogView = ((g) dialog);

                    dialogView.z();
                }
            }

            @Override
            public void onSessionEnded(Session session, int error) {
                handleSessionEnded((CastSession) session, error);
            }

            public void handleSessionEnded(CastSession session, int error) {
                refreshDisconnected();
            }

            @Override
            public void onSessionEnding(Session session) {
                handleSessionEnding((CastSession) session);
            }

            public void handleSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResumeFailed(Session session, int error) {
                handleResumeFailed((CastSession) session, error);
            }

            public void handleResumeFailed(CastSession session, int error) {
                refreshDisconnected();
            }

            @Override
            public void onSessionResumed(Session session, boolean b) {
                handleResumed((CastSession) session, b);
            }

            public void handleResumed(CastSession session, boolean wasSuspended) {
                refreshConnected(session);
            }

            @Override
            public void onSessionResuming(Session session, String s) {
                handleResuming((CastSession) session, s);
            }

            public void handleResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionStartFailed(Session session, int error) {
                handleStartFailed((CastSession) session, error);
            }

            // After the disconnected refresh, a failed start also shows the connection_failed
            // toast and calls y on a showing dialog.
            public void handleStartFailed(CastSession session, int error) {
                refreshDisconnected();
                ToastUtils.showToastRes(R.string.connection_failed);

                if (dialog != null && dialog.isShowing()) {
                    g dialogView = ((g) dialog);
                    dialogView.y();
                }
            }

            @Override
            public void onSessionStarted(Session session, String s) {
                handleStarted(((CastSession) session), s);
            }

            public void handleStarted(CastSession session, String sessionId) {
                refreshConnected(session);
            }

            @Override
            public void onSessionStarting(Session session) {
                handleStarting((CastSession) session);
            }

            public void handleStarting(CastSession session) {

            }

            @Override
            public void onSessionSuspended(Session session, int i) {
                handleSuspended((CastSession) session, i);
            }

            public void handleSuspended(CastSession session, int i) {

            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e("***", "onCreateDialog");

        // any network type other than 3 gets the helper's dialog instead of the chooser
        int networkState = NetworkTypeHelper.getNetworkType(getContext());
        if (networkState != 3) {
            return DialogHelper.createNetworkDialog(getActivity());
        }

        // Stored so the session listener, setRouteSelector and onConfigurationChanged can reach
        // it; the cast to g holds because onCreateChooserDialog builds a g.
        this.dialog = onCreateChooserDialog(getContext(), savedInstanceState);
        g dialogView = ((g) this.dialog);

        // getRouteSelector loads the selector from the arguments if it has not been resolved yet.
        dialogView.setRouteSelector(getRouteSelector());
        return this.dialog;
    }

    @Override
    public MediaRouteSelector getRouteSelector() {
        ensureSelector();
        return this.selector;
    }

    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        // Uses isPortrait as set in onCreate, which the fragment lifecycle runs before
        // onCreateDialog.
        g dialog = new g(context, isPortrait);
        return dialog;
    }

    @Override
    public void setRouteSelector(MediaRouteSelector selector) {
        // Null is rejected, and a selector equal to the current one leaves the arguments and the
        // dialog untouched.
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        } else {
            ensureSelector();
            if (!this.selector.equals(selector)) {
                this.selector = selector;
                Bundle args = this.getArguments();
                if (args == null) {
                    args = new Bundle();
                }

                // Saving the selector into the arguments lets ensureSelector restore it when the
                // fragment is recreated.
                args.putBundle("selector", selector.asBundle());
                this.setArguments(args);
                if (dialog != null) {
                    ((MediaRouteChooserDialog) this.dialog).setRouteSelector(selector);
                }
            }
        }
    }

    /**
     * Must be called before onCreateDialog builds the chooser; once the dialog field is set, it
     * throws IllegalStateException.
     */
    @Override
    void setUseDynamicGroup(boolean useDynamicGroup) {
        if (dialog != null) {
            throw new IllegalStateException("This must be called before creating dialog");
        } else {
            this.useDynamicGroup = useDynamicGroup;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With no dialog, isPortrait is not updated here. onCreate sets it again from DisplayUtils.
        if (dialog == null) {
            return;
        }

        // Any orientation other than portrait, including undefined, counts as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        g dialogView = ((g) dialog);
        dialogView.E(isPortrait);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSharedInstance can throw; the exception is only printed, castContext stays null and
        // no listener is built.
        try {
            castContext = CastContext.getSharedInstance(getContext());

            createSessionListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read here so the chooser built later in onCreateDialog starts with the current
        // orientation.
        isPortrait = DisplayUtils.isPortrait(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onResume rebuilds the listener if it is null before registering it again.
        sessionListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is registered when no CastContext could be obtained.
        if (castContext != null) {
            if (sessionListener == null) {
                createSessionListener();
            }

            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
    }
}
