/*
 * Extends the Cast mini controller with a cover image and a text time label. On TV devices only,
 * onResume takes the current cast session, listens for session changes and runs
 * updateMiniControls, and onPause removes that listener. updateMiniControls registers a
 * RemoteProgressListener on the session's media client once playback has a positive position. It
 * then loads the cover from a URI in the media's custom data with Glide. A main-looper Handler
 * ticks once a second while the fragment is visible, copying the progress bar's progress and max
 * into the time label.
 */
package org.videolan.vlc.cast;

import com.bumptech.glide.Glide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

import maxplayer.mediaplayer.videoplayer.R;
import unnamed.ApplicationState;
import unnamed.AppUtils2;
import unnamed.StringDecoder;
import unnamed.ThumbnailKey;

public class MiniControlsFragment extends MiniControllerFragment implements View.OnClickListener{
    private CastSession castSession;
    private ProgressBar progressBar;
    private TextView timeView;
    private ImageView coverView;

    private Handler progressHandler;
    /**
     * The message code for the one-second tick; handleMessage ignores any other value.
     */
    private final int progressMessage = 1;
    /**
     * Set true after super.onResume and false before super.onPause. It gates both the tick loop
     * and the remote status callbacks.
     */
    private boolean visible;

    /**
     * Holds the fragment and the client only through weak references, so a registered callback
     * does not by itself keep either reachable.
     */
    static private class RemoteProgressListener extends RemoteMediaClient.Callback {
        private WeakReference<MiniControlsFragment> fragmentRef;
        private WeakReference<RemoteMediaClient> playerRef;

        private RemoteProgressListener(MiniControlsFragment fragment, RemoteMediaClient player) {
            fragmentRef = new WeakReference<>(fragment);
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void onStatusUpdated() {
            MiniControlsFragment fragment = fragmentRef.get();
            // Updates only while the fragment is visible, attached and holding a session, so a
            // status change after pause or detach does nothing.
            if (fragment != null && fragment.visible && fragment.isAdded() && fragment.castSession != null)
                fragment.updateMiniControls();
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }
    }

    /**
     * The one listener this fragment currently treats as live. It is replaced when its fragment
     * reference was cleared or it belongs to another client.
     */
    private RemoteProgressListener remoteListener;

    public MiniControlsFragment() {}

    private SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Clears the field only if the ended session is the one held, so an unrelated session
            // ending keeps the current one.
            if (session == castSession)
                castSession = null;
            updateMiniControls();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            updateMiniControls();
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {}

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
            updateMiniControls();
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {}

        @Override
        public void onSessionStarting(CastSession session) {}

        @Override
        public void onSessionEnding(CastSession session) {}

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {}

        @Override
        public void onSessionSuspended(CastSession session, int reason) {}
    };

    /**
     * Returns true only when a cover load was started. It returns false when there is no session,
     * client, media info, custom data or URI.
     */
    private boolean updateMiniControls() {
        if (castSession != null) {
            RemoteMediaClient player = castSession.getRemoteMediaClient();
            if (player != null) {
                if (remoteListener == null || remoteListener.fragmentRef.get() == null || remoteListener.playerRef.get() != player) {
                    MediaStatus mediaStatus = player.getMediaStatus();
                    // A new listener is registered only once the status carries media and the
                    // stream position is above zero; before that, no listener is attached.
                    if (mediaStatus != null && mediaStatus.getMediaInfo() != null && mediaStatus.getStreamPosition() > 0) {
                        // Clearing the old listener's fragment reference makes its onStatusUpdated
                        // do nothing from then on.
                        if (remoteListener != null)
                            remoteListener.fragmentRef.clear();
                        remoteListener = new RemoteProgressListener(this, player);
                        player.registerCallback(remoteListener);
                    }
                }
                MediaInfo media = player.getMediaInfo();
                if (media != null) {
                    JSONObject mediaData = media.getCustomData();
                    if (mediaData != null) {
                        // The null fallback makes a missing key give null, which skips the cover
                        // load.
                        String itemUri = mediaData.optString(StringDecoder.decode("", ""), null);
                        if (itemUri != null) {
                            coverView.setVisibility(View.VISIBLE);
                            // The signature is built from the URI, the activity and the duration
                            // in seconds, e.g. 125000 ms becomes 125, so the same URI with a
                            // different duration gets its own cache key.
                            Glide.with(this).load(itemUri).centerCrop().dontAnimate().signature(new ThumbnailKey(itemUri, getActivity(), media.getStreamDuration() / 1000L)).placeholder(R.drawable.ll).into(coverView);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass returns no view, all three fields stay null; onResume then skips its
        // work and the tick handler skips updates.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            coverView = (ImageView) view.findViewById(R.id.j1);
            progressBar = (ProgressBar) view.findViewById(R.id.yo);
            timeView = (TextView) view.findViewById(R.id.a5w);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the client of the session held now, then drops the session so later
        // callbacks fail their null check.
        if (remoteListener != null && castSession != null) {
            RemoteMediaClient player = castSession.getRemoteMediaClient();
            if (player != null) player.unregisterCallback(remoteListener);
        }
        castSession = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressHandler != null) {
            // Removes every pending tick so no message is handled after destruction; the null
            // reference also stops rescheduling.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    public void onPause() {
        visible = false;
        super.onPause();
        // On non-TV devices the session listener is never added, so there is nothing to remove.
        if(!ApplicationState.getInstance().isTv()) return;
        CastContext pm = null;
        try {
            // getSharedInstance can throw a RuntimeException; it is caught and pm stays null,
            // skipping the removal.
            pm = CastContext.getSharedInstance();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (pm != null) {
            SessionManager player = pm.getSessionManager();
            if (player != null)
                player.removeSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // Only TV devices go on to attach to a cast session.
        if(!ApplicationState.getInstance().isTv()) return;
        if (coverView != null) {
            CastContext pm = null;
            try {
                pm = CastContext.getSharedInstance(ApplicationState.getAppContext());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (pm != null) {
                SessionManager player = pm.getSessionManager();
                if (player != null) {
                    // Takes the session that is already current, since the listener reports only
                    // later changes.
                    castSession = player.getCurrentCastSession();
                    player.addSessionManagerListener(sessionListener, CastSession.class);

                    // Sends an immediate tick, which then reschedules itself every second while
                    // visible.
                    progressHandler.sendEmptyMessage(progressMessage);
                    updateMiniControls();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (progressHandler == null) {
            // Refreshes the time label once a second while the fragment is visible
            progressHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The bar's current and maximum values each go through AppUtils2.formatTime
                    // and are combined with a decoded pattern. Locale.ENGLISH keeps the output the
                    // same whatever the device locale.
                    if (msg.what == progressMessage && visible && progressBar != null && timeView != null) {
                        int time = progressBar.getProgress();
                        int length = progressBar.getMax();
                        timeView.setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), AppUtils2.formatTime(time), AppUtils2.formatTime(length)));
                        // Rechecked because onDestroy nulls the handler; once the fragment is not
                        // visible, the chain stops because no further tick is scheduled.
                        if (progressHandler != null)
                            progressHandler.sendEmptyMessageDelayed(progressMessage, 1000);
                    }
                }
            };
        }
        // Schedules a first tick one second after the view is created, whether or not the handler
        // already existed.
        progressHandler.sendEmptyMessageDelayed(progressMessage, 1000);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
