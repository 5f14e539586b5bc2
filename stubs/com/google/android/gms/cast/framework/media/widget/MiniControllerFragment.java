/*
 * Follows the current session's client from onResume to onPause and on each session start, resume
 * or end, moving the status callback to the new client. Each status update shows the bar only
 * while media is loaded and refreshes the title, progress and play/pause icon.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Stand-in for the Cast SDK's MiniControllerFragment: a bar with the cast media's title, progress and a
 * play/pause button, following the current session's RemoteMediaClient as sessions start and end; hidden when
 * nothing is cast.
 */
public class MiniControllerFragment extends Fragment {
    private View root;
    private TextView title;
    private ProgressBar progress;
    private ImageView playPause;
    private RemoteMediaClient client;
    private SessionManager sessionManager;

    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            update();
        }
    };

    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        public void onSessionStarting(CastSession session) {}

        public void onSessionStarted(CastSession session, String sessionId) {
            follow(session);
        }

        public void onSessionStartFailed(CastSession session, int error) {}

        public void onSessionEnding(CastSession session) {}

        public void onSessionEnded(CastSession session, int error) {
            follow(null);
        }

        public void onSessionResuming(CastSession session, String sessionId) {}

        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            follow(session);
        }

        public void onSessionResumeFailed(CastSession session, int error) {}

        public void onSessionSuspended(CastSession session, int reason) {}
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.cast_mini_controller, container, false);
        title = root.findViewById(R.id.cast_mini_title);
        progress = root.findViewById(R.id.yo);
        playPause = root.findViewById(R.id.cast_mini_play_pause);
        playPause.setOnClickListener(v -> {
            if (client != null) client.togglePlayback();
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        sessionManager = CastContext.getSharedInstance(requireContext()).getSessionManager();
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        follow(sessionManager.getCurrentCastSession());
    }

    @Override
    public void onPause() {
        sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        if (client != null) client.unregisterCallback(callback);
        client = null;
        super.onPause();
    }

    private void follow(CastSession session) {
        if (client != null) client.unregisterCallback(callback);
        client = session != null ? session.getRemoteMediaClient() : null;
        if (client != null) client.registerCallback(callback);
        update();
    }

    private void update() {
        if (root == null) return;
        int state = client == null ? MediaStatus.PLAYER_STATE_IDLE : client.getPlayerState();
        root.setVisibility(client != null && client.hasMediaSession() ? View.VISIBLE : View.GONE);
        if (client == null) return;
        MediaMetadata metadata = client.getMediaInfo() != null ? client.getMediaInfo().getMetadata() : null;
        title.setText(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null);
        long duration = client.getStreamDuration();
        // Progress moves only when the TV reports a status; no timer advances it between reports.
        if (duration > 0) progress.setMax((int) duration);
        progress.setProgress((int) client.getApproximateStreamPosition());
        playPause.setImageResource(state == MediaStatus.PLAYER_STATE_PLAYING ? R.drawable.cast_ic_pause : R.drawable.cast_ic_play);
    }
}
