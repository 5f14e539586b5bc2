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
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Stand-in for the Cast SDK's MiniControllerFragment: a bar with the cast media's title, progress and a
 * play/pause button, following the current session's RemoteMediaClient; hidden when nothing is cast.
 */
public class MiniControllerFragment extends Fragment {
    private View root;
    private TextView title;
    private ProgressBar progress;
    private ImageView playPause;
    private RemoteMediaClient client;

    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            update();
        }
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
        CastSession session = CastContext.getSharedInstance(requireContext()).getSessionManager().getCurrentCastSession();
        client = session != null ? session.getRemoteMediaClient() : null;
        if (client != null) client.registerCallback(callback);
        update();
    }

    @Override
    public void onPause() {
        if (client != null) client.unregisterCallback(callback);
        client = null;
        super.onPause();
    }

    private void update() {
        if (root == null) return;
        int state = client == null ? MediaStatus.PLAYER_STATE_IDLE : client.getPlayerState();
        root.setVisibility(client != null && client.hasMediaSession() ? View.VISIBLE : View.GONE);
        if (client == null) return;
        MediaMetadata metadata = client.getMediaInfo() != null ? client.getMediaInfo().getMetadata() : null;
        title.setText(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null);
        long duration = client.getStreamDuration();
        if (duration > 0) progress.setMax((int) duration);
        progress.setProgress((int) client.getApproximateStreamPosition());
        playPause.setImageResource(state == MediaStatus.PLAYER_STATE_PLAYING ? R.drawable.cast_ic_pause : R.drawable.cast_ic_play);
    }
}
