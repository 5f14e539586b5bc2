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

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

import maxplayer.mediaplayer.videoplayer.R;
import unnamed.ApplicationState;
import unnamed.AppUtils2;
import unnamed.BaseMiniControlsFragment;
import unnamed.CastClient;
import unnamed.CastSession2;
import unnamed.PlayerControl;
import unnamed.PlayerManager;
import unnamed.SessionListener;
import unnamed.StringDecoder;
import unnamed.ThumbnailKey;

public class MiniControlsFragment extends BaseMiniControlsFragment implements View.OnClickListener{
    private CastClient castSession;
    private ProgressBar progressBar;
    private TextView timeView;
    private ImageView coverView;

    private Handler progressHandler;
    private final int progressMessage = 1;
    private boolean visible;

    static private class RemoteProgressListener implements CastSession2.Callback {
        private WeakReference<MiniControlsFragment> fragmentRef;
        private WeakReference<CastSession2> playerRef;

        private RemoteProgressListener(MiniControlsFragment fragment, CastSession2 player) {
            fragmentRef = new WeakReference<>(fragment);
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void onStatusUpdated() {
            MiniControlsFragment fragment = fragmentRef.get();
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

    private RemoteProgressListener remoteListener;

    public MiniControlsFragment() {}

    private SessionListener<CastClient> sessionListener = new SessionListener<CastClient>() {
        @Override
        public void onSessionEnded(CastClient session, int error) {
            if (session == castSession)
                castSession = null;
            updateMiniControls();
        }

        @Override
        public void onSessionResumed(CastClient session, boolean wasSuspended) {
            castSession = session;
            updateMiniControls();
        }

        @Override
        public void onSessionResumeFailed(CastClient session, int error) {}

        @Override
        public void onSessionStarted(CastClient session, String sessionId) {
            castSession = session;
            updateMiniControls();
        }

        @Override
        public void onSessionStartFailed(CastClient session, int error) {}

        @Override
        public void onSessionStarting(CastClient session) {}

        @Override
        public void onSessionEnding(CastClient session) {}

        @Override
        public void onSessionResuming(CastClient session, String sessionId) {}

        @Override
        public void onSessionSuspended(CastClient session, int reason) {}
    };

    private boolean updateMiniControls() {
        if (castSession != null) {
            CastSession2 player = castSession.getPlayer();
            if (player != null) {
                if (remoteListener == null || remoteListener.fragmentRef.get() == null || remoteListener.playerRef.get() != player) {
                    MediaStatus mediaStatus = player.getMediaStatus();
                    if (mediaStatus != null && mediaStatus.M() != null && mediaStatus.L() > 0) {
                        if (remoteListener != null)
                            remoteListener.fragmentRef.clear();
                        remoteListener = new RemoteProgressListener(this, player);
                        player.addCallback(remoteListener);
                    }
                }
                MediaInfo media = player.getMediaInfo();
                if (media != null) {
                    JSONObject mediaData = media.A();
                    if (mediaData != null) {
                        String itemUri = mediaData.optString(StringDecoder.decode("", ""), null);
                        if (itemUri != null) {
                            coverView.setVisibility(View.VISIBLE);
                            Glide.with(this).load(itemUri).centerCrop().dontAnimate().signature(new ThumbnailKey(itemUri, getActivity(), media.H() / 1000L)).placeholder(R.drawable.ll).into(coverView);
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
        if (remoteListener != null && castSession != null) {
            CastSession2 player = castSession.getPlayer();
            if (player != null) player.removeCallback(remoteListener);
        }
        castSession = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    public void onPause() {
        visible = false;
        super.onPause();
        if(!ApplicationState.getInstance().isTv()) return;
        PlayerManager pm = null;
        try {
            pm = PlayerManager.getInstance();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (pm != null) {
            PlayerControl player = pm.getPlayerControl();
            if (player != null)
                player.removeSessionListener(sessionListener, CastClient.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        if(!ApplicationState.getInstance().isTv()) return;
        if (coverView != null) {
            PlayerManager pm = null;
            try {
                pm = PlayerManager.getSharedInstance(ApplicationState.getAppContext());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (pm != null) {
                PlayerControl player = pm.getPlayerControl();
                if (player != null) {
                    castSession = player.getCurrentSession();
                    player.addSessionListener(sessionListener, CastClient.class);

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
                    if (msg.what == progressMessage && visible && progressBar != null && timeView != null) {
                        int time = progressBar.getProgress();
                        int length = progressBar.getMax();
                        timeView.setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), AppUtils2.formatTime(time), AppUtils2.formatTime(length)));
                        if (progressHandler != null)
                            progressHandler.sendEmptyMessageDelayed(progressMessage, 1000);
                    }
                }
            };
        }
        progressHandler.sendEmptyMessageDelayed(progressMessage, 1000);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
