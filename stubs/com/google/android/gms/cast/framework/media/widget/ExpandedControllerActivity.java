/*
 * The current session's client is looked up and given a refreshing callback in onResume, then
 * dropped in onPause. While the activity is resumed, the controls are also polled every second.
 * The seek bar seeks only when the touch is released, and updates leave its progress alone while
 * it is dragged so the thumb is not pulled back.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Stand-in for the Cast SDK's ExpandedControllerActivity: the full-screen controller of the cast media.
 * Its layout (R.layout.cast_expanded_controller_activity, which the app provides) has a toolbar, a
 * play/pause button, a stop button and the CastSeekBar; they drive the current session's
 * RemoteMediaClient and follow the status the TV reports.
 */
public abstract class ExpandedControllerActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView playPauseButton;
    private ImageView stopButton;
    private CastSeekBar seekBar;
    private boolean tracking;
    private RemoteMediaClient client;

    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            updateControls();
        }

        @Override
        public void onMetadataUpdated() {
            updateTitle();
        }
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateControls();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_expanded_controller_activity);
        Toolbar toolbar = findViewById(R.id.cast_toolbar);
        setSupportActionBar(toolbar);
        playPauseButton = findViewById(R.id.cast_button_play_pause);
        stopButton = findViewById(R.id.cast_button_stop);
        seekBar = findViewById(R.id.gr);
        playPauseButton.setOnClickListener(v -> {
            if (client != null) client.togglePlayback();
        });
        stopButton.setOnClickListener(v -> {
            if (client != null) client.stop();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (client != null)
                    client.seek(new MediaSeekOptions.Builder().setPosition(bar.getProgress()).build());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a session that is connected at resume is followed; a session that starts while the
        // activity is showing is not picked up until the next onResume.
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        client = session != null && session.isConnected() ? session.getRemoteMediaClient() : null;
        if (client != null) client.registerCallback(callback);
        updateTitle();
        updateControls();
        handler.postDelayed(ticker, 1000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(ticker);
        if (client != null) client.unregisterCallback(callback);
        client = null;
        super.onPause();
    }

    private void updateTitle() {
        if (client == null || client.getMediaInfo() == null || getSupportActionBar() == null) return;
        MediaMetadata metadata = client.getMediaInfo().getMetadata();
        if (metadata != null) getSupportActionBar().setTitle(metadata.getString(MediaMetadata.KEY_TITLE));
    }

    private void updateControls() {
        int state = client == null ? MediaStatus.PLAYER_STATE_IDLE : client.getPlayerState();
        boolean active = state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_PAUSED;
        playPauseButton.setEnabled(active);
        stopButton.setEnabled(active || state == MediaStatus.PLAYER_STATE_BUFFERING);
        playPauseButton.setImageResource(state == MediaStatus.PLAYER_STATE_PLAYING ? R.drawable.cast_ic_pause : R.drawable.cast_ic_play);
        seekBar.setEnabled(active);
        if (client != null && !tracking) {
            long duration = client.getStreamDuration();
            if (duration > 0) seekBar.setMax((int) duration);
            seekBar.setProgress((int) client.getApproximateStreamPosition());
        }
    }
}
